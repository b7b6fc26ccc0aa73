/*
 * Runs KeyInput, RecordStorage and TextResources inside a phone started once for the class and
 * waited on until the title shows, since they need its canvas, record stores and resource files.
 * Polled key states come from an anonymous GameCanvas whose getKeyStates returns the static field
 * states, so each test drives polling by assigning that field.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that need the phone: key states, record stores, the text files. */
public class EmulatorRulesTest {
	/**
	 * Shared by every KeyInput that keys() builds; each test sets it before polling.
	 */
	static int states;

	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start("XeviApp.jad", "memory");
		Phone.waitForTitle();
	}

	KeyInput keys() {
		KeyInput k = new KeyInput();
		k.setCanvas(new GameCanvas(false) {
			public int getKeyStates() {
				return states;
			}

			public void paint(Graphics g) {
			}
		});
		return k;
	}

	@Test
	public void keyCodesAndPolledStatesBecomeBitsAndCombos() {
		KeyInput k = keys();
		states = 0;
		// '5', soft key -6 and code -1 together give only bits 32 and 131072, so the third press
		// adds no bit of its own.
		k.onKeyPressed('5');
		k.onKeyPressed(-6);
		k.onKeyPressed(-1);
		assertEquals(32 | 131072, k.getHeldKeys());
		k.onKeyReleased('5');
		k.onKeyReleased(-6);
		// The corner digits '1' and '9' each set three bits at once; releasing '5' and -6 first
		// keeps their bits out of these sums.
		k.onKeyPressed('1');
		assertEquals(2 | 4096 | 8192, k.getHeldKeys());
		k.onKeyReleased('1');
		k.onKeyPressed('9');
		assertEquals(512 | 32768 | 16384, k.getHeldKeys());
		k.onKeyReleased('9');
		// With no key codes held, the polled UP and FIRE states still fold into getHeldKeys as
		// 4096 and 65536.
		states = GameCanvas.UP_PRESSED | GameCanvas.FIRE_PRESSED;
		assertEquals(4096 | 65536, k.getHeldKeys());
	}

	@Test
	public void aPressCountsOnceUntilClearedAndAgainAfterALetGo() {
		KeyInput k = keys();
		states = GameCanvas.LEFT_PRESSED;
		k.update();
		assertEquals(8192, k.getPressedKeys());
		// clearPressed consumes the press, and a key still held at the next update does not count
		// again.
		k.clearPressed();
		k.update();
		assertEquals(0, k.getPressedKeys());
		// An update with the key let go re-arms it, so the next press counts once more.
		states = 0;
		k.update();
		states = GameCanvas.LEFT_PRESSED;
		k.update();
		assertEquals(8192, k.getPressedKeys());
	}

	@Test
	public void longsRoundTripAndAMissingStoreThrows() throws Exception {
		long[] values = { 0, 123450, 9999999999900L, -2 };
		// A one-value write to the same record replaces it whole: the read gives just 5, not 5
		// followed by old values.
		RecordStorage.writeLongs(7, values);
		assertArrayEquals(values, RecordStorage.readLongs(7));
		RecordStorage.writeLongs(7, new long[] { 5 });
		assertArrayEquals(new long[] { 5 }, RecordStorage.readLongs(7));
		try {
			// Record 8 was never written, so reading it throws RecordStoreNotFoundException.
			RecordStorage.readRecord(8);
			fail();
		} catch (RecordStoreNotFoundException e) {
		}
	}

	@Test
	public void textFilesGiveNumberedPlainAndWrappedTexts() throws Exception {
		// The game's instance is put back in finally, so a load of other texts cannot leave the
		// running phone reading them.
		TextResources game = TextResources.instance;
		try {
			TextResources t = new TextResources();
			// Texts for code zz: getText gives single texts by number, and getWrappedLines gives a
			// text already split into lines, keeping a prefix such as %C on its line.
			t.load("zz", null, 240);
			assertEquals("t0", t.getText(0));
			assertEquals("loaded", t.getText(14));
			assertEquals("help plain", t.getText(15));
			assertArrayEquals(new String[] { "%Cwrapped", "second line" }, t.getWrappedLines(0));
			assertArrayEquals(new String[] { "help", "wrapped" }, t.getWrappedLines(1));
		} finally {
			TextResources.instance = game;
		}
	}
}
