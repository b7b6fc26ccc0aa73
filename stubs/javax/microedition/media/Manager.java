/*
 * Stand-in for the phone's MIDI player (MMAPI Manager.createPlayer), not the phone's own code.
 * It renders no audio: a player keeps the MMAPI states and tells its listeners END_OF_MEDIA when
 * the length of its MIDI data has passed. It stands ahead of microemu-midp on the classpath, whose
 * MIDI player can not be started twice and needs an audio device.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.sound.midi.MidiSystem;

public final class Manager {
	static final Timer clock = new Timer(true);

	private Manager() {
	}

	public static Player createPlayer(InputStream stream, String type) throws java.io.IOException, MediaException {
		if (stream == null)
			throw new IllegalArgumentException("stream is null");
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = stream.read(buffer)) > 0;)
			data.write(buffer, 0, n);
		try {
			return new SilentPlayer(type, MidiSystem.getSequence(new ByteArrayInputStream(data.toByteArray())).getMicrosecondLength());
		} catch (Exception e) {
			throw new MediaException(e.toString());
		}
	}
}

/** A player of MIDI data that keeps time without sound. */
final class SilentPlayer implements Player {
	private final String type;
	private final long duration;
	private final Vector listeners = new Vector();
	private int state = REALIZED;
	private int loopCount = 1;
	private int playsLeft;
	private TimerTask playing;

	SilentPlayer(String type, long duration) {
		this.type = type;
		this.duration = duration;
	}

	public synchronized void start() throws MediaException {
		if (state == CLOSED)
			throw new IllegalStateException("closed");
		if (state == STARTED)
			return;
		state = STARTED;
		playsLeft = loopCount;
		play();
	}

	private void play() {
		final SilentPlayer self = this;
		playing = new TimerTask() {
			public void run() {
				self.played(this);
			}
		};
		Manager.clock.schedule(playing, Math.max(1, duration / 1000));
	}

	synchronized void played(TimerTask task) {
		if (task != playing)
			return;
		if (playsLeft < 0 || --playsLeft > 0) {
			play();
			return;
		}
		playing = null;
		state = PREFETCHED;
		for (int i = 0; i < listeners.size(); ++i)
			((PlayerListener) listeners.elementAt(i)).playerUpdate(this, PlayerListener.END_OF_MEDIA, new Long(duration));
	}

	public synchronized void stop() throws MediaException {
		if (state == STARTED)
			state = PREFETCHED;
		cancel();
	}

	public synchronized void deallocate() {
		if (state == STARTED || state == PREFETCHED)
			state = REALIZED;
		cancel();
	}

	public synchronized void close() {
		state = CLOSED;
		cancel();
	}

	private void cancel() {
		if (playing != null)
			playing.cancel();
		playing = null;
	}

	public void realize() throws MediaException {
	}

	public synchronized void prefetch() throws MediaException {
		if (state == REALIZED)
			state = PREFETCHED;
	}

	public synchronized int getState() {
		return state;
	}

	/** -1 plays without end; otherwise the number of plays. */
	public synchronized void setLoopCount(int count) {
		if (count == 0)
			throw new IllegalArgumentException("loop count 0");
		loopCount = count;
	}

	public void addPlayerListener(PlayerListener listener) {
		if (listener != null)
			listeners.addElement(listener);
	}

	public void removePlayerListener(PlayerListener listener) {
		listeners.removeElement(listener);
	}

	public long getDuration() {
		return duration;
	}

	public String getContentType() {
		return type;
	}

	public long setMediaTime(long now) throws MediaException {
		return 0;
	}

	public long getMediaTime() {
		return TIME_UNKNOWN;
	}

	public Control[] getControls() {
		return new Control[0];
	}

	public Control getControl(String controlType) {
		return null;
	}
}
