/*
 * A floating goods crate that rocks on two axes and, while a player ship exists, homes in on that
 * ship with rising speed until it is collected. init resets a pooled instance before reuse, and
 * update is called once per frame. When update returns false the crate has been credited through
 * CGame.addGoods at the ship's screen position, and the owner should drop it. TempVec3 is static
 * scratch shared by every crate, so two updates must not run at the same time.
 */
package com.tordanor.piratesfree.game;

import com.tordanor.piratesfree.engine.SSCamera;
import com.tordanor.piratesfree.engine.SSObject3D;
import com.tordanor.piratesfree.engine.Vector3;

public final class CGoodsObj extends SSObject3D {
    private static final float ACCELERATION = 0.01f;
    private static final float MAX_SPEED = 0.2f;
    private static Vector3 TempVec3 = new Vector3();
    private int Type, Cost;
    private float Speed;
    public Vector3 Pos = new Vector3();
    public float RotationX, RotationZ;
    private boolean RotationXSide, RotationZSide;

    public void init(int type, int cost, Vector3 pos) {
        Type = type;
        Cost = cost;
        Speed = 0.0f;
        Pos.set(pos);
        RotationX = 0.0f;
        RotationZ = 0.0f;
        RotationXSide = false;
        RotationZSide = false;
    }

    /**
     * RotationX swings between about -20 and 20 at 1.2 per time unit and RotationZ at 1 per unit,
     * each reversing once it reaches a bound. With fTimeMultiplier 1 and X starting at 0, X
     * crosses -20 on step 17, reaching -20.4, so a step can pass a bound by less than one
     * increment.
     */
    public boolean update() {
        if (RotationXSide) {
            if (RotationX < 20.0f) {
                RotationX += CGame.fTimeMultiplier * 1.2f;
                if (RotationX >= 20.0f)
                    RotationXSide = false;
            }
        } else {
            if (RotationX > -20.0f) {
                RotationX -= CGame.fTimeMultiplier * 1.2f;
                if (RotationX <= -20.0f)
                    RotationXSide = true;
            }
        }
        if (RotationZSide) {
            if (RotationZ < 20.0f) {
                RotationZ += CGame.fTimeMultiplier;
                if (RotationZ >= 20.0f)
                    RotationZSide = false;
            }
        } else {
            if (RotationZ > -20.0f) {
                RotationZ -= CGame.fTimeMultiplier;
                if (RotationZ <= -20.0f)
                    RotationZSide = true;
            }
        }
        if (CGame.PlayerShip != null) {
            // The cap is checked before adding, so Speed may end one increment above MAX_SPEED.
            if (Speed < MAX_SPEED)
                Speed += ACCELERATION * CGame.fTimeMultiplier;
            Vector3.subtract(TempVec3, CGame.PlayerShip.Position, Pos);
            float dist = TempVec3.length();
            // Scaling by Speed*multiplier/dist makes the step length Speed*multiplier whatever the
            // distance: with dist 10, Speed 0.2 and multiplier 1, the crate moves 0.2 toward the
            // ship.
            TempVec3.multiply(Speed * CGame.fTimeMultiplier / dist);
            Pos.add(TempVec3);
            // dist is measured before this frame's step. The ship's world position is projected to
            // the screen so the pickup credit appears where the ship is drawn.
            if (dist < CGame.PlayerShip.CollisionRadius) {
                SSCamera.projectVec(CGame.PlayerShip.Position);
                CGame.PlayerShip.PosProjection.set(SSCamera.ProjectedVec);
                CGame.addGoods(Type, Cost, true, CGame.PlayerShip.PosProjection.X, CGame.PlayerShip.PosProjection.Y);
                return false;
            }
        }
        return true;
    }
}
