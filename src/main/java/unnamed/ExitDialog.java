/*
 * Confirmation dialog for leaving a game, with two confirm and two cancel button ids. Confirm sets
 * up ads, attaches an ExitCallback to the activity's ad view, cancels any toast, switches to scene
 * 1, sends message 10 to the scene handler and closes. Cancel unpauses a game view that is not in
 * a GUI and closes.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.velvovik.billiardjhonmercale.GameStarterActivity;
import com.velvovik.billiardjhonmercale.R;

public final class ExitDialog extends ConfirmDialog {
	GameStarterActivity activity;
	public ExitDialog(GameStarterActivity activity, Context context, int layoutId) {
		super(context, layoutId);
		this.activity = activity;
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public final void onClick(View v) {
		super.onClick(v);
		switch(v.getId()) {
		case R.id.button1:
		case R.id.button12:
			GameStarterActivity.setupAds(activity);
			activity.adView.a(new ExitCallback(this));
			activity.cancelToast();
			activity.switchScene(1);
			activity.sceneHandler.sendEmptyMessage(10);
			ExitDialog.this.dismiss();
			break;
		case R.id.button2:
		case R.id.button22:
			if(activity.gameView != null && !activity.gameView.inGui) {
				activity.gameView.gamePaused = false;
			}
			ExitDialog.this.dismiss();
			break;

		}
	}

}
