package app.game;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public class SoundManager {
	public static final byte TYPE_MIDI = 0;
	public static final byte TYPE_WAV = 1;
	public static final byte TYPE_AMR = 2;
	public static final byte TYPE_IMELODY = 3;

	// mime types, indexed by the TYPE_ constants
	private String[] mimeTypes = {"audio/midi","audio/x-wav","audio/amr","audio/iMelody"};
	public boolean soundEnabled;
	Player[] players;
	VolumeControl[] volumeControls;
	private MIDlet midlet;

	public SoundManager(int arraySize, MIDlet midlet) {
		this.players = new Player[arraySize];
		this.volumeControls = new VolumeControl[arraySize];
		this.midlet = midlet;
	}

	public void setVolume(int volume) {
		if(volume==0) soundEnabled = false;
		else soundEnabled = true;
	}

	public void load(int pnum, String file, int type) {
		try {
			// A resource that fails to load, or a type the phone cannot play, leaves its slot null,
			// and later calls on that slot do nothing.
			this.players[pnum] = Manager.createPlayer(getClass().getResourceAsStream(file), mimeTypes[type]);
		}	catch (Exception ex) {}
	}

	public void prepare(int pnum) {
		if(this.players[pnum] == null) return;
		try {
			this.players[pnum].realize();
			this.players[pnum].prefetch();
		} catch (MediaException ex) {}
	}

	public void play(int pnum) {
		try {
			// Playback is skipped while sound is disabled, but stop is always sent.
			if(soundEnabled && this.players[pnum] != null) this.players[pnum].start();
		} catch (MediaException ex) {}
	}

	public void stop(int pnum) {
		try {
			if(this.players[pnum] != null) this.players[pnum].stop();
		} catch (MediaException ex) {}
	}

	// pauses or resumes a player while sound is enabled
	public void setPaused(int pnum, boolean paused) {
		try {
			if(soundEnabled && this.players[pnum] != null) {
				if(paused) this.players[pnum].stop();
				else this.players[pnum].start();
			}
		} catch (MediaException ex) {}
	}

	// sets the player volume, level 0..10 maps to 0..99
	public void setSoundVolume(int pnum, int level) {
		// The level is scaled by 10 and capped at 99, so 10 maps to 99 and 5 maps to 50.
		int vol = (level*10);
		if(vol>=100) vol=99;
		if(this.players[pnum] == null) return;
		// The control is fetched again on each call; a player without volume support returns null
		// and the setting is skipped.
		this.volumeControls[pnum] = (VolumeControl)this.players[pnum].getControl("VolumeControl");
		if(this.volumeControls[pnum] != null) {					
			this.volumeControls[pnum].setLevel(vol);
		}
	}
}
