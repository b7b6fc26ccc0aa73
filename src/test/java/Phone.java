/*
 * Opens the XeviApp started in the emulator to tests: each helper chains key presses and waits on
 * GameMain's static fields, so a call returns only once the screen it expects is shown. Waits poll
 * every 20 ms and fail after 90 seconds. Reflection helpers read and write private fields of the
 * game's classes.
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts XeviApp in MicroEmulator inside the test JVM, the way the README starts it but headless,
 * and presses the phone's keys through MicroEmulator's display.
 */
class Phone {
	/**
	 * Key codes as passed to the display: negative codes for the arrows, select and the two soft
	 * keys, and character codes for * and 0.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT1 = -6, SOFT2 = -7, STAR = '*', ZERO = '0';

	interface Condition {
		boolean holds() throws Exception;
	}

	/**
	 * The system class loader lets tests see the same static GameMain fields the MIDlet runs with;
	 * rms chooses memory or file record stores.
	 */
	static void start(String jad, String rms) {
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] { "--rms", rms, "--appclassloader", "system", "--resizableDevice", "240", "320", "--propertiesjad", jad,
				"XeviApp" });
	}

	/**
	 * Looked up on each call, since every start makes a new MIDlet.
	 */
	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** Holds the key for a few game ticks: a key let go before the game polls it is not seen. */
	static void press(int key) throws Exception {
		hold(key, 250);
	}

	/**
	 * The 120 ms after the release lets the game poll it before the next key, so two presses of
	 * the same key count as two.
	 */
	static void hold(int key, long ms) throws Exception {
		display().keyPressed(key);
		Thread.sleep(ms);
		display().keyReleased(key);
		Thread.sleep(120);
	}

	/**
	 * A Condition may press keys itself, as several tests do, so one poll can take longer than 20
	 * ms.
	 */
	static void waitFor(String what, Condition c) throws Exception {
		long end = System.currentTimeMillis() + 90000;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	static void waitForTitle() throws Exception {
		waitFor("the title", new Condition() {
			public boolean holds() {
				return GameMain.drawState == 7;
			}
		});
		// The extra 300 ms lets the title settle before keys are sent to it.
		Thread.sleep(300);
	}

	static void waitForDrawState(final int state) throws Exception {
		waitFor("draw state " + state, new Condition() {
			public boolean holds() {
				return GameMain.drawState == state;
			}
		});
	}

	static void waitForDifficulty(final int level) throws Exception {
		waitFor("level " + level, new Condition() {
			public boolean holds() {
				return GameMain.difficulty == level;
			}
		});
	}

	static void openMenu() throws Exception {
		press(SOFT1);
		waitForDrawState(3);
		assertEquals("Select", hudLeft());
	}

	static void back(int state) throws Exception {
		press(SOFT2);
		waitForDrawState(state);
	}

	/** From a menu: Options, one step right on the first option that can change, Save. */
	static void saveOptionStepRight() throws Exception {
		press(DOWN);
		press(SELECT);
		waitForDrawState(4);
		press(RIGHT);
		press(SOFT1);
		waitForDrawState(3);
	}

	/**
	 * The label on the left soft key: the private leftLabels entry at HudOverlay.leftIndex.
	 */
	static String hudLeft() throws Exception {
		return ((String[]) get(HudOverlay.class, "leftLabels"))[HudOverlay.leftIndex];
	}

	/**
	 * One UP from the menu's opening entry reaches Exit, whose question is text page 78 in draw
	 * state 2.
	 */
	static void askToExit() throws Exception {
		openMenu();
		press(UP);
		press(SELECT);
		waitFor("the exit question", new Condition() {
			public boolean holds() {
				return ScreenLoader.loadedIndex == 78 && GameMain.drawState == 2;
			}
		});
	}

	/** Menu, Exit, Yes: the MIDlet ends. */
	static void exitGame() throws Exception {
		askToExit();
		press(SOFT1);
		// The game thread is captured in a final local so that the anonymous Condition can poll
		// whether it has finished.
		final Thread game = (Thread) get(GameMain.class, "thread");
		waitFor("the MIDlet to end", new Condition() {
			public boolean holds() {
				return !game.isAlive();
			}
		});
	}

	/**
	 * getDeclaredField finds only fields declared on c itself, and the null object means only
	 * static fields can be read.
	 */
	static Object get(Class c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	/**
	 * Looks on the object's runtime class, so the field must be declared there and not in a
	 * superclass.
	 */
	static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static void set(Class c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
