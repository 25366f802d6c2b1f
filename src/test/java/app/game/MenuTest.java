/*
 * Drives the options menu through key presses on one MIDlet that is started once for the whole
 * class. Test order is not fixed, so each test leaves the menu back in its main state (menuState
 * 0). moveTo finds rows from wherever the cursor is left. The menu's private fields are read by
 * reflection, and screen pixels show which page is drawn. Tests also change shared settings in
 * GameMidlet, and some restore them.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The options menu's entries, each tried from the main menu and left there again. */
public class MenuTest {
	/**
	 * The pixel at 88,99 turns this colour while the clear question shows.
	 */
	private static final int RED = 0xDC0000;
	private static MenuCanvas menu;

	@BeforeClass
	public static void openOptions() {
		Phone.start();
		menu = Phone.openOptions();
	}

	@Test
	public void instructionsScrollWithinTheText() {
		open(0);
		Phone.await("instructions", () -> Phone.pixel(88, 208) == Phone.KEY_BLUE);
		Phone.hold(Phone.DOWN, 500);
		assertTrue(pageOffset() > 0);
		// Scrolling stops when the last nine lines show. A 30-line text would end at offset 21.
		int lastPage = ((String[][]) Phone.field(menu, "helpTexts"))[GameMidlet.language].length - 9;
		// Eight seconds of key repeat reach the end, where the offset is clamped.
		Phone.hold(Phone.DOWN, 8000);
		assertEquals(lastPage, pageOffset());
		Phone.hold(Phone.UP, 8000);
		assertEquals(0, pageOffset());
		back();
	}

	@Test
	public void highscoresClearOnlyOnYes() {
		// A nonzero score makes the clearing visible.
		GameMidlet.slotScores[0] = 900;
		open(1);
		Phone.await("table", () -> Phone.softKeysShown() && Phone.pixel(20, 100) != Phone.KEY_BLUE);
		Phone.press(Phone.LEFT_SOFT);
		Phone.await("asks", () -> Phone.pixel(88, 99) == RED);
		// The left soft key answers no and keeps the table.
		Phone.press(Phone.LEFT_SOFT);
		Phone.await("table again", () -> Phone.pixel(88, 99) != RED);
		assertEquals(900, GameMidlet.slotScores[0]);

		Phone.press(Phone.LEFT_SOFT);
		Phone.await("asks", () -> Phone.pixel(88, 99) == RED);
		// The right soft key answers yes.
		Phone.press(Phone.RIGHT_SOFT);
		Phone.await("table again", () -> Phone.pixel(88, 99) != RED);
		assertEquals(0, GameMidlet.slotScores[0]);
		assertEquals("........", GameMidlet.slotNames[0].toString());
		back();
	}

	@Test
	public void soundStaysWithinZeroToTen() {
		moveTo(2);
		// the sound row opens nothing
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(0, menuState());
		// 1.5 seconds of repeat is enough to pass 10, so the clamp is shown.
		Phone.hold(Phone.RIGHT, 1500);
		assertEquals(10, GameMidlet.musicVolume);
		Phone.hold(Phone.LEFT, 4000);
		assertEquals(0, GameMidlet.musicVolume);
		// left and right change nothing on another row
		moveTo(3);
		Phone.press(Phone.RIGHT);
		assertEquals(0, GameMidlet.musicVolume);
	}

	@Test
	public void vibratorToggles() {
		boolean was = GameMidlet.vibrateEnabled;
		// Opening the row toggles at once without leaving the main menu. The second press restores
		// the setting.
		open(3);
		assertEquals(!was, GameMidlet.vibrateEnabled);
		assertEquals(0, menuState());
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(was, GameMidlet.vibrateEnabled);
	}

	@Test
	public void languageSelectChangesItAndBackKeepsIt() {
		open(4);
		awaitLanguages();
		assertEquals(GameMidlet.language, row());
		// Two presses move to another language, which the left soft key then picks.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		int chosen = row();
		Phone.press(Phone.LEFT_SOFT);
		Phone.await("main menu", () -> menuState() == 0);
		assertEquals(chosen, GameMidlet.language);
		assertEquals(4, row());

		// the list opens on the current language; back leaves it as it is
		Phone.pressAfterCooldown(Phone.LEFT_SOFT);
		awaitLanguages();
		assertEquals(chosen, row());
		Phone.press(Phone.DOWN);
		back();
		assertEquals(chosen, GameMidlet.language);
	}

	@Test
	public void creditsShowWithBackOnly() {
		open(5);
		// Only the right bar is drawn, so there is no left soft action.
		Phone.await("credits", () -> Phone.pixel(140, 208) == Phone.KEY_BLUE && Phone.pixel(40, 208) != Phone.KEY_BLUE);
		back();
	}

	private static void awaitLanguages() {
		// the bar beside the rows is as high as the five languages
		Phone.await("languages", () -> Phone.pixel(20, 100) == Phone.KEY_BLUE
				&& Phone.pixel(20, 140) == Phone.MENU_BACKGROUND);
	}

	private static void moveTo(int row) {
		// Waits past the key cooldown so the first press counts.
		Phone.sleep(400);
		// This takes at most eight presses. The assert fails if the row is not reached.
		for (int i = 0; i < 8 && row() != row; i++)
			Phone.press(Phone.DOWN);
		assertEquals(row, row());
	}

	private static void open(int row) {
		moveTo(row);
		Phone.press(Phone.LEFT_SOFT);
	}

	private static void back() {
		Phone.press(Phone.RIGHT_SOFT);
		// The bar at 20,100 is drawn on the main menu, not on the score table.
		Phone.await("main menu", () -> menuState() == 0 && Phone.pixel(20, 100) == Phone.KEY_BLUE);
	}

	private static int row() {
		// This gives the entry index, for example on-screen row 2 with scrollOffset 3 is entry 5.
		return (Integer) Phone.field(menu, "cursorRow") + (Integer) Phone.field(menu, "scrollOffset");
	}

	private static int menuState() {
		return (Integer) Phone.field(menu, "menuState");
	}

	private static int pageOffset() {
		return (Integer) Phone.field(menu, "pageOffset");
	}
}
