/*
 * Keeps a global, static list of materials looked up by name. addMaterial() returns any existing
 * entry with the same name, so each name appears at most once, and destroy() empties the list.
 */
package com.tordanor.piratesfree.engine;

import java.util.ArrayList;

public final class SSMaterialLibrary {
	private static ArrayList<SSMaterial> Materials = new ArrayList<SSMaterial>();
	
	
	/**
	 * Linear, case-sensitive search; returns null when no material has that name.
	 */
	public static SSMaterial getMaterial(String mtlName) {
		for(int i=0; i<Materials.size(); i++)
			if(Materials.get(i).Name.equals(mtlName))
				return Materials.get(i);
		return null;
	}
	
	public static SSMaterial addMaterial(String mtlName) {
		SSMaterial mtl = getMaterial(mtlName);
		if(mtl!=null)
			return mtl;
		
		mtl = new SSMaterial(mtlName);
		Materials.add(mtl);
		
		return mtl;
	}
	
	public static void destroy() {
		Materials.clear();
	}
}
