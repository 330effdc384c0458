/*
 * Shows a toast on the activity whose text is the string resource named by message.what, so
 * senders pass a resource id as the message code.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.velvovik.billiardjhonmercale.GameStarterActivity;

public final class MessageTextHandler extends Handler {

	private GameStarterActivity activity;

	public MessageTextHandler(GameStarterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		activity.showToast(activity.getResources().getString(message.what));
	}
}
