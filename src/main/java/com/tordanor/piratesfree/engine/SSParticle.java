/*
 * Holds one particle's state. initWorld or initLocal randomizes its velocity, spin, angle and
 * spawn offset from an SSParticlesInfo. update then advances it each frame and derives its size
 * and color from its age, returning false once it has lived past TotalTime. SSParticleSystem keeps
 * a fixed array of these and reinitializes them in place.
 */
package com.tordanor.piratesfree.engine;

public final class SSParticle
{
	/**
	 * Shared scratch vector for initLocal; being static, it must not be used by two threads at
	 * once.
	 */
	public static Vector3 TempVec3 = new Vector3();
	
	public Vector3 Position, Velocity;
	public float Spin, TimeLived, CurAngle;
	public Vector2 CurSize;
	public Vector4 CurColor;
	
	public SSParticle()
	{
		Velocity = new Vector3();
		Position = new Vector3();
		CurSize = new Vector2();
		CurColor = new Vector4();
	}
	
	public void initWorld(SSParticlesInfo ps, Vector3 spawnPosition)
	{
		// The per-axis direction is jittered by Spread, then normalizeMultiply rescales it by a
		// random speed drawn around Speed with SpeedDelta.
		Velocity.set(
				SSUtils.RandomDeltaF(ps.Direction.X, ps.Spread.X),
				SSUtils.RandomDeltaF(ps.Direction.Y, ps.Spread.Y),
				SSUtils.RandomDeltaF(ps.Direction.Z, ps.Spread.Z));
		Velocity.normalizeMultiply(SSUtils.RandomDeltaF(ps.Speed, ps.SpeedDelta));
		Spin = SSUtils.RandomDeltaF(ps.Spin, ps.SpinDelta);
		TimeLived = 0.0f;
		// Position is spawnPosition plus a random offset within EmitterSize on each axis.
		Vector3.add(Position, 
				SSUtils.RandomDeltaF(0.0f, ps.EmitterSize.X),
				SSUtils.RandomDeltaF(0.0f, ps.EmitterSize.Y),
				SSUtils.RandomDeltaF(0.0f, ps.EmitterSize.Z),
				spawnPosition);
		CurAngle = SSUtils.RandomDeltaF(ps.Angle, ps.AngleDelta);
		CurSize.set(ps.SizeFrom);
		// Starts as transparent black; the first update call replaces it with the fade-in color.
		CurColor.set(0.0f, 0.0f, 0.0f, 0.0f);
	}
	
	public void initLocal(SSParticlesInfo ps, Vector3 spawnPosition, SSObject3D obj)
	{
		Velocity.set(
				SSUtils.RandomDeltaF(ps.Direction.X, ps.Spread.X),
				SSUtils.RandomDeltaF(ps.Direction.Y, ps.Spread.Y),
				SSUtils.RandomDeltaF(ps.Direction.Z, ps.Spread.Z));
		Velocity.normalizeMultiply(SSUtils.RandomDeltaF(ps.Speed, ps.SpeedDelta));
		
		// Local systems build the direction and offset in the object's own frame in TempVec3, then
		// convert them to world space through obj; update never uses obj, so once spawned a
		// particle moves in world space.
		TempVec3.set(
				SSUtils.RandomDeltaF(ps.Direction.X, ps.Spread.X),
				SSUtils.RandomDeltaF(ps.Direction.Y, ps.Spread.Y),
				SSUtils.RandomDeltaF(ps.Direction.Z, ps.Spread.Z));
		TempVec3.normalizeMultiply(SSUtils.RandomDeltaF(ps.Speed, ps.SpeedDelta));
		
		obj.toGlobalWorldDir(Velocity, TempVec3.X, TempVec3.Y, TempVec3.Z);

		Spin = SSUtils.RandomDeltaF(ps.Spin, ps.SpinDelta);
		TimeLived = 0.0f;

		Vector3.add(TempVec3, 
				SSUtils.RandomDeltaF(0.0f, ps.EmitterSize.X),
				SSUtils.RandomDeltaF(0.0f, ps.EmitterSize.Y),
				SSUtils.RandomDeltaF(0.0f, ps.EmitterSize.Z),
				spawnPosition);
		
		obj.toGlobalWorld(Position, TempVec3.X, TempVec3.Y, TempVec3.Z);

		CurAngle = SSUtils.RandomDeltaF(ps.Angle, ps.AngleDelta);
		CurSize.set(ps.SizeFrom);
		CurColor.set(0.0f, 0.0f, 0.0f, 0.0f);
	}
	
	public boolean update(SSParticlesInfo ps, float time_mplr, float delta_time)
	{
		// Age advances with delta_time, while motion and spin advance with time_mplr; the caller
		// supplies both.
		TimeLived += delta_time;
		
		// An expired particle is left unchanged; the owning system removes it.
		if(TimeLived > ps.TotalTime)
		{
			return false;
		}
		
		// velocity
		Velocity.X += ps.Acceleration.X * time_mplr;
		Velocity.Y += ps.Acceleration.Y * time_mplr;
		Velocity.Z += ps.Acceleration.Z * time_mplr;
		
		// position
		Position.X += Velocity.X * time_mplr;
		Position.Y += Velocity.Y * time_mplr;
		Position.Z += Velocity.Z * time_mplr;
		
		// spin
		CurAngle += Spin * time_mplr; 
		
		// size
		CurSize.X = ps.SizeFrom.X + ps.SizeDeltaDivTotalTime.X * TimeLived;
		CurSize.Y = ps.SizeFrom.Y + ps.SizeDeltaDivTotalTime.Y * TimeLived;
		
		// color: fade in, hold, fade out
		if(TimeLived > ps.FadeInAndLifeTime)
		{
			// With time_left equal to FadeOutTime this gives ColorTo + (Color - ColorTo) = Color;
			// at time_left 0 it gives ColorTo.
			float time_left = ps.TotalTime - TimeLived;
			
			CurColor.X = ps.ColorTo.X + ps.ColorMinColorToDivFadeOutTime.X * time_left;
			CurColor.Y = ps.ColorTo.Y + ps.ColorMinColorToDivFadeOutTime.Y * time_left;
			CurColor.Z = ps.ColorTo.Z + ps.ColorMinColorToDivFadeOutTime.Z * time_left;
			CurColor.W = ps.ColorTo.W + ps.ColorMinColorToDivFadeOutTime.W * time_left;
		}
		else if(TimeLived > ps.FadeInTime)
		{
			CurColor.X = ps.Color.X;
			CurColor.Y = ps.Color.Y;
			CurColor.Z = ps.Color.Z;
			CurColor.W = ps.Color.W;
		}
		else
		{
			// At TimeLived 0 this is ColorFrom, and at TimeLived equal to FadeInTime it reaches
			// Color.
			CurColor.X = ps.ColorFrom.X + ps.ColorMinColorFromDivFadeInTime.X * TimeLived;
			CurColor.Y = ps.ColorFrom.Y + ps.ColorMinColorFromDivFadeInTime.Y * TimeLived;
			CurColor.Z = ps.ColorFrom.Z + ps.ColorMinColorFromDivFadeInTime.Z * TimeLived;
			CurColor.W = ps.ColorFrom.W + ps.ColorMinColorFromDivFadeInTime.W * TimeLived;
		}
		
		return true;
	}
}
