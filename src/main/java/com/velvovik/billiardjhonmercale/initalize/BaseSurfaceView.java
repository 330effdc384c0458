package com.velvovik.billiardjhonmercale.initalize;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.velvovik.billiardjhonmercale.GameStarterActivity;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import unnamed.Ball;
import unnamed.BallConstants;
import unnamed.BaseScreen;
import unnamed.Camera;
import unnamed.Cue;
import unnamed.GLUtil;
import unnamed.GameFlags;
import unnamed.HudItem;
import unnamed.PhysicsThread;
import unnamed.TableSize;

/**
 * State and touch controls shared by the two game views. Ball 0 of ball is the cue ball. Touches
 * arrive in screen pixels; the table is seen from the camera at (cameraX, cameraY,
 * cameraZ), so GLUtil converts between pixels and world units.
 */
public abstract class BaseSurfaceView extends GLSurfaceView {
	/** Shows the guide lines of both balls after contact on the player's shots. */
	public static boolean guideLines;

	public GameStarterActivity activity;
	public ArrayList<Ball> ball;
	/** The overlay drawn while inGui is set; the renderer builds it from BaseScreen.screenId. */
	public BaseScreen scene;
	public volatile boolean inGui;
	/** The game is paused by an overlay or a dialog. */
	public volatile boolean gamePaused;
	/** -1 the player's turn, 1 the computer's. */
	public volatile int turn = -1;
	/** Ball in hand: the cue ball may be picked up and placed. */
	public volatile boolean ballInHand = true;
	/** The cue ball is being moved. */
	public volatile boolean movingCueBall;
	/** The cue ball sits on another ball, so it can't be put down there. */
	public volatile boolean cueBallOverlaps;
	/** The cue ball may only be placed behind the head string (x at most -4). */
	public volatile boolean behindHeadString = true;
	/** A shot was played and its first contact is not recorded yet. */
	public volatile boolean shotInProgress;
	/** Number of the first ball the cue ball touched in the last shot, -1 for none. */
	public volatile int firstContact = -1;
	public volatile boolean cueVisible;
	/** The cue ball was pocketed in this shot. */
	public volatile boolean foul;
	/** A shot has been played since the rack. */
	public volatile boolean rackBroken;
	/** Power slider position, the touch's y in pixels; 0 when released. */
	public volatile float powerSliderY;
	/** Where the cue tip meets the cue ball, for spin: -0.8 to 0.8 on each axis. */
	public volatile float aimX;
	public volatile float aimY;
	public float cameraX = 0;
	public float cameraY = 0;
	public float cameraZ = GLUtil.cameraZ;
	public Cue cueController;
	public HudItem settingsButton;
	public HudItem cueButton;
	/** Touch boxes of the cue ball, the power slider and the spin marker. */
	public HudItem cueBallBox;
	public HudItem powerSlider;
	public HudItem spinMarker;
	public volatile String statusText = "";
	public volatile boolean ready;
	public float screenRatio = 0;
	public float lastMoveX;
	public float lastMoveY;
	public GameFlags gameState = new GameFlags();
	public boolean rotating;
	/** The power slider is being dragged: the cue doesn't turn and the release shoots. */
	public boolean draggingPower;

	public BaseSurfaceView(Context context) {
		super(context);
		// The context must be a GameStarterActivity, or this cast throws.
		activity = (GameStarterActivity) context;
		float u = GLUtil.unitSize;
		// The touch boxes are sized from the GLUtil figures current at construction; refresh()
		// doesn't rebuild them.
		cueBallBox = new HudItem(0, 0, 1.5f * u, 1.5f * u, null, null);
		// The slider stands two units left of the table; its drag range is set in powerPush.
		powerSlider = new HudItem(GLUtil.toScreenX(-TableSize.width / 2 - 2), GLUtil.screenHeight / 2f + 0.85f * u, 2 * u, 8 * u, null, null);
		spinMarker = new HudItem(GLUtil.toScreenX(TableSize.width / 2 + 1.6f), GLUtil.screenHeight - GLUtil.toScreenY(TableSize.height / 2 + 0.9f), 1.8f * u, 1.8f * u, null, null);
	}

	public abstract void onSceneReady();

	public abstract void onShotStart();

	public abstract void onSceneReset();

	/** Resets the view state of a new game; the views then set their own. */
	public void resetGameState() {
		closeOverlay();
		gamePaused = false;
		ballInHand = true;
		behindHeadString = true;
		movingCueBall = false;
		cueBallOverlaps = false;
		shotInProgress = false;
		firstContact = -1;
		foul = false;
		rackBroken = false;
		powerSliderY = 0;
		aimX = 0;
		aimY = 0;
		// No target until the aim finds one, so shoot marks no ball.
		Camera.targetIndex = -1;
		// a game left while balls rolled must not end a turn in this one
		PhysicsThread.ballsMoving = false;
	}

	/** Opens overlay id: the renderer builds it on its next frame. */
	public void openOverlay(int id) {
		// screenId and scene are written before the volatile inGui. A renderer thread that reads
		// inGui as true therefore also sees the new id.
		BaseScreen.screenId = id;
		scene = null;
		inGui = true;
	}

	public void closeOverlay() {
		inGui = false;
		scene = null;
		BaseScreen.screenId = -1;
	}

	/** Called each frame while inGui; the overlay is drawn over everything else. */
	public boolean checkCurrentState(GL10 gl) {
		// Clearing depth keeps the overlay from being hidden behind the table. False while the
		// scene isn't built yet, so the caller can build it.
		gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
		return scene != null;
	}

	/** Strikes the cue ball along Camera.angle with power 0 to 1. */
	public void shoot(float power) {
		float speed = power * GLUtil.maxSpeed;
		GLUtil.shotPower = speed;
		for (Ball b : ball) {
			b.isTarget = false;
		}
		int target = Camera.targetIndex;
		// Index 0 is the cue ball, so -1 and 0 both mark no target.
		if (target > 0) {
			ball.get(target).isTarget = true;
		}
		Ball cue = ball.get(0);
		cue.hitPending = true;
		// Angle in degrees: at 90 velX is about 0 and velY equals speed.
		cue.velX = (float) (speed * Math.cos(Math.toRadians(Camera.angle)));
		cue.velY = (float) (speed * Math.sin(Math.toRadians(Camera.angle)));
		shotInProgress = true;
		foul = false;
		ballInHand = false;
		movingCueBall = false;
		cueBallOverlaps = false;
		// The cue is told last, after the shot flags are set.
		cueController.strike(power);
	}

	/** Shoots with the power the slider shows; true when it did. */
	protected boolean onTouchRelease(float x, float y) {
		// The slider spans 6.4 units from a top of half the height minus 2.35 units. With unitSize
		// 50 and height 720, top is 242.5, so y 402.5 gives power 0.5. A released slider (0) gives
		// a negative power.
		float power = (powerSliderY - (GLUtil.screenHeight / 2f - GLUtil.unitSize * 2.35f)) / (GLUtil.unitSize * 6.4f);
		draggingPower = false;
		// A pull under 0.02 counts as none. With the cue no longer active, nothing shoots.
		if (power < 0.02f || !cueController.isAnimating()) {
			powerSliderY = 0;
			return false;
		}
		shoot(Math.min(power, 1));
		return true;
	}

	/** Moves the held cue ball to the touch point (x, y), inside the cushions. */
	public void moveCueBall(float x, float y, boolean restricted) {
		float r = BallConstants.radius;
		// Pixels to world units: the origin is the screen centre, and y is flipped because screen
		// y grows downward.
		float wx = (x - GLUtil.screenWidth / 2f) / GLUtil.unitSize;
		float wy = (GLUtil.screenHeight / 2f - y) / GLUtil.unitSize;
		Ball cue = ball.get(0);
		// restricted caps x at -4, behind the head string.
		cue.posX = Math.max(-TableSize.width / 2 + r, Math.min(restricted ? -4 : TableSize.width / 2 - r, wx));
		cue.posY = Math.max(-TableSize.height / 2 + TableSize.offsetY + r, Math.min(TableSize.height / 2 + TableSize.offsetY - r, wy));
		// An overlap is only recorded; the ball still moves there.
		cueBallOverlaps = cue.overlapsAny(ball);
	}

	/** Over the table a drag points the cue from the cue ball at (cx, cy) to the finger. */
	public boolean aimAtTouch(float x, float y, float cx, float cy) {
		float wx = (x - GLUtil.screenWidth / 2f) / GLUtil.unitSize;
		// There is no aiming while the slider is held or beyond the table edge plus border, where
		// aimController turns the cue instead.
		if (powerSlider.isPressed() || Math.abs(wx) > TableSize.width / 2 + GLUtil.border) {
			return false;
		}
		Camera.angle = GLUtil.angleDegrees(x, cy, cx, y);
		// Negative results are wrapped into 0 to 360.
		if (Camera.angle < 0) {
			Camera.angle += 360;
		}
		return true;
	}

	/** Right of the table a vertical drag turns the cue finely. */
	public boolean aimController(float x, float y) {
		if ((x - GLUtil.screenWidth / 2f) / GLUtil.unitSize <= TableSize.width / 2 + GLUtil.border) {
			return false;
		}
		// 0.05 degrees per pixel moved: 100 pixels up turns the cue by -5. Adding 360 before %
		// keeps the result non-negative for a turn of down to -360.
		Camera.angle = (Camera.angle + (y - lastMoveY) * 0.05f + 360) % 360;
		return true;
	}

	/** Dragging the power slider pulls the cue back. */
	public boolean powerPush(float x, float y) {
		if (!powerSlider.isPressed()) {
			return false;
		}
		float top = GLUtil.screenHeight / 2f - GLUtil.unitSize * 2.35f;
		// The touch is clamped into the slider range, so the power computed on release stays
		// within 0 to 1.
		powerSliderY = Math.max(top, Math.min(top + GLUtil.unitSize * 6.4f, y));
		draggingPower = true;
		return true;
	}

	/** False when the release is a tap on the power slider, which shoots; true otherwise. */
	public boolean aimLockRelease(float x, float y) {
		return !powerSlider.touchUp(x, y);
	}
}
