package unnamed;

/**
 * Cushion and pocket points built by MainComponent.setTableGeometry: jaws holds the 12 jaw points (0 to 5 on
 * the top rail, 6 to 11 on the bottom one), pockets the 6 pocket centres (top left, top middle, top
 * right, bottom left, bottom middle, bottom right).
 */
public final class TableGeometry {
	/**
	 * Both arrays are null until MainComponent.setTableGeometry fills them.
	 */
	public static float[][] jaws;
	public static float[][] pockets;
	/** How far beyond its pocket a pocketed ball rests. */
	public static float pocketMargin;
}
