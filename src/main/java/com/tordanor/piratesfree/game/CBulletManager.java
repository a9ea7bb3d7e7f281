/*
 * Keeps a fixed pool of 64 bullets; the first NumBullets entries are the live ones. create must
 * run once to fill the array before anything else uses it. addBullet arms the next free slot.
 * update advances each live bullet and swaps finished ones out of the live range. draw renders
 * only the live range with the shared bullet mesh.
 */
package com.tordanor.piratesfree.game;

import android.opengl.GLES10;

import com.tordanor.piratesfree.engine.Vector3;

//------------------------------------------------------------------------------
// CBulletManager
//------------------------------------------------------------------------------
public final class CBulletManager 
{	
	private static final int      NUM_BULLETS = 64;
	
	public static int             NumBullets = 0;
	public static CBullet 		  Bullets[] = new CBullet[NUM_BULLETS];
	
	public static void create()
	{
		for (int i = 0; i < NUM_BULLETS; i++)
		{
			Bullets[i] = new CBullet();
		}
	}
	
	//--------------------------------------------------------------------------
	// init
	//--------------------------------------------------------------------------
	public static void init()
	{
		NumBullets = 0;
	}
	
	//--------------------------------------------------------------------------
	// update
	//--------------------------------------------------------------------------
	public static void update()
	{
		if (NumBullets < 1) return;
		CBullet tempBul;
		for (int i = 0; i < NumBullets; i++)
		{
			if (!Bullets[i].update())
			{
				// A finished bullet swaps places with the last live one and the count shrinks. i--
				// then updates the bullet that just moved into slot i. For example, with 3 live
				// bullets, if slot 0 dies, slot 2's bullet moves to 0 and is updated next. Pool
				// order is not kept.
				tempBul = Bullets[NumBullets - 1];
				Bullets[NumBullets - 1] = Bullets[i];
				Bullets[i] = tempBul;
				NumBullets--;
				i--;
			}
		}
	}
	
	//--------------------------------------------------------------------------
	// draw
	//--------------------------------------------------------------------------
	public static void draw()
	{
		if (NumBullets < 1) return;
		for (int i = 0; i < NumBullets; i++)
		{
			// Each bullet's translation sits between a push and a pop, so offsets never accumulate
			// across bullets.
			GLES10.glPushMatrix();
			GLES10.glTranslatef(Bullets[i].Pos.X, Bullets[i].Pos.Y, Bullets[i].Pos.Z);
			CGame.MshBullet.draw();
			GLES10.glPopMatrix();
		}
	}
	
	//--------------------------------------------------------------------------
	// add
	//--------------------------------------------------------------------------
	public static boolean addBullet(int faction, int cannonPower, Vector3 pos, Vector3 dir)
	{
		// When all 64 slots are live, the shot is dropped and false is returned.
		if (NumBullets >= NUM_BULLETS) return false;
		Bullets[NumBullets].init(faction, cannonPower, pos, dir);		
		NumBullets++;
		return true;
	}
}
