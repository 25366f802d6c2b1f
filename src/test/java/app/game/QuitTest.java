package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class QuitTest {
	@Test
	public void leavingTheOptionsSavesThemAndQuitEndsTheMidlet() {
		Phone.start();
		Phone.openOptions();
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.hold(Phone.LEFT, 3500);
		assertEquals(0, GameMidlet.musicVolume);

		// back to the title, shown with its menu: the volume is saved and 0 turns sound off
		Phone.press(Phone.RIGHT_SOFT);
		Phone.awaitScreen(SplashCanvas.class);
		Phone.awaitSoftKeys();
		assertFalse(GameMidlet.soundManager.soundEnabled);
		GameMidlet.musicVolume = 5;
		GameMidlet.loadSettings();
		assertEquals(0, GameMidlet.musicVolume);

		// quit saves, then ends the MIDlet
		Phone.openOptions();
		for (int i = 0; i < 3; i++)
			Phone.press(Phone.DOWN);
		Phone.press(Phone.LEFT_SOFT);
		assertFalse(GameMidlet.vibrateEnabled);
		Phone.quit(3);
		GameMidlet.vibrateEnabled = true;
		GameMidlet.loadSettings();
		assertFalse(GameMidlet.vibrateEnabled);
	}
}
