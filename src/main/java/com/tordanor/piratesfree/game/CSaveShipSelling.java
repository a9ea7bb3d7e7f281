package com.tordanor.piratesfree.game;

import com.tordanor.piratesfree.engine.SSFileStream;

/**
 * A ship on sale, as saved: its ship file and whether it is still marked new.
 */
public final class CSaveShipSelling {
    public final String ShipInfoFilename;
    public boolean New;

    public CSaveShipSelling(String shipInfoFilename, boolean newShip) {
        ShipInfoFilename = shipInfoFilename;
        New = newShip;
    }

    /**
     * Reads in write() order, filename then New. New defaults to false.
     */
    public CSaveShipSelling(SSFileStream fs) {
        ShipInfoFilename = fs.readString("untitled", 0);
        New = fs.readBoolean(false,0);
    }

    public void write(SSFileStream fs) {
        fs.writeString(ShipInfoFilename);
        fs.writeBoolean(New);
    }
}
