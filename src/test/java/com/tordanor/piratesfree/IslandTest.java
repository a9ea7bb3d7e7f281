/*
 * Robolectric tests of the main island screen opened by the game page's interact button: its ships
 * page, the market, the goods page and the yes/no prompt, plus leaving it by back or RESUME.
 * CIslandUI keeps its state private, so its buttons, current page and the ship or good shown are
 * reached by reflection, with each button named by its index constant. Most tests start docked in
 * area 0 through GameDriver.startDocked and set coins and ship values directly on CGame. They then
 * check both the message shown and the values changed. Before a leave the save file is deleted, so
 * its presence afterwards shows whether that leave saved.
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

import com.tordanor.piratesfree.engine.SSButton;
import com.tordanor.piratesfree.engine.SSFontAnimation;
import com.tordanor.piratesfree.engine.SSRenderer;
import com.tordanor.piratesfree.game.CGame;
import com.tordanor.piratesfree.game.CIslandUI;
import com.tordanor.piratesfree.game.CSave;
import com.tordanor.piratesfree.game.CSaveGoods;
import com.tordanor.piratesfree.game.CShipObj;
import com.tordanor.piratesfree.game.CShipObjEnemy;
import com.tordanor.piratesfree.game.CShipObjPlayer;
import com.tordanor.piratesfree.game.CShipObjSelling;
import com.tordanor.piratesfree.game.CUI;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JOBS 10 to 13: the main island's ships, market and goods, and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class IslandTest
{
	// CIslandUI's own page ids (its private SHIPS, SHIPS + 1, GOODS, PROMPT).
	private static final int SHIPS = 0;
	private static final int MARKET = 1;
	private static final int GOODS = 2;
	private static final int PROMPT = 3;

	private GameDriver game;

	@After
	public void close()
	{
		if (game != null)
			game.close();
	}

	private void openIsland()
	{
		// Interact from the game page must open the island screen; every test that changes ships
		// or goods goes through here.
		game.tap(CUI.BTN_GM_INTERACT);
		assertEquals(CUI.ISLAND_MAIN_UI, game.page());
	}

	/** Taps one of CIslandUI's buttons, named by its index constant (e.g. "BTN_BUY"). */
	private void tap(String button) throws Exception
	{
		// Reads the private Buttons array and the index constant by name, then taps the centre of
		// that button.
		SSButton[] buttons = (SSButton[]) field(CIslandUI.class, "Buttons").get(null);
		game.tap(buttons[field(CIslandUI.class, button).getInt(null)]);
	}

	/** Taps the button, then YES on the prompt it opens. */
	private void confirm(String button) throws Exception
	{
		tap(button);
		// Fails here when the tap shows a message instead of the prompt, such as a refusal.
		assertEquals(PROMPT, islandPage());
		tap("BTN_PROMPT_YES");
	}

	private static int islandPage() throws Exception
	{
		return field(CIslandUI.class, "CurPage").getInt(null);
	}

	private static Object shown(String name) throws Exception
	{
		return field(CIslandUI.class, name).get(null);
	}

	private static String selling() throws Exception
	{
		return ((CShipObjSelling) shown("CurSellingShip")).ShipInfo.DisplayName;
	}

	private static String owned() throws Exception
	{
		return ((CShipObj) shown("CurPlayerShip")).ShipInfo.DisplayName;
	}

	private static String fontAnim() throws Exception
	{
		// The text of the live font animation, or null when none is live.
		return CUI.FontAnim.Live ? (String) field(SSFontAnimation.class, "Text").get(CUI.FontAnim) : null;
	}

	private static List<String> market()
	{
		// Market names in their list order, each followed by NEW while it carries the mark.
		List<String> names = new ArrayList<>();
		for (CShipObjSelling s : CGame.SellingShips)
			names.add(s.ShipInfo.DisplayName + (s.New ? " NEW" : ""));
		return names;
	}

	private File saveFile()
	{
		return new File(game.activity.getFilesDir(), "insularpiratescamp1.dat");
	}

	@Test
	public void marketSellsAShipAtItsLevelForItsCoins() throws Exception
	{
		game = new GameDriver();
		game.startDocked();
		openIsland();
		assertEquals(SHIPS, islandPage());
		// The market lists SLOOP, BRIG and FRIGATE in that order, and opens on the first.
		tap("BTN_BUY_SHIP2");
		assertEquals(MARKET, islandPage());
		assertEquals(Arrays.asList("SLOOP", "BRIG", "FRIGATE"), market());
		assertEquals("SLOOP", selling());

		tap("BTN_RIGHT");
		assertEquals("BRIG", selling());
		// BRIG needs level 2 and FRIGATE costs more than the 2000 held; both are refused with a
		// message, and the market page stays.
		tap("BTN_BUY");
		assertEquals("CANNOT BUY THIS SHIP.|AVAILABLE|ON LEVEL 2", message());
		tap("BTN_RIGHT");
		assertEquals("FRIGATE", selling());
		tap("BTN_BUY");
		assertEquals("NOT ENOUGH COINS|TO BUY THIS SHIP.|", message());
		assertEquals(MARKET, islandPage());

		tap("BTN_LEFT");
		tap("BTN_LEFT");
		// Back at SLOOP, BUY opens the prompt, and NO leaves both the coins and the ships
		// untouched.
		tap("BTN_BUY");
		assertEquals(PROMPT, islandPage());
		tap("BTN_PROMPT_NO");
		assertEquals(MARKET, islandPage());
		assertEquals(2000, CGame.Money);
		assertTrue(CGame.PlayerShips.isEmpty());

		// YES buys the sloop for 800 coins (2000 minus 800 leaves 1200), at full armor 20 and 200
		// rounds.
		confirm("BTN_BUY");
		assertEquals("SLOOP BOUGHT!|800 COINS REMOVED.|", message());
		assertEquals(1200, CGame.Money);
		assertEquals(1, CGame.PlayerShips.size());
		CShipObjPlayer sloop = CGame.PlayerShips.get(0);
		assertEquals("SLOOP", sloop.ShipInfo.DisplayName);
		assertEquals(20, sloop.CurArmor, 0);
		assertEquals(200, sloop.CannonAmmo);
		assertEquals(MARKET, islandPage());
	}

	@Test
	public void shipsAreBrowsedRepairedUpgradedAndSold() throws Exception
	{
		game = new GameDriver();
		game.startDocked();
		// With two ships bought, the ships page shows the last one, BRIG, and LEFT steps back to
		// SLOOP.
		CGame.buyShip(CGame.SellingShips.get(0));
		CGame.buyShip(CGame.SellingShips.get(1));
		openIsland();
		assertEquals(SHIPS, islandPage());
		assertEquals("BRIG", owned());
		tap("BTN_LEFT");
		assertEquals("SLOOP", owned());

		CShipObjPlayer sloop = CGame.PlayerShips.get(0);
		// From armor 10 and ammo 100: the repair costs 200, which is 10 points at 20 each, leaving
		// 1800. A second cannon costs 500, leaving 1300, cannon power 300 leaves 1000, and 100
		// rounds at 2 each leave 800.
		sloop.CurArmor = 10;
		sloop.CannonAmmo = 100;
		confirm("BTN_UPGRADE_ARMOR");
		assertEquals("SHIP REPAIRED.|200 COINS REMOVED.|", message());
		assertEquals(20, sloop.CurArmor, 0.001f);
		assertEquals(1800, CGame.Money);
		confirm("BTN_UPGRADE_NUM_CANNONS");
		assertEquals(2, sloop.NumCannons);
		assertEquals(1300, CGame.Money);
		confirm("BTN_UPGRADE_CANNON_POWER");
		assertEquals(2, sloop.CannonPower);
		assertEquals(1000, CGame.Money);
		confirm("BTN_UPGRADE_CANNON_AMMO");
		assertEquals(200, sloop.CannonAmmo);
		assertEquals(800, CGame.Money);

		// The sale adds 800, the sloop's buying price, without the 1200 spent on it, giving 1600;
		// the ships page moves on to BRIG.
		confirm("BTN_SELL");
		assertEquals("SHIP SOLD.|800 COINS ADDED.|", message());
		assertEquals(1600, CGame.Money);
		assertEquals(1, CGame.PlayerShips.size());
		assertEquals("BRIG", owned());
		assertEquals(SHIPS, islandPage());
	}

	@Test
	public void shortOfCoinsRepairsAndAmmoArePartialAndUpgradesRefused() throws Exception
	{
		game = new GameDriver();
		game.startDocked();
		CGame.buyShip(CGame.SellingShips.get(0));
		openIsland();
		CShipObjPlayer sloop = CGame.PlayerShips.get(0);
		// 100 coins at 20 a point repair only 5 of the 15 missing points: armor goes from 5 to 10
		// and the coins to 0.
		sloop.CurArmor = 5;
		sloop.CannonAmmo = 50;
		CGame.Money = 100;
		confirm("BTN_UPGRADE_ARMOR");
		assertEquals(10, sloop.CurArmor, 0.001f);
		assertEquals(0, CGame.Money);

		// With no coins, repair and ammo are refused outright. The cannon upgrades are refused
		// naming their prices of 500 and 300, and nothing changes.
		tap("BTN_UPGRADE_ARMOR");
		assertEquals("NO COINS|TO REPAIR THE SHIP.|", message());
		tap("BTN_UPGRADE_CANNON_AMMO");
		assertEquals("NO COINS|TO BUY AMMO.|", message());
		tap("BTN_UPGRADE_NUM_CANNONS");
		assertEquals("NOT ENOUGH COINS|TO BUY MORE CANNONS.|500 NEEDED.", message());
		tap("BTN_UPGRADE_CANNON_POWER");
		assertEquals("NOT ENOUGH COINS|TO UPGRADE CANNONS.|300 NEEDED.", message());
		assertEquals(SHIPS, islandPage());
		assertEquals(1, sloop.NumCannons);
		assertEquals(1, sloop.CannonPower);

		// 60 coins at 2 a round buy 30 rounds, taking ammo from 50 to 80.
		CGame.Money = 60;
		confirm("BTN_UPGRADE_CANNON_AMMO");
		assertEquals(80, sloop.CannonAmmo);
		assertEquals(0, CGame.Money);

		CGame.Money = 5000;
		// NO on the cannon prompt spends nothing and adds no cannon.
		tap("BTN_UPGRADE_NUM_CANNONS");
		tap("BTN_PROMPT_NO");
		assertEquals(SHIPS, islandPage());
		assertEquals(1, sloop.NumCannons);
		assertEquals(5000, CGame.Money);

		// At its maximum an upgrade is not offered: tapping its place does nothing.
		sloop.CurArmor = 20;
		sloop.CannonAmmo = 200;
		sloop.NumCannons = 3;
		sloop.CannonPower = 3;
		game.passTime(3500);
		// Each tap lands where the maxed upgrade's button would be: the page stays, no message
		// shows and the 5000 coins stay.
		for (String b : new String[] { "BTN_UPGRADE_ARMOR", "BTN_UPGRADE_NUM_CANNONS", "BTN_UPGRADE_CANNON_POWER", "BTN_UPGRADE_CANNON_AMMO" })
		{
			tap(b);
			assertEquals(SHIPS, islandPage());
			assertNull(message());
		}
		assertEquals(5000, CGame.Money);
	}

	@Test
	public void sellingTheShipAtSeaTakesItOffTheSeaAndLeavesDocked() throws Exception
	{
		game = new GameDriver();
		game.startDocked();
		CGame.buyShip(CGame.SellingShips.get(0));
		openIsland();
		// RESUME with a ship sets it sailing. It joins CGame's ships (findShip is not -1), and the
		// main island stays the island to interact with.
		tap("BTN_RESUME");
		assertEquals(CUI.GAME, game.page());
		assertEquals(CGame.MODE_SAILING, CGame.Mode);
		CShipObjPlayer ship = CGame.PlayerShip;
		assertTrue(CGame.findShip(ship) >= 0);
		assertSame(CGame.MainIsland, CGame.CurInteractIsland);

		openIsland();
		assertEquals("SLOOP", owned());
		// Selling the ship at sea gives 2000 plus 800, removes it from the sea and from the
		// player's list, and clears PlayerShip.
		confirm("BTN_SELL");
		assertEquals(2800, CGame.Money);
		assertNull(CGame.PlayerShip);
		assertEquals(-1, CGame.findShip(ship));
		assertTrue(CGame.PlayerShips.isEmpty());

		// Leaving by back asks to save; NO leaves without writing, and with no ship stays docked.
		saveFile().delete();
		// With a change made, back opens the save prompt; NO returns to the game docked at the
		// main island without writing the file.
		game.key(KeyEvent.KEYCODE_BACK);
		assertEquals(PROMPT, islandPage());
		tap("BTN_PROMPT_NO");
		assertEquals(CUI.GAME, game.page());
		assertEquals(CGame.MODE_MAIN_ISLAND, CGame.Mode);
		assertFalse(saveFile().exists());
	}

	@Test
	public void goodsAreBrowsedAndSoldForTheirValue() throws Exception
	{
		game = new GameDriver();
		game.startDocked();
		CGame.addGoods(CSaveGoods.GOOD_COFFEE, 77, false, 0, 0);
		CGame.addGoods(CSaveGoods.GOOD_FISH, 10, false, 0, 0);
		openIsland();
		tap("BTN_GOODS");
		assertEquals(GOODS, islandPage());
		assertEquals(CSaveGoods.GOOD_COFFEE, ((CSaveGoods) shown("CurGood")).Type);
		tap("BTN_RIGHT2");
		assertEquals(CSaveGoods.GOOD_FISH, ((CSaveGoods) shown("CurGood")).Type);

		confirm("BTN_SELL2");
		assertEquals("FISH SOLD.|10 COINS ADDED.|", message());
		assertEquals(2010, CGame.Money);
		assertEquals(1, CGame.Goods.size());
		assertEquals(CSaveGoods.GOOD_COFFEE, ((CSaveGoods) shown("CurGood")).Type);
		confirm("BTN_SELL2");
		assertEquals(2087, CGame.Money);
		assertTrue(CGame.Goods.isEmpty());
		assertNull(shown("CurGood"));
		assertEquals(GOODS, islandPage());
	}

	@Test
	public void leavingWithChangesAsksToSaveThenSetsSail() throws Exception
	{
		game = new GameDriver();
		game.startDocked();
		// SLOOP and FRIGATE are marked NEW, but only the sloop is shown in the market before the
		// island is left.
		CGame.SellingShips.get(0).New = true;
		CGame.SellingShips.get(2).New = true;
		openIsland();
		// BTN_BUY_SHIP also opens the market; the sloop is bought, then the ships page is shown
		// again.
		tap("BTN_BUY_SHIP");
		confirm("BTN_BUY");
		tap("BTN_SHIPS");
		assertEquals("SLOOP", owned());

		saveFile().delete();
		// Back opens the save prompt, and a second back only closes it, leaving the ships page up
		// with nothing written.
		game.key(KeyEvent.KEYCODE_BACK);
		assertEquals(PROMPT, islandPage());
		game.key(KeyEvent.KEYCODE_BACK);
		assertEquals(SHIPS, islandPage());
		assertEquals(CUI.ISLAND_MAIN_UI, game.page());
		assertFalse(saveFile().exists());

		// RESUME with changes asks too. YES saves and sets sail with SET SAIL!, putting the bought
		// ship within 1 of the main island's spawn point.
		tap("BTN_RESUME");
		assertEquals(PROMPT, islandPage());
		tap("BTN_PROMPT_YES");
		assertEquals(CUI.GAME, game.page());
		assertEquals(CGame.MODE_SAILING, CGame.Mode);
		assertEquals("SET SAIL!", fontAnim());
		assertSame(CGame.PlayerShips.get(0), CGame.PlayerShip);
		assertEquals(0, CGame.PlayerShip.Position.distance(CGame.MainIsland.PlayerSpawnPos), 1);

		// The save holds the bought ship and the money left, and the sloop seen in the market
		// has lost its NEW mark there too, while the frigate, never shown, keeps it.
		assertTrue(saveFile().exists());
		// CSave holds the saved values as well as the file.
		assertEquals(1200, CSave.Money);
		assertEquals(1, CSave.PlayerShips.size());
		assertEquals(Arrays.asList("SLOOP", "BRIG", "FRIGATE NEW"), market());
		assertFalse(CSave.SellingShips.get(0).New);
		assertTrue(CSave.SellingShips.get(2).New);
	}

	@Test
	public void leavingByNoSetsSailAsYesDoesWithoutSaving() throws Exception
	{
		game = new GameDriver();
		game.startDocked();
		// QUEST_GO_SOUTHEAST is left open, so the leave still makes it the current quest even
		// though NO writes no save.
		CGame.QuestsCompleted[CSave.QUEST_GO_SOUTHEAST] = false;
		openIsland();
		tap("BTN_BUY_SHIP");
		confirm("BTN_BUY");
		tap("BTN_SHIPS");
		saveFile().delete();

		tap("BTN_RESUME");
		tap("BTN_PROMPT_NO");
		assertEquals(CUI.GAME, game.page());
		assertSame(CGame.PlayerShips.get(0), CGame.PlayerShip);
		assertEquals(CSave.QUEST_GO_SOUTHEAST, field(CGame.class, "CurQuest").getInt(null));
		assertFalse(saveFile().exists());
	}

	@Test
	public void anEnemyAreaOffersNeitherMarketNorGoodsUntilConquered() throws Exception
	{
		game = new GameDriver();
		game.startDocked();
		// With a ship saved, area 1 is entered through the attack prompt. Once the quests are
		// marked done, a tap at the screen centre, where a quest box shows, gets into play in an
		// area whose faction is 1.
		game.saveAShipAndQuit();
		game.tapArea(1);
		game.enterArea();
		Arrays.fill(CGame.QuestsCompleted, true);
		game.tapAt(SSRenderer.ScreenCenter.X, SSRenderer.ScreenCenter.Y);
		assertEquals(1, CGame.AreaFaction);

		openIsland();
		// Here the market and goods buttons keep the ships page. Back leaves with no save prompt,
		// straight to sailing, and ATTACK! animates.
		tap("BTN_BUY_SHIP");
		assertEquals(SHIPS, islandPage());
		tap("BTN_GOODS");
		assertEquals(SHIPS, islandPage());
		game.key(KeyEvent.KEYCODE_BACK);
		assertEquals(CUI.GAME, game.page());
		assertEquals(CGame.MODE_SAILING, CGame.Mode);
		assertEquals("ATTACK!", fontAnim());

		// Within the main island's reach, its guards keep it closed.
		CGame.PlayerShip.Position.set(CGame.MainIsland.PlayerSpawnPos);
		game.frames(2);
		game.tap(CUI.BTN_GM_INTERACT);
		assertEquals(CUI.GAME, game.page());
		assertEquals("DESTROY ALL THE ENEMIES|AROUND THE ISLAND|TO INTERACT.", message());

		// The guards sink: the area is conquered and its ships join the market, sorted by level
		// and marked NEW until seen and left.
		for (int i = 0; i < CGame.NumShips; i++)
			if (CGame.Ships[i].Faction == 1)
				((CShipObjEnemy) CGame.Ships[i]).Live = false;
		// Called once after every faction 1 ship is marked dead; one frame later AreaFaction is 0
		// and SCHOONER, marked NEW, sits between BRIG and FRIGATE.
		CGame.MainIsland.getEnemyShipsCount(false);
		game.frames(1);
		assertEquals(0, CGame.AreaFaction);
		assertEquals(Arrays.asList("SLOOP", "BRIG", "SCHOONER NEW", "FRIGATE"), market());

		openIsland();
		// The market opens on SLOOP, so leaving without reaching the schooner keeps its mark.
		tap("BTN_BUY_SHIP");
		assertEquals(MARKET, islandPage());
		tap("BTN_RESUME");
		assertEquals(Arrays.asList("SLOOP", "BRIG", "SCHOONER NEW", "FRIGATE"), market());
		openIsland();
		// Browsing right twice shows SCHOONER, still NEW while on screen. Leaving after it has
		// been seen clears the mark.
		tap("BTN_BUY_SHIP");
		tap("BTN_RIGHT");
		tap("BTN_RIGHT");
		assertEquals("SCHOONER", selling());
		assertTrue(CGame.SellingShips.get(2).New);
		tap("BTN_RESUME");
		assertEquals(Arrays.asList("SLOOP", "BRIG", "SCHOONER", "FRIGATE"), market());
	}
}
