package com.tordanor.piratesfree.engine;

import java.util.ArrayList;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES10;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * Static list of every texture loaded from a drawable. BoundGLId tracks the name bound to
 * GL_TEXTURE_2D, so draws bind only when it changes.
 */
public final class SSTextureManager
{
//##############################Variables:
	public static ArrayList<SSTexture> Textures = new ArrayList<SSTexture>();
	public static int BoundGLId = 0;
	
//##############################Methods:
	/**
	 * Width and height are the draw size at a 480-high screen, scaled by ScreenMultiplier; 0, 0
	 * takes the bitmap's own size. A resource already loaded gives its texture again, and one that
	 * does not decode gives null.
	 */
	public static SSTexture addTexture( int res_id, int width, int height )
	{
		for( SSTexture tex : SSTextureManager.Textures )
		{
			if( tex.ResId == res_id )
				return tex;
		}
		
		Bitmap bitmap = SSTextureManager.decode( res_id );
		if( bitmap == null )
			return null;
		
		float w = width * SSRenderer.ScreenMultiplier;
		float h = height * SSRenderer.ScreenMultiplier;
		if( width == 0 && height == 0 )
		{
			w = bitmap.getWidth();
			h = bitmap.getHeight();
		}
		
		SSTexture tex = new SSTexture( res_id, SSTextureManager.upload( bitmap ), w, h );
		SSTextureManager.Textures.add( tex );
		return tex;
	}
	
	/**
	 * Uploads every texture again under a new GL name, after the GL context was lost.
	 */
	public static void recreateTextures()
	{
		for( SSTexture tex : SSTextureManager.Textures )
		{
			Bitmap bitmap = SSTextureManager.decode( tex.ResId );
			if( bitmap != null )
				tex.GLId = SSTextureManager.upload( bitmap );
		}
		SSTextureManager.BoundGLId = 0;
		GLES10.glBindTexture( GL10.GL_TEXTURE_2D, 0 );
	}
	
	private static Bitmap decode( int res_id )
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		try
		{
			return BitmapFactory.decodeResource( SSView.mContext.getResources(), res_id, options );
		}
		catch( Exception e )
		{
			return null;
		}
	}
	
	private static int upload( Bitmap bitmap )
	{
		int[] ids = new int[1];
		GLES10.glGenTextures( 1, ids, 0 );
		GLES10.glBindTexture( GL10.GL_TEXTURE_2D, ids[0] );
		SSTextureManager.BoundGLId = ids[0];
		GLES10.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR );
		GLES10.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR );
		GLES10.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT );
		GLES10.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT );
		GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap, 0 );
		bitmap.recycle();
		return ids[0];
	}
}
