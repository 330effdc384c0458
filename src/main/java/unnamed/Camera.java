package unnamed;

/**
 * Aim state shared by the view, the physics thread and the computer player.
 */
public final class Camera {
	/** Aim angle in degrees, 0 pointing along +x. */
	public static float angle;
	/** Index of the cue in use (0 to 2 the player's, 3 to 5 the computer's). */
	public static int cueIndex;
	/** List index of the first ball on the aim line, or -1. */
	public static int targetIndex = -1;
}
