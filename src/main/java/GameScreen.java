/*
 * Full-screen game canvas that passes key events to the shared input handler, paint calls to the
 * game's paintScreen, and hide and show notices to the game's suspend and resume. Its static
 * fields expose the screen size and horizontal offset to other drawing code, and setDisplayMode
 * refreshes them.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen extends GameCanvas {
	private int displayMode;
	public static int offsetX;
	public static int scrollOffset;
	public static int screenHeight;
	public static int screenWidth;
	private GameMain game;
	private boolean repainting = false;
	public static GameScreen instance;

	public GameScreen(GameMain game) {
		super(false);
		instance = this;
		// The initial displayMode is 0, so this runs the suppressed repaint rounds; paint returns
		// early then, before game is assigned.
		setDisplayMode(1);
		this.game = game;
	}

	public void init() {
		if (GameMain.input != null) {
			GameMain.input.setCanvas(this);
		}
	}

	/**
	 * Drawing is skipped during setDisplayMode's flush rounds or when GameMain.running is false.
	 */
	public synchronized void paint(Graphics g) {
		if (repainting || !GameMain.running)
			return;
		game.paintScreen(g);
	}

	public void onStart() {
	}

	public void onFrame() {
	}

	public final int getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(int mode) {
		switch (mode) {
		default:
			break;
		case 1:
			setFullScreenMode(true);
			break;
		case 0:
			setFullScreenMode(true);
			break;
		}
		// on a mode change, flush a few repaints with drawing suppressed
		if (displayMode != mode) {
			// With repainting set, paint returns at once, so these five rounds of repaint and
			// serviceRepaints, 10 ms apart, draw nothing.
			repainting = true;
			for (int i = 0; i < 5; ++i) {
				repaint();
				serviceRepaints();
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
			}
			repainting = false;
		}
		displayMode = mode;
		screenWidth = getWidth();
		screenHeight = getHeight();
		// Centers a 240-pixel layout: a 176-wide screen gives (240-176)/2 = 32, and a wider screen
		// gives a negative offset.
		offsetX = (240 - screenWidth) / 2;
		scrollOffset = 0;
		System.gc();
	}

	public void refreshScreen() {
		GameMain.drawState = 8;
		repaint();
		serviceRepaints();
		try {
			Thread.sleep(10);
		} catch (Exception e) {
		}
	}

	/**
	 * GameMain.input must be set before key events arrive; unlike init, these handlers don't check
	 * it for null.
	 */
	public void keyPressed(int keyCode) {
		GameMain.input.onKeyPressed(keyCode);
	}

	public void keyRepeated(int keyCode) {
		GameMain.input.onKeyRepeated(keyCode);
	}

	public void keyReleased(int keyCode) {
		GameMain.input.onKeyReleased(keyCode);
	}

	public static void vibrate(int duration) {
		Display.getDisplay(GameMain.app).vibrate(duration);
	}

	/**
	 * The game's lock nests inside the canvas lock that paint also holds, so suspend and resume
	 * never run during paint.
	 */
	public synchronized void hideNotify() {
		synchronized (game) {
			GameMain.suspendGame();
		}
	}

	public synchronized void showNotify() {
		synchronized (game) {
			GameMain.resumeGame();
		}
	}
}
