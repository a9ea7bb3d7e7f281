/*
 * Robolectric tests that drive the game from the main menu through the campaign map and into the
 * first area, checking the static CSave and CGame state after each step. Each test builds its own
 * GameDriver, and the @After method closes it. restartAtMenu closes the driver, clears CSave and
 * builds a fresh one, so anything loaded afterwards can only come from the save file on disk.
 * saveFile names that file in the activity's files directory. Tests check whether it exists or
 * overwrite it, and they read private state such as CMap's scroll and the message box text by
 * reflection.
 */
package com.tordanor.piratesfree;

import static com.tordanor.piratesfree.GameDriver.field;
import static com.tordanor.piratesfree.GameDriver.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tordanor.piratesfree.game.CGame;
import com.tordanor.piratesfree.game.CMap;
import com.tordanor.piratesfree.game.CSave;
import com.tordanor.piratesfree.game.CSaveGoods;
import com.tordanor.piratesfree.game.CSaveIsland;
import com.tordanor.piratesfree.game.CSettings;
import com.tordanor.piratesfree.game.CUI;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JOBS 7 to 9: new game, load game and the map, into the first area. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest
{
	/**
	 * The driver for the running test; null until a test builds one, which is why close checks it.
	 */
	private GameDriver game;

	@After
	public void close()
	{
		if (game != null)
			game.close();
	}

	private File saveFile()
	{
		// The campaign save that NEW GAME and SAVE write and LOAD GAME reads back.
		return new File(game.activity.getFilesDir(), "insularpiratescamp1.dat");
	}

	@Test
	public void newGameStartsFreshAndAsksBeforeReplacingASave()
	{
		game = new GameDriver();
		game.newGame();
		// A new game lands on the map with its starting values: level 1, 2000 coins, three areas
		// with the first at faction 0 and the third locked, three ships for sale, and the save
		// already written.
		assertEquals(CUI.MAP, game.page());
		assertEquals(1, CSave.Level);
		assertEquals(2000, CSave.Money);
		assertEquals(3, CSave.NumAreas);
		assertEquals("BLUE LAGOON", CSave.Areas[0].DisplayName);
		assertEquals(0, CSave.Areas[0].Faction);
		assertEquals(1, CSave.Areas[2].Locked);
		assertEquals(3, CSave.SellingShips.size());
		assertTrue(saveFile().exists());
		assertTrue(CSettings.GameSaved);

		game.tap(CUI.BTN_MAP_BACK);
		// Money is set to 5 as a marker of the running game: NO and the back key must both keep
		// it, and only YES on the prompt resets it to the new game's 2000.
		CSave.Money = 5;
		game.tap(CUI.BTN_MM_NEW_GAME);
		assertEquals(CUI.NEW_GAME_PROMPT, game.page());
		game.tap(CUI.BTN_NGP_NO);
		assertEquals(CUI.MAIN_MENU, game.page());
		game.tap(CUI.BTN_MM_NEW_GAME);
		game.key(KeyEvent.KEYCODE_BACK);
		assertEquals(CUI.MAIN_MENU, game.page());
		assertEquals(5, CSave.Money);
		game.tap(CUI.BTN_MM_NEW_GAME);
		game.tap(CUI.BTN_NGP_YES);
		assertEquals(CUI.MAP, game.page());
		assertEquals(2000, CSave.Money);
	}

	@Test
	public void loadGameReadsTheSaveBack() throws Exception
	{
		game = new GameDriver();
		game.tap(CUI.BTN_RATE_NO);
		// LOAD GAME tapped before this test has made any save leaves the main menu showing.
		game.tap(CUI.BTN_MM_LOAD_GAME);
		assertEquals(CUI.MAIN_MENU, game.page());

		// A ship bought and goods held in the first area, saved from the pause page.
		game.newGame();
		game.enterArea();
		// The ship is bought and the coins and goods are set on CGame, not CSave, so the values
		// read back after the restart show that saving copied the game's state into the file.
		CGame.buyShip(CGame.SellingShips.get(0));
		CGame.Money = 1234;
		CGame.Goods.add(new CSaveGoods(3, 77));
		game.save();
		assertEquals("|GAME SAVED.|", message());

		// CSave is wiped before the load, so each value asserted below must come from the file.
		game = restartAtMenu();
		game.tap(CUI.BTN_MM_LOAD_GAME);
		assertEquals(CUI.MAP, game.page());
		assertEquals(1234, CSave.Money);
		assertEquals(1, CSave.Level);
		assertEquals(1, CSave.PlayerShips.size());
		assertEquals(1, CSave.Goods.size());
		assertEquals(77, CSave.Goods.get(0).Cost);
		assertEquals(0, CSave.Areas[0].Faction);
		assertEquals(1, CSave.Areas[2].Locked);
	}

	/**
	 * Closes the current activity, clears the static save with CSave.destroy, and builds a new
	 * driver as a new start would. The rate prompt may show at startup, so it is dismissed when
	 * present to leave the main menu up. The new driver is both stored in game and returned.
	 */
	private GameDriver restartAtMenu()
	{
		game.close();
		CSave.destroy();
		game = new GameDriver();
		if (game.page() == CUI.RATE_PROMPT_BEGIN)
			game.tap(CUI.BTN_RATE_NO);
		return game;
	}

	@Test
	public void aDamagedSaveCannotLoad() throws Exception
	{
		game = new GameDriver();
		game.newGame();
		// Eight arbitrary bytes replace the save that newGame wrote, so LOAD GAME must fail: the
		// menu stays and the load error box shows.
		try (FileOutputStream out = new FileOutputStream(saveFile()))
		{
			out.write(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
		}
		game = restartAtMenu();
		game.tap(CUI.BTN_MM_LOAD_GAME);
		assertEquals(CUI.MAIN_MENU, game.page());
		assertEquals("CAMPAIGN CANNOT LOAD.|PLEASE START|A NEW GAME.", message());
	}

	/**
	 * Presses, moves and releases at x 500, giving the map one vertical drag of toY minus fromY
	 * pixels.
	 */
	private void drag(float fromY, float toY)
	{
		game.touch(MotionEvent.ACTION_DOWN, 500, fromY);
		game.touch(MotionEvent.ACTION_MOVE, 500, toY);
		game.touch(MotionEvent.ACTION_UP, 500, toY);
	}

	@Test
	public void mapSelectsScrollsAndStartsTheArea() throws Exception
	{
		game = new GameDriver();
		game.newGame();

		// ScrollY is private to CMap and read by reflection; a 100 pixel drag down must move it by
		// the same 100.
		Field scroll = field(CMap.class, "ScrollY");
		float shown = scroll.getFloat(null);
		drag(300, 400);
		assertEquals(shown + 100, scroll.getFloat(null), 0.1f);

		// The third area is locked: tapping it shows LOCKED and leaves area 0 selected.
		game.tapArea(2);
		assertEquals("|LOCKED.|", message());
		assertEquals(0, CSave.CurArea);

		game.tapArea(1);
		assertEquals(1, CSave.CurArea);
		// Area 1 can be selected, but with no ships the attack is refused with a message and the
		// map stays.
		game.tap(CUI.BTN_MAP_START_ATTACK);
		assertEquals(CUI.MAP, game.page());
		assertEquals("YOU MUST HAVE ONE|OR MORE SHIPS TO CONQUER|THIS AREA.", message());

		// Drags back up by 100, undoing the earlier scroll.
		drag(400, 300);
		game.tapArea(0);
		assertEquals(0, CSave.CurArea);
		// Starting an owned area shows the loading page; 3100 ms of frames passes it to the game
		// page, where area 0 has four islands with the first as main island, five ships, no player
		// ship, and the mode docked at the main island.
		game.tap(CUI.BTN_MAP_START_ATTACK);
		assertEquals(CUI.LOADING, game.page());
		game.passTime(3100);
		assertEquals(CUI.GAME, game.page());
		assertSame(CSave.Areas[0], CGame.Area);
		assertEquals(4, CGame.NumIslands);
		assertEquals(CGame.Islands[0], CGame.MainIsland);
		assertEquals(2 + 3, CGame.NumShips);
		assertNull(CGame.PlayerShip);
		assertEquals(CGame.MODE_MAIN_ISLAND, CGame.Mode);

		// After the fade-in, PAUSE, QUIT and YES return to the map, and back goes on to the main
		// menu.
		game.passTime(3100);
		game.tap(CUI.BTN_GM_PAUSE);
		game.tap(CUI.BTN_PS_QUIT);
		game.tap(CUI.BTN_QT_YES);
		assertEquals(CUI.MAP, game.page());
		game.key(KeyEvent.KEYCODE_BACK);
		assertEquals(CUI.MAIN_MENU, game.page());
	}

	@Test
	public void anAreaOfMoreThanElevenIslandsStartsAndSavesWithItsFirstEleven() throws Exception
	{
		game = new GameDriver();
		game.newGame();
		// The fourth island (index 3) is appended until the list holds 12; the area still starts
		// with only 11 islands, and saving it succeeds.
		List<CSaveIsland> islands = CSave.Areas[0].Islands;
		while (islands.size() < 12)
			islands.add(islands.get(3));
		game.enterArea();
		assertEquals(CUI.GAME, game.page());
		assertEquals(11, CGame.NumIslands);
		game.save();
		assertEquals("|GAME SAVED.|", message());
	}

	@Test
	public void attackAsksFirstWithAShip() throws Exception
	{
		game = new GameDriver();
		game.newGame();
		game.enterArea();
		// Leaves the player at the map with one saved ship, so attacking area 1 now asks first
		// instead of refusing.
		game.saveAShipAndQuit();

		game.tapArea(1);
		game.tap(CUI.BTN_MAP_START_ATTACK);
		assertEquals(CUI.ATTACK_PROMPT, game.page());
		// NO and the back key both close the attack prompt without leaving the map; YES loads area
		// 1 as START does, bringing the bought ship into CGame.PlayerShips.
		game.tap(CUI.BTN_ATP_NO);
		assertEquals(CUI.MAP, game.page());
		game.tap(CUI.BTN_MAP_START_ATTACK);
		game.key(KeyEvent.KEYCODE_BACK);
		assertEquals(CUI.MAP, game.page());
		game.tap(CUI.BTN_MAP_START_ATTACK);
		game.tap(CUI.BTN_ATP_YES);
		assertEquals(CUI.LOADING, game.page());
		game.passTime(3100);
		assertEquals(CUI.GAME, game.page());
		assertSame(CSave.Areas[1], CGame.Area);
		assertFalse(CGame.PlayerShips.isEmpty());
	}
}
