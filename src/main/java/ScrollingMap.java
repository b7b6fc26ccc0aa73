/*
 * Vertically scrolling tile background. loadTiles reads a sheet of 8-pixel tiles, per-block start
 * offsets and a stream of packed 10-bit tile indices. advance runs per frame: as the scroll
 * position crosses block points, it unpacks blocks into tileMap. It draws the newly reached tile
 * row into a 224x344 off-screen buffer a few columns at a time, then adds ScreenScale.scrollSpeed.
 * The buffer is a ring of 43 tile rows that paint copies to the screen. Positions count 32768 per
 * tile row and 0x800000 per 256-row block.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollingMap {
	private static Image tileSheet;
	private static char[] packedTiles;
	private Image frameBuffer;
	private static Graphics bufferGraphics;
	private char[] tileMap;// 256 rows of 28 tiles
	private static byte[] colOffsets;
	private static int tilesPerRow;

	public ScrollingMap() {
		System.gc();
		frameBuffer = Image.createImage(224, 344);// 28 x 43 tiles of 8 pixels
		tileMap = new char[7168];
		bufferGraphics = frameBuffer.getGraphics();
		System.gc();
	}

	public void resetScroll() {
		scrollPos = 0x800000;
		frameStart = scrollPos;
		prevScrollPos = scrollPos;
		wrapCount = 0;
	}

	public static void loadTiles(DataInputStream in) throws Exception {
		GameMain.advanceLoading(false);
		byte[] imgArray = DataReader.readBytes(in);
		tileSheet = Image.createImage(imgArray, 0, imgArray.length);
		System.gc();
		GameMain.advanceLoading(false);
		System.gc();
		colOffsets = DataReader.readBytes(in);
		packedTiles = DataReader.readChars(in);
		tilesPerRow = tileSheet.getWidth() / 8;
	}

	public static int getFrameTile() {
		return frameStart / 8;
	}

	public void start() {
		// Floors to a block boundary after adding a quarter block, then steps back 0x50000, which
		// is 10 tile rows. For example, 0x800000 becomes 0x7B0000.
		int i = (scrollPos + 0x200000) / 0x800000 * 0x800 * 0x1000 - 0x50000;
		scrollPos = i;
		frameStart = i;
		prevScrollPos = scrollPos;
		scrollDistance = 0;
		redrawFlag = 1;
		lastDrawRow = -1;
		drawnCols = 0;
		fillTileMap();
	}

	// Unpacks the 10-bit tile indices of the given block into tileMap rows [firstTileRow, endTileRow)
	private void decodeTiles(int byteOffset, int firstTileRow, int endTileRow) {
		// Each map row takes 128 stream entries, and colOffsets gives the block's first entry;
		// entry n starts at bit 10*n of packedTiles.
		int pByte = firstTileRow * 128;
		int pTile = -1;
		int src = -1;
		int bitIndex = -1;
		try {
			for (int r = firstTileRow; r < endTileRow; ++r) {
				int byte4 = pByte + colOffsets[byteOffset];
				for (int col = 0; col < 28; ++col) {
					// Example: entry 3 starts at bit 30, in char 1 with shift 14. Since 14 > 6,
					// the remaining 8 bits come from the next char, and the mask keeps 10 bits.
					bitIndex = 10 * byte4 % 16;
					char tile = (char) (packedTiles[10 * byte4 / 16] >> bitIndex);
					if (bitIndex > 6)
						tile = (char) (tile + (packedTiles[10 * byte4 / 16 + 1] << 16 - bitIndex));
					tileMap[28 * r + col] = (char) (tile & 1023);
					++byte4;
				}
				pByte += 128;
			}
		} catch (Exception e) {
		}
	}

	public void fillTileMap() {
		for (int r = 0; r < 55; ++r) {
			for (int col = 0; col < 28; ++col) {
				// Rows 201 to 255 get a pattern of indices 0 to 27 that varies by column and row.
				int tile = ((28 - col) * 8 + (55 - r) + 12) % 28;
				tileMap[28 * (201 + r) + col] = (char) tile;
			}
		}
	}

	public void advance() {
		baseRow = (scrollPos + 0x8000) / 0x800000 - 1;
		// When the offset within a block wraps, rows 0 to 200 are decoded; passing 1310720 (40
		// rows) into a block decodes rows 201 to 255.
		if ((prevScrollPos + 32768) % 8388608 > (scrollPos + 32768) % 8388608) {
			decodeTiles((scrollPos + 32768) / 8388608 - 1, 0, 201);
		} else if (1310720 <= scrollPos % 8388608 && 1310720 > prevScrollPos % 8388608) {
			decodeTiles(scrollPos / 8388608 - 1, 201, 256);
		}

		// A nonzero redrawFlag repaints all 44 rows into the buffer once.
		if (redrawFlag != 0) {
			redrawFlag = 0;
			redrawRows(bufferGraphics);
		}
		int row = (1 + scrollPos / 32768) % 256;
		// The buffer y counts up from the bottom, 8 pixels per tile row, wrapping every 43 rows;
		// scrollDistance 65536 (16 pixels) gives 344 - 2*8 = 328.
		int drawY = 344 - (1 + ((scrollDistance / 4096 - 8) / 8 % 43)) * 8;
		// Columns appear in proportion to progress through the row; halfway (16384) gives 14
		// columns.
		int colsToDraw = 28 * (scrollPos % 32768) / 32768;
		if (28 < colsToDraw)
			colsToDraw = 28;
		int oldY;
		// finish the columns of the previous row before starting a new one
		if (lastDrawRow != row) {
			// The previous row lies 8 pixels lower; its remaining columns are finished first, so
			// no gap is left.
			oldY = 344 - (1 + ((scrollDistance / 4096 - 8 * 2) / 8 % 43)) * 8;
			int oldRow = scrollPos / 32768 % 256;
			for (int col = drawnCols; col < 28; ++col) {
				char tile = tileMap[28 * oldRow + col];
				drawTile(bufferGraphics, tileSheet, 8 * col, oldY, 8 * (tile % tilesPerRow), 8 * (tile / tilesPerRow), 8, 8);
			}
			drawnCols = 0;
		}
		for (int col = drawnCols; col < colsToDraw; ++col) {
			currentRow = row;
			char tile = tileMap[28 * row + col];
			drawTile(bufferGraphics, tileSheet, 8 * col, drawY, 8 * (tile % tilesPerRow), 8 * (tile / tilesPerRow), 8, 8);
		}
		drawnCols = colsToDraw;
		lastDrawRow = row;
		frameStart = scrollPos;
		prevScrollPos = scrollPos;
		scrollPos += ScreenScale.scrollSpeed;
		// past the end of the map the position jumps back by ten blocks
		if (scrollPos >= 142573568) {
			scrollPos = scrollPos - 83886080;
			frameStart = scrollPos - ScreenScale.scrollSpeed;
			prevScrollPos = frameStart;
			++wrapCount;
		}
		// scrollRow is the pixel count before this frame's step, and paint reads it.
		scrollRow = scrollDistance / 4096;
		scrollDistance += ScreenScale.scrollSpeed;
	}

	// The frame buffer is used as a ring; draws it in one or two parts
	public void paint(Graphics g) {
		// Example: scrollRow 10 gives 6, one copy from buffer y 6. scrollRow 30 gives -14: the
		// last 14 buffer rows go at the top, then the first 314 follow.
		int remainH = 344 - (328 + scrollRow % 344);
		if (remainH >= 0) {
			drawTile(g, frameBuffer, 8, 0, 0, remainH, 224, 328);
		} else {
			drawTile(g, frameBuffer, 8, 0, 0, 344 + remainH, 224, -remainH);
			drawTile(g, frameBuffer, 8, -remainH, 0, 0, 224, 328 + remainH);
		}
	}

	public void prefillScreen() {
		scrollPos = 0;
		scrollRow = 0;
		scrollDistance = 0;
		for (int row = 0; row < 43; ++row)
			for (int col = 0; col < 28; ++col) {
				int tile = ((28 - col) * 8 + row) % 28;
				drawTile(bufferGraphics, tileSheet, 8 * col, 8 * row, 8 * (tile % tilesPerRow), 8 * (tile / tilesPerRow), 8, 8);
			}
	}

	private void redrawRows(Graphics g) {
		// Starts 43 rows (43 * 32768) behind scrollPos and walks 44 rows forward, using the same
		// row and y formulas as advance.
		int pos = scrollPos - 1409024;
		int rowNumber = scrollDistance / 4096;
		for (int line = 0; line < 43 + 1; ++line) {
			int tileRow = (pos / 32768 + 1) % 256;
			int y = 344 - (1 + ((rowNumber - 8) / 8 % 43)) * 8;
			for (int col = 0; col < 28; ++col) {
				char tile = tileMap[28 * tileRow + col];
				drawTile(g, tileSheet, 8 * col, y, 8 * (tile % tilesPerRow), 8 * (tile / tilesPerRow), 8, 8);
			}
			pos += 32768;
			rowNumber += 8;
		}
	}

	public static void drawTile(Graphics g, Image sheet, int destX, int destY, int tileX, int tileY, int w, int h) {
		g.setClip(destX, destY, w, h);
		// The clip limits the sheet to one tile.
		g.drawImage(sheet, destX - tileX, destY - tileY, Graphics.TOP | Graphics.LEFT);
	}

	public static int getFrameStart() {
		return frameStart;
	}

	public static int redrawFlag;

	private static int scrollPos;
	private static int prevScrollPos;
	private static int frameStart;
	private static int scrollDistance;
	private static int scrollRow;
	private static int wrapCount;
	private int baseRow;
	private int currentRow = 0;
	private int lastDrawRow;
	private int drawnCols;
}
