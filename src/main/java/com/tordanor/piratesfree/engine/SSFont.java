/*
 * Draws bitmap text from a texture atlas of 8 by 8 glyph cells, using one static four-vertex quad
 * that all fonts share. create() fills that quad and setFont() binds its texture coordinates, and
 * both must run before any draw. load() reads the atlas and a width table for characters 32 to 95.
 * getWidth() and getHeight() measure text in the same units that draw() uses to align it. draw()
 * places each glyph by moving the modelview and texture matrices rather than rewriting the
 * vertices.
 */
package com.tordanor.piratesfree.engine;

import android.opengl.GLES10;

public class SSFont {
	protected static SSShape Vertices = new SSShape();
	
	/**
	 * Set only by the alignments that need the width (1, 2, 4, 5, 7, 8), so the other alignments
	 * leave the previous value in place.
	 */
	public static float LastWidth= 0.0f;
	
	private Vector2 PostTranslate = new Vector2();
	
	public float Size = 0.0f;
	public SSTexture TexLetters = null;
	public float[] CharWidthMplr = null;
	
	
	public static void create() {
		Vertices.create(4, true, false);
		
		// The quad spans y from -1 to 0, so each glyph hangs below the pen position, and its
		// texture coordinates cover exactly one 0.125-wide cell, which the texture matrix later
		// shifts to the chosen letter.
		Vertices.setPosTex(0, 0, -1, 0, 0, 0.125f);
		Vertices.setPosTex(1, 1, -1, 0, 0.125f, 0.125f);
		Vertices.setPosTex(2, 0, 0.0f, 0, 0, 0);
		Vertices.setPosTex(3, 1, 0.0f, 0, 0.125f, 0);
	}
	
	public static void setFont() {
		Vertices.setTexBuffer(true);
	}
	
	public boolean load(int resid, int reswidthid, int fontsize) {
		TexLetters = SSTextureManager.addTexture(resid, fontsize, fontsize);
		if(TexLetters == null)
			return false;
		// One cell is an eighth of the atlas, so a 256-pixel-wide atlas gives a Size of 32.
		Size = TexLetters.Width / 8.0f;
		
		CharWidthMplr = new float[64];
		boolean ok = true;
		
		try {
			java.io.InputStream stream = SSView.mContext.getResources().openRawResource(reswidthid);
			java.io.DataInputStream in = new java.io.DataInputStream(stream);
			// 17 header bytes followed by one width byte for each of the 256 character codes.
			byte[] buffer = new byte[256+17];
			
			in.read(buffer);
			java.nio.ByteBuffer bbuff = java.nio.ByteBuffer.wrap(buffer);
			bbuff.order(java.nio.ByteOrder.LITTLE_ENDIAN);
			
			// header: four ints (the third is the cell width) and one byte, then 256 character widths
			bbuff.getInt();
			bbuff.getInt();
			int width = bbuff.getInt();
			bbuff.getInt();
			bbuff.get();
			
			for(int i=0; i<256; i++) {
				int charwidth = bbuff.get();
				
				// Only codes 32 to 95 are kept, with slot 0 for the space; for example 'A' (65)
				// goes to slot 33, and a width of 16 in a 32-wide cell is stored as 0.5.
				if(i>=32 && i<96)
					CharWidthMplr[i-32] = (float)charwidth / (float)width;
			}
			
			in.close();
		}
		catch(java.lang.Exception e) {
			// Any exception, including a missing resource, returns false, but TexLetters and Size
			// stay set and unread widths stay 0.
			ok = false;
		}
		
		return ok;
	}
	
	/**
	 * Sums the width ratios and scales the sum by textscale*Size; '\n' falls below 32 and is
	 * skipped, so multi-line text measures as the sum of all its lines, not the widest line.
	 */
	protected float getWidth(String text, float textscale) {
		int i, length = text.length();
		if(length < 1)
			return 0.0f;
		
		float width = 0.0f;
		
		for(i=0; i<length; i++) {
			char tchar = text.charAt(i);
			
			if(tchar == ' ')
				width += CharWidthMplr[0];
			else {
				int c = tchar-32;
				if(c < 0 || c >= 64)
					continue;
				width += CharWidthMplr[c];
			}
		}
		
		return width * textscale * Size;
	}
	
	/**
	 * One line plus one per '\n'; for example "a\nb" at scale 1 with Size 32 gives 64.
	 */
	protected float getHeight(String text, float textscale) {
		int i, length = text.length();
		if(length < 1)
			return 0.0f;
		
		float height = 1.0f;
		
		for(i=0; i<length; i++) {
			if(text.charAt(i)=='\n') {
				height += 1.0f;
			}
		}
		
		return height * textscale * Size;
	}
	
	public float getSize() {
		return Size;
	}
	public float getSize(float textscale) {
		return Size * textscale;
	}
	
	public void draw(String text, float x, float y, float textscale, int align, float r, float g, float b, float alpha) {
		if(SSTextureManager.BoundGLId!=TexLetters.GLId) {
			GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, TexLetters.GLId);
			SSTextureManager.BoundGLId = TexLetters.GLId;
		}
		
		GLES10.glColor4f(r, g, b, alpha);
		
		int c, i, length = text.length();
		if(length < 1)
			return;
		float xt=0.0f, yt=0.0f, xtn=0.0f, ytn=0.0f;
		
		c = (text.charAt(0)-32);
		
		GLES10.glPushMatrix();
		PostTranslate.set(0, 0);
		
		// Align 0 and unknown codes draw from (x, y); 1, 4 and 7 end the text at x; 2, 5 and 8
		// centre it on x; 3 to 5 centre it vertically; 6 to 8 raise it by its full height.
		if(align==1) {
			LastWidth = getWidth(text, textscale);
			PostTranslate.X -= LastWidth;
		}
		else if(align==2) {
			LastWidth = getWidth(text, textscale);
			PostTranslate.X -= LastWidth*0.5f;
		}
		else if(align==3) {
			PostTranslate.Y -= getHeight(text, textscale)*0.5f;
		}
		else if(align==4) {
			LastWidth = getWidth(text, textscale);
			PostTranslate.X -= LastWidth;
			PostTranslate.Y -= getHeight(text, textscale)*0.5f;
		}
		else if(align==5) {
			LastWidth = getWidth(text, textscale);
			PostTranslate.X -= LastWidth*0.5f;
			PostTranslate.Y -= getHeight(text, textscale)*0.5f;
		}
		else if(align==6) {
			PostTranslate.Y -= getHeight(text, textscale);
		}
		else if(align==7) {
			LastWidth = getWidth(text, textscale);
			PostTranslate.X -= LastWidth;
			PostTranslate.Y -= getHeight(text, textscale);
		}
		else if(align==8) {
			LastWidth = getWidth(text, textscale);
			PostTranslate.X -= LastWidth*0.5f;
			PostTranslate.Y -= getHeight(text, textscale);
		}
		
		// y is negated, so callers pass screen y growing downward; after the scale, one unit
		// equals one cell.
		GLES10.glTranslatef(PostTranslate.X+x, -y-PostTranslate.Y, 0);
		GLES10.glScalef(textscale * Size, textscale * Size, 1);
		
		GLES10.glMatrixMode(GLES10.GL_TEXTURE);
		// The texture matrix is pushed so that the per-glyph offsets below are discarded when
		// drawing ends.
		GLES10.glPushMatrix();
		
		float ltx=0.0f, lty=0.0f;
		
		for(i=0; i<length; i++) {
			c = text.charAt(i);
			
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
				
				GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
				// Translations accumulate, so each glyph moves only by its difference from the
				// previous glyph's origin (xtn, ytn).
				GLES10.glTranslatef(xt-xtn, ytn-yt, 0);
				xtn = xt; ytn = yt;
				xt += CharWidthMplr[c];
				
				float tx, ty;
				// For example 'A' gives c=33: row 4 and column 1, so ty=0.5 and tx=0.125.
				ty = (float)(c/8) * 0.125f;
				tx = (float)(c-(c/8*8)) * 0.125f;
				
				GLES10.glMatrixMode(GLES10.GL_TEXTURE);
				GLES10.glTranslatef(tx-ltx, ty-lty, 0);
				ltx = tx; lty = ty;
				
				GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
			}
		}
		
		// This first pop applies to the texture matrix, which is still the current mode; the mode
		// must switch back before the modelview pop.
		GLES10.glPopMatrix();
		GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
		GLES10.glPopMatrix();
	}
}
