import static org.junit.Assert.*;

import org.junit.Test;

/** Job 2: two language codes in the JAD: keys pick one, or the phone's locale when runtime-localize is y. */
public class LanguageJobTest {
	@Test
	public void job02LanguageIsChosenByKeysOrByTheLocale() throws Exception {
		Phone.start("src/test/resources/lang.jad", "memory");
		Phone.waitForDrawState(10);
		// the first code has no texts: loading it would end the MIDlet
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SELECT);
		Phone.waitForTitle();
		assertEquals("Loading...", TextResources.instance.getText(14));
		Phone.exitGame();

		// MicroEmulator gives a MIDlet on the system class loader no microedition.locale: the phone's locale is set here
		System.setProperty("microedition.locale", "en-US");
		Phone.start("src/test/resources/locale.jad", "memory");
		final boolean[] menu = new boolean[1];
		Phone.waitFor("the title", new Phone.Condition() {
			public boolean holds() {
				menu[0] |= GameMain.drawState == 10;
				return GameMain.drawState == 7;
			}
		});
		assertFalse(menu[0]);
	}
}
