/*
 * Starts the emulator with record stores kept in files under a fresh home folder, and checks that
 * the first start writes defaults. It then changes scores and the name in memory and options
 * through keys, and quits. A second start after resetting the in-memory settings must read
 * everything back from the file.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class PersistenceTest {
	@Test
	public void aNewStartReadsBackWhatWasSaved() throws Exception {
		// the phone keeps its record stores in files under its home folder
		System.setProperty("user.home", Files.createTempDirectory("phone").toString());
		Phone.start("--rms", "file");
		// the first start writes the defaults
		assertArrayEquals(new String[] { "CfgData" }, RecordStore.listRecordStores());
		GameMidlet.musicVolume = 3;
		GameMidlet.loadSettings();
		// loadSettings replaces the 3 with the stored default, so the defaults were written.
		assertEquals(GameMidlet.DEFAULT_VOLUME, GameMidlet.musicVolume);
		assertTrue(GameMidlet.vibrateEnabled);
		assertEquals("........", GameMidlet.playerName.toString());

		GameMidlet.slotScores[0] = 4321;
		GameMidlet.slotNames[0].setLength(0);
		GameMidlet.slotNames[0].append("KEPT....");
		GameMidlet.playerName.setLength(0);
		GameMidlet.playerName.append("KEPT....");
		// the options: volume down one, vibrator off, the second language, then quit
		Phone.openOptions();
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		// On the sound row, left lowers the volume by one.
		Phone.press(Phone.LEFT);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.LEFT_SOFT);
		Phone.await("language 1", () -> GameMidlet.language == 1);
		// Waits out the key cooldown before quit's presses.
		Phone.sleep(400);
		// The cursor is on row 4, so five up presses wrap to quit.
		Phone.quit(4);

		// This clears the in-memory values, so only the store can supply them.
		GameMidlet.resetSettings();
		Phone.start("--rms", "file");
		assertEquals(4321, GameMidlet.slotScores[0]);
		assertEquals("KEPT....", GameMidlet.slotNames[0].toString());
		assertEquals("KEPT....", GameMidlet.playerName.toString());
		assertEquals(GameMidlet.DEFAULT_VOLUME - 1, GameMidlet.musicVolume);
		assertFalse(GameMidlet.vibrateEnabled);
		assertEquals(1, GameMidlet.language);
	}
}
