package unnamed;

import android.app.Activity;

import com.velvovik.billiardjhonmercale.GameStarterActivity;

import javax.microedition.khronos.opengles.GL10;

/**
 * Told by the cue when it strikes; plays the stroke sound through the activity. The GL handle it is
 * built with is not needed for that.
 */
public final class CueListener {
	private final Activity activity;

	public CueListener(Activity activity, GL10 gl) {
		this.activity = activity;
	}

	public void onStrike(float power) {
		((GameStarterActivity) activity).playSound(1, 0);
	}
}
