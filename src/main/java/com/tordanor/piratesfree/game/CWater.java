/*
 * Renders water as one large textured triangle drawn in two scrolling layers. create() builds the
 * triangle once, update() derives a view matrix and two texture offsets from the shared camera
 * each frame, and draw() renders with them. update() has to run before draw() so that MatV and the
 * offsets are current.
 */
package com.tordanor.piratesfree.game;

import android.opengl.GLES10;

import com.tordanor.piratesfree.engine.SSCamera;
import com.tordanor.piratesfree.engine.SSShape;
import com.tordanor.piratesfree.engine.SSTextureManager;
import com.tordanor.piratesfree.engine.SSUtils;
import com.tordanor.piratesfree.engine.Vector2;
import com.tordanor.piratesfree.engine.Vector3;

public final class CWater {

	private static final float NUM_TILES = 6.0f;

	private static final float UNITS_PER_TILE = 100.0f;

	private static SSShape Vertices = new SSShape();

	private static float MatV[] = new float[16];

	private static Vector3 Position = new Vector3(0.0f, 0.0f, 0.0f);
	private static Vector3 Target = new Vector3(0.0f, 0.0f, 0.0f);

	private static Vector2 UV1Translation = new Vector2();
	private static Vector2 UV2Translation = new Vector2();

	private static float UVAngle = 0.0f;
	private static float UVScroll = 0.0f;

	public static void create() {
		if (Vertices.isCreated() == false) {
			Vertices.create(3, true, false);
			// X spans -600 to 600 (1200 units) while U spans -6 to 6 (12 repeats), so one tile
			// covers 100 units, matching UNITS_PER_TILE.
			Vertices.setPosTex(0, 0.0f, 0.0f, 600.0f, 0.0f, NUM_TILES);
			Vertices.setPosTex(1, 600.0f, 0.0f, -600.0f, NUM_TILES,
					-NUM_TILES);
			Vertices.setPosTex(2, -600.0f, 0.0f, -600.0f, -NUM_TILES,
					-NUM_TILES);
		}
	}

	public static void update() {
		Vector3.subtract(Position, SSCamera.Position, SSCamera.Target);
		// Keeps only the horizontal distance between camera and target, e.g. an XZ offset of (30,
		// 40) gives 50, so the eye sits 50 units along +Z from a target on the Y axis.
		float length = Vector2.length(Position.X, Position.Z);
		Target.set(0.0f, SSCamera.Target.Y, 0.0f);
		Position.set(0.0f, SSCamera.Target.Y + Position.Y, length);
		SSUtils.setLookAtM(MatV, Position, Target, SSCamera.Up);
		UVScroll += 0.08f * CGame.fTimeMultiplier;
		UV1Translation.set(SSCamera.Target.X - SSCamera.Position.X,
				SSCamera.Target.Z - SSCamera.Position.Z);
		// The texture turns against the camera heading so the pattern stays fixed to the world
		// while the plane follows the view.
		UVAngle = -(UV1Translation.angle());
		UV1Translation.set(SSCamera.Position.X, SSCamera.Position.Z);
		UV2Translation.set(UV1Translation);
		UV1Translation.add(UVScroll, UVScroll);
		// The second layer scrolls the opposite way at unequal rates, so the two layers never line
		// up.
		UV2Translation.add(-UVScroll * 0.5f, -UVScroll * 0.66f);
	}

	public static void draw() {
		Vertices.setPosBuffer();
		Vertices.setTexBuffer(true);
		GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, CUI.TexWater1.GLId);
		// Keeps the texture manager's record of the bound texture in sync with this direct bind.
		SSTextureManager.BoundGLId = CUI.TexWater1.GLId;
		GLES10.glColor4f(0.5f, 0.5f, 0.5f, 1.0f);
		GLES10.glPushMatrix();
		GLES10.glLoadMatrixf(MatV, 0);
		GLES10.glMatrixMode(GLES10.GL_TEXTURE);
		GLES10.glPushMatrix();
		GLES10.glTranslatef(UV1Translation.X / UNITS_PER_TILE,
				UV1Translation.Y / UNITS_PER_TILE, 0.0f);
		GLES10.glRotatef(UVAngle, 0.0f, 0.0f, 1.0f);
		GLES10.glDrawArrays(GLES10.GL_TRIANGLES, 0, 3);
		GLES10.glPopMatrix();
		// The second layer is added on top with depth testing off; both settings are restored
		// after the draw.
		GLES10.glBlendFunc(GLES10.GL_ONE, GLES10.GL_ONE);
		GLES10.glDisable(GLES10.GL_DEPTH_TEST);
		GLES10.glPushMatrix();
		GLES10.glTranslatef(UV2Translation.X / UNITS_PER_TILE,
				UV2Translation.Y / UNITS_PER_TILE, 0.0f);
		GLES10.glRotatef(UVAngle, 0.0f, 0.0f, 1.0f);
		GLES10.glDrawArrays(GLES10.GL_TRIANGLES, 0, 3);
		GLES10.glPopMatrix();
		GLES10.glBlendFunc(GLES10.GL_SRC_ALPHA,
				GLES10.GL_ONE_MINUS_SRC_ALPHA);
		GLES10.glEnable(GLES10.GL_DEPTH_TEST);
		GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
		GLES10.glPopMatrix();
	}
}
