/*
 * Draws the sky layer: a fan of sun rays and a sun sprite at a point fixed relative to the camera,
 * plus eight clouds around it. create builds the ray fan and a unit quad once, but re-randomises
 * cloud angles and textures on every call. draw projects each element with SSCamera.projectVec and
 * reads the shared ProjectedVec result immediately. RingVertices is public because CTrailManager
 * reuses that quad.
 */
package com.tordanor.piratesfree.game;

import android.opengl.GLES10;

import com.tordanor.piratesfree.engine.SSCamera;
import com.tordanor.piratesfree.engine.SSRenderer;
import com.tordanor.piratesfree.engine.SSShape;
import com.tordanor.piratesfree.engine.SSSprite;
import com.tordanor.piratesfree.engine.SSTexture;
import com.tordanor.piratesfree.engine.SSUtils;
import com.tordanor.piratesfree.engine.Vector2;
import com.tordanor.piratesfree.engine.Vector3;

public final class CSun 
{
	// consts
	private final static int NUM_CLOUDS		= 8;
	private final static int NUM_TRIANGLES	= 12;
	
	private static Vector2	TempVec2		= new Vector2();		
	public static SSShape 	RingVertices 	= new SSShape();	
	private static SSShape	RaysVertices 	= new SSShape();	
	private static boolean	Visible			= false;
	private static float	Alpha			= 0.0f;
	private static Vector3[]CloudsPos 		= null;
	private static SSTexture[] CloudsTex 	= null;
	
	public static void create() 
	{
		int i;

		if (!RaysVertices.isCreated())
		{
			// Init sun rays
			float Distance = SSRenderer.ScreenSize.X * 1.5f;
			float StartAngle = 0.0f;
			float RayAngle = 12.0f;

			RaysVertices.create(NUM_TRIANGLES * 3, false, false);

			// Each triangle spans 12 degrees and the angle then drops a further 18, so rays repeat
			// every 30 degrees and 12 close the circle: triangle 0 covers 0 to -12, triangle 1
			// covers -30 to -42.
			for(i=0; i<NUM_TRIANGLES; i++)
			{
				RaysVertices.setPos(i*3 + 0, 0, 0, 0);
				TempVec2.setRadVectorFromAngle(StartAngle); // move from up
				RaysVertices.setPos(i*3 + 1, Distance*TempVec2.X, Distance*TempVec2.Y, 0);				
				StartAngle -= RayAngle;
				TempVec2.setRadVectorFromAngle(StartAngle);
				RaysVertices.setPos(i*3 + 2, Distance*TempVec2.X, Distance*TempVec2.Y, 0);

				StartAngle -= 30.0f-RayAngle;
			}
		}

		if (!RingVertices.isCreated())
		{
			// Unit quad in the XZ plane from -0.5 to 0.5, drawn as a four-vertex strip.
			RingVertices.create(4, true, false);	
			RingVertices.setPosTex(0, -0.5f, 0, 0.5f, 0, 1);
			RingVertices.setPosTex(1, 0.5f, 0, 0.5f, 1, 1);			
			RingVertices.setPosTex(2, -0.5f, 0, -0.5f, 0, 0);
			RingVertices.setPosTex(3, 0.5f, 0, -0.5f, 1, 0);
		}

		// Create clouds
		if (CloudsPos == null)
		{
			CloudsPos = new Vector3[NUM_CLOUDS];
			CloudsTex = new SSTexture[NUM_CLOUDS];
			for(i=0; i<NUM_CLOUDS; i++) CloudsPos[i] = new Vector3();
		}

		// Position them around camera
		float BaseAngle = SSUtils.RandomF(0.0f, 45.0f);

		// A random base of 0 to 45 degrees plus steps of 360/8 = 45 spaces the clouds evenly on a
		// 400-unit circle, 130 units above the camera.
		for(i=0; i<NUM_CLOUDS; i++)
		{
			TempVec2.setRadVectorFromAngle(BaseAngle + i * (360.0f / NUM_CLOUDS));
			CloudsPos[i].set(400.0f * TempVec2.X, 130.0f, 400.0f * TempVec2.Y);
			CloudsTex[i] = CUI.TexClouds[SSUtils.Random(0,CUI.NUM_CLOUDS-1)];
		}

		// Prepare others
		Visible = false;
		Alpha   = 0.0f;

	}

	/**
	 * The sun sits 160 up and 400 along +Z from the camera, so it moves with the camera.
	 */
	public static void draw() 
	{
		int i;

		// Project sun to screen
		SSCamera.projectVec(CCamera.CurPosition.X, CCamera.CurPosition.Y + 160.0f, CCamera.CurPosition.Z + 400.0f);
		Visible = true; 

		// Visible only while the projection lands within the screen width and the upper half, Y
		// between 0 and ScreenCenter.Y.
		if (SSCamera.ProjectedVec.X < 0 || SSCamera.ProjectedVec.X > SSRenderer.ScreenSize.X) Visible = false;
		if (SSCamera.ProjectedVec.Y < 0 || SSCamera.ProjectedVec.Y > SSRenderer.ScreenCenter.Y) Visible = false;

		// Update alpha
		if (Visible)
		{
			// Alpha moves 0.06 per time-multiplier unit, about 17 steps from 0 to 1 at a
			// multiplier of 1.
			if (Alpha < 1.0f)
			{					
				Alpha += 0.06f * CGame.fTimeMultiplier;
				if (Alpha > 1.0f) Alpha = 1.0f;
			}
		}
		else 
			if (Alpha > 0.0f)
			{
				Alpha -= 0.06f * CGame.fTimeMultiplier;
				if (Alpha < 0.0f) Alpha = 0.0f;
			}

		// If alpha is zero no need to draw it
		if (Alpha > 0.0f)
		{
			// Draw sun-rays
			GLES10.glColor4f(CGame.SUNRAYS_COLOR.X, CGame.SUNRAYS_COLOR.Y, CGame.SUNRAYS_COLOR.Z, CGame.SUNRAYS_COLOR.W * Alpha);
			GLES10.glDisable(GLES10.GL_TEXTURE_2D);
			RaysVertices.setPosBuffer();
			GLES10.glPushMatrix();
			GLES10.glTranslatef(SSCamera.ProjectedVec.X, -SSCamera.ProjectedVec.Y, 0.0f);			
			GLES10.glDrawArrays(GLES10.GL_TRIANGLES, 0, NUM_TRIANGLES * 3);
			GLES10.glPopMatrix();
			
			SSSprite.setSprites();

			// Draw sun
			GLES10.glBlendFunc(GLES10.GL_ONE, GLES10.GL_ONE);
			// Additive blending ignores alpha, so the fade scales RGB by Alpha; the standard alpha
			// blend is restored right after.
			SSSprite.drawTT(CUI.TexSun1, 0.5f, 0.5f,	SSCamera.ProjectedVec.X, SSCamera.ProjectedVec.Y,
												CGame.SUN_COLOR.X * Alpha, CGame.SUN_COLOR.Y * Alpha, CGame.SUN_COLOR.Z * Alpha, CGame.SUN_COLOR.W);
			GLES10.glBlendFunc(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA);
		}

		for(i=0; i<NUM_CLOUDS; i++)
		{
			SSCamera.projectVec(CCamera.CurPosition.X + CloudsPos[i].X, CCamera.CurPosition.Y + CloudsPos[i].Y, CCamera.CurPosition.Z + CloudsPos[i].Z);

			// Clouds use the same on-screen test and are drawn regardless of the sun's visibility.
			if (SSCamera.ProjectedVec.X < 0 || SSCamera.ProjectedVec.X > SSRenderer.ScreenSize.X) continue;
			if (SSCamera.ProjectedVec.Y < 0 || SSCamera.ProjectedVec.Y > SSRenderer.ScreenCenter.Y) continue;

			SSSprite.drawTST(CloudsTex[i], 0.5f, 0.5f, SSCamera.ProjectedVec.X, SSCamera.ProjectedVec.Y, 1.2f, 1.2f, 1, 1, 1, 1);
		}
	}
}
