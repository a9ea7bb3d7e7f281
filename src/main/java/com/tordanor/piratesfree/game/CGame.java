/*
 * Runs one play session in a loaded area as a set of static state and functions. load builds
 * islands, enemy guards, trade ships, the player's fleet, goods and meshes from CSave, and destroy
 * clears them again. Each frame, update advances the world with a time scale eased toward
 * fTimeSpeed. draw then renders a 2D sky (drawPre), the 3D scene under the camera, and the 2D HUD
 * (drawPost). drawPost also acts on mode changes by comparing Mode with PrevMode, which it stores
 * at its end, so it must run once per frame after update; touch input arrives through
 * onActionDown, onActionUp and onActionMove and is routed by Mode and by any open quest popup.
 */
package com.tordanor.piratesfree.game;

import android.opengl.GLES10;

import com.tordanor.piratesfree.engine.SSCamera;
import com.tordanor.piratesfree.engine.SSFont;
import com.tordanor.piratesfree.engine.SSLights;
import com.tordanor.piratesfree.engine.SSMaterialLibrary;
import com.tordanor.piratesfree.engine.SSMesh;
import com.tordanor.piratesfree.engine.SSMeshPool;
import com.tordanor.piratesfree.engine.SSParticleSystemManager;
import com.tordanor.piratesfree.engine.SSRenderer;
import com.tordanor.piratesfree.engine.SSSprite;
import com.tordanor.piratesfree.engine.SSTextureManager;
import com.tordanor.piratesfree.engine.SSUtils;
import com.tordanor.piratesfree.engine.Vector2;
import com.tordanor.piratesfree.engine.Vector3;
import com.tordanor.piratesfree.engine.Vector4;

import java.util.ArrayList;

public final class CGame
{
	/**
	 * Capacity of Islands; load keeps only the first 11 islands of an area and ignores the rest.
	 */
	private static final int NUM_ISLANDS = 11;
	/**
	 * Capacity of Ships, shared by enemy guards, trade ships and the player ship that
	 * setPlayerShip appends.
	 */
	private static final int NUM_SHIPS = 128;
	
	/**
	 * Declared final, but load overwrites its contents with the area's fog colour; it fills the
	 * fog band in drawPre and the bottom of the sky gradient.
	 */
	private static final Vector4 FOG_COLOR = new Vector4(0.8f, 0.9f, 1.0f, 1.0f);
	public static final Vector4 SKY_COLOR = new Vector4(0.1f, 0.4f, 0.9f, 1.0f);	
	public static final Vector4 SUN_COLOR = new Vector4(1.0f, 1.0f, 1.0f, 1.0f);
	public static final Vector4 SUNRAYS_COLOR = new Vector4(1.0f, 1.0f, 1.0f, 0.3f);
	/**
	 * GL fog parameters that initFog sends; FOG_START and FOG_END are distances in scene units.
	 */
	public static final float FOG_DENSITY = 0.01f;
	public static final float FOG_START = 400.0f;
	public static final float FOG_END = 600.0f;
		
	/**
	 * Scratch vectors reused by drawPost, setPlayerShip and onActionDown so those calls allocate
	 * nothing; their values do not carry over between calls.
	 */
	private static Vector2 TempVec2 = new Vector2();
	private static Vector3 TempVec3 = new Vector3();
	
	public static final int MODE_MAIN_ISLAND = 0;
	public static final int MODE_SAILING = 1;
	public static final int MODE_BATTLE = 2;
	public static final int MODE_DEFEAT = 3;
	public static final int MODE_FISHING = 4;
	
	/**
	 * Mode seen by the previous frame's drawPost, or the mode before the last setMode; drawPost
	 * compares it with Mode to act on the single frame a mode is entered.
	 */
	private static int PrevMode = MODE_MAIN_ISLAND;
	public static int Mode = MODE_MAIN_ISLAND;
	public static CSaveArea Area = null;
	public static int AreaFaction = CSaveArea.FACTION_ENEMY;
	public static int Level = CSave.DEFAULT_LEVEL;
	public static float Exp = CSave.DEFAULT_EXP;
	public static float MaxExp = 0;
	public static int Money = CSave.DEFAULT_MONEY;
	
	/**
	 * Session copy of CSave.QuestsCompleted: setQuest reads it, and onActionUp sets an entry when
	 * its popup is dismissed.
	 */
	public static boolean[] QuestsCompleted = new boolean[CSave.NUM_QUESTS];
	
	/**
	 * Sky layout in pixels, computed from the screen height in onSurfaceChanged and used by
	 * drawPre.
	 */
	private static float SkyStart = 0;
	private static float SkyHeight = 0;	
	
	/**
	 * Scaled frame time that game objects read: update multiplies the renderer's values by
	 * fCurTimeSpeed. fTimeSpeed is the target speed (1 or 2, toggled by the interact button) and
	 * fCurTimeSpeed eases toward it.
	 */
	public static float fDeltaTime = 0;
	public static float fTimeMultiplier = 1.0f;	
	public static float fTimeSpeed = 1.0f;
	public static float fCurTimeSpeed = 1.0f;
	
	/**
	 * True during the title-and-fade sequence drawn at the end of drawPost; FadeInTime counts its
	 * elapsed milliseconds.
	 */
	public static boolean FadeIn = false;
	private static float FadeInTime = 0;
	
	/**
	 * Quest is true while a quest popup is open, which freezes update and captures taps;
	 * QuestPressed only darkens the popup border between press and release.
	 */
	private static boolean Quest = false;
	private static boolean QuestPressed = false;
	private static int CurQuest = 0;
	private static Vector4 QuestRect = new Vector4();
	
	/**
	 * Expanding ring drawn around the second joystick, with progress running from 0 to 1, and its
	 * colour.
	 */
	private static boolean Joystick2Ring = false;
	private static float Joystick2RingVal = 0;
	private static Vector4 Joystick2RingColor = new Vector4();
	/**
	 * Up to two enemies marked with a fading ring after the player aims at them; a null slot is
	 * free.
	 */
	private static CShipObjEnemy EnemyAttackRing1 = null;
	private static CShipObjEnemy EnemyAttackRing2 = null;
	private static float EnemyAttackRingVal1 = 0;
	private static float EnemyAttackRingVal2 = 0;
	
	/**
	 * Island the player can interact with now; drawPost picks the interact icon from it, and null
	 * means open sea.
	 */
	public static CIslandObj PrevInteractIsland = null;
	public static CIslandObj CurInteractIsland = null;
	
	/**
	 * Island of type ISLAND_MAIN, the last such one if an area lists several; update and
	 * setPlayerShip dereference it.
	 */
	public static CIslandObj MainIsland = null;
	public static int NumIslands = 0;
	public static CIslandObj[] Islands = new CIslandObj[NUM_ISLANDS];
	
	public static int NumShips = 0;
	public static CShipObj[] Ships = new CShipObj[NUM_SHIPS];	
	public static CShipObjPlayer PlayerShip = null;
	public static boolean PlayerAutosail = false;
	
	/**
	 * Session lists loaded from CSave. PlayerShips holds every owned ship, and at most one of them
	 * is PlayerShip in the world.
	 */
	public static ArrayList<CShipObjPlayer> PlayerShips = new ArrayList<CShipObjPlayer>();
	public static ArrayList<CShipObjSelling> SellingShips = new ArrayList<CShipObjSelling>();
	public static ArrayList<CSaveGoods> Goods = new ArrayList<CSaveGoods>();
	
	/**
	 * Meshes registered with SSMeshPool by load; only a hard destroy releases the pool.
	 */
	public static SSMesh[] MshCannon = {null, null, null, null, null, null};
	public static SSMesh MshBullet = null;
	public static SSMesh MshGoodsBox = null;
	public static SSMesh MshRod = null;
	public static SSMesh MshRodJoint = null;
	public static SSMesh MshReel = null;
	
	public static void load(boolean continued)
	{
		// A fresh start (continued false) also releases the mesh pool and material library; a
		// continued load keeps them and looks the meshes up again below.
		destroy(!continued);
		
		SSLights.setLights();
		
		fDeltaTime = 0;
		fTimeMultiplier = 1.0f;	
		fTimeSpeed = 1.0f;
		fCurTimeSpeed = 1.0f;
		
		// Everything after this reads Area, so the area and the player's level, experience, money
		// and quests are taken from the current save first.
		Area = CSave.Areas[CSave.CurArea];
		AreaFaction = Area.Faction;
		
		Level = CSave.Level;
		Exp = CSave.Exp;
		Money = CSave.Money;
		
		for(int i=0; i<CSave.NUM_QUESTS; ++i)
		{
			QuestsCompleted[i] = CSave.QuestsCompleted[i];
		}
		
		PrevMode = MODE_MAIN_ISLAND;
		Mode = MODE_MAIN_ISLAND;
		
		// Area colours go into the shared colour constants and the GL fog buffer before initFog,
		// so the fog and the sky gradient match the area.
		FOG_COLOR.set(Area.FogColor);
		SSUtils.setFloatBuffer4(SSUtils.FogColorBuffer, 0, FOG_COLOR);
		initFog();
		
		SKY_COLOR.set(Area.SkyColor);
		SSSprite.setRectGradColor(SKY_COLOR.X, SKY_COLOR.Y, SKY_COLOR.Z, SKY_COLOR.W,
								  FOG_COLOR.X, FOG_COLOR.Y, FOG_COLOR.Z, FOG_COLOR.W);
		
		SUN_COLOR.set(Area.SunColor);		
		SUNRAYS_COLOR.set(Area.SunraysColor);		
		
		// The managers are reset before any island or ship is created, because the objects below
		// may register with them.
		CMinimap.init();
		CBulletManager.init();
		CTrailManager.init();
		CGoodsObjManager.init();
		
		CTextFlyManager.init();
		
		int i;
		
		MainIsland = null;
		
		NumIslands = Area.Islands.size();
		// Areas with more than NUM_ISLANDS islands are truncated here, and the loops below use
		// only the kept ones.
		if(NumIslands > NUM_ISLANDS)
		{
			NumIslands = NUM_ISLANDS;			
		}
		
		// If several islands have type ISLAND_MAIN, MainIsland ends up as the last of them.
		for(i=0; i<NumIslands; ++i)
		{
			Islands[i] = new CIslandObj(Area, Area.Islands.get(i), i);
			
			if(Islands[i].Type == CSaveIsland.ISLAND_MAIN)
			{
				MainIsland = Islands[i];
			}
		}
		
		PrevInteractIsland = MainIsland;
		CurInteractIsland = MainIsland;
		
		NumShips = 0;
		
		for(i=0; i<NumIslands; ++i)
		{
			CSaveIsland si = Area.Islands.get(i);
			
			// Each island spawns NumEnemies guards bound to island index i. EnemyShipsCount is
			// what update and drawPost check to decide whether the area is conquered or an island
			// can be used.
			for(int j=0; j<si.NumEnemies; ++j)
			{
				int island_goods_type = CSaveGoods.GOOD_RANDOM;
				int island_goods_cost = 0;
				
				// enemies guarding the main island of an unconquered area carry cannon ammo
				if(AreaFaction != CSaveArea.FACTION_PLAYER && si.Type == CSaveIsland.ISLAND_MAIN)
				{
					island_goods_type = CSaveGoods.GOOD_AMMO;
					island_goods_cost = SSUtils.Random(5, 10);
				}
				
				Ships[NumShips] = new CShipObjEnemy(si.EnemyShipInfoFilename, CSaveArea.FACTION_ENEMY, i, i, island_goods_type, island_goods_cost);				
				++NumShips;
				
				Islands[i].EnemyShipsCount += 1;
			}
		}
		
		int trade_ships_added = 0;
		
		for(i=0; i<Area.TradeShips.size(); ++i)
		{
			CSaveShipEnemy se = Area.TradeShips.get(i);
			
			for(int j=0; j<se.Count; ++j)
			{
				// trade ships sail between the other islands and the main one
				int destIslandInd1 = trade_ships_added%(NumIslands-1) + 1;
				int destIslandInd2 = 0;				
				
				Ships[NumShips] = new CShipObjEnemy(se.ShipInfoFilename, CSaveArea.FACTION_TRADE, destIslandInd1, destIslandInd2, Area.MajorGoods, 0);				
				++NumShips;
				
				++trade_ships_added;
			}
		}
		
		// No ship is in the world until setPlayerShip; the owned ships are only wrapped as objects
		// here.
		PlayerShip = null;
		PlayerAutosail = false;
		
		for(i=0; i<CSave.PlayerShips.size(); ++i)
		{
			PlayerShips.add(new CShipObjPlayer(CSave.PlayerShips.get(i)));
		}
		
		for(i=0; i<CSave.SellingShips.size(); ++i)
		{
			SellingShips.add(new CShipObjSelling(CSave.SellingShips.get(i).ShipInfoFilename, CSave.SellingShips.get(i).New));
		}
		
		// Sorted by ship level so that the shop lists them in ascending order.
		sortSellingShips();
		
		for(i=0; i<CSave.Goods.size(); ++i)
		{
			Goods.add(new CSaveGoods(CSave.Goods.get(i)));
		}
		
		CControllers.init();
		
		CWater.create();
		CSun.create();
		SSParticleSystemManager.init();
		CScore.init();
		
		CUI.FontAnim.stop();		
				
		MshCannon[0] = SSMeshPool.addMesh("msh_cannon1_obj");
		MshCannon[1] = SSMeshPool.addMesh("msh_cannon2_obj");
		MshCannon[2] = SSMeshPool.addMesh("msh_cannon3_obj");
		MshCannon[3] = SSMeshPool.addMesh("msh_cannon4_obj");
		MshCannon[4] = SSMeshPool.addMesh("msh_cannon5_obj");
		MshCannon[5] = SSMeshPool.addMesh("msh_cannon6_obj");
		
		MshBullet = SSMeshPool.addMesh("msh_bullet_obj");
		MshGoodsBox = SSMeshPool.addMesh("msh_goodsbox_obj");
		MshRod = SSMeshPool.addMesh("msh_rod_obj");
		MshRodJoint = SSMeshPool.addMesh("msh_rod_joint_obj");
		MshReel = SSMeshPool.addMesh("msh_reel_obj");
		
		if(AreaFaction == CSaveArea.FACTION_PLAYER)
		{			
			// The interact balloon uses a green buy hint in an area the player owns and a red one
			// otherwise.
			CBalloon.init(CUI.Buttons[CUI.BTN_GM_INTERACT], CUI.TexBalloons[CUI.BALLOON_CHOOSE_BUY_GREEN], CUI.Buttons[CUI.BTN_GM_INTERACT].Rect.X, CUI.Buttons[CUI.BTN_GM_INTERACT].Center.Y, 1.0f, 0.5f, -CUI.Buttons[CUI.BTN_GM_INTERACT].width()*0.5f, 0, 0);
		}
		else
		{
			CBalloon.init(CUI.Buttons[CUI.BTN_GM_INTERACT], CUI.TexBalloons[CUI.BALLOON_CHOOSE_RED], CUI.Buttons[CUI.BTN_GM_INTERACT].Rect.X, CUI.Buttons[CUI.BTN_GM_INTERACT].Center.Y, 1.0f, 0.5f, -CUI.Buttons[CUI.BTN_GM_INTERACT].width()*0.5f, 0, 0);
		}
		
		FadeIn = true;
		FadeInTime = 0;
		
		CSounds.playMusic();		
		// Resets the renderer clock so the first frame after loading measures one normal
		// DELTA_TIME step rather than the loading time; fTimeMultiplier here works out to 0
		// because fDeltaTime was zeroed above.
		SSRenderer.CurTime = System.currentTimeMillis();
		SSRenderer.DeltaTime = (long)SSRenderer.DELTA_TIME;
		SSRenderer.fDeltaTime = SSRenderer.DeltaTime;
		fTimeMultiplier = fDeltaTime/SSRenderer.DELTA_TIME;
		SSRenderer.TimeUpdated = SSRenderer.CurTime;
		
		// Records in the settings that a game has been played, saving only the first time.
		if(CSettings.GamePlayed == false)
		{
			CSettings.GamePlayed = true;
			CSettings.save();
		}
	}
	
	/**
	 * Recomputes screen-dependent layout and reapplies the fog and lights to the GL state.
	 */
	public static void onSurfaceChanged()
	{
		initFog();
		
		CRadar.onSurfaceChanged();
		
		// On an 800-pixel-tall screen, SkyStart is 360 and SkyHeight is 160.
		SkyStart = SSRenderer.ScreenSize.Y*0.45f;
		SkyHeight = SSRenderer.ScreenSize.Y*0.20f;
		
		// QuestRect is stored as left, top, right, bottom: 48 by 36 button margins centred on the
		// screen. onActionDown and onActionUp hit-test X to Z and Y to W.
		QuestRect.set(SSRenderer.ScreenCenter.X - CUI.BtnMargin*24,
					  SSRenderer.ScreenCenter.Y - CUI.BtnMargin*18,
					  SSRenderer.ScreenCenter.X + CUI.BtnMargin*24,
					  SSRenderer.ScreenCenter.Y + CUI.BtnMargin*18);
		
		SSLights.setLights();
	}
	
	/**
	 * Skipped until SSUtils.FogColorBuffer exists; load fills the buffer with the area fog colour
	 * before calling this.
	 */
	private static void initFog()
	{
		if(SSUtils.FogColorBuffer != null)
		{
			GLES10.glFogfv(GLES10.GL_FOG_COLOR, SSUtils.FogColorBuffer);
			GLES10.glFogf(GLES10.GL_FOG_DENSITY, FOG_DENSITY);
			GLES10.glFogf(GLES10.GL_FOG_START, FOG_START);
			GLES10.glFogf(GLES10.GL_FOG_END, FOG_END);
		}
	}
	
	public static void update()
	{
		// Eases fCurTimeSpeed toward fTimeSpeed by 0.02 per renderer time unit and clamps it at
		// the target; going from 1 to 2 takes 50 units of SSRenderer.fTimeMultiplier.
		if(fCurTimeSpeed != fTimeSpeed)
		{
			if(fCurTimeSpeed < fTimeSpeed)
			{
				fCurTimeSpeed += SSRenderer.fTimeMultiplier*0.02f;
				if(fCurTimeSpeed > fTimeSpeed)
				{
					fCurTimeSpeed = fTimeSpeed;
				}
			}
			else
			{
				fCurTimeSpeed -= SSRenderer.fTimeMultiplier*0.02f;
				if(fCurTimeSpeed < fTimeSpeed)
				{
					fCurTimeSpeed = fTimeSpeed;
				}
			}
		}
		
		// Every object that reads these scaled values moves twice as far per frame when
		// fCurTimeSpeed reaches 2.
		fTimeMultiplier = SSRenderer.fTimeMultiplier*fCurTimeSpeed;		
		fDeltaTime = SSRenderer.fDeltaTime*fCurTimeSpeed;
		
		// An open quest popup freezes the whole world, including the camera, the water, particles
		// and UI animations.
		if(Quest == false)
		{
			// Fishing replaces the island, bullet, trail, goods and ship updates; the camera,
			// water and particles still run.
			if(Mode == MODE_FISHING)
			{
				CFishing.update();
			}
			else
			{
				int i;
				
				for(i=0; i<NumIslands; ++i)
				{
					Islands[i].update();
				}
				
				CBulletManager.update();
				CTrailManager.update();
				CGoodsObjManager.update();
				
				for(i=0; i<NumShips; ++i)
				{
					// a finished ship is replaced by the last one in the array
					if(Ships[i].update() == false)
					{
						// The --i makes the loop update the ship moved into slot i in this same
						// frame, and the array order is not kept. With 5 ships, if ship 1
						// finishes, ship 4 moves into slot 1 and is updated next.
						Ships[i] = Ships[NumShips-1];
						Ships[NumShips-1] = null;
						--NumShips;
						--i;
					}
				}
			}
			
			CCamera.update();
			CWater.update();
			SSParticleSystemManager.update(fTimeMultiplier, fDeltaTime);
			
			// Conquest happens once: conquerArea sets AreaFaction to FACTION_PLAYER, so this test
			// fails on later frames.
			if(AreaFaction != CSaveArea.FACTION_PLAYER && MainIsland.EnemyShipsCount < 1)
			{
				conquerArea();
			}
			
			CUI.FontAnim.update(SSRenderer.fTimeMultiplier);		
			
			CTextFlyManager.update();
			
			if(CBalloon.Live == true)
			{
				CBalloon.update();
			}
		}
	}
	
	public static void draw()
	{
		// The 2D backdrop is drawn first so the 3D scene covers it.
		drawPre();
		
		// The camera view is pushed once and popped after the particles, so the matrix stack ends
		// as it started.
		GLES10.glPushMatrix();
		
		CCamera.applyView();
		
		if(Mode == MODE_FISHING)
		{
			CFishing.draw();
		}
		else
		{
			CWater.draw();
			
			CTrailManager.draw();
						
			// The markers under the player reuse the sun's ring quad as a 4-vertex strip. Depth
			// test is off so they lie over the water, and it is turned back on afterwards.
			if(PlayerShip != null)
			{
				CSun.RingVertices.setPosBuffer();
				CSun.RingVertices.setTexBuffer(true);
				
				GLES10.glEnable(GLES10.GL_TEXTURE_2D);
				GLES10.glDisable(GLES10.GL_DEPTH_TEST);				
				
				GLES10.glPushMatrix();
				
				if(Mode == MODE_SAILING)
				{
					GLES10.glPushMatrix();
					
					GLES10.glTranslatef(PlayerShip.Position.X,
										0,
										PlayerShip.Position.Z);
					
					// The compass quad is scaled to 30 units in X and Z around the ship.
					GLES10.glScalef(30.0f, 1.0f, 30.0f);
					
					GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, CUI.TexCompass.GLId);
					SSTextureManager.BoundGLId = CUI.TexCompass.GLId;
					
					GLES10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
					
					GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);					
					
					GLES10.glPopMatrix();
				}
				else if(Mode == MODE_BATTLE)
				{
					GLES10.glPushMatrix();
					
					GLES10.glTranslatef(PlayerShip.Position.X,
										0,
										PlayerShip.Position.Z);
					
					// The wheel turns 2 degrees per game time unit and wraps above 360 so the
					// angle stays small.
					PlayerShip.RingRotation += 2*fTimeMultiplier;
					if(PlayerShip.RingRotation > 360.0f)
					{
						PlayerShip.RingRotation -= 360.0f;
					}
					
					GLES10.glRotatef(PlayerShip.RingRotation, 0, 1, 0);					
					
					GLES10.glScalef(15.0f, 1.0f, 15.0f);					
					
					GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, CUI.TexWheel.GLId);
					SSTextureManager.BoundGLId = CUI.TexWheel.GLId;
					
					GLES10.glColor4f(1.0f, 1.0f, 1.0f, 0.9f);
					
					GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
					
					GLES10.glPopMatrix();
					
					float s;
					
					// Each attack ring grows over 25 time units (0.04 per unit): its scale runs
					// from 6 at progress 0 to 21 at progress 1. Alpha stays 1 up to 0.3, then
					// falls linearly, for example to 0.5 at 0.65, and the slot frees itself once
					// progress passes 1.
					if(EnemyAttackRing1 != null)
					{
						EnemyAttackRingVal1 += SSRenderer.fTimeMultiplier*0.04f;
						if(EnemyAttackRingVal1 > 1.0f)
						{
							EnemyAttackRing1 = null;
						}
						else
						{
							GLES10.glPushMatrix();
						
							GLES10.glTranslatef(EnemyAttackRing1.Position.X,
												0,
												EnemyAttackRing1.Position.Z);
					
							s = (1.0f + EnemyAttackRingVal1*2.5f)*6.0f;
							
							GLES10.glScalef(s, 1.0f, s);					
						
							GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, CUI.TexRing.GLId);
							SSTextureManager.BoundGLId = CUI.TexRing.GLId;
							
							float a;
							
							if(EnemyAttackRingVal1 > 0.3f)
							{
								a = (1.0f - EnemyAttackRingVal1)/0.7f;
							}
							else
							{
								a = 1.0f;
							}
						
							GLES10.glColor4f(1.0f, 1.0f, 1.0f, a);
						
							GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
						
							GLES10.glPopMatrix();
						}
					}
					
					// Second slot, with the same animation as the first.
					if(EnemyAttackRing2 != null)
					{
						EnemyAttackRingVal2 += SSRenderer.fTimeMultiplier*0.04f;
						if(EnemyAttackRingVal2 > 1.0f)
						{
							EnemyAttackRing2 = null;
						}
						else
						{
							GLES10.glPushMatrix();
						
							GLES10.glTranslatef(EnemyAttackRing2.Position.X,
												0,
												EnemyAttackRing2.Position.Z);
					
							s = (1.0f + EnemyAttackRingVal2*2.5f)*6.0f;
							
							GLES10.glScalef(s, 1.0f, s);					
						
							GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, CUI.TexRing.GLId);
							SSTextureManager.BoundGLId = CUI.TexRing.GLId;
							
							float a;
							
							if(EnemyAttackRingVal2 > 0.3f)
							{
								a = (1.0f - EnemyAttackRingVal2)/0.7f;
							}
							else
							{
								a = 1.0f;
							}
						
							GLES10.glColor4f(1.0f, 1.0f, 1.0f, a);
						
							GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
						
							GLES10.glPopMatrix();
						}
					}
				}
				
				GLES10.glPopMatrix();				
				
				GLES10.glEnable(GLES10.GL_DEPTH_TEST);
			}
			
			// Fog is enabled only while the islands are drawn.
			GLES10.glEnable(GLES10.GL_FOG);
			
			boolean water_drawn = false;
			
			// Each later island receives true once any earlier island's draw has returned true.
			for(int i=0; i<NumIslands; ++i)
			{
				if(Islands[i].draw(water_drawn) == true)
				{
					water_drawn = true;
				}
			}
			
			GLES10.glDisable(GLES10.GL_FOG);
			
			// Lighting is on only for ships and goods; bullets and particles are drawn unlit.
			SSLights.enableLights(true);
			SSLights.applyPositions();			
			
			for(int i=0; i<NumShips; ++i)
			{
				Ships[i].draw();
			}			
						
			CGoodsObjManager.draw();
			
			SSLights.enableLights(false);
			
			CBulletManager.draw();			
		}
		
		SSParticleSystemManager.draw();
		
		GLES10.glPopMatrix();		
		
		drawPost();
	}
	
	/**
	 * Draws the 2D backdrop: a fog-coloured band from SkyStart-5 down SkyHeight pixels, the sky
	 * gradient from the top to SkyStart (its colours are set in load), then the sun.
	 */
	public static void drawPre()
	{
		SSUtils.enable2D();
		SSSprite.setSprites();
		
		SSSprite.drawRect(0, SkyStart-5, SSRenderer.ScreenSize.X, SkyHeight, FOG_COLOR.X, FOG_COLOR.Y, FOG_COLOR.Z, FOG_COLOR.W);
		SSSprite.drawRectGradVertical(0, 0, SSRenderer.ScreenSize.X, SkyStart);
		
		CSun.draw();
				
		SSUtils.disable2D();
	}
	
	/**
	 * Draws the 2D HUD for the current mode and also acts on mode changes: it resets fTimeSpeed
	 * and starts balloons, rings and quests. It ends by storing Mode in PrevMode, which is why the
	 * transition tests here see each change for exactly one frame.
	 */
	public static void drawPost()
	{
		SSUtils.enable2D();
		SSSprite.setSprites();
		
		CUI.Buttons[CUI.BTN_GM_PAUSE].draw();
		
		if(Mode == MODE_MAIN_ISLAND)
		{	
			if(AreaFaction == CSaveArea.FACTION_PLAYER)
			{
				CUI.Buttons[CUI.BTN_GM_INTERACT].draw(CUI.TexIslandMain);
			}
			else
			{
				CUI.Buttons[CUI.BTN_GM_INTERACT].draw(CUI.TexAttackShip);
			}
			
			// Time speed is forced back to 1 in every case except sailing on open sea.
			fTimeSpeed = 1.0f;			
		}
		else if(Mode == MODE_SAILING)
		{
			if(CurInteractIsland != null)
			{
				if(CurInteractIsland.Type == CSaveIsland.ISLAND_MAIN)
				{
					if(CurInteractIsland.EnemyShipsCount > 0)
					{
						CUI.Buttons[CUI.BTN_GM_INTERACT].draw(CUI.TexIslandMainEnemy);
					}
					else
					{
						CUI.Buttons[CUI.BTN_GM_INTERACT].draw(CUI.TexIslandMain);
					}
					
					// The island title animates only while PrevInteractIsland is null and the
					// previous mode was already sailing.
					if(PrevInteractIsland == null && PrevMode == MODE_SAILING)
					{
						CUI.FontAnim.play("MAIN ISLAND", SSRenderer.ScreenCenter.X, CUI.BtnMargin*3, 1.0f, 5, 1.0f, 1.0f, 1.0f, 1.0f, 0.06f, 0.13f, 0.02f, 0.13f, 0.5f);
					}					
				}
				else if(CurInteractIsland.Type == CSaveIsland.ISLAND_TREASURE)
				{
					if(CurInteractIsland.EnemyShipsCount > 0)
					{
						CUI.Buttons[CUI.BTN_GM_INTERACT].draw(CUI.TexIslandTreasureEnemy);
					}
					else if(CurInteractIsland.TreasureMoney > 0)
					{
						CUI.Buttons[CUI.BTN_GM_INTERACT].draw(CUI.TexIslandTreasure);
						
						// The treasure balloon starts when PrevInteractIsland is null or the
						// player has just left a battle; a locked chest also offers the
						// locked-treasure quest.
						if(PrevInteractIsland == null || PrevMode == MODE_BATTLE)
						{
							CBalloon.init(CUI.Buttons[CUI.BTN_GM_INTERACT], CUI.TexBalloons[CUI.BALLOON_TREASURE], CUI.Buttons[CUI.BTN_GM_INTERACT].Rect.X, CUI.Buttons[CUI.BTN_GM_INTERACT].Center.Y, 1.0f, 0.5f, -CUI.Buttons[CUI.BTN_GM_INTERACT].width()*0.5f, 0, 5000);
							
							if(CurInteractIsland.UnlockTreasureDifficulty > 0)
							{
								setQuest(CSave.QUEST_LOCKED_TREASURE);
							}
						}					
					}
					else
					{
						CUI.Buttons[CUI.BTN_GM_INTERACT].draw(CUI.TexIslandTreasureOff);
					}
					
					if(PrevInteractIsland == null && PrevMode == MODE_SAILING)
					{
						CUI.FontAnim.play("TREASURE ISLAND", SSRenderer.ScreenCenter.X, CUI.BtnMargin*3, 1.0f, 5, 1.0f, 1.0f, 1.0f, 1.0f, 0.06f, 0.13f, 0.02f, 0.13f, 0.5f);
					}
				}
				
				fTimeSpeed = 1.0f;
			}
			else
			{
				if(fTimeSpeed == 2.0f)
				{
					CUI.Buttons[CUI.BTN_GM_INTERACT].draw(CUI.TexTime2);
				}
				else
				{
					CUI.Buttons[CUI.BTN_GM_INTERACT].draw(CUI.TexTime1);
				}
				
				// In an owned area, coming to open sea from an island or from a battle shows the
				// time balloon and may open follow-up quests.
				if((PrevInteractIsland != null || PrevMode == MODE_BATTLE) && AreaFaction == CSaveArea.FACTION_PLAYER)
				{
					CBalloon.init(CUI.Buttons[CUI.BTN_GM_INTERACT], CUI.TexBalloons[CUI.BALLOON_TIME], CUI.Buttons[CUI.BTN_GM_INTERACT].Rect.X, CUI.Buttons[CUI.BTN_GM_INTERACT].Center.Y, 1.0f, 0.5f, -CUI.Buttons[CUI.BTN_GM_INTERACT].width()*0.5f, 0, 5000);
					
					// The repair quest is offered only right after a battle that left the ship's
					// armor or ammo below its maximum.
					if(PlayerShip != null && PrevMode == MODE_BATTLE && (PlayerShip.CurArmor < PlayerShip.ShipInfo.Armor || PlayerShip.CannonAmmo < PlayerShip.ShipInfo.MaxCannonAmmo))
					{
						setQuest(CSave.QUEST_REPAIR_BUYAMMO);
					}
										
					if(PrevInteractIsland != null)
					{
						setQuest(CSave.QUEST_FISHING);
					}
				}
			}
			
			CUI.Buttons[CUI.BTN_GM_FISHING].draw();			
			
			CRadar.draw();
		}
		else if(Mode == MODE_BATTLE)
		{
			fTimeSpeed = 1.0f;
			fCurTimeSpeed = 1.0f;
			
			for(int i=0; i<NumShips; ++i)
			{
				if(Ships[i].Faction != CSaveArea.FACTION_PLAYER)
				{
					CShipObjEnemy soe = (CShipObjEnemy)Ships[i];
					
					if(soe.InBattle == true)
					{
						// enemies outside the screen get an arrow at the screen edge, visible ones an armor bar
						boolean offScreen = false;
						// PosProjection is the enemy's screen position; clamping it to a 5-pixel
						// border puts the arrow at the screen edge.
						TempVec2.set(soe.PosProjection);					
						
						if(TempVec2.X < 5)
						{
							TempVec2.X = 5;
							offScreen = true;
						}
						else if(TempVec2.X > SSRenderer.ScreenSize.X-5)
						{
							TempVec2.X = SSRenderer.ScreenSize.X-5;
							offScreen = true;
						}
						
						if(TempVec2.Y < 5)
						{
							TempVec2.Y = 5;
							offScreen = true;
						}
						else if(TempVec2.Y > SSRenderer.ScreenSize.Y-5)
						{
							TempVec2.Y = SSRenderer.ScreenSize.Y-5;
							offScreen = true;
						}
						
						if(offScreen == true)
						{						
							// The arrow's angle points from the screen centre toward the clamped
							// point.
							float angle = SSRenderer.ScreenCenter.angle(TempVec2.X, TempVec2.Y);
							
							// colorK is the distance divided by 120, mapped to 0 to 1: 0 up to
							// distance 60, linear from 60 to 108 (84 gives 0.5), and 1 beyond 108.
							float colorK = (float)Math.sqrt(soe.DistFromPlayerSq/14400.0f);
							if(colorK > 0.9f)
							{
								colorK = 1.0f;
							}
							else if(colorK > 0.5f)
							{
								colorK = (colorK-0.5f)/0.4f;
							}
							else
							{
								colorK = 0.0f;
							}
							
							SSSprite.drawTRT(CUI.TexShipPos, 0.5f, 0.0f, TempVec2.X, TempVec2.Y, angle, 1.0f, colorK, 0.0f, 1.0f);
						}
						else
						{
							// The bar is twice the arrow texture's width and one fifth of that
							// tall, placed one bar-width above the ship. The fill is inset by 30%
							// of the height on each side, and its width is scaled by ArmorK.
							float w = CUI.TexShipPos.Width*2.0f;
							float h = w*0.2f;				
							
							float x = TempVec2.X - w*0.5f;
							float y = TempVec2.Y - w*1.0f;
							
							SSSprite.drawRect(x, y, w, h, 0, 0, 0, 0.6f);
							
							x += h*0.3f;
							y += h*0.3f;
							w -= h*0.6f;
							h -= h*0.6f;
							w *= soe.ArmorK;
							
							SSSprite.drawRect(x, y, w, h, soe.ArmorColorRG.X, soe.ArmorColorRG.Y, 0, 1.0f);
						}
					}
				}
			}
		}
		else if(Mode == MODE_DEFEAT)
		{
			fTimeSpeed = 1.0f;
			fCurTimeSpeed = 1.0f;
			
			SSSprite.drawTT(CUI.TexDefeat, 0.5f, 0.5f, SSRenderer.ScreenCenter.X, SSRenderer.ScreenCenter.Y, 1, 1, 1, 1);
			CUI.Buttons[CUI.BTN_GM_RESTART].draw();
		}
		else if(Mode == MODE_FISHING)
		{
			CUI.Buttons[CUI.BTN_GM_EXIT_FISHING].draw();
		}
		
		if(PlayerShip != null && Mode != MODE_FISHING)
		{
			// The top-left HUD shows an armor row then an ammo row, each with a dark backing and
			// ticks 3 margins wide spaced 3.6 apart. Full ticks are green and the last is scaled
			// by ArmorLastTick or AmmoLastTick; with 3 ticks the backing is 3*3.6+0.6 = 11.4
			// margins wide.
			float x = CUI.BtnMargin;
			float y = CUI.BtnMargin;
			
			SSSprite.drawT(CUI.TexAttrArmor, x, y, 1, 1, 1, 1);
			
			x += CUI.TexAttrArmor.Width*1.4f;
			y += CUI.BtnMargin;
			
			if(PlayerShip.CurArmor > 0)
			{
				SSSprite.drawRect(x-CUI.BtnMargin*0.6f, y-CUI.BtnMargin*0.6f, PlayerShip.ArmorTicks*CUI.BtnMargin*3.6f + CUI.BtnMargin*0.6f, CUI.BtnMargin*2.2f, 0, 0, 0, 0.6f);
				
				for(int i=0; i<PlayerShip.ArmorTicks; ++i)
				{
					if(i < PlayerShip.ArmorTicks-1)
					{
						SSSprite.drawRect(x, y, CUI.BtnMargin*3, CUI.BtnMargin, 0, 1, 0, 1);
					}				
					else
					{
						SSSprite.drawRect(x, y, CUI.BtnMargin*3*PlayerShip.ArmorLastTick, CUI.BtnMargin, PlayerShip.ArmorColorRG.X, PlayerShip.ArmorColorRG.Y, 0, 1);
					}
					
					x += CUI.BtnMargin*3.6f;
				}
			}
			
			x = CUI.BtnMargin;
			y += CUI.BtnMargin*3;
			
			SSSprite.drawT(CUI.TexAttrCannonAmmo, x, y, 1, 1, 1, 1);			
			
			// The armor icon's width is used for the ammo row too, which keeps both rows aligned.
			x += CUI.TexAttrArmor.Width*1.4f;
			y += CUI.BtnMargin;
			
			if(PlayerShip.CannonAmmo > 0)
			{
				SSSprite.drawRect(x-CUI.BtnMargin*0.6f, y-CUI.BtnMargin*0.6f, PlayerShip.AmmoTicks*CUI.BtnMargin*3.6f + CUI.BtnMargin*0.6f, CUI.BtnMargin*2.2f, 0, 0, 0, 0.6f);			
				
				for(int i=0; i<PlayerShip.AmmoTicks; ++i)
				{				
					if(i < PlayerShip.AmmoTicks-1)
					{
						SSSprite.drawRect(x, y, CUI.BtnMargin*3, CUI.BtnMargin, 0, 1, 0, 1);
					}				
					else
					{
						SSSprite.drawRect(x, y, CUI.BtnMargin*3*PlayerShip.AmmoLastTick, CUI.BtnMargin, PlayerShip.AmmoColorRG.X, PlayerShip.AmmoColorRG.Y, 0, 1);
					}
					
					x += CUI.BtnMargin*3.6f;
				}
			}
						
			// Bells and a red ring fire on the frame nearby ships first appear, or on entering
			// sailing with ships already near, and a white ring fires when they all leave. Storing
			// PrevNumNearbyShips each sailing frame makes these one-time events.
			if(Mode == MODE_SAILING)
			{			
				if(PlayerShip.NumNearbyShips > 0)
				{
					if(PrevMode != MODE_SAILING || PlayerShip.PrevNumNearbyShips == 0)
					{
						setJoystick2Ring(1.0f, 0, 0);
						CSounds.playSound(CSounds.SND_BELLS1);
						
						if(PlayerShip.EnemiesNearby == true)
						{
							setQuest(CSave.QUEST_ENEMY_SHIPS);
						}
						else
						{
							setQuest(CSave.QUEST_TRADE_SHIPS);
						}
					}
				}
				else
				{
					if(PrevMode != MODE_SAILING || PlayerShip.PrevNumNearbyShips > 0)
					{
						setJoystick2Ring(1.0f, 1.0f, 1.0f);
					}
				}
				
				PlayerShip.PrevNumNearbyShips = PlayerShip.NumNearbyShips;
			}
			else if(Mode == MODE_BATTLE)
			{
				if(PrevMode != MODE_BATTLE)
				{
					setJoystick2Ring(1.0f, 1.0f, 1.0f);
				}
			}
			
			// Ring progress runs from 0 to 1 at 0.04 per time unit, with the same fade curve as
			// the attack rings.
			if(Joystick2Ring == true)
			{
				Joystick2RingVal += SSRenderer.fTimeMultiplier*0.04f;
				
				if(Joystick2RingVal > 1.0f)
				{
					Joystick2Ring = false;
				}
				else
				{
					if(Joystick2RingVal > 0.3f)
					{
						Joystick2RingColor.W = (1.0f - Joystick2RingVal)/0.7f;
					}
					else
					{
						Joystick2RingColor.W = 1.0f;
					}
					
					CJoystick2.drawRing(Joystick2RingVal, Joystick2RingColor);
				}
			}
			
			CJoystick1.draw();
			CJoystick2.draw();
			
			// Font mode is switched on for the score text, and setSprites restores sprite mode for
			// the rest of the HUD.
			SSFont.setFont();
			CUI.Font1.draw("SCORE", SSRenderer.ScreenCenter.X - CUI.BtnMargin, SSRenderer.ScreenSize.Y - CUI.BtnMargin*2, 1.0f, 7, 1.0f, 0.8f, 0, 1.0f);
			CUI.Font1.draw(Integer.toString(CScore.ScoreWithoutHit), SSRenderer.ScreenCenter.X, SSRenderer.ScreenSize.Y - CUI.BtnMargin*2, 1.0f, 6, 1.0f, 1.0f, 0, 1.0f);			
			SSSprite.setSprites();
		}
		
		if(CBalloon.Live == true)
		{
			CBalloon.draw();
		}
		
		if(CTextFlyManager.NumText > 0 || CUI.FontAnim.Live == true)
		{
			SSFont.setFont();
			
			CTextFlyManager.draw();
			
			CUI.FontAnim.draw();
			
			SSSprite.setSprites();
		}
		
		// The popup's border is darker while pressed; the title is centred and the body text is
		// left-aligned inside the margin.
		if(Quest == true)
		{
			if(QuestPressed == true)
			{
				SSSprite.drawRect(QuestRect.X-3, QuestRect.Y-3, QuestRect.rectWidth()+6, QuestRect.rectHeight()+6, 0.15f, 0.15f, 0.15f, 1);
			}
			else
			{
				SSSprite.drawRect(QuestRect.X-3, QuestRect.Y-3, QuestRect.rectWidth()+6, QuestRect.rectHeight()+6, 0.3f, 0.3f, 0.3f, 1);
			}
			
			SSSprite.drawRect(QuestRect.X, QuestRect.Y, QuestRect.rectWidth(), QuestRect.rectHeight(), 0, 0, 0, 1);
			
			SSFont.setFont();
			
			float y = QuestRect.Y + CUI.BtnMarginX2;
			
			CUI.Font1.draw(CSave.QUEST_TITLES[CurQuest], SSRenderer.ScreenCenter.X, y, 1.0f, 2, CSave.QUEST_TITLE_COLORS[CurQuest].X, CSave.QUEST_TITLE_COLORS[CurQuest].Y, CSave.QUEST_TITLE_COLORS[CurQuest].Z, CSave.QUEST_TITLE_COLORS[CurQuest].W);
			
			y += CUI.Font1.getSize()*2;
			
			CUI.Font1.draw(CSave.QUEST_TEXTS[CurQuest], QuestRect.X + CUI.BtnMarginX2, y, 0.8f, 0, CSave.QUEST_TEXT_COLORS[CurQuest].X, CSave.QUEST_TEXT_COLORS[CurQuest].Y, CSave.QUEST_TEXT_COLORS[CurQuest].Z, CSave.QUEST_TEXT_COLORS[CurQuest].W);
			
			SSSprite.setSprites();
		}
		
		if(CUI.MsgBox == true)
		{
			CUI.drawMsgBox();
		}
		
		if(FadeIn == true)
		{
			FadeInTime += SSRenderer.fDeltaTime;
			
			// 2 seconds of title screen, then 1 second fading out to the game
			if(FadeInTime < 2000.0f)
			{
				// Title alpha falls from 1 to 0 over the first 2000 ms (0.5 at 1000 ms) on an
				// opaque black screen. The black overlay then fades from 1 to 0 between 2000 and
				// 3000 ms (0.5 at 2500 ms).
				float a = 1.0f - FadeInTime/2000.0f;
				
				SSSprite.drawRect(0, 0, SSRenderer.ScreenSize.X, SSRenderer.ScreenSize.Y, 0, 0, 0, 1);
				SSSprite.drawTT(CUI.TexSkull, 0.5f, 0.5f, SSRenderer.ScreenCenter.X, SSRenderer.ScreenCenter.Y, 1, 1, 1, a);
				
				// Star textures exist only for difficulties 1 to 5, and TexDiffStars is indexed
				// from 0.
				if(Area.Difficulty > 0 && Area.Difficulty<6)
				{
					SSSprite.drawTT(CUI.TexDiffStars[Area.Difficulty-1], 0.5f, 0, SSRenderer.ScreenCenter.X, SSRenderer.ScreenCenter.Y + CUI.TexSkull.Height*0.5f, 1, 1, 1, a);
				}
							
				SSFont.setFont();
				CUI.Font1.draw(Area.DisplayName, SSRenderer.ScreenSize.X - CUI.BtnMargin, SSRenderer.ScreenSize.Y - CUI.BtnMargin*0.6f, 1, 7, 1, 1, 1, a);
				SSSprite.setSprites();
			}
			else if(FadeInTime < 3000.0f)
			{
				float a = (3000.0f - FadeInTime)/1000.0f;
				SSSprite.drawRect(0, 0, SSRenderer.ScreenSize.X, SSRenderer.ScreenSize.Y, 0, 0, 0, a);
			}
			else
			{
				// When the fade ends, the first quest for the area opens: the main-island quest in
				// an owned area, the conquer quest otherwise.
				FadeIn = false;
				
				if(AreaFaction == CSaveArea.FACTION_PLAYER)
				{
					setQuest(CSave.QUEST_MAIN_ISLAND);
				}
				else
				{
					setQuest(CSave.QUEST_CONQUER);
				}
			}
			
		}
		
		SSUtils.disable2D();		
		
		PrevMode = Mode;
	}	
		
	/**
	 * Resets the session to defaults and drops all islands, ships and lists; hard also releases
	 * the mesh pool and material library. CurInteractIsland is cleared here, while load reassigns
	 * MainIsland and PrevInteractIsland itself.
	 */
	public static void destroy(boolean hard)
	{
		PrevMode = MODE_MAIN_ISLAND;
		Mode = MODE_MAIN_ISLAND;
		AreaFaction = CSaveArea.FACTION_ENEMY;
		
		Level = CSave.DEFAULT_LEVEL;
		Exp = CSave.DEFAULT_EXP;
		Money = CSave.DEFAULT_MONEY;
		
		for(int i=0; i<CSave.NUM_QUESTS; ++i)
		{
			QuestsCompleted[i] = false;
		}
		
		Quest = false;
		QuestPressed = false;
		
		Joystick2Ring = false;
		Joystick2RingVal = 0;
		Joystick2RingColor.set(1.0f, 1.0f, 1.0f, 1.0f);
		EnemyAttackRing1 = null;
		EnemyAttackRing2 = null;
		EnemyAttackRingVal1 = 0;
		EnemyAttackRingVal2 = 0;
		
		CurInteractIsland = null;
			
		NumIslands = 0;
		for(int i=0; i<NUM_ISLANDS; ++i)
		{
			Islands[i] = null;
		}
		
		NumShips = 0;
		for(int i=0; i<NUM_SHIPS; ++i)
		{
			Ships[i] = null;
		}
		
		PlayerShip = null;
		PlayerAutosail = false;
		
		PlayerShips.clear();
		SellingShips.clear();
		Goods.clear();
		
		if(hard == true)
		{
			SSMeshPool.destroy();
			SSMaterialLibrary.destroy();
		}
	}
	
	/**
	 * A null ship returns to main-island mode. The same ship is only re-initialised with onSet,
	 * and a first ship is appended to Ships at the spawn or attack point, facing the main island.
	 * A different ship takes the old one's slot, position and rotation, and every non-null call
	 * ends in sailing mode.
	 */
	public static void setPlayerShip(CShipObjPlayer s)
	{
		if(s == null)
		{
			PlayerShip = null;
			
			setMode(MODE_MAIN_ISLAND);
		}
		else
		{
			if(PlayerShip == s)
			{
				PlayerShip.onSet();
			}
			else if(PlayerShip == null)
			{
				Ships[NumShips] = s;
				++NumShips;
				PlayerShip = s;
				
				if(AreaFaction == CSaveArea.FACTION_PLAYER)
				{
					// In an owned area the ship starts at the spawn point; otherwise it starts at
					// the attack point.
					PlayerShip.Position.set(MainIsland.PlayerSpawnPos);
				}
				else
				{
					PlayerShip.Position.set(MainIsland.PlayerAttackPos);
				}
				
				// The heading is the Y angle of the vector from the ship to the main island.
				Vector3.subtract(TempVec3, MainIsland.Position, PlayerShip.Position);
				PlayerShip.setRotation(0, TempVec3.angleY(), 0);
				
				PlayerShip.onSet();
			}
			else
			{
				// If the current ship is not in Ships, no swap happens, though the mode still
				// becomes sailing below.
				int i = findShip(PlayerShip);
				if(i >= 0)
				{
					Ships[i] = s;					
					s.Position.set(PlayerShip.Position);					
					s.setRotationFromObject(PlayerShip);
					PlayerShip = s;
					PlayerShip.onSet();
				}
			}
			
			setMode(MODE_SAILING);
		}
	}
	
	/**
	 * Wraps the selling entry in a new owned ship and returns it; the ship does not enter the
	 * world until setPlayerShip.
	 */
	public static CShipObj buyShip(CShipObjSelling s)
	{
		PlayerShips.add(new CShipObjPlayer(s));
		
		return PlayerShips.get(PlayerShips.size()-1);
	}
	
	/**
	 * Compares by identity and returns -1 when the ship is absent.
	 */
	public static int findShip(CShipObj so)
	{
		for(int i=0; i<NumShips; ++i)
		{
			if(Ships[i] == so)
			{
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Presses go to the pause button first; only if it does not take the touch does an open quest
	 * popup, or else the current mode, receive it.
	 */
	public static void onActionDown(float posX, float posY)
	{		
		if(CUI.Buttons[CUI.BTN_GM_PAUSE].onActionDown(posX, posY) == false)
		{			
			if(Quest == true)
			{
				// The bounds are strict, so a touch exactly on the popup edge does not count.
				if(posX > QuestRect.X && posX < QuestRect.Z &&
				   posY > QuestRect.Y && posY < QuestRect.W)
				{
					QuestPressed = true;					
				}
			}
			else
			{
				if(Mode == MODE_MAIN_ISLAND)
				{
					CUI.Buttons[CUI.BTN_GM_INTERACT].onActionDown(posX, posY);
				}
				else if(Mode == MODE_SAILING)
				{
					CUI.Buttons[CUI.BTN_GM_INTERACT].onActionDown(posX, posY);
					CUI.Buttons[CUI.BTN_GM_FISHING].onActionDown(posX, posY);
					
					CJoystick2.onActionDown(posX, posY);
				}
				else if(Mode == MODE_BATTLE)
				{
					if(PlayerShip != null && PlayerShip.Sink == false)
					{			
						// The touch becomes a view ray, and its intersection with the ground gives
						// a world point.
						SSCamera.unprojectDir(posX, posY);
						
						if(CCamera.getGroundIntersection(SSCamera.UnprojectedDir) == true)
						{
							// aim at the battling enemy nearest to the touched point, or at the point itself
							int ship_ind = -1;
							// Starting bound: an enemy farther than this from the touched point is
							// never chosen.
							float min_dist = 500000;
							
							for(int i=0; i<NumShips; ++i)
							{
								if(Ships[i].Faction != CSaveArea.FACTION_PLAYER)
								{
									CShipObjEnemy soe = (CShipObjEnemy)Ships[i];
									if(soe.Live == true && soe.Sink == false && soe.InBattle == true)
									{
										float dist = soe.Position.distance(CCamera.GroundIntersection);
										if(dist < min_dist)
										{
											min_dist = dist;
											ship_ind = i;
											TempVec3.set(soe.Position);
										}
									}
								}
							}
							
							// With no enemy in battle the shot goes toward the touched ground
							// point. Otherwise it goes toward the chosen enemy, whose position
							// TempVec3 still holds.
							if(ship_ind < 0)
							{
								Vector3.subtract(TempVec3, CCamera.GroundIntersection, PlayerShip.Position);
								PlayerShip.shoot(TempVec3);
							}
							else
							{
								TempVec3.subtract(PlayerShip.Position);
								PlayerShip.shoot(TempVec3);
								
								CShipObjEnemy soe = (CShipObjEnemy)Ships[ship_ind];
								
								// Fills the first free ring slot; while both slots are busy the
								// enemy gets no ring.
								if(EnemyAttackRing1 == null)
								{
									EnemyAttackRing1 = soe;
									EnemyAttackRingVal1 = 0;
								}
								else if(EnemyAttackRing2 == null)
								{
									EnemyAttackRing2 = soe;
									EnemyAttackRingVal2 = 0;
								}
							}
						}
					}
				}
				else if(Mode == MODE_DEFEAT)
				{
					CUI.Buttons[CUI.BTN_GM_RESTART].onActionDown(posX, posY);
				}
				else if(Mode == MODE_FISHING)
				{
					// The exit button takes the touch first, and the fishing game only gets
					// touches the button rejects.
					if(CUI.Buttons[CUI.BTN_GM_EXIT_FISHING].onActionDown(posX, posY) == false)
					{
						CFishing.onActionDown(posX, posY);
					}					
				}
			}
		}
	}
	
	/**
	 * Releases mirror onActionDown. Whichever branch runs, CJoystick2 gets the release and
	 * QuestPressed is cleared at the end, so neither stays held.
	 */
	public static void onActionUp(float posX, float posY)
	{		
		if(CUI.Buttons[CUI.BTN_GM_PAUSE].onActionUp(posX, posY) == true)
		{			
			CUI.setCurPage(CUI.PAUSE);
			CMinimap.show();
			
			CSounds.playSound(CSounds.SND_BUTTON1);
		}
		else if(Quest == true)
		{
			// A release inside the popup closes it and marks the quest completed; a release
			// outside leaves it open.
			if(posX > QuestRect.X && posX < QuestRect.Z &&
			   posY > QuestRect.Y && posY < QuestRect.W)
			{
				Quest = false;
				QuestsCompleted[CurQuest] = true;
				CSounds.playSound(CSounds.SND_BUTTON1);
			}
		}
		else
		{
			if(Mode == MODE_MAIN_ISLAND)
			{
				if(CUI.Buttons[CUI.BTN_GM_INTERACT].onActionUp(posX, posY) == true)
				{
					CUI.setCurPage(CUI.ISLAND_MAIN_UI);
					CIslandUI.show();
					
					CUI.FontAnim.stop();
					
					CSounds.playSound(CSounds.SND_BUTTON1);					
					
					CBalloon.triggerButton(CUI.Buttons[CUI.BTN_GM_INTERACT], true);
				}
			}
			else if(Mode == MODE_SAILING)
			{			
				if(CUI.Buttons[CUI.BTN_GM_INTERACT].onActionUp(posX, posY) == true)
				{
					if(CurInteractIsland != null)
					{
						if(CurInteractIsland.Type == CSaveIsland.ISLAND_MAIN)
						{
							if(CurInteractIsland.EnemyShipsCount > 0)
							{
								CUI.msgBox("DESTROY ALL THE ENEMIES", "AROUND THE ISLAND", "TO INTERACT.", 4000, 1, 0, 0, 0.5f, true, true);
							}
							else
							{
								CUI.setCurPage(CUI.ISLAND_MAIN_UI);
								CIslandUI.show();
								
								CUI.FontAnim.stop();
								
								CSounds.playSound(CSounds.SND_BUTTON1);								
							}
						}
						else if(CurInteractIsland.Type == CSaveIsland.ISLAND_TREASURE)
						{
							if(CurInteractIsland.EnemyShipsCount > 0)
							{
								CUI.msgBox("DESTROY ALL THE ENEMIES", "AROUND THE ISLAND", "TO INTERACT.", 4000, 1, 0, 0, 0.5f, true, true);
							}
							else if(CurInteractIsland.TreasureMoney > 0 && CurInteractIsland.UnlockTreasureDifficulty > 0)
							{
								// A locked chest opens the unlock screen, which pays the treasure on success.
								CUI.setCurPage(CUI.ISLAND_UNLOCK_UI);
								CUnlockUI.show(CurInteractIsland.TreasureMoney, CurInteractIsland.UnlockTreasureDifficulty);
								
								CSounds.playSound(CSounds.SND_BUTTON1);
							}
							else if(CurInteractIsland.TreasureMoney > 0)
							{
								// Money is added and TreasureMoney is zeroed, so the island shows
								// the empty icon and message afterwards.
								CUI.msgBox("YOU FOUND TREASURE!", CurInteractIsland.TreasureMoney + " COINS ADDED.", "", 4000, 1, 1, 0, 0.5f, true, true);
								Money += CurInteractIsland.TreasureMoney;
								CurInteractIsland.TreasureMoney = 0;
								
								CSounds.playSound(CSounds.SND_COINS2);
							}
							else
							{
								CUI.msgBox("THERE IS NO TREASURE", "ON THIS ISLAND.", "", 4000, 1, 1, 1, 0.5f, true, true);
							}
						}
					}
					else
					{
						// On open sea the interact button toggles the target speed between 1 and
						// 2, and update then eases toward it.
						if(fTimeSpeed == 2.0f)
						{
							fTimeSpeed = 1.0f;
							CSounds.playSound(CSounds.SND_TIME1, 0.5f);
						}
						else
						{
							fTimeSpeed = 2.0f;
							CSounds.playSound(CSounds.SND_TIME2, 0.5f);
						}
					}
				}
				else if(CUI.Buttons[CUI.BTN_GM_FISHING].onActionUp(posX, posY) == true)
				{
					// Fishing is entered with any title animation stopped and the balloon
					// dismissed at once.
					setMode(MODE_FISHING);					
					CFishing.show();
					
					CUI.FontAnim.stop();
					
					CBalloon.disableNow();
					
					CSounds.playSound(CSounds.SND_BUTTON1);
				}
			}
			else if(Mode == MODE_DEFEAT)
			{
				if(CUI.Buttons[CUI.BTN_GM_RESTART].onActionUp(posX, posY) == true)
				{
					CUI.setCurPage(CUI.LOADING);
					CUI.Restart = true;
					CUI.RestartFromDefeat = true;
					
					CSounds.playSound(CSounds.SND_BUTTON1);
				}
			}
			else if(Mode == MODE_FISHING)
			{
				if(CUI.Buttons[CUI.BTN_GM_EXIT_FISHING].onActionUp(posX, posY) == true)
				{
					setMode(MODE_SAILING);
					
					CUI.FontAnim.stop();
					
					CBalloon.disableNow();
					
					CSounds.playSound(CSounds.SND_BUTTON1);
					
					CCamera.NoAccomodate = true;
					
					CSounds.stopReelSound();
				}
				else
				{
					CFishing.onActionUp(posX, posY);
				}
			}			
		}
			
		CJoystick2.onActionUp(posX, posY);
		
		QuestPressed = false;
	}
	
	public static void onActionMove(float posX, float posY)
	{
		if(Mode == MODE_FISHING)
		{
			CFishing.onActionMove(posX, posY);
		}
	}
	
	/**
	 * PrevMode takes the old mode so drawPost can detect the change; drawPost also overwrites
	 * PrevMode at its end each frame.
	 */
	public static void setMode(int mode)
	{
		PrevMode = Mode;
		Mode = mode;
	}
	
	/**
	 * Switches to battle and starts the camera transition. The time speed resets immediately
	 * instead of easing, and the fight is announced with text and bells.
	 */
	public static void engageBattle()
	{
		setMode(CGame.MODE_BATTLE);
		CCamera.transite();
		
		fTimeSpeed = 1.0f;
		fCurTimeSpeed = 1.0f;
		
		CUI.FontAnim.play("FIGHT!", SSRenderer.ScreenCenter.X, CUI.BtnMargin*14, 1.5f, 5, 1.0f, 0, 0, 1.0f, 0.02f, 0.13f, 0.02f, 0.13f, 0.5f);
		
		CSounds.playSound(CSounds.SND_BELLS2);
	}
	
	/**
	 * Returns to sailing with the same camera transition used to enter battle.
	 */
	public static void cancelBattle()
	{
		setMode(CGame.MODE_SAILING);
		CCamera.transite();
	}
	
	/**
	 * Hands the area to the player and adds every unlock ship not already for sale, marked new,
	 * re-sorting only when something was added.
	 */
	private static void conquerArea()
	{
		AreaFaction = CSaveArea.FACTION_PLAYER;
		
		boolean added = false;
		
		for(int i=0; i<Area.UnlockSellingShipFilenames.size(); ++i)
		{
			String ss = Area.UnlockSellingShipFilenames.get(i);
			
			if(findSellingShip(ss) < 0)
			{
				SellingShips.add(new CShipObjSelling(ss, true));
				added = true;
			}
		}
		
		if(added == true)
		{
			sortSellingShips();
		}
		
		CUI.msgBox("CONGRATULATIONS!", "THIS AREA", "IS NOW YOURS!", 4000, 0.2f, 1, 0.2f, 0.5f, true, false);
	}
	
	/**
	 * Matches by the ship info filename and returns -1 when no entry has it.
	 */
	private static int findSellingShip(String filename)
	{
		for(int i=0; i<SellingShips.size(); ++i)
		{
			if(SellingShips.get(i).ShipInfo.Filename.equals(filename) == true)
			{
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Ascending by ship level; for example, levels 3, 1, 2 become 1, 2, 3.
	 */
	private static void sortSellingShips()
	{
		// sort by ship level, restarting the inner scan after each swap
		for(int i=0; i<SellingShips.size(); ++i)
		{
			for(int j=i+1; j<SellingShips.size(); ++j)
			{
				if(SellingShips.get(i).ShipInfo.Level > SellingShips.get(j).ShipInfo.Level)
				{
					CShipObjSelling t = SellingShips.get(i);
					SellingShips.set(i, SellingShips.get(j));
					SellingShips.set(j, t);
					
					j = i;
				}
			}
		}		
	}
	
	/**
	 * Ammo goes into the player ship, capped at MaxCannonAmmo (17 + 5 with a cap of 20 gives 20),
	 * and is not stored when there is no player ship. Other goods add to the existing entry of
	 * that type or create a new one. The early return after a merge means the floating text and
	 * sound run once on every path.
	 */
	public static void addGoods(int type, int cost, boolean textFly, float screenPosX, float screenPosY)
	{
		// GOOD_AMMO is cannon ammo, loaded straight into the player ship
		if(type == CSaveGoods.GOOD_AMMO)
		{
			if(PlayerShip != null)
			{
				PlayerShip.CannonAmmo += cost;
				if(PlayerShip.CannonAmmo > PlayerShip.ShipInfo.MaxCannonAmmo)
				{
					PlayerShip.CannonAmmo = PlayerShip.ShipInfo.MaxCannonAmmo;
				}
			}
		}
		else
		{
			for(int i=0; i<Goods.size(); ++i)
			{
				if(Goods.get(i).Type == type)
				{
					Goods.get(i).Cost += cost;
					
					if(textFly == true)
					{
						CTextFlyManager.addText("+" + cost + " " + CSaveGoods.GoodsNames[type], screenPosX, screenPosY, 1, 0.7f, 0.4f);
						CSounds.playSound(CSounds.SND_PICKUP, 0.99f);
					}
					
					return;
				}
			}
			
			Goods.add(new CSaveGoods(type, cost));
		}
		
		if(textFly == true)
		{
			CTextFlyManager.addText("+" + cost + " " + CSaveGoods.GoodsNames[type], screenPosX, screenPosY, 1, 0.7f, 0.4f);
			CSounds.playSound(CSounds.SND_PICKUP, 0.99f);
		}
	}
	
	/**
	 * Adds exp and levels up at most once per call against Level*BASE_MAX_EXP, carrying the
	 * remainder. With a threshold of 200, Exp 190 plus 30 gives the next level with Exp 20.
	 */
	public static void addExp(float exp, float screenPosX, float screenPosY)
	{
		Exp += exp;
		float max_exp = Level*CSave.BASE_MAX_EXP;
		
		boolean add_level = false;
		
		if(Exp >= max_exp)
		{
			add_level = true;
			++Level;
			Exp -= max_exp;
		}
		
		if(add_level == true)
		{
			CUI.FontAnim.play("LEVEL " + Level, SSRenderer.ScreenCenter.X, CUI.BtnMargin*14, 1.5f, 5, 1.0f, 1.0f, 0, 1.0f, 0.05f, 0.13f, 0.015f, 0.13f, 0.5f);
			CSounds.playSound(CSounds.SND_LEVELUP);
		}
		
		CTextFlyManager.addText("+" + (int)exp + " EXP", screenPosX, screenPosY, 1, 1, 0.8f);
	}
	
	/**
	 * Restarts the joystick ring from progress 0 in the given colour at full alpha, even if a ring
	 * is already running.
	 */
	private static void setJoystick2Ring(float r, float g, float b)
	{
		Joystick2Ring = true;
		Joystick2RingVal = 0;
		
		Joystick2RingColor.set(r, g, b, 1);
	}

	/**
	 * A quest refused by these checks is not queued; it shows only if a later call comes when the
	 * checks pass. Quest index 1 also marks island 3 on the minimap.
	 */
	public static void setQuest(int quest)
	{
		// A quest shows only if it is below NUM_QUESTS, not completed, no other quest is open, and it is
		// either for any area (negative QUEST_AREAS value) or for the current one.
		if(quest < CSave.NUM_QUESTS &&
		   QuestsCompleted[quest] == false &&		   
		   Quest == false &&
		   (
		    CSave.QUEST_AREAS[quest] < 0 ||
		    CSave.QUEST_AREAS[quest] == CSave.CurArea
		   )
		  )
		{
			Quest = true;
			QuestPressed = false;
			CurQuest = quest;
			
			CSounds.playSound(CSounds.SND_BELLS1);
			
			if(CurQuest == 1)
			{
				CMinimap.markIsland(3);
			}
		}
	}
}
