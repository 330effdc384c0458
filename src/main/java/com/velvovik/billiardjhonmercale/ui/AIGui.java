/*
 * Runs a game of pool against the computer on a continuously rendered GL surface. The constructor
 * resets shared static state and calls onShotStart, which starts the match and picks the first
 * shooter at random. onResume starts, or wakes, two worker threads that share the ball list and
 * this view: a HitTurnState and an AiShotThread. onPause and surfaceDestroyed pause them, and
 * onSceneReset stops them. onTouchEvent sends touches either to an open overlay scene or, when
 * turn is -1, to the controls for placing the cue ball, aiming, power and spin.
 */
package com.velvovik.billiardjhonmercale.ui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.velvovik.billiardjhonmercale.initalize.BaseSurfaceView;
import com.velvovik.billiardjhonmercale.menu.MiddleComponent;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import unnamed.AiShotThread;
import unnamed.Camera;
import unnamed.CueGui;
import unnamed.TableSize;
import unnamed.GameRenderer;
import unnamed.HitTurnState;
import unnamed.HudItem;
import unnamed.PhysicsThread;
import unnamed.GLUtil;
import unnamed.BallConstants;

public class AIGui extends BaseSurfaceView {

	public AiShotThread aiShotThread;
	public HitTurnState turnState;
	public FloatBuffer clockFan;
	/**
	 * Like solids, stripes and playerGroup, this is replaced with a new empty list by each
	 * onShotStart.
	 */
	public List<Object> computerGroup = new ArrayList<Object>();
	public List<Object> stripes = new ArrayList<Object>();
	/**
	 * One flag per side, index 0 and 1, all cleared in onShotStart.
	 */
	public boolean[] onEight = new boolean[2];
	private boolean touching = false;
	private GameRenderer renderer = new GameRenderer(this, (byte) 0);
	public int[] bestRuns = new int[2];
	public List<Object> playerGroup = new ArrayList<Object>();
	public float badgeX = -5.0f;
	public List<Object> solids = new ArrayList<Object>();
	public int clockFanSize = 2;
	public int[] scores = new int[2];  // score record, the first is p1, the second is p2
	/** 0 open table; 1 the player has balls 1 to 7, 2 balls 9 to 15. */
	public int group;
	/** 0 while the match is on; -1 the player won, 1 the computer won. */
	public int winner;

	/**
	 * Holds 360 x,y pairs; buildClockFan copies all 720 floats into clockFan for drawing.
	 */
	private float[] clockFanVertices = new float[720];
	
	/**
	 * Winner, group and the camera cue are set here and again by the closing onShotStart call,
	 * which also decides who breaks.
	 */
	public AIGui(Context context) {
		super(context);
		setRenderer(renderer);
		setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		winner = 0;
		Camera.angle = 0;
		Camera.cueIndex = CueGui.selectedCue;
		group = 0;
		HitTurnState.timerRunning = false;
		HitTurnState.hitLog.clear();
		HitTurnState.shotElapsed = 0;
		onShotStart();	
	}

	// static accessors for the view's inherited state
	public static void setSettingsButton(AIGui gui, HudItem item) {
		gui.settingsButton = item;
	}

	public static void setReady(AIGui gui, boolean value) {
		gui.ready = value;
	}

	public static boolean isTouching(AIGui gui) {
		return gui.touching;
	}

	public static float getScreenRatio(AIGui gui) {
		return gui.screenRatio;
	}

	public static void setCueButton(AIGui gui, HudItem item) {
		gui.cueButton = item;
	}

	public static HudItem getSettingsButton(AIGui gui) {
		return gui.settingsButton;
	}

	public static HudItem getCueButton(AIGui gui) {
		return gui.cueButton;
	}

	/**
	 * Clearing timerRunning after the base shot matters because the player's release branch in
	 * onTouchEvent fires only while that flag is set.
	 */
	public final void aiShoot(float value) {
		super.shoot(value);
		HitTurnState.timerRunning = false;
	}

	@Override
	public final void onSceneReady() {
		// Parks the cue ball at x = -5 on the table's centre line, stopped and visible.
		ball.get(0).posX = -5;
		ball.get(0).posY = TableSize.offsetY;
		ball.get(0).pocketed = false;
		ball.get(0).fadedOut = false;
		ball.get(0).velX = 0;
		ball.get(0).velY = 0;
		// num maps rack slot i to a ball number; the 15 random swaps below reorder balls 1 to 15,
		// so the eight ball can land in any slot.
		int num[] = new int[15];
		for (int i = 0; i<15; i++) {
			num[i] = i+1;
		}
		//shuffle
		for (int i = 0; i<15; i++) {
			int r = (int) (Math.random() * 15);
			int l = (int) (Math.random() * 15);
			if (r != l) {
				int t = num[r];
				num[r] = num[l];
				num[l] = t;
			}		
		}
		//re-create rack
		int n = 1;
		int i = 0;
		// Column x holds n = x + 1 balls, so the five columns fill 1+2+3+4+5 = 15 slots and use up
		// num. posX is 3 + 2r·x, where r is the ball radius. For example, with n = 2 the balls sit
		// at offsetY − r − 0.01 and offsetY + r.
		for (int x = 0; x < 5; x++) {
			for (int y = 0; y < n; y++) {
				ball.get(num[i]).posX = 3 + BallConstants.radius*2 * x;
				ball.get(num[i]).posY = TableSize.offsetY + (BallConstants.radius*2+0.01f) * y -
						(BallConstants.radius+0.01f) * (n-1);
				ball.get(num[i]).pocketed = false;
				ball.get(num[i]).fadedOut = false;
				// Each racked ball gets a random angle and random axis values.
				ball.get(num[i]).angle = (float) Math.random() * 360;
				ball.get(num[i]).axisX = (float) Math.random() * 3;
				ball.get(num[i]).axisY = (float) Math.random() * 2;
				ball.get(num[i]).axisZ = (float) Math.random() * 2;
				ball.get(num[i]).velX = 0;
				ball.get(num[i]).velY = 0;
				i++;
			}
			n++;
		}
	}

	/**
	 * Clears the pending call flag once the base view handles the release.
	 */
	@Override
	protected final boolean onTouchRelease(float x, float y) {
		if (super.onTouchRelease(x, y)) {
			HitTurnState.timerRunning = false;
			return true;
		}
		return false;
	}

	@Override
	public final void onShotStart() {
		resetGameState();
        Camera.angle = 0;
		// pick at random who takes the first shot
		float r = (float) (Math.random() * 2) - 1f;
		if (r >= 0) {
			turn = -1;
			Camera.cueIndex = CueGui.selectedCue;
		} else {
			turn = 1;
			Camera.cueIndex = MiddleComponent.selectedLevel + 3;
		}
		AiShotThread.aiEnabled = true;
		group = 0;
		winner = 0;
		firstContact = -1;
		behindHeadString = true;
		HitTurnState.hitLog.clear();
		PhysicsThread.objectPocketed = false;
		// This is null on the first call, which comes from the constructor before onResume has
		// created the thread.
		if (turnState != null) {
			turnState.needsInit = true;
			turnState.running = true;
		}
		for (int i = 0; i < 2; i++) {
			scores[i] = 0;
			bestRuns[i] = 0;
			onEight[i] = false;
		}
		// These lists are replaced rather than cleared, so a list taken earlier keeps its old
		// contents.
		solids = new ArrayList<Object>();
		stripes = new ArrayList<Object>();
		playerGroup = new ArrayList<Object>();
		computerGroup = new ArrayList<Object>();

	}
	

	@Override
	public final void onSceneReset() {
		// Ends the worker threads: their loops stop once running is cleared.
		if (turnState != null)
			turnState.running = false;
		if (aiShotThread != null)
			aiShotThread.running = false;
	}
	
	/**
	 * Zeroes only indices 0 to 359 of the array, and leaves clockFan as it is until buildClockFan
	 * copies the array again.
	 */
	public final void clearClockFan() {
		int x = 0;
		while (x < 360) {
			clockFanVertices[x] = 0;
			clockFanVertices[x + 1] = 0;

			x += 2;
		}
	}
	
	/**
	 * Fills clockFanVertices with x,y pairs on a unit circle, with the origin as the first pair, which
	 * makes the centre of a fan. The pair at index i uses the angle 90 - i - 2 degrees, for
	 * example i=2 gives 86 and i=4 gives 84. The loop writes i and i+1, so pieces must stay at or
	 * below 720.
	 */
	public final void buildClockFan(int pieces) {
		float radVec = 1;
		clockFanVertices[0] = 0;
		clockFanVertices[1] = 0;
		int idx = 0;
		int i = 2;
		int a = 90;
		while (i < pieces) {
			idx = -i - 2;
			clockFanVertices[i] = (float) (radVec * Math.cos(Math.toRadians(a + idx)));
			clockFanVertices[i + 1] = (float) (radVec * Math.sin(Math.toRadians(a + idx)));
			i += 2;
		}
		// A direct buffer in native byte order lets OpenGL read the floats. Its size is the whole
		// array, so entries from pieces upward keep whatever values they already held.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(clockFanVertices.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		clockFan = byteBuf.asFloatBuffer();
		clockFan.put(clockFanVertices);
		((Buffer) clockFan).position(0);
	}
	
	@Override
	public void onPause() {
		if (turnState != null) {
			turnState.paused = true;
		}
		if (aiShotThread != null) {
			aiShotThread.paused = true;
		}
	}

	@Override
	public void onResume() {
		if (turnState != null) {
			turnState.running = true;
			turnState.paused = false;
		} else {
			turnState = new HitTurnState(ball, this);
			turnState.start();
		}
		if (aiShotThread != null) {
			aiShotThread.running = true;
			aiShotThread.paused = false;
		} else {
			aiShotThread = new AiShotThread(ball, this);
			aiShotThread.start();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Every touch is ignored until ready has been set through setReady.
		if (!ready)
			return false;
		// On ACTION_DOWN, the fall-through return true keeps the rest of the gesture coming to
		// this view.
		float y = e.getY();
		float x = e.getX();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE: {
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				lastMoveY = y;
				lastMoveX = x;
				if (inGui) {
					if (scene != null) {
						scene.onTouchDown(x, y);
					}
					return true;
				}
				if (movingCueBall) {
					return true;
				}
				// Only turn -1 is the player's; during the computer's turn just the cue and
				// settings buttons react.
				if (turn == -1) {
					if (ballInHand) {
						// Screen y runs down while table y runs up, so the cue ball's converted y
						// is subtracted from screenHeight before the hit box is placed.
						cueBallBox.setPosition(GLUtil.toScreenX(ball.get(0).posX),
								GLUtil.screenHeight - GLUtil.toScreenY(ball.get(0).posY));
						if (cueBallBox.touchDown(x, y)) {
							movingCueBall = true;
						}
					}
					if (powerSlider.touchDown(x, y)) {
						powerSliderY = y;
					}
					spinMarker.touchDown(x, y);
				}
				touching = true;
				cueButton.touchDown(x, y);
				settingsButton.touchDown(x, y);
			}
			if (e.getAction() == MotionEvent.ACTION_MOVE) {
				if (inGui) {
					if (scene != null) {
						scene.onTouchMove(x, y);
					}
					return true;
				}
				// Dragging the cue ball uses the finger position shifted by touchOffset, and
				// passes behindHeadString to restrict where the ball may go.
				if (movingCueBall && turn == -1) {
					moveCueBall(x - GLUtil.touchOffset, y - GLUtil.touchOffset, behindHeadString);
					rotating = false;
					return false;
				}

				if (turn == -1) {
					// The controls are tried in order, and the first that handles the move
					// releases the cue button. Aiming at the touch point comes first unless power
					// is being dragged. Next is the aim controller once all balls stop, then the
					// power push if no shot is running.
					if (!draggingPower && aimAtTouch(x, y, GLUtil.toScreenX(ball.get(0).posX),
							GLUtil.screenHeight - GLUtil.toScreenY(ball.get(0).posY))) {
						cueButton.setPressed(false);
					} else if (gameState.allStopped && aimController(x, y)) {
						cueButton.setPressed(false);
					} else if (!shotInProgress && gameState.allStopped && powerPush(x, y)) {
						cueButton.setPressed(false);
					}
				}
				
				lastMoveY = y;
				lastMoveX = x;
				return false;
			}
			if (e.getAction() == MotionEvent.ACTION_UP) {
				touching = false;
				if (inGui) {
					if (scene != null) {
						scene.onTouchUp(x, y);
					}
					return false;
				}
				// While cueBallOverlaps is set, lifting the finger leaves the ball in hand so it
				// can be dragged clear of the other ball.
				if (movingCueBall && turn == -1) {
					if (!cueBallOverlaps) {
						movingCueBall = false;
					}
					return false;
				}

				if (settingsButton.touchUp(x, y)) {
					gamePaused = true;
					openOverlay(2);
				}
				// Overlay 3 is the cue chooser, which is told to slide in.
				if (cueButton.touchUp(x, y)) {
					gamePaused = true;
					CueGui.slideIn = true;
					CueGui.slideOut = false;
					openOverlay(3);
				}
				if (turn == -1) {
					if (spinMarker.touchUp(x, y)) {
						openOverlay(5);
					}
					// Fires the shot only on the player's turn, with all balls stopped, no shot in
					// progress, and a call pending. turnState must be non-null by now, which
					// onResume ensures.
					if ((draggingPower || !aimLockRelease(x, y)) && gameState.allStopped && !shotInProgress
							&& HitTurnState.timerRunning) {
						onTouchRelease(x, y);
						turnState.waitingForShot = false;
					}
				}
				// The power drag ends on every release that reaches this point, whether or not a
				// shot was fired.
				draggingPower = false;
				return false;
			}
			break;
		}
		default:
			break;
		}

		return true;
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// After pausing both workers, this blocks the calling thread for one second.
		super.surfaceDestroyed(holder);
		// pause the worker threads
		if (turnState != null) {
			turnState.paused = true;
		}
		if (aiShotThread != null) {
			aiShotThread.paused = true;
		}
		
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
