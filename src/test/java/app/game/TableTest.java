/*
 * Plays a round to time-out twice. A round ending at 0 points on a new table goes straight back to
 * the title. A scored round then ends against a table filled so that its score enters at index 4,
 * and later entries shift down one place.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TableTest {
	@Test
	public void aScoreThatPlacesTakesItsRankAndOpensNameEntry() {
		PlayScene round = Phone.startRound();

		// 0 points beat no entry of the new table: back to the title
		Phone.timeOut();
		Phone.awaitScreen(SplashCanvas.class);
		Phone.awaitSoftKeys();
		assertEquals(0, GameMidlet.slotScores[0]);

		round = Phone.openRound();
		Phone.hitNewTarget(round);
		Phone.sleep(300);
		int score = PlayScene.score;
		// entry 3 ties the score, entry 4 is the first it beats
		for (int i = 0; i < 12; i++) {
			GameMidlet.slotNames[i].setLength(0);
			GameMidlet.slotNames[i].append("PLAYER.").append((char) ('A' + i));
			// Scores run score+30, +20, +10, score, score-10 and so on. Index 3 ties, and a tie
			// stays above the new score.
			GameMidlet.slotScores[i] = score + (3 - i) * 10;
			GameMidlet.slotLevels[i] = 3;
		}
		Phone.timeOut();
		Phone.awaitScreen(NameEntryCanvas.class);

		assertEquals(4, GameMidlet.newRank);
		assertEquals("PLAYER.D", GameMidlet.slotNames[3].toString());
		assertEquals(score, GameMidlet.slotScores[4]);
		assertEquals(GameMidlet.playerName.toString(), GameMidlet.slotNames[4].toString());
		assertEquals(1, GameMidlet.slotLevels[4]);
		// Former entries 4 to 10 move to 5 to 11 with their scores and levels. The former entry 11
		// drops out.
		for (int i = 5; i < 12; i++) {
			assertEquals("PLAYER." + (char) ('A' + i - 1), GameMidlet.slotNames[i].toString());
			assertEquals(score + (4 - i) * 10, GameMidlet.slotScores[i]);
			assertEquals(3, GameMidlet.slotLevels[i]);
		}
	}
}
