package unnamed;

import com.velvovik.billiardjhonmercale.R;
import com.velvovik.billiardjhonmercale.menu.MiddleComponent;
import com.velvovik.billiardjhonmercale.ui.AIGui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Turn rules for the player-versus-AI game: assigns groups from the first legal pocket, decides
 * turn switches and ball-in-hand, and runs the shot clock.
 */
public final class HitTurnState extends PhysicsThread {

	private AIGui gui;

	public static List hitLog = new ArrayList();

	public static long shotElapsed = 0;

	private int shotLimit = 20000;

	public static boolean timerRunning = false;

	private long lastTickMillis;

	private int timeLeft = 35;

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
	protected final void requestRedraw(final int ballNum) {
		super.requestRedraw(ballNum);
		// Balls below 8 go to hitList and above 8 to animationList; the 8 is logged only in
		// hitLog.
		if (ballNum < 8.0f) {
			gui.hitList.add ( ballNum );
		} else {
			if (ballNum > 8.0f ) {
				gui.animationList.add ( ballNum );
			}
		}
		hitLog.add(ballNum);
	}

	@Override
	protected final void onTurnStart() {
		boolean switchTurn = false;
		boolean repos = false;

		if (gui.turn == -1 ) {
			// Keep the turn only for a legal pot of the shooter's own group or a pot before groups
			// are set; no pot, the other group, or an early or fouled 8 gives ball in hand and a
			// switch.
			if (gui.lastPocketed == -1
					|| (gui.lastPocketed == 8 && gui.cueList.size() < 7 && !gui.foul)
					|| (gui.side == 1 && gui.lastPocketed > 8)
					|| (gui.side == 2 && gui.lastPocketed < 8)) {
				repos = true;
				switchTurn = true;
			}
		} else {
			if (gui.lastPocketed == -1
					|| (gui.lastPocketed == 8 && gui.effectList.size() < 7 && !gui.foul)
					|| (gui.side == 2 && gui.lastPocketed > 8)
					|| (gui.side == 1 && gui.lastPocketed < 8)) {
				repos = true;
				switchTurn = true;
			}
		}

		// Reset so the next shot starts with no pocketed ball recorded.
		gui.lastPocketed = -1;
		int tempSide = gui.side;
		boolean ballHit = false;
		Iterator each = hitLog.iterator();
		while (each.hasNext()) {
			Integer ball = (Integer) each.next();
			if (ball != 8) {
				// First pot on an open table assigns groups: the shooter gets the pocketed ball's
				// group and the lists are wired to match.
				if (gui.side == 0) {
					shotCount = -1;

					if (!gui.cueVisible) {
						if (gui.side == 0) {
							if ((ball < 8 && gui.turn == -1)
									|| (ball > 8 && gui.turn == 1)) {
								gui.side = 1;
								gui.cueList = gui.hitList;
								gui.effectList = gui.animationList;
								ballHit = true;
							} else {
								gui.side = 2;
								gui.cueList = gui.animationList;
								gui.effectList = gui.hitList;
								ballHit = true;
							}
						}

					}
				} else {
					if (gui.turn == -1) {
						if ((ball < 8 && gui.side == 1)
								|| (ball > 8 && gui.side == 2)) {

							if (!ballPocketed) {
								if (shotCount != -1)
									shotCount++;
								else {
									if (gui.side == 1)
										shotCount = gui.hitList
												.size();
									else
										shotCount = gui.animationList
												.size();
								}
							}
							ballHit = true;
							// Seven pocketed in the shooter's group marks that side as on the 8.
							if (gui.cueList != null
									&& gui.cueList.size() == 7) {
								gui.pocketFlags[0] = true;
								ballHit = true;
							}
						}
					} else {
						if ((ball < 8 && gui.side == 2)
								|| (ball > 8 && gui.side == 1)) {

							if (!ballPocketed) {
								if (shotCount != -1)
									shotCount++;
								else {
									if (gui.side == 1)
										shotCount = gui.animationList
												.size();
									else
										shotCount = gui.hitList
												.size();
								}
							}
							ballHit = true;
							if (gui.effectList != null
									&& gui.effectList.size() == 7) {
								gui.pocketFlags[1] = true;
								ballHit = true;
							}

						}
					}
				}
			} else {
				// An 8 pocketed after groups are set ends the rack: a legal, flagged pot wins for
				// the shooter, otherwise the other side wins. On an open table or after a foul the
				// rack restarts with the same player.
				if (!gui.foul && tempSide != 0) {

					if (gui.turn == -1) {

						if (gui.pocketFlags[0] && !ballPocketed) {
							gui.direction = -1;
							shotCount++;

							if (shotCount > gui.counts[0])
								gui.counts[0] = shotCount;
						} else {
							gui.direction = 1;
						}

					} else {
						if (gui.pocketFlags[1] && !ballPocketed) {
							gui.direction = 1;
							shotCount++;
							if (shotCount > gui.counts[1])
								gui.counts[1] = shotCount;
						} else {
							gui.direction = -1;
						}
					}

					shotCount = 0;
					hitLog.clear();
					gui.hmodify(7);
				} else {
					gui.activity.uiHandler.sendEmptyMessage(R.string.foulhitrestart);
					int temp = gui.turn;
					gui.onShotStart();
					gui.onSceneReady();
					gui.turn = temp;
				}
				// Pocketing the 8 always returns here and skips turn switching below.
				return;
			}
		}
		hitLog.clear();

		if (ballPocketed) {
			repos = true;
			switchTurn = true;
		} else {
			if (ballHit) {
				gui.startX = 3;
			} else {
				// With no new hit counted, the turn passes unless the base class recorded a hit
				// while the cue is visible.
				if (!(this.ballHit && surfaceView.cueVisible)) {
					switchTurn = true;
				}
			}
		}
		handleTurnEnd();

		if ( gui.turn == -1 ) {
			if ( shotCount > gui.counts[0]) {
				gui.counts[0] = shotCount;
			}
		} else {
			if ( shotCount > gui.counts[1]) {
				gui.counts[1] = shotCount;
			}
		}

		if (switchTurn) {
			shotCount = 0;
			gui.turn = -gui.turn;

			if (gui.turn == -1) {
				gui.scores[0]++;
				Camera.mode = CueGui.selectedCue;
			} else {
				gui.scores[1]++;
				Camera.mode = MiddleComponent.selectedLevel + 3;
			}
		}
		if (repos) {
			gui.isTableReady = true;
			gui.ballInHand = true;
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

		gui.playerCount = 2;
		gui.AInit();

	}

	@Override
	protected final void onTurnEnd() {

		if (gui.turn == -1) {
			gui.activity.uiHandler.sendEmptyMessage(R.string.playhit);
			gui.scores[0]++;
			Camera.mode = CueGui.selectedCue;
		} else {
			gui.activity.uiHandler.sendEmptyMessage( R.string.aihit );
			gui.scores[1]++;
			AiShotThread.aiEnabled = true;
			Camera.mode = MiddleComponent.selectedLevel + 3;
		}
		shotLimit = 20000;
		shotElapsed = 0;
		lastTickMillis = System.currentTimeMillis();
		timerRunning = true;
		gui.playerCount = 2;
		gui.AInit();
	}

	@Override
	protected final void onFrameStart() {
		if (timerRunning
				&& !(surfaceView.isPlacingBall && surfaceView.turn == -1)) {
			if (shotElapsed < shotLimit) {
				shotElapsed += System.currentTimeMillis() - lastTickMillis;
				lastTickMillis = System.currentTimeMillis();
				// Clock fill grows linearly: half of shotLimit elapsed gives 90 + 2, then doubled
				// to 184.
				gui.playerCount = (int) (shotElapsed * 180 / shotLimit) + 2;
				gui.playerCount <<= 1;
				gui.iCreateBuff(gui.playerCount);

			} else {
				if (BaseScreen.screenId == 5) {
					surfaceView.clearTableState();
				}
				timerRunning = false;
				if (surfaceView.isTableReady) {
					int count = 0;
					// When time runs out during ball in hand, the cue ball is stepped left by one
					// radius from x = -5 on the centre line until it touches nothing, then the
					// shot is forced.
					while (((Ball) balls.get(0)).overlapsAny(balls)) {
						((Ball) balls.get(0)).posX = -5.0f
								- BallConstants.radius * count;
						((Ball) balls.get(0)).posY = TableSize.offsetY;
						count++;
					}
					surfaceView.isTableReady = false;
					surfaceView.stickHit = false;
					surfaceView.isPreparingShot = false;
					surfaceView.ballInHand = false;
				}
				surfaceView.shoot(1);
			}

		} else {
			lastTickMillis = System.currentTimeMillis();
		}

		// While a streak is above 1, startX slides down 0.3 per 35 frames until it passes -5.
		if (shotCount > 1) {
			if (gui.startX <= -0.3 || gui.startX >= 0 || timeLeft <= 0) {
				timeLeft = 35;
				if (gui.startX > -5) {
					gui.startX -= 0.3f;
				}
			} else {
				timeLeft--;
			}
		}
	}

	@Override
	protected final void onBallPocketed() {
		super.onBallPocketed();
	}


}
