/*
 * Runs gameplay jobs, in name order, on one XeviApp started once. Before each test, SELECT on the
 * title starts a game and waitForPlay holds until draw state 1, currentState 0 and the ship in
 * state 0; each test ends back on the title through the pause menu's quit question. Besides
 * pressing keys, tests call GameMain directly to spawn, destroy the ship or add lives, taking the
 * GameMain.canvas lock around a spawn and around a record read.
 */
import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/** Jobs 10, 11, 12, 14 and 15 on one running game; each test starts a game from the title. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayJobsTest {
	@BeforeClass
	public static void startGame() {
		Phone.start("XeviApp.jad", "memory");
	}

	@Before
	public void startPlaying() throws Exception {
		Phone.waitForTitle();
		Phone.press(Phone.SELECT);
		waitForPlay();
	}

	static void waitForPlay() throws Exception {
		Phone.waitFor("play", new Phone.Condition() {
			public boolean holds() {
				return GameMain.drawState == 1 && GameMain.currentState == 0 && GameMain.ship.state == 0;
			}
		});
	}

	/**
	 * The first SOFT1 pauses play, and the second, on the pause screen, opens the pause menu in
	 * draw state 3.
	 */
	static void openPauseMenu() throws Exception {
		Phone.press(Phone.SOFT1);
		waitForPaused(true);
		Phone.press(Phone.SOFT1);
		Phone.waitForDrawState(3);
	}

	/**
	 * UP then SELECT picks Quit, whose question is text page 77; SOFT1 answers yes.
	 */
	static void quitToTitle() throws Exception {
		openPauseMenu();
		Phone.press(Phone.UP);
		Phone.press(Phone.SELECT);
		Phone.waitFor("the quit question", new Phone.Condition() {
			public boolean holds() {
				return ScreenLoader.loadedIndex == 77 && GameMain.drawState == 2;
			}
		});
		Phone.press(Phone.SOFT1);
		Phone.waitForTitle();
	}

	static void waitForPaused(final boolean paused) throws Exception {
		Phone.waitFor(paused ? "the pause" : "play again", new Phone.Condition() {
			public boolean holds() {
				return (GameMain.currentState == 1) == paused;
			}
		});
	}

	/**
	 * State 1 is read as hit here, as the fort check in job10 also reads it.
	 */
	static boolean anyHit(Actor[] actors) {
		for (int i = 0; i < actors.length; ++i)
			if (actors[i].state == 1)
				return true;
		return false;
	}

	@Test
	public void job10PlayMovesInTheFieldAndBothWeaponsHit() throws Exception {
		// Twenty extra lives keep ships lost during this long test from ending the game.
		GameMain.addLives(20);
		final Enemy[] air = (Enemy[]) Phone.get(GameMain.class, "airEnemies");

		// the blaster: a fort with four parts right in the sight; one bomb takes them all
		waitForPlay();
		final Monster fort;
		// Spawned under the canvas lock, as the game's own work on the same state takes that lock.
		synchronized (GameMain.canvas) {
			fort = GameMain.spawnGround(43, GameMain.ship.x, GameMain.ship.y - ScreenScale.layout[8]);
		}
		// ZERO drops the bomb; the fort and each of its four children must reach state 1.
		Phone.press(Phone.ZERO);
		final Monster[] parts = (Monster[]) Phone.get(fort, "children");
		Phone.waitFor("the bomb to take the fort and its parts", new Phone.Condition() {
			public boolean holds() {
				return fort.state == 1 && parts[0].state == 1 && parts[1].state == 1 && parts[2].state == 1 && parts[3].state == 1;
			}
		});

		// the ship stops at the right edge of the field
		final int maxX = (224 + ScreenScale.layout[20] - GameMain.ship.animator.offsetX) * 4096;
		Phone.waitFor("the ship at the edge", new Phone.Condition() {
			public boolean holds() throws Exception {
				Phone.hold(Phone.RIGHT, 500);
				assertTrue(GameMain.ship.x <= maxX);
				return GameMain.ship.x == maxX;
			}
		});

		// the zapper: fire while moving until an air enemy is hit by a shot, not by the ship
		Phone.waitFor("a zapper hit", new Phone.Condition() {
			int n;

			public boolean holds() throws Exception {
				// n counts rounds, five with LEFT then five with RIGHT, so the ship sweeps back
				// and forth while STAR fires.
				int key = ++n % 10 < 5 ? Phone.LEFT : Phone.RIGHT;
				Phone.display().keyPressed(Phone.STAR);
				Phone.display().keyPressed(key);
				Thread.sleep(100);
				Phone.display().keyReleased(Phone.STAR);
				Phone.display().keyReleased(key);
				Thread.sleep(60);
				// Requiring nextState 0 rules out a hit that came from the ship running into the
				// enemy.
				return anyHit(air) && GameMain.ship.nextState == 0;
			}
		});
		// The bomb and the zapper hits together must have scored at least 500.
		assertTrue(GameMain.score >= 500);
		quitToTitle();
	}

	@Test
	public void job11PauseResumesAndQuitsFromTheMenu() throws Exception {
		// While paused, holding UP must leave the ship's y unchanged; SELECT then resumes play.
		Phone.press(Phone.SOFT1);
		waitForPaused(true);
		int y = GameMain.ship.y;
		Phone.hold(Phone.UP, 500);
		assertEquals(y, GameMain.ship.y);
		Phone.press(Phone.SELECT);
		waitForPaused(false);
		quitToTitle();
	}

	@Test
	public void job12GameOverSavesTheNewHighScore() throws Exception {
		// Three ships are destroyed one at a time, each once play is back with an active ship, and
		// the test expects this to reach phase 3, game over.
		GameMain.score = 123450;
		for (int i = 0; i < 3; ++i) {
			waitForPlay();
			GameMain.destroyShip();
			Phone.waitFor("the ship to be lost", new Phone.Condition() {
				public boolean holds() {
					return GameMain.ship.state != 0;
				}
			});
		}
		Phone.waitFor("game over", new Phone.Condition() {
			public boolean holds() throws Exception {
				return ((Integer) Phone.get(GameMain.class, "currentPhase")).intValue() == 3;
			}
		});
		// The saved score is the second long of record 2, the same slot that highScores[1] is
		// checked in after a restart.
		assertTrue(((Boolean) Phone.get(GameMain.class, "newHighScore")).booleanValue());
		Phone.waitFor("the new high score in XEVIR2", new Phone.Condition() {
			public boolean holds() throws Exception {
				// the game saves under this lock; a store has one open flag, so a read beside the save could close it
				synchronized (GameMain.canvas) {
					return RecordStorage.readLongs(2)[1] == 123450;
				}
			}
		});
		Thread.sleep(1500);
		Phone.press(Phone.SELECT);
		Phone.waitForTitle();
	}

	@Test
	public void job14SoundFollowsItsOptionAndALostShipVibrates() throws Exception {
		// isPlaying(2) is the zapper sound; STAR is pressed until it plays.
		final StateHandler sound = (StateHandler) Phone.get(GameMain.class, "sound");
		Phone.waitFor("the zapper sound", new Phone.Condition() {
			public boolean holds() throws Exception {
				Phone.press(Phone.STAR);
				return sound.isPlaying(2);
			}
		});
		// the sound option off, from the pause menu's Options
		openPauseMenu();
		// During play, the first option that can change is the sound, so this turns it off and
		// saves it; back(1) returns to the pause screen, and SELECT resumes play.
		Phone.saveOptionStepRight();
		Phone.back(1);
		Phone.press(Phone.SELECT);
		waitForPaused(false);
		// Six shots with the sound off must each leave sound 2 silent.
		for (int i = 0; i < 6; ++i) {
			Phone.press(Phone.STAR);
			assertFalse(sound.isPlaying(2));
		}

		// A proxy device records every vibrate argument before passing each call on to the real
		// device, which is put back in finally.
		final Vector rumbles = new Vector();
		final Device phone = DeviceFactory.getDevice();
		DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[] { Device.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						if (m.getName().equals("vibrate"))
							rumbles.addElement(args[0]);
						return m.invoke(phone, args);
					}
				}));
		try {
			GameMain.destroyShip();
			Phone.waitFor("the loss rumble", new Phone.Condition() {
				public boolean holds() {
					// A lost ship must vibrate with the value 1200.
					return rumbles.contains(new Integer(1200));
				}
			});
		} finally {
			DeviceFactory.setDevice(phone);
		}
		waitForPlay();
		quitToTitle();
	}

	@Test
	public void job15SuspendStopsAndResumeShowsThePause() throws Exception {
		// pauseApp suspends the MIDlet as the phone would, and running must be false at once.
		MIDletBridge.getMIDletAccess().pauseApp();
		assertFalse(GameMain.running);
		// a tick that was under way when the game was suspended may still end
		Phone.waitFor("the ticks to stop", new Phone.Condition() {
			public boolean holds() throws Exception {
				int tick = GameMain.tickCount;
				Thread.sleep(500);
				return tick == GameMain.tickCount;
			}
		});
		// startApp resumes into the game's pause, not straight into play, so SELECT is needed to
		// resume.
		MIDletBridge.getMIDletAccess().startApp();
		waitForPaused(true);
		Phone.press(Phone.SELECT);
		waitForPaused(false);
		quitToTitle();
	}
}
