package unnamed;

import com.google.android.gms.ads.AdListener;

/**
 * Listens to the ad shown when a game is left through the exit dialog; once the ad is closed the
 * game ends.
 */
public final class ExitCallback extends AdListener {
	private final ExitDialog dialog;

	public ExitCallback(ExitDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onAdClosed() {
		// runOnUiThread makes the exit run on the UI thread whichever thread delivers this
		// callback.
		dialog.activity.runOnUiThread(new ExitTask(dialog.activity));
	}
}
