package unnamed;

import com.velvovik.billiardjhonmercale.GameStarterActivity;
import com.velvovik.billiardjhonmercale.initalize.BaseSurfaceView;

/**
 * Vector and segment geometry for the physics and the computer player. An instance also hands the
 * physics the activity whose player sounds the ball contacts.
 */
public final class AngleMath {
	public GameStarterActivity activity;

	public AngleMath(BaseSurfaceView view) {
		// Only the activity is kept, not the view.
		this.activity = view.activity;
	}

	public static float length(float[] v) {
		return (float) Math.sqrt(v[0] * v[0] + v[1] * v[1]);
	}

	/** Unsigned angle between two vectors, in radians (0 to pi). */
	public static float angleBetween(float[] u, float[] v) {
		float lengths = length(u) * length(v);
		// A zero-length vector gives 0 instead of NaN from the division.
		if (lengths == 0) {
			return 0;
		}
		float cos = (u[0] * v[0] + u[1] * v[1]) / lengths;
		// Rounding can push cos just past ±1, where acos returns NaN.
		return (float) Math.acos(Math.max(-1, Math.min(1, cos)));
	}

	/** True when the circle at (cx, cy) with radius rad comes closer than rad to the segment. */
	public static boolean circleBlocksSegment(float cx, float cy, float rad, float x1, float y1, float x2, float y2) {
		float dx = x2 - x1;
		float dy = y2 - y1;
		float lengthSquared = dx * dx + dy * dy;
		// A zero-length segment reduces to its start point. Clamping t keeps the nearest point on
		// the segment, not on its extended line.
		float t = lengthSquared == 0 ? 0 : ((cx - x1) * dx + (cy - y1) * dy) / lengthSquared;
		t = Math.max(0, Math.min(1, t));
		float px = x1 + t * dx - cx;
		float py = y1 + t * dy - cy;
		// Strict: a circle exactly rad away does not block.
		return px * px + py * py < rad * rad;
	}

	public static boolean pointInsideBall(float x, float y, Ball ball) {
		float dx = x - ball.posX;
		float dy = y - ball.posY;
		return dx * dx + dy * dy < BallConstants.radius * BallConstants.radius;
	}

	/** True when segment (x1,y1)-(x2,y2) meets segment (x3,y3)-(x4,y4), end points included. */
	public static boolean segmentsIntersect(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
		float d1 = cross(x3, y3, x4, y4, x1, y1);
		float d2 = cross(x3, y3, x4, y4, x2, y2);
		float d3 = cross(x1, y1, x2, y2, x3, y3);
		float d4 = cross(x1, y1, x2, y2, x4, y4);
		// Opposite or zero cross signs mean each segment straddles the other's line. The box
		// checks handle collinear segments, where every cross product is 0.
		return d1 * d2 <= 0 && d3 * d4 <= 0
				&& Math.max(x1, x2) >= Math.min(x3, x4) && Math.max(x3, x4) >= Math.min(x1, x2)
				&& Math.max(y1, y2) >= Math.min(y3, y4) && Math.max(y3, y4) >= Math.min(y1, y2);
	}

	private static float cross(float ax, float ay, float bx, float by, float px, float py) {
		return (bx - ax) * (py - ay) - (by - ay) * (px - ax);
	}
}
