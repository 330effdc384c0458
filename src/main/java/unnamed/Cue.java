package unnamed;

import javax.microedition.khronos.opengles.GL10;

/**
 * The cue: the stick behind the cue ball, the aim line to the contact point, the ghost ball there
 * and the guide lines of the two balls after contact. It is active while the player or the
 * computer aims; a strike plays a short stroke and then deactivates it, which lets the balls roll.
 */
public final class Cue {
	/** Image pixels per world unit: the 635-pixel sticks are 10 units long. */
	private static final float PIXELS_PER_UNIT = 63.5f;
	/**
	 * Stroke length; isAnimating ends the stroke once this much time has passed.
	 */
	private static final long STROKE_MS = 250;
	private static final float GUIDE_LENGTH = 3f;
	/**
	 * Static, so every Cue shares one contact point. Volatile because the aiming side writes it
	 * and the render thread reads it.
	 */
	private static volatile float contactX;
	private static volatile float contactY;

	public float[] widths;
	public float[] heights;
	public volatile boolean hasImpact;
	public volatile boolean aimValid;
	/** Opacity of the stick. */
	public volatile float alpha = 1;

	private final Texture[] sticks;
	private Texture guideLine;
	private Texture ghostBall;
	private Texture aimLine;
	private Texture[] sideFrames;
	private Texture[] verticalFrames;
	private CueListener listener;
	private volatile boolean active = true;
	private volatile long strikeStart;
	private float strikePower;
	private float cueAngle;
	private float objectAngle;
	private float cueShare;
	private float objectX;
	private float objectY;

	public Cue(int[] textures, float[] widths, float[] heights) {
		this.widths = new float[widths.length];
		this.heights = new float[heights.length];
		sticks = new Texture[textures.length];
		for (int i = 0; i < textures.length; i++) {
			// Sizes arrive in image pixels and are stored in world units: 635 pixels become 10.
			this.widths[i] = widths[i] / PIXELS_PER_UNIT;
			this.heights[i] = heights[i] / PIXELS_PER_UNIT;
			sticks[i] = new Texture(this.widths[i], this.heights[i], 0, textures[i], Texture.FULL);
		}
	}

	public void setSprites(Texture guideLine, Texture ghostBall, Texture aimLine) {
		this.guideLine = guideLine;
		this.ghostBall = ghostBall;
		this.aimLine = aimLine;
	}

	public void setListener(CueListener listener) {
		this.listener = listener;
	}

	public void setEffects(Texture[] side, Texture[] vertical) {
		sideFrames = side;
		verticalFrames = vertical;
	}

	/** Where the cue ball meets the first ball or cushion on the aim line. */
	public static float[] contactPoint() {
		// Each call returns a new array. The two fields are read separately, so a concurrent aimAt
		// can mix old and new.
		return new float[] { contactX, contactY };
	}

	public void aimAt(float x, float y) {
		contactX = x;
		contactY = y;
	}

	/** The directions (degrees) of the cue ball and the struck ball after contact, the cue ball's share of the speed, and where the struck ball is. */
	public void setShot(float cueAngle, float objectAngle, float cueShare, float x, float y) {
		this.cueAngle = cueAngle;
		this.objectAngle = objectAngle;
		this.cueShare = cueShare;
		objectX = x;
		objectY = y;
	}

	public void setActive(boolean active) {
		this.active = active;
		// Activating restores full opacity; deactivating leaves alpha as it is.
		if (active) {
			alpha = 1;
		}
	}

	/** True while the cue is on the table, aiming or in its stroke; the balls wait for it. */
	public boolean isAnimating() {
		// The stroke ends only when this is polled, 250 ms or more after strike. It clears active
		// and hasImpact.
		if (strikeStart != 0 && System.currentTimeMillis() - strikeStart >= STROKE_MS) {
			strikeStart = 0;
			active = false;
			hasImpact = false;
		}
		return active;
	}

	public void strike(float power) {
		strikePower = power;
		// The start time is set before the listener plays the sound.
		strikeStart = System.currentTimeMillis();
		if (listener != null) {
			listener.onStrike(power);
		}
	}

	/**
	 * Draws the cue at the cue ball (x, y, depth). guide adds the lines after contact;
	 * wrongTarget marks the ghost ball red.
	 */
	public void draw(GL10 gl, float x, float y, float depth, boolean guide, boolean wrongTarget) {
		if (!isAnimating()) {
			return;
		}
		float r = BallConstants.radius;
		float lineZ = depth - 0.05f;
		float dx = contactX - x;
		float dy = contactY - y;
		// The aim line runs from the cue ball to the contact point; the sprite is 10 radii long.
		drawLine(gl, aimLine, x, y, lineZ, Camera.angle, (float) Math.sqrt(dx * dx + dy * dy), r * 10);
		gl.glPushMatrix();
		gl.glTranslatef(contactX, contactY, lineZ);
		if (wrongTarget) {
			gl.glColor4f(1, 0.2f, 0.2f, 1);
		}
		ghostBall.draw(gl);
		// The colour is reset so later sprites aren't tinted red.
		gl.glColor4f(1, 1, 1, 1);
		gl.glPopMatrix();
		if (guide && aimValid) {
			float full = TableSize.width / 2;
			// The 3-unit guide length is split by cueShare: 0.25 gives the cue ball 0.75 and the
			// struck ball 2.25.
			drawLine(gl, guideLine, contactX, contactY, lineZ, cueAngle, GUIDE_LENGTH * cueShare, full);
			drawLine(gl, guideLine, objectX, objectY, lineZ, objectAngle, GUIDE_LENGTH * (1 - cueShare), full);
		}
		float pull = 0;
		float progress = 0;
		if (strikeStart != 0) {
			progress = Math.min(1, (System.currentTimeMillis() - strikeStart) / (float) STROKE_MS);
			// Pull-back falls from 1.5 × power to 0 over the stroke: power 1 at 125 ms gives 0.75.
			pull = strikePower * 1.5f * (1 - progress);
		}
		// cueIndex is clamped into range, so an index outside picks the nearest stick.
		Texture stick = sticks[Math.max(0, Math.min(sticks.length - 1, Camera.cueIndex))];
		float length = widths[Math.max(0, Math.min(widths.length - 1, Camera.cueIndex))];
		gl.glPushMatrix();
		gl.glTranslatef(x, y, depth + r + 0.05f);
		gl.glRotatef(Camera.angle, 0, 0, 1);
		// The stick's centre sits behind the ball by the radius, a 0.15 gap, the pull and half its
		// length.
		gl.glTranslatef(-(r + 0.15f + pull + length / 2), 0, 0);
		gl.glColor4f(1, 1, 1, alpha);
		stick.draw(gl);
		if (hasImpact && strikeStart != 0) {
			// Side frames play in the first half of the stroke and vertical ones in the second.
			// Both arrays must be set through setEffects before hasImpact is.
			Texture[] frames = progress < 0.5f ? sideFrames : verticalFrames;
			gl.glColor4f(1, 1, 1, 0.6f);
			frames[(int) (progress * (frames.length - 1))].draw(gl);
		}
		gl.glColor4f(1, 1, 1, 1);
		gl.glPopMatrix();
	}

	/** Stretches a line sprite of the given length to len, from (x, y) at angle degrees. */
	private static void drawLine(GL10 gl, Texture line, float x, float y, float z, float angle, float len, float spriteLength) {
		// A zero or negative length draws nothing.
		if (len <= 0) {
			return;
		}
		gl.glPushMatrix();
		gl.glTranslatef(x, y, z);
		gl.glRotatef(angle, 0, 0, 1);
		gl.glTranslatef(len / 2, 0, 0);
		gl.glScalef(len / spriteLength, 1, 1);
		line.draw(gl);
		gl.glPopMatrix();
	}
}
