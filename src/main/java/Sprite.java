/*
 * Draws animated frames from shared static tables. loadImages fills eight image sheets and
 * loadData reads the frame, sequence and track byte tables; instances draw and animate from those
 * tables. Each frame record is five bytes: sheet, source x, source y, width and height.
 * startSequence and startTrack select byte scripts that update advances once per call; the
 * sequence changes the frame, and the track sets an override that replaces the sheet index in
 * draw.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * アニメーション付きスプライト
 * n -フレーム情報 ...
 *   0 byte=イメージ番号
 *   1-2 byte=画像位置 x, y
 *   3-4 byte=イメージ化 w, h
 */
public class Sprite {
	private static byte[] frameData; // ゲームフレーム情報データ
	private static byte[] sheetData; // アニメーションデータ
	private static byte[] animData; // アニメーショントラック
	private static Image[] tiles = new Image[8];

	private int animStart = -1; // シーケンス開始アドレス
	private int animStep; // 実行シーケンス
	private int animTicks; // シーケンスフレームカウンタ
	private int animBase; // フレームオフセット

	private int trackStart = -1; // アニメーショントラック開始
	private int trackStep; // 実行トラック
	private int trackTicks; // トラックフレームカウンタ

	private boolean visible = true;
	private int frameIndex = -1;
	private int overrideFrame = -1;
	public int offsetX, offsetY; // 基準位置

	public Sprite() {
	}

	public int getFrameWidth() {
		return frameData[frameIndex * 5 + 3] & 0xff;
	}

	public int getFrameHeight() {
		return frameData[frameIndex * 5 + 4] & 0xff;
	}

	public static void loadImages() throws Exception {
		System.gc();

		// Eight image blocks are read in order from resource 1000. Each byte array is dropped and
		// garbage collected before the next is read, and advanceLoading is called nine times in
		// all.
		DataInputStream dis = DataReader.openResource(1000);

		GameMain.advanceLoading(true);
		byte[] s0 = DataReader.readBytes(dis);
		tiles[0] = createImage(s0);
		s0 = null;
		System.gc();
		GameMain.advanceLoading(true);
		byte[] s1 = DataReader.readBytes(dis);
		tiles[1] = createImage(s1);
		s1 = null;
		System.gc();
		GameMain.advanceLoading(true);
		byte[] s2 = DataReader.readBytes(dis);
		tiles[2] = createImage(s2);
		s2 = null;
		System.gc();
		GameMain.advanceLoading(true);
		byte[] s3 = DataReader.readBytes(dis);
		tiles[3] = createImage(s3);
		s3 = null;
		System.gc();
		GameMain.advanceLoading(true);
		byte[] s4 = DataReader.readBytes(dis);
		tiles[4] = createImage(s4);
		s4 = null;
		System.gc();
		GameMain.advanceLoading(true);
		byte[] s5 = DataReader.readBytes(dis);
		tiles[5] = createImage(s5);
		s5 = null;
		System.gc();
		GameMain.advanceLoading(true);
		byte[] s6 = DataReader.readBytes(dis);
		tiles[6] = createImage(s6);
		s6 = null;
		System.gc();
		GameMain.advanceLoading(true);
		byte[] s7 = DataReader.readBytes(dis);
		tiles[7] = createImage(s7);
		s7 = null;
		dis.close();
		System.gc();
		GameMain.advanceLoading(true);
	}

	public static void loadData(DataInputStream dis) throws Exception {
		frameData = DataReader.readBytes(dis);
		sheetData = DataReader.readBytes(dis);
		animData = DataReader.readBytes(dis);
	}

	public void update() {
		if (0 <= animStart) {
			// Each step is three bytes: a frame added to animBase, a duration and the next step
			// index. E.g. bytes 4, 2, 1 with animBase 10 show frame 14 for inFrames(2)+1 calls,
			// then move to step 1.
			int step = animStart + 3 * animStep;
			if (animTicks == 0)
				setFrame(animBase + (sheetData[step + 0] & 0xff)); // フレームの設定
			int frames = sheetData[step + 1] & 0xff; // シーケンスのフレーム数
			frames = ScreenScale.inFrames(frames < 1 ? 1 : frames); // スケールフレーム
			if (++animTicks > frames) {
				int nextStep = sheetData[step + 2] & 0xff;
				// A step whose next index is itself holds its frame, because the tick counter is
				// no longer reset.
				if (animStep != nextStep) {
					animTicks = 0;
					animStep = nextStep;
				}
			}
		}
		if (0 <= trackStart) {
			int step = trackStart + 3 * trackStep;
			if (trackTicks == 0)
				setOverride(animData[step + 0] & 0xff); // 設定フレーム
			int frames = animData[step + 1] & 0xff; // シーケンスのフレーム数
			// Unlike sequence durations, track durations are not scaled by ScreenScale.inFrames.
			if (++trackTicks > frames) {
				int nextStep = animData[step + 2] & 0xff;
				if (nextStep != trackStep) {
					trackTicks = 0;
					trackStep = nextStep;
				}
			}
		}
	}

	public void draw(Graphics g, int x, int y) {
		if (!visible || frameIndex < 0)
			return;

		int idx = frameIndex * 5;
		int imgIdx = frameData[idx++];
		int imgX = frameData[idx++] & 0xff;
		int imgY = frameData[idx++] & 0xff;
		int w = frameData[idx++] & 0xff;
		int h = frameData[idx++] & 0xff;

		int dx = x - offsetX;
		int dy = y - offsetY;
		// Sprites whose box lies wholly outside the 224 by 328 area are skipped; x and y mark the
		// centre, since setFrame sets the offsets to half the frame size.
		if (0 > dx + w || 224 < dx || 0 > dy + h
				|| 328 < dy)
			return;

		if (overrideFrame >= 0)
			imgIdx = overrideFrame % 13;
		// 点滅アニメーション
		if (3 <= imgIdx && 6 >= imgIdx) {
			int[] k = { 3, 4, 5, 6, 5, 4 };
			// Sheets 3 to 6 are replaced by the cycle 3, 4, 5, 6, 5, 4, which advances every third
			// game frame.
			imgIdx = k[(GameMain.frameCount / 3) % 6];
		}
		// 爆発
		if (7 <= imgIdx && 12 >= imgIdx) {
			// 明示的なクリッピング
			g.setClip(8, 0, GameScreen.screenWidth - 16, GameScreen.screenHeight);
			int[] k = { 0xF80000, 0xAE0000, 0x8F0000, 0x5D0000, 0xD2D2D2,
					0x000000 };
			// Indices 7 to 12 first paint a solid colour chosen by imgIdx - 7, as a cross for
			// frames 185 to 187 and as the whole box otherwise, and then draw sheet 7.
			g.setColor(k[imgIdx - 7]);
			if (185 <= frameIndex && 188 > frameIndex) {
				// 十字形で描画
				int i2 = w / 24; // リムサイズ
				int a0 = (w + w / 12) / 4; // 異型の開始
				int a1 = (w - 2 * i2) / 2; // 異型サイズ
				g.fillRect(dx + i2 + 8, dy + a0, w - 2 * i2, a1); // 水平
				g.fillRect(dx + a0 + 8, dy + i2, a1, w - 2 * i2); // 垂直
				imgIdx = 7; // イメージ7を描画
			} else {
				g.fillRect(dx + 8, dy, w, h); // 全フレーム
				imgIdx = 7; // イメージ7を描画
			}
		}
		// Cropping also moves the source: e.g. dx -5, imgX 20 and w 16 become dx 0, imgX 25 and w
		// 11, so the visible pixels stay in place.
		if (0 > dx) { // 左アンカー
			imgX -= dx; // 絵の x カットオフ
			w += dx; // 幅のカットオフ
			dx = 0;
		}
		if (224 < dx + w) // 右-アンカー
			w = 224 - dx;
		if (0 > dy) { // 上アンカー
			imgY -= dy; // 絵の y カットオフ
			h += dy; // height cutoff with negative
			dy = 0; // screen y=0
		}
		if (328 < dy + h) // ダウンアンカー
			h = 328 - dy;
		// setClipRect always returns true. The clip limits drawing to the cropped window while the
		// whole sheet is offset so that its source rectangle lands there, with the same 8-pixel
		// horizontal shift used above.
		if (MathUtil.setClipRect(g, dx + 8, dy, w, h))
			g.drawImage(tiles[imgIdx], dx - imgX + 8, dy - imgY,
					Graphics.LEFT | Graphics.TOP); /* 要素描画 */
	}

	public void setFrame(int frame) {
		frameIndex = frame;
		if (frame < 0)
			return;

		// A new frame clears any override; a running track sets it again only when it enters its
		// next step.
		overrideFrame = -1;
		offsetX = (frameData[frame * 5 + 3] & 0xff) / 2; // 計算ストア
		offsetY = (frameData[frame * 5 + 4] & 0xff) / 2; // 計算ストア
	}

	public void setOverride(int override) {
		overrideFrame = override;
	}

	public void startSequence(int offset, int seq) {
		if (seq < 0) {
			animStart = -1;
			return;
		}
		// Sequence start addresses are big-endian 16-bit values, two bytes per sequence, at the
		// head of sheetData.
		animStart = (sheetData[2 * seq + 0] & 0xff) * 256
				+ (sheetData[2 * seq + 1] & 0xff);
		animStep = 0;
		animTicks = 0;
		animBase = offset;
	}

	public void startTrack(int num, boolean mono) {
		if (num < 0) {
			trackStart = -1;
			return;
		}
		trackStart = (animData[num * 2 + 0] & 0xff) * 256 + (animData[num * 2 + 1] & 0xff); // アドレス
		trackTicks = 0; // カウンタをリセット
		trackStep = 0; // 位置をリセット

		int step = trackStart + 3 * trackStep;
		setOverride(animData[step + 0] & 0xff); // 1フレーム目の前にも同時に設定します。
	}

	public boolean isLoopDone() {
		int step = animStart + 3 * animStep;
		// True only on a step that links to itself once its tick count reaches that step's
		// unscaled duration byte.
		if (animStep == (sheetData[step + 2] & 0xff)) // last sub-sequence ?
			return animTicks + 1 > (sheetData[step + 1] & 0xff); // last frame ?
		return false;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * byte[]からpngイメージを変換します。
	 */
	public static Image createImage(byte[] data) throws Exception {
		Image img = Image.createImage(data, 0, data.length);
		System.gc();
		return img;
	}
}
