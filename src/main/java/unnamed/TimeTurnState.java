package unnamed;

import com.velvovik.billiardjhonmercale.ui.TimeGui;

import java.util.ArrayList;

/**
 * Turn rules for the timed mode: each hit adds time and streak score, each miss costs time and
 * progress.
 */
public final class TimeTurnState extends PhysicsThread {

	private TimeGui timeGui;

	private int timeLeft = 60;

	public TimeTurnState(ArrayList balls, TimeGui timeGui) {
		super(balls, timeGui);
		this.timeGui = timeGui;
	}

	@Override
	protected final void setFlag(boolean value) {
		CountdownThread.running = value;
	}

	@Override
	protected final void onTurnStart() {
		if (BaseScreen.screenId == 1) {
			handleTurnEnd();
		} else {

			// A pot without a scratch extends the streak; the score bonus is 20 per shot in it.
			if (ballHit && !ballPocketed)
				shotCount++;
			timeGui.selectedIndex += shotCount * 20;
			if (ballHit) {
				ballHit = false;
				if (ballPocketed) {
					shotCount = 0;
					timeGui.lastTick = 120;
				} else {
					timeGui.lastTick = 120;
					timeGui.tickStart = 50;
					// A hit without a pocket takes 5 seconds off the elapsed time; a miss adds 5
					// seconds and drops phase by 30, never below 0.
					timeGui.timer.elapsed -= 5000;
					if (shotCount >= 2) {
						timeGui.startY = 3;
					}
					if (shotCount > timeGui.elapsed)
						timeGui.elapsed = shotCount;
				}

			} else {
				shotCount = 0;
				timeGui.selectedIndex = 0;
				if (ballPocketed || timeGui.lastPocketed == -1) {
					timeGui.turnIndex = 50;
					timeGui.timer.elapsed += 5000;
					timeGui.phase -= 30;
					timeGui.pocketIndex = 50;
					if (timeGui.phase < 0) {
						timeGui.phase = 0;
					}
				}
			}
			timeGui.lastPocketed = -1;
			handleTurnEnd();
		}
	}

	@Override
	protected final void onFrameStart() {
		if (shotCount > 1) {
			if (timeGui.startY <= -0.3 || timeGui.startY >= 0 || timeLeft <= 0) {
				timeLeft = 60;
				if (timeGui.startY > -5) {
					timeGui.startY -= 0.3f;
				}
			} else {
				timeLeft--;
			}
		}
	}

	@Override
	protected final void onBallPocketed() {
		super.onBallPocketed();
	}


}
