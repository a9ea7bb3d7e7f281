/*
 * Shows a single fading, bobbing sprite tied to one button, kept in static fields so only one can
 * exist at a time. init stores the target, texture and offsets, resets the timers and sets Live.
 * update advances the fade in Alpha and the back-and-forth MoveVal, then recomputes CurPos. draw
 * uses whatever update left; CurPos is not reset by init. triggerButton reports a press on the
 * target button and can end the balloon, and disableNow ends it outright.
 */
package com.tordanor.piratesfree.game;

import com.tordanor.piratesfree.engine.SSButton;
import com.tordanor.piratesfree.engine.SSRenderer;
import com.tordanor.piratesfree.engine.SSSprite;
import com.tordanor.piratesfree.engine.SSTexture;
import com.tordanor.piratesfree.engine.Vector2;

//------------------------------------------------------------------------------
// CBalloon
//------------------------------------------------------------------------------
public final class CBalloon 
{
	private static float             			Duration = 0.0f;
	private static SSButton          			TargetButton = null;
	private static SSTexture         			Tex = null;
	private static Vector2           			TargetPos = new Vector2();
	private static Vector2 						Pretranslate = new Vector2();
	private static Vector2 						Dir = new Vector2();
	
	public static boolean             			Live = false;
	private static float             			TimeLived = 0.0f;
	private static boolean           			MoveDir = true;
	private static float             			MoveVal = 0.0f;
	
	private static float             			Alpha = 0.0f;
	
	private static Vector2						CurPos = new Vector2();
	
    //--------------------------------------------------------------------------
    // init - duration = 0.0f for no time out.
    //--------------------------------------------------------------------------
	public static void init(SSButton targetButton, SSTexture tex, float targetPosX, float targetPosY, float pretranslateX, float pretranslateY, float dirX, float dirY, float duration)
	{
		TargetButton = targetButton;
		Tex = tex;
		TargetPos.set(targetPosX, targetPosY);
		Pretranslate.set(pretranslateX, pretranslateY);
		Dir.set(dirX, dirY);
		Duration = duration;
		Live = true;
		
		TimeLived = 0.0f;
		MoveDir = true;
		MoveVal = 0.0f;
		Alpha = 0.0f;
	}
	
	//--------------------------------------------------------------------------
	// update
	//--------------------------------------------------------------------------
	public static void update()
	{
		// TimeLived accumulates SSRenderer.fDeltaTime, and the 500 fade spans below are measured
		// in that same unit.
		TimeLived += SSRenderer.fDeltaTime;
		// With a positive Duration the fade runs both ways. For Duration 3000, Alpha climbs from 0
		// to 1 over the first 500, holds at 1 until 2500, then falls to 0 at 3000. Past that, Live
		// turns false and update returns before moving the sprite. With Duration 0 the balloon
		// only fades in and never times out.
		if (Duration > 0.0f)
		{
			if (TimeLived > Duration)
			{
				Live = false;
				return;
			}
			else if (TimeLived > Duration - 500.0f)
			{
				Alpha = (Duration - TimeLived) / 500.0f;
			}		
			else if (TimeLived > 500.0f)
			{
				Alpha = 1.0f;
			}
			else
			{
				Alpha = TimeLived / 500.0f;
			}
		}
		else
		{
			if (TimeLived < 500.0f)
			{
				Alpha = TimeLived / 500.0f;
			}
			else
			{
				Alpha = 1.0f;
			}
		}
		
		// MoveVal ping-pongs between 0 and 1 at 0.08 per unit of fTimeMultiplier and is clamped at
		// each end. At multiplier 1 one sweep takes 13 updates. CurPos is then TargetPos + Dir *
		// MoveVal, so the sprite bobs between TargetPos and TargetPos + Dir.
		if (MoveDir)
		{
			MoveVal += SSRenderer.fTimeMultiplier * 0.08f;
			if (MoveVal > 1.0f)
			{
				MoveDir = false;
				MoveVal = 1.0f;
			}
		}
		else
		{
			MoveVal -= SSRenderer.fTimeMultiplier * 0.08f;
			if (MoveVal < 0.0f)
			{
				MoveDir = true;
				MoveVal = 0.0f;
			}
		}
		
		Vector2.multiply(CurPos, Dir, MoveVal);
		CurPos.add(TargetPos);
	}
		
	//--------------------------------------------------------------------------
	// draw
	//--------------------------------------------------------------------------
	public static void draw()
	{		
		// Only Alpha varies between frames; the colour channels stay at 1.
		SSSprite.drawTT(Tex,
						Pretranslate.X, Pretranslate.Y,
						CurPos.X, CurPos.Y,
						1.0f, 1.0f, 1.0f, Alpha);
	}
	

	//--------------------------------------------------------------------------
	// triggerButton (returns true if triggered)
	//--------------------------------------------------------------------------
	public static boolean triggerButton(SSButton button, boolean disable)
	{
		// The match is by reference to the SSButton given to init. With disable false, a press is
		// reported but the balloon stays visible.
		boolean retVal = false;
		if (Live)
		{
			if (TargetButton == button)
			{
				if (disable) Live = false;
				retVal = true;
			}
		}
		return retVal;
	}
	
	public static void disableNow()
	{
		Live = false;
	}
}
