/*
 * Draws a scrollable minimap of the current area's islands over a dimmed CMap and lets the player
 * mark one island as a target. It follows CMap's touch flow: onActionDown records a press inside
 * the margins, onActionMove scrolls once the drag passes CMap.DIFFERENCE_TOLERANCE, and onActionUp
 * treats an unscrolled release as a tap that toggles the marked island. The map is inset by Offset
 * on every side, so its size and scroll bounds subtract Offset twice. MarkedIsland uses
 * DummyIslandObj, not null, to mean nothing is marked, and init sets it, so init must run before
 * draw. draw joins the player ship, or the main island when there is no ship, to the marked island
 * with a dashed route.
 */
package com.tordanor.piratesfree.game;

import com.tordanor.piratesfree.Pirates;
import com.tordanor.piratesfree.engine.SSFont;
import com.tordanor.piratesfree.engine.SSLine;
import com.tordanor.piratesfree.engine.SSRenderer;
import com.tordanor.piratesfree.engine.SSSprite;
import com.tordanor.piratesfree.engine.Vector2;

public final class CMinimap
{

    /**
     * Inset of the minimap on each side, set in init to five button margins.
     */
    public static float Offset = 0.0f;

    private static boolean Pressed = false;
    private static boolean Moved = false;

    public static Vector2 Size = new Vector2();

    private static float DashLength = 0.0f;
    private static int NumLineDashes = 0;

    /**
     * Hit radius used for every island, taken in init from half the main island texture width.
     */
    private static float IslandRadius = 20;

    private static float LastScrollY = 0.0f;
    private static float ScrollY = 0.0f;

    private static Vector2 PressPosition = new Vector2();
    private static Vector2 Difference = new Vector2();

    /**
     * DummyIslandObj is the sentinel for no marked island; comparisons against it are by
     * reference.
     */
    public static CIslandObj MarkedIsland = null;
    static CIslandObj DummyIslandObj = new CIslandObj();

    public static void init()
    {
    	Offset = CUI.BtnMargin * 5;

        // Example: screen width 720, LeftMargin 80 and Offset 50 give a 540 by 540 map.
        Size.set(SSRenderer.ScreenSize.X - CUI.LeftMargin - Offset * 2.0f, SSRenderer.ScreenSize.X - CUI.LeftMargin - Offset * 2.0f);

        IslandRadius = CUI.TexIslandMain.Width * 0.5f;
        NumLineDashes = 15;
        DashLength = Size.X / 30.0f;
        MarkedIsland = DummyIslandObj;
    }

    //show
    public static void show()
    {
        Pirates.showInterstitialAd();

        // Centres the view on the ship's map Y, or on the main island when there is no ship, at
        // the midpoint between TopMargin and the screen bottom: TopMargin 100 and screen height
        // 900 put that midpoint at 500, so a ship at Y 800 gives -300. With neither present the
        // scroll is left unchanged.
        if(CGame.PlayerShip != null)
            ScrollY = (CUI.TopMargin + SSRenderer.ScreenSize.Y) * 0.5f - CGame.PlayerShip.getMapPosition().Y;
        else if(CGame.MainIsland != null)
            ScrollY = (CUI.TopMargin + SSRenderer.ScreenSize.Y) * 0.5f - CGame.MainIsland.MinimapPosition.Y;
        else return;

        // At this bound the inset map's bottom edge, drawn at TopMargin + Offset + ScrollY +
        // Size.Y, stops one Offset above the screen bottom.
        if(ScrollY < (SSRenderer.ScreenSize.Y - Size.Y - CUI.TopMargin - Offset * 2.0f)) ScrollY = SSRenderer.ScreenSize.Y - Size.Y - CUI.TopMargin - Offset * 2.0f;
        if(ScrollY > 0.0f) ScrollY = 0.0f;
    }

    //onActionDown
    public static void onActionDown(float pX, float pY)
    {
        // Presses in the margins are ignored and leave Pressed false.
        if(pX < CUI.LeftMargin || pY < CUI.TopMargin) return;

        Pressed = true;
        Moved = false;
        PressPosition.set(pX, pY);

        LastScrollY = ScrollY;
    }

    //onActionUp
    public static boolean onActionUp(float pX, float pY)
    {
        // Stays false unless a press inside the map was recorded.
        boolean retVal = false;

        if(Pressed)
        {
            Vector2.subtract(Difference, pX, pY, PressPosition);

            if(!Moved && Difference.length() < CMap.DIFFERENCE_TOLERANCE)
            {
                // Only Y is shifted by the scroll, since the minimap never scrolls horizontally;
                // the first island hit ends the search.
                for(int i=0; i<CGame.NumIslands; i++)
                    if(CGame.Islands[i].isClicked(pX, pY - ScrollY, IslandRadius))
                    {
                        // Tapping the marked island again clears the mark, and tapping another
                        // island moves the mark to it.
                        if(MarkedIsland == CGame.Islands[i])
                            MarkedIsland = DummyIslandObj;
                        else MarkedIsland = CGame.Islands[i];

                        CSounds.playSound(CSounds.SND_BUTTON1);
                        break;
                    }
            } 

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
            // Rebuilt from LastScrollY plus the total drag, then clamped to the same range as in
            // show.
            if(Difference.length() > CMap.DIFFERENCE_TOLERANCE)
            {
                ScrollY = LastScrollY;
                ScrollY += Difference.Y;

                if(ScrollY < SSRenderer.ScreenSize.Y - Size.Y - CUI.TopMargin - Offset * 2.0f) ScrollY = SSRenderer.ScreenSize.Y - Size.Y - CUI.TopMargin - Offset * 2.0f;
                if(ScrollY > 0.0f) ScrollY = 0.0f;

                Moved = true;
            }
        }
    }

    //draw
    public static void draw()
    {
        // Without an area or main island nothing is drawn, not even the CMap underneath.
        if(CGame.Area == null || CGame.MainIsland == null) return;

        CMap.draw();

        // CMap is drawn first and then covered by black at 0.8 alpha, starting 5 units above
        // TopMargin, so the minimap stands out over it.
        SSSprite.drawRect(CUI.LeftMargin, CUI.TopMargin - 5, SSRenderer.ScreenSize.X - CUI.LeftMargin, SSRenderer.ScreenSize.Y - CUI.TopMargin + 5, 0.0f, 0.0f, 0.0f, 0.8f);

        SSSprite.draw(CUI.TexMapBckg, CUI.LeftMargin + Offset, CUI.TopMargin + Offset + ScrollY, Size.X, Size.Y, 
            1.0f, 1.0f, 1.0f, 1.0f);

        SSLine.setLines();
        SSLine.drawDashed(CUI.LeftMargin + Offset, CUI.TopMargin + Offset + Size.Y * 0.25f + ScrollY, CUI.LeftMargin + Offset + Size.X, CUI.TopMargin + Offset + Size.Y * 0.25f + ScrollY, 1.0f, DashLength, NumLineDashes, 0.8f, 0.65f, 0.40f, 1.0f);
        SSLine.drawDashed(CUI.LeftMargin + Offset, CUI.TopMargin + Offset + Size.Y * 0.5f + ScrollY, CUI.LeftMargin + Offset + Size.X, CUI.TopMargin + Offset + Size.Y * 0.5f + ScrollY, 1.0f, DashLength, NumLineDashes, 0.6f, 0.45f, 0.30f, 1.0f);
        SSLine.drawDashed(CUI.LeftMargin + Offset, CUI.TopMargin + Offset + Size.Y * 0.75f + ScrollY, CUI.LeftMargin + Offset + Size.X, CUI.TopMargin + Offset + Size.Y * 0.75f + ScrollY, 1.0f, DashLength, NumLineDashes, 0.8f, 0.65f, 0.40f, 1.0f);

        SSLine.drawDashed(CUI.LeftMargin + Offset + Size.X * 0.25f, CUI.TopMargin + Offset + ScrollY, CUI.LeftMargin + Offset + Size.X * 0.25f, CUI.TopMargin + Offset + Size.Y + ScrollY, 1.0f, DashLength, NumLineDashes, 0.8f, 0.65f, 0.40f, 1.0f);
        SSLine.drawDashed(CUI.LeftMargin + Offset + Size.X * 0.5f, CUI.TopMargin + Offset + ScrollY, CUI.LeftMargin + Offset + Size.X * 0.5f, CUI.TopMargin + Offset + Size.Y + ScrollY, 1.0f, DashLength, NumLineDashes, 0.6f, 0.45f, 0.30f, 1.0f);
        SSLine.drawDashed(CUI.LeftMargin + Offset + Size.X * 0.75f, CUI.TopMargin + Offset + ScrollY, CUI.LeftMargin + Offset + Size.X * 0.75f, CUI.TopMargin + Offset + Size.Y + ScrollY, 1.0f, DashLength, NumLineDashes, 0.8f, 0.65f, 0.40f, 1.0f);

        if(MarkedIsland != DummyIslandObj)
        {
            if(CGame.PlayerShip != null)
            {
                // The dash count is the route length divided by DashLength, and each dash is half
                // that long: a length of 100 with DashLength 20 gives 5 dashes of 10. Routes
                // shorter than one DashLength give 0 dashes and no line.
                float len = Vector2.distance(CGame.PlayerShip.MinimapPosition.X, CGame.PlayerShip.MinimapPosition.Y, 
                    MarkedIsland.MinimapPosition.X, MarkedIsland.MinimapPosition.Y);

                int num_dashes = (int)(len / DashLength);

                if(num_dashes > 0 && MarkedIsland != DummyIslandObj && CGame.PlayerShip != null)
                    SSLine.drawDashed(CGame.PlayerShip.MinimapPosition.X, CGame.PlayerShip.MinimapPosition.Y + ScrollY, MarkedIsland.MinimapPosition.X, MarkedIsland.MinimapPosition.Y + ScrollY, 
                        2.0f, DashLength * 0.5f, num_dashes, 0.3f, 0.1f, 0.0f, 1.0f);
            }
            else if(CGame.MainIsland != MarkedIsland)
            {
                float len = Vector2.distance(CGame.MainIsland.MinimapPosition.X, CGame.MainIsland.MinimapPosition.Y, 
                    MarkedIsland.MinimapPosition.X, MarkedIsland.MinimapPosition.Y);

                int num_dashes = (int)(len / DashLength);

                if(num_dashes > 0 && MarkedIsland != DummyIslandObj && CGame.MainIsland != null)
                    SSLine.drawDashed(CGame.MainIsland.MinimapPosition.X, CGame.MainIsland.MinimapPosition.Y + ScrollY, MarkedIsland.MinimapPosition.X, MarkedIsland.MinimapPosition.Y + ScrollY, 
                        2.0f, DashLength * 0.5f, num_dashes, 0.3f, 0.1f, 0.0f, 1.0f);
            }
        }

        SSSprite.setSprites();

        // Islands are drawn after the route line, so their icons cover its ends; the marked island
        // gets the highlight flag.
        for(int i=0; i<CGame.NumIslands; i++)
            CGame.Islands[i].drawMinimap(ScrollY, CGame.Islands[i] == MarkedIsland);

        // The player marker is centred on the ship's minimap position and turned by its
        // Rotation.Y.
        if(CGame.PlayerShip != null)
            SSSprite.drawTRT(CUI.TexPlayerPos, 0.5f, 0.5f, CGame.PlayerShip.MinimapPosition.X, CGame.PlayerShip.MinimapPosition.Y + ScrollY, CGame.PlayerShip.Rotation.Y, 1.0f, 1.0f, 1.0f, 1.0f);

        SSFont.setFont();
        // The area name sits near the bottom-right of the inset map and moves with the scroll.
        CUI.Font1.draw(CGame.Area.DisplayName, 
            SSRenderer.ScreenSize.X - CUI.BtnMargin - Offset, CUI.TopMargin + Offset + Size.Y - (CUI.BtnMargin * 0.6f) + ScrollY, 1.0f, 
            7, 1.0f, 1.0f, 0.5f, 1.0f);
        SSSprite.setSprites();            
    }

    //markIsland
    public static void markIsland(int i)
    {
        MarkedIsland = CGame.Islands[i];
    }
}
