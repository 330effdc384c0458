/*
 * Runs the ball simulation on its own thread, treating the ball at index 0 as the cue ball. Each
 * frame it first moves any ball that has entered a pocket region off the table, then advances
 * every unpocketed ball through Ball.move. Once all balls are at rest, it traces the aiming line
 * from the cue ball to the nearest cushion or ball and passes the result to the surface view's cue
 * controller. It shares state through flags on the surface view, the static ballsMoving and
 * objectPocketed fields and CountdownThread.running. Subclasses react through the empty or
 * overridable on... hooks.
 */
package unnamed;

import com.velvovik.billiardjhonmercale.initalize.BaseSurfaceView;

import java.util.ArrayList;

public class PhysicsThread extends Thread {
	/**
	 * Static, so it is shared by every instance. It is set in any frame where a ball still has
	 * velocity, and cleared on the first frame at rest, so onBallsStopped fires once per shot.
	 */
	public static boolean ballsMoving = false;
	/**
	 * Set when a non-cue ball drops; nothing in this class clears it.
	 */
	public static boolean objectPocketed = false;
	
	public boolean running = true;
	public boolean needsInit = true;
	/**
	 * In milliseconds: a frame sleeps 12 ms while balls move and 36 ms when paused or at rest.
	 */
	private int frameDelay = 12;
	public int streak = 0;
	public boolean cuePocketed = false;
	public boolean paused = false;
	public boolean waitingForShot = true;
	protected BaseSurfaceView surfaceView;
	protected ArrayList balls;
	private AngleMath collisionHelper;
	
	private float leftGap, rightGap, bottomGap, topGap;

	public PhysicsThread(ArrayList balls, BaseSurfaceView surfaceView) {
		this.balls = balls;
		this.surfaceView = surfaceView;
		this.collisionHelper = new AngleMath(this.surfaceView);
	}
	
	/**
	 * Interruption is printed and swallowed, so a paused loop keeps polling instead of exiting.
	 */
	protected void waitFrame() {
        try {
            Thread.sleep(frameDelay*3);
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
	}
	
	protected void onObjectPocketed(int ballNum) {
		this.surfaceView.activity.playSound(3, 0);
	}
	
	/**
	 * Copies the at-rest flag into CountdownThread.running every frame, so the clock flag is true
	 * only while nothing moves.
	 */
	protected void setClockRunning(boolean finished) {
		CountdownThread.running = finished;
	}
	
	protected void onBallsStopped() {}
	
	protected void onFirstRest() {}
	
	protected void onFrameStart() {}
	
	protected void onCuePocketed() {
		surfaceView.activity.playSound(3, 0);
		
		surfaceView.foul = true;
	}
	
	/**
	 * Respots a pocketed cue ball at startX/startY and gives ball in hand. If the respot lands on
	 * another ball, it also sets the overlap and moving flags so the player must place it. In
	 * every case it clears the aim point and the shot and cuePocketed flags.
	 */
	protected final void handleTurnEnd() {
        if (((Ball) balls.get(0)).pocketed) {
            ((Ball) balls.get(0)).setPocketed(false);
            ((Ball) balls.get(0)).fadedOut = false;
	    	((Ball) balls.get(0)).posX = ((Ball) balls.get(0)).startX;
            ((Ball) balls.get(0)).posY = ((Ball) balls.get(0)).startY;
            
	    	surfaceView.ballInHand = true;

            if (((Ball) balls.get(0)).overlapsAny(balls)) {
                surfaceView.cueBallOverlaps = true;
                surfaceView.movingCueBall = true;
            }
        }

        surfaceView.aimX = 0;
        surfaceView.aimY = 0;
        surfaceView.shotInProgress = false;

        cuePocketed = false;
	}
	
	@Override
    public void run() {
		while (running) {
			try {
				if(paused) {
					waitFrame();
					continue;
				}
				
				// The size is read once per frame and reused by both passes below.
				int ballCount = balls.size();
				
				onFrameStart();

				for (int i = 0; i < ballCount; i++) {
					Ball ball = (Ball)balls.get(i);
					if (ball.pocketed) {
						continue;
					}
					float x = ball.posX;
					float y = ball.posY;

					// Distances from the left, right, top and bottom edges.
					leftGap = TableSize.width / 2 + x;
					// The table is centred on x = 0 and on y = offsetY; for example, width 20 and
					// x = 9 give leftGap 19 and rightGap 1.
					rightGap = -x + TableSize.width / 2;
					topGap = -y + TableSize.height / 2 + TableSize.offsetY;
					bottomGap = y - (-TableSize.height / 2.0f + TableSize.offsetY);
					
					// A ball counts as pocketed at a short cushion when it is within pocketSize of
					// the left or right edge and its y lies outside the band between jaws[6][1]
					// and jaws[0][1].
					boolean inPocket = ((leftGap < TableSize.pocketSize) || (rightGap < TableSize.pocketSize))
							&& ((y > TableGeometry.jaws[0][1]) || (y < TableGeometry.jaws[6][1]));

					if (!inPocket) {
						// At the long cushions, the band is only 0.3 of pocketSize, and x must
						// also fall in one of three gaps: left of jaws[1][0], between jaws[2][0]
						// and jaws[3][0], or right of jaws[4][0].
						inPocket = (topGap < TableSize.pocketSize*0.3f) || (bottomGap < TableSize.pocketSize*0.3f);
						if (inPocket) {
							if (x < TableGeometry.jaws[1][0]) {
								inPocket = true;
							} else {
								if ((x > TableGeometry.jaws[2][0]) && (x < TableGeometry.jaws[3][0])) {
									inPocket = true;
								} else {
									inPocket = x > TableGeometry.jaws[4][0];
								}
							}
						}
					}

					if (inPocket) {
						// Ball hit pocket region
						
						if (ball == balls.get(0)) {
							// Hit cue ball - ball in hand
							ball.setPocketed(true);
							// The cue ball is stopped and flagged so handleTurnEnd can respot it;
							// other balls raise objectPocketed and play the pocket sound.
							ball.snapToPocket();
							ball.velX = 0;
							ball.velY = 0;
							cuePocketed = true;
							onCuePocketed();
						} else {
							ball.setPocketed(true);
							ball.snapToPocket();
							ball.velX = 0;
							ball.velY = 0;
							objectPocketed = true;
							onObjectPocketed(ball.number);
						}
					}
				}

				// If the cue controller is animating, no ball moves and finished stays true, so
				// the aiming pass below still runs that frame.
				boolean finished = true;
				if(!this.surfaceView.cueController.isAnimating()){
					for (int i = 0; i < ballCount; i++) {
						Ball ball = (Ball)balls.get(i);
						if (ball.pocketed) {
							continue;
						}
						// Each ball receives the whole list and the shared helper, so collisions
						// are resolved inside move; balls are updated in list order.
						ball.move(balls, this.collisionHelper);
						if (!((ball.velX == 0) && (ball.velY == 0))) {
							finished = false;
							ballsMoving = true;
						}
					}
				}

				if (finished) {
					if(needsInit) {
						// onFirstRest runs once on the first rest after start, before any shot.
						onFirstRest();
						needsInit = false;
					}

					// This runs only on the moving-to-rest transition: it resets the power slider
					// and re-arms the cue controller for the next shot.
					if (ballsMoving) {
						onBallsStopped();
						surfaceView.cueVisible = false;
						ballsMoving = false;
						surfaceView.powerSliderY = 0;
						this.surfaceView.cueController.setActive(true);
						this.surfaceView.cueController.hasImpact = true;
					}

					// 1000 acts as the "no hit yet" distance, and bestBall 0 means no object ball
					// blocks the aim.
					float bestDistance = 1000;
					int bestBall = 0;
					
					// Construct a ray in the direction of the aiming angle.
				    float rayDirX = (float) ((TableSize.width) * Math.cos(Math.toRadians(Camera.angle)));
				    float rayDirY = (float) Math.sin(Math.toRadians(Camera.angle)) * TableSize.width;
				    
					Camera.targetIndex = -1;
					surfaceView.cueController.aimValid = false;

					// Hit point on the top or bottom cushion; falls back to the ray end
					if (Camera.angle < 180.0f) {
						float cueBallX = ((Ball) balls.get(0)).getLastX();
						float cueBallY = -((Ball) balls.get(0)).getLastY();
						float xHit = (float) ((cueBallY + (TableSize.height / 2.0f) + TableSize.offsetY) / Math.tan(Math.toRadians(Camera.angle))) + cueBallX - BallConstants.radius / ((float) Math.tan(Math.toRadians(Camera.angle)));
						float yHit = (TableSize.height / 2.0f) + TableSize.offsetY - BallConstants.radius;
						if ((xHit <= (-TableSize.width / 2.0f)) || (xHit >= (TableSize.width / 2.0f))) {
							bestDistance = 1000.0f;
						} else {
							bestDistance = (float) Math.sqrt(((yHit - ((Ball) balls.get(0)).getLastY()) * (yHit - ((Ball) balls.get(0)).getLastY())) + ((xHit - ((Ball) balls.get(0)).getLastX()) * (xHit - ((Ball) balls.get(0)).getLastX())));
							if (bestDistance < 1000) {
								rayDirX = xHit;
								rayDirY = yHit;
							} else {
								bestDistance = 1000.0f;
							}
						}
					} else {
						float yHit;
						float cueBallX = ((Ball) balls.get(0)).getLastX();
						float cueBallY = ((Ball) balls.get(0)).getLastY();
						float xHit = (float) ((cueBallY - (-TableSize.height / 2.0f + TableSize.offsetY)) / Math.tan(Math.toRadians(360.0f - Camera.angle))) + cueBallX + (BallConstants.radius / ((float) Math.tan(Math.toRadians(Camera.angle))));
						float yHit2 = -TableSize.height / 2.0f + TableSize.offsetY;
						yHit = BallConstants.radius + yHit2;
						if ((xHit <= (-TableSize.width / 2.0f)) || (xHit >= (TableSize.width / 2.0f))) {
							bestDistance = 1000.0f;
						} else {
							bestDistance = (float) Math.sqrt((((yHit - ((Ball) balls.get(0)).getLastY()) * (yHit - ((Ball) balls.get(0)).getLastY())) + ((xHit - ((Ball) balls.get(0)).getLastX()) * (xHit - ((Ball) balls.get(0)).getLastX()))));
							if (bestDistance < 1000) {
								rayDirX = xHit;
								rayDirY = yHit;
							} else {
								bestDistance = 1000.0f;
							}
						}
					}
					
					float targetX, targetY, targetDistance;
					
					// Hit point on the left or right cushion, if it is closer
					if (!(Camera.angle <= 90.0f) && !(Camera.angle >= 270.0f)) {
						targetX = -(TableSize.width / 2.0f) + BallConstants.radius;
						float cueBallY = ((Ball) balls.get(0)).getLastY();
						targetY = (((Ball) balls.get(0)).getLastX() + TableSize.width / 2.0f) * (float) Math.tan(Math.toRadians(180.0f - Camera.angle)) + cueBallY - BallConstants.radius * (float) Math.tan(Math.toRadians(180.0f - Camera.angle));
						if ((targetY <= (-TableSize.height / 2.0f + TableSize.offsetY)) || (targetY >= (TableSize.height / 2.0f + TableSize.offsetY))) {
							targetX = rayDirX;
							targetY = rayDirY;
							targetDistance = bestDistance;
						} else {
							targetDistance = (float) Math.sqrt(((targetY - ((Ball) balls.get(0)).getLastY()) * (targetY - ((Ball) balls.get(0)).getLastY())) + ((targetX - ((Ball) balls.get(0)).getLastX()) * (targetX - ((Ball) balls.get(0)).getLastX())));
							if (!(targetDistance < bestDistance)) {
								targetX = rayDirX;
								targetY = rayDirY;
								targetDistance = bestDistance;
							}
						}
					} else {
						targetX = (TableSize.width / 2.0f) - BallConstants.radius;
						float cueBallY = ((Ball) balls.get(0)).getLastY();
						targetY = (TableSize.width / 2.0f - ((Ball) balls.get(0)).getLastX()) * (float) Math.tan(Math.toRadians(Camera.angle)) + cueBallY - BallConstants.radius * (float) Math.tan(Math.toRadians(Camera.angle));
						if ((targetY <= (-TableSize.height / 2.0f + TableSize.offsetY)) || (targetY >= (TableSize.height / 2.0f + TableSize.offsetY))) {
							targetX = rayDirX;
							targetY = rayDirY;
							targetDistance = bestDistance;
						} else {
							targetDistance = (float) Math.sqrt(((targetY - ((Ball) balls.get(0)).getLastY()) * (targetY - ((Ball) balls.get(0)).getLastY())) + ((targetX - ((Ball) balls.get(0)).getLastX()) * (targetX - ((Ball) balls.get(0)).getLastX())));
							if (!(targetDistance < bestDistance)) {
								targetX = rayDirX;
								targetY = rayDirY;
								targetDistance = bestDistance;
							}
						}
					}

					// Find the nearest ball in the aiming path
					for (int index = 1; index < ballCount; index++) {
						Ball blockingBall = (Ball)balls.get(index);
						if (!blockingBall.pocketed) {
							if (AngleMath.circleBlocksSegment(blockingBall.getLastX(), blockingBall.getLastY(),
									BallConstants.radius * 2.0f, ((Ball)balls.get(0)).getLastX(), ((Ball)balls.get(0)).getLastY(),
									targetX, targetY)) {
								float dist = (float) Math.sqrt(((((Ball)balls.get(index)).getLastY() - ((Ball)balls.get(0)).getLastY()) * (((Ball)balls.get(index)).getLastY() - ((Ball)balls.get(0)).getLastY())) + ((((Ball)balls.get(index)).getLastX() - ((Ball)balls.get(0)).getLastX()) * (((Ball)balls.get(index)).getLastX() - ((Ball)balls.get(0)).getLastX())));

								float blockX = ((Ball)balls.get(index)).getLastX();
								float blockY = ((Ball)balls.get(index)).getLastY();
								float pathX = ((Ball)balls.get(0)).getLastX();
								float pathY = ((Ball)balls.get(0)).getLastY();
								float dxCenter = blockX - pathX;
								float dyCenter = blockY - pathY;
								float dxTarget = targetX - pathX;
								float dyTarget = targetY - pathY;
								
								// A zero-length aim segment would divide by zero below; with debug
								// checks on it throws, which ends the thread.
								if (GLUtil.debugChecks && !(Math.abs(dxTarget) > 1e-5f) && !(Math.abs(dyTarget) > 1e-5f)) {
									throw new AssertionError();
								}

								float targetLength = (float) Math.sqrt((dxTarget * dxTarget) + (dyTarget * dyTarget));
								float dirX = dxTarget / targetLength;
								float dirY = dyTarget / targetLength;

								// Projects the blocker's centre onto the unit aim direction. The
								// closest path point is clamped to the target when the projection
								// passes the segment end, and left at the cue ball when it is
								// within contactTolerance.
								float projection = dxCenter * dirX + dyCenter * dirY;
								if (!(projection <= Config.contactTolerance)) {
									if (projection >= targetLength) {
										pathX = targetX;
										pathY = targetY;
									} else {
										pathX += dirX * projection;
										pathY += dirY * projection;
									}
								}

								float distToLineSquared = (((((pathX - blockX) * (pathX - blockX)) + ((pathY - blockY) * (pathY - blockY)))));

								// Travel to contact equals the distance along the aim to the
								// perpendicular foot minus the half-chord sqrt((2r)^2 - d^2). With
								// r = 1 and a blocker 5 units straight ahead (d = 0), this gives 5
								// - 2 = 3.
								float hitDistance = (dist * dist) - distToLineSquared;
								float contactOffset = (BallConstants.radius * 4.0f) * BallConstants.radius;
								contactOffset -= distToLineSquared;
								contactOffset = (float) Math.sqrt(contactOffset);
								hitDistance = (float) Math.sqrt(hitDistance);
								hitDistance -= contactOffset;
								// The strict comparison keeps the first of equally near blockers,
								// and a ball only wins if it is nearer than the cushion hit.
								if (hitDistance < targetDistance) {
									bestBall = index;
									targetDistance = hitDistance;
								}
							}
						}
					}

					// The angle is normalised after the cushion tests but before the contact-point
					// and deflection math, which reads it again.
					if (Camera.angle < 0) {
						Camera.angle += 360.0f;
					}

					if (bestBall == 0) {

						surfaceView.cueController.aimAt(targetX, targetY);
					} else {
						Camera.targetIndex = bestBall;

						// Construct a ray in the direction of the aiming angle.
					    float toDirX = (float) (targetDistance * Math.cos(Math.toRadians(Camera.angle)));
					    float toDirY = (float) (Math.sin(Math.toRadians(Camera.angle)) * targetDistance);
					    
						surfaceView.cueController.aimAt(((Ball)balls.get(0)).getLastX() + toDirX, ((Ball)balls.get(0)).getLastY() + toDirY);

						// Finds the future position of the cue ball.
						float futureX =  toDirX + ((Ball)balls.get(0)).getLastX();
						float futureY =  ((Ball)balls.get(0)).getLastY() + toDirY;
						
						// Constructs the vector from the ball with the shortest future path to the future cue ball position.
						float angle = Camera.angle;
						float x = ((Ball)balls.get(bestBall)).getLastX();
						float y = ((Ball)balls.get(bestBall)).getLastY();
						// The vector runs from the object ball's centre to the contact position of
						// the cue ball, along the line of centres.
						float a = futureX - x;
						float b = futureY - y;
						float aMag = AngleMath.length(new float[]{a, b});
						// Fixed length of the cue's direction vector; it cancels out of factor
						// below.
						float bMag = 7.5f;
						
						// Constructs the vector that the cue ball would be deflected from the past vector.
						float cBMagProj = (float) (bMag * Math.cos(Math.toRadians(angle)));
						// Component of the cue direction along the line of centres, from bMag
						// times the cosine of the angle between the two vectors.
						float dotProduct = bMag*(float)Math.cos(AngleMath.angleBetween(new float[]{cBMagProj, (float)(bMag*Math.sin(Math.toRadians(angle)))}, new float[]{a,b}));
						// Subtracting that component leaves the perpendicular part, the direction
						// the cue ball takes after impact; vectors[2..3] hold the part along the
						// line of centres.
						float dot1 = cBMagProj - a*(dotProduct/aMag);
						float dot2 = ((float)(bMag*Math.sin(Math.toRadians(angle)))) - dotProduct/aMag*b;
						
						// Both offsets are zero, so the vectors pass through unchanged.
						float r4 = 0;
				        float s4 = 0;
						
				        float[] vectors = new float[] {
								dot1+r4, dot2+s4, a*(dotProduct/aMag)+r4, b*(dotProduct/aMag)+s4
						};
				        
				        
				        // Sets drawing distance of aiming cue.
				        float cueLenSq = (vectors[0]*vectors[0]+vectors[1]*vectors[1]);
				        // The two parts are orthogonal, so factor is the squared sine of the cut
				        // angle: 0 for a straight-on hit and 1 for a 90 degree glance.
				        float factor = cueLenSq/(vectors[2]*vectors[2] + vectors[3]*vectors[3] + cueLenSq);

						surfaceView.cueController.setShot(
							GLUtil.angleDegrees(vectors[0], vectors[1], 0, 0), 
							GLUtil.angleDegrees(vectors[2], vectors[3], 0, 0), 
							factor, 
							((Ball)balls.get(bestBall)).getLastX(), 
							((Ball)balls.get(bestBall)).getLastY()
						);
						
						surfaceView.cueController.aimValid = true;
						((Ball)balls.get(0)).unusedR = ((Ball)balls.get(0)).getLastX();
						((Ball)balls.get(0)).unusedT = ((Ball)balls.get(0)).getLastY() + toDirY;
					}
				}

				// The flag and the clock state are published every frame, whether or not the balls
				// moved.
				surfaceView.gameState.allStopped = finished;
				setClockRunning(finished);

				if(finished) {
					try {
						Thread.sleep(frameDelay*3);
					} catch (InterruptedException ie) {
						ie.printStackTrace();
					}
					continue;
				}
				Thread.sleep(frameDelay);
			} catch (Exception e) {
				break;
			}
		}
	}

}
