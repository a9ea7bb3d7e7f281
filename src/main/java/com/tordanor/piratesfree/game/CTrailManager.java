/*
 * Pools up to 64 CTrail wakes, adds one from a ship's position, heading and bounding radius, ages
 * them with the same swap scheme as the text pool, and draws each active one as a textured quad.
 * Drawing reuses CSun.RingVertices, so CSun.create must have built that shape first. Depth testing
 * is off while trails draw and is switched back on afterwards.
 */
package com.tordanor.piratesfree.game;

import android.opengl.GLES10;

import com.tordanor.piratesfree.engine.SSTextureManager;

public final class CTrailManager
{	
	// Constants
	private static final int NUM_TRAILS 	= 64;

	// Variables
	public static int NumTrails  			= 0;
	public static CTrail[] Trails 			= new CTrail[NUM_TRAILS];


	public static void create() 
	{
		for(int n=0; n<NUM_TRAILS; n++) Trails[n] = new CTrail();
	}

	public static void init() 
	{
		NumTrails = 0;
	}

	public static void update() 
	{				
		if (NumTrails >= 1)
			for(int i = 0; i<NumTrails; i++)
				if (!Trails[i].update())
				{
					// move the last one at creation position instead of this one and reduce total
					CTrail temp = Trails[NumTrails-1];
					Trails[NumTrails-1] = Trails[i];
					Trails[i] = temp;
					NumTrails--;					
					i--;
				}
	}

	public static void draw() 
	{
		if (NumTrails < 1) return;

		// bind the ring buffers
		CSun.RingVertices.setPosBuffer();		
		CSun.RingVertices.setTexBuffer(true);

		// bind trail texture
		GLES10.glEnable(GLES10.GL_TEXTURE_2D);
		GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, CUI.TexTrail1.GLId);
		// Records the bound texture so the texture manager's tracking matches this direct
		// glBindTexture call.
		SSTextureManager.BoundGLId = CUI.TexTrail1.GLId;

		// disable depth test
		GLES10.glDisable(GLES10.GL_DEPTH_TEST);

		// draw trails
		for(int i = 0; i<NumTrails; i++)
		{
			GLES10.glPushMatrix();
			// Pos.Y holds the world Z, so the quad lies flat at height 0, turned about Y by the
			// ship's heading, its width growing with LifeTime/Duration.
			GLES10.glTranslatef(Trails[i].Pos.X, 0.0f, Trails[i].Pos.Y);
			GLES10.glRotatef(Trails[i].Angle, 0.0f, 1.0f, 0.0f);
			GLES10.glScalef(Trails[i].Size.X + Trails[i].WidthAddition * Trails[i].LifeTime/Trails[i].Duration, 1.0f, Trails[i].Size.Y);		
			GLES10.glColor4f(1.0f, 1.0f, 1.0f, 0.7f * Trails[i].Alpha);

			GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
			GLES10.glPopMatrix();
		}

		// enable depth test again
		GLES10.glEnable(GLES10.GL_DEPTH_TEST);
	}	

	public static boolean addTrail(CShipObj Ship)
	{
		if (NumTrails >= NUM_TRAILS) return false;

		// Width is the bounding radius, length a tenth of it, duration 6.
		Trails[NumTrails].init(Ship.Position.X, Ship.Position.Z, Ship.Mesh.Bounding.Radius, Ship.Mesh.Bounding.Radius * 0.1f, Ship.Rotation.Y, 6.0f);
		NumTrails++;

		return true;		
	}
}
