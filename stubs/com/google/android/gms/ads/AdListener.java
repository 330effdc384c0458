// Stand-in for Google Mobile Ads' AdListener: callbacks for an ad's events. Nothing calls them
// here, since no ads are served.
package com.google.android.gms.ads;

public abstract class AdListener {
  public void onAdClosed() {
  }

  public void onAdFailedToLoad(int errorCode) {
  }
}
