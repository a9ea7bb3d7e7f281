/*
 * Snapshots a player ship's file name, armor, cannon count, cannon power and ammo, taken either
 * from a live CShipObjPlayer or from the save stream, and writes them in the same five-field order
 * that the stream constructor reads.
 */
package com.tordanor.piratesfree.game;

import com.tordanor.piratesfree.engine.SSFileStream;

/**
 * A ship the player owns, as saved: its ship file, armor, cannons and ammo.
 */
public final class CSaveShipPlayer  {
    public String ShipInfoFilename;
    public float CurArmor;
    public int NumCannons;
    public int CannonPower;
    public int CannonAmmo;

    /**
     * Reads must stay in the order write emits them: file name, armor, cannons, power, ammo.
     */
    public CSaveShipPlayer(SSFileStream fs) {
        ShipInfoFilename = fs.readString("",0);
        CurArmor = fs.readFloat(100.0f,0);
        NumCannons = fs.readInt(0,0);
        CannonPower = fs.readInt(1,0);
        CannonAmmo = fs.readInt(0,0);
    }

    public CSaveShipPlayer(CShipObjPlayer sop) {
        ShipInfoFilename = sop.ShipInfo.Filename;
        CurArmor = sop.CurArmor;
        NumCannons = sop.NumCannons;
        CannonPower = sop.CannonPower;
        CannonAmmo = sop.CannonAmmo;
    }

    public void write(SSFileStream fs) {
        fs.writeString(ShipInfoFilename);
        fs.writeFloat(CurArmor);
        fs.writeInt(NumCannons);
        fs.writeInt(CannonPower);
        fs.writeInt(CannonAmmo);
    }
}
