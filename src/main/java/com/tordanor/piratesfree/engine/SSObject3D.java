/*
 * Places a mesh in the world using a position, an Euler rotation in degrees, a scale, and three
 * unit axes derived from that rotation. The rotation setters call rotationToAxes, which rebuilds
 * AxisX, AxisY and AxisZ. Local moves and the local/world conversions therefore follow the current
 * orientation; writing Rotation directly leaves the axes stale until rotationToAxes runs.
 * drawObject saves the GL matrix, applies translate, X, Y and Z rotations and scale, draws the
 * mesh, then restores the matrix. setMatrices applies the same steps selectively and does no save
 * or restore.
 */
package com.tordanor.piratesfree.engine;

import android.opengl.GLES10;

//************************************************************************************

public class SSObject3D {
	
	/**
	 * One scratch vector for all instances avoids allocating in moveTo and toLocalWorld; its
	 * contents matter only within a single call.
	 */
	private static Vector3 TempVec3;

	static {
		TempVec3 = new Vector3();
	}

	public Vector3 Position;
	public Vector3 Rotation;
	public Vector3 Scale;
	public Vector3 AxisX;
	public Vector3 AxisY;
	public Vector3 AxisZ;
	
	public SSMesh Mesh;

	//--------------------------------------------------------------------------------

	public SSObject3D() {
		Position = new Vector3(0.0f, 0.0f, 0.0f);
		Rotation = new Vector3(0.0f, 0.0f, 0.0f);
		Scale = new Vector3(1.0f, 1.0f, 1.0f);
		AxisX = new Vector3(1.0f, 0.0f, 0.0f);
		AxisY = new Vector3(0.0f, 1.0f, 0.0f);
		// These defaults equal what rotationToAxes yields for zero rotation, with AxisZ pointing
		// along negative Z.
		AxisZ = new Vector3(0.0f, 0.0f, -1.0f);

		Mesh = null;
	}

	//--------------------------------------------------------------------------------
	
	public void move(float addX, float addY, float addZ) {
		Position.X += addX;
		Position.Y += addY;
		Position.Z += addZ;
	}
	
	//--------------------------------------------------------------------------------
	
	public void moveTo(Vector3 dest, float step) {
		// TempVec3 holds dest minus Position before being rescaled by step.
		Vector3.subtract(TempVec3, dest, Position);
		TempVec3.normalizeMultiply(step);
		
		// The rescaled offset is added as is; moveTo does not compare the remaining distance with
		// step.
		Position.X += TempVec3.X;
		Position.Y += TempVec3.Y;
		Position.Z += TempVec3.Z;
	}
	
	//--------------------------------------------------------------------------------

	public void moveX(float dx) {
		Position.X += dx;
	}

	//--------------------------------------------------------------------------------

	public void moveY(float dy) {
		Position.Y += dy;
	}

	//--------------------------------------------------------------------------------

	public void moveZ(float dz) {
		Position.Z += dz;
	}
	
	//--------------------------------------------------------------------------------
	
	public void setPositionObjectLocal(SSObject3D obj, float dx, float dy, float dz) {
		// Places this object at an offset expressed in obj's axes, leaving this object's own axes
		// untouched. For example, if obj is at (10,0,0) with default axes and dz is 2, Position
		// becomes (10,0,-2).
		Vector3.add(Position, obj.Position, obj.AxisX.X*dx, obj.AxisX.Y*dx, obj.AxisX.Z*dx); // do x
		Position.add(obj.AxisY.X*dy, obj.AxisY.Y*dy, obj.AxisY.Z*dy); // do y
		Position.add(obj.AxisZ.X*dz, obj.AxisZ.Y*dz, obj.AxisZ.Z*dz); // do z
	}

	//--------------------------------------------------------------------------------
	
	public void moveLocal(float dx, float dy, float dz) {
		// Moves along this object's own axes, so with default axes moveLocal(0,0,1) decreases
		// Position.Z by 1.
		Position.add(AxisX.X*dx, AxisX.Y*dx, AxisX.Z*dx); // do x
		Position.add(AxisY.X*dy, AxisY.Y*dy, AxisY.Z*dy); // do y
		Position.add(AxisZ.X*dz, AxisZ.Y*dz, AxisZ.Z*dz); // do z
	}
	
	//--------------------------------------------------------------------------------
	
	public void moveLocalX(float dx) {
		Position.add(AxisX.X*dx, AxisX.Y*dx, AxisX.Z*dx); // do x
	}
	
	//--------------------------------------------------------------------------------
	
	public void moveLocalY(float dy) {
		Position.add(AxisY.X*dy, AxisY.Y*dy, AxisY.Z*dy); // do y
	}
	
	//--------------------------------------------------------------------------------
	
	public void moveLocalZ(float dz) {
		Position.add(AxisZ.X*dz, AxisZ.Y*dz, AxisZ.Z*dz); // do z
	}

	//--------------------------------------------------------------------------------

	public void setRotation(float rx, float ry, float rz) {
		Rotation.set(rx, ry, rz);
		this.rotationToAxes();
	}
	
	//--------------------------------------------------------------------------------
	
	public void setRotationFromObject(SSObject3D obj) {		
		// The axes are copied rather than recomputed, so they match obj exactly even if obj's
		// Rotation was written without calling rotationToAxes.
		Rotation.set(obj.Rotation);
		
		AxisX.set(obj.AxisX);
		AxisY.set(obj.AxisY);
		AxisZ.set(obj.AxisZ);		
	}

	//--------------------------------------------------------------------------------
	
	public void rotateLocalX(float rx) {
		Rotation.X += rx;
		
		// Wraps only once, so the angle stays within -360 to 360 as long as each step is smaller
		// than 360. For example, 350 plus 20 gives 370, which becomes 10.
		if (Rotation.X > 360.0f) {
			Rotation.X -= 360.0f;
			
		} else if (Rotation.X < -360.0f) {
			Rotation.X += 360.0f;
		}
		
		this.rotationToAxes();
	}

	//--------------------------------------------------------------------------------

	public void rotateLocalY(float ry) {
		Rotation.Y += ry;
		
		if (Rotation.Y > 360.0f) {
			Rotation.Y -= 360.0f;
			
		} else if (Rotation.Y < -360.0f) {
			Rotation.Y += 360.0f;
		}
		
		this.rotationToAxes();
	}

	//--------------------------------------------------------------------------------

	public void rotateLocalZ(float rz) {
		Rotation.Z += rz;
		
		if (Rotation.Z > 360.0f) {
			Rotation.Z -= 360.0f;
			
		} else if (Rotation.Z < -360.0f) {
			Rotation.Z += 360.0f;
		}
		
		this.rotationToAxes();
	}
	
	//--------------------------------------------------------------------------------
	
	public void rotationToAxes() {		
		// degrees to radians
		float theta = Rotation.X * 0.017453294f;
		float sx = (float) Math.sin(theta);
		float cx = (float) Math.cos(theta);
		
		theta = Rotation.Y * 0.017453294f;
		float sy = (float) Math.sin(theta);
		float cy = (float) Math.cos(theta);
		
		theta = Rotation.Z * 0.017453294f;
		float sz = (float) Math.sin(theta);
		float cz = (float) Math.cos(theta);
		
		// The axes are the columns of Rx·Ry·Rz, the same order drawObject passes to glRotatef,
		// with the third column negated to form AxisZ. For example, Rotation (0,90,0) gives AxisX
		// (0,0,-1), AxisY (0,1,0) and AxisZ (-1,0,0).
		AxisX.X = cy * cz;
		AxisX.Y = sx * sy * cz + cx * sz;
		AxisX.Z = -cx * sy * cz + sx * sz;
		
		AxisY.X = -cy * sz;
		AxisY.Y = -sx * sy * sz + cx * cz;
		AxisY.Z = cx * sy * sz + sx * cz;
		
		AxisZ.X = -sy;
		AxisZ.Y = sx * cy;
		AxisZ.Z = -cx * cy;
	}
	
	//--------------------------------------------------------------------------------

	public void setScale(float sx, float sy, float sz) {
		Scale.set(sx, sy, sz);
	}
	
	//--------------------------------------------------------------------------------
	
	public void toLocalWorld(Vector3 local_vec, Vector3 world_vec) {
		// Projects the offset from Position onto each axis. This inverts toGlobalWorld because the
		// axes are unit length and at right angles. For example, with default axes, the world
		// point Position+(0,0,-3) maps to local (0,0,3).
		Vector3.subtract(TempVec3, world_vec, Position);
		
		local_vec.X = TempVec3.dot(AxisX);
		local_vec.Y = TempVec3.dot(AxisY);
		local_vec.Z = TempVec3.dot(AxisZ);
	}
	
	//--------------------------------------------------------------------------------
	
	public void toLocalWorldDir(Vector3 local_vec, Vector3 world_vec) {
		// Same projection but without subtracting Position, so directions are rotated and not
		// shifted.
		local_vec.X = world_vec.dot(AxisX);
		local_vec.Y = world_vec.dot(AxisY);
		local_vec.Z = world_vec.dot(AxisZ);
	}

	//--------------------------------------------------------------------------------

	public void toGlobalWorld(Vector3 world_vec, float dx, float dy, float dz) {
		// Position plus dx, dy and dz along the object's axes; this is the inverse of
		// toLocalWorld.
		Vector3.add(world_vec, Position, AxisX.X*dx, AxisX.Y*dx, AxisX.Z*dx); // do x
		world_vec.add(AxisY.X*dy, AxisY.Y*dy, AxisY.Z*dy); // do y
		world_vec.add(AxisZ.X*dz, AxisZ.Y*dz, AxisZ.Z*dz); // do z
	}
	
	//--------------------------------------------------------------------------------
	
	public void toGlobalWorld(Vector3 world_vec, Vector3 local_vec) {
		Vector3.add(world_vec, Position, AxisX.X*local_vec.X, AxisX.Y*local_vec.X, AxisX.Z*local_vec.X); // do x
		world_vec.add(AxisY.X*local_vec.Y, AxisY.Y*local_vec.Y, AxisY.Z*local_vec.Y); // do y
		world_vec.add(AxisZ.X*local_vec.Z, AxisZ.Y*local_vec.Z, AxisZ.Z*local_vec.Z); // do z
	}

	//--------------------------------------------------------------------------------
	
	public void toGlobalWorldDir(Vector3 world_vec, float dx, float dy, float dz) {
		// Like toGlobalWorld but without Position, so the result is a direction only.
		Vector3.add(world_vec, AxisX.X*dx, AxisX.Y*dx, AxisX.Z*dx, AxisY.X*dy, AxisY.Y*dy, AxisY.Z*dy); // do x and y
		world_vec.add(AxisZ.X*dz, AxisZ.Y*dz, AxisZ.Z*dz); // do z
	}

	//--------------------------------------------------------------------------------

	public SSMesh attachMesh(SSMesh new_mesh) {
		Mesh = new_mesh;
		return (Mesh);
	}

	//--------------------------------------------------------------------------------

	public void reset() {
		Position.set(0.0f, 0.0f, 0.0f);
		Rotation.set(0.0f, 0.0f, 0.0f);
		Scale.set(1.0f, 1.0f, 1.0f);
		
		AxisX.set(1.0f, 0.0f, 0.0f);
		AxisY.set(0.0f, 1.0f, 0.0f);
		AxisZ.set(0.0f, 0.0f, -1.0f);
		
		// Also detaches the mesh, so drawObject draws nothing until attachMesh is called again.
		Mesh = null;
	}
	
	//--------------------------------------------------------------------------------
	
	public void drawObject() {
		if (Mesh != null) {
			GLES10.glPushMatrix();
			GLES10.glTranslatef(Position.X, Position.Y, Position.Z);

			// X and Z rotations of zero are skipped because they would change nothing; the Y
			// rotation is always applied.
			if (Rotation.X != 0.0f) {
				GLES10.glRotatef(Rotation.X, 1.0f, 0.0f, 0.0f);
			}

			GLES10.glRotatef(Rotation.Y, 0.0f, 1.0f, 0.0f);

			if (Rotation.Z != 0.0f) {
				GLES10.glRotatef(Rotation.Z, 0.0f, 0.0f, 1.0f);
			}

			GLES10.glScalef(Scale.X, Scale.Y, Scale.Z);

			Mesh.draw();

			GLES10.glPopMatrix();
		}
	}
	
	//--------------------------------------------------------------------------------
	
	public void setMatrices(boolean do_translate, boolean do_rotate, boolean do_scale) {		
		// Multiplies onto the current GL matrix with no save or restore, so the caller must
		// bracket it with glPushMatrix and glPopMatrix if needed.
		if (do_translate == true) {
			GLES10.glTranslatef(Position.X, Position.Y, Position.Z);			
		}
		
		if (do_rotate == true) {
			if (Rotation.X != 0.0f) {
				GLES10.glRotatef(Rotation.X, 1.0f, 0.0f, 0.0f);
			}
			
			GLES10.glRotatef(Rotation.Y, 0.0f, 1.0f, 0.0f);
			
			if (Rotation.Z != 0.0f) {
				GLES10.glRotatef(Rotation.Z, 0.0f, 0.0f, 1.0f);
			}
		}
		
		if (do_scale == true) {
			GLES10.glScalef(Scale.X, Scale.Y, Scale.Z);			
		}
	}

}

//************************************************************************************
