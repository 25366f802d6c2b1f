package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RoundTest {
	@Test
	public void keysStrikeTheHolesAndTheLeftSoftKeyPauses() {
		PlayScene round = Phone.startRound();

		// a miss at 0 points keeps the score at 0 and jams the hammer
		Phone.strikeEmptyHole(round);
		assertEquals(0, PlayScene.score);
		assertTrue(PlayScene.hitTimer != 0);
		// holding any key frees it
		Phone.hold(Phone.UP, 1500);
		assertEquals(0, PlayScene.hitTimer);

		// an early hit on a level 0 target: its 5 points and the 500 bonus, one hit less needed
		Phone.hitNewTarget(round);
		assertEquals(505, PlayScene.score);
		assertEquals(19, PlayScene.remainingHits);

		Phone.strikeEmptyHole(round);
		assertEquals(405, PlayScene.score);

		// the pause menu stops the clock, the left soft key again lets it run
		Phone.press(Phone.LEFT_SOFT);
		Phone.awaitSoftKeys();
		int left = PlayScene.timeLeft;
		Phone.sleep(2000);
		assertEquals(left, PlayScene.timeLeft);
		Phone.pressAfterCooldown(Phone.LEFT_SOFT);
		Phone.await("clock running", () -> PlayScene.timeLeft < left);
	}
}
