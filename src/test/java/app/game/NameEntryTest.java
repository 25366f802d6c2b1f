package app.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NameEntryTest {
	@Test
	public void keysSpellANameThatTheRightSoftKeyAccepts() {
		PlayScene round = Phone.startRound();
		GameMidlet.playerName.setLength(0);
		GameMidlet.playerName.append("ZZZZZZZZ");
		Phone.hitNewTarget(round);
		Phone.timeOut();
		NameEntryCanvas entry = (NameEntryCanvas) Phone.awaitScreen(NameEntryCanvas.class);
		Phone.sleep(300);

		// the first letter drops the old name; a key again steps through its group and wraps
		for (int i = 0; i < 4; i++)
			Phone.press('2');
		assertEquals("A.......", Phone.field(entry, "enteredName"));
		Phone.press(Phone.RIGHT);
		for (int i = 0; i < 5; i++)
			Phone.press('9');
		// left wraps from the first place to the last; a fresh key starts after the letter there
		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT);
		Phone.press('0');
		Phone.press(Phone.RIGHT);
		Phone.press('2');
		assertEquals("BW.....:", Phone.field(entry, "enteredName"));

		Phone.press(Phone.RIGHT_SOFT);
		Phone.awaitScreen(SplashCanvas.class);
		assertEquals("BW.....:", GameMidlet.slotNames[0].toString());
		assertEquals("BW.....:", GameMidlet.playerName.toString());
		// it is saved: a reload from the record store brings it back
		GameMidlet.slotNames[0].setLength(0);
		GameMidlet.playerName.setLength(0);
		GameMidlet.loadSettings();
		assertEquals("BW.....:", GameMidlet.slotNames[0].toString());
		assertEquals("BW.....:", GameMidlet.playerName.toString());
	}
}
