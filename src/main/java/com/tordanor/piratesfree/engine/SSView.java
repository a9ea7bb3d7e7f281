package com.tordanor.piratesfree.engine;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.tordanor.piratesfree.game.CUI;

/**
 * The game's surface. It holds the activity for the engine, runs SSRenderer and hands touches and
 * the back and menu keys to CUI.
 */
public class SSView extends GLSurfaceView
{
//##############################Variables:
	public static Context mContext = null;
	public static Activity mActivity = null;
	
//##############################Constructors:
	public SSView( Context context, Activity activity )
	{
		super( context );
		// Set before the renderer starts, since CUI.create reads them on the GL thread.
		SSView.mContext = context;
		SSView.mActivity = activity;
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		this.setRenderer( new SSRenderer( dm.widthPixels, dm.heightPixels ) );
	}
	
//##############################Methods:
	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		CUI.onTouchEvent( event );
		return true;
	}
	
	public static boolean onActionBack()
	{
		return CUI.onActionBack();
	}
	
	public static boolean onActionMenu()
	{
		return CUI.onActionMenu();
	}
}
