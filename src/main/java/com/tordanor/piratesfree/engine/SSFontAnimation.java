/*
 * Animates a string letter by letter in fades, reusing an SSFont's atlas, widths and size through
 * create(). play() stores the text, layout and rates and resets every letter; update() then steps
 * a per-letter state machine once per frame, and draw() renders each glyph with its own alpha. The
 * first letter waits through a pause, and each later letter starts fading in once the one before
 * it passes NextAlpha. When the first and last letters are both standing, a shared timer runs,
 * then fade-out travels down the chain the same way. Live turns false when the last letter ends or
 * stop() is called.
 */
package com.tordanor.piratesfree.engine;

import android.opengl.GLES10;

public final class SSFontAnimation extends SSFont {
	/**
	 * Letters beyond MaxChars are cut off in play() and never animated or drawn.
	 */
	private int MaxChars = 0;
	
	private float[] LetterAlpha = null;
	private int[] LetterState = null;
	
	public boolean Live = false;
	
	private static final int STATE_PAUSE = 0;
	private static final int STATE_FADE_IN = 1;
	private static final int STATE_STAND = 2;
	private static final int STATE_FADE_OUT = 3;
	private static final int STATE_END = 4;
	
	private String Text;
	private int TextLen;
	private float Scale;
	
	/**
	 * Shared timer for the first letter's pause and the whole text's stand; a phase ends once it
	 * exceeds 1.
	 */
	private float StateValue = 0.0f;
	
	private Vector2 Position = new Vector2();
	private Vector2 PostTranslate = new Vector2();
	private Vector4 Color = new Vector4();
	/**
	 * Pause, FadeIn, Stand and FadeOut are rates multiplied by time_mplr, not durations; a rate of
	 * 2 ends a phase after about 1/2 a time unit.
	 */
	private float Pause;
	private float FadeIn;
	private float Stand;
	private float FadeOut;
	private float NextAlpha;
	
	
	
	public SSFontAnimation() {
	}
	
	/**
	 * Takes the source font's texture and width array by reference rather than loading its own.
	 */
	public void create(SSFont font, int max_chars) {
		Size = font.Size;
		TexLetters = font.TexLetters;
		CharWidthMplr = font.CharWidthMplr;
		
		Live = false;
		
		MaxChars = max_chars;
		LetterAlpha = new float[MaxChars];
		LetterState = new int[MaxChars];
	}
	
	public void play(String text, float x, float y, float textscale, int align,
			float r, float g, float b, float a,
			float pause, float fadein, float stand, float fadeout, float nextalpha) {
		Live = false;
		
		StateValue = 0.0f;
		Text = text;
		TextLen = text.length();
		// Empty text leaves Live false, so update() and draw() do nothing.
		if(TextLen < 1)
			return;
		if(TextLen > MaxChars)
			TextLen = MaxChars;
		
		Position.set(x, y);
		Color.set(r, g, b, a);
		Scale = textscale * Size;
		
		Pause = pause;
		FadeIn = fadein;
		Stand = stand;
		FadeOut = fadeout;
		NextAlpha = nextalpha;
		
		PostTranslate.set(0, 0);
		
		// Same alignment codes as SSFont.draw, but worked out once here instead of on every frame.
		if(align==1) {
			LastWidth = getWidth(Text, textscale);
			PostTranslate.X -= LastWidth;
		}
		else if(align==2) {
			LastWidth = getWidth(Text, textscale);
			PostTranslate.X -= LastWidth*0.5f;
		}
		else if(align==3) {
			PostTranslate.Y -= getHeight(Text, textscale)*0.5f;
		}
		else if(align==4) {
			LastWidth = getWidth(Text, textscale);
			PostTranslate.X -= LastWidth;
			PostTranslate.Y -= getHeight(Text, textscale)*0.5f;
		}
		else if(align==5) {
			LastWidth = getWidth(Text, textscale);
			PostTranslate.X -= LastWidth*0.5f;
			PostTranslate.Y -= getHeight(Text, textscale)*0.5f;
		}
		else if(align==6) {
			PostTranslate.Y -= getHeight(Text, textscale);
		}
		else if(align==7) {
			LastWidth = getWidth(Text, textscale);
			PostTranslate.X -= LastWidth;
			PostTranslate.Y -= getHeight(Text, textscale);
		}
		else if(align==8) {
			LastWidth = getWidth(Text, textscale);
			PostTranslate.X -= LastWidth*0.5f;
			PostTranslate.Y -= getHeight(Text, textscale);
		}
		
		for(int i=0; i<TextLen; i++) {
			LetterAlpha[i] = 0.0f;
			LetterState[i] = STATE_PAUSE;
		}
		
		Live = true;
	}
	
	
	public void update(float time_mplr) {
		if(!Live)
			return;
		
		if(LetterState[0] == STATE_PAUSE) {
			StateValue += Pause * time_mplr;
			
			if(StateValue > 1.0f) {
				LetterState[0] = STATE_FADE_IN;
				StateValue = 0.0f;
			}
		}
		else if(LetterState[0] == STATE_STAND && LetterState[TextLen-1] == STATE_STAND) {
			StateValue += Stand * time_mplr;
			
			if(StateValue > 1.0f) {
				LetterState[0] = STATE_FADE_OUT;
				StateValue = 0.0f;
			}
		}
		else if(LetterState[TextLen-1] == STATE_END) {
			Live = false;
			return;
		}
		else {
			// Each letter follows its predecessor; with NextAlpha 0.5, letter i starts fading in
			// once letter i-1 is above 0.5 alpha, and starts fading out once letter i-1 drops
			// below 0.5.
			for(int i=0; i<TextLen; i++) {
				if(LetterState[i] == STATE_PAUSE) {
					// Letter 0 never leaves PAUSE here; the branch above moves it.
					if(i > 0)
						if(LetterAlpha[i-1] > NextAlpha)
							LetterState[i] = STATE_FADE_IN;
				}
				else if(LetterState[i] == STATE_FADE_IN) {
					LetterAlpha[i] += FadeIn * time_mplr;
					
					if(LetterAlpha[i] > 1.0f) {
						LetterAlpha[i] = 1.0f;
						LetterState[i] = STATE_STAND;
					}
				}
				else if(LetterState[i] == STATE_STAND) {
					if(i > 0)
						if(LetterAlpha[i-1] < 1.0f-NextAlpha)
							LetterState[i] = STATE_FADE_OUT;
				}
				else if(LetterState[i] == STATE_FADE_OUT) {
					LetterAlpha[i] -= FadeOut * time_mplr;
					
					if(LetterAlpha[i] < 0.0f) {
						LetterAlpha[i] = 0.0f;
						LetterState[i] = STATE_END;
					}
				}
			}
		}
	}
	
	public void draw() {
		if(!Live)
			return;
		
		if(SSTextureManager.BoundGLId!=TexLetters.GLId) {
			GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, TexLetters.GLId);
			SSTextureManager.BoundGLId = TexLetters.GLId;
		}
		
		int c, i;
		float xt=0.0f, yt=0.0f, xtn=0.0f, ytn=0.0f;
		
		c = (Text.charAt(0)-32);
		
		GLES10.glPushMatrix();
		
		GLES10.glTranslatef(Position.X+PostTranslate.X, -Position.Y-PostTranslate.Y, 0);
		GLES10.glScalef(Scale, Scale, 1);
		
		GLES10.glMatrixMode(GLES10.GL_TEXTURE);
		GLES10.glPushMatrix();
		
		float ltx=0.0f, lty=0.0f;
		
		// Spaces and newlines hold a state slot too, so they delay the chain even though they draw
		// nothing.
		for(i=0; i<TextLen; i++) {
			c = Text.charAt(i);
			
			if(c=='\n') {
				xt = 0;
				yt += 1.0f;
			}
			else if(c == ' ') {
				xt += CharWidthMplr[0];
			}
			else {
				c -= 32;
				if(c < 0 || c >= 64)
					continue;
				
				// Colour is set for each glyph because each letter's alpha differs.
				GLES10.glColor4f(Color.X, Color.Y, Color.Z, LetterAlpha[i]);
				
				GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
				GLES10.glTranslatef(xt-xtn, ytn-yt, 0);
				xtn = xt; ytn = yt;
				xt += CharWidthMplr[c];
				
				float tx, ty;
				ty = (float)(c/8) * 0.125f;
				tx = (float)(c-(c/8*8)) * 0.125f;
				
				GLES10.glMatrixMode(GLES10.GL_TEXTURE);
				GLES10.glTranslatef(tx-ltx, ty-lty, 0);
				ltx = tx; lty = ty;
				
				GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
			}
		}
		
		GLES10.glPopMatrix();
		GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
		GLES10.glPopMatrix();
	}
	
	public void stop() {
		Live = false;
	}
}
