package com.tordanor.piratesfree.engine;

import android.opengl.GLES10;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

/**
 * Static helpers: random numbers, angle wrapping, direct float buffers for GL and the switch
 * between 3D drawing and 2D sprite drawing.
 */
public final class SSUtils {
//##############################Variables:
	private static final Random Rand = new Random();

	/**
	 * The orthographic projection of enable2D: x from 0 to ScreenSize.X, y from -ScreenSize.Y to
	 * 0, so SSSprite's (x, -y) puts screen y downward. Rebuilt in create and onSurfaceChanged.
	 */
	private static float OrthoMatrix[] = new float[16];

	/**
	 * Four floats for GL_FOG_COLOR. Null until create.
	 */
	public static FloatBuffer FogColorBuffer = null;

//##############################Methods:
	/**
	 * Once per process, from SSRenderer.onSurfaceCreated.
	 */
	public static void create() {
		FogColorBuffer = makeFloatBuffer4();
		onSurfaceChanged();
	}

	/**
	 * On every surface change, after SSRenderer.ScreenSize is updated.
	 */
	public static void onSurfaceChanged() {
		Matrix.orthoM(OrthoMatrix, 0, 0.0f, SSRenderer.ScreenSize.X, -SSRenderer.ScreenSize.Y, 0.0f, -1.0f, 1.0f);
	}

	/**
	 * Both ends inclusive, so Random(0, 1) is a coin toss. When max is not above min, min is
	 * returned.
	 */
	public static int Random(int min, int max) {
		if (max <= min) return min;
		return min + Rand.nextInt(max - min + 1);
	}

	public static long Random(long min, long max) {
		if (max <= min) return min;
		long r = min + (long) (Rand.nextDouble() * (max - min + 1));
		return (r > max ? max : r);
	}

	public static float RandomF(float min, float max) {
		return min + Rand.nextFloat() * (max - min);
	}

	/**
	 * Uniform in [center - delta, center + delta].
	 */
	public static float RandomDeltaF(float center, float delta) {
		return center + (Rand.nextFloat() * 2.0f - 1.0f) * delta;
	}

	/**
	 * target - cur in degrees, wrapped to [-180, 180). Positive means turning by +yaw (left).
	 * Example: angleDiff(170, -170) is 20.
	 */
	public static float angleDiff(float cur, float target) {
		float d = (target - cur) % 360.0f;
		if (d >= 180.0f) {
			d -= 360.0f;
		} else if (d < -180.0f) {
			d += 360.0f;
		}
		return d;
	}

	/**
	 * A direct, native-order buffer of 4 floats, all 0.
	 */
	public static FloatBuffer makeFloatBuffer4() {
		return ByteBuffer.allocateDirect(4 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	public static FloatBuffer makeFloatBuffer4(Vector4 v) {
		FloatBuffer fb = makeFloatBuffer4();
		setFloatBuffer4(fb, 0, v);
		return fb;
	}

	/**
	 * The setFloatBuffer methods write from float index index on and leave the position at 0.
	 */
	public static void setFloatBuffer2(FloatBuffer fb, int index, float a, float b) {
		fb.put(index, a);
		fb.put(index + 1, b);
		fb.position(0);
	}

	public static void setFloatBuffer3(FloatBuffer fb, int index, float a, float b, float c) {
		fb.put(index, a);
		fb.put(index + 1, b);
		fb.put(index + 2, c);
		fb.position(0);
	}

	public static void setFloatBuffer4(FloatBuffer fb, int index, float a, float b, float c, float d) {
		fb.put(index, a);
		fb.put(index + 1, b);
		fb.put(index + 2, c);
		fb.put(index + 3, d);
		fb.position(0);
	}

	public static void setFloatBuffer4(FloatBuffer fb, int index, Vector4 v) {
		setFloatBuffer4(fb, index, v.X, v.Y, v.Z, v.W);
	}

	public static void setLookAtM(float m[], Vector3 eye, Vector3 center, Vector3 up) {
		Matrix.setLookAtM(m, 0, eye.X, eye.Y, eye.Z, center.X, center.Y, center.Z, up.X, up.Y, up.Z);
	}

	/**
	 * Saves the projection and modelview matrices and sets up 2D sprite drawing with the depth
	 * test off. Must be paired with disable2D. Culling, blending, texturing, lighting and fog are
	 * left to the caller.
	 */
	public static void enable2D() {
		GLES10.glMatrixMode(GLES10.GL_PROJECTION);
		GLES10.glPushMatrix();
		GLES10.glLoadMatrixf(OrthoMatrix, 0);
		GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
		GLES10.glPushMatrix();
		GLES10.glLoadIdentity();
		GLES10.glDisable(GLES10.GL_DEPTH_TEST);
	}

	/**
	 * Restores the matrices saved by enable2D and turns the depth test back on.
	 */
	public static void disable2D() {
		GLES10.glMatrixMode(GLES10.GL_PROJECTION);
		GLES10.glPopMatrix();
		GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
		GLES10.glPopMatrix();
		GLES10.glEnable(GLES10.GL_DEPTH_TEST);
	}
}
