package com.tordanor.piratesfree;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tordanor.piratesfree.engine.SSButton;
import com.tordanor.piratesfree.engine.SSRenderer;
import com.tordanor.piratesfree.engine.SSTextureManager;
import com.tordanor.piratesfree.engine.Vector2;
import com.tordanor.piratesfree.game.CCamera;
import com.tordanor.piratesfree.game.CGame;
import com.tordanor.piratesfree.game.CMap;
import com.tordanor.piratesfree.game.CSave;
import com.tordanor.piratesfree.game.CShipObjPlayer;
import com.tordanor.piratesfree.game.CSettings;
import com.tordanor.piratesfree.game.CUI;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts Pirates under Robolectric and plays the GL thread's part: the surface callbacks and the
 * frames, with a no-op GL10. Touches go to the SSView as Android delivers them.
 */
public final class GameDriver
{
	public static final int WIDTH = 800;
	public static final int HEIGHT = 480;
	public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> null);

	public final ActivityController<Pirates> controller;
	public final Pirates activity;
	public final SSRenderer renderer = new SSRenderer(WIDTH, HEIGHT);

	/** Starts the game as a new process would: the static state it keeps is put back first. */
	public GameDriver()
	{
		SSRenderer.Created = false;
		SSTextureManager.Textures.clear();
		CSettings.SoundsEnabled = CSettings.MusicEnabled = CSettings.VibrateEnabled = true;
		CSettings.GameSaved = CSettings.GamePlayed = CSettings.GameRated = false;
		CSettings.FPS = 3;
		SSRenderer.DeltaFrame = 33;
		CUI.MsgBox = false;
		CCamera.Transition = false;
		controller = Robolectric.buildActivity(Pirates.class).setup();
		activity = controller.get();
		renderer.onSurfaceCreated(GL, null);
		renderer.onSurfaceChanged(GL, WIDTH, HEIGHT);
		frames(1);
	}

	public int page()
	{
		return CUI.CurPage;
	}

	/** Draws n frames, each one step of game time later than the one before. */
	public void frames(int n)
	{
		for (int i = 0; i < n; i++)
		{
			SSRenderer.TimeUpdated = System.currentTimeMillis() - SSRenderer.DeltaFrame;
			renderer.onDrawFrame(GL);
		}
	}

	/** Lets ms of game time pass in frames of the current frame delay (at least 30 ms). */
	public void passTime(long ms)
	{
		long step = Math.max(30, SSRenderer.DeltaFrame);
		frames((int) ((ms + step - 1) / step));
	}

	public void tap(int button)
	{
		tap(CUI.Buttons[button]);
	}

	public void tap(SSButton button)
	{
		tapAt((button.Rect.X + button.Rect.Z) / 2, (button.Rect.Y + button.Rect.W) / 2);
	}

	public void tapAt(float x, float y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(1);
	}

	public void touch(int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		view().dispatchTouchEvent(e);
		e.recycle();
	}

	/** From the rate prompt or the main menu: NEW GAME, to the map when there is no save. */
	public void newGame()
	{
		if (page() == CUI.RATE_PROMPT_BEGIN)
			tap(CUI.BTN_RATE_NO);
		tap(CUI.BTN_MM_NEW_GAME);
	}

	/** START (or ATTACK, then YES) on the map's area, through the loading page and the fade-in. */
	public void enterArea()
	{
		tap(CUI.BTN_MAP_START_ATTACK);
		if (page() == CUI.ATTACK_PROMPT)
			tap(CUI.BTN_ATP_YES);
		passTime(3100);
		passTime(3100);
	}

	/** A new game docked at area 0's main island, past the fade-in, with no quest box to come. */
	public void startDocked()
	{
		newGame();
		enterArea();
		tapQuestBox();
		Arrays.fill(CGame.QuestsCompleted, true);
	}

	/** As startDocked, then the market's first ship sets sail at the main island. */
	public void startSailing()
	{
		startDocked();
		CGame.setPlayerShip((CShipObjPlayer) CGame.buyShip(CGame.SellingShips.get(0)));
	}

	/** Taps the middle of the screen, where a quest box shows. */
	public void tapQuestBox()
	{
		tapAt(WIDTH / 2f, HEIGHT / 2f);
	}

	/** From the game page: PAUSE, SAVE, YES. */
	public void save()
	{
		tap(CUI.BTN_GM_PAUSE);
		tap(CUI.BTN_PS_SAVE);
		tap(CUI.BTN_SV_YES);
	}

	/** From the game page: buys the market's first ship, saves and quits to the map. */
	public void saveAShipAndQuit()
	{
		CGame.buyShip(CGame.SellingShips.get(0));
		save();
		tap(CUI.BTN_PS_QUIT);
		tap(CUI.BTN_QT_YES);
	}

	/** Taps an area on the map where it shows. */
	public void tapArea(int area) throws Exception
	{
		Vector2 p = CSave.Areas[area].MapRealPosition;
		tapAt(p.X, p.Y + field(CMap.class, "ScrollY").getFloat(null));
	}

	/** The three lines of the message box showing, or null. */
	public static String message() throws Exception
	{
		if (!CUI.MsgBox)
			return null;
		return field(CUI.class, "MsgBoxText1").get(null) + "|" + field(CUI.class, "MsgBoxText2").get(null)
				+ "|" + field(CUI.class, "MsgBoxText3").get(null);
	}

	public static Field field(Class<?> type, String name) throws Exception
	{
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	public boolean key(int code)
	{
		boolean handled = activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		frames(1);
		return handled;
	}

	public View view()
	{
		return ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Closes the activity, so the next start builds its ads again. */
	public void close()
	{
		controller.pause().stop().destroy();
	}
}
