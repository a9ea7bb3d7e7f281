/*
 * Runs all menu and screen flow as one static state machine keyed on CurPage. create sets up the
 * subsystems once. onSurfaceChanged loads or recreates the textures and lays out every button for
 * the current screen size. After that, the renderer's per-frame draw and the view's touch, back
 * and pause callbacks each branch on CurPage. Touch handling splits into down, which only arms
 * buttons, and up, which acts on the armed button and usually calls setCurPage; setCurPage also
 * resets the loading timer and calls Pirates.showAd. A single message-box overlay lives in static
 * fields: msgBox sets it, any touch release shortens it through msgBoxTurnOff, and drawMsgBox
 * fades it out.
 */
package com.tordanor.piratesfree.game;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.Toast;

import com.tordanor.piratesfree.Pirates;
import com.tordanor.piratesfree.R;
import com.tordanor.piratesfree.engine.SSButton;
import com.tordanor.piratesfree.engine.SSFont;
import com.tordanor.piratesfree.engine.SSFontAnimation;
import com.tordanor.piratesfree.engine.SSLights;
import com.tordanor.piratesfree.engine.SSParticleSystemManager;
import com.tordanor.piratesfree.engine.SSRenderer;
import com.tordanor.piratesfree.engine.SSSoundManager;
import com.tordanor.piratesfree.engine.SSSprite;
import com.tordanor.piratesfree.engine.SSTexture;
import com.tordanor.piratesfree.engine.SSTextureManager;
import com.tordanor.piratesfree.engine.SSUtils;
import com.tordanor.piratesfree.engine.SSView;
import com.tordanor.piratesfree.engine.Vector4;

public final class CUI 
{
	/**
	 * Page identifiers stored in CurPage. Every dispatch method tests CurPage against these with
	 * if-else chains. A new page therefore needs its own branch in onActionDown, onActionUp,
	 * onActionBack and draw, or it draws nothing and ignores input.
	 */
	public static final int RATE_PROMPT_BEGIN = 0;
	public static final int EXIT_GAME = 1;
	public static final int MAIN_MENU = 2;
	public static final int SETTINGS = 3;
	public static final int NEW_GAME_PROMPT = 4;
	public static final int MAP = 5;
	public static final int ATTACK_PROMPT = 6;
	public static final int LOADING = 7;
	public static final int GAME = 8;
	public static final int PAUSE = 9;
	public static final int SAVE_PROMPT = 10;
	public static final int RESTART_PROMPT = 11;
	public static final int QUIT_PROMPT = 12;
	public static final int ISLAND_MAIN_UI = 13;
	public static final int ISLAND_UNLOCK_UI = 14;

	/**
	 * Set directly only by this initializer; create replaces it according to CSettings.GameRated.
	 * Every later change goes through setCurPage so the LOADING timer and the showAd calls stay in
	 * step.
	 */
	public static int CurPage = MAIN_MENU;
	/**
	 * Layout unit in pixels, set in initButtons as 10 * TexBtnLoadGame.Width / 128 so spacing
	 * scales with that texture: a width of 128 gives 10, a width of 256 gives 20. It stays 0 until
	 * initButtons has run.
	 */
	public static float BtnMargin = 0;
	public static float BtnMarginX2;
	/**
	 * TopMargin is the height of the header strip texture, and every page's content starts below
	 * it. LeftMargin is the width of the left button column: the sound icon width plus two
	 * margins, for example 64 + 2 * 10 = 84.
	 */
	public static float TopMargin = 0;
	public static float LeftMargin = 0;
	
	/**
	 * Message-box state shared by msgBox, drawMsgBox and msgBoxTurnOff. Time and duration use the
	 * same units as SSRenderer.fDeltaTime, which create and onSurfaceChanged seed with 30.
	 */
	public static boolean MsgBox = false;
	public static boolean MsgBoxCanDismiss = false;
	public static float MsgBoxTime = 0;
	public static float MsgBoxDuration = 0;
	
	/**
	 * X, Y and Z hold the text colour given to msgBox. W is recomputed every frame by drawMsgBox
	 * as the fade factor. MsgBoxAlpha scales that factor for the dark backdrop only.
	 */
	private static Vector4 MsgBoxColor = new Vector4();
	private static float MsgBoxAlpha = 0;
	private static boolean MsgBoxFadeIn = false;
	private static String MsgBoxText1 = "";
	private static String MsgBoxText2 = "";
	private static String MsgBoxText3 = "";
		
	/**
	 * Both are set just before switching to LOADING. Restart is passed to CGame.load and chooses
	 * whether the loading screen reads area data from CGame or from CSave. RestartFromDefeat only
	 * chooses which scene is drawn underneath the first fade.
	 */
	public static boolean Restart = false;
	public static boolean RestartFromDefeat = false;
	public static float LoadingTime = 0;
	public static float StartupTime = 0;
	
	/**
	 * The loading screen first fades to black over 1000 units, then fades in the logo over 2000
	 * more, so CGame.load runs once LoadingTime reaches 3000. The message box uses its 200-unit
	 * constant both for fading in and for fading out.
	 */
	public static final float LOADING_FADE_IN_DURATION = 1000;
	public static final float LOADING_LOGO_FADE_IN_DURATION = 2000;
	public static final float MSG_BOX_FADE_IN_DURATION = 200;
	
	/**
	 * Fetched from the activity in create; vibrate checks it for null before use.
	 */
	private static Vibrator mVibrator = null;
	
	/**
	 * Indices into Buttons. They are unique and together cover 0 to 36, which is why NUM_BUTTONS
	 * is 37. A new button needs a fresh index and a larger NUM_BUTTONS, or create will not
	 * allocate it.
	 */
	public static final int BTN_RATE_YES = 2;
	public static final int BTN_RATE_NO = 3;
	public static final int BTN_EXIT_YES = 0;
	public static final int BTN_EXIT_NO = 1;
	public static final int BTN_MM_BUY = 4;
	public static final int BTN_MM_LOAD_GAME = 5;
	public static final int BTN_MM_NEW_GAME = 6;
	public static final int BTN_MM_RATE = 7;
	public static final int BTN_MM_EXIT = 8;
	public static final int BTN_MM_SETTINGS = 9;
	public static final int BTN_MM_TIPS = 10;
	public static final int BTN_SETT_BACK = 11;
	public static final int BTN_SETT_SOUND = 12;
	public static final int BTN_SETT_VIBRATE = 13;
	public static final int BTN_SETT_FPS_LEFT = 14;
	public static final int BTN_SETT_FPS_RIGHT = 15;
	public static final int BTN_NGP_YES = 16;
	public static final int BTN_NGP_NO = 17;
	public static final int BTN_MAP_BACK = 18;
	public static final int BTN_MAP_START_ATTACK = 19;
	public static final int BTN_ATP_YES = 20;
	public static final int BTN_ATP_NO = 21;
	public static final int BTN_GM_PAUSE = 22;
	public static final int BTN_GM_INTERACT = 23;
	public static final int BTN_GM_RESTART = 24;
	public static final int BTN_GM_FISHING = 25;
	public static final int BTN_GM_EXIT_FISHING = 26;
	public static final int BTN_PS_RESUME = 27;
	public static final int BTN_PS_SAVE = 28;
	public static final int BTN_PS_RESTART = 29;
	public static final int BTN_PS_QUIT = 30;
	public static final int BTN_SV_YES = 31;
	public static final int BTN_SV_NO = 32;
	public static final int BTN_RS_YES = 33;
	public static final int BTN_RS_NO = 34;
	public static final int BTN_QT_YES = 35;
	public static final int BTN_QT_NO = 36;
	public static final int NUM_BUTTONS = 37;
	/**
	 * The slots start null. create allocates an SSButton in each slot and initButtons positions
	 * them, so no touch or draw dispatch may run before both have run.
	 */
	public static SSButton[] Buttons = new SSButton[NUM_BUTTONS];
	
	/**
	 * Indices into TexBalloons, which loadGraphics fills in this order.
	 */
	public static final int BALLOON_CHOOSE_BUY_GREEN = 0;
	public static final int BALLOON_CHOOSE_RED = 1;
	public static final int BALLOON_TIME = 2;
	public static final int BALLOON_TREASURE = 3;
	public static final int BALLOON_CHOOSE_LEFT = 4;
	public static final int NUM_BALLOONS = 5;
	
	public static final int NUM_CLOUDS = 3;
	
	/**
	 * Must equal the number of entries in TIPS (14). draw indexes TIPS with CurTip, and the tips
	 * button wraps CurTip back to 0 once it reaches this value. Each tip is pre-split into short
	 * lines with newlines so it fits inside the tips balloon.
	 */
	private static final int NUM_TIPS = 14;
	private static final String[] TIPS =
	{
		"CLICK ON THE\n" +
		"ISLAND ON\n" +
		"MINIMAP TO\n" +
		"MARK IT ON\n" +
		"RADAR AS\n" +
		"YELLOW LINE.",
		
		"SELL GOODS\n" +
		"PICKED UP FROM\n" +
		"DESTROYED\n" +
		"ENEMIES ON\n" +
		"MAIN ISLAND.",
		
		"REPAIR SHIPS,\n" +
		"BUY CANNONS,\n" +
		"UPGRADE THEM,\n" +
		"AND BUY AMMO\n" +
		"ON MAIN\n" +
		"ISLAND.",

		"CHOOSE SHIP,\n" +
		"BUY AND SELL\n" +
		"SHIPS ON\n" +
		"MAIN ISLAND.",
		
		"DESTROY ALL\n" +
		"THE ENEMIES\n" +
		"AROUND\n" +
		"TREASURE ISL.\n" +
		"TO COLLECT\n" +
		"TREASURE.",
		
		"IF YOU RUN\n" +
		"OUT OF AMMO\n" +
		"IN BATTLE,\n" +
		"FLEE!",
		
		"PRESS RED\n" +
		"BUTTON ON\n" +
		"BOTTOM RIGHT\n" +
		"TO ATTACK\n" +
		"WHEN CLOSE\n" +
		"TO ENEMIES.",
		
		"PRESS\n" +
		"UP-ARROW\n" +
		"BUTTON ON\n" +
		"BOTTOM RIGHT\n" +
		"TO TURN ON\n" +
		"AUTO SAIL.",
		
		"FAST TRAVEL\n" +
		"BY PRESSING\n" +
		"2X BUTTON\n" +
		"OR SLOW DOWN\n" +
		"BY PRESSING\n" +
		"1X.",
		
		"DESTROY ALL\n" +
		"THE ENEMIES\n" +
		"AROUND\n" +
		"ISLAND TO\n" +
		"CONQUER IT.",
		
		"EVERY AREA\n" +
		"HAS THE\n" +
		"MAIN ISLAND\n" +
		"AND MORE\n" +
		"TREASURE\n" +
		"ISLANDS.",

		"DESTROY ALL\n" +
		"THE ENEMIES\n" +
		"AROUND THE\n" +
		"MAIN ISLAND\n" +
		"TO CONQUER\n" +
		"AREA.",
		
		"TAP ON THE\n" +
		"SCREEN WHILE\n" +
		"IN BATTLE\n" +
		"TO FIRE\n" +
		"CANNONS.",

		"GO FISHING\n" +
		"TO TAKE A REST\n" +
		"FROM BATTLE\n" +
		"AND EARN\n" +
		"SOME COINS.",
	};
	/**
	 * Starts at the last tip. Tips advance only in onActionUp, so the first tap goes 13 → 14,
	 * wraps to 0, and shows the first tip.
	 */
	private static int CurTip = NUM_TIPS - 1;
	
	/**
	 * Each texture is null until loadGraphics runs, which happens in the first onSurfaceChanged
	 * while the texture manager is still empty. Later surface changes recreate the same objects,
	 * so these references stay valid.
	 */
	public static SSTexture TexTitle = null;
	public static SSTexture TexGameLogo = null;
	public static SSTexture TexMapBckg = null;
	public static SSTexture TexExpBckg = null;
	public static SSTexture TexLevelBckg = null;
	public static SSTexture TexUnlockBckg = null;
	public static SSTexture TexSkull = null;
	public static SSTexture TexCoins = null;
	public static SSTexture TexShip = null;
	public static SSTexture TexShipCost = null;
	public static SSTexture TexBtnBckg1 = null;
	public static SSTexture TexBtnBckg2 = null;
	public static SSTexture TexBtnBckg3 = null;
	public static SSTexture TexBtnLoadGame = null;
	public static SSTexture TexBtnNewGame = null;
	public static SSTexture TexBtnRate = null;
	public static SSTexture TexBtnExitGame = null;
	public static SSTexture TexBtnSettings = null;
	public static SSTexture TexBtnSoundOn = null;
	public static SSTexture TexBtnSoundOff = null;
	public static SSTexture TexBtnMusicOn = null;
	public static SSTexture TexBtnMusicOff = null;
	public static SSTexture TexBtnVibrateOn = null;
	public static SSTexture TexBtnVibrateOff = null;
	public static SSTexture TexBtnSite = null;
	public static SSTexture TexBtnBack = null;
	public static SSTexture TexBtnStart = null;
	public static SSTexture TexBtnAttack = null;
	public static SSTexture TexBtnRestart = null;
	public static SSTexture TexBtnQuit = null;
	public static SSTexture TexBtnShips = null;
	public static SSTexture TexBtnShipsOn = null;
	public static SSTexture TexBtnBuyShip = null;
	public static SSTexture TexBtnBuyShipOn = null;
	public static SSTexture TexBtnGoods = null;
	public static SSTexture TexBtnGoodsOn = null;
	public static SSTexture TexBtnSave = null;
	public static SSTexture TexBtnLeft = null;
	public static SSTexture TexBtnRight = null;
	public static SSTexture TexBtnUpgrade = null;
	public static SSTexture TexBtnBuy = null;
	public static SSTexture TexBtnSell = null;
	public static SSTexture TexBtnYes = null;
	public static SSTexture TexBtnNo = null;
	public static SSTexture TexBtnPause = null;
	public static SSTexture TexBtnFishing = null;
	public static SSTexture TexBtnFishingOff = null;
	public static SSTexture TexBtnOpenfeint = null;
	public static SSTexture TexBtnRateAd = null;
	public static SSTexture TexJoystick1 = null;
	public static SSTexture TexJoystick1Pos = null;
	public static SSTexture TexEngage = null;
	public static SSTexture TexAutosail = null;
	public static SSTexture TexStop = null;
	public static SSTexture TexRing = null;
	public static SSTexture TexCompass = null;
	public static SSTexture TexWheel = null;
	public static SSTexture TexTipsBalloon = null;
	public static SSTexture TexNew = null;
	public static SSTexture TexKeyhole = null;
	public static SSTexture TexKeyholeBckg = null;
	public static SSTexture TexKey = null;
	public static SSTexture TexPin = null;
	public static SSTexture TexAreaMy = null;
	public static SSTexture TexAreaMyOff = null;
	public static SSTexture TexAreaEnemy = null;
	public static SSTexture TexAreaEnemyOff = null;
	public static SSTexture TexAreaLocked = null;
	public static SSTexture TexAreaSel = null;
	/**
	 * TexDiffStars is indexed by area difficulty minus one, so difficulties 1 to 5 map to slots 0
	 * to 4. In TexGoods, slot 0 stays null and slots 1 and 2 share one texture.
	 */
	public static SSTexture[] TexDiffStars = {null, null, null, null, null};
	public static SSTexture[] TexGoods = new SSTexture[10];
	public static SSTexture[] TexBalloons = new SSTexture[NUM_BALLOONS];
	public static SSTexture[] TexParticle = {null, null, null, null, null};
	public static SSTexture[] TexFishes = {null, null, null, null, null, null, null, null, null};
	public static SSTexture[] TexClouds = new SSTexture[NUM_CLOUDS];
	public static SSTexture TexHook = null;
	public static SSTexture TexIslandMain = null;
	public static SSTexture TexIslandMainEnemy = null;
	public static SSTexture TexIslandTreasure = null;
	public static SSTexture TexIslandTreasureOff = null;
	public static SSTexture TexIslandTreasureEnemy = null;
	public static SSTexture TexAttackShip = null;
	public static SSTexture TexDefeat = null;
	public static SSTexture TexTime1 = null;
	public static SSTexture TexTime2 = null;
	public static SSTexture TexAttrArmor = null;
	public static SSTexture TexAttrNumCannons = null;
	public static SSTexture TexAttrCannonPower = null;
	public static SSTexture TexAttrCannonAmmo = null;
	public static SSTexture TexAttrTick = null;
	public static SSTexture TexAttrTickWhite = null;
	public static SSTexture TexShipMovemeter = null;
	public static SSTexture TexPlayerPos = null;
	public static SSTexture TexShipPos = null;
	public static SSTexture TexWater1 = null;
	public static SSTexture TexSun1 = null;
	public static SSTexture TexTrail1 = null;

	/**
	 * Font1 is loaded in loadGraphics. FontAnim is bound to it there, after the load.
	 */
	public static SSFont Font1 = new SSFont();
	public static SSFontAnimation FontAnim = new SSFontAnimation();

	/**
	 * One-time setup: chooses the starting page, allocates buttons and managers, starts music and
	 * seeds frame timing. Textures and button layout come later in onSurfaceChanged.
	 */
	public static void create()
	{
        // Settings must load before the GameRated test, or the rate prompt would show on every
        // launch.
        CSettings.load();
		if (CSettings.GameRated)
		{
			setCurPage(MAIN_MENU);
		}
		else
		{
	    	setCurPage(RATE_PROMPT_BEGIN);
		}

		StartupTime = 0;
				
		// Only allocates the buttons. Their positions and textures are set in initButtons, which
		// needs loaded textures and the screen size.
		for (int i = 0; i < NUM_BUTTONS; i++)
		{
			Buttons[i] = new SSButton();
		}

		SSParticleSystemManager.create(16, 16);
		SSLights.create();
		
        CBulletManager.create();
		CTrailManager.create();
		CGoodsObjManager.create();
		CTextFlyManager.create();
		CIslandUI.create();
		CUnlockUI.create();
		CFishing.create();
        CSounds.create();
        CSounds.playMusic();
        CSave.create();
        
		// The activity's vibrator service is kept for vibrate, which skips vibrating when this is
		// null.
		mVibrator = (Vibrator) SSView.mActivity.getSystemService(Context.VIBRATOR_SERVICE);
		// Seeds the frame clock with a fixed 30-unit delta, so the first frame after startup does
		// not see a large jump in time.
		SSRenderer.CurTime = System.currentTimeMillis();
		SSRenderer.DeltaTime = 30;
		SSRenderer.fDeltaTime = (float)SSRenderer.DeltaTime;
		SSRenderer.TimeUpdated = SSRenderer.CurTime;
	}
	
	/**
	 * Called for each new rendering surface. It makes sure the textures exist, then recomputes all
	 * layout from the new screen size and resets frame timing.
	 */
	public static void onSurfaceChanged()
	{
		// A non-empty manager means graphics were already loaded. They are recreated rather than
		// added again, so each resource is registered only once and the Tex fields keep their
		// objects.
		if (SSTextureManager.Textures.size() > 0)
		{
			SSTextureManager.recreateTextures();
		}
		else
		{
			CUI.loadGraphics();
		}
		
		// Must follow the texture step, because initButtons reads texture widths and heights and
		// Font1's size.
		CUI.initButtons();
		CIslandUI.onSurfaceChanged();		
		CUnlockUI.onSurfaceChanged();
		CGame.onSurfaceChanged();
		CParticles.onSurfaceChanged();
		
		// Resets the clock so time spent reloading does not arrive as one large delta on the next
		// frame.
		SSRenderer.CurTime = System.currentTimeMillis();
		SSRenderer.DeltaTime = 30;
		SSRenderer.fDeltaTime = (float)SSRenderer.DeltaTime;
		SSRenderer.TimeUpdated = SSRenderer.CurTime;
	}
	
	private static void loadGraphics()
	{
		// Each addTexture call registers a drawable with the given width and height and returns
		// the object kept in the matching field. initButtons and draw read these sizes, so this
		// method must finish before either runs.
		CUI.TexTitle = SSTextureManager.addTexture(R.drawable.ui_title, 128, 96);
		CUI.TexGameLogo = SSTextureManager.addTexture(R.drawable.ui_game_logo, 256, 256);
		CUI.TexMapBckg = SSTextureManager.addTexture(R.drawable.ui_map_bckg, 512, 512);
		CUI.TexExpBckg = SSTextureManager.addTexture(R.drawable.ui_exp_bckg, 208, 72);
		CUI.TexLevelBckg = SSTextureManager.addTexture(R.drawable.ui_level_bckg, 72, 72);
		CUI.TexUnlockBckg = SSTextureManager.addTexture(R.drawable.ui_unlock_bckg, 256, 256);
		CUI.TexSkull = SSTextureManager.addTexture(R.drawable.ui_skull, 128, 128);
		CUI.TexCoins = SSTextureManager.addTexture(R.drawable.ui_coins, 32, 32);
		CUI.TexShip = SSTextureManager.addTexture(R.drawable.ui_ship, 32, 32);
		CUI.TexShipCost = SSTextureManager.addTexture(R.drawable.ui_ship_cost, 32, 32);
		CUI.TexBtnBckg1 = SSTextureManager.addTexture(R.drawable.ui_btn_bckg1, 64, 64);
		CUI.TexBtnBckg2 = SSTextureManager.addTexture(R.drawable.ui_btn_bckg2, 64, 96);
		CUI.TexBtnBckg3 = SSTextureManager.addTexture(R.drawable.ui_btn_bckg3, 192, 128);
		CUI.TexBtnLoadGame = SSTextureManager.addTexture(R.drawable.btn_load_game, 128, 64);
		CUI.TexBtnNewGame = SSTextureManager.addTexture(R.drawable.btn_new_game, 128, 64);
		CUI.TexBtnRate = SSTextureManager.addTexture(R.drawable.btn_rate, 128, 64);
		CUI.TexBtnExitGame = SSTextureManager.addTexture(R.drawable.btn_exit_game, 128, 64);
		CUI.TexBtnSettings = SSTextureManager.addTexture(R.drawable.btn_settings, 64, 64);
		CUI.TexBtnSoundOn = SSTextureManager.addTexture(R.drawable.btn_sound_on, 64, 64);
		CUI.TexBtnSoundOff = SSTextureManager.addTexture(R.drawable.btn_sound_off, 64, 64);
		CUI.TexBtnMusicOn = SSTextureManager.addTexture(R.drawable.btn_music_on, 64, 64);
		CUI.TexBtnMusicOff = SSTextureManager.addTexture(R.drawable.btn_music_off, 64, 64);
		CUI.TexBtnVibrateOn = SSTextureManager.addTexture(R.drawable.btn_vibrate_on, 64, 64);
		CUI.TexBtnVibrateOff = SSTextureManager.addTexture(R.drawable.btn_vibrate_off, 64, 64);
		CUI.TexBtnSite = SSTextureManager.addTexture(R.drawable.btn_site, 64, 64);
		CUI.TexBtnBack = SSTextureManager.addTexture(R.drawable.btn_back, 64, 64);
		CUI.TexBtnStart = SSTextureManager.addTexture(R.drawable.btn_start, 64, 64);
		CUI.TexBtnAttack = SSTextureManager.addTexture(R.drawable.btn_attack, 64, 64);
		CUI.TexBtnRestart = SSTextureManager.addTexture(R.drawable.btn_restart, 64, 64);
		CUI.TexBtnQuit = SSTextureManager.addTexture(R.drawable.btn_quit, 64, 64);
		CUI.TexBtnShips = SSTextureManager.addTexture(R.drawable.btn_ships, 64, 64);
		CUI.TexBtnShipsOn = SSTextureManager.addTexture(R.drawable.btn_ships_on, 64, 64);
		CUI.TexBtnBuyShip = SSTextureManager.addTexture(R.drawable.btn_buy_ship, 64, 64);
		CUI.TexBtnBuyShipOn = SSTextureManager.addTexture(R.drawable.btn_buy_ship_on, 64, 64);
		CUI.TexBtnGoods = SSTextureManager.addTexture(R.drawable.btn_goods, 64, 64);
		CUI.TexBtnGoodsOn = SSTextureManager.addTexture(R.drawable.btn_goods_on, 64, 64);
		CUI.TexBtnSave = SSTextureManager.addTexture(R.drawable.btn_save, 64, 64);	
		CUI.TexBtnLeft = SSTextureManager.addTexture(R.drawable.btn_left, 64, 64);
		CUI.TexBtnRight = SSTextureManager.addTexture(R.drawable.btn_right, 64, 64);
		CUI.TexBtnUpgrade = SSTextureManager.addTexture(R.drawable.btn_upgrade, 36, 36);
		CUI.TexBtnBuy = SSTextureManager.addTexture(R.drawable.btn_buy, 128, 64);
		CUI.TexBtnSell = SSTextureManager.addTexture(R.drawable.btn_sell, 128, 64);
		CUI.TexBtnYes = SSTextureManager.addTexture(R.drawable.btn_yes, 64, 64);
		CUI.TexBtnNo = SSTextureManager.addTexture(R.drawable.btn_no, 64, 64);
		CUI.TexBtnPause = SSTextureManager.addTexture(R.drawable.btn_pause, 64, 64);
		CUI.TexBtnFishing = SSTextureManager.addTexture(R.drawable.btn_fishing, 64, 64);
		CUI.TexBtnFishingOff = SSTextureManager.addTexture(R.drawable.btn_fishing_off, 64, 64);
		CUI.TexBtnOpenfeint = SSTextureManager.addTexture(R.drawable.btn_openfeint, 64, 64);
		CUI.TexBtnRateAd = SSTextureManager.addTexture(R.drawable.btn_rate_ad, 480, 75);
		CUI.TexJoystick1 = SSTextureManager.addTexture(R.drawable.ui_joystick1, 128, 128);
		CUI.TexJoystick1Pos = SSTextureManager.addTexture(R.drawable.ui_joystick1pos, 64, 64);
		CUI.TexEngage = SSTextureManager.addTexture(R.drawable.ui_engage, 128, 128);
		CUI.TexAutosail = SSTextureManager.addTexture(R.drawable.ui_autosail, 128, 128);
		CUI.TexStop = SSTextureManager.addTexture(R.drawable.ui_stop, 128, 128);
		CUI.TexRing = SSTextureManager.addTexture(R.drawable.ui_ring, 128, 128);
		CUI.TexCompass = SSTextureManager.addTexture(R.drawable.ui_compass, 256, 256);
		CUI.TexWheel = SSTextureManager.addTexture(R.drawable.ui_wheel, 128, 128);
		CUI.TexTipsBalloon = SSTextureManager.addTexture(R.drawable.ui_tips_balloon, 256, 180);
		CUI.TexNew = SSTextureManager.addTexture(R.drawable.ui_new, 128, 64);
		CUI.TexKeyhole = SSTextureManager.addTexture(R.drawable.ui_keyhole, 128, 128);
		CUI.TexKeyholeBckg = SSTextureManager.addTexture(R.drawable.ui_keyhole_bckg, 160, 190);
		CUI.TexKey = SSTextureManager.addTexture(R.drawable.ui_key, 32, 32);
		CUI.TexPin = SSTextureManager.addTexture(R.drawable.ui_pin, 32, 32);
		CUI.TexAreaMy = SSTextureManager.addTexture(R.drawable.ui_area_my, 64, 64);
		CUI.TexAreaMyOff = SSTextureManager.addTexture(R.drawable.ui_area_my_off, 64, 64);
		CUI.TexAreaEnemy = SSTextureManager.addTexture(R.drawable.ui_area_enemy, 64, 64);
		CUI.TexAreaEnemyOff = SSTextureManager.addTexture(R.drawable.ui_area_enemy_off, 64, 64);
		CUI.TexAreaLocked = SSTextureManager.addTexture(R.drawable.ui_area_locked, 64, 64);
		CUI.TexAreaSel = SSTextureManager.addTexture(R.drawable.ui_area_sel, 64, 64);
		// The star strips widen by 20 per star, from 20 wide for one star to 100 for five,
		// matching the difficulty-minus-one indexing used on the loading screen.
		CUI.TexDiffStars[0] = SSTextureManager.addTexture(R.drawable.ui_stars1, 20, 20);
		CUI.TexDiffStars[1] = SSTextureManager.addTexture(R.drawable.ui_stars2, 40, 20);
		CUI.TexDiffStars[2] = SSTextureManager.addTexture(R.drawable.ui_stars3, 60, 20);
		CUI.TexDiffStars[3] = SSTextureManager.addTexture(R.drawable.ui_stars4, 80, 20);
		CUI.TexDiffStars[4] = SSTextureManager.addTexture(R.drawable.ui_stars5, 100, 20);
		// Slot 0 is deliberately left null, so callers must not draw goods of type 0. Slot 2 below
		// reuses slot 1's texture instead of loading a second copy.
		CUI.TexGoods[0] = null;
		CUI.TexGoods[1] = SSTextureManager.addTexture(R.drawable.ui_salt_sugar, 64, 64);
		CUI.TexGoods[2] = CUI.TexGoods[1];
		CUI.TexGoods[3] = SSTextureManager.addTexture(R.drawable.ui_coffee, 64, 64);
		CUI.TexGoods[4] = SSTextureManager.addTexture(R.drawable.ui_fish, 64, 64);
		CUI.TexGoods[5] = SSTextureManager.addTexture(R.drawable.ui_silk, 64, 64);
		CUI.TexGoods[6] = SSTextureManager.addTexture(R.drawable.ui_iron, 64, 64);
		CUI.TexGoods[7] = SSTextureManager.addTexture(R.drawable.ui_wood, 64, 64);
		CUI.TexGoods[8] = SSTextureManager.addTexture(R.drawable.ui_rum, 64, 64);
		CUI.TexGoods[9] = SSTextureManager.addTexture(R.drawable.ui_tobacco, 64, 64);
		CUI.TexBalloons[CUI.BALLOON_CHOOSE_BUY_GREEN] = SSTextureManager.addTexture(R.drawable.ui_balloon1, 256, 128);
		CUI.TexBalloons[CUI.BALLOON_CHOOSE_RED] = SSTextureManager.addTexture(R.drawable.ui_balloon2, 256, 128);
		CUI.TexBalloons[CUI.BALLOON_TIME] = SSTextureManager.addTexture(R.drawable.ui_balloon3, 256, 128);
		CUI.TexBalloons[CUI.BALLOON_TREASURE] = SSTextureManager.addTexture(R.drawable.ui_balloon4, 256, 128);
		CUI.TexBalloons[CUI.BALLOON_CHOOSE_LEFT] = SSTextureManager.addTexture(R.drawable.ui_balloon5, 256, 128);
		CUI.TexParticle[0] = SSTextureManager.addTexture(R.drawable.tex_particle1, 32, 32);
		CUI.TexParticle[1] = SSTextureManager.addTexture(R.drawable.tex_particle2, 32, 32);
		CUI.TexParticle[2] = SSTextureManager.addTexture(R.drawable.tex_particle3, 8, 8);
		CUI.TexFishes[0] = SSTextureManager.addTexture(R.drawable.ui_fish1, 128, 128);
		CUI.TexFishes[1] = SSTextureManager.addTexture(R.drawable.ui_fish2, 128, 128);
		CUI.TexFishes[2] = SSTextureManager.addTexture(R.drawable.ui_fish3, 128, 128);
		CUI.TexFishes[3] = SSTextureManager.addTexture(R.drawable.ui_fish4, 128, 128);
		CUI.TexFishes[4] = SSTextureManager.addTexture(R.drawable.ui_fish5, 128, 128);
		CUI.TexFishes[5] = SSTextureManager.addTexture(R.drawable.ui_fish6, 128, 128);
		CUI.TexFishes[6] = SSTextureManager.addTexture(R.drawable.ui_fish7, 128, 128);
		CUI.TexFishes[7] = SSTextureManager.addTexture(R.drawable.ui_fish8, 128, 128);
		CUI.TexFishes[8] = SSTextureManager.addTexture(R.drawable.ui_fish9, 128, 128);
		CUI.TexClouds[0] = SSTextureManager.addTexture(R.drawable.tex_cloud1, 128, 64);
		CUI.TexClouds[1] = SSTextureManager.addTexture(R.drawable.tex_cloud2, 128, 64);
		CUI.TexClouds[2] = SSTextureManager.addTexture(R.drawable.tex_cloud3, 64, 64);
		CUI.TexHook = SSTextureManager.addTexture(R.drawable.ui_hook, 64, 64);
		CUI.TexIslandMain = SSTextureManager.addTexture(R.drawable.ui_island_main, 64, 64);
		CUI.TexIslandMainEnemy = SSTextureManager.addTexture(R.drawable.ui_island_main_enemy, 64, 64);
		CUI.TexIslandTreasure = SSTextureManager.addTexture(R.drawable.ui_island_treasure, 64, 64);
		CUI.TexIslandTreasureOff = SSTextureManager.addTexture(R.drawable.ui_island_treasure_off, 64, 64);
		CUI.TexIslandTreasureEnemy = SSTextureManager.addTexture(R.drawable.ui_island_treasure_enemy, 64, 64);
		CUI.TexAttackShip = SSTextureManager.addTexture(R.drawable.ui_attack_ship, 64, 64);
		CUI.TexDefeat = SSTextureManager.addTexture(R.drawable.ui_defeat, 256, 256);
		CUI.TexTime1 = SSTextureManager.addTexture(R.drawable.ui_time1, 64, 64);
		CUI.TexTime2 = SSTextureManager.addTexture(R.drawable.ui_time2, 64, 64);
		CUI.TexAttrArmor = SSTextureManager.addTexture(R.drawable.ui_attr_armor, 32, 32);
		CUI.TexAttrNumCannons = SSTextureManager.addTexture(R.drawable.ui_attr_num_cannons, 32, 32);
		CUI.TexAttrCannonPower = SSTextureManager.addTexture(R.drawable.ui_attr_cannon_power, 32, 32);
		CUI.TexAttrCannonAmmo = SSTextureManager.addTexture(R.drawable.ui_attr_cannon_ammo, 32, 32);
		CUI.TexAttrTick = SSTextureManager.addTexture(R.drawable.ui_attr_tick, 16, 32);
		CUI.TexAttrTickWhite = SSTextureManager.addTexture(R.drawable.ui_attr_tick_white, 16, 32);
		CUI.TexShipMovemeter = SSTextureManager.addTexture(R.drawable.ui_movemeter, 164, 164);
		CUI.TexPlayerPos = SSTextureManager.addTexture(R.drawable.ui_player_pos, 64, 64);
		CUI.TexShipPos = SSTextureManager.addTexture(R.drawable.ui_ship_pos, 32, 32);
		CUI.TexWater1 = SSTextureManager.addTexture(R.drawable.tex_water1, 128, 128);
		CUI.TexSun1 = SSTextureManager.addTexture(R.drawable.tex_sun1, 64, 64);
		CUI.TexTrail1 = SSTextureManager.addTexture(R.drawable.tex_trail1, 32, 32);
		
		// The font loads last. FontAnim.create needs the loaded Font1.
		Font1.load(R.drawable.ui_font1, R.raw.ui_font1_conf, 256);
		FontAnim.create(Font1, 16);
	}
	
	/**
	 * Positions every button from the screen size, the texture sizes and Font1's size. It runs on
	 * each surface change, so layout follows rotation or resizing.
	 */
	private static void initButtons()
	{
		float x, y;
		
		// Example: a 128-wide load-game texture gives BtnMargin 10 and BtnMarginX2 20. Every other
		// offset in this method is a multiple of these.
		BtnMargin = 10 * TexBtnLoadGame.Width / 128.0f;
		BtnMarginX2 = BtnMargin * 2.0f;

		TopMargin = TexBtnBckg2.Height;

		LeftMargin = TexBtnSoundOn.Width + BtnMarginX2;
		
		// Rate prompt

		x = SSRenderer.ScreenCenter.X - BtnMarginX2;
		// Each yes/no prompt uses the same layout. Yes is right-aligned 2 margins left of centre
		// and No is left-aligned 2 margins right of it, leaving a gap of 4 margins. Both sit two
		// font lines below centre, under the prompt text that draw places above centre.
		y = SSRenderer.ScreenCenter.Y + Font1.getSize(1) * 2;
		Buttons[BTN_RATE_YES].init(x, y, TexBtnYes, SSButton.ALIGN_TOPRIGHT);
		x = SSRenderer.ScreenCenter.X + BtnMarginX2;
		Buttons[BTN_RATE_NO].init(x, y, TexBtnNo, SSButton.ALIGN_TOPLEFT);

		// Exit game prompt

		x = SSRenderer.ScreenCenter.X - BtnMarginX2;
		y = SSRenderer.ScreenCenter.Y + Font1.getSize(1) * 2;
		Buttons[BTN_EXIT_YES].init(x, y, TexBtnYes, SSButton.ALIGN_TOPRIGHT);
		x = SSRenderer.ScreenCenter.X + BtnMarginX2;
		Buttons[BTN_EXIT_NO].init(x, y, TexBtnNo, SSButton.ALIGN_TOPLEFT);

		// Main menu, right

		x = SSRenderer.ScreenSize.X - BtnMarginX2;
		// The buy button is centred vertically in the header strip at the right edge.
		y = TopMargin * 0.5f;
		Buttons[BTN_MM_BUY].init(x, y, TexBtnBuy, SSButton.ALIGN_MIDRIGHT);

		// The right column is stacked from the bottom up. Exit sits 2 margins above the bottom
		// edge, and each button above it is placed its neighbour's height plus 2 margins higher.
		x = SSRenderer.ScreenSize.X - BtnMarginX2;
		y = SSRenderer.ScreenSize.Y - BtnMarginX2;
		Buttons[BTN_MM_EXIT].init(x, y, TexBtnExitGame, SSButton.ALIGN_BOTTOMRIGHT);
		y -= Buttons[BTN_MM_EXIT].height() + BtnMarginX2;
		Buttons[BTN_MM_RATE].init(x, y, TexBtnRate, SSButton.ALIGN_BOTTOMRIGHT);
		y -= Buttons[BTN_MM_RATE].height() + BtnMarginX2;
		Buttons[BTN_MM_NEW_GAME].init(x, y, TexBtnNewGame, SSButton.ALIGN_BOTTOMRIGHT);
		y -= Buttons[BTN_MM_NEW_GAME].height() + BtnMarginX2;
		Buttons[BTN_MM_LOAD_GAME].init(x, y, TexBtnLoadGame, SSButton.ALIGN_BOTTOMRIGHT);
		
		// Main menu, left
		
		x = BtnMargin;
		y = TopMargin + BtnMargin;
		Buttons[BTN_MM_SETTINGS].init(x, y, TexBtnSettings, SSButton.ALIGN_TOPLEFT);

		// The tips balloon is anchored half a logo width right of the left column and 0.7 logo
		// heights above the bottom edge. draw prints the current tip inside this button's
		// rectangle.
		x = LeftMargin + TexGameLogo.Width * 0.5f;
		y = SSRenderer.ScreenSize.Y - TexGameLogo.Height * 0.7f;
		Buttons[BTN_MM_TIPS].init(x, y, TexTipsBalloon, SSButton.ALIGN_BOTTOMLEFT);

		// Settings

		x = BtnMargin;
		y = TopMargin + BtnMargin;
		Buttons[BTN_SETT_BACK].init(x, y, TexBtnBack, SSButton.ALIGN_TOPLEFT);
		y += Buttons[BTN_SETT_BACK].height() + BtnMarginX2;
		Buttons[BTN_SETT_SOUND].init(x, y, TexBtnSoundOn, SSButton.ALIGN_TOPLEFT);
		y += Buttons[BTN_SETT_SOUND].height() + BtnMarginX2;
		Buttons[BTN_SETT_VIBRATE].init(x, y, TexBtnVibrateOn, SSButton.ALIGN_TOPLEFT);

		// The FPS arrows sit 12 and 32 margins right of LeftMargin. draw centres the FPS value at
		// 22 margins, halfway between them, and puts the "FPS" label at the same 12-margin height.
		x = LeftMargin + 12 * BtnMargin;
		y = 11.5f * BtnMargin;
		Buttons[BTN_SETT_FPS_LEFT].init(x, y, TexBtnLeft, 0.5f, SSButton.ALIGN_TOPCENTER, true, TexBtnLeft.Width * 0.2f);
		x += 20 * BtnMargin;
		Buttons[BTN_SETT_FPS_RIGHT].init(x, y, TexBtnRight, 0.5f, SSButton.ALIGN_TOPCENTER, true, TexBtnLeft.Width * 0.2f);

		// New game prompt

		x = SSRenderer.ScreenCenter.X - BtnMarginX2;
		y = SSRenderer.ScreenCenter.Y + Font1.getSize(1) * 2;
		Buttons[BTN_NGP_YES].init(x, y, TexBtnYes, SSButton.ALIGN_TOPRIGHT);
		x = SSRenderer.ScreenCenter.X + BtnMarginX2;
		Buttons[BTN_NGP_NO].init(x, y, TexBtnNo, SSButton.ALIGN_TOPLEFT);

		// Map
		
		x = BtnMargin;
		y = TopMargin + BtnMargin;
		// On the map, Start/Attack sits under the header and Back sits one button height plus 2
		// margins below it.
		Buttons[BTN_MAP_START_ATTACK].init(x, y, TexBtnStart, SSButton.ALIGN_TOPLEFT);
		y += Buttons[BTN_MAP_START_ATTACK].height() + BtnMarginX2;
		Buttons[BTN_MAP_BACK].init(x, y, TexBtnBack, SSButton.ALIGN_TOPLEFT);

		// Attack prompt

		x = SSRenderer.ScreenCenter.X - BtnMarginX2;
		y = SSRenderer.ScreenCenter.Y + Font1.getSize(1) * 2;
		Buttons[BTN_ATP_YES].init(x, y, TexBtnYes, SSButton.ALIGN_TOPRIGHT);
		x = SSRenderer.ScreenCenter.X + BtnMarginX2;
		Buttons[BTN_ATP_NO].init(x, y, TexBtnNo, SSButton.ALIGN_TOPLEFT);

		// Game

		x = SSRenderer.ScreenSize.X - BtnMargin;
		y = BtnMargin;
		Buttons[BTN_GM_PAUSE].init(x, y, TexBtnPause, SSButton.ALIGN_TOPRIGHT);
		y += Buttons[BTN_GM_PAUSE].height() + BtnMarginX2;
		Buttons[BTN_GM_INTERACT].init(x, y, TexIslandMain, SSButton.ALIGN_TOPRIGHT);

		x = BtnMargin;
		Buttons[BTN_GM_FISHING].init(x, y, TexBtnFishing, SSButton.ALIGN_TOPLEFT);
		x = SSRenderer.ScreenSize.X - BtnMargin;
		Buttons[BTN_GM_EXIT_FISHING].init(x, y, TexBtnFishingOff, SSButton.ALIGN_TOPRIGHT);
		
		// Restart is centred on the right edge of the defeat image, which is centred on the
		// screen.
		x = SSRenderer.ScreenCenter.X + TexDefeat.Width * 0.5f;
		y = SSRenderer.ScreenCenter.Y;
		Buttons[BTN_GM_RESTART].init(x, y, TexBtnRestart, SSButton.ALIGN_MIDCENTER);

		// Pause menu

		x = BtnMargin;
		y = TopMargin + BtnMargin;
		Buttons[BTN_PS_RESUME].init(x, y, TexBtnStart, SSButton.ALIGN_TOPLEFT);
		y += Buttons[BTN_PS_RESUME].height() + BtnMarginX2;
		Buttons[BTN_PS_SAVE].init(x, y, TexBtnSave, SSButton.ALIGN_TOPLEFT);
		y += Buttons[BTN_PS_SAVE].height() + BtnMarginX2;
		Buttons[BTN_PS_RESTART].init(x, y, TexBtnRestart, SSButton.ALIGN_TOPLEFT);
		y += Buttons[BTN_PS_RESTART].height() + BtnMarginX2;
		Buttons[BTN_PS_QUIT].init(x, y, TexBtnQuit, SSButton.ALIGN_TOPLEFT);
		
		// Save prompt

		x = SSRenderer.ScreenCenter.X - BtnMarginX2;
		y = SSRenderer.ScreenCenter.Y + Font1.getSize(1) * 2;
		Buttons[BTN_SV_YES].init(x, y, TexBtnYes, SSButton.ALIGN_TOPRIGHT);
		x = SSRenderer.ScreenCenter.X + BtnMarginX2;
		Buttons[BTN_SV_NO].init(x, y, TexBtnNo, SSButton.ALIGN_TOPLEFT);

		// Restart prompt

		x = SSRenderer.ScreenCenter.X - BtnMarginX2;
		y = SSRenderer.ScreenCenter.Y + Font1.getSize(1) * 2;
		Buttons[BTN_RS_YES].init(x, y, TexBtnYes, SSButton.ALIGN_TOPRIGHT);
		x = SSRenderer.ScreenCenter.X + BtnMarginX2;
		Buttons[BTN_RS_NO].init(x, y, TexBtnNo, SSButton.ALIGN_TOPLEFT);

		// Quit prompt

		x = SSRenderer.ScreenCenter.X - BtnMarginX2;
		y = SSRenderer.ScreenCenter.Y + Font1.getSize(1) * 2;
		Buttons[BTN_QT_YES].init(x, y, TexBtnYes, SSButton.ALIGN_TOPRIGHT);
		x = SSRenderer.ScreenCenter.X + BtnMarginX2;
		Buttons[BTN_QT_NO].init(x, y, TexBtnNo, SSButton.ALIGN_TOPLEFT);
	}
	
	/**
	 * Routes touches by page. The game and unlock screens receive raw events; every other page
	 * gets coordinates split into down, up and move.
	 */
	public static void onTouchEvent(MotionEvent event)
	{
		if (CurPage == GAME)
		{
			// Touches during the game's fade-in are dropped, so controls cannot act before the
			// scene is shown.
			if (!CGame.FadeIn)
			{
				CControllers.onTouchEvent(event);
			}
		}
		else if (CurPage == ISLAND_UNLOCK_UI)
		{
			CUnlockUI.onTouchEvent(event);
		}
		else
		{
			// Only ACTION_DOWN, ACTION_UP and ACTION_MOVE are compared, so other actions such as a
			// second finger touching down or a cancel reach no handler on these pages.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				CUI.onActionDown(event.getX(), event.getY());
			}
			else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				CUI.onActionUp(event.getX(), event.getY());
			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE)
			{
				CUI.onActionMove(event.getX(), event.getY());
			}
		}
	}

	/**
	 * Arms the buttons of the current page under the touch point; nothing happens until the
	 * matching release in onActionUp.
	 */
	private static void onActionDown(float posX, float posY)
	{
		if (CurPage == RATE_PROMPT_BEGIN)
		{
			Buttons[BTN_RATE_YES].onActionDown(posX, posY);
			Buttons[BTN_RATE_NO].onActionDown(posX, posY);
		}
		else if (CurPage == EXIT_GAME)
		{
			Buttons[BTN_EXIT_YES].onActionDown(posX, posY);
			Buttons[BTN_EXIT_NO].onActionDown(posX, posY);
		}
		else if (CurPage == MAIN_MENU)
		{
			Buttons[BTN_MM_BUY].onActionDown(posX, posY);
			// The load button is armed only when a save exists, matching draw, which shows it only
			// in that case.
			if (CSettings.GameSaved)
			{
				Buttons[BTN_MM_LOAD_GAME].onActionDown(posX, posY);
			}
			Buttons[BTN_MM_NEW_GAME].onActionDown(posX, posY);
			Buttons[BTN_MM_EXIT].onActionDown(posX, posY);
			Buttons[BTN_MM_RATE].onActionDown(posX, posY);
			Buttons[BTN_MM_SETTINGS].onActionDown(posX, posY);
			Buttons[BTN_MM_TIPS].onActionDown(posX, posY);
		}
		else if (CurPage == SETTINGS)
		{
			Buttons[BTN_SETT_BACK].onActionDown(posX, posY);
			Buttons[BTN_SETT_SOUND].onActionDown(posX, posY);
			Buttons[BTN_SETT_VIBRATE].onActionDown(posX, posY);
			Buttons[BTN_SETT_FPS_LEFT].onActionDown(posX, posY);
			Buttons[BTN_SETT_FPS_RIGHT].onActionDown(posX, posY);
		}
		else if (CurPage == NEW_GAME_PROMPT)
		{
			Buttons[BTN_NGP_YES].onActionDown(posX, posY);
			Buttons[BTN_NGP_NO].onActionDown(posX, posY);
		}
		else if (CurPage == MAP)
		{
			// The first button that reports a hit stops further checks. The map only receives the
			// touch when no button took it, so a map drag never starts on a button.
			boolean btn_pressed = false;

			if (!btn_pressed && Buttons[BTN_MAP_BACK].onActionDown(posX, posY)) btn_pressed = true;
			if (!btn_pressed && Buttons[BTN_MAP_START_ATTACK].onActionDown(posX, posY)) btn_pressed = true;

			if (!btn_pressed)
			{
				CMap.onActionDown(posX, posY);
			}
		}
		else if (CurPage == ATTACK_PROMPT)
		{
			Buttons[BTN_ATP_YES].onActionDown(posX, posY);
			Buttons[BTN_ATP_NO].onActionDown(posX, posY);
		}
		else if (CurPage == PAUSE)
		{
			// Same rule as the map page: the pause buttons take priority and the minimap only gets
			// touches that miss them.
			boolean btn_pressed = false;

			if (!btn_pressed && Buttons[BTN_PS_RESUME].onActionDown(posX, posY)) btn_pressed = true;
			if (!btn_pressed && Buttons[BTN_PS_SAVE].onActionDown(posX, posY)) btn_pressed = true;
			if (!btn_pressed && Buttons[BTN_PS_RESTART].onActionDown(posX, posY)) btn_pressed = true;
			if (!btn_pressed && Buttons[BTN_PS_QUIT].onActionDown(posX, posY)) btn_pressed = true;

			if (!btn_pressed)
			{
				CMinimap.onActionDown(posX, posY);
			}
		}
		else if (CurPage == SAVE_PROMPT)
		{
			Buttons[BTN_SV_YES].onActionDown(posX, posY);
			Buttons[BTN_SV_NO].onActionDown(posX, posY);
		}
		else if (CurPage == RESTART_PROMPT)
		{
			Buttons[BTN_RS_YES].onActionDown(posX, posY);
			Buttons[BTN_RS_NO].onActionDown(posX, posY);
		}
		else if (CurPage == QUIT_PROMPT)
		{
			Buttons[BTN_QT_YES].onActionDown(posX, posY);
			Buttons[BTN_QT_NO].onActionDown(posX, posY);
		}
		else if (CurPage == ISLAND_MAIN_UI)
		{
			CIslandUI.onActionDown(posX, posY);
		}		
	}

	/**
	 * Acts on the release. Only the first matching button on the current page runs its action,
	 * through the else-if chains.
	 */
	private static void onActionUp(float posX, float posY)
	{
		// Runs before any button handling, so any release, even one that misses every button,
		// sends a dismissible message into its fade-out. A message created later in this same call
		// is not affected.
		msgBoxTurnOff();
		
		if (CurPage == RATE_PROMPT_BEGIN)
		{
			// Marks the game rated and saves before leaving the prompt, so the next create goes
			// straight to the main menu. It then opens the store page through an ACTION_VIEW
			// intent.
			if (Buttons[BTN_RATE_YES].onActionUp(posX, posY))
			{
				CSettings.GameRated = true;
				CSettings.save();
				setCurPage(MAIN_MENU);
				CSounds.playSound(CSounds.SND_BUTTON1);
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.tordanor.piratesfree"));
				SSView.mActivity.startActivity(intent);
			}
			else if (Buttons[BTN_RATE_NO].onActionUp(posX, posY))
			{
				setCurPage(MAIN_MENU);
				CSounds.playSound(CSounds.SND_BUTTON1);
			}
		}
		else if (CurPage == EXIT_GAME)
		{
			// Clears SSRenderer.Created and finishes the activity. This is the only confirm action
			// that plays no click sound.
			if (Buttons[BTN_EXIT_YES].onActionUp(posX, posY))
			{
				setCurPage(MAIN_MENU);
				SSRenderer.Created = false;
				((Pirates)SSView.mContext).finish();
			}
			else if (Buttons[BTN_EXIT_NO].onActionUp(posX, posY))
			{
				setCurPage(MAIN_MENU);
				CSounds.playSound(CSounds.SND_BUTTON1);
			}
		}
		else if (CurPage == MAIN_MENU)
		{
			if (Buttons[BTN_MM_BUY].onActionUp(posX, posY))
			{
				CSounds.playSound(CSounds.SND_BUTTON1);
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.tordanor.pirates"));
				SSView.mActivity.startActivity(intent);
			}
			else if (CSettings.GameSaved && Buttons[BTN_MM_LOAD_GAME].onActionUp(posX, posY))
			{
				CSounds.playSound(CSounds.SND_BUTTON1);
				// The map is initialised before the save is read. If loading fails, the page stays
				// on the main menu and a dismissible red message with fade-in appears.
				CMap.init();

				if (CSave.load())
				{
					setCurPage(MAP);
					CMap.show();
				}
				else
				{
					msgBox("CAMPAIGN CANNOT LOAD.", "PLEASE START", "A NEW GAME.", 4000, 1, 0, 0, 0.8f, true, true);
				}
			}
			else if (Buttons[BTN_MM_NEW_GAME].onActionUp(posX, posY))
			{
				// The multitouch check runs on every New Game press and only shows an advisory
				// toast; the game starts either way.
				boolean hasMultitouch = SSView.mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);

				if (!hasMultitouch)
				{
					Toast.makeText(SSView.mContext,
							"This device's screen does not support multi touch. You need multi touch feature on your device to get full experience.",
							Toast.LENGTH_LONG).show();
				}

				// With an existing save, the player is asked first because starting over replaces
				// it. Without one, a new campaign starts immediately through the same init,
				// newGame, show sequence as the prompt's Yes.
				if (CSettings.GameSaved)
				{
					setCurPage(NEW_GAME_PROMPT);
					CSounds.playSound(CSounds.SND_BUTTON1);
				}
				else
				{
					CSounds.playSound(CSounds.SND_BUTTON1);
					CMap.init();

					if (CSave.newGame())
					{
						setCurPage(MAP);
						CMap.show();
					}
					else
					{
						msgBox("CAMPAIGN CANNOT LOAD.", "PLEASE REINSTALL THE", "APPLICATION.", 4000, 1, 0, 0, 0.8f, true, true);
					}
				}
			}
			else if (Buttons[BTN_MM_RATE].onActionUp(posX, posY))
			{
				// Marks the game rated even though the store may not be reached, so the startup
				// rate prompt stops appearing.
				CSettings.GameRated = true;
				CSettings.save();
				CSounds.playSound(CSounds.SND_BUTTON1);
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.tordanor.piratesfree"));
				SSView.mActivity.startActivity(intent);
			}
			else if (Buttons[BTN_MM_EXIT].onActionUp(posX, posY))
			{
				setCurPage(EXIT_GAME);
				CSounds.playSound(CSounds.SND_BUTTON1);
			}
			else if (Buttons[BTN_MM_SETTINGS].onActionUp(posX, posY))
			{
				setCurPage(SETTINGS);
				CSounds.playSound(CSounds.SND_BUTTON1);
			}
			else if (Buttons[BTN_MM_TIPS].onActionUp(posX, posY))
			{
				// Advances the tip with wraparound: after the last tip (index 13), the count wraps
				// to 0.
				CSounds.playSound(CSounds.SND_BUTTON1);
				CurTip++;
				if (CurTip >= NUM_TIPS)
					CurTip = 0;
			}
		}
		else if (CurPage == SETTINGS)
		{
			if (Buttons[BTN_SETT_BACK].onActionUp(posX, posY))
			{
				setCurPage(MAIN_MENU);
				CSounds.playSound(CSounds.SND_BUTTON1);
			}
			else if (Buttons[BTN_SETT_SOUND].onActionUp(posX, posY))
			{
				// The setting is flipped before the click plays, then saved at once so the choice
				// survives a restart.
				CSettings.SoundsEnabled = !CSettings.SoundsEnabled;				
				CSounds.playSound(CSounds.SND_BUTTON1);
				CSettings.save();
			}
			else if (Buttons[BTN_SETT_VIBRATE].onActionUp(posX, posY))
			{
				CSettings.VibrateEnabled = !CSettings.VibrateEnabled;
				CSounds.playSound(CSounds.SND_BUTTON1);
				// vibrate checks VibrateEnabled, so this 500 buzz happens only when vibration was
				// just turned on and serves as a confirmation.
				CUI.vibrate(500);
				CSettings.save();
			}
			else if (Buttons[BTN_SETT_FPS_LEFT].onActionUp(posX, posY))
			{
				// CSettings.FPS is an index into FPS_VALUE and FPS_STR, kept between 0 and length
				// minus 1. Presses at either end do nothing, not even a click, and draw dims the
				// arrow at that end.
				if (CSettings.FPS > 0)
				{
					CSettings.FPS--;
					CSounds.playSound(CSounds.SND_BUTTON1);					
					CSettings.save();
				}
			}
			else if (Buttons[BTN_SETT_FPS_RIGHT].onActionUp(posX, posY))
			{
				if (CSettings.FPS < CSettings.FPS_VALUE.length - 1)
				{
					CSettings.FPS++;
					CSounds.playSound(CSounds.SND_BUTTON1);					
					CSettings.save();
				}
			}
		}
		else if (CurPage == NEW_GAME_PROMPT)
		{
			if (Buttons[BTN_NGP_YES].onActionUp(posX, posY))
			{
				CSounds.playSound(CSounds.SND_BUTTON1);
				CMap.init();
				
				if (CSave.newGame())
				{
					setCurPage(MAP);
					CMap.show();
				}
				else
				{
					// Same failure message as the direct new-game path, but without fade-in, so it
					// appears at full strength at once.
					msgBox("CAMPAIGN CANNOT LOAD.", "PLEASE REINSTALL THE", "APPLICATION.", 4000, 1, 0, 0, 0.8f, false, true);
				}
			}
			else if (Buttons[BTN_NGP_NO].onActionUp(posX, posY))
			{
				setCurPage(MAIN_MENU);
				CSounds.playSound(CSounds.SND_BUTTON1);
			}
		}
		else if (CurPage == MAP)
		{
			// The map gets the release first. The Back and Start buttons are checked only when
			// CMap.onActionUp returns false.
			if (!CMap.onActionUp(posX, posY))
			{
				if (Buttons[BTN_MAP_BACK].onActionUp(posX, posY))
				{
					setCurPage(MAIN_MENU);
					CSounds.playSound(CSounds.SND_BUTTON1);
				}
				else if (Buttons[BTN_MAP_START_ATTACK].onActionUp(posX, posY))
				{
					// An area the player already owns is entered directly. Any other area needs at
					// least one ship, then an explicit confirmation in ATTACK_PROMPT.
					if (CSave.Areas[CSave.CurArea].Faction == CSaveArea.FACTION_PLAYER)
					{
						setCurPage(LOADING);
						// Both flags are set after the page switch; this is still in time because
						// draw reads them only on the next LOADING frame.
						Restart = false;
						RestartFromDefeat = false;
						CSounds.playSound(CSounds.SND_BUTTON1);
					}
					else
					{
						if (CSave.PlayerShips.size() > 0)
						{
							setCurPage(ATTACK_PROMPT);
						}
						else
						{
							msgBox("YOU MUST HAVE ONE", "OR MORE SHIPS TO CONQUER", "THIS AREA.", 4000, 1, 0, 0, 0.8f, true, true);							
						}
						CSounds.playSound(CSounds.SND_BUTTON1);
					}
				}
			}
		}
		else if (CurPage == ATTACK_PROMPT)
		{
			if (Buttons[BTN_ATP_YES].onActionUp(posX, posY))
			{
				setCurPage(LOADING);
				Restart = false;
				RestartFromDefeat = false;
				CSounds.playSound(CSounds.SND_BUTTON1);
			}
			else if (Buttons[BTN_ATP_NO].onActionUp(posX, posY))
			{
				setCurPage(MAP);
				CSounds.playSound(CSounds.SND_BUTTON1);
			}
		}
		else if (CurPage == PAUSE)
		{
			// As on the map, the minimap gets the release first and the pause buttons act only
			// when it declines it.
			if (!CMinimap.onActionUp(posX, posY))
			{
				if (Buttons[BTN_PS_RESUME].onActionUp(posX, posY))
				{
					setCurPage(GAME);
					CSounds.playSound(CSounds.SND_BUTTON1);
					
			        // setCurPage(GAME) has just called Pirates.showAd(false). When there is no
			        // player ship, this second call passes true and, being last, wins.
			        if (CGame.PlayerShip == null)
			        {
			        	Pirates.showAd(true);
			        }
				}
				else if (Buttons[BTN_PS_SAVE].onActionUp(posX, posY))
				{
					// Saving is refused in MODE_BATTLE and MODE_DEFEAT, and draw greys the save button in
					// those modes to match.
					if (CGame.Mode == CGame.MODE_BATTLE)
					{
						msgBox("YOU CANNOT SAVE GAME", "WHILE IN BATTLE.", "", 4000, 1, 0, 0, 0.8f, true, true);	
					}
					else if (CGame.Mode == CGame.MODE_DEFEAT)
					{
						msgBox("YOU CANNOT SAVE GAME", "WHILE DEFEATED.", "", 4000, 1, 0, 0, 0.8f, true, true);	
					}
					else
					{
						setCurPage(SAVE_PROMPT);
					}
					CSounds.playSound(CSounds.SND_BUTTON1);
				}
				else if (Buttons[BTN_PS_RESTART].onActionUp(posX, posY))
				{
					setCurPage(RESTART_PROMPT);
					CSounds.playSound(CSounds.SND_BUTTON1);
				}
				else if (Buttons[BTN_PS_QUIT].onActionUp(posX, posY))
				{
					setCurPage(QUIT_PROMPT);
					CSounds.playSound(CSounds.SND_BUTTON1);
				}
			}
		}
		else if (CurPage == SAVE_PROMPT)
		{
			if (Buttons[BTN_SV_YES].onActionUp(posX, posY))
			{
				CSounds.playSound(CSounds.SND_BUTTON1);
				// The game is saved, the page returns to the pause menu, and a white "GAME SAVED."
				// notice without fade-in appears on the middle text row.
				CSave.saveFromGame();			
				setCurPage(PAUSE);
				msgBox("", "GAME SAVED.", "", 4000, 1, 1, 1, 0.8f, false, true);				
			}
			else if (Buttons[BTN_SV_NO].onActionUp(posX, posY))
			{
				setCurPage(PAUSE);
				CSounds.playSound(CSounds.SND_BUTTON1);
			}
		}
		else if (CurPage == RESTART_PROMPT)
		{
			if (Buttons[BTN_RS_YES].onActionUp(posX, posY))
			{
				// Restart reloads through the normal loading screen, with Restart true so
				// CGame.load receives it. The fade starts over the pause menu because
				// RestartFromDefeat is false.
				setCurPage(LOADING);
				Restart = true;
				RestartFromDefeat = false;
				CSounds.playSound(CSounds.SND_BUTTON1);
			}
			else if (Buttons[BTN_RS_NO].onActionUp(posX, posY))
			{
				setCurPage(PAUSE);
				CSounds.playSound(CSounds.SND_BUTTON1);
			}
		}
		else if (CurPage == QUIT_PROMPT)
		{
			if (Buttons[BTN_QT_YES].onActionUp(posX, posY))
			{
				CSounds.playSound(CSounds.SND_BUTTON1);
				// The running game is torn down before returning to the area map, and menu music
				// starts again.
				CGame.destroy(true);
				setCurPage(MAP);
				CSounds.playMusic();
			}
			else if (Buttons[BTN_QT_NO].onActionUp(posX, posY))
			{
				setCurPage(PAUSE);
				CSounds.playSound(CSounds.SND_BUTTON1);
			}
		}
		else if (CurPage == ISLAND_MAIN_UI)
		{
			CIslandUI.onActionUp(posX, posY);
		}
	}

	/**
	 * Only the map and the pause-page minimap respond to drags; every other page ignores move
	 * events.
	 */
	private static void onActionMove(float posX, float posY)
	{
		if (CurPage == MAP)
		{
			CMap.onActionMove(posX, posY);
		}
		else if (CurPage == PAUSE)
		{
			CMinimap.onActionMove(posX, posY);
		}		
	}

	/**
	 * Handles the hardware back key as a one-step return to the parent page. Back on the main menu
	 * opens the exit prompt rather than quitting. It returns true in every case, including pages
	 * with no branch, such as RATE_PROMPT_BEGIN and LOADING, where back changes nothing.
	 */
	public static boolean onActionBack()
	{
		if (CurPage == EXIT_GAME)
		{
			setCurPage(MAIN_MENU);
			CSounds.playSound(CSounds.SND_BUTTON1);
		}
		else if (CurPage == MAIN_MENU)
		{
			setCurPage(EXIT_GAME);
			CSounds.playSound(CSounds.SND_BUTTON1);
		}
		else if (CurPage == SETTINGS)
		{
			setCurPage(MAIN_MENU);
			CSounds.playSound(CSounds.SND_BUTTON1);
		}
		else if (CurPage == NEW_GAME_PROMPT)
		{
			setCurPage(MAIN_MENU);
			CSounds.playSound(CSounds.SND_BUTTON1);
		}
		else if (CurPage == MAP)
		{
			setCurPage(MAIN_MENU);
			CSounds.playSound(CSounds.SND_BUTTON1);
		}
		else if (CurPage == ATTACK_PROMPT)
		{
			setCurPage(MAP);
			CSounds.playSound(CSounds.SND_BUTTON1);
		}
		else if (CurPage == GAME)
		{
			setCurPage(PAUSE);
			// Entering pause by key mirrors onPause: the minimap is prepared whenever the pause
			// page opens from the game.
			CMinimap.show();
			CSounds.playSound(CSounds.SND_BUTTON1);
		}
		else if (CurPage == PAUSE)
		{
			setCurPage(GAME);
			CSounds.playSound(CSounds.SND_BUTTON1);
			
	        // Same override as the Resume button: with no player ship, showAd(true) follows the
	        // false passed by setCurPage.
	        if (CGame.PlayerShip == null)
	        {
	        	Pirates.showAd(true);
	        }
		}
		else if (CurPage == SAVE_PROMPT)
		{
			setCurPage(PAUSE);
			CSounds.playSound(CSounds.SND_BUTTON1);
		}
		else if (CurPage == RESTART_PROMPT)
		{
			setCurPage(PAUSE);
			CSounds.playSound(CSounds.SND_BUTTON1);
		}
		else if (CurPage == QUIT_PROMPT)
		{
			setCurPage(PAUSE);
			CSounds.playSound(CSounds.SND_BUTTON1);
		}
		else if (CurPage == ISLAND_MAIN_UI)
		{
			CIslandUI.onActionBack();
		}
		else if (CurPage == ISLAND_UNLOCK_UI)
		{
			CUnlockUI.onActionBack();
		}		

		return true;
	}

	/**
	 * Returns true without taking any action on the menu key.
	 */
	public static boolean onActionMenu()
	{
		return true;
	}

	/**
	 * When the app is suspended mid-game, it moves to the pause page so play does not continue on
	 * return. Music is destroyed and looping sounds are stopped; onResume restarts only the music.
	 */
	public static void onPause()
	{
		if (CurPage == GAME)
		{
			setCurPage(PAUSE);
			CMinimap.show();
		}

		SSSoundManager.destroyMusic();		
		CSounds.stopGameSound();
		CSounds.stopReelSound();
	}

	public static void onResume()
	{
		CSounds.playMusic();
	}

	/**
	 * Renders the current page in 2D mode. Dialog pages redraw the page behind them, dim it with a
	 * 0.8-alpha black rectangle, then draw their text and buttons. Text is always wrapped in
	 * SSFont.setFont and SSSprite.setSprites, so sprite drawing must switch back after any text.
	 */
	public static void draw()
	{
		SSUtils.enable2D();
		SSSprite.setSprites();

		if (CurPage == RATE_PROMPT_BEGIN)
		{
			SSSprite.draw(TexMapBckg, LeftMargin, TopMargin, SSRenderer.ScreenSize.X - LeftMargin, SSRenderer.ScreenSize.X - LeftMargin, 1, 1, 1, 1);

			SSSprite.draw(TexBtnBckg1, 0, 0, LeftMargin, SSRenderer.ScreenSize.Y, 1, 1, 1, 1);
			SSSprite.draw(TexBtnBckg2, 0, 0, SSRenderer.ScreenSize.X, TopMargin, 1, 1, 1, 1);
			SSSprite.draw(TexSkull, BtnMargin, 0, TopMargin, TopMargin, 1, 1, 1, 1);
			SSSprite.draw(TexTitle, TopMargin + BtnMargin, 0, 0, 0, 1, 1, 1, 1);			
			
			SSSprite.drawTT(TexGameLogo, 0, 1, LeftMargin, SSRenderer.ScreenSize.Y, 1, 1, 1, 1);			
			Buttons[BTN_MM_TIPS].draw();			

			SSFont.setFont();
			// The tip text is inset from the balloon's top-left corner by 0.9 and 0.7 of the font
			// size, and drawn at 0.7 scale.
			float x = Buttons[BTN_MM_TIPS].Rect.X + Font1.getSize() * 0.9f;
			float y = Buttons[BTN_MM_TIPS].Rect.Y + Font1.getSize() * 0.7f;			
			Font1.draw(TIPS[CurTip], x, y, 0.7f, 0, 1, 1, 1, 1);
			SSSprite.setSprites();
			
			// The load button appears only when a saved game exists, matching the input rule in
			// onActionDown.
			if (CSettings.GameSaved)
			{
				Buttons[BTN_MM_LOAD_GAME].draw();
			}
			Buttons[BTN_MM_NEW_GAME].draw();
			Buttons[BTN_MM_RATE].draw();
			Buttons[BTN_MM_EXIT].draw();
			Buttons[BTN_MM_SETTINGS].draw();

			// Everything drawn above is the main-menu backdrop. This rectangle dims it to 80 %
			// black so the rating question and its buttons stand out.
			SSSprite.drawRect(0, 0, SSRenderer.ScreenSize.X, SSRenderer.ScreenSize.Y, 0, 0, 0, 0.8f);
			SSFont.setFont();
			x = SSRenderer.ScreenCenter.X;
			y = SSRenderer.ScreenCenter.Y - Font1.getSize(1) * 3;
			Font1.draw("HELP US IMPROVE.", x, y, 1, 2, 1, 1, 0, 1);
			y += Font1.getSize(1) * 1.4f;
			Font1.draw("PLEASE RATE AND", x, y, 1, 2, 1, 1, 0, 1);
			y += Font1.getSize(1) * 1.4f;
			Font1.draw("WRITE SUGGESTION.", x, y, 1, 2, 1, 1, 0, 1);			
			SSSprite.setSprites();
			
			Buttons[BTN_RATE_YES].draw();
			Buttons[BTN_RATE_NO].draw();
		}
		else if (CurPage == EXIT_GAME)
		{
			SSSprite.draw(TexMapBckg, LeftMargin, TopMargin, SSRenderer.ScreenSize.X - LeftMargin, SSRenderer.ScreenSize.X - LeftMargin, 1, 1, 1, 1);

			SSSprite.draw(TexBtnBckg1, 0, 0, LeftMargin, SSRenderer.ScreenSize.Y, 1, 1, 1, 1);
			SSSprite.draw(TexBtnBckg2, 0, 0, SSRenderer.ScreenSize.X, TopMargin, 1, 1, 1, 1);
			SSSprite.draw(TexSkull, BtnMargin, 0, TopMargin, TopMargin, 1, 1, 1, 1);
			SSSprite.draw(TexTitle, TopMargin + BtnMargin, 0, 0, 0, 1, 1, 1, 1);			
			
			SSSprite.drawTT(TexGameLogo, 0, 1, LeftMargin, SSRenderer.ScreenSize.Y, 1, 1, 1, 1);			
			Buttons[BTN_MM_TIPS].draw();			

			SSFont.setFont();
			float x = Buttons[BTN_MM_TIPS].Rect.X + Font1.getSize() * 0.9f;
			float y = Buttons[BTN_MM_TIPS].Rect.Y + Font1.getSize() * 0.7f;			
			Font1.draw(TIPS[CurTip], x, y, 0.7f, 0, 1, 1, 1, 1);
			SSSprite.setSprites();
			
			Buttons[BTN_MM_BUY].draw();
			if (CSettings.GameSaved)
			{
				Buttons[BTN_MM_LOAD_GAME].draw();
			}
			Buttons[BTN_MM_NEW_GAME].draw();
			Buttons[BTN_MM_RATE].draw();
			Buttons[BTN_MM_EXIT].draw();
			Buttons[BTN_MM_SETTINGS].draw();

			SSSprite.drawRect(0, 0, SSRenderer.ScreenSize.X, SSRenderer.ScreenSize.Y, 0, 0, 0, 0.8f);
			SSFont.setFont();
			x = SSRenderer.ScreenCenter.X;
			// The title is pushed down one text row from the usual three-rows-above-centre start,
			// so the single line sits nearer the buttons.
			y = SSRenderer.ScreenCenter.Y - Font1.getSize(1) * 3;
			y += Font1.getSize(1) * 1.4f;
			Font1.draw("EXIT GAME?", x, y, 1, 2, 1, 1, 0, 1);
			SSSprite.setSprites();
			
			Buttons[BTN_EXIT_YES].draw();
			Buttons[BTN_EXIT_NO].draw();
		}
		else if (CurPage == MAIN_MENU)
		{
			SSSprite.draw(TexMapBckg, LeftMargin, TopMargin, SSRenderer.ScreenSize.X - LeftMargin, SSRenderer.ScreenSize.X - LeftMargin, 1, 1, 1, 1);

			SSSprite.draw(TexBtnBckg1, 0, 0, LeftMargin, SSRenderer.ScreenSize.Y, 1, 1, 1, 1);
			SSSprite.draw(TexBtnBckg2, 0, 0, SSRenderer.ScreenSize.X, TopMargin, 1, 1, 1, 1);
			SSSprite.draw(TexSkull, BtnMargin, 0, TopMargin, TopMargin, 1, 1, 1, 1);
			SSSprite.draw(TexTitle, TopMargin + BtnMargin, 0, 0, 0, 1, 1, 1, 1);			
			
			SSSprite.drawTT(TexGameLogo, 0, 1, LeftMargin, SSRenderer.ScreenSize.Y, 1, 1, 1, 1);			
			Buttons[BTN_MM_TIPS].draw();			

			SSFont.setFont();
			float x = Buttons[BTN_MM_TIPS].Rect.X + Font1.getSize() * 0.9f;
			float y = Buttons[BTN_MM_TIPS].Rect.Y + Font1.getSize() * 0.7f;			
			Font1.draw(TIPS[CurTip], x, y, 0.7f, 0, 1, 1, 1, 1);
			SSSprite.setSprites();
			
			Buttons[BTN_MM_BUY].draw();
			if (CSettings.GameSaved)
			{
				Buttons[BTN_MM_LOAD_GAME].draw();
			}
			Buttons[BTN_MM_NEW_GAME].draw();
			Buttons[BTN_MM_RATE].draw();
			Buttons[BTN_MM_EXIT].draw();
			Buttons[BTN_MM_SETTINGS].draw();
		}
		else if (CurPage == SETTINGS)
		{
			SSSprite.draw(TexMapBckg, LeftMargin, TopMargin, SSRenderer.ScreenSize.X - LeftMargin, SSRenderer.ScreenSize.X - LeftMargin, 1, 1, 1, 1);

			SSSprite.draw(TexBtnBckg1, 0, 0, LeftMargin, SSRenderer.ScreenSize.Y, 1, 1, 1, 1);
			SSSprite.draw(TexBtnBckg2, 0, 0, SSRenderer.ScreenSize.X, TopMargin, 1, 1, 1, 1);
			SSSprite.draw(TexSkull, BtnMargin, 0, TopMargin, TopMargin, 1, 1, 1, 1);
			SSSprite.draw(TexTitle, TopMargin + BtnMargin, 0, 0, 0, 1, 1, 1, 1);

			SSFont.setFont();
			float x = LeftMargin + BtnMargin;
			float y = 12 * BtnMargin;
			Font1.draw("FPS", x, y, 1, 0, 0, 1, 0, 1);			
			// The current FPS label is centred at 22 margins, halfway between the two arrows
			// placed in initButtons.
			Font1.draw(CSettings.FPS_STR[CSettings.FPS], LeftMargin + 22 * BtnMargin, y, 1, 2, 1, 0.5f, 0, 1);
			y += 8 * BtnMargin;
			Font1.draw("HIGHER FPS\n - BETTER PERFORMANCE", x, y, 0.9f, 0, 1, 1, 1, 1);
			y += Font1.getSize() * 3;
			Font1.draw("LOWER FPS\n - LESS BATTERY CONSUMTPION\n   AND HEATING", x, y, 0.9f, 0, 1, 1, 1, 1);
			SSSprite.setSprites();

			Buttons[BTN_SETT_BACK].draw();
			Buttons[BTN_SETT_SOUND].draw(CSettings.SoundsEnabled ? TexBtnSoundOn : TexBtnSoundOff);
			Buttons[BTN_SETT_VIBRATE].draw(CSettings.VibrateEnabled ? TexBtnVibrateOn : TexBtnVibrateOff);
			
			// Each arrow is drawn in a dimmer orange at the end of the range, where onActionUp
			// ignores it. For example, at FPS 0 the left arrow is dimmed.
			if (CSettings.FPS > 0)
			{
				Buttons[BTN_SETT_FPS_LEFT].draw(1.0f, 0.8f, 0.0f, 1);				
			}
			else
			{
				Buttons[BTN_SETT_FPS_LEFT].draw(0.7f, 0.5f, 0.0f, 1);				
			}

			if (CSettings.FPS < CSettings.FPS_VALUE.length - 1)
			{
				Buttons[BTN_SETT_FPS_RIGHT].draw(1.0f, 0.8f, 0.0f, 1);
			}
			else
			{
				Buttons[BTN_SETT_FPS_RIGHT].draw(0.7f, 0.5f, 0.0f, 1);
			}
		}
		else if (CurPage == NEW_GAME_PROMPT)
		{
			SSSprite.draw(TexMapBckg, LeftMargin, TopMargin, SSRenderer.ScreenSize.X - LeftMargin, SSRenderer.ScreenSize.X - LeftMargin, 1, 1, 1, 1);

			SSSprite.draw(TexBtnBckg1, 0, 0, LeftMargin, SSRenderer.ScreenSize.Y, 1, 1, 1, 1);
			SSSprite.draw(TexBtnBckg2, 0, 0, SSRenderer.ScreenSize.X, TopMargin, 1, 1, 1, 1);
			SSSprite.draw(TexSkull, BtnMargin, 0, TopMargin, TopMargin, 1, 1, 1, 1);
			SSSprite.draw(TexTitle, TopMargin + BtnMargin, 0, 0, 0, 1, 1, 1, 1);			
			
			SSSprite.drawTT(TexGameLogo, 0, 1, LeftMargin, SSRenderer.ScreenSize.Y, 1, 1, 1, 1);			
			Buttons[BTN_MM_TIPS].draw();			

			SSFont.setFont();
			float x = Buttons[BTN_MM_TIPS].Rect.X + Font1.getSize() * 0.9f;
			float y = Buttons[BTN_MM_TIPS].Rect.Y + Font1.getSize() * 0.7f;			
			Font1.draw(TIPS[CurTip], x, y, 0.7f, 0, 1, 1, 1, 1);
			SSSprite.setSprites();
			
			Buttons[BTN_MM_BUY].draw();
			if (CSettings.GameSaved)
			{
				Buttons[BTN_MM_LOAD_GAME].draw();
			}
			Buttons[BTN_MM_NEW_GAME].draw();
			Buttons[BTN_MM_RATE].draw();
			Buttons[BTN_MM_EXIT].draw();
			Buttons[BTN_MM_SETTINGS].draw();

			SSSprite.drawRect(0, 0, SSRenderer.ScreenSize.X, SSRenderer.ScreenSize.Y, 0, 0, 0, 0.8f);
			SSFont.setFont();
			x = SSRenderer.ScreenCenter.X;
			y = SSRenderer.ScreenCenter.Y - Font1.getSize(1) * 3;
			Font1.draw("START NEW GAME?", x, y, 1, 2, 1, 1, 0, 1);
			y += Font1.getSize(1) * 1.4f;
			Font1.draw("PREVIOUSLY SAVED GAME", x, y, 1, 2, 1, 1, 0, 1);
			y += Font1.getSize(1) * 1.4f;
			Font1.draw("WILL BE DELETED.", x, y, 1, 2, 1, 1, 0, 1);
			SSSprite.setSprites();
			
			Buttons[BTN_NGP_YES].draw();
			Buttons[BTN_NGP_NO].draw();
		}
		else if (CurPage == MAP)
		{
			CMap.draw();
			
			SSSprite.draw(TexBtnBckg1, 0, 0, LeftMargin, SSRenderer.ScreenSize.Y, 1, 1, 1, 1);

			CUI.drawHeader(CSave.Level, CSave.Exp, CSave.Money, CSave.PlayerShips.size(), "AREA", "MAP");
			
			Buttons[BTN_MAP_BACK].draw();
			// The same button shows Start for an area the player owns and Attack otherwise,
			// matching the branch taken on release.
			Buttons[BTN_MAP_START_ATTACK].draw(CSave.Areas[CSave.CurArea].Faction == CSaveArea.FACTION_PLAYER ? TexBtnStart : TexBtnAttack);
		}
		else if (CurPage == ATTACK_PROMPT)
		{
			CMap.draw();
			
			SSSprite.draw(TexBtnBckg1, 0, 0, LeftMargin, SSRenderer.ScreenSize.Y, 1, 1, 1, 1);

			CUI.drawHeader(CSave.Level, CSave.Exp, CSave.Money, CSave.PlayerShips.size(), "AREA", "MAP");
			
			Buttons[BTN_MAP_BACK].draw();
			Buttons[BTN_MAP_START_ATTACK].draw(CSave.Areas[CSave.CurArea].Faction == CSaveArea.FACTION_PLAYER ? TexBtnStart : TexBtnAttack);

			SSSprite.drawRect(0, 0, SSRenderer.ScreenSize.X, SSRenderer.ScreenSize.Y, 0, 0, 0, 0.8f);
			SSFont.setFont();
			float x = SSRenderer.ScreenCenter.X;
			float y = SSRenderer.ScreenCenter.Y - Font1.getSize(1) * 3;
			Font1.draw("YOU ARE ABOUT TO ATTACK", x, y, 1, 2, 1, 1, 0, 1);
			y += Font1.getSize(1) * 1.4f;
			Font1.draw("AND CONQUER THIS AREA.", x, y, 1, 2, 1, 1, 0, 1);
			y += Font1.getSize(1) * 1.4f;
			Font1.draw("ARE YOU SURE?", x, y, 1, 2, 1, 1, 0, 1);
			SSSprite.setSprites();

			Buttons[BTN_ATP_YES].draw();
			Buttons[BTN_ATP_NO].draw();
		}
		else if (CurPage == LOADING)
		{
			// The loading page runs its own clock, which setCurPage(LOADING) resets to 0. Example:
			// at 500 the previous page is drawn under 50 % black. At 2000 the screen is black and
			// the logo is at (2000 - 1000) / 2000 = 50 % opacity. From 3000 on, the game is
			// loaded.
			LoadingTime += SSRenderer.fDeltaTime;
			
			if (LoadingTime < LOADING_FADE_IN_DURATION)
			{
				// During the fade, the page that led here is redrawn underneath. After a defeat
				// that is the 3D game scene, drawn outside 2D mode. After a pause-menu restart it
				// is the pause page. Otherwise it is the area map.
				if (Restart)
				{
					if (RestartFromDefeat)
					{
						SSUtils.disable2D();			
						CGame.draw();
						SSUtils.enable2D();
						SSSprite.setSprites();
					}
					else
					{
						CMinimap.draw();						
						SSSprite.draw(TexBtnBckg1, 0, 0, LeftMargin, SSRenderer.ScreenSize.Y, 1, 1, 1, 1);

						CUI.drawHeader(CGame.Level, CGame.Exp, CGame.Money, CGame.PlayerShips.size(), "MINIMAP", null);
						
						Buttons[BTN_PS_RESUME].draw();
						Buttons[BTN_PS_RESTART].draw();
						Buttons[BTN_PS_SAVE].draw();
						Buttons[BTN_PS_QUIT].draw();
					}
				}
				else
				{
					CMap.draw();
					
					SSSprite.draw(TexBtnBckg1, 0, 0, LeftMargin, SSRenderer.ScreenSize.Y, 1, 1, 1, 1);

					CUI.drawHeader(CSave.Level, CSave.Exp, CSave.Money, CSave.PlayerShips.size(), "AREA", "MAP");
					
					Buttons[BTN_MAP_BACK].draw();
					Buttons[BTN_MAP_START_ATTACK].draw(CSave.Areas[CSave.CurArea].Faction == CSaveArea.FACTION_PLAYER ? TexBtnStart : TexBtnAttack);
				}				
				
				SSSprite.drawRect(0, 0, SSRenderer.ScreenSize.X, SSRenderer.ScreenSize.Y, 0, 0, 0, LoadingTime / LOADING_FADE_IN_DURATION);
			}
			else if (LoadingTime < LOADING_FADE_IN_DURATION + LOADING_LOGO_FADE_IN_DURATION)
			{
				SSSprite.drawRect(0, 0, SSRenderer.ScreenSize.X, SSRenderer.ScreenSize.Y, 0, 0, 0, 1);
				
				SSSprite.drawTT(TexSkull, 0.5f, 0.5f, SSRenderer.ScreenCenter.X, SSRenderer.ScreenCenter.Y, 1, 1, 1,
						(LoadingTime - LOADING_FADE_IN_DURATION) / LOADING_LOGO_FADE_IN_DURATION);				

				if (Restart)
				{
					// Stars are drawn only for difficulties 1 to 5, which map to TexDiffStars
					// slots 0 to 4; any other value shows no stars. On restart the area comes from
					// CGame, otherwise from CSave.
					if (CGame.Area.Difficulty > 0 && CGame.Area.Difficulty < 6)
					{
						SSSprite.drawTT(TexDiffStars[CGame.Area.Difficulty - 1], 0.5f, 0, SSRenderer.ScreenCenter.X, SSRenderer.ScreenCenter.Y + TexSkull.Height * 0.5f, 1, 1, 1,
								(LoadingTime - LOADING_FADE_IN_DURATION) / LOADING_LOGO_FADE_IN_DURATION);
					}

					SSFont.setFont();
					Font1.draw(CGame.Area.DisplayName, SSRenderer.ScreenSize.X - BtnMargin, SSRenderer.ScreenSize.Y - BtnMargin * 0.6f, 1, 7,
							1, 1, 1, (LoadingTime - LOADING_FADE_IN_DURATION) / LOADING_LOGO_FADE_IN_DURATION);
					SSSprite.setSprites();
				}
				else
				{
					if (CSave.Areas[CSave.CurArea].Difficulty > 0 && CSave.Areas[CSave.CurArea].Difficulty < 6)
					{
						SSSprite.drawTT(TexDiffStars[CSave.Areas[CSave.CurArea].Difficulty - 1], 0.5f, 0, SSRenderer.ScreenCenter.X, SSRenderer.ScreenCenter.Y + TexSkull.Height * 0.5f, 1, 1, 1,
								(LoadingTime - LOADING_FADE_IN_DURATION) / LOADING_LOGO_FADE_IN_DURATION);
					}

					if (CSave.CurArea >= 0)
					{
						SSFont.setFont();
						Font1.draw(CSave.Areas[CSave.CurArea].DisplayName, SSRenderer.ScreenSize.X - BtnMargin, SSRenderer.ScreenSize.Y - BtnMargin * 0.6f, 1, 7,
								1, 1, 1, (LoadingTime - LOADING_FADE_IN_DURATION) / LOADING_LOGO_FADE_IN_DURATION);
						SSSprite.setSprites();
					}
				}
			}
			else
			{				
				// CGame.load runs once, because setCurPage(GAME) leaves the LOADING page straight
				// after it. The fully opaque logo frame drawn below keeps the screen from changing
				// for this last loading frame.
				CGame.load(Restart);
				setCurPage(GAME);
			
				SSSprite.drawRect(0, 0, SSRenderer.ScreenSize.X, SSRenderer.ScreenSize.Y, 0, 0, 0, 1);
				SSSprite.drawTT(TexSkull, 0.5f, 0.5f, SSRenderer.ScreenCenter.X, SSRenderer.ScreenCenter.Y, 1, 1, 1, 1);				

				if (Restart)
				{
					if (CGame.Area.Difficulty > 0 && CGame.Area.Difficulty < 6)
					{
						SSSprite.drawTT(TexDiffStars[CGame.Area.Difficulty - 1], 0.5f, 0, SSRenderer.ScreenCenter.X, SSRenderer.ScreenCenter.Y + TexSkull.Height * 0.5f, 1, 1, 1,
								1);
					}

					SSFont.setFont();
					Font1.draw(CGame.Area.DisplayName, SSRenderer.ScreenSize.X - BtnMargin, SSRenderer.ScreenSize.Y - BtnMargin * 0.6f, 1, 7,
							1, 1, 1, 1);
					SSSprite.setSprites();
				}
				else
				{
					if (CSave.Areas[CSave.CurArea].Difficulty > 0 && CSave.Areas[CSave.CurArea].Difficulty < 6)
					{
						SSSprite.drawTT(TexDiffStars[CSave.Areas[CSave.CurArea].Difficulty - 1], 0.5f, 0, SSRenderer.ScreenCenter.X, SSRenderer.ScreenCenter.Y + TexSkull.Height * 0.5f, 1, 1, 1,
								1);
					}

					if (CSave.CurArea >= 0)
					{
						SSFont.setFont();
						Font1.draw(CSave.Areas[CSave.CurArea].DisplayName, SSRenderer.ScreenSize.X - BtnMargin, SSRenderer.ScreenSize.Y - BtnMargin * 0.6f, 1, 7,
								1, 1, 1, 1);
						SSSprite.setSprites();
					}
				}
			}
		}
		else if (CurPage == PAUSE)
		{
			// The pause page shows the minimap, the left column and a header filled with the
			// running game's values from CGame, not the saved values from CSave.
			CMinimap.draw();
			
			SSSprite.draw(TexBtnBckg1, 0, 0, LeftMargin, SSRenderer.ScreenSize.Y, 1, 1, 1, 1);

			CUI.drawHeader(CGame.Level, CGame.Exp, CGame.Money, CGame.PlayerShips.size(), "MINIMAP", null);
			
			Buttons[BTN_PS_RESUME].draw();
			Buttons[BTN_PS_RESTART].draw();
			// Save is greyed in MODE_BATTLE and MODE_DEFEAT, where pressing it only shows a refusal.
			if (CGame.Mode == CGame.MODE_BATTLE)
			{
				Buttons[BTN_PS_SAVE].draw(0.5f, 0.5f, 0.5f, 1.0f);
			}
			else if (CGame.Mode == CGame.MODE_DEFEAT)
			{
				Buttons[BTN_PS_SAVE].draw(0.5f, 0.5f, 0.5f, 1.0f);
			}
			else
			{
				Buttons[BTN_PS_SAVE].draw();
			}
			Buttons[BTN_PS_QUIT].draw();			
		}
		else if (CurPage == SAVE_PROMPT)
		{
			// Each pause dialog repeats the full pause-page drawing, including the greyed save
			// button, before dimming it and adding its own prompt.
			CMinimap.draw();
			
			SSSprite.draw(TexBtnBckg1, 0, 0, LeftMargin, SSRenderer.ScreenSize.Y, 1, 1, 1, 1);

			CUI.drawHeader(CGame.Level, CGame.Exp, CGame.Money, CGame.PlayerShips.size(), "MINIMAP", null);
			
			Buttons[BTN_PS_RESUME].draw();
			Buttons[BTN_PS_RESTART].draw();
			if (CGame.Mode == CGame.MODE_BATTLE)
			{
				Buttons[BTN_PS_SAVE].draw(0.5f, 0.5f, 0.5f, 1.0f);
			}
			else if (CGame.Mode == CGame.MODE_DEFEAT)
			{
				Buttons[BTN_PS_SAVE].draw(0.5f, 0.5f, 0.5f, 1.0f);
			}
			else
			{
				Buttons[BTN_PS_SAVE].draw();
			}
			Buttons[BTN_PS_QUIT].draw();

			SSSprite.drawRect(0, 0, SSRenderer.ScreenSize.X, SSRenderer.ScreenSize.Y, 0, 0, 0, 0.8f);
			SSFont.setFont();
			float x = SSRenderer.ScreenCenter.X;
			float y = SSRenderer.ScreenCenter.Y - Font1.getSize(1) * 2;
			Font1.draw("SAVE GAME?", x, y, 1, 2, 1, 1, 0, 1);			
			SSSprite.setSprites();
			
			Buttons[BTN_SV_YES].draw();
			Buttons[BTN_SV_NO].draw();
		}
		else if (CurPage == RESTART_PROMPT)
		{
			CMinimap.draw();
			
			SSSprite.draw(TexBtnBckg1, 0, 0, LeftMargin, SSRenderer.ScreenSize.Y, 1, 1, 1, 1);

			CUI.drawHeader(CGame.Level, CGame.Exp, CGame.Money, CGame.PlayerShips.size(), "MINIMAP", null);
			
			Buttons[BTN_PS_RESUME].draw();
			Buttons[BTN_PS_RESTART].draw();
			if (CGame.Mode == CGame.MODE_BATTLE)
			{
				Buttons[BTN_PS_SAVE].draw(0.5f, 0.5f, 0.5f, 1.0f);
			}
			else if (CGame.Mode == CGame.MODE_DEFEAT)
			{
				Buttons[BTN_PS_SAVE].draw(0.5f, 0.5f, 0.5f, 1.0f);
			}
			else
			{
				Buttons[BTN_PS_SAVE].draw();
			}
			Buttons[BTN_PS_QUIT].draw();

			SSSprite.drawRect(0, 0, SSRenderer.ScreenSize.X, SSRenderer.ScreenSize.Y, 0, 0, 0, 0.8f);
			SSFont.setFont();
			float x = SSRenderer.ScreenCenter.X;
			float y = SSRenderer.ScreenCenter.Y - Font1.getSize(1) * 3;
			Font1.draw("RESTART", x, y, 1, 2, 1, 1, 0, 1);
			y += Font1.getSize(1) * 1.4f;
			Font1.draw("LAST SAVED GAME?", x, y, 1, 2, 1, 1, 0, 1);
			SSSprite.setSprites();
			
			Buttons[BTN_RS_YES].draw();
			Buttons[BTN_RS_NO].draw();
		}
		else if (CurPage == QUIT_PROMPT)
		{
			CMinimap.draw();
			
			SSSprite.draw(TexBtnBckg1, 0, 0, LeftMargin, SSRenderer.ScreenSize.Y, 1, 1, 1, 1);

			CUI.drawHeader(CGame.Level, CGame.Exp, CGame.Money, CGame.PlayerShips.size(), "MINIMAP", null);
			
			Buttons[BTN_PS_RESUME].draw();
			Buttons[BTN_PS_RESTART].draw();
			if (CGame.Mode == CGame.MODE_BATTLE)
			{
				Buttons[BTN_PS_SAVE].draw(0.5f, 0.5f, 0.5f, 1.0f);
			}
			else if (CGame.Mode == CGame.MODE_DEFEAT)
			{
				Buttons[BTN_PS_SAVE].draw(0.5f, 0.5f, 0.5f, 1.0f);
			}
			else
			{
				Buttons[BTN_PS_SAVE].draw();
			}
			Buttons[BTN_PS_QUIT].draw();
			
			SSSprite.drawRect(0, 0, SSRenderer.ScreenSize.X, SSRenderer.ScreenSize.Y, 0, 0, 0, 0.8f);
			SSFont.setFont();
			float x = SSRenderer.ScreenCenter.X;
			float y = SSRenderer.ScreenCenter.Y - Font1.getSize(1) * 3;
			Font1.draw("QUIT TO AREA MAP?", x, y, 1, 2, 1, 1, 0, 1);
			y += Font1.getSize(1) * 1.4f;
			Font1.draw("UNSAVED PROGRESS", x, y, 1, 2, 1, 1, 0, 1);
			y += Font1.getSize(1) * 1.4f;
			Font1.draw("WILL BE LOST.", x, y, 1, 2, 1, 1, 0, 1);
			SSSprite.setSprites();
			
			Buttons[BTN_QT_YES].draw();
			Buttons[BTN_QT_NO].draw();
		}
		else if (CurPage == ISLAND_MAIN_UI)
		{
			// The island screen draws its 3D part with 2D mode off, then restores 2D mode and
			// sprite state before its flat overlay.
			SSUtils.disable2D();			
			CIslandUI.draw3D();
			SSUtils.enable2D();
			SSSprite.setSprites();

			CIslandUI.draw();
		}
		else if (CurPage == ISLAND_UNLOCK_UI)
		{
			CUnlockUI.draw();
		}
		
		// The message box is drawn after every page, so it covers any screen, including the game
		// and island pages.
		if (MsgBox)
		{
			drawMsgBox();
		}
		
	    // 2D mode is switched off at the end of each frame, balancing the enable2D call at the
	    // start.
	    SSUtils.disable2D();
	}

	/**
	 * Draws the shared top strip: an experience bar, the level, money and ship count, and one or
	 * two titles. Callers pass CSave values on map pages and CGame values on pause pages.
	 */
	public static void drawHeader(int level, float exp, int money, int num_player_ships, String title_1, String title_2)
	{
		SSSprite.draw(TexBtnBckg2, 0, 0, SSRenderer.ScreenSize.X, TopMargin, 1, 1, 1, 1);
		
		SSSprite.drawT(TexExpBckg, BtnMargin, BtnMargin, 1, 1, 1, 1);
		// The bar background is 13.5 margins wide. The fill width is 13.5 * BtnMargin * exp /
		// level / 100, so the bar is full when exp reaches level * 100. Example: BtnMargin 10,
		// level 2, exp 100 gives 135 * 100 / 2 / 100 = 67.5 px, half the bar.
		SSSprite.drawRect(BtnMargin + BtnMargin * 6, BtnMargin + BtnMargin * 4, BtnMargin * 13.5f, BtnMargin * 1.3f, 0.2f, 0.1f, 0, 1);
		
		if (exp > 0)
		{
			SSSprite.drawRect(BtnMargin + BtnMargin * 6, BtnMargin + BtnMargin * 4, BtnMargin * 13.5f * exp / level / 100.0f, BtnMargin * 1.3f, 0.8f, 0.3f, 0, 1);
		}
		
		SSSprite.drawTT(TexLevelBckg, 0.5f, 0.5f, TopMargin * 0.5f, TopMargin * 0.5f, 1, 1, 1, 1);
		SSSprite.drawT(TexCoins, SSRenderer.ScreenSize.X - BtnMargin - TexCoins.Width, BtnMargin, 1, 1, 1, 1);
		SSSprite.drawT(TexShip, SSRenderer.ScreenSize.X - BtnMargin - TexCoins.Width, BtnMargin * 5, 1, 1, 1, 1);

		SSFont.setFont();		
		Font1.draw(Integer.toString(level), TopMargin * 0.5f, TopMargin * 0.5f, 1, 5, 1, 1, 0, 1);
		Font1.draw(Integer.toString(money), SSRenderer.ScreenSize.X - BtnMargin * 1.6f - TexCoins.Width, BtnMargin * 1.6f, 1, 1, 1, 1, 0, 1);
		Font1.draw(Integer.toString(num_player_ships), SSRenderer.ScreenSize.X - BtnMargin * 1.6f - TexCoins.Width, BtnMargin * 5.6f, 1, 1, 1, 1, 0, 1);
		SSSprite.setSprites();
		SSFont.setFont();
		
		// With no second title, title_1 is drawn alone in the centre of the header. Otherwise both
		// titles are drawn at the same centre point with different mode arguments (8 and 2).
		if (title_2 == null)
		{
			Font1.draw(title_1, SSRenderer.ScreenCenter.X, 0.5f * TopMargin, 1, 5, 1, 1, 1, 1);
		}
		else
		{
			Font1.draw(title_1, SSRenderer.ScreenCenter.X, 0.5f * TopMargin, 1, 8, 1, 1, 1, 1);
			Font1.draw(title_2, SSRenderer.ScreenCenter.X, 0.5f * TopMargin, 1, 2, 1, 1, 1, 1);
		}
		
		SSSprite.setSprites();
	}
	
	/**
	 * Advances and draws the message box each frame and hides it once its time passes the
	 * duration. Example with duration 4000: with fade-in on, alpha is 50 / 200 = 0.25 at time 50.
	 * Alpha is 1 in the middle and 100 / 200 = 0.5 at 3900. The backdrop then uses 0.5 *
	 * MsgBoxAlpha, such as 0.4 for 0.8.
	 */
	public static void drawMsgBox()
	{
		MsgBoxTime += SSRenderer.fDeltaTime;
		
		if (MsgBoxTime > MsgBoxDuration)
		{
			MsgBox = false;
		}
		else
		{
			// The fade-out check comes first, so it wins over fade-in if a short duration makes
			// the two windows overlap.
			if (MsgBoxTime > MsgBoxDuration - MSG_BOX_FADE_IN_DURATION)
			{
				MsgBoxColor.W = (MsgBoxDuration - MsgBoxTime) / MSG_BOX_FADE_IN_DURATION;
			}
			else if (MsgBoxFadeIn)
			{
				if (MsgBoxTime > MSG_BOX_FADE_IN_DURATION)
				{
					MsgBoxColor.W = 1;
				}
				else
				{
					MsgBoxColor.W = MsgBoxTime / MSG_BOX_FADE_IN_DURATION;
				}
			}
			else
			{
				MsgBoxColor.W = 1;
			}
			
			SSSprite.drawRect(0, 0, SSRenderer.ScreenSize.X, SSRenderer.ScreenSize.Y, 0, 0, 0, MsgBoxColor.W * MsgBoxAlpha);
			SSFont.setFont();
			float x = SSRenderer.ScreenCenter.X;
			float y = SSRenderer.ScreenCenter.Y - Font1.getSize(1) * 2;
			
			// Empty lines are skipped, but y still advances, so each line keeps a fixed row. This
			// is why a single message passed as the second text sits on the middle row.
			if (!MsgBoxText1.equals(""))
			{
				Font1.draw(MsgBoxText1, x, y, 1, 2, MsgBoxColor.X, MsgBoxColor.Y, MsgBoxColor.Z, MsgBoxColor.W);
			}
			
			y += Font1.getSize(1) * 1.4f;
			
			if (!MsgBoxText2.equals(""))
			{
				Font1.draw(MsgBoxText2, x, y, 1, 2, MsgBoxColor.X, MsgBoxColor.Y, MsgBoxColor.Z, MsgBoxColor.W);
			}
			
			y += Font1.getSize(1) * 1.4f;
			
			if (!MsgBoxText3.equals(""))
			{
				Font1.draw(MsgBoxText3, x, y, 1, 2, MsgBoxColor.X, MsgBoxColor.Y, MsgBoxColor.Z, MsgBoxColor.W);
			}
		}		
	}
	
	/**
	 * Shows a message box, replacing any message already shown and restarting its timer. Alpha
	 * starts at 0 and the real value is set by the next drawMsgBox call. can_dismiss decides
	 * whether a touch release may shorten it.
	 */
	public static void msgBox(String text1, String text2, String text3,
			float duration, float r, float g, float b, float alpha,
			boolean fade_in, boolean can_dismiss)
	{
		MsgBox = true;
		MsgBoxCanDismiss = can_dismiss;
		MsgBoxTime = 0;
		MsgBoxDuration = duration;
		MsgBoxColor.set(r, g, b, 0);
		MsgBoxAlpha = alpha;
		MsgBoxFadeIn = fade_in;
		MsgBoxText1 = text1;
		MsgBoxText2 = text2;
		MsgBoxText3 = text3;				
	}
	
	/**
	 * Jumps a dismissible, visible message to the start of its fade-out instead of hiding it at
	 * once. Example: with duration 4000 and time 1000, the time becomes 3800 and the box fades
	 * over the next 200. A box already fading keeps its place.
	 */
	public static void msgBoxTurnOff()
	{
		if (MsgBoxCanDismiss && MsgBox && MsgBoxTime < MsgBoxDuration - MSG_BOX_FADE_IN_DURATION)
		{
			MsgBoxTime = MsgBoxDuration - MSG_BOX_FADE_IN_DURATION;
		}
	}

	/**
	 * Every page change goes through here. Entering LOADING restarts its timer. The map, game,
	 * pause and island pages call Pirates.showAd(false), except when arriving from LOADING, where
	 * no call is made. Every other page calls Pirates.showAd(true).
	 */
	public static void setCurPage(int cur_page)
	{
		int prev_page = CUI.CurPage;
		
		CUI.CurPage = cur_page;
		
		if (CUI.CurPage == LOADING)
		{
			LoadingTime = 0;
		}

		if (CUI.CurPage == MAP || CUI.CurPage == GAME || CUI.CurPage == PAUSE || CUI.CurPage == ISLAND_MAIN_UI)
		{
			if (prev_page != LOADING)
			{
				Pirates.showAd(false);
			}
		}
		else
		{
			Pirates.showAd(true);
		}
	}

	/**
	 * Vibrates only when the setting is on and a vibrator service was obtained in create;
	 * otherwise it does nothing.
	 */
	public static void vibrate(long millis)
	{
		if (CSettings.VibrateEnabled && mVibrator != null)
		{
			mVibrator.vibrate(millis);
		}
	}
}
