package unnamed;

import android.content.res.Resources;

import com.velvovik.billiardjhonmercale.R;
import com.velvovik.billiardjhonmercale.ui.AIGui;

import javax.microedition.khronos.opengles.GL10;

/**
 * The end of a match: who won (direction -1 the player, 1 the computer) and each side's best run,
 * with a way back to the main menu.
 */
public final class ResultGui extends BaseScreen {
	private final Texture panel;
	private final HudItem menuButton;

	public ResultGui(Resources resources, GL10 gl, AIGui view) {
		super(resources, gl, view);
		String text = resources.getString(view.direction == -1 ? R.string.youwin : R.string.aiwin) + "\n"
				+ resources.getString(R.string.bestrun, view.counts[0], view.counts[1]);
		panel = createTextSprite(gl, R.drawable.closegamebutton, 9, 6, 26, text, 0.5f, 0.25f);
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
