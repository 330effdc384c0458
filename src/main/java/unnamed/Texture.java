package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured quad w by h, centred on the origin. uv holds the texture coordinates of its two
 * triangles: top left, bottom left, bottom right, bottom right, top right, top left.
 */
public class Texture {
	/** The whole image, upright. */
	public static final float[] FULL = { 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, 0 };

	private final FloatBuffer vertices;
	private final FloatBuffer coordinates;
	private final int textureId;

	public Texture(float w, float h, float z, int textureId, float[] uv) {
		this.textureId = textureId;
		// Corner order matches the uv order: top left, bottom left, bottom right, bottom right,
		// top right, top left.
		vertices = buffer(new float[] { -w / 2, h / 2, z, -w / 2, -h / 2, z, w / 2, -h / 2, z,
				w / 2, -h / 2, z, w / 2, h / 2, z, -w / 2, h / 2, z });
		coordinates = buffer(uv);
	}

	public static FloatBuffer buffer(float[] values) {
		// GL reads from a direct buffer in native byte order, 4 bytes per float.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// The position is reset to 0 so GL reads from the first value.
		buffer.put(values).position(0);
		return buffer;
	}

	public void draw(GL10 gl) {
		draw(gl, textureId, vertices, coordinates, 6);
	}

	/** Draws count vertices (x, y, z) as triangles with the texture's coordinates (u, v). */
	static void draw(GL10 gl, int textureId, FloatBuffer vertices, FloatBuffer coordinates, int count) {
		// Both arrays are enabled here and disabled after the draw. GL_TEXTURE_2D stays enabled.
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, coordinates);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, count);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
}
