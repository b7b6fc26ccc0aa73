/*
 * With a base rate of 21, mode 1 lowers it to 16, mode 0 to 15 and mode 2 keeps 21. A scroll speed
 * of 0 becomes 3072, while 7000 is kept. inFrames(5) gives 10, twice 5, at frame rate 32 over base
 * 16.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ScreenScaleTest {
	@Test
	public void setupSlowsTheBaseRateByModeAndDerivesTheLayout() {
		ScreenScale.setup(21, 32, 5, 0, 1);
		assertEquals(16, ScreenScale.baseFrameRate);
		assertEquals(32, ScreenScale.frameRate);
		assertEquals(5, ScreenScale.frameSkip);
		assertEquals(3072, ScreenScale.scrollSpeed);
		assertEquals(4096, ScreenScale.layout[0]);
		assertEquals(10, ScreenScale.inFrames(5));
		assertEquals(6, ScreenScale.layout[55]);
		assertEquals(8, ScreenScale.layout[66]);
		ScreenScale.setup(21, 32, 5, 0, 0);
		assertEquals(15, ScreenScale.baseFrameRate);
		ScreenScale.setup(21, 32, 5, 7000, 2);
		assertEquals(21, ScreenScale.baseFrameRate);
		assertEquals(7000, ScreenScale.scrollSpeed);
	}
}
