/*
 * Checks play at sea through a GameDriver: opening the treasure chest of island 3, the pause page
 * with its minimap and prompts, saving, restarting and quitting, and the quest boxes. Helpers move
 * the player ship next to the island, sink its guards and build one- and two-finger touches at
 * given angles around the chest's keyhole, which the lock screen reads as a pin and a key. Game
 * state lives in static fields of CGame, CUI, CUnlockUI, CMinimap and CSave, which tests set and
 * read directly or, for private ones, through GameDriver.field. Frames and time are advanced only
 * when a test asks the driver to.
 */
package com.tordanor.piratesfree;

import static com.tordanor.piratesfree.GameDriver.field;
import static com.tordanor.piratesfree.GameDriver.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import com.tordanor.piratesfree.engine.SSButton;
import com.tordanor.piratesfree.engine.SSRenderer;
import com.tordanor.piratesfree.game.CGame;
import com.tordanor.piratesfree.game.CIslandObj;
import com.tordanor.piratesfree.game.CMinimap;
import com.tordanor.piratesfree.game.CSave;
import com.tordanor.piratesfree.game.CSaveGoods;
import com.tordanor.piratesfree.game.CShipObjEnemy;
import com.tordanor.piratesfree.game.CUI;
import com.tordanor.piratesfree.game.CUnlockUI;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JOBS 17, 21 and 22: the treasure chest, the pause page and the quest boxes. */
@RunWith(RobolectricTestRunner.class)
public class SeaTest
{
	/**
	 * The driver of the running test, closed after each test.
	 */
	private GameDriver game;

	@After
	public void close()
	{
		if (game != null)
			game.close();
	}

	/**
	 * A new game already out at sea, as the sea tests need.
	 */
	private void sail()
	{
		game = new GameDriver();
		game.startSailing();
	}

	/** The ship, once at sea, moved within reach of island 3 of area 0, the treasure island. */
	private CIslandObj atTreasureIsland()
	{
		CIslandObj island = CGame.Islands[3];
		// One frame at the spawn first, so the ship leaves the main island as a sailing ship does.
		game.frames(1);
		// Puts the ship 54 units along Z from the island's center, then runs three frames so the
		// game picks the island to interact with.
		CGame.PlayerShip.Position.set(island.Position.X, 0, island.Position.Z + 54);
		game.frames(3);
		assertSame(island, CGame.CurInteractIsland);
		return island;
	}

	/** Sinks the guards of island 3 as a fatal hit does. */
	private void sinkGuards(CIslandObj island)
	{
		// Only faction 1 ships sent to island 3 are marked, and they are cast to CShipObjEnemy to
		// reach that index.
		for (int i = 0; i < CGame.NumShips; i++)
			if (CGame.Ships[i].Faction == 1 && ((CShipObjEnemy) CGame.Ships[i]).DestIslandInd1 == 3)
				((CShipObjEnemy) CGame.Ships[i]).Sink = true;
		// The island recounts its guards, and one frame lets the game process the sunk ships.
		island.getEnemyShipsCount(true);
		game.frames(1);
	}

	/** The chest screen's point at that angle from the keyhole, as CUnlockUI measures it. */
	private static float[] lock(float degrees)
	{
		// Angles go anticlockwise from straight up around the keyhole at the screen's center X and
		// 31% of its height, at a radius of 55% of the height. For example, 180 degrees gives the
		// center X at 0.31 + 0.55 = 86% of the height, 90 is left of the keyhole and 270 right of
		// it.
		double r = Math.toRadians(degrees);
		float length = SSRenderer.ScreenSize.Y * 0.55f;
		return new float[] { SSRenderer.ScreenCenter.X - (float) Math.sin(r) * length,
				SSRenderer.ScreenSize.Y * 0.31f - (float) Math.cos(r) * length };
	}

	/** A touch with finger 0 on the pin and finger 1 on the key, at those angles. */
	private void touch2(int action, float pin, float key)
	{
		// Pointer ids 0 and 1 match the pin finger and the key finger.
		PointerProperties[] props = { new PointerProperties(), new PointerProperties() };
		PointerCoords[] coords = { new PointerCoords(), new PointerCoords() };
		for (int i = 0; i < 2; i++)
		{
			float[] p = lock(i == 0 ? pin : key);
			props[i].id = i;
			coords[i].x = p[0];
			coords[i].y = p[1];
		}
		// One event carries both pointers, with pressure and size 1, sent to the game's view and
		// then recycled.
		MotionEvent e = MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
		game.view().dispatchTouchEvent(e);
		e.recycle();
	}

	private void pinTouch(int action, float degrees)
	{
		float[] p = lock(degrees);
		game.touch(action, p[0], p[1]);
	}

	/** Holds the pin at its place (225 degrees) and takes the key (180) with a second finger. */
	private void holdPinAndKey()
	{
		// The pin is pressed at 270 degrees and dragged to 225, and a frame runs before the key
		// finger goes down with its pointer index 1 packed into the action.
		pinTouch(MotionEvent.ACTION_DOWN, 270);
		pinTouch(MotionEvent.ACTION_MOVE, 225);
		game.frames(1);
		touch2(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 225, 180);
	}

	private void releasePinAndKey(float pin, float key)
	{
		// The key finger lifts first and then the pin finger, the reverse of how they went down.
		touch2(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), pin, key);
		pinTouch(MotionEvent.ACTION_UP, pin);
	}

	/** Forces the held key past the tolerance again and again until the pin breaks. */
	private void breakPin() throws Exception
	{
		// A key held still past the limit is hit only once, so each round goes back to 180 and
		// swings out to 120 again to count as a new hit; after twelve rounds the pin is broken.
		for (int i = 0; i < 12; i++)
		{
			touch2(MotionEvent.ACTION_MOVE, 225, 180);
			touch2(MotionEvent.ACTION_MOVE, 225, 120);
		}
		assertTrue(field(CUnlockUI.class, "Fail").getBoolean(null));
		releasePinAndKey(225, 120);
	}

	private SSButton chestButton(int i) throws Exception
	{
		// Buttons of the chest page, read from its private array; the tests use index 1 to take
		// the treasure, 2 to retry after a broken pin and 3 to leave.
		return ((SSButton[]) field(CUnlockUI.class, "Buttons").get(null))[i];
	}

	@Test
	public void theChestOfASunkGuardsIslandOpensAndPaysOnce() throws Exception
	{
		sail();
		CIslandObj island = atTreasureIsland();
		game.tap(CUI.BTN_GM_INTERACT);
		// While guards are afloat the interact button only shows this message and the page stays
		// on the game.
		assertEquals("DESTROY ALL THE ENEMIES|AROUND THE ISLAND|TO INTERACT.", message());
		assertEquals(CUI.GAME, game.page());

		sinkGuards(island);
		game.tap(CUI.BTN_GM_INTERACT);
		assertEquals(CUI.ISLAND_UNLOCK_UI, game.page());
		// Opening the lock page pays nothing yet: money is still the starting 2000.
		assertEquals(2000, CGame.Money);

		// The pin and the key turn together, keeping the angle between them within the tolerance.
		holdPinAndKey();
		// Eighteen steps of 5 degrees turn pin and key from 225 and 180 down to 135 and 90,
		// keeping them 45 degrees apart.
		for (int step = 1; step <= 18; step++)
			touch2(MotionEvent.ACTION_MOVE, 225 - 5 * step, 180 - 5 * step);
		releasePinAndKey(135, 90);
		game.tap(chestButton(1));
		assertEquals(CUI.GAME, game.page());
		assertEquals("YOU FOUND TREASURE!|1000 COINS ADDED.|", message());
		// 2000 plus the chest's 1000 gives 3000, and the island's treasure drops to 0, so the next
		// interact finds none.
		assertEquals(3000, CGame.Money);
		assertEquals(0, island.TreasureMoney);

		game.tap(CUI.BTN_GM_INTERACT);
		assertEquals(CUI.GAME, game.page());
		assertEquals("THERE IS NO TREASURE|ON THIS ISLAND.|", message());
		assertEquals(3000, CGame.Money);
	}

	@Test
	public void reachingALockedChestShowsHowToPickTheLock() throws Exception
	{
		sail();
		// Clearing the quest's flag lets its box appear when the ship first reaches the treasure
		// island.
		CGame.QuestsCompleted[CSave.QUEST_LOCKED_TREASURE] = false;
		CIslandObj island = CGame.Islands[3];
		sinkGuards(island);
		// Open water first, as a ship sailing from the main island passes it.
		CGame.PlayerShip.Position.set(0, 0, 0);
		game.frames(2);
		atTreasureIsland();
		assertEquals(CSave.QUEST_LOCKED_TREASURE, field(CGame.class, "CurQuest").getInt(null));
		// Tapping the box marks the quest done, after which the interact button opens the chest.
		game.tapQuestBox();
		assertTrue(CGame.QuestsCompleted[CSave.QUEST_LOCKED_TREASURE]);
		game.tap(CUI.BTN_GM_INTERACT);
		assertEquals(CUI.ISLAND_UNLOCK_UI, game.page());
	}

	@Test
	public void tooMuchForceBreaksThePinForARestartOrAnExit() throws Exception
	{
		sail();
		CIslandObj island = atTreasureIsland();
		sinkGuards(island);
		game.tap(CUI.BTN_GM_INTERACT);

		// The key held still past the limit is hit once, not on every move.
		holdPinAndKey();
		touch2(MotionEvent.ACTION_MOVE, 225, 120);
		touch2(MotionEvent.ACTION_MOVE, 225, 120);
		// Two identical moves past the limit leave the damage at 0.1, a single hit.
		assertEquals(0.1f, field(CUnlockUI.class, "Damage").getFloat(null), 0.001f);
		breakPin();
		// After a broken pin, button 2 stays on the chest page with the failure cleared for
		// another try.
		game.tap(chestButton(2));
		assertEquals(CUI.ISLAND_UNLOCK_UI, game.page());
		assertFalse(field(CUnlockUI.class, "Fail").getBoolean(null));

		holdPinAndKey();
		breakPin();
		// Button 3 leaves to the game without paying: money stays 2000 and the island keeps its
		// 1000.
		game.tap(chestButton(3));
		assertEquals(CUI.GAME, game.page());
		assertEquals(2000, CGame.Money);
		assertEquals(1000, island.TreasureMoney);

		game.tap(CUI.BTN_GM_INTERACT);
		// Back on this page returns to the game.
		game.key(KeyEvent.KEYCODE_BACK);
		assertEquals(CUI.GAME, game.page());
	}

	@Test
	public void anIslandWithoutALockPaysAtOnce() throws Exception
	{
		sail();
		CIslandObj island = atTreasureIsland();
		sinkGuards(island);
		// With a lock difficulty of 0 the interact pays at once, without the chest page.
		field(CIslandObj.class, "UnlockTreasureDifficulty").setInt(island, 0);
		game.tap(CUI.BTN_GM_INTERACT);
		assertEquals(CUI.GAME, game.page());
		assertEquals("YOU FOUND TREASURE!|1000 COINS ADDED.|", message());
		assertEquals(3000, CGame.Money);
	}

	private void tapIsland(int i) throws Exception
	{
		// Islands on the minimap are drawn shifted by its vertical scroll, so the tap adds the
		// current scroll to the island's minimap position.
		float scroll = field(CMinimap.class, "ScrollY").getFloat(null);
		game.tapAt(CGame.Islands[i].MinimapPosition.X, CGame.Islands[i].MinimapPosition.Y + scroll);
	}

	@Test
	public void pauseOpensFromTheButtonTheBackKeyAndTheBackground() throws Exception
	{
		sail();
		game.tap(CUI.BTN_GM_PAUSE);
		assertEquals(CUI.PAUSE, game.page());
		tapIsland(1);
		assertSame(CGame.Islands[1], CMinimap.MarkedIsland);
		tapIsland(2);
		assertSame(CGame.Islands[2], CMinimap.MarkedIsland);
		// Tapping the marked island again unmarks it, leaving the minimap's dummy island marked.
		tapIsland(2);
		assertSame(field(CMinimap.class, "DummyIslandObj").get(null), CMinimap.MarkedIsland);
		game.tap(CUI.BTN_PS_RESUME);
		assertEquals(CUI.GAME, game.page());

		assertTrue(game.key(KeyEvent.KEYCODE_BACK));
		assertEquals(CUI.PAUSE, game.page());
		game.key(KeyEvent.KEYCODE_BACK);
		assertEquals(CUI.GAME, game.page());

		// Back on each prompt of the pause page returns to it.
		game.key(KeyEvent.KEYCODE_BACK);
		for (int button : new int[] { CUI.BTN_PS_SAVE, CUI.BTN_PS_RESTART, CUI.BTN_PS_QUIT })
		{
			game.tap(button);
			// Each prompt opened from the pause page has a page index above PAUSE.
			assertTrue(game.page() > CUI.PAUSE);
			game.key(KeyEvent.KEYCODE_BACK);
			assertEquals(CUI.PAUSE, game.page());
		}
		game.tap(CUI.BTN_PS_RESUME);

		// The game pausing opens the pause page, and resuming with a frame doesn't leave it.
		game.controller.pause();
		assertEquals(CUI.PAUSE, game.page());
		game.controller.resume();
		game.frames(1);
		assertEquals(CUI.PAUSE, game.page());
	}

	@Test
	public void theRadarMarksNoIslandWhenNoneIsMarked() throws Exception
	{
		sail();
		CIslandObj none = (CIslandObj) field(CMinimap.class, "DummyIslandObj").get(null);
		assertSame(none, CMinimap.MarkedIsland);
		// 1000 is no angle the radar would give, so an unchanged value after a frame shows it
		// computed none for the dummy island.
		none.AngleFromPlayer = 1000;
		game.frames(1);
		assertEquals(1000, none.AngleFromPlayer, 0);
	}

	private void restart()
	{
		// Confirming the restart reaches the game page within 3.1 seconds; another 3.1 seconds
		// pass before the caller goes on.
		game.tap(CUI.BTN_PS_RESTART);
		assertEquals(CUI.RESTART_PROMPT, game.page());
		game.tap(CUI.BTN_RS_YES);
		game.passTime(3100);
		assertEquals(CUI.GAME, game.page());
		game.passTime(3100);
	}

	@Test
	public void saveAsksFirstRestartReloadsItAndQuitDropsTheRest() throws Exception
	{
		game = new GameDriver();
		game.startDocked();
		// A change of money is stored only when the save is confirmed: No leaves the saved 2000,
		// Yes stores 1500.
		CGame.Money = 1500;
		game.tap(CUI.BTN_GM_PAUSE);
		game.tap(CUI.BTN_PS_SAVE);
		assertEquals(CUI.SAVE_PROMPT, game.page());
		game.tap(CUI.BTN_SV_NO);
		assertEquals(CUI.PAUSE, game.page());
		assertEquals(2000, CSave.Money);
		game.tap(CUI.BTN_PS_SAVE);
		game.tap(CUI.BTN_SV_YES);
		assertEquals(CUI.PAUSE, game.page());
		assertEquals("|GAME SAVED.|", message());
		assertEquals(1500, CSave.Money);

		CGame.Money = 100;
		restart();
		// Restarting reloads the saved 1500 over the unsaved 100.
		assertEquals(1500, CGame.Money);

		CGame.Money = 100;
		game.tap(CUI.BTN_GM_PAUSE);
		game.tap(CUI.BTN_PS_QUIT);
		assertEquals(CUI.QUIT_PROMPT, game.page());
		game.tap(CUI.BTN_QT_YES);
		assertEquals(CUI.MAP, game.page());
		// Quitting goes to the map and keeps the last save, dropping the unsaved 100.
		assertEquals(1500, CSave.Money);
	}

	@Test
	public void saveIsRefusedInBattleAndInDefeat() throws Exception
	{
		sail();
		game.tap(CUI.BTN_GM_PAUSE);
		// The mode is forced so the save button's refusal messages can be checked; the page stays
		// on pause.
		CGame.setMode(CGame.MODE_BATTLE);
		game.tap(CUI.BTN_PS_SAVE);
		assertEquals(CUI.PAUSE, game.page());
		assertEquals("YOU CANNOT SAVE GAME|WHILE IN BATTLE.|", message());
		CGame.setMode(CGame.MODE_DEFEAT);
		game.tap(CUI.BTN_PS_SAVE);
		assertEquals(CUI.PAUSE, game.page());
		assertEquals("YOU CANNOT SAVE GAME|WHILE DEFEATED.|", message());
	}

	/** Records how the page draws it. */
	private static final class DrawnButton extends SSButton
	{
		/**
		 * Null until the page draws the button, so a TRUE value shows it was both drawn and drawn
		 * pressed.
		 */
		Boolean drawnPressed;

		DrawnButton(SSButton shown)
		{
			// Copying the real button's area and center lets a touch at that center reach this
			// replacement.
			Rect.set(shown.Rect);
			Center.set(shown.Center);
		}

		@Override
		public void draw()
		{
			drawnPressed = Pressed;
		}
	}

	@Test
	public void theSavePromptDrawsItsOwnYesButtonPressed() throws Exception
	{
		game = new GameDriver();
		game.startDocked();
		game.tap(CUI.BTN_GM_PAUSE);
		game.tap(CUI.BTN_PS_SAVE);
		DrawnButton yes = new DrawnButton(CUI.Buttons[CUI.BTN_SV_YES]);
		// The prompt reads its button from this shared array, so the replacement is what it draws.
		CUI.Buttons[CUI.BTN_SV_YES] = yes;
		game.touch(MotionEvent.ACTION_DOWN, yes.Center.X, yes.Center.Y);
		game.frames(1);
		assertEquals(Boolean.TRUE, yes.drawnPressed);
		game.touch(MotionEvent.ACTION_UP, yes.Center.X, yes.Center.Y);
		assertEquals("|GAME SAVED.|", message());
	}

	@Test
	public void goodsPickedUpAfterARestartLeaveTheSaveAlone() throws Exception
	{
		game = new GameDriver();
		game.startDocked();
		// Coffee worth 77 is saved, then a restart loads it back into the game's list.
		CGame.Goods.add(new CSaveGoods(CSaveGoods.GOOD_COFFEE, 77));
		game.save();
		restart();
		CGame.addGoods(CSaveGoods.GOOD_COFFEE, 10, true, 0, 0);
		// Picking up 10 more raises the game's entry to 87 while the saved entry stays 77, so the
		// two lists don't share that entry.
		assertEquals(87, CGame.Goods.get(0).Cost);
		assertEquals(77, CSave.Goods.get(0).Cost);

		game.tap(CUI.BTN_GM_PAUSE);
		restart();
		// The next restart brings back the saved 77.
		assertEquals(77, CGame.Goods.get(0).Cost);
	}

	@Test
	public void aQuestBoxClosesOnATapAndNeverShowsAgain()
	{
		game = new GameDriver();
		game.newGame();
		game.enterArea();
		// The open box takes every touch but the pause button's: the interact button does nothing.
		game.tap(CUI.BTN_GM_INTERACT);
		assertEquals(CUI.GAME, game.page());
		assertFalse(CGame.QuestsCompleted[CSave.QUEST_MAIN_ISLAND]);
		game.tapQuestBox();
		assertTrue(CGame.QuestsCompleted[CSave.QUEST_MAIN_ISLAND]);

		game.save();
		restart();
		game.tap(CUI.BTN_GM_INTERACT);
		// After the save and a restart the interact button opens the main island page, so the
		// completed quest's box doesn't appear.
		assertEquals(CUI.ISLAND_MAIN_UI, game.page());
	}
}
