/*
 * Checks TextResources.wrapText with a null font, where the class comment gives 8 pixels a
 * character, so 48 pixels hold six characters.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** wrapText without a font: every character is 8 pixels wide. */
public class TextResourcesTest {
	TextResources t = new TextResources();

	@Test
	public void wrapsAtTheLastSpaceThatFitsAndAtLineBreaks() {
		// "ab cd" is 40 px; adding " ef" makes 64, so the break falls at the last space.
		assertArrayEquals(new String[] { "ab cd", "ef" }, t.wrapText("ab cd ef", null, 48));
		// A word wider than the line (64 px) stays whole on its own line.
		assertArrayEquals(new String[] { "abcdefgh", "ij" }, t.wrapText("abcdefgh ij", null, 48));
		// The trailing line break adds no empty last line.
		assertArrayEquals(new String[] { "a", "", "b" }, t.wrapText("a\n\nb\n", null, 48));
	}

	/**
	 * The timeout fails a wrap that never returns instead of stalling the run.
	 */
	@Test(timeout = 5000)
	public void centredPartsKeepTheirMarkAndIndentsBecomeSpaces() {
		// The %C mark takes no width, since "%Cab cd" still fits in six characters.
		assertArrayEquals(new String[] { "%Cab cd", "%Cef" }, t.wrapText("%Cab cd ef", null, 48));
		assertArrayEquals(new String[] { "  ab", "  cd" }, t.wrapText("%I%Iab cd", null, 40));
		assertArrayEquals(new String[] { " abcdefgh", " ij" }, t.wrapText("%Iabcdefgh ij", null, 48));
		assertArrayEquals(new String[] { " abcdefgh" }, t.wrapText("%Iabcdefgh", null, 48));
	}
}
