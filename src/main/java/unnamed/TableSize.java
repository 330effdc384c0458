package unnamed;

/**
 * Table size in world units; MainComponent.setTableGeometry writes the values when a menu is built.
 */
public final class TableSize {
	/**
	 * These starting values last until setTableGeometry overwrites them.
	 */
	public static float width = 15.5f;
	public static float height = 8.0f;
	/** The table's centre y. */
	public static float offsetY = -0.85f;
	/** How close to a rail a ball must come to drop into a pocket. */
	public static float pocketSize = 1.0f;
	public static float cushionDepth = 0.15f;
}
