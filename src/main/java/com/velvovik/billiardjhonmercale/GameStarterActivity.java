package com.velvovik.billiardjhonmercale;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.velvovik.billiardjhonmercale.initalize.BaseSurfaceView;
import com.velvovik.billiardjhonmercale.menu.MainComponent;
import com.velvovik.billiardjhonmercale.menu.MiddleComponent;
import com.velvovik.billiardjhonmercale.menu.ScoreComponent;
import com.velvovik.billiardjhonmercale.ui.AIGui;
import com.velvovik.billiardjhonmercale.ui.TimeGui;

import unnamed.ActivityMessageHandler;
import unnamed.DialogKeyListener;
import unnamed.ExitDialog;
import unnamed.GLUtil;
import unnamed.MessageTextHandler;
import unnamed.ProtoField;
import unnamed.SoundPlayer;
import unnamed.aM;

/**
 * The game's only activity. It shows one scene at a time: 1 the main menu, 2 the records, 3 a game
 * view, 6 the difficulty choice; the scenes ask for each other through switchScene.
 */
public class GameStarterActivity extends Activity {
	public MainComponent mainComponent;
	public ScoreComponent scoreComponent;
	public MiddleComponent middleComponent;
	public BaseSurfaceView gameView;
	public int gameMode;
	public RelativeLayout.LayoutParams topParams;
	public RelativeLayout.LayoutParams bottomParams;
	public Dialog dialog;
	public AdView adView;
	/** Switches scenes (ActivityMessageHandler); 10 releases the scenes not shown. */
	public Handler sceneHandler;
	/** Toasts the string whose id a message carries. */
	public Handler uiHandler;
	public SoundPlayer player;
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Width takes the longer side and height the shorter, so the figures are landscape
		// whichever way the metrics report the screen at creation.
		GLUtil.setScreen(Math.max(metrics.widthPixels, metrics.heightPixels), Math.min(metrics.widthPixels, metrics.heightPixels));
		ProtoField.activity = this;
		sceneHandler = new ActivityMessageHandler(this);
		uiHandler = new MessageTextHandler(this);
		player = new SoundPlayer(this);
		// The handlers must exist first: switchScene only posts a message to sceneHandler.
		switchScene(1);
	}

	/** 1 main menu, 2 records, 4 timed practice, 5 match against the computer, 6 difficulty. */
	public void switchScene(int scene) {
		switch (scene) {
		// Game scenes build their view here and then all post 3, so the handler shows whichever
		// view gameView holds.
		case 4:
			gameView = new TimeGui(this);
			sceneHandler.sendEmptyMessage(3);
			break;
		case 5:
			gameView = new AIGui(this);
			sceneHandler.sendEmptyMessage(3);
			break;
		case 6:
			// The difficulty scene is built before its message is posted, so the handler finds it
			// ready.
			middleComponent = new MiddleComponent(this);
			sceneHandler.sendEmptyMessage(6);
			break;
		default:
			sceneHandler.sendEmptyMessage(scene);
			break;
		}
	}

	/** Frees the scenes other than the one shown, and stops a game view that was left. */
	public void releaseScenes() {
		// gameMode names the scene shown; every other scene still held is released and nulled, so
		// a second call does nothing more.
		if (gameMode != 1 && mainComponent != null) {
			mainComponent.release();
			mainComponent = null;
		}
		if (gameMode != 2 && scoreComponent != null) {
			scoreComponent.release();
			scoreComponent = null;
		}
		if (gameMode != 6 && middleComponent != null) {
			middleComponent.release();
			middleComponent = null;
		}
		if (gameMode != 3 && gameView != null) {
			// a paused view's countdown stands still, so a game left never reaches its time-up
			gameView.gamePaused = true;
			gameView.onPause();
			// The view is nulled after its reset, so the next game always gets a fresh view.
			gameView.onSceneReset();
			gameView = null;
		}
	}

	public void showToast(String text) {
		// The previous toast is cancelled so quick messages replace each other instead of
		// queueing.
		cancelToast();
		toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.show();
	}

	public void cancelToast() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}

	public static void setupAds(GameStarterActivity activity) {
		// Built once per activity; later calls keep the first banner.
		if (activity.adView == null) {
			activity.adView = new AdView(activity);
			activity.adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			activity.adView.a(new aM().a());
		}
	}

	/** Plays the given sound (see SoundPlayer), repeated loop more times. */
	public void playSound(int sound, int loop) {
		player.play(sound, loop, 1);
	}

	/** Called by a game renderer once its surface has its size: the screen figures follow the view. */
	public void refresh() {
		// Before layout the view has no size, and the display-metrics figures stay in use until it
		// has.
		if (gameView != null && gameView.getWidth() > 0) {
			GLUtil.setScreen(gameView.getWidth(), gameView.getHeight());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back on the main menu toggles the exit dialog and redraws at once. In a game it
			// pauses and asks for confirmation. Elsewhere it falls to the default handling.
			if (gameMode == 1 && mainComponent != null) {
				mainComponent.toggleExitDialog();
				mainComponent.drawFrame();
				return true;
			}
			if (gameMode == 3 && gameView != null) {
				gameView.gamePaused = true;
				// The timed game uses its own confirm layout.
				dialog = new ExitDialog(this, this, gameView instanceof TimeGui ? R.layout.confirm2 : R.layout.confirm);
				dialog.setOnKeyListener(new DialogKeyListener(this));
				dialog.show();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (gameView != null) {
			// A GLSurfaceView must be paused and resumed with its activity; onResume mirrors this.
			gameView.onPause();
			// the game waits behind its pause menu
			if (!gameView.inGui) {
				gameView.openOverlay(0);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (gameView != null) {
			gameView.onResume();
		}
	}
}
