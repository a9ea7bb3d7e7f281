/*
 * Common state for every ship object: its faction, its shared CShipInfo, which mesh subset is the
 * sail, its collision radius and its trail distance. Subclasses supply draw and update. The
 * filename constructor fetches the type through CShipLibrary so that ship types are shared, and
 * both constructors start with no sail subset.
 */
package com.tordanor.piratesfree.game;

import com.tordanor.piratesfree.engine.SSObject3D;
import com.tordanor.piratesfree.engine.Vector2;
import com.tordanor.piratesfree.engine.Vector3;

/**
 * Base of the player, enemy and selling ships.
 */
public abstract class CShipObj extends SSObject3D {
    public static final int SIDE_LEFT = 0;
    public static final int SIDE_RIGHT = 1;
    public static final int SIDE_FRONT = 2;
    public static final int SIDE_BACK = 3;

    public static final int SHOOT_OK = 0;
    public static final int SHOOT_OK_LEFT = 1;
    public static final int SHOOT_OK_RIGHT = 2;
    public static final int SHOOT_NOT_CHARGED = 3;
    public static final int SHOOT_NO_AMMO = 4;
    public static final int SHOOT_NOT_AIMED = 5;

    public static final float ATTACK_DISTANCE = 30;
    public static final long TAKE_DAMAGE_DELAY = 500;
    /**
     * Squared distances, so comparisons need no square root: 129600 is 360 squared and 10000 is
     * 100 squared.
     */
    public static final float SHIP_VISIBLE_RADIUS_SQ = 129600.0f;
    public static final float CANNON_VISIBLE_RADIUS_SQ = 10000.0f;
    public static final float SPEED_DOWN = 0.02f;
    public static final float SAIL_HANDLING_ACCOMODATION = 0.02f;
    public static final float BASE_SHIP_EXP = 2.0f;
    public static final long MAX_CANNON_CHARGE = 2000;

    /**
     * Static scratch vectors shared by every ship, so a value held in one is overwritten by the
     * next ship that uses it.
     */
    public static Vector3 Temp1Vec3 = new Vector3();
    public static Vector3 Temp2Vec3 = new Vector3();
    public static Vector2 TempVec2 = new Vector2();

    public final int Faction;
    public final CShipInfo ShipInfo;
    public int SailSubsetInd;
    public float CollisionRadius;
    public float TrailPassedDist;

    CShipObj(String shipInfoFilename, int faction) {
        // Null when the ship file cannot be opened, since CShipLibrary does not cache a failure.
        ShipInfo = CShipLibrary.getShip(shipInfoFilename);
        Faction = faction;
        // -1 matches no subset index, so CShipFrame treats no subset as the sail until this field
        // is set.
        SailSubsetInd = -1;
        TrailPassedDist = 0;
    }

    CShipObj(CShipInfo shipInfo, int faction) {
        ShipInfo = shipInfo;
        Faction = faction;
        SailSubsetInd = -1;
        TrailPassedDist = 0;
    }

    public abstract void draw();
    public abstract boolean update();

}
