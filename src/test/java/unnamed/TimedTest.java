/*
 * Tests timed practice on TimeGui: live games in scene 4 with the intro skipped, and a bare view
 * holding only the cue ball whose TimeTurnState rules are run by hand. The clock shows mm:ss.
 * Time-up at 119700 + 300 ms suggests a 120000 ms game, so a pot that takes 5000 off the elapsed
 * time gives back 5 s.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.velvovik.billiardjhonmercale.GameDriver;
import com.velvovik.billiardjhonmercale.ui.TimeGui;

import java.util.ArrayList;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Timed practice: clock, streaks, score, time-up screen and saved record. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimedTest {
	private GameDriver driver;

	@Before
	public void start() {
		driver = GameDriver.start();
	}

	@After
	public void stop() throws InterruptedException {
		driver.stop();
	}

	private TimeGui liveGame() {
		TimeGui.showIntro = false;
		driver.activity.switchScene(4);
		driver.idle(300);
		return (TimeGui) driver.activity.gameView;
	}

	@Test
	public void theClockCountsDownAtRestAndStopsWhileAMenuIsOpen() {
		TimeGui gui = liveGame();
		driver.idle(1500);
		// From 02:00, 1.5 s later the text must read 01:56 to 01:59, leaving slack for startup.
		assertTrue(gui.statusText, gui.statusText.matches("01:5[6-9]"));
		// With the overlay open the text must not change over 1.5 s.
		gui.openOverlay(0);
		driver.idle(300);
		String paused = gui.statusText;
		driver.idle(1500);
		assertEquals(paused, gui.statusText);
	}

	@Test
	public void pottingShotsBuildAStreakAndMissesCostTimeAndPoints() {
		// a game left while its balls rolled ends no turn in a new one
		PhysicsThread.ballsMoving = true;
		TimeGui gui = new TimeGui(driver.activity);
		assertFalse(PhysicsThread.ballsMoving);
		gui.ball = new ArrayList<Ball>();
		gui.ball.add(new Ball(null, -5, TableSize.offsetY, 0, null, 0));
		gui.timer = new CountdownThread(gui);
		TimeTurnState rules = new TimeTurnState(gui.ball, gui);
		// The static pot flag is set before each call that should count as a pot.
		PhysicsThread.objectPocketed = true;
		rules.onBallsStopped();
		assertEquals(1, rules.streak);
		// The first pot gives streak 1, a pending bonus of 20 shown for 120 ticks, and elapsed
		// -5000. The second pot gives 60 pending, moves the badge to x = 3 and sets the best break
		// to 2.
		assertEquals(20, gui.bonus);
		assertEquals(120, gui.bonusTicks);
		assertEquals(-5000, gui.timer.elapsed);
		PhysicsThread.objectPocketed = true;
		rules.onBallsStopped();
		assertEquals(2, rules.streak);
		assertEquals(60, gui.bonus);
		assertEquals(3, gui.badgeX, 0);
		assertEquals(2, gui.bestBreak);
		// a shot that touches nothing ends the streak
		gui.score = 20;
		gui.firstContact = -1;
		rules.onBallsStopped();
		assertEquals(0, rules.streak);
		assertEquals(0, gui.bonus);
		// A miss clears streak and bonus and takes the score from 20 to 0, but leaves the clock at
		// -5000.
		assertEquals(-5000, gui.timer.elapsed);
		assertEquals(0, gui.score);
		// a scratch without a pot
		gui.score = 100;
		gui.firstContact = 4;
		rules.cuePocketed = true;
		rules.onBallsStopped();
		// A scratch without a pot takes 30 off (100 to 70) and charges 5000 ms (-5000 to 0); the
		// best break stays 2.
		assertEquals(70, gui.score);
		assertEquals(0, gui.timer.elapsed);
		assertEquals(2, gui.bestBreak);
	}

	@Test
	public void theBonusPopupAddsThePendingPointsToTheScore() {
		TimeGui gui = liveGame();
		gui.score = 40;
		gui.bonus = 60;
		// With 8 ticks left, within 1 s the 60 pending points must land: 40 + 60 = 100.
		gui.bonusTicks = 8;
		driver.idle(1000);
		assertEquals(100, gui.score);
		assertEquals(0, gui.bonus);
	}

	@Test
	public void atTimeUpTheScoreAndBestBreakAreShownAndSaved() {
		TimeGui gui = liveGame();
		gui.score = 150;
		gui.bestBreak = 3;
		// 300 ms before time-up; polls up to 20 × 100 ms for the end screen.
		gui.timer.elapsed = 119700;
		for (int i = 0; i < 20 && !(gui.scene instanceof MenuScreen); i++) {
			driver.idle(100);
		}
		assertEquals("00:00", gui.statusText);
		assertTrue(gui.scene instanceof MenuScreen);
		// The ten best records by grade; the newest game's grade 150 and rod 3 come back as
		// strings in the first row.
		Vector rows = RecordDatabase.query("select grade,rod from record order by grade desc limit 0,10;");
		assertEquals("150", ((Vector) rows.get(0)).get(0));
		assertEquals("3", ((Vector) rows.get(0)).get(1));
		driver.tap(GLUtil.toScreenX(0), GLUtil.screenHeight - GLUtil.toScreenY(-2.2f));
		assertEquals(1, driver.activity.gameMode);
		assertNotEquals(null, driver.activity.mainComponent);
	}
}
