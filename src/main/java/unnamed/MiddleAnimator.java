/*
 * Redraws a MiddleComponent every 100 ms for as long as running is set; once levelChosen is true,
 * alpha falls by 15 per tick until it is 10 or less, while the loop itself keeps going.
 */
package unnamed;

import com.velvovik.billiardjhonmercale.menu.MiddleComponent;

public final class MiddleAnimator extends Thread {

	private MiddleComponent component;

	public MiddleAnimator(MiddleComponent middleComponent) {
		super();
		this.component = middleComponent;
	}

	@Override
	public final void run() {
		while (component.running) {
			if (component.levelChosen) {
				if (component.alpha > 10)
					component.alpha -= 15;
			}
			component.drawFrame();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
