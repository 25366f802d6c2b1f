package app.game;

import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

/** Runs GameMidlet in MicroEmulator's headless host and presses the phone's keys. */
class Phone {
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
	/** The key that strikes each hole, as PlayScene maps the keypad onto them. */
	static final int[] HOLE_KEYS = { '3', '2', '1', '6', '5', '4', '9', '8', '7' };
	static final int KEY_BLUE = 0x0035E9;
	static final int MENU_BACKGROUND = 0x98B8E8;

	interface Condition {
		boolean holds();
	}

	/** Starts the MIDlet and waits for the title with its Start and Options soft keys. */
	static void start(String... hostArgs) {
		String[] args = new String[hostArgs.length + 3];
		System.arraycopy(hostArgs, 0, args, 0, hostArgs.length);
		args[hostArgs.length] = "--appclassloader";
		args[hostArgs.length + 1] = "system";
		args[hostArgs.length + 2] = "app.game.GameMidlet";
		Headless.main(args);
		awaitScreen(SplashCanvas.class);
		awaitSoftKeys();
	}

	/** Starts the MIDlet and opens a round. */
	static PlayScene startRound() {
		start();
		return openRound();
	}

	/** Opens a round from the title and waits for the ready text to end. */
	static PlayScene openRound() {
		pressAfterCooldown(LEFT_SOFT);
		PlayScene round = (PlayScene) awaitScreen(PlayScene.class);
		await("ready text over", () -> PlayScene.readyCountdown == 0);
		return round;
	}

	/** Opens the options from the title. */
	static MenuCanvas openOptions() {
		pressAfterCooldown(RIGHT_SOFT);
		MenuCanvas menu = (MenuCanvas) awaitScreen(MenuCanvas.class);
		sleep(300);
		return menu;
	}

	/** From the options' main menu at the given row: up past the first entry wraps to quit. */
	static void quit(int row) {
		for (int i = 0; i <= row; i++)
			press(UP);
		press(LEFT_SOFT);
		await("MIDlet destroyed", () -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMidlet));
	}

	static Displayable current() {
		MIDletAccess access = MIDletBridge.getMIDletAccess();
		DisplayAccess display = access == null ? null : access.getDisplayAccess();
		return display == null ? null : display.getCurrent();
	}

	/** Holds a key down on the current screen, then lets it go. */
	static void hold(int key, long ms) {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		display.keyPressed(key);
		sleep(ms);
		display.keyReleased(key);
		sleep(250);
	}

	/** A short press: held past one loop tick, released before the key repeats. */
	static void press(int key) {
		hold(key, 130);
	}

	/** Waits past a scene's key cooldown, then presses. */
	static void pressAfterCooldown(int key) {
		sleep(400);
		press(key);
	}

	static Object awaitScreen(Class<?> type) {
		await("expected " + type.getSimpleName(), () -> type.isInstance(current()));
		return current();
	}

	static void await(String what, Condition condition) {
		for (int i = 0; i < 600 && !condition.holds(); i++)
			sleep(50);
		assertTrue(what, condition.holds());
	}

	/** Strikes the first hole that a target rises from, right as it rises; returns the hole. */
	static int hitNewTarget(PlayScene round) {
		int[] before = new int[9];
		for (int poll = 0; poll < 3000; poll++) {
			for (int hole = 0; hole < 9; hole++) {
				int track = round.holeLayout[hole][2];
				if (track >= 0 && before[hole] < 0) {
					press(HOLE_KEYS[hole]);
					return hole;
				}
				before[hole] = track;
			}
			sleep(5);
		}
		throw new AssertionError("no target rose");
	}

	/**
	 * Strikes an empty hole while all three tracks are out, so no target can rise into it before
	 * the key is read.
	 */
	static void strikeEmptyHole(PlayScene round) {
		await("three targets out", () -> round.countOccupied() == 3);
		for (int hole = 0; hole < 9; hole++)
			if (round.holeLayout[hole][2] == -1) {
				press(HOLE_KEYS[hole]);
				return;
			}
	}

	/** Lets the round's clock run out. */
	static void timeOut() {
		PlayScene.timeLeft = 1;
		await("clock at 0", () -> PlayScene.timeLeft == 0);
	}

	/** How many threads run the given scene's loop. */
	static int loops(Class<?> scene) {
		int count = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().equals(scene.getName()) && frame.getMethodName().equals("run"))
					count++;
		return count;
	}

	/** What the phone's screen shows at x, y, as 0xRRGGBB. */
	static int pixel(int x, int y) {
		J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
		J2SEMutableImage image = (J2SEMutableImage) display.getDisplayImage();
		return image == null ? -1 : ((BufferedImage) image.getImage()).getRGB(x, y) & 0xFFFFFF;
	}

	/** True where drawSoftKeys has painted both key bars. */
	static boolean softKeysShown() {
		return pixel(40, 208) == KEY_BLUE && pixel(140, 208) == KEY_BLUE;
	}

	static void awaitSoftKeys() {
		await("soft keys shown", Phone::softKeysShown);
	}

	/** Reads a scene's private field, for state that its blank placeholder art cannot show. */
	static Object field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
