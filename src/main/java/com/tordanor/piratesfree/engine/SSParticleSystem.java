/*
 * Runs one emitter. initWorld or initLocal sets it up from an SSParticlesInfo. update emits bursts
 * of SpawnCount particles every SpawnDeltaTime until Duration elapses or deactivate is called,
 * advances the live particles and removes expired ones. draw renders each live particle as a
 * rotated, scaled quad turned toward the camera. Only the first NumParticles entries of Particles
 * are live.
 */
package com.tordanor.piratesfree.engine;

import android.opengl.GLES10;

public final class SSParticleSystem
{
	/**
	 * Scratch vector shared by every system, used when computing the camera-facing direction.
	 */
	private static Vector3 TempVec3 = new Vector3();
	
	public boolean Live, Spawn;
	public int NumParticles;
	public float TimeLived, TimeSpawned;
	public Vector3 SpawnPosition;
	public Vector3 FaceRotation;
	public SSParticlesInfo Info;
	/**
	 * Chooses when FaceRotation toward the camera is recomputed; the values are the FACEUPDATE
	 * constants in SSParticleSystemManager.
	 */
	public int FaceUpdate = 0;
	/**
	 * Null marks a world-space system; otherwise particles spawn relative to this object.
	 */
	public SSObject3D Obj = null;
	public SSParticle[] Particles;
	
	public SSParticleSystem()
	{
		SpawnPosition = new Vector3();
		FaceRotation = new Vector3();
		// The size is read from SSParticleSystemManager.MaxNumParticles, so create must set it
		// before any system is constructed.
		Particles = new SSParticle[SSParticleSystemManager.MaxNumParticles];
		
		for(int p=0; p<SSParticleSystemManager.MaxNumParticles; p++)
		{
			Particles[p] = new SSParticle();
		}
	}
	
	public void initWorld(SSParticlesInfo info, Vector3 spawnPosition, int faceUpdate) 
	{
		Info = info;
		FaceUpdate = faceUpdate;
		SpawnPosition.set(spawnPosition);
		Obj = null;
		Live = true;
		Spawn = true;
		TimeLived = 0.0f;
		// Starting at SpawnDeltaTime means the first update with a positive delta_time exceeds the
		// threshold and emits a burst at once.
		TimeSpawned = Info.SpawnDeltaTime;
		NumParticles = 0;
	}
	
	public void initLocal(SSParticlesInfo info, float spawnPosX, float spawnPosY, float spawnPosZ, SSObject3D obj, int faceUpdate) 
	{
		Info = info;
		FaceUpdate = faceUpdate;
		SpawnPosition.set(spawnPosX, spawnPosY, spawnPosZ);
		Obj = obj;
		Live = true;
		Spawn = true;
		TimeLived = 0.0f;
		TimeSpawned = Info.SpawnDeltaTime;
		NumParticles = 0;
	}
	
	public void deactivate()
	{
		// Only stops spawning; particles already alive finish their lifetime, after which update
		// marks the system dead.
		Spawn = false;
	}
	
	public boolean update(float time_mplr, float delta_time)
	{
		if(!Live)
		{
			return false;
		}
		
		// A Duration of 0 or less means the system spawns until deactivate is called.
		if(Spawn && Info.Duration > 0.0f)
		{
			TimeLived += delta_time;

			if(TimeLived > Info.Duration)
			{
				Spawn = false;
			}
		}
		
		if(FaceUpdate == SSParticleSystemManager.FACEUPDATE_SYSTEMUPDATE)
		{
			Vector3.subtract(TempVec3, SpawnPosition, SSCamera.Position);
			FaceRotation.set(TempVec3.angleX(), TempVec3.angleY(), 0.0f);
		}

		if(Spawn)
		{
			TimeSpawned += delta_time;
			
			// TimeSpawned resets to 0 rather than carrying over the excess, so at most one burst
			// is emitted per update.
			if(TimeSpawned > Info.SpawnDeltaTime)
			{
				TimeSpawned = 0.0f;
				
				if(Obj == null)	
				{
					// World systems turn toward the camera only at spawn bursts.
					if(FaceUpdate == SSParticleSystemManager.FACEUPDATE_SPAWN)
					{
						Vector3.subtract(TempVec3, SpawnPosition, SSCamera.Position);
						FaceRotation.set(TempVec3.angleX(), TempVec3.angleY(), 0.0f);
					}
					
					// When the array is full, the rest of the burst is dropped.
					for(int p=0; p<Info.SpawnCount && NumParticles < SSParticleSystemManager.MaxNumParticles; p++)
					{
						Particles[NumParticles].initWorld(Info, SpawnPosition);
						NumParticles++;
					}
				}
				else
				{
					// Local systems always refresh their facing at a burst, using the object's
					// position plus the spawn offset, whatever FaceUpdate is.
					Vector3.add(TempVec3, SpawnPosition, Obj.Position);
					TempVec3.subtract(SSCamera.Position);
					
					FaceRotation.set(TempVec3.angleX(), TempVec3.angleY(), 0.0f);
					
					for(int p=0; p<Info.SpawnCount && NumParticles < SSParticleSystemManager.MaxNumParticles; p++)
					{
						Particles[NumParticles].initLocal(Info, SpawnPosition, Obj);
						NumParticles++;
					}
				}
			}
		}
		
		if(NumParticles > 0)
		{
			SSParticle t;
			
			// update particles
			for(int p=0; p<NumParticles; p++)
			{
				if(!Particles[p].update(Info, time_mplr, delta_time))
				{
					// particle is done, delete it from the list (by swapping it with the last one)
					t = Particles[NumParticles - 1];
					Particles[NumParticles - 1] = Particles[p];
					Particles[p] = t;
					NumParticles--;
					p--;
				}
			}
		}
		else if(!Spawn)
		{
			// The system dies only when it has no particles and no longer spawns; it still returns
			// true this frame and false on the next update.
			Live = false;
		}
		
		return true;
	}
	
	public void draw()
	{
		if(NumParticles < 1)
		{
			return;
		}
		
		SSParticle p;
		
		// BoundGLId is shared with SSTextureManager and skips redundant binds between systems that
		// use the same texture.
		if(SSTextureManager.BoundGLId != Info.Texture.GLId)
		{
			GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, Info.Texture.GLId);
			SSTextureManager.BoundGLId = Info.Texture.GLId;
		}
		
		for(int pp=0; pp<NumParticles; pp++)
		{
			p = Particles[pp];
			
			GLES10.glColor4f(p.CurColor.X, p.CurColor.Y, p.CurColor.Z, p.CurColor.W);
			
			GLES10.glPushMatrix();
			GLES10.glTranslatef(p.Position.X, p.Position.Y, p.Position.Z);
		 	// Turns the unit quad toward the camera, then spins it by the particle's angle about
		 	// its facing axis and scales it; the vertex buffers are bound once by
		 	// SSParticleSystemManager.draw.
		 	GLES10.glRotatef(FaceRotation.Y, 0.0f, 1.0f, 0.0f);
		 	GLES10.glRotatef(-FaceRotation.X, 1.0f, 0.0f, 0.0f);
		 	GLES10.glRotatef(p.CurAngle, 0.0f, 0.0f, -1.0f);
		 	GLES10.glScalef(p.CurSize.X, p.CurSize.Y, 1.0f);
		 	
		 	GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
		 	
		 	GLES10.glPopMatrix();
		}
	}
}
