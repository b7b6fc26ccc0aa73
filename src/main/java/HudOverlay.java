/*
 * Soft key label bar. setIndices chooses which label of each array is shown, and drawLabels draws
 * them in white at the bottom corners. setFlags turns the two soft key bits into EventFlags events
 * chosen by those same indices. The label arrays live in static fields shared by all instances.
 */
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

class HudOverlay {
	static int lastFlags;
	public static int leftIndex = 0;
	private static String[] leftLabels;
	public static int rightIndex = 0;
	private static String[] rightLabels;

	public void setLabels(String[] left, String[] right) {
		rightLabels = right;
		leftLabels = left;
	}

	public static void onReset() {
	}

	// Turns a change of the soft key bits into the event for the current labels
	public static void setFlags(int flags) {
		// Only a change of the bits is handled, so a key held over many calls raises its event
		// once.
		if (lastFlags == flags) {
			return;
		}
		lastFlags = flags;
		// Bit 131072 goes with the left label and 262144 with the right; KeyInput maps key codes
		// -6 and -7 to these bits.
		if ((flags & 131072) != 0 && leftIndex == 1) {
			EventFlags.raiseMenu();
		} else if ((flags & 131072) != 0 && leftIndex == 2) {
			EventFlags.raisePause();
		} else if ((flags & 131072) != 0 && leftIndex == 3) {
			EventFlags.raiseExit();
		} else if ((flags & 131072) != 0 && (leftIndex == 4 || leftIndex == 5 || leftIndex == 6 || leftIndex == 7)) {
			EventFlags.raiseConfirm();
		}
		// The right bit is tested separately, so one call can raise an event for each side. Left
		// index 2 and right index 4 both raise pause.
		if ((flags & 262144) != 0 && (rightIndex == 1 || rightIndex == 2 || rightIndex == 3 || rightIndex == 5)) {
			EventFlags.raiseBack();
		} else if ((flags & 262144) != 0 && rightIndex == 4) {
			EventFlags.raisePause();
		}
	}

	public static void setIndices(int left, int right) {
		leftIndex = left;
		rightIndex = right;
	}

	public int getHeight() {
		return GameMain.getSmallFont().getHeight();
	}

	public void onDisplay(Displayable previous) {
	}

	public static void drawLabels(Graphics g) {
		// The clip leaves an 8-pixel margin on each side; clip width plus 8 is its right edge.
		g.setClip(8, 0, GameScreen.screenWidth - 16, GameScreen.screenHeight);
		g.setColor(16777215);
		// Index 0 means no label.
		if (leftIndex != 0) {
			// Entry 0 of each label array is never read.
			g.drawString(leftLabels[leftIndex], 8, g.getClipHeight(), Graphics.BOTTOM | Graphics.LEFT);
		}
		if (rightIndex != 0) {
			g.drawString(rightLabels[rightIndex], g.getClipWidth() + 8, g.getClipHeight(), Graphics.BOTTOM | Graphics.RIGHT);
		}
	}
}
