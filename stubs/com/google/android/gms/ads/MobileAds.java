// Stand-in for Google's ads library, which no registry here serves: no ad server is reached.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds
{
	public static void initialize( Context context, String app_id )
	{
	}
}
