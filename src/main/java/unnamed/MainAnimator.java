/*
 * Runs a background loop that animates a MainComponent about every 60 ms, writing its alpha,
 * offset and scale fields directly and then asking it to draw. Before spinning, buttonAlpha moves
 * back and forth between 60 and 255 in steps of 10; once spinning, alpha drops by 15 per tick and
 * buttonAlpha follows it.
 */
package unnamed;

import com.velvovik.billiardjhonmercale.menu.MainComponent;

public final class MainAnimator extends Thread {

	private MainComponent component;
	private boolean dimming = true;

	public MainAnimator(MainComponent mainComponent) {
		super();
		this.component = mainComponent;
	}

	@Override
	public final void run() {
		// Runs until running goes false; the spinning branch clears it itself once alpha has
		// faded, so the fade-out also ends the thread.
		while (component.running) {
			if (component.spinning) {
				if (component.alpha > 10) {
					component.alpha -= 15;
				} else {
					component.running = false;
				}
				component.buttonAlpha = component.alpha;
			} else {
				if (dimming) {
					component.buttonAlpha -= 10;
					if (component.buttonAlpha <= 60) {
						component.buttonAlpha = 60;
						dimming = false;
					}
				} else {
					component.buttonAlpha += 10;
					if (component.buttonAlpha >= 255) {
						component.buttonAlpha = 255;
						dimming = true;
					}
				}
			}
			// The background moves right by 140 px per tick at 1280 px screen width, scaled to the
			// real width, and is clamped at 0. hidden stays true while it slides.
			if (component.backgroundOffsetX < 0) {
				component.backgroundOffsetX += 140.0F * GLUtil.screenWidth / 1280.0F;
				if (component.backgroundOffsetX > 0)
					component.backgroundOffsetX = 0;
				component.hidden = true;
			} else {
				component.backgroundOffsetX = 0;
				component.hidden = false;
			}
			// dialogScale grows by 0.1 per tick until it reaches 1, about ten ticks, and is then
			// held at 1.
			if (component.dialogScale < 1)
				component.dialogScale += 0.1F;
			else
				component.dialogScale = 1F;
			component.drawFrame();
			try {
				Thread.sleep(60);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
