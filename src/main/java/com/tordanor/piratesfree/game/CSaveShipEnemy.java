package com.tordanor.piratesfree.game;

import com.tordanor.piratesfree.engine.SSFileStream;

/**
 * Enemy ships of an area: their ship file and how many there are.
 */
public final class CSaveShipEnemy {
    public final String ShipInfoFilename;
    public int Count;

    public CSaveShipEnemy(String shipInfoFilename, int count) {
        ShipInfoFilename = shipInfoFilename;
        Count = count;
    }

    /**
     * Reads in write() order, filename then Count. A missing filename becomes "untitled".
     */
    public CSaveShipEnemy(SSFileStream fs) {
        ShipInfoFilename = fs.readString("untitled", 0);
        Count = fs.readInt(0,0);
    }

    public void write(SSFileStream fs) {
        fs.writeString(ShipInfoFilename);
        fs.writeInt(Count);
    }
}
