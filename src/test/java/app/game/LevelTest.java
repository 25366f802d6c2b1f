package app.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelTest {
	@Test
	public void clearingALevelPaysTheTimeLeftAndAddsFortySeconds() {
		PlayScene round = Phone.startRound();

		int[] left = clearLevel(round, 12);
		Phone.await("level 1", () -> PlayScene.level == 1);
		assertEquals(left[1] + left[0] * 200, PlayScene.score);
		assertEquals(left[0] + 40, PlayScene.timeLeft);
		assertEquals(23, PlayScene.remainingHits);

		// the added time is capped at 99
		left = clearLevel(round, 70);
		Phone.await("level 2", () -> PlayScene.level == 2);
		assertEquals(left[1] + left[0] * 200, PlayScene.score);
		assertEquals(99, PlayScene.timeLeft);

		// the last level has its target too, and clearing it plays it again
		clearLevel(round, 60);
		PlayScene.level = 18;
		Phone.await("level 19", () -> PlayScene.level == 19);
		assertEquals(95, PlayScene.remainingHits);
		clearLevel(round, 60);
		Phone.await("level 19 again", () -> PlayScene.remainingHits == 95);
		assertEquals(19, PlayScene.level);

		// at time-out the round ends: keys no longer count, and it leaves to place the score
		Phone.timeOut();
		int score = PlayScene.score;
		for (int hole = 0; hole < 9; hole++)
			if (round.holeLayout[hole][2] == -1)
				Phone.press(Phone.HOLE_KEYS[hole]);
		assertEquals(score, PlayScene.score);
		Phone.awaitScreen(NameEntryCanvas.class);
	}

	/** Makes the next hit the level's last; returns the time left and the score once it lands. */
	private static int[] clearLevel(PlayScene round, int timeLeft) {
		PlayScene.timeLeft = timeLeft;
		PlayScene.remainingHits = 1;
		// a type 4 or 5 target counts no hit, so strike until one counts
		while (PlayScene.remainingHits > 0)
			Phone.hitNewTarget(round);
		// the clock stands still while the holes empty
		Phone.sleep(100);
		return new int[] { PlayScene.timeLeft, PlayScene.score };
	}
}
