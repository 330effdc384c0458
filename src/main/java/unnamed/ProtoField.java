/*
 * Combines several roles. A field codec computes sizes and writes values for field types 10 and
 * 11. Static helpers paint localized text onto bitmaps loaded from raw resources through the
 * static activity. A small Bundle builder and a set of resource-id constants and containers with
 * getters complete it. For the codec, writeValue and computeSize pick the array or single variant
 * from the repeated flag. The array variants call the single ones per non-null element, and those
 * throw IllegalArgumentException for any other field type.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;

import com.velvovik.billiardjhonmercale.GameStarterActivity;
import com.velvovik.billiardjhonmercale.R;
import com.google.android.gms.auth.api.credentials.PasswordSpecification;
import com.google.android.gms.internal.zzsn;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.net.CookieManager;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@ClassMarker
public class ProtoField implements FieldCodec
{
  
  public ProtoExtension getExtension() {
    return null;
  }

  /**
   * Static, so shared by every instance.
   */
  public static CookieHolder cookieHolder = null;
  public static CookieManager cookieManager;
  /**
   * Aliases of generated resource ids, so other code can reach them through this class.
   */
  public static final int restrictedProfileTitleRes = R.string.common_google_play_services_restricted_profile_title;
  public static final int signInFailedTextRes = R.string.common_google_play_services_sign_in_failed_text;
  public static final int signInFailedTitleRes = R.string.common_google_play_services_sign_in_failed_title;
  public static final int unknownIssueRes = R.string.common_google_play_services_unknown_issue;
  public static final int unsupportedTextRes = R.string.common_google_play_services_unsupported_text;
  public static final int unsupportedTitleRes = R.string.common_google_play_services_unsupported_title;
  public static final int updateButtonRes = R.string.common_google_play_services_update_button;
  public static final int updateTextRes = R.string.common_google_play_services_update_text;
  public static final int updateTitleRes = R.string.common_google_play_services_update_title;
  public static final int updatingTextRes = R.string.common_google_play_services_updating_text;
  public static final int updatingTitleRes = R.string.common_google_play_services_updating_title;
  public static final int wearUpdateTextRes = R.string.common_google_play_services_wear_update_text;
  public static final int signInButtonTextRes = R.string.common_signin_button_text;
  public static final int signInButtonLongTextRes = R.string.common_signin_button_text_long;
  public static final int createCalendarMessageRes = R.string.create_calendar_message;
  public static final int createCalendarTitleRes = R.string.create_calendar_title;
  public static final int declineRes = R.string.decline;
  public static final int storePictureMessageRes = R.string.store_picture_message;
  public static final int storePictureTitleRes = R.string.store_picture_title;
  
  public static final int walletBuyButtonPlaceholderRes = R.string.wallet_buy_button_place_holder;
  public static final int walletFragmentStyleRes = R.style.WalletFragmentDefaultStyle;
  public static final int signInIconDarkRes = R.drawable.common_google_signin_btn_icon_dark;
  public static final int signInIconLightRes = R.drawable.common_google_signin_btn_icon_light;
  public static final int signInTextDarkRes = R.drawable.common_google_signin_btn_text_dark;
  public static final int signInTextLightRes = R.drawable.common_google_signin_btn_text_light;
  public static final int plusSignInIconDarkRes = R.drawable.common_plus_signin_btn_icon_dark;
  public static final int plusSignInIconLightRes = R.drawable.common_plus_signin_btn_icon_light;
  public static final int plusSignInTextDarkRes = R.drawable.common_plus_signin_btn_text_dark;
  public static final int plusSignInTextLightRes = R.drawable.common_plus_signin_btn_text_light;
  public static final int castNotificationIdRes = R.id.cast_notification_id;
  public static final int acceptRes = R.string.accept;
  public static final int facebookDisplayNameRes = R.string.auth_google_play_services_client_facebook_display_name;
  public static final int googleDisplayNameRes = R.string.auth_google_play_services_client_google_display_name;
  public static final int apiUnavailableTextRes = R.string.common_google_play_services_api_unavailable_text;
  public static final int enableButtonRes = R.string.common_google_play_services_enable_button;
  public static final int enableTextRes = R.string.common_google_play_services_enable_text;
  public static final int enableTitleRes = R.string.common_google_play_services_enable_title;
  public static final int installButtonRes = R.string.common_google_play_services_install_button;
  public static final int installTextPhoneRes = R.string.common_google_play_services_install_text_phone;
  public static final int installTextTabletRes = R.string.common_google_play_services_install_text_tablet;
  public static final int installTitleRes = R.string.common_google_play_services_install_title;
  public static final int invalidAccountTextRes = R.string.common_google_play_services_invalid_account_text;
  public static final int invalidAccountTitleRes = R.string.common_google_play_services_invalid_account_title;
  public static final int networkErrorTextRes = R.string.common_google_play_services_network_error_text;
  public static final int networkErrorTitleRes = R.string.common_google_play_services_network_error_title;
  public static final int restrictedProfileTextRes = R.string.common_google_play_services_restricted_profile_text;
  /**
   * Created once per instance and final; the getters below hand out these same objects, so callers
   * change the stored contents directly.
   */
  public final Set keySet = new HashSet();
  public final Map primaryMap = new HashMap();
  public final Map secondaryMap = new HashMap();
  public final Map tertiaryMap = new HashMap();
  public final Map quaternaryMap = new HashMap();
  public Set pendingKeys;
  public Bundle savedState;
  /**
   * Static resource source for the drawText helpers; it must be set before any of them runs, since
   * each dereferences it first.
   */
  public static GameStarterActivity activity;
  public long startTime;
  public int counter;
  public String consumerPackage;
  public GameHelper helper;
  public boolean lenient;
  public Bundle extras;
  public String name;
  /**
   * fieldNumber, fieldType and repeated drive the codec; fieldType must be 10 or 11 for sizing and
   * writing to succeed.
   */
  public int fieldNumber;
  public int fieldType;
  public boolean repeated;
  public Class valueClass;
  /**
   * Volatile, so a clear made by clearCachedValue is seen by other threads.
   */
  public volatile Object cachedValue;
  public PasswordSpecification passwordSpecification;
  public long endTime;

  /**
   * For a repeated field, value must be an array and only non-null elements are counted; otherwise
   * value is sized as one element.
   */
  public int computeSize(Object value) {
    int i = 0;
    if (this.repeated) {
      i += computeArraySize(value);
    }
    else {
      i += computeSingleSize(value);
    }
    return i;
  }

  public void sendName(String name) {
    getHelper().sendName(name);
  }

  /**
   * Decodes the raw image, paints the string resource onto it with paint and returns the new
   * bitmap. An x below 1 is a fraction of the width; anything else centres the text (width 200,
   * text 80 gives x 60). A y below 1 is a fraction of the height used as the baseline; anything
   * else centres vertically.
   */
  public static Bitmap drawTextResource(int rawResId, int textResId, Paint paint, float x, float y)
  {
    // The size is truncated to whole pixels and written back at the later setTextSize, so the
    // caller's Paint is changed; 21.6 becomes 21.
    int i = (int)paint.getTextSize();
    String str = activity.getResources().getString(textResId);
    InputStream in = activity.getResources().openRawResource(rawResId);
    // Canvas needs a mutable bitmap, so the decoded image is copied into a mutable ARGB_8888 one.
    Bitmap bitmap = BitmapFactory.decodeStream(in).copy(Bitmap.Config.ARGB_8888, true);
    try {
      // The image is already decoded, so a failed close is ignored.
      in.close();
    } catch (IOException e) {
    }
    Canvas canvas = new Canvas(bitmap);
    paint.setTextSize(i);
    if (x < 1.0F) {
      x = bitmap.getWidth() * x;
    }
    else {
      x = (bitmap.getWidth() - paint.measureText(str)) / 2.0F;
    }
    if (y < 1.0F) {
      y = bitmap.getHeight() * y;
    }
    else {
      y = bitmap.getHeight() * 0.5F;
      Paint.FontMetrics fontMetrics = paint.getFontMetrics();
      // Vertical centring: with height 100, top -30 and bottom 8, the baseline is 50 + 19 - 8 =
      // 61.
      y += (fontMetrics.bottom - fontMetrics.top) / 2.0F - fontMetrics.bottom;
    }
    canvas.drawText(str, x, y, paint);
    return bitmap;
  }
  
  /**
   * Paints several string resources onto one decoded raw image. The arrays are parallel: paints,
   * xs and ys must each be at least as long as textResIds. Positioning follows drawTextResource,
   * plus the x-from-2 mode noted inside the loop.
   */
  public static Bitmap drawTextResources(int rawResId, int[] textResIds, Paint[] paints, float[] xs, float[] ys)
  {
    InputStream in = activity.getResources().openRawResource(rawResId);
    Bitmap bitmap = BitmapFactory.decodeStream(in).copy(Bitmap.Config.ARGB_8888, true);
    try {
      in.close();
    } catch (IOException e) {
    }
    Canvas canvas = new Canvas(bitmap);
    for (int i = 0; i < textResIds.length; i++) {
      int j = (int)paints[i].getTextSize();
      String str = activity.getResources().getString(textResIds[i]);
      paints[i].setTextSize(j);
      // Example of the x-from-2 mode: x 2.5 on a width of 200 with text 40 wide gives 200 * 0.5 -
      // 20 = 80, centring the text at the middle.
      float f1;
      if (xs[i] < 1.0F) {
        f1 = bitmap.getWidth() * xs[i];
      }
      else {
        // below 2: centred; from 2 up: (x - 2) is the fraction of the width at the text's centre
        f1 = (xs[i] < 2.0F ? (bitmap.getWidth() - paints[i].measureText(str)) / 2.0F : bitmap.getWidth() * (xs[i] - 2.0F) - 0.5F * paints[i].measureText(str));
      }
      float f2;
      if (ys[i] < 1.0F) {
        f2 = bitmap.getHeight() * ys[i];
      }
      else {
        f2 = bitmap.getHeight() * 0.5F;
        Paint.FontMetrics fontMetrics = paints[i].getFontMetrics();
        f2 += (fontMetrics.bottom - fontMetrics.top) / 2.0F - fontMetrics.bottom;
      }
      canvas.drawText(str, f1, f2, paints[i]);
    }
    return bitmap;
  }
  
  /**
   * Same as drawTextResources but takes literal strings. It has no x-from-2 mode: any x of 1 or
   * more centres the text. texts sets the loop length for the parallel arrays.
   */
  public static Bitmap drawTextStrings(int rawResId, String[] texts, Paint[] paints, float[] xs, float[] ys)
  {
    InputStream in = activity.getResources().openRawResource(rawResId);
    Bitmap bitmap = BitmapFactory.decodeStream(in).copy(Bitmap.Config.ARGB_8888, true);
    try {
      in.close();
    } catch (IOException e) {
    }
    Canvas canvas = new Canvas(bitmap);
    for (int i = 0; i < texts.length; i++) {
      int j = (int)paints[i].getTextSize();
      String str = texts[i];
      paints[i].setTextSize(j);
      float f1;
      if (xs[i] < 1.0F) {
        f1 = bitmap.getWidth() * xs[i];
      }
      else {
        f1 = (bitmap.getWidth() - paints[i].measureText(str)) / 2.0F;
      }
      float f2;
      if (ys[i] < 1.0F) {
        f2 = bitmap.getHeight() * ys[i];
      }
      else {
        f2 = bitmap.getHeight() * 0.5F;
        Paint.FontMetrics fontMetrics = paints[i].getFontMetrics();
        f2 += (fontMetrics.bottom - fontMetrics.top) / 2.0F - fontMetrics.bottom;
      }
      canvas.drawText(str, f1, f2, paints[i]);
    }
    return bitmap;
  }
  
  /**
   * Dispatches on repeated, in step with computeSize, so the bytes written match the size
   * computed.
   */
  public void writeValue(Object value, zzsn output) {
    if (this.repeated) writeArray(value, output); else {
      writeSingle(value, output);
    }
  }

  /**
   * Array.getLength needs value to be an array, otherwise it throws IllegalArgumentException. Null
   * elements add nothing, as writeArray skips them too.
   */
  public int computeArraySize(Object value)
  {
    int i = 0;
    int j = Array.getLength(value);
    for (int k = 0; k < j; k++)
    {
      Object element = Array.get(value, k);
      if (element != null)
      {
        i += computeSingleSize(Array.get(value, k));
      }
    }
    return i;
  }
  
  public ProtoDescriptor getDescriptor()
  {
    return null;
  }

  /**
   * Packs consumerPackage and passwordSpecification under fixed keys; either may be null.
   */
  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    bundle.putString("consumer_package", consumerPackage);
    bundle.putParcelable("password_specification", passwordSpecification);
    return bundle;
  }
  
  public void writeSingle(Object value, zzsn output) {
    try {
      // Runs before the type switch, so it happens even when fieldType then proves unknown and the
      // method throws.
      output.c(this.fieldNumber);
      switch (this.fieldType) {
      case 10:
        // group: body followed by an end-group tag
        zn message = (zn)value;
        int i = zp.b(this.fieldNumber);
        message.a(output);
        output.c(i, 4);
        return;
      default:
        throw new IllegalArgumentException("Unknown type " + this.fieldType);
      // Listed after default, but the switch still reaches case 11 directly; only types other than
      // 10 and 11 land in default.
      case 11:
        output.a((zn)value);
      }
    } catch (IOException e) {
      // IOExceptions are rethrown unchecked, so callers of writeValue see IllegalStateException.
      throw new IllegalStateException(e);
    }
  }
  
  public int computeSingleSize(Object value) {
    int i = 0;
    int j = zp.b(this.fieldNumber);
    zn message;
    switch (this.fieldType) {
    case 10:
      message = (zn)value;
      // For type 10 the size for j is counted twice and the message's d() is added, in line with
      // writeSingle writing around the body both before and after it.
      i = zzsn.b(j) * 2 + message.d();
      break;
    case 11:
      int m = zzsn.b(j, (zn)value);
      i = m;
      break;
    default:
      throw new IllegalArgumentException("Unknown type " + this.fieldType);
    }
    return i;
  }


  /**
   * Skips null elements exactly as computeArraySize does, so sizing and writing agree for arrays
   * with gaps.
   */
  public void writeArray(Object value, zzsn output) {
    int i = Array.getLength(value);
    for (int j = 0; j < i; j++) {
      Object element = Array.get(value, j);
      if (element != null)
        writeSingle(element, output);
    }
  }
  
  public Bundle getExtras()
  {
    // A new Bundle built from extras is returned, so adding or removing keys on it leaves the
    // stored extras unchanged.
    return new Bundle(this.extras);
  }

  public void clearCachedValue()
  {
    // The next reader of cachedValue sees null.
    this.cachedValue = null;
  }
  
  public Bundle getSavedState() {
    return this.savedState;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public synchronized GameHelper getHelper()
  {
    return null;
  }
  
  public void clearHelper() {
    this.helper = null;
  }
  
  /**
   * Returns the live set, not a copy; the map getters below behave the same.
   */
  public Set getKeySet()
  {
    return keySet;
  }

  public Map getPrimaryMap()
  {
    return primaryMap;
  }

  public Map getSecondaryMap()
  {
    return secondaryMap;
  }

  public Map getTertiaryMap()
  {
    return tertiaryMap;
  }
  
  public Map getQuaternaryMap() {
    return quaternaryMap;
  }
}
