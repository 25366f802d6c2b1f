package app.game;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.Test;

public class SoundManagerTest {
	private final List<String> calls = new ArrayList<String>();

	@Test
	public void volumeZeroSilencesTheSoundsAndLevelsScaleTo99() {
		SoundManager sound = new SoundManager(2, null);
		VolumeControl volume = fake(VolumeControl.class, null);
		sound.players[0] = fake(Player.class, volume);
		sound.players[1] = fake(Player.class, null);

		sound.setVolume(0);
		sound.play(0);
		sound.stop(0);
		assertEquals("[stop]", calls.toString());
		sound.setVolume(4);
		sound.play(0);
		assertEquals("[stop, start]", calls.toString());

		calls.clear();
		sound.setSoundVolume(0, 5);
		sound.setSoundVolume(0, 10);
		// a player without a volume control is left as it is
		sound.setSoundVolume(1, 5);
		assertEquals("[getControl, setLevel 50, getControl, setLevel 99, getControl]", calls.toString());
	}

	@Test
	public void aSoundThatFailsToLoadIsSkipped() {
		SoundManager sound = new SoundManager(1, null);
		// this phone plays no AMR, so the slot stays empty
		sound.load(0, "/data/snd0.mid", SoundManager.TYPE_AMR);
		sound.prepare(0);
		sound.setVolume(5);
		sound.setSoundVolume(0, 5);
		sound.play(0);
		sound.setPaused(0, true);
		sound.stop(0);
	}

	/** A player or control that notes each call; a player hands out the given control. */
	@SuppressWarnings("unchecked")
	private <T> T fake(Class<T> type, final Object control) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			calls.add(method.getName() + (method.getName().equals("setLevel") ? " " + args[0] : ""));
			if (method.getName().equals("getControl"))
				return control;
			return method.getReturnType() == int.class ? 0 : null;
		});
	}
}
