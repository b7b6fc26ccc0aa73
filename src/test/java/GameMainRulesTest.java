/*
 * Checks GameMain.addScore and addWaveLevel on static game state, with a SoundPlayer whose 17
 * paths are all null set into GameMain by reflection. Each test starts from score 0, the next
 * extra ship at 20000, two lives and timePlaying true.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Score, extra ships and the wave level, with a sound player that has no players. */
public class GameMainRulesTest {
	@Before
	public void quiet() throws Exception {
		SoundPlayer silent = new SoundPlayer(false, false);
		silent.initSoundSettings(new String[17], null, null, null);
		Phone.set(GameMain.class, "sound", silent);
		GameMain.score = 0;
		GameMain.extendScore = 20000;
		Phone.set(GameMain.class, "lives", new Integer(2));
		Phone.set(GameMain.class, "timePlaying", Boolean.TRUE);
	}

	static int lives() throws Exception {
		return ((Integer) Phone.get(GameMain.class, "lives")).intValue();
	}

	@Test
	public void extraShipsAt20000ThenEvery60000() throws Exception {
		GameMain.difficulty = 1;
		// 19990 stays under 20000; the next 10 reaches it exactly, which gives a ship and moves
		// the threshold to 60000, and 60000 then gives another and moves it on to 120000.
		GameMain.addScore(19990);
		assertEquals(2, lives());
		GameMain.addScore(10);
		assertEquals(3, lives());
		assertEquals(60000, GameMain.extendScore);
		GameMain.addScore(40000);
		assertEquals(4, lives());
		assertEquals(120000, GameMain.extendScore);
	}

	@Test
	public void theScoreStopsAtItsCapOnLevel2AndEndsTheShips() throws Exception {
		GameMain.difficulty = 2;
		GameMain.extendScore = 99999999;
		// On level 2, adding 500 to 9999900 stops the score at 9999990, and reaching the cap also
		// sets lives to 0 and timePlaying to false.
		GameMain.score = 9999900;
		GameMain.addScore(500);
		assertEquals(9999990, GameMain.score);
		assertEquals(0, lives());
		assertFalse(((Boolean) Phone.get(GameMain.class, "timePlaying")).booleanValue());
	}

	@Test
	public void waveLevelWrapsBelowTheLevelCapAndStopsAtZero() throws Exception {
		GameMain.difficulty = 1;
		// From 120 on level 1, adding 10 gives 66 rather than 130, a wrap below that level's cap;
		// a step of -100 floors at 0, and on level 0 adding 112 to 0 wraps to 48.
		Phone.set(GameMain.class, "waveLevel", new Integer(120));
		assertEquals(66, GameMain.addWaveLevel(10));
		assertEquals(0, GameMain.addWaveLevel(-100));
		GameMain.difficulty = 0;
		assertEquals(48, GameMain.addWaveLevel(112));
	}
}
