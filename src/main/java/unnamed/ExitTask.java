/*
 * Closes the given activity and then ends the whole process with System.exit(0), in that order.
 */
package unnamed;

import com.velvovik.billiardjhonmercale.GameStarterActivity;

public final class ExitTask implements Runnable {

	private GameStarterActivity activity;

	public ExitTask(GameStarterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {

		 this.activity.finish();
		 System.exit(0);

	}

}
