/*
 * Draws one line of text from a bitmap font sheet of 8x8 glyphs. loadFont must run once first.
 * drawText stores the bytes and a centred start x and shows the banner, and render then draws one
 * clipped glyph per byte each frame.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BannerText {
   private int x;
   private int y;
   public boolean visible = false;
   private byte[] text;
   private byte[] charWidths;
   private static int charsPerRow;
   private static Image fontImage;

    public static void loadFont() throws Exception {
      DataInputStream in = DataReader.openResource(2000);
      fontImage = Sprite.createImage(DataReader.readBytes(in));
      in.close();
      // The number of 8-pixel cells across the sheet, which render uses to turn a glyph index into
      // a row and a column.
      charsPerRow = fontImage.getWidth() / 8;
   }

    public void render(Graphics g) {
      if (!this.visible) {
         return;
      } else {
         short baseY = (short)this.y;
         short baseX = (short)this.x;

         for (int i = 0; i < this.text.length; i++) {
            // glyphs are 8x8 cells in the font sheet, starting at ASCII space
            int code = this.text[i] - 32;
            // For example, 'A' (65) gives index 33; with 16 cells per row that is column 1, row 2,
            // so pixel 8, 16 in the sheet.
            int col = code % charsPerRow;
            int row = code / charsPerRow;
            col *= 8;
            row *= 8;
            if (MathUtil.setClipRect(g, baseX + 8, baseY, 8, 8)) {
               // The clip keeps drawing to one cell, and the sheet is shifted so the wanted glyph
               // lands in it.
               g.drawImage(fontImage, baseX - col + 8, baseY - row, Graphics.TOP | Graphics.LEFT);
            }

            baseX += 8;
         }
      }
   }

    public void drawText(String str, int x, int y, int charWidth) {
      this.drawText(str.getBytes(), x, y, 0, charWidth);
   }

    public void drawText(String str, int x, int y, int fill, int charWidth) {
      this.drawText(str.getBytes(), x, y, fill, charWidth);
   }

    public void drawText(byte[] text, int x, int y, int fill, int charWidth) {
      // Centres the text on x: 5 characters with charWidth 1 at x 112 start at 112 - 20 = 92.
      this.x = x - charWidth * text.length * 8 / 2;
      this.text = text;
      this.y = y;
      this.charWidths = new byte[text.length];

      for (int i = 0; i < text.length; i++) {
         this.charWidths[i] = (byte)fill;
      }

      this.visible = true;
   }

    public void hide() {
      this.visible = false;
   }

    public void setVisible(boolean visible) {
      this.visible = visible;
   }

    /**
     * Needs an earlier drawText, which allocates charWidths, and the range must lie inside the
     * text.
     */
    public void fillWidths(int value, int start, int count) {
      for (int i = start; i < start + count; i++) {
         this.charWidths[i] = (byte)value;
      }
   }
}
