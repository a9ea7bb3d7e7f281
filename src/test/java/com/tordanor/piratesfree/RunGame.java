package com.tordanor.piratesfree;

import com.tordanor.piratesfree.game.CUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): launches Pirates under Robolectric, plays the GL thread's part and
 * taps from the rate prompt to a new game in the first area, printing each page it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class RunGame
{
	private static final String[] PAGES = { "RATE PROMPT", "EXIT PROMPT", "MAIN MENU", "SETTINGS",
			"NEW GAME PROMPT", "MAP", "ATTACK PROMPT", "LOADING", "GAME", "PAUSE", "SAVE PROMPT",
			"RESTART PROMPT", "QUIT PROMPT", "MAIN ISLAND", "TREASURE CHEST" };

	private int shown = -1;

	private void show(GameDriver game)
	{
		if (game.page() != shown)
		{
			shown = game.page();
			System.out.println("page " + shown + ": " + PAGES[shown]);
		}
	}

	@Test
	public void run()
	{
		GameDriver game = new GameDriver();
		show(game);
		game.tap(CUI.BTN_RATE_NO);
		show(game);
		game.tap(CUI.BTN_MM_NEW_GAME);
		show(game);
		game.tap(CUI.BTN_MAP_START_ATTACK);
		show(game);
		for (int i = 0; i < 400 && game.page() != CUI.GAME; i++)
		{
			game.frames(1);
			show(game);
		}
		game.passTime(3000);
		show(game);
		game.close();
	}
}
