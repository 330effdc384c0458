/*
 * Plays the computer's turn on a background loop. Every 100 ms it checks that it isn't paused,
 * that the shared aiEnabled flag is set, that gui.turn is 1 and that gui.winner is 0. It then
 * scores each unpocketed object ball, picks the best target and its pocket, walks the cue ball
 * into place when it has ball in hand, turns Camera.angle toward the aim point, animates the power
 * slider and calls gui.aiShoot. After shooting it clears aiEnabled and waits until HitTurnState
 * sets it again.
 */
package unnamed;

import com.velvovik.billiardjhonmercale.menu.MiddleComponent;
import com.velvovik.billiardjhonmercale.ui.AIGui;

import java.util.ArrayList;
import java.util.Iterator;

public final class AiShotThread extends Thread {

	private AIGui gui;

	private ArrayList<Ball> balls;

	/**
	 * Static, so one flag serves every instance; this thread clears it after each shot and
	 * HitTurnState sets it back when the balls stop or on the first rest.
	 */
	public static volatile boolean aiEnabled = true;

	/**
	 * Clearing this ends run only after the current pass finishes, including any shot already in
	 * progress.
	 */
	public volatile boolean running = true;

	public volatile boolean paused = false;

	/**
	 * Index 0 of the list is treated as the cue ball everywhere in run.
	 */
	public AiShotThread(ArrayList balls, AIGui gui) {
		this.balls = balls;
		this.gui = gui;
	}

	@Override
	public final void run() {
		while (running) {
			try {
				if (!paused && aiEnabled) {
					if (!paused && aiEnabled) {
						if (gui.turn == 1) {
							if (gui.winner == 0) {
								if (balls != null) {
									// The shot below still runs even if the turn changes during this sleep.
									Thread.sleep(1000);

									// Starting at -100 lets any real score replace it; if none
									// does, bestTarget stays balls.get(1) and px, py stay 0.
									float maxScore = -100;
									float px = 0;
									float py = 0;
									Ball bestTarget = balls.get(1);

									Iterator<Ball> iterator2 = balls.iterator();

									while (iterator2.hasNext()) {
										Ball target = iterator2.next();
										if (target.number != 0) {
											if (!target.pocketed) {

												// With ball in hand, evaluateShotAimPoint returns
												// [score, x, y] and the best target's x, y become
												// the cue ball placement; otherwise only
												// evaluateShot's score is used and the cue ball
												// stays put.
												if (gui.ballInHand) {
													// Swaps groups 1 and 2 and leaves 0 alone, so the
													// group passed is the computer's side, since
													// HitTurnState's group 1 gives the player solids.
													int group = 0;
													if (gui.group == 0)
														group = 0;
													else if (gui.group == 1)
														group = 2;
													else
														group = 1;
													float scoreArr[] = target
															.evaluateShotAimPoint(
																	group, gui);
													float score = scoreArr[0];

													if (score > maxScore) {
														maxScore = score;
														px = scoreArr[1];
														py = scoreArr[2];
														bestTarget = target;
													}
												} else {
													int group = 0;
													if (gui.group == 0)
														group = 0;
													else if (gui.group == 1)
														group = 2;
													else
														group = 1;
													float score = target
															.evaluateShot(
																	group, gui);

													if (score > maxScore) {
														bestTarget = target;
														maxScore = score;
													}
												}
											}
										}
									}

									// Direction in degrees from the chosen pocket to the target
									// ball, reused to back the cue ball away and to place the
									// ghost ball beyond the target.
									float angle = GLUtil.angleDegrees(
											bestTarget.posX
													- TableGeometry.pockets[bestTarget.aim.pocket][0],
											bestTarget.posY
													- TableGeometry.pockets[bestTarget.aim.pocket][1],
											0, 0);

									// before the break the cue ball is kept on the near side
									px = Math.max(
											Math.min(
													px,
													!gui.rackBroken ? -4f : TableSize.width
															/ 2.0f
															- BallConstants.radius),
											-TableSize.width / 2.0f
													+ BallConstants.radius);
									// Keeps py inside the table height, which is shifted by
									// offsetY and inset by one ball radius on each side.
									py = Math
											.max(
													Math.min(
															py,
															TableSize.height
																	/ 2.0f
																	+ TableSize.offsetY
																	- BallConstants.radius),
													-TableSize.height / 2.0f
															+ TableSize.offsetY
															+ BallConstants.radius);

									// Moves the cue ball 0.5 per axis every 100 ms and snaps
									// within 0.5, so from x 0 to px 1.2 it goes 0.5, 1.0, then
									// 1.2; the snap is what lets the exact equality test end the
									// loop.
									if (gui.ballInHand) {
										Thread.sleep(1000);
										gui.movingCueBall = true;
										gui.behindHeadString = false;
										while (balls.get(0).posX != px
												|| balls.get(0).posY != py) {
											if (balls.get(0).posX <= px - 0.5)
												balls.get(0).posX += 0.5f;
											else if (balls.get(0).posX >= px + 0.5)
												balls.get(0).posX -= 0.5f;
											else
												balls.get(0).posX = px;
											if (balls.get(0).posY <= py - 0.5)
												balls.get(0).posY += 0.5f;
											else if (balls.get(0).posY >= py + 0.5)
												balls.get(0).posY -= 0.5f;
											else
												balls.get(0).posY = py;
											// Updated every step so the gui can show an
											// overlapping placement while the ball moves.
											gui.cueBallOverlaps = balls.get(0)
													.overlapsAny(balls);
											Thread.sleep(100);
										}
										// Assignment inside the condition keeps gui.cueBallOverlaps in
										// step with each test; each pass backs off one radius
										// along the pocket-to-target line.
										while (gui.cueBallOverlaps = balls.get(0)
												.overlapsAny(balls)) {
											balls.get(0).posX -= (float) Math
													.cos(Math.toRadians(angle))
													* BallConstants.radius;
											balls.get(0).posY -= (float) Math
													.sin(Math.toRadians(angle))
													* BallConstants.radius;
										}
										// Placement is done only once the overlap loop has found a
										// free spot.
										gui.movingCueBall = false;
									}

									// Ghost ball: the spot two radii past the target, away from
									// the pocket, where the cue ball's centre must be at contact.
									float targetX = bestTarget.posX
											+ ((float) Math.cos(Math
													.toRadians(angle)))
											* BallConstants.radius * 2;
									float targetY = bestTarget.posY
											+ ((float) Math.sin(Math
													.toRadians(angle)))
											* BallConstants.radius * 2;
									// Set to 2 only when a bank shot is chosen, and later read
									// only to add the bank path's second leg to the travel
									// distance.
									float powerMultiplier = 1;
									if (MiddleComponent.selectedLevel == 2) {

										// On level 2, when no direct shot scored above zero, falls
										// back to evaluateBankShot, whose contact point replaces
										// the ghost ball.
										if (maxScore < 0) {
											Iterator<Ball> iterator = balls
													.iterator();

											while (iterator.hasNext()) {
												Ball target = iterator
														.next();
												if (target.number != 0) {
													if (!target.pocketed) {
														int group = 0;
														if (gui.group == 0)
															group = 0;
														else if (gui.group == 1)
															group = 2;
														else
															group = 1;
														// evaluateBankShot returns [score, contactX,
														// contactY].
														float scoreArr[] = target
																.evaluateBankShot(
																		group,
																		gui);
														if (scoreArr[0] > maxScore) {
															powerMultiplier = 2;
															maxScore = scoreArr[0];
															targetX = scoreArr[1];
															targetY = scoreArr[2];
															bestTarget = target;
														}
													}
												}
											} // while iterator
										}// if maxScore < 0
									}// if selectedlevel == 2

									// Aim direction from the cue ball to the contact point, in
									// degrees.
									float turnAngle = GLUtil
											.angleDegrees(targetX
													- balls.get(0).posX, targetY
													- balls.get(0).posY, 0, 0);

									// Below level 2, an aim error is added and kept within
									// refAngle ± corAngle, where refAngle points at the target's
									// centre. corAngle is atan(aimOffset / distance), so an offset
									// of 1 at distance 10 allows about 5.7 degrees.
									if (gui.turnState != null
											&& MiddleComponent.selectedLevel < 2) {
										float refAngle = GLUtil.angleDegrees(
												bestTarget.posX - balls.get(0).posX,
												bestTarget.posY - balls.get(0).posY,
												0, 0);
										float margin = TableConfig.aimOffset;

										float corAngle = (float) Math
												.toDegrees(Math
														.atan(margin
																/ (float) Math
																		.sqrt((balls
																				.get(0).posY - bestTarget.posY)
																				* (balls
																						.get(0).posY - bestTarget.posY)
																				+ (balls
																						.get(0).posX - bestTarget.posX)
																				* (balls
																						.get(0).posX - bestTarget.posX))));
										float random = 0;

										// Once the streak reaches the level's code,
										// errors spread over the whole ±corAngle/2; before that
										// there is a 20% chance of up to ±1 degree.
										if (gui.turnState.streak >= MiddleComponent.levelCodes[MiddleComponent.selectedLevel]) {
											random = (float) Math.random()
													* corAngle - corAngle / 2;
										} else {
											double chance = Math.random() * 10;
											if (chance > 8) {
												random = (float) Math.random()
														* 2 - 1;
											}
										}

										// Clamps the perturbed aim to the allowed cone and
										// otherwise applies the error as is.
										if (turnAngle + random < refAngle
												- corAngle) {
											turnAngle = refAngle - corAngle;
										} else if (turnAngle + random > refAngle
												+ corAngle) {
											turnAngle = refAngle + corAngle;
										} else {
											turnAngle += random;
										}
									}

									// Turns 5 degrees per 30 ms, with the sign of turnAngle
									// deciding the direction, and snaps once the magnitudes are
									// within 5: from 0 to 12 it goes 5, 10, then 12. Passing a
									// magnitude of 360 resets the angle to 0.
									while (Camera.angle != turnAngle) {
										if (Math.abs(Math.abs(Camera.angle)
												- Math.abs(turnAngle)) <= 5) {
											Camera.angle = turnAngle;
										} else {
											if (turnAngle < 0)
												Camera.angle -= 5;
											else
												Camera.angle += 5;
											if (Math.abs(Camera.angle) > 360) {
												Camera.angle = 0;
											}
											Thread.sleep(30);
										}
									}

									// Pause between finishing the turn and starting the power
									// animation.
									Thread.sleep(1300);

									// Angle between the cue-to-contact and contact-to-pocket
									// directions, later passed to Math.cos, which takes radians.
									float cutAngle = AngleMath
											.angleBetween(
													new float[] {
															targetX
																	- balls.get(0).posX,
															targetY
																	- balls.get(0).posY },
													new float[] {
															TableGeometry.pockets[bestTarget.aim.pocket][0]
																	- targetX,
															TableGeometry.pockets[bestTarget.aim.pocket][1]
																	- targetY });

									// Straight cue-to-target distance; for a bank shot distance2
									// becomes cue-to-contact plus contact-to-target.
									float distance1 = (float) Math
											.sqrt((bestTarget.posY - balls.get(0).posY)
													* (bestTarget.posY - balls
															.get(0).posY)
													+ (bestTarget.posX - balls
															.get(0).posX)
													* (bestTarget.posX - balls
															.get(0).posX));

									float distance2 = distance1;

									if (powerMultiplier == 2) {
										float distance3 = (float) Math
												.sqrt((bestTarget.posX - targetX)
														* (bestTarget.posX - targetX)
														+ (bestTarget.posY - targetY)
														* (bestTarget.posY - targetY));

										distance2 = (float) Math
												.sqrt((targetY - balls.get(0).posY)
														* (targetY - balls
																.get(0).posY)
														+ (targetX - balls
																.get(0).posX)
														* (targetX - balls
																.get(0).posX))
												+ distance3;
									}

									// One unit is added to the target-to-pocket distance.
									float pocketDistance = (float) Math
											.sqrt((bestTarget.posX - TableGeometry.pockets[bestTarget.aim.pocket][0])
													* (bestTarget.posX - TableGeometry.pockets[bestTarget.aim.pocket][0])
													+ (bestTarget.posY - TableGeometry.pockets[bestTarget.aim.pocket][1])
													* (bestTarget.posY - TableGeometry.pockets[bestTarget.aim.pocket][1])) + 1;
									// x != x holds only for NaN; the squared distance is used in
									// that case.
									if (pocketDistance != pocketDistance) {
										pocketDistance = (bestTarget.posX - TableGeometry.pockets[bestTarget.aim.pocket][0])
												* (bestTarget.posX - TableGeometry.pockets[bestTarget.aim.pocket][0])
												+ (bestTarget.posY - TableGeometry.pockets[bestTarget.aim.pocket][1])
												* (bestTarget.posY - TableGeometry.pockets[bestTarget.aim.pocket][1]);
									}

									if (distance2 != distance2) {
										distance2 = (bestTarget.posX - balls
												.get(0).posX)
												* (bestTarget.posX - -balls
														.get(0).posX)
												+ (bestTarget.posY - balls.get(0).posY)
												* (bestTarget.posY - balls
														.get(0).posY);
									}

									// The speed model walks the shot backwards: starting at 0.15
									// it covers timeStep * v per step and divides v by 0.988 each
									// time, about 1.2% faster per step, until pocketDistance is
									// covered. That speed over cos(cutAngle) is the speed needed
									// at contact, and the same walk over distance2 gives the cue
									// ball's starting speed.
									float s = 0;
									float v = 0.15f;

									while (s < pocketDistance) {
										s += GLUtil.timeStep * v;
										v = v / 0.988f;
									}
									float idealPower = Math.abs(v
											/ (float) Math.cos(cutAngle));
									v = idealPower;

									s = 0;
									while (s < distance2) {
										s += GLUtil.timeStep * v;
										v = v / 0.988f;
									}

									float power = 1;
									// After the break the pull scales by speed, bounded to 0.2..1;
									// otherwise every shot uses full pull.
									if (gui.rackBroken)
										power = Math.max(Math.min(v
												/ GLUtil.maxSpeed, 1), 0.2f);

									// Raises pull by 0.05 every 100 ms, so full power takes 20
									// steps, about 2 s; pull can step past power, so the lines
									// after the loop set the exact value.
									float pull = 0;
									while (pull < power) {
										pull += 0.05f;
										gui.powerSliderY = GLUtil.unitSize * 6.4f
												* pull
												+ (GLUtil.screenHeight / 2 - GLUtil.unitSize * 2.35f);
										gui.cueController.alpha = 1 * pull;
										Thread.sleep(100);
									}

									gui.powerSliderY = GLUtil.unitSize * 6.4f
											* power
											+ (GLUtil.screenHeight / 2 - GLUtil.unitSize * 2.35f);
									gui.cueController.alpha = 1 * power;

									Thread.sleep(800);
									// aiEnabled is cleared right after the shot, so the loop idles
									// until HitTurnState sets it again.
									gui.aiShoot(power);

									aiEnabled = false;
								}
							}
						}

					}
				}
				// Every pass sleeps 100 ms whether or not a shot was played.
				Thread.sleep(100);
			} catch (InterruptedException exception) {
				// An interrupt is only printed; the loop keeps running while running is true.
				exception.printStackTrace();
			}
		}
	}
}
