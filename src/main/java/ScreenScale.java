/**
 * Frame rates, scrolling speed and the values derived from them. Counts and speeds are given for
 * the base frame rate, and perFrame and inFrames convert them to the frame rate the game runs at.
 */
class ScreenScale {
	public static int baseFrameRate;
	public static int frameRate;
	public static int frameSkip;
	public static int scrollSpeed;
	private static int scaleMode;
	// triples (a, b, divisor): layout[25 + n] = (a * layout[0] + b * layout[2]) / divisor
	private static int[] patternTable = {
		14, 0, 8, 20, 0, 8, 1, 0, 8, 48, 0, 32, 0, 4, 32, 64, 0, 32, 96, 0, 32, 64, 0, 32, 0, 4,
		32, 0, -8, 32, 96, 0, 32, 0, 4, 32, 96, 0, 32, 0, 8, 32, 0, -8, 32, 48, 0, 32, 128, 0, 32, 32, 0, 32, 64, 0,
		32, 96, 0, 32, 64, 0, 32, 96, 0, 32, 128, 0, 32, 8, 0, 1, 8, 0, 1, 1, 0, 1, -384, 0, 32, 64, 0, 32, 0, 4,
		32, -192, 0, 32
	};
	private static int[] defaultValues = {
		0x6,0xc,0xe,0x1c,0xe,0x1c,0x2,0xf,0xf,0x10,0x50,0x8
	};
	public static int[] layout;

	public static void setup(int baseRate, int rate, int skip, int speed, int mode) {
		layout = new int[67];
		baseFrameRate = baseRate;
		scaleMode = mode;
		switch (scaleMode) {
		default:
			break;
		case 0:
			// Modes 0 and 1 slow the base frame rate to 3/4 and 4/5. scaleByMode scales back by
			// the inverse.
			baseFrameRate = baseFrameRate * 3 / 4;
			break;
		case 1:
			baseFrameRate = baseFrameRate * 4 / 5;
			break;
		}
		frameRate = rate;
		frameSkip = skip;
		// Example: base 24 at rate 32 in default mode gives 6144*24/32 = 4608.
		scrollSpeed = (speed == 0) ? (6144 * baseFrameRate / frameRate) : speed;
		// Example: base 24 at rate 32 gives 8192*24/32 = 6144.
		layout[0] = 8192 * baseFrameRate * 8 / (frameRate * 8);
		layout[1] = 8192 * baseRate * 8 / (frameRate * 8);
		layout[2] = 67108864 / (frameRate * frameRate * 4096 / (baseFrameRate * baseFrameRate));
		layout[3] = 67108864 / (frameRate * frameRate * 4096 / (baseRate * baseRate));
		layout[4] = -40960;
		layout[5] = 8;
		layout[6] = 0 * layout[1];
		layout[7] = -16 * layout[3] / 32;
		layout[8] = 393216;
		layout[9] = 17 * 32 * layout[1] / 32;
		layout[10] = layout[9];
		layout[11] = ScreenScale.inFrames(5);
		layout[12] = ScreenScale.inFrames(4);
		layout[13] = ScreenScale.inFrames(13);
		layout[14] = ScreenScale.inFrames(2);
		layout[15] = ScreenScale.inFrames(6);
		layout[16] = ScreenScale.inFrames(4);
		layout[17] = ScreenScale.inFrames(2);
		layout[18] = layout[8] / 4096 + 16;
		layout[19] = 320;
		layout[20] = -1;
		layout[21] = 143360;
		layout[22] = 458752;
		layout[23] = 1245184;
		layout[24] = -26;
		// 31 triples fill layout[25..55].
		for (int i = 0; i < patternTable.length / 3; ++i) {
			layout[25 + i] = (layout[0] * patternTable[i * 3 + 0] + layout[2] * patternTable[i * 3 + 1])
					/ patternTable[i * 3 + 2];
		}

		// Runs after the pattern loop, so layout[55] takes the default. layout[55..66] ends the
		// array.
		for (int i = 0; i < defaultValues.length; ++i) {
			layout[55 + i] = defaultValues[i];
		}
	}

	/**
	 * Integer division truncates.
	 */
	public static final int perFrame(int x) {
		return x * baseFrameRate / frameRate;
	}

	public static final int inFrames(int x) {
		return x * frameRate / baseFrameRate;
	}

	public static int scaleByMode(int value) {
		switch (scaleMode) {
		default:
			return value * baseFrameRate / (8 * frameRate);
		case 0:
			return value * baseFrameRate * 4 / (8 * frameRate * 3);
		case 1:
			return value * baseFrameRate * 5 / (8 * frameRate * 4);
		}
	}
}
