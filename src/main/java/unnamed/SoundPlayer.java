package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.velvovik.billiardjhonmercale.R;

/**
 * The game's sounds by number: 1 the cue's stroke, 2 two balls meeting, 3 a ball dropping into a
 * pocket.
 */
public final class SoundPlayer {
	private final SoundPool pool;
	/**
	 * Four slots, so the ids 1 to 3 index directly. Slot 0 stays 0.
	 */
	private final int[] sounds = new int[4];

	public SoundPlayer(Context context) {
		// At most six sounds play at once.
		pool = new SoundPool.Builder().setMaxStreams(6).setAudioAttributes(new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME).build()).build();
		sounds[1] = pool.load(context, R.raw.cue, 1);
		sounds[2] = pool.load(context, R.raw.click, 1);
		sounds[3] = pool.load(context, R.raw.pocket, 1);
	}

	/** Plays sound id, repeated loop more times, at volume 0 to 1 (larger values play at 1). */
	public void play(int id, int loop, float volume) {
		float v = Math.max(0, Math.min(1, volume));
		// loop 0 plays once. Priority 1, rate 1 at normal speed.
		pool.play(sounds[id], v, v, 1, loop, 1);
	}
}
