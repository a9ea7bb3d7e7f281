/*
 * update places CurPosition, CurTarget and CurDir by the current CGame.Mode, following the player
 * ship or the main island. applyView then copies that pose into SSCamera, so it belongs after
 * update. transite snapshots the current pose and starts a blend that update advances by 0.01 per
 * unit of fTimeMultiplier, about 100 updates at multiplier 1. When the blend ends, the per-mode
 * follow code takes over. getGroundIntersection casts a ray from CurPosition onto the Y=0 plane.
 */
package com.tordanor.piratesfree.game;

import com.tordanor.piratesfree.engine.SSCamera;
import com.tordanor.piratesfree.engine.Vector3;

//------------------------------------------------------------------------------
// CCamera
//------------------------------------------------------------------------------
/**
 * All camera state is static. Every mode but MODE_DEFEAT places the camera; with Transition set,
 * the target pose is blended from the pose saved by transite.
 */
public final class CCamera
{	
	private static Vector3           		TempVec3 = new Vector3(0.0f, 0.0f, 0.0f);
	
	public static boolean           			Transition = false;
	/**
	 * Blend fraction from 0 to past 1; the transition ends as soon as it exceeds 1.
	 */
	private static float             			TransitionVal = 0.0f;
	
	                                						
	public static Vector3 						CurPosition = new Vector3(0.0f, 0.0f, 0.0f);
	private static Vector3	 					CurTarget = new Vector3(0.0f, 0.0f, 0.0f);
	public static Vector3	 					CurDir = new Vector3(0.0f, 0.0f, 0.0f);
	/**
	 * The Src pair holds the pose saved by transite and the Dest pair the pose being blended
	 * toward. Outside a transition, sailing reuses DestPosition as the ideal chase spot.
	 */
	private static Vector3						SrcPosition = new Vector3(0.0f, 0.0f, 0.0f);
	private static Vector3						SrcTarget = new Vector3(0.0f, 0.0f, 0.0f);
	private static Vector3						DestPosition = new Vector3(0.0f, 0.0f, 0.0f);
	private static Vector3						DestTarget = new Vector3(0.0f, 0.0f, 0.0f);
	
	/**
	 * When set, the next sailing update outside a transition snaps straight to the chase spot
	 * instead of easing, then clears the flag.
	 */
	public static boolean           			NoAccomodate = false;
	/**
	 * CurSailCameraDist moves toward DestSailCameraDist by 0.1 per unit of fTimeMultiplier. Going
	 * from 30 to 40 takes 100 updates at multiplier 1.
	 */
	private static float             			CurSailCameraDist = 30.0f;
    private static float             			DestSailCameraDist = 30.0f;
		
	public static Vector3						GroundIntersection = new Vector3(0.0f, 0.0f, 0.0f);
	
	//--------------------------------------------------------------------------
	// update
	//--------------------------------------------------------------------------
	public static void update()
	{
		if (Transition)
		{
			if (CGame.Mode == CGame.MODE_MAIN_ISLAND)
			{
				if (CGame.MainIsland != null)
				{
					if (CGame.AreaFaction == CSaveArea.FACTION_PLAYER)
					{
						DestTarget.set(CGame.MainIsland.PlayerSpawnPos);
					}
					else
					{
						DestTarget.set(CGame.MainIsland.PlayerAttackPos);
					}
					
					DestTarget.Y += 10.0f;
					DestPosition.set(DestTarget);
					
					// Pushes the camera 26 units away from the island's position, then 1 unit
					// above the target, which itself sits 10 above the spawn or attack point. For
					// an island at the origin and target (10,10,0), TempVec3 becomes (26,0,0) and
					// the position (36,11,0).
					Vector3.subtract(TempVec3, DestPosition.X, 0.0f, DestPosition.Z, CGame.MainIsland.Position);
					TempVec3.normalizeMultiply(26.0f);
					
					DestPosition.add(TempVec3);										
					DestPosition.Y += 1.0f;
				}
			}
			else if (CGame.Mode == CGame.MODE_SAILING)
			{
				if (CGame.PlayerShip != null)
				{
					DestSailCameraDist = 30.0f;
					if (CGame.CurInteractIsland != null)
					{
						// Pulls back to 40 while the nearby island has no enemy ships left.
						if (CGame.CurInteractIsland.EnemyShipsCount < 1) DestSailCameraDist = 40.0f;
					}
					
					if (CurSailCameraDist != DestSailCameraDist)
					{
						if (CurSailCameraDist < DestSailCameraDist)
						{
							CurSailCameraDist += (0.1f * CGame.fTimeMultiplier);
							if (CurSailCameraDist > DestSailCameraDist) CurSailCameraDist = DestSailCameraDist;
						}
						else
						{
							CurSailCameraDist -= (0.1f * CGame.fTimeMultiplier);
							if (CurSailCameraDist < DestSailCameraDist) CurSailCameraDist = DestSailCameraDist;
						}
					}
					
					DestTarget.set(CGame.PlayerShip.Position);	
					DestTarget.Y += 10.0f;						
								
					DestPosition.set(DestTarget);
					// Places the camera CurSailCameraDist behind the ship along the X and Z of its
					// AxisZ, 1 unit above a target 10 units over the ship.
					DestPosition.X -= (CGame.PlayerShip.AxisZ.X * CurSailCameraDist);
					DestPosition.Y += 1.0f;
					DestPosition.Z -= (CGame.PlayerShip.AxisZ.Z * CurSailCameraDist);					
				}
			}
			else if (CGame.Mode == CGame.MODE_BATTLE)
			{
				if (CGame.PlayerShip != null)
				{
					DestTarget.set(CGame.PlayerShip.Position);
					DestPosition.set(DestTarget);
					DestPosition.Y += 60.0f;
					DestPosition.Z += 35.0f;
				}
			}
			else if (CGame.Mode == CGame.MODE_FISHING)
			{
				if (CGame.PlayerShip != null)
				{
					// Fishing skips the blend. It sets a fixed pose at (0,11,0), looking 10 units
					// along CFishing.CameraObj's AxisZ and 1 unit down, and ends the transition at
					// once.
					CurPosition.set(0.0f, 11.0f, 0.0f);
					
					CurTarget.set(CurPosition);
					CurTarget.X += (CFishing.CameraObj.AxisZ.X * 10.0f);
					CurTarget.Y -= 1.0f;
					CurTarget.Z += (CFishing.CameraObj.AxisZ.Z * 10.0f);
					
					Vector3.subtract(CurDir, CurTarget, CurPosition);
					CurDir.normalize();
					
					Transition = false;
					if (CGame.Mode == CGame.MODE_BATTLE)
					{
						SSCamera.applyProjection();
					}
					return;
				}
			}
			
			TransitionVal += 0.01f * CGame.fTimeMultiplier;
			
			if (TransitionVal > 1.0f)
			{
				CurPosition.set(DestPosition);
				CurTarget.set(DestTarget);
				Transition = false;
				
				// MODE_BATTLE gets its projection here at the end; transite applied it at the start for
				// every other mode.
				if (CGame.Mode == CGame.MODE_BATTLE)
				{
					SSCamera.applyProjection();
				}
			}
			else
			{
				// Both points are blended linearly, and CurDir is recomputed from the blended
				// pose.
				Vector3.lerp(CurPosition, SrcPosition, DestPosition, TransitionVal);
				Vector3.lerp(CurTarget, SrcTarget, DestTarget, TransitionVal);
				Vector3.subtract(CurDir, CurTarget, CurPosition);
				CurDir.normalize();
			}
		}
		else
		{
			if (CGame.Mode == CGame.MODE_MAIN_ISLAND)
			{
				if (CGame.MainIsland != null)
				{
					if (CGame.AreaFaction == CSaveArea.FACTION_PLAYER)
					{
						CurTarget.set(CGame.MainIsland.PlayerSpawnPos);
					}
					else
					{
						CurTarget.set(CGame.MainIsland.PlayerAttackPos);
					}
					
					CurTarget.Y += 10.0f;
					CurPosition.set(CurTarget);
					
					Vector3.subtract(TempVec3, CurPosition.X, 0.0f, CurPosition.Z, CGame.MainIsland.Position);
					TempVec3.normalizeMultiply(26.0f);
					
					CurPosition.add(TempVec3);				
					CurPosition.Y += 1.0f;
					
					Vector3.subtract(CurDir, CurTarget, CurPosition);
					CurDir.normalize();
				}
			}
			else if (CGame.Mode == CGame.MODE_SAILING)
			{
				if (CGame.PlayerShip != null)
				{
					DestSailCameraDist = 30.0f;
					if (CGame.CurInteractIsland != null)
					{
						if (CGame.CurInteractIsland.EnemyShipsCount < 1) DestSailCameraDist = 40.0f;
					}
					
					if (CurSailCameraDist != DestSailCameraDist)
					{
						if (CurSailCameraDist < DestSailCameraDist)
						{
							CurSailCameraDist += (0.1f * CGame.fTimeMultiplier);
							if (CurSailCameraDist > DestSailCameraDist) CurSailCameraDist = DestSailCameraDist;
						}
						else
						{
							CurSailCameraDist -= (0.1f * CGame.fTimeMultiplier);
							if (CurSailCameraDist < DestSailCameraDist) CurSailCameraDist = DestSailCameraDist;
						}
					}
												
					CurTarget.set(CGame.PlayerShip.Position);	
					CurTarget.Y += 10.0f;						
								
					DestPosition.set(CurTarget);
					DestPosition.X -= (CGame.PlayerShip.AxisZ.X * CurSailCameraDist);
					DestPosition.Y += 1.0f;
					DestPosition.Z -= (CGame.PlayerShip.AxisZ.Z * CurSailCameraDist);
					
					// Radius of the chase spot around the target. Each easing step is pushed back
					// onto this radius.
					float looksAtDist = DestPosition.distance(CurTarget);						
					if (NoAccomodate)
					{
						CurPosition.set(DestPosition);
						NoAccomodate = false;
					}
					else
					{
						// The camera moves at most 0.2 per unit of fTimeMultiplier toward the
						// chase spot. It is then re-placed at looksAtDist from CurTarget, so it
						// swings around the ship at a fixed radius rather than cutting closer.
						// Within one step of the spot it snaps there.
						Vector3.subtract(TempVec3, DestPosition, CurPosition);
						
						float dist = TempVec3.length();
						float distanceSpeed = 0.2f * CGame.fTimeMultiplier;
						if (distanceSpeed < dist)
						{
							TempVec3.normalizeMultiply(distanceSpeed);
							CurPosition.add(TempVec3);
							
							CurPosition.subtract(CurTarget);
							CurPosition.normalizeMultiply(looksAtDist);
							CurPosition.add(CurTarget);
						}
						else
						{
							CurPosition.set(DestPosition);
						}
						
					}
						
					Vector3.subtract(CurDir, CurTarget, CurPosition);
					CurDir.normalize();
				}
			}
			else if (CGame.Mode == CGame.MODE_BATTLE)
			{
				if (CGame.PlayerShip != null)
				{
					CurTarget.set(CGame.PlayerShip.Position);
					CurPosition.set(CurTarget);
					CurPosition.Y += 60.0f;
					CurPosition.Z += 35.0f;
					Vector3.subtract(CurDir, CurTarget, CurPosition);
					CurDir.normalize();
				}
			}
			else if (CGame.Mode == CGame.MODE_FISHING)
			{
				if (CGame.PlayerShip != null)
				{
					CurPosition.set(0.0f, 11.0f, 0.0f);
					
					CurTarget.set(CurPosition);
					CurTarget.X += (CFishing.CameraObj.AxisZ.X * 10.0f);
					CurTarget.Y -= 1.0f;
					CurTarget.Z += (CFishing.CameraObj.AxisZ.Z * 10.0f);
					
					Vector3.subtract(CurDir, CurTarget, CurPosition);
					CurDir.normalize();
				}			
			}		
		}
	}
		
	//--------------------------------------------------------------------------
	// transite
	//--------------------------------------------------------------------------
	public static void transite()
	{
		SrcPosition.set(CurPosition);
		SrcTarget.set(CurTarget);
		Transition = true;
		TransitionVal = 0.0f;
		if (CGame.Mode != CGame.MODE_BATTLE)
		{
			SSCamera.applyProjection();
		}
	}
	
	//--------------------------------------------------------------------------
	// applyview
	//--------------------------------------------------------------------------
	public static void applyView()
	{
		// Copies this frame's pose into the engine camera before it applies the view.
		SSCamera.Position.set(CurPosition);
		SSCamera.Target.set(CurTarget);
		SSCamera.Dir.set(CurDir);
		SSCamera.applyView();
	}
	
	//--------------------------------------------------------------------------
	// getGroundIntersection (returns false if pointing to the sky)
	//--------------------------------------------------------------------------
	public static boolean getGroundIntersection(Vector3 dir)
	{
		// dist is the ray parameter to Y=0. A downward dir with the camera above 0 gives a
		// negative dist. For a camera at (0,11,0) and dir (0,-0.5,1), dist is -22 and the hit is
		// (0,0,22). An upward dir gives a positive dist and returns false.
		float dist = CurPosition.Y / dir.Y;
		if (dist > 0.0f) return false;
		Vector3.multiply(GroundIntersection, dir, -dist);
		GroundIntersection.add(CurPosition);
		return true;
	}
}
