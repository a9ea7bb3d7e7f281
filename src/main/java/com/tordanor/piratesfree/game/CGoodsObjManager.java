/*
 * Owns a fixed pool of 16 crates: create allocates them once, init empties the pool, addGoods
 * activates the next free one, and update and draw walk only the first NumGoods entries. Active
 * crates stay packed at the front of the array.
 */
package com.tordanor.piratesfree.game;

import android.opengl.GLES10;

import com.tordanor.piratesfree.engine.Vector3;

public final class CGoodsObjManager {
    private static final int NUM_GOODS = 16;
    private static CGoodsObj[] Goods = new CGoodsObj[NUM_GOODS];
    private static int NumGoods = 0;

    public static void create() {
        for (int i = 0; i < NUM_GOODS; i++)
            Goods[i] = new CGoodsObj();
    }

    public static void init() {
        NumGoods = 0;
    }

    public static void update() {
        if (NumGoods >= 1)
            for (int i = 0; i < NumGoods; i++) {
                // A collected crate is swapped with the last active one and the count shrinks. i--
                // makes the loop run update again on the crate just moved into slot i. The order
                // of crates is not kept.
                if (!Goods[i].update()) {
                    CGoodsObj temp = Goods[NumGoods - 1];
                    Goods[NumGoods - 1] = Goods[i];
                    Goods[i] = temp;
                    NumGoods--;
                    i--;
                }
            }
    }

    public static void draw() {
        if (NumGoods >= 1) {
            CGoodsObj g;
            boolean drawn = false;
            for (int i = 0; i < NumGoods; i++) {
                g = Goods[i];
                GLES10.glPushMatrix();
                // Each crate is drawn 0.5 above its position, rotated by its X angle and then its
                // Z angle.
                GLES10.glTranslatef(g.Pos.X, g.Pos.Y + 0.5f, g.Pos.Z);
                GLES10.glRotatef(g.RotationX, 1.0f, 0.0f, 0.0f);
                GLES10.glRotatef(g.RotationZ, 0.0f, 0.0f, 1.0f);
                // Only the first crate goes through draw(); later ones use drawOnly() on the same
                // mesh subset.
                if (drawn)
                    CGame.MshGoodsBox.Subsets[0].drawOnly();
                else
                    CGame.MshGoodsBox.Subsets[0].draw();
                GLES10.glPopMatrix();
                drawn = true;
            }
        }
    }

    public static boolean addGoods(int type, int cost, Vector3 pos) {
        // When all 16 slots are active the crate is discarded and false is returned.
        if (NumGoods >= NUM_GOODS)
            return false;
        Goods[NumGoods].init(type, cost, pos);
        NumGoods++;
        return true;
    }
}
