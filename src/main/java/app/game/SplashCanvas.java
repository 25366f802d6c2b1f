/*
 * Plays the startup splash and then offers Start or Options. setMode chooses the entry point, and
 * show starts a worker thread. Every 50 ms that thread advances a phase machine: wait, five tiles
 * drop and bounce, hold a banner tile, reveal the splash image line by line, slide an overlay in,
 * then wait for a soft key. paint draws the current phase. When the loop ends, result selects
 * host.startGame or host.startMenu.
 */
package app.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Startup splash screen
public class SplashCanvas extends Canvas implements Runnable {
	private GameMidlet host;
	private boolean running;
	private boolean paused;
	private boolean started;
	/**
	 * -1 while running; set to RESULT_START or RESULT_OPTIONS by a soft key, after which paint
	 * only blanks the screen.
	 */
	private byte result;
	public Thread thread = null;
	private long lastTickTime;
	private short elapsedMs;
	private boolean frameReady;
	private static final int RESULT_OPTIONS = 1;
	private static final int RESULT_START = 0;
	private int keyCode;
	private int keyDown;
	private Image[] images = new Image[2];
	private Image overlayImage = null;
	private byte mode;
	private int activeFlag;
	private long phaseTimerMs;
	private byte phase; // 0 - wait; 1 - tiles drop and bounce; 2 - hold; 3 - reveal splash; 4 - wait; 10 - slide overlay; 11 - await input
	private boolean menuVisible;
	int overlayX;
	/**
	 * Per tile: -1 while falling, 0 to 3 for the bounce stage in tileOffsetSteps, 4 when done.
	 */
	private int[] tileStates = new int[5];
	private int[] tileOffsets = new int[5];
	private int[] tileStepIndex = new int[6];
	private int revealHeight = 0;
	/**
	 * Columns: source x, source y, width, height, screen x, starting y, resting y. The last row is
	 * the 72 by 9 banner drawn during the hold phase.
	 */
	private static byte[][] tileLayout = {
			{ 0, 3, 20, 20, 34, -24, 84 },
			{ 22, 0, 20, 20, 56, -39, 81 },
			{ 44, 3, 20, 20, 78, -72, 84 },
			{ 66, 6, 20, 20, 100, -57, 87 },
			{ 88, 3, 20, 20, 122, -48, 84 },
			{ 16, 41, 72, 9, 0, 0, 0 } };
	/**
	 * Per-tick offsets for four ever-smaller bounces. Each row sums to zero, so a tile rises and
	 * lands back at rest: 27, 15, 7 and then 3 px high.
	 */
	public static byte[][] tileOffsetSteps = {
			{ -12, -8, -4, -2, -1, 1, 2, 4, 8, 12 },
			{ -8, -4, -2, -1, 1, 2, 4, 8 },
			{ -4, -2, -1, 1, 2, 4 },
			{ -2, -1, 1, 2 } };
	private static String[][] menuLabels = {
			{ "Start", "Options" },
			{ "Iniciar", "Opciones" },
			{ "Start", "Optionen" },
			{ "Commencer", "Options" },
			{ "Inizia", "Opzioni" } };

	public SplashCanvas(GameMidlet host) {
		// Load the tile sheet, splash image and overlay.
		this.host = host;
		// set fullscreen mode
		setFullScreenMode(true);
		try {
			System.gc();
			images[0] = Image.createImage("/data/tegmo.png");
			images[1] = Image.createImage("/data/splash.png");
			overlayImage = Image.createImage("/data/splasho.png");
			System.gc();
		} catch (Exception ex) {
			// Missing images are ignored.
		}

	}

	public void setMode(int mode) {
		this.mode = (byte) mode;
		overlayX = -84;
		menuVisible = false;
		phaseTimerMs = 0L;
		// Each tile starts at its starting y and falls from there.
		if (this.mode == 0) {
			// Mode 0 plays the full tile animation.
			phase = 0;
			activeFlag = 0;
			revealHeight = 0;
			for (byte tile = 0; tile < 5; tile++) {
				tileOffsets[tile] = tileLayout[tile][5];
				tileStates[tile] = -1;
				tileStepIndex[tile] = 0;
			}
		} else if (this.mode == 2) {
			// Mode 2 jumps straight to the menu with the overlay in place; any other non-zero mode
			// starts the overlay slide.
			phase = 11;
			overlayX = 2;
			activeFlag = 1;
			menuVisible = true;
		} else {
			phase = 10;
			activeFlag = 1;
		}
		result = -1;
		keyDown = 0;
	}

	void show() {
		this.frameReady = false;
		startThread();

		this.paused = false;

		Display.getDisplay(this.host).setCurrent(this);
	}

	// initiate scene
	synchronized void startThread() {
		this.running = true;
		this.thread = new Thread(this);
		this.thread.start();

		this.started = true;
	}

	/**
	 * Drops the images so their memory can be reclaimed; the canvas cannot draw them after this.
	 */
	void close() {
		this.running = false;
		this.thread = null;
		images[0] = null;
		images[1] = null;
		overlayImage = null;
	}

	public void run() {
		this.lastTickTime = System.currentTimeMillis();
		try {
			while (this.running && this.thread == Thread.currentThread()) {
				this.elapsedMs = (short) (System.currentTimeMillis() - this.lastTickTime);
				if (this.elapsedMs > 0)
					this.lastTickTime = System.currentTimeMillis();

				Thread.sleep(50L);

				// Phases 0-4: wait, drop and bounce the five tiles, hold, reveal the splash image, wait.
				switch (this.phase) {
				case 0:
					this.phaseTimerMs += this.elapsedMs;
					if (this.phaseTimerMs < 750L)
						break;
					this.phaseTimerMs = 0L;
					this.phase++;
					break;
				case 1:
					for (byte tile = 0; tile < 5; tile++) {
						switch (this.tileStates[tile]) {
						// Falls 12 px per tick and snaps to its resting y.
						case -1:
							this.tileOffsets[tile] += 12;

							if (this.tileOffsets[tile] >= tileLayout[tile][6]) {
								this.tileOffsets[tile] = tileLayout[tile][6];
								this.tileStates[tile] += 1;
							}

							break;
						case 0:
						case 1:
						case 2:
						case 3:
							// Adds the next step of the current bounce; at the end of a row the
							// tile moves to the next bounce.
							this.tileOffsets[tile] += tileOffsetSteps[this.tileStates[tile]][this.tileStepIndex[tile]];

							this.tileStepIndex[tile] += 1;

							if (this.tileStepIndex[tile] != tileOffsetSteps[this.tileStates[tile]].length)
								break;
							this.tileStates[tile] += 1;
							this.tileStepIndex[tile] = 0;
						}
					}

					// Only tile 2 is checked because its fall is longest: 156 px takes 13 ticks,
					// against 9 to 12 for the others. Bounces take the same time for every tile,
					// so tile 2 finishes last.
					if (this.tileStates[2] != tileOffsetSteps.length)
						break;
					this.phaseTimerMs += this.elapsedMs;
					if (this.phaseTimerMs < 125L) {
						break;
					}
					this.phaseTimerMs = 0L;
					this.phase++;
					break;
				case 2:
					this.phaseTimerMs += this.elapsedMs;

					if (this.phaseTimerMs < 2000L)
						break;
					this.phaseTimerMs = 0L;
					this.phase++;

					break;
				case 3:
					// Grows 2 px per tick, so the reveal takes 111 ticks.
					this.revealHeight += 2;
					if (this.revealHeight <= 220)
						break;
					this.phaseTimerMs = 0L;
					this.phase++;

					break;
				case 4:
					this.phaseTimerMs += this.elapsedMs;

					if (this.phaseTimerMs >= 250L) {
						this.phaseTimerMs = 0L;
						this.phase = 10;
					}

					break;
				case 10:
					// Slide the overlay in from the left after a 500 ms pause.
					this.phaseTimerMs += this.elapsedMs;
					if ((this.phaseTimerMs < 500L) || (this.overlayX >= 2))
						break;
					// From -84 in steps of 8, the overlay reaches 4 after 11 ticks and is clamped
					// to 2.
					this.overlayX += 8;

					if (this.overlayX < 2)
						break;
					this.overlayX = 2;
					this.menuVisible = true;
					this.phaseTimerMs = 0L;
					this.phase++;
					break;
				case 11:
					// Phase 11: after 300 ms, the soft keys choose Start or Options.
					if (this.phaseTimerMs < 300L) {
						// The first 300 ms of this phase ignore keys.
						this.phaseTimerMs += this.elapsedMs;
						break;
					}

					if (this.keyDown != 1)
						break;
					if (this.keyCode == GameMidlet.SOFT_KEY_LEFT) {
						this.running = false;
						this.result = RESULT_START;
					}
					if (this.keyCode != GameMidlet.SOFT_KEY_RIGHT)
						break;
					this.running = false;
					this.result = RESULT_OPTIONS; break;
				default:
					break;
				}

				repaint();
				serviceRepaints();

				Thread.yield();
				this.frameReady = true;
			}

			// Runs once the loop exits. A stop from hideNotify leaves result at -1, so neither
			// screen starts.
			if (this.result == RESULT_START)
				this.host.startGame();
			if (this.result == RESULT_OPTIONS)
				this.host.startMenu();
		} catch (InterruptedException ex) {
		}
	}

	public void paint(Graphics g) {
		if (this.result > -1) {
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, 176, 220);

			return;
		}

		// started is cleared once the finished menu is drawn, so later repaints skip until
		// startThread sets it again.
		if ((!started) || (!this.frameReady))
			return;
		// The screen is cleared each frame so falling tiles leave no trail.
		if (this.phase <= 1) {
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, 176, 220);

			for (byte tile = 0; tile < 5; tile++)
				drawTile(tile, tileLayout[tile][4], this.tileOffsets[tile], g);

			return;
		}
		if (this.phase == 2) {
			drawTile(5, 51, 122, g);
		} else if (this.phase < 10) {
			// The reveal does not clear the screen, so rows accumulate. One 1 px row walks down
			// from the top and one walks up from the bottom, filling the picture in alternating
			// rows.
			g.setClip(0, this.revealHeight, 176, 1);
			g.drawImage(this.images[1], 0, 0, 20);

			g.setClip(0, 220 - this.revealHeight - 1, 176, 1);
			g.drawImage(this.images[1], 0, 0, 20);
		} else {
			g.drawImage(this.images[1], 0, 0, 20);
			g.drawImage(this.overlayImage, this.overlayX, 2, 20);

			if (this.menuVisible) {
				GameMidlet.drawSoftKeys(g, 2);

				GameMidlet.wideRenderer
						.drawSpacedString(menuLabels[GameMidlet.language][0], -1,
								(80 - GameMidlet.wideRenderer
										.measureWidth(menuLabels[GameMidlet.language][0], -1)) / 2,
								199, g);
				GameMidlet.wideRenderer
						.drawSpacedString(menuLabels[GameMidlet.language][1], -1,
								100 + (80 - GameMidlet.wideRenderer
										.measureWidth(menuLabels[GameMidlet.language][1], -1)) / 2,
								199, g);
			}

			// The menu frame is static, so it is drawn once.
			if (this.phase == 11)
				this.started = false;
		}
	}

	protected void hideNotify() {
		this.running = false;
		this.thread = null;
		this.paused = true;
	}

	protected void showNotify() {
		if (this.paused)
			startThread();
	}

	void drawTile(int tile, int x, int y, Graphics g) {
		int clipY = y;
		int clipH = tileLayout[tile][3];
		// Cut off the part of the tile above the top of the screen.
		if (clipY < 0) {
			// Example: y = -10 with height 20 draws the bottom 10 rows from y 0. A tile fully
			// above the screen is skipped.
			clipY = 0;
			clipH += y;

			if (clipH <= 0)
				return;
		}

		g.setClip(x, clipY, tileLayout[tile][2], clipH);
		// Offsetting by the source corner puts that cell of the tile sheet at (x, y).
		g.drawImage(this.images[0], x - tileLayout[tile][0],
				y - tileLayout[tile][1], 20);
	}

	protected void keyPressed(int keyCode) {
		// Read by run only in phase 11; the key stays down until keyReleased.
		this.keyCode = keyCode;
		this.keyDown = 1;
	}

	protected void keyReleased(int keyCode) {
		this.keyDown = 0;
	}
}
