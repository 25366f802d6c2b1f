package app.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuCanvas extends Canvas implements Runnable {

	// system
	private Thread thread;
	private GameMidlet midlet;
	// flags
	private boolean hidden;
	private boolean running;
	private boolean needsRedraw;
	private boolean hasPainted = false;

	private int pendingAction; // -1=none 0=quit game 1=return to caller

	// key handling variables
	private int keyCode;
	private int gameAction;
	private int keyState;

	// timers
	private long lastTime;
	private long elapsed;
	private long timer;

	// layout constants
	private final int tickDelay = 7;
	private final int rowHeight = 16;
	private final int topMargin = 12;
	private final int textX = 38;
	private final int rowSpacing = 24;
	private final int topOffset = 12;
	private final int visibleRows = 7;

	// option screen variables
	private int menuState;
	private int subState;
	private int scrollOffset;
	private int cursorRow;
	private int itemCount;
	private static final int maxPages = 3;
	private static final int fireAction = Canvas.FIRE;
	private static final int halfScreenHeight = 82;
	private int scrollPixels;
	private int pageOffset;
	private static byte[] helpTextX = {6, 6, 6, 2, 6};

	// resources
	private Image optionsImage = null;
	private Image cloudImage = null; // cloud
	private boolean settingsChanged;
	// generic stringbuffer
	private StringBuffer textBuffer = new StringBuffer(); // generic stringbuffer
	private final byte cellSize = 12;

	// language from dictionary
	// menu
	private String[][] menuTexts = {
		{"Instructions","Highscores","Sound: ","Vibrator: ","Language","Credits","Quit game"},
		{"Instrucciones","Puntajes","Sonido: ","Vibrador: ","Idioma","Cr$ditos","Salir juego"},
		{"Anleitung","Highscores","Sound: ","Vibration: ","Sprache","Gutschriften","Beenden speil"},
		{"R<gles du jeu","Classements","Son: ","Vibreur: ","Langue","Cr$dits","Sortir jeu"},
		{"Istruzioni","Punteggi","Suono: ","Vibrazione: ","Lingua","Crediti","Esci gioco"}
	};

	// language from dictionary
	// on/off texts
	private String[][] toggleTexts = {
		{"On","Off"},
		{"S%","No"},
		{"Ein","Aus"},
		{"Oui","Non"},
		{"S=","No"}
	};

	// language names
	private String[] languageNames = {"English","Espa~ol","Deutsch","Fran\\ais","Italiano"};

	// MESSAGES. language from dictionary
	private String[][] dialogTexts = {
		{"Reset highscores","No","Yes"},
		{"Borrar puntajes","No","Si"},
		{"Highscore l^schen","Nein","Ja"},
		{"Effacer scores","Non","Oui"},
		{"Cancellare record","No","Si"}
	};

	// highscore table headers. language from dictionary
	private String[][] tableHeaders = {
	{"Name","Score","Lv"},
	{"Nombre","Punt.","Nv"},
	{"Name","Score","Lv"},
	{"Nom","Score","Nv"},
	{"Nome","Punt.","Lv"}
	};

	// soft key labels. language from dictionary
	private String[][] buttonLabels = {
	{"Select","Back","Next","Clear"},
	{"Selecc.","Atr#s","Avanzar","Borrar"},
	{"W{hlen","Zur_ck","Mehr","L^schen"},
	{"S$lect.","Retour","Prochaine","Effacer"},
	{"Seleziona","Indietro","Avanti","Cancella"}
	};

	// HELP texts. language from dictionary
	private String[][] helpTexts = {
		{"","Use the hammer to","hit the animals that","show up through the","holes. Use the keys","1 to 9 to hammer.","Avoid hitting empty","holes or the hammer","will get stuck on it.","To release it, just","press any key","several times.","To keep playing, you","have to stun the set","amount of animals","in the given time","otherwise the game","will over.","To gain more playing","time, hit the Clock!",""},
		{"","Usa las teclas del","1 al 9 para golpear","con el martillo los","animales que salen","de los hoyos.","Evita golpear un hoyo","vac%o o tu martillo","se trabar# en el!","Para liberarlo, pre-","siona repetidamente","cualquier tecla.","Para mantenerte en","el juego, tienes que","aturdir la cantidad","de animales reque-","rida antes de que","concluya el tiempo.","Si golpeas el Reloj","que aparece ocasio-","nalmente obtendras","tiempo adicional!",""},
		{"","Schlagen Sie mit dem","hammer die Tiere,","die in den Gruben","erscheinen. Benutzen","Sie die Nummertasten.","Vorsicht! Wenn eine","leere Grube geh{mert","wird, wird Ihr Hammer","darin stecken bleiben.","Um ihn freizugeben","dr_cken sie mehrmals","irgendeine Taste.","Ihre Zielsetzung ist","die erforderliche","Menge der Tiere in-","nerhalb de gezeigten","Zeit zu bet{uben.","Schlag die Uhr um","ExtraZeit zu gewinnen.",""},
		{"","Frappez avec le","marteau les animaux","qui apparaissent par","les trous.Employez les","touches num$riques.","Prenez garde de","marteler un trou vide","parce que le marteau","se coincera dans lui.","Pour le lib$rer appuyez","sur n'importe quelle","touche plusieurs fois.","Votre objectif est de","marteler la quantit$","d'ensemble d'animaux","dans le temps donn$.","Frappez l'Horloge","pour obtenir le temps","suppl$mentaire.",""},
		{"","Usa i tasti dal 1 al 9","per battere col mar-","tello gli animali che","escono dai buchi.","Fai attenzione a non","battere un buco","vuoto altrimenti il","martello si bloccher#!","Per sbloccarlo, devi","premere ripetutamente","qualsiasi tasto.","L'obbiettivo del gioco","$ stordire tutti gli","animali prima che","scada il tempo.","Per avere pi* tempo","a disposizione, devi","colpire l'Orologio","che ogni tanto esce.",""}
	};

	MenuCanvas(GameMidlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		System.gc();
		// try to load the menu images
		try {
			optionsImage = Image.createImage("/data/optstuff.png");
			cloudImage = Image.createImage("/data/cloud.png");
		} catch(Exception e) {
			System.out.println("*** optionScreen() exception");
		}
	}

	public void reset() {
		menuState = 0;
		scrollOffset = 0;
		cursorRow = 0;
		itemCount = 7;
		settingsChanged = false;
		pendingAction = -1;
	}

	public void show() {
		hasPainted = false;
		startLoop();
		hidden = false;
		Display.getDisplay(midlet).setCurrent(this);
	}

	public void startLoop() {
		running = true;
		(thread = new Thread(this)).start();
		needsRedraw = true;
	}

	public void stopLoop() {
		running = false;
		thread = null;
	}

	public void run() {
		lastTime = System.currentTimeMillis();
		timer = GameMidlet.keyDelay; // ignore keys for a moment
		while(running && thread == Thread.currentThread()) {
			try {
				elapsed = System.currentTimeMillis() - lastTime;
				if(elapsed > 0) lastTime = System.currentTimeMillis();
				Thread.sleep(50);

				// decide what to do depending keycode
				if(timer > 0) timer -= elapsed; // decrease the timer
				else if(keyState == 1) {
					// ------------------------------------------------------------
					// treat the fire key as the left soft key (-6)
					if(gameAction == fireAction) keyCode = GameMidlet.SOFT_KEY_LEFT;
					// ------------------------------------------------------------
					switch(menuState) {
						// main menu
						case 0:
							// Keys are read only once the timer has run out, so each accepted
							// press re-arms the timer, which keeps a held key from repeating at
							// loop speed.
							switch(keyCode) {
								// right soft key: leave the options screen
								case GameMidlet.SOFT_KEY_RIGHT:
									timer = GameMidlet.keyDelay; // to prevent enter twice
									// prepare state for rendering
									running = false;
									needsRedraw = true;
									pendingAction = 1;
									break;
			
								// choose from menu
								case GameMidlet.SOFT_KEY_LEFT:
									// the sound entry has no submenu
									if((cursorRow+scrollOffset+1)==3) break;
									// attempt to enter submenu
									// prepare state for rendering
									menuState = cursorRow+scrollOffset+1;
									subState = 0;
									needsRedraw = true;
									switch(menuState) {
										// help: start at the top
										case 1:
											scrollPixels = 0;
											pageOffset = 0;
											break;
										case 4:
											// Vibration toggles in place and returns to the main
											// menu at once, so state 4 is never painted.
											if(GameMidlet.vibrateEnabled==false) GameMidlet.vibrateEnabled = true;
											else GameMidlet.vibrateEnabled = false;
											settingsChanged = true;
											menuState = 0;
											break;
										//language keys
										case 5:
											itemCount = 5;
											// put the cursor on the current language
											setCursor(GameMidlet.language);
											break;
										// shuts down midlet
										case 7:
											// exit app
											running = false;
											// Quitting only stops the loop here; the midlet call
											// runs after the loop exits, once settings have been
											// saved.
											pendingAction = 0;
											break;
									};
									// give time to read new screen
									timer = GameMidlet.keyDelay;
									break;
							};
			
							// menu navigation and volume change
							switch(gameAction) {
								// up
								case Canvas.UP:
									timer = GameMidlet.keyDelay; // set timeout
									// move cursor up
									moveUp();
									needsRedraw = true;
									break;
			
								// left
								case Canvas.LEFT:
									// Left and right only act on the sound row (item index 2);
									// volume stays within 0..10.
									if(scrollOffset+cursorRow==2) {
										if(GameMidlet.musicVolume>0) {
											GameMidlet.musicVolume--;
											settingsChanged = true;
											needsRedraw = true;
										}
										// set timeout
										timer = GameMidlet.keyDelay;
									}
									break;
			
								// right
								case Canvas.RIGHT:
									if(scrollOffset+cursorRow==2) {
										if(GameMidlet.musicVolume<10) {
											GameMidlet.musicVolume++;
											settingsChanged = true;
											needsRedraw = true;
										}
										// set timeout
										timer = GameMidlet.keyDelay;
									}
									break;
			
								// down
								case Canvas.DOWN:
									timer = GameMidlet.keyDelay; // set timeout
									// move cursor down
									moveDown();
									needsRedraw = true;
									break;
							};
							break;
		
						// help
						case 1:
							switch(keyCode) {
								case GameMidlet.SOFT_KEY_RIGHT:
									// return to main menu
									timer = GameMidlet.keyDelay;
									needsRedraw = true; // flag things that have to be done before painting
									// change state
									menuState = 0;
									break;
							};
		
							// CHANGE PAGE HELP (arrows)
							switch(gameAction) {
								// up
								case Canvas.UP:
									// scroll 3 pixels per step, a line is 22 pixels high
									if(pageOffset>0) {
										scrollPixels += 3;
										if(scrollPixels>=(22)) {
											scrollPixels -= 22;
											pageOffset--;
										}
										needsRedraw = true;
									}		
									break;
			
								// down
								case Canvas.DOWN:
									// The last page offset is length minus 9, so the nine drawn
									// lines never read past the array; for the 21-line English
									// text that is 12.
									if(pageOffset < (helpTexts[GameMidlet.language].length-8-1)) {
										// Each step moves 3 pixels of a 22-pixel line; when the
										// offset crosses below zero the next line becomes the top
										// one.
										scrollPixels -= 3;
										if(scrollPixels <= (-1)) {
											scrollPixels += (22);
											pageOffset++;
											if(pageOffset == (helpTexts[GameMidlet.language].length-8-1)) {
												// On the last page the scroll is pinned at 22, which
												// pushes the text one full line down.
												scrollPixels = (22);
											}
										}
										needsRedraw = true;		
									}
									break;
							};
							break;
		
						// reset score screen
						case 2:
							switch(keyCode) {
								case GameMidlet.SOFT_KEY_RIGHT:
									// backsoft key
									timer = GameMidlet.keyDelay;
									needsRedraw = true;
									if(subState==0) {
										menuState = 0;
										// exit submenu to main menu
									}else {
										// In the confirmation state the back key is the confirm
										// action: highscores are reset and the table is shown
										// again.
										GameMidlet.loadDefaults();
										settingsChanged = true;
										subState = 0;
										// confirmed: reset the highscores and go back to the table
									}
									break;
			
								case GameMidlet.SOFT_KEY_LEFT:
									// select soft key
									timer = GameMidlet.keyDelay;
									needsRedraw = true;
									if(subState==0) {
										// prompt for confirmation
										subState = 1;
									}else {
										// confirmation declined
										subState = 0;
									}
									break;
							};
		
							break;
		
						case 5:
							// arrows
							switch(gameAction) {
								// up
								case Canvas.UP:
									moveUp();
									timer = GameMidlet.keyDelay;
									needsRedraw = true;
									break;
			
								// down
								case Canvas.DOWN:
									moveDown();
									timer = GameMidlet.keyDelay;
									needsRedraw = true;
									break;
							};
		
							// soft keys
							switch(keyCode) {
								// select
								case GameMidlet.SOFT_KEY_LEFT:
									// The chosen row becomes the language index that every text
									// table is read with, so it must stay within 0..4.
									GameMidlet.language = (byte)(scrollOffset+cursorRow);
									settingsChanged = true;
									// fall through
								// back
								case GameMidlet.SOFT_KEY_RIGHT:
									// Both select and back land here; the extra 300 ms keeps the
									// same press from acting again on the main menu.
									timer = 300+GameMidlet.keyDelay;
									needsRedraw = true;
									// setup for painting (main menu options)
									scrollOffset = 0;
									itemCount = 7;
									// Row 4 is the language entry, so the cursor returns to where
									// the user left the main menu.
									setCursor(4);
									menuState = 0;
									break;
							};
							break;
		
						case 6:
								// go back to main menu 
								switch(keyCode) {
									case GameMidlet.SOFT_KEY_RIGHT:
										// return to main menu
										timer = 300+GameMidlet.keyDelay;
										needsRedraw = true;
										// change state
										menuState = 0;
										break;
								};
							break;
					};
				}

				// then repaint the game
				repaint();
				// Painting is forced synchronously so needsRedraw and hasPainted are read in order
				// by paint.
				serviceRepaints();
				Thread.yield();
				// flag ready to run when possible
				hasPainted = true;
			}catch(Exception ex) {}
		}
		// Settings are saved once, when the loop ends, not on every change.
		if(settingsChanged) {
			GameMidlet.saveSettings();
			GameMidlet.applySound();
			settingsChanged = false;
		}

		// RETURN TO THE APP
		switch(pendingAction) {
			case 0:
				midlet.quitGame();
				break;

			case 1:
				midlet.returnFromMenu();
				break;

			// do nothing
			default:
				break;
		};
	}

	/**
	 * Nothing is drawn until the loop has run once after show, so a stale screen is not painted
	 * over the display switch.
	 */
	public void paint(Graphics g) {
		// only paint when a redraw is pending and the loop has run
		if(needsRedraw && hasPainted) {
			// leaving the screen: just clear to white
			if(pendingAction>=0) {
				// Once an exit action is pending, only a white screen is drawn, before control
				// returns to the midlet.
				g.setColor(0xFFFFFF);
				g.fillRect(0, 0, 176, 220);
				return;
			}

			// clear the background
			g.setColor(152, 184, 232);
			g.fillRect(0, 0, 176, 220);
			// paint cloud
			if(menuState!=1) g.drawImage(cloudImage, 0, 0, Graphics.LEFT|Graphics.TOP);

			// select what to render
			switch(menuState) {
				// main menu
				case 0: 
					// draw the menu rows
					drawMenu(menuTexts[GameMidlet.language], g);
					break;

				// help
				case 1:
					// clip to the text area
					g.setClip(0, 14, 176, 41);
					g.drawImage(cloudImage, 0, 0, Graphics.LEFT|Graphics.TOP);
					// draw nine help lines, 22 pixels apart
					for(int i = -8+scrollPixels, n=0; n<9; n++) {
						GameMidlet.wideRenderer.drawSpacedString(helpTexts[GameMidlet.language][n+pageOffset], -1, helpTextX[GameMidlet.language], i, g);
						i += (22);
					}
					// clear the top strip
					g.setClip(0, 0, 176, 14);
					g.fillRect(0, 0, 176, 14);
					// redraw the clouds in the top strip
					g.drawImage(cloudImage, 0, 0, Graphics.LEFT|Graphics.TOP);
					// back to the full screen
					g.setClip(0, 0, 176, 220);
					// clear the soft key area
					g.fillRect(0, 190, 176, 30);
					// soft keys
					GameMidlet.drawSoftKeys(g, 1);
					// back label
					GameMidlet.wideRenderer.drawSpacedString(buttonLabels[GameMidlet.language][1], -1, 100+(80-GameMidlet.wideRenderer.measureWidth(buttonLabels[GameMidlet.language][1], -1))/2, 199, g);
					// arrow keys representation
					g.setColor(0, 53, 233);
					g.fillRect(74, 197, 28, 23);
					// arrow up
					if(pageOffset>0) {
						g.setClip(82, 200, 12, 7);
						g.drawImage(optionsImage, 58, 200, Graphics.LEFT|Graphics.TOP);
					}
					// arrow down
					if((pageOffset<(helpTexts[GameMidlet.language].length-8-1))&&((pageOffset!=(helpTexts[GameMidlet.language].length-8-2))||(scrollPixels!=0))) {
						g.setClip(82, 210, 12, 7);
						g.drawImage(optionsImage, 58, 202, Graphics.LEFT|Graphics.TOP);
					}
					break;

				// highscores table
				case 2:
					GameMidlet.drawSoftKeys(g, 2);
					// table contents
					if(subState==0) {
						int y = 30;
						int fh = 13;
						// draw headers
						GameMidlet.wideRenderer.drawSpacedString(tableHeaders[GameMidlet.language][0], -1, 30, 6, g); //Name
						GameMidlet.wideRenderer.drawSpacedString(tableHeaders[GameMidlet.language][1], -1, 102, 6, g); // Score
						GameMidlet.wideRenderer.drawSpacedString(tableHeaders[GameMidlet.language][2], -1, 150, 6, g); // Level
						// draw table numbers
						for(int n = 0; n<12; n++, y+=fh) {
							// adjust first column with to two digits
							if(n<9) GameMidlet.niceRenderer.drawNumber(n+1, 2, -1, 10, y, g);
							else GameMidlet.niceRenderer.drawNumber(n+1, 2, -1, 11, y, g);
							GameMidlet.niceRenderer.drawSpacedString(".", -1, 23, y, g);
							GameMidlet.niceRenderer.drawSpacedString(GameMidlet.slotNames[n].toString(), -1, 30, y, g);
							GameMidlet.niceRenderer.drawNumber(GameMidlet.slotScores[n], 6, -1, 103, y, g);
							GameMidlet.niceRenderer.drawNumber(GameMidlet.slotLevels[n], 2, -1, 153, y, g);
						}
						// softkeys
						GameMidlet.wideRenderer.drawSpacedString(buttonLabels[GameMidlet.language][3], -1, 0+(80-GameMidlet.wideRenderer.measureWidth(buttonLabels[GameMidlet.language][3], -1))/2, 199, g); // Reset
						GameMidlet.wideRenderer.drawSpacedString(buttonLabels[GameMidlet.language][1], -1, 100+(80-GameMidlet.wideRenderer.measureWidth(buttonLabels[GameMidlet.language][1], -1))/2, 199, g); // Back
					}
					// confirmation message
					else {
						// The red box is 20 pixels wider than the header text, centred on the
						// 176-pixel screen.
						int dlgw = GameMidlet.wideRenderer.measureWidth(dialogTexts[GameMidlet.language][0], -1)+20;
						// label rectangle
						g.setColor(220, 0, 0);
						g.fillRect((176-dlgw)/2, 84, dlgw, 30);
						// header string
						GameMidlet.wideRenderer.drawSpacedString(dialogTexts[GameMidlet.language][0], -1, (176-GameMidlet.wideRenderer.measureWidth(dialogTexts[GameMidlet.language][0], -1))/2, 88, g);
						// softkeys
						GameMidlet.wideRenderer.drawSpacedString(dialogTexts[GameMidlet.language][1], -1, 0+(80-GameMidlet.wideRenderer.measureWidth(dialogTexts[GameMidlet.language][1], -1))/2, 199, g); // No
						GameMidlet.wideRenderer.drawSpacedString(dialogTexts[GameMidlet.language][2], -1, 100+(80-GameMidlet.wideRenderer.measureWidth(dialogTexts[GameMidlet.language][2], -1))/2, 199, g); // Yes
					}
					break;

				// language selection here
				case 5:
					// draw the menu rows
					drawMenu(languageNames, g);
					break;

				// credits
				case 6:
					if(subState==0) {
						GameMidlet.drawSoftKeys(g, 1);
						GameMidlet.wideRenderer.drawSpacedString(buttonLabels[GameMidlet.language][1], -1, 100+(80-GameMidlet.wideRenderer.measureWidth(buttonLabels[GameMidlet.language][1], -1))/2, 199, g);
						int x = 18, y = 12;
						GameMidlet.wideRenderer.drawSpacedString("Animal Party 1.01", -1, x, y, g);
						y += 26; GameMidlet.wideRenderer.drawSpacedString("copyright 2005 by", -1, x, y, g);
						y += 23; GameMidlet.wideRenderer.drawSpacedString("Acme Softworks", -1, x, y, g);
						y += 24; GameMidlet.wideRenderer.drawSpacedString("www.studio.example", -1, x, y, g);
						y += 21; GameMidlet.wideRenderer.drawSpacedString("info@studio.example", -1, x, y, g);
						y += 30; GameMidlet.niceRenderer.drawSpacedString("No animals nor cellulars", -1, x, y, g);
						y += 15; GameMidlet.niceRenderer.drawSpacedString("were harmed during the", -1, x, y, g);
						y += 15; GameMidlet.niceRenderer.drawSpacedString("making of this game `", -1, x, y, g);
						y += 15;
					}
					break;

			};

			// clear update flag
			needsRedraw = false;
		};
	}

	// please make sure the itemCount var gets set before this is called
	private void drawMenu(String[] menuStrings, Graphics g) {
		// draw the visible rows
		for(int n=scrollOffset; n < scrollOffset+7; n++) {
			// draw the row text
			if(n < itemCount) {
				textBuffer.setLength(0);
				textBuffer.append(menuStrings[n]);
				// sound row shows the volume
				if((n==2)&&(menuState==0)) {
					// Volume 0 shows the localized Off and 10 shows Max; other values show the
					// number.
					if(GameMidlet.musicVolume==0) textBuffer.append(toggleTexts[GameMidlet.language][1]);
					else if(GameMidlet.musicVolume==10) textBuffer.append("Max");
					else textBuffer.append(GameMidlet.musicVolume);
					// The sound row is drawn here and again below with the same text.
					GameMidlet.wideRenderer.drawSpacedString(textBuffer.toString(), -1, 38, 12+(n-scrollOffset)*24, g);
				}else if((n==3)&&(menuState==0)) {
					if(GameMidlet.vibrateEnabled==false) textBuffer.append(toggleTexts[GameMidlet.language][1]);
					else textBuffer.append(toggleTexts[GameMidlet.language][0]);
				}
				GameMidlet.wideRenderer.drawSpacedString(textBuffer.toString(), -1, 38, 12+(n-scrollOffset)*24, g);
			}
		}

		// soft keys
		GameMidlet.drawSoftKeys(g, 2);
		// select and back labels
		GameMidlet.wideRenderer.drawSpacedString(buttonLabels[GameMidlet.language][0], -1, 0+(80-GameMidlet.wideRenderer.measureWidth(buttonLabels[GameMidlet.language][0], -1))/2, 199, g);
		GameMidlet.wideRenderer.drawSpacedString(buttonLabels[GameMidlet.language][1], -1, 100+(80-GameMidlet.wideRenderer.measureWidth(buttonLabels[GameMidlet.language][1], -1))/2, 199, g);

		// bar behind the rows, as high as the visible items
		if(itemCount<7) g.fillRect(16, 12, 12, itemCount*24);
		else g.fillRect(16, 12, 12, 168);

		// arrow up
		if(scrollOffset>0) {
			g.setClip(5, 0, 10, 6);
			g.drawImage(optionsImage,-10, 0, Graphics.LEFT|Graphics.TOP);
		}
		// arrow down
		if(scrollOffset+7-1<itemCount-1) {
			g.setClip(5, 180, 10, 6);
			g.drawImage(optionsImage,-21, 180, Graphics.LEFT|Graphics.TOP);
		}
	
		// cursor graphics
		int x = 10, y=11+24*cursorRow;
		g.setClip(x, y, 22, 22);
		g.drawImage(optionsImage, x, y, Graphics.LEFT|Graphics.TOP);
		g.setClip(0, 0, 176, 220);
	}

	private void moveDown() {
		// Moving down from the last item wraps to the first.
		if(scrollOffset+cursorRow == itemCount-1) {
			setCursor(0);
			return;
		}
	
		cursorRow++;
		// Moving into the bottom visible row scrolls the list instead, unless that row holds the
		// last item, so one row stays in view below the cursor.
		if(cursorRow == visibleRows-1 && scrollOffset+cursorRow < itemCount-1) {
			scrollOffset++;
			cursorRow--;
		}
	}

	private void moveUp() {
		// Moving up from the first item wraps to the last, through setCursor.
		if(cursorRow == 0 && scrollOffset == 0) {
			setCursor(itemCount-1);
			return;
		}

		cursorRow--;
		// This mirrors moveDown: the top row stays a lookahead while earlier items remain above
		// it.
		if(cursorRow == 0 && scrollOffset>0) {
			scrollOffset--;
			cursorRow++;
		}
	}

	/**
	 * This turns an absolute item index into a cursor row and scroll offset. Example: with 10
	 * items and 7 visible rows, index 9 gives scroll 3 and row 6.
	 */
	private void setCursor(int index) {
		this.cursorRow = index;

		// reset scroll offset
		scrollOffset = 0;
	
		// if all items fit we dont have scrolling options
		if(itemCount <= visibleRows) {
			return;
		}
	
		// if index is above the last visible row we never scroll
		if(index < (visibleRows-1)) {
			return;
		}
	
		// Scroll until the cursor fits inside the window.
		while(this.cursorRow > visibleRows-1) {
			this.cursorRow--;
			scrollOffset++;
		}
	
		// if scroll region is in-between
		if((this.cursorRow == visibleRows-1) && ((scrollOffset+this.cursorRow) < itemCount-1)) {
			this.cursorRow--;
			scrollOffset++;
		}
	
		// if cursor is on top
		if((this.cursorRow == 0) && (scrollOffset > 0)) {
			this.cursorRow++;
			scrollOffset--;
		}
	}

	/**
	 * Stopping the loop here makes run exit, and it saves and applies settings as it ends;
	 * showNotify restarts the loop only after a real hide.
	 */
	public void hideNotify() {
		// game is paused
		running = false;
		thread = null;
		hidden = true;
	}

	public void showNotify() {
		if(hidden) {
			startLoop();
		}
	}

	protected void keyPressed(int p) {
		// set keyCode (applies for all screens)
		keyCode = p;

		try {
			gameAction = getGameAction(p);
		}catch(Exception ex) {}

		// Only the last key pressed is kept; a release clears it, so a press shorter than one tick
		// with the timer active is lost.
		keyState = 1;
	}

	protected void keyReleased(int p) {
		keyState = 0;
		keyCode = 0;
		gameAction = 0;
	}
}
