/*
 * Applies eight-ball rules on top of PhysicsThread for the player (turn -1) against the computer
 * (turn 1). onObjectPocketed records each pocketed number in the static hitLog and the solids or
 * stripes list. onBallsStopped reads hitLog to decide fouls, group assignment, streaks, a win on
 * the 8, ball in hand and the turn switch, then clears it, re-enables AiShotThread and restarts
 * the 20-second shot clock. onFrameStart advances that clock by wall time and forces a full-power
 * shot when it runs out.
 */
package unnamed;

import com.velvovik.billiardjhonmercale.R;
import com.velvovik.billiardjhonmercale.menu.MiddleComponent;
import com.velvovik.billiardjhonmercale.ui.AIGui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class HitTurnState extends PhysicsThread {

	private AIGui gui;

	/**
	 * Static, so it is shared by every instance; it must be cleared after each evaluation or old
	 * pots would count again.
	 */
	public static List hitLog = new ArrayList();

	public static long shotElapsed = 0;

	private int shotLimit = 20000;

	public static boolean timerRunning = false;

	/**
	 * Reset after each super.waitFrame(), so the clock in onFrameStart counts only time since that
	 * wait ended.
	 */
	private long lastTickMillis;

	private int slideDelay = 35;

	public HitTurnState(ArrayList balls, AIGui gui) {
		super(balls, gui);
		this.gui = gui;
		lastTickMillis = System.currentTimeMillis();
	}

	@Override
	protected final void waitFrame() {
		super.waitFrame();
		lastTickMillis = System.currentTimeMillis();
	}

	@Override
	protected final void onObjectPocketed(final int ballNum) {
		super.onObjectPocketed(ballNum);
		// Balls below 8 go to solids and above 8 to stripes; the 8 is logged only in
		// hitLog.
		if (ballNum < 8.0f) {
			gui.solids.add ( ballNum );
		} else {
			if (ballNum > 8.0f ) {
				gui.stripes.add ( ballNum );
			}
		}
		hitLog.add(ballNum);
	}

	@Override
	protected final void onBallsStopped() {
		boolean switchTurn = false;
		boolean repos = false;

		// A foul means no first contact, hitting the 8 first before the shooter's group reaches 7
		// with no foul yet flagged, or first touching the opponent's group; it gives ball in hand
		// and switches the turn.
		if (gui.turn == -1 ) {
			if (gui.firstContact == -1
					|| (gui.firstContact == 8 && gui.playerGroup.size() < 7 && !gui.foul)
					|| (gui.group == 1 && gui.firstContact > 8)
					|| (gui.group == 2 && gui.firstContact < 8)) {
				repos = true;
				switchTurn = true;
			}
		} else {
			if (gui.firstContact == -1
					|| (gui.firstContact == 8 && gui.computerGroup.size() < 7 && !gui.foul)
					|| (gui.group == 2 && gui.firstContact > 8)
					|| (gui.group == 1 && gui.firstContact < 8)) {
				repos = true;
				switchTurn = true;
			}
		}

		gui.firstContact = -1;
		int oldGroup = gui.group;
		boolean scored = false;
		// Each non-8 entry updates groups and streaks; an 8 ends the method at once, skipping the
		// normal turn handling below.
		Iterator each = hitLog.iterator();
		while (each.hasNext()) {
			Integer ball = (Integer) each.next();
			if (ball != 8) {
				// On an open table, and only while gui.cueVisible is false, the first pot assigns
				// groups: a solid by the player or a stripe by the computer makes group 1, player
				// solids. streak -1 marks it for a recount.
				if (gui.group == 0) {
					streak = -1;

					if (!gui.cueVisible) {
						if (gui.group == 0) {
							if ((ball < 8 && gui.turn == -1)
									|| (ball > 8 && gui.turn == 1)) {
								gui.group = 1;
								gui.playerGroup = gui.solids;
								gui.computerGroup = gui.stripes;
								scored = true;
							} else {
								gui.group = 2;
								gui.playerGroup = gui.stripes;
								gui.computerGroup = gui.solids;
								scored = true;
							}
						}

					}
				} else {
					if (gui.turn == -1) {
						if ((ball < 8 && gui.group == 1)
								|| (ball > 8 && gui.group == 2)) {

							if (!cuePocketed) {
								// When streak is -1 it is recounted from the shooter's list size,
								// so 3 solids already down gives streak 3; otherwise it grows by
								// one.
								if (streak != -1)
									streak++;
								else {
									if (gui.group == 1)
										streak = gui.solids
												.size();
									else
										streak = gui.stripes
												.size();
								}
							}
							scored = true;
							if (gui.playerGroup != null
									&& gui.playerGroup.size() == 7) {
								gui.onEight[0] = true;
							}
						}
					} else {
						if ((ball < 8 && gui.group == 2)
								|| (ball > 8 && gui.group == 1)) {

							if (!cuePocketed) {
								if (streak != -1)
									streak++;
								else {
									if (gui.group == 1)
										streak = gui.stripes
												.size();
									else
										streak = gui.solids
												.size();
								}
							}
							scored = true;
							if (gui.computerGroup != null
									&& gui.computerGroup.size() == 7) {
								gui.onEight[1] = true;
							}

						}
					}
				}
			} else {
				// With no foul and groups set, the shooter wins on the 8 only if on the eight and
				// the cue ball stayed up; otherwise the opponent wins. A foul or an open table
				// restarts the rack instead, with the same shooter.
				if (!gui.foul && oldGroup != 0) {

					if (gui.turn == -1) {

						if (gui.onEight[0] && !cuePocketed) {
							gui.winner = -1;
							streak++;

							if (streak > gui.bestRuns[0])
								gui.bestRuns[0] = streak;
						} else {
							gui.winner = 1;
						}

					} else {
						if (gui.onEight[1] && !cuePocketed) {
							gui.winner = 1;
							streak++;
							if (streak > gui.bestRuns[1])
								gui.bestRuns[1] = streak;
						} else {
							gui.winner = -1;
						}
					}

					streak = 0;
					hitLog.clear();
					gui.openOverlay(7);
				} else {
					gui.activity.uiHandler.sendEmptyMessage(R.string.foulhitrestart);
					int shooter = gui.turn;
					gui.onShotStart();
					gui.onSceneReady();
					gui.turn = shooter;
				}
				return;
			}
		}
		hitLog.clear();

		// A scratch gives ball in hand and switches the turn; a scoring pot only shows the badge,
		// and no score switches unless objectPocketed and surfaceView.cueVisible are both true.
		if (cuePocketed) {
			repos = true;
			switchTurn = true;
		} else {
			if (scored) {
				gui.badgeX = 3;
			} else {
				if (!(objectPocketed && surfaceView.cueVisible)) {
					switchTurn = true;
				}
			}
		}
		handleTurnEnd();

		if ( gui.turn == -1 ) {
			if ( streak > gui.bestRuns[0]) {
				gui.bestRuns[0] = streak;
			}
		} else {
			if ( streak > gui.bestRuns[1]) {
				gui.bestRuns[1] = streak;
			}
		}

		// On a switch the streak resets, the new shooter's scores entry is incremented and the cue
		// index follows that side.
		if (switchTurn) {
			streak = 0;
			gui.turn = -gui.turn;

			if (gui.turn == -1) {
				gui.scores[0]++;
				Camera.cueIndex = CueGui.selectedCue;
			} else {
				gui.scores[1]++;
				Camera.cueIndex = MiddleComponent.selectedLevel + 3;
			}
		}
		if (repos) {
			gui.ballInHand = true;
			gui.behindHeadString = true;
			gui.activity.uiHandler
					.sendEmptyMessage(R.string.foulhit);
		} else if (switchTurn) {
			gui.activity.uiHandler
					.sendEmptyMessage(R.string.normalhit);
		}

		AiShotThread.aiEnabled = true;

		timerRunning = true;
		shotElapsed = 0;
		lastTickMillis = System.currentTimeMillis();

		gui.clockFanSize = 2;
		gui.clearClockFan();

	}

	/**
	 * Starts the first turn: announces the shooter, counts it, re-enables the AI when the computer
	 * breaks and starts the clock at the full limit.
	 */
	@Override
	protected final void onFirstRest() {

		if (gui.turn == -1) {
			gui.activity.uiHandler.sendEmptyMessage(R.string.playhit);
			gui.scores[0]++;
			Camera.cueIndex = CueGui.selectedCue;
		} else {
			gui.activity.uiHandler.sendEmptyMessage( R.string.aihit );
			gui.scores[1]++;
			AiShotThread.aiEnabled = true;
			Camera.cueIndex = MiddleComponent.selectedLevel + 3;
		}
		shotLimit = 20000;
		shotElapsed = 0;
		lastTickMillis = System.currentTimeMillis();
		timerRunning = true;
		gui.clockFanSize = 2;
		gui.clearClockFan();
	}

	@Override
	protected final void onFrameStart() {
		// The clock stands still only when the game is paused on the player's turn; otherwise the
		// tick time still resets.
		if (timerRunning
				&& !(surfaceView.gamePaused && surfaceView.turn == -1)) {
			if (shotElapsed < shotLimit) {
				shotElapsed += System.currentTimeMillis() - lastTickMillis;
				lastTickMillis = System.currentTimeMillis();
				// Fan size grows with elapsed time, then doubles: at 10000 of 20000 ms it is 10000
				// * 180 / 20000 + 2 = 92, doubled to 184, and it ranges from 4 to 364.
				gui.clockFanSize = (int) (shotElapsed * 180 / shotLimit) + 2;
				gui.clockFanSize <<= 1;
				gui.buildClockFan(gui.clockFanSize);

			} else {
				// On timeout, a cue ball in hand is moved left one radius at a time from x -5
				// until it overlaps nothing, then a full-power shot is fired.
				if (BaseScreen.screenId == 5) {
					surfaceView.closeOverlay();
				}
				timerRunning = false;
				if (surfaceView.ballInHand) {
					int count = 0;
					while (((Ball) balls.get(0)).overlapsAny(balls)) {
						((Ball) balls.get(0)).posX = -5.0f
								- BallConstants.radius * count;
						((Ball) balls.get(0)).posY = TableSize.offsetY;
						count++;
					}
					surfaceView.ballInHand = false;
					surfaceView.movingCueBall = false;
					surfaceView.cueBallOverlaps = false;
					surfaceView.behindHeadString = false;
				}
				surfaceView.shoot(1);
			}

		} else {
			lastTickMillis = System.currentTimeMillis();
		}

		// While a streak is above 1, badgeX slides down 0.3 per 35 frames until it passes -5.
		if (streak > 1) {
			if (gui.badgeX <= -0.3 || gui.badgeX >= 0 || slideDelay <= 0) {
				slideDelay = 35;
				if (gui.badgeX > -5) {
					gui.badgeX -= 0.3f;
				}
			} else {
				slideDelay--;
			}
		}
	}

	@Override
	protected final void onCuePocketed() {
		super.onCuePocketed();
	}


}
