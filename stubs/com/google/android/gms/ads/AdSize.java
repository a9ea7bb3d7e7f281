// Stand-in for Google's ads library, which no registry here serves: no ad server is reached.
package com.google.android.gms.ads;

public final class AdSize
{
	public static final AdSize BANNER = new AdSize( 320, 50 );
	
	public final int Width;
	public final int Height;
	
	private AdSize( int width, int height )
	{
		this.Width = width;
		this.Height = height;
	}
}
