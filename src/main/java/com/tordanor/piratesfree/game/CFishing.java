/*
 * Runs a fishing minigame as a state machine kept entirely in static fields, in which show()
 * resets the camera, rod, hook and a difficulty-dependent number of fish, update() advances the
 * fish, rod bend and hook each frame, draw() renders the scene and HUD, and the touch handlers
 * drive the state changes. A drag over the cast arrows launches the hook on a ballistic path. When
 * the hook falls below Y = -2, the nearest non-moving fish is chosen and graded by its distance.
 * Drags over the pull arrows spend a distance budget, first reeling the hook horizontally to the
 * rod tip and then lifting it, after which goods and experience are awarded. create() must run
 * once before show(), because it allocates the rod points and fish objects that every other method
 * dereferences.
 */
package com.tordanor.piratesfree.game;

import android.opengl.GLES10;
import android.opengl.Matrix;

import com.tordanor.piratesfree.engine.SSCamera;
import com.tordanor.piratesfree.engine.SSFont;
import com.tordanor.piratesfree.engine.SSLights;
import com.tordanor.piratesfree.engine.SSObject3D;
import com.tordanor.piratesfree.engine.SSRenderer;
import com.tordanor.piratesfree.engine.SSShape;
import com.tordanor.piratesfree.engine.SSSprite;
import com.tordanor.piratesfree.engine.SSTextureManager;
import com.tordanor.piratesfree.engine.SSUtils;
import com.tordanor.piratesfree.engine.Vector2;
import com.tordanor.piratesfree.engine.Vector3;
import com.tordanor.piratesfree.engine.Vector4;

public final class CFishing {
	/**
	 * Transitions set in this class: READY to HOOK_MOVING on a cast, HOOK_MOVING to WAITING when
	 * the hook lands, CATCHED to OUT when the horizontal reel-in completes, OUT to FINISHED when
	 * the hook is lifted, and FINISHED back to READY on a tap.
	 */
	public static final int STATE_READY     = 0;
	public static final int STATE_HOOK_MOVING 	= 1;
	public static final int STATE_WAITING 	= 2;
	public static final int STATE_CATCHED = 3;
	public static final int STATE_OUT = 4;
	public static final int STATE_FINISHED = 5;
	
	/**
	 * The rod is a chain of equal segments of ROD_LENGTH. Index 9 is hard-coded elsewhere as the
	 * tip, so changing this count also means changing those uses.
	 */
	private static final int NUM_ROD_POINTS = 10;
	private static final float ROD_LENGTH = 1.1f;
	private static final float ROD_ANGLE = 60;

	/**
	 * Bend in degrees added per segment for each unit of rod pressure. For example, at pressure
	 * 0.5 successive segments get angles 0, -2, -4 and so on.
	 */
	private static final float MAX_PRESSURE_ANGLE = 4.0f;
	
	private static final float SPEED = 0.6f;
	private static final float HOOK_LIFT = 5.0f;
	private static final float GRAVITY = 0.015f;
	
	/**
	 * Compared against VibrateTime, which accumulates SSRenderer.fDeltaTime.
	 */
	private static final float VIBRATE_DELAY = 1000;
	
	/**
	 * Pool size; show() initialises only the first NumFishes entries, so every difficulty branch
	 * must stay at or below this.
	 */
	private static final int NUM_FISHES = 16;
	
	
	private static SSShape RopeVertices = new SSShape();
	private static SSShape FishVertices = new SSShape();
	
	public static int State = STATE_READY;
	
	public static SSObject3D CameraObj = new SSObject3D();
	private static SSObject3D RodObj = new SSObject3D();
	private static Vector3 RodPoints[] = new Vector3[NUM_ROD_POINTS];
	/**
	 * Per-segment X rotation filled by updateRod() and applied in draw().
	 */
	private static float RodRotationsX[] = new float[NUM_ROD_POINTS-1];
	private static float CurRodPressure = 0;
	/**
	 * Lets updateRod() skip rebuilding the chain when the pressure has not changed since the last
	 * rebuild.
	 */
	private static float LastRodPressure = 0;
	private static float DestRodPressure = 0;
	
	private static boolean Pressed = false;
	private static boolean Rotating = false;
	/**
	 * Set only when a touch starts inside the arrow strip for the current state; it separates cast
	 * or pull gestures from camera-rotation drags.
	 */
	private static boolean ArrowsPressed = false;
	private static Vector2 PressedPosition = new Vector2();
	private static Vector2 LastPressedPosition = new Vector2();
	private static Vector2 PressedDifference = new Vector2();

	private static float CurArrow = 0;
	/**
	 * X and Z bound the x range and Y and W the y range, as tested in onActionDown().
	 */
	private static Vector4 CastArrowsRect = new Vector4();
	private static Vector4 PullArrowsRect = new Vector4();
	
	
	private static float VibrateTime = 0;
	
	/**
	 * Rod tip in world space, where the line to the hook starts; recomputed whenever the rod bends
	 * or the camera turns.
	 */
	private static Vector3 FirstRopePoint = new Vector3();
	public static Vector3 HookPos = new Vector3();
	private static Vector3 HookVelocity = new Vector3();
	/**
	 * Holds the cast speed after a cast and the pull strength after a pull; both also set the reel
	 * spin rate.
	 */
	private static float HookSpeed = 0;
	/**
	 * Remaining distance budget the hook may still be reeled; pull() adds to it and updateHook()
	 * spends it.
	 */
	private static float HookPullSpeed = 0;
	private static float ReelAngle = 0;
	private static float ReelRotation = 0;
	private static float[] MatP = new float[16];
	/**
	 * 0 to 3, from BAD to PERFECT, chosen in catchFish() and shown again in the FINISHED state.
	 */
	private static int Grade = 0;

	/**
	 * -1 means no fish chosen yet; catchFish() always leaves it at 0 or above.
	 */
	private static int CatchedFishInd = -1;

	private static int NumFishes = 0;
	private static CFish Fishes[] = new CFish[NUM_FISHES];
	
	
	private static Vector2 TempVec2 = new Vector2();
	

	public static void create() {
		// Two vertices, reused in draw() for both line segments of the rope.
		RopeVertices.create(2, false, false);

		// A unit quad centred on the origin in triangle-strip order, shared by the fish billboards
		// and the hook sprite.
		FishVertices.create(4, true, false);
		FishVertices.setPosTex(0, -0.5f, -0.5f, 0,  0, 1);
		FishVertices.setPosTex(1, 0.5f, -0.5f, 0,  1, 1);
		FishVertices.setPosTex(2, -0.5f, 0.5f, 0,  0, 0);
		FishVertices.setPosTex(3, 0.5f, 0.5f, 0,   1, 0);
		
		for(int i=0; i<NUM_ROD_POINTS; i++)
			RodPoints[i] = new Vector3();

		for(int i=0; i<NUM_FISHES; i++)
			Fishes[i] = new CFish();
	}
	
	public static void show() {
		// Scene projection for draw(); draw() switches back with SSCamera.applyProjection() before
		// drawing the HUD.
		Matrix.frustumM(MatP, 0, -0.6f*SSCamera.Aspect, 0.6f*SSCamera.Aspect, -0.6f, 0.6f, 1, 100);

		CFishing.State = STATE_READY;
 
		CameraObj.reset();
		RodObj.reset();
		RodObj.Position.set(-2, 6.3f, -6);
		RodObj.rotateLocalX(ROD_ANGLE);
		CurRodPressure = 0;
		LastRodPressure = 0;
		DestRodPressure = 0;
		// Forced so RodPoints and FirstRopePoint are valid before updateHook() below reads them.
		updateRod(true);
		
		Pressed = false;
		Rotating = false;

		CurArrow = 0;
		// The arrow strip is six arrow textures tall and one texture Height wide, because draw()
		// rotates each arrow by 90 degrees. The cast strip ends at ScreenSize.Y minus the margin.
		CastArrowsRect.X = CUI.BtnMarginX2;
		CastArrowsRect.Z = CastArrowsRect.X + CUI.TexBtnRight.Height;
		CastArrowsRect.W = SSRenderer.ScreenSize.Y - CUI.BtnMarginX2;
		CastArrowsRect.Y = CastArrowsRect.W - CUI.TexBtnRight.Width*6;
		// The pull strip is the same size as the cast strip but starts at the margin, which
		// matches the -90 degree arrows drawn in the CATCHED and OUT states.
		PullArrowsRect.X = CUI.BtnMarginX2;
		PullArrowsRect.Z = PullArrowsRect.X + CUI.TexBtnRight.Height;
		PullArrowsRect.Y = CUI.BtnMarginX2;
		PullArrowsRect.W = PullArrowsRect.Y + CUI.TexBtnRight.Width*6;

		// With State set to READY, this hangs the hook HOOK_LIFT below the rod tip.
		updateHook();
		HookSpeed = 0;
		HookPullSpeed = 0;
		ReelAngle = 0;
		ReelRotation = 0;
		CatchedFishInd = -1;

		// fewer fishes on harder difficulties
		NumFishes = 8;
		// Difficulty values outside 1 to 5 keep the default of 8.
		if(CGame.Area.Difficulty==1)
			NumFishes = SSUtils.Random(7, 9);
		else if(CGame.Area.Difficulty==2)
			NumFishes = SSUtils.Random(6, 8);
		else if(CGame.Area.Difficulty==3)
			NumFishes = SSUtils.Random(5, 7);
		else if(CGame.Area.Difficulty==4)
			NumFishes = SSUtils.Random(4, 6);
		else if(CGame.Area.Difficulty==5)
			NumFishes = SSUtils.Random(2, 3);

		
		for(int i=0; i<NumFishes; i++)
			Fishes[i].init();
	}
	
	public static void update() {
		for(int i=0; i<NumFishes; i++)
			Fishes[i].update();
		
		// The rod is rebuilt after the hook logic of the previous frame changed CurRodPressure, so
		// the bend lags pressure by one frame.
		updateRod(false);
		updateHook();
	}
	
	private static void updateRod(boolean force) {
		// Points 0 and 1 always form the straight handle along -Z. The bend starts at point 2.
		if(force || CurRodPressure!=LastRodPressure) {
			RodPoints[0].set(0, 0, 0);
			RodPoints[1].set(0, 0, -ROD_LENGTH);
			
			RodRotationsX[0] = 0;

			float point_y = 0;
			float point_z = -2*ROD_LENGTH;
				
			float cur_rot_angle = 0;
			// Each point is placed before the running angle steps, so the direction used to reach
			// point i+1 is the one stored in RodRotationsX[i-1]. The angle then drops by
			// MAX_PRESSURE_ANGLE times the pressure.
			for(int i=2; i<NUM_ROD_POINTS; i++) {
				TempVec2.setRadVectorFromAngle(cur_rot_angle);
				TempVec2.multiply(ROD_LENGTH);
				RodPoints[i].set(0, point_y, point_z);
				RodRotationsX[i-1] = cur_rot_angle;
				
				point_y -= TempVec2.X;
				point_z += TempVec2.Y;
				
				cur_rot_angle -= MAX_PRESSURE_ANGLE*CurRodPressure;
			}

			LastRodPressure = CurRodPressure;
			
			// The tip is converted through the rod transform and then the camera transform,
			// negating Z at each step. The +0.25 X offset matches the rope endpoint drawn in
			// draw().
			RodObj.toGlobalWorld(FirstRopePoint, RodPoints[9].X+0.25f, RodPoints[9].Y, -RodPoints[9].Z);
			CameraObj.toGlobalWorld(FirstRopePoint, FirstRopePoint.X, FirstRopePoint.Y, -FirstRopePoint.Z);		
		}
	}
	
	private static void updateHook() {
		if(State==STATE_READY) {
			// Recomputed every frame while READY, so the hanging hook follows camera rotation.
			RodObj.toGlobalWorld(FirstRopePoint, RodPoints[9].X+0.25f, RodPoints[9].Y, -RodPoints[9].Z);
			CameraObj.toGlobalWorld(FirstRopePoint, FirstRopePoint.X, FirstRopePoint.Y, -FirstRopePoint.Z);		

			HookPos.set(FirstRopePoint);
			HookPos.Y -= HOOK_LIFT;
		}
		else if(State==STATE_HOOK_MOVING) {
			// Explicit Euler step: the position moves with the current velocity, then gravity
			// reduces the vertical speed, both scaled by the frame's time multiplier.
			HookPos.add(HookVelocity.X*SSRenderer.fTimeMultiplier, HookVelocity.Y*SSRenderer.fTimeMultiplier, HookVelocity.Z*SSRenderer.fTimeMultiplier);
			HookVelocity.Y -= GRAVITY*SSRenderer.fTimeMultiplier;
			
			// Landing clamps the hook to Y = -2 and immediately chooses the caught fish.
			if(HookPos.Y<-2) {
				HookPos.Y = -2;
				State = STATE_WAITING;
				
				catchFish();
				
				CSounds.stopReelSound();
			}

			// The reel spins forward while the line pays out and backward while reeling in; the
			// angle is wrapped to stay within 0 to 360.
			ReelRotation = 50*HookSpeed;
			ReelAngle += ReelRotation*SSRenderer.fTimeMultiplier;
			if(ReelAngle>360.0f)
				ReelAngle -= 360.0f;
		}
		else if(State==STATE_CATCHED) {
			if(HookPullSpeed>0) {
				// Only X and Z move here, so the hook is dragged horizontally toward the tip while
				// keeping its depth.
				TempVec2.set(FirstRopePoint.X-HookPos.X, FirstRopePoint.Z-HookPos.Z);
				
				float len = TempVec2.length();
				float path = 0.5f*SSRenderer.fTimeMultiplier;
				
				// Each frame moves at most 0.5 per time unit and never more than the remaining
				// budget. For example, a budget of 4 at multiplier 1 takes eight frames.
				if(path>HookPullSpeed)
					path = HookPullSpeed;
				
				HookPullSpeed -= path;
				
				if(HookPullSpeed<=0) {
					HookPullSpeed = 0;
					
					CSounds.stopReelSound();
				}
				
				// Reaching the tip in XZ switches to OUT. This test also catches a zero len, so
				// the division below never sees zero.
				if(path>=len) {
					CFishing.State = CFishing.STATE_OUT;
					HookPos.X = FirstRopePoint.X;
					HookPos.Z = FirstRopePoint.Z;
					HookPullSpeed = 0;
					
					CSounds.stopReelSound();
				}
				else {
					TempVec2.multiply(path/len);
					HookPos.X += TempVec2.X;
					HookPos.Z += TempVec2.Y;
				}
				
				ReelRotation = 30*HookSpeed;
				ReelAngle -= ReelRotation*SSRenderer.fTimeMultiplier;
				if(ReelAngle<0)
					ReelAngle += 360.0f;
			}
			
			// When the current pressure reaches its target, a new random target between 0 and the
			// fish's Pressure is picked, which makes the rod twitch. Pressure rises at 0.1 and
			// falls at 0.05 per time unit.
			if(CurRodPressure==DestRodPressure) {
				DestRodPressure = SSUtils.RandomF(0, Fishes[CatchedFishInd].Pressure);
				

				// The equality test works because the accumulator below is clamped to exactly
				// VIBRATE_DELAY, so vibration fires at most once per delay period.
				if(VibrateTime==VIBRATE_DELAY) {
					CUI.vibrate(100);
					VibrateTime = 0;
				}
			}
			else if(CurRodPressure<DestRodPressure) {
				CurRodPressure += 0.1f*SSRenderer.fTimeMultiplier;
				if(CurRodPressure>DestRodPressure)
					CurRodPressure = DestRodPressure;
			}
			else {
				CurRodPressure -= 0.05f*SSRenderer.fTimeMultiplier;
				if(CurRodPressure<DestRodPressure)
					CurRodPressure = DestRodPressure;
			}
			
			if(VibrateTime<VIBRATE_DELAY) {
				VibrateTime += SSRenderer.fDeltaTime;
				if(VibrateTime>VIBRATE_DELAY)
					VibrateTime = VIBRATE_DELAY;
			}
		}
		else if(State==STATE_OUT) {
			if(HookPullSpeed>0) {
				// Vertical distance left until the hook reaches its hanging height below the tip.
				float len = FirstRopePoint.Y-HOOK_LIFT-HookPos.Y;
				float path = 0.2f*SSRenderer.fTimeMultiplier;

				if(path>HookPullSpeed)
					path = HookPullSpeed;
				
				HookPullSpeed -= path;
				
				if(HookPullSpeed<=0) {
					HookPullSpeed = 0;
					
					CSounds.stopReelSound();
				}
				
				if(path>=len) {
					HookPos.set(FirstRopePoint);
					HookPos.Y -= HOOK_LIFT;
					State = STATE_FINISHED;
					
					CSounds.stopReelSound();

					// The reward is paid once, at the moment the hook arrives, because the state
					// leaves OUT here.
					CGame.addGoods(CSaveGoods.GOOD_FISH, Fishes[CatchedFishInd].Cost, true, SSRenderer.ScreenCenter.X+CUI.BtnMarginX2*2, SSRenderer.ScreenCenter.Y);
					CGame.addExp(CGame.Area.Difficulty, SSRenderer.ScreenCenter.X+CUI.BtnMarginX2*6, SSRenderer.ScreenCenter.Y+CUI.BtnMarginX2*4);
				}
				else
					HookPos.Y += path;
				
				ReelRotation = 30*HookSpeed;
				ReelAngle -= ReelRotation*SSRenderer.fTimeMultiplier;
				if(ReelAngle<0)
					ReelAngle += 360.0f;
			}
			
			// While lifting, the target is the fish's full Pressure, so the rod settles fully bent
			// rather than twitching.
			if(CurRodPressure==DestRodPressure)
				DestRodPressure = Fishes[CatchedFishInd].Pressure;
			else if(CurRodPressure<DestRodPressure) {
				CurRodPressure += 0.1f*SSRenderer.fTimeMultiplier;
				if(CurRodPressure>DestRodPressure)
					CurRodPressure = DestRodPressure;
			}
			else {
				CurRodPressure -= 0.05f*SSRenderer.fTimeMultiplier;
				if(CurRodPressure<DestRodPressure)
					CurRodPressure = DestRodPressure;
			}
		}
		else if(State==STATE_FINISHED) {
			// Pins the rod at full bend until a tap resets the session.
			DestRodPressure = Fishes[CatchedFishInd].Pressure;
			CurRodPressure = Fishes[CatchedFishInd].Pressure;
		}
	}
	
	private static void catchFish() {
		CatchedFishInd = -1;
		float min_len = 10000;
		// Only non-moving fish can be caught. Distance is measured in the XZ plane, ignoring
		// depth.
		for(int i=0; i<NumFishes; i++)
			if(!Fishes[i].Moving) {
				float len = Vector2.distance(HookPos.X, HookPos.Z, Fishes[i].Position.X, Fishes[i].Position.Z);
				if(len<min_len) {
					min_len = len;
					CatchedFishInd = i;
				}
			}
		
		// If every fish is moving, fish 0 is used. min_len then stays 10000, which grades BAD and
		// is clamped to 25 below.
		if(CatchedFishInd<0)
			CatchedFishInd = 0;
		
		// Thresholds: over 25 is BAD, over 15 is NOT BAD, over 5 is GOOD, and 5 or less is
		// PERFECT.
		if(min_len>25) {
			CFishing.Grade = 0;
			CTextFlyManager.addText("BAD", SSRenderer.ScreenCenter.X+CUI.BtnMarginX2*6, SSRenderer.ScreenCenter.Y+CUI.BtnMarginX2*4, 1, 0, 0);
		}
		else if(min_len>15) {
			CFishing.Grade = 1;
			CTextFlyManager.addText("NOT BAD", SSRenderer.ScreenCenter.X+CUI.BtnMarginX2*6, SSRenderer.ScreenCenter.Y+CUI.BtnMarginX2*4, 1, 0.5f, 0);
		}
		else if(min_len>5) {
			CFishing.Grade = 2;
			CTextFlyManager.addText("GOOD!", SSRenderer.ScreenCenter.X+CUI.BtnMarginX2*6, SSRenderer.ScreenCenter.Y+CUI.BtnMarginX2*4, 1, 1, 0);
		}
		else {
			CFishing.Grade = 3;
			CTextFlyManager.addText("PERFECT!", SSRenderer.ScreenCenter.X+CUI.BtnMarginX2*6, SSRenderer.ScreenCenter.Y+CUI.BtnMarginX2*4, 0, 1, 0);
		}
		
		
		// Limits the value passed to setCatched: below 1 becomes 1, and above 20 jumps to 25. For
		// example, 22 becomes 25 while 18 stays 18.
		if(min_len<1)
			min_len = 1;
		else if(min_len>20)
			min_len = 25;
		
		Fishes[CatchedFishInd].setCatched(min_len);
		
		HookPullSpeed = 0;
	}
	
	
	private static void pull(float k) {
		// k is the pull strength after fish resistance. For example, k = 0.5 adds 4 to the
		// horizontal budget in CATCHED or 2.5 to the vertical budget in OUT.
		if(State==STATE_CATCHED)
			HookPullSpeed += 8.0f*k;
		else if(State==STATE_OUT)
			HookPullSpeed += 5.0f*k;
			
		CSounds.playReelSound();
	}
	
	
	
	public static void draw() {
		int i;
		GLES10.glMatrixMode(GLES10.GL_PROJECTION);
		GLES10.glLoadMatrixf(MatP, 0);
		GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
		
		CWater.draw();
		
		SSLights.enableLights(true);
		SSLights.applyPositions();

		GLES10.glPushMatrix();

		// Camera yaw is applied before the rod transform, so the rod stays fixed relative to the
		// view.
		GLES10.glRotatef(CameraObj.Rotation.Y, 0, 1, 0);
		RodObj.setMatrices(true, true, false);

		boolean drawed = false;
		// One segment is drawn at each point from 0 to 8 and one joint at each point from 1 to 9.
		// Skipping the rotation when pressure is 0 is harmless because all stored angles are 0
		// then.
		for(i=0; i<NUM_ROD_POINTS-1; i++) {
			GLES10.glPushMatrix();
			GLES10.glTranslatef(RodPoints[i].X, RodPoints[i].Y, RodPoints[i].Z);
			if(CurRodPressure>0)
				GLES10.glRotatef(RodRotationsX[i], 1, 0, 0);

			if(drawed)
				CGame.MshRod.Subsets[0].drawOnly();
			else
				CGame.MshRod.Subsets[0].draw();

			GLES10.glPopMatrix();
			drawed = true;
		}
		
		drawed = false;
		for(i=1; i<NUM_ROD_POINTS; i++) {
			GLES10.glPushMatrix();
			GLES10.glTranslatef(RodPoints[i].X, RodPoints[i].Y, RodPoints[i].Z);

			if(drawed)
				CGame.MshRodJoint.Subsets[0].drawOnly();
			else
				CGame.MshRodJoint.Subsets[0].draw();

			GLES10.glPopMatrix();

			drawed = true;
		}

		GLES10.glPushMatrix();
		// The reel is fixed near the top of the handle at point 1 and spins about X by ReelAngle.
		GLES10.glTranslatef(RodPoints[1].X+0.15f, RodPoints[1].Y+0.4f, RodPoints[1].Z);
		GLES10.glRotatef(ReelAngle, 1, 0, 0);
		CGame.MshReel.draw();
		GLES10.glPopMatrix();
		
		GLES10.glPopMatrix();
		
		
		SSLights.enableLights(false);
		

		RopeVertices.setPosBuffer();
		
		GLES10.glDisable(GLES10.GL_TEXTURE_2D);
		
		GLES10.glColor4f(1, 1, 1, 1);
		GLES10.glLineWidth(1);
		
		// The first rope piece runs along the rod in rod space, so Z is used without the negation
		// applied when converting the tip to world space.
		GLES10.glPushMatrix();
		GLES10.glRotatef(CameraObj.Rotation.Y, 0, 1, 0);
		RodObj.setMatrices(true, true, false);
		RopeVertices.setPos(0, RodPoints[1].X+0.25f, RodPoints[1].Y, RodPoints[1].Z);
		RopeVertices.setPos(1, RodPoints[9].X+0.25f, RodPoints[9].Y, RodPoints[9].Z);
		GLES10.glDrawArrays(GLES10.GL_LINE_STRIP, 0, 2);
		GLES10.glPopMatrix();

		// The second piece hangs from the world-space tip to the hook, drawn without the rod
		// transform.
		RopeVertices.setPos(0, FirstRopePoint.X, FirstRopePoint.Y, FirstRopePoint.Z);
		RopeVertices.setPos(1, HookPos.X, HookPos.Y, HookPos.Z);
		GLES10.glDrawArrays(GLES10.GL_LINE_STRIP, 0, 2);
		

		FishVertices.setPosBuffer();
		FishVertices.setTexBuffer(true);
        
		GLES10.glEnable(GLES10.GL_TEXTURE_2D);
		
		// Depth writes are off so the overlapping textured quads do not hide each other. Culling
		// is off because the 180 degree turn for left-moving fish shows the quad's back face.
		GLES10.glDepthMask(false);
		GLES10.glDisable(GLES10.GL_CULL_FACE);
		
		GLES10.glColor4f(1, 1, 1, 1);
		for(i=0; i<NumFishes; i++)
			if(Fishes[i].Moving) {
				// Skips redundant texture binds by tracking the bound GL id.
				if(SSTextureManager.BoundGLId!=Fishes[i].Tex.GLId) {
					GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, Fishes[i].Tex.GLId);
					SSTextureManager.BoundGLId = Fishes[i].Tex.GLId;
				}

				GLES10.glPushMatrix();
				GLES10.glTranslatef(Fishes[i].Position.X, Fishes[i].Position.Y, Fishes[i].Position.Z);
				GLES10.glRotatef(!Fishes[i].MoveToLeft ? CameraObj.Rotation.Y : CameraObj.Rotation.Y+180, 0, 1, 0);
				GLES10.glRotatef(Fishes[i].Spin, 0, 0, -1);
				GLES10.glScalef(Fishes[i].Scale, Fishes[i].Scale, 1);
				GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
				GLES10.glPopMatrix();
			}

		if((State==STATE_OUT || State==STATE_FINISHED) && CatchedFishInd>=0) {
			if(SSTextureManager.BoundGLId!=Fishes[CatchedFishInd].Tex.GLId) {
				GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, Fishes[CatchedFishInd].Tex.GLId);
				SSTextureManager.BoundGLId = Fishes[CatchedFishInd].Tex.GLId;
			}
			GLES10.glPushMatrix();
			// The caught fish is turned 90 degrees, shrunk to 0.6 of its scale, and shifted down
			// by half its scaled size so its end touches the hook.
			GLES10.glTranslatef(HookPos.X, HookPos.Y-0.5f*Fishes[CatchedFishInd].Scale*0.6f, HookPos.Z);
			GLES10.glRotatef(CameraObj.Rotation.Y, 0, 1, 0);
			GLES10.glRotatef(90, 0, 0, 1);
			GLES10.glScalef(Fishes[CatchedFishInd].Scale*0.6f, Fishes[CatchedFishInd].Scale*0.6f, 1);
			GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
			GLES10.glPopMatrix();
		}

		if(State==STATE_READY || State==STATE_HOOK_MOVING) {
			if(SSTextureManager.BoundGLId!=CUI.TexHook.GLId) {
				GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, CUI.TexHook.GLId);
				SSTextureManager.BoundGLId = CUI.TexHook.GLId;
			}
			GLES10.glPushMatrix();
			// The hook sprite is doubled in size and lowered by 1, which is half its height, so
			// its top sits at HookPos.
			GLES10.glTranslatef(HookPos.X, HookPos.Y-1, HookPos.Z);
			GLES10.glRotatef(CameraObj.Rotation.Y, 0, 1, 0);
			GLES10.glScalef(2, 2, 1);
			GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
			GLES10.glPopMatrix();
		}
 
		GLES10.glDepthMask(true);
		GLES10.glEnable(GLES10.GL_CULL_FACE);
		
		SSCamera.applyProjection();
		SSUtils.enable2D();
		SSSprite.setSprites();
		
		if(State==STATE_READY) {
			// CurArrow cycles through 0 to 6 at 0.4 per time unit, and the arrow at its integer
			// part is drawn at full brightness while the rest use 0.7, giving a running highlight.
			CurArrow += 0.4f*SSRenderer.fTimeMultiplier;
			if(CurArrow>=6)
				CurArrow = 0;
			
			
			float x = CUI.BtnMarginX2+CUI.TexBtnRight.Height*0.5f;
			// Arrows are drawn from the far end of the cast strip back toward its start, one
			// texture Width apart.
			float y = SSRenderer.ScreenSize.Y-CUI.BtnMarginX2-CUI.TexBtnRight.Width*0.5f;
			float k;
			for(i=0; i<6; i++) {
				k = i==(int)CurArrow ? 1.0f : 0.7f;
				SSSprite.drawTRT(CUI.TexBtnRight, 0.5f, 0.5f, x, y, 90, k, k, k, 1);
				y -= CUI.TexBtnRight.Width;
			}

			SSFont.setFont();
			x = SSRenderer.ScreenSize.X-CUI.BtnMargin;
			y = SSRenderer.ScreenSize.Y-CUI.BtnMargin;
			CUI.Font1.draw("CAST NEAR SOME FISHES", x, y, 1, 7, 1, 1, 1, 1);

			SSSprite.setSprites();
		}
		else if(State==STATE_HOOK_MOVING) {
			SSFont.setFont();
			float x = SSRenderer.ScreenSize.X-CUI.BtnMargin;
			float y = SSRenderer.ScreenSize.Y-CUI.BtnMargin;
			CUI.Font1.draw("WAIT", x, y, 1, 7, 1, 1, 1, 1);

			SSSprite.setSprites();
		}
		else if(State==STATE_WAITING) {
			SSFont.setFont();
			float x = SSRenderer.ScreenSize.X-CUI.BtnMargin;
			float y = SSRenderer.ScreenSize.Y-CUI.BtnMargin;
			CUI.Font1.draw("WAIT FOR THE FISH TO HOOK", x, y, 1, 7, 1, 1, 1, 1);

			SSSprite.setSprites();
		}
		else if(State==STATE_CATCHED) {
			CurArrow += 0.4f*SSRenderer.fTimeMultiplier;
			if(CurArrow>=6)
				CurArrow = 0;

			float x = CUI.BtnMarginX2+CUI.TexBtnRight.Height*0.5f;
			// The pull arrows start at the margin and step the other way, matching PullArrowsRect.
			float y = CUI.BtnMarginX2+CUI.TexBtnRight.Width*0.5f;
			float k;
			for(i=0; i<6; i++) {
				k = i==(int)CurArrow ? 1.0f : 0.7f;
				SSSprite.drawTRT(CUI.TexBtnRight, 0.5f, 0.5f, x, y, -90, k, k, k, 1);
				y += CUI.TexBtnRight.Width;
			}

			SSFont.setFont();
			x = SSRenderer.ScreenSize.X-CUI.BtnMargin;
			y = SSRenderer.ScreenSize.Y-CUI.BtnMargin;
			CUI.Font1.draw("FIGHT THE FISH", x, y, 1, 7, 1, 1, 0, 1);

			SSSprite.setSprites();
		}
		else if(State==STATE_OUT) {
			CurArrow += 0.4f*SSRenderer.fTimeMultiplier;
			if(CurArrow>=6)
				CurArrow = 0;

			float x = CUI.BtnMarginX2+CUI.TexBtnRight.Height*0.5f;
			float y = CUI.BtnMarginX2+CUI.TexBtnRight.Width*0.5f;
			float k;
			for(i=0; i<6; i++) {
				k = i==(int)CurArrow ? 1.0f : 0.7f;
				SSSprite.drawTRT(CUI.TexBtnRight, 0.5f, 0.5f, x, y, -90, k, k, k, 1);
				y += CUI.TexBtnRight.Width;
			}

			SSFont.setFont();
			x = SSRenderer.ScreenSize.X-CUI.BtnMargin;
			y = SSRenderer.ScreenSize.Y-CUI.BtnMargin;
			CUI.Font1.draw("RETRIEVE THE FISH", x, y, 1, 7, 1, 1, 0, 1);

			SSSprite.setSprites();
		}
		else if(State==STATE_FINISHED) {
			SSFont.setFont();
			float x = SSRenderer.ScreenSize.X-CUI.BtnMargin;
			float y = SSRenderer.ScreenSize.Y-CUI.BtnMargin;
			
			// Grade values above 2 all show PERFECT.
			if(Grade==0)
				CUI.Font1.draw("BAD", x, y, 1, 7, 1, 0, 0, 1);
			else if(Grade==1)
				CUI.Font1.draw("NOT BAD", x, y, 1, 7, 1, 0.5f, 0, 1);
			else if(Grade==2)
				CUI.Font1.draw("GOOD!", x, y, 1, 7, 1, 1, 0, 1);
			else
				CUI.Font1.draw("PERFECT!", x, y, 1, 7, 0, 1, 0, 1);

			SSSprite.setSprites();
		}
		
		SSUtils.disable2D();
	}
	
	public static void onActionDown(float posX, float posY) {
		Pressed = true;
		Rotating = false;
		ArrowsPressed = false;
		
		PressedPosition.set(posX, posY);
		LastPressedPosition.set(PressedPosition);
		PressedDifference.set(0, 0);
		
		// Rectangle tests use strict bounds, so touches exactly on an edge do not count.
		if(State==STATE_READY) {
			if(posX>CastArrowsRect.X && posX<CastArrowsRect.Z && posY>CastArrowsRect.Y && posY<CastArrowsRect.W)
				ArrowsPressed = true;
		}
		else if(State==STATE_CATCHED || State==STATE_OUT) {
  			if(posX>PullArrowsRect.X && posX<PullArrowsRect.Z && posY>PullArrowsRect.Y && posY<PullArrowsRect.W)
  				ArrowsPressed = true;
		}
		else if(State==STATE_FINISHED) {
			// Any tap after finishing re-inits the caught fish and returns to READY; updateHook()
			// re-hangs the hook on the next frame.
			if(CatchedFishInd>=0) {
				Fishes[CatchedFishInd].init();
				State = STATE_READY;
				
				DestRodPressure = 0;
				CurRodPressure = 0;
			}
		}
	}
	
	public static void onActionUp(float posX, float posY) {
		if(Pressed) {
			Vector2.subtract(PressedDifference, posX, posY, PressedPosition);
			
			if(State==STATE_READY) {

				// Only a drag that starts on the cast arrows with a negative Y difference casts.
				// Its length is capped at the strip height.
				if(ArrowsPressed && PressedDifference.Y<0) {
					float intensity = -PressedDifference.Y;
					float max_intensity = CastArrowsRect.rectHeight(); 
					if(intensity>max_intensity)
						intensity = max_intensity;
					float k = intensity/max_intensity;
					
					// snap cast strength to quarter steps
					if(k<0.25f)
						k = 0.25f;
					else if(k<0.5f)
						k = 0.5f;
					else if(k<0.75f)
						k = 0.75f;
					else
						k = 1;
					
					State = STATE_HOOK_MOVING;
					// Example: a drag of 0.4 of the strip height snaps to k = 0.5, giving
					// HookSpeed = 0.1 + 0.6 × 0.5 × 0.9 = 0.37.
					HookSpeed = 0.1f + SPEED*k*0.9f;
					HookPos.set(FirstRopePoint);
					
					// Direction is the camera's Z axis with Y forced to 1, normalised to
					// HookSpeed, so every cast also travels upward.
					HookVelocity.set(CameraObj.AxisZ);
					HookVelocity.Y = 1;
					HookVelocity.normalizeMultiply(HookSpeed);
					
					CSounds.playReelSound();
				}
			}
			else if(State==STATE_CATCHED || State==STATE_OUT) {
	  			if(ArrowsPressed && PressedDifference.Y>0) {
					float intensity = PressedDifference.Y;
					float max_intensity = PullArrowsRect.rectHeight(); 
					if(intensity>max_intensity)
						intensity = max_intensity;
					
					// Example: a full-strip drag gives 1.0; against a fish with Pressure 0.5 it
					// drops to 0.7, and pull(0.7) adds 5.6 in CATCHED. Results of zero or below do
					// not pull.
					HookSpeed = 0.1f + (intensity/max_intensity)*0.9f;
					
					HookSpeed -= Fishes[CatchedFishInd].Pressure*0.6f;
					
					if(HookSpeed<0)
						HookSpeed = 0;
					else if(HookSpeed>0)
						pull(HookSpeed);
	  			}
			}

			
			// Touch state is cleared after every release, so the next gesture starts fresh.
			Pressed = false;
			Rotating = false;
			ArrowsPressed = false;
			
			PressedPosition.set(posX, posY);
			LastPressedPosition.set(PressedPosition);
			PressedDifference.set(0, 0);
		}
	}
	
	public static void onActionMove(float posX, float posY) {
		if(Pressed) {
			float len;
			Vector2.subtract(PressedDifference, posX, posY, PressedPosition);
			len = PressedDifference.X;
			if(len<0)
				len = -len;
			
			if(State==STATE_READY) {
				// Rotation starts once the horizontal drag from the press point exceeds 15 and
				// then stays on. Each move turns by the change since the previous move point, at
				// 0.1 per unit.
				if(!ArrowsPressed && (len>15 || Rotating)) {
					float x = posX-LastPressedPosition.X;
					LastPressedPosition.set(posX, posY);
					
					Rotating = true;
					
					CameraObj.rotateLocalY(x*0.1f);

					// Yaw is clamped to plus or minus 90; after writing Rotation.Y directly,
					// rotationToAxes() is called.
					if(CameraObj.Rotation.Y>90) {
						CameraObj.Rotation.Y = 90;
						CameraObj.rotationToAxes();
					}
					else if(CameraObj.Rotation.Y<-90) {
						CameraObj.Rotation.Y = -90;
						CameraObj.rotationToAxes();
					}
					
					// updateRod() only recomputes the tip on pressure changes, so the tip is
					// refreshed here after the camera turns.
					RodObj.toGlobalWorld(FirstRopePoint, RodPoints[9].X+0.25f, RodPoints[9].Y, -RodPoints[9].Z);
					CameraObj.toGlobalWorld(FirstRopePoint, FirstRopePoint.X, FirstRopePoint.Y, -FirstRopePoint.Z);		
				}
			}
		}
	}
}
