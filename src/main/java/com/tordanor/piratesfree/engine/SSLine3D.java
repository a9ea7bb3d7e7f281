/*
 * Draws a textured, coloured ribbon between two 3D points, widened sideways so its face turns
 * toward SSCamera.Position. draw() builds a side vector from the line direction and the direction
 * to the camera, writes the four corners and binds the position and texture buffers. It then draws
 * a triangle strip with face culling turned off and turns culling back on.
 */
package com.tordanor.piratesfree.engine;

import android.opengl.GLES10;

public final class SSLine3D {
	private static Vector3 Temp1Vec3 = new Vector3();
	private static Vector3 Temp2Vec3 = new Vector3();
	private static Vector3 NormalVec = new Vector3();
	public static SSShape Vertices = new SSShape();
	
	public static void create() {
		Vertices.create(4, true, false);
		
		// These positions are replaced on every draw; the texture coordinates are what remain,
		// with u running along the line and v across it.
		Vertices.setPosTex(0, 0, -0.5f,0, 0, 1);
		Vertices.setPosTex(1, 0, -0.5f, -1, 1, 1);
		Vertices.setPosTex(2, 0, +0.5f,0, 0, 0);
		Vertices.setPosTex(3, 0, +0.5f, -1, 1, 0);
	}
	
	public static void draw(SSTexture tex, float x1, float y1, float z1, float x2, float y2, float z2, float width, float r, float g, float b, float a) {
		// The strip's winding depends on where the camera is, so culling is turned off to keep it
		// visible from either side.
		GLES10.glDisable(GLES10.GL_CULL_FACE);

		if(SSTextureManager.BoundGLId!=tex.GLId) {
			GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, tex.GLId);
			SSTextureManager.BoundGLId = tex.GLId;
		}
		
		GLES10.glColor4f(r, g, b, a);
		
		GLES10.glPushMatrix();
		
		Vector3.subtract(Temp1Vec3, x2, y2, z2, x1, y1, z1);
		Vector3.subtract(Temp2Vec3, SSCamera.Position, x1, y1, z1);
		// The cross product is at right angles to both the line and the view direction; scaling it
		// to half the width puts the two edges a full width apart.
		Vector3.cross(NormalVec, Temp1Vec3, Temp2Vec3);
		NormalVec.normalizeMultiply(0.5f*width);
		
		Vertices.setPos(0, x1-NormalVec.X, y1-NormalVec.Y, z1-NormalVec.Z);
		Vertices.setPos(1, x2-NormalVec.X, y2-NormalVec.Y, z2-NormalVec.Z);
		Vertices.setPos(2, x1+NormalVec.X, y1+NormalVec.Y, z1+NormalVec.Z);
		Vertices.setPos(3, x2+NormalVec.X, y2+NormalVec.Y, z2+NormalVec.Z);
		
		Vertices.setPosBuffer();
		Vertices.setTexBuffer(true);
		
		GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
		
		GLES10.glPopMatrix();
		
		GLES10.glEnable(GLES10.GL_CULL_FACE);
	}
}
