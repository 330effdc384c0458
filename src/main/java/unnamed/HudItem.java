package unnamed;

import javax.microedition.khronos.opengles.GL10;

/**
 * A GL button: a touch box centred at (x, y) in screen pixels, drawn with its up or down texture.
 */
public final class HudItem {
	private float x;
	private float y;
	private final float w;
	private final float h;
	private final Texture up;
	private final Texture down;
	private boolean pressed;

	public HudItem(float x, float y, float w, float h, Texture up, Texture down) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.up = up;
		this.down = down;
	}

	private boolean contains(float px, float py) {
		// Edges count as inside. w and h are full sizes, so half of each lies on either side of
		// the centre.
		return Math.abs(px - x) <= w / 2 && Math.abs(py - y) <= h / 2;
	}

	public boolean touchDown(float px, float py) {
		// A press outside clears an earlier press, so only the latest touch-down counts.
		pressed = contains(px, py);
		return pressed;
	}

	/** True when the release ends a press that began on this button and stays on it. */
	public boolean touchUp(float px, float py) {
		// pressed is cleared whether or not the release hits, so a second release without a new
		// press is never a tap.
		boolean tapped = pressed && contains(px, py);
		pressed = false;
		return tapped;
	}

	public boolean isPressed() {
		return pressed;
	}

	public void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/** Draws at depth z where world point (wx, wy) shows on the ball plane, at its size there. */
	public void draw(GL10 gl, float wx, float wy, float z) {
		gl.glPushMatrix();
		GLUtil.placeSprite(gl, wx, wy, z, GLUtil.planeZ);
		float s = GLUtil.projectedScale(z, GLUtil.planeZ);
		// Matches the size the button would have on the ball plane. z is left at 1 because the
		// quad is flat.
		gl.glScalef(s, s, 1);
		(pressed ? down : up).draw(gl);
		gl.glPopMatrix();
	}
}
