/*
 * Paused overlay on the GL view with one toggle and a resume button; the toggle's two buttons
 * share a spot, and the current BaseSurfaceView.guideLines chooses which one is drawn. Touches go
 * to all three buttons, and a release over the toggle flips that static flag.
 */
package unnamed;

import android.content.res.Resources;

import com.velvovik.billiardjhonmercale.R;
import com.velvovik.billiardjhonmercale.initalize.BaseSurfaceView;

import javax.microedition.khronos.opengles.GL10;

/**
 * Settings, opened from the settings button while the game is paused: the guide lines of the
 * player's shots on or off, and keep to play on.
 */
public final class SettingsScreen extends BaseScreen {
	private final Texture panel;
	private final HudItem guideOn;
	private final HudItem guideOff;
	private final HudItem keepButton;

	public SettingsScreen(GL10 gl, Resources resources, BaseSurfaceView view) {
		super(resources, gl, view);
		panel = createTextSprite(gl, R.drawable.closegamebutton, 9, 6, 26, resources.getString(R.string.settings), 0.5f, 0.2f);
		// Both sit at (0, 0), so a touch there presses both, whichever one is showing.
		guideOn = textButton(gl, 0, 0, resources.getString(R.string.guide_on));
		guideOff = textButton(gl, 0, 0, resources.getString(R.string.guide_off));
		keepButton = textButton(gl, 0, -2.2f, resources.getString(R.string.keep));
	}

	@Override
	public void draw(GL10 gl) {
		drawPanel(gl, panel, 0);
		(BaseSurfaceView.guideLines ? guideOn : guideOff).draw(gl, 0, 0, 1.96f);
		keepButton.draw(gl, 0, -2.2f, 1.96f);
	}

	@Override
	public boolean onTouchDown(float x, float y) {
		guideOn.touchDown(x, y);
		guideOff.touchDown(x, y);
		keepButton.touchDown(x, y);
		return false;
	}

	@Override
	public boolean onTouchUp(float x, float y) {
		// guideOff is released before the || so its pressed state is cleared even when guideOn's
		// touchUp returns true and short-circuits the test.
		boolean guide = guideOff.touchUp(x, y);
		if (guideOn.touchUp(x, y) || guide) {
			BaseSurfaceView.guideLines = !BaseSurfaceView.guideLines;
			return true;
		}
		if (keepButton.touchUp(x, y)) {
			gameView.gamePaused = false;
			gameView.closeOverlay();
			return true;
		}
		return false;
	}
}
