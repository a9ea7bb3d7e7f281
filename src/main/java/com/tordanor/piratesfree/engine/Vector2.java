package com.tordanor.piratesfree.engine;

/**
 * A 2D point or direction in screen space, where Y grows downward. Angles are in degrees within
 * (-180, 180]: 0 points up the screen (-Y) and +90 points left (-X).
 */
public final class Vector2 {
//##############################Variables:
	public float X;
	public float Y;

//##############################Constructors:
	public Vector2() {
		X = 0.0f;
		Y = 0.0f;
	}

	public Vector2(float x, float y) {
		X = x;
		Y = y;
	}

//##############################Methods:
	public void set(float x, float y) {
		X = x;
		Y = y;
	}

	public void set(Vector2 v) {
		X = v.X;
		Y = v.Y;
	}

	/**
	 * Takes X and Y only, such as the screen position in SSCamera.ProjectedVec.
	 */
	public void set(Vector3 v) {
		X = v.X;
		Y = v.Y;
	}

	public void add(Vector2 v) {
		X += v.X;
		Y += v.Y;
	}

	public void add(float x, float y) {
		X += x;
		Y += y;
	}

	public void multiply(float f) {
		X *= f;
		Y *= f;
	}

	public void divide(float f) {
		X /= f;
		Y /= f;
	}

	/**
	 * Sets the length to len, keeping the direction. A zero vector stays zero.
	 */
	public void normalizeMultiply(float len) {
		float l = length();
		if (l != 0.0f) {
			multiply(len / l);
		}
	}

	public float length() {
		return length(X, Y);
	}

	/**
	 * Distance from this point to x,y.
	 */
	public float distance(float x, float y) {
		return length(x - X, y - Y);
	}

	/**
	 * Sets a unit vector pointing at angle deg, so 0 gives (0, -1) and 90 gives (-1, 0).
	 */
	public void setRadVectorFromAngle(float deg) {
		double rad = Math.toRadians(deg);
		X = (float) -Math.sin(rad);
		Y = (float) -Math.cos(rad);
	}

	/**
	 * Angle of this vector itself.
	 */
	public float angle() {
		return angleOf(X, Y);
	}

	/**
	 * Angle of the direction from this point to x,y.
	 */
	public float angle(float x, float y) {
		return angleOf(x - X, y - Y);
	}

	/**
	 * Angle of the direction from x,y to this point.
	 */
	public float angleFrom(float x, float y) {
		return angleOf(X - x, Y - y);
	}

	// 0 - x rather than -x turns a zero into +0, so straight down gives 180, never -180.
	private static float angleOf(float x, float y) {
		return (float) Math.toDegrees(Math.atan2(0.0f - x, 0.0f - y));
	}

//##############################Static:
	public static void add(Vector2 out, Vector2 a, Vector2 b) {
		out.X = a.X + b.X;
		out.Y = a.Y + b.Y;
	}

	public static void subtract(Vector2 out, Vector2 a, Vector2 b) {
		out.X = a.X - b.X;
		out.Y = a.Y - b.Y;
	}

	public static void subtract(Vector2 out, float x, float y, Vector2 b) {
		out.X = x - b.X;
		out.Y = y - b.Y;
	}

	public static void multiply(Vector2 out, Vector2 a, float f) {
		out.X = a.X * f;
		out.Y = a.Y * f;
	}

	public static void multiply(Vector2 out, float x, float y, float f) {
		out.X = x * f;
		out.Y = y * f;
	}

	public static float length(float x, float y) {
		return (float) Math.sqrt(x * x + y * y);
	}

	public static float distance(float x1, float y1, float x2, float y2) {
		return length(x2 - x1, y2 - y1);
	}
}
