/*
 * Keeps a fixed pool of particle systems and the unit quad they all draw. create must run once
 * first; it sets MaxNumParticles before constructing the systems, which size their particle arrays
 * from it. addWorld and addLocal activate the next free slot, update advances the systems and
 * compacts the active ones to the front, and draw binds the quad buffers and GL state once before
 * drawing each system.
 */
package com.tordanor.piratesfree.engine;

import android.opengl.GLES10;

public final class SSParticleSystemManager
{
	public static final int FACEUPDATE_SPAWN = 0;
	public static final int FACEUPDATE_SYSTEMUPDATE = 1;
	public static final int FACEUPDATE_PARTICLEUPDATE = 2;
	
	/**
	 * A 1x1 quad centered on the origin, drawn as a four-vertex triangle strip; texture v is 1 at
	 * the bottom edge and 0 at the top.
	 */
	public static SSShape Vertices = new SSShape(); 
	
	/**
	 * The first NumParticleSystems entries of ParticleSystems are active.
	 */
	private static int NumParticleSystems = 0, MaxNumParticleSystems = 0;
	private static SSParticleSystem[] ParticleSystems = null;
	public static int MaxNumParticles = 0;
	
	public static void create(int maxNumParticleSystems, int maxNumParticles) {
		MaxNumParticleSystems = maxNumParticleSystems;
		MaxNumParticles = maxNumParticles;
		
		ParticleSystems = new SSParticleSystem[MaxNumParticleSystems];
		
		for(int s=0; s<MaxNumParticleSystems; s++) {
			ParticleSystems[s] = new SSParticleSystem();
		}
		
		// initialize the unit base shape with vertices, texture coordinates
		Vertices.create(4, true, false);

		Vertices.setPosTex(0, -0.5f, -0.5f, 0.0f, 0.0f, 1.0f);
        Vertices.setPosTex(1, 0.5f, -0.5f, 0.0f, 1.0f, 1.0f);
        Vertices.setPosTex(2, -0.5f, 0.5f, 0.0f, 0.0f, 0.0f);
		Vertices.setPosTex(3, 0.5f, 0.5f, 0.0f, 1.0f, 0.0f);
	}
	
	/**
	 * Drops all active systems at once by resetting the count; their slots are reinitialized by
	 * the next add.
	 */
	public static void init() {
		NumParticleSystems = 0;
	}
	
	// add world-space particles
	public static boolean addWorld(SSParticlesInfo info, Vector3 spawnPosition, int faceUpdate) {
		// When the pool is full, the effect is not added and false is returned.
		if(NumParticleSystems >= MaxNumParticleSystems) {
			return false;
		}
		
		// spawnPosition is copied, but info is kept by reference, so its init must already have
		// run and its fields should not change while the system is active.
		ParticleSystems[NumParticleSystems].initWorld(info, spawnPosition, faceUpdate);
		NumParticleSystems++;
		
		return true;
	}
	
	// add local-space particles
	public static boolean addLocal(SSParticlesInfo info, float spawnPosX, float spawnPosY, float spawnPosZ, SSObject3D obj, int faceUpdate) {
		if(NumParticleSystems >= MaxNumParticleSystems) {
			return false;
		}
		
		ParticleSystems[NumParticleSystems].initLocal(info, spawnPosX, spawnPosY, spawnPosZ, obj, faceUpdate);
		NumParticleSystems++;
		
		return true;
	}
	
	public static void update(float time_mplr, float delta_time) {
		SSParticleSystem t;
		
		if(NumParticleSystems < 1) {
			return;
		}
		
		// update particle systems
		for(int s=0; s<NumParticleSystems; s++) {
			if(!ParticleSystems[s].update(time_mplr, delta_time))
			{
				// system is done, delete it from the list (by swapping it with the last one)
				t = ParticleSystems[NumParticleSystems - 1];
				// Swap-remove, as in SSParticleSystem: s-- makes the swapped-in system be updated
				// in this same pass.
				ParticleSystems[NumParticleSystems - 1] = ParticleSystems[s];
				ParticleSystems[s] = t;
				NumParticleSystems--;
				s--;
			}
		}
	}
	
	public static void draw() {
		if(NumParticleSystems < 1) {
			return;
		}
		
		// position buffer
		Vertices.setPosBuffer();
		
		// texture coordinate buffer
		Vertices.setTexBuffer(true);
		
		// enable texturing
		GLES10.glEnable(GLES10.GL_TEXTURE_2D);
		
		// turn depth mask off, not the depth test
		GLES10.glDepthMask(false);
		
		for(int s=0; s<NumParticleSystems; s++) {
			if(ParticleSystems[s].Info.BlendType == SSParticlesInfo.BLEND_ALPHA) {
				ParticleSystems[s].draw();
			} else {
				// add
				GLES10.glBlendFunc(GLES10.GL_ONE, GLES10.GL_ONE);
				ParticleSystems[s].draw();
				
				// restore
				GLES10.glBlendFunc(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA);
			}
		}
		
		// turn depth mask back on
		GLES10.glDepthMask(true);
	}
}
