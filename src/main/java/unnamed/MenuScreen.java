package unnamed;

import android.content.res.Resources;

import com.velvovik.billiardjhonmercale.R;
import com.velvovik.billiardjhonmercale.ui.TimeGui;

import javax.microedition.khronos.opengles.GL10;

/**
 * Time is up in the timed game: the final score and the best break are shown and
 * saved to the record table, with a way back to the main menu.
 */
public final class MenuScreen extends EndScreen {

	public MenuScreen(Resources resources, GL10 gl, TimeGui view) {
		super(resources, gl, view);
		// The row is saved as soon as the screen is built, so each construction adds one record.
		RecordDatabase.insert(view.score, view.bestBreak);
		setText(gl, resources.getString(R.string.timeup) + "\n"
				+ resources.getString(R.string.finalscore) + ": " + view.score + "\n"
				+ resources.getString(R.string.break1) + ": " + view.bestBreak);
	}
}
