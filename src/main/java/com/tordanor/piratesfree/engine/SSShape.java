/*
 * Stores per-vertex positions, plus optional texture coordinates and colours, in direct
 * native-order float buffers. Setters fill them by vertex index, and the set*Buffer methods hand
 * them to GL's fixed-function client arrays. create must run before any setter or buffer call, and
 * an optional array that was not requested stays null, making its setters and pointer call do
 * nothing.
 */
package com.tordanor.piratesfree.engine;

import android.opengl.GLES10;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class SSShape
{
//##############################Variables:
	private FloatBuffer Pos = null;
	/**
	 * Null unless create was asked for texture coordinates.
	 */
	private FloatBuffer Tex = null;
	private FloatBuffer Color = null;
	
//##############################Methods:
	public boolean isCreated()
	{
		// Position storage is always allocated by create, so its presence marks a created shape.
		return( this.Pos != null );
	}
	
	/**
	 * Sizes are vertices times floats per vertex times 4 bytes, so 4 vertices need 48, 32 and 64
	 * bytes. A later call with a flag false leaves any earlier array of that kind in place.
	 */
	public boolean create( int num_vertices, boolean has_texture, boolean has_colors )
	{
		//create the buffers:
		ByteBuffer bb = ByteBuffer.allocateDirect( num_vertices * 3 * 4 );
		// GL reads these bytes directly, so they must be in the platform's byte order.
		bb.order( ByteOrder.nativeOrder() );
		this.Pos = bb.asFloatBuffer();
		
		if( has_texture == true )
		{
			bb = ByteBuffer.allocateDirect( num_vertices * 2 * 4 );
			bb.order( ByteOrder.nativeOrder() );
			this.Tex = bb.asFloatBuffer();
		}
		
		if( has_colors == true )
		{
			bb = ByteBuffer.allocateDirect( num_vertices * 4 * 4 );
			bb.order( ByteOrder.nativeOrder() );
			this.Color = bb.asFloatBuffer();
		}
		
		return( true );
	}
	
	public void setPos( int ind, float x, float y, float z )
	{
		// Each vertex has three floats, so vertex 2 starts at float 6.
		SSUtils.setFloatBuffer3( this.Pos, ind * 3, x, y, z );
	}
	
	public void setTex( int ind, float u, float v )
	{
		if( this.Tex == null )
		{
			return;
		}
		
		SSUtils.setFloatBuffer2( this.Tex, ind * 2, u, v );
	}
	
	public void setColor( int ind, float r, float g, float b, float a )
	{
		if( this.Color == null )
		{
			return;
		}
		
		SSUtils.setFloatBuffer4( this.Color, ind * 4, r, g, b, a );
	}
	
	public void setPosTex( int ind, float x, float y, float z, float u, float v )
	{
		SSUtils.setFloatBuffer3( this.Pos, ind * 3, x, y, z );
		
		if( this.Tex == null )
		{
			return;
		}
		
		SSUtils.setFloatBuffer2( this.Tex, ind * 2, u, v );
	}
	
	public void setPosTexColor( int ind, float x, float y, float z, float u, float v, float r, float g, float b, float a )
	{
		SSUtils.setFloatBuffer3( this.Pos, ind * 3, x, y, z );
		
		if( this.Tex != null )
		{
			SSUtils.setFloatBuffer2( this.Tex, ind * 2, u, v );
		}
		
		if( this.Color != null )
		{
			SSUtils.setFloatBuffer4( this.Color, ind * 4, r, g, b, a );
		}
	}
	
	public void setPosBuffer()
	{
		// A stride of 0 means the xyz triples are packed with no gap.
		GLES10.glVertexPointer( 3, GL10.GL_FLOAT, 0, this.Pos );
	}
	
	public void setTexBuffer( boolean setState )
	{
		// setState only enables the client array; disabling it is up to the caller, as
		// drawRectGradVertical does for colours.
		if( setState == true )
		{
			GLES10.glEnableClientState( GL10.GL_TEXTURE_COORD_ARRAY );
		}
		
		if( this.Tex == null )
		{
			return;
		}
		
		GLES10.glTexCoordPointer( 2, GL10.GL_FLOAT, 0, this.Tex );
	}
	
	public void setColorBuffer( boolean setState )
	{
		if( setState == true )
		{
			GLES10.glEnableClientState( GL10.GL_COLOR_ARRAY );
		}
		
		if( this.Color == null )
		{
			return;
		}
		
		GLES10.glColorPointer( 4, GL10.GL_FLOAT, 0, this.Color );
	}
}
