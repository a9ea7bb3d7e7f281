/*
 * Draws a heading strip along the bottom of the screen in which each island is a short bar. A
 * bar's distance from the center grows with the angle between the player ship's heading and the
 * direction to that island. onSurfaceChanged must run before draw so the strip and bar sizes match
 * the current screen. The island marked on the minimap is drawn last, in yellow, so it sits above
 * the blue bars of the other islands.
 */
package com.tordanor.piratesfree.game;

import com.tordanor.piratesfree.engine.SSRenderer;
import com.tordanor.piratesfree.engine.SSSprite;
import com.tordanor.piratesfree.engine.SSUtils;
import com.tordanor.piratesfree.engine.Vector3;

public final class CRadar {

	private static float LineWidth;
	private static float LineWidthDiv2;
	private static float LineHeight;
	private static float LineStartY;
	private static float Radius;
	
	private static Vector3 TempVec3 = new Vector3();
	
	public static void onSurfaceChanged() {		
		// Bar width scales with screen width, so an 800-pixel-wide screen gives 8-pixel bars.
		LineWidth = 8 * SSRenderer.ScreenSize.X/800.0f;
		LineWidthDiv2 = LineWidth/2.0f;
		LineHeight = 20*SSRenderer.ScreenMultiplier;
		// The strip hugs the bottom edge of the screen.
		LineStartY = SSRenderer.ScreenSize.Y-LineHeight;
		// Half the screen width minus half a bar, so a bar clamped to 90 degrees still fits on
		// screen: with width 800 and center 400, Radius is 396 and the bar's left edge lands at
		// 400 - 396 - 4 = 0.
		Radius = SSRenderer.ScreenSize.X/2.0f - LineWidthDiv2;
	}
	
	public static void draw() {
		
		// Nothing is drawn, not even the strip, while there is no player ship.
		if (CGame.PlayerShip != null) {
			SSSprite.drawRect(0, LineStartY, SSRenderer.ScreenSize.X, LineHeight, 0,0,0.4f,1);
			
			for (int i=0; i<CGame.NumIslands; i++) {
				CIslandObj io = CGame.Islands[i];

				// The marked island is skipped here so it is drawn only once, on top, by the block
				// below.
				if (io != CMinimap.MarkedIsland) {
					Vector3.subtract(TempVec3, io.Position, CGame.PlayerShip.Position);
					io.AngleFromPlayer = SSUtils.angleDiff(CGame.PlayerShip.Rotation.Y, TempVec3.angleY());
					// Islands more than 90 degrees off the heading are pinned to the strip edges.
					if (io.AngleFromPlayer>90) io.AngleFromPlayer = 90;
					else if (io.AngleFromPlayer<-90) io.AngleFromPlayer = -90;
					// Turns degrees into a pixel offset, e.g. 45 degrees gives 0.5 * 396 = 198;
					// from here AngleFromPlayer holds pixels, not degrees.
					io.AngleFromPlayer/=90.0f;
					io.AngleFromPlayer*=Radius;

					// A positive offset places the bar left of center, and subtracting half the
					// bar width centers the bar on that point.
					SSSprite.drawRect(SSRenderer.ScreenCenter.X - io.AngleFromPlayer-LineWidthDiv2,LineStartY,LineWidth,LineHeight, 0,0.4f,1,1);
				}
			}
			
			// DummyIslandObj stands for no marked island, and then no yellow bar is drawn.
			if (CMinimap.MarkedIsland != CMinimap.DummyIslandObj) {
				CIslandObj io = CMinimap.MarkedIsland;
				Vector3.subtract(TempVec3, io.Position, CGame.PlayerShip.Position);
				io.AngleFromPlayer = SSUtils.angleDiff(CGame.PlayerShip.Rotation.Y, TempVec3.angleY());
				if (io.AngleFromPlayer>90) io.AngleFromPlayer = 90;
				else if (io.AngleFromPlayer<-90) io.AngleFromPlayer = -90;
				io.AngleFromPlayer/=90.0f;
				io.AngleFromPlayer*=Radius;

				SSSprite.drawRect(SSRenderer.ScreenCenter.X - io.AngleFromPlayer-LineWidthDiv2,LineStartY,LineWidth,LineHeight, 1,1,0,1);
			}
		}
	}
}
