/*
 * Handles keys on the activity's dialog. A Back key-down dismisses the dialog and, if a game view
 * exists and is not in a GUI, unpauses it, then returns false. Every other event, including the
 * Back key-up, returns true and is treated as consumed.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.velvovik.billiardjhonmercale.GameStarterActivity;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {

	private GameStarterActivity activity;

	public DialogKeyListener(GameStarterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			activity.dialog.dismiss();
			if (activity.gameView != null) {
				if (!activity.gameView.inGui)
					activity.gameView.gamePaused = false;
			}
			return false;
		} else
			return true;
	}

}
