// Stand-in for the Google Mobile Ads request builder (obfuscated name): a() builds a request.
package unnamed;

import com.google.android.gms.ads.AdRequest;

public final class aM {
  public aM() {
  }

  public AdRequest a() {
    return new AdRequest();
  }
}
