package unnamed;

import com.velvovik.billiardjhonmercale.ui.TimeGui;

import java.util.ArrayList;

/**
 * Turn rules for the timed mode: each hit adds time and streak score, each miss costs time and
 * progress.
 */
public final class TimeTurnState extends PhysicsThread {

	private TimeGui timeGui;

	private int slideDelay = 60;

	public TimeTurnState(ArrayList balls, TimeGui timeGui) {
		super(balls, timeGui);
		this.timeGui = timeGui;
	}

	@Override
	protected final void setClockRunning(boolean value) {
		CountdownThread.running = value;
	}

	@Override
	protected final void onBallsStopped() {
		if (BaseScreen.screenId == 1) {
			handleTurnEnd();
		} else {

			// A pot without a scratch extends the streak; the score bonus is 20 per shot in it.
			if (objectPocketed && !cuePocketed)
				streak++;
			timeGui.bonus += streak * 20;
			if (objectPocketed) {
				objectPocketed = false;
				if (cuePocketed) {
					streak = 0;
					timeGui.bonusTicks = 120;
				} else {
					timeGui.bonusTicks = 120;
					timeGui.timeGainTicks = 50;
					// A hit without a pocket takes 5 seconds off the elapsed time; a miss adds 5
					// seconds and drops score by 30, never below 0.
					timeGui.timer.elapsed -= 5000;
					if (streak >= 2) {
						timeGui.badgeX = 3;
					}
					if (streak > timeGui.bestBreak)
						timeGui.bestBreak = streak;
				}

			} else {
				streak = 0;
				timeGui.bonus = 0;
				if (cuePocketed || timeGui.firstContact == -1) {
					timeGui.timeLossTicks = 50;
					timeGui.timer.elapsed += 5000;
					timeGui.score -= 30;
					timeGui.scoreLossTicks = 50;
					if (timeGui.score < 0) {
						timeGui.score = 0;
					}
				}
			}
			timeGui.firstContact = -1;
			handleTurnEnd();
		}
	}

	@Override
	protected final void onFrameStart() {
		if (streak > 1) {
			if (timeGui.badgeX <= -0.3 || timeGui.badgeX >= 0 || slideDelay <= 0) {
				slideDelay = 60;
				if (timeGui.badgeX > -5) {
					timeGui.badgeX -= 0.3f;
				}
			} else {
				slideDelay--;
			}
		}
	}

	@Override
	protected final void onCuePocketed() {
		super.onCuePocketed();
	}


}
