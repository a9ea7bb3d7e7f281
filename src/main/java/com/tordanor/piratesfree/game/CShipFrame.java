/*
 * Shows one ship as a turning model inside a fixed screen rectangle. onSurfaceChanged must run
 * first, and again after each size change, to set the viewport and a perspective matrix. setShip
 * then hands the ship's mesh to the shared Obj and places it in front of the camera, and draw
 * renders it each frame with its sails and cannons. draw pushes and later pops both GL matrix
 * stacks and restores the full-screen viewport before returning.
 */
package com.tordanor.piratesfree.game;

import android.opengl.GLES10;
import android.opengl.Matrix;

import com.tordanor.piratesfree.engine.SSLights;
import com.tordanor.piratesfree.engine.SSObject3D;
import com.tordanor.piratesfree.engine.SSRenderer;
import com.tordanor.piratesfree.engine.Vector3;

/**
 * Draws one ship in a viewport of its own, as on the island's ship pages.
 */
public final class CShipFrame {
    private static int[] Viewport = new int[4];
    private static float[] MatP = new float[4*4];
    public static final SSObject3D Obj = new SSObject3D();

    /**
     * The rectangle runs from CUI.LeftMargin to CIslandUI.RightMargin, and from the bottom of the
     * screen up to CUI.TopMargin below the top. sy always works out to 0; for example, height 480
     * and TopMargin 60 give sh 420 and sy 0.
     */
    public static void onSurfaceChanged() {
        float sx = CUI.LeftMargin;
        float sw = CIslandUI.RightMargin - sx;
        float sh = SSRenderer.ScreenSize.Y - CUI.TopMargin;
        float sy = SSRenderer.ScreenSize.Y - sh - CUI.TopMargin;
        Viewport[0] = (int) sx;
        Viewport[1] = (int) sy;
        Viewport[2] = (int) sw;
        Viewport[3] = (int) sh;
        // Horizontal extent is scaled by aspect to avoid stretching. aspect=2 gives ±1.2 by ±0.45.
        float aspect = sw/sh;
        // Near plane 1 and far plane 40 keep the model, which setShip places at depth 30, inside
        // the view volume.
        Matrix.frustumM(CShipFrame.MatP,0,-0.6f*aspect,0.6f*aspect,-0.45f,0.45f,1,40);
    }

    /**
     * Only the mesh and position are replaced; Obj's rotation is kept, so switching ships
     * continues the current spin. Returns its argument unchanged, null included.
     */
    public static CShipObj setShip(CShipObj so) {
        if (so != null) {
            CShipFrame.Obj.Mesh = so.Mesh;
            CShipFrame.Obj.Position.Y = -7;
            CShipFrame.Obj.Position.Z = -30;
        }
        return so;
    }

    public static boolean draw(CShipObj so, int num_cannons, int cannon_power) {
        // A null ship draws nothing and touches no GL state.
        if (so == null) return false;

        GLES10.glViewport(CShipFrame.Viewport[0],CShipFrame.Viewport[1],
                CShipFrame.Viewport[2], CShipFrame.Viewport[3]);
        GLES10.glMatrixMode(GLES10.GL_PROJECTION);
        GLES10.glPushMatrix();
        GLES10.glLoadMatrixf(CShipFrame.MatP, 0);
        GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
        GLES10.glPushMatrix();

        // Turns the shared model about its local Y axis by SSRenderer.fTimeMultiplier on every
        // call, before drawing.
        CShipFrame.Obj.rotateLocalY(SSRenderer.fTimeMultiplier);

        if (so.Mesh != null) {
            SSLights.enableLights(true);
            SSLights.applyPositions();
            GLES10.glPushMatrix();
            GLES10.glTranslatef(CShipFrame.Obj.Position.X,
                    CShipFrame.Obj.Position.Y, CShipFrame.Obj.Position.Z);
            GLES10.glRotatef(CShipFrame.Obj.Rotation.Y, 0,1,0);
            for (int i=0;i<so.Mesh.NumSubsets;i++) {
                // The sail subset is drawn unlit in the ship type's SailColor, then lighting is
                // switched back on for the rest of the hull.
                if (i == so.SailSubsetInd) {
                    SSLights.enableLights(false);
                    GLES10.glColor4f(so.ShipInfo.SailColor.X,
                            so.ShipInfo.SailColor.Y,
                            so.ShipInfo.SailColor.Z, 1);
                    so.Mesh.Subsets[i].draw(false, true, false);
                    SSLights.enableLights(true);
                }
                else {
                    so.Mesh.Subsets[i].draw();
                }
            }
            int num_cann = num_cannons;
            // Capped at MaxNumCannons because CShipInfo only fills CannonPositions up to that
            // count.
            if (num_cann > so.ShipInfo.MaxNumCannons) num_cann = so.ShipInfo.MaxNumCannons;
            boolean was_drawn = false;
            for (int i=0;i<num_cann;i++) {
                Vector3 cp = so.ShipInfo.CannonPositions[i];
                GLES10.glPushMatrix();
                GLES10.glTranslatef(cp.X, cp.Y, cp.Z);
                // cannon_power picks the cannon mesh counting from 1, so it must be at least 1.
                // Only the first placement goes through draw(); every later one, mirrored copies
                // included, uses drawOnly().
                if (was_drawn) CGame.MshCannon[cannon_power-1].drawOnly();
                else CGame.MshCannon[cannon_power-1].draw();
                GLES10.glPopMatrix();

                // mirrored cannon on the other side
                GLES10.glPushMatrix();
                // Rotating 180 degrees about Y before translating by (x, y, -z) places the copy at
                // (-x, y, z), facing the other way; for example, (2, 1, 5) mirrors to (-2, 1, 5).
                GLES10.glRotatef(180,0,1,0);
                GLES10.glTranslatef(cp.X, cp.Y, -cp.Z);
                CGame.MshCannon[cannon_power-1].drawOnly();
                GLES10.glPopMatrix();

                was_drawn = true;

            }
            GLES10.glPopMatrix();
            SSLights.enableLights(false);
        }

        // Pops the modelview matrix pushed above, restores the full-screen viewport and the
        // projection, and ends in modelview mode.
        GLES10.glPopMatrix();
        GLES10.glViewport(0,0,(int)SSRenderer.ScreenSize.X,(int)SSRenderer.ScreenSize.Y);
        GLES10.glMatrixMode(GLES10.GL_PROJECTION);
        GLES10.glPopMatrix();
        GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
        return true;
    }
}
