/*
 * One fish in the fishing mode. init picks its texture, price, pull Pressure and Scale, which grow
 * with CGame.Area.Difficulty, and sets it on one of four rings around the origin. update keeps it
 * idle until a timer fires, then throws it into an arc under gravity. After it drops below Y -4,
 * it returns to its ring. Once setCatched is called, the fish follows CFishing's state instead: it
 * loads while fishing waits, then rides CFishing.HookPos.
 */
package com.tordanor.piratesfree.game;

import com.tordanor.piratesfree.engine.SSCamera;
import com.tordanor.piratesfree.engine.SSRenderer;
import com.tordanor.piratesfree.engine.SSTexture;
import com.tordanor.piratesfree.engine.SSUtils;
import com.tordanor.piratesfree.engine.Vector2;
import com.tordanor.piratesfree.engine.Vector3;

//------------------------------------------------------------------------------
// CFish
//------------------------------------------------------------------------------
public final class CFish
{
	private static final int				MAX_FISH_TEXTURE = 8;
	/**
	 * Ring radii around the origin; DistInd picks one and reposition keeps the fish on it.
	 */
	private static final float[]       DISTANCES = new float[] {21.1f, 29.15f, 38.8f, 50.85f};
	private static final float             GRAVITY = 0.007f;
	private static final float       	   SPEED = 0.4f;
					
	private static Vector2               TempVec2 = new Vector2();
	private static Vector3               TempVec3 = new Vector3();
	
	public SSTexture                 Tex = null;
	public boolean                   Moving = false;
	public boolean                   Catched = false;
	
	public boolean                   MoveToLeft = false;
	public int                       Cost = 0;
	private long                     MovingTime = 0;
	private long                     MovingDeltaTime = 0;
	
	public float                     Pressure = 0.0f;
	private float                    HookDistance = 0.0f;
	private float                    CatchLoaded = 0.0f;
	
	public float                     Scale = 1.0f;
	public float                     Spin = 0.0f;
	public Vector3                   Position = new Vector3();
	private Vector3                  Velocity = new Vector3();
	private int                      DistInd = 0;
		
	//--------------------------------------------------------------------------
	// init
	//--------------------------------------------------------------------------
	public void init()
	{
		Tex = CUI.TexFishes[SSUtils.Random(0, MAX_FISH_TEXTURE)];
		Moving = false;
		Catched = false;
		MoveToLeft = false;
		// Cost is Random(Difficulty * 4, Difficulty * 7) + 2; at Difficulty 2 that is Random(8,
		// 14) + 2.
		Cost = SSUtils.Random(CGame.Area.Difficulty * 4, CGame.Area.Difficulty * 7) + 2;
		// The wait between leaps is counted in SSRenderer.DeltaTime units. MovingTime starts at a
		// random point inside it, so fish do not all leap together.
		MovingDeltaTime = SSUtils.Random(3000, 7000) + 5000;
		MovingTime = SSUtils.Random(0L, MovingDeltaTime);
		
		Pressure = 0.1f + SSUtils.RandomF(CGame.Area.Difficulty * 0.12f, CGame.Area.Difficulty * 0.18f);
		HookDistance = 0.0f;
		CatchLoaded = 0.0f;
		
		Scale = 5.0f + SSUtils.RandomF(CGame.Area.Difficulty * 0.4f, CGame.Area.Difficulty);
		DistInd = SSUtils.Random(0, 3);
		
		// Builds a direction from a random angle, scales it to the chosen ring radius, and places
		// the fish at Y -0.3.
		TempVec2.setRadVectorFromAngle(SSUtils.RandomDeltaF(0.0f, 70.0f));
		TempVec2.multiply(DISTANCES[DistInd]);
		Position.set(TempVec2.X, -0.3f, TempVec2.Y);
	}
	
	//--------------------------------------------------------------------------
	// update
	//--------------------------------------------------------------------------
	public void update()
	{
		if (Catched)
		{
			// A caught fish first waits for the line to load past HookDistance, at 0.05 per update
			// at multiplier 1, then moves fishing to STATE_CATCHED, where it rides the hook.
			if (CFishing.State == CFishing.STATE_WAITING)
			{
				CatchLoaded += 0.05f * SSRenderer.fTimeMultiplier;
				if (CatchLoaded > HookDistance) CFishing.State = CFishing.STATE_CATCHED;
			}
			else if (CFishing.State == CFishing.STATE_CATCHED)
			{
				Position.set(CFishing.HookPos);
			}
		}
		else
		{
			if (Moving)
			{
				// Velocity is per unit of fTimeMultiplier, and gravity lowers its Y by 0.007 each
				// step. If the cross product below has length 1, a leap starts with Y speed about
				// 0.339 and horizontal speed about 0.212, so it rises for about 48 updates at
				// multiplier 1.
				Position.add(Velocity.X * SSRenderer.fTimeMultiplier, Velocity.Y * SSRenderer.fTimeMultiplier, Velocity.Z * SSRenderer.fTimeMultiplier);
				Velocity.Y -= GRAVITY * SSRenderer.fTimeMultiplier;
				// Below -4 the leap ends. reposition then pulls the fish back onto its ring along
				// its current bearing.
				if (Position.Y < -4.0f)
				{
					Position.Y = -3.0f;
					Moving = false;
					MovingTime = 0;
					reposition();
				}
				else
				{
					// Spin is refreshed from the velocity on every airborne update, so it follows
					// the arc.
					Spin = Velocity.angleX();
				}		
			}
			else
			{
				MovingTime += SSRenderer.DeltaTime;
				if (MovingTime > MovingDeltaTime)
				{		
					// The leap runs sideways to the line from CFishing.CameraObj to the fish, and
					// the side flips on each leap. Y is forced to 1.6 before normalizing, to give
					// the leap its lift.
					MoveToLeft = !MoveToLeft;					
					MovingTime = 0;
					Moving = true;
					
					Vector3.subtract(TempVec3, Position, CFishing.CameraObj.Position);
					TempVec3.normalize();
					Vector3.cross(Velocity, TempVec3, SSCamera.Up);
					Velocity.Y = 1.6f;
					
					if (MoveToLeft)
					{
						Velocity.X = -Velocity.X;
						Velocity.Z = -Velocity.Z;
					}
					Velocity.normalizeMultiply(SPEED);					
				}
			}
		}
	}
		
	//--------------------------------------------------------------------------
	//  setCatched
	//--------------------------------------------------------------------------
	public void setCatched(float hookDistance)
	{
		// Stops any leap in progress and starts the load count from zero toward hookDistance.
		Moving = false;		
		Catched = true;
		CatchLoaded = 0.0f;
		HookDistance = hookDistance;
		// Stays at Y -3 until STATE_CATCHED moves it onto the hook.
		Position.Y = -3.0f;
	}
	
	//--------------------------------------------------------------------------
	//  reposition
	//--------------------------------------------------------------------------
	private void reposition()
	{
		// Keeps the bearing in X and Z but resets the radius: a fish at (30,-4.1,40) on the 21.1
		// ring goes to (12.66,-0.3,16.88).
		TempVec2.set(Position.X, Position.Z);
		TempVec2.normalizeMultiply(DISTANCES[DistInd]);
		Position.set(TempVec2.X, -0.3f, TempVec2.Y);
	}
}
