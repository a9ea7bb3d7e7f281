// Stand-in for Google's ads library, which no registry here serves: no ad server is reached.
// A plain view, so a layout can hold the banner; it shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View
{
	private AdSize mAdSize = null;
	private String mAdUnitId = null;
	private AdRequest mRequest = null;
	
	public AdView( Context context )
	{
		super( context );
	}
	
	public void setAdSize( AdSize size )
	{
		this.mAdSize = size;
	}
	
	public void setAdUnitId( String id )
	{
		this.mAdUnitId = id;
	}
	
	public void loadAd( AdRequest request )
	{
		this.mRequest = request;
	}
	
	public void destroy()
	{
		this.mRequest = null;
	}
}
