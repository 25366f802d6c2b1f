/*
 * Lets the player type an eight-character name after a game, with the score and a localized prompt
 * on screen. reset must run before show, which starts a worker thread. Every 50 ms the thread
 * reads the key state left by keyPressed and keyReleased, handles multi-tap letters and cursor
 * moves in enteredName, and drives the cursor blink. paint redraws only what changed: the static
 * header once per thread start, then the name row when dirty, plus the cursor underline. The right
 * soft key ends the loop, stores the name in GameMidlet.slotNames[newRank] and playerName, saves,
 * and hands control back to the host.
 */
package app.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Name entry screen shown after a game with the final score, letting the player type a name.
public class NameEntryCanvas extends Canvas implements Runnable {
	private GameMidlet host;
	private boolean running;
	private boolean paused;
	private boolean dirty;
	/**
	 * -1 while editing. The right soft key sets 0, which both triggers the save after the loop and
	 * makes paint blank the screen.
	 */
	private byte exitState;
	public Thread thread = null;
	private long lastTickTime;
	private int elapsedMs;
	private boolean frameReady;
	private boolean headerDrawn;
	private static final int STATE_RUNNING = 1;
	private static final int STATE_IDLE = 0;
	private int keyCode;
	private int keyDown;
	private int gameAction;
	private Image image;
	/**
	 * Milliseconds left before the held key is handled again. It starts at 300 in reset and is
	 * reloaded from GameMidlet.keyDelay after each handled key, so a held key repeats.
	 */
	private long repeatDelay;
	private String enteredName;
	private String alphabet = ".ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private int cursorPos;
	private int frameCounter;
	private Image optionsImage = null;
	private Image cloudImage = null;
	private boolean cursorMoved;
	private int cursorX;
	private int prevCursorPos;
	private byte charIndex;
	private byte prevCharIndex;
	private byte charOffset;
	private boolean musicStarted;
	private boolean charEdited;
	private int promptY;
	private int scoreY;
	private int charRowY;
	private int digitRowY;
	private final short cellHeight = 22;
	private final short charWidth = 18;
	/**
	 * Letter groups indexed by charIndex: 0 to 7 for keys 2 to 9, and 8 for key 0. The cycling in
	 * run wraps at each group's length, 3 or 4.
	 */
	private String[][] keyLetters = new String[][] {
		{
			"ABC" }, { "DEF" }, { "GHI" }, { "JKL" }, { "MNO" }, { "PQRS" }, { "TUV" }, { "WXYZ" }, { " !.:"
		}
	};
	/**
	 * Indexed as [GameMidlet.language][item]: accept label, two congratulation lines, name prompt,
	 * score title.
	 */
	private static String[][] translations = new String[][] {
		{
			"Accept",
			"Congratulations",
			"a new highscore!",
			"Enter your name",
			"Your score" },
		{
			"Aceptar",
			"Felicitaciones",
			"nuevo puntaje m#ximo!",
			"Escribe tu nombre",
			"Tu puntaje" },
		{
			"Akzept.",
			"Gl_ckwunsch",
			"neuer highscore!",
			"Name eingeben",
			"Deine Punktzahl" },
		{
			"Accepter",
			"F$licitations",
			"nouveau meilleur score!",
			"Entrez votre nom",
			"Votre score" },
		{
			"Accetta",
			"Congratulazioni",
			"un nuovo record!",
			"Scrivi il tuo nome",
			"Il tuo punteggio" }
	};

	/**
	 * A failed image load is only logged, so optionsImage or cloudImage may stay null.
	 */
	public NameEntryCanvas( GameMidlet host ) {
		// Load panel frame and cloud background images.
		this.host = host;
		setFullScreenMode(true);
		try {
			this.optionsImage = Image.createImage("/data/optstuff.png");
			this.cloudImage = Image.createImage("/data/cloud.png");
		}
		catch (Exception ex) {
			System.out.println(">>> SCORESCREEN() FILE NOT FOUND.");
		}

	}

	public void reset() {
		setFullScreenMode(true);
		System.gc();

		this.repeatDelay = 300L;
		this.exitState = -1;
		this.keyDown = 0;
		this.cursorPos = 0;
		this.frameCounter = 0;
		this.cursorMoved = false;
		this.prevCursorPos = -1;
		this.cursorX = 0;
		this.charEdited = false;
		// -1 means no number key is active, so the next digit looks up its letter with
		// findCharOffset instead of cycling.
		this.charIndex = -1;
		this.charOffset = 0;
		// paint reads eight characters of this string, so playerName must hold at least eight.
		this.enteredName = GameMidlet.playerName.toString();
		this.musicStarted = false;
		GameMidlet.soundManager.stop(1);
	}

	void show() {
		this.frameReady = false;
		startThread();

		this.paused = false;

		Display.getDisplay(this.host).setCurrent(this);
	}

	synchronized void startThread() {
		this.running = true;
		this.thread = new Thread(this);
		this.thread.start();

		this.dirty = true;
		this.headerDrawn = false;
	}

	/**
	 * Clearing thread alone ends run, because its loop also checks that thread is the current
	 * thread.
	 */
	void stopThread() {
		this.running = false;
		this.thread = null;
	}

	public void run() {
		this.lastTickTime = System.currentTimeMillis();
		try {
			while (this.running && this.thread == Thread.currentThread()) {
				// Measured before the sleep, so it covers the previous pass's sleep, repaint and
				// key handling.
				this.elapsedMs = (short) (System.currentTimeMillis() - this.lastTickTime);
				if (this.elapsedMs > 0)
					this.lastTickTime = System.currentTimeMillis();

				Thread.sleep(50L);

				if (this.repeatDelay > 0L)
					this.repeatDelay -= this.elapsedMs;
				else if (this.keyDown == 1) {
					this.repeatDelay = GameMidlet.keyDelay;
					// Remembered so the switch can tell a repeated press of the same key, which
					// cycles letters, from a new key, which starts from the letter under the
					// cursor.
					this.prevCharIndex = this.charIndex;
					this.charIndex = -1;
					// Handle character selection: map number keys to letter groups with repeat for letter cycling.
					switch (this.keyCode) {
					case GameMidlet.SOFT_KEY_RIGHT:
						this.running = false;
						this.exitState = 0;
						break;
					// 48 to 57 are the codes for keys 0 to 9; key 1 has no case. Example for key
					// 2: three presses on a new slot give A, B, C, and a fourth wraps to A.
					case 48:
						this.charIndex = 8;
						if (this.prevCharIndex != this.charIndex)
							this.charOffset = findCharOffset();
						else
							this.charOffset++;
						if (this.charOffset < 4)
							break;
						this.charOffset = 0; break;
					case 50:
						this.charIndex = 0;
						if (this.prevCharIndex != this.charIndex)
							this.charOffset = findCharOffset();
						else
							this.charOffset++;
						if (this.charOffset < 3)
							break;
						this.charOffset = 0; break;
					case 51:
						this.charIndex = 1;
						if (this.prevCharIndex != this.charIndex)
							this.charOffset = findCharOffset();
						else
							this.charOffset++;
						if (this.charOffset < 3)
							break;
						this.charOffset = 0; break;
					case 52:
						this.charIndex = 2;
						if (this.prevCharIndex != this.charIndex)
							this.charOffset = findCharOffset();
						else
							this.charOffset++;
						if (this.charOffset < 3)
							break;
						this.charOffset = 0; break;
					case 53:
						this.charIndex = 3;
						if (this.prevCharIndex != this.charIndex)
							this.charOffset = findCharOffset();
						else
							this.charOffset++;
						if (this.charOffset < 3)
							break;
						this.charOffset = 0; break;
					case 54:
						this.charIndex = 4;
						if (this.prevCharIndex != this.charIndex)
							this.charOffset = findCharOffset();
						else
							this.charOffset++;
						if (this.charOffset < 3)
							break;
						this.charOffset = 0; break;
					case 55:
						this.charIndex = 5;
						if (this.prevCharIndex != this.charIndex)
							this.charOffset = findCharOffset();
						else
							this.charOffset++;
						if (this.charOffset < 4)
							break;
						this.charOffset = 0; break;
					case 56:
						this.charIndex = 6;
						if (this.prevCharIndex != this.charIndex)
							this.charOffset = findCharOffset();
						else
							this.charOffset++;
						if (this.charOffset < 3)
							break;
						this.charOffset = 0; break;
					case 57:
						this.charIndex = 7;
						if (this.prevCharIndex != this.charIndex)
							this.charOffset = findCharOffset();
						else
							this.charOffset++;
						if (this.charOffset < 4) {
							break;
						}

						this.charOffset = 0;
					}

					// The new letter replaces the character at cursorPos, and a "." is appended
					// first so the cut still works at the end of the name. Example: "AB......",
					// cursor 1, key 3 pressed once gives "AD......".
					if (this.charIndex > -1) {
						// A letter typed at position 0 before any other edit or cursor move clears
						// the old name to dots and starts from the group's first letter.
						if ((!this.charEdited) && (this.cursorPos == 0)) {
							this.enteredName = "........";
							this.charOffset = 0;
						}
						this.charEdited = true;
						// Replace the character under the cursor with the letter selected by the number keys.
						this.enteredName = (new StringBuffer()
								.append(this.cursorPos > 0 ? new StringBuffer().append(this.enteredName).append(".")
										.toString().substring(0, this.cursorPos) : "")
								.append(this.keyLetters[this.charIndex][0].substring(this.charOffset,
										this.charOffset + 1))
								.append(this.enteredName.substring(this.cursorPos + 1))).toString();
						this.dirty = true;
						this.frameCounter = 0;
					}

					// Arrow keys act only when no number key was handled. Codes 2 and 5 are Canvas
					// LEFT and RIGHT, and the cursor wraps over positions 0 to 7.
					if (this.charIndex == -1)
						switch (this.gameAction) {
						case 2:
							// The old position is stored so paint erases its underline.
							this.prevCursorPos = this.cursorPos;
							this.cursorPos -= 1;
							this.cursorPos = (this.cursorPos < 0 ? 7 : this.cursorPos);
							this.charEdited = true;
							this.dirty = true;
							// Restarting the blink cycle at 0 shows the cursor at once after any
							// change.
							this.frameCounter = 0;
							break;
						case 5:
							this.prevCursorPos = this.cursorPos;
							this.cursorPos += 1;
							this.cursorPos = (this.cursorPos == 8 ? 0 : this.cursorPos);
							this.charEdited = true;
							this.dirty = true;
							this.frameCounter = 0;
						}
				}
				// Cursor blink: drawn at frame 0 and erased at frame 20 of a 40-frame cycle.
				if (this.frameCounter == 0)
					this.cursorMoved = true;

				if (this.frameCounter == 20)
					this.prevCursorPos = this.cursorPos;

				this.frameCounter += 1;
				if (this.frameCounter >= 40)
					this.frameCounter = 0;

				repaint();
				serviceRepaints();

				Thread.yield();
				this.frameReady = true;
			}

			// Write the entered name back to the score table and playerName, save, then hand back to the host.
			if (this.exitState >= 0) {
				GameMidlet.slotNames[GameMidlet.newRank].setLength(0);
				GameMidlet.slotNames[GameMidlet.newRank].append(this.enteredName);
				GameMidlet.playerName.setLength(0);
				GameMidlet.playerName.append(this.enteredName);
				GameMidlet.saveSettings();
				// Reached only through the right soft key. A stop from hideNotify leaves exitState
				// at -1, so nothing is saved.
				this.host.returnFromResults();
			}
		} catch (InterruptedException ex) {
		}
	}

	/**
	 * Returns the index after the cursor's character in the active group, or 0 when it is not in
	 * the group. Pressing a key while the cursor sits on one of its letters thus moves to the next
	 * letter. Example: cursor on 'B', key 2 gives 2, which is 'C'.
	 */
	private byte findCharOffset() {
		int i = this.keyLetters[this.charIndex][0].indexOf(new StringBuffer().append(this.enteredName).append(".")
				.toString().substring(this.cursorPos, this.cursorPos + 1));
		return i == -1 ? 0 : (byte) (i + 1);
	}

	protected void paint(Graphics g) {
		// Repaints before the worker's first pass are skipped.
		if (!this.frameReady)
			return;
		if (this.exitState > -1) {
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, 176, 220);
			return;
		}

		g.setColor(152, 184, 232);
		g.setClip(0, 0, 176, 220);

		// Erases the old underline by filling it with the background colour; -1 means nothing to
		// erase.
		if (this.prevCursorPos > -1) {
			g.fillRect(20 + this.prevCursorPos * 18, this.charRowY + 22, 11, 4);
			this.prevCursorPos = -1;
		}

		if (this.cursorMoved) {
			this.cursorX = (20 + this.cursorPos * 18);
			g.setClip(this.cursorX, this.charRowY + 22, 11, 4);
			// Shows the 11 by 4 part of optionsImage at (24, 16) as the underline.
			g.drawImage(this.optionsImage, this.cursorX - 24, this.charRowY + 22 - 16, 20);
			this.cursorMoved = false;
		}
		if (!this.dirty)
			return;
		// Cleared in startThread, so a restart after hideNotify redraws the whole screen.
		if (!this.headerDrawn) {
			g.setClip(0, 0, 176, 220);
			g.fillRect(0, 0, 176, 220);
			g.drawImage(this.cloudImage, 0, 0, 20);
			GameMidlet.drawSoftKeys(g, 1);
			GameMidlet.wideRenderer.drawSpacedString(translations[GameMidlet.language][0], -1,
					100 + (80 - GameMidlet.wideRenderer.measureWidth(translations[GameMidlet.language][0], -1))
					/ 2, 199, g);
			// newRank 0 shows the congratulation lines and layout; any other slot uses the
			// shorter score-only layout.
			if (GameMidlet.newRank == 0) {
				// Music starts once per reset, not on each header redraw.
				if (!this.musicStarted) {
					GameMidlet.soundManager.play(2);
					this.musicStarted = true;
				}
				this.promptY = 122;
				this.scoreY = 66;
				this.charRowY = 152;
				this.digitRowY = 98;
				GameMidlet.wideRenderer
						.drawSpacedString(translations[GameMidlet.language][1], -1,
								(176 - GameMidlet.wideRenderer
										.measureWidth(translations[GameMidlet.language][1], -1)) / 2,
								10, g);
				GameMidlet.wideRenderer
						.drawSpacedString(translations[GameMidlet.language][2], -1,
								(176 - GameMidlet.wideRenderer
										.measureWidth(translations[GameMidlet.language][2], -1)) / 2,
								38, g);
			} else {
				if (!this.musicStarted) {
					GameMidlet.soundManager.play(7);
					this.musicStarted = true;
				}
				this.promptY = 116;
				this.scoreY = 50;
				this.charRowY = 148;
				this.digitRowY = 86;
				GameMidlet.wideRenderer
						.drawSpacedString(translations[GameMidlet.language][4], -1,
								(176 - GameMidlet.wideRenderer
										.measureWidth(translations[GameMidlet.language][4], -1)) / 2,
								16, g);
			}
			// Pads with six zeros and keeps the last six characters. Example: score 1234 gives "-
			// 001234 -"; a score over 999999 shows only its last six digits.
			String score = new StringBuffer().append("000000")
					.append(Long.toString(PlayScene.score)).toString();
			String label = new StringBuffer().append("- ")
					.append(score.substring(score.length() - 6, score.length())).append(" -").toString();
			GameMidlet.wideRenderer.drawSpacedString(label, -1,
					(176 - GameMidlet.wideRenderer.measureWidth(label, -1)) / 2, this.scoreY, g);
			GameMidlet.wideRenderer.drawSpacedString(translations[GameMidlet.language][3], -1,
					(176 - GameMidlet.wideRenderer.measureWidth(translations[GameMidlet.language][3], -1)) / 2,
					this.promptY, g);

			// Draws the same 11 by 10 patch of optionsImage (source x 36) ten times, 13 px apart.
			for (int i = 0; i < 10; i++) {
				g.setClip(24 + i * 13, this.digitRowY, 11, 10);
				g.drawImage(this.optionsImage, 24 + (i * 13 - 36), this.digitRowY, 20);
			}
			this.headerDrawn = true;
		}

		g.setClip(0, 0, 176, 220);
		g.setColor(152, 184, 232);
		// The 18 px band under the name is cleared each time the name changes; the underline is
		// below it at charRowY+22.
		g.fillRect(0, this.charRowY, 176, 18);

		int offset = 17;
		for (int i = 0; i < 8; i++) {
			// Each slot is 18 px wide, and the glyph is centred in 17 px using its width from
			// GameMidlet.wideLayout, indexed from code 32, two bytes per character. Example: width
			// 7 gives (17-7)/2 = 5, so the first glyph is drawn at x 22.
			int glyphOffset = (17 - GameMidlet.wideLayout[2 * (this.enteredName.charAt(i) - 32)]) / 2;
			int glyphX = glyphOffset + offset;

			GameMidlet.wideRenderer.drawGlyph(this.enteredName.charAt(i), glyphX, this.charRowY, g);

			offset += 18;
		}

		this.dirty = false;
	}

	protected void keyPressed(int keyCode) {
		this.keyCode = keyCode;
		try {
			// getGameAction may throw for an unmapped key; gameAction then keeps its previous
			// value.
			this.gameAction = getGameAction(keyCode);
		} catch (Exception ex) {
		}
		this.keyDown = 1;
	}

	protected void keyReleased(int keyCode) {
		// Stops repeats, but repeatDelay keeps counting down, so a quick new press may be handled
		// at once.
		this.keyDown = 0;
	}

	public void hideNotify() {
		this.running = false;
		this.thread = null;
		this.paused = true;
	}

	/**
	 * Restarts the worker only after hideNotify has paused it.
	 */
	public synchronized void showNotify() {
		if (this.paused)
			startThread();
	}
}
