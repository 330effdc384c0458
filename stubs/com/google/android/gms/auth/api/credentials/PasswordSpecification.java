// Stand-in for Google Play services' PasswordSpecification (rules for generated passwords): it
// holds no rules here and only goes into a Bundle as a Parcelable.
package com.google.android.gms.auth.api.credentials;

import android.os.Parcel;
import android.os.Parcelable;

public final class PasswordSpecification implements Parcelable {
  public static final Parcelable.Creator<PasswordSpecification> CREATOR =
      new Parcelable.Creator<PasswordSpecification>() {
        @Override
        public PasswordSpecification createFromParcel(Parcel in) {
          // The library's class parcels its rules; here nothing is written, and reading back gives
          // an empty object.
          return new PasswordSpecification();
        }

        @Override
        public PasswordSpecification[] newArray(int size) {
          return new PasswordSpecification[size];
        }
      };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
  }
}
