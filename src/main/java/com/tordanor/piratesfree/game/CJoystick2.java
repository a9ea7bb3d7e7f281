/*
 * A round button at the lower right, mirroring the stick's rest spot, that either toggles autosail
 * or engages battle. onActionDown records whether a press started inside, and onActionUp acts only
 * if it also ends inside. draw picks among the engage, stop and autosail icons from the same state
 * onActionUp reads, so the icon shown matches the action a tap will take.
 */
package com.tordanor.piratesfree.game;

import com.tordanor.piratesfree.engine.SSRenderer;
import com.tordanor.piratesfree.engine.SSSprite;
import com.tordanor.piratesfree.engine.Vector2;
import com.tordanor.piratesfree.engine.Vector4;

public final class CJoystick2 {
    public static final float SHOOT_ANGLE_THRESHOLD = 20.0f;
    private static Vector2 Center = new Vector2();
    private static float Radius;
    private static boolean Pressed = false;

    public static void init() {
        // Radius comes from the autosail icon's width; the engage and stop icons are drawn at the
        // same center, and the hit circle uses this radius.
        Radius = CUI.TexAutosail.Width * 0.5f;
        Center.set((SSRenderer.ScreenSize.X - (Radius * 1.8f)), SSRenderer.ScreenSize.Y - (Radius * 2.0f));
    }

    public static boolean onActionDown(float posX, float posY) {
        // Each new press clears the previous state, so only a press that started inside can
        // complete.
        Pressed = false;
        if (isInside(posX, posY))
            Pressed = true;
        return Pressed;
    }

    /**
     * Returns true when the tap is consumed, meaning down and up were both inside. This holds even
     * without a ship or outside MODE_SAILING. Releasing outside cancels the press.
     */
    public static boolean onActionUp(float posX, float posY) {
        if (Pressed) {
            if (!isInside(posX, posY))
                Pressed = false;
            else {
                Pressed = false;
                if (CGame.PlayerShip == null)
                    return true;
                if (CGame.Mode == CGame.MODE_SAILING) {
                    // With nearby ships the tap engages battle and slows the ship; otherwise it
                    // flips autosail and plays a click sound.
                    if (CGame.PlayerShip.NumNearbyShips > 0) {
                        CGame.engageBattle();
                        CGame.PlayerShip.speedDown();
                    } else {
                        CGame.PlayerAutosail = !CGame.PlayerAutosail;
                        CSounds.playSound(CSounds.SND_BUTTON1);
                    }
                }
                return true;
            }
        }
        return false;
    }

    public static void drawRing(float val, Vector4 color) {
        // The scale grows linearly from 1 at val 0 to 1.7 at val 1, and the color is RGBA taken
        // from X through W.
        float v = 1.0f + (val * 0.7f);
        SSSprite.drawTST(CUI.TexRing, 0.5f, 0.5f, Center.X, Center.Y, v, v, color.X, color.Y, color.Z, color.W);
    }

    /**
     * Draws only in MODE_SAILING and needs PlayerShip set there. The icon is dimmed to 0.7 while
     * pressed.
     */
    public static void draw() {
        if (CGame.Mode == CGame.MODE_SAILING)
            if (CGame.PlayerShip.NumNearbyShips > 0) {
                if (Pressed)
                    SSSprite.drawTT(CUI.TexEngage, 0.5f, 0.5f, Center.X, Center.Y, 0.7f, 0.7f, 0.7f, 1.0f);
                else
                    SSSprite.drawTT(CUI.TexEngage, 0.5f, 0.5f, Center.X, Center.Y, 1.0f, 1.0f, 1.0f, 1.0f);
            } else if (CGame.PlayerAutosail) {
                if (Pressed)
                    SSSprite.drawTT(CUI.TexStop, 0.5f, 0.5f, Center.X, Center.Y, 0.7f, 0.7f, 0.7f, 1.0f);
                else
                    SSSprite.drawTT(CUI.TexStop, 0.5f, 0.5f, Center.X, Center.Y, 1.0f, 1.0f, 1.0f, 1.0f);
            } else {
                if (Pressed)
                    SSSprite.drawTT(CUI.TexAutosail, 0.5f, 0.5f, Center.X, Center.Y, 0.7f, 0.7f, 0.7f, 1.0f);
                else
                    SSSprite.drawTT(CUI.TexAutosail, 0.5f, 0.5f, Center.X, Center.Y, 1.0f, 1.0f, 1.0f, 1.0f);
            }
    }

    private static boolean isInside(float posX, float posY) {
        // A point exactly on the circle counts as outside.
        return Center.distance(posX, posY) < Radius;
    }
}
