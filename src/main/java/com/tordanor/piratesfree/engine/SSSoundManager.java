/*
 * Wraps a shared SoundPool for short effects, a single MediaPlayer for music, and the device
 * music-stream volume, all in static state. create must run first, since it reads SSView.mContext;
 * then loadSound fills slots that playSound looks up. Every playback volume is scaled by
 * CurVolume, the music stream's current fraction of its maximum, which the volume-key handlers
 * refresh. destroy releases the pool and clears the slots, while music is freed only through
 * destroyMusic.
 */
package com.tordanor.piratesfree.engine;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

public final class SSSoundManager
{
//##############################Variables:
	private static SoundPool mSoundPool = null;
	private static AudioManager mAudioManager = null;
	private static float MaxVolume = 1.0f;
	/**
	 * Fraction from 0 to 1; a stream at level 9 of 15 gives 0.6.
	 */
	private static float CurVolume = 0.0f;
	private static int MaxNumSounds = 0;
	/**
	 * Maps the game's sound index to the id SoundPool returned; 0 marks an empty slot.
	 */
	private static int[] SoundIds = null;
	private static MediaPlayer Music = null;
	
//##############################Methods:
	public static void create( int max_num_sounds )
	{
		SSSoundManager.MaxNumSounds = max_num_sounds;
		
		if( SSSoundManager.mSoundPool == null )
		{
			// Built once, allowing 24 simultaneous streams, and reused by later create calls, so
			// sounds already loaded into it stay there.
			SSSoundManager.mSoundPool = new SoundPool( 24, AudioManager.STREAM_MUSIC, 0 );
		}
		
		SSSoundManager.mAudioManager = ( AudioManager )SSView.mContext.getSystemService( Context.AUDIO_SERVICE );
		SSSoundManager.MaxVolume = ( float )SSSoundManager.mAudioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
		SSSoundManager.CurVolume = ( float )SSSoundManager.mAudioManager.getStreamVolume( AudioManager.STREAM_MUSIC ) / SSSoundManager.MaxVolume;
		
		// The array is allocated again only when a call asks for more sounds than it holds.
		if( SSSoundManager.SoundIds == null || SSSoundManager.SoundIds.length < SSSoundManager.MaxNumSounds )
		{
			SSSoundManager.SoundIds = new int[SSSoundManager.MaxNumSounds];
		}
		
		// Clears only the first MaxNumSounds slots; a larger array kept from an earlier call keeps
		// its later entries.
		for( int i = 0; i < SSSoundManager.MaxNumSounds; ++i )
		{
			SSSoundManager.SoundIds[i] = 0;
		}
		SSSoundManager.destroyMusic();
	}
	
	public static void loadSound( int sound_ind, int raw_id )
	{
		// SoundPool loads asynchronously, so the id is stored at once, but playing it before
		// loading ends may give no sound.
		SSSoundManager.SoundIds[sound_ind] = SSSoundManager.mSoundPool.load( SSView.mContext, raw_id, 1 );
	}
	
	//play_times: how many times it will loop
	//frequency: [0.5,2.0]=[half-original pitch,2x momentum]
	//volume: [0.0,1.0]=[0%,100%]
	public static int playSound( int sound_ind, int play_times, float frequency, float volume )
	{
		volume = SSSoundManager.getVolumeFinal( volume );
		// Plays with the same left and right volume at priority 1, looping play_times times, and
		// returns SoundPool's stream id for the stop and volume calls below.
		return( SSSoundManager.mSoundPool.play( SSSoundManager.SoundIds[sound_ind], volume, volume, 1, play_times, frequency ) );
	}
	
	public static void stopSound( int stream_id )
	{
		SSSoundManager.mSoundPool.stop( stream_id );
	}
	
	public static void setSoundLoop( int stream_id, int times )
	{
		SSSoundManager.mSoundPool.setLoop( stream_id, times );
	}
	
	public static void setSoundVolume( int stream_id, float volume )
	{
		volume = SSSoundManager.getVolumeFinal( volume );
		SSSoundManager.mSoundPool.setVolume( stream_id, volume, volume );
	}
	
	public static boolean playMusic( int raw_id, boolean loop, float volume )
	{
		boolean res = false;
		
		// The pool doubles as the sign that create has run, even though music uses MediaPlayer.
		if( SSSoundManager.mSoundPool != null )
		{
			SSSoundManager.destroyMusic();
			// MediaPlayer.create returns null on failure; the old track is already released by
			// then, and false is returned.
			SSSoundManager.Music = MediaPlayer.create( SSView.mContext, raw_id );
			if( SSSoundManager.Music != null )
			{
				volume = SSSoundManager.getVolumeFinal( volume );
				SSSoundManager.Music.setVolume( volume, volume );
				SSSoundManager.Music.setLooping( loop );
				SSSoundManager.Music.start();
				res = true;
			}
		}
		
		return( res );
	}
	
	public static void destroyMusic()
	{
		if( SSSoundManager.Music != null )
		{
			SSSoundManager.Music.stop();
			SSSoundManager.Music.release();
			SSSoundManager.Music = null;
		}
	}
	
	//we combine the original volume with the one the player defined:
	private static float getVolumeFinal( float raw_volume )
	{
		// A requested 0.5 with CurVolume at 0.6 plays at 0.3.
		return( SSSoundManager.CurVolume * raw_volume );
	}
	
	public static boolean onVolumeUp()
	{
		boolean res = true;
		// Returns false before create, when there is no AudioManager to adjust.
		if( SSSoundManager.mAudioManager == null )
		{
			res = false;//it is possible that it is not loaded yet
		}
		else
		{
			// Refreshes CurVolume so later plays and setSoundVolume calls use the new level;
			// streams already playing keep the volume they were given.
			SSSoundManager.mAudioManager.adjustStreamVolume( AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI );
			SSSoundManager.CurVolume = ( float )SSSoundManager.mAudioManager.getStreamVolume( AudioManager.STREAM_MUSIC ) / SSSoundManager.MaxVolume;
		}
		return( res );
	}
	
	public static boolean onVolumeDown()
	{
		boolean res = true;
		if( SSSoundManager.mAudioManager == null )
		{
			res = false;//it is possible that it is not loaded yet
		}
		else
		{
			SSSoundManager.mAudioManager.adjustStreamVolume( AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI );
			SSSoundManager.CurVolume = ( float )SSSoundManager.mAudioManager.getStreamVolume( AudioManager.STREAM_MUSIC ) / SSSoundManager.MaxVolume;
		}
		return( res );
	}
	
	public static void destroy()
	{
		if( SSSoundManager.mSoundPool != null )
		{
			SSSoundManager.mSoundPool.release();
		}
		// Set to null so a later create builds a fresh pool; the SoundIds array itself is kept.
		SSSoundManager.mSoundPool = null;
		
		if( SSSoundManager.SoundIds != null )
		{
			for( int i = 0; i < SSSoundManager.MaxNumSounds; ++i )
			{
				SSSoundManager.SoundIds[i] = 0;
			}
		}
		SSSoundManager.MaxNumSounds = 0;
	}
}
