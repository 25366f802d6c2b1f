/*
 * Checks where the glyph grid places each glyph's source rectangle, how wide a text measures, and
 * how numbers are drawn with zero padding. Each test gets a new font, since JUnit makes a new
 * instance per test method.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class BitmapFontTest {
	private final BitmapFont font = new BitmapFont();
	{
		// Runs before each test. The asserts below depend on these exact arguments.
		font.setGlyphGrid(null, 32, 95, 23, 222, 0, GameMidlet.wideLayout, 22, 176, 220);
	}

	@Test
	public void glyphsFillTheGridRowByRowThenTheExtraRow() {
		// Glyphs on one line sit at fixed steps from each other. Glyph 23 starts the next line at
		// x 0, y 22.
		assertEquals(10, font.glyphSourceX[1]);
		assertEquals(16, font.glyphSourceX[2]);
		assertEquals(0, font.glyphSourceX[23]);
		assertEquals(22, font.glyphSourceY[23]);
		assertEquals(222, font.glyphSourceX[92]);
		assertEquals(0, font.glyphSourceY[92]);
		assertEquals(232, font.glyphSourceX[93]);
	}

	@Test
	public void aTextIsMeasuredWithoutTheGapAfterItsLastGlyph() {
		// The 79 below matches (176 - 17) / 2 in integer division.
		assertEquals(17, font.measureWidth("AB", -1));
		assertEquals(79, font.centerX("AB", -1, 176));
	}

	@Test
	public void numbersArePaddedOnTheLeftWithZeros() {
		final List<Integer> glyphX = new ArrayList<Integer>();
		// Only setClip is recorded, so each x is where one glyph's clip starts.
		Graphics g = new Graphics() {
			public void setClip(int x, int y, int width, int height) {
				glyphX.add(x);
			}
		};
		font.drawNumber(7, 3, -1, 10, 0, g);
		// the last clip is the whole screen again, so later drawing in the frame shows
		assertEquals("[10, 18, 26, 0]", glyphX.toString());
		glyphX.clear();
		// Four digits give four clips plus the reset, so padding to 3 never cuts a longer number.
		font.drawNumber(1234, 3, -1, 10, 0, g);
		assertEquals(5, glyphX.size());
	}
}
