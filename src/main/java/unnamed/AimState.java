package unnamed;

import java.util.List;

/**
 * The computer's evaluation of one ball: its score and the pocket it would be played into.
 */
public final class AimState {
	/** The balls of the current match; index 0 is the cue ball. */
	public static List balls;
	public float score;
	public int pocket;
}
