package unnamed;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws strings from a strip of equal glyph cells: cells 0 to 9 hold the digits, and any other
 * character is drawn with cell 10 (':' or '+' in the game's strips).
 */
public final class TextSprite {
	private final Texture[] cells;
	private final float cellWidth;

	public TextSprite(int textureId, float cellWidth, float cellHeight, int cellCount) {
		this.cellWidth = cellWidth;
		cells = new Texture[cellCount];
		for (int i = 0; i < cellCount; i++) {
			float u0 = (float) i / cellCount;
			float u1 = (float) (i + 1) / cellCount;
			// Cell i takes 1/cellCount of the strip's width. With 11 cells, cell 3 spans u 0.273
			// to 0.364.
			cells[i] = new Texture(cellWidth, cellHeight, 0, textureId, new float[] { u0, 0, u0, 1, u1, 1, u1, 1, u1, 0, u0, 0 });
		}
	}

	/** Draws text centred on the origin when centred is set, otherwise starting at it. */
	public void drawText(GL10 gl, String text, boolean centred) {
		draw(gl, text, cellWidth, centred);
	}

	/** Draws text centred, with its glyphs spacing times a cell apart. */
	public void drawTextScaled(GL10 gl, String text, float spacing) {
		draw(gl, text, cellWidth * spacing, true);
	}

	private void draw(GL10 gl, String text, float advance, boolean centred) {
		// Centring puts the first glyph at -advance × (n - 1) / 2. For 3 glyphs with advance 1,
		// the centres are at -1, 0 and 1.
		float x = centred ? -advance * (text.length() - 1) / 2 : 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int cell = c >= '0' && c <= '9' ? c - '0' : 10;
			// A strip with fewer cells skips glyphs it lacks instead of failing. Empty text draws
			// nothing.
			if (cell < cells.length) {
				gl.glPushMatrix();
				gl.glTranslatef(x + i * advance, 0, 0);
				cells[cell].draw(gl);
				gl.glPopMatrix();
			}
		}
	}
}
