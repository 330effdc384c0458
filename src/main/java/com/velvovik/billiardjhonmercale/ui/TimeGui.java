/*
 * Runs a timed solo pool game on a continuously rendered GL surface, where the player takes every
 * shot and no turn check applies. onResume creates the TimeTurnState worker and the
 * CountdownThread. onShotStart resets the score, bonus, best break, streak and timer, then
 * re-racks through onSceneReady. loadTexture builds whichever overlay scene BaseScreen.screenId
 * names. onTouchEvent passes touches to that scene or to the controls for cue ball placement, aim,
 * power and spin.
 */
package com.velvovik.billiardjhonmercale.ui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.velvovik.billiardjhonmercale.initalize.BaseSurfaceView;

import javax.microedition.khronos.opengles.GL10;

import unnamed.BallPlaceGui;
import unnamed.BaseScreen;
import unnamed.BonusBanner;
import unnamed.Camera;
import unnamed.CueGui;
import unnamed.TableSize;
import unnamed.HudItem;
import unnamed.IntroScreen;
import unnamed.MenuScreen;
import unnamed.PauseMenuScreen;
import unnamed.PhysicsThread;
import unnamed.GLUtil;
import unnamed.SettingsScreen;
import unnamed.BallConstants;
import unnamed.CountdownThread;
import unnamed.TimeRenderer;
import unnamed.TimeTurnState;

/**
 * Game view for the timed mode. It owns an TimeTurnState and a CountdownThread timer; the timer's
 * active flag is static and so is shared by all instances.
 */
public class TimeGui extends BaseSurfaceView implements SurfaceHolder.Callback {
	
	private TimeRenderer renderer = new TimeRenderer(this, (byte) 0);
	public CountdownThread timer;
	public TimeTurnState turnState;
	/**
	 * Like bonus and bestBreak, this is zeroed by onShotStart.
	 */
	public int score = 0;
	
	public boolean touching = false;
	public int timeGainTicks;
	public int bonus;
	public int timeLossTicks;
	public int bestBreak = 0;
	public float badgeX = -5.0f;
	/**
	 * This field is static, so every TimeGui shares one value.
	 */
	public static boolean showIntro = true;
	public BonusBanner bonusBanner;
	public int scoreLossTicks;
	public int bonusTicks;
	
	/**
	 * The constructor resets the base state and the camera but does not rack the balls;
	 * onShotStart does that.
	 */
	public TimeGui(Context context) {
		super(context);
		setRenderer(renderer);
		setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		super.resetGameState();
		Camera.angle = 0;
        Camera.cueIndex = CueGui.selectedCue;
		bonusTicks = 0;
	}

	// static accessors for the view's inherited state
	public static float getScreenRatio(TimeGui gui) {
		return gui.screenRatio;
	}

	public static void setSettingsButton(TimeGui gui, HudItem item) {
		gui.settingsButton = item;
	}

	public static void setReady(TimeGui gui, boolean value) {
		gui.ready = value;
	}

	public static HudItem getSettingsButton(TimeGui gui) {
		return gui.settingsButton;
	}

	public static void setCueButton(TimeGui gui, HudItem item) {
		gui.cueButton = item;
	}

	public static HudItem getCueButton(TimeGui gui) {
		return gui.cueButton;
	}
	
	/**
	 * Ids 0 to 3, 5 and 6 each build a new scene. Id 4 or any other value leaves scene as it was.
	 */
	public final void loadTexture(GL10 gl) {
		switch(BaseScreen.screenId) {
		case 0:
			scene = new PauseMenuScreen(getResources(), gl, this);
			break;
		case 1:
			scene = new MenuScreen(getResources(), gl, this);
			break;
		case 2:
			scene = new SettingsScreen(gl, getResources(), this);
			break;
		case 3:
			scene = new CueGui(getResources(), gl, this);
			break;
		case 5:
			scene = new BallPlaceGui(getResources(), gl, this);
			break;
		case 6:
			scene = new IntroScreen(getResources(), gl, this);
			break;
		default:
			break;
		}
	}
	
	@Override
	public final void onSceneReady() {
		// Every new rack starts with the cue ball in hand behind the head string, so the player
		// places it before the first shot.
		ballInHand = true;
		behindHeadString = true;
		cueBallOverlaps = false;
		bonusTicks = 0;
		Camera.angle = 0;
		ball.get(0).fadedOut = false;
		ball.get(0).pocketed = false;
		ball.get(0).posX = -5;
		ball.get(0).posY = TableSize.offsetY;
		ball.get(0).velX = 0;
		ball.get(0).velY = 0;
		// The shuffle and triangle rack work as in AIGui: five columns of 1 to 5 balls fill 15
		// slots starting at x = 3.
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
		for (int x = 0; x < 5; x++) {
			for (int y = 0; y < n; y++) {
				ball.get(num[i]).posX = 3 + BallConstants.radius * 2 * x;
				ball.get(num[i]).posY = TableSize.offsetY + (BallConstants.radius  * 2  +0.01f) * y - 
						(BallConstants.radius +0.01f) * (n-1);
				ball.get(num[i]).pocketed = false;
				ball.get(num[i]).fadedOut = false;
				ball.get(num[i]).angle = (float)Math.random() * 360;
				ball.get(num[i]).axisX = (float)Math.random() * 3;
				ball.get(num[i]).axisY = (float)Math.random() * 2;
				ball.get(num[i]).axisZ = (float)Math.random() * 2;
				ball.get(num[i]).velX = 0;
				ball.get(num[i]).velY = 0;
				i++;
			}
			n++;
		}
	}
	
	@Override
	public final void onShotStart() {
		super.resetGameState();
		// A finished Java thread cannot be started again, so a dead timer is replaced. A live one
		// only has its elapsed count reset.
		if (timer == null || !timer.isAlive()) {
			timer = new CountdownThread(this);
			timer.start();
			// lastTick is set to the current time to mark the point the countdown measures from.
			timer.lastTick = System.currentTimeMillis();
		} else {
			// NEW TIMER RESET
			timer.elapsed = 0;
			timer.lastTick = System.currentTimeMillis();
		}
		// turnState is dereferenced here without a null check, so onResume must have created it
		// before a shot starts.
		turnState.streak = 0;
		bonus = 0;
		firstContact = -1;
		score = 0;
		bestBreak = 0;
		PhysicsThread.objectPocketed = false;
		powerSliderY = 0;
		// Re-racks the balls as the last step, after all counters are zeroed.
		onSceneReady();	
	}
	
	@Override
	public final void onSceneReset() {
		// Only the turn worker is stopped here; the timer thread is left running.
		if(turnState != null) {
		turnState.running = false;
		}
	}
	
	@Override
	public void onPause() {
		if(turnState != null) {
		turnState.paused = true;
		}
		if(timer != null) {
		// Clears the static flag, which affects every CountdownThread, not just this view's timer.
		CountdownThread.running = false;
		}
	}
	
	@Override
	public void onResume() {
		if(turnState != null) {
			turnState.paused = false;
		}else {
			// The turn worker is created on the first resume. Later resumes only clear its paused
			// flag.
			turnState = new TimeTurnState(ball, this);
			turnState.start();
		}
		if(timer == null) {
			// The static flag is set before the timer starts, so a new thread begins in the
			// running state.
			CountdownThread.running = true;
			timer = new CountdownThread(this);
			timer.start();
		} else {
			CountdownThread.running = true;
		}
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		
		if (!ready) {
			return false;
		}
		float y = e.getY();
		float x = e.getX();
		switch(e.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE: 
			{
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
					// Unlike the match against the computer, no turn check guards these controls,
					// so the player can always place the cue ball, set power and spin.
					if (ballInHand) {
						cueBallBox.setPosition(
                                                                GLUtil.toScreenX(ball.get(0).posX),
                                                                GLUtil.screenHeight - GLUtil.toScreenY(ball.get(0).posY));
						if (cueBallBox.touchDown(
                                                                x, y)) {
							movingCueBall = true;
						}
					}
					if (powerSlider.touchDown(x, y)) {
						powerSliderY = y;
					}
					touching = true;
					spinMarker.touchDown(x, y);
					settingsButton.touchDown(x, y);
					cueButton.touchDown(x, y);
				}
				if (e.getAction() == MotionEvent.ACTION_MOVE) {
					if (inGui) {
						if (scene != null) {
							scene.onTouchMove(x, y);
						}
						return true;
					}
					if (movingCueBall) {
						// Always passes true for ball in hand, whatever the current behindHeadString
						// value is, unlike the match against the computer.
						moveCueBall(x - GLUtil.touchOffset, y - GLUtil.touchOffset, true);
						rotating = false;
						return false;
					}
					// Aiming at the touch point comes first unless power is being dragged. Next is
					// the aim controller once all balls stop, then the power push if no shot is
					// running.
					if (!draggingPower && aimAtTouch(x, y, 
                                                    GLUtil.toScreenX(ball.get(0).posX),
                                                    GLUtil.screenHeight - GLUtil.toScreenY(ball.get(0).posY))) {
						cueButton.setPressed(false);
					} else if (gameState.allStopped && aimController(x, y)) {
						cueButton.setPressed(false);
					} else if (!shotInProgress && gameState.allStopped && powerPush(x, y)) {
						cueButton.setPressed(false);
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
					if (movingCueBall) {
						if (!cueBallOverlaps) {
							movingCueBall = false;
						}
						return false;
					}
					if (settingsButton.touchUp(x, y)) {
						gamePaused = true;
						openOverlay(2);
					}
					if (cueButton.touchUp(x, y)) {
						gamePaused = true;
						CueGui.slideIn = true;
						CueGui.slideOut = false;
						openOverlay(3);
					}
					if (spinMarker.touchUp(x, y)) {
						openOverlay(5);
					}
					// The shot fires on release when power was dragged or the aim lock did not
					// take the touch, provided every ball has stopped and no shot is in progress.
					// No pending call flag is needed here.
					if ((draggingPower || !aimLockRelease(x, y)) && !shotInProgress && gameState.allStopped) {
						onTouchRelease(x, y);
						turnState.waitingForShot = false;
					}
					draggingPower = false;
					// Returns true on release, where the match against the computer returns false.
					return true;
				}
				
			} break;
			default:
				break;
		}
		return true;
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The turn worker is paused and the shared timer flag cleared, with no wait after.
		super.surfaceDestroyed(holder);
		if(turnState != null) {
		turnState.paused = true;
		}
		if(timer != null) {
		CountdownThread.running = false;
		}
	}
}
