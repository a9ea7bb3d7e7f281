/*
 * Parses a Wavefront .obj text resource into an SSMesh. Positions, normals and texture coordinates
 * go into shared static lists, and each "g" line starts an SSParseMeshSubset that collects the
 * following face lines. An "mtllib" line makes readMaterialLib load materials and diffuse textures
 * into SSMaterialLibrary and SSTextureManager, so later "usemtl" lines can look them up by name.
 * Callers call parse and, if it returns true, getParsedMesh, which builds the mesh and clears the
 * lists. Because all of this state is static, two parses must not overlap.
 */
package com.tordanor.piratesfree.engine;

import android.content.res.Resources;

import com.tordanor.piratesfree.Pirates;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

public final class SSParserObj
{
	// data
	private static ArrayList<Vector3> Vertices = new ArrayList<Vector3>();
	private static ArrayList<Vector3> Normals = new ArrayList<Vector3>();
	private static ArrayList<Vector2> TexCoords = new ArrayList<Vector2>();
	private static ArrayList<SSParseMeshSubset> ParseMeshSubsets = new ArrayList<SSParseMeshSubset>();
	
	// strings
	private static final String VERTEX = "v";
	private static final String NORMAL = "vn";
	private static final String FACE = "f";
	private static final String TEXCOORD = "vt";
	private static final String OBJECT = "g";
	private static final String MATERIAL_LIB = "mtllib";
	private static final String NEW_MATERIAL = "newmtl";
	private static final String USE_MATERIAL = "usemtl";
	private static final String AMBIENT_COLOR = "Ka";
	private static final String DIFFUSE_COLOR = "Kd";
	private static final String SPECULAR_COLOR = "Ks";
	private static final String EMISSIVE_COLOR = "Ke";
	private static final String DIFFUSE_TEX_MAP = "map_Kd";
	private static final String SHININESS = "Ns";

	// parse .obj mesh
	public static boolean parse(String meshName)
	{
		// Clears any lists left over from a parse that was never followed by getParsedMesh, so old
		// vertices cannot shift the indices of the new file.
		destroy();
		
		String line, type;
		int num_tokens;
		StringTokenizer st;
		SSParseMeshSubset cur_parse_mesh_subset = null;
		String obj_name, mesh_full_name;
		
		// The resource is resolved by name through getIdentifier; an unknown name yields
		// identifier 0, openRawResource then throws Resources.NotFoundException, and the catch
		// below returns false.
		mesh_full_name = Pirates.RawDir + meshName;
		
		try (InputStream fileIn = SSView.mContext.getResources().openRawResource(SSView.mContext.getResources().getIdentifier(mesh_full_name, null, null));
			BufferedReader buffer = new BufferedReader(new InputStreamReader(fileIn)))
        {

			// The shared lists are handed to SSParseMeshSubset before any face line is read, since
			// addFace receives only the raw text line.
			SSParseMeshSubset.setPointers(Vertices, Normals, TexCoords);
			
        	// read line by line
			while((line=buffer.readLine()) != null)
			{
				st = new StringTokenizer(line);
				num_tokens = st.countTokens();

				// Blank lines give zero tokens and are skipped; a line whose keyword matches none
				// of the branches (for example a "#" comment) is ignored.
				if(num_tokens != 0)
				{
					type = st.nextToken();

					if(type.equals(MATERIAL_LIB))
					{
						// material lib
						readMaterialLib(st.nextToken());
					}
					else if(type.equals(VERTEX))
					{
						// vertex
						Vertices.add(new Vector3(Float.parseFloat(st.nextToken()), Float.parseFloat(st.nextToken()), Float.parseFloat(st.nextToken())));
					}
					else if(type.equals(NORMAL))
					{
						// normal
						Normals.add(new Vector3(Float.parseFloat(st.nextToken()), Float.parseFloat(st.nextToken()), Float.parseFloat(st.nextToken())));
					}
					else if(type.equals(TEXCOORD))
					{
						// tex coord, with v inverted
						TexCoords.add(new Vector2(Float.parseFloat(st.nextToken()), -Float.parseFloat(st.nextToken())));
					}
					else if(type.equals(OBJECT))
					{
						// object
						if(st.hasMoreTokens())
						{
							obj_name = st.nextToken();
						}
						else
						{
							obj_name = "";
						}
						
						// The two flags reflect only the "vt" and "vn" lines read before this "g"
						// line.
						cur_parse_mesh_subset = new SSParseMeshSubset(obj_name, (TexCoords.size() > 0), (Normals.size() > 0));
						
						ParseMeshSubsets.add(cur_parse_mesh_subset);
					}
					else if(type.equals(USE_MATERIAL))
					{
						// use material
						if(cur_parse_mesh_subset != null)
						{
							// Materials are looked up by name, so they must already be loaded by
							// an earlier "mtllib" line; "usemtl" and "f" lines before the first
							// "g" are dropped because no subset exists yet.
							cur_parse_mesh_subset.setMaterial(SSMaterialLibrary.getMaterial(st.nextToken()));
						}
					}
					else if(type.equals(FACE))
					{
						// face
						if(cur_parse_mesh_subset != null)
						{
							// The whole line is passed unparsed; the subset splits the index
							// triples itself.
							cur_parse_mesh_subset.addFace(line);
						}
					}
				}
			}
    	} 
		catch (Resources.NotFoundException e) 
		{
			// On a missing resource or a read error, partial data is discarded so the next parse
			// starts empty.
			destroy();
			return false;
		}
		catch (IOException e) 
		{
			destroy();
			return false;
		}
        
        return true;
	}
	
	/**
	 * Converts every collected subset, skipping any for which getParsedMeshSubset returns null,
	 * then clears the static state; a second call without a new parse therefore returns an empty
	 * mesh.
	 */
	public static SSMesh getParsedMesh()
	{
		SSMeshSubset mesh_subset;
		SSMesh parsed_mesh = new SSMesh();
		int num_subsets = ParseMeshSubsets.size();
		
		for(int s=0; s<num_subsets; s++)
		{
			mesh_subset = ParseMeshSubsets.get(s).getParsedMeshSubset();
			
			if(mesh_subset != null)
			{
				parsed_mesh.addSubset(mesh_subset);
			}
		}

		destroy();
		
		return parsed_mesh;
	}

	// read mtllib file
	private static void readMaterialLib(String mtllibName)
	{
		// Reads an .mtl resource: "newmtl" creates a material in SSMaterialLibrary, and later
		// property lines write into that current material. Property lines before the first
		// "newmtl" are ignored, except "map_Kd", which still loads its texture.
		String line, type, mtllib_full_name;
		int num_tokens;
		String args[];
		SSMaterial cur_material = null;
		SSTexture tex;
		
		mtllib_full_name = Pirates.RawDir + mtllibName;
		
		// An IOException here is swallowed, keeping the materials already added; a missing
		// resource throws NotFoundException, which propagates out to parse's catch, so parse
		// returns false.
		try (InputStream fileIn = SSView.mContext.getResources().openRawResource(SSView.mContext.getResources().getIdentifier(mtllib_full_name, null, null));
			BufferedReader buffer = new BufferedReader(new InputStreamReader(fileIn)))
		{
			// read line by line
			while((line=buffer.readLine()) != null)
			{
				line = line.trim();

				// This splits on single spaces after trimming, so repeated spaces produce empty
				// tokens; an empty line gives one empty token, so num_tokens is never 0 and the
				// empty type matches no branch.
				args = line.split(" ");
				num_tokens = args.length;

				if(num_tokens != 0)
				{
					type = args[0];

					if(type.equals(NEW_MATERIAL))
					{
						if(num_tokens > 1)
						{
							cur_material = SSMaterialLibrary.addMaterial(args[1]);
						}
					}
					else if(type.equals(SHININESS))
					{
						if(cur_material != null)
						{
							cur_material.Shininess = Float.parseFloat(args[1]);
						}
					}
					else if(type.equals(AMBIENT_COLOR))
					{
						if(cur_material != null)
						{
							// Only RGB is read from the file; alpha is always set to 1.
							cur_material.AmbientColor.set(Float.parseFloat(args[1]), Float.parseFloat(args[2]), Float.parseFloat(args[3]), 1.0f);
						}
					}
					else if(type.equals(DIFFUSE_COLOR))
					{
						if(cur_material != null)
						{
							cur_material.DiffuseColor.set(Float.parseFloat(args[1]), Float.parseFloat(args[2]), Float.parseFloat(args[3]), 1.0f);
						}
					}
					else if(type.equals(SPECULAR_COLOR))
					{
						if(cur_material != null)
						{
							cur_material.SpecularColor.set(Float.parseFloat(args[1]), Float.parseFloat(args[2]), Float.parseFloat(args[3]), 1.0f);
						}
					}
					else if(type.equals(EMISSIVE_COLOR))
					{
						if(cur_material != null)
						{
							cur_material.EmissiveColor.set(Float.parseFloat(args[1]), Float.parseFloat(args[2]), Float.parseFloat(args[3]), 1.0f);
						}
					}
					else if(type.equals(DIFFUSE_TEX_MAP))
					{
						if(num_tokens > 1)
						{
							String texture_full_name = Pirates.DrawableDir + args[1];

							// The texture is located by drawable resource name, in the same way as
							// the raw files above.
							tex = SSTextureManager.addTexture(SSView.mContext.getResources().getIdentifier(texture_full_name, null, null), 0, 0);
							
							if(cur_material != null)
							{
								cur_material.TexDiffuse = tex;
							}
						}
					}
				}
			}
		}
		catch(IOException e)
		{
		}
	}
	
	/**
	 * Empties all four shared lists; it is called before parsing, on failure, and after building
	 * the mesh.
	 */
	private static void destroy()
	{
		Vertices.clear();
		Normals.clear();
		TexCoords.clear();
		ParseMeshSubsets.clear();
	}
}
