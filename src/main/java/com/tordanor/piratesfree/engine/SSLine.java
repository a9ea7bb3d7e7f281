/*
 * Draws flat coloured lines through one shared two-vertex shape. setLines() binds its position
 * buffer and disables texturing, and it must come before draw() or drawDashed(). Each call writes
 * the endpoints with y negated, so callers pass y growing downward.
 */
package com.tordanor.piratesfree.engine;

import android.opengl.GLES10;

public final class SSLine {
	private static SSShape Vertices = new SSShape();
	
	
	public static void create() {
		Vertices.create(2, false, false);
	}
	
	public static void setLines() {
		Vertices.setPosBuffer();
		GLES10.glDisable(GLES10.GL_TEXTURE_2D);
	}
	
	public static void draw(float x1, float y1, float x2, float y2, float linewidth, float r, float g, float b, float a) {
		GLES10.glColor4f(r, g, b, a);
		GLES10.glLineWidth(linewidth);
		
		Vertices.setPos(0, x1, -y1, 0); Vertices.setPos(1, x2, -y2, 0);
		
		GLES10.glPushMatrix();
		GLES10.glDrawArrays(GLES10.GL_LINES, 0, 2);
		GLES10.glPopMatrix();
	}
	
	/**
	 * Spreads num_lines dashes evenly from the first point to the second; for example a length of
	 * 100 with 5 dashes of 10 leaves 50 of gaps, 12.5 each, so each dash starts 22.5 after the
	 * previous one.
	 */
	public static void drawDashed(float x1, float y1, float x2, float y2, float linewidth, float linelength, int num_lines, float r, float g, float b, float a) {
		float len = Vector2.distance(x1, y1, x2, y2);
		float space_len = len - num_lines*linelength;
		space_len /= (num_lines-1);
		
		float radX = (x2-x1)/len;
		float radY = (y2-y1)/len;
		
		float diffX = radX * (linelength+space_len);
		float diffY = radY * (linelength+space_len);
		
		GLES10.glColor4f(r, g, b, a);
		GLES10.glLineWidth(linewidth);
		
		// Only the first dash is written to the vertices; each later dash repeats it after another
		// translation by the step.
		Vertices.setPos(0, x1, -y1, 0);
		Vertices.setPos(1, x1 + radX*linelength, -y1 - radY*linelength, 0);
		
		GLES10.glPushMatrix();
		GLES10.glDrawArrays(GLES10.GL_LINES, 0, 2);
		for(int i=1; i<num_lines; i++) {
			GLES10.glTranslatef(diffX, -diffY, 0);
			GLES10.glDrawArrays(GLES10.GL_LINES, 0, 2);
		}
		GLES10.glPopMatrix();
	}
}
