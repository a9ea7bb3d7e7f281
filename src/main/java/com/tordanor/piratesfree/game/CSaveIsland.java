/*
 * Builds each island once from the campaign resource, keeping its layout, starting treasure and
 * enemy count in final fields and the changing treasure and enemy count in mutable ones. fresh
 * resets the mutable pair to the starting values, read and write stream just those two ints, and
 * setFromGame refreshes them from the running game. The constructor's read order follows the
 * resource layout and must not be reordered.
 */
package com.tordanor.piratesfree.game;

import com.tordanor.piratesfree.engine.SSFileReader;
import com.tordanor.piratesfree.engine.SSFileStream;
import com.tordanor.piratesfree.engine.Vector2;

/**
 * An island of an area: its layout from the campaign resource, and the treasure and enemies
 * left on it, which the save keeps.
 */
public final class CSaveIsland {
    public static final int ISLAND_MAIN = 0;
    public static final int ISLAND_TREASURE = 1;

    public final int Type; // (ISLAND_*)
    public final String MeshFilename;
    public final int OrigTreasureMoney;
    public final float MinRadius;
    public final float InteractRadius;
    public final float MaxRadius;
    public final Vector2 Position = new Vector2();
    public final int OrigNumEnemies;
    public final int UnlockTreasureDifficulty;

    /**
     * Mutable state that fresh, read, setFromGame and createEnemies overwrite; the Orig* fields
     * stay as loaded.
     */
    public int TreasureMoney;
    public int NumEnemies;
    public String EnemyShipInfoFilename;

    CSaveIsland(SSFileReader fr) {
        Type = fr.readInt(ISLAND_TREASURE);
        MeshFilename = fr.readString("nomesh");
        OrigTreasureMoney = fr.readInt(0);
        MinRadius = fr.readFloat(0);
        InteractRadius = fr.readFloat(0);
        MaxRadius = fr.readFloat(0);
        Position.X = fr.readFloat(0);
        Position.Y = fr.readFloat(0);
        OrigNumEnemies = fr.readInt(0);
        UnlockTreasureDifficulty = fr.readInt(0);
        fresh();
    }

    /**
     * Does nothing for islands without starting enemies, so EnemyShipInfoFilename is left
     * untouched there.
     */
    public void createEnemies(String shipInfoFilename) {
        if (OrigNumEnemies < 1) return;
        EnemyShipInfoFilename = shipInfoFilename;
        NumEnemies = OrigNumEnemies;
    }

    public void fresh() {
        TreasureMoney = OrigTreasureMoney;
        NumEnemies = OrigNumEnemies;
    }

    public void read(SSFileStream fs) {
        TreasureMoney = fs.readInt(0,0);
        // The saved amount only tells whether treasure is left: any positive value restores the
        // full original, so a saved 120 with OrigTreasureMoney 500 loads as 500, while 0 stays 0.
        if (TreasureMoney > 0) TreasureMoney = OrigTreasureMoney;
        NumEnemies = fs.readInt(0,0);
    }

    public void write(SSFileStream fs) {
        fs.writeInt(TreasureMoney);
        fs.writeInt(NumEnemies);
    }

    /**
     * The treasure comes from CGame.Islands at the same index. The enemy count is rebuilt by
     * counting ships that are live, not sunk and have this island as their DestIslandInd1.
     */
    public void setFromGame(int islandInd) {
        TreasureMoney = CGame.Islands[islandInd].TreasureMoney;
        NumEnemies = 0;
        for (int i = 0; i < CGame.NumShips; i++) {
            // faction 1: enemy ships
            if (CGame.Ships[i].Faction == CSaveArea.FACTION_ENEMY) {
                // The cast relies on every FACTION_ENEMY ship being a CShipObjEnemy.
                CShipObjEnemy soe = (CShipObjEnemy) CGame.Ships[i];
                if (soe.Live && !soe.Sink) {
                    if (soe.DestIslandInd1 == islandInd) NumEnemies++;
                }
            }
        }
    }
}
