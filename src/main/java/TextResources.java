import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Loads the texts of every category for one language. One-line texts go to texts and texts with
 * line breaks go to wrappedTexts, both indexed in the order of categories and then file order.
 */
class TextResources {
	private boolean useWordWrap = true;// true: break lines at spaces, false: break at any character

	public static TextResources instance;
	private static final String[] categories = {  "common", "help", };
	private String[] texts = null;
	private String[][] wrappedTexts = null;
	private String pendingText = "";

	public TextResources() {
		instance = this;
	}

	// Reads a decimal number; spaces and tabs before the first digit are skipped
	private int readInt(Reader r) throws IOException {
		int c;
		int val = 0;
		boolean hasVal = false;
		// The character that ends the number is consumed. Input with no digits gives 0.
		while (-1 != (c = r.read())) {
			if ('0' <= c && c <= '9') {
				val = val * 10 + c - '0';
				hasVal = true;
			} else if (hasVal == true || ' ' != c && '\t' != c)
				break;
		}
		return val;
	}

	// Reads one line; a backslash right before the line break keeps the break inside the text
	private String readLine(Reader r) throws IOException {
		String text = "";
		int c;
		int prevC = 0;
		while (-1 != (c = r.read())) {
			// Carriage returns are dropped, so CRLF files read the same as LF files.
			if ('\r' == c)
				;
			else if ('\\' == c)
				prevC = c;
			else if ('\n' == c) {
				if ('\\' == prevC)
					text += '\n';
				else
					break;
				prevC = c;
			} else {
				// A backslash that is not followed by a line break is kept as an ordinary
				// character.
				if ('\\' == prevC)
					text += (char) prevC;
				text += (char) c;
				prevC = c;
			}
		}
		// Null only comes at the end of input with nothing read. An empty line in the middle gives
		// "".
		if (-1 == c && 0 == text.length())
			return null;
		else
			return text;
	}

	private boolean hasNewline(String text) {
		return -1 != text.indexOf('\n');
	}

	/**
	 * Drops the rest of the header line after the two counts.
	 */
	private void skipLine(Reader r) throws IOException {
		while ('\n' != r.read());
	}

	// Without a font every character counts as 8 pixels
	private int measureWidth(Font font, String text) {
		return (null == font) ? (text.length() * 8) : font.stringWidth(text);
	}

	/**
	 * Each file starts with two counts: plain texts, then wrapped texts. The first pass sums them
	 * to size the arrays, and both passes must open the files in the same order.
	 */
	public void load(String lang, Font font, int maxWidth) throws IOException {
		int textsNum = 0;
		int wrappedsNum = 0;
		int[] nums = new int[2];
		// first pass: add up the counts from the file headers
		for (int i = 0; i < categories.length; ++i) {
			Reader r = new InputStreamReader(getClass().getResourceAsStream(categories[i] + '_' + lang + ".txt"), "ISO8859_1");
			nums[0] = readInt(r);
			nums[1] = readInt(r);
			textsNum += nums[0];
			wrappedsNum += nums[1];

			r.close();
			r = null;
		}
		System.gc();
		GameMain.advanceLoading(true);

		texts = new String[textsNum];
		wrappedTexts = new String[wrappedsNum][];
		int textIndex = 0;
		int wrappedIndex = 0;

		for (int j = 0; j < categories.length; ++j) {
			GameMain.advanceLoading(false);
			Reader r = new InputStreamReader(getClass().getResourceAsStream(categories[j] + '_' + lang + ".txt"), "ISO8859_1");
			int tNum = readInt(r);
			int wNum = readInt(r);

			skipLine(r);
			boolean progressPending = true;
			String text;
			while (null != (text = readLine(r))) {
				// Once per file, as soon as entry 14 exists, pauses and reports loading progress.
				if (progressPending == true) {
					if (isLoaded()) {
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
						}
						System.gc();
						GameMain.advanceLoading(true);
						progressPending = false;
					}
				}
				// texts with line breaks are stored wrapped, the others as they are
				if (hasNewline(text) && wNum > 0) {
					wNum -= 1;
					wrappedTexts[wrappedIndex++] = wrapText(text, font, maxWidth);
				} else if (!hasNewline(text) && tNum > 0) {
					tNum -= 1;
					texts[textIndex++] = text;
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
			}

			r.close();
			r = null;
			text = null;
			System.gc();
		}
	}

	public boolean isLoaded() {
		// Looks only at entry 14, so this turns true partway through loading.
		return texts != null && texts[14] != null && texts[14].length() > 0;
	}

	public String getText(int id) {
		return texts[id];
	}

	public String[] getWrappedLines(int id) {
		return wrappedTexts[id];
	}

	// Splits the text at its line breaks and wraps every line to the given width.
	// A leading "%C" is repeated on every wrapped part; each leading "%I" becomes one space of indent.
	public String[] wrapText(String wholeText, Font font, int width) {
		Vector wrappedText = new Vector(0, 1);
		// Takes one source line per pass. A trailing break adds no empty part, but blank lines
		// inside the text are kept.
		for (; wholeText.length() > 0;) {
			int separatorPos = wholeText.indexOf('\n');
			String line = wholeText.substring(0, separatorPos < 0 ? wholeText.length() : separatorPos);
			if (wholeText.length() > line.length())
				wholeText = wholeText.substring(line.length() + 1);
			else
				wholeText = "";
			String content = (0 == line.indexOf("%C")) ? line.substring("%C".length()) : line;
			content = content.trim();
			String tabSpace = "";
			for (; 0 == content.indexOf("%I");) {
				content = content.substring("%I".length());
				tabSpace = tabSpace + " ";
			}
			String rest = tabSpace + content;
			for (boolean wrapEnd = false; !wrapEnd;) {
				int separator = -1;
				if (useWordWrap) {
					if (measureWidth(font, rest) > width)
						if (-1 != rest.indexOf(" ", 0)) {
							boolean gotSeparator = false;
							int wordEnd = 0;
							// Splits at the last space past the indent whose prefix fits. If even
							// the first word is too wide, splits at the first space after it, or
							// not at all. Example without a font,
							// width 48 (6 characters): "ab cd ef" gives "ab cd" and "ef".
							for (int searchPos = 0; !gotSeparator; ) {
								int prevWordEnd = searchPos - 1;
								wordEnd = rest.indexOf(" ", searchPos);
								if (wordEnd != -1 && measureWidth(font, rest.substring(0, wordEnd)) <= width) {
									searchPos = wordEnd + 1;
								} else {
									gotSeparator = true;
									separator = (prevWordEnd >= tabSpace.length()) ? prevWordEnd : wordEnd;
								}
							}
						}
				} else {
					if (measureWidth(font, rest) > width) {
						boolean gotSeparator = false;
						for (int searchPos = 0; !gotSeparator; ) {
							// The separator is the length of the longest prefix that fits.
							if (!(++searchPos <= rest.length() && measureWidth(font, rest.substring(0, searchPos)) <= width)) {
								separator = (searchPos > rest.length()) ? -1 : searchPos - 1;
								gotSeparator = true;
							}
						}
					}
				}
				if (separator == -1) {
					wrapEnd = true;
					wrappedText.addElement(((0 == line.indexOf("%C")) ? "%C" : "") + rest);
				} else {
					wrappedText.addElement(((0 == line.indexOf("%C")) ? "%C" : "") + rest.substring(0, separator));
					// Word wrap drops the space at the split. Character wrap keeps every
					// character.
					if (useWordWrap)
						rest = tabSpace + rest.substring(separator+1);
					else
						rest = tabSpace + rest.substring(separator);
				}
			}
		}
		String[] wrappedTextArray = new String[wrappedText.size()];
		for (int i = 0; i < wrappedText.size(); ++i) {
			wrappedTextArray[i] = (String) wrappedText.elementAt(i);
		}
		return wrappedTextArray;
	}
}
