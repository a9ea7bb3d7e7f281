// Stand-in for Google's ads library, which no registry here serves: no ad server is reached.
// An ad counts as loaded once requested and not yet shown; show() reports it closed at once, as a
// player closing it would.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
	private String mAdUnitId = null;
	private AdListener mListener = null;
	private boolean mLoaded = false;
	
	public InterstitialAd( Context context )
	{
	}
	
	public void setAdUnitId( String id )
	{
		this.mAdUnitId = id;
	}
	
	public void setAdListener( AdListener listener )
	{
		this.mListener = listener;
	}
	
	public void loadAd( AdRequest request )
	{
		this.mLoaded = true;
	}
	
	public boolean isLoaded()
	{
		return this.mLoaded;
	}
	
	public void show()
	{
		this.mLoaded = false;
		if( this.mListener != null )
			this.mListener.onAdClosed();
	}
}
