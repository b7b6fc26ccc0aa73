/*
 * Shows full-screen text pages. waitForInput, autoScroll and showCredits each fill the shared
 * static lines array, switch to display mode 1 and spin a poll-and-repaint loop until an input
 * event ends it; drawTextList paints those lines at a given scroll offset. Each loop saves the
 * display mode first and restores it on exit, and autoScroll and showCredits also save and restore
 * the HUD indices. autoScroll and showCredits set lines to null when they finish.
 */
import javax.microedition.lcdui.Graphics;

class ScreenLoader {

	private static String[] lines;
	public static int loadedIndex;
	public static int scrollOffset;

	/**
	 * Text resource ids for waitForInput; its argument i indexes this array, so only 0 to 2 are
	 * valid.
	 */
	private static final int[] screenIds = new int[] { 76, 77, 78 };

	/**
	 * Shows a help screen and waits for a key to proceed or exit.
	 * Returns 1 when a dialog was confirmed, otherwise 0.
	 */
	public static int waitForInput(int i, boolean dialog) {
		int mode = GameScreen.instance.getDisplayMode();
		GameScreen.instance.setDisplayMode(1);

		loadTexts(screenIds[i], false);
		scrollOffset = 0;
		HudOverlay.setIndices(5, 3);

		int result;
		while (true) {
			GameMain.pollInput();
			GameMain.drawState = 2;
			GameScreen.instance.repaint();
			GameScreen.instance.serviceRepaints();
			// Menu or Back leaves with 0 even when dialog is set, so confirming needs key bit
			// 0x10000 or a Confirm event.
			if (EventFlags.consumeMenu() || EventFlags.consumeBack()) {
				result = 0;
				break;
			}
			if (dialog && ((GameMain.keyBits & 0x10000) != 0 || EventFlags.consumeConfirm())) {
				result = 1;
				break;
			}

			// Help runs autoScroll on text 1, which replaces lines and then nulls it, so this
			// page's text is reloaded and its scroll offset put back afterwards.
			if (EventFlags.consumeHelp()) {
				int offset = scrollOffset;
				autoScroll(1);
				loadTexts(screenIds[i], false);
				scrollOffset = offset;
			}
			try {
				Thread.sleep(50L);
			} catch (InterruptedException e) {
			}
		}

		GameScreen.instance.setDisplayMode(mode);
		return result;
	}

	public static void loadTexts(int index, boolean allowAutoScroll) {
		// Auto-scroll pages take the resource's pre-wrapped lines; other pages are wrapped here to
		// nine tenths of the screen width in the small font.
		if (allowAutoScroll)
			lines = TextResources.instance.getWrappedLines(index);
		else
			lines = TextResources.instance.wrapText(TextResources.instance.getText(index), GameMain.getSmallFont(),
					GameScreen.screenWidth * 9 / 10);
		loadedIndex = index;
	}

	public static void drawTextList(Graphics graphics, int scroll) {
		int startLine = 0;
		int lineHeight = 0;

		// Texts of five lines or fewer start a fifth of the screen down; the clip below keeps text
		// off the HUD strip at the bottom.
		startLine = (lines.length <= 5 ? GameScreen.screenHeight / 5 : 0);
		lineHeight = GameMain.getSmallFont().getHeight();
		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight - GameMain.getHud().getHeight());
		GameMain.textAnchor = Graphics.TOP | Graphics.LEFT;
		GameMain.textColor = 0xffffff;

		int firstVisible = -1;
		int lastVisible = 0;
		for (int i = 0; i < lines.length; i++) {
			int y = 2 + lineHeight * i + scroll + startLine;
			// Lines fully above or below the screen are skipped, so firstVisible and lastVisible
			// bound the visible range used by the scroll bar.
			if (y < -lineHeight || y > GameScreen.screenHeight)
				continue;

			if (firstVisible == -1)
				firstVisible = i;
			lastVisible = i;

			int x = 0;
			String line = lines[i];

			if (line.indexOf("%C") == 0) {
				line = line.substring("%C".length());
				x = (GameScreen.screenWidth - GameMain.getSmallFont().stringWidth(line)) >> 1;
			}
			while (line.indexOf("%I") == 0) {
				line = line.substring("%I".length());
				x += GameScreen.screenWidth / 6;
			}
			GameMain.drawText(graphics, line, x, y);
		}
		if (firstVisible > 0 || lastVisible < lines.length - 1) {
			int topBar = firstVisible * GameScreen.screenHeight / lines.length;
			int bottomBar = lastVisible * GameScreen.screenHeight / lines.length;
			graphics.setColor(0xffffff);
			graphics.fillRect(GameScreen.screenWidth - 2, 0, 2, topBar);
			graphics.fillRect(GameScreen.screenWidth - 2, bottomBar, 2, GameScreen.screenHeight - bottomBar);
		}
	}

	/**
	 * Speed is chosen by hold time in 400 ms steps, from 1024 up to 6144; from 3.2 s on, the last
	 * entry is kept.
	 */
	private static int[] scrollSpeeds = new int[] { 1 << 10, 3 * (1 << 9), 1 << 11, 5 * (1 << 9), 3 * (1 << 10),
			1 << 12, 5 * (1 << 10), 3 * (1 << 11) };

	public static void autoScroll(int index) {
		System.gc();
		int mode = GameScreen.instance.getDisplayMode();
		GameScreen.instance.setDisplayMode(1);
		GameScreen.instance.refreshScreen();
		int leftHud = HudOverlay.leftIndex;
		int rightHud = HudOverlay.rightIndex;

		loadTexts(index, true);
		scrollOffset = 0;
		HudOverlay.setIndices(0, 1);
		GameMain.startTimer();
		int speed = 0;
		// showNum is the count of lines that fit on screen, minus one; scrolling is enabled only
		// when the text is longer than that.
		int showNum = GameScreen.screenHeight / GameMain.getSmallFont().getHeight();
		showNum--;
		boolean scrollAvailable = (showNum < lines.length);

		long t0 = System.currentTimeMillis();
		long t1;
		while (true) {
			int t = GameMain.takeTicks();
			for (int k = 0; k < t; k++) {
				t1 = System.currentTimeMillis();
				int speedIndex = (int) (t1 - t0) / 400;
				if (speedIndex >= scrollSpeeds.length)
					speed = scrollSpeeds[scrollSpeeds.length - 1];
				else
					speed = scrollSpeeds[speedIndex];
				GameMain.pollInput();
				if (!scrollAvailable)
					continue;

				if (0 != (GameMain.frameDelta & 0x1000)) {
					// If perFrame(2) is 2, then with speed 1024 held for 0 ms the step is
					// 1000*1024*2>>10/1000 = 2 px. The step grows with hold time and with speed.
					scrollOffset += ((1000L + (t1 - t0)) * speed * ScreenScale.perFrame(1 << 1) >> 10) / 1000L;
					if (scrollOffset > 0)
						scrollOffset = 0;
				}
				if (0 != (GameMain.frameDelta & 0x8000)) {
					scrollOffset -= ((1000L + (t1 - t0)) * speed * ScreenScale.perFrame(1 << 1) >> 10) / 1000L;
					// The offset is clamped between minus the line height times the lines beyond
					// showNum and 0, so the text cannot scroll past either end.
					if (scrollOffset < -GameMain.getSmallFont().getHeight() * (lines.length - showNum))
						scrollOffset = -GameMain.getSmallFont().getHeight() * (lines.length - showNum);
				}
				// With neither scroll bit set, the hold timer restarts, so the next press begins
				// again at the smallest speed and step.
				if (0 == (GameMain.frameDelta & 0x9000))
					t0 = System.currentTimeMillis();
			}

			GameMain.drawState = 2;
			GameScreen.instance.repaint();
			GameScreen.instance.serviceRepaints();
			if (EventFlags.consumeBack())
				break;
		}

		synchronized (GameScreen.instance) {
			lines = null;
		}

		HudOverlay.setIndices(leftHud, rightHud);
		GameScreen.instance.refreshScreen();
		GameScreen.instance.setDisplayMode(mode);
		System.gc();
	}

	/**
	 * show credits
	 */
	public static void showCredits() {
		System.gc();

		scrollOffset = 0;
		// Credits are six fixed lines: a centred title, then indented entries built from the
		// MIDlet name, version and vendor properties.
		lines = new String[6];
		lines[0] = "";
		lines[1] = ("%C" + TextResources.instance.getText(63));
		lines[2] = "";
		lines[3] = ("%I" + GameMain.app.getAppProperty("MIDlet-Name"));
		lines[4] = ("%I" + TextResources.instance.getText(64) + " "
				+ GameMain.app.getAppProperty("MIDlet-Version"));
		lines[5] = ("%I" + GameMain.app.getAppProperty("MIDlet-Vendor"));

		int mode = GameScreen.instance.getDisplayMode();
		GameScreen.instance.setDisplayMode(1);
		GameScreen.instance.refreshScreen();

		int leftHud = HudOverlay.leftIndex;
		int rightHud = HudOverlay.rightIndex;

		HudOverlay.setIndices(0, 1);
		int showNum = GameScreen.screenHeight / GameMain.getSmallFont().getHeight();
		showNum--;

		while (true) {
			GameMain.pollInput();
			GameMain.drawState = 2;
			GameScreen.instance.repaint();
			GameScreen.instance.serviceRepaints();
			if (EventFlags.consumeBack())
				break;
			try {
				Thread.sleep(10L);
			} catch (InterruptedException e) {
			}
		}

		synchronized (GameScreen.instance) {
			lines = null;
		}

		HudOverlay.setIndices(leftHud, rightHud);
		GameScreen.instance.refreshScreen();
		GameScreen.instance.setDisplayMode(mode);
		System.gc();
	}

}
