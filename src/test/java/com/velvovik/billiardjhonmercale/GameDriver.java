package com.velvovik.billiardjhonmercale;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.velvovik.billiardjhonmercale.initalize.BaseSurfaceView;
import com.velvovik.billiardjhonmercale.ui.AIGui;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.PlainGL;

/**
 * Drives the started activity the way a device would: touches on the scene shown, the main looper,
 * and for a game view its renderer on the plain GL stand-in, as GLSurfaceView's thread would run it.
 */
public final class GameDriver {
	public final ActivityController<GameStarterActivity> controller;
	public final GameStarterActivity activity;
	private BaseSurfaceView rendered;
	private GLSurfaceView.Renderer renderer;
	private GL10 gl;
	private View touched;
	private View created;

	private GameDriver(ActivityController<GameStarterActivity> controller) {
		this.controller = controller;
		this.activity = controller.get();
	}

	/** Launches GameStarterActivity and lets it show its first scene. */
	public static GameDriver start() {
		GameDriver driver = new GameDriver(Robolectric.buildActivity(GameStarterActivity.class).setup());
		// idle(0) still runs one pass, since the loop tests its end after the body.
		driver.idle(0);
		return driver;
	}

	/**
	 * Leaves a game for the main menu, which stops its threads; a computer's shot under way is cut
	 * short, so that it does not turn the shared aim of a later game.
	 */
	public void stop() throws InterruptedException {
		BaseSurfaceView view = activity.gameView;
		if (view != null) {
			// Scene 1 is the main menu.
			activity.switchScene(1);
			idle(0);
		}
		// The shot thread gets up to 5 s to end after the interrupt.
		if (view instanceof AIGui && ((AIGui) view).aiShotThread != null) {
			((AIGui) view).aiShotThread.interrupt();
			((AIGui) view).aiShotThread.join(5000);
		}
	}

	/** The scene on screen. */
	public View scene() {
		// Mode 1 is the main menu, 2 the records, 6 the level choice. Anything else is the game
		// view.
		switch (activity.gameMode) {
		case 1: return activity.mainComponent;
		case 2: return activity.scoreComponent;
		case 6: return activity.middleComponent;
		default: return activity.gameView;
		}
	}

	/** Runs one frame of the game view's renderer, creating its surface first. */
	public void frame() {
		// Only mode 3 shows a game view, so only then is there a frame to render.
		BaseSurfaceView view = activity.gameMode == 3 ? activity.gameView : null;
		if (view == null) {
			return;
		}
		if (view != rendered) {
			try {
				// getDeclaredField does not search superclasses, so "renderer" must be declared on
				// the view's own class.
				Field field = view.getClass().getDeclaredField("renderer");
				field.setAccessible(true);
				renderer = (GLSurfaceView.Renderer) field.get(view);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			rendered = view;
			// Each new view gets a fresh GL and the created and changed calls, as a new surface
			// would.
			gl = PlainGL.create();
			renderer.onSurfaceCreated(gl, null);
			renderer.onSurfaceChanged(gl, unnamed.GLUtil.screenWidth, unnamed.GLUtil.screenHeight);
		}
		renderer.onDrawFrame(gl);
	}

	/** Lets ms of real time pass, running the looper and a frame every 40 ms. */
	public void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			// The looper clock moves 40 ms per pass while real time moves about 20 ms plus the
			// work. Posted tasks see more time than passes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
			frame();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Restores the interrupt flag that the catch cleared.
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
		// Runs whatever is due at the final looper time.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A touch event on the scene that took the last ACTION_DOWN, as a device sends it. */
	public void touch(int action, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN) {
			touched = scene();
			// surfaceCreated runs only once for each menu view, on its first touch-down.
			if (touched instanceof SurfaceView && touched != created) {
				// the device creates a menu's surface once it is shown
				created = touched;
				((SurfaceHolder.Callback) touched).surfaceCreated(((SurfaceView) touched).getHolder());
			}
		}
		// downTime and eventTime are 0, and metaState is 0.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		touched.dispatchTouchEvent(event);
		event.recycle();
		// Posted work runs before the next event is sent.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Drags from (x1, y1) to (x2, y2) in steps moves, without lifting. */
	public void drag(float x1, float y1, float x2, float y2, int steps) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= steps; i++) {
			// From 0 to 100 in 4 steps the moves go to 25, 50, 75 and 100. No ACTION_UP follows.
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
		}
	}

	/**
	 * What the screen shows: a menu scene, or black for a game view (the GL stand-in draws nothing),
	 * with a dialog that is up drawn over it.
	 */
	public Bitmap screenshot() {
		int w = unnamed.GLUtil.screenWidth;
		int h = unnamed.GLUtil.screenHeight;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// Anything the scene does not draw stays black.
		bitmap.eraseColor(Color.BLACK);
		drawScene(new Canvas(bitmap));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View decor = dialog.getWindow().getDecorView();
			// AT_MOST keeps the dialog no larger than the screen. It is then centred.
			decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
			decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
			Canvas canvas = new Canvas(bitmap);
			canvas.translate((w - decor.getMeasuredWidth()) / 2f, (h - decor.getMeasuredHeight()) / 2f);
			decor.draw(canvas);
		}
		return bitmap;
	}

	private void drawScene(Canvas canvas) {
		switch (activity.gameMode) {
		case 1: activity.mainComponent.onDraw(canvas); break;
		case 2: activity.scoreComponent.onDraw(canvas); break;
		case 6: activity.middleComponent.onDraw(canvas); break;
		default: break;
		}
	}

	public void save(String path) throws java.io.IOException {
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality argument has no effect.
			screenshot().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
