/*
 * Runs the game under Robolectric through GameDriver, sending real touch events to its view and
 * stepping frames, then checks the state left in CGame, CUI, CSave, CScore and the ships.
 * attackSkullBay and sailInLagoon start a game and set the shared ship field. sailAt, enemies and
 * abeam then arrange a scene around that ship. tapRightButton, tapNear, holdStick and fingers turn
 * screen positions, taken from CUI texture sizes or SSCamera projections, into touches. Helpers
 * that read ship need a start helper to have run first, and close shuts the driver after each
 * test.
 */
package com.tordanor.piratesfree;

import static com.tordanor.piratesfree.GameDriver.field;
import static com.tordanor.piratesfree.GameDriver.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.tordanor.piratesfree.engine.SSCamera;
import com.tordanor.piratesfree.engine.SSFontAnimation;
import com.tordanor.piratesfree.game.CBulletManager;
import com.tordanor.piratesfree.game.CCamera;
import com.tordanor.piratesfree.game.CGame;
import com.tordanor.piratesfree.game.CGoodsObjManager;
import com.tordanor.piratesfree.game.CSave;
import com.tordanor.piratesfree.game.CScore;
import com.tordanor.piratesfree.game.CShipObj;
import com.tordanor.piratesfree.game.CShipObjEnemy;
import com.tordanor.piratesfree.game.CShipObjPlayer;
import com.tordanor.piratesfree.game.CShipObjSelling;
import com.tordanor.piratesfree.game.CUI;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JOBS 14, 15, 16, 18 and 19: sailing, battle, goods boxes, conquest and defeat. */
@RunWith(RobolectricTestRunner.class)
public class BattleTest
{
	/**
	 * Null until a start helper runs, which is why close checks it.
	 */
	private GameDriver game;
	/**
	 * The player ship that abeam, tapNear and the assertions work from; set by attackSkullBay,
	 * sailInLagoon and sailAt.
	 */
	private CShipObjPlayer ship;

	@After
	public void close()
	{
		// A test that fails before building its driver leaves game null.
		if (game != null)
			game.close();
	}

	/** From area 0: buys a ship, saves, quits and attacks SKULL BAY with it. */
	private void attackSkullBay() throws Exception
	{
		game = new GameDriver();
		game.startDocked();
		game.saveAShipAndQuit();
		game.tapArea(1);
		game.enterArea();
		// After entering the area, index 0 of PlayerShips holds the ship bought and saved in area
		// 0.
		ship = CGame.PlayerShips.get(0);
	}

	/** Puts the ship to sea at (x, z) heading -Z, the camera behind it. */
	private void sailAt(CShipObjPlayer s, float x, float z)
	{
		ship = s;
		CGame.setPlayerShip(s);
		s.Position.set(x, 0, z);
		// A Y rotation of 0 gives a forward axis of (0, 0, -1), so the bow points to -Z and dx in
		// abeam is to the ship's right.
		s.setRotation(0, 0, 0);
		CCamera.NoAccomodate = true;
		// Two frames run the new position through the game loop before any tap is projected onto
		// the screen.
		game.frames(2);
	}

	/** A new ship of area 0's market at sea in open water. */
	private void sailInLagoon()
	{
		game = new GameDriver();
		game.startDocked();
		// Z = 400 puts the new ship at sea, which sailingSteersAutosailsAndDoublesTime confirms by
		// finding no CurInteractIsland.
		sailAt((CShipObjPlayer) CGame.buyShip(CGame.SellingShips.get(0)), 0, 400);
	}

	private static List<CShipObjEnemy> enemies(int faction, int island)
	{
		List<CShipObjEnemy> list = new ArrayList<>();
		// Scans only the first NumShips slots of Ships.
		for (int i = 0; i < CGame.NumShips; i++)
		{
			CShipObj s = CGame.Ships[i];
			// Only faction 1 is filtered by DestIslandInd1. Any other faction ignores island, so
			// enemies(2, 0) returns every faction-2 ship. The cast fails with ClassCastException
			// if a matching ship is not a CShipObjEnemy.
			if (s.Faction == faction && (faction != 1 || ((CShipObjEnemy) s).DestIslandInd1 == island))
				list.add((CShipObjEnemy) s);
		}
		return list;
	}

	/** Moves an enemy dx to the ship's right (left when negative), its bow toward the ship. */
	private void abeam(CShipObjEnemy e, float dx, float armor) throws Exception
	{
		// Example: with the ship at (0, 0, 400), dx = 15 puts the enemy at (15, 0, 400).
		e.Position.set(ship.Position.X + dx, 0, ship.Position.Z);
		// A rotation of 90 makes the forward axis (-1, 0, 0), which from +X points back at the
		// ship, and -90 does the same from -X.
		e.setRotation(0, dx > 0 ? 90 : -90, 0);
		// Set through reflection. The tests mostly pass 1, so one broadside sinks the ship.
		field(CShipObjEnemy.class, "CurArmor").setFloat(e, armor);
	}

	private void tapRightButton()
	{
		// The button's centre is 1.8 radii in from the right edge and 2 radii up from the bottom,
		// mirroring the stick's home in holdStick.
		float r = CUI.TexAutosail.Width * 0.5f;
		game.tapAt(GameDriver.WIDTH - r * 1.8f, GameDriver.HEIGHT - r * 2);
	}

	/** Taps the sea 30 units beyond the ship (-Z), clear of the stick. */
	private void tapNear(CShipObj s)
	{
		SSCamera.projectVec(s.Position.X, 0, s.Position.Z - 30);
		// projectVec leaves the screen position of the sea point in ProjectedVec.
		game.tapAt(SSCamera.ProjectedVec.X, SSCamera.ProjectedVec.Y);
	}

	private static float stickRadius()
	{
		// The stick's home is 1.8 of these radii from the left edge and 2 up from the bottom.
		return CUI.TexJoystick1.Width * 0.5f;
	}

	/** Touches the left stick at its home and drags it by (dx, dy). */
	private void holdStick(float dx, float dy)
	{
		float x = stickRadius() * 1.8f, y = GameDriver.HEIGHT - stickRadius() * 2;
		game.touch(MotionEvent.ACTION_DOWN, x, y);
		// No ACTION_UP is sent, so the stick stays held until the test lifts the finger.
		game.touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
	}

	/** Sends a touch of two fingers, pointer 0 and pointer 1, to the game's view. */
	private void twoFingers(int action, float x0, float y0, float x1, float y1)
	{
		fingers(action, new int[] { 0, 1 }, x0, y0, x1, y1);
	}

	/** Sends a touch of the fingers with those pointer ids, at x, y pairs, to the game's view. */
	private void fingers(int action, int[] ids, float... xy)
	{
		// xy holds one x, y pair per id, in the same order, so it needs twice as many values as
		// ids has.
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[ids.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++)
		{
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = ids[i];
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// A POINTER_DOWN or POINTER_UP action must carry in its upper bits the index of the finger
		// that changed.
		MotionEvent e = MotionEvent.obtain(now, now, action, ids.length, props, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
		game.view().dispatchTouchEvent(e);
		// The event is recycled only after dispatch has returned.
		e.recycle();
	}

	private static String fontAnim() throws Exception
	{
		// An animation that is no longer Live reads as null, so text from an earlier animation
		// never matches.
		return CUI.FontAnim.Live ? (String) field(SSFontAnimation.class, "Text").get(CUI.FontAnim) : null;
	}

	@Test
	public void sailingSteersAutosailsAndDoublesTime()
	{
		sailInLagoon();
		assertEquals(CGame.MODE_SAILING, CGame.Mode);
		assertNull(CGame.CurInteractIsland);

		// A full radius to the left should raise Rotation.Y, which is a left turn, and carry the
		// ship toward -Z and -X.
		holdStick(-stickRadius(), 0);
		game.frames(30);
		assertTrue(ship.Rotation.Y > 5);
		assertTrue(ship.Position.Z < 395 && ship.Position.X < 0);
		game.touch(MotionEvent.ACTION_UP, 0, 0);
		// Forty frames let the ship coast to a stop before z is sampled, and the next ten frames
		// check that it stays still.
		game.frames(40);
		float z = ship.Position.Z;
		game.frames(10);
		assertEquals(z, ship.Position.Z, 0.001f);

		// With no enemy within reach, the right button toggles autosail.
		tapRightButton();
		assertTrue(CGame.PlayerAutosail);
		game.frames(30);
		assertTrue(ship.Position.Z < z - 5);
		tapRightButton();
		assertFalse(CGame.PlayerAutosail);

		// The interact button at sea toggles fTimeSpeed between 1 and 2. After 60 frames
		// fCurTimeSpeed has reached the target.
		game.tap(CUI.BTN_GM_INTERACT);
		assertEquals(2.0f, CGame.fTimeSpeed, 0);
		game.frames(60);
		assertEquals(2.0f, CGame.fCurTimeSpeed, 0);
		game.tap(CUI.BTN_GM_INTERACT);
		assertEquals(1.0f, CGame.fTimeSpeed, 0);
	}

	@Test
	public void battleFiresPerSideSinksEnemiesAndEnds() throws Exception
	{
		sailInLagoon();
		// Guards bound for island 3 are put 15 units to each side with 1 armor, so each dies from
		// one shot.
		List<CShipObjEnemy> guards = enemies(1, 3);
		CShipObjEnemy right = guards.get(0), left = guards.get(1);
		abeam(right, 15, 1);
		abeam(left, -15, 1);
		CGame.Exp = 70;
		game.frames(1);
		assertEquals(2, ship.NumNearbyShips);

		// With ships nearby, the same button starts a battle instead of autosail.
		tapRightButton();
		assertEquals(CGame.MODE_BATTLE, CGame.Mode);
		assertEquals("FIGHT!", fontAnim());
		tapNear(right);
		assertEquals(199, ship.CannonAmmo);
		// A second tap on the right side fires nothing while that side recharges. The left side
		// has its own charge and still fires.
		tapNear(right);
		assertEquals(199, ship.CannonAmmo);
		tapNear(left);
		assertEquals(198, ship.CannonAmmo);

		game.frames(20);
		assertTrue(right.Sink && left.Sink);
		assertEquals(CGame.MODE_SAILING, CGame.Mode);
		assertEquals(2, CGame.Level);
		assertEquals(10, CGame.Exp, 0.001f);
		// Each kill scores Level * 2 + 20, as the next test checks, so two level-1 guards give 2 *
		// 22 = 44.
		assertEquals(2 * (1 * 2 + 20), CScore.ScoreWithoutHit);
		assertEquals(20, ship.CurArmor, 0);
	}

	@Test
	public void aBroadsideThatSinksAShipGrantsTheKillOnce() throws Exception
	{
		sailInLagoon();
		// With three cannons one tap spends three shots, 200 down to 197, yet the sunk trader
		// counts once in Exp, score and goods.
		ship.NumCannons = 3;
		CShipObjEnemy trader = enemies(2, 0).get(0);
		abeam(trader, 15, 1);
		game.frames(1);
		tapRightButton();
		tapNear(trader);
		// Waits up to 40 frames for the balls to arrive.
		for (int i = 0; i < 40 && !trader.Sink; i++)
			game.frames(1);
		assertEquals(197, ship.CannonAmmo);
		assertEquals(trader.ShipInfo.Level * 2 * CGame.Area.KillExpMplr, CGame.Exp, 0.001f);
		assertEquals(trader.ShipInfo.Level * 2 + 20, CScore.ScoreWithoutHit);
		assertEquals(1, field(CGoodsObjManager.class, "NumGoods").getInt(null));
	}

	@Test
	public void goodsBoxesHomeInAndAmmoBoxesRefill() throws Exception
	{
		attackSkullBay();
		sailAt(ship, 0, -400);
		CShipObjEnemy guard = enemies(1, 0).get(0), trader = enemies(2, 0).get(0);
		abeam(guard, 20, 1);
		abeam(trader, -20, 1);
		ship.CannonAmmo = 50;
		game.frames(1);
		tapRightButton();
		tapNear(guard);
		tapNear(trader);
		for (int i = 0; i < 40 && !(guard.Sink && trader.Sink); i++)
			game.frames(1);
		// The goods list is still empty when the ships have just sunk. It is checked again 100
		// frames later, along with an ammo gain of 5 to 10.
		assertTrue(CGame.Goods.isEmpty());
		assertEquals(48, ship.CannonAmmo);

		game.frames(100);
		assertEquals(1, CGame.Goods.size());
		int cost = CGame.Goods.get(0).Cost;
		assertTrue(cost >= 30 && cost <= 90);
		assertTrue(ship.CannonAmmo >= 48 + 5 && ship.CannonAmmo <= 48 + 10);
	}

	@Test
	public void sinkingEveryMainIslandGuardConquersTheArea() throws Exception
	{
		attackSkullBay();
		sailAt(ship, 0, -400);
		List<CShipObjEnemy> guards = enemies(1, 0);
		assertEquals(3, guards.size());
		for (int i = 0; i < 3; i++)
			abeam(guards.get(i), i == 0 ? -20 : 20 * i, 1);
		game.frames(1);
		tapRightButton();
		game.frames(1);
		for (CShipObjEnemy g : guards)
			CBulletManager.addBullet(0, 1, g.Position, g.AxisZ);
		game.frames(1);
		assertEquals(0, CGame.AreaFaction);
		assertEquals(0, CGame.MainIsland.EnemyShipsCount);
		assertEquals("CONGRATULATIONS!|THIS AREA|IS NOW YOURS!", message());
		CShipObjSelling added = null;
		for (CShipObjSelling s : CGame.SellingShips)
			if (s.ShipInfo.Filename.equals("shp_schooner"))
				added = s;
		// Conquering the area adds a schooner to the market, marked New.
		assertTrue(added.New);
		game.frames(5);
		assertEquals(CGame.MODE_SAILING, CGame.Mode);

		// Area 2 stays locked until the save. The save then records area 1's new faction and
		// unlocks area 2.
		assertEquals(1, CSave.Areas[2].Locked);
		game.save();
		assertEquals("|GAME SAVED.|", message());
		assertEquals(0, CSave.Areas[1].Faction);
		assertEquals(0, CSave.Areas[2].Locked);
		game.tap(CUI.BTN_PS_QUIT);
		game.tap(CUI.BTN_QT_YES);
		game.touch(MotionEvent.ACTION_DOWN, 500, 300);
		game.touch(MotionEvent.ACTION_MOVE, 500, 400);
		game.touch(MotionEvent.ACTION_UP, 500, 400);
		game.tapArea(2);
		assertEquals(2, CSave.CurArea);
		game.tap(CUI.BTN_MAP_START_ATTACK);
		// Area 2 is now open, so starting an attack there shows the prompt.
		assertEquals(CUI.ATTACK_PROMPT, game.page());
	}

	@Test
	public void aSunkShipShowsDefeatAndRestartReloadsTheSave() throws Exception
	{
		game = new GameDriver();
		game.startDocked();
		CGame.buyShip(CGame.SellingShips.get(0));
		game.save();
		game.tap(CUI.BTN_PS_RESUME);
		// The money and armor set after saving are lost on restart, which is why 2000 and 20 come
		// back.
		CGame.Money = 5;
		sailAt(CGame.PlayerShips.get(0), 0, 400);
		CShipObjEnemy guard = enemies(1, 3).get(0);
		guard.Position.set(15, 0, 400);
		// Rotation 0 leaves the guard parallel to the ship, 15 units to its right, and 0.5 armor
		// lets a single hit sink the player.
		guard.setRotation(0, 0, 0);
		ship.CurArmor = 0.5f;
		game.frames(1);
		tapRightButton();
		for (int i = 0; i < 40 && !ship.Sink; i++)
			game.frames(1);
		assertTrue(ship.Sink);
		assertNull(CGame.PlayerShip);
		assertEquals("DEFEAT", fontAnim());
		// The DEFEAT text comes first, and the defeat mode follows within 600 frames.
		for (int i = 0; i < 600 && CGame.Mode != CGame.MODE_DEFEAT; i++)
			game.frames(1);
		assertEquals(CGame.MODE_DEFEAT, CGame.Mode);

		game.tap(CUI.BTN_GM_RESTART);
		assertEquals(CUI.LOADING, game.page());
		// The loading page holds for about three seconds before the game page returns.
		game.passTime(3100);
		assertEquals(CUI.GAME, game.page());
		assertEquals(CGame.MODE_MAIN_ISLAND, CGame.Mode);
		assertEquals(2000, CGame.Money);
		assertEquals(1, CGame.PlayerShips.size());
		assertEquals(20, CGame.PlayerShips.get(0).CurArmor, 0);
		assertNull(CGame.PlayerShip);
	}

	@Test
	public void anEnemyStillChargingLeavesThePlayerOpenToTheOthers() throws Exception
	{
		sailInLagoon();
		CShipObjEnemy guard = enemies(1, 3).get(0);
		guard.Position.set(15, 0, 400);
		guard.setRotation(0, 0, 0);
		game.frames(1);
		tapRightButton();
		field(CShipObjEnemy.class, "CannonChargeLeft").setLong(guard, 0);
		field(CShipObjEnemy.class, "CannonChargeRight").setLong(guard, 0);
		// With both guard charges zeroed and TimeTakenDamage already at TakeDamageDelay, one frame
		// must leave that value unchanged.
		ship.TimeTakenDamage = ship.TakeDamageDelay;
		game.frames(1);
		assertEquals(ship.TakeDamageDelay, ship.TimeTakenDamage);
	}

	@Test
	public void reachDecidesTheRightButtonAndEndsTheBattle() throws Exception
	{
		sailInLagoon();
		CShipObjEnemy guard = enemies(1, 3).get(0);
		// At 85 units the guard is out of reach, so the button autosails. At 75 it is in reach,
		// and the button starts a battle, which turns autosail off and resets both time speeds to
		// 1.
		abeam(guard, 85, 20);
		game.frames(1);
		assertEquals(0, ship.NumNearbyShips);
		tapRightButton();
		assertTrue(CGame.PlayerAutosail);
		assertEquals(CGame.MODE_SAILING, CGame.Mode);

		game.tap(CUI.BTN_GM_INTERACT);
		abeam(guard, 75, 20);
		game.frames(1);
		assertEquals(2.0f, CGame.fTimeSpeed, 0);
		tapRightButton();
		assertEquals(CGame.MODE_BATTLE, CGame.Mode);
		assertFalse(CGame.PlayerAutosail);
		assertEquals(1.0f, CGame.fTimeSpeed, 0);
		assertEquals(1.0f, CGame.fCurTimeSpeed, 0);

		// Once started, the battle holds at 115 units and ends between 115 and 125.
		abeam(guard, 115, 20);
		game.frames(1);
		assertEquals(CGame.MODE_BATTLE, CGame.Mode);
		assertTrue(guard.InBattle);
		abeam(guard, 125, 20);
		game.frames(1);
		assertEquals(CGame.MODE_SAILING, CGame.Mode);
		assertFalse(guard.InBattle);
	}

	@Test
	public void eachSideRechargesAndNoAmmoFiresNothing() throws Exception
	{
		sailInLagoon();
		CShipObjEnemy guard = enemies(1, 3).get(0);
		abeam(guard, 15, 20);
		game.frames(1);
		tapRightButton();
		tapNear(guard);
		assertEquals(199, ship.CannonAmmo);
		game.passTime(1800);
		// One ball takes 2 of 20 armor, giving 18 / 20.
		assertEquals(18f / 20f, guard.ArmorK, 0.0001f);
		// The guard is put back before each tap so that it stays abeam.
		abeam(guard, 15, 18);
		// At 1800 ms the right side is still charging, and after 300 more it fires.
		tapNear(guard);
		assertEquals(199, ship.CannonAmmo);
		game.passTime(300);
		abeam(guard, 15, 18);
		tapNear(guard);
		assertEquals(198, ship.CannonAmmo);

		ship.CannonAmmo = 0;
		// With no ammo, nothing fires even after a full recharge.
		game.passTime(2100);
		abeam(guard, 15, 18);
		tapNear(guard);
		assertEquals(0, ship.CannonAmmo);
	}

	@Test
	public void inBattleTheStickSteersWhileASecondFingerFires() throws Exception
	{
		sailInLagoon();
		CShipObjEnemy guard = enemies(1, 3).get(0);
		abeam(guard, 15, 20);
		game.frames(1);
		tapRightButton();

		float x = stickRadius() * 1.8f, y = GameDriver.HEIGHT - stickRadius() * 2;
		// Pushing right turns the ship to a negative Y rotation and carries it toward +X.
		holdStick(stickRadius(), 0);
		game.frames(60);
		assertTrue(ship.Rotation.Y < -60);
		assertTrue(ship.Position.X > 5);

		abeam(guard, 15, 20);
		SSCamera.projectVec(guard.Position);
		float gx = SSCamera.ProjectedVec.X, gy = SSCamera.ProjectedVec.Y;
		// Index 1 in the action bits marks the second finger, the one on the guard, as the finger
		// that changed.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		twoFingers(MotionEvent.ACTION_POINTER_DOWN | second, x + stickRadius(), y, gx, gy);
		twoFingers(MotionEvent.ACTION_POINTER_UP | second, x + stickRadius(), y, gx, gy);
		// The second finger fires while the stick stays held, and the ship keeps moving until the
		// stick's finger lifts.
		assertEquals(199, ship.CannonAmmo);
		float sailed = ship.Position.X;
		game.frames(5);
		assertTrue(ship.Position.X > sailed + 1);
		game.touch(MotionEvent.ACTION_UP, x + stickRadius(), y);
		game.frames(40);
		sailed = ship.Position.X;
		game.frames(5);
		assertEquals(sailed, ship.Position.X, 0.001f);
	}

	@Test
	public void onlyTheLastMainIslandGuardConquersAndOnlyASaveUnlocks() throws Exception
	{
		attackSkullBay();
		sailAt(ship, CGame.MainIsland.PlayerSpawnPos.X, CGame.MainIsland.PlayerSpawnPos.Z);
		assertSame(CGame.MainIsland, CGame.CurInteractIsland);
		// The island cannot be used while its guards are alive.
		game.tap(CUI.BTN_GM_INTERACT);
		assertEquals("DESTROY ALL THE ENEMIES|AROUND THE ISLAND|TO INTERACT.", message());
		assertEquals(CUI.GAME, game.page());

		ship.Position.set(0, 0, -400);
		CCamera.NoAccomodate = true;
		game.frames(1);
		List<CShipObjEnemy> guards = enemies(1, 0);
		// The treasure island's guard (island 1) falls alongside two of the three main island
		// guards, which leaves one main guard afloat.
		CShipObjEnemy treasureGuard = enemies(1, 1).get(0);
		abeam(guards.get(0), -20, 1);
		abeam(guards.get(1), 20, 1);
		abeam(guards.get(2), 40, 1);
		abeam(treasureGuard, -40, 1);
		game.frames(1);
		tapRightButton();
		game.frames(1);
		for (CShipObjEnemy g : new CShipObjEnemy[] { guards.get(0), guards.get(1), treasureGuard })
			CBulletManager.addBullet(0, 1, g.Position, g.AxisZ);
		game.frames(1);
		// One main guard left keeps AreaFaction at 1, though the treasure island counts as
		// conquered.
		assertEquals(1, CGame.MainIsland.EnemyShipsCount);
		assertEquals(1, CGame.AreaFaction);
		assertEquals("CONGRATULATIONS!|YOU CONQUERED THE|TREASURE ISLAND!", message());

		CBulletManager.addBullet(0, 1, guards.get(2).Position, guards.get(2).AxisZ);
		game.frames(1);
		// Only the last main guard conquers the area.
		assertEquals(0, CGame.AreaFaction);

		game.tap(CUI.BTN_GM_PAUSE);
		game.tap(CUI.BTN_PS_QUIT);
		game.tap(CUI.BTN_QT_YES);
		assertEquals(CUI.MAP, game.page());
		// Quitting without a save leaves area 1's faction as 1 and area 2 locked, so CurArea stays
		// 1.
		assertEquals(1, CSave.Areas[1].Faction);
		game.touch(MotionEvent.ACTION_DOWN, 500, 300);
		game.touch(MotionEvent.ACTION_MOVE, 500, 400);
		game.touch(MotionEvent.ACTION_UP, 500, 400);
		game.tapArea(2);
		assertEquals("|LOCKED.|", message());
		assertEquals(1, CSave.CurArea);
	}

	@Test
	public void theStickIsReleasedByTheFingerThatHoldsItWhicheverLiftsFirst()
	{
		sailInLagoon();
		float x = stickRadius() * 1.8f, y = GameDriver.HEIGHT - stickRadius() * 2;
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// Finger 0 goes down on the open sea first, so the stick is held by finger 1 at index 1.
		game.touch(MotionEvent.ACTION_DOWN, 500, 200);
		fingers(MotionEvent.ACTION_POINTER_DOWN | second, new int[] { 0, 1 }, 500, 200, x, y);
		fingers(MotionEvent.ACTION_MOVE, new int[] { 0, 1 }, 500, 200, x, y - stickRadius());
		game.frames(20);
		// With no index bits, index 0 lifts, which is finger 0, not the stick's finger.
		fingers(MotionEvent.ACTION_POINTER_UP, new int[] { 0, 1 }, 500, 200, x, y - stickRadius());
		// The stick's finger, id 1, is now the only one, at index 0.
		fingers(MotionEvent.ACTION_UP, new int[] { 1 }, x, y - stickRadius());
		game.frames(40);
		float sailed = ship.Position.Z;
		game.frames(5);
		// The ship coasting to a stop shows that finger 1's ACTION_UP released the stick.
		assertEquals(sailed, ship.Position.Z, 0.001f);
	}
}
