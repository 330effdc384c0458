package unnamed;

import android.content.res.Resources;

import com.velvovik.billiardjhonmercale.R;
import com.velvovik.billiardjhonmercale.ui.TimeGui;

import javax.microedition.khronos.opengles.GL10;

/**
 * How the timed game goes, shown paused before the first one; a tap starts the clock.
 */
public final class IntroScreen extends BaseScreen {
	private final Texture panel;

	public IntroScreen(Resources resources, GL10 gl, TimeGui view) {
		super(resources, gl, view);
		panel = createTextSprite(gl, R.drawable.closegamebutton, 9, 6, 22, resources.getString(R.string.intro), 0.5f, 0.25f);
	}

	@Override
	public void draw(GL10 gl) {
		drawPanel(gl, panel, 0);
	}

	@Override
	public boolean onTouchUp(float x, float y) {
		// Any release, wherever it lands, unpauses the game and closes this screen.
		gameView.gamePaused = false;
		gameView.closeOverlay();
		return true;
	}
}
