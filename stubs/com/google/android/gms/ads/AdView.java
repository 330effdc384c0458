// Stand-in for Google Mobile Ads' AdView: no ads are served here; it keeps what it is given and
// shows an empty view.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
  private AdSize adSize;
  private String adUnitId;
  private AdListener listener;

  public AdView(Context context) {
    super(context);
  }

  public void setAdSize(AdSize adSize) {
    this.adSize = adSize;
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  /** Loads an ad for the request; the stand-in loads nothing. */
  public void a(AdRequest request) {
  }

  /** Sets the listener told about the ad's events. */
  public void a(AdListener listener) {
    this.listener = listener;
  }
}
