/*
 * Timed state of one wake quad: position, size, angle, and an alpha that fades in over the first
 * 10% of Duration and out over the last 30%.
 */
package com.tordanor.piratesfree.game;

import com.tordanor.piratesfree.engine.SSRenderer;
import com.tordanor.piratesfree.engine.Vector2;

public final class CTrail 
{
	public Vector2 	Pos;
	public Vector2 	Size;
	public float	WidthAddition;
	public float	Angle;
	public float	Duration;
	public float	DurationFadeIn;
	public float 	DurationFadeOut;
	public float 	LifeTime;
	public float	Alpha;

	
	public CTrail()
	{
		Pos = new Vector2();
		Size = new Vector2();
		WidthAddition = 0.0f;
		Angle = 0.0f;
		Duration = 0.0f;
		DurationFadeIn = 0.0f;
		DurationFadeOut = 0.0f;
		LifeTime = 0.0f;
		Alpha = 0.0f;
	}
	
	public void init(float PosX_, float PosY_, float SizeX_, float SizeY_, float Angle_, float Duration_)
	{		
		Pos.set(PosX_, PosY_);
		Size.set(SizeX_, SizeY_);
		// Extra width reached at end of life, so the drawn quad grows from SizeX to 1.7 times
		// SizeX.
		WidthAddition = SizeX_ * 0.7f;
		Angle = Angle_;
		Duration = Duration_;

		DurationFadeIn = Duration * 0.1f;
		DurationFadeOut = Duration * 0.3f;

		LifeTime = 0.0f;
		Alpha = 0.0f;
	}
	
	/**
	 * LifeTime advances 0.1 per time-multiplier unit; with Duration 6, fade-in ends at 0.6 and
	 * fade-out starts at 4.2, about 60 updates at multiplier 1.
	 */
	public boolean update() 
	{ 
		// Increase time
		LifeTime += SSRenderer.fTimeMultiplier * 0.1f;

		// Dead ?
		if (LifeTime > Duration) return false;

		// Calculate alpha
		if (LifeTime < DurationFadeIn)	Alpha = LifeTime / DurationFadeIn;
		else
			if (LifeTime > Duration - DurationFadeOut) Alpha = (Duration-LifeTime)/DurationFadeOut;	
				else Alpha = 1.0f;

		return true;
	}
}
