/*
 * The player's ship. Each frame, update moves it under throttle and steering, pushes it off
 * islands and keeps it inside the area, and tracks which island it can interact with. In sailing
 * mode it also counts nearby ships and bobs on the waves. In battle mode it engages or releases
 * enemies, takes bullet hits, recharges both broadsides, and refreshes its screen heading and
 * attack points. draw renders the hull, the unlit sail and the mirrored cannons, and shoot fires
 * one broadside. State is shared through CGame statics such as Mode, PlayerAutosail,
 * CurInteractIsland and PlayerShip, and the HUD tick and colour fields are recomputed whenever
 * armor or ammo change.
 */
package com.tordanor.piratesfree.game;

import android.opengl.GLES10;

import com.tordanor.piratesfree.engine.SSCamera;
import com.tordanor.piratesfree.engine.SSLights;
import com.tordanor.piratesfree.engine.SSMeshPool;
import com.tordanor.piratesfree.engine.SSParticleSystemManager;
import com.tordanor.piratesfree.engine.SSRenderer;
import com.tordanor.piratesfree.engine.SSUtils;
import com.tordanor.piratesfree.engine.Vector2;
import com.tordanor.piratesfree.engine.Vector3;

public final class CShipObjPlayer extends CShipObj
{
    /**
     * Set by speedUpSailing or speedUpBattle and cleared by speedDown. While it is false and
     * autosail is off, the ship slows down.
     */
    private boolean SpeedUp = false;
    private float CurSpeed = 0.0f;
    /**
     * Sailing turn multiplier. It eases toward DestSailRotationMplr by SAIL_HANDLING_ACCOMODATION
     * per time step and is then scaled by SailHandling when turning.
     */
    private float CurSailRotationMplr = 0.0f;
    private float DestSailRotationMplr = 0.0f;
    /**
     * Target heading (Rotation.Y) used in battle mode, where the ship turns toward it at
     * BattleHandling per time step.
     */
    private float DestBattleRotation = 0.0f;

    /**
     * Both are refreshed only in battle mode, from the camera projection of the ship and of a
     * point one AxisZ ahead.
     */
    public Vector2 PosProjection = new Vector2(0.0f, 0.0f);
    public float ScreenAngle = 0.0f;

    /**
     * HUD state: the number of ARMOR_MPLR or AMMO_MPLR blocks, rounded up, plus the fill fraction
     * of the last block and red/green colour pairs.
     */
    public int ArmorTicks = 0;
    public int AmmoTicks = 0;
    public float ArmorLastTick = 1.0f;
    public Vector2 ArmorColorRG = new Vector2(0.0f, 0.0f);
    public Vector2 ArmorColorLastTickRG = new Vector2(0.0f, 0.0f);
    public float AmmoLastTick = 1.0f;
    public Vector2 AmmoColorRG = new Vector2(0.0f, 0.0f);

    public Vector2 MinimapPosition = new Vector2();

    /**
     * Points ATTACK_DISTANCE away on each side, front and back of the ship, recomputed only in
     * battle mode.
     */
    public Vector3 EnemyAttackPointLeft = new Vector3();
    public Vector3 EnemyAttackPointRight = new Vector3();
    public Vector3 EnemyAttackPointFront = new Vector3();
    public Vector3 EnemyAttackPointBack = new Vector3();

    public final float MaxSpeed;
    public final float SailHandling;
    public final float BattleHandling;
    private final long MaxCannonCharge;
    public final long TakeDamageDelay;

    public boolean Live;
    public boolean Sink;

    public float CurArmor;
    public int NumCannons;
    public int CannonPower;
    public int CannonAmmo;

    public CIslandObj NearbyIsland;
    private float NearbyIslandDistanceSq;
    private long CannonChargeLeft;
    private long CannonChargeRight;

    public long TimeTakenDamage;

    private boolean LiftDir;
    private float Lift;
    public boolean RollDir;
    private float Roll;
    public float RingRotation;

    public boolean EnemiesNearby;
    public int NumNearbyShips;
    public int PrevNumNearbyShips;
    /**
     * CANCEL is 2.25 times the squared engage radius, so ships engage inside 80 units but are
     * released only beyond 120 (1.5 × 80).
     */
    public static final float ENGAGE_BATTLE_RADIUS_SQ = 80.0f * 80.0f;
    public static final float CANCEL_BATTLE_RADIUS_SQ = ENGAGE_BATTLE_RADIUS_SQ * 2.25f;

    /**
     * Builds the ship from saved state, so armor, cannon count, cannon power and ammo come from
     * the save while the remaining values start fresh.
     */
    public CShipObjPlayer(CSaveShipPlayer sp)
    {
        super(sp.ShipInfoFilename, 0);

        // Maps the info speed to movement speed; for example, a MaxSpeed of 2 gives 2 × 0.3 + 0.3
        // = 0.9.
        MaxSpeed = ShipInfo.MaxSpeed * 0.3f + 0.3f;
        SailHandling = ShipInfo.Handling * 0.5f;
        BattleHandling = ShipInfo.Handling * 0.5f;
        // A positive per-area delay overrides the class default; zero or a negative value keeps
        // the default.
        MaxCannonCharge = (CGame.Area.PlayerCannonChargeDelay > 0) ? CGame.Area.PlayerCannonChargeDelay : MAX_CANNON_CHARGE;
        TakeDamageDelay = (CGame.Area.PlayerTakeCannonDelay > 0) ? CGame.Area.PlayerTakeCannonDelay : TAKE_DAMAGE_DELAY;

        Live = true;
        Sink = false;
        CurArmor = sp.CurArmor;
        NumCannons = sp.NumCannons;
        CannonPower = sp.CannonPower;
        CannonAmmo = sp.CannonAmmo;
        NearbyIsland = null;
        NearbyIslandDistanceSq = 0.0f;
        // Both broadsides start fully charged, and the damage timer starts as already elapsed.
        CannonChargeLeft = MaxCannonCharge;
        CannonChargeRight = MaxCannonCharge;
        TimeTakenDamage = TakeDamageDelay;
        LiftDir = true;
        Lift = 0.0f;
        RollDir = true;
        Roll = 0.0f;
        RingRotation = 0.0f;

        // The "nomesh" name skips mesh loading, which is why Mesh is null-checked below.
        if (!ShipInfo.MeshFilename.equals("nomesh"))
            attachMesh(SSMeshPool.addMesh(ShipInfo.MeshFilename));
        if (Mesh != null)
            SailSubsetInd = Mesh.findSubset("sail");
        if (Mesh != null)
        {
            // Horizontal distance from the bounding centre to the max corner, padded by 20%;
            // half-extents of 3 and 4 give 5, then a radius of 6.
            Vector2 v = new Vector2(Mesh.Bounding.Max.X - Mesh.Bounding.Center.X, Mesh.Bounding.Max.Z - Mesh.Bounding.Center.Z);
            CollisionRadius = v.length() * 1.2f;
        }
        else
            CollisionRadius = 10.0f;

        calcArmorColorRG();
        calcAmmoColorRG();
    }

    /**
     * Builds a fresh ship from a shop entry, reusing its info, mesh, sail subset and collision
     * radius, and starts with full armor, full ammo, one cannon and power 1.
     */
    public CShipObjPlayer(CShipObjSelling sos)
    {
        super(sos.ShipInfo, 0);
        CollisionRadius = sos.CollisionRadius;

        MaxSpeed = ShipInfo.MaxSpeed * 0.3f + 0.3f;
        SailHandling = ShipInfo.Handling * 0.5f;
        BattleHandling = ShipInfo.Handling * 0.5f;
        MaxCannonCharge = (CGame.Area.PlayerCannonChargeDelay > 0) ? CGame.Area.PlayerCannonChargeDelay : MAX_CANNON_CHARGE;
        TakeDamageDelay = (CGame.Area.PlayerTakeCannonDelay > 0) ? CGame.Area.PlayerTakeCannonDelay : TAKE_DAMAGE_DELAY;

        Live = true;
        Sink = false;
        CurArmor = ShipInfo.Armor;
        NumCannons = 1;
        CannonPower = 1;
        CannonAmmo = ShipInfo.MaxCannonAmmo;
        NearbyIsland = null;
        NearbyIslandDistanceSq = 0.0f;
        CannonChargeLeft = MaxCannonCharge;
        CannonChargeRight = MaxCannonCharge;
        TimeTakenDamage = TakeDamageDelay;
        LiftDir = true;
        Lift = 0.0f;
        RollDir = true;
        Roll = 0.0f;
        RingRotation = 0.0f;

        attachMesh(sos.Mesh);
        SailSubsetInd = sos.SailSubsetInd;

        calcArmorColorRG();
        calcAmmoColorRG();
    }


    /**
     * Recomputes the HUD armor and ammo values after CurArmor or CannonAmmo have been changed from
     * outside this class.
     */
    public void onSet()
    {
        calcArmorColorRG();
        calcAmmoColorRG();
    }


    /**
     * Returns false only once the ship is dead and no longer sinking. Every other path returns
     * true.
     */
    public boolean update()
    {
        // update_sink always returns true, so while sinking nothing below runs and no further hits
        // are taken. When sinking finishes Live is false, and the next call switches to MODE_DEFEAT.
        if (Sink)
        {
            if (update_sink())
                return true;
        }
        else
        if (!Live)
        {
            CGame.Mode = CGame.MODE_DEFEAT;
            return false;
        }

        // With autosail on, the ship keeps accelerating even though SpeedUp is false.
        if (!SpeedUp && !CGame.PlayerAutosail)
        {
            if (CurSpeed > 0.0f)
            {
                CurSpeed -= SPEED_DOWN * CGame.fTimeMultiplier;
                if (CurSpeed < 0.0f)
                {
                    // On a full stop, steering is reset and the battle target heading is set to
                    // the current heading, so the ship does not swing round when it restarts.
                    CurSpeed = 0.0f;
                    CurSailRotationMplr = 0.0f;
                    DestSailRotationMplr = 0.0f;
                    DestBattleRotation = Rotation.Y;
                }
            }
        }
        else
        if (CurSpeed < MaxSpeed)
        {
            CurSpeed += ShipInfo.Acceleration * CGame.fTimeMultiplier;
            if (CurSpeed > MaxSpeed) CurSpeed = MaxSpeed;
        }

        if (CurSpeed > 0.0f)
        {
            float dist = CurSpeed * CGame.fTimeMultiplier;
            moveLocalZ(dist);

            TrailPassedDist += dist;
            // A trail segment is dropped every 2.5 units travelled, and the counter then restarts
            // from zero.
            if (TrailPassedDist > 2.5f)
            {
                CTrailManager.addTrail(this);
                TrailPassedDist = 0.0f;
            }
        }

        getNearbyIsland();

        if (CurSpeed > 0.0f)
        {
            // The second argument is the current distance minus MinRadius, which is negative
            // inside the radius; for example, a distance of 8 with a MinRadius of 10 gives -2.
            if (NearbyIsland != null && NearbyIslandDistanceSq < NearbyIsland.MinRadiusSq)
                moveTo(NearbyIsland.Position, (float)Math.sqrt(NearbyIslandDistanceSq) - NearbyIsland.MinRadius);
            // Clamps the ship to the square running from -AreaRadius to AreaRadius on X and Z.
            if (Position.X < -CGame.Area.AreaRadius) Position.X = -CGame.Area.AreaRadius; else
            if (Position.X > CGame.Area.AreaRadius) Position.X = CGame.Area.AreaRadius;
            if (Position.Z < -CGame.Area.AreaRadius) Position.Z = -CGame.Area.AreaRadius; else
            if (Position.Z > CGame.Area.AreaRadius) Position.Z = CGame.Area.AreaRadius;
        }

        // The previous value is saved first so the frame a change happens can be detected.
        // Interaction begins inside InteractRadiusSq and ends once the ship is at or beyond it.
        CGame.PrevInteractIsland = CGame.CurInteractIsland;
        if (NearbyIsland == null)
            CGame.CurInteractIsland = null;
        else
        if (CGame.CurInteractIsland == null)
        {
            if (NearbyIslandDistanceSq < NearbyIsland.InteractRadiusSq)
                CGame.CurInteractIsland = NearbyIsland;
        }
        else
        {
            if (NearbyIslandDistanceSq >= NearbyIsland.InteractRadiusSq)
                CGame.CurInteractIsland = null;
        }

        if (CGame.Mode == CGame.MODE_SAILING)
        {
            NumNearbyShips = 0;
            EnemiesNearby = false;
            // Every non-player ship is cast to CShipObjEnemy, and its DistFromPlayerSq is
            // refreshed even when it is dead. Any live, non-sinking ship within 80 units is
            // counted, but only FACTION_ENEMY ships set EnemiesNearby.
            for (int i=0; i < CGame.NumShips; i++)
            {
                if (CGame.Ships[i].Faction != CSaveArea.FACTION_PLAYER)
                {
                    CShipObjEnemy soe = (CShipObjEnemy)CGame.Ships[i];
                    soe.DistFromPlayerSq = Position.distanceSq(soe.Position);
                    if (soe.Live && !soe.Sink && soe.DistFromPlayerSq < ENGAGE_BATTLE_RADIUS_SQ)
                    {
                        NumNearbyShips++;
                        if (soe.Faction == CSaveArea.FACTION_ENEMY)
                            EnemiesNearby = true;
                    }
                }
            }

            if (CurSpeed > 0.0f)
            {
                // Steps the multiplier toward its target and clamps it there, so it never
                // overshoots.
                if (CurSailRotationMplr != DestSailRotationMplr)
                {
                    if (CurSailRotationMplr < DestSailRotationMplr)
                    {
                        CurSailRotationMplr += SAIL_HANDLING_ACCOMODATION * CGame.fTimeMultiplier;
                        if (CurSailRotationMplr > DestSailRotationMplr) CurSailRotationMplr = DestSailRotationMplr;
                    }
                    else
                    {
                        CurSailRotationMplr -= SAIL_HANDLING_ACCOMODATION * CGame.fTimeMultiplier;
                        if (CurSailRotationMplr < DestSailRotationMplr) CurSailRotationMplr = DestSailRotationMplr;
                    }
                }

                // Turns only while moving, by multiplier × SailHandling × time step.
                if (CurSailRotationMplr != 0.0f)
                    rotateLocalY(CurSailRotationMplr * SailHandling * CGame.fTimeMultiplier);
            }
            
            // wave bobbing: lift oscillates between -0.7 and 0, roll between -4 and 4 degrees
            if (LiftDir)
            {
                // The else branch snaps Lift back to the limit if it has already passed it.
                if (Lift > -0.7f)
                {
                    Lift -= 0.006f * SSRenderer.fTimeMultiplier;
                    if (Lift < -0.7f)
                    {
                        LiftDir = false;
                        Lift = -0.7f;
                    }
                }
                else
                {
                    LiftDir = false;
                    Lift = -0.7f;
                }
            }
            else
            {
                if (Lift < 0.0f)
                {
                    Lift += 0.006f * SSRenderer.fTimeMultiplier;
                    if (Lift > 0.0f)
                    {
                        LiftDir = true;
                        Lift = 0.0f;
                    }
                }
                else
                {
                    LiftDir = true;
                    Lift = 0.0f;
                }
            }

            // Roll swings between -4 and 4, reversing direction as soon as it reaches a limit.
            if (RollDir)
            {
                if (Roll > -4.0f)
                {
                    Roll -= 0.05f * SSRenderer.fTimeMultiplier;
                    if (Roll <= -4.0f)
                    {
                        RollDir = false;
                        Roll = -4.0f;
                    }
                }
            }
            else
            {
                if (Roll < 4.0f)
                {
                    Roll += 0.05f * SSRenderer.fTimeMultiplier;
                    if (Roll >= 4.0f)
                    {
                        RollDir = true;
                        Roll = 4.0f;
                    }
                }
            }
        }
        else
        if (CGame.Mode == CGame.MODE_BATTLE)
        {
            // Ships still within 120 units are kept engaged, and those beyond are released. The
            // battle therefore continues while any live ship stays inside the larger radius, even
            // if it is past 80.
            NumNearbyShips = 0;

            for (int i=0; i < CGame.NumShips; i++)
            {
                if (CGame.Ships[i].Faction != CSaveArea.FACTION_PLAYER)
                {
                    CShipObjEnemy soe = (CShipObjEnemy)CGame.Ships[i];
                    soe.DistFromPlayerSq = Position.distanceSq(soe.Position);

                    if (soe.Live && !soe.Sink)
                    {
                        if (soe.DistFromPlayerSq < CANCEL_BATTLE_RADIUS_SQ)
                        {
                            soe.engageBattle();
                            NumNearbyShips++;
                        }
                        else
                            soe.onCancelBattle();
                    }
                }
            }

            // Once no live enemy is in range, both the game and the score leave battle mode.
            if (NumNearbyShips < 1)
            {
                CGame.cancelBattle();
                CScore.cancelBattle();
            }

            if (CurSpeed > 0.0f)
            {
                // Turns toward DestBattleRotation with a one-degree dead zone, capping each step
                // so it cannot overshoot. With handling 2 and a time step of 1, a difference of 5
                // turns by 2, and a difference of 1.5 turns by 1.5.
                float ang_diff = SSUtils.angleDiff(Rotation.Y, DestBattleRotation);
                if (ang_diff > 1.0f)
                {
                    float rot_ang = BattleHandling * CGame.fTimeMultiplier;
                    if (rot_ang > ang_diff) rot_ang = ang_diff;
                    rotateLocalY(rot_ang);
                }
                else
                if (ang_diff < -1.0f)
                {
                    float rot_ang = -BattleHandling * CGame.fTimeMultiplier;
                    if (rot_ang < ang_diff) rot_ang = ang_diff;
                    rotateLocalY(rot_ang);
                }
            }

            // Each enemy bullet is moved into ship-local space and tested against the mesh
            // bounding box, which needs Mesh to be set. Every hit does damage and is destroyed,
            // but the sound and vibration play at most once per frame.
            boolean damaged = false;
            for (int i=0; i < CBulletManager.NumBullets; i++)
            {
                CBullet b = CBulletManager.Bullets[i];
                if (b.Live && b.Faction != CSaveArea.FACTION_PLAYER)
                {
                    toLocalWorld(Temp1Vec3, b.Pos);
                    if (Mesh.Bounding.isInBox(Temp1Vec3))
                    {
                        damage(b.Damage);
                        b.destroy();
                        SSParticleSystemManager.addWorld(CParticles.Infos[CParticles.HIT1], b.Pos, 0);
                        if (!damaged)
                        {
                            // Pitch drops to 0.6 once armor is gone; otherwise it is randomised
                            // around 1.0.
                            CSounds.playSound(CSounds.SND_HIT1, 0.35f, (CurArmor <= 0.0f) ? 0.6f : SSUtils.RandomDeltaF(1.0f, 0.3f));
                            CUI.vibrate(150);
                            damaged = true;
                        }
                    }
                }
            }

            // Charge counters grow by frame time until they reach MaxCannonCharge, and shoot
            // resets the matching side to zero.
            if (CannonChargeLeft < MaxCannonCharge) CannonChargeLeft += SSRenderer.DeltaTime;
            if (CannonChargeRight < MaxCannonCharge) CannonChargeRight += SSRenderer.DeltaTime;

            if (TimeTakenDamage < TakeDamageDelay) TimeTakenDamage += SSRenderer.DeltaTime;

            // Projects the ship and a point one AxisZ ahead, then takes the angle of the
            // screen-space difference to get the on-screen heading.
            SSCamera.projectVec(Position);
            PosProjection.set(SSCamera.ProjectedVec);
            Vector3.add(Temp1Vec3, Position, AxisZ);
            SSCamera.projectVec(Temp1Vec3);
            Vector2.subtract(TempVec2, SSCamera.ProjectedVec.X, SSCamera.ProjectedVec.Y, PosProjection);
            ScreenAngle = TempVec2.angle();

            // In battle, lift and roll settle back to zero at the same rates used for bobbing.
            if (Lift != 0.0f)
            {
                if (Lift < 0.0f)
                {
                    Lift += 0.006f * CGame.fTimeMultiplier;
                    if (Lift > 0.0f)
                        Lift = 0.0f;
                }
                else
                {
                    Lift -= 0.006f * CGame.fTimeMultiplier;
                    if (Lift < 0.0f)
                        Lift = 0.0f;
                }
            }
            if (Roll != 0.0f)
            {
                if (Roll < 0.0f)
                {
                    Roll += 0.05f * CGame.fTimeMultiplier;
                    if (Roll > 0.0f)
                        Roll = 0.0f;
                }
                else
                {
                    Roll -= 0.05f * CGame.fTimeMultiplier;
                    if (Roll < 0.0f)
                        Roll = 0.0f;
                }
            }

            // The left point negates only X and Z of the right offset, keeping its Y. Both points
            // are then shifted by Position, and front and back are built the same way from AxisZ.
            Vector3.multiply(EnemyAttackPointRight, AxisX, ATTACK_DISTANCE);
            EnemyAttackPointLeft.set(EnemyAttackPointRight);
            EnemyAttackPointLeft.X = -EnemyAttackPointLeft.X;
            EnemyAttackPointLeft.Z = -EnemyAttackPointLeft.Z;
            EnemyAttackPointRight.add(Position);
            EnemyAttackPointLeft.add(Position);

            Vector3.multiply(EnemyAttackPointFront, AxisZ, ATTACK_DISTANCE);
            EnemyAttackPointBack.set(EnemyAttackPointFront);
            EnemyAttackPointBack.X = -EnemyAttackPointBack.X;
            EnemyAttackPointBack.Z = -EnemyAttackPointBack.Z;
            EnemyAttackPointFront.add(Position);
            EnemyAttackPointBack.add(Position);
        }
        
        return true;
    }
    
    /**
     * Lowers the ship and tilts it each frame until it drops below minus the mesh's top. It then
     * leaves the sinking state as dead, so the next update reports defeat.
     */
    private boolean update_sink()
    {
        Position.Y -= 0.025f * CGame.fTimeMultiplier;
        Rotation.Z += 0.1f * CGame.fTimeMultiplier;
        if (Position.Y < -Mesh.Bounding.Max.Y)
        {
            Sink = false;
            Live = false;
        }

        return true;
    }


    /**
     * Nothing is drawn without a mesh or while fishing. Lift is added to the height, and the tilt
     * is the sinking angle or the wave roll.
     */
    public void draw()
    {
        if (Mesh == null || CGame.Mode == CGame.MODE_FISHING) return;

        GLES10.glPushMatrix();

        GLES10.glTranslatef(Position.X, Position.Y + Lift, Position.Z);
        GLES10.glRotatef(Rotation.Y, 0.0f, 1.0f, 0.0f);
        if (Sink)
            GLES10.glRotatef(Rotation.Z, 0.0f, 0.0f, 1.0f);
        else
            GLES10.glRotatef(Roll, 0.0f, 0.0f, 1.0f);
        for (int i=0; i < Mesh.NumSubsets; i++)
        {
            // The sail subset is drawn with lights off in the ship's sail colour, and lights are
            // turned back on right after.
            if (i == SailSubsetInd)
            {
                SSLights.enableLights(false);
                GLES10.glColor4f(ShipInfo.SailColor.X, ShipInfo.SailColor.Y, ShipInfo.SailColor.Z, 1.0f);
                Mesh.Subsets[i].draw(false, true, false);
                SSLights.enableLights(true);
            }
            else
                Mesh.Subsets[i].draw();
        }

        if (!Sink)
        {
            boolean drawn = false;
            
            // Each cannon is drawn at its own position and again mirrored: a 180° turn about Y
            // followed by (x, y, -z) lands at (-x, y, z). The first call uses draw and every later
            // one uses drawOnly, and the mesh index CannonPower-1 needs a power of at least 1.
            for (int i=0; i < NumCannons; i++)
            {
                Vector3 cp = ShipInfo.CannonPositions[i];
                GLES10.glPushMatrix();
                GLES10.glTranslatef(cp.X, cp.Y, cp.Z);
                if (drawn)
                    CGame.MshCannon[CannonPower-1].drawOnly();
                else
                    CGame.MshCannon[CannonPower-1].draw();
                GLES10.glPopMatrix();
                GLES10.glPushMatrix();
                GLES10.glRotatef(180.0f, 0.0f, 1.0f, 0.0f);
                GLES10.glTranslatef(cp.X, cp.Y, -cp.Z);
                CGame.MshCannon[CannonPower-1].drawOnly();
                GLES10.glPopMatrix();
                drawn = true;
            }
        }

        GLES10.glPopMatrix();
    }
    
    
    public int shoot(Vector3 direction)
    {
        // SHOOT_NO_AMMO means no cannons or no ammo.
        if (NumCannons < 1) return SHOOT_NO_AMMO;
        
        if (CannonAmmo < 1) return SHOOT_NO_AMMO;

        // Aim is flattened into ship-local XZ. A positive X picks the right broadside, and zero or
        // negative X picks the left.
        toLocalWorldDir(Temp1Vec3, direction);
        Temp1Vec3.Y = 0.0f;
        Temp1Vec3.normalize();
        int side = SIDE_LEFT;
        if (Temp1Vec3.X > 0.0f)
        {
            side = SIDE_RIGHT;
            // Aim is clamped to within 30° of the beam, since (0.87, 0.5) is roughly cos 30° and
            // sin 30°. For example, local (0.6, 0.8) becomes (0.87, 0.5).
            if (Temp1Vec3.Z > 0.5f)
            {
                Temp1Vec3.X = 0.87f;
                Temp1Vec3.Z = 0.5f;
            } else
            if (Temp1Vec3.Z < -0.5f)
            {
                Temp1Vec3.X = 0.87f;
                Temp1Vec3.Z = -0.5f;
            }
        }
        else
        {
            if (Temp1Vec3.Z > 0.5f)
            {
                Temp1Vec3.X = -0.87f;
                Temp1Vec3.Z = 0.5f;
            } else
            if (Temp1Vec3.Z < -0.5f)
            {
                Temp1Vec3.X = -0.87f;
                Temp1Vec3.Z = -0.5f;
            }
        }
        Temp1Vec3.normalize();
        // The clamped direction must be saved in Temp2Vec3 before this point, because Temp1Vec3 is
        // reused below for each muzzle position.
        toGlobalWorldDir(Temp2Vec3, Temp1Vec3.X, Temp1Vec3.Y, Temp1Vec3.Z);

        int num_fired = 0;
        if (side == SIDE_LEFT)
        {
            // An uncharged side returns before any ammo is spent or any charge is reset.
            if (CannonChargeLeft < MaxCannonCharge)
                return SHOOT_NOT_CHARGED;

            // Fires one bullet per cannon from (x, y, -z) of its position, spending one ammo each.
            // If ammo runs out partway, firing stops, so num_fired can be lower than NumCannons.
            for (int cannonIndex=0; cannonIndex < NumCannons; cannonIndex++)
            {
                num_fired++;
                toGlobalWorld(Temp1Vec3, ShipInfo.CannonPositions[cannonIndex].X, ShipInfo.CannonPositions[cannonIndex].Y, -ShipInfo.CannonPositions[cannonIndex].Z);
                CBulletManager.addBullet(Faction, CannonPower, Temp1Vec3, Temp2Vec3);
                CannonAmmo--;
                if (CannonAmmo < 1)
                {
                    calcAmmoColorRG();
                    break;
                }
            }

            CannonChargeLeft = 0;
        }
        else
        if (side == SIDE_RIGHT)
        {
            if (CannonChargeRight < MaxCannonCharge)
                return SHOOT_NOT_CHARGED;

            for (int cannonIndex=0; cannonIndex < NumCannons; cannonIndex++)
            {
                num_fired++;
                // The right broadside negates X as well as Z compared with the left.
                toGlobalWorld(Temp1Vec3, -ShipInfo.CannonPositions[cannonIndex].X, ShipInfo.CannonPositions[cannonIndex].Y, -ShipInfo.CannonPositions[cannonIndex].Z);
                CBulletManager.addBullet(Faction, CannonPower, Temp1Vec3, Temp2Vec3);
                CannonAmmo--;
                if (CannonAmmo < 1)
                {
                    calcAmmoColorRG();
                    break;
                }
            }

            CannonChargeRight = 0;
        }

        calcAmmoColorRG();

        // Picks one of consecutive cannon sounds by the number fired; firing 3 plays SND_CANNON1 +
        // 2.
        CSounds.playSound(num_fired + CSounds.SND_CANNON1 - 1);

        return SHOOT_OK;
    }


    /**
     * Scales damage by the area's multiplier. At zero armor or below, the ship starts sinking, an
     * explosion is spawned, CGame.PlayerShip is cleared and DEFEAT is shown, and every call
     * records a hit for scoring.
     */
    private void damage(float dmg)
    {
        CurArmor -= (CGame.Area.TakeDamageMplr * dmg);
        calcArmorColorRG();

        if (CurArmor <= 0.0f)
        {
            Sink = true;
            SSParticleSystemManager.addWorld(CParticles.Infos[CParticles.EXPLOSION1], Position, 0);
            CGame.PlayerShip = null;
            CUI.FontAnim.play("DEFEAT", SSRenderer.ScreenCenter.X, CUI.BtnMargin * 14.0f, 1.5f, 5, 1.0f, 0.0f, 0.0f, 1.0f, 0.02f, 0.13f, 0.02f, 0.13f, 0.5f);
        }

        CScore.playerHit();
    }


    /**
     * rot is the target turn multiplier that CurSailRotationMplr eases toward. Any manual input
     * turns autosail off.
     */
    public void speedUpSailing(float rot)
    {
        SpeedUp = true;
        DestSailRotationMplr = rot;
        CGame.PlayerAutosail = false;
    }


    /**
     * The caller's destination vector is changed in place into the offset from the ship, and its Y
     * angle becomes the battle target heading.
     */
    public void speedUpBattle(Vector3 destination)
    {
        SpeedUp = true;
        destination.subtract(Position);
        DestBattleRotation = destination.angleY();
        CGame.PlayerAutosail = false;
    }


    /**
     * Stops accelerating, clears steering and holds the current heading, and also turns autosail
     * off.
     */
    public void speedDown()
    {
        SpeedUp = false;
        DestSailRotationMplr = 0.0f;
        DestBattleRotation = Rotation.Y;
        CGame.PlayerAutosail = false;
    }


    /**
     * Takes the first island in array order that is within its MaxRadiusSq and keeps it until the
     * ship moves beyond that radius. NearbyIslandDistanceSq is meaningful only while NearbyIsland
     * is set.
     */
    private void getNearbyIsland()
    {
        if (NearbyIsland == null)
        {
            for (int i=0; i < CGame.NumIslands; i++)
            {
                CIslandObj io = CGame.Islands[i];
                NearbyIslandDistanceSq = Position.distanceSq(io.Position);
                if (NearbyIslandDistanceSq < io.MaxRadiusSq)
                {
                    NearbyIsland = io;
                    break;
                }
            }
        }
        else
        {
            NearbyIslandDistanceSq = Position.distanceSq(NearbyIsland.Position);
            if (NearbyIslandDistanceSq > NearbyIsland.MaxRadiusSq)
                NearbyIsland = null;
        }
    }


    /**
     * ArmorTicks is the armor in ARMOR_MPLR blocks, rounded up; a partly filled last block sets
     * its fraction and colour. For example, 2.25 blocks gives 3 ticks, a last-tick fraction of
     * 0.25 and a colour of (1, 0.5). The RG ramp runs from red (1, 0) at empty, through yellow (1,
     * 1) at half, to green (0, 1) at full.
     */
    private void calcArmorColorRG()
    {
        ArmorTicks = (int)(CurArmor / CShipInfo.ARMOR_MPLR);
        float round_armor = ArmorTicks * CShipInfo.ARMOR_MPLR;
        if (CurArmor > round_armor)
        {
            ArmorLastTick = (CurArmor - round_armor) / CShipInfo.ARMOR_MPLR;

            if (ArmorLastTick > 0.5f)
                ArmorColorLastTickRG.set(1.0f - (ArmorLastTick - 0.5f) * 2.0f, 1.0f);
            else
                ArmorColorLastTickRG.set(1.0f, ArmorLastTick * 2.0f);
            ArmorTicks++;
        }
        else
        {
            ArmorLastTick = 1.0f;
            ArmorColorLastTickRG.set(0.0f, 1.0f);
        }
        // The overall colour uses the same ramp on current armor divided by full armor.
        float k = CurArmor / ShipInfo.Armor;
        if (k > 0.5f)
            ArmorColorRG.set(1.0f - (k - 0.5f) * 2.0f, 1.0f);
        else
            ArmorColorRG.set(1.0f, k * 2.0f);
    }


    private void calcAmmoColorRG()
    {
        // Integer division, but round_ammo is a float, so the fraction is computed in float. With
        // a multiplier of 10 and 23 ammo, this gives 2 ticks, a fraction of 0.3, a colour of (1,
        // 0.6) and finally 3 ticks.
        AmmoTicks = CannonAmmo / CShipInfo.AMMO_MPLR;
        float round_ammo = AmmoTicks * CShipInfo.AMMO_MPLR;
        if (CannonAmmo > round_ammo)
        {
            AmmoLastTick = (CannonAmmo - round_ammo) / CShipInfo.AMMO_MPLR;

            if (AmmoLastTick > 0.5f)
                AmmoColorRG.set(1.0f - (AmmoLastTick - 0.5f) * 2.0f, 1.0f);
            else
                AmmoColorRG.set(1.0f, AmmoLastTick * 2.0f);
            AmmoTicks++;
        }
        else
        {
            AmmoLastTick = 1.0f;
            AmmoColorRG.set(0.0f, 1.0f);
        }
    }


    public Vector2 getMapPosition()
    {
        // Scales AreaRadius to half the minimap width and places world origin at the minimap
        // centre, using Size.X for both axes. AreaRadius 500 with a width of 200 gives k = 0.2, so
        // world (100, -250) maps to (20, -50) from the centre.
        float k = CMinimap.Size.X * 0.5f / CGame.Area.AreaRadius;
        Vector2.multiply(MinimapPosition, Position.X, Position.Z, k);
        MinimapPosition.add(CUI.LeftMargin + CMinimap.Offset + CMinimap.Size.X * 0.5f, CUI.TopMargin + CMinimap.Offset + CMinimap.Size.X * 0.5f);

        // Returns the shared field, which the next call overwrites.
        return MinimapPosition;
    }


}
