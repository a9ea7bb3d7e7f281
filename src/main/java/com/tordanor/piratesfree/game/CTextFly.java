/*
 * A floating text label that drifts up the screen and fades out; update returns false once it has
 * expired so its owner can recycle it.
 */
package com.tordanor.piratesfree.game;

import com.tordanor.piratesfree.engine.SSRenderer;
import com.tordanor.piratesfree.engine.Vector2;
import com.tordanor.piratesfree.engine.Vector4;

public final class CTextFly 
{
	// Constants
	private static final float SPEED 	= 3.0f;
	private static final float DURATION = 1500.0f;

	// Public Variables
	public String 	Text;
	public Vector2 	Pos;	
	public Vector4	Color;
	
	// Private Variables
	private float 	TimeLived;

	
	public CTextFly()
	{
		Pos=new Vector2();
		Color=new Vector4();
	}
	
	public void init(String Text_, float PosX, float PosY, float RColor, float GColor, float BColor)
	{		
		Text = Text_;
		Pos.set(PosX, PosY);	
		TimeLived = 0.0f;
		Color.set(RColor, GColor, BColor, 1.0f);
	}
	
	public boolean update() 
	{					
		// increase time spent and if max then self destruct
		TimeLived += SSRenderer.fDeltaTime;
		// Expires after 1500 units of fDeltaTime; it stays opaque for the first 1000, then fades
		// linearly, e.g. W = (1500-1250)/500 = 0.5 at 1250.
		if (TimeLived > DURATION) return false;
		
		// move text up
		Pos.Y -= SPEED * SSRenderer.ScreenMultiplier * SSRenderer.fTimeMultiplier;
		
		// calc alpha
		if (TimeLived > 1000.0f) Color.W = (DURATION-TimeLived)/500.0f;
		else Color.W = 1.0f;

		return true;
	}
}
