package unnamed;

public final class Config {
	/** Corner pocket inset, 0.3 of the ball radius as setTableGeometry sets it. */
	public static float cushionInset = 0.084f;
	/** x of the two side pockets. */
	public static float sideX = 0;
	/** Projection along the aim line at or below which the cue ball's own spot is taken. */
	public static float contactTolerance = 0;
}
