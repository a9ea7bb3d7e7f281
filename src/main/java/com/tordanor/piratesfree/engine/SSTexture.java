package com.tordanor.piratesfree.engine;

/**
 * Texture handle with its size. Width and Height are the scale the sprite draws use. Only GLId can
 * change after construction.
 */
public final class SSTexture
{
//##############################Variables:
	public final int ResId;//it is the id that the static resources gave to it
	public int GLId;//it is the opengl id
	public final float Width;
	public final float Height;
	
//##############################Constructors:
	public SSTexture( int res_id, int gl_id, float width, float height )
	{
		this.ResId = res_id;
		this.GLId = gl_id;
		this.Width = width;
		this.Height = height;
	}
}
