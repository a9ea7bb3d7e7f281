/*
 * Holds one cargo entry as a GOOD_* type code and a cost, copied or streamed as two ints: write
 * emits Type then Cost, and the stream constructor reads them back in that same order.
 */
package com.tordanor.piratesfree.game;

import com.tordanor.piratesfree.engine.SSFileStream;

/**
 * Goods of one GOOD_* type and their value, as held and saved.
 */
public final class CSaveGoods {
    public static final int GOOD_RANDOM = 0;
    public static final int GOOD_SALT = 1;
    public static final int GOOD_SUGAR = 2;
    public static final int GOOD_COFFEE = 3;
    public static final int GOOD_FISH = 4;
    public static final int GOOD_SILK = 5;
    public static final int GOOD_IRON = 6;
    public static final int GOOD_WOOD = 7;
    public static final int GOOD_RUM = 8;
    public static final int GOOD_TOBACCO = 9;
    public static final int GOOD_AMMO = 10;

    /**
     * GoodsNames has eleven entries indexed directly by the GOOD_* codes, with RANDOM at 0, while
     * NUM_GOODS is 10, the count of codes from GOOD_SALT to GOOD_AMMO.
     */
    public static final int NUM_GOODS = 10;
    public static final String[] GoodsNames = {
            "RANDOM", "SALT", "SUGAR", "COFFEE", "FISH", "SILK", "IRON", "WOOD", "RUM", "TOBACCO", "AMMO"
    };

    public int Type = GOOD_SALT;
    public int Cost = 0;

    public CSaveGoods(int type, int cost) {
        Type = type;
        Cost = cost;
    }

    public CSaveGoods(SSFileStream fs) {
        Type = fs.readInt(GOOD_SALT, 0);
        Cost = fs.readInt(0, 0);
    }

    /**
     * Field-by-field copy, so changing the copy leaves the source untouched.
     */
    public CSaveGoods(CSaveGoods g) {
        Type = g.Type;
        Cost = g.Cost;
    }

    public void write(SSFileStream fs) {
        fs.writeInt(Type);
        fs.writeInt(Cost);
    }
}
