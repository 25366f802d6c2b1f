/*
 * Draws text and numbers from one sprite-sheet image by clipping the Graphics to one glyph cell
 * and drawing the whole sheet shifted so that glyph lands inside the clip. setSingleRowSheet
 * prepares equal-width glyphs at a fixed stride for drawSingleRowGlyph. setGlyphGrid precomputes
 * each glyph's sheet position for the other draw and measure methods. Every draw call ends by
 * resetting the clip to clipWidth by clipHeight.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Bitmap font renderer for sprite-sheet glyphs, supports single-row and grid layouts.
public class BitmapFont {
	Image glyphSheet;
	short glyphWidth;
	short glyphHeight;
	short firstChar;
	/**
	 * Stride between single-row glyphs; setGlyphGrid also uses this field as its scratch cursor,
	 * so running that setup overwrites the stride.
	 */
	short runningX;
	int clipWidth;
	int clipHeight;
	/**
	 * Two bytes per glyph: the first is the drawn width used for clipping and advancing, and both
	 * together (plus letterSpacing) give the glyph's step across the sheet.
	 */
	byte[] glyphWidths;
	short[] glyphSourceX;
	short[] glyphSourceY;
	private StringBuffer numberBuffer = new StringBuffer();
	private byte letterSpacing = 0;

	public void setSingleRowSheet(Image img, int glyphW, int glyphH, int startX,
			int clipW, int clipH) {
		this.glyphSheet = img;
		this.glyphWidth = (short) glyphW;
		this.glyphHeight = (short) glyphH;
		this.runningX = (short) startX;
		this.clipWidth = clipW;
		this.clipHeight = clipH;
	}

	public void drawSingleRowGlyph(int index, int x, int y, Graphics g) {
		g.setClip(x, y, this.glyphWidth, this.glyphHeight);
		// Shifting the sheet left by stride times index puts that glyph at x; anchor 20 is
		// TOP|LEFT. Example: stride 8, index 3 draws the sheet at x-24.
		g.drawImage(this.glyphSheet, x - this.runningX * index, y, 20);
		g.setClip(0, 0, this.clipWidth, this.clipHeight);
	}

	// Glyphs from index 92 on sit in an extra row starting at extraStartX, extraRowY.
	public void setGlyphGrid(Image img, int firstChar, int charCount,
			int columns, int extraStartX, int extraRowY, byte[] widths,
			int glyphH, int clipW, int clipH) {
		this.glyphSheet = img;
		this.firstChar = (short) firstChar;
		this.glyphWidths = widths;
		this.glyphSourceX = new short[charCount];
		this.glyphSourceY = new short[charCount];
		this.glyphHeight = (short) glyphH;
		this.clipWidth = clipW;
		this.clipHeight = clipH;
		// Source X restarts at 0 every columns glyphs. Example: width pairs (6,2) and (5,1) put
		// glyph 0 at 0, glyph 1 at 8 and glyph 2 at 14. At glyph 92, extraStartX replaces that
		// reset.
		for (short i = 0; i < charCount; i++) {
			if (i % columns == 0)
				this.runningX = 0;

			if (i == 92)
				this.runningX = (short) extraStartX;

			this.glyphSourceX[i] = this.runningX;
			this.runningX += this.glyphWidths[2 * i] + this.glyphWidths[(2 * i + 1)]
					+ this.letterSpacing;
		}

		// Row Y is the row number times glyph height. Example: glyphH 12, columns 16, glyph 20 is
		// in row 1, so Y is 12.
		for (short i = 0; i < charCount; i++)
			if (i >= 92)
				this.glyphSourceY[i] = ((short) extraRowY);
			else
				this.glyphSourceY[i] = ((short) (i / columns * (this.glyphHeight + this.letterSpacing)));
	}

	public void drawGlyph(int index, int x, int y, Graphics g) {
		// index is a character code, so a character outside the loaded range makes the array reads
		// throw.
		int charIndex = index - this.firstChar;
		g.setClip(x, y, this.glyphWidths[(2 * charIndex)],
				this.glyphHeight);
		g.drawImage(this.glyphSheet, x - this.glyphSourceX[charIndex],
				y - this.glyphSourceY[charIndex], 20);
		g.setClip(0, 0, this.clipWidth, this.clipHeight);
	}

	public void drawSpacedString(String text, int spacing, int x, int y,
			Graphics g) {
		int len = text.length();

		int glyphIndex = 0;

		for (int i = 0; i < len; i++) {
			glyphIndex = text.charAt(i) - this.firstChar;
			g.setClip(x, y, this.glyphWidths[(2 * glyphIndex)],
					this.glyphHeight);
			g.drawImage(this.glyphSheet, x - this.glyphSourceX[glyphIndex],
					y - this.glyphSourceY[glyphIndex], 20);
			// spacing may be negative; callers pass -1 to pull glyphs one pixel closer.
			x += this.glyphWidths[(2 * glyphIndex)] + spacing;
		}

		g.setClip(0, 0, this.clipWidth, this.clipHeight);
	}

	public int centerX(String text, int spacing, int screenWidth) {
		// >> binds after -, so this is (screenWidth - width) halved and rounded down. Example: 176
		// and 60 give 58.
		int offset = screenWidth - measureWidth(text, spacing) >> 1;
		return offset;
	}

	public void drawCenteredString(String text, int spacing, int y, Graphics g) {
		int adjustedX = centerX(text, spacing, this.clipWidth);
		drawSpacedString(text, spacing, adjustedX, y, g);
	}

	public int measureWidth(String text, int spacing) {
		int accumulated = 0;
		int len = text.length();

		for (int i = 0; i < len; i++) {
			int idx = text.charAt(i) - this.firstChar;
			accumulated += this.glyphWidths[(2 * idx)] + spacing;
		}

		// Removes the spacing added after the last glyph, so an empty string returns -spacing.
		return accumulated - spacing;
	}

	// Draws a number, padded on the left with zero glyphs up to minDigits.
	public void drawNumber(int value, int minDigits, int spacing, int x, int y,
			Graphics g) {
		this.numberBuffer.setLength(0);
		// Decimal form of value; a negative value adds '-', which needs its own glyph.
		this.numberBuffer.append(value);

		int digitCount = this.numberBuffer.length();
		if (minDigits > digitCount) {
			int padding = minDigits - digitCount;
			// 48 is the code of '0', the padding glyph. Example: 42 with minDigits 5 draws three
			// zero glyphs, then 4 and 2.
			int digitIndex = 48 - this.firstChar;
			int step = glyphWidths[(2 * digitIndex)] + spacing;

			for (int i = 0; i < padding; i++) {
				g.setClip(x, y, this.glyphWidths[(2 * digitIndex)],
						this.glyphHeight);
				g.drawImage(this.glyphSheet,
						x - this.glyphSourceX[digitIndex],
						y - this.glyphSourceY[digitIndex], 20);
				x += step;
			}
		}

		for (int i = 0; i < digitCount; i++) {
			int idx = this.numberBuffer.charAt(i) - this.firstChar;
			g.setClip(x, y, this.glyphWidths[(2 * idx)],
					this.glyphHeight);
			g.drawImage(this.glyphSheet, x - this.glyphSourceX[idx],
					y - this.glyphSourceY[idx], 20);
			x += this.glyphWidths[(2 * idx)] + spacing;
		}

		g.setClip(0, 0, this.clipWidth, this.clipHeight);
	}
}
