package com.tordanor.piratesfree.engine;

import android.opengl.GLES10;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws unit quads placed by modelview transforms. Every draw assumes setSprites has already
 * pointed the vertex and texcoord arrays at RectVertices.
 */
public final class SSSprite
{
//##############################Variables:
	private static SSShape RectVertices = new SSShape();
	private static SSShape GradientVertices = new SSShape();
	
//##############################Methods:
	public static void create()
	{
		//create the vertex buffers:
		SSSprite.RectVertices.create( 4, true, false );
		// The quad spans (0,-1) to (1,0), so translating to (x,-y) puts its top-left corner at x,y
		// with screen y pointing down, where v is 0. This order gives counter-clockwise winding,
		// which survives back-face culling. A negative width, height or scale flips the winding
		// and culls the quad.
		SSSprite.RectVertices.setPosTex( 0, 0.0f, -1.0f, 0.0f, 0.0f, 1.0f );
		SSSprite.RectVertices.setPosTex( 1, 1.0f, -1.0f, 0.0f, 1.0f, 1.0f );
		SSSprite.RectVertices.setPosTex( 2, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f );
		SSSprite.RectVertices.setPosTex( 3, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f );
		
		//creates the gradient vertices to work with colors:
		SSSprite.GradientVertices.create( 4, false, true );
		SSSprite.GradientVertices.setPosTexColor( 0, 0.0f, -1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f );
		SSSprite.GradientVertices.setPosTexColor( 1, 1.0f, -1.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f );
		SSSprite.GradientVertices.setPosTexColor( 2, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f );
		SSSprite.GradientVertices.setPosTexColor( 3, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f );
	}
	
	/**
	 * Must run before the draw methods. The vertex array client state is already enabled in
	 * SSRenderer.
	 */
	public static void setSprites()
	{
		//set the base vertex buffers:
		SSSprite.RectVertices.setPosBuffer();
		SSSprite.RectVertices.setTexBuffer( true );
		GLES10.glEnable( GL10.GL_TEXTURE_2D );
	}
	
	/**
	 * A width or height of 0 means the texture's own size on that axis.
	 */
	public static void draw( SSTexture tex, float x, float y, float width, float height, float r, float g, float b, float a )
	{
		//set a texture:
		if( SSTextureManager.BoundGLId != tex.GLId )
		{
			GLES10.glBindTexture( GL10.GL_TEXTURE_2D, tex.GLId );
			SSTextureManager.BoundGLId = tex.GLId;
		}
		
		//set color:
		GLES10.glColor4f( r, g, b, a );
		
		GLES10.glPushMatrix();
		// y is negated because screen y grows downward while GL y grows upward.
		GLES10.glTranslatef( x, -y, 0.0f );
		
		//draw it:
		GLES10.glScalef( ( width == 0.0f ? tex.Width : width ), ( height == 0.0f ? tex.Height : height ), 1.0f );
			GLES10.glDrawArrays( GL10.GL_TRIANGLE_STRIP, 0, 4 );
		GLES10.glPopMatrix();
	}
	
	public static void drawT( SSTexture tex, float x, float y, float r, float g, float b, float a )
	{
		//set a texture:
		if( SSTextureManager.BoundGLId != tex.GLId )
		{
			GLES10.glBindTexture( GL10.GL_TEXTURE_2D, tex.GLId );
			SSTextureManager.BoundGLId = tex.GLId;
		}
		
		//set color:
		GLES10.glColor4f( r, g, b, a );
		
		GLES10.glPushMatrix();
		GLES10.glTranslatef( x, -y, 0.0f );
		
		GLES10.glScalef( tex.Width, tex.Height, 1.0f );
			GLES10.glDrawArrays( GL10.GL_TRIANGLE_STRIP, 0, 4 );
		GLES10.glPopMatrix();
	}
	
	//textures are a translation sequence. Translate 1 -> scale -> translate 2
	public static void drawTT( SSTexture tex, float local_cx, float local_cy, float x, float y, float r, float g, float b, float a )
	{
		//set a texture:
		if( SSTextureManager.BoundGLId != tex.GLId )
		{
			GLES10.glBindTexture( GL10.GL_TEXTURE_2D, tex.GLId );
			SSTextureManager.BoundGLId = tex.GLId;
		}
		
		//set color:
		GLES10.glColor4f( r, g, b, a );
		
		GLES10.glPushMatrix();
		GLES10.glTranslatef( x, -y, 0.0f );
		
		GLES10.glScalef( tex.Width, tex.Height, 1.0f );
		
		// Applied after the scale, so local_cx and local_cy are fractions of the texture size. For
		// example, 0.5, 0.5 centers the texture on x,y.
		GLES10.glTranslatef( -local_cx, local_cy, 0.0f );//to be able to translate in the same direction as the screen
			GLES10.glDrawArrays( GL10.GL_TRIANGLE_STRIP, 0, 4 );
		GLES10.glPopMatrix();
	}
	
	//textures are a transform-rotation sequence. Transform -> rotate (z-axis) -> scale -> transform
	public static void drawTRT( SSTexture tex, float local_cx, float local_cy, float x, float y, float world_angle_z, float r, float g, float b, float a )
	{
		//set a texture:
		if( SSTextureManager.BoundGLId != tex.GLId )
		{
			GLES10.glBindTexture( GL10.GL_TEXTURE_2D, tex.GLId );
			SSTextureManager.BoundGLId = tex.GLId;
		}
		
		//set color:
		GLES10.glColor4f( r, g, b, a );
		
		GLES10.glPushMatrix();
		GLES10.glTranslatef( x, -y, 0.0f );
		// The rotation is in degrees about x,y, because it comes after the translation and before
		// the pivot shift.
		GLES10.glRotatef( world_angle_z, 0.0f, 0.0f, 1.0f );
		GLES10.glScalef( tex.Width, tex.Height, 1.0f );
		GLES10.glTranslatef( -local_cx, local_cy, 0.0f );//to be able to translate in the same direction as the screen
			GLES10.glDrawArrays( GL10.GL_TRIANGLE_STRIP, 0, 4 );
		GLES10.glPopMatrix();
	}
	
	//textures are a transform-rotation sequence. Transform -> rotate (z-axis) -> transform2 -> scale -> transform
	public static void drawTSTRT( SSTexture tex, float local_cx, float local_cy, float after_rotation_offset_x, float after_rotation_offset_y, float x, float y, float scale_x, float scale_y, float world_angle_z, float r, float g, float b, float a )
	{
		//set a texture:
		if( SSTextureManager.BoundGLId != tex.GLId )
		{
			GLES10.glBindTexture( GL10.GL_TEXTURE_2D, tex.GLId );
			SSTextureManager.BoundGLId = tex.GLId;
		}
		
		//set color:
		GLES10.glColor4f( r, g, b, a );
		
		GLES10.glPushMatrix();
		GLES10.glTranslatef( x, -y, 0.0f );
		GLES10.glRotatef( world_angle_z, 0.0f, 0.0f, 1.0f );
		// The offset comes after the rotation, so it turns with the sprite. It is in unscaled
		// units.
		GLES10.glTranslatef( after_rotation_offset_x, -after_rotation_offset_y, 0.0f );
		GLES10.glScalef( tex.Width * scale_x, tex.Height * scale_y, 1.0f );
		GLES10.glTranslatef( -local_cx, local_cy, 0.0f );//to be able to translate in the same direction as the screen
			GLES10.glDrawArrays( GL10.GL_TRIANGLE_STRIP, 0, 4 );
		GLES10.glPopMatrix();
	}
	
	//scale: 1.0=base_texture size
	public static void drawST( SSTexture base_texture, float texture_pos_x, float texture_pos_y, float scale_x, float scale_y, float r, float g, float b, float a )
	{
		//set a texture:
		if( SSTextureManager.BoundGLId != base_texture.GLId )
		{
			GLES10.glBindTexture( GL10.GL_TEXTURE_2D, base_texture.GLId );
			SSTextureManager.BoundGLId = base_texture.GLId;
		}
		
		//set color:
		GLES10.glColor4f( r, g, b, a );
		
		GLES10.glPushMatrix();
		GLES10.glTranslatef( texture_pos_x, -texture_pos_y, 0.0f );
		
		GLES10.glScalef( base_texture.Width * scale_x, base_texture.Height * scale_y, 1.0f );
			GLES10.glDrawArrays( GL10.GL_TRIANGLE_STRIP, 0, 4 );
		GLES10.glPopMatrix();
	}
	
	//scale: >1.0=bigger, <1.0=smaller, 1.0=base_texture size
	public static void drawTST( SSTexture base_texture, float local_cx, float local_cy, float translation_x, float translation_y, float scale_x, float scale_y, float r, float g, float b, float a )
	{
		//set a texture:
		if( SSTextureManager.BoundGLId != base_texture.GLId )
		{
			GLES10.glBindTexture( GL10.GL_TEXTURE_2D, base_texture.GLId );
			SSTextureManager.BoundGLId = base_texture.GLId;
		}
		
		//set color:
		GLES10.glColor4f( r, g, b, a );
		
		GLES10.glPushMatrix();
		GLES10.glTranslatef( translation_x, -translation_y, 0.0f );
		GLES10.glScalef( base_texture.Width * scale_x, base_texture.Height * scale_y, 1.0f );
		GLES10.glTranslatef( -local_cx, local_cy, 0.0f );//to be able to translate in the same direction as the screen
			GLES10.glDrawArrays( GL10.GL_TRIANGLE_STRIP, 0, 4 );
		GLES10.glPopMatrix();
	}
	
	public static void drawTSRT( SSTexture base_texture, float local_cx, float local_cy, float world_x_offset, float world_y_offset, float scale_x, float scale_y, float world_angle, float r, float g, float b, float a )
	{
		//set a texture:
		if( SSTextureManager.BoundGLId != base_texture.GLId )
		{
			GLES10.glBindTexture( GL10.GL_TEXTURE_2D, base_texture.GLId );
			SSTextureManager.BoundGLId = base_texture.GLId;
		}
		
		//set color:
		GLES10.glColor4f( r, g, b, a );
		
		GLES10.glPushMatrix();
		GLES10.glTranslatef( world_x_offset, -world_y_offset, 0.0f );
		GLES10.glRotatef( world_angle, 0.0f, 0.0f, 1.0f );
		GLES10.glScalef( base_texture.Width * scale_x, base_texture.Height * scale_y, 1.0f );
		GLES10.glTranslatef( -local_cx, local_cy, 0.0f );//to be able to translate in the same direction as the screen
			GLES10.glDrawArrays( GL10.GL_TRIANGLE_STRIP, 0, 4 );
		GLES10.glPopMatrix();
	}
	
	/**
	 * Stretches one texture over width by height and repeats it tile_x by tile_y times. For
	 * example, 3 shows three copies across. This relies on GL_REPEAT wrapping on the bound
	 * texture.
	 */
	public static void drawTile( SSTexture tex, float x, float y, float width, float height, float tile_x, float tile_y, float r, float g, float b, float a )
	{
		//set a texture:
		if( SSTextureManager.BoundGLId != tex.GLId )
		{
			GLES10.glBindTexture( GL10.GL_TEXTURE_2D, tex.GLId );
			SSTextureManager.BoundGLId = tex.GLId;
		}
		
		//set color:
		GLES10.glColor4f( r, g, b, a );
		
		//set position in 2d:
		GLES10.glPushMatrix();
		GLES10.glTranslatef( x, -y, 0.0f );
		
		GLES10.glScalef( width, height, 1.0f );
		
		//tile the texture by scaling the texture matrix:
		GLES10.glMatrixMode( GL10.GL_TEXTURE );
			GLES10.glPushMatrix();
			GLES10.glScalef( tile_x, tile_y, 1.0f );
			GLES10.glDrawArrays( GL10.GL_TRIANGLE_STRIP, 0, 4 );
			GLES10.glPopMatrix();
		// The mode must return to MODELVIEW before the last pop, or the pop would act on the
		// texture stack.
		GLES10.glMatrixMode( GL10.GL_MODELVIEW );
		
		GLES10.glPopMatrix();
	}
	
	public static void drawRect( float x, float y, float width, float height, float r, float g, float b, float a )
	{
		// With texturing off, the quad is filled with the glColor4f color alone. It is turned back
		// on afterwards because every other draw needs it.
		GLES10.glDisable( GL10.GL_TEXTURE_2D );
		
		GLES10.glColor4f( r, g, b, a );
		GLES10.glPushMatrix();
		GLES10.glTranslatef( x, -y, 0.0f );
		GLES10.glScalef( width, height, 1.0f );
			GLES10.glDrawArrays( GL10.GL_TRIANGLE_STRIP, 0, 4 );
		GLES10.glPopMatrix();
		
		GLES10.glEnable( GL10.GL_TEXTURE_2D );
	}
	
	//for SSSprite.drawRectGradVertical
	public static void setRectGradColor( float r1, float g1, float b1, float a1, float r2, float g2, float b2, float a2 )
	{
		// Vertices 0 and 1 are the bottom edge (y = -1) and take color 2. Vertices 2 and 3 are the
		// top edge and take color 1. The colors persist until changed.
		SSSprite.GradientVertices.setColor( 0, r2, g2, b2, a2 );
		SSSprite.GradientVertices.setColor( 1, r2, g2, b2, a2 );
		SSSprite.GradientVertices.setColor( 2, r1, g1, b1, a1 );
		SSSprite.GradientVertices.setColor( 3, r1, g1, b1, a1 );
	}
	
	//Does not alter GL_COLOR state.
	//top color is 1, set it with: SSSprite.setRectGradColor
	public static void drawRectGradVertical( float x, float y, float width, float height )
	{
		GLES10.glDisable( GL10.GL_TEXTURE_2D );
		// Positions still come from RectVertices, which has the same corners, so only the color
		// pointer is taken from GradientVertices.
		GradientVertices.setColorBuffer( true );
		
		GLES10.glPushMatrix();
		GLES10.glTranslatef( x, -y, 0.0f );
		GLES10.glScalef( width, height, 1.0f );
			GLES10.glDrawArrays( GL10.GL_TRIANGLE_STRIP, 0, 4 );
		GLES10.glPopMatrix();
		
		GLES10.glEnable( GL10.GL_TEXTURE_2D );
		// The color array is disabled again so later draws use glColor4f.
		GLES10.glDisableClientState( GL10.GL_COLOR_ARRAY );
	}
}
