package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class InterruptionTest {
	@Test
	public void hiddenScenesComeBackWithOneLoopARoundPausedAndAResumeKeepsIt() throws Exception {
		Phone.start();
		// a title hidden and shown again within one tick of its loop keeps a single loop
		SplashCanvas title = (SplashCanvas) Phone.current();
		title.hideNotify();
		title.showNotify();
		Phone.sleep(300);
		assertEquals(1, Phone.loops(SplashCanvas.class));

		PlayScene round = Phone.openRound();
		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		display.setCurrent(new Form("Incoming call"));
		Phone.awaitScreen(Form.class);
		int left = PlayScene.timeLeft;
		Phone.sleep(2000);
		assertEquals(left, PlayScene.timeLeft);

		display.setCurrent(round);
		Phone.awaitScreen(PlayScene.class);
		Phone.awaitSoftKeys();
		Phone.sleep(2000);
		assertEquals(left, PlayScene.timeLeft);
		Phone.press(Phone.LEFT_SOFT);
		Phone.await("clock running", () -> PlayScene.timeLeft < left);

		// the host pausing and resuming the MIDlet, as when its window is minimised, keeps the round
		MIDletAccess access = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
		access.pauseApp();
		access.startApp();
		Phone.sleep(1000);
		assertSame(round, Phone.current());
	}
}
