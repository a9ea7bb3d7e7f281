/*
 * Holds the campaign save state in static fields and moves it between the campaign resource, the
 * running game and the save file. create() must run first: it builds Areas from the raw resource,
 * and newGame() and load() only reset or fill those existing areas. saveFromGame() copies the live
 * state out of CGame and writes the file through save(), and load() reads the same fields back in
 * the same order. After each of these steps, checkUnlock() opens any area whose unlocking area the
 * player owns.
 */
package com.tordanor.piratesfree.game;

import com.tordanor.piratesfree.R;
import com.tordanor.piratesfree.engine.SSFileReader;
import com.tordanor.piratesfree.engine.SSFileStream;
import com.tordanor.piratesfree.engine.SSView;
import com.tordanor.piratesfree.engine.Vector4;

import java.util.ArrayList;

public final class CSave {

	// consts
	public static final float BASE_MAX_EXP = 100.0f;

	public static final float DEFAULT_EXP = 0;
	public static final int DEFAULT_MONEY = 2000;
	public static final int DEFAULT_LEVEL = 1;

	public static final int QUEST_MAIN_ISLAND = 0;
	public static final int QUEST_GO_SOUTHEAST = 1;
	public static final int QUEST_TRADE_SHIPS = 2;
	public static final int QUEST_ENEMY_SHIPS = 3;
	public static final int QUEST_CONQUER = 4;
	public static final int QUEST_FISHING = 5;
	public static final int QUEST_LOCKED_TREASURE = 6;
	public static final int QUEST_REPAIR_BUYAMMO = 7;

	public static final int NUM_QUESTS = 8;

	/**
	 * Parallel to QUEST_TITLES, QUEST_TITLE_COLORS, QUEST_TEXTS and QUEST_TEXT_COLORS: each holds
	 * NUM_QUESTS entries, indexed by the QUEST_ constants.
	 */
	public static final int[] QUEST_AREAS = {
		-1,
		0,
		-1,
		0,
		-1,
		-1,
		-1,
		-1,
	};
	
	public static final String[] QUEST_TITLES = {
		"MAIN ISLAND",
		"GO SOUTHEAST",
		"TRADE SHIPS",
		"PIRATE SHIPS",
		"CONQUER",
		"FISHING",
		"UNLOCK CHEST",
		"REPAIR AND REFILL",
	};
	public static final Vector4[] QUEST_TITLE_COLORS = {
		new Vector4(0,1,0,1),
		new Vector4(1,1,0,1),
		new Vector4(0.8f,0.8f,0.8f,1),
		new Vector4(1,0,0,1),
		new Vector4(1,0,0,1),
		new Vector4(0,0.5f,1,1),
		new Vector4(1,1,0,1),
		new Vector4(0.8f,0.8f,0.8f,1),
	};
	public static final String[] QUEST_TEXTS = {
		
		"GO TO MAIN ISLAND TO\n" +
		"BUY AND SELL SHIPS,\n" +
		"REPAIR AND UPGRADE THEM,\n" +
		"BUY AMMO AND SELL GOODS.\n" +
		"\n" +
		"COLLECT GOODS FROM\n" +
		"DESTROYED ENEMIES AND\n" +
		"SELL IT HERE.",
		
		"GO TO ISLAND ON SOUTHEAST.\n" +
		"\n" +
		"ISLAND IS MARKED ON YOUR\n" +
		"RADAR WITH YELLOW COLOR.\n" +
		"\n" +
		"YOU CAN MARK ISLANDS ON\n" +
		"RADAR IN MINIMAP BY\n" +
		"PRESSING PAUSE.",
		
		"TRADE SHIPS HAVE WHITE\n" +
		"SAILS.\n" +
		"\n" +
		"ATTACK THEM TO EARN\n" +
		"EXPERIENCE POINTS AND\n" +
		"COLLECT GOODS FROM THEM.\n" +
		"\n" +
		"THEY ARE CRUISING BETWEEN\n" +
		"MAIN ISLAND AND THE OTHER\n" +
		"ISLANDS.",
		
		"PIRATE SHIPS HAVE COLORED\n" +
		"SAILS.\n" +
		"\n" +
		"DESTROY THEM TO CONQUER\n" +
		"THE ISLAND THEY ARE\n" +
		"GUARDING.",
		
		"APPROACH THE MAIN ISLAND\n" +
		"AND DESTROY ALL THE PIRATE\n" +
		"SHIPS AROUND THE ISLAND\n" +
		"TO CLAIM THIS AREA.\n" +
		"\n" +
		"MAKE SURE YOU REPAIRED\n" +
		"YOUR SHIP AND BOUGHT\n" +
		"AMMO BEFORE THE ATTACK.",
		
		"YOU CAN GO FISHING TO TAKE\n" +
		"A REST FROM BATTLE AND\n" +
		"EARN SOME COINS.\n" +
		"\n" +
		"SELL CATCHED FISH ON THE\n" +
		"MAIN ISLAND.\n" +
		"\n" +
		"CAST YOUR FISHING POLE\n" +
		"EVERYWHERE IN THE WATER.",
		
		"USE PIECES OF WOOD AND\n" +
		"METAL TO PICK A LOCK ON\n" +
		"THE CHEST WITH TREASURE.\n" +
		"\n" +
		"BE CAREFUL NOT TO BROKE\n" +
		"THE WOODEN PIECE.",
		
		"RETURN TO MAIN ISLAND TO\n" +
		"REPAIR YOUR SHIP AND BUY\n" +
		"AMMO.\n" +
		"\n" +
		"YOU CAN ALSO SELL GOODS\n" +
		"TO EARN COINS.",
		
	};
	public static final Vector4[] QUEST_TEXT_COLORS = {
		new Vector4(0.5f,1,0.5f,1),
		new Vector4(1,1,0.5f,1),
		new Vector4(1,1,1,1),
		new Vector4(1,0.3f,0,1),
		new Vector4(1,0.3f,0,1),
		new Vector4(0,0.9f,1,1),
		new Vector4(1,1,0.5f,1),
		new Vector4(1,1,1,1),
	};
	
	/**
	 * Passed to openWrite so the version is stored with each save file.
	 */
	public static final int SAVEFILE_VERSION = 2;

	// areas
	public static int NumAreas = 0;// num of areas in save game
	public static CSaveArea[] Areas = null;
	
	// game
	public static int Level = DEFAULT_LEVEL;
	public static float Exp = DEFAULT_EXP;
	public static int Money = DEFAULT_MONEY;
	public static boolean[] QuestsCompleted = new boolean[NUM_QUESTS];
	
	public static int CurArea = 0;
	
	public static ArrayList<CSaveShipPlayer> PlayerShips = new ArrayList<CSaveShipPlayer>();// saved player ships
	public static ArrayList<CSaveGoods> Goods = new ArrayList<CSaveGoods>();// collected goods
	public static ArrayList<CSaveShipSelling> SellingShips = new ArrayList<CSaveShipSelling>();// selling ships
	
	/**
	 * Returns false and leaves Areas unchanged when the campaign resource cannot be opened.
	 */
	public static boolean create() {
		boolean r = false;

		SSFileReader fr = new SSFileReader();
		
		if (fr.openReadResource(R.raw.camp01)) {
			destroy();
			
			NumAreas = fr.readInt(0);
			Areas = new CSaveArea[NumAreas];
			
			// Each CSaveArea constructor reads its own run of values from the resource, so the
			// areas must be built in file order.
			for (int i=0; i<NumAreas; i++)  Areas[i] = new CSaveArea(fr);
			
			fr.close();
			
			// Enemies are built only once every area exists, because an area with no ship list of
			// its own borrows one from Areas[UnlockingAreaInd].
			for (int i=0; i<NumAreas; i++) Areas[i].createEnemies();
			
			r = true;
		}
		
		return r;
	}
	
	/**
	 * Requires create(); it resets every area to its campaign defaults, writes that state to disk
	 * and records in the settings that a saved game exists.
	 */
	public static boolean newGame() {
		destroy();
		
		for (int i=0; i<NumAreas; i++) Areas[i].fresh();
		
		checkUnlock();
		
		// Runs after checkUnlock() so that areas opened there already add their ships to the shop.
		fillSellingShipsFromAreas();
		
		save();
		
		CSettings.GameSaved = true;
		CSettings.save();
		return true;
	}
	
	public static boolean load() {
		boolean r = false;

		SSFileStream fs = new SSFileStream();

		// When the file cannot be opened this returns false with all state unchanged, because
		// destroy() runs only after a successful open.
		if (fs.openRead(SSView.mActivity, "insularpiratescamp1.dat")) {
			
			destroy();
			
			int numAreas = fs.readInt(0,0);

			// Area data goes into the Areas built by create(). The file's area count must not be
			// larger than NumAreas; areas it lacks start as in a new game.
			for (int i=0; i<NumAreas; i++) Areas[i].fresh();
			for (int i=0; i<numAreas; i++) Areas[i].read(fs);

			Level = fs.readInt(DEFAULT_LEVEL,0);
			Exp = fs.readFloat(DEFAULT_EXP,0);
			Money = fs.readInt(DEFAULT_MONEY,0);
			
			int numQuests = fs.readInt(0,0);
			// When the file stores fewer quests, the rest stay false from destroy(); for example,
			// 6 stored quests leave indices 6 and 7 false.
			if (numQuests>NUM_QUESTS) numQuests = NUM_QUESTS;
			for (int i=0; i<numQuests; i++) QuestsCompleted[i] = fs.readBoolean(false,0);

			CurArea = fs.readInt(0,0);
		
			int numPlayerShips = fs.readInt(0,0);
			// destroy() emptied these lists, so the loaded entries are the only ones.
			for (int i=0; i<numPlayerShips; i++) PlayerShips.add(new CSaveShipPlayer(fs));

			// unused count, always written as 0
			fs.readInt(0,0);

			int numGoods = fs.readInt(0,0);
			for (int i=0; i<numGoods; i++) Goods.add(new CSaveGoods(fs));

			int numSellingShips = fs.readInt(0,0);
			for (int i=0; i<numSellingShips; i++) SellingShips.add(new CSaveShipSelling(fs));

			fs.close();
			
			// Unlocking is worked out again from the loaded factions rather than trusted from the
			// file alone.
			checkUnlock();
			
			r = true;
		}

		return r;
	}
	

	/**
	 * CGame.Area must be the CSaveArea being played, since its faction and islands are copied into
	 * it first; the player's totals, quests and lists then replace the saved ones.
	 */
	public static boolean saveFromGame() {

		// save game to areas
		CGame.Area.setFromGame();
		
		Level = CGame.Level;
		Exp = CGame.Exp;
		Money = CGame.Money;
		
		for (int i=0; i<NUM_QUESTS; i++) QuestsCompleted[i] = CGame.QuestsCompleted[i];
		
		PlayerShips.clear();
		for (int i=0; i<CGame.PlayerShips.size(); i++) {
			PlayerShips.add(new CSaveShipPlayer(CGame.PlayerShips.get(i)));
		}

		Goods.clear();
		for (int i=0; i<CGame.Goods.size(); i++) Goods.add(new CSaveGoods(CGame.Goods.get(i)));

		SellingShips.clear();
		// Selling ships keep only the ship filename and the New flag.
		for (int i=0; i<CGame.SellingShips.size(); i++) SellingShips.add(new CSaveShipSelling(CGame.SellingShips.get(i).ShipInfo.Filename, CGame.SellingShips.get(i).New));
		
		checkUnlock();
		
		// save to file
		return save();
	}

	/**
	 * Field order here defines the file layout, and load() reads the same sequence, so any change
	 * must be made in both.
	 */
	private static boolean save() {
		boolean r = false;
		SSFileStream fs = new SSFileStream();

		if (fs.openWrite(SSView.mActivity, "insularpiratescamp1.dat", SAVEFILE_VERSION)) {
			
			fs.writeInt(NumAreas);

			for (int i=0; i<NumAreas; i++) Areas[i].write(fs);

			fs.writeInt(Level);
			fs.writeFloat(Exp);
			fs.writeInt(Money);
			
			fs.writeInt(NUM_QUESTS);
			for (int i=0; i<NUM_QUESTS; i++) fs.writeBoolean(QuestsCompleted[i]);

			fs.writeInt(CurArea);

			fs.writeInt(PlayerShips.size());
			for (int i=0; i<PlayerShips.size(); i++) PlayerShips.get(i).write(fs);
			
			// Fills the slot that load() reads and discards, keeping the later counts at their
			// expected positions.
			fs.writeInt(0);

			fs.writeInt(Goods.size());
			for (int i=0; i<Goods.size(); i++) Goods.get(i).write(fs);

			fs.writeInt(SellingShips.size());
			for (int i=0; i<SellingShips.size(); i++) SellingShips.get(i).write(fs);

			fs.close();

			r = true;
		}

		return r;
	}
	
	/**
	 * Makes one pass in index order and opens an area when its UnlockingAreaInd is in range and
	 * that area is player-owned and open. Locked changes in place, so a chain of unlocks completes
	 * in one pass only when each unlocking area has a lower index. Returns whether any area was
	 * opened.
	 */
	private static boolean checkUnlock() {
		boolean r = false;
		
		for (int i=0; i<NumAreas; i++) {
			CSaveArea a = Areas[i];
			if (a.Locked>0) {
				if (a.UnlockingAreaInd>=0 && a.UnlockingAreaInd<NumAreas) {
					CSaveArea ua = Areas[a.UnlockingAreaInd];
					if (ua.Faction == CSaveArea.FACTION_PLAYER)
						if (ua.Locked == 0)
						{
							a.Locked = 0;
							r = true;
						}
				}
			}
		}
		
		return r;
	}
	
	/**
	 * Rebuilds the shop from open, player-owned areas and skips filenames already listed, so a
	 * ship named by two areas appears once; every entry starts with New set to false.
	 */
	private static void fillSellingShipsFromAreas() {
		
		SellingShips.clear();
		
		for (int i=0; i<NumAreas; i++) {
			
			CSaveArea a = Areas[i];
			
			if (a.Locked == 0)
				if (a.Faction == CSaveArea.FACTION_PLAYER)
					for (int j=0; j<a.UnlockSellingShipFilenames.size(); j++) {
						String filename = a.UnlockSellingShipFilenames.get(j);
						
						if (findSellingShip(filename)<0) {
							SellingShips.add(new CSaveShipSelling(filename, false));
						}
					}
		}
	}
	
	/**
	 * Linear search by ShipInfoFilename that returns the first matching index, or -1 when none
	 * matches.
	 */
	private static int findSellingShip(String filename) {
		int r = -1;
		
		for (int i=0; i<SellingShips.size(); i++)
			if (SellingShips.get(i).ShipInfoFilename.equals(filename))
			{
				r = i;
				break;
			}
		
		return r;
	}
	
	/**
	 * Resets the player's totals, quests, current area and lists to their defaults; Areas and
	 * NumAreas stay as create() built them.
	 */
	public static void destroy() {
		Level = DEFAULT_LEVEL;
		Exp = DEFAULT_EXP;
		Money = DEFAULT_MONEY;
		
		for (int i=0; i<NUM_QUESTS; i++) QuestsCompleted[i] = false;
		
		CurArea = 0;
		
		PlayerShips.clear();
		Goods.clear();
		SellingShips.clear();
	}
}
