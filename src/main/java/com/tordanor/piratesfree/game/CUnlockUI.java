/*
 * Runs a two-finger lock-picking minigame that pays out a treasure when it is solved. show sets
 * the reward and difficulty, and onSurfaceChanged lays out the buttons and geometry. onTouchEvent
 * turns finger drags into angles for a pin and a key around a keyhole, and draw renders the scene.
 * draw also advances the pin-positioning timer that touch handling depends on. All state lives in
 * static fields shared by these methods, so create must run before onSurfaceChanged, and show must
 * pass a difficulty of at least 1 before draw indexes the star textures. Lifting a finger before
 * success or failure resets the puzzle through init.
 */
package com.tordanor.piratesfree.game;

import android.view.MotionEvent;

import com.tordanor.piratesfree.engine.SSButton;
import com.tordanor.piratesfree.engine.SSFont;
import com.tordanor.piratesfree.engine.SSRenderer;
import com.tordanor.piratesfree.engine.SSSprite;
import com.tordanor.piratesfree.engine.Vector2;
import com.tordanor.piratesfree.engine.Vector4;

public final class CUnlockUI {
	/**
	 * Indices into Buttons; each screen state reacts only to its own subset (playing: EXIT,
	 * success: SUCC_EXIT, failure: FAIL_RESTART and FAIL_EXIT).
	 */
	private static final int BTN_EXIT = 0;
	private static final int BTN_SUCC_EXIT = 1;
	private static final int BTN_FAIL_RESTART = 2;
	private static final int BTN_FAIL_EXIT = 3;
	private static final int NUM_BUTTONS = 4;

	/**
	 * Extra degrees beyond the tolerance before a turn counts as damage. For example, at
	 * difficulty 5 the tolerance is 6, so damage starts past right angle ±9 and the angle is
	 * pulled back to ±6. That leaves a 3-degree margin, so the next small move does not hit again
	 * at once.
	 */
	private static final float TOLERANCE_ADD = 3.0f;
	
	/**
	 * Slots stay null until create runs, so create must precede onSurfaceChanged and any touch or
	 * draw call.
	 */
	private static SSButton[] Buttons = new SSButton[NUM_BUTTONS];

	private static Vector4 BarRect1 = new Vector4();
	private static Vector4 BarRect2 = new Vector4();
	private static Vector2 KeyholePos = new Vector2();
	private static float KeyLength;
	private static float BtnRadius;

	/**
	 * Id of the pointer dragging the key, or -1 when no finger holds it.
	 */
	private static int KeyId = -1;
	private static Vector2 KeyPos = new Vector2();
	private static Vector2 KeyFingerPos = new Vector2();
	private static float KeyAngle;
	private static float KeyFingerAngle;
	/**
	 * Offset between finger angle and key angle captured at grab time, so the key turns relative
	 * to where it was touched instead of jumping under the finger.
	 */
	private static float KeyAngleDiff;
	
	private static int PinId = -1;
	private static Vector2 PinPos = new Vector2();
	private static Vector2 PinFingerPos = new Vector2();
	private static float PinAngle;
	private static float PinFingerAngle;
	private static float PinAngleDiff;
	/**
	 * Progress from 0 to 1 of holding the pin near PinRightAngle; it is advanced only in draw.
	 */
	private static float PinPositionLoading;
	private static float PinRightAngle;
	private static float PinRightAngleDelta;
	/**
	 * Set by draw when the pin enters the target window; a second finger can grab the key only
	 * while this is true.
	 */
	private static boolean PinPositioned;
	
	/**
	 * Pin-minus-key angle captured when the key is grabbed; the allowed band is centred on it.
	 */
	private static float UnlockRightAngle;
	private static float UnlockAngle;
	private static float UnlockAngleTolerance;
	private static float UnlockAngleUpLimit;
	private static float UnlockAngleDownLimit;
	/**
	 * Fraction from 0 to 1 filled by damage(); reaching 1 fails the attempt.
	 */
	private static float Damage;

	/**
	 * Pulse phase from 0 to 1 for the grab-hint ring; it wraps back to 0.
	 */
	private static float RingVal;
	private static boolean Success;
	private static boolean Fail;
	
	private static int TreasureMoney;
	private static int Difficulty;
	/**
	 * True when the last damage came from exceeding the upper limit; draw uses it to tilt the
	 * broken pin piece +20 instead of -20 degrees.
	 */
	private static boolean DamageSide;
	
	public static void create() {
		for (int i = 0; i < NUM_BUTTONS; i++) {
			Buttons[i] = new SSButton();
		}
	}
	
	public static void onSurfaceChanged() {
		initButtons();
	}
	
	private static void initButtons() {
		float x, y;
		
		// Buttons are placed from the current screen size and fonts, so this must rerun whenever
		// the surface changes.
		x = SSRenderer.ScreenSize.X - CUI.BtnMarginX2;
		y = SSRenderer.ScreenSize.Y - CUI.BtnMarginX2;
		Buttons[BTN_EXIT].init(x, y, CUI.TexBtnQuit, SSButton.ALIGN_BOTTOMRIGHT);

		x = SSRenderer.ScreenCenter.X;
		y = SSRenderer.ScreenCenter.Y + CUI.Font1.getSize(1) * 2;
		Buttons[BTN_SUCC_EXIT].init(x, y, CUI.TexBtnQuit, SSButton.ALIGN_TOPCENTER);
		
		x = SSRenderer.ScreenCenter.X - CUI.BtnMarginX2;
		y = SSRenderer.ScreenCenter.Y + CUI.Font1.getSize(1) * 2;
		Buttons[BTN_FAIL_RESTART].init(x, y, CUI.TexBtnRestart, SSButton.ALIGN_TOPRIGHT);
		
		x = SSRenderer.ScreenCenter.X + CUI.BtnMarginX2;
		Buttons[BTN_FAIL_EXIT].init(x, y, CUI.TexBtnQuit, SSButton.ALIGN_TOPLEFT);
		
		// Vector4 here holds x, y, width, height. BarRect2 is the inner bar, inset by 0.4 margins
		// on every side, which is why width and height shrink by twice that, 0.8.
		BarRect1.set(SSRenderer.ScreenCenter.X - CUI.TexKeyholeBckg.Width * 0.5f, CUI.BtnMargin + CUI.Font1.getSize() * 1.1f, CUI.TexKeyholeBckg.Width, CUI.BtnMargin * 1.6f);
		BarRect2.set(BarRect1);
		BarRect2.X += CUI.BtnMargin * 0.4f;
		BarRect2.Y += CUI.BtnMargin * 0.4f;
		BarRect2.Z -= CUI.BtnMargin * 0.8f;
		BarRect2.W -= CUI.BtnMargin * 0.8f;
		
		KeyLength = SSRenderer.ScreenSize.Y * 0.55f;
		KeyholePos.set(SSRenderer.ScreenCenter.X, SSRenderer.ScreenSize.Y * 0.31f);

		BtnRadius = CUI.TexBtnStart.Width;
		
		// KeyholePos and KeyLength just changed, so the key and pin positions are rebuilt from
		// them.
		init();
	}
	
	public static void show(final int treasureMoney, final int difficulty) {
		TreasureMoney = treasureMoney;
		PinRightAngle = 225.0f;
		PinRightAngleDelta = 5.0f;
		Difficulty = difficulty;
		// Difficulty is capped at 5 but not raised, so callers must pass at least 1 for
		// TexDiffStars[Difficulty - 1] in draw. The tolerance below then ranges from (6-1)*6 = 30
		// degrees down to (6-5)*6 = 6.
		if (Difficulty > 5) {
			Difficulty = 5;
		}
		
		UnlockAngleTolerance = (6 - Difficulty) * 6.0f;
		
		init();
	}
	
	private static void init() {
		KeyId = -1;
		KeyPos.X = KeyholePos.X;
		KeyPos.Y = KeyholePos.Y + KeyLength;
		// Key starts at KeyLength along +Y from the keyhole and the pin along +X. angle180to360
		// folds any negative result into 0..360 so the clamps in onTouchEvent compare on one
		// range.
		KeyAngle = angle180to360(KeyPos.angleFrom(KeyholePos.X, KeyholePos.Y));
		KeyFingerPos.set(KeyPos);
		KeyFingerAngle = KeyAngle;
		KeyAngleDiff = 0;
		
		PinId = -1;
		PinPos.X = KeyholePos.X + KeyLength;
		PinPos.Y = KeyholePos.Y;
		PinAngle = angle180to360(PinPos.angleFrom(KeyholePos.X, KeyholePos.Y));
		PinFingerPos.set(PinPos);
		PinFingerAngle = PinAngle;
		PinAngleDiff = 0;
		PinPositionLoading = 0;
		PinPositioned = false;		
						
		UnlockRightAngle = 0;
		UnlockAngle = 0;
		UnlockAngleUpLimit = 0;
		UnlockAngleDownLimit = 0;
		Damage = 0;
		
		RingVal = 0;
		Success = false;
		Fail = false;
	}
	
	public static void onTouchEvent(final MotionEvent event) {
		final int action = event.getAction();
		final int action_masked = (action & MotionEvent.ACTION_MASK);
		// The pointer value packed above ACTION_MASK is matched against each pointer's id to pick
		// the event's coordinates; if none match, x and y stay 0.
		final int ptr_id = action >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		
		float x = 0, y = 0;
		int i;
		for (i = 0; i < event.getPointerCount(); i++) {
			int id = event.getPointerId(i);
			if (id == ptr_id) {
				x = event.getX(i);
				y = event.getY(i);
			}
		}
			
		if (action_masked == MotionEvent.ACTION_DOWN) {			
			// On a first finger the key is grabbed only if a pin grab is already recorded;
			// otherwise the pin is tried, and then the buttons of the current screen state.
			if (!Success && !Fail && PinId != -1 && isInsideKey(x, y)) {
				KeyId = ptr_id;
				KeyFingerPos.set(x, y);
				KeyFingerAngle = angle180to360(KeyFingerPos.angleFrom(KeyholePos.X, KeyholePos.Y));
				KeyAngleDiff = KeyFingerAngle - KeyAngle;
			} else if (!Success && !Fail && isInsidePin(x, y)) {
				PinId = ptr_id;
				PinFingerPos.set(x, y);
				PinFingerAngle = angle180to360(PinFingerPos.angleFrom(KeyholePos.X, KeyholePos.Y));
				PinAngleDiff = PinFingerAngle - PinAngle;
				PinPositioned = false;
			} else if (Success) {
				Buttons[BTN_SUCC_EXIT].onActionDown(x, y);
			} else if (Fail) {
				Buttons[BTN_FAIL_RESTART].onActionDown(x, y);
				Buttons[BTN_FAIL_EXIT].onActionDown(x, y);
			} else {
				Buttons[BTN_EXIT].onActionDown(x, y);
			}
		} else if (action_masked == MotionEvent.ACTION_UP) {
			// A finger that held the key or pin is only released here. Every path through this
			// branch then falls into the init below unless the puzzle is won or lost, so any lift
			// during play restarts it.
			if (ptr_id == KeyId) {
				KeyId = -1;
			} else if (ptr_id == PinId) {
				PinId = -1;
			} else if (Success) {
				// The reward is applied once: the money is added and the island's TreasureMoney is
				// zeroed, so reopening that island pays nothing more.
				if (Buttons[BTN_SUCC_EXIT].onActionUp(x, y)) {
					CUI.setCurPage(CUI.GAME);
					CBalloon.disableNow();
					KeyId = -1;
					PinId = -1;
					CUI.msgBox("YOU FOUND TREASURE!", TreasureMoney + " COINS ADDED.", "", 4000.0f, 1.0f, 1.0f, 0.0f, 0.5f, true, true);
					CGame.Money += TreasureMoney;
					CGame.CurInteractIsland.TreasureMoney = 0;
					CSounds.playSound(CSounds.SND_COINS2);
				}
			} else if (Fail) {
				if (Buttons[BTN_FAIL_RESTART].onActionUp(x, y)) {
					CSounds.playSound(CSounds.SND_BUTTON1);
					init();
				} else if (Buttons[BTN_FAIL_EXIT].onActionUp(x, y)) {
					CSounds.playSound(CSounds.SND_BUTTON1);
					CUI.setCurPage(CUI.GAME);
					CBalloon.disableNow();
					KeyId = -1;
					PinId = -1;
				}
			} else if (Buttons[BTN_EXIT].onActionUp(x, y)) {
				CSounds.playSound(CSounds.SND_BUTTON1);
				CUI.setCurPage(CUI.GAME);
				CBalloon.disableNow();		
				KeyId = -1;
				PinId = -1;
			}
			if (!Success && !Fail) {
				init();
			}
		} else if (action_masked == MotionEvent.ACTION_POINTER_DOWN) {
			// A third or later finger is ignored entirely.
			if (event.getPointerCount() <= 2) {
				// The key can be taken only as a second finger, while the pin is held and
				// positioned by draw. At that moment the band of allowed pin-minus-key angles is
				// fixed around the current difference, and damage starts from zero.
				if (!Success && !Fail && KeyId == -1 && PinId != -1 && PinPositioned && isInsideKey(x, y)) {
					KeyId = ptr_id;
					KeyFingerPos.set(x, y);
					KeyFingerAngle = angle180to360(KeyFingerPos.angleFrom(KeyholePos.X, KeyholePos.Y));
					KeyAngleDiff = KeyFingerAngle - KeyAngle;
					UnlockRightAngle = PinAngle - KeyAngle;
					UnlockAngle = UnlockRightAngle;
					UnlockAngleUpLimit = UnlockRightAngle + UnlockAngleTolerance + TOLERANCE_ADD;
					UnlockAngleDownLimit = UnlockRightAngle - UnlockAngleTolerance - TOLERANCE_ADD;
					Damage = 0;
				} else if (!Success && !Fail && isInsidePin(x, y)) {
					PinId = ptr_id;
				} else if (Success) {
					Buttons[BTN_SUCC_EXIT].onActionDown(x, y);
				} else if (Fail) {
					Buttons[BTN_FAIL_RESTART].onActionDown(x, y);
					Buttons[BTN_FAIL_EXIT].onActionDown(x, y);
				} else {
					Buttons[BTN_EXIT].onActionDown(x, y);
				}
			}
		} else if (action_masked == MotionEvent.ACTION_POINTER_UP) {
			// Same release and reset rules as ACTION_UP, applied to a secondary finger.
			if (ptr_id == KeyId) {
				KeyId = -1;
			} else if (ptr_id == PinId) {
				PinId = -1;
			} else if (Success) {
				if (Buttons[BTN_SUCC_EXIT].onActionUp(x, y)) {
					CUI.setCurPage(CUI.GAME);
					CBalloon.disableNow();
					KeyId = -1;
					PinId = -1;
					CUI.msgBox("YOU FOUND TREASURE!", TreasureMoney + " COINS ADDED.", "", 4000.0f, 1.0f, 1.0f, 0.0f, 0.5f, true, true);
					CGame.Money += TreasureMoney;
					CGame.CurInteractIsland.TreasureMoney = 0;
					CSounds.playSound(CSounds.SND_COINS2);
				}
			} else if (Fail) {
				if (Buttons[BTN_FAIL_RESTART].onActionUp(x, y)) {
					CSounds.playSound(CSounds.SND_BUTTON1);
					init();
				} else if (Buttons[BTN_FAIL_EXIT].onActionUp(x, y)) {
					CSounds.playSound(CSounds.SND_BUTTON1);
					CUI.setCurPage(CUI.GAME);
					CBalloon.disableNow();
					KeyId = -1;
					PinId = -1;
				}
			} else if (Buttons[BTN_EXIT].onActionUp(x, y)) {
				CSounds.playSound(CSounds.SND_BUTTON1);
				CUI.setCurPage(CUI.GAME);
				CBalloon.disableNow();		
				KeyId = -1;
				PinId = -1;
			}
			if (!Success && !Fail) {
				init();
			}
		} else if (action_masked == MotionEvent.ACTION_MOVE) {
			if (!Success && !Fail) {
				// Set when any damage occurs during this move event; it blocks unlocking in the
				// same event.
				boolean unlockChecked = false;
				for (i = 0; i < event.getPointerCount(); i++) {
					int id = event.getPointerId(i);
					if (KeyId == id) {
						x = event.getX(i);
						y = event.getY(i);
						KeyFingerPos.set(x, y);
						KeyFingerAngle = angle180to360(KeyFingerPos.angleFrom(KeyholePos.X, KeyholePos.Y));
						// The key is clamped to 90..180 degrees. Recomputing KeyAngleDiff at a
						// stop moves the grab offset, so the key responds as soon as the finger
						// turns back instead of waiting for it to return past the stop.
						KeyAngle = KeyFingerAngle - KeyAngleDiff;
						if (KeyAngle > 180) {
							KeyAngle = 180;
							KeyAngleDiff = KeyFingerAngle - KeyAngle;
						} else if (KeyAngle < 90) {
							KeyAngle = 90;
							KeyAngleDiff = KeyFingerAngle - KeyAngle;
						}
						UnlockAngle = PinAngle - KeyAngle;
						// Outside the band the angle is pushed back to tolerance, not to the
						// limit. For example, with right angle 45 and tolerance 6 (limits 36..54),
						// reaching 55 sets UnlockAngle to 51 and KeyAngle to PinAngle - 51, and
						// deals damage.
						if (UnlockAngle > UnlockAngleUpLimit) {
							UnlockAngle = UnlockRightAngle + UnlockAngleTolerance;							
							KeyAngle = PinAngle - UnlockAngle;
							KeyAngleDiff = KeyFingerAngle - KeyAngle;
							damage();
							unlockChecked = true;
							DamageSide = true;
						} else if (UnlockAngle < UnlockAngleDownLimit) {
							UnlockAngle = UnlockRightAngle - UnlockAngleTolerance;							
							KeyAngle = PinAngle - UnlockAngle;
							KeyAngleDiff = KeyFingerAngle - KeyAngle;
							damage();
							unlockChecked = true;
							DamageSide = false;
						}
						// setRadVectorFromAngle, multiply and add place the key end KeyLength from
						// the keyhole along KeyAngle; this is the point isInsideKey tests against.
						KeyPos.setRadVectorFromAngle(KeyAngle);
						KeyPos.multiply(KeyLength);
						KeyPos.add(KeyholePos);
					} else if (PinId == id) {
						x = event.getX(i);
						y = event.getY(i);
						PinFingerPos.set(x, y);
						PinFingerAngle = angle180to360(PinFingerPos.angleFrom(KeyholePos.X, KeyholePos.Y));
						// While the key is held, the pin may range over 90..270 but must keep the
						// same band relative to the key. When the pin is alone it is limited to
						// 180..270, the quadrant containing the 225 target.
						if (KeyId != -1) {
							PinAngle = PinFingerAngle - PinAngleDiff;
							if (PinAngle > 270) {
								PinAngle = 270;
								PinAngleDiff = PinFingerAngle - PinAngle;
							} else if (PinAngle < 90) {
								PinAngle = 90;
								PinAngleDiff = PinFingerAngle - PinAngle;
							}
							UnlockAngle = PinAngle - KeyAngle;
							if (UnlockAngle > UnlockAngleUpLimit) {
								UnlockAngle = UnlockRightAngle + UnlockAngleTolerance;							
								PinAngle = UnlockAngle + KeyAngle;
								PinAngleDiff = PinFingerAngle - PinAngle;
								damage();
								unlockChecked = true;
								DamageSide = true;
							} else if (UnlockAngle < UnlockAngleDownLimit) {
								UnlockAngle = UnlockRightAngle - UnlockAngleTolerance;							
								PinAngle = UnlockAngle + KeyAngle;
								PinAngleDiff = PinFingerAngle - PinAngle;
								damage();
								unlockChecked = true;
								DamageSide = false;
							}
							PinPos.setRadVectorFromAngle(PinAngle);
							PinPos.multiply(KeyLength);
							PinPos.add(KeyholePos);
						} else {
							PinAngle = PinFingerAngle - PinAngleDiff;
							if (PinAngle > 270) {
								PinAngle = 270;
								PinAngleDiff = PinFingerAngle - PinAngle;
							} else if (PinAngle < 180) {
								PinAngle = 180;
								PinAngleDiff = PinFingerAngle - PinAngle;
							}
							PinPos.setRadVectorFromAngle(PinAngle);
							PinPos.multiply(KeyLength);
							PinPos.add(KeyholePos);
						}
					}
				}
				// The lock opens once the key is turned far enough without damage in this move
				if (!unlockChecked && KeyAngle < 95) {
					unlock();
				}
			}
		}
	}
	
	private static float angle180to360(float angle) {
		// Folds a signed angle into 0..360, for example -90 becomes 270; angles of 0 or more pass
		// through unchanged.
		if (angle < 0) {
			angle += 360.0f;
		}
		return angle;
	}
	
	/**
	 * Back always leaves to the GAME page and reports the event as handled.
	 */
	public static boolean onActionBack() {
		CSounds.playSound(CSounds.SND_BUTTON1);
		CUI.setCurPage(CUI.GAME);
		CBalloon.disableNow();		
		return true;
	}
	
	private static boolean isInsideKey(float x, float y) {
		// Hit test is a circle of radius BtnRadius around the key end; a touch exactly on the
		// radius misses.
		return (KeyPos.distance(x, y) < BtnRadius);
	}
	
	private static boolean isInsidePin(float x, float y) {
		return (PinPos.distance(x, y) < BtnRadius);
	}
	
	private static void damage() {
		// Each hit adds 0.1, so roughly ten out-of-band moves break the pin; every hit vibrates,
		// and only the breaking one plays the snap sound.
		Damage += 0.1f;
		if (Damage >= 1) {
			Damage = 1;
			Fail = true;
			KeyId = -1;
			PinId = -1;
			CSounds.playSound(CSounds.SND_PIN_BREAK, 0.99f);
		}
		CUI.vibrate(200);
	}
	
	private static void unlock() {
		// The only place Success is set; from then on touches reach only the success exit button.
		Success = true;
		CSounds.playSound(CSounds.SND_PICKEDLOCK, 0.8f);
	}
	
	public static void draw() {
		SSSprite.drawTile(CUI.TexUnlockBckg, 0, 0, SSRenderer.ScreenSize.Y * 2, SSRenderer.ScreenSize.Y, 2, 1,
				0.6f, 0.4f, 0.4f, 1);

		Buttons[BTN_EXIT].draw();
		
		// Stars are chosen by Difficulty - 1, so Difficulty of 0 or less would index out of bounds
		// here.
		SSSprite.drawTT(CUI.TexDiffStars[Difficulty - 1], 0, 1, CUI.BtnMarginX2, SSRenderer.ScreenSize.Y - CUI.BtnMarginX2, 1, 1, 1, 1);

		SSSprite.drawTT(CUI.TexKeyholeBckg, 0.5f, 0.42f, KeyholePos.X, KeyholePos.Y, 1, 1, 1, 1);
		
		SSSprite.drawTRT(CUI.TexKeyhole, 0.5f, 0.5f, KeyholePos.X, KeyholePos.Y, KeyAngle - 180,
				1, 1, 1, 1);
		SSSprite.drawTSRT(CUI.TexKey, 0.5f, 1.1f, KeyholePos.X, KeyholePos.Y, 0.9f, KeyLength / CUI.TexBtnStart.Height * 2, KeyAngle,
				1, 1, 1, 1);
		// A broken pin is drawn as two half-length pieces. One sits at the keyhole, and the other
		// starts 0.6 of the way to PinPos, tilted 20 degrees toward the side that broke it.
		if (Fail) {
			SSSprite.drawTSRT(CUI.TexPin, 0.5f, 1.0f, KeyholePos.X, KeyholePos.Y, 0.5f,
					KeyLength / CUI.TexBtnStart.Height, PinAngle,
					1, 1, 1, 1);
			float x = PinPos.X - KeyholePos.X;
			float y = PinPos.Y - KeyholePos.Y;
			x *= 0.6f;
			y *= 0.6f;
			x += KeyholePos.X;
			y += KeyholePos.Y;
			if (DamageSide) {
				SSSprite.drawTSRT(CUI.TexPin, 0.5f, 1.0f, x, y, 0.5f,
					KeyLength / CUI.TexBtnStart.Height, PinAngle + 20,
					1, 1, 1, 1);
			} else {
				SSSprite.drawTSRT(CUI.TexPin, 0.5f, 1.0f, x, y, 0.5f,
					KeyLength / CUI.TexBtnStart.Height, PinAngle - 20,
					1, 1, 1, 1);
			}
		} else {
			SSSprite.drawTSRT(CUI.TexPin, 0.5f, 1.0f, KeyholePos.X, KeyholePos.Y, 0.5f,
					KeyLength / CUI.TexBtnStart.Height * 2, PinAngle,
					1, 1, 1, 1);
		}

		if (Success) {
			SSSprite.drawRect(0, 0, SSRenderer.ScreenSize.X, SSRenderer.ScreenSize.Y,
					0, 0, 0, 0.8f);
			SSFont.setFont();
			final float x = SSRenderer.ScreenCenter.X;
			final float y = SSRenderer.ScreenCenter.Y - CUI.Font1.getSize(1) * 2;
			CUI.Font1.draw("SUCCESS!", x, y, 1, 2,
					0, 1, 0, 1);
			SSSprite.setSprites();

			Buttons[BTN_SUCC_EXIT].draw();
		} else if (Fail) {
			SSSprite.drawRect(0, 0, SSRenderer.ScreenSize.X, SSRenderer.ScreenSize.Y,
					0, 0, 0, 0.8f);
			SSFont.setFont();
			final float x = SSRenderer.ScreenCenter.X;
			final float y = SSRenderer.ScreenCenter.Y - CUI.Font1.getSize(1) * 2;
			CUI.Font1.draw("FAILED!", x, y, 1, 2,
					1, 0, 0, 1);
			SSSprite.setSprites();
			
			Buttons[BTN_FAIL_RESTART].draw();
			Buttons[BTN_FAIL_EXIT].draw();
		} else {
			// Both fingers down shows the damage bar: a dark red full-width inner bar, overlaid in
			// bright red at Damage times its width.
			if (KeyId != -1 && PinId != -1) {
				SSSprite.drawRect(BarRect1.X, BarRect1.Y, BarRect1.Z, BarRect1.W,
						0, 0, 0, 1);
				SSSprite.drawRect(BarRect2.X, BarRect2.Y, BarRect2.Z, BarRect2.W,
						0.3f, 0, 0, 1);
				if (Damage > 0) {
					SSSprite.drawRect(BarRect2.X, BarRect2.Y, BarRect2.Z * Damage, BarRect2.W,
							1, 0, 0, 1);
				}
				SSFont.setFont();
				CUI.Font1.draw("MOVE WOOD AND METAL TOGETHER", SSRenderer.ScreenCenter.X, CUI.BtnMargin,
						1, 2, 1, 0, 0, 1);
				SSSprite.setSprites();				
			} else if (PinId != -1) {
				// The pin counts as positioned while it is strictly within PinRightAngleDelta of
				// PinRightAngle, 220 to 230 degrees with the values from show. The sound and
				// vibration fire once on entry, and leaving the window resets progress to 0.
				float right_diff = PinAngle - PinRightAngle;
				if (right_diff < 0) {
					right_diff = -right_diff;
				}
				if (right_diff < PinRightAngleDelta) {
					// The timer is scaled by fTimeMultiplier, so at a multiplier of 1 it fills
					// after about 34 frames (1 / 0.03).
					PinPositionLoading += 0.03f * SSRenderer.fTimeMultiplier;
					if (PinPositionLoading > 1) {
						PinPositionLoading = 1;
					}
					if (!PinPositioned) {
						CSounds.playSound(CSounds.SND_PICKEDLOCK_PIN, 0.8f);
						CUI.vibrate(100);
						PinPositioned = true;
					}
				} else {
					PinPositionLoading = 0;
					PinPositioned = false;
				}
				
				SSSprite.drawRect(BarRect1.X, BarRect1.Y, BarRect1.Z, BarRect1.W,
						0, 0, 0, 1);
				if (PinPositionLoading < 1) {
					SSSprite.drawRect(BarRect2.X, BarRect2.Y, BarRect2.Z, BarRect2.W,
							0, 0.3f, 0, 1);
					if (PinPositionLoading > 0) {
						SSSprite.drawRect(BarRect2.X, BarRect2.Y, BarRect2.Z * PinPositionLoading, BarRect2.W,
								0, 1, 0, 1);
					}
				} else {
					SSSprite.drawRect(BarRect2.X, BarRect2.Y, BarRect2.Z, BarRect2.W,
							1, 1, 0, 1);
				}
				SSFont.setFont();
				if (PinPositionLoading < 1) {
					CUI.Font1.draw("MOVE WOOD TO THE RIGHT PLACE", SSRenderer.ScreenCenter.X, CUI.BtnMargin,
							1, 2, 0, 1, 0, 1);
				} else {
					CUI.Font1.draw("NOW GRAB METAL", SSRenderer.ScreenCenter.X, CUI.BtnMargin,
							1, 2, 1, 1, 0, 1);
				}
				SSSprite.setSprites();				
				
				if (PinPositionLoading >= 1) {
					// The ring scale grows from 0.4 to 1.1 as RingVal goes from 0 to 1 while its
					// alpha fades to 0, and it pulses at the key once the pin is ready.
					RingVal += SSRenderer.fTimeMultiplier * 0.04f;
					if (RingVal > 1) {
						RingVal = 0;
					}
					final float v = RingVal * 0.7f + 0.4f;
					SSSprite.drawTST(CUI.TexRing, 0.5f, 0.5f, KeyPos.X, KeyPos.Y, v, v, 1, 1, 1, 1 - RingVal);
				}
			} else {
				// With no finger on the pin, the same pulsing ring marks the pin end as the first
				// thing to grab.
				RingVal += SSRenderer.fTimeMultiplier * 0.04f;
				if (RingVal > 1) {
					RingVal = 0;
				}
				final float v = RingVal * 0.7f + 0.4f;
				SSSprite.drawTST(CUI.TexRing, 0.5f, 0.5f, PinPos.X, PinPos.Y, v, v, 1, 1, 1, 1 - RingVal);
				SSFont.setFont();
				CUI.Font1.draw("GRAB WOOD", SSRenderer.ScreenCenter.X, CUI.BtnMargin,
						1, 2, 1, 1, 1, 1);
				SSSprite.setSprites();
			}
		}
	}
}
