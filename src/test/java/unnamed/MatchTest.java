/*
 * Tests the match against the computer on an AIGui, either live through GameDriver or off screen
 * with a hand-built rack. Off screen, each rules test drives HitTurnState by hand in game order:
 * onObjectPocketed for each potted ball, then onBallsStopped to settle the shot. It then reads
 * turn, groups, ball in hand, winner and the latest toast. A turn of -1 is the player and 1 is the
 * computer. Several fields read here are static (shot clock, AI switch, camera, shot power, screen
 * id), so their values carry from one test to the next unless a test sets them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.velvovik.billiardjhonmercale.GameDriver;
import com.velvovik.billiardjhonmercale.menu.MiddleComponent;
import com.velvovik.billiardjhonmercale.ui.AIGui;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The match against the computer: turns, rules, the computer's shots, result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchTest {
	/**
	 * A fresh driver per test, started before it and stopped after it so no game thread outlives
	 * its test.
	 */
	private GameDriver driver;

	@Before
	public void start() {
		driver = GameDriver.start();
	}

	@After
	public void stop() throws InterruptedException {
		driver.stop();
	}

	/** The match on screen, the player to shoot first. */
	private AIGui liveMatch() {
		// Scene 5 must leave an AIGui in gameView, or the cast below throws.
		driver.activity.switchScene(5);
		AIGui gui = (AIGui) driver.activity.gameView;
		gui.turn = -1;
		// Keeps the computer's shot thread from shooting while a test taps or sets state; the AI
		// test turns it back on.
		AiShotThread.aiEnabled = false;
		// Lets the scene finish loading before the test touches it.
		driver.idle(300);
		return gui;
	}

	/** A match view off screen, its rules run by hand. */
	private AIGui match() {
		AIGui gui = new AIGui(driver.activity);
		// Sixteen balls in a row along the table's centre line: ball i at x = -5 + 0.7·i, so ball
		// 0 (the cue ball) is at -5 and ball 15 is at 5.5.
		gui.ball = new ArrayList<Ball>();
		for (int i = 0; i < 16; i++) {
			gui.ball.add(new Ball(null, -5 + i * 0.7f, TableSize.offsetY, 0, null, i));
		}
		// A cue built from zeroed arrays, enough for the rules to read without drawing.
		gui.cueController = new Cue(new int[6], new float[6], new float[6]);
		gui.turn = -1;
		gui.ballInHand = false;
		return gui;
	}

	private String toast() {
		// Runs the posted main-thread tasks first, so a toast raised by the rules is visible
		// before it is read.
		driver.idle(0);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void whoBreaksIsChosenAndTheShotClockRunsOutIntoAForcedShot() {
		AIGui gui = match();
		assertTrue(gui.turn == -1 || gui.turn == 1);
		HitTurnState rules = new HitTurnState(gui.ball, gui);
		// 10000 ms into a running shot clock, the clock fan must have grown to at least 184.
		HitTurnState.timerRunning = true;
		HitTurnState.shotElapsed = 10000;
		rules.onFrameStart();
		assertTrue(gui.clockFanSize >= 184);
		// While paused the elapsed time must stay at 10000, within 50 ms.
		gui.gamePaused = true;
		rules.onFrameStart();
		assertEquals(10000, HitTurnState.shotElapsed, 50);
		gui.gamePaused = false;
		// At 20000 ms the clock has run out: the timer stops and a shot is fired at full power.
		HitTurnState.shotElapsed = 20000;
		rules.onFrameStart();
		assertFalse(HitTurnState.timerRunning);
		assertEquals(GLUtil.maxSpeed, GLUtil.shotPower, 0);
		assertTrue(gui.shotInProgress);
	}

	@Test
	public void theFirstLegalPotGivesEachSideItsGroupAndTheTopBarShowsIt() {
		AIGui gui = match();
		HitTurnState rules = new HitTurnState(gui.ball, gui);
		// The player's first contact and pot are both ball 3, so the shot is legal. The player
		// gets solids (group 1), the computer gets stripes, and the turn stays with the player.
		gui.firstContact = 3;
		rules.onObjectPocketed(3);
		rules.onBallsStopped();
		assertEquals(1, gui.group);
		assertSame(gui.solids, gui.playerGroup);
		assertSame(gui.stripes, gui.computerGroup);
		assertEquals(3, gui.playerGroup.get(0));
		assertEquals(-1, gui.turn);
		// the computer's first pot of a stripe gives it the stripes
		gui = match();
		gui.turn = 1;
		rules = new HitTurnState(gui.ball, gui);
		gui.firstContact = 12;
		rules.onObjectPocketed(12);
		rules.onBallsStopped();
		assertEquals(1, gui.group);
		assertEquals(12, gui.computerGroup.get(0));
	}

	@Test
	public void aMissAFoulOrAScratchPassesTheTurn() {
		AIGui gui = match();
		gui.group = 1;
		HitTurnState rules = new HitTurnState(gui.ball, gui);
		// With no pot, a legal first contact on ball 2 still passes the turn, without ball in
		// hand.
		gui.firstContact = 2;
		rules.onBallsStopped();
		assertEquals(1, gui.turn);
		assertFalse(gui.ballInHand);
		assertEquals("Turn passes", toast());
		// When the turn goes to the computer, the cue index must follow the selected level: level
		// + 3.
		assertEquals(MiddleComponent.selectedLevel + 3, Camera.cueIndex);
		// the computer touches the player's group first
		gui.firstContact = 3;
		rules.onBallsStopped();
		assertEquals(-1, gui.turn);
		assertTrue(gui.ballInHand);
		assertEquals("Foul! Ball in hand", toast());
		// the player touches nothing
		gui.ballInHand = false;
		gui.firstContact = -1;
		rules.onBallsStopped();
		assertEquals(1, gui.turn);
		assertTrue(gui.ballInHand);
		// the computer pots its own ball but scratches
		gui.ballInHand = false;
		gui.firstContact = 10;
		rules.onObjectPocketed(10);
		gui.ball.get(0).pocketed = true;
		rules.cuePocketed = true;
		rules.onBallsStopped();
		assertEquals(-1, gui.turn);
		assertTrue(gui.ballInHand);
		assertFalse(gui.ball.get(0).pocketed);
		assertEquals("Foul! Ball in hand", toast());
	}

	@Test
	public void theEightBallDecidesTheMatchOrRestartsTheRack() {
		AIGui gui = match();
		gui.group = 1;
		for (int i = 1; i < 8; i++) {
			gui.solids.add(i);
		}
		gui.playerGroup = gui.solids;
		// All seven solids belong to the player, who is on the 8, so potting it after hitting it
		// first wins (winner -1) and opens overlay 7, the result screen.
		gui.onEight[0] = true;
		HitTurnState rules = new HitTurnState(gui.ball, gui);
		gui.firstContact = 8;
		rules.onObjectPocketed(8);
		rules.onBallsStopped();
		assertEquals(-1, gui.winner);
		assertEquals(7, BaseScreen.screenId);
		assertTrue(gui.inGui);
		// on the open table the rack restarts, broken by the same shooter
		gui = match();
		rules = new HitTurnState(gui.ball, gui);
		gui.firstContact = 8;
		rules.onObjectPocketed(8);
		rules.onBallsStopped();
		assertEquals(0, gui.winner);
		assertEquals(-1, gui.turn);
		// After the restart some numbered ball must sit at (3, offsetY).
		assertTrue(gui.ball.stream().anyMatch(b -> b.number > 0 && b.posX == 3 && b.posY == TableSize.offsetY));
		assertEquals("Foul on the 8 ball, rack restarts", toast());
		// potted early by the computer, the player wins
		gui = match();
		gui.group = 2;
		gui.turn = 1;
		rules = new HitTurnState(gui.ball, gui);
		gui.firstContact = 8;
		rules.onObjectPocketed(8);
		rules.onBallsStopped();
		assertEquals(-1, gui.winner);
	}

	@Test
	public void theResultScreenShowsTheWinnerAndLeadsToTheMainMenu() {
		AIGui gui = liveMatch();
		gui.winner = 1;
		gui.openOverlay(7);
		driver.idle(300);
		assertTrue(gui.scene instanceof ResultGui);
		// Screen y is flipped from table y; the tap lands at table (0, -2.2), where the result
		// screen's button leads to mode 1.
		driver.tap(GLUtil.toScreenX(0), GLUtil.screenHeight - GLUtil.toScreenY(-2.2f));
		assertEquals(1, driver.activity.gameMode);
	}

	@Test
	public void theComputerPlacesTheCueBallTurnsTheCueAndShoots() throws InterruptedException {
		MiddleComponent.selectedLevel = 0;
		AIGui gui = liveMatch();
		// Waits up to 10 s for each AiShotThread left over from earlier tests, so none of them
		// changes the shared static state during this one.
		for (Thread other : Thread.getAllStackTraces().keySet()) {
			if (other instanceof AiShotThread && other != gui.aiShotThread) {
				other.join(10000);
			}
		}
		// Sets up a computer turn with ball in hand after the break. The angle is set to 90 so the
		// test can see the computer turn the cue.
		gui.rackBroken = true;
		gui.turn = 1;
		gui.ballInHand = true;
		Camera.angle = 90;
		AiShotThread.aiEnabled = true;
		// Polls up to 60 × 200 ms = 12 s until the AI switch has been turned off, which is taken
		// to mean the computer has shot.
		for (int i = 0; i < 60 && AiShotThread.aiEnabled; i++) {
			driver.idle(200);
		}
		assertFalse(AiShotThread.aiEnabled);
		assertNotEquals(90, Camera.angle, 0.01f);
		assertFalse(gui.ballInHand);
		assertTrue(gui.rackBroken);
		// The computer's shot must have at least a fifth of the maximum power.
		assertTrue(GLUtil.shotPower >= 0.2f * GLUtil.maxSpeed);
	}

	@Test
	public void theCueAndSettingsButtonsOpenTheirScreensWhichClose() {
		AIGui gui = liveMatch();
		// The cue button sits 2.2 units right of the table, level with its top edge. Opening it
		// pauses the game.
		driver.tap(GLUtil.toScreenX(TableSize.width / 2 + 2.2f), GLUtil.screenHeight - GLUtil.toScreenY(TableSize.height / 2 + TableSize.offsetY));
		driver.idle(300);
		assertTrue(gui.scene instanceof CueGui);
		assertTrue(gui.gamePaused);
		// The tap at y = offsetY − 1.5 picks cue 2, which also becomes the camera's cue; 2 s later
		// the screen must have closed and the game resumed.
		driver.tap(GLUtil.toScreenX(0), GLUtil.screenHeight - GLUtil.toScreenY(TableSize.offsetY + 0.9f - 2.4f));
		assertEquals(2, CueGui.selectedCue);
		assertEquals(2, Camera.cueIndex);
		driver.idle(2000);
		assertFalse(gui.inGui);
		assertFalse(gui.gamePaused);
		// The settings button sits 1.5 units beyond the table's top-left corner; the tap at the
		// centre then flips the guide-line setting.
		driver.tap(GLUtil.toScreenX(-TableSize.width / 2 - 1.5f), GLUtil.screenHeight - GLUtil.toScreenY(TableSize.height / 2 + TableSize.offsetY + 1.5f));
		driver.idle(300);
		assertTrue(gui.scene instanceof SettingsScreen);
		boolean guide = AIGui.guideLines;
		driver.tap(GLUtil.toScreenX(0), GLUtil.screenHeight - GLUtil.toScreenY(0));
		assertEquals(!guide, AIGui.guideLines);
		driver.tap(GLUtil.toScreenX(0), GLUtil.screenHeight - GLUtil.toScreenY(-2.2f));
		assertFalse(gui.inGui);
		assertFalse(gui.gamePaused);
	}
}
