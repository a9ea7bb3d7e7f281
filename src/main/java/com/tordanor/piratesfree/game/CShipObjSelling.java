/*
 * Holds a ship offered for sale: it loads the ship's mesh and sail subset, sizes its collision
 * radius and records whether the ship is new and has been viewed, while update and draw do
 * nothing.
 */
package com.tordanor.piratesfree.game;

import com.tordanor.piratesfree.engine.SSMeshPool;
import com.tordanor.piratesfree.engine.Vector2;

public final class CShipObjSelling extends CShipObj
{
	public boolean							New;
	public boolean							Viewed;
	
	CShipObjSelling(String shipInfoFilename, boolean newShip)
	{
		super(shipInfoFilename, 0);
		
		if(ShipInfo.MeshFilename.equals("nomesh") == false)
			attachMesh(SSMeshPool.addMesh(ShipInfo.MeshFilename));
		if(Mesh != null)
			SailSubsetInd = Mesh.findSubset("sail");
		
		if(Mesh != null)
		{
			Vector2 temp = new Vector2(Mesh.Bounding.Max.X - Mesh.Bounding.Center.X, Mesh.Bounding.Max.Z - Mesh.Bounding.Center.Z);
			// Horizontal half-diagonal of the bounds scaled by 1.5, e.g. half-extents 3 and 4 give
			// 7.5.
			CollisionRadius = temp.length() * 1.5f;
		}
		else
			CollisionRadius = 10.0f;
		
		New = newShip;
		Viewed = false;
	}
	
	@Override
	public boolean update()
	{
		return true;
	}
	
	@Override
	public void draw()
	{}
}
