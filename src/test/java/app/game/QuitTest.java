package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {
	@Test
	public void leavingTheOptionsSavesThemAndQuitEndsTheMidlet() {
		Phone.start();
		Phone.pressAfterCooldown(Phone.RIGHT_SOFT);
		Phone.awaitScreen(MenuCanvas.class);
		Phone.sleep(300);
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

		// up from the first entry wraps to quit, which saves and ends the MIDlet
		Phone.pressAfterCooldown(Phone.RIGHT_SOFT);
		Phone.awaitScreen(MenuCanvas.class);
		Phone.sleep(300);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.LEFT_SOFT);
		assertFalse(GameMidlet.vibrateEnabled);
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		Phone.press(Phone.LEFT_SOFT);
		Phone.await("MIDlet destroyed", () -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMidlet));
		GameMidlet.vibrateEnabled = true;
		GameMidlet.loadSettings();
		assertFalse(GameMidlet.vibrateEnabled);
	}
}
