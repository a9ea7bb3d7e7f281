/*
 * Holds one drawable part of a mesh in direct, native-order buffers for OpenGL ES 1.x client
 * arrays: positions, optional texture coordinates and normals, and 16-bit triangle indices, along
 * with a material and a bounding volume. A builder fills it one vertex and one face at a time
 * through the add methods. It must then call positionBuffers, so that each buffer's position is
 * back at 0 before GL reads it. draw sets up the material or a flat colour, the texture and the
 * normal array, then issues indexed triangles. drawOnly issues the same draw using whatever GL
 * state is already set.
 */
package com.tordanor.piratesfree.engine;

import android.opengl.GLES10;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

//************************************************************************************

public final class SSMeshSubset {

	public static final int BYTES_PER_FLOAT = 4;
	public static final int BYTES_PER_USHORT = 2;
	public static final int PROPERTIES_PER_VECTOR3 = 3;
	public static final int PROPERTIES_PER_VECTOR2 = 2;
	public static final int PROPERTIES_PER_FACE = 3;
	public static final int PROPERTIES_PER_COLOR = 4;
	
	/**
	 * Vertices are never shared between faces, so each face needs three. For example, 10 faces
	 * give 30 vertices, 90 position floats and 360 bytes.
	 */
	private int MaxVertices;
	private int NumVertices;
	private FloatBuffer VerticesBuffer;
	
	private int NumUvs;
	private FloatBuffer UvBuffer;
	
	private int NumNormals;
	private FloatBuffer NormalsBuffer;
	
	private int NumFaces;	
	private ShortBuffer FacesBuffer;
	
	private SSMaterial Material;
	
	public SSBounding Bounding;
	
	public String Name;
	
	//--------------------------------------------------------------------------------
	
	public SSMeshSubset(String name, int num_faces, SSMaterial material) {
		Name = name;
		
		MaxVertices = num_faces * PROPERTIES_PER_FACE;
		NumVertices = 0;
		// The GL pointer calls read these buffers from native memory, so they are allocated direct
		// and use the platform's byte order.
		ByteBuffer buffer = ByteBuffer.allocateDirect(MaxVertices * PROPERTIES_PER_VECTOR3 * BYTES_PER_FLOAT);
		buffer.order(ByteOrder.nativeOrder());
		VerticesBuffer = buffer.asFloatBuffer();
		
		NumUvs = 0;
		UvBuffer = null;
		
		NumNormals = 0;
		NormalsBuffer = null;
		
		NumFaces = 0;
		// Three indices per face at two bytes each; 10 faces take 60 bytes.
		buffer = ByteBuffer.allocateDirect(num_faces * PROPERTIES_PER_FACE * BYTES_PER_USHORT);
		buffer.order(ByteOrder.nativeOrder());
		FacesBuffer = buffer.asShortBuffer();
		
		Material = material;
		// Material must be non-null here, and its colour buffers are built now so draw can hand
		// them straight to glMaterialfv.
		Material.createBuffers();
		
		Bounding = new SSBounding();
	}
	
	//--------------------------------------------------------------------------------
	
	public void addVertex(Vector3 vertex) {
		// Each write seeks to count times stride instead of trusting the buffer position, so the
		// nth vertex always lands at float 3n.
		VerticesBuffer.position(NumVertices * PROPERTIES_PER_VECTOR3);
		VerticesBuffer.put(vertex.X);
		VerticesBuffer.put(vertex.Y);
		VerticesBuffer.put(vertex.Z);
		++NumVertices;
	}
	
	//--------------------------------------------------------------------------------
	
	public void addUv(Vector2 uv) {
		// The UV buffer is allocated on the first addUv only, so a subset that never receives UVs
		// keeps it null, and setupTextures then leaves texturing off.
		if (UvBuffer == null) {
			NumUvs = 0;
			ByteBuffer buffer = ByteBuffer.allocateDirect(MaxVertices * PROPERTIES_PER_VECTOR2 * BYTES_PER_FLOAT);
			buffer.order(ByteOrder.nativeOrder());
			UvBuffer = buffer.asFloatBuffer();
		}
		
		UvBuffer.position(NumUvs * PROPERTIES_PER_VECTOR2);
		UvBuffer.put(uv.X);
		UvBuffer.put(uv.Y);
		++NumUvs;
	}
	
	//--------------------------------------------------------------------------------
	
	public void addNormal(Vector3 normal) {
		// Normals are allocated lazily in the same way; a null buffer makes draw disable the
		// normal array.
		if (NormalsBuffer == null) {
			NumNormals = 0;
			ByteBuffer buffer = ByteBuffer.allocateDirect(MaxVertices * PROPERTIES_PER_VECTOR3 * BYTES_PER_FLOAT);
			buffer.order(ByteOrder.nativeOrder());
			NormalsBuffer = buffer.asFloatBuffer();
		}
		
		NormalsBuffer.position(NumNormals * PROPERTIES_PER_VECTOR3);
		NormalsBuffer.put(normal.X);
		NormalsBuffer.put(normal.Y);
		NormalsBuffer.put(normal.Z);
		++NumNormals;
	}
	
	//--------------------------------------------------------------------------------
	
	public void addFace(short p, short q, short r) {
		// Indices are stored as shorts and drawn as GL_UNSIGNED_SHORT.
		FacesBuffer.position(NumFaces * PROPERTIES_PER_FACE);
		FacesBuffer.put(p);
		FacesBuffer.put(q);
		FacesBuffer.put(r);
		++NumFaces;
	}
	
	//--------------------------------------------------------------------------------
	
	public void positionBuffers() {
		// The add methods leave each position at its end, and GL reads from the current position,
		// so rewinding is required before any draw.
		VerticesBuffer.position(0);
		
		if (UvBuffer != null) {
			UvBuffer.position(0);
		}
		
		if (NormalsBuffer != null) {
			NormalsBuffer.position(0);
		}
		
		FacesBuffer.position(0);
	}
	
	//--------------------------------------------------------------------------------
	
	public void destroy() {
		// Drops references only and makes no GL calls; the material is only released, not
		// destroyed, since other subsets may also reference it.
		Name = null;
		
		MaxVertices = 0;
		NumVertices = 0;
		VerticesBuffer = null;
		
		NumUvs = 0;
		UvBuffer = null;
		
		NumNormals = 0;
		NormalsBuffer = null;
		
		NumFaces = 0;	
		FacesBuffer = null;
		
		Material = null;
		
		Bounding = null;
	}
	
	//--------------------------------------------------------------------------------
	
	public void drawOnly() {
		// The count is indices, not triangles: three per face.
		GLES10.glDrawElements(GL10.GL_TRIANGLES, NumFaces * PROPERTIES_PER_FACE, GL10.GL_UNSIGNED_SHORT, FacesBuffer);
	}
	
	//--------------------------------------------------------------------------------
	
	public void draw() {
		// With lighting on, the material's colours go through glMaterial. Otherwise only the
		// diffuse RGB is used, with alpha forced to 1.
		if (SSLights.LightingEnabled) {			
			GLES10.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, Material.AmbientColorBuffer);
			GLES10.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, Material.DiffuseColorBuffer);
			GLES10.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, Material.SpecularColorBuffer);
			GLES10.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_EMISSION, Material.EmissiveColorBuffer);
			GLES10.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, Material.Shininess);

		} else {
			GLES10.glColor4f(Material.DiffuseColor.X, Material.DiffuseColor.Y, Material.DiffuseColor.Z, 1.0f);
		}
		
		this.setupTextures();
		
		// Tightly packed three-float positions, hence a stride of 0.
		GLES10.glVertexPointer(PROPERTIES_PER_VECTOR3, GL10.GL_FLOAT, 0, VerticesBuffer);

		if (NormalsBuffer != null) {
			GLES10.glEnableClientState(GL10.GL_NORMAL_ARRAY);
			GLES10.glNormalPointer(GL10.GL_FLOAT, 0, NormalsBuffer);
		} else {
			// Otherwise GL would read the previous subset's normals.
			GLES10.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		}
		
		GLES10.glDrawElements(GL10.GL_TRIANGLES, NumFaces * PROPERTIES_PER_FACE, GL10.GL_UNSIGNED_SHORT, FacesBuffer);
	}
	
	//--------------------------------------------------------------------------------
	
	public void draw(boolean setMaterial, boolean setTexture, boolean setNormal) {
		// Each flag lets a caller skip state that an earlier subset already set. Any skipped state
		// stays as GL currently has it, including the previous subset's normal array.
		if (setMaterial == true) {
			if (SSLights.LightingEnabled) {
				GLES10.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, Material.AmbientColorBuffer);
				GLES10.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, Material.DiffuseColorBuffer);
				GLES10.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, Material.SpecularColorBuffer);
				GLES10.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_EMISSION, Material.EmissiveColorBuffer);
				GLES10.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, Material.Shininess);

			} else {
				GLES10.glColor4f(Material.DiffuseColor.X, Material.DiffuseColor.Y, Material.DiffuseColor.Z, 1.0f);
			}
		}
		
		if (setTexture == true) {
			this.setupTextures();
		}
		
		GLES10.glVertexPointer(PROPERTIES_PER_VECTOR3, GL10.GL_FLOAT, 0, VerticesBuffer);
		
		if (setNormal == true) {
			if (NormalsBuffer != null) {
				GLES10.glEnableClientState(GL10.GL_NORMAL_ARRAY);
				GLES10.glNormalPointer(GL10.GL_FLOAT, 0, NormalsBuffer);
			} else {
				GLES10.glDisableClientState(GL10.GL_NORMAL_ARRAY);
			}
		}
		
		GLES10.glDrawElements(GL10.GL_TRIANGLES, NumFaces * PROPERTIES_PER_FACE, GL10.GL_UNSIGNED_SHORT, FacesBuffer);
	}
	
	//--------------------------------------------------------------------------------
	
	private void setupTextures() {
		// Texturing turns on only when the material has a diffuse texture and this subset has UVs.
		if ((Material.TexDiffuse != null) && (UvBuffer != null)) {
			GLES10.glEnable(GL10.GL_TEXTURE_2D);
			GLES10.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			GLES10.glTexCoordPointer(PROPERTIES_PER_VECTOR2, GL10.GL_FLOAT, 0, UvBuffer);
			
			// SSTextureManager.BoundGLId remembers the last texture bound, so the bind is skipped
			// when the id already matches.
			if (SSTextureManager.BoundGLId != Material.TexDiffuse.GLId) {
				GLES10.glBindTexture(GL10.GL_TEXTURE_2D, Material.TexDiffuse.GLId);
				SSTextureManager.BoundGLId = Material.TexDiffuse.GLId;
			}
			
		} else {
			GLES10.glDisable(GL10.GL_TEXTURE_2D);
		}
	}
	
}

//************************************************************************************
