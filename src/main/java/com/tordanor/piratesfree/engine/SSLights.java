/*
 * Keeps one light's settings in static fields and uploads them to GL_LIGHT0. create() must
 * allocate the four buffers before setLights() copies the fields into them and passes them to
 * glLightfv. applyPositions() resends only the position buffer with its last copied values; in
 * OpenGL the light position is transformed by the current modelview matrix, so it is resent after
 * that matrix changes.
 */
package com.tordanor.piratesfree.engine;

import android.opengl.GLES10;

import java.nio.FloatBuffer;

public final class SSLights {
	public static boolean LightingEnabled = false;
	
	/**
	 * Sent as the w component of GL_POSITION: 0 makes the light directional, using Position as a
	 * direction, and 1 places it at Position.
	 */
	private static float Type = 0;
	public static final float LIGHT_DIRECTIONAL = 0.0f;
	public static final float LIGHT_POSITIONAL = 1.0f;
	
	private static Vector3 Position = new Vector3(0, 10, 5);
	
	private static Vector4 AmbientColor = new Vector4(1, 1, 1, 1);
	private static Vector4 DiffuseColor = new Vector4(1, 1, 1, 1);
	private static Vector4 SpecularColor = new Vector4(1, 1, 1, 1);
	
	private static FloatBuffer PositionAndTypeBuffer;
	private static FloatBuffer AmbientColorBuffer;
	private static FloatBuffer DiffuseColorBuffer;
	private static FloatBuffer SpecularColorBuffer;
	
	
	public static void create() {
		PositionAndTypeBuffer = SSUtils.makeFloatBuffer4();
		AmbientColorBuffer = SSUtils.makeFloatBuffer4();
		DiffuseColorBuffer = SSUtils.makeFloatBuffer4();
		SpecularColorBuffer = SSUtils.makeFloatBuffer4();
	}
	
	public static void setLights() {
		GLES10.glEnable(GLES10.GL_LIGHT0);
		
		SSUtils.setFloatBuffer4(PositionAndTypeBuffer, 0, Position.X, Position.Y, Position.Z, Type);
		SSUtils.setFloatBuffer4(AmbientColorBuffer, 0, AmbientColor.X, AmbientColor.Y, AmbientColor.Z, AmbientColor.W);
		SSUtils.setFloatBuffer4(DiffuseColorBuffer, 0, DiffuseColor.X, DiffuseColor.Y, DiffuseColor.Z, DiffuseColor.W);
		SSUtils.setFloatBuffer4(SpecularColorBuffer, 0, SpecularColor.X, SpecularColor.Y, SpecularColor.Z, SpecularColor.W);
		
		GLES10.glLightfv(GLES10.GL_LIGHT0, GLES10.GL_POSITION, PositionAndTypeBuffer);
		GLES10.glLightfv(GLES10.GL_LIGHT0, GLES10.GL_AMBIENT, AmbientColorBuffer);
		GLES10.glLightfv(GLES10.GL_LIGHT0, GLES10.GL_DIFFUSE, DiffuseColorBuffer);
		GLES10.glLightfv(GLES10.GL_LIGHT0, GLES10.GL_SPECULAR, SpecularColorBuffer);
	}
	
	public static void applyPositions() {
		GLES10.glLightfv(GLES10.GL_LIGHT0, GLES10.GL_POSITION, PositionAndTypeBuffer);
	}
	
	/**
	 * The flag mirrors the GL lighting state, so other code can read it without querying GL.
	 */
	public static void enableLights(boolean enabled) {
		LightingEnabled = enabled;
		
		if(enabled)
			GLES10.glEnable(GLES10.GL_LIGHTING);
		else
			GLES10.glDisable(GLES10.GL_LIGHTING);
	}
}
