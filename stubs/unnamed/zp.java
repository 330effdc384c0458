// Stand-in for Google Play services' protocol-buffer wire-format helper (zp, obfuscated).
package unnamed;

public final class zp {
  private static final int WIRE_TYPE_START_GROUP = 3;

  /** The tag that starts a group field: (fieldNumber << 3) | 3. */
  public static int b(int fieldNumber) {
    return (fieldNumber << 3) | WIRE_TYPE_START_GROUP;
  }
}
