package unnamed;

import android.content.res.Resources;

import com.velvovik.billiardjhonmercale.R;
import com.velvovik.billiardjhonmercale.ui.AIGui;

import javax.microedition.khronos.opengles.GL10;

/**
 * The end of a match: who won (winner -1 the player, 1 the computer) and each side's best run,
 * with a way back to the main menu.
 */
public final class ResultGui extends EndScreen {

	public ResultGui(Resources resources, GL10 gl, AIGui view) {
		super(resources, gl, view);
		// Any winner other than -1 shows the computer's win. bestRuns[0] and bestRuns[1] fill
		// bestrun's placeholders in that order.
		setText(gl, resources.getString(view.winner == -1 ? R.string.youwin : R.string.aiwin) + "\n"
				+ resources.getString(R.string.bestrun, view.bestRuns[0], view.bestRuns[1]));
	}
}
