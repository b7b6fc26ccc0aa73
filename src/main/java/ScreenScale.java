/**
 * Screen size, scrolling speed and the derived layout values.
 */
class ScreenScale {
	public static int canvasWidth;
	public static int canvasHeight;
	public static int scale;
	public static int bufferSize;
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

	public static void setup(int width, int height, int scale, int size, int mode) {
		layout = new int[67];
		canvasWidth = width;
		scaleMode = mode;
		switch (scaleMode) {
		default:
			break;
		case 0:
			// Modes 0 and 1 narrow the logical width to 3/4 and 4/5. scaleByMode scales back by
			// the inverse.
			canvasWidth = canvasWidth * 3 / 4;
			break;
		case 1:
			canvasWidth = canvasWidth * 4 / 5;
			break;
		}
		canvasHeight = height;
		ScreenScale.scale = scale;
		// Example: 240x320 in default mode gives 6144*240/320 = 4608.
		bufferSize = (size == 0) ? (6144 * canvasWidth / canvasHeight * 8 / 8) : size;
		// Example: 240x320 gives 8192*240/320 = 6144.
		layout[0] = 8192 * canvasWidth * 8 / (canvasHeight * 8);
		layout[1] = 8192 * width * 8 / (canvasHeight * 8);
		layout[2] = 67108864 / (canvasHeight * canvasHeight * 4096 / (canvasWidth * canvasWidth));
		layout[3] = 67108864 / (canvasHeight * canvasHeight * 4096 / (width * width));
		layout[4] = -40960;
		layout[5] = 8;
		layout[6] = 0 * layout[1];
		layout[7] = -16 * layout[3] / 32;
		layout[8] = 393216;
		layout[9] = 17 * 32 * layout[1] / 32;
		layout[10] = layout[9];
		layout[11] = ScreenScale.fromScreenX(5);
		layout[12] = ScreenScale.fromScreenX(4);
		layout[13] = ScreenScale.fromScreenX(13);
		layout[14] = ScreenScale.fromScreenX(2);
		layout[15] = ScreenScale.fromScreenX(6);
		layout[16] = ScreenScale.fromScreenX(4);
		layout[17] = ScreenScale.fromScreenX(2);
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
	public static final int toScreenX(int x) {
		return x * canvasWidth / canvasHeight;
	}

	public static final int fromScreenX(int x) {
		return x * canvasHeight / canvasWidth;
	}

	public static int scaleByMode(int value) {
		switch (scaleMode) {
		default:
			return value * canvasWidth / (8 * canvasHeight);
		case 0:
			return value * canvasWidth * 4 / (8 * canvasHeight * 3);
		case 1:
			return value * canvasWidth * 5 / (8 * canvasHeight * 4);
		}
	}
}
