/*
 * Checks SoundPlayer, built with both flags true and loading sound resources for real.
 * initSoundSettings checks the parallel setting arrays against the paths, and initNextSound opens
 * one entry for each call. Play, pause, soundOff and soundOn decide which sound plays.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SoundPlayerTest {
	@Test
	public void initSoundSettingsRefusesMismatchedArraysAndMixedLoopingWithDynamic() {
		SoundPlayer p = new SoundPlayer(true, true);
		String[] paths = { "zapper.mid", "blaster.mid" };
		try {
			// A second array with one entry for two paths is refused.
			p.initSoundSettings(paths, null, new int[] { 1 }, null);
			fail();
		} catch (IllegalArgumentException e) {
		}
		try {
			// The values 0 and -1 together in the first array are refused.
			p.initSoundSettings(paths, new int[] { 0, -1 }, null, null);
			fail();
		} catch (IllegalArgumentException e) {
		}
		// The accepted call sets paths[1] to null in the caller's own array.
		p.initSoundSettings(paths, new int[] { 0, 80 }, null, null);
		assertNull(paths[1]);
	}

	@Test
	public void initNextSoundMakesOnePlayerAPathAndNamesTheBadOne() throws Exception {
		SoundPlayer p = new SoundPlayer(true, true);
		p.initSoundSettings(new String[] { "zapper.mid", null, "zapper.xyz" }, null, null, null);
		// Each call handles one entry and returns 1, the null entry included; zapper.xyz throws
		// with its path in the message, and once all entries are done the call returns 0.
		assertEquals(1, p.initNextSound());
		assertEquals(1, p.initNextSound());
		try {
			p.initNextSound();
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().indexOf("zapper.xyz") >= 0);
		}
		assertEquals(0, p.initNextSound());
	}

	@Test
	public void aLowerPriorityNumberWaitsAndSoundOffStopsAll() throws Exception {
		SoundPlayer p = new SoundPlayer(true, true);
		p.initSoundSettings(new String[] { "zapper.mid", "blaster.mid" }, new int[] { 0, 0 }, new int[] { 1, 2 }, new int[] { 1, 1 });
		while (p.initNextSound() != 0) {
		}
		// While sound 1 plays, sound 0 cannot start; when sound 0 plays instead, starting sound 1
		// stops it.
		p.play(1, true);
		assertTrue(p.isPlaying(1));
		p.play(0, true);
		assertTrue(p.isPlaying(1));
		assertFalse(p.isPlaying(0));
		// soundOff stops sound 1, and plays do nothing until soundOn.
		p.soundOff();
		assertFalse(p.isPlaying(1));
		p.play(0, true);
		assertFalse(p.isPlaying(0));
		p.soundOn();
		p.play(0, true);
		assertTrue(p.isPlaying(0));
		p.play(1, true);
		assertTrue(p.isPlaying(1));
		assertFalse(p.isPlaying(0));
	}

	@Test
	public void aLoopingSoundStopsForPauseAndSoundOffAndPlaysOnAfter() throws Exception {
		SoundPlayer p = new SoundPlayer(true, true);
		p.initSoundSettings(new String[] { "start_music.mid", "zapper.mid" }, null, null, new int[] { 0, 1 });
		while (p.initNextSound() != 0) {
		}
		// pause stops the loop and resume starts it again; soundOff then stops it.
		p.play(0, false);
		p.pause();
		assertFalse(p.isPlaying(0));
		p.resume();
		assertTrue(p.isPlaying(0));
		p.soundOff();
		assertFalse(p.isPlaying(0));
		// with the sound off, a one-shot releases the loop and a loop is kept for the sound on
		p.play(1, true);
		p.play(0, true);
		assertFalse(p.isPlaying(0));
		p.soundOn();
		assertTrue(p.isPlaying(0));
	}
}
