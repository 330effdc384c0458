/*
 * Robolectric tests that drive GameStarterActivity through GameDriver on a 1280 by 720 mdpi
 * screen, tapping pixels and then checking gameMode (1 main menu, 2 records, 3 game, 6 level
 * menu), the components the activity holds, its dialogs and the record rows. Each test gets a
 * fresh driver from start and shuts it down in stop.
 */
package com.velvovik.billiardjhonmercale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.velvovik.billiardjhonmercale.menu.MiddleComponent;
import com.velvovik.billiardjhonmercale.ui.AIGui;
import com.velvovik.billiardjhonmercale.ui.TimeGui;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import unnamed.RecordDatabase;

/** The activity, its menus and the record table. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuFlowTest {
	private GameDriver driver;

	/**
	 * Leaving any game through stop ends its threads, including a computer's shot under way, so
	 * nothing runs on into the next test.
	 */
	@After
	public void stop() throws InterruptedException {
		driver.stop();
	}

	@Before
	public void start() {
		driver = GameDriver.start();
	}

	/**
	 * Sends the back key straight to the activity, then runs the looper so whatever it posts, such
	 * as a dialog, has taken effect before the asserts.
	 */
	private void back() {
		driver.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		driver.idle(0);
	}

	@Test
	public void startShowsMainMenuWithItsThreeButtons() {
		// Pixels at y 300 on the three button centres must differ from the background and from
		// their neighbour.
		assertEquals(1, driver.activity.gameMode);
		Bitmap screen = driver.screenshot();
		int background = screen.getPixel(40, 40);
		int play = screen.getPixel(320, 300);
		int practice = screen.getPixel(616, 300);
		int record = screen.getPixel(913, 300);
		assertNotEquals(background, play);
		assertNotEquals(play, practice);
		assertNotEquals(practice, record);
	}

	@Test
	public void backTogglesTheExitDialogAndKeepClosesIt() {
		// the hidden dialog's keep button does not open it
		driver.tap(738, 540);
		assertFalse(driver.activity.mainComponent.exitDialogShown);
		back();
		assertTrue(driver.activity.mainComponent.exitDialogShown);
		// The same tap, now with the dialog up, closes it and leaves the main menu in place.
		driver.tap(738, 540);
		assertFalse(driver.activity.mainComponent.exitDialogShown);
		assertEquals(1, driver.activity.gameMode);
	}

	@Test
	public void recordsListTheBestTenByFinalScoreAndCloseReturns() throws Exception {
		// Grades 10, 20 up to 120 with rods 1 to 12; keeping the ten highest grades makes row 0
		// grade 120 with rod 12 and row 9 grade 30.
		for (int i = 1; i <= 12; i++) {
			RecordDatabase.insert(i * 10, i);
		}
		driver.tap(913, 360);
		assertEquals(2, driver.activity.gameMode);
		// scores is private, so it is read by reflection; each row is a Vector whose entries are
		// compared as Strings.
		Field field = driver.activity.scoreComponent.getClass().getDeclaredField("scores");
		field.setAccessible(true);
		Vector rows = (Vector) field.get(driver.activity.scoreComponent);
		assertEquals(10, rows.size());
		assertEquals("120", ((Vector) rows.get(0)).get(0));
		assertEquals("12", ((Vector) rows.get(0)).get(1));
		assertEquals("30", ((Vector) rows.get(9)).get(0));
		// the surface comes with the first touch; its frames are paced, not drawn at once
		driver.tap(640, 700);
		driver.idle(300);
		assertTrue(driver.activity.scoreComponent.running);
		// The close button near the top right ends the records scene, and the activity drops its
		// reference to it.
		driver.tap(1068, 30);
		assertEquals(1, driver.activity.gameMode);
		assertNull(driver.activity.scoreComponent);
	}

	@Test
	public void playThenALevelOpensTheMatchAtThatLevel() {
		// Play opens the level menu, whose third button at x 913 starts the match with
		// selectedLevel 2 and releases both menus.
		driver.tap(320, 360);
		assertEquals(6, driver.activity.gameMode);
		driver.tap(913, 360);
		assertEquals(3, driver.activity.gameMode);
		assertTrue(driver.activity.gameView instanceof AIGui);
		assertEquals(2, MiddleComponent.selectedLevel);
		assertNull(driver.activity.middleComponent);
		assertNull(driver.activity.mainComponent);
	}

	@Test
	public void practiceOpensTheTimedGame() {
		driver.tap(616, 360);
		assertEquals(3, driver.activity.gameMode);
		assertTrue(driver.activity.gameView instanceof TimeGui);
	}

	@Test
	public void inGameExitDialogCancelResumesAndConfirmReturnsToTheMenu() {
		// The first tap opens the level menu and the second picks the level under the same spot;
		// idle then lets the game run a few frames.
		driver.tap(320, 360);
		driver.tap(320, 360);
		driver.idle(200);
		// Back during a game pauses it and shows the exit dialog.
		back();
		assertTrue(driver.activity.gameView.gamePaused);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// button2 cancels: the game resumes and the dialog goes away.
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		assertFalse(driver.activity.gameView.gamePaused);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		back();
		// button1 confirms; once the looper has run, the activity is back on the main menu with no
		// game view.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		driver.idle(0);
		assertEquals(1, driver.activity.gameMode);
		assertNull(driver.activity.gameView);
	}
}
