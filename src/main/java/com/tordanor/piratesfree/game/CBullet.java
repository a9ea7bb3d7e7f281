/*
 * Models one pooled cannonball. init arms a reused instance with a faction-dependent speed and
 * randomized damage, so it must reset every per-shot field. update moves the ball along Dir, bends
 * Dir downward for gravity, and spawns one splash when the ball sinks. It returns whether the ball
 * is still alive. The static TimeSplashSnd is shared by all bullets to space out splash sounds.
 */
package com.tordanor.piratesfree.game;

import com.tordanor.piratesfree.engine.SSParticleSystemManager;
import com.tordanor.piratesfree.engine.SSRenderer;
import com.tordanor.piratesfree.engine.SSUtils;
import com.tordanor.piratesfree.engine.Vector3;

//------------------------------------------------------------------------------
// CBullet
//------------------------------------------------------------------------------
public final class CBullet
{		
	private static final float       DIE_ON_ALTITUDE = -2.0f;
	private static final float       SPEED = 0.8f;
	private static final float       GRAVITY = 0.002f;
    private static final float       DAMAGE_PER_POWER = 1.0f;
	
    private static Vector3           TempVec3 = new Vector3();
	/**
	 * Shared by all bullets: splashes within 100 of SSRenderer.CurTime of the last sound play no
	 * new sound.
	 */
	private static long   			 TimeSplashSnd = 0;
	
	public boolean    	   	Live;
	public int         	   	Faction;
	public Vector3    		Pos;
	private Vector3    		Dir;
	
	public float       		Damage;
	private float           Speed;
	
	private boolean         Drown;
	
	//--------------------------------------------------------------------------
	// empty constructor
	//--------------------------------------------------------------------------
	public CBullet()
	{
		Pos = new Vector3();
		Dir = new Vector3();
		Drown = false;
	}
	
	//--------------------------------------------------------------------------
	// init
	//--------------------------------------------------------------------------
	public void init(int faction, int cannonPower, Vector3 pos, Vector3 dir)
	{
		Live = true;
		Faction = faction;
		// The random factor scales only the power above 1, so cannonPower 1 always gives Damage
		// 1.0. Power 3 gives 2 * RandomDeltaF(0.3f, 0.1f) + 1.
		Damage = ((cannonPower - 1) * DAMAGE_PER_POWER) * SSUtils.RandomDeltaF(0.3f, 0.1f) + 1.0f; 
		Speed = SPEED;
		// Player shots move 1.2 per unit of fTimeMultiplier, against 0.8 for everyone else.
		if (Faction == CSaveArea.FACTION_PLAYER) Speed *= 1.5f;
		Pos.set(pos);
		Dir.set(dir);
		Drown = false;
	}
	
	//--------------------------------------------------------------------------
	// update
	//--------------------------------------------------------------------------
	public boolean update()
	{
		boolean retVal = false;
		if (Live)
		{
			TempVec3.set(Dir);
			// Dir is normalized here, so its length never changes the speed. Only its direction
			// matters, and gravity tilts it down through Dir.Y.
			TempVec3.normalizeMultiply(Speed * CGame.fTimeMultiplier);
			Pos.add(TempVec3);
			// Drown latches, so each shot splashes once: the first time it goes below half the
			// bullet mesh radius under 0. The particle is placed at Y 0.
			if ((!Drown) && (Pos.Y < (-CGame.MshBullet.Bounding.Radius * 0.5f)))
			{
				Drown = true;
				TempVec3.set(Pos.X, 0.0f, Pos.Z);
				SSParticleSystemManager.addWorld(CParticles.Infos[CParticles.BULLET_DROWN1], TempVec3, 0);
				if (SSRenderer.CurTime > (TimeSplashSnd + 100))
				{
					CSounds.playSound(CSounds.SND_SPLASH1, 0.8f, SSUtils.RandomDeltaF(1.0f, 0.2f));
					TimeSplashSnd = SSRenderer.CurTime;
				}
			}
			
			// After the splash the ball keeps sinking until it is below -2. update then returns
			// false, which tells the manager to free the slot.
			if (Pos.Y < DIE_ON_ALTITUDE)
			{
				Live = false;
			}
			else
			{
				Dir.Y -= GRAVITY * CGame.fTimeMultiplier;
				retVal = true;
			}
		}
		return retVal;
	}
	
	//--------------------------------------------------------------------------
	// destroy
	//--------------------------------------------------------------------------
	public void destroy()
	{
		Live = false;
	}
}
