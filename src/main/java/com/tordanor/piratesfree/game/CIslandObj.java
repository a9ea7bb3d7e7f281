/*
 * An island in the sailing area. From save data it fixes its position, three nested radii (min,
 * interact, max), a player spawn point, an attack approach point and a minimap icon position. Each
 * frame update recomputes Visible, which draw then uses. getEnemyShipsCount recounts the enemy
 * ships heading to this island, and that count drives the minimap icon and the treasure-conquered
 * message. getRandomSpawnPos writes into a static vector shared by all islands.
 */
package com.tordanor.piratesfree.game;

import android.opengl.GLES10;

import com.tordanor.piratesfree.engine.SSMeshPool;
import com.tordanor.piratesfree.engine.SSObject3D;
import com.tordanor.piratesfree.engine.SSSprite;
import com.tordanor.piratesfree.engine.SSUtils;
import com.tordanor.piratesfree.engine.Vector2;
import com.tordanor.piratesfree.engine.Vector3;

public final class CIslandObj extends SSObject3D {
    public static final float INTERACT_LENGTH = 20.0f;
    public static final float MIN_LENGTH = 1.0f;
    public static final float MAX_LENGTH = 50.0f;
    public static final float SPAWN_ENEMY_FROM_MIN = 5.0f;
    public static final float SPAWN_ENEMY_IN_MAX = 10.0f;
    public static final float SPAWN_PLAYER_POS_IN_INTERACT = INTERACT_LENGTH - 10.0f;
    /**
     * Static scratch vectors shared by every island; the constructors, getVisible and
     * getRandomSpawnPos overwrite them.
     */
    private final static Vector2 TempVec2 = new Vector2();
    private final static Vector3 TempVec3 = new Vector3();
    /**
     * Output of getRandomSpawnPos, shared by all islands and overwritten by each call.
     */
    public static Vector3 RandomSpawnPos = new Vector3();
    public final int Type;
    public int TreasureMoney;
    public final int UnlockTreasureDifficulty;
    private final int Index;
    public final float MinRadius;
    /**
     * Compared with a squared distance in getVisible, which avoids a square root; MinRadius 100
     * makes an island visible within 700 units.
     */
    private final float VisibleRadiusSq;
    public final float InteractRadius, MaxRadius, MinRadiusSq, InteractRadiusSq, MaxRadiusSq;
    public final Vector3 PlayerSpawnPos = new Vector3();
    public final Vector3 PlayerAttackPos = new Vector3();
    public final Vector2 MinimapPosition = new Vector2();
    public int EnemyShipsCount;
    public float AngleFromPlayer;
    public boolean Visible;

    /**
     * Builds a main island without save data or a mesh. It always ends at (4,0,3), because the
     * zero position set first is replaced, and its radii are 1, 21 and 51. The minimap scale uses
     * a fixed area radius of 2500.
     */
    public CIslandObj() {
        Type = CSaveIsland.ISLAND_MAIN;
        TreasureMoney = 0;
        UnlockTreasureDifficulty = 1;
        Index = 0;
        Position.set(0.0f, 0.0f, 0.0f);
        if ((Position.X == 0.0f) && (Position.Z == 0.0f))
            Position.set(4.0f, 0.0f, 3.0f);
        MinRadius = MIN_LENGTH;
        VisibleRadiusSq = (MinRadius + 600.0f) * (MinRadius + 600.0f);
        InteractRadius = MinRadius + INTERACT_LENGTH;
        MaxRadius = MinRadius + MAX_LENGTH;
        MinRadiusSq = MinRadius * MinRadius;
        InteractRadiusSq = InteractRadius * InteractRadius;
        MaxRadiusSq = MaxRadius * MaxRadius;
        // -Position points from the island toward the world origin. Scaled to InteractRadius-10,
        // it puts the spawn point 10 units inside the interact ring on that side. For the default
        // island, (4,0,3) has length 5 and unit direction (-0.8,0,-0.6); times 11 this gives a
        // spawn at (-4.8,0,-3.6).
        TempVec3.set(-Position.X, 0.0f, -Position.Z);
        TempVec3.normalizeMultiply(InteractRadius - SPAWN_PLAYER_POS_IN_INTERACT);
        Vector3.add(PlayerSpawnPos, Position, TempVec3);
        // Same direction, but 100 beyond MaxRadius: 151 for the default island, giving
        // (-116.8,0,-87.6).
        TempVec3.set(-Position.X, 0.0f, -Position.Z);
        TempVec3.normalizeMultiply(MaxRadius + 100.0f);
        Vector3.add(PlayerAttackPos, Position, TempVec3);
        // World X and Z are scaled so the area radius fills half the minimap width, then offset to
        // the minimap's center; Size.X is used for both axes. With Size.X 200 and an area radius
        // of 2500, k is 0.04, so X 500 lands 20 pixels right of center.
        float k = CMinimap.Size.X * 0.5f / 2500.0f;
        Vector2.multiply(MinimapPosition, Position.X, Position.Z, k);
        MinimapPosition.add((CUI.LeftMargin + CMinimap.Offset + (CMinimap.Size.X * 0.5f)),
                (CUI.TopMargin + CMinimap.Offset + (CMinimap.Size.X * 0.5f)));
        EnemyShipsCount = 0;
    }

    public CIslandObj(CSaveArea area, CSaveIsland island, int ind) {
        Type = island.Type;
        TreasureMoney = island.TreasureMoney;
        UnlockTreasureDifficulty = island.UnlockTreasureDifficulty;
        Index = ind;
        // The name "nomesh" leaves Mesh null; such an island is never drawn in 3D but still has
        // radii, spawn points and a minimap icon.
        if (!island.MeshFilename.equals("nomesh"))
            attachMesh(SSMeshPool.addMesh(island.MeshFilename));
        // The save holds a 2D position, and its Y becomes world Z.
        Position.set(island.Position.X, 0.0f, island.Position.Y);
        // Keeps -Position, used below as the direction toward the origin, from having zero length.
        if ((Position.X == 0.0f) && (Position.Z == 0.0f))
            Position.set(4.0f, 0.0f, 3.0f);
        // A zero radius in the save means it is derived: from the mesh's bounding maximum in X and
        // Z plus 1, or 100 without a mesh. The interact and max radii likewise fall back to
        // MinRadius+20 and MinRadius+50.
        if (island.MinRadius == 0.0f) {
            if (Mesh != null) {
                TempVec2.set(Mesh.Bounding.Max.X, Mesh.Bounding.Max.Z);
                MinRadius = TempVec2.length() + MIN_LENGTH;
            } else
                MinRadius = 100.0f;
        } else
            MinRadius = island.MinRadius;
        VisibleRadiusSq = (MinRadius + 600.0f) * (MinRadius + 600.0f);
        if (island.InteractRadius == 0.0f)
            InteractRadius = MinRadius + INTERACT_LENGTH;
        else
            InteractRadius = island.InteractRadius;
        if (island.MaxRadius == 0.0f)
            MaxRadius = MinRadius + MAX_LENGTH;
        else
            MaxRadius = island.MaxRadius;
        MinRadiusSq = MinRadius * MinRadius;
        InteractRadiusSq = InteractRadius * InteractRadius;
        MaxRadiusSq = MaxRadius * MaxRadius;
        TempVec3.set(-Position.X, 0.0f, -Position.Z);
        TempVec3.normalizeMultiply(InteractRadius - SPAWN_PLAYER_POS_IN_INTERACT);
        Vector3.add(PlayerSpawnPos, Position, TempVec3);
        TempVec3.set(-Position.X, 0.0f, -Position.Z);
        TempVec3.normalizeMultiply(MaxRadius + 100.0f);
        Vector3.add(PlayerAttackPos, Position, TempVec3);
        float k = CMinimap.Size.X * 0.5f / area.AreaRadius;
        Vector2.multiply(MinimapPosition, Position.X, Position.Z, k);
        MinimapPosition.add((CUI.LeftMargin + CMinimap.Offset + (CMinimap.Size.X * 0.5f)),
                (CUI.TopMargin + CMinimap.Offset + (CMinimap.Size.X * 0.5f)));
        EnemyShipsCount = 0;
    }

    public void update() {
        getVisible();
    }

    /**
     * A caller that has already drawn an island can pass drawOnly, and the return value tells it
     * whether this one was drawn. Visible is the value computed by the last update().
     */
    public boolean draw(boolean drawOnly) {
        boolean drawn = false;
        if (Mesh != null)
            if (Visible) {
                GLES10.glPushMatrix();
                GLES10.glTranslatef(Position.X, Position.Y, Position.Z);
                if (drawOnly)
                    Mesh.Subsets[0].drawOnly();
                else
                    Mesh.Subsets[0].draw();
                GLES10.glPopMatrix();
                drawn = true;
            }
        return drawn;
    }

    public void drawMinimap(float scrollY, boolean marked) {
        // A main island shows an enemy icon while ships head to it, and a treasure island also
        // shows whether money remains. Other types draw only the selection mark. scrollY shifts
        // the icon vertically.
        if (Type == CSaveIsland.ISLAND_MAIN) {
            if (EnemyShipsCount > 0)
                SSSprite.drawTT(CUI.TexIslandMainEnemy, 0.5f, 0.5f, MinimapPosition.X, MinimapPosition.Y + scrollY, 1.0f, 1.0f, 1.0f, 1.0f);
            else
                SSSprite.drawTT(CUI.TexIslandMain, 0.5f, 0.5f, MinimapPosition.X, MinimapPosition.Y + scrollY, 1.0f, 1.0f, 1.0f, 1.0f);
        } else if (Type == CSaveIsland.ISLAND_TREASURE) {
            if (EnemyShipsCount > 0)
                SSSprite.drawTT(CUI.TexIslandTreasureEnemy, 0.5f, 0.5f, MinimapPosition.X, MinimapPosition.Y + scrollY, 1.0f, 1.0f, 1.0f, 1.0f);
            else if (TreasureMoney > 0)
                SSSprite.drawTT(CUI.TexIslandTreasure, 0.5f, 0.5f, MinimapPosition.X, MinimapPosition.Y + scrollY, 1.0f, 1.0f, 1.0f, 1.0f);
            else
                SSSprite.drawTT(CUI.TexIslandTreasureOff, 0.5f, 0.5f, MinimapPosition.X, MinimapPosition.Y + scrollY, 1.0f, 1.0f, 1.0f, 1.0f);
        }
        if (marked)
            SSSprite.drawTT(CUI.TexAreaSel, 0.5f, 0.5f, MinimapPosition.X, MinimapPosition.Y + scrollY, 1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * Recounts live, non-sinking enemy ships whose DestIslandInd1 equals this island's Index and
     * stores the result in EnemyShipsCount. Enemy-faction ships are cast to CShipObjEnemy.
     */
    public int getEnemyShipsCount(boolean fromShipDestroy) {
        int prev_count = EnemyShipsCount;
        CShipObjEnemy soe;
        EnemyShipsCount = 0;
        for (int i = 0; i < CGame.NumShips; i++) {
            if (CGame.Ships[i].Faction == CSaveArea.FACTION_ENEMY) {
                soe = (CShipObjEnemy) CGame.Ships[i];
                if (soe.Live && !soe.Sink)
                    if (soe.DestIslandInd1 == Index)
                        EnemyShipsCount++;
            }
        }
        // The congratulation box appears only when a ship destruction caused this call, the count
        // went from positive to zero, and this is a treasure island.
        if (fromShipDestroy)
            if (EnemyShipsCount == 0)
                if (prev_count > 0) {
                    if (Type == CSaveIsland.ISLAND_TREASURE)
                        CUI.msgBox("CONGRATULATIONS!", "YOU CONQUERED THE", "TREASURE ISLAND!", 4000.0f, 1.0f, 1.0f, 0.0f, 0.5f, true, true);
                }

        return EnemyShipsCount;
    }

    /**
     * The current interact island and the player's nearby island are always visible. In MODE_BATTLE
     * other islands are hidden unless the camera is in transition. Otherwise an island must be
     * within range and in front of the camera.
     */
    private void getVisible() {
        Visible = false;
        if (CGame.CurInteractIsland == this) {
            Visible = true;
            return;
        }
        if (CGame.PlayerShip != null)
            if (CGame.PlayerShip.NearbyIsland == this) {
                Visible = true;
                return;
            } else if (CGame.Mode == CGame.MODE_BATTLE)
                if (!CCamera.Transition)
                    return;
        if (Position.distanceSq(CCamera.CurPosition) > VisibleRadiusSq)
            return;
        Vector3.subtract(TempVec3, Position, CCamera.CurPosition);
        TempVec3.normalize();
        // Only the sign of the dot product matters, so the normalize does not change the outcome;
        // a positive sign puts the island's center in the half-space ahead of the camera.
        if (TempVec3.dot(CCamera.CurDir) > 0.0f)
            Visible = true;
    }

    public void getRandomSpawnPos() {
        // The spawn distance lies between MinRadius+5 and MaxRadius-10 from the island's center,
        // at a random angle; for the default island that is 6 to 41. The result lies on the plane
        // y=0.
        float len = SSUtils.RandomF(MinRadius + SPAWN_ENEMY_FROM_MIN, MaxRadius - SPAWN_ENEMY_IN_MAX);
        TempVec2.setRadVectorFromAngle(SSUtils.RandomF(0.0f, 360.0f));
        TempVec2.multiply(len);
        RandomSpawnPos.set(Position.X + TempVec2.X, 0.0f, Position.Z + TempVec2.Y);
    }

    public boolean isClicked(float posX, float posY, float radius) {
        // posX and posY are screen coordinates compared with the island's minimap icon, not world
        // positions.
        return MinimapPosition.distance(posX, posY) < radius;
    }
}
