/*
 * Drives a ScoreComponent's short redraw animation on its own thread, calling drawFrame for as
 * long as the component's running flag stays set.
 */
package unnamed;

import com.velvovik.billiardjhonmercale.menu.ScoreComponent;

public final class ScoreAnimator extends Thread {

	private ScoreComponent component;

	public ScoreAnimator(ScoreComponent scoreComponent) {
		super();
		this.component = scoreComponent;
	}

	@Override
	public final void run() {
		// Draws at most 11 frames, 100 ms apart, then clears running.
		int frameCounter = 0;
		while (component.running) {
			component.drawFrame();
			frameCounter++;
			// The counter reaches 11 on the eleventh frame, which is the first time the test
			// passes.
			if (frameCounter > 10)
				component.running = false;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
