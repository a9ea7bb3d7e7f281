/*
 * A floating on-screen stick that steers the player ship. A touch-down moves the stick center to
 * the finger. Moves clamp the knob to the ring and turn its offset into ship commands. A release
 * snaps the stick back to its rest spot at the lower left and slows the ship. init must run first,
 * once the joystick texture and screen size are known. All state is static, so only one stick
 * exists.
 */
package com.tordanor.piratesfree.game;

import com.tordanor.piratesfree.engine.SSCamera;
import com.tordanor.piratesfree.engine.SSRenderer;
import com.tordanor.piratesfree.engine.SSSprite;
import com.tordanor.piratesfree.engine.Vector2;

public final class CJoystick1 {
    public static final float SAIL_ROT_THRESHOLD = 0.3f;

    private static Vector2 OriginalCenter = new Vector2();
    private static Vector2 Center = new Vector2(), Pos = new Vector2(), Dir = new Vector2();
    private static float Radius, Threshold, Distance;

    public static void init() {
        // Radius is half the texture width and the dead zone is 0.3 of the width, which is 0.6 of
        // Radius: a 100-pixel texture gives 50 and 30.
        Radius = CUI.TexJoystick1.Width * 0.5f;
        Threshold = CUI.TexJoystick1.Width * 0.3f;
        Distance = 0.0f;
        // The rest center is 1.8 radii from the left edge and 2 radii up from the bottom screen
        // edge.
        OriginalCenter.set(Radius * 1.8f, SSRenderer.ScreenSize.Y - (Radius * 2.0f));
        Center.set(OriginalCenter);
        Pos.set(Center);
    }

    public static void onActionDown(float posX, float posY) {
        Center.set(posX, posY);
        Pos.set(Center);
    }

    public static void onActionUp() {
        // Dir and Distance keep the last offset before the stick is reset.
        Vector2.subtract(Dir, Pos, Center);
        Distance = Dir.length();
        Center.set(OriginalCenter);
        Pos.set(Center);
        if (CGame.PlayerShip != null)
            CGame.PlayerShip.speedDown();
    }

    public static void onActionMove(float posX, float posY) {
        Pos.set(posX, posY);
        Vector2.subtract(Dir, Pos, Center);
        Distance = Dir.length();
        // A finger beyond the ring is projected onto it, so Distance never exceeds Radius.
        if (Distance > Radius) {
            Dir.normalizeMultiply(Radius);
            Vector2.add(Pos, Center, Dir);
            Distance = Radius;
        }
        if (CGame.PlayerShip != null)
            if (Distance > Threshold) {
                if (CGame.Mode == CGame.MODE_SAILING) {
                    // MODE_SAILING uses leftward offset only, from -1 to 1. The band within ±0.3 gives
                    // 0. Beyond it the offset is rescaled and halved, so x=0.65 gives
                    // 0.35/0.7=0.5, then 0.25.
                    float x = (Center.X - Pos.X) / Radius;
                    if (x > SAIL_ROT_THRESHOLD) {
                        x = (x - SAIL_ROT_THRESHOLD) / (1.0f - SAIL_ROT_THRESHOLD);
                        CGame.PlayerShip.speedUpSailing(x * 0.5f);
                    } else if (x < -SAIL_ROT_THRESHOLD) {
                        x = (x + SAIL_ROT_THRESHOLD) / (1.0f - SAIL_ROT_THRESHOLD);
                        CGame.PlayerShip.speedUpSailing(x * 0.5f);
                    } else
                        CGame.PlayerShip.speedUpSailing(0.0f);
                } else if (CGame.Mode == CGame.MODE_BATTLE) {
                    // MODE_BATTLE adds the stick direction to the ship's screen point and casts it onto
                    // the ground. With no ground hit, nothing changes.
                    SSCamera.unprojectDir(CGame.PlayerShip.PosProjection.X + Dir.X, CGame.PlayerShip.PosProjection.Y + Dir.Y);
                    if (CCamera.getGroundIntersection(SSCamera.UnprojectedDir))
                        CGame.PlayerShip.speedUpBattle(CCamera.GroundIntersection);
                }
            } else
                CGame.PlayerShip.speedDown();
    }

    public static void draw() {
        SSSprite.drawTT(CUI.TexJoystick1, 0.5f, 0.5f, Center.X, Center.Y, 1.0f, 1.0f, 1.0f, 1.0f);
        SSSprite.drawTT(CUI.TexJoystick1Pos, 0.5f, 0.5f, Pos.X, Pos.Y, 1.0f, 1.0f, 1.0f, 1.0f);
    }

    public static boolean isInside(float posX, float posY) {
        // Uses the current Center, so after a touch-down the hit area follows the finger's start
        // point until release.
        return Center.distance(posX, posY) < Radius;
    }
}
