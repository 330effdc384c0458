/*
 * Counts down a time limit on a background thread: two minutes when the surface's class is exactly
 * TimeGui, five minutes otherwise. About every 100 ms it adds wall-clock time to elapsed while the
 * static running flag is set and the surface is unpaused, and writes the remainder as "MM:SS" into
 * statusText. When time runs out it shows "00:00" and opens overlay 1.
 */
package unnamed;

import com.velvovik.billiardjhonmercale.initalize.BaseSurfaceView;
import com.velvovik.billiardjhonmercale.ui.TimeGui;

public final class CountdownThread extends Thread {
	private BaseSurfaceView surface;
	public long lastTick;
	public static boolean running = true;
	public long elapsed = 0;
	private int durationMs;

	public CountdownThread(BaseSurfaceView gameView) {
		this.surface = gameView;
		lastTick = System.currentTimeMillis();
		elapsed = 0;
		running = true;
		if (gameView.getClass() == TimeGui.class)
			durationMs = 60 * 1000 * 2;
		else
			durationMs = 60 * 1000 * 5;
	}

	@Override
	public final void run() {
		while (durationMs >= elapsed) {
			if (running && !surface.gamePaused) {
				elapsed += System.currentTimeMillis() - lastTick;
				long remaining = durationMs - elapsed;
				// Example: with 125000 ms left, minute is "2", padded to "02"; 125 seconds modulo
				// 60 gives "05", so the text reads "02:05".
				String minute = "" + (int) remaining / 1000 / 60;
				if (minute.length() == 1)
					minute = "0" + minute;
				int seconds = (int) remaining / 1000;
				String second = "" + seconds % 60;
				if (second.length() == 1)
					second = "0" + second;
				surface.statusText = minute + ":" + second;
			}
			// Refreshed on every pass, paused or not, so time spent paused is never added to
			// elapsed.
			lastTick = System.currentTimeMillis();
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		surface.statusText = "00:00";
		surface.openOverlay(1);

	}
}
