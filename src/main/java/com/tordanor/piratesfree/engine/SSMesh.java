/*
 * Groups up to eight subsets into one mesh whose Bounding covers all of them. addSubset() appends
 * and widens the bound, drawOnly() and draw() pass the call to each subset in order, and destroy()
 * releases the subsets.
 */
package com.tordanor.piratesfree.engine;

public final class SSMesh {
	private static final int NUM_SUBSETS = 8;
	
	public String Name;
	public SSBounding Bounding = new SSBounding();
	public int NumSubsets = 0;
	public SSMeshSubset[] Subsets = new SSMeshSubset[NUM_SUBSETS];
	
	
	public SSMesh() {
		for(int i=0; i<NUM_SUBSETS; i++)
			Subsets[i] = null;
	}
	
	public boolean addSubset(SSMeshSubset subset) {
		// A ninth subset is refused with false and changes nothing.
		if(NumSubsets >= NUM_SUBSETS)
			return false;
		
		Subsets[NumSubsets] = subset;
		NumSubsets++;
		
		// The first subset copies its bound, so the empty default bound is never merged in; each
		// later subset unites with it.
		if(NumSubsets > 1)
			Bounding.unite(subset.Bounding);
		else
			Bounding.set(subset.Bounding);
		
		return true;
	}
	
	
	public void drawOnly() {
		for(int i=0; i<NumSubsets; i++)
			Subsets[i].drawOnly();
	}
	
	public void draw() {
		for(int i=0; i<NumSubsets; i++)
			Subsets[i].draw();
	}
	
	public void destroy() {
		Name = null;
		Bounding = null;
		for(int i=0; i<NumSubsets; i++) {
			Subsets[i].destroy();
			Subsets[i] = null;
		}
		NumSubsets = 0;
	}
	
	
	/**
	 * Returns the index of the first subset with that name, or -1 when none matches.
	 */
	public int findSubset(String subname) {
		for(int i=0; i<NumSubsets; i++)
			if(Subsets[i].Name.equals(subname))
				return i;
		
		return -1;
	}
}
