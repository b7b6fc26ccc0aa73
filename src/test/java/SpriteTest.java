/*
 * Checks Sprite.loadData and how sequences and tracks play on hand-built data. block writes each
 * block as a four-byte length followed by that many single bytes, and loadData reads three blocks:
 * frames, sequences and tracks.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class SpriteTest {
	/**
	 * writeInt gives the count and write(int) keeps only the low byte of each value.
	 */
	static void block(DataOutputStream out, int[] bytes) throws Exception {
		out.writeInt(bytes.length);
		for (int i = 0; i < bytes.length; ++i)
			out.write(bytes[i]);
	}

	@Test
	public void aSequenceStepsOnAndIsDoneOnItsSelfLoopingLastStep() throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		// three frames 4, 8 and 12 wide; one sequence: frame 0 for 1, then frame 1 for 2, holding
		block(out, new int[] { 0, 0, 0, 4, 4, 0, 0, 0, 8, 8, 0, 0, 0, 12, 12 });
		block(out, new int[] { 0, 2, 0, 1, 1, 1, 2, 1 });
		block(out, new int[0]);
		Sprite.loadData(new DataInputStream(new ByteArrayInputStream(b.toByteArray())));
		// With base rate and frame rate both 32, the trace below moves on by the written
		// durations, one step per update.
		ScreenScale.setup(32, 32, 5, 0, 2);

		Sprite s = new Sprite();
		// After one update, frame 0's single tick is over and frame 1 shows, 8 wide with offsetX
		// 4; two more updates reach frame 2, 12 wide.
		s.startSequence(1, 0);
		s.update();
		assertEquals(8, s.getFrameWidth());
		assertEquals(4, s.offsetX);
		assertFalse(s.isLoopDone());
		s.update();
		s.update();
		assertEquals(12, s.getFrameWidth());
		assertFalse(s.isLoopDone());
		// The fourth update marks the sequence done, and later updates stay on frame 2 and stay
		// done.
		s.update();
		assertTrue(s.isLoopDone());
		s.update();
		assertEquals(12, s.getFrameWidth());
		assertTrue(s.isLoopDone());
	}

	@Test
	public void blocksLoadWholeByteByByteAndATrackMayStartPastByte127() throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		block(out, new int[] { 0, 0, 0, 4, 4 });
		block(out, new int[] { 0, 2, 0, 0, 0 });
		// one track, whose steps start at byte 128
		int[] tracks = new int[131];
		tracks[1] = 128;
		tracks[128] = 9;
		block(out, tracks);
		// a stream that gives one byte a read, as a resource stream may
		Sprite.loadData(new DataInputStream(new ByteArrayInputStream(b.toByteArray()) {
			public synchronized int read(byte[] into, int off, int len) {
				return super.read(into, off, Math.min(len, 1));
			}
		}));

		Sprite s = new Sprite();
		s.startTrack(0, true);
		assertEquals(9, ((Integer) Phone.get(s, "overrideFrame")).intValue());
	}
}
