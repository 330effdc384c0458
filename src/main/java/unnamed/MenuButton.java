package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A Canvas button of the menu screens, centred at (x, y) in pixels: drawn with its normal image,
 * or its pressed one while a touch holds it.
 */
public final class MenuButton {
	private final float x;
	private final float y;
	private final float w;
	private final float h;
	private Bitmap normal;
	private Bitmap pressedImage;
	private boolean pressed;

	public MenuButton(float x, float y, float w, float h, Bitmap normal, Bitmap pressed) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.normal = normal;
		this.pressedImage = pressed;
	}

	private boolean inside(float px, float py) {
		return Math.abs(px - x) <= w / 2 && Math.abs(py - y) <= h / 2;
	}

	/** Hit test of a touch that goes on; it shows the button pressed while the touch is on it. */
	public boolean contains(float px, float py) {
		// Each move re-tests the touch, so sliding off the button shows it released.
		pressed = inside(px, py);
		return pressed;
	}

	/** Hit test of a release; the button shows released again. */
	public boolean isTapped(float px, float py) {
		// Unlike HudItem, a release inside counts even if the touch began elsewhere. pressed is
		// cleared either way.
		pressed = false;
		return inside(px, py);
	}

	public void draw(Canvas canvas, Paint paint) {
		Bitmap image = pressed ? pressedImage : normal;
		if (image != null) {
			// The image is centred by its own size, not by w and h. After recycle both images are
			// null and nothing is drawn.
			canvas.drawBitmap(image, x - image.getWidth() / 2f, y - image.getHeight() / 2f, paint);
		}
	}

	/**
	 * Calling this again does nothing, since the fields are already null.
	 */
	public void recycle() {
		if (normal != null) {
			normal.recycle();
			normal = null;
		}
		if (pressedImage != null) {
			pressedImage.recycle();
			pressedImage = null;
		}
	}
}
