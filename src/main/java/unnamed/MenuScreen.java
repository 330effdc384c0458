package unnamed;

import android.content.res.Resources;

import com.velvovik.billiardjhonmercale.R;
import com.velvovik.billiardjhonmercale.ui.TimeGui;

import javax.microedition.khronos.opengles.GL10;

/**
 * Time is up in the timed game: the final score (phase) and the best break (elapsed) are shown and
 * saved to the record table, with a way back to the main menu.
 */
public final class MenuScreen extends BaseScreen {
	private final Texture panel;
	private final HudItem menuButton;

	public MenuScreen(Resources resources, GL10 gl, TimeGui view) {
		super(resources, gl, view);
		RecordDatabase.insert(view.phase, view.elapsed);
		String text = resources.getString(R.string.timeup) + "\n"
				+ resources.getString(R.string.finalscore) + ": " + view.phase + "\n"
				+ resources.getString(R.string.break1) + ": " + view.elapsed;
		panel = createTextSprite(gl, R.drawable.closegamebutton, 9, 6, 26, text, 0.5f, 0.2f);
		menuButton = textButton(gl, 0, -2.2f, resources.getString(R.string.mianmenu));
	}

	@Override
	public void draw(GL10 gl) {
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
			gameView.activity.cancelToast();
			gameView.activity.switchScene(1);
			return true;
		}
		return false;
	}
}
