package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.velvovik.billiardjhonmercale.R;
import com.velvovik.billiardjhonmercale.initalize.BaseSurfaceView;

import javax.microedition.khronos.opengles.GL10;

/**
 * An overlay drawn over a game view while its inGui flag is set. screenId names the overlay the
 * renderer builds next, and stays set while it is open (-1 when none is).
 */
public abstract class BaseScreen {
	/**
	 * Static, so only one overlay is open at a time across views.
	 */
	public static int screenId = -1;

	protected BaseSurfaceView gameView;
	protected Resources resources;
	/** A dim layer over the whole table. */
	protected Texture background;

	public BaseScreen(Resources resources, GL10 gl, BaseSurfaceView view) {
		this.resources = resources;
		this.gameView = view;
		Bitmap dim = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		// A 1×1 pixel at alpha 0xB0 (about 69% black), stretched over a 40 by 30 quad.
		dim.eraseColor(0xB0000000);
		background = new Texture(40, 30, 0, ViewLayer.loadTextureId(gl, dim), Texture.FULL);
	}

	/**
	 * Builds a w by h quad from a drawable with text written on it; (x, y) are the shares of the
	 * image's width and height where the centre of the text's first line goes. Lines are split at
	 * '\n'.
	 */
	protected final Texture createTextSprite(GL10 gl, int drawableId, float w, float h, int textSize, String text, float x, float y) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Density scaling is off, so text positions are in the image's own pixels.
		options.inScaled = false;
		// Canvas needs a mutable bitmap, hence the copy.
		Bitmap bitmap = BitmapFactory.decodeResource(resources, drawableId, options).copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(textSize);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		Canvas canvas = new Canvas(bitmap);
		// Empty text yields one empty line and draws nothing.
		String[] lines = text.split("\n");
		for (int i = 0; i < lines.length; i++) {
			// Each line is centred on x. (ascent + descent) / 2 centres it vertically, and each
			// next line is 1.4 text sizes lower: 36.4 pixels at size 26.
			canvas.drawText(lines[i], bitmap.getWidth() * x - paint.measureText(lines[i]) / 2,
					bitmap.getHeight() * y - (metrics.ascent + metrics.descent) / 2 + i * textSize * 1.4f, paint);
		}
		return new Texture(w, h, 0, ViewLayer.loadTextureId(gl, bitmap), Texture.FULL);
	}

	/** A red button at world point (x, y) with text on it. */
	protected final HudItem textButton(GL10 gl, float x, float y, String text) {
		// Touch y grows downward while world y grows upward, hence the flip.
		return new HudItem(GLUtil.toScreenX(x), GLUtil.screenHeight - GLUtil.toScreenY(y), 3 * GLUtil.unitSize, 1.5f * GLUtil.unitSize,
				createTextSprite(gl, R.drawable.redbutton, 3, 1.2f, 21, text, 0.5f, 0.5f),
				createTextSprite(gl, R.drawable.redbutton1, 3, 1.2f, 21, text, 0.5f, 0.5f));
	}

	/** Dims the game and draws panel over the table's centre, shifted by x. */
	protected final void drawPanel(GL10 gl, Texture panel, float x) {
		gl.glPushMatrix();
		gl.glTranslatef(0, 0, 1.9f);
		background.draw(gl);
		// The panel sits 0.01 in front of the dim layer so it is drawn over it.
		gl.glTranslatef(x, TableSize.offsetY, 0.01f);
		panel.draw(gl);
		gl.glPopMatrix();
	}

	public abstract void draw(GL10 gl);

	public boolean onTouchDown(float x, float y) {
		return false;
	}

	public boolean onTouchMove(float x, float y) {
		return false;
	}

	public boolean onTouchUp(float x, float y) {
		return false;
	}
}
