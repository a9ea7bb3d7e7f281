package com.tordanor.piratesfree.engine;

/**
 * An RGBA colour, or a rectangle with X left, Y top, Z right edge and W bottom edge.
 */
public final class Vector4 {
//##############################Variables:
	public float X;
	public float Y;
	public float Z;
	public float W;

//##############################Constructors:
	public Vector4() {
		X = 0.0f;
		Y = 0.0f;
		Z = 0.0f;
		W = 0.0f;
	}

	public Vector4(float x, float y, float z, float w) {
		X = x;
		Y = y;
		Z = z;
		W = w;
	}

//##############################Methods:
	public void set(float x, float y, float z, float w) {
		X = x;
		Y = y;
		Z = z;
		W = w;
	}

	public void set(Vector4 v) {
		X = v.X;
		Y = v.Y;
		Z = v.Z;
		W = v.W;
	}

	public void add(float x, float y, float z, float w) {
		X += x;
		Y += y;
		Z += z;
		W += w;
	}

	public void divide(float f) {
		X /= f;
		Y /= f;
		Z /= f;
		W /= f;
	}

	/**
	 * Right edge minus left edge.
	 */
	public float rectWidth() {
		return Z - X;
	}

	/**
	 * Bottom edge minus top edge.
	 */
	public float rectHeight() {
		return W - Y;
	}

//##############################Static:
	public static void subtract(Vector4 out, Vector4 a, Vector4 b) {
		out.X = a.X - b.X;
		out.Y = a.Y - b.Y;
		out.Z = a.Z - b.Z;
		out.W = a.W - b.W;
	}
}
