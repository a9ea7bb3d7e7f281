/*
 * A touchable screen button drawn from a texture or from a text string. An init overload sizes
 * Rect from the texture (times scale) or from the font's measured text. setRect then moves Rect to
 * the chosen anchor and caches its midpoint in Center. Touch input comes as a down/up pair:
 * onActionDown records Pressed when the point hits Rect, and onActionUp reports a click only if
 * that press is still held. The draw methods darken the button to 70% while it is Pressed.
 */
package com.tordanor.piratesfree.engine;

public class SSButton
{
	/**
	 * Set by onActionDown and cleared by every onActionUp call, so a press lasts for one touch
	 * only.
	 */
	protected boolean Pressed;
	/**
	 * Holds left, top, right and bottom in screen units, as written by init and then shifted by
	 * setRect.
	 */
	public Vector4 Rect;
	protected SSTexture Tex;
	protected String Text;
	protected SSFont Font;
	protected float Scale;
	protected Vector4 Color;
	
	/**
	 * When true, a click that started on the button completes wherever the touch is released.
	 */
	protected boolean ActionUpIgnorePos;
	/**
	 * Widens the hit area by this amount on every side, for both the down and the up test.
	 */
	protected float PressPosOffset;

	protected int Align;
	public static final int ALIGN_TOPLEFT = 0;
	public static final int ALIGN_TOPRIGHT = 1;
	public static final int ALIGN_TOPCENTER = 2;	
	public static final int ALIGN_MIDLEFT = 3;
	public static final int ALIGN_MIDRIGHT = 4;
	public static final int ALIGN_MIDCENTER = 5;
	public static final int ALIGN_BOTTOMLEFT = 6;
	public static final int ALIGN_BOTTOMRIGHT = 7;
	public static final int ALIGN_BOTTOMCENTER = 8;

	public Vector2 Center;
	
	public SSButton() {
		Pressed = false;
		Align = ALIGN_TOPLEFT;
		Rect = new Vector4();
		Center = new Vector2();
		Tex = null;
		Text = null;
		Font = null;
		Scale = 1.0f;
		Color = new Vector4();
		ActionUpIgnorePos = false;
		PressPosOffset = 0.0f;		
	}
	
	/**
	 * Each init overload does nothing when its texture, or its text or font, is null, so the
	 * previous state stays in place.
	 */
	public void init(float x, float y, SSTexture tex, int align) {
		if (tex != null) {
			Pressed = false;
			Align = align;
			Rect.set(x, y, x + tex.Width, y + tex.Height);
			Tex = tex;
			Scale = 1.0f;
			ActionUpIgnorePos = false;
			PressPosOffset = 0.0f;
			setRect();
		}
	}

	public void init(float x, float y, SSTexture tex, float scale, int align) {
		if (tex != null) {
			Pressed = false;
			Align = align;			
			Rect.set(x, y, x + tex.Width*scale, y + tex.Height*scale);
			Tex = tex;
			Scale = scale;	
			ActionUpIgnorePos = false;
			PressPosOffset = 0.0f;
			setRect();
		}
	}
	
	public void init(float x, float y, SSTexture tex, int align, boolean action_up_ignore_pos, float press_pos_offset) {
		if (tex != null) {
			Pressed = false;
			Align = align;
			Rect.set(x, y, x + tex.Width, y + tex.Height);
			Tex = tex;
			Scale = 1.0f;
			ActionUpIgnorePos = action_up_ignore_pos;
			PressPosOffset = press_pos_offset;
			setRect();
		}
	}
	
	public void init(float x, float y, SSTexture tex, float scale, int align, boolean action_up_ignore_pos, float press_pos_offset) {
		if (tex != null) {
			Pressed = false;
			Align = align;			
			Rect.set(x, y, x + tex.Width*scale, y + tex.Height*scale);
			Tex = tex;
			Scale = scale;	
			ActionUpIgnorePos = action_up_ignore_pos;
			PressPosOffset = press_pos_offset;
			setRect();
		}
	}
	
	/**
	 * The draw methods choose the text path whenever Font is non-null, so this overload is what
	 * makes a button draw as text.
	 */
	public void init(float x, float y, String txt, SSFont font, float scale, float R, float G, float B, float A, int align) {
		if (txt != null && font != null) {
			Pressed = false;
			Align = align;			
			Rect.set(x, y, x + font.getWidth(txt, scale), y + font.getHeight(txt, scale));
			Text = txt;
			Font = font;
			Scale = scale;
			Color.set(R, G, B, A);
			ActionUpIgnorePos = false;
			PressPosOffset = 0.0f;
			setRect();
		}
	}
	
	// Shifts the rectangle so that the init position is the chosen anchor point
	private void setRect() {
		if (Align == ALIGN_TOPLEFT);
		else if (Align == ALIGN_TOPRIGHT) 
			Rect.add(-Rect.rectWidth(), 0.0f, -Rect.rectWidth(), 0.0f);
		else if (Align == ALIGN_TOPCENTER) 
			Rect.add(-Rect.rectWidth()/2.0f, 0.0f, -Rect.rectWidth()/2.0f, 0.0f);
		else if (Align == ALIGN_MIDLEFT) 
			Rect.add(0.0f, -Rect.rectHeight()/2.0f, 0.0f, -Rect.rectHeight()/2.0f);
		else if (Align == ALIGN_MIDRIGHT) 
			Rect.add(-Rect.rectWidth(), -Rect.rectHeight()/2.0f, -Rect.rectWidth(), -Rect.rectHeight()/2.0f);
		else if (Align == ALIGN_MIDCENTER) 
			Rect.add(-Rect.rectWidth()/2.0f, -Rect.rectHeight()/2.0f, -Rect.rectWidth()/2.0f, -Rect.rectHeight()/2.0f);
		else if (Align == ALIGN_BOTTOMLEFT) 
			Rect.add(0.0f, -Rect.rectHeight(), 0.0f, -Rect.rectHeight());
		else if (Align == ALIGN_BOTTOMRIGHT) 
			Rect.add(-Rect.rectWidth(), -Rect.rectHeight(), -Rect.rectWidth(), -Rect.rectHeight());
		else if (Align == ALIGN_BOTTOMCENTER) 
			Rect.add(-Rect.rectWidth()/2.0f, -Rect.rectHeight(), -Rect.rectWidth()/2.0f, -Rect.rectHeight());
		// Center is the midpoint after the shift: for example, Rect (68, 34, 132, 66) gives Center
		// (100, 50). drawCenterScaled draws around this point.
		Center.set((Rect.X + Rect.Z)/2.0f, (Rect.Y + Rect.W)/2.0f);
	}
	
	/**
	 * The edge tests are strict. With Rect.X 10, Rect.Z 50 and an offset of 5, x must lie strictly
	 * between 5 and 55. A miss clears any earlier press.
	 */
	public boolean onActionDown(float x, float y) {
		Pressed = false;
		if (x > Rect.X - PressPosOffset && x < Rect.Z + PressPosOffset && 
				y > Rect.Y - PressPosOffset && y < Rect.W + PressPosOffset) Pressed = true;
		return Pressed;		
	}
	
	/**
	 * translate is the offset the button is drawn at. It is subtracted from the touch point so the
	 * test runs against the untranslated Rect.
	 */
	public boolean onActionDown(float x, float y, Vector2 translate) {
		float pX = x - translate.X;
		float pY = y - translate.Y;
		Pressed = false;
		if (pX > Rect.X - PressPosOffset && pX < Rect.Z + PressPosOffset && 
				pY > Rect.Y - PressPosOffset && pY < Rect.W + PressPosOffset) Pressed = true;
		return Pressed;		
	}
	
	/**
	 * Returns true only for an up that follows a hitting onActionDown. Unless ActionUpIgnorePos is
	 * set, the up must also land inside the padded Rect. Pressed is false after any call.
	 */
	public boolean onActionUp(float x, float y) {
		if (ActionUpIgnorePos)
		{
			if (Pressed)
			{
				Pressed = false;
				return true;
			}
		}
		else
		{
			if (x > Rect.X - PressPosOffset && x < Rect.Z + PressPosOffset && 
					y > Rect.Y - PressPosOffset && y < Rect.W + PressPosOffset) 
			{
				if (Pressed)
				{
					Pressed = false;
					return true;
				}
			}
		}
		Pressed = false;
		return false;
	}
	
	public boolean onActionUp(float x, float y, Vector2 translate) {
		float pX = x - translate.X;
		float pY = y - translate.Y;
		if (ActionUpIgnorePos)
		{
			if (Pressed)
			{
				Pressed = false;
				return true;
			}
		}
		else
		{
			if (pX > Rect.X - PressPosOffset && pX < Rect.Z + PressPosOffset && 
					pY > Rect.Y - PressPosOffset && pY < Rect.W + PressPosOffset) 
			{
				if (Pressed)
				{
					Pressed = false;
					return true;
				}
			}
		}
		Pressed = false;
		return false;
	}
	
	/**
	 * A pressed text button scales its RGB by 0.7 and keeps its alpha. A pressed textured button
	 * uses a 0.7 grey tint.
	 */
	public void draw() {
		if (Font != null) {
			if (Pressed)
				Font.draw(Text, Rect.X, Rect.Y, Scale, 0, Color.X*0.7f, Color.Y*0.7f, Color.Z*0.7f, Color.W);
			else
				Font.draw(Text, Rect.X, Rect.Y, Scale, 0, Color.X, Color.Y, Color.Z, Color.W);
		}
		else {
			if (Pressed)
				SSSprite.drawST(Tex, Rect.X, Rect.Y, Scale, Scale, 0.7f, 0.7f, 0.7f, 1.0f);
			else
				SSSprite.drawST(Tex, Rect.X, Rect.Y, Scale, Scale, 1.0f, 1.0f, 1.0f, 1.0f);
		}
	}
	
	/**
	 * The extra scale multiplies Scale only for textured buttons, which are drawn around Center so
	 * they grow in place. Text buttons are drawn exactly as in draw().
	 */
	public void drawCenterScaled(float scale) {
		if (Font != null) {
			if (Pressed)
				Font.draw(Text, Rect.X, Rect.Y, Scale, 0, Color.X*0.7f, Color.Y*0.7f, Color.Z*0.7f, Color.W);
			else
				Font.draw(Text, Rect.X, Rect.Y, Scale, 0, Color.X, Color.Y, Color.Z, Color.W);
		}
		else {
			if (Pressed)
			SSSprite.drawTST(Tex, 0.5f, 0.5f, Center.X, Center.Y, Scale*scale, Scale*scale, 0.7f, 0.7f, 0.7f, 1.0f);
			else
				SSSprite.drawTST(Tex, 0.5f, 0.5f, Center.X, Center.Y, Scale*scale, Scale*scale, 1.0f, 1.0f, 1.0f, 1.0f);
		}
	}
	
	/**
	 * Draws with the given colour, whether or not the button is Pressed.
	 */
	public void draw(float R, float G, float B, float A) {
		if (Font != null) {
			Font.draw(Text, Rect.X, Rect.Y, Scale, 0, R, G, B, A);
		}
		else {
			SSSprite.drawST(Tex, Rect.X, Rect.Y, Scale, Scale, R, G, B, A);
		}
	}
	
	/**
	 * Draws a different texture unscaled at the button's corner, with the pressed tint. Rect is
	 * not resized for it.
	 */
	public void draw(SSTexture tex) {
		if (Pressed)
			SSSprite.drawT(tex, Rect.X, Rect.Y, 0.7f, 0.7f, 0.7f, 1.0f);
		else
			SSSprite.drawT(tex, Rect.X, Rect.Y, 1.0f, 1.0f, 1.0f, 1.0f);		
	}
	
	/**
	 * Needs a button initialised with text, because Font is used directly.
	 */
	public void draw(String txt) {
		if (Pressed)
			Font.draw(txt, Rect.X, Rect.Y, Scale, 0, 0.7f*Color.X, 0.7f*Color.Y, 0.7f*Color.Z, Color.W);
		else
			Font.draw(txt, Rect.X, Rect.Y, Scale, 0, Color.X, Color.Y, Color.Z, Color.W);	
	}
	
	public void draw(String txt, float R, float G, float B, float A) {
		Font.draw(txt, Rect.X, Rect.Y, Scale, 0, R, G, B, A);	
	}
	
	/**
	 * The width of Rect, which already includes the init scale.
	 */
	public float width() {
		return Rect.rectWidth();
	}
	
	public float height() {
		return Rect.rectHeight();
	}
}
