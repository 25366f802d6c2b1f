package app.game;

import org.junit.Test;

public class LaunchTest {
	@Test
	public void titleSoftKeysOpenTheRoundAndTheOptions() {
		Phone.startRound();
		// the round's pause menu leaves for the title, whose right soft key opens the options
		Phone.press(Phone.LEFT_SOFT);
		Phone.pressAfterCooldown(Phone.RIGHT_SOFT);
		Phone.awaitScreen(SplashCanvas.class);
		Phone.awaitSoftKeys();
		Phone.pressAfterCooldown(Phone.RIGHT_SOFT);
		Phone.awaitScreen(MenuCanvas.class);
	}
}
