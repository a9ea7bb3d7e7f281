/*
 * Describes one particle effect. The caller fills the public fields and then calls init, which
 * stores the texture and precomputes the total lifetime and per-second rates. SSParticle.update
 * uses these values for its linear size and color interpolation, so init must run before the info
 * is handed to a system.
 */
package com.tordanor.piratesfree.engine;

public final class SSParticlesInfo
{
	public static final int BLEND_ALPHA = 0;
	public static final int BLEND_ADD = 1;
	
	public SSTexture Texture = null;
	public Vector3 EmitterSize = new Vector3();
	public Vector3 Direction = new Vector3();
	public Vector3 Spread = new Vector3();
	public Vector3 Acceleration = new Vector3();
	public Vector2 SizeFrom = new Vector2(), SizeTo = new Vector2();
	public Vector4 ColorFrom = new Vector4(), Color = new Vector4(), ColorTo = new Vector4();
	/**
	 * Each ...Delta field is the random range around its base value; Duration limits how long
	 * spawning lasts.
	 */
	public float Speed, SpeedDelta, Spin, SpinDelta, Angle, AngleDelta, Duration;
	public int SpawnCount;
	public float SpawnDeltaTime;
	/**
	 * A particle fades in over FadeInTime, holds Color for LifeTime, then fades out over
	 * FadeOutTime.
	 */
	public float FadeOutTime, FadeInTime, FadeInAndLifeTime, LifeTime, TotalTime;
	public int BlendType;
	
	// these are for internal use
	public Vector2 SizeDeltaDivTotalTime = new Vector2();
	public Vector4 ColorMinColorFromDivFadeInTime = new Vector4(), ColorMinColorToDivFadeOutTime = new Vector4();
	
	public boolean init(SSTexture texture)
	{
		Texture = texture;
		// For example, LifeTime 2, FadeInTime 0.5 and FadeOutTime 1 give TotalTime 3.5 and
		// FadeInAndLifeTime 2.5.
		TotalTime = LifeTime + FadeInTime + FadeOutTime;
		FadeInAndLifeTime = LifeTime + FadeInTime;
		
		// SizeDeltaDivTotalTime = (SizeTo - SizeFrom) / TotalTime
		Vector2.subtract(SizeDeltaDivTotalTime, SizeTo, SizeFrom);
		SizeDeltaDivTotalTime.divide(TotalTime);
		
		// ColorMinColorFromDivFadeInTime = (Color - ColorFrom) / FadeInTime
		Vector4.subtract(ColorMinColorFromDivFadeInTime, Color, ColorFrom);
		ColorMinColorFromDivFadeInTime.divide(FadeInTime);
		
		// ColorMinColorToDivFadeOutTime = (Color - ColorTo) / FadeOutTime
		Vector4.subtract(ColorMinColorToDivFadeOutTime, Color, ColorTo);
		ColorMinColorToDivFadeOutTime.divide(FadeOutTime);
		
		// The result is always true.
		return true;
	}
}
