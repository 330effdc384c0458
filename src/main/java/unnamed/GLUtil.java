package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Screen figures, world-to-screen conversion, bitmap helpers and the motion constants shared by the
 * menus, the renderers and the physics. The game camera sits on the z axis at cameraZ looking at the
 * origin; unitSize is the number of pixels per world unit on the plane planeZ, where the balls lie.
 */
public final class GLUtil {
	public static int screenWidth = 1280;
	public static int screenHeight = 720;
	/** Scale of the 2-D menu bitmaps, which are drawn for an 854-pixel-wide screen. */
	public static float unit = 1;
	public static float unitSize = 1;
	/** How far up and left of the finger a held cue ball sits, in pixels. */
	public static float touchOffset;
	public static final float cameraZ = 22f;
	public static final float planeZ = -1.5f;

	public static float centerGap;
	public static float cornerSize;
	public static float wallRatio;
	/** Width of the table art's frame around the playfield. */
	public static float border = 0.8f;
	public static ArrayList balls;

	/** Seconds per physics step. */
	public static final float timeStep = 0.012f;
	/** Cue ball speed of a full-power shot. */
	public static final float maxSpeed = 35f;
	/** Speed of the current shot, which scales the spin. */
	public static float shotPower;
	public static boolean debugChecks = false;

	/** Sets the screen figures; the activity calls it before any menu or game view exists. */
	public static void setScreen(int width, int height) {
		screenWidth = width;
		screenHeight = height;
		// unit is 1 on an 854-pixel-wide screen. At 1280 pixels it is 1280 / 854, about 1.5.
		unit = width / 854f;
		// At width 1280 this is 1440 / 23.5, about 61.3 pixels per unit. The ball plane then spans
		// about 20.9 units across.
		unitSize = width * 1.125f / (cameraZ - planeZ);
		// This is 0.8 world units in pixels, about 49 at width 1280.
		touchOffset = unitSize * 0.8f;
	}

	public static int toScreenX(float x) {
		// The cast truncates toward zero.
		return (int) (screenWidth / 2f + x * unitSize);
	}

	/** Measured from the bottom of the screen, as GL window coordinates are. */
	public static int toScreenY(float y) {
		return (int) (screenHeight / 2f + y * unitSize);
	}

	/** Angle of the vector from (x2, y2) to (x1, y1), in degrees. */
	public static float angleDegrees(float x1, float y1, float x2, float y2) {
		// atan2 returns -180 to 180 degrees, with 0 along +x. For example, (0, 1) from (0, 0)
		// gives 90.
		return (float) Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
	}

	/** Size factor that makes something at depth z look as large as it would at depth zRef. */
	public static float projectedScale(float z, float zRef) {
		// Apparent size falls with distance from the camera. For z 1.96 and zRef planeZ the factor
		// is 20.04 / 23.5, about 0.85.
		return (cameraZ - z) / (cameraZ - zRef);
	}

	/** Moves to depth z where (x, y) at depth zRef would appear on the screen. */
	public static void placeSprite(GL10 gl, float x, float y, float z, float zRef) {
		float s = projectedScale(z, zRef);
		// Scaling x and y by the same factor keeps the point on the camera ray through (x, y,
		// zRef), so it shows at the same pixel.
		gl.glTranslatef(x * s, y * s, z);
	}

	public static Bitmap loadBitmap(Context context, int id) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at the image's own pixel size, not rescaled for screen density.
		options.inScaled = false;
		return BitmapFactory.decodeResource(context.getResources(), id, options);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, float sx, float sy) {
		// The sizes are truncated, and small factors can reach 0, which createScaledBitmap
		// rejects. So each side is at least 1.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * sx)),
				Math.max(1, (int) (bitmap.getHeight() * sy)), true);
	}

	public static Bitmap mirror(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		// A horizontal flip at the same size.
		matrix.preScale(-1, 1);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
