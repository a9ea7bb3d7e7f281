/*
 * Collects face lines for one named group and, on request, expands them into an SSMeshSubset. The
 * vertex, normal and texture-coordinate lists are static and set by setPointers, so every instance
 * indexes the same lists, and they must be set before getParsedMeshSubset runs. Each face's three
 * corners are copied out as separate vertices, widening a bounding box as they go. The bounding
 * sphere is then computed and the face list is cleared.
 */
package com.tordanor.piratesfree.engine;

import java.util.ArrayList;

//************************************************************************************

public final class SSParseMeshSubset {
	
	private static ArrayList<Vector3> Vertices;
	private static ArrayList<Vector3> Normals;
	private static ArrayList<Vector2> TexCoords;
	
	private String Name;
	private SSMaterial Material;
	private ArrayList<SSParseObjFace> Faces;
	private boolean HasUv;
	private boolean HasN;
	
	//--------------------------------------------------------------------------------
	
	public static void setPointers(ArrayList<Vector3> vertices, ArrayList<Vector3> normals, ArrayList<Vector2> texcoords) {
		Vertices = vertices;
		Normals = normals;
		TexCoords = texcoords;
	}
	
	//--------------------------------------------------------------------------------
	
	public SSParseMeshSubset(String name, boolean has_uv, boolean has_n) {
		Faces = new ArrayList<SSParseObjFace>();
		Name = name;
		HasUv = has_uv;
		HasN = has_n;
	}
	
	//--------------------------------------------------------------------------------
	
	public void setMaterial(SSMaterial material) {
		Material = material;
	}
	
	//--------------------------------------------------------------------------------
	
	public void addFace(String face) {
		Faces.add(new SSParseObjFace(face, HasUv, HasN));
	}
	
	//--------------------------------------------------------------------------------
	
	public SSMeshSubset getParsedMeshSubset() {
		SSMeshSubset obj = null;
		SSParseObjFace face;
		short face_index = 0;
		Vector3 v3;
		boolean first_vec = true;
		
		// Without a material, null is returned and the collected faces are kept.
		if (Material == null) {
			return(obj);
		}
		
		int num_faces = Faces.size();
		obj = new SSMeshSubset(Name, num_faces, Material);
		
		for (int i = 0 ; i < num_faces ; ++i) {
			face = Faces.get(i);
			
			for (int j = 0 ; j < SSParseObjFace.FACE_LENGTH ; ++j) {
				// Indices from SSParseObjFace are already zero-based, so they index the shared
				// lists directly.
				v3 = Vertices.get(face.V[j]);				
				obj.addVertex(v3);

				// The first corner seeds both Min and Max; each later corner only widens them. For
				// example, corners (1,0,0) then (-2,5,0) give Min (-2,0,0) and Max (1,5,0).
				if (first_vec == true) {
					obj.Bounding.Min.set(v3);
					obj.Bounding.Max.set(v3);
					first_vec = false;
					
				} else {
					if (v3.X < obj.Bounding.Min.X) {
						obj.Bounding.Min.X = v3.X;
					}
					
					if (v3.Y < obj.Bounding.Min.Y) {
						obj.Bounding.Min.Y = v3.Y;
					}
				
					if (v3.Z < obj.Bounding.Min.Z) {
						obj.Bounding.Min.Z = v3.Z;
					}
					
					if (v3.X > obj.Bounding.Max.X) {
						obj.Bounding.Max.X = v3.X;
					}
					
					if (v3.Y > obj.Bounding.Max.Y) {
						obj.Bounding.Max.Y = v3.Y;
					}
					
					if (v3.Z > obj.Bounding.Max.Z) {
						obj.Bounding.Max.Z = v3.Z;
					}
				}

				if (HasUv == true) {
					obj.addUv(TexCoords.get(face.Uv[j]));
				}
				
				if (HasN) {
					obj.addNormal(Normals.get(face.N[j]));
				}
			}
			
			// Corners were appended in order, so face k uses indices 3k, 3k+1 and 3k+2.
			obj.addFace((short) (face_index + 0), (short) (face_index + 1), (short) (face_index + 2));										
			face_index += SSParseObjFace.FACE_LENGTH;
		}
		
		obj.positionBuffers();		
		obj.Bounding.calcBoundingSphere();
		
		// The faces are cleared, so a second call builds a subset with no faces.
		this.cleanup();
		
		return(obj);
	}
	
	//--------------------------------------------------------------------------------
	
	private void cleanup() {
		Faces.clear();
	}

}

//************************************************************************************
