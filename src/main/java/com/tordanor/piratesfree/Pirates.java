/*
 * Hosts the game's SSView and overlays an ad banner anchored at the bottom left, with an
 * interstitial ad alongside it. Lifecycle callbacks forward pause and resume to CUI and the view,
 * and key presses go first to the game or sound manager. showAd and showInterstitialAd are static,
 * so game code calls them without an activity reference, and all of them act on shared static ad
 * state. createAds must run before either call does anything: showAd returns early while the
 * banner is null, and the interstitial is only built there.
 */
package com.tordanor.piratesfree;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tordanor.piratesfree.engine.SSRenderer;
import com.tordanor.piratesfree.engine.SSSoundManager;
import com.tordanor.piratesfree.engine.SSView;
import com.tordanor.piratesfree.game.CUI;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class Pirates extends Activity 
{
    private static SSView mView;
	public static RelativeLayout RelLayout;
	private static AdView mBannerAdView = null;
	public static boolean BannerAdViewVisible = true;
	private static long TimeBannerAdRequested = 0;
	private static InterstitialAd mInterstitialAd;
	private static int InterstitialAdCount = 0;
	
	public static final String DrawableDir = "com.tordanor.piratesfree:drawable/";
	public static final String RawDir = "com.tordanor.piratesfree:raw/";    

    @Override 
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        // So that the volume buttons affect music, not ringtones
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // The view is set as content first, so the ad layout that createAds adds later sits on top
        // of the game.
        mView = new SSView(this, this);
        setContentView(mView);
        
		createAds();
    }
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		CUI.onPause();
		mView.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		CUI.onResume();
		mView.onResume();
	}
		
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		destroyAds();
	}

	@Override
    public boolean onKeyDown (int keyCode, KeyEvent event) 
	{
		boolean handled = false;
		
		// Only the first press of back is offered to the game; auto-repeats go to super. A key
		// that isn't handled keeps its default behaviour, such as changing the system volume.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			if (event.getRepeatCount() == 0) 
			{
				handled = SSView.onActionBack();
	        }
	    }
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			handled = SSSoundManager.onVolumeUp();
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			handled = SSSoundManager.onVolumeDown();
		}
		else if (keyCode == KeyEvent.KEYCODE_MENU) 
	    {
	        handled = SSView.onActionMenu();
	    }
		
		if (handled)
		{
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
    }
	
	private void createAds()
	{
		// The static null check makes a later onCreate in the same process skip ad setup unless
		// destroyAds has cleared the banner.
		if (mBannerAdView == null)
		{
			MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");
			mBannerAdView  =new AdView(this); 
			mBannerAdView.setAdSize(AdSize.BANNER);
			mBannerAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			
			RelLayout = new RelativeLayout(this);
			RelLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			this.addContentView(RelLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			RelLayout.addView(mBannerAdView);
		    RelLayout.setGravity(Gravity.LEFT|Gravity.BOTTOM);
		    RelLayout.bringToFront();
			
		    AdRequest adRequest = new AdRequest.Builder().build();
		    mBannerAdView.loadAd(adRequest);
		    // Since the flag is already true here, the showAd(true) call below changes nothing,
		    // and the ad loaded just above is not requested twice.
		    BannerAdViewVisible = true;
		    TimeBannerAdRequested = System.currentTimeMillis();
			
			Pirates.showAd(true);
			
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
			// When an interstitial is closed, the next one starts loading at once, so it can be
			// ready for a later show.
			mInterstitialAd.setAdListener(new AdListener()
			{
				public void onAdClosed()
				{
					requestNewInterstitialAd();
					resumeGameAfterInterstitialAd();
				}
			});
			requestNewInterstitialAd();

		}
	}
	
	private static void destroyAds()
	{
		// This must run before the banner is nulled, because showAd does nothing once the banner
		// is null.
		Pirates.showAd(false);
		if (mBannerAdView != null)
		{
			mBannerAdView.destroy();
			mBannerAdView = null;
		}
	}
	
	public static void showAd(boolean show)
	{
		if (mBannerAdView != null)
		{
			// Repeated calls with the same value are no-ops, so the refresh timer is only checked
			// when a hidden banner becomes visible. For example, showing it 20 s after the last
			// request keeps the old ad, while 31 s reloads it and restarts the timer.
			if (show != BannerAdViewVisible)
			{
				if (show)
				{
				    mBannerAdView.setVisibility(View.VISIBLE);
				    
				    // Refresh the banner at most every 30 seconds
				    if (SSRenderer.CurTime > TimeBannerAdRequested + 30 * 1000)
				    {
				    	TimeBannerAdRequested = SSRenderer.CurTime;
				    	
			    		AdRequest adRequest = new AdRequest.Builder().build();
			    		mBannerAdView.loadAd(adRequest);
				    }				    
				}
				else
				{
				    mBannerAdView.setVisibility(View.INVISIBLE);
				}
				
				BannerAdViewVisible = show;
			}
		}
	}
	
	private static void requestNewInterstitialAd()
	{
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}
	
	public static void showInterstitialAd()
	{
		// Calls 1 to 3 only count up; call 4 takes the count to 4, resets it to 0 and shows the
		// ad.
		InterstitialAdCount++;
		
		// Only every fourth call actually shows an interstitial
		if (InterstitialAdCount > 3)
		{
			InterstitialAdCount = 0;

			// The show is posted to the main looper, so the ad calls run on the main thread
			// whichever thread called this. If no interstitial has loaded yet, the game is resumed
			// instead of waiting.
			new Handler(Looper.getMainLooper()).post(new Runnable() 
			{
				@Override
				public void run() 
				{
					if (mInterstitialAd.isLoaded()) 
					{
						mInterstitialAd.show();
					} 
					else 
					{
						resumeGameAfterInterstitialAd();
					}
				}				
			});
		}
	}
	
	private static void resumeGameAfterInterstitialAd()
	{
			
	}

}
