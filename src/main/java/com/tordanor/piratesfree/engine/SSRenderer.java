/*
 * Runs the frame loop of a GLSurfaceView and keeps the screen and timing values that other engine
 * classes read from its public static fields. The constructor seeds the viewport and screen size.
 * GLSurfaceView then calls onSurfaceCreated, which sets the fixed-function GL state and on the
 * first call builds the sprite, line, font, utility and UI objects. Next comes onSurfaceChanged,
 * which sets the viewport, screen centre, scale and camera aspect. After that it calls onDrawFrame
 * repeatedly; each frame waits out a minimum interval, derives the time multiplier, then either
 * updates and draws the game or draws the UI, depending on the current page.
 */
package com.tordanor.piratesfree.engine;

import android.opengl.GLES10;
import android.opengl.GLSurfaceView;

import com.tordanor.piratesfree.game.CGame;
import com.tordanor.piratesfree.game.CUI;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class SSRenderer implements GLSurfaceView.Renderer
{
//##############################Variales:
	public static final float DELTA_TIME = 30f; //33.33=30fps 30=33fps
	/**
	 * Starts at 320x480 until the constructor or onSurfaceChanged writes the real view size.
	 */
	public static       Vector2 ScreenSize = new Vector2( 320.0f, 480.0f );
	public static       Vector2 ScreenCenter = new Vector2( 0.5f * ScreenSize.X, 0.5f * ScreenSize.Y );
	/**
	 * Screen height relative to 480 pixels, so an 800 pixel tall view gives about 1.667.
	 */
	public static       float ScreenMultiplier = 1.0f;
	/**
	 * Holds x, y, width and height in the order glViewport takes them.
	 */
	public static       int[] Viewport = new int[4];
	public static long CurTime = 0;
	public static long DeltaTime = 0;
	public static float fDeltaTime = 0;
	/**
	 * Elapsed frame time divided by DELTA_TIME, so a 30 ms frame gives 1.0 and a 45 ms frame gives
	 * 1.5.
	 */
	public static float fTimeMultiplier = 1.0f;
	/**
	 * Time of the previous frame, which DeltaTime is measured from.
	 */
	public static long TimeUpdated = 0;
	/**
	 * Static, so it outlives renderer instances; this class never sets it back to false.
	 */
	public static boolean Created = false;
	/**
	 * Minimum milliseconds between frames; zero or less turns the wait off.
	 */
	public static long DeltaFrame = 33;
//##############################Contructors:
	public SSRenderer( int view_w, int view_h )
	{
		Viewport[0] = 0;
		Viewport[1] = 0;
		Viewport[2] = view_w;
		Viewport[3] = view_h;
		ScreenSize.set( view_w, view_h );
		Vector2.multiply( ScreenCenter, ScreenSize, 0.5f );
		ScreenMultiplier = SSRenderer.ScreenSize.Y / 480.0f;
	}
	
	@Override
	public void onSurfaceCreated( GL10 gl, EGLConfig config )
	{
		SSRenderer.CurTime = System.currentTimeMillis();
		// Backdates the previous frame by DELTA_TIME so the first onDrawFrame does not measure an
		// interval near zero.
		SSRenderer.TimeUpdated = SSRenderer.CurTime - (long)SSRenderer.DELTA_TIME;
		
		//set main options to start an orthographic state:
		GLES10.glClearColor( 0.0f, 0.0f, 0.0f, 1.0f );
		GLES10.glEnable( GL10.GL_DEPTH_TEST ); //comment out to draw with no topology.
		GLES10.glClearDepthx( 0xFFFF );
		// With LEQUAL, fragments at equal depth pass, so flat shapes drawn later at the same z
		// cover earlier ones.
		GLES10.glDepthFunc( GL10.GL_LEQUAL );
		GLES10.glDepthRangex( 0, 0xFFFF );
		GLES10.glDepthMask( true );
		
		GLES10.glShadeModel( GL10.GL_SMOOTH );
		GLES10.glEnable( GL10.GL_BLEND );
		// Standard alpha blending: result = source * alpha + destination * (1 - alpha).
		GLES10.glBlendFunc( GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA );
		
		GLES10.glEnable( GL10.GL_TEXTURE_2D );
		GLES10.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST );
		GLES10.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR );
		GLES10.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT );
		GLES10.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT );
		
		GLES10.glMatrixMode( GL10.GL_TEXTURE );
		GLES10.glLoadIdentity();
		GLES10.glPushMatrix();//set some identity to later undo transformations to the texture matrix:
		
		GLES10.glMatrixMode( GL10.GL_MODELVIEW );
		GLES10.glEnable( GL10.GL_CULL_FACE );
		GLES10.glFrontFace( GL10.GL_CCW ); //defines which way is the front
		GLES10.glCullFace( GL10.GL_BACK ); //no need to draw what we cannot see.
		// Enabled once here because SSShape.setPosBuffer only sets the pointer and never enables
		// the vertex array.
		GLES10.glEnableClientState( GL10.GL_VERTEX_ARRAY );
		
		GLES10.glHint( GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST ); //we want the textures as good as possible
		GLES10.glFogf( GL10.GL_FOG_MODE, GL10.GL_LINEAR );
		GLES10.glHint( GL10.GL_FOG_HINT, GL10.GL_NICEST ); //same for the fog
		
		GLES10.glMatrixMode( GL10.GL_MODELVIEW );
		GLES10.glLoadIdentity();
		
		// Guards one-time creation, so a recreated surface reruns the GL state above but not these
		// create calls.
		if( SSRenderer.Created == false )
		{
			SSSprite.create();
			SSLine.create();
			SSFont.create();
			SSUtils.create();
			CUI.create();
			SSRenderer.Created = true;
		}
	}
	
	@Override
	public void onSurfaceChanged( GL10 gl, int view_w, int view_h )
	{
		//set main options to start an orthographic state:
		GLES10.glClearColor( 0.0f, 0.0f, 0.0f, 1.0f );
		GLES10.glEnable( GL10.GL_DEPTH_TEST ); //comment out to draw with no topology.
		GLES10.glClearDepthx( 0xFFFF );
		GLES10.glDepthFunc( GL10.GL_LEQUAL );
		GLES10.glDepthRangex( 0, 0xFFFF );
		GLES10.glDepthMask( true );
		
		GLES10.glShadeModel( GL10.GL_SMOOTH );
		GLES10.glEnable( GL10.GL_BLEND );
		GLES10.glBlendFunc( GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA );
		
		GLES10.glEnable( GL10.GL_TEXTURE_2D );
		GLES10.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST );
		GLES10.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR );
		GLES10.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT );
		GLES10.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT );
		
		GLES10.glMatrixMode( GL10.GL_TEXTURE );
		GLES10.glLoadIdentity();
		GLES10.glPushMatrix();//set some identity to later undo transformations to the texture matrix:
		
		GLES10.glMatrixMode( GL10.GL_MODELVIEW );
		GLES10.glEnable( GL10.GL_CULL_FACE );
		GLES10.glFrontFace( GL10.GL_CCW ); //defines which way is the front
		GLES10.glCullFace( GL10.GL_BACK ); //no need to draw what we cannot see.
		GLES10.glEnableClientState( GL10.GL_VERTEX_ARRAY );
		
		GLES10.glHint( GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST ); //we want the textures as good as possible
		GLES10.glFogf( GL10.GL_FOG_MODE, GL10.GL_LINEAR );
		GLES10.glHint( GL10.GL_FOG_HINT, GL10.GL_NICEST ); //same for the fog
		
		SSRenderer.Viewport[0] = 0;
		SSRenderer.Viewport[1] = 0;
		SSRenderer.Viewport[2] = view_w;
		SSRenderer.Viewport[3] = view_h;
		// Only this method passes the viewport to GL; the constructor merely stores it.
		gl.glViewport( SSRenderer.Viewport[0], SSRenderer.Viewport[1], SSRenderer.Viewport[2], SSRenderer.Viewport[3] );
		
		//update the values:
		SSRenderer.ScreenSize.set( view_w, view_h );
		SSRenderer.ScreenCenter.set( SSRenderer.ScreenSize );
		SSRenderer.ScreenCenter.multiply( 0.5f );
		// Same ratio as in the constructor, recomputed for the new height.
		SSRenderer.ScreenMultiplier = SSRenderer.ScreenSize.Y / 480.0f;
		// Width over height, for example 480x800 gives 0.6; it is assigned before applyProjection
		// runs.
		SSCamera.Aspect = SSRenderer.ScreenSize.X / SSRenderer.ScreenSize.Y;
		SSCamera.applyProjection();
		
		// Called after the shared screen values are updated, so they already hold the new size.
		SSUtils.onSurfaceChanged();
		CUI.onSurfaceChanged();
	}

	@Override
	public void onDrawFrame( GL10 gl )
	{
		SSRenderer.CurTime = System.currentTimeMillis();
		SSRenderer.DeltaTime = SSRenderer.CurTime - SSRenderer.TimeUpdated;
		// When less than DeltaFrame has passed, the thread sleeps the rest. For example, with 20
		// ms elapsed and DeltaFrame 33, it sleeps 13 ms, advances CurTime by 13 instead of
		// rereading the clock, and sets DeltaTime to 33, giving fTimeMultiplier 1.1.
		if( SSRenderer.DeltaFrame > 0 && SSRenderer.DeltaTime < SSRenderer.DeltaFrame )
		{
			try
			{
				java.lang.Thread.sleep( SSRenderer.DeltaFrame - SSRenderer.DeltaTime );
				SSRenderer.CurTime += SSRenderer.DeltaFrame - SSRenderer.DeltaTime;
				SSRenderer.DeltaTime = SSRenderer.DeltaFrame;
			}
			catch( InterruptedException e ){}
		}
		SSRenderer.fDeltaTime = SSRenderer.DeltaTime;
		SSRenderer.fTimeMultiplier = ( SSRenderer.fDeltaTime ) / SSRenderer.DELTA_TIME;
		SSRenderer.TimeUpdated = SSRenderer.CurTime;
		
		// Only the game page runs an update step before clearing; every other page just redraws
		// the UI.
		if( CUI.CurPage == CUI.GAME )
		{
			CGame.update();
			
			GLES10.glClear( GLES10.GL_COLOR_BUFFER_BIT | GLES10.GL_DEPTH_BUFFER_BIT );
			
			CGame.draw();
		}
		else
		{
			//clear buffers
			GLES10.glClear( GLES10.GL_COLOR_BUFFER_BIT | GLES10.GL_DEPTH_BUFFER_BIT );
			
			CUI.draw();
		}
	}
}
