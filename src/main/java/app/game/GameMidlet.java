package app.game;

import com.nokia.mid.ui.DeviceControl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Owns the scene switching, the bitmap fonts, the sound manager and the persisted settings and
 * high-score table. Only one scene object is kept alive at a time.
 */
public class GameMidlet extends MIDlet
{
	// ===== global animation/timing constants =====
	public static final int FIRST_INDEX = 0;
	public static final int MENU_ITEM_HEIGHT = 75;
	public static final int SHORT_DELAY_MS = 50;
	
	// ===== soft-key id constants =====
	public static final byte SOFT_KEY_LEFT = -6;
	public static final byte SOFT_KEY_RIGHT = -7;
	
	// ===== screen drawing constants =====
	public static final int SCREEN_HINT_Y = 199;
	public static final int ZERO_OFFSET = 0;
	public static final int RIGHT_BAR_X = 100;
	public static final int BAR_Y = 197;
	public static final int BAR_WIDTH = 80;
	public static final int BAR_HEIGHT = 23;
	public static final int IMAGE_WIDTH = 176;
	public static final int IMAGE_HEIGHT = 220;
	
	// ===== shared global state =====
	public static long startTime;
	public static int newRank;
	public static int keyDelay = 200;
	
	// ===== sound/audio fields =====
	public static final int SOUND_COUNT = 9;
	public static SoundManager soundManager;
	
	// ===== app lifecycle fields =====
	private Command backCommand;        // global back command object
	private Displayable currentScreen;  // first displayable after startup: also marks that startup already ran
	private Display display;            // cached display handle: used for vibration and backlight
	
	// ===== scene objects =====
	private SplashCanvas titleScene;    // intro/title canvas
	private MenuCanvas menuScene;       // main menu canvas
	private NameEntryCanvas resultScene; // name entry / result canvas
	private PlayScene playScene;         // active gameplay canvas
	
	// ===== bitmap font objects =====
	static Image fniceImage = null;            // raw image for the short/condensed bitmap font
	static BitmapFont niceRenderer = null;     // short/condensed font renderer
	static Image fwideImage = null;            // raw image for the wide bitmap font
	static BitmapFont wideRenderer = null;     // wide font renderer
	
	// ===== persisted/global game options =====
	public static byte language;            // index of the text tables' language
	public static byte musicVolume;         // current music volume
	public static boolean vibrateEnabled;   // vibration preference
	public static final byte SLOT_COUNT = 12;
	public static final byte DEFAULT_VOLUME = 8;
	
	// high-score records
	public static int[] slotScores = new int[SLOT_COUNT]; // high score records
	public static int[] slotLevels = new int[SLOT_COUNT]; // level reached, one byte stored per slot
	public static StringBuffer[] slotNames = new StringBuffer[SLOT_COUNT];     // high score record names
	public static StringBuffer playerName = new StringBuffer();               // last name entered
	
	// ===== default save/load data for initialization =====
	public static final String[][] DEFAULT_SLOT_DATA = {
		// 12 high-score slots: [0]=name, [1]=score, [2]=level
		{"........","000000","00"},{"........","000000","00"},{"........","000000","00"},
		{"........","000000","00"},{"........","000000","00"},{"........","000000","00"},
		{"........","000000","00"},{"........","000000","00"},{"........","000000","00"},
		{"........","000000","00"},{"........","000000","00"},{"........","000000","00"},
		// default player name
		{"........","000000","00"}
	};
	
	public static int pendingScreen;
	public static int activeLevel;
	
	// ===== RMS storage objects =====
	private static final String RECORD_STORE_NAME = "CfgData"; // persistent store name
	private static RecordStore recordStore = null; // opened store instance
	
	// ===== bitmap glyph mapping tables =====
	static byte[] wideLayout = { 
		10,0,6,0,9,1,9,1,9,1,5,1,9,1,6,0,7,1,7,1,9,1,11,1,7,1,10,0,5,1,8,0,9,1,7,1,9,1,9,1,9,1,9,1,9,1,9,1,9,1,9,1,
		5,1,9,1,9,1,5,1,9,1,9,1,15,1,9,1,9,1,9,1,9,1,8,0,8,0,10,0,9,1,5,1,7,1,11,1,9,1,12,0,10,0,9,1,9,1,
		11,1,9,1,9,1,11,1,9,1,9,1,13,1,11,1,11,1,11,1,7,1,9,1,7,1,9,1,9,1,17,1,9,1,9,1,9,1,9,1,9,1,9,1,
		9,1,9,1,5,1,7,1,9,1,5,1,13,1,9,1,9,1,9,1,9,1,8,0,9,1,8,0,9,1,9,1,12,0,9,1,9,1,10,0,9,1,9,1,
		7,1,9,1 };
	static byte[] niceLayout = { 
		6,0,4,0,7,1,7,1,7,1,4,0,7,1,5,1,5,1,5,1,7,1,8,0,5,1,6,0,4,0,6,0,7,1,6,0,7,1,7,1,7,1,7,1,7,1,
		7,1,7,1,7,1,4,0,7,1,7,1,4,0,7,1,7,1,11,1,7,1,7,1,7,1,7,1,6,0,6,0,8,0,7,1,4,0,5,1,8,0,6,0,9,1,8,0,
		7,1,7,1,8,0,7,1,7,1,8,0,7,1,7,1,10,0,8,0,8,0,7,1,5,1,7,1,5,1,7,1,7,1,11,1,7,1,7,1,7,1,7,1,7,1,
		6,0,7,1,7,1,4,0,6,0,7,1,4,0,10,0,7,1,7,1,7,1,7,1,6,0,7,1,6,0,7,1,7,1,9,1,7,1,7,1,7,1,7,1,7,1,
		6,0,7,1
		};
	
	// ===== lifecycle =====
	protected void startApp()
	{
		// startApp runs again on every resume after pauseApp. The non-null currentScreen makes
		// later activations skip all of this setup.
		if(currentScreen == null) // run startup init only on first activation
		{
			display = Display.getDisplay(this);           // cache display handle
			soundManager = new SoundManager(SOUND_COUNT, this); // create audio manager
			// ===== load bitmap fonts =====
			try
			{
				// short font sheet
				fniceImage = Image.createImage("/data/fnice.png");
				niceRenderer = new BitmapFont();
				niceRenderer.setGlyphGrid(fniceImage,32,95,23,160,0,niceLayout,14,IMAGE_WIDTH,IMAGE_HEIGHT);
				// wide font sheet
				fwideImage = Image.createImage("/data/fwide.png");
				wideRenderer = new BitmapFont();
				wideRenderer.setGlyphGrid(fwideImage,32,95,23,222,0,wideLayout,22,IMAGE_WIDTH,IMAGE_HEIGHT);
				// preload all midi resources
				for(byte i=0;i<SOUND_COUNT;i++)
				{
					// Sound i is loaded from /data/snd<i>.mid, for example /data/snd0.mid through
					// /data/snd8.mid for the 9 sounds.
					soundManager.load(i, new StringBuffer().append("/data/snd").append(i).append(".mid").toString(),0);
					soundManager.prepare(i);
				}
			}
			catch(Exception e)
			{
			}
			// ===== initialize and load settings =====
			playerName = new StringBuffer();
			// The name buffers must exist before loadSettings or loadDefaults, since both call
			// setLength on them.
			for(byte i=0;i<SLOT_COUNT;i++)
			{
				slotNames[i] = new StringBuffer();
			}
			// loadSettings must run before applySound so the volume pushed to the sounds is the
			// loaded one and not the zero default.
			loadSettings();      // restore RMS data
			applySound();        // push loaded music volume to sounds
			setBacklight(true);  // force backlight on at startup
			// ===== show first game screen =====
			titleScene = new SplashCanvas(this);  // create title/intro scene
			titleScene.setMode(FIRST_INDEX);    // set initial mode/state
			titleScene.show();        // display it
			currentScreen = titleScene;    // store the first displayable
		}
	}
	
	// start gameplay: dispose title, create and show play scene
	public void startGame() {
		// Each transition drops the old scene, then runs gc and sleeps briefly before building the
		// next one. This frees its images before new ones are allocated.
		titleScene.close();
		titleScene = null;
		System.gc();
		try { Thread.sleep(SHORT_DELAY_MS); } catch (InterruptedException e) {}
		playScene = new PlayScene(this);
		playScene.resetGame();
		playScene.startGame();
	}
	
	// open main menu: dispose title and show a fresh menu screen
	public void startMenu() {
		titleScene.close();
		titleScene = null;
		System.gc();
		try { Thread.sleep(SHORT_DELAY_MS); } catch (InterruptedException e) {}
		menuScene = new MenuCanvas(this);
		menuScene.reset();
		menuScene.show();
	}
	
	// leave the menu and show the title scene in mode 2
	public void returnFromMenu() {
		menuScene.stopLoop();
		menuScene = null;
		System.gc();
		try { Thread.sleep(SHORT_DELAY_MS); } catch (InterruptedException e) {}
		titleScene = new SplashCanvas(this);
		titleScene.setMode(2);
		titleScene.show();
		return;
	}
	
	public void returnToTitle()
	{
		// This sleep is longer, 200 ms, than the menu transitions after leaving the play scene.
		playScene.dispose();
		playScene = null;
		System.gc();
		try { Thread.sleep(200L); } catch (InterruptedException e) {}
		this.titleScene = new SplashCanvas(this);
		this.titleScene.setMode(1);
		this.titleScene.show();
	}
	
	public void startResults()
	{
	this.playScene.dispose();
	this.playScene = null;
	System.gc();
	try { Thread.sleep(200L); } catch (InterruptedException e) {}
	this.resultScene = new NameEntryCanvas(this);
	this.resultScene.reset();
	this.resultScene.show();
	}
	
	public void returnFromResults()
	{
	this.resultScene.stopThread();
	this.resultScene = null;
	System.gc();
	try { Thread.sleep(100L); } catch (InterruptedException e) {}
	this.titleScene = new SplashCanvas(this);
	this.titleScene.setMode(1);
	this.titleScene.show();
	}
	
	public void quitGame()
	{
	// destroyApp only stops scenes. It does not call saveSettings, so unsaved option changes are
	// lost on quit.
	destroyApp(false);
	notifyDestroyed();
	}
	
	// ===== reset/load/save helpers =====
	public static void resetSettings()
	{
		loadDefaults();          // reset high-score table defaults
		musicVolume = DEFAULT_VOLUME;
		vibrateEnabled = true;
		language = 0;
	}
	
	// load default values into runtime globals
	public static void loadDefaults()
	{
		for(byte i=0;i<SLOT_COUNT;i++) // populate 12 records
		{
			slotNames[i].setLength(0);
			slotNames[i].append(DEFAULT_SLOT_DATA[i][0]);
			// The default strings must stay parseable as decimal ints, or parseInt throws here.
			slotScores[i] = Integer.parseInt(DEFAULT_SLOT_DATA[i][1]);
			slotLevels[i] = Integer.parseInt(DEFAULT_SLOT_DATA[i][2]);
		}
		playerName.setLength(0);
		// Index SLOT_COUNT is the extra thirteenth row of DEFAULT_SLOT_DATA.
		playerName.append(DEFAULT_SLOT_DATA[SLOT_COUNT][0]); // load default player name
	}
	// apply music volume to sound manager
	public static void applySound()
	{
		soundManager.setVolume(musicVolume);          // update global audio gain
		for(byte i=0;i<SOUND_COUNT;i++)
		{
			soundManager.setSoundVolume(i, musicVolume);
		}
	}
	// save current runtime data to RMS
	public static void saveSettings()
	{
	try {
		  // The whole store is deleted before writing. This keeps the settings as the only record,
		  // so it is always record id 1 for loadSettings.
		  if (RecordStore.listRecordStores() != null) 
			  RecordStore.deleteRecordStore(RECORD_STORE_NAME);
	    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	    DataOutputStream out = new DataOutputStream(buffer);
	    recordStore = RecordStore.openRecordStore(RECORD_STORE_NAME,true);
	    // The write order must match loadSettings exactly: per slot a UTF name, an int score and
	    // one byte level, then the player name, volume as int, vibrate flag and language as int.
	    for (byte i=0;i<SLOT_COUNT;i++){
	      out.writeUTF(slotNames[i].toString());
	      out.writeInt(slotScores[i]);
	      // writeByte keeps only the low 8 bits, and readByte sign-extends them, so a level above
	      // 127 comes back negative.
	      out.writeByte(slotLevels[i]);
	    }
	    out.writeUTF(playerName.toString());
	    out.writeInt(musicVolume);
	    out.writeBoolean(vibrateEnabled);
	    out.writeInt(language);
	    out.close();
	    byte[] data = buffer.toByteArray();
	    recordStore.addRecord(data,0,data.length);
	    recordStore.closeRecordStore();
	  } catch(Exception e){
		 System.out.println("RecordStore SAVE Exception");
	  }
	}
	
	// load runtime data from RMS
	public static void loadSettings()
	{
	try {
	    // A null list means this MIDlet owns no record stores yet, so this is a first run.
	    // Defaults are written to disk so the next load finds a record.
	    if (RecordStore.listRecordStores() == null) {
	      resetSettings();
	      saveSettings();
	      return;
	    }
	    recordStore = RecordStore.openRecordStore(RECORD_STORE_NAME,true);
	    // Reads only record 1, the single record saveSettings writes into a freshly created store.
	    // Any mismatch in field order or count throws, is caught, and leaves the globals partly
	    // overwritten.
	    byte[] data = recordStore.getRecord(1);
	    ByteArrayInputStream inBytes = new ByteArrayInputStream(data);
	    DataInputStream in = new DataInputStream(inBytes);
	    for(byte i=0;i<SLOT_COUNT;i++){
	      slotNames[i].setLength(0);
	      slotNames[i].append(in.readUTF());
	      slotScores[i] = in.readInt();
	      slotLevels[i] = in.readByte();
	    }
	    playerName.setLength(0);
	    playerName.append(in.readUTF());
	    // The volume and language are stored as ints but narrowed back to byte on load, matching
	    // the byte fields.
	    musicVolume = (byte)in.readInt();
	    vibrateEnabled = in.readBoolean();
	    language = (byte)in.readInt();
	    in.close();
	    recordStore.closeRecordStore();
	  } catch(Exception e){
		 System.out.println("RecordStore LOAD Exception");
	  }
	}
	
	// ===== soft-key/text drawing helper =====
	public static void drawSoftKeys(Graphics graphics, int keys)
	{
		graphics.setColor(0,53,233);
		if((keys==0)|| (keys==2))
		{
			graphics.fillRect(ZERO_OFFSET,BAR_Y,BAR_WIDTH,BAR_HEIGHT); // left key
		}
		if((keys==1)||(keys==2))
		{
			graphics.fillRect(RIGHT_BAR_X,BAR_Y,BAR_WIDTH,BAR_HEIGHT); // right key
		}
		
	}
	// pause app lifecycle hook (currently unused)
	protected void pauseApp()
	{
	}
	// destroy app lifecycle hook: stops every scene that is still alive
	protected void destroyApp(boolean unconditional)
	{
		if (playScene != null) playScene.dispose();
		if (menuScene != null) menuScene.stopLoop();
		if (resultScene != null) resultScene.stopThread();
		if (titleScene != null) titleScene.close();
	}
	// ===== settings API used by other screens =====
	// set exact music volume index
	public void setMusicVolume(int volume)
	{
		// The cast to byte wraps values outside -128..127.
		musicVolume = (byte) volume;
	}
	// return current music volume index
	public int getMusicVolume()
	{
		return musicVolume;
	}
	// enable/disable vibration feature
	public void setVibrateEnabled(boolean enabled )
	{
	vibrateEnabled = enabled;
	}
	// return vibration feature state
	public boolean isVibrateEnabled()
	{
	return vibrateEnabled;
	}
	// re-apply current music volume to audio manager
	public void applyMusicVolume()
	{
		soundManager.setVolume(musicVolume);
	}
	// alternate vibration toggle entry point
	public void setVibrateOn(boolean on)
	{
		vibrateEnabled = on;
	}
	// request vibration for specified duration
	public void vibrate(int duration)
	{
		if(vibrateEnabled)
		{
			try
			{
				display.vibrate(duration);
			}
			catch(Exception ex)
			{
				// After one failed vibrate call, vibration stays off until it is set again. The
				// change is saved only if saveSettings runs later.
				vibrateEnabled = false; // fallback in case vibration API fails
			}
		}
	}
	
	/* ********************************
	Method: backlight control
	Sets backlight on or off using
	Display API first, and firmware
	control fallback if needed.
	******************************** */
	public void setBacklight( boolean on )
	{
	    try
		{
	        // flashBacklight takes a duration in milliseconds, and 0 turns the backlight off.
	        if ( on )
	        {
	            display.flashBacklight( 100 );
	        }
	        else
	        {
	            display.flashBacklight( 0 );
	        }
	    }
		catch ( Exception e )
		{
	        // This is the fallback for when the Display call throws. It uses the Nokia light
	        // control, where light 0 is set to level 100 or 0.
	        if ( on )
	        {
	            DeviceControl.setLights( 0, 100 );
	        }
	        else
	        {
	            DeviceControl.setLights( 0, 0 );
	        }
	    }
	}
}
