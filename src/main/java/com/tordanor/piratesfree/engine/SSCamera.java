/*
 * Static camera state for the fixed-function OpenGL ES pipeline. applyView and applyProjection
 * build the view and projection matrices from Position, Target, Up and Aspect. They load these
 * matrices into GL and keep copies in MatV and MatP. projectVec and unprojectDir reuse those
 * copies to map between world and screen, so their results reflect the most recent apply calls.
 * Results come back through the shared ProjectedVec and UnprojectedDir fields.
 */
package com.tordanor.piratesfree.engine;

import android.opengl.GLES10;
import android.opengl.GLU;
import android.opengl.Matrix;

public final class SSCamera
{
	private static final float Far = 700.0f;
	public static final float Near = 10.0f;

	private static Vector3 TempVec3 = new Vector3();
	private static float TempF4[] = new float[4];
	private static float TempF3[] = new float[3];
	
	public static Vector3 Position = new Vector3(0.0f, 0.0f, 0.0f);
	public static Vector3 Target = new Vector3(0.0f, 0.0f, 0.0f);
	public static Vector3 Up = new Vector3(0.0f, 1.0f, 0.0f);
	/**
	 * applyView does not update Dir. The behind-camera test in projectVec relies on callers
	 * keeping Dir aligned with Target minus Position.
	 */
	public static Vector3 Dir = new Vector3(0.0f, 0.0f, -1.0f);
	public static float Aspect = 1.0f;
	
	private static float MatV[] = new float[16];
	private static float MatP[] = new float[16];
	
	public static Vector3 ProjectedVec = new Vector3();
	public static Vector3 UnprojectedDir = new Vector3();
	
	public static void applyView() {
		SSUtils.setLookAtM(MatV, Position, Target, Up);
		GLES10.glLoadMatrixf(MatV, 0);
	}
	
	/**
	 * A near-plane half-height of 6 at distance 10 gives a vertical field of view of about 62
	 * degrees, and the width scales with Aspect. The method switches back to modelview so that
	 * applyView loads into that matrix.
	 */
	public static void applyProjection() {
		GLES10.glMatrixMode(GLES10.GL_PROJECTION);
		Matrix.frustumM(MatP, 0, -6.0f*Aspect, 6.0f*Aspect, -6.0f, 6.0f, Near, Far);
		GLES10.glLoadMatrixf(MatP, 0);
		GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
	}
	
	// Z of the result is -1 when the point lies behind the camera
	public static void projectVec(float x, float y, float z) {
		GLU.gluProject(x, y, z, MatV, 0, MatP, 0, SSRenderer.Viewport, 0, TempF3, 0);
		// GL window Y counts up from the bottom while screen Y counts down, so Y is flipped here.
		ProjectedVec.set(TempF3[0], SSRenderer.ScreenSize.Y - TempF3[1], 1.0f);
		if (Vector3.dot(Dir, x - Position.X, y - Position.Y, z - Position.Z) < 0.0f) ProjectedVec.Z = -1.0f;
	}
	
	public static void projectVec(Vector3 vec) {
		GLU.gluProject(vec.X, vec.Y, vec.Z, MatV, 0, MatP, 0, SSRenderer.Viewport, 0, TempF3, 0);
		ProjectedVec.set(TempF3[0], SSRenderer.ScreenSize.Y - TempF3[1], 1.0f);
		if (Vector3.dot(Dir, vec.X - Position.X, vec.Y - Position.Y, vec.Z - Position.Z) < 0.0f) ProjectedVec.Z = -1.0f;
	}
	
	/**
	 * Builds a picking ray. The points at window depths 0 and 1 are unprojected and divided by
	 * their fourth component. Their normalised difference is the world-space direction through
	 * screen point (x, y).
	 */
	public static void unprojectDir(float x, float y) {
		GLU.gluUnProject(x, SSRenderer.ScreenSize.Y - y, 0.0f, MatV, 0, MatP, 0, SSRenderer.Viewport, 0, TempF4, 0);		
		Vector3.divide(TempVec3, TempF4[0], TempF4[1], TempF4[2], TempF4[3]);
		GLU.gluUnProject(x, SSRenderer.ScreenSize.Y - y, 1.0f, MatV, 0, MatP, 0, SSRenderer.Viewport, 0, TempF4, 0);
		Vector3.divide(UnprojectedDir, TempF4[0], TempF4[1], TempF4[2], TempF4[3]);
		UnprojectedDir.subtract(TempVec3);
		UnprojectedDir.normalize();
	}
}
