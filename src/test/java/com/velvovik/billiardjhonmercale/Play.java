package com.velvovik.billiardjhonmercale;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app (see README): launches GameStarterActivity and plays the steps of the play.steps
 * property, separated by ';': tap=x,y  down=x,y  move=x,y  up=x,y  drag=x1,y1,x2,y2  back
 * click=buttonIdName (on the dialog shown)  pause (leave the app and come back)  wait=ms
 * shot=file.png. Each step prints the scene, the game view's overlay (BaseScreen.screenId) and the
 * latest toast. Only run when asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	@Test
	public void play() throws Exception {
		GameDriver driver = GameDriver.start();
		driver.idle(300);
		// With no play.steps property set, the run only saves a screenshot to target/screen.png.
		String steps = System.getProperty("play.steps", "shot=target/screen.png");
		for (String step : steps.split(";")) {
			String[] kv = step.trim().split("=", 2);
			String[] a = kv.length > 1 ? kv[1].split(",") : new String[0];
			float[] n = new float[a.length];
			// The arguments of shot (a file name) and click (an id name) are not numbers, so
			// parsing is skipped for them.
			for (int i = 0; i < a.length && !kv[0].equals("shot") && !kv[0].equals("click"); i++) {
				n[i] = Float.parseFloat(a[i]);
			}
			switch (kv[0]) {
			case "tap": driver.tap(n[0], n[1]); break;
			case "down": driver.touch(MotionEvent.ACTION_DOWN, n[0], n[1]); break;
			case "move": driver.touch(MotionEvent.ACTION_MOVE, n[0], n[1]); break;
			case "up": driver.touch(MotionEvent.ACTION_UP, n[0], n[1]); break;
			case "drag": driver.drag(n[0], n[1], n[2], n[3], 8); break;
			case "back":
				// A showing dialog takes the back key; otherwise the activity gets it.
				if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
					ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				} else {
					driver.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				}
				break;
			case "click":
				ShadowDialog.getLatestDialog().findViewById(driver.activity.getResources().getIdentifier(a[0], "id", driver.activity.getPackageName())).performClick();
				break;
			case "pause": driver.controller.pause().resume(); break;
			case "wait": driver.idle((long) n[0]); break;
			case "shot": driver.save(kv[1]); System.out.println("wrote " + kv[1]); break;
			default: throw new IllegalArgumentException(step);
			}
			// Letting the looper run after each step lets its effects settle before the state is
			// printed.
			driver.idle(100);
			System.out.println(step + " -> scene " + driver.activity.gameMode + ", overlay " + unnamed.BaseScreen.screenId + ", toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
