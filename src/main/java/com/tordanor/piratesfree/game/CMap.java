/*
 * Shows a vertically scrollable, square map of areas inside the screen region right of
 * CUI.LeftMargin and below CUI.TopMargin, and lets a tap pick the current area. init sizes the map
 * from the screen width and must run before show, draw or the touch handlers, since they all read
 * Size and the dash settings. show centres the scroll on the current area. onActionDown records a
 * press, onActionMove scrolls once the finger has travelled past DIFFERENCE_TOLERANCE, and
 * onActionUp treats a press that never scrolled as a tap on an area. ScrollY is clamped first to a
 * lower bound and then to at most zero, so it only ever shifts the map upward.
 */
package com.tordanor.piratesfree.game;

import com.tordanor.piratesfree.Pirates;
import com.tordanor.piratesfree.engine.SSFont;
import com.tordanor.piratesfree.engine.SSLine;
import com.tordanor.piratesfree.engine.SSRenderer;
import com.tordanor.piratesfree.engine.SSSprite;
import com.tordanor.piratesfree.engine.Vector2;

public final class CMap
{
    /**
     * Distance between press point and current point that separates a tap from a drag, in touch
     * coordinates; CMinimap reuses it.
     */
    public static final float DIFFERENCE_TOLERANCE = 15.0f;

    /**
     * Pressed is set only by a press inside the map region; Moved is set once that press turned
     * into scrolling, so its release will not select an area.
     */
    private static boolean Pressed = false;
    private static boolean Moved = false;

    /**
     * X and Y are both the screen width minus the left margin, which makes the map square.
     */
    public static Vector2 Size = new Vector2();

    private static float DashLength = 0.0f;
    private static int NumLineDashes = 0;

    /**
     * Hit radius for area icons, set in init to half the area texture width.
     */
    private static float AreaRadius = 20;

    /**
     * Scroll value at the moment of the press; each drag step is applied to this snapshot rather
     * than to the running value.
     */
    private static float LastScrollY = 0.0f;
    private static float ScrollY = 0.0f;

    private static Vector2 PressPosition = new Vector2();
    private static Vector2 Difference = new Vector2();

    public static void init()
    {
        Size.set(SSRenderer.ScreenSize.X - CUI.LeftMargin, SSRenderer.ScreenSize.X - CUI.LeftMargin);

        AreaRadius = CUI.TexAreaMy.Width * 0.5f;
        NumLineDashes = 15;
        // Example: a map 600 wide gives dashes 20 long, drawn 15 per grid line.
        DashLength = Size.X / 30.0f;
    }

    //show
    public static void show()
    {
        Pirates.showInterstitialAd();

        // An out-of-range CurArea, such as -1, leaves the scroll unchanged.
        if(CSave.CurArea >= 0 && CSave.CurArea < CSave.NumAreas)
        {
            // Example: ScreenCenter.Y 400 and an area at map Y 900 give -500; with ScreenSize.Y
            // 800 and Size.Y 1000 the lower bound is -200, so ScrollY becomes -200.
            ScrollY = SSRenderer.ScreenCenter.Y - CSave.Areas[CSave.CurArea].MapRealPosition.Y;
            if(ScrollY < (SSRenderer.ScreenSize.Y - Size.Y)) ScrollY = SSRenderer.ScreenSize.Y - Size.Y;
            if(ScrollY > 0.0f) ScrollY = 0.0f;
        }
    }

    //onActionDown
    public static void onActionDown(float pX, float pY)
    {
        // Presses in the top bar or left margin are ignored and leave Pressed false, so the
        // matching release returns false.
        if(pX < CUI.LeftMargin || pY < CUI.TopMargin) return;

        Pressed = true;
        Moved = false;
        PressPosition.set(pX, pY);

        LastScrollY = ScrollY;
    }

    //onActionUp
    public static boolean onActionUp(float pX, float pY)
    {
        boolean retVal = true;

        // False tells the caller that no press inside the map was recorded for this release.
        if(!Pressed)
            retVal = false;
        else 
        {
            Vector2.subtract(Difference, pX, pY, PressPosition);

            if(!Moved && Difference.length() < DIFFERENCE_TOLERANCE)
            {
                for(int i=0; i<CSave.NumAreas; i++)
                {
                    CSaveArea a = CSave.Areas[i];
                    // Subtracting ScrollY turns the screen Y into a map Y: a tap at 300 with
                    // ScrollY -200 tests map Y 500. The loop stops at the first hit, so the lowest
                    // index wins where areas overlap.
                    if(a.isClicked(pX, pY - ScrollY, AreaRadius))
                    {
                        // A locked area only shows the message and keeps the current selection;
                        // the click sound plays in both cases.
                        if(a.Locked > 0)
                            CUI.msgBox("", "LOCKED.", "", 2000.0f, 1.0f, 0.0f, 0.0f, 0.8f, true, true);
                        else CSave.CurArea = i;

                        CSounds.playSound(CSounds.SND_BUTTON1);
                        break;
                    }
                }
            } 

            // Clears the press state so the next gesture starts fresh.
            if(Pressed)
            {
                Pressed = false;
                Moved = false;
                retVal = true;
            }
            else 
            {
                Pressed = false;
                Moved = false;
                retVal = false;
            }
        }

        return retVal;
    }

    //onActionMove
    public static void onActionMove(float pX, float pY)
    {
        if(Pressed)
        {
            Vector2.subtract(Difference, pX, pY, PressPosition);
            // Dragging back inside the tolerance leaves the last scroll in place, and Moved stays
            // true, so the release still selects nothing.
            if(Difference.length() > DIFFERENCE_TOLERANCE)
            {
                // Recomputing from LastScrollY keeps repeated move events from adding up:
                // LastScrollY -100 with Difference.Y 60 gives -40.
                ScrollY = LastScrollY;
                ScrollY += Difference.Y;

                // With this lower bound the map's bottom edge, drawn at TopMargin + ScrollY +
                // Size.Y, stops exactly at the screen bottom.
                if(ScrollY < SSRenderer.ScreenSize.Y - Size.Y - CUI.TopMargin) ScrollY = SSRenderer.ScreenSize.Y - Size.Y - CUI.TopMargin;
                if(ScrollY > 0.0f) ScrollY = 0.0f;

                Moved = true;
            }
        }
    }

    //draw
    public static void draw()
    {
        SSSprite.draw(CUI.TexMapBckg, CUI.LeftMargin, CUI.TopMargin + ScrollY, Size.X, Size.Y, 
            1.0f, 1.0f, 1.0f, 1.0f);

        // Dashed grid lines at a quarter, half and three quarters of the map in each direction,
        // with the middle lines in a darker colour; setSprites afterwards switches back before the
        // sprites are drawn.
        SSLine.setLines();
        SSLine.drawDashed(CUI.LeftMargin, CUI.TopMargin + Size.Y * 0.25f + ScrollY, CUI.LeftMargin + Size.X, CUI.TopMargin + Size.Y * 0.25f + ScrollY, 1.0f, DashLength, NumLineDashes, 0.8f, 0.65f, 0.40f, 1.0f);
        SSLine.drawDashed(CUI.LeftMargin, CUI.TopMargin + Size.Y * 0.5f + ScrollY, CUI.LeftMargin + Size.X, CUI.TopMargin + Size.Y * 0.5f + ScrollY, 1.0f, DashLength, NumLineDashes, 0.6f, 0.45f, 0.30f, 1.0f);
        SSLine.drawDashed(CUI.LeftMargin, CUI.TopMargin + Size.Y * 0.75f + ScrollY, CUI.LeftMargin + Size.X, CUI.TopMargin + Size.Y * 0.75f + ScrollY, 1.0f, DashLength, NumLineDashes, 0.8f, 0.65f, 0.40f, 1.0f);

        SSLine.drawDashed(CUI.LeftMargin + Size.X * 0.25f, CUI.TopMargin + ScrollY, CUI.LeftMargin + Size.X * 0.25f, CUI.TopMargin + Size.Y + ScrollY, 1.0f, DashLength, NumLineDashes, 0.8f, 0.65f, 0.40f, 1.0f);
        SSLine.drawDashed(CUI.LeftMargin + Size.X * 0.5f, CUI.TopMargin + ScrollY, CUI.LeftMargin + Size.X * 0.5f, CUI.TopMargin + Size.Y + ScrollY, 1.0f, DashLength, NumLineDashes, 0.6f, 0.45f, 0.30f, 1.0f);
        SSLine.drawDashed(CUI.LeftMargin + Size.X * 0.75f, CUI.TopMargin + ScrollY, CUI.LeftMargin + Size.X * 0.75f, CUI.TopMargin + Size.Y + ScrollY, 1.0f, DashLength, NumLineDashes, 0.8f, 0.65f, 0.40f, 1.0f);

        SSSprite.setSprites();

        // Each area draws itself shifted by ScrollY, with a flag for the current one.
        for(int i=0; i<CSave.NumAreas; i++)
            CSave.Areas[i].draw(ScrollY, (CSave.CurArea == i));

        if(CSave.CurArea >= 0)
        {
            SSFont.setFont();
            CUI.Font1.draw(CSave.Areas[CSave.CurArea].DisplayName, 
                SSRenderer.ScreenSize.X - CUI.BtnMargin, SSRenderer.ScreenSize.Y - (CUI.BtnMargin * 0.6f), 1.0f, 
                7, 1.0f, 1.0f, 0.5f, 1.0f);
            // Returns to sprite mode after the text, so callers such as CMinimap.draw can keep
            // drawing sprites.
            SSSprite.setSprites();            
        }
    }
}
