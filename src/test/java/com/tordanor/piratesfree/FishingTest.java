/*
 * Robolectric tests of fishing mode, entered from sailing through the game page's fishing button
 * and driven by touches that reach CFishing through the view. Most tests start with sail(): a new
 * game in area 0 with the market's first ship at sea. CFishing's private state (the fish array and
 * count, the arrow rectangles, the grade and the caught fish's index) is read by reflection. The
 * helpers follow the fishing cycle in order: cast swipes up from the cast arrows and waits for the
 * hook to land, bite runs frames until a fish takes it, and reelIn swipes down from the pull
 * arrows until the catch is finished. rest pins every fish at a chosen distance from the hook, so
 * a cast's grade can be set.
 */
package com.tordanor.piratesfree;

import static com.tordanor.piratesfree.GameDriver.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.tordanor.piratesfree.engine.SSFont;
import com.tordanor.piratesfree.engine.Vector4;
import com.tordanor.piratesfree.game.CFish;
import com.tordanor.piratesfree.game.CFishing;
import com.tordanor.piratesfree.game.CGame;
import com.tordanor.piratesfree.game.CSaveGoods;
import com.tordanor.piratesfree.game.CShipObjPlayer;
import com.tordanor.piratesfree.game.CTextFlyManager;
import com.tordanor.piratesfree.game.CUI;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JOBS 20: fishing from sailing, through CGame's touch handling into CFishing. */
@RunWith(RobolectricTestRunner.class)
public class FishingTest
{
	private GameDriver game;

	@After
	public void close()
	{
		if (game != null)
			game.close();
	}

	/** A started game in area 0 with a bought ship put to sea (sailing), no quest box to come. */
	private void sail()
	{
		game = new GameDriver();
		// The 300 ms of frames let the game switch to sailing after the ship is set.
		game.startSailing();
		game.passTime(300);
	}

	private static Object get(String name) throws Exception
	{
		// Reads a static field of CFishing by name, private or not.
		return field(CFishing.class, name).get(null);
	}

	private static CFish[] fishes() throws Exception
	{
		return (CFish[]) get("Fishes");
	}

	private static int numFishes() throws Exception
	{
		return (Integer) get("NumFishes");
	}

	private void swipe(String arrows, float from, float to) throws Exception
	{
		// Swipes vertically through the middle of the named rectangle. from and to are fractions
		// of its height measured from its Y edge, so 0.99 to 0.01 swipes upward over nearly the
		// whole rectangle.
		Vector4 r = (Vector4) get(arrows);
		drag((r.X + r.Z) / 2, r.Y + from * r.rectHeight(), (r.X + r.Z) / 2, r.Y + to * r.rectHeight());
	}

	private void drag(float x0, float y0, float x1, float y1)
	{
		game.touch(MotionEvent.ACTION_DOWN, x0, y0);
		game.touch(MotionEvent.ACTION_MOVE, x1, y1);
		game.touch(MotionEvent.ACTION_UP, x1, y1);
	}

	/** Keeps every fish resting at dist in X from the hook, so it lands that far from the nearest. */
	private static void rest(float dist, boolean moving) throws Exception
	{
		// Each fish gets the given moving flag, has its MovingTime reset to 0, and is placed dist
		// along X from the hook at depth -0.3 on the hook's Z.
		for (int i = 0; i < numFishes(); i++)
		{
			CFish f = fishes()[i];
			f.Moving = moving;
			field(CFish.class, "MovingTime").setLong(f, 0);
			f.Position.set(CFishing.HookPos.X + dist, -0.3f, CFishing.HookPos.Z);
		}
	}

	/** A full swipe up from the cast arrows, the fish kept at dist until the hook lands. */
	private void cast(float dist) throws Exception
	{
		swipe("CastArrowsRect", 0.99f, 0.01f);
		assertEquals(CFishing.STATE_HOOK_MOVING, CFishing.State);
		// The hook gets at most 200 frames to land. The fish are pinned again before each frame so
		// that they are still dist away at the moment it lands, which is when the grade is taken.
		for (int i = 0; i < 200 && CFishing.State == CFishing.STATE_HOOK_MOVING; i++)
		{
			rest(dist, false);
			game.frames(1);
		}
		assertEquals(CFishing.STATE_WAITING, CFishing.State);
	}

	/** Frames until the fish bites, returning how many it took. */
	private int bite()
	{
		int n = 0;
		// Gives up after 1000 frames, and fails unless the state has reached CATCHED.
		while (CFishing.State == CFishing.STATE_WAITING && n < 1000)
		{
			game.frames(1);
			n++;
		}
		assertEquals(CFishing.STATE_CATCHED, CFishing.State);
		return n;
	}

	private void reelIn() throws Exception
	{
		// Up to 40 downward swipes, each followed by 600 ms of frames, until the catch is
		// finished.
		for (int i = 0; i < 40 && CFishing.State != CFishing.STATE_FINISHED; i++)
		{
			swipe("PullArrowsRect", 0.01f, 0.99f);
			game.passTime(600);
		}
		assertEquals(CFishing.STATE_FINISHED, CFishing.State);
	}

	private static int grade() throws Exception
	{
		return (Integer) get("Grade");
	}

	private static boolean flying(String text)
	{
		// Looks through the flying texts for one that matches exactly.
		for (int i = 0; i < CTextFlyManager.NumText; i++)
			if (CTextFlyManager.Text[i].Text.equals(text))
				return true;
		return false;
	}

	@Test
	public void enteringFishingFromSailingMakesFishByTheAreaDifficulty() throws Exception
	{
		game = new GameDriver();
		game.startDocked();
		// Docked with no ship, the fishing button does nothing and the mode stays at the main
		// island.
		game.tap(CUI.BTN_GM_FISHING);
		assertEquals(CGame.MODE_MAIN_ISLAND, CGame.Mode);

		// Once a ship is bought and set, 300 ms puts the game to sailing, and fishing then opens
		// in the ready state.
		CGame.setPlayerShip((CShipObjPlayer) CGame.buyShip(CGame.SellingShips.get(0)));
		game.passTime(300);
		assertEquals(CGame.MODE_SAILING, CGame.Mode);
		game.tap(CUI.BTN_GM_FISHING);
		assertEquals(CGame.MODE_FISHING, CGame.Mode);
		assertEquals(CFishing.STATE_READY, CFishing.State);
		// BLUE LAGOON is difficulty 1: 7 to 9 fish, each costing 4..7 + 2 and pulling 0.1 + 0.12..0.18.
		assertEquals(1, CGame.Area.Difficulty);
		// Worked from the ranges above: cost 4..7 plus 2 gives 6 to 9 coins, and pressure 0.1 plus
		// 0.12..0.18 gives 0.22 to 0.28, checked with 0.001 of slack.
		assertTrue(numFishes() >= 7 && numFishes() <= 9);
		for (int i = 0; i < numFishes(); i++)
		{
			CFish f = fishes()[i];
			assertTrue(f.Cost >= 6 && f.Cost <= 9);
			assertTrue(f.Pressure >= 0.219f && f.Pressure <= 0.281f);
			assertFalse(f.Catched);
		}
	}

	@Test
	public void draggingTurnsTheView() throws Exception
	{
		sail();
		game.tap(CUI.BTN_GM_FISHING);
		// A 200 pixel drag turns the view 20 degrees, 10 pixels a degree. The next drag of 780
		// pixels ends at 90, not the 98 that rate would give.
		drag(300, 240, 500, 240);
		assertEquals(20, CFishing.CameraObj.Rotation.Y, 0.01f);
		drag(10, 240, 790, 240);
		assertEquals(90, CFishing.CameraObj.Rotation.Y, 0.01f);

		// Turned a quarter, the cast goes along -X instead of -Z.
		cast(0);
		// The hook lands more than 30 along -X and within 15 of zero in Z.
		assertTrue(CFishing.HookPos.X < -30);
		assertEquals(0, CFishing.HookPos.Z, 15);
	}

	@Test
	public void turningNeedsADragOfMoreThan15OffTheArrowsWhileReady() throws Exception
	{
		sail();
		game.tap(CUI.BTN_GM_FISHING);
		// A 15 pixel move is not yet a turn. Past that, the view follows the finger, and releasing
		// at 320 leaves a net 20 pixels, which is 2 degrees.
		game.touch(MotionEvent.ACTION_DOWN, 300, 240);
		game.touch(MotionEvent.ACTION_MOVE, 315, 240);
		assertEquals(0, CFishing.CameraObj.Rotation.Y, 0.01f);
		game.touch(MotionEvent.ACTION_MOVE, 330, 240);
		game.touch(MotionEvent.ACTION_MOVE, 320, 240);
		game.touch(MotionEvent.ACTION_UP, 320, 240);
		assertEquals(2, CFishing.CameraObj.Rotation.Y, 0.01f);

		Vector4 c = (Vector4) get("CastArrowsRect");
		// A horizontal drag that starts inside the cast arrows, near their bottom edge, neither
		// turns the view nor casts.
		drag((c.X + c.Z) / 2, c.W - 10, 500, c.W - 10);
		assertEquals(2, CFishing.CameraObj.Rotation.Y, 0.01f);
		assertEquals(CFishing.STATE_READY, CFishing.State);

		// After a cast the state is no longer ready, so a drag no longer turns the view.
		swipe("CastArrowsRect", 0.99f, 0.01f);
		drag(300, 240, 500, 240);
		assertEquals(2, CFishing.CameraObj.Rotation.Y, 0.01f);
	}

	@Test
	public void castingBySwipingUpIsGradedByTheNearestFish() throws Exception
	{
		sail();
		game.tap(CUI.BTN_GM_FISHING);
		cast(0);
		// With the nearest fish at distance 0, the hook rests at depth -2 more than 20 ahead along
		// -Z, grade 3 is given and PERFECT! flies.
		assertEquals(-2, CFishing.HookPos.Y, 0);
		assertTrue(CFishing.HookPos.Z < -20);
		assertEquals(3, grade());
		assertTrue(flying("PERFECT!"));
	}

	@Test
	public void aCastNeedsAnUpwardSwipeFromTheCastArrows() throws Exception
	{
		sail();
		game.tap(CUI.BTN_GM_FISHING);
		// A downward swipe inside the cast arrows does not cast, and neither does an upward one 20
		// pixels to their right.
		swipe("CastArrowsRect", 0.01f, 0.99f);
		assertEquals(CFishing.STATE_READY, CFishing.State);
		Vector4 c = (Vector4) get("CastArrowsRect");
		drag(c.Z + 20, c.W - 1, c.Z + 20, c.Y + 1);
		assertEquals(CFishing.STATE_READY, CFishing.State);
	}

	@Test
	public void eachCastIsGradedByItsDistanceToTheNearestRestingFish() throws Exception
	{
		sail();
		// Fish at 30, 20 and 10 give grades 0, 1 and 2 with BAD, NOT BAD and GOOD!. Leaving and
		// re-entering fishing between casts starts each one afresh.
		float[] dist = { 30, 20, 10 };
		String[] text = { "BAD", "NOT BAD", "GOOD!" };
		for (int g = 0; g < 3; g++)
		{
			game.tap(CUI.BTN_GM_FISHING);
			cast(dist[g]);
			assertEquals(g, grade());
			assertTrue(flying(text[g]));
			game.tap(CUI.BTN_GM_EXIT_FISHING);
		}

		// A fish in the air is passed over, however near.
		game.tap(CUI.BTN_GM_FISHING);
		// Every fish is pinned at distance 0 but marked moving, and the grade still comes out 0.
		swipe("CastArrowsRect", 0.99f, 0.01f);
		for (int i = 0; i < 200 && CFishing.State == CFishing.STATE_HOOK_MOVING; i++)
		{
			rest(0, true);
			game.frames(1);
		}
		assertEquals(0, grade());
	}

	@Test
	public void theFishBitesAndIsReeledInBySwipingDown() throws Exception
	{
		sail();
		game.tap(CUI.BTN_GM_FISHING);
		cast(0);
		// A perfect cast bites within 40 frames, and one downward swipe then raises HookPos.Z by
		// more than 3, toward zero from the cast's negative Z.
		assertTrue(bite() < 40);
		float far = CFishing.HookPos.Z;
		swipe("PullArrowsRect", 0.01f, 0.99f);
		game.passTime(600);
		assertTrue(CFishing.HookPos.Z > far + 3);
		reelIn();
	}

	@Test
	public void onlyADownwardSwipeFromThePullArrowsReels() throws Exception
	{
		sail();
		game.tap(CUI.BTN_GM_FISHING);
		cast(0);
		bite();
		float far = CFishing.HookPos.Z;
		// An upward swipe in the pull arrows and a downward one beside them leave both the hook
		// and the state unchanged.
		swipe("PullArrowsRect", 0.99f, 0.01f);
		Vector4 p = (Vector4) get("PullArrowsRect");
		drag(p.Z + 20, p.Y + 1, p.Z + 20, p.W - 1);
		game.passTime(600);
		assertEquals(far, CFishing.HookPos.Z, 0);
		assertEquals(CFishing.STATE_CATCHED, CFishing.State);
	}

	@Test
	public void aBadCastBitesLater() throws Exception
	{
		sail();
		game.tap(CUI.BTN_GM_FISHING);
		cast(30);
		// The line loads 0.05 a frame up to 25 for a cast further than 20 off.
		assertTrue(bite() > 300);
	}

	@Test
	public void aCatchAddsFishToTheGoodsAndTheDifficultyToTheExperience() throws Exception
	{
		sail();
		float exp = CGame.Exp;
		game.tap(CUI.BTN_GM_FISHING);
		cast(0);
		bite();
		// The caught fish's index is read before reeling, while it still names the fish on the
		// hook; the catch must add one fish good at that fish's cost and 1 experience in area 0,
		// whose difficulty is 1.
		int cost = fishes()[(Integer) get("CatchedFishInd")].Cost;
		reelIn();
		assertEquals(1, CGame.Goods.size());
		assertEquals(CSaveGoods.GOOD_FISH, CGame.Goods.get(0).Type);
		assertEquals(cost, CGame.Goods.get(0).Cost);
		assertEquals(exp + 1, CGame.Exp, 0);
	}

	@Test
	public void aTapAfterTheCatchMakesReadyAgain() throws Exception
	{
		sail();
		game.tap(CUI.BTN_GM_FISHING);
		cast(0);
		bite();
		CFish caught = fishes()[(Integer) get("CatchedFishInd")];
		reelIn();
		// After the catch, a tap anywhere returns to ready, clears the caught fish's Catched flag,
		// and lets a new cast proceed.
		game.tapAt(400, 240);
		assertEquals(CFishing.STATE_READY, CFishing.State);
		assertFalse(caught.Catched);
		cast(0);
	}

	@Test
	public void leavingFishingReturnsToSailing() throws Exception
	{
		sail();
		game.tap(CUI.BTN_GM_FISHING);
		// Exiting returns to sailing. Re-entering after a cast left in the water opens in the
		// ready state again.
		game.tap(CUI.BTN_GM_EXIT_FISHING);
		assertEquals(CGame.MODE_SAILING, CGame.Mode);

		// Back again, fishing starts afresh from a cast left in the water.
		game.tap(CUI.BTN_GM_FISHING);
		cast(0);
		game.tap(CUI.BTN_GM_EXIT_FISHING);
		game.tap(CUI.BTN_GM_FISHING);
		assertEquals(CGame.MODE_FISHING, CGame.Mode);
		assertEquals(CFishing.STATE_READY, CFishing.State);
	}

	@Test
	public void aBadCatchIsNotPraised() throws Exception
	{
		sail();
		game.tap(CUI.BTN_GM_FISHING);
		cast(30);
		bite();
		reelIn();
		final List<String> drawn = new ArrayList<>();
		// Font1 is swapped for a subclass that records each drawn text with its colour, and it is
		// put back before the asserts. After a bad catch, one frame must draw BAD in red (1, 0, 0)
		// and must not draw VERY GOOD! in red.
		SSFont font = CUI.Font1;
		CUI.Font1 = new SSFont()
		{
			@Override
			public void draw(String text, float x, float y, float scale, int align, float r, float g, float b, float a)
			{
				drawn.add(text + " " + r + "," + g + "," + b);
			}
		};
		game.frames(1);
		CUI.Font1 = font;
		assertTrue(drawn.toString(), drawn.contains("BAD 1.0,0.0,0.0"));
		assertFalse(drawn.toString(), drawn.contains("VERY GOOD! 1.0,0.0,0.0"));
	}
}
