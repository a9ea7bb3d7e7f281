/*
 * Robolectric tests of the engine pieces beneath the game: SSTextureManager's loading, caching and
 * scaling of textures, the degree conventions of Vector2, Vector3 and SSUtils.angleDiff, SSUtils'
 * random ranges, SSCamera's projection sign, and SSRenderer's frame timing. Tests that need the
 * activity and renderer build a GameDriver, which the @After method closes. The others call static
 * methods or set static state directly.
 */
package com.tordanor.piratesfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tordanor.piratesfree.engine.SSCamera;
import com.tordanor.piratesfree.engine.SSRenderer;
import com.tordanor.piratesfree.engine.SSTexture;
import com.tordanor.piratesfree.engine.SSTextureManager;
import com.tordanor.piratesfree.engine.SSUtils;
import com.tordanor.piratesfree.engine.Vector2;
import com.tordanor.piratesfree.engine.Vector3;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The engine's rules that every job rests on: textures, angles, random ranges, the camera's
 * projection and the frame clock.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest
{
	private GameDriver game;

	@After
	public void close()
	{
		if (game != null)
			game.close();
	}

	@Test
	public void texturesLoadOnceScaleWithTheScreenAndMissingOnesAreNull()
	{
		game = new GameDriver();
		int loaded = SSTextureManager.Textures.size();
		// Resource id 0 names no drawable, so addTexture returns null and adds nothing to the
		// cache.
		assertNull(SSTextureManager.addTexture(0, 32, 32));

		SSTexture coins = SSTextureManager.addTexture(R.drawable.ui_coins, 99, 99);
		// A second request for a loaded drawable returns the same object, even at another size,
		// and the cache does not grow.
		assertSame(coins, SSTextureManager.addTexture(R.drawable.ui_coins, 32, 32));
		assertEquals(loaded, SSTextureManager.Textures.size());

		// At 1280 by 720 against the driver's 800 by 480, ScreenMultiplier becomes 1.5, which
		// matches 720 / 480. With the cache cleared, a 32 by 16 request then comes out as 48 by
		// 24.
		game.renderer.onSurfaceChanged(GameDriver.GL, 1280, 720);
		assertEquals(1.5f, SSRenderer.ScreenMultiplier, 0.001f);
		SSTextureManager.Textures.clear();
		SSTexture scaled = SSTextureManager.addTexture(R.drawable.ui_coins, 32, 16);
		assertEquals(48, scaled.Width, 0.001f);
		assertEquals(24, scaled.Height, 0.001f);
		// A 0 by 0 request still loads and takes its width from the drawable; for ui_font1 that
		// width is 256.
		SSTexture own = SSTextureManager.addTexture(R.drawable.ui_font1, 0, 0);
		assertNotNull(own);
		assertEquals(256, own.Width, 0.001f);
	}

	@Test
	public void anglesFollowTheScreenAndWorldConventions()
	{
		// Vector2 angles are in degrees: 0 points along -Y, 90 along -X and 180 along +Y. From
		// (10, 10) toward (11, 10) is -90, angleFrom gives the opposite 90, and
		// setRadVectorFromAngle(90) yields the unit vector (-1, 0).
		assertEquals(0, new Vector2(0, -1).angle(), 0.001f);
		assertEquals(90, new Vector2(-1, 0).angle(), 0.001f);
		assertEquals(180, new Vector2(0, 1).angle(), 0.001f);
		assertEquals(-90, new Vector2(10, 10).angle(11, 10), 0.001f);
		assertEquals(90, new Vector2(10, 10).angleFrom(11, 10), 0.001f);
		Vector2 v = new Vector2();
		v.setRadVectorFromAngle(90);
		assertEquals(-1, v.X, 0.001f);
		assertEquals(0, v.Y, 0.001f);

		// Vector3.angleY uses the same convention in the XZ plane: -Z is 0, -X is 90, +X is -90.
		assertEquals(0, new Vector3(0, 0, -1).angleY(), 0.001f);
		assertEquals(90, new Vector3(-1, 0, 0).angleY(), 0.001f);
		assertEquals(-90, new Vector3(1, 0, 0).angleY(), 0.001f);
		assertTrue(new Vector3(0, -1, -1).angleX() > 0);

		// angleDiff gives the signed shortest turn: 170 and -170 are 20 apart across the 180 seam,
		// -20 with the arguments swapped, and a half turn from 0 to 180 comes out as -180.
		assertEquals(20, SSUtils.angleDiff(170, -170), 0.001f);
		assertEquals(-20, SSUtils.angleDiff(-170, 170), 0.001f);
		assertEquals(-180, SSUtils.angleDiff(0, 180), 0.001f);
	}

	@Test
	public void randomRangesIncludeBothEnds()
	{
		// 2000 draws of Random(0, 8) must hit every one of the nine values 0 to 8, so both ends
		// are included.
		boolean[] seen = new boolean[9];
		for (int i = 0; i < 2000; i++)
			seen[SSUtils.Random(0, 8)] = true;
		for (boolean s : seen)
			assertTrue(s);
		for (int i = 0; i < 200; i++)
		{
			// RandomDeltaF(10, 2) stays within 10 plus or minus 2, ends included.
			float f = SSUtils.RandomDeltaF(10, 2);
			assertTrue(f >= 8 && f <= 12);
		}
	}

	@Test
	public void aProjectedPointIsBehindTheCameraByWhereTheCameraStands()
	{
		// With the camera looking along -Z, a point at z 450 seen from z 500 lies ahead and
		// projects with Z exactly 1. A point at z -400 seen from z -500 lies behind and projects
		// with Z -1.
		SSCamera.Dir.set(0, 0, -1);
		SSCamera.Position.set(0, 0, 500);
		SSCamera.projectVec(0, 0, 450);
		assertEquals(1, SSCamera.ProjectedVec.Z, 0);
		SSCamera.Position.set(0, 0, -500);
		SSCamera.projectVec(new Vector3(0, 0, -400));
		assertEquals(-1, SSCamera.ProjectedVec.Z, 0);
	}

	@Test
	public void anEarlyFrameSleepsAndItsSleepIsNotCountedAgain()
	{
		game = new GameDriver();
		long start = System.currentTimeMillis(), counted = 0;
		// TimeUpdated is set to now so that the first frame comes early. Over six frames the
		// summed DeltaTime must cover at least six frame delays, yet never exceed the wall time
		// that passed, so a frame's sleep is not counted again.
		SSRenderer.TimeUpdated = start;
		for (int i = 0; i < 6; i++)
		{
			game.renderer.onDrawFrame(GameDriver.GL);
			counted += SSRenderer.DeltaTime;
		}
		assertTrue(counted >= 6 * SSRenderer.DeltaFrame);
		assertTrue(counted <= System.currentTimeMillis() - start);
	}
}
