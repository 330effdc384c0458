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
			timeGui.bonus += shotCount * 20;
			if (ballHit) {
				ballHit = false;
				if (ballPocketed) {
					shotCount = 0;
					timeGui.bonusTicks = 120;
				} else {
					timeGui.bonusTicks = 120;
					timeGui.timeGainTicks = 50;
					// A hit without a pocket takes 5 seconds off the elapsed time; a miss adds 5
					// seconds and drops score by 30, never below 0.
					timeGui.timer.elapsed -= 5000;
					if (shotCount >= 2) {
						timeGui.badgeX = 3;
					}
					if (shotCount > timeGui.bestBreak)
						timeGui.bestBreak = shotCount;
				}

			} else {
				shotCount = 0;
				timeGui.bonus = 0;
				if (ballPocketed || timeGui.firstContact == -1) {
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
		if (shotCount > 1) {
			if (timeGui.badgeX <= -0.3 || timeGui.badgeX >= 0 || timeLeft <= 0) {
				timeLeft = 60;
				if (timeGui.badgeX > -5) {
					timeGui.badgeX -= 0.3f;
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
