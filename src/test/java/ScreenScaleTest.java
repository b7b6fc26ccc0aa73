import static org.junit.Assert.*;

import org.junit.Test;

public class ScreenScaleTest {
	@Test
	public void setupNarrowsTheWidthByModeAndDerivesTheLayout() {
		ScreenScale.setup(21, 32, 5, 0, 1);
		assertEquals(16, ScreenScale.canvasWidth);
		assertEquals(32, ScreenScale.canvasHeight);
		assertEquals(5, ScreenScale.scale);
		assertEquals(3072, ScreenScale.bufferSize);
		assertEquals(4096, ScreenScale.layout[0]);
		assertEquals(10, ScreenScale.fromScreenX(5));
		assertEquals(6, ScreenScale.layout[55]);
		assertEquals(8, ScreenScale.layout[66]);
		ScreenScale.setup(21, 32, 5, 0, 0);
		assertEquals(15, ScreenScale.canvasWidth);
		ScreenScale.setup(21, 32, 5, 7000, 2);
		assertEquals(21, ScreenScale.canvasWidth);
		assertEquals(7000, ScreenScale.bufferSize);
	}
}
