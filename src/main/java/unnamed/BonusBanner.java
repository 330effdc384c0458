package unnamed;

import javax.microedition.khronos.opengles.GL10;

/**
 * The bonus banner of the timed game: it flies from (x, y) up to the score at height targetY.
 */
public final class BonusBanner {
	private final Texture banner;
	private float x;
	private float y;
	private final float z;
	private final float targetY;

	public BonusBanner(GL10 gl, int textureId, float x, float y, float z, float targetY) {
		banner = new Texture(4, 1, 0, textureId, Texture.FULL);
		this.x = x;
		this.y = y;
		this.z = z;
		this.targetY = targetY;
	}

	public void draw(GL10 gl) {
		// Each frame covers an eighth of what remains: x goes 8, 7, 6.125 toward 0, and y moves
		// toward targetY the same way. It never quite arrives, and the speed follows the frame
		// rate.
		x -= x / 8;
		y += (targetY - y) / 8;
		gl.glPushMatrix();
		gl.glTranslatef(x, y, z);
		banner.draw(gl);
		gl.glPopMatrix();
	}
}
