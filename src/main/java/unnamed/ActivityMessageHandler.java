/*
 * Switches the activity's content view in response to numbered messages and records the chosen
 * screen in the activity's gameMode. Message 1 builds a fresh main menu view. Message 2 builds a
 * fresh score view. Message 3 puts the existing game view and a banner AdView together in a new
 * RelativeLayout. Message 6 shows the activity's middle component again. After any of these, and
 * also for an unmatched code, the handler calls the activity's releaseScenes.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.velvovik.billiardjhonmercale.GameStarterActivity;
import com.velvovik.billiardjhonmercale.menu.MainComponent;
import com.velvovik.billiardjhonmercale.menu.ScoreComponent;
import com.google.android.gms.ads.AdView;

public final class ActivityMessageHandler extends Handler {

	private GameStarterActivity activity;

	public ActivityMessageHandler(GameStarterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {

		case 1:
			activity.mainComponent = new MainComponent(activity);
			// The view is made focusable in touch mode here and asks for focus only after
			// setContentView attaches it, so the new menu can receive key events.
			activity.mainComponent.setFocusableInTouchMode(true);
			activity.setContentView(activity.mainComponent);
			activity.mainComponent.requestFocus();
			activity.gameMode = 1;
			break;

		case 2:
			activity.scoreComponent = new ScoreComponent(activity);
			activity.setContentView(activity.scoreComponent);
			activity.gameMode = 2;
			break;


		case 3:
			RelativeLayout relativeLayout = new RelativeLayout(activity);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			relativeLayout.setLayoutParams(params);
			AdView adview = new AdView(activity);
			adview.setAdSize(aN.a);
			adview.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adview.a(new aM().a());
			// The ad keeps its own size pinned to the top, while the game view fills the parent
			// below the sibling whose view id is 1; both parameter objects are kept on the
			// activity.
			activity.topParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			activity.topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			activity.bottomParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			activity.bottomParams.addRule(RelativeLayout.BELOW, 1);
			activity.gameView.setLayoutParams(activity.bottomParams);
			adview.setMinimumWidth(100);
			// The game view is added before the ad, so the ad is drawn above it.
			relativeLayout.addView(activity.gameView);
			adview.setLayoutParams(activity.topParams);
			relativeLayout.addView(adview);

			activity.setContentView(relativeLayout);
			activity.gameMode = 3;
			break;

		case 6:
			activity.gameMode = 6;
			// Unlike cases 1 and 2, the existing middle component is reused rather than rebuilt,
			// so it must already exist.
			activity.setContentView(activity.middleComponent);
			break;
		}
		activity.releaseScenes();
	}
}
