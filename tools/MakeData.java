import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes the game data f0, the placeholder images f1 and f2 and the silent sounds into the folder
 * given as the argument: java tools/MakeData.java src/main/resources
 * Every array is an int byte count followed by its items, as DataReader reads them. The images are
 * blank: one flat colour each.
 */
public class MakeData {
	// sequences in sheetData: steps of (frame, duration, next step)
	static final int HOLD = 0, EXPLODE = 1, LONG = 2, MID = 3, BIG_EXPLODE = 4;
	static final int[][] sequences = {
		{ 0, 1, 0 },
		{ 0, 2, 1, 1, 2, 2, 2, 3, 2 },
		{ 0, 12, 0 },
		{ 0, 6, 0 },
		{ 0, 4, 1, 1, 4, 2, 2, 10, 2 },
	};
	// tracks in animData: steps of (override image, duration, next step); track 0 cycles the explosion colours
	static final int[][] tracks = { { 7, 1, 1, 8, 1, 2, 9, 1, 3, 10, 1, 4, 11, 1, 0 } };
	static final int BLAST = 0, NONE = 255;

	// frames: image, w, h (all at 0,0 of their flat sheet)
	static int[][] frames = new int[215][];
	static void frame(int id, int image, int w, int h) {
		frames[id] = new int[] { image, w, h };
	}

	// parts: rangeX, rangeY, drawOffsetX, drawOffsetY, hitOffsetX, hitOffsetY in pixels
	static final int[][] parts = {
		{ 7, 7, 0, 0, 0, 0 },    // 0 a 16 px enemy
		{ 5, 5, 0, 0, 0, 0 },    // 1 the ship
		{ 2, 4, 0, 0, 0, 0 },    // 2 a shot
		{ 4, 4, 0, 0, 0, 0 },    // 3 the bomb
		{ 8, 8, 0, 0, 0, 0 },    // 4 the sight
		{ 28, 20, 0, 0, 0, 0 },  // 5 the boss
		{ 14, 14, 0, 0, 0, 0 },  // 6 a 32 px target
		{ 3, 3, 0, 0, 0, 0 },    // 7 an 8 px thing
	};

	static short[][] actions = new short[72][];
	static void action(int id, int score, int part, int group, int[] seq) {
		short[] row = new short[15];
		row[0] = (short) score;
		row[1] = (short) part;
		row[2] = (short) group;
		for (int i = 0; i < 12; ++i)
			row[3 + i] = (short) seq[i];
		actions[id] = row;
	}
	// four sequences (frame offset, sequence, track): alive, alert, after, hit
	static int[] seqs(int frame, int alert, int after, int blastFrame, int blast) {
		return new int[] { frame, HOLD, NONE, alert, MID, NONE, after, LONG, NONE, blastFrame, blast, BLAST };
	}

	// air enemy waves for GameMain.runScript, chosen by scriptParam
	static final int[][] waves = { { 24, 24 }, { 17, 17, 17 }, { 18, 19 }, { 20, 20 }, { 21, 22 }, { 23, 23 }, { 16, 16 }, { 25 },
			{ 27, 27, 27 }, { 28 }, { 29, 29 }, { 30, 30 }, { 31, 31 }, { 32, 32 }, { 33, 33 }, { 34, 34 } };
	// the kinds that shoot on a timer (cooldownReady)
	static final int[] shooters = { 16, 20, 23, 24, 25, 40, 41, 42, 43, 44, 45, 48, 54, 58, 59, 61, 62, 63, 64, 65 };

	public static void main(String[] args) throws Exception {
		File dir = new File(args.length > 0 ? args[0] : "src/main/resources");
		dir.mkdirs();

		for (int i = 0; i < frames.length; ++i)
			frame(i, 0, 8, 8);
		frame(0, 0, 16, 16);      // the ship
		frame(1, 7, 16, 16);      // explosion
		frame(2, 7, 24, 24);
		frame(3, 7, 32, 32);
		frame(4, 3, 4, 8);        // zapper shot
		frame(5, 4, 4, 4);        // enemy shot
		frame(6, 0, 6, 6);        // bomb
		frame(7, 5, 16, 16);      // sight: idle, on target, dropped
		frame(8, 1, 16, 16);
		frame(9, 6, 16, 16);
		frame(10, 1, 16, 16);     // air enemy
		frame(11, 1, 16, 16);     // chaser
		frame(12, 1, 8, 8);       // homing minion
		frame(13, 6, 8, 8);       // rain
		frame(14, 2, 16, 16);     // ground enemy
		frame(15, 4, 16, 16);     // ground enemy taking aim
		frame(16, 3, 16, 16);     // pickup
		frame(18, 2, 64, 48);     // boss
		frame(19, 4, 16, 16);     // boss part
		frame(20, 2, 32, 32);     // fortress
		frame(21, 2, 8, 8);       // falling piece
		frame(22, 0, 24, 16);     // title flyer
		frame(23, 1, 160, 48);    // title emblem
		frame(24, 6, 16, 16);     // crater
		frame(53, 3, 8, 8);       // bomb target mark
		frame(185, 7, 32, 32);    // drawn as crosses
		frame(186, 7, 48, 48);
		frame(187, 7, 64, 64);
		frame(189, 1, 160, 48);   // demo emblem
		frame(214, 2, 96, 16);    // logo

		for (int i = 0; i < actions.length; ++i)
			action(i, 0, 0, NONE, seqs(14, 15, 24, 1, EXPLODE));
		action(3, 5000, 0, NONE, seqs(-1, -1, -1, -1, HOLD)); // the hidden target has no frame
		action(7, 0, 1, NONE, seqs(0, 0, 0, 1, BIG_EXPLODE));
		action(8, 500, 0, NONE, seqs(11, 11, 11, 1, EXPLODE));
		action(9, 500, 0, NONE, seqs(11, 11, 11, 1, EXPLODE));
		action(10, 0, 0, NONE, seqs(16, 16, 16, 1, EXPLODE));
		action(11, 0, 4, NONE, new int[] { 7, HOLD, NONE, 8, HOLD, NONE, 9, HOLD, NONE, 7, HOLD, NONE });
		action(12, 0, 3, NONE, seqs(6, 6, 6, 6, HOLD));
		action(13, 0, 2, NONE, seqs(4, 4, 4, 1, EXPLODE));
		action(14, 0, 2, NONE, seqs(5, 5, 5, 5, HOLD));
		action(15, 100, 7, NONE, seqs(12, 12, 12, 1, EXPLODE));
		for (int i = 16; i <= 34; ++i)
			action(i, 50 + 10 * (i - 16), 0, NONE, seqs(10, 10, 10, 1, EXPLODE));
		action(26, 0, 7, NONE, seqs(13, 13, 13, 13, HOLD));
		for (int i = 40; i <= 66; ++i)
			action(i, 100 + 20 * (i - 40), 0, NONE, seqs(14, 15, 24, 1, EXPLODE));
		action(43, 300, 6, 0, seqs(20, 20, 24, 1, EXPLODE));
		for (int i = 59; i <= 65; ++i)
			action(i, 200, 0, NONE, seqs(19, 15, 24, 1, EXPLODE));
		action(66, 100, 7, NONE, seqs(21, 21, 21, 1, EXPLODE));
		action(67, 2000, 5, 1, seqs(18, 18, 18, 185, BIG_EXPLODE));
		action(68, 0, 0, NONE, seqs(23, 23, 23, 23, HOLD));
		action(71, 0, 0, NONE, new int[] { 22, LONG, NONE, 22, HOLD, NONE, 22, HOLD, NONE, 1, EXPLODE, BLAST });

		// f0
		ByteArrayOutputStream f0 = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(f0);
		// ScrollingMap.loadTiles: one tile colour throughout, 32 tiles on the sheet
		bytes(out, png(64, 32, 0xff203820));
		bytes(out, new byte[17]);
		chars(out, new char[0]);
		// Actor.loadData
		short[] table = new short[72 * 15];
		for (int i = 0; i < 72; ++i)
			System.arraycopy(actions[i], 0, table, 15 * i, 15);
		shorts(out, table);
		short[] partTable = new short[parts.length * 6];
		for (int i = 0; i < parts.length; ++i)
			for (int j = 0; j < 6; ++j)
				partTable[6 * i + j] = (short) parts[i][j];
		shorts(out, partTable);
		short[] directions = new short[64];
		for (int i = 0; i < 32; ++i) {
			directions[2 * i] = (short) Math.round(16 * Math.sin(2 * Math.PI * i / 32));
			directions[2 * i + 1] = (short) Math.round(16 * Math.cos(2 * Math.PI * i / 32));
		}
		shorts(out, directions);
		byte[] groups = new byte[32];
		int[][] groupDefs = { { 44, -16, -16, 44, 16, -16, 44, -16, 16, 44, 16, 16 },
				{ 61, -24, 8, 62, 24, 8, 63, 0, -20, 64, -12, 20, 65, 12, 20 } };
		for (int g = 0; g < groupDefs.length; ++g) {
			groups[16 * g] = (byte) (groupDefs[g].length / 3);
			for (int i = 0; i < groupDefs[g].length; ++i)
				groups[16 * g + 1 + i] = (byte) groupDefs[g][i];
		}
		bytes(out, groups);
		chars(out, demoScript());
		int s = 16384, d = 11585;
		// PlayerActor.updateWalk: index 3 * (1 + up - down) + (1 + left - right)
		ints(out, new int[] { d, d, 0, s, -d, d, s, 0, 0, 0, -s, 0, d, -d, 0, -s, -d, -d });
		// the title's background colours
		ints(out, new int[] { 0x000040, 0x000080, 0x0000c0, 0x4040ff, 0x8080ff, 0x4040ff, 0x0000c0, 0x000080 });
		// Sprite.loadData
		byte[] frameData = new byte[frames.length * 5];
		for (int i = 0; i < frames.length; ++i) {
			frameData[5 * i] = (byte) frames[i][0];
			frameData[5 * i + 3] = (byte) frames[i][1];
			frameData[5 * i + 4] = (byte) frames[i][2];
		}
		bytes(out, frameData);
		bytes(out, steps(sequences));
		bytes(out, steps(tracks));
		// scriptIndex: 160 pairs (start, count) for scriptParam -32 to 127, and scriptData
		int[] start = new int[waves.length];
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for (int i = 0; i < waves.length; ++i) {
			start[i] = data.size();
			for (int j = 0; j < waves[i].length; ++j)
				data.write(waves[i][j]);
		}
		byte[] index = new byte[320];
		for (int p = 0; p < 160; ++p) {
			index[2 * p] = (byte) start[p % waves.length];
			index[2 * p + 1] = (byte) waves[p % waves.length].length;
		}
		bytes(out, index);
		bytes(out, data.toByteArray());
		// MathUtil: quarter sine table and angle thresholds
		char[] sine = new char[65];
		for (int i = 0; i <= 64; ++i)
			sine[i] = (char) Math.round(4096 * Math.sin(2 * Math.PI * i / 256));
		chars(out, sine);
		int[] thresholds = new int[8];
		for (int i = 0; i < 8; ++i)
			thresholds[i] = (int) Math.round(4096 * Math.tan(2 * Math.PI * (8 * i + 4) / 256));
		ints(out, thresholds);
		// GameMain.tileData and tileMap: read, used by nothing
		bytes(out, new byte[0]);
		ints(out, new int[0]);
		// the page tables: page 0 runs before every start, pages 1-16 are the map blocks
		chars(out, page0());
		for (int pg = 1; pg < 17; ++pg)
			chars(out, page());
		// extraData: read, used by nothing
		bytes(out, new byte[0]);
		write(new File(dir, "f0"), f0.toByteArray());

		// f1: eight flat sheets; 3 to 6 blink in turn, 7 lies over the explosion colours
		int[] colours = { 0xffd0d0d0, 0xffe03030, 0xff806040, 0xffffff00, 0xffffc000, 0xffff8000, 0xff30c0ff, 0x00000000 };
		ByteArrayOutputStream f1 = new ByteArrayOutputStream();
		out = new DataOutputStream(f1);
		for (int i = 0; i < 8; ++i)
			bytes(out, png(160, 64, colours[i]));
		write(new File(dir, "f1"), f1.toByteArray());

		// f2: the font, 8x8 glyphs from ASCII 32, 16 to a row
		f1 = new ByteArrayOutputStream();
		bytes(new DataOutputStream(f1), png(128, 48, 0xffffffff));
		write(new File(dir, "f2"), f1.toByteArray());

		// silent sounds of about a second
		String[] sounds = { "placeholder", "start_music", "zapper", "blaster", "flying_thing_destroyed", "ground_thing_destroyed",
				"solvalou_destroyed", "extend", "bacura", "genesis", "zakato", "flag", "garuzakato", "shionite", "hiscore", "gameover" };
		// format 0, one track, 96 ticks a quarter note at 120 a minute; the track ends after 192 ticks
		byte[] midi = { 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96, 'M', 'T', 'r', 'k', 0, 0, 0, 12,
				0, (byte) 0xff, 0x51, 3, 7, (byte) 0xa1, 0x20, (byte) 0x81, 0x40, (byte) 0xff, 0x2f, 0 };
		for (int i = 0; i < sounds.length; ++i)
			write(new File(dir, sounds[i] + ".mid"), midi);
	}

	// the demo: moves that add up to no drift, a zapper shot every 8 ticks, a bomb every 40
	static char[] demoScript() {
		int[] moves = { 8192, 0, 16384, 16384, 0, 8192, 4096, 32768 };
		char[] script = new char[81];
		for (int i = 0; i < 80; ++i) {
			int tick = 8 * i;
			int fire = (i % 5 == 4) ? 1024 : 2048;
			script[i] = (char) (tick | fire | moves[(i / 2) % moves.length]);
		}
		script[80] = (char) 660;
		return script;
	}

	static char[] page0() {
		StringBuffer p = new StringBuffer();
		for (int i = 0; i < shooters.length; ++i)
			add(p, 246, 6, new int[] { shooters[i], 63 });
		add(p, 246, 4, new int[] { 40 });
		add(p, 247, 0, new int[0]);
		add(p, 250, 15, new int[] { 45, 60 });
		p.append((char) 300);
		return p.toString().toCharArray();
	}

	static char[] page() {
		StringBuffer p = new StringBuffer();
		add(p, 2, 5, new int[] { 45, 40 });
		add(p, 2, 5, new int[] { 54, 180 });
		add(p, 4, 2, new int[] { 0 });
		add(p, 6, 5, new int[] { 40, 112 });
		add(p, 10, 5, new int[] { 46, 60 });
		add(p, 10, 5, new int[] { 55, 170 });
		add(p, 14, 5, new int[] { 47, 100 });
		add(p, 14, 5, new int[] { 56, 150 });
		add(p, 16, 2, new int[] { 1 });
		add(p, 18, 5, new int[] { 43, 112 });
		add(p, 22, 5, new int[] { 10, 112 });
		add(p, 26, 5, new int[] { 49, 50 });
		add(p, 26, 5, new int[] { 48, 190 });
		add(p, 28, 2, new int[] { 2 });
		add(p, 30, 5, new int[] { 50, 80 });
		add(p, 30, 5, new int[] { 57, 160 });
		add(p, 34, 5, new int[] { 51, 112 });
		add(p, 34, 5, new int[] { 52, 60 });
		add(p, 38, 5, new int[] { 53, 170 });
		add(p, 38, 5, new int[] { 3, 112 });
		add(p, 40, 2, new int[] { 3 });
		add(p, 42, 7, new int[] { 58, 60, 3, 120, 8, 120, 0, 80, 24 });
		add(p, 46, 5, new int[] { 60, 112 });
		add(p, 46, 5, new int[] { 41, 50 });
		add(p, 50, 5, new int[] { 42, 180 });
		add(p, 52, 2, new int[] { 4 });
		add(p, 56, 13, new int[0]);
		add(p, 64, 2, new int[] { 5 });
		add(p, 66, 14, new int[0]);
		add(p, 70, 10, new int[0]);
		add(p, 76, 2, new int[] { 6 });
		add(p, 88, 2, new int[] { 7 });
		add(p, 96, 11, new int[0]);
		add(p, 100, 2, new int[] { 8 });
		add(p, 104, 12, new int[] { 2 });
		add(p, 112, 2, new int[] { 9 });
		add(p, 116, 12, new int[] { 0 });
		add(p, 120, 8, new int[] { 29 });
		add(p, 120, 9, new int[] { 0 });
		add(p, 124, 2, new int[] { 10 });
		add(p, 130, 3, new int[0]);
		add(p, 136, 2, new int[] { 11 });
		add(p, 148, 2, new int[] { 12 });
		add(p, 160, 2, new int[] { 13 });
		add(p, 172, 2, new int[] { 14 });
		add(p, 184, 2, new int[] { 15 });
		add(p, 196, 1, new int[0]);
		add(p, 210, 0, new int[0]);
		p.append((char) 300);
		return p.toString().toCharArray();
	}

	static void add(StringBuffer p, int row, int opcode, int[] args) {
		p.append((char) row).append((char) opcode);
		for (int i = 0; i < args.length; ++i)
			p.append((char) args[i]);
	}

	// a table of 2-byte start addresses, then the steps
	static byte[] steps(int[][] lists) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int address = 2 * lists.length;
		for (int i = 0; i < lists.length; ++i) {
			b.write(address >> 8);
			b.write(address);
			address += lists[i].length;
		}
		for (int i = 0; i < lists.length; ++i)
			for (int j = 0; j < lists[i].length; ++j)
				b.write(lists[i][j]);
		return b.toByteArray();
	}

	static byte[] png(int w, int h, int argb) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < h; ++y)
			for (int x = 0; x < w; ++x)
				img.setRGB(x, y, argb);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		return b.toByteArray();
	}

	static void bytes(DataOutputStream out, byte[] b) throws IOException {
		out.writeInt(b.length);
		out.write(b);
	}

	static void chars(DataOutputStream out, char[] c) throws IOException {
		out.writeInt(2 * c.length);
		for (int i = 0; i < c.length; ++i)
			out.writeChar(c[i]);
	}

	static void shorts(DataOutputStream out, short[] s) throws IOException {
		out.writeInt(2 * s.length);
		for (int i = 0; i < s.length; ++i)
			out.writeShort(s[i]);
	}

	static void ints(DataOutputStream out, int[] v) throws IOException {
		out.writeInt(4 * v.length);
		for (int i = 0; i < v.length; ++i)
			out.writeInt(v[i]);
	}

	static void write(File f, byte[] b) throws IOException {
		FileOutputStream out = new FileOutputStream(f);
		out.write(b);
		out.close();
	}
}
