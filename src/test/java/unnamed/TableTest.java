/*
 * Tests what all game views share on BaseSurfaceView, using TimeGui as the concrete view. Some
 * tests run the live timed game and send touches in screen pixels. Others build a view off screen
 * with chosen ball positions and step Ball.move by hand with an AngleMath, so their outcome
 * depends only on the step count, not on time. Table units become screen pixels through
 * screenX/screenY. Because screenY subtracts from the screen height, a larger table y gives a
 * smaller screen y. One test starts a TimeTurnState physics thread for real, polls until it
 * settles, then stops and joins it before asserting.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.velvovik.billiardjhonmercale.GameDriver;
import com.velvovik.billiardjhonmercale.initalize.BaseSurfaceView;
import com.velvovik.billiardjhonmercale.ui.TimeGui;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The game views' common core: table, physics, cue and touch controls, pause menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TableTest {
	private GameDriver driver;
	/**
	 * The ball radius, read once per test and used for the distance tolerances below.
	 */
	private float r;

	@After
	public void stop() throws InterruptedException {
		driver.stop();
	}

	@Before
	public void start() {
		driver = GameDriver.start();
		r = BallConstants.radius;
	}

	/** The timed game, started and past its intro. */
	private BaseSurfaceView timedGame() {
		// Skipping the intro leaves the game ready for touches after the idle.
		TimeGui.showIntro = false;
		driver.activity.switchScene(4);
		driver.idle(300);
		return driver.activity.gameView;
	}

	private static float screenX(float x) {
		return GLUtil.toScreenX(x);
	}

	private static float screenY(float y) {
		return GLUtil.screenHeight - GLUtil.toScreenY(y);
	}

	/** A view with its own balls for the physics, not on screen. */
	private BaseSurfaceView table(float[]... balls) {
		// Ball i gets number i at the i-th given (x, y); each ball is pointed back at this view,
		// and the cue is made inactive.
		BaseSurfaceView view = new TimeGui(driver.activity);
		view.ball = new ArrayList<Ball>();
		for (int i = 0; i < balls.length; i++) {
			view.ball.add(new Ball(null, balls[i][0], balls[i][1], 0, null, i));
			view.ball.get(i).surfaceView = view;
		}
		view.cueController = new Cue(new int[6], new float[6], new float[6]);
		view.cueController.setActive(false);
		return view;
	}

	/**
	 * 3000 ticks, each moving every ball once in list order.
	 */
	private static void rest(BaseSurfaceView view, AngleMath math) {
		for (int tick = 0; tick < 3000; tick++) {
			for (Ball b : view.ball) {
				b.move(view.ball, math);
			}
		}
	}

	@Test
	public void theRackLiesOnTheTableWithNoBallOverlapping() {
		BaseSurfaceView view = timedGame();
		assertEquals(16, view.ball.size());
		for (Ball b : view.ball) {
			assertTrue(Math.abs(b.posX) <= TableSize.width / 2 - r);
			assertTrue(Math.abs(b.posY - TableSize.offsetY) <= TableSize.height / 2 - r);
			for (Ball o : view.ball) {
				float d = (float) Math.hypot(b.posX - o.posX, b.posY - o.posY);
				// Each pair of distinct balls must be at least two radii apart, less 1e-4 for
				// float rounding.
				assertTrue(b == o || d >= 2 * r - 1e-4f);
			}
		}
	}

	@Test
	public void aDragTurnsTheCueAndThePreviewMarksTheFirstBallInItsPath() {
		timedGame();
		// cx, cy is the screen point of table (-5, offsetY), the spot the scratched cue ball is
		// put back on in the pocket test.
		float cx = screenX(-5);
		float cy = screenY(TableSize.offsetY);
		// The drag ends 200 px right of that point at its height, so the cue must point at 0°.
		// Ball 1 then lies on the aiming line.
		driver.drag(cx + 100, cy - 100, cx + 200, cy, 4);
		driver.touch(MotionEvent.ACTION_UP, cx + 200, cy);
		assertEquals(0, Camera.angle, 0.5f);
		// the physics thread clears the mark at the start of each pass and sets it at its end
		for (int i = 0; i < 40 && Camera.targetIndex != 1; i++) {
			driver.idle(50);
		}
		assertEquals(1, Camera.targetIndex);
		// Ending straight above the point on screen means table +y, so 90°. The mark must stay at
		// -1, meaning no ball; it is checked five times because one read could land between the
		// clear and the set.
		driver.drag(cx + 100, cy - 100, cx, cy - 200, 4);
		driver.idle(300);
		assertEquals(90, Camera.angle, 0.5f);
		for (int i = 0; i < 5; i++) {
			driver.idle(50);
			assertEquals(-1, Camera.targetIndex);
		}
	}

	@Test
	public void thePowerSliderSetsTheShotAndItsReleaseShoots() {
		BaseSurfaceView view = timedGame();
		Camera.angle = 0;
		// The slider lies 2 units left of the table; its top is 2.35 units above the screen's
		// middle.
		float x = screenX(-TableSize.width / 2 - 2);
		float top = GLUtil.screenHeight / 2f - GLUtil.unitSize * 2.35f;
		driver.touch(MotionEvent.ACTION_DOWN, x, top + 10);
		// Moving 3.2 units down the slider must put the knob exactly under the finger. Releasing
		// there must fire at half the maximum power, and at angle 0 the cue ball must move towards
		// +x.
		driver.touch(MotionEvent.ACTION_MOVE, x, top + GLUtil.unitSize * 3.2f);
		assertEquals(top + GLUtil.unitSize * 3.2f, view.powerSliderY, 0.01f);
		driver.touch(MotionEvent.ACTION_UP, x, top + GLUtil.unitSize * 3.2f);
		assertEquals(0.5f * GLUtil.maxSpeed, GLUtil.shotPower, 0.01f);
		assertTrue(view.ball.get(0).velX > 0);
		assertFalse(view.ballInHand);
		// After 1.5 s of live play the shot must count as the break.
		driver.idle(1500);
		assertTrue(view.rackBroken);
	}

	@Test
	public void aimingFromTheCushionIntoItWithAFrozenBallKeepsThePhysicsRunning() {
		TimeGui view = (TimeGui) timedGame();
		// The cue ball touches the right cushion and ball 1 sits 1.99 radii to its left, slightly
		// overlapping it. Aiming at 0° points into that cushion; the physics thread must still be
		// alive afterwards.
		view.ball.get(0).posX = TableSize.width / 2 - r;
		view.ball.get(0).posY = TableSize.offsetY;
		view.ball.get(1).posX = TableSize.width / 2 - r - 1.99f * r;
		view.ball.get(1).posY = TableSize.offsetY;
		Camera.angle = 0;
		driver.idle(300);
		assertTrue(view.turnState.isAlive());
	}

	@Test
	public void theSpinMarkerOpensThePanelThatPlacesTheCueTip() {
		BaseSurfaceView view = timedGame();
		// The spin marker is 1.6 units right of the table and 0.9 above its half-height. It opens
		// the cue-tip panel.
		driver.tap(screenX(TableSize.width / 2 + 1.6f), screenY(TableSize.height / 2 + 0.9f));
		driver.idle(100);
		assertTrue(view.scene instanceof BallPlaceGui);
		// half the big ball's radius to the right of its centre
		driver.tap(screenX(1.25f), screenY(TableSize.offsetY));
		assertEquals(0.45f, view.aimX, 0.02f);
		assertEquals(0, view.aimY, 0.02f);
		// Placing the tip also closes the panel.
		assertFalse(view.inGui);
	}

	@Test
	public void ballsCollideBounceOffRailsAndComeToRest() {
		// Balls 2 units apart on the x axis; only the cue ball is stepped until ball 1 starts to
		// move.
		BaseSurfaceView view = table(new float[] { -2, 0 }, new float[] { 0, 0 });
		AngleMath math = new AngleMath(view);
		Ball cue = view.ball.get(0);
		Ball other = view.ball.get(1);
		cue.velX = 10;
		view.shotInProgress = true;
		while (other.velX == 0) {
			cue.move(view.ball, math);
		}
		// A head-on hit must pass nearly all of the cue ball's speed (10) on: ball 1 above 8, the
		// cue ball within 0.5 of zero.
		assertTrue(other.velX > 8);
		assertEquals(0, cue.velX, 0.5f);
		rest(view, math);
		// Ball 1 must come to rest no farther right than the cushion line (plus 0.01) and short of
		// x = 7. Ball 1 must be recorded as the first ball touched.
		assertTrue(other.posX <= TableSize.width / 2 - r + 0.01f);
		assertTrue(other.posX < 7);
		assertEquals(0, other.velX, 0);
		assertEquals(1, view.firstContact);
		// towards the bottom rail it comes back up
		other.velY = -6;
		// At most 200 steps, stopping as soon as ball 1's y speed turns positive.
		for (int i = 0; i < 200 && other.velY < 0; i++) {
			other.move(view.ball, math);
		}
		assertTrue(other.velY > 0);
		// down into the corner pocket's mouth, jaw 10 turns it towards the pocket
		other.posX = TableSize.width / 2 - 0.3f;
		other.posY = TableSize.offsetY - TableSize.height / 2 + 0.45f;
		other.velX = 0.3f;
		other.velY = -6;
		for (int i = 0; i < 200 && other.velX < 3; i++) {
			other.move(view.ball, math);
		}
		assertTrue(other.velX > 3);
		assertTrue(other.velY > -1);
	}

	@Test
	public void aBallReachingAPocketDropsAndAScratchedCueBallIsRespotted() throws Exception {
		// Ball 0 starts near the bottom-left corner moving down-left, and ball 1 starts near the
		// top-right corner moving up-right, both at speed 6 on each axis.
		BaseSurfaceView view = table(new float[] { -5, TableSize.offsetY }, new float[] { 6.5f, TableSize.offsetY + 2.75f });
		view.ball.get(0).posX = -6.5f;
		view.ball.get(0).posY = TableSize.offsetY - 2.75f;
		view.ball.get(0).velX = -6;
		view.ball.get(0).velY = -6;
		view.ball.get(1).velX = 6;
		view.ball.get(1).velY = 6;
		view.ballInHand = false;
		PhysicsThread physics = new TimeTurnState(view.ball, (TimeGui) view);
		// With init off, the thread runs on these balls as placed instead of setting up its own.
		physics.needsInit = false;
		physics.start();
		long end = System.currentTimeMillis() + 5000;
		// Polls every 20 ms for up to 5 s until ball 1 is down, ball in hand is given and all
		// balls have stopped.
		while (!(view.ball.get(1).pocketed && view.ballInHand && view.gameState.allStopped) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// Stops the thread and joins it, so the asserts read a finished state.
		physics.running = false;
		physics.join();
		assertTrue(view.ball.get(1).pocketed);
		// A potted ball is moved above the table's top edge. The scratched cue ball is back,
		// unpocketed, at x = -5 with a foul and ball in hand.
		assertTrue(view.ball.get(1).posY > TableSize.height / 2 + TableSize.offsetY);
		assertTrue(view.foul);
		assertFalse(view.ball.get(0).pocketed);
		assertEquals(-5, view.ball.get(0).posX, 0);
		assertTrue(view.ballInHand);
		view.ballInHand = true;
		// With the last argument true, aiming the cue ball at table x = 2 leaves it at -4.
		view.moveCueBall(screenX(2), screenY(TableSize.offsetY), true);
		assertEquals(-4, view.ball.get(0).posX, 0);
		view.moveCueBall(screenX(TableSize.width / 2 - 1), screenY(TableSize.offsetY + 2.5f), false);
		assertFalse(view.cueBallOverlaps);
		view.ball.get(1).pocketed = false;
		view.ball.get(1).posX = 0;
		view.ball.get(1).posY = TableSize.offsetY;
		// Ball 1 put back at (0, offsetY) overlaps a cue ball placed 0.2 away.
		view.moveCueBall(screenX(0.2f), screenY(TableSize.offsetY), false);
		assertTrue(view.cueBallOverlaps);
	}

	@Test
	public void leavingTheAppPausesTheGameWithAMenuToKeepOnOrReturn() {
		BaseSurfaceView view = timedGame();
		// Pausing and resuming the activity must bring up the pause menu and freeze the game.
		driver.controller.pause().resume();
		driver.idle(400);
		assertTrue(view.scene instanceof PauseMenuScreen);
		assertTrue(view.gamePaused);
		// The right button at (2.3, -2.2) resumes play; the left one at (-2.3, -2.2) leaves for
		// the main menu, mode 1.
		driver.tap(screenX(2.3f), screenY(-2.2f));
		assertFalse(view.gamePaused);
		assertFalse(view.inGui);
		view.openOverlay(0);
		driver.idle(400);
		driver.tap(screenX(-2.3f), screenY(-2.2f));
		driver.idle(0);
		assertEquals(1, driver.activity.gameMode);
		assertNotNull(driver.activity.mainComponent);
	}

	@Test
	public void geometryRules() {
		// The angle ignores vector length; the opposite pair expects π with a looser tolerance.
		assertEquals(Math.PI / 2, AngleMath.angleBetween(new float[] { 1, 0 }, new float[] { 0, 3 }), 1e-5);
		assertEquals(Math.PI, AngleMath.angleBetween(new float[] { 1, 1 }, new float[] { -2, -2 }), 1e-3);
		assertEquals(135, GLUtil.angleDegrees(-1, 1, 0, 0), 1e-4);
		// the segment, not its line: a circle beyond the end point does not block it
		assertTrue(AngleMath.circleBlocksSegment(1, 0.2f, 0.3f, 0, 0, 2, 0));
		// The circle at x = 3 lies 1 beyond the end at x = 2, more than its 0.3, so it does not
		// block.
		assertFalse(AngleMath.circleBlocksSegment(3, 0, 0.3f, 0, 0, 2, 0));
		assertTrue(AngleMath.segmentsIntersect(0, 0, 2, 2, 0, 2, 2, 0));
		// Segments that only share an end point count as intersecting; parallel ones do not.
		assertTrue(AngleMath.segmentsIntersect(0, 0, 1, 0, 1, 0, 1, 1));
		assertFalse(AngleMath.segmentsIntersect(0, 0, 1, 0, 0, 1, 1, 1));
	}
}
