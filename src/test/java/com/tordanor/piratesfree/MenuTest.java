/*
 * Checks the game's first minutes through a GameDriver that starts the app under Robolectric: the
 * rate prompt, the main menu buttons, the settings page, hardware keys and ads. Each test builds a
 * driver, taps buttons by their CUI index, then reads the page, static fields of CSettings,
 * SSRenderer and Pirates, or Robolectric shadows of the activity and system services. Persistence
 * is tested by closing the driver and building a new one in the same test. Private counters and
 * listeners are reached by reflection through GameDriver.field.
 */
package com.tordanor.piratesfree;

import static com.tordanor.piratesfree.GameDriver.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.tordanor.piratesfree.engine.SSRenderer;
import com.tordanor.piratesfree.game.CSettings;
import com.tordanor.piratesfree.game.CUI;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JOBS 1 to 6: the start, the rate prompt, the main menu, settings, keys and ads. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
	/**
	 * The driver of the running test, closed after each test; restart replaces it.
	 */
	private GameDriver game;

	@After
	public void close()
	{
		// Null when a test fails before it builds a driver.
		if (game != null)
			game.close();
	}

	/**
	 * Closes the current game before building the next, so later assertions see what a fresh start
	 * loads.
	 */
	private GameDriver restart()
	{
		game.close();
		return game = new GameDriver();
	}

	private void assertStoreOpened(String appId)
	{
		// Takes the next activity the game started from the shadow and removes it, so each call
		// checks the next launch in the order they happened.
		Intent intent = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=" + appId, intent.getDataString());
	}

	@Test
	public void rateYesIsSavedAndLaterStartsGoToTheMainMenu()
	{
		game = new GameDriver();
		assertEquals(CUI.RATE_PROMPT_BEGIN, game.page());
		// Yes leaves for the main menu and opens the store page of the free app's id.
		game.tap(CUI.BTN_RATE_YES);
		assertEquals(CUI.MAIN_MENU, game.page());
		assertStoreOpened("com.tordanor.piratesfree");

		restart();
		assertTrue(CSettings.GameRated);
		assertEquals(CUI.MAIN_MENU, game.page());
	}

	@Test
	public void rateNoSavesNothing()
	{
		game = new GameDriver();
		game.tap(CUI.BTN_RATE_NO);
		assertEquals(CUI.MAIN_MENU, game.page());
		assertNull(shadowOf(game.activity).getNextStartedActivity());
		// No writes no settings file, which is why the next start shows the prompt again.
		assertFalse(new File(game.activity.getFilesDir(), "insularpiratessettings.dat").exists());
		restart();
		assertEquals(CUI.RATE_PROMPT_BEGIN, game.page());
	}

	@Test
	public void mainMenuButtons() throws Exception
	{
		game = new GameDriver();
		game.tap(CUI.BTN_RATE_NO);

		game.tap(CUI.BTN_MM_BUY);
		assertStoreOpened("com.tordanor.pirates");
		game.tap(CUI.BTN_MM_RATE);
		assertStoreOpened("com.tordanor.piratesfree");
		assertTrue(CSettings.GameRated);

		Field curTip = field(CUI.class, "CurTip");
		int tip = curTip.getInt(null);
		game.tap(CUI.BTN_MM_TIPS);
		// The tip index steps by one and wraps after 14 tips, so a current tip of 13 becomes 0.
		assertEquals((tip + 1) % 14, curTip.getInt(null));

		game.tap(CUI.BTN_MM_SETTINGS);
		assertEquals(CUI.SETTINGS, game.page());
		game.tap(CUI.BTN_SETT_BACK);
		assertEquals(CUI.MAIN_MENU, game.page());

		game.tap(CUI.BTN_MM_EXIT);
		assertEquals(CUI.EXIT_GAME, game.page());
		game.tap(CUI.BTN_EXIT_NO);
		assertEquals(CUI.MAIN_MENU, game.page());
		// No on the exit prompt keeps the activity running; only Yes finishes it.
		assertFalse(game.activity.isFinishing());
		game.tap(CUI.BTN_MM_EXIT);
		game.tap(CUI.BTN_EXIT_YES);
		assertTrue(game.activity.isFinishing());
	}

	@Test
	public void settingsToggleStepAndSurviveARestart()
	{
		game = new GameDriver();
		game.tap(CUI.BTN_RATE_NO);
		game.tap(CUI.BTN_MM_SETTINGS);

		game.tap(CUI.BTN_SETT_SOUND);
		assertFalse(CSettings.SoundsEnabled);
		Vibrator vibrator = (Vibrator) game.activity.getSystemService(Context.VIBRATOR_SERVICE);
		game.tap(CUI.BTN_SETT_VIBRATE);
		assertFalse(CSettings.VibrateEnabled);
		// Turning vibration off gives no buzz, while turning it back on buzzes for 500 ms as
		// feedback.
		assertFalse(shadowOf(vibrator).isVibrating());
		game.tap(CUI.BTN_SETT_VIBRATE);
		assertTrue(CSettings.VibrateEnabled);
		assertEquals(500, shadowOf(vibrator).getMilliseconds());

		// Five right taps and then six left taps are more than the 0 to 4 range needs, so both
		// ends are shown to stop stepping: FPS 4 gives a frame delta of 0, and FPS 0 gives 66.
		for (int i = 0; i < 5; i++)
			game.tap(CUI.BTN_SETT_FPS_RIGHT);
		assertEquals(4, CSettings.FPS);
		assertEquals(0, SSRenderer.DeltaFrame);
		for (int i = 0; i < 6; i++)
			game.tap(CUI.BTN_SETT_FPS_LEFT);
		assertEquals(0, CSettings.FPS);
		assertEquals(66, SSRenderer.DeltaFrame);

		// Sound, vibration, FPS and the frame delta derived from it all come back after a new
		// start.
		restart();
		assertFalse(CSettings.SoundsEnabled);
		assertTrue(CSettings.VibrateEnabled);
		assertEquals(0, CSettings.FPS);
		assertEquals(66, SSRenderer.DeltaFrame);
	}

	@Test
	public void keysOnTheMenuPages()
	{
		game = new GameDriver();
		// Back on the rate prompt is consumed but doesn't skip it.
		assertTrue(game.key(KeyEvent.KEYCODE_BACK));
		assertEquals(CUI.RATE_PROMPT_BEGIN, game.page());
		game.tap(CUI.BTN_RATE_NO);

		// On the main menu, Back opens the exit prompt and a second Back closes it; on settings it
		// returns to the menu.
		game.key(KeyEvent.KEYCODE_BACK);
		assertEquals(CUI.EXIT_GAME, game.page());
		game.key(KeyEvent.KEYCODE_BACK);
		assertEquals(CUI.MAIN_MENU, game.page());
		game.tap(CUI.BTN_MM_SETTINGS);
		game.key(KeyEvent.KEYCODE_BACK);
		assertEquals(CUI.MAIN_MENU, game.page());
		assertTrue(game.key(KeyEvent.KEYCODE_MENU));
		assertEquals(CUI.MAIN_MENU, game.page());

		AudioManager audio = (AudioManager) game.activity.getSystemService(Context.AUDIO_SERVICE);
		// Starting at a known 5 lets each volume key be checked as a one-step change of the music
		// stream.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		int volume = 5;
		assertTrue(game.key(KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(game.key(KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void bannerFollowsThePageAndEveryFourthInterstitialShows() throws Exception
	{
		game = new GameDriver();
		// The ad counter is reset so the count of requests below starts from zero.
		field(Pirates.class, "InterstitialAdCount").setInt(null, 0);
		View banner = Pirates.RelLayout.getChildAt(0);
		assertEquals(View.VISIBLE, banner.getVisibility());
		game.tap(CUI.BTN_RATE_NO);
		game.tap(CUI.BTN_MM_NEW_GAME);
		assertEquals(CUI.MAP, game.page());
		// The banner is hidden on the map page and shown again once back on the menu.
		assertEquals(View.INVISIBLE, banner.getVisibility());
		game.tap(CUI.BTN_MAP_BACK);
		assertEquals(View.VISIBLE, banner.getVisibility());

		// CMap.show asked for the first interstitial; the next three calls make it four.
		InterstitialAd ad = (InterstitialAd) field(Pirates.class, "mInterstitialAd").get(null);
		// The game's own listener is read from the ad object and wrapped, so closes are counted
		// and still reach the game.
		AdListener gameListener = (AdListener) field(InterstitialAd.class, "mListener").get(ad);
		int[] closed = { 0 };
		ad.setAdListener(new AdListener()
		{
			public void onAdClosed()
			{
				closed[0]++;
				gameListener.onAdClosed();
			}
		});
		Pirates.showInterstitialAd();
		Pirates.showInterstitialAd();
		// Work the game posts to the main thread runs only when the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, closed[0]);
		Pirates.showInterstitialAd();
		shadowOf(Looper.getMainLooper()).idle();
		// The third call is the fourth request and shows the ad, whose show() reports it closed at
		// once; isLoaded is true again because show() had cleared it, so another ad was loaded
		// after the close.
		assertEquals(1, closed[0]);
		assertTrue(ad.isLoaded());
	}
}
