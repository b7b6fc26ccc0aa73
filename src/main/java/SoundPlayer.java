/*
 * Keeps at most one sound current among preloaded MIDP media players. initSoundSettings must run
 * first; initNextSound is then called repeatedly, creating one player per call. play, stop, the
 * on/off methods and pause switch which player is current. currentPlayer is shared by these
 * methods and by the end-of-media listener, and holds the index of the active sound or -1. When
 * sound is switched off or paused, looping sounds (loop count 0) are stopped rather than released,
 * so restartLooping can start them again.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Sound Manager
 */
public class SoundPlayer implements StateHandler, PlayerListener {
	protected String[] soundPaths; // sound file paths
	protected int[] volumes; // sound volumes (+, 0=loop, -1=dynamic)
	protected int[] priorities; // sound priorities
	protected int[] loopCounts; // loop counts (1=single play)

	protected Player[] players; // sound players
	protected int currentPlayer; // current player (active)

	protected boolean soundEnabled = true;
	protected boolean paused = false;
	protected boolean stopOnSwitch = false;

	protected int nextIndex = 0;

	/**
	 * enabled is the initial sound on/off state. useVolume is not read.
	 */
	public SoundPlayer(boolean enabled, boolean useVolume) {
		soundEnabled = enabled;
	}

	public int getMode() {
		return 1;
	}

	/**
	 * 音楽設定を初期化
	 * 
	 * @param ps
	 *            サウンドファイルパス
	 * @param vol
	 *            音量 : 0=繰り返しするサウンド, -1=動的に割り当て, その他=静的に割り当て
	 * @param pri
	 *            サウンド優先度 : 低いならばアクティブなプレーヤーが優先
	 * @param loops
	 *            ループカウント : 0=永遠に繰り返します。 1=一度だけ再生します。 2以上=指定された数のループを繰り返します。
	 */
	public void initSoundSettings(String[] ps, int[] vol, int[] pri, int[] loops) throws IllegalArgumentException {
		soundPaths = ps;
		volumes = vol;
		priorities = pri;
		loopCounts = loops;
		// Because && binds tighter than ||, each optional array is compared only when it is
		// non-null.
		if (vol != null && (ps.length != vol.length) || pri != null && ps.length != pri.length
				|| loops != null && (ps.length != loops.length))
			throw new IllegalArgumentException("initSoundSettings: lengths of arrays do not match");
		players = new Player[ps.length];
		currentPlayer = -1;
		// Loop counts being present enables the stop-and-restart handling of looping sounds in
		// play, soundOff, pause and restartLooping.
		stopOnSwitch = (loops != null);

		boolean hasDynamicVolume = false;
		if (vol != null) {
			int volumeCount = 0;
			// Entries with a static volume have their path cleared in the caller's array, so
			// initNextSound creates no player for them and play ignores them. Mixing 0 and -1
			// entries is rejected.
			for (int i = vol.length - 1; i >= 0; i--) {
				if (0 == vol[i])
					volumeCount++;
				else if (-1 == vol[i])
					hasDynamicVolume = true;
				else // static volume assignment
					ps[i] = null;
			}
			if (volumeCount > 0 && hasDynamicVolume)
				throw new IllegalArgumentException("initSoundSettings: dynamic assignment not possible");
		}
	}

	/**
	 * 次のサウンドを作成
	 */
	public int initNextSound() throws Exception {
		int current = nextIndex++;
		try {
			// Returns 0 once every index has been visited, and 1 for each visited index, including
			// null paths, so callers repeat until 0.
			if (current >= soundPaths.length)
				return 0;
			String spath;
			if ((spath = soundPaths[current]) == null)
				return 1;

			// The type is taken from the text after the last dot, in lower case; a path without a
			// dot makes substring throw, and the catch below rewraps that exception.
			String path = spath.substring(spath.lastIndexOf('.')).toLowerCase();
			String mime;
			if (path.equals(".mid"))
				mime = "audio/midi";
			else if (path.equals(".ott"))
				mime = "audio/sp-midi";
			else if (path.equals(".mmf") || path.equals(".spf"))
				mime = "application/x-smaf-phrase";
			else if (path.equals(".mp3"))
				mime = "audio/mpeg";
			else if (path.equals(".amr"))
				mime = "audio/amr";
			else if (path.equals(".wav"))
				mime = "audio/wav";
			else if (path.equals(".xwav"))
				mime = "audio/x-wav";
			else if (path.equals(".awb"))
				mime = "audio/amr-wb";
			else
				throw new Exception("initNextSound: Unsupported sound type: " + path);
			players[current] = Manager.createPlayer(getClass().getResourceAsStream(spath), mime);

			// 繰り返し数を設定
			if (loopCounts != null) {
				if (loopCounts[current] == 0)
					players[current].setLoopCount(-1); // 無限ループ
				else if (loopCounts[current] > 1)
					players[current].setLoopCount(loopCounts[current]); // n=繰り返し回数
			}
			// Only single-play sounds get the listener, so they release their resources when they
			// end; looping sounds stay allocated.
			if (loopCounts == null || loopCounts[current] == 1)
				players[current].addPlayerListener(this);

			return 1;
		} catch (Exception e) {
			// The new message joins the exception class name from its last dot, the path and the
			// old message, e.g. .IOException/path/message.
			throw new Exception(e.toString().substring(e.toString().lastIndexOf('.')) + '/' + soundPaths[current] + '/'
					+ e.getMessage());
		}
	}

	/**
	 * サウンドイベントを処理する(再生終了)
	 */
	public void playerUpdate(Player player, String event, Object eventData) {
		if (event == PlayerListener.END_OF_MEDIA) {
			try {
				player.deallocate(); // release sound resources
				// Clearing currentPlayer here keeps later calls from releasing a player that has
				// already finished.
				if (currentPlayer != -1 && players[currentPlayer] == player)
					currentPlayer = -1;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * サウンドを再生する
	 */
	public void play(int index, boolean restart) {
		// restart makes a sound that is already playing restart instead of being ignored.
		if (paused || players[index] == null)
			return;
		try {
			// 同じサウンドがアクティブな場合
			if (currentPlayer == index) {
				// When the current sound is still running, a call without restart does nothing;
				// with restart, the player is released before start runs again.
				if (players[index].getState() == Player.STARTED) {
					if (!restart)
						return;
					players[index].deallocate(); // restart.
				}
				if (soundEnabled)
					players[index].start();
				return;
			}
			// 別のアクティブなサウンドを解放
			if (currentPlayer != -1) {
				// A running sound is kept when the new one has a lower priority number; e.g.
				// current 3 and new 1 drops the request. Otherwise the old player is released
				// first.
				if (players[currentPlayer].getState() == Player.STARTED
						&& (priorities != null && priorities[index] < priorities[currentPlayer]))
					return;
				players[currentPlayer].deallocate(); // release sound resources.
				currentPlayer = -1;
			}
			if (soundEnabled) {
				players[index].start();
				currentPlayer = index;
			} else if (stopOnSwitch && loopCounts[index] == 0)
				currentPlayer = index;
		} catch (MediaException e) {
		}
	}

	/**
	 * サウンドオン
	 */
	public void soundOn() {
		soundEnabled = true;
		if (!paused)
			restartLooping();
	}

	public boolean isSoundOn() {
		return soundEnabled;
	}

	/**
	 * サウンドオフ
	 */
	public void soundOff() {
		soundEnabled = false;
		if (currentPlayer == -1)
			return;
		try {
			// A looping sound is only stopped and stays current for restartLooping; any other
			// sound is released and currentPlayer cleared.
			if (stopOnSwitch && loopCounts[currentPlayer] == 0)
				players[currentPlayer].stop();
			else {
				players[currentPlayer].deallocate();
				currentPlayer = -1;
			}
		} catch (Exception e) {
		}
	}

	public void pause() {
		// Pausing leaves soundEnabled untouched, so resume() can restart a looping sound.
		paused = true;
		// If sound is already off, soundOff has already handled the current player, so only the
		// paused flag changes.
		if (!soundEnabled)
			return;
		if (currentPlayer == -1)
			return;

		try {
			if (stopOnSwitch && loopCounts[currentPlayer] == 0)
				players[currentPlayer].stop();
			else {
				players[currentPlayer].deallocate(); // release sound resources.
				currentPlayer = -1;
			}
		} catch (Exception ignore) {
		}
	}

	public void resume() {
		paused = false;
		if (soundEnabled)
			restartLooping();
	}

	public void stopCurrent() {
		if (currentPlayer != -1) {
			try {
				players[currentPlayer].deallocate(); // release sound resources.
				currentPlayer = -1;
			} catch (Exception e) {
			}
		}
	}

	private void restartLooping() {
		if (!stopOnSwitch)
			return;
		if (currentPlayer == -1)
			return;
		if (loopCounts[currentPlayer] == 0) {
			try {
				players[currentPlayer].start();
			} catch (Exception e) {
			}
		}
	}

	public boolean isPlaying(int nr) {
		if (players[nr] != null && players[nr].getState() == Player.STARTED)
			return true;
		return false;
	}

	public void stop(int trackIndex) {
		if (trackIndex < 0 || trackIndex >= players.length)
			return;
		if (players[trackIndex] == null)
			return;
		try {
			players[trackIndex].deallocate();
			if (currentPlayer == trackIndex)
				currentPlayer = -1;
		} catch (Exception e) {
		}
	}

}
