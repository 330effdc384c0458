package unnamed;

import android.content.res.Resources;

import com.velvovik.billiardjhonmercale.R;
import com.velvovik.billiardjhonmercale.initalize.BaseSurfaceView;

import javax.microedition.khronos.opengles.GL10;

/**
 * Where the cue tip meets the cue ball, opened from the spin marker: a large cue ball on which a
 * touch places the red tip mark (the view's aimX and aimY); the release closes it. The game goes on
 * meanwhile.
 */
public final class BallPlaceGui extends BaseScreen {
	/** Drawn diameter; the spin marker's ball is 1.8 across. */
	private static final float SIZE = 5;
	private static final float MARKER = 1.8f;
	private final Texture cueBall;
	private final Texture tip;
	private boolean holding;

	public BallPlaceGui(Resources resources, GL10 gl, BaseSurfaceView view) {
		super(resources, gl, view);
		cueBall = createTextSprite(gl, R.drawable.whiteball, SIZE, SIZE, 10, "", 0, 0);
		tip = createTextSprite(gl, R.drawable.whiteballred, 0.8f, 0.8f, 10, "", 0, 0);
	}

	@Override
	public void draw(GL10 gl) {
		gl.glPushMatrix();
		gl.glTranslatef(0, 0, 1.9f);
		background.draw(gl);
		gl.glPopMatrix();
		gl.glPushMatrix();
		GLUtil.placeSprite(gl, 0, TableSize.offsetY, 1.92f, GLUtil.planeZ);
		float s = GLUtil.projectedScale(1.92f, GLUtil.planeZ);
		gl.glScalef(s, s, 1);
		cueBall.draw(gl);
		// aim is kept in marker units and drawn on the 5-wide ball: aimX 0.8 lands 0.8 × 5 / 1.8 ≈
		// 2.22 units right of centre.
		gl.glTranslatef(gameView.aimX * SIZE / MARKER, gameView.aimY * SIZE / MARKER, 0.01f);
		tip.draw(gl);
		gl.glPopMatrix();
	}

	/** Puts the tip mark under the touch, at most 0.8 marker units from the centre; false off the ball. */
	private boolean place(float x, float y) {
		// Touch offset from the drawn ball's centre, in world units, scaled down to marker units
		// by 1.8 / 5.
		float ax = (x - GLUtil.screenWidth / 2f) / GLUtil.unitSize * MARKER / SIZE;
		float ay = ((GLUtil.screenHeight / 2f - y) / GLUtil.unitSize - TableSize.offsetY) * MARKER / SIZE;
		float d = (float) Math.sqrt(ax * ax + ay * ay);
		// Beyond the ball's radius of 0.9 marker units the touch is ignored.
		if (d > MARKER / 2) {
			return false;
		}
		// Points beyond 0.8 are pulled back onto that circle: d 0.9 gives k ≈ 0.889. The max
		// avoids dividing by zero at the centre.
		float k = Math.min(1, 0.8f / Math.max(d, 0.0001f));
		gameView.aimX = ax * k;
		gameView.aimY = ay * k;
		return true;
	}

	@Override
	public boolean onTouchDown(float x, float y) {
		holding = place(x, y);
		return holding;
	}

	@Override
	public boolean onTouchMove(float x, float y) {
		return holding && place(x, y);
	}

	@Override
	public boolean onTouchUp(float x, float y) {
		if (holding) {
			place(x, y);
		}
		holding = false;
		// Any release closes the overlay, even one that began off the ball.
		gameView.closeOverlay();
		return true;
	}
}
