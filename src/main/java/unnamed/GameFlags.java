package unnamed;

/**
 * Flags the physics thread publishes to the view.
 */
public final class GameFlags {
	/** True while every ball is at rest. */
	public volatile boolean allStopped = true;
}
