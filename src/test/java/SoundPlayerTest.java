import static org.junit.Assert.*;

import org.junit.Test;

public class SoundPlayerTest {
	@Test
	public void applyRefusesMismatchedArraysAndMixedLoopingWithDynamic() {
		SoundPlayer p = new SoundPlayer(true, true);
		String[] paths = { "zapper.mid", "blaster.mid" };
		try {
			p.apply(paths, null, new int[] { 1 }, null);
			fail();
		} catch (IllegalArgumentException e) {
		}
		try {
			p.apply(paths, new int[] { 0, -1 }, null, null);
			fail();
		} catch (IllegalArgumentException e) {
		}
		p.apply(paths, new int[] { 0, 80 }, null, null);
		assertNull(paths[1]);
	}

	@Test
	public void readValueMakesOnePlayerAPathAndNamesTheBadOne() throws Exception {
		SoundPlayer p = new SoundPlayer(true, true);
		p.apply(new String[] { "zapper.mid", null, "zapper.xyz" }, null, null, null);
		assertEquals(1, p.readValue());
		assertEquals(1, p.readValue());
		try {
			p.readValue();
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().indexOf("zapper.xyz") >= 0);
		}
		assertEquals(0, p.readValue());
	}

	@Test
	public void aLowerPriorityNumberWaitsAndSoundOffStopsAll() throws Exception {
		SoundPlayer p = new SoundPlayer(true, true);
		p.apply(new String[] { "zapper.mid", "blaster.mid" }, new int[] { 0, 0 }, new int[] { 1, 2 }, new int[] { 1, 1 });
		while (p.readValue() != 0) {
		}
		p.setFlag(1, true);
		assertTrue(p.isSupported(1));
		p.setFlag(0, true);
		assertTrue(p.isSupported(1));
		assertFalse(p.isSupported(0));
		p.start2();
		assertFalse(p.isSupported(1));
		p.setFlag(0, true);
		assertFalse(p.isSupported(0));
		p.reset();
		p.setFlag(0, true);
		assertTrue(p.isSupported(0));
		p.setFlag(1, true);
		assertTrue(p.isSupported(1));
		assertFalse(p.isSupported(0));
	}

	@Test
	public void aLoopingSoundStopsForPauseAndSoundOffAndPlaysOnAfter() throws Exception {
		SoundPlayer p = new SoundPlayer(true, true);
		p.apply(new String[] { "start_music.mid", "zapper.mid" }, null, null, new int[] { 0, 1 });
		while (p.readValue() != 0) {
		}
		p.setFlag(0, false);
		p.stop2();
		assertFalse(p.isSupported(0));
		p.close();
		assertTrue(p.isSupported(0));
		p.start2();
		assertFalse(p.isSupported(0));
		// with the sound off, a one-shot releases the loop and a loop is kept for the sound on
		p.setFlag(1, true);
		p.setFlag(0, true);
		assertFalse(p.isSupported(0));
		p.reset();
		assertTrue(p.isSupported(0));
	}
}
