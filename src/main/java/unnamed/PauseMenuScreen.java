/*
 * OpenGL overlay that pauses the game and offers two buttons: one returns to scene 1, the other
 * resumes play. The constructor sets gamePaused, builds a text panel and two HudItem buttons from
 * text sprites, then starts a MenuAnimator on this screen. draw renders the panel and buttons
 * shifted by offsetX inside a scissor band. onTouchDown passes each press to both buttons, and
 * onTouchUp picks the one that fires.
 */
package unnamed;

import android.content.res.Resources;
import android.opengl.GLES20;

import com.velvovik.billiardjhonmercale.R;
import com.velvovik.billiardjhonmercale.initalize.BaseSurfaceView;

import javax.microedition.khronos.opengles.GL10;

public class PauseMenuScreen extends BaseScreen {

	float offsetX = -5;
	private HudItem menuButton;
	private HudItem keepButton;
	private Texture panel;
	
	public PauseMenuScreen(final Resources resources, final GL10 gl,
	        final BaseSurfaceView game) {
		super(resources, gl, game);

		// Pausing here stops the game as soon as the overlay is built, before any frame of it is
		// drawn.
		gameView.gamePaused = true;
		panel = createTextSprite(
				gl, R.drawable.closegamebutton, 9,
				6, 24, gameView.activity.getResources().getString(
						R.string.exit), 0.5f, 0.3f);
		
		String text = gameView.activity.getResources().getString(
				R.string.mianmenu);
		float x = GLUtil.toScreenX(-2.3f);
		// The touch position uses the same world point (-2.3, -2.2) that draw passes to this
		// button, but subtracted from screenHeight to measure from the top.
		float y = GLUtil.screenHeight - GLUtil.toScreenY(-2.2f);
		menuButton = new HudItem(
				x,
				y,
				3*GLUtil.unitSize,
				1.5f*GLUtil.unitSize,
				createTextSprite(
						gl, R.drawable.timedialogbutton, 3,
						1, 21, text, 0.5f, 0.5f),
				createTextSprite(gl, R.drawable.blood, 3, 1, 21, text,
						0.5f, 0.5f));
        String keep = gameView.activity.getResources().getString(
				R.string.keep);
		// Mirrors the menu button across the centre: x is +2.3 instead of -2.3 at the same height.
		x = GLUtil.toScreenX(2.3f);
		y = GLUtil.screenHeight
				- GLUtil.toScreenY(-2.2f);
		keepButton = new HudItem(
				x,
				y,
				3*GLUtil.unitSize,
				1.5f*GLUtil.unitSize,
				createTextSprite(gl, R.drawable.redbutton, 3, 1,
						21, keep, 0.5f, 0.5f),
				createTextSprite(gl, R.drawable.redbutton1, 3, 1,
						21, keep, 0.5f, 0.5f));
		new MenuAnimator(this).start();
	}

	@Override
	public final void draw(final GL10 gl) {
		gl.glPushMatrix();
		gl.glTranslatef(0, 0, 1.9000001f);
		background.draw(gl);
		GLES20.glEnable(GL10.GL_SCISSOR_TEST);
		// Clips drawing to a band starting at world x -7 and 15 units wide over the full height,
		// so content shifted by offsetX is cut off outside it.
		gl.glScissor(GLUtil.toScreenX(-7.0f), 0,
		        (int) (15 * GLUtil.unitSize), GLUtil.screenHeight);
		gl.glTranslatef(0 + offsetX, TableSize.offsetY, 0.01f);
        panel.draw(gl);
        // The matrix is popped before the buttons, so they do not inherit the panel's translation
        // and get offsetX added to their own x instead.
        gl.glPopMatrix();
		menuButton.draw(gl, -2.3f + offsetX,
				-2.2f, 1.96f);
		keepButton.draw(gl, 2.3f + offsetX,
				-2.2f, 1.96f);
		// Scissoring stays on until the buttons are drawn, so the band clips them too.
		GLES20.glDisable(GL10.GL_SCISSOR_TEST);
	}

	@Override
	public final boolean onTouchDown(final float x, final float y) {
		menuButton.touchDown(x, y);
		keepButton.touchDown(x, y);
		// Press feedback only; returning false never reports the touch-down as consumed.
		return false;
	}

	@Override
	public final boolean onTouchUp(final float x, final float y) {
		boolean handled = false;
		// Only one button can fire per release: the menu button is checked first, and
		// keepButton.touchUp is reached only when it fails.
		if (menuButton.touchUp(x, y)) {
			handled = true;
			gameView.activity.cancelToast();
			// Leaves gamePaused set; only the keep button clears it before closing the overlay.
			gameView.activity.switchScene(1);
		} else if (keepButton.touchUp(x, y)) {
			handled = true;
			gameView.gamePaused = false;
			gameView.closeOverlay();
		}
		return handled;
	}


}
