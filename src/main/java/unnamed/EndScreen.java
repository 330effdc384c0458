package unnamed;

import android.content.res.Resources;

import com.velvovik.billiardjhonmercale.R;
import com.velvovik.billiardjhonmercale.initalize.BaseSurfaceView;

import javax.microedition.khronos.opengles.GL10;

/**
 * A game's end: a panel with its outcome and a button back to the main menu.
 */
abstract class EndScreen extends BaseScreen {
	private Texture panel;
	private final HudItem menuButton;

	EndScreen(Resources resources, GL10 gl, BaseSurfaceView view) {
		super(resources, gl, view);
		// Placed at world (0, -2.2), the point draw uses for it.
		menuButton = textButton(gl, 0, -2.2f, resources.getString(R.string.mianmenu));
	}

	/** Writes the outcome, a line a string, on the panel. */
	protected final void setText(GL10 gl, String text) {
		panel = createTextSprite(gl, R.drawable.closegamebutton, 9, 6, 26, text, 0.5f, 0.2f);
	}

	@Override
	public void draw(GL10 gl) {
		// panel is null until setText runs, so subclasses must call it before the first draw.
		drawPanel(gl, panel, 0);
		menuButton.draw(gl, 0, -2.2f, 1.96f);
	}

	@Override
	public boolean onTouchDown(float x, float y) {
		return menuButton.touchDown(x, y);
	}

	@Override
	public boolean onTouchUp(float x, float y) {
		if (menuButton.touchUp(x, y)) {
			// The toast is cancelled first so a game message doesn't linger over the menu.
			gameView.activity.cancelToast();
			gameView.activity.switchScene(1);
			return true;
		}
		return false;
	}
}
