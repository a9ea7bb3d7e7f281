/*
 * Caches parsed meshes by resource name in one static list that every caller shares, so a resource
 * is parsed only while no mesh of that name is cached. addMesh checks the cache first and asks
 * SSParserObj to parse only on a miss. destroy destroys every cached mesh and empties the list.
 */
package com.tordanor.piratesfree.engine;

import java.util.ArrayList;

//************************************************************************************

public final class SSMeshPool {

	private static ArrayList<SSMesh> Meshes;
	
	//--------------------------------------------------------------------------------
	
	static {
		Meshes = new ArrayList<SSMesh>();
	}
	
	//--------------------------------------------------------------------------------
	
	private static SSMesh getMesh(String resourceName) {
		SSMesh mesh = null;
		
		for (int i = 0; i < Meshes.size(); i++) {
			// Linear scan where the first match wins; returns null when no cached mesh has this
			// name.
			if (Meshes.get(i).Name.equals(resourceName)) {
				mesh = Meshes.get(i);
				break;
			}
		}
		
		return mesh;		
	}
	
	//--------------------------------------------------------------------------------

	public static SSMesh addMesh(String resourceName) {
		SSMesh mesh = getMesh(resourceName);
		if (mesh == null) {
			// If parsing fails or yields no mesh, nothing is cached and null is returned, so a
			// later call with the same name parses again.
			if (SSParserObj.parse(resourceName)) {
				mesh = SSParserObj.getParsedMesh();
				if (mesh != null) {
					mesh.Name = resourceName;
					Meshes.add(mesh);
				}
			}
		}
		
		return mesh;
	}
	
	//--------------------------------------------------------------------------------
	
	public static void destroy() {
		for (int i = 0; i < Meshes.size(); i++) {
			Meshes.get(i).destroy();
		}
		Meshes.clear();
	}
	
}

//************************************************************************************
