import static org.junit.Assert.*;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 13: settings and high scores are there again after a restart (record stores kept in files). */
public class PersistenceJobTest {
	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	@Test
	public void job13SettingsAndHighScoresSurviveARestart() throws Exception {
		System.setProperty("user.home", home.getRoot().getPath());
		Phone.start("XeviApp.jad", "file");
		Phone.waitForTitle();
		Phone.press(Phone.SELECT);
		PlayJobsTest.waitForPlay();
		GameMain.score = 45670;
		PlayJobsTest.quitToTitle();
		Phone.openMenu();
		Phone.saveOptionStepRight();
		Phone.back(7);
		Phone.exitGame();

		// a new start of the phone's VM has no settings in memory
		Phone.set(GameMain.class, "settings", null);
		Phone.start("XeviApp.jad", "file");
		Phone.waitForTitle();
		assertEquals(2, GameMain.difficulty);
		assertEquals(45670, GameMain.highScores[1]);
	}
}
