/*
 * Registers the game's sound effects with SSSoundManager under fixed slot indices and wraps
 * playback so that one-shot calls are skipped while CSettings.SoundsEnabled is off. create must
 * run before any play call, because an index only refers to a sound once loadSound has bound it to
 * its raw resource. Two streams are tracked by id in static fields: the sea loop started by
 * playMusic and the reel sound. An id of 0 means nothing is tracked, and the stop methods silence
 * a stream by clearing its loop and volume, then reset the id to 0.
 */
package com.tordanor.piratesfree.game;

import com.tordanor.piratesfree.R;
import com.tordanor.piratesfree.engine.SSSoundManager;

public final class CSounds
{
	/**
	 * Slot indices 0 to 23, one per resource; each is paired with exactly one loadSound call in
	 * create, so a new sound needs both a unique index here and its own load line.
	 */
	public final static int SND_BUTTON1 			= 0;
	public final static int SND_COINS1				= 1;
	public final static int SND_COINS2				= 2;
	public final static int SND_TIME1				= 3;
	public final static int SND_TIME2 				= 4;
	public final static int SND_LEVELUP				= 5;
	public final static int SND_BELLS1				= 6;
	public final static int SND_BELLS2				= 7;
	public final static int SND_REPAIR1				= 8;
	public final static int SND_REPAIR2				= 9;
	public final static int SND_CANNON1				= 10;
	public final static int SND_CANNON2				= 11;
	public final static int SND_CANNON3				= 12;
	public final static int SND_CANNON4				= 13;
	public final static int SND_CANNON5				= 14;
	public final static int SND_CANNON6				= 15;
	public final static int SND_HIT1				= 16;
	public final static int SND_PICKUP				= 17;
	public final static int SND_SEA					= 18;
	public final static int SND_PICKEDLOCK			= 19;
	public final static int SND_PICKEDLOCK_PIN		= 20;
	public final static int SND_PIN_BREAK			= 21;
	public final static int SND_REEL				= 22;
	public final static int SND_SPLASH1				= 23;

	/**
	 * Stream ids returned by SSSoundManager.playSound; 0 is the "not playing" marker tested by the
	 * start and stop methods.
	 */
	private static int SndSeaStreamId 				= 0;
	private static int SndReelStreamId 				= 0;
	
	
	// ======================================================================
	//  Create
	// ======================================================================		
	public static void create()
	{			
		SSSoundManager.create(28);
			
		// Load the sounds
		SSSoundManager.loadSound(SND_BUTTON1, R.raw.snd_button1);
		SSSoundManager.loadSound(SND_COINS1, R.raw.snd_coins1);
		SSSoundManager.loadSound(SND_COINS2, R.raw.snd_coins2);
		SSSoundManager.loadSound(SND_TIME1, R.raw.snd_time1);
		SSSoundManager.loadSound(SND_TIME2, R.raw.snd_time2);
		SSSoundManager.loadSound(SND_LEVELUP, R.raw.snd_levelup);
		SSSoundManager.loadSound(SND_BELLS1, R.raw.snd_bells1);
		SSSoundManager.loadSound(SND_BELLS2, R.raw.snd_bells2);
		SSSoundManager.loadSound(SND_REPAIR1, R.raw.snd_repair1);
		SSSoundManager.loadSound(SND_REPAIR2, R.raw.snd_repair2);
		SSSoundManager.loadSound(SND_CANNON1, R.raw.snd_cannon1);
		SSSoundManager.loadSound(SND_CANNON2, R.raw.snd_cannon2);
		SSSoundManager.loadSound(SND_CANNON3, R.raw.snd_cannon3);
		SSSoundManager.loadSound(SND_CANNON4, R.raw.snd_cannon4);
		SSSoundManager.loadSound(SND_CANNON5, R.raw.snd_cannon5);
		SSSoundManager.loadSound(SND_CANNON6, R.raw.snd_cannon6);
		SSSoundManager.loadSound(SND_HIT1,    R.raw.snd_hit1);
		SSSoundManager.loadSound(SND_PICKUP,  R.raw.snd_pickup);
		SSSoundManager.loadSound(SND_SEA,  	  R.raw.snd_sea);
		SSSoundManager.loadSound(SND_PICKEDLOCK, 	  R.raw.snd_pickedlock);
		SSSoundManager.loadSound(SND_PICKEDLOCK_PIN,  R.raw.snd_pickedlock_pin);
		SSSoundManager.loadSound(SND_PIN_BREAK, 	  R.raw.snd_pin_break);
		SSSoundManager.loadSound(SND_REEL,	  	 	  R.raw.snd_reel);
		SSSoundManager.loadSound(SND_SPLASH1,  	 	  R.raw.snd_splash1);
	}	

	/**
	 * Arguments are forwarded as (index, 0, speed, volume), so this form plays at speed 1.0 and
	 * volume 0.99; the overloads below only let the caller replace volume, then speed as well.
	 */
	public static void playSound(int SoundInd)
	{			
		if (CSettings.SoundsEnabled) SSSoundManager.playSound(SoundInd, 0, 1.0f, 0.99f);
	}	
	public static void playSound(int SoundInd, float Volume)
	{			
		if (CSettings.SoundsEnabled) SSSoundManager.playSound(SoundInd, 0, 1.0f, Volume);
	}	
	public static void playSound(int SoundInd, float Volume, float Speed)
	{			
		if (CSettings.SoundsEnabled) SSSoundManager.playSound(SoundInd, 0, Speed, Volume);
	}		
	
	public static void stopGameSound()
	{
		if (SndSeaStreamId != 0)
		{
			SSSoundManager.setSoundLoop(SndSeaStreamId, 0);
			SSSoundManager.setSoundVolume(SndSeaStreamId, 0.0f);
			SndSeaStreamId = 0;
		}
	}
	public static void playReelSound()
	{
		// Starts only when no reel stream is tracked, so repeated calls don't layer copies; with
		// sounds disabled the id stays 0, letting a later call start it.
		if (SndReelStreamId == 0 && CSettings.SoundsEnabled) SndReelStreamId = SSSoundManager.playSound(SND_REEL, 0, 1.0f, 0.99f);
	}
	public static void stopReelSound()
	{
		if (SndReelStreamId != 0)
		{
			SSSoundManager.setSoundLoop(SndReelStreamId, 0);
			SSSoundManager.setSoundVolume(SndReelStreamId, 0.0f);
			SndReelStreamId = 0;
		}
	}
	/**
	 * Only the loading, game, pause, prompt and island pages restart the sea, at volume 0.15 with
	 * -1 as the second argument, which the inline comment calls looping.
	 */
	public static void playMusic()
	{	
		SSSoundManager.destroyMusic();	
		
		// Dropping the tracked sea stream first means calling this on every page change never
		// stacks two sea loops.
		stopGameSound();
			
		// Looping sea sound on the in-game pages
		if (CUI.CurPage == CUI.LOADING || CUI.CurPage == CUI.GAME || CUI.CurPage == CUI.PAUSE || CUI.CurPage == CUI.SAVE_PROMPT ||
			 CUI.CurPage == CUI.RESTART_PROMPT || CUI.CurPage == CUI.QUIT_PROMPT || CUI.CurPage == CUI.ISLAND_MAIN_UI || CUI.CurPage == CUI.ISLAND_UNLOCK_UI)		
			 if (CSettings.SoundsEnabled) SndSeaStreamId = SSSoundManager.playSound(SND_SEA, -1, 1.0f, 0.15f);
	}
}
