/*
 * Caches ship types by file name, so each ship file is parsed once and every ship of that type
 * shares the same CShipInfo.
 */
package com.tordanor.piratesfree.game;

import com.tordanor.piratesfree.Pirates;
import com.tordanor.piratesfree.engine.SSFileReader;

import java.util.ArrayList;

/**
 * Loads each ship file once and shares its CShipInfo.
 */
public final class CShipLibrary {
    private static ArrayList<CShipInfo> ShipInfos = new ArrayList<CShipInfo>();

    /**
     * Linear search by exact file name that skips null entries; returns -1 when the name is
     * absent.
     */
    private static int findShip(String filename) {
        for (int i=0;i<ShipInfos.size();i++) {
            CShipInfo s = ShipInfos.get(i);
            if (s == null) continue;
            if (s.Filename.equals(filename)) return i;
        }
        return -1;
    }

    public static CShipInfo getShip(String filename) {
        int ind = findShip(filename);
        CShipInfo s = null;
        if (ind >= 0) s = ShipInfos.get(ind);
        else {
            SSFileReader fr = new SSFileReader();
            // A file that cannot be opened yields null and is not cached, so later calls try to
            // open it again.
            if (!fr.openReadResource(Pirates.RawDir+filename)) return null;
            s = new CShipInfo(filename, fr);
            fr.close();
            ShipInfos.add(s);
        }
        return s;
    }
}
