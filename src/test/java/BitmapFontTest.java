/*
 * Builds a BitmapFont from the width and character tables SaveData holds, then checks how it adds
 * glyph widths and how wrapLines splits a char array into lines that fit a pixel width.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The text font's measuring and wrapping, which every text screen rests on. */
public class BitmapFontTest {

	private Object font;

	@Before
	public void setUp() throws Exception {
		Phone.title();
		// The title boot comes first because Phone resolves BitmapFont and SaveData through the
		// running MIDlet's class loader.
		font = Phone.make("BitmapFont", 8, Phone.get("SaveData", "textWidths"), 7, Phone.get("SaveData", "textChars"));
	}

	private String[] wrap(String text, int width) throws Exception {
		return (String[]) Phone.call(font, "wrapLines", text.toCharArray(), width);
	}

	@Test
	public void measuresGlyphsAndSkipsUnknownOnes() throws Exception {
		assertEquals(6 + 5 + 3, Phone.call(font, "measureString", "ai:"));
		// '~' has no glyph, so widthOf gives -1 and measureString adds nothing for it: a plus b is
		// 12.
		assertEquals(12, Phone.call(font, "measureString", "a~b"));
		assertEquals(-1, Phone.call(font, "widthOf", '~'));
		assertEquals(0, Phone.call(font, "measureString", ""));
	}

	@Test
	public void wrapsAtSpacesNewlinesAndTheWidth() throws Exception {
		assertArrayEquals(new String[] { "aaa ", "bbb ", "ccc" }, wrap("aaa bbb ccc", 39));
		assertArrayEquals(new String[] { "ab ", "cd" }, wrap("ab\ncd", 40));
		// A word too wide is cut at the width: six 6-pixel a's fill 36, and a seventh would reach
		// 42, past 40.
		assertArrayEquals(new String[] { "aaaaaa", "aaaa" }, wrap("aaaaaaaaaa", 40));
		assertArrayEquals(new String[] { "aaa bbb ccc" }, wrap("aaa bbb ccc", 110));
		// a glyph wider than the line stands alone on its own line
		assertArrayEquals(new String[] { "m", "m" }, wrap("mm", 5));
	}
}
