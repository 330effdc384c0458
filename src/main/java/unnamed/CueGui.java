/*
 * A sliding overlay for choosing the player's cue: each drawn frame moves the panel and its three
 * cue rows 1.5 units along x, toward 0 while slideIn is set and toward HIDDEN while slideOut is
 * set. A touch down arms the row buttons, and any touch up starts the slide out after recording a
 * row released on. Once the slide out reaches HIDDEN, the overlay closes itself and unpauses the
 * game.
 */
package unnamed;

import android.content.res.Resources;

import com.velvovik.billiardjhonmercale.R;
import com.velvovik.billiardjhonmercale.initalize.BaseSurfaceView;

import javax.microedition.khronos.opengles.GL10;

/**
 * The cue rack: slides in from the right while slideIn is set, lets the player pick one of the three
 * player cues, and slides out again (slideOut) on a choice or a tap beside the cues.
 */
public final class CueGui extends BaseScreen {
	/** The player's cue, 0 to 2. */
	public static int selectedCue = 0;
	public static boolean slideIn;
	public static boolean slideOut;

	/**
	 * The offset at which the rack is fully off to the right; from 0, the slide out takes 8 frames
	 * at 1.5 a frame.
	 */
	private static final float HIDDEN = 12;
	private final Texture panel;
	private final Texture[] cues = new Texture[3];
	private final HudItem[] buttons = new HudItem[3];
	private float offsetX = HIDDEN;

	public CueGui(Resources resources, GL10 gl, BaseSurfaceView view) {
		super(resources, gl, view);
		panel = createTextSprite(gl, R.drawable.closegamebutton, 9, 6, 26, resources.getString(R.string.choosecue), 0.5f, 0.2f);
		int[] images = { R.drawable.cue1, R.drawable.cue3, R.drawable.cue5 };
		for (int i = 0; i < 3; i++) {
			cues[i] = createTextSprite(gl, images[i], 7, 0.5f, 10, "", 0, 0);
			buttons[i] = new HudItem(GLUtil.toScreenX(0), GLUtil.screenHeight - GLUtil.toScreenY(rowY(i)), 8 * GLUtil.unitSize, 1.1f * GLUtil.unitSize, null, null);
		}
	}

	/**
	 * Rows are 1.2 apart: rows 0, 1 and 2 sit at offsetY plus 0.9, -0.3 and -1.5.
	 */
	private static float rowY(int i) {
		return TableSize.offsetY + 0.9f - i * 1.2f;
	}

	@Override
	public void draw(GL10 gl) {
		// slideOut is checked first, so it wins when both flags are set.
		if (slideOut) {
			offsetX += 1.5f;
			if (offsetX >= HIDDEN) {
				slideOut = false;
				gameView.gamePaused = false;
				gameView.closeOverlay();
			}
		} else if (slideIn) {
			offsetX = Math.max(0, offsetX - 1.5f);
			slideIn = offsetX > 0;
		}
		drawPanel(gl, panel, offsetX);
		for (int i = 0; i < 3; i++) {
			gl.glPushMatrix();
			GLUtil.placeSprite(gl, offsetX, rowY(i), 1.95f, GLUtil.planeZ);
			float s = GLUtil.projectedScale(1.95f, GLUtil.planeZ);
			gl.glScalef(s, s, 1);
			gl.glColor4f(1, 1, 1, i == selectedCue ? 1 : 0.4f);
			cues[i].draw(gl);
			gl.glColor4f(1, 1, 1, 1);
			gl.glPopMatrix();
		}
	}

	@Override
	public boolean onTouchDown(float x, float y) {
		for (HudItem button : buttons) {
			button.touchDown(x, y);
		}
		return false;
	}

	@Override
	public boolean onTouchUp(float x, float y) {
		for (int i = 0; i < 3; i++) {
			if (buttons[i].touchUp(x, y)) {
				selectedCue = i;
				// The cue in use changes only on the player's turn; otherwise the choice is only
				// stored in selectedCue.
				if (gameView.turn == -1) {
					Camera.cueIndex = i;
				}
			}
		}
		slideIn = false;
		slideOut = true;
		return true;
	}
}
