/*
 * Drives one running XeviApp, started once, through start-up, title, demo, menu, options, help,
 * about and exit by pressing phone keys and waiting on GameMain.drawState. The tests run in name
 * order because they share that MIDlet. The draw states are 7 for the title, 9 for the demo, 3 for
 * the menu, 4 for options and 2 for a text page. Each test waits for the title first and backs out
 * to it with SOFT2, and the last one ends the MIDlet.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 1 and 3 to 9 on one running game, in order: each test starts and ends on the title. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuJobsTest {
	@BeforeClass
	public static void startGame() {
		Phone.start("XeviApp.jad", "memory");
	}

	@Test
	public void job01StartLoadsShowsTheSplashThenTheTitle() throws Exception {
		// While draw state 11 shows, the texts are already loaded and loadProgress is past 10.
		Phone.waitForDrawState(11);
		assertEquals("Loading...", TextResources.instance.getText(14));
		assertTrue(GameMain.loadProgress > 10);
		Phone.waitForTitle();
	}

	@Test
	public void job03TitleChangesTheLevelAndOpensTheMenu() throws Exception {
		Phone.waitForTitle();
		// The title is painted into an image the size the phone is started with, and pixel (117,
		// 82) must have the colour 0xe03030.
		Image screen = Image.createImage(240, 320);
		GameScreen.instance.paint(screen.getGraphics());
		int[] emblem = new int[1];
		screen.getRGB(emblem, 0, 1, 117, 82, 1, 1);
		assertEquals(0xe03030, emblem[0] & 0xffffff);
		assertEquals("Menu", Phone.hudLeft());
		assertEquals(1, GameMain.difficulty);
		// Each press is followed by a wait on difficulty, because the level changes when the game
		// thread polls the key, not during the press itself.
		Phone.press(Phone.RIGHT);
		Phone.waitForDifficulty(2);
		Phone.press(Phone.RIGHT);
		Phone.waitForDifficulty(2);
		// past the top the level stays 2, so one step left gives 1
		Phone.press(Phone.LEFT);
		Phone.waitForDifficulty(1);
		// openMenu also checks that the left label reads Select; SOFT2 then returns to state 7.
		Phone.openMenu();
		Phone.back(7);
	}

	@Test
	public void job04DemoPlaysTheScriptAndSelectReturns() throws Exception {
		Phone.waitForTitle();
		Phone.waitForDrawState(9);
		// 458752 is 112 pixels in 4096ths, which the test takes as the ship's x when the demo
		// starts; any change means the script is moving the ship.
		final int startX = 458752;
		Phone.waitFor("the scripted ship to move", new Phone.Condition() {
			public boolean holds() {
				return GameMain.ship.x != startX;
			}
		});
		Phone.press(Phone.SELECT);
		Phone.waitForTitle();
	}

	@Test
	public void job05MenuMovesTheCursorAndOpensAnEntry() throws Exception {
		Phone.waitForTitle();
		Phone.openMenu();
		// One step down from the first entry opens draw state 4; two backs return through the menu
		// (3) to the title (7).
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SELECT);
		Phone.waitForDrawState(4);
		Phone.back(3);
		Phone.back(7);
	}

	@Test
	public void job06OptionsSaveKeepsAndCancelPutsBack() throws Exception {
		Phone.waitForTitle();
		Phone.openMenu();
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SELECT);
		Phone.waitForDrawState(4);
		// RIGHT raises the level to 2, DOWN then RIGHT changes the second option, and SOFT1 saves
		// and returns to the menu.
		Phone.press(Phone.RIGHT);
		Phone.waitForDifficulty(2);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.SOFT1);
		Phone.waitForDrawState(3);
		// Record 0 holds the options as bytes: level 2 first, then the second option, now 0.
		byte[] saved = RecordStorage.readRecord(0);
		assertEquals(2, saved[0]);
		assertEquals(0, saved[1]);

		// Reopened, LEFT shows level 1 while editing, but SOFT2 cancels, so difficulty goes back
		// to the saved 2.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SELECT);
		Phone.waitForDrawState(4);
		Phone.press(Phone.LEFT);
		Phone.waitForDifficulty(1);
		Phone.back(3);
		assertEquals(2, GameMain.difficulty);
		Phone.back(7);
	}

	@Test
	public void job07HelpScrollsAndReturns() throws Exception {
		Phone.waitForTitle();
		Phone.openMenu();
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SELECT);
		Phone.waitForDrawState(2);
		// Help is text page 0; holding DOWN for a second scrolls it, which shows as a negative
		// scrollOffset.
		assertEquals(0, ScreenLoader.loadedIndex);
		Phone.hold(Phone.DOWN, 1000);
		Phone.waitFor("the page to scroll", new Phone.Condition() {
			public boolean holds() {
				return ScreenLoader.scrollOffset < 0;
			}
		});
		Phone.back(3);
		Phone.back(7);
	}

	@Test
	public void job08AboutShowsTheJadValues() throws Exception {
		Phone.waitForTitle();
		Phone.openMenu();
		for (int i = 0; i < 6; ++i)
			Phone.press(Phone.DOWN);
		Phone.press(Phone.SELECT);
		Phone.waitForDrawState(2);
		String[] lines = (String[]) Phone.get(ScreenLoader.class, "lines");
		assertEquals("%CAbout", lines[1]);
		assertEquals("%IXeviApp", lines[3]);
		assertEquals("%IVersion 1.0.0", lines[4]);
		Phone.back(3);
		Phone.back(7);
	}

	@Test
	public void job09ExitAsksNoReturnsYesEnds() throws Exception {
		Phone.waitForTitle();
		// askToExit waits for text page 78 with Yes on the left soft key; SOFT2 answers no and
		// returns to the title, and exitGame then asks again and answers Yes.
		Phone.askToExit();
		assertEquals("Yes", Phone.hudLeft());
		Phone.back(7);
		Thread.sleep(300);
		Phone.exitGame();
	}
}
