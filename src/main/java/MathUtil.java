/*
 * Table-driven trigonometry and two random generators. setTables must run before sinLookup,
 * cosLookup or angleIndex, because those read the static sineTable and thresholds arrays it
 * stores. Angles use 256 units per turn.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

class MathUtil {
	private static Random random = new Random();

	public MathUtil() {
	}

	public static void setTables(final char[] sineTbl, final int[] thresholdTbl) {
		sineTable = sineTbl;
		thresholds = thresholdTbl;
	}

	/**
	 * 角度の正弦値を返します -> テーブルから (angle % 256)
	 */
	public static int sinLookup(int angle) {
		int angle256 = angle % 256;
		if (angle256 < 0)
			angle256 += 256;
		// Only the first quadrant is stored, so the table needs indices 0 to 64, and the other
		// quadrants mirror or negate it; e.g. angle -10 becomes 246 and returns -sineTable[10].
		if (angle256 < 65) {
			return sineTable[angle256];
		} else if (angle256 < 129) {
			return sineTable[128 - angle256];
		} else if (angle256 < 193) {
			return -sineTable[angle256 - 128];
		}
		return -sineTable[256 - angle256];
	}

	/**
	 * 角度の余弦値を返します -> テーブルから (angle % 256)
	 */
	public static int cosLookup(int angle) {
		return sinLookup(64 + angle);
	}

	/**
	 * 座標の方向を返します -> テーブルから (0～255)
	 */
	public static int angleIndex(int x, int y) {
		int signY = 0;

		int fract = 0;
		if (y == 0)
			fract = (x == 0) ? 0 : Integer.MAX_VALUE;
		else
			fract = (int) (4096L * x / y);
		if (fract < 0) {
			fract = -fract;
			signY = 1;
		}
		// The ratio |4096*x/y| selects the first threshold it does not exceed, and each table step
		// is worth 8 angle units; if no entry is large enough, idx stays 64, a quarter turn.
		int idx = 64;
		for (int i = 0; i < thresholds.length; i++) {
			if (fract <= thresholds[i]) {
				idx = i * 64 / 8;
				break;
			}
		}
		if (x < 0) {
			if (y < 0)
				return idx + 128;
			return 256 - idx;
		}
		if (y < 0)
			return 128 - idx;
		return idx;
	}

	private static char[] sineTable; // 正弦テーブル、256=2パイ
	private static int[] thresholds; // 角度しきい値テーブル

	public static int randomInt(int maxValue) {
		int result = (random.nextInt() >> 1) % maxValue;
		// The remainder lies between -(maxValue-1) and maxValue-1. The masked sign bit shifted
		// right gives -2 for negatives, so the factor becomes -1 and e.g. -7 turns into 7.
		// maxValue must be nonzero.
		return (((result & 0x80000000) >> 30) + 1) * result;
	}

	private static int seed;

	public static int nextRandom() {
		int seed1 = seed & 0xff, seed2 = seed >> 8;
		seed1 = (5 * seed1 + 1) & 0xff;
		// The low byte steps as 5x+1 mod 256, and the high byte shifts in a 1 when bits 0x84 are
		// both set or both clear. From seed 0 this returns 2, then 9.
		if ((seed2 & 0x84) == 0 || (seed2 & 0x84) == 0x84)
			seed2 = (2 * seed2 + 1) & 0xff;
		else
			seed2 = (2 * seed2) & 0xff;
		seed = (seed2 << 8) + seed1;

		return (seed1 + seed2) & 0xff;
	}

	public static boolean setClipRect(Graphics g, int x, int y, int width, int height) {
		g.setClip(x, y, width, height);
		return true;
	}

}
