/*
 * Turns drawable resources into GL textures: each is decoded as a bitmap through currentGui's
 * context, uploaded as an RGBA texture, and optionally wrapped in a Texture quad that shows the
 * whole image. Subclasses call these helpers with the GL10 they are given.
 */
package unnamed;

import android.graphics.Bitmap;

import com.velvovik.billiardjhonmercale.initalize.BaseSurfaceView;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Texture loading for the game renderers. Images are read through the resources of currentGui, the
 * game view whose surface is being set up.
 */
public class ViewLayer {
	/**
	 * Must be set before any loadBitmap call, since the bitmap is read through its context.
	 */
	public static BaseSurfaceView currentGui;

	protected void loadTextures(GL10 gl) {
	}

	protected final Bitmap loadBitmap(int id) {
		return GLUtil.loadBitmap(currentGui.getContext(), id);
	}

	protected final int loadTextureId(GL10 gl, int id) {
		return loadTextureId(gl, loadBitmap(id));
	}

	/** Uploads the bitmap as an RGBA texture and returns the texture's name. */
	public static int loadTextureId(GL10 gl, Bitmap bitmap) {
		int[] name = new int[1];
		gl.glGenTextures(1, name, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, name[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// Clamping stops linear filtering from blending texels from the opposite edge into the
		// quad's borders.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		ByteBuffer rgba = ByteBuffer.allocateDirect(w * h * 4);
		for (int p : pixels) {
			// Android pixels are ARGB ints and GL wants bytes R, G, B, A; each byte cast keeps the
			// low eight bits, so 0x80FF2000 becomes FF 20 00 80.
			rgba.put((byte) (p >> 16)).put((byte) (p >> 8)).put((byte) p).put((byte) (p >>> 24));
		}
		// The loop left the buffer at its end; rewinding lets glTexImage2D read from the first
		// pixel.
		rgba.position(0);
		gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, w, h, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, rgba);
		return name[0];
	}

	protected final Texture loadTexture(GL10 gl, int id, float w, float h) {
		return createSprite(gl, loadBitmap(id), w, h);
	}

	protected final Texture createSprite(GL10 gl, Bitmap bitmap, float w, float h) {
		return new Texture(w, h, 0, loadTextureId(gl, bitmap), Texture.FULL);
	}
}
