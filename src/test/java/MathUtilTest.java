import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class MathUtilTest {
	@BeforeClass
	public static void tables() {
		// A quarter turn of sine in 65 steps scaled by 4096, with 256 steps to a full turn; the
		// eight thresholds are tangents at 4, 12, up to 60 steps, halfway between the multiples of
		// 8, and every angle asserted below is a multiple of 8.
		char[] sine = new char[65];
		for (int i = 0; i <= 64; ++i)
			sine[i] = (char) Math.round(4096 * Math.sin(2 * Math.PI * i / 256));
		int[] thresholds = new int[8];
		for (int i = 0; i < 8; ++i)
			thresholds[i] = (int) Math.round(4096 * Math.tan(2 * Math.PI * (8 * i + 4) / 256));
		MathUtil.setTables(sine, thresholds);
	}

	@Test
	public void sineMirrorsTheQuarterTableIntoEachQuadrant() {
		// Past 64 the table mirrors: 72 reads like 56, 200 is minus 56's value, and -56 wraps
		// round to 200.
		assertEquals(0, MathUtil.sinLookup(0));
		assertEquals(4096, MathUtil.sinLookup(64));
		assertEquals(MathUtil.sinLookup(56), MathUtil.sinLookup(72));
		assertEquals(-MathUtil.sinLookup(56), MathUtil.sinLookup(200));
		assertEquals(MathUtil.sinLookup(200), MathUtil.sinLookup(-56));
		assertEquals(4096, MathUtil.cosLookup(0));
		assertEquals(-4096, MathUtil.cosLookup(128));
	}

	@Test
	public void angleIndexFindsTheOctantOfEachQuadrant() {
		// (0, 4096) is angle 0 and (4096, 0) is 64; equal magnitudes give 32, 96, 160 and 224, one
		// for each sign pair.
		assertEquals(0, MathUtil.angleIndex(0, 4096));
		assertEquals(32, MathUtil.angleIndex(4096, 4096));
		assertEquals(96, MathUtil.angleIndex(4096, -4096));
		assertEquals(160, MathUtil.angleIndex(-4096, -4096));
		assertEquals(224, MathUtil.angleIndex(-4096, 4096));
		// A ratio of 20 is past the last threshold, about 10.2 at 60 steps, so it gives 64; equal
		// large arguments still give 32.
		assertEquals(64, MathUtil.angleIndex(81920, 4096));
		assertEquals(32, MathUtil.angleIndex(180 * 4096, 180 * 4096));
		assertEquals(64, MathUtil.angleIndex(4096, 0));
		assertEquals(192, MathUtil.angleIndex(-4096, 0));
	}

	@Test
	public void nextRandomStepsBothBytes() throws Exception {
		// From seed 0 the first call gives 2 and leaves the seed at 0x0101, both bytes stepped
		// from 0 to 1; the second call gives 9.
		Phone.set(MathUtil.class, "seed", new Integer(0));
		assertEquals(2, MathUtil.nextRandom());
		assertEquals(0x0101, ((Integer) Phone.get(MathUtil.class, "seed")).intValue());
		assertEquals(9, MathUtil.nextRandom());
	}
}
