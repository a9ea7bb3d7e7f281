/*
 * Axis-aligned box (Min, Max) paired with a sphere around it. calcBoundingSphere derives Center
 * and Radius from the box, and unite calls it after growing the box.
 */
package com.tordanor.piratesfree.engine;

public final class SSBounding
{
	public Vector3 Center;
	public Vector3 Min;
	public Vector3 Max;
	public float Radius;
	
	public SSBounding() {
		Center = new Vector3(0.0f, 0.0f, 0.0f);
		Min = new Vector3(0.0f, 0.0f, 0.0f);
		Max = new Vector3(0.0f, 0.0f, 0.0f);
		Radius = 1;
	}
	
	/**
	 * Radius is half the box diagonal: Min (0,0,0) and Max (2,2,1) give Center (1,1,0.5) and
	 * Radius 1.5.
	 */
	public void calcBoundingSphere() {
		Vector3.segmentCenter(Center, Min, Max);
		Radius = Center.distance(Min);
	}
	
	public void set(SSBounding bnd) {
		Center.set(bnd.Center);
		Radius = bnd.Radius;
		Min.set(bnd.Min);
		Max.set(bnd.Max);
	}
	
	/**
	 * Only ever widens the box, never shrinks it.
	 */
	public void unite(SSBounding bnd) {
		if (bnd.Min.X < Min.X) Min.X = bnd.Min.X;
		if (bnd.Min.Y < Min.Y) Min.Y = bnd.Min.Y;
		if (bnd.Min.Z < Min.Z) Min.Z = bnd.Min.Z;
		
		if (bnd.Max.X > Max.X) Max.X = bnd.Max.X;
		if (bnd.Max.Y > Max.Y) Max.Y = bnd.Max.Y;
		if (bnd.Max.Z > Max.Z) Max.Z = bnd.Max.Z;
		
		calcBoundingSphere();
	}
	
	/**
	 * Bounds are inclusive, so a point lying on a face counts as inside.
	 */
	public boolean isInBox(Vector3 v) {
		if (v.X < Min.X) return false;
		if (v.X > Max.X) return false;
		if (v.Y < Min.Y) return false;
		if (v.Y > Max.Y) return false;
		if (v.Z < Min.Z) return false;
		if (v.Z > Max.Z) return false;
		return true;
	}
}
