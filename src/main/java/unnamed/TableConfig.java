package unnamed;

/**
 * Both values are derived from BallConstants.radius once, when the class initialises.
 */
public final class TableConfig {
	/** The computer's aiming error, in world units at the target ball. */
	public static float aimOffset = BallConstants.radius;
	/** Ball mesh scale; 0.9 of it is the drawn radius. */
	public static float worldScale = BallConstants.radius / 0.9f;
}
