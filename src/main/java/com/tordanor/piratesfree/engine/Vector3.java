package com.tordanor.piratesfree.engine;

/**
 * A 3D point or direction. The static methods write their result to out, which may be one of
 * the inputs. Angles are in degrees.
 */
public final class Vector3 {
//##############################Variables:
	public float X;
	public float Y;
	public float Z;

//##############################Constructors:
	public Vector3() {
		X = 0.0f;
		Y = 0.0f;
		Z = 0.0f;
	}

	public Vector3(float x, float y, float z) {
		X = x;
		Y = y;
		Z = z;
	}

//##############################Methods:
	public void set(float x, float y, float z) {
		X = x;
		Y = y;
		Z = z;
	}

	public void set(Vector3 v) {
		X = v.X;
		Y = v.Y;
		Z = v.Z;
	}

	public void add(Vector3 v) {
		X += v.X;
		Y += v.Y;
		Z += v.Z;
	}

	public void add(float x, float y, float z) {
		X += x;
		Y += y;
		Z += z;
	}

	public void subtract(Vector3 v) {
		X -= v.X;
		Y -= v.Y;
		Z -= v.Z;
	}

	public void multiply(float f) {
		X *= f;
		Y *= f;
		Z *= f;
	}

	public void divide(float f) {
		X /= f;
		Y /= f;
		Z /= f;
	}

	/**
	 * Makes the length 1. A zero vector stays zero.
	 */
	public void normalize() {
		normalizeMultiply(1.0f);
	}

	/**
	 * Normalizes, then scales by len. A negative len reverses the direction.
	 */
	public void normalizeMultiply(float len) {
		float l = length();
		if (l != 0.0f) {
			multiply(len / l);
		}
	}

	public float length() {
		return (float) Math.sqrt(X * X + Y * Y + Z * Z);
	}

	public float dot(Vector3 v) {
		return X * v.X + Y * v.Y + Z * v.Z;
	}

	public float distance(Vector3 v) {
		return (float) Math.sqrt(distanceSq(v));
	}

	/**
	 * Squared distance, cheaper than distance for comparisons.
	 */
	public float distanceSq(Vector3 v) {
		float dx = v.X - X;
		float dy = v.Y - Y;
		float dz = v.Z - Z;
		return dx * dx + dy * dy + dz * dz;
	}

	/**
	 * The Rotation.Y that turns an object's forward axis (-sin ry, 0, -cos ry) along this vector:
	 * (0, 0, -1) gives 0, (-1, 0, 0) gives 90 and (1, 0, 0) gives -90.
	 */
	public float angleY() {
		// 0 - x rather than -x turns a zero into +0, so (0, 0, 1) gives 180, never -180.
		return (float) Math.toDegrees(Math.atan2(0.0f - X, 0.0f - Z));
	}

	/**
	 * Pitch of this vector, positive when it points down.
	 */
	public float angleX() {
		return (float) Math.toDegrees(Math.atan2(-Y, Math.sqrt(X * X + Z * Z)));
	}

//##############################Static:
	public static void add(Vector3 out, Vector3 a, Vector3 b) {
		out.X = a.X + b.X;
		out.Y = a.Y + b.Y;
		out.Z = a.Z + b.Z;
	}

	public static void add(Vector3 out, Vector3 a, float x, float y, float z) {
		out.X = a.X + x;
		out.Y = a.Y + y;
		out.Z = a.Z + z;
	}

	public static void add(Vector3 out, float x1, float y1, float z1, float x2, float y2, float z2) {
		out.X = x1 + x2;
		out.Y = y1 + y2;
		out.Z = z1 + z2;
	}

	public static void add(Vector3 out, float x, float y, float z, Vector3 b) {
		out.X = x + b.X;
		out.Y = y + b.Y;
		out.Z = z + b.Z;
	}

	public static void subtract(Vector3 out, Vector3 a, Vector3 b) {
		out.X = a.X - b.X;
		out.Y = a.Y - b.Y;
		out.Z = a.Z - b.Z;
	}

	public static void subtract(Vector3 out, Vector3 a, float x, float y, float z) {
		out.X = a.X - x;
		out.Y = a.Y - y;
		out.Z = a.Z - z;
	}

	public static void subtract(Vector3 out, float x1, float y1, float z1, float x2, float y2, float z2) {
		out.X = x1 - x2;
		out.Y = y1 - y2;
		out.Z = z1 - z2;
	}

	public static void subtract(Vector3 out, float x, float y, float z, Vector3 b) {
		out.X = x - b.X;
		out.Y = y - b.Y;
		out.Z = z - b.Z;
	}

	public static void multiply(Vector3 out, Vector3 a, float f) {
		out.X = a.X * f;
		out.Y = a.Y * f;
		out.Z = a.Z * f;
	}

	/**
	 * The homogeneous divide: (x/w, y/w, z/w), as after GLU.gluUnProject.
	 */
	public static void divide(Vector3 out, float x, float y, float z, float w) {
		out.X = x / w;
		out.Y = y / w;
		out.Z = z / w;
	}

	/**
	 * a x b. The components are computed before out is written, so out may be a or b.
	 */
	public static void cross(Vector3 out, Vector3 a, Vector3 b) {
		float x = a.Y * b.Z - a.Z * b.Y;
		float y = a.Z * b.X - a.X * b.Z;
		float z = a.X * b.Y - a.Y * b.X;
		out.set(x, y, z);
	}

	/**
	 * a + (b - a) * t, so t = 0 gives a and t = 1 gives b.
	 */
	public static void lerp(Vector3 out, Vector3 a, Vector3 b, float t) {
		out.X = a.X + (b.X - a.X) * t;
		out.Y = a.Y + (b.Y - a.Y) * t;
		out.Z = a.Z + (b.Z - a.Z) * t;
	}

	public static void segmentCenter(Vector3 out, Vector3 a, Vector3 b) {
		out.X = (a.X + b.X) * 0.5f;
		out.Y = (a.Y + b.Y) * 0.5f;
		out.Z = (a.Z + b.Z) * 0.5f;
	}

	public static float dot(Vector3 a, Vector3 b) {
		return a.X * b.X + a.Y * b.Y + a.Z * b.Z;
	}

	public static float dot(Vector3 a, float x, float y, float z) {
		return a.X * x + a.Y * y + a.Z * z;
	}
}
