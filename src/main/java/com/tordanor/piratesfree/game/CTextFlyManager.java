/*
 * Keeps a fixed pool of eight CTextFly objects, built by create, whose first NumText entries are
 * active; addText reuses the next idle slot and returns false when all are in use.
 */
package com.tordanor.piratesfree.game;

public final class CTextFlyManager 
{	
	// Constants
	private static final int NUM_TEXT 			= 8;
	
	// Variables
	public static int NumText  				= 0;
	public static CTextFly[] Text 			= new CTextFly[NUM_TEXT];

	
	public static void create() 
	{
		for(int n=0; n<NUM_TEXT; n++) Text[n]=new CTextFly(); // init texts
	}	
	
	public static void init() 
	{
		NumText = 0;
	}	
	
	public static void update() 
	{				
		// An expired entry is swapped past the active range, and i-- re-checks the entry moved
		// into its slot.
		if (NumText >= 1)
			for(int i = 0; i<NumText; i++)
			if (!Text[i].update())
			{
				// move the last text to creation position instead of this one and reduce total
				CTextFly temptext = Text[NumText-1];
				Text[NumText-1] = Text[i];
				Text[i] = temptext;
				NumText--;					
				i--;
			}
	}

	public static void draw() 
	{
		for(int i = 0; i<NumText; i++)
		{
			CTextFly t = Text[i];
			CUI.Font1.draw(t.Text, t.Pos.X, t.Pos.Y, 1.0f, 8, t.Color.X, t.Color.Y, t.Color.Z, t.Color.W);
		}
	}	
	
	public static boolean addText(String Text_, float PosX, float PosY, float RColor, float GColor, float BColor)
	{
		if (NumText >= NUM_TEXT) return false;

		Text[NumText].init(Text_, PosX, PosY, RColor, GColor, BColor);
		NumText++;
		
		return true;		
	}
}
