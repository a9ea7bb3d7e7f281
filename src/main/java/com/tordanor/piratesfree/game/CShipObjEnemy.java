/*
 * Runs one AI-controlled ship, either an enemy-faction raider or a trader. The constructor rolls
 * its cannons, cargo and speeds from the current area and places it near one of its two route
 * islands. Each frame, update accelerates or slows the ship, steers toward Dest, keeps it out of
 * island cores and decides whether it is visible. While engaged, it also takes hits from player
 * bullets and fires broadsides; otherwise it cruises between its route islands. Dest, DestDir,
 * DestDistanceSq and DestRotation are written together by setDest and read by rotate and the
 * arrival checks.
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

public final class CShipObjEnemy extends CShipObj
{
	/**
	 * Largest horizontal distance to the target at which shoot will fire; anything farther returns
	 * SHOOT_NOT_AIMED.
	 */
	private static final float SHOOT_DISTANCE = 45.0f;
	
	private boolean					Visible = false;
	private boolean					VisibleCannons = false;
	
	/**
	 * True while the ship heads for Dest; speedDown clears it, after which update bleeds off speed
	 * instead of accelerating.
	 */
	private boolean					SpeedUp = false;
	private float					CurSpeed = 0.0f;
	private Vector3					Dest = new Vector3();
	private Vector3					DestDir = new Vector3();
	private float					DestDistanceSq = 0.0f;
	private float					DestRotation = 0.0f;
	
	public Vector2					PosProjection = new Vector2(0.0f,0.0f);
	public float					DistFromPlayerSq = 0.0f;
	public float					ArmorK = 1.0f;
	public Vector2					ArmorColorRG = new Vector2(0.0f,0.0f);
	
	/**
	 * Which of the player's four attack points this ship steers to during battle; it is rolled
	 * again only when a new engagement starts.
	 */
	private int						AttackSide = SIDE_LEFT;
	
	private final int				NumCannons;
	private final int				CannonPower;
	
	private final int				GoodsType;
	private final int				GoodsCost;
	
	private final float				SailMaxSpeed, BattleMaxSpeed;
	private final float				Handling;
	
	/**
	 * Time a broadside needs to recharge, in the same units as SSRenderer.DeltaTime; the area's
	 * delay overrides the default only when it is positive.
	 */
	private final long				MaxCannonCharge;
	
	/**
	 * Route islands: DestIslandInd1 is the current target and enemy home island, and trade ships
	 * swap the two on arrival.
	 */
	public int						DestIslandInd1;
	private int						DestIslandInd2;
	
	public boolean					Live, Sink;
	
	private float					CurArmor;
	private int						CannonAmmo;
	
	private CIslandObj				NearbyIsland;
	private float					NearbyIslandDistanceSq;
	
	public boolean					InBattle;
	
	/**
	 * Per-side charge timers; a side can fire only when its timer has reached MaxCannonCharge, and
	 * firing resets it to 0.
	 */
	private long					CannonChargeLeft;
	private long					CannonChargeRight;
	
	
	CShipObjEnemy(String shipInfoFilename, int faction, int destIslandInd1, int destIslandInd2, int majorGoods, int goodsCost)
	{
		super(shipInfoFilename, faction);
		
		// The area minimum is used only when it is nonzero and below the ship's maximum; otherwise
		// every cannon slot is filled.
		if(CGame.Area.MinNumCannons != 0 && CGame.Area.MinNumCannons < ShipInfo.MaxNumCannons)
			NumCannons = SSUtils.Random(CGame.Area.MinNumCannons,ShipInfo.MaxNumCannons);
		else
			NumCannons = ShipInfo.MaxNumCannons;
		
		if(CGame.Area.MinCannonPower != 0 && CGame.Area.MinCannonPower < ShipInfo.MaxCannonPower)
			CannonPower = SSUtils.Random(CGame.Area.MinCannonPower,ShipInfo.MaxCannonPower);
		else
			CannonPower = ShipInfo.MaxCannonPower;
		
		if(majorGoods == CSaveGoods.GOOD_RANDOM)
			GoodsType = SSUtils.Random(CSaveGoods.GOOD_SALT,CSaveGoods.GOOD_TOBACCO);
		else
			GoodsType = majorGoods;
		
		// A goodsCost of 0 means roll a price from the area range; if that range is inverted, the
		// area minimum is used.
		if(goodsCost == 0)
		{
			if(CGame.Area.MinGoodsCost <= CGame.Area.MaxGoodsCost)
				GoodsCost = SSUtils.Random(CGame.Area.MinGoodsCost,CGame.Area.MaxGoodsCost);
			else
				GoodsCost = CGame.Area.MinGoodsCost;
		}
		else
			GoodsCost = goodsCost;
		
		// Both speeds share one base scaled by different area multipliers, e.g. MaxSpeed 2 gives
		// 0.3+0.6 = 0.9 before scaling.
		SailMaxSpeed = (0.3f+ShipInfo.MaxSpeed*0.3f) * CGame.Area.EnemySailSpeedMplr;
		BattleMaxSpeed = (0.3f+ShipInfo.MaxSpeed*0.3f) * CGame.Area.EnemyBattleSpeedMplr;
		
		Handling = ShipInfo.Handling * 0.4f;
		
		MaxCannonCharge = (CGame.Area.EnemyCannonChargeDelay > 0) ? CGame.Area.EnemyCannonChargeDelay : MAX_CANNON_CHARGE;
		
		DestIslandInd1 = destIslandInd1;
		DestIslandInd2 = destIslandInd2;
		
		Live = true;
		Sink = false;
		
		CurArmor = ShipInfo.Armor;
		CannonAmmo = ShipInfo.MaxCannonAmmo;
		
		NearbyIsland = null;
		NearbyIslandDistanceSq = 0.0f;
		
		InBattle = false;
		
		CannonChargeLeft = MaxCannonCharge;
		CannonChargeRight = MaxCannonCharge;
		
		if(ShipInfo.MeshFilename.equals("nomesh") == false)
			attachMesh(SSMeshPool.addMesh(ShipInfo.MeshFilename));
		if(Mesh != null)
			SailSubsetInd = Mesh.findSubset("sail");
		
		if(Mesh != null)
		{
			// Horizontal half-diagonal of the mesh bounds plus 20%, e.g. half-extents 3 and 4 give
			// 5, so the radius is 6.
			Vector2 temp = new Vector2(Mesh.Bounding.Max.X - Mesh.Bounding.Center.X, Mesh.Bounding.Max.Z - Mesh.Bounding.Center.Z);
			CollisionRadius = temp.length() * 1.2f;
		}
		else
			CollisionRadius = 10.0f;
		
		if(Faction == CSaveArea.FACTION_ENEMY)
		{
			// getRandomSpawnPos writes its result into the static CIslandObj.RandomSpawnPos, so
			// the copy must follow immediately.
			CGame.Islands[DestIslandInd1].getRandomSpawnPos();
			
			Position.set(CIslandObj.RandomSpawnPos);
		}
		else if(Faction == CSaveArea.FACTION_TRADE)
		{
			CIslandObj dest_io, cur_io;
			
			if(CGame.AreaFaction == CSaveArea.FACTION_PLAYER)
			{
				boolean swap = (SSUtils.Random(0,1) == 1);
				if(swap)
				{
					dest_io = CGame.Islands[DestIslandInd2];
					cur_io = CGame.Islands[DestIslandInd1];
				}
				else
				{
					dest_io = CGame.Islands[DestIslandInd1];
					cur_io = CGame.Islands[DestIslandInd2];
				}
			}
			else
			{
				dest_io = CGame.Islands[DestIslandInd2];
				cur_io = CGame.Islands[DestIslandInd1];
			}
			
			// Places the trader on the side of cur_io that faces dest_io, at a random distance
			// between MinRadius+5 and MaxRadius-10 from its centre.
			Vector3.subtract(Temp1Vec3, dest_io.Position, cur_io.Position);
			Temp1Vec3.normalizeMultiply(SSUtils.RandomF(cur_io.MinRadius+5.0f, cur_io.MaxRadius-10.0f));
			Temp1Vec3.add(cur_io.Position);
			
			Position.set(Temp1Vec3);
			sailToDestIsland();
		}
		
		// Seeds NearbyIsland for the spawn point so the first update already has island context
		// for visibility and overlap checks.
		getNearbyIsland();
		
		calcArmorColorRG();
	}
	
	@Override
	public boolean update()
	{
		// updateSink always returns true, so a sinking ship skips all movement, visibility and
		// combat; once it is fully under, update reports false.
		if(Sink)
		{
			if(updateSink())
				return true;
		}
		else if(Live == false)
			return false;
		
		//
		//move
		//
		if(SpeedUp)
		{
			// Acceleration is clamped to the cap for the current mode, so entering battle does not
			// raise speed above BattleMaxSpeed through overshoot.
			if(InBattle)
			{
				if(CurSpeed < BattleMaxSpeed)
				{
					CurSpeed += ShipInfo.Acceleration * CGame.fTimeMultiplier;
					if(CurSpeed > BattleMaxSpeed)
						CurSpeed = BattleMaxSpeed;
				}
			}
			else
			{
				if(CurSpeed < SailMaxSpeed)
				{
					CurSpeed += ShipInfo.Acceleration * CGame.fTimeMultiplier;
					if(CurSpeed > SailMaxSpeed)
						CurSpeed = SailMaxSpeed;
				}
			}
		}
		else if(CurSpeed > 0.0f)
		{
			CurSpeed -= SPEED_DOWN * CGame.fTimeMultiplier;
			if(CurSpeed < 0.0f)
			{
				CurSpeed = 0.0f;
				// Freezing DestRotation at the current heading when the ship stops keeps rotate
				// from turning it in place later.
				DestRotation  = Rotation.Y;
			}
		}
		
		if(CurSpeed > 0.0f)
		{
			float dif = CurSpeed * CGame.fTimeMultiplier;
			moveLocalZ(dif);
			
			//
			//trail
			//
			if(Visible && (InBattle || DistFromPlayerSq < 10000.0f))
			{
				TrailPassedDist += dif;
				if(TrailPassedDist > 2.5f)
				{
					CTrailManager.addTrail(this);
					TrailPassedDist = 0.0f;
				}
			}
			
			//
			//check if don't overlap with island
			//
			getNearbyIsland();
			if(NearbyIsland != null)
			{
				if(NearbyIslandDistanceSq < NearbyIsland.MinRadiusSq)
				{
					// dist is the negative depth inside the island's inner ring, e.g. 8 units from
					// the centre with MinRadius 10 gives -2, and it is passed to moveTo.
					float dist = (float)Math.sqrt(NearbyIslandDistanceSq);
					dist -= NearbyIsland.MinRadius;
					moveTo(NearbyIsland.Position, dist);
				}
			}
		}
		
		//
		//visibility
		//
		if(InBattle)
		{
			// Engaged ships are always drawn with cannons, and unengaged ships are hidden in
			// battle mode.
			Visible = true;
			VisibleCannons = true;
		}
		else if(CGame.Mode == CGame.MODE_BATTLE)
			Visible = false;
		else
		{
			// Outside battle, a ship near an island that is not visible is hidden; otherwise
			// distance to the player decides, and VisibleCannons keeps its old value while hidden.
			if(NearbyIsland != null)
			{
				if(NearbyIsland.Visible)
				{
					if(CGame.PlayerShip != null)
					{
						if(DistFromPlayerSq < SHIP_VISIBLE_RADIUS_SQ)
						{
							Visible = true;
							VisibleCannons = (DistFromPlayerSq < CANNON_VISIBLE_RADIUS_SQ);
						}
						else
							Visible = false;
					}
					else
					{
						Visible = true;
						VisibleCannons = true;
					}
				}
				else
					Visible = false;
			}
			else
			{
				if(CGame.PlayerShip != null)
				{
					if(DistFromPlayerSq < SHIP_VISIBLE_RADIUS_SQ)
					{
						Visible = true;
						VisibleCannons = (DistFromPlayerSq < CANNON_VISIBLE_RADIUS_SQ);
					}
					else 
						Visible = false;
				}
				else
				{
					Visible = true;
					VisibleCannons = true;
				}
			}
		}
		
		//
		//action
		//
		if(InBattle)
		{
			if(CGame.Mode == CGame.MODE_BATTLE)
			{
				if(CurSpeed > 0.0f)
					rotate();
				
				if(SpeedUp)
				{
					Vector3.subtract(DestDir, Dest, Position);
					DestDistanceSq = Position.distanceSq(Dest);
					DestRotation  = DestDir.angleY();
					// In battle the ship stops within 5 units of its attack point; the cruising
					// check uses 7.
					if(DestDistanceSq < 25.0f)
						speedDown();
				}
				
				//
				//bullets
				//
				{
					boolean damaged = false;
					// Each player bullet is moved into ship space and tested against the mesh box;
					// the loop stops once a hit sinks the ship, because damage clears InBattle.
					for(int i=0; i<CBulletManager.NumBullets && InBattle; i++)
					{
						CBullet b = CBulletManager.Bullets[i];
						if(b.Live && b.Faction == CSaveArea.FACTION_PLAYER)
						{
							toLocalWorld(Temp1Vec3, b.Pos);
							if(Mesh.Bounding.isInBox(Temp1Vec3))
							{
								damage(b.Damage);
								b.destroy();
								SSParticleSystemManager.addWorld(CParticles.Infos[CParticles.HIT1], b.Pos, 0);
								if(!damaged)
								{
									// Only one hit sound per frame; the last argument is fixed at
									// 0.6 for a killing hit and randomised around 1.0 otherwise.
									CSounds.playSound(CSounds.SND_HIT1, 0.35f, (CurArmor <= 0.0f) ? 0.6f : SSUtils.RandomDeltaF(1.0f,0.3f));
									damaged = true;
								}
							}
						}
					}
				}
				
				//
				//shooting
				//
				if(CannonChargeLeft < MaxCannonCharge)
					CannonChargeLeft += SSRenderer.DeltaTime;
				// Charges advance by real frame time rather than fTimeMultiplier.
				if(CannonChargeRight < MaxCannonCharge)
					CannonChargeRight += SSRenderer.DeltaTime;
				
				if(CGame.PlayerShip == null)
					speedDown();
				else
				{
					//set destination
					if(AttackSide == SIDE_LEFT)
						setDest(CGame.PlayerShip.EnemyAttackPointLeft);
					else if(AttackSide == SIDE_RIGHT)
						setDest(CGame.PlayerShip.EnemyAttackPointRight);
					else if(AttackSide == SIDE_FRONT)
						setDest(CGame.PlayerShip.EnemyAttackPointFront);
					else
						setDest(CGame.PlayerShip.EnemyAttackPointBack);
					
					//shooting
					if(CannonAmmo > 0)
					{
						// Aim vector from this ship to the player; shoot decides the side and
						// range from it.
						Vector3.subtract(Temp2Vec3, CGame.PlayerShip.Position, Position);
						shoot(Temp2Vec3);
					}
				}
				
				// The screen position is kept for use outside this class while engaged; damage
				// refreshes it on a kill.
				SSCamera.projectVec(Position);
				PosProjection.set(SSCamera.ProjectedVec);
			}
			else
				onCancelBattle();
		}
		else
		{
			if(CurSpeed > 0.0f)
				rotate();
			
			if(SpeedUp)
			{
				Vector3.subtract(DestDir, Dest, Position);
				DestDistanceSq = Position.distanceSq(Dest);
				DestRotation  = DestDir.angleY();
				if(DestDistanceSq < 49.0f)
				{
					// Enemy ships stop at their island; trade ships turn around and head for the
					// other route island.
					if(Faction == CSaveArea.FACTION_ENEMY)
						speedDown();
					else
					{
						tradeSwapDestIslands();
						sailToDestIsland();
					}
				}
			}
			else if(Faction != CSaveArea.FACTION_ENEMY)
			{
				// A trader that is not moving, for example after a battle ended with speedDown, is
				// sent back onto its route.
				tradeSwapDestIslands();
				sailToDestIsland();
			}
		}
		return true;
	}
	
	private boolean updateSink()
	{
		Position.Y -= 0.025f * CGame.fTimeMultiplier;
		Rotation.Z += 0.1f * CGame.fTimeMultiplier;
		
		// Sinking ends once the hull has dropped below the mesh's top bound, when Live turns
		// false.
		if(Position.Y < -Mesh.Bounding.Max.Y)
		{
			Sink = false;
			Live = false;
		}
		
		return true;
	}
	
	private void rotate()
	{
		// Turns toward DestRotation with a 1-degree dead zone, clamping the step so it never
		// overshoots, e.g. Handling 2 with a 1.5-degree difference turns exactly 1.5.
		float ang_diff = SSUtils.angleDiff(Rotation.Y, DestRotation);
		if(ang_diff > 1.0f)
		{
			float rot_ang = Handling * CGame.fTimeMultiplier; 
			if(rot_ang > ang_diff)
				rot_ang = ang_diff;
			rotateLocalY(rot_ang);
		}
		else if(ang_diff < -1.0f)
		{
			float rot_ang = -Handling * CGame.fTimeMultiplier; 
			if(rot_ang < ang_diff)
				rot_ang = ang_diff;
			rotateLocalY(rot_ang);
		}
	}
	
	@Override
	public void draw()
	{
		if(Mesh == null || Visible == false)
			return;
		
		GLES10.glPushMatrix();
		
		GLES10.glTranslatef(Position.X,Position.Y,Position.Z);
		GLES10.glRotatef(Rotation.Y, 0.0f,1.0f,0.0f);
		if(Sink)
			GLES10.glRotatef(Rotation.Z, 0.0f,0.0f,1.0f);
		
		for(int i=0; i<Mesh.NumSubsets; i++)
		{
			// The sail subset is drawn unlit, white for traders and in the ship's sail colour
			// otherwise.
			if(i == SailSubsetInd)
			{
				SSLights.enableLights(false);
				if(Faction == CSaveArea.FACTION_TRADE)
					GLES10.glColor4f(1.0f,1.0f,1.0f,1.0f);
				else
					GLES10.glColor4f(ShipInfo.SailColor.X,ShipInfo.SailColor.Y,ShipInfo.SailColor.Z,1.0f);
				Mesh.Subsets[i].draw(false, true, false);
				SSLights.enableLights(true);
			}
			else
				Mesh.Subsets[i].draw();
		}
		
		if(VisibleCannons && !Sink)
		{
			boolean drawn = false;
			// Each cannon is drawn twice, at its slot and mirrored onto the other side by a
			// 180-degree Y turn; only the first uses the full draw(). CannonPower-1 indexes
			// MshCannon, so power starts at 1.
			for(int i=0; i<NumCannons; i++)
			{
				Vector3 cp = ShipInfo.CannonPositions[i];
				
				GLES10.glPushMatrix();
				
				GLES10.glTranslatef(cp.X, cp.Y, cp.Z);
				if(drawn)
					CGame.MshCannon[CannonPower-1].drawOnly();
				else
					CGame.MshCannon[CannonPower-1].draw();
				
				GLES10.glPopMatrix();
				
				GLES10.glPushMatrix();
				
				GLES10.glRotatef(180.0f, 0.0f,1.0f,0.0f);
				GLES10.glTranslatef(cp.X,cp.Y,-cp.Z);
				CGame.MshCannon[CannonPower-1].drawOnly();
				
				GLES10.glPopMatrix();
				
				drawn = true;
			}
		}
		
		GLES10.glPopMatrix();
	}
	
	public void engageBattle()
	{
		// The attack side is rolled only on a fresh engagement, so repeated calls keep the ship on
		// the same attack point.
		if(InBattle == false)
			AttackSide = SSUtils.Random(SIDE_LEFT, SIDE_BACK);
		InBattle = true;
	}
	
	public void onCancelBattle()
	{
		InBattle = false;
		// Leaving battle always sends the ship back toward its current route island.
		sailToDestIsland();
	}
	
	//returns SHOOT_OK when fired, SHOOT_NOT_CHARGED, SHOOT_NO_AMMO without cannons, 4 while the
	//player is in its damage cooldown, SHOOT_NOT_AIMED when too far or off the broadside
	private int shoot(Vector3 direction)
	{
		if(NumCannons < 1)
			return SHOOT_NO_AMMO;
		
		if(CGame.PlayerShip.TimeTakenDamage < CGame.PlayerShip.TakeDamageDelay)
			return 4;
		
		// The aim is flattened to the horizontal plane in ship space, so the checks below use only
		// X and Z.
		toLocalWorldDir(Temp1Vec3, direction);
		Temp1Vec3.Y = 0.0f;
		
		float len = Temp1Vec3.length();
		if(len > SHOOT_DISTANCE)
			return SHOOT_NOT_AIMED;
		Temp1Vec3.divide(len);
		
		int side = SIDE_LEFT;
		// Positive local X picks the right side, and a normalised |Z| above 0.5 means more than 30
		// degrees off the beam, which is not aimed.
		if(Temp1Vec3.X > 0.0f)
		{
			side = SIDE_RIGHT;
			if(Temp1Vec3.Z > 0.5f)
			{
				Temp1Vec3.X = 0.87f;
				Temp1Vec3.Z = 0.5f;
				return SHOOT_NOT_AIMED;
			}
			else if(Temp1Vec3.Z < -0.5f)
			{
				Temp1Vec3.X = 0.87f;
				Temp1Vec3.Z = -0.5f;
				return SHOOT_NOT_AIMED;
			}
		}
		else
		{
			if(Temp1Vec3.Z > 0.5f)
			{
				Temp1Vec3.X = -0.87f;
				Temp1Vec3.Z = 0.5f;
				return SHOOT_NOT_AIMED;
			}
			else if(Temp1Vec3.Z < -0.5f)
			{
				Temp1Vec3.X = -0.87f;
				Temp1Vec3.Z = -0.5f;
				return SHOOT_NOT_AIMED;
			}
		}
		
		Temp1Vec3.normalize();
		toGlobalWorldDir(Temp2Vec3, Temp1Vec3.X, Temp1Vec3.Y, Temp1Vec3.Z);
		
		int num_fired = 0;
		if(side == SIDE_LEFT)
		{	
			// A side that has not recharged blocks the shot even when the other side is ready.
			if(CannonChargeLeft < MaxCannonCharge)
				return SHOOT_NOT_CHARGED;
			
			for(int i=0; i<NumCannons; i++)
			{
				num_fired++;
				toGlobalWorld(Temp1Vec3, ShipInfo.CannonPositions[i].X, ShipInfo.CannonPositions[i].Y, -ShipInfo.CannonPositions[i].Z);
				CBulletManager.addBullet(Faction, CannonPower, Temp1Vec3, Temp2Vec3);
				
				// Ammo is spent per cannon, so a volley can be cut short when the ammo runs out.
				CannonAmmo--;
				if(CannonAmmo < 1)
					break;
			}
			
			CannonChargeLeft = 0;
		}
		else if(side == SIDE_RIGHT)
		{
			if(CannonChargeRight < MaxCannonCharge)
				return SHOOT_NOT_CHARGED;
			
			for(int i=0; i<NumCannons; i++)
			{
				num_fired++;
				toGlobalWorld(Temp1Vec3, -ShipInfo.CannonPositions[i].X, ShipInfo.CannonPositions[i].Y, -ShipInfo.CannonPositions[i].Z);
				CBulletManager.addBullet(Faction, CannonPower, Temp1Vec3, Temp2Vec3);
				
				CannonAmmo--;
				if(CannonAmmo < 1)
					break;
			}
			
			CannonChargeRight = 0;
		}
		
		// Resetting the player's damage timer makes every enemy's shoot return 4 until
		// TakeDamageDelay has passed again.
		CGame.PlayerShip.TimeTakenDamage = 0;
		
		// The number of cannons fired selects the sound, counting up from SND_CANNON1.
		CSounds.playSound(CSounds.SND_CANNON1 + (num_fired - 1), 0.5f);
		return SHOOT_OK;
	}
	
	private void damage(float dmg)
	{
		// Incoming damage is scaled by the area multiplier before it reduces the armour.
		CurArmor -= (dmg * CGame.Area.GiveDamageMplr);
		calcArmorColorRG();
		
		if(CurArmor <= 0.0f)
		{
			Sink = true;
			InBattle = false;
			
			SSParticleSystemManager.addWorld(CParticles.Infos[CParticles.EXPLOSION1], Position, 0);
			
			// Enemy-faction ships notify their home island through getEnemyShipsCount(true).
			if(Faction == CSaveArea.FACTION_ENEMY)
				CGame.Islands[DestIslandInd1].getEnemyShipsCount(true);
			
			// Cargo is dropped only when both the goods type and the cost are positive.
			if(GoodsType > 0 && GoodsCost > 0)
				CGoodsObjManager.addGoods(GoodsType, GoodsCost, Position);
			
			// Experience is the ship level times BASE_SHIP_EXP times the area multiplier, shown at
			// the ship's screen position.
			float exp = ShipInfo.Level*BASE_SHIP_EXP;
			exp *= CGame.Area.KillExpMplr;
			
			SSCamera.projectVec(Position);
			PosProjection.set(SSCamera.ProjectedVec);
			CGame.addExp(exp,PosProjection.X,PosProjection.Y);
			
			CScore.addKill(this);
		}
	}
	
	private void setDest(Vector3 dest)
	{
		// Sets all four destination fields together, so rotate has a current target heading at
		// once.
		SpeedUp = true;
		Dest.set(dest);
		Vector3.subtract(DestDir, Dest, Position);
		DestDistanceSq = Position.distanceSq(Dest);
		DestRotation  = DestDir.angleY();
	}
	
	private void speedDown()
	{
		SpeedUp = false;
		// Aligning DestRotation with the current heading stops rotate from turning any further.
		DestRotation = Rotation.Y;
	}
	
	private void sailToDestIsland()
	{
		CIslandObj island = CGame.Islands[DestIslandInd1];
		
		Vector3.subtract(Temp1Vec3, Position, island.Position);
		// The target is a random point on a ring around the island, between MinRadius+5 and
		// MaxRadius-10 from its centre, on the side facing the ship.
		Temp1Vec3.normalizeMultiply(SSUtils.RandomF(island.MinRadius+5.0f,island.MaxRadius-10.0f));
		Temp1Vec3.add(island.Position);
		
		setDest(Temp1Vec3);
	}
	
	private void tradeSwapDestIslands()
	{
		int temp = DestIslandInd1;
		DestIslandInd1 = DestIslandInd2;
		DestIslandInd2 = temp;
	}
	
	public void getNearbyIsland()
	{
		// Only the two route islands are checked; once found, an island stays the nearby one until
		// the ship leaves its MaxRadius.
		if(NearbyIsland == null)
		{
			CIslandObj island = CGame.Islands[DestIslandInd1];
			NearbyIslandDistanceSq = Position.distanceSq(island.Position);
			if(NearbyIslandDistanceSq < island.MaxRadiusSq)
				NearbyIsland = island;
			else if(DestIslandInd1 != DestIslandInd2)
			{
				island = CGame.Islands[DestIslandInd2];
				NearbyIslandDistanceSq = Position.distanceSq(island.Position);
				if(NearbyIslandDistanceSq < island.MaxRadiusSq)
					NearbyIsland = island;
			}
		}
		else
		{
			NearbyIslandDistanceSq = Position.distanceSq(NearbyIsland.Position);
			if(NearbyIslandDistanceSq > NearbyIsland.MaxRadiusSq)
				NearbyIsland = null;
		}
	}
	
	private void calcArmorColorRG()
	{
		// Full armour gives (0,1) and none gives (1,0); e.g. ArmorK 0.75 gives (0.5,1) and 0.25
		// gives (1,0.5).
		ArmorK = CurArmor / ShipInfo.Armor;
		if(ArmorK > 0.5f)
		{
			ArmorColorRG.set(1.0f - (ArmorK-0.5f)*2.0f, 1.0f);
		}
		else
		{
			ArmorColorRG.set(1.0f, ArmorK*2.0f);
		}
	}
}
