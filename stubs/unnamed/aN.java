// Stand-in for the Google Mobile Ads ad-size constants (obfuscated name): a holds the 320x50
// banner size.
package unnamed;

import com.google.android.gms.ads.AdSize;

public final class aN {
  public static final AdSize a = new AdSize(320, 50);
}
