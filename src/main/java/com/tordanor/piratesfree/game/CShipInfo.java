/*
 * Parses one ship type from a ship file into immutable stats, reading fields in a fixed order that
 * is the file format itself. Armor and ammo are stored scaled by ARMOR_MPLR and AMMO_MPLR, and one
 * cannon position is read for each cannon.
 */
package com.tordanor.piratesfree.game;

import com.tordanor.piratesfree.engine.SSFileReader;
import com.tordanor.piratesfree.engine.Vector3;

/**
 * A ship type read from its ship file: mesh, name, level, stats, sail colour and cannon
 * positions.
 */
public final class CShipInfo {
    public static final float MAX_SPEED = 0.8f;
    public static final float MAX_ACCELERATION = 0.04f;
    public static final float MAX_HANDLING = 5.0f;
    public static final float MAX_ARMOR = 60.0f;
    public static final float ARMOR_MPLR = 10.0f;
    public static final int MAX_AMMO = 600;
    public static final int AMMO_MPLR = 100;

    public final String Filename;
    public final String MeshFilename;
    public final String DisplayName;
    public final int Level;
    public final int Cost;
    public final int MaxNumCannons;
    public final int MaxCannonPower;
    public final int MaxCannonAmmo;
    public final float Armor;
    public final float Acceleration;
    public final float MaxSpeed;
    public final float Handling;
    public final int ReqLevel;

    public final Vector3 SailColor = new Vector3();
    /**
     * Six slots: only the first MaxNumCannons are filled and the rest stay null, so a file giving
     * more than six cannons fails on the array bounds.
     */
    public final Vector3[] CannonPositions = new Vector3[6];

    public CShipInfo(String filename, SSFileReader fr) {
        Filename = filename;
        DisplayName = fr.readString("untitled");
        MeshFilename = fr.readString("nomesh");
        Level = fr.readInt(0);
        Cost = fr.readInt(1000);
        // A file value of 2 becomes armor 20; likewise, an ammo value of 2 below becomes 200.
        Armor = ARMOR_MPLR * fr.readFloat(2);
        Acceleration = fr.readFloat(0.02f);
        MaxSpeed = fr.readFloat(0.4f);
        Handling = fr.readFloat(3);
        ReqLevel = fr.readInt(1);
        MaxNumCannons = fr.readInt(3);
        MaxCannonPower = fr.readInt(2);
        MaxCannonAmmo = AMMO_MPLR * fr.readInt(2);
        SailColor.X = fr.readFloat(1.0f);
        SailColor.Y = fr.readFloat(1.0f);
        SailColor.Z = fr.readFloat(1.0f);
        // Each position takes three floats, x then y then z, read after the sail colour.
        for (int i=0;i<MaxNumCannons;i++) {
            CannonPositions[i] = new Vector3(fr.readFloat(0.0f),fr.readFloat(0.0f),fr.readFloat(0.0f));
        }
    }
}
