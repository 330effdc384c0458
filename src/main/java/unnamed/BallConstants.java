package unnamed;

public final class BallConstants {
	public static float radius = 0.28f;
	/** Centre distance at which two balls touch. */
	public static float contactDistance = radius * 2;
}
