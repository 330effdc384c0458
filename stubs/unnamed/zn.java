// Stand-in for Google Play services' protocol-buffer message base class (zn, obfuscated).
package unnamed;

import com.google.android.gms.internal.zzsn;

import java.io.IOException;

public abstract class zn {
  /** Writes this message's fields to out. */
  public abstract void a(zzsn out) throws IOException;

  /** The size of this message when written, in bytes. */
  public abstract int d();
}
