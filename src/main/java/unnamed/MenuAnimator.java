/*
 * Runs on its own thread, so offsetX on the shared screen object changes while the caller goes on.
 */
package unnamed;

/**
 * Slides the pause menu in from offsetX = -5 to 0.
 */
public final class MenuAnimator extends Thread {

	private PauseMenuScreen screen;

	public MenuAnimator(PauseMenuScreen screen) {
		super();
		this.screen = screen;
	}

	@Override
	public final void run() {
		while (screen.offsetX < 0) {
			// At 0.5 every 30 ms, -5 takes ten steps, about 300 ms; min stops it exactly at 0.
			screen.offsetX = Math.min(0, screen.offsetX + 0.5f);
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
