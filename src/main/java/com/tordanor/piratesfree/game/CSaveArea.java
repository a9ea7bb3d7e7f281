/*
 * Describes one campaign area: fixed settings read once from the campaign resource, plus a faction
 * and lock state that change in play and go into the save file. After the constructor reads its
 * fields in a fixed order, createEnemies() chooses ship filenames for trade ships and island
 * guards. fresh() and read() set the changing state from the campaign defaults or from a save
 * file, write() stores it and setFromGame() copies it from CGame. draw() and isClicked() place and
 * hit-test the area on the campaign map at MapRealPosition.
 */
package com.tordanor.piratesfree.game;

import com.tordanor.piratesfree.engine.SSFileReader;
import com.tordanor.piratesfree.engine.SSFileStream;
import com.tordanor.piratesfree.engine.SSSprite;
import com.tordanor.piratesfree.engine.Vector2;
import com.tordanor.piratesfree.engine.Vector4;

import java.util.ArrayList;

public final class CSaveArea {
	
	/**
	 * Codes held in Faction and OrigFaction.
	 */
	public static final int FACTION_PLAYER = 0;
	public static final int FACTION_ENEMY = 1;
	public static final int FACTION_TRADE = 2;
	
	// from the campaign resource
	public final String DisplayName;
	public final int OrigFaction;
	public final int OrigLocked;
	public final int UnlockingAreaInd;
	public final int Difficulty;// 1...5
	public final int MajorGoods;
	public final float AreaRadius;
	public final Vector2 MapPosition = new Vector2();
	public final int NumTradeShips;
	public final int MinNumCannons;
	public final int MinCannonPower;
	public final int MinGoodsCost;
	public final int MaxGoodsCost;
	public final Vector4 SkyColor = new Vector4();
	public final Vector4 FogColor = new Vector4();
	public final Vector4 SunColor = new Vector4();
	public final Vector4 SunraysColor = new Vector4();
	public final int Water;
	public final float GiveDamageMplr;
	public final float TakeDamageMplr;
	public final float KillExpMplr;
	public final int EnemyCannonChargeDelay;
	public final int PlayerCannonChargeDelay;
	public final int PlayerTakeCannonDelay;
	public final float EnemySailSpeedMplr;
	public final float EnemyBattleSpeedMplr;
	public final ArrayList<String> UnlockSellingShipFilenames = new ArrayList<String>();// ship filenames
	public final ArrayList<CSaveIsland> Islands = new ArrayList<CSaveIsland>();
	public final ArrayList<CSaveShipEnemy> TradeShips = new ArrayList<CSaveShipEnemy>();
	
	// enemy ship filenames
	public ArrayList<String> EnemyShipFilenames = null;
	
	// saveble vars
	public int Faction;
	/**
	 * 0 means open; CSave.checkUnlock treats any positive value as locked, while draw() shows the
	 * lock icon only for exactly 1.
	 */
	public int Locked;
	
	// non-saveble vars
	public final Vector2 MapRealPosition = new Vector2();
	
	// constructor
	public CSaveArea(SSFileReader fr) {
		
		// Each read takes the next value from the resource, so these lines must keep the
		// resource's field order exactly.
		DisplayName = fr.readString("untitled");
		OrigFaction = fr.readInt(FACTION_ENEMY);
		OrigLocked = fr.readInt(1);
		UnlockingAreaInd = fr.readInt(0);
		Difficulty = fr.readInt(1);
		MajorGoods = fr.readInt(0);
		AreaRadius = fr.readFloat(10000.0f);
		MapPosition.X = fr.readFloat(0);
		MapPosition.Y = fr.readFloat(0);
		NumTradeShips = fr.readInt(0);
		MinNumCannons = fr.readInt(0);
		MinCannonPower = fr.readInt(1);
		MinGoodsCost = fr.readInt(0);
		MaxGoodsCost = fr.readInt(0);
		SkyColor.X = fr.readFloat(0);
		SkyColor.Y = fr.readFloat(0);
		SkyColor.Z = fr.readFloat(0);
		SkyColor.W = fr.readFloat(0);
		FogColor.X = fr.readFloat(0);
		FogColor.Y = fr.readFloat(0);
		FogColor.Z = fr.readFloat(0);
		FogColor.W = fr.readFloat(0);
		SunColor.X = fr.readFloat(0);
		SunColor.Y = fr.readFloat(0);
		SunColor.Z = fr.readFloat(0);
		SunColor.W = fr.readFloat(0);
		SunraysColor.X = fr.readFloat(0);
		SunraysColor.Y = fr.readFloat(0);
		SunraysColor.Z = fr.readFloat(0);
		SunraysColor.W = fr.readFloat(0);
		Water = fr.readInt(0);
		GiveDamageMplr = fr.readFloat(1);
		TakeDamageMplr = fr.readFloat(1);
		KillExpMplr = fr.readFloat(1);
		EnemyCannonChargeDelay = fr.readInt(0);
		PlayerCannonChargeDelay = fr.readInt(0);
		PlayerTakeCannonDelay = fr.readInt(0);
		EnemySailSpeedMplr = fr.readFloat(0);
		EnemyBattleSpeedMplr = fr.readFloat(0);

		int numSellingShips = fr.readInt(0);
		// The count comes first, then that many filenames.
		for (int i=0; i<numSellingShips; i ++) UnlockSellingShipFilenames.add(fr.readString("untitled"));
		
		int numIslands = fr.readInt(0);
		for (int i=0; i<numIslands; i++) Islands.add(new CSaveIsland(fr));
		
		// Normalized map coordinates are scaled by the map size and offset by the UI margins; for
		// example, MapPosition (0.5, 0.25) with a map of 400 by 800 and margins of 10 and 20 gives
		// (210, 220).
		MapRealPosition.set(CUI.LeftMargin + MapPosition.X*CMap.Size.X, CUI.TopMargin + MapPosition.Y*CMap.Size.Y);
	}
	
	// functions
	public void createEnemies() {
		// Assigns the same list object, so later changes to either name affect both.
		EnemyShipFilenames = UnlockSellingShipFilenames;
		
		if (EnemyShipFilenames.size()<1) {
			// An area with no ships of its own borrows from its unlocking area: that area's
			// EnemyShipFilenames if its createEnemies() has already run (CSave.create calls them
			// in index order), otherwise its selling list.
			if (UnlockingAreaInd >= 0) {
				if (CSave.Areas[UnlockingAreaInd].EnemyShipFilenames != null) EnemyShipFilenames = CSave.Areas[UnlockingAreaInd].EnemyShipFilenames;
				else EnemyShipFilenames = CSave.Areas[UnlockingAreaInd].UnlockSellingShipFilenames;
			}
		}
		
		// With no filenames at all, the area gets no trade ships and its islands get no enemies.
		if (EnemyShipFilenames.size()<1) return;
		
		if (NumTradeShips>0) {
			for (int i=0; i<EnemyShipFilenames.size(); i++) {
				// Integer division splits the trade ships evenly across filenames: 7 ships over 3
				// filenames gives 2 each, 6 in total, and fewer ships than filenames gives 0 each.
				TradeShips.add(new CSaveShipEnemy(EnemyShipFilenames.get(i), NumTradeShips/EnemyShipFilenames.size()));
			}
		}
			
		for (int i=0; i<Islands.size(); i++) {
			// Islands cycle through the filenames, so with 2 names islands 0 to 4 use names 0, 1,
			// 0, 1, 0.
			Islands.get(i).createEnemies( EnemyShipFilenames.get(i%EnemyShipFilenames.size()) );
		}
	}

	/**
	 * Restores the state from the campaign start and recomputes MapRealPosition from the current
	 * CMap.Size and UI margins.
	 */
	public void fresh() {
		Faction = OrigFaction;
		Locked = OrigLocked;
		
		for (int i=0; i<Islands.size(); i++) Islands.get(i).fresh();
		
		MapRealPosition.set(CUI.LeftMargin + MapPosition.X*CMap.Size.X, CUI.TopMargin + MapPosition.Y*CMap.Size.Y);
	}
	
	/**
	 * The island count comes from the resource, not the file, so reads must follow write():
	 * faction, lock, then each island in order.
	 */
	public void read(SSFileStream fs) {
		Faction = fs.readInt(FACTION_ENEMY,0);
		Locked = fs.readInt(1,0);
		
		for (int i=0; i<Islands.size(); i++) Islands.get(i).read(fs);
		
		MapRealPosition.set(CUI.LeftMargin + MapPosition.X*CMap.Size.X, CUI.TopMargin + MapPosition.Y*CMap.Size.Y);
	}

	public void write(SSFileStream fs) {
		fs.writeInt(Faction);
		fs.writeInt(Locked);
		
		for (int i=0; i<Islands.size(); i++) Islands.get(i).write(fs);
	}
	
	/**
	 * Islands must hold at least CGame.NumIslands entries; they are matched to the game's islands
	 * by index.
	 */
	public void setFromGame() {
		// faction
		Faction = CGame.AreaFaction;
		
		// islands
		for (int i=0; i<CGame.NumIslands; i++) Islands.get(i).setFromGame(i);
	}
	
	/**
	 * The test is strict, so a point exactly radius away counts as a miss.
	 */
	public boolean isClicked(float posX, float posY, float radius) {
		return MapRealPosition.distance(posX, posY) < radius;
	}
	
	/**
	 * scrollY shifts every part of the icon vertically; selected switches the area texture between
	 * its on and off versions.
	 */
	public void draw(float scrollY, boolean selected) {
				
		if (Locked == 1)
			SSSprite.drawTT(CUI.TexAreaLocked, 0.5f, 0.5f, MapRealPosition.X, MapRealPosition.Y + scrollY, 1,1,1,1);
		else {
			if (Faction == FACTION_PLAYER) SSSprite.drawTT(selected ? CUI.TexAreaMy : CUI.TexAreaMyOff, 0.5f, 0.5f, MapRealPosition.X, MapRealPosition.Y + scrollY, 1,1,1,1);
			else SSSprite.drawTT(selected ? CUI.TexAreaEnemy : CUI.TexAreaEnemyOff, 0.5f, 0.5f, MapRealPosition.X, MapRealPosition.Y + scrollY, 1,1,1,1);			
		}
		
		// Difficulty 1 to 5 picks TexDiffStars[0] to [4], and other values draw no stars. The
		// stars sit below the icon, tinted grey-green when the area is locked, green when the
		// player owns it and red otherwise.
		if (Difficulty>0 && Difficulty<6) {
			if (Locked == 1)
				SSSprite.drawTT(CUI.TexDiffStars[Difficulty-1], 0.5f,0.0f,MapRealPosition.X,MapRealPosition.Y + CUI.TexAreaEnemy.Height*0.6f + scrollY, .5f,.55f,.5f,1);
			else if (Faction == FACTION_PLAYER)
				SSSprite.drawTT(CUI.TexDiffStars[Difficulty-1], 0.5f,0.0f,MapRealPosition.X,MapRealPosition.Y + CUI.TexAreaEnemy.Height*0.6f + scrollY, 0,1,0,1);
			else
				SSSprite.drawTT(CUI.TexDiffStars[Difficulty-1], 0.5f,0.0f,MapRealPosition.X,MapRealPosition.Y + CUI.TexAreaEnemy.Height*0.6f + scrollY, 1,0,0,1);
		}
		
		// Drawn last so the selection mark lies over both the icon and the stars.
		if (selected) SSSprite.drawTT(CUI.TexAreaSel, 0.5f, 0.5f, MapRealPosition.X, MapRealPosition.Y + scrollY, 1,1,1,1);
	}
}
