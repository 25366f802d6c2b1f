/*
 * Runs the play screen of a timed game in which targets rise from nine holes and the player
 * strikes them with the number keys. A worker thread loops about every 75 ms: it measures elapsed
 * time into frameDelta, calls updateGame while play lasts or endGame once time runs out, then
 * repaints and waits for the paint to finish. Up to three targets are live at once in parallel
 * per-track arrays, and column 2 of holeLayout links each hole to the track occupying it. Most
 * state is static and shared by the loop, paint and the key callbacks, and resetGame restores all
 * of it for a new round.
 */
package app.game;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PlayScene extends Canvas
    implements Runnable
{

    /**
     * Loads the shared images, the digit font and the sprite sheets for the current level. Any
     * load failure is swallowed, so images after the failing one stay null.
     */
    public PlayScene(GameMidlet gamemidlet)
    {
        midlet = gamemidlet;
        setFullScreenMode(true);
        level = 0;
        try
        {
            backgroundImage = Image.createImage("/data/gbg.png");
            objectImage = Image.createImage("/data/gobj.png");
            hammerImage = Image.createImage("/data/gham.png");
            digitImage = Image.createImage("/data/fnum.png");
            numberRenderer = new BitmapFont();
            numberRenderer.setGlyphGrid(digitImage, 48, 10, 10, 149, 0, digitLayout, 18, 176, 220);
            // level is already 0 here, so this loads the sprite sheets that the first level uses.
            loadImages();
        }
        catch(Exception exception) { }
    }

    public void resetGame()
    {
        System.gc();
        // pauseTimer is a millisecond cooldown. While it is positive, updateGame and the menu
        // ignore keys, so a key still held from the previous screen has no effect.
        pauseTimer = 300;
        spawnTimer = 0;
        menuOpen = false;
        exitCode = -1;
        textFrame = 0;
        keyState = 0;
        animFrame = 0;
        animAccumulator = 0;
        bobPhase = 0;
        bobTimer = 0;
        spawnCount = 0;
        timeLeft = 60;
        // The number of successful hits needed to clear the current level.
        remainingHits = levelTargets[level];
        // true while the round is being played; endGame clears it on time-out, which switches run
        // from updateGame to endGame.
        playing = true;
        score = 0;
        hitTimer = 0;
        selectedSlot = -1;
        // Counted down once per paint. While it is above zero the ready text blinks and no input,
        // clock or spawning runs: 63 paints, roughly 4.7 s at the 75 ms sleep.
        readyCountdown = 63;
        // The number of loop iterations endGame waits after time-out before it scores the round
        // into the table.
        idleTicks = 47;
        pendingReset = false;
        readyPlayed = false;
        overPlayed = false;
        soundId = 0;
        toggleTimer = 0;
        flashPhase = 1;
        for(byte slot = 0; slot < 9; slot++)
        {
            // Column 2 holds the index of the track whose target is in that hole, or -1 when the
            // hole is empty.
            holeLayout[slot][2] = -1;
            scoreFlashTimers[slot] = 0;
        }

        for(byte track = 0; track < 3; track++)
        {
            // State 0 marks the track as free, which is what the spawn search in updateGame looks
            // for.
            spriteTypes[track] = 0;
            targetSlots[track] = 0;
            states[track] = 0;
            frameIndex[track] = 0;
            frameCounts[track] = 0;
            frameValues[track] = 0;
        }

    }

    void startGame()
    {
        // Until the loop completes one iteration, paint draws nothing, so stale state from an
        // earlier round is never shown.
        frameReady = false;
        startThread();
        paused = false;
        menuOpen = false;
        Display.getDisplay(midlet).setCurrent(this);
    }

    synchronized void startThread()
    {
        running = true;
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Clearing running ends the loop after its current iteration. The image references are dropped
     * so they can be collected.
     */
    void dispose()
    {
        running = false;
        thread = null;
        for(int i = 0; i < 9; i++)
            sprites[i] = null;

        backgroundImage = null;
        hammerImage = null;
        extraImage = null;
    }

    public void run()
    {
        lastTime = System.currentTimeMillis();
        while(running && thread == Thread.currentThread())
        {
            // Time since the previous reading, which includes the previous iteration's sleep,
            // narrowed to short. lastTime advances only when the delta is positive, so a zero
            // reading carries over into the next one.
            frameDelta = (short)(System.currentTimeMillis() - lastTime);
            if(frameDelta > 0)
                lastTime = System.currentTimeMillis();
            try
            {
                Thread.sleep(75L);
            }
            catch(Exception exception) { }
            // While the menu is closed the game steps. While it is open, only the menu keys are
            // read, and only after the cooldown has elapsed.
            if(!menuOpen)
            {
                if(playing)
                    updateGame();
                else
                    endGame();
            } else
            if(pauseTimer > 0)
                pauseTimer -= frameDelta;
            else
            if(keyState == 1)
            {
                // Key code -6 closes the menu and restarts the cooldown. Key code -7 sets exitCode
                // 0, which stops the loop and returns to the title.
                if(lastKey == GameMidlet.SOFT_KEY_LEFT)
                {
                    pauseTimer = 300;
                    menuOpen = false;
                }
                if(lastKey == GameMidlet.SOFT_KEY_RIGHT)
                    exitCode = 0;
            }
            // serviceRepaints blocks until paint finishes. paint itself changes hitTimer,
            // selectedSlot, readyCountdown and scoreFlashTimers, so those changes stay in step
            // with updateGame.
            repaint();
            serviceRepaints();
            Thread.yield();
            frameReady = true;
            // exitCode is set by the menu or by endGame; once it is 0 or more the loop ends and
            // the result is dispatched below.
            if(exitCode > -1)
                running = false;
        }

        // 0 goes back to the title screen, and 1 goes to the results screen after a high-score
        // entry.
        if(exitCode == 0)
            midlet.returnToTitle();
        if(exitCode == 1)
            midlet.startResults();
    }

    /**
     * Advances one frame of play: clock, overlay flash, level change, input and strike scoring,
     * idle hammer bob, spawning and target animation.
     */
    void updateGame()
    {
        // The clock runs only after the ready phase and while hits remain, so it stands still
        // while a cleared level waits for its holes to empty.
        if(timeLeft > 0 && readyCountdown == 0 && remainingHits > 0)
        {
            // Each 125 ms step advances the dial frame, and eight steps take one second off
            // timeLeft. Example: accumulator 100 plus delta 80 gives 180, which is one step with
            // 55 left over.
            for(animAccumulator += frameDelta; animAccumulator >= 125; animAccumulator -= 125)
            {
                animFrame++;
                if(animFrame >= 8)
                {
                    animFrame = 0;
                    timeLeft--;
                }
            }

            // On time-out the dial is reset and endGame takes over; it clears playing, so later
            // iterations go straight to endGame.
            if(timeLeft == 0)
            {
                animFrame = 0;
                animAccumulator = 0;
                endGame();
                return;
            }
        }
        // flashPhase flips every 750 ms, and paint draws the top overlay strip only in phase 1.
        toggleTimer += frameDelta;
        if(toggleTimer >= 750)
        {
            flashPhase = (byte)(1 - flashPhase);
            toggleTimer -= 750;
        }

        // The level advances only when the target count is reached and every hole is empty, so the
        // last targets finish hiding first. nextLevel makes remainingHits positive again, so this
        // fires once.
        if(remainingHits == 0 && countOccupied() == 0)
            nextLevel();
        if(pauseTimer > 0)
        {
            pauseTimer -= frameDelta;
        } else
        {
            // Key code -6 opens the pause menu, but not during the ready phase.
            if(readyCountdown == 0 && keyState == 1 && lastKey == GameMidlet.SOFT_KEY_LEFT)
            {
                pauseTimer = 300;
                menuOpen = true;
            }
            // A negative hitTimer is a lock that counts up by one per frame. At zero the hammer is
            // released, and if a type 4 or 5 target caused the lock, a cooldown is added and the
            // held key is forgotten so it cannot strike again.
            if(hitTimer < 0)
            {
                hitTimer++;
                if(hitTimer == 0)
                {
                    selectedSlot = -1;
                    if(pendingReset)
                    {
                        pendingReset = false;
                        pauseTimer = 300;
                        keyState = 0;
                    }
                }
            }
            // keyState stays 1 for as long as any key is held, so this block runs on every frame
            // of a hold, not just once per press.
            if(keyState == 1)
            {
                // A positive hitTimer is the miss countdown, set to 10, and here it runs down only
                // while the key is held. When it reaches 1 it becomes a 4-frame lock.
                if(hitTimer > 0)
                {
                    hitTimer--;
                    if(hitTimer == 1)
                    {
                        selectedSlot = -1;
                        hitTimer = -4;
                    }
                }
                if(hitTimer == 0 && readyCountdown == 0)
                {
                    // The keypad grid maps onto the holes. Key 1 selects slot 2 (x 4, top left)
                    // and key 3 selects slot 0 (x 90, top right). Keys 4 to 6 cover the middle
                    // row. Keys 7, 8 and 9, with *, 0 and # as alternatives, cover the bottom row.
                    // Any other key leaves the selection unchanged.
                    switch(lastKey)
                    {
                    case 56: // '8'
                    case 48: // '0'
                        selectedSlot = 7;
                        break;

                    case 57: // '9'
                    case 35: // '#'
                        selectedSlot = 6;
                        break;

                    case 55: // '7'
                    case 42: // '*'
                        selectedSlot = 8;
                        break;

                    case 54: // '6'
                        selectedSlot = 3;
                        break;

                    case 53: // '5'
                        selectedSlot = 4;
                        break;

                    case 52: // '4'
                        selectedSlot = 5;
                        break;

                    case 51: // '3'
                        selectedSlot = 0;
                        break;

                    case 50: // '2'
                        selectedSlot = 1;
                        break;

                    case 49: // '1'
                        selectedSlot = 2;
                        break;
                    }
                }
                // Any held key restarts the idle hammer's bob from its first phase.
                bobPhase = 0;
                bobTimer = 0;
                if(selectedSlot > -1 && hitTimer == 0)
                {
                    // A target in the hole that is not already hiding (state 6) counts as hit. The
                    // previous sound is stopped before the new one.
                    if(holeLayout[selectedSlot][2] >= 0 && states[holeLayout[selectedSlot][2]] != 6)
                    {
                        GameMidlet.soundManager.stop(soundId);
                        int frame = frameIndex[holeLayout[selectedSlot][2]];
                        int type = spriteTypes[holeLayout[selectedSlot][2]];
                        // Early-hit bonus. For types other than 4, 5 and 8, with no popup running
                        // in that hole: frameIndex at or below thresholds[type][0] gives 500, and
                        // at or below [1] gives 200. With {4,5}, index 3 gives 500, index 5 gives
                        // 200 and index 6 gives nothing.
                        if(frame <= thresholds[type][1] && type != 5 && type != 4 && type != 8 && scoreFlashTimers[selectedSlot] <= 0)
                        {
                            // The popup starts 10 px below the hole's y, and paint moves it up by
                            // 4 each frame.
                            scoreFlashTimers[selectedSlot] = holeLayout[selectedSlot][1] + 10;
                            if(frame <= thresholds[type][0])
                                popupValues[selectedSlot] = 500;
                            else
                                popupValues[selectedSlot] = 200;
                            score += popupValues[selectedSlot];
                            GameMidlet.soundManager.play(4);
                            soundId = 4;
                        } else
                        {
                            // Picks the sound for a hit without a bonus. Types 4 and 5 keep the
                            // previous soundId, but they vibrate instead of playing it.
                            switch(type)
                            {
                            case 0:
                                soundId = 5;
                                break;

                            case 1:
                                soundId = 5;
                                break;

                            case 2:
                                soundId = 6;
                                break;

                            case 3:
                                soundId = 3;
                                break;

                            case 6:
                                soundId = 5;
                                break;

                            case 7:
                                soundId = 5;
                                break;

                            case 8:
                                soundId = 8;
                                break;

                            case 4:
                            case 5:
                            default:
                                break;
                            }
                        }
                        // Every hit switches the struck track to its hide sequence.
                        beginHide(holeLayout[selectedSlot][2]);
                        // Types 4 and 5 give no points and no hit count. They vibrate and lock the
                        // hammer for 20 frames, followed by a key cooldown.
                        if(type == 4 || type == 5)
                        {
                            midlet.vibrate(800);
                            hitTimer = -20;
                            pendingReset = true;
                        } else
                        {
                            GameMidlet.soundManager.play(soundId);
                            if(type == 8)
                            {
                                // Type 8 adds 5 seconds and does not count as a hit. popupValues
                                // value 5 tells paint to draw the fixed time-bonus popup instead
                                // of digits.
                                addTime(5);
                                scoreFlashTimers[selectedSlot] = holeLayout[selectedSlot][1] + 10;
                                popupValues[selectedSlot] = 5;
                            } else
                            {
                                // Other types count toward the level target, which never goes
                                // below zero, and add their base points; type 7, for example, adds
                                // 100.
                                if(remainingHits > 0)
                                    remainingHits--;
                                score += hitPoints[type][0];
                            }
                        }
                    }
                    // A strike on an empty hole, or on a target in state 7 or 1, is a miss. It
                    // vibrates, costs 100 points with the score floored at 0, and starts the
                    // 10-frame miss countdown that paint uses to shake the hammer.
                    if(holeLayout[selectedSlot][2] == -1 || holeLayout[selectedSlot][2] >= 0 && (states[holeLayout[selectedSlot][2]] == 7 || states[holeLayout[selectedSlot][2]] == 1))
                    {
                        midlet.vibrate(400);
                        hitTimer = 10;
                        score -= 100;
                        score = score > 0 ? score : 0;
                    }
                }
            }
        }
        // bobPhase alternates between 0 and 1 every 800 ms, and paint shifts the idle hammer
        // down by it.
        for(bobTimer += frameDelta; bobTimer >= 800; bobTimer -= 800)
            bobPhase = 1 - bobPhase;

        if(readyCountdown == 0)
        {
            spawnTimer += frameDelta;
            // A target spawns when fewer than three holes are occupied and hits remain, and either
            // a two-in-ten draw succeeds this frame or 4000 ms have passed since the last spawn.
            // It takes the lowest-numbered free track.
            if(3 - countOccupied() > 0 && remainingHits > 0 && (Math.abs(random.nextInt()) % 10 < 2 || spawnTimer >= 4000))
            {
                spawnTimer = 0;
                spawnCount++;
                for(int track = 0; track < 3; track++)
                {
                    if(states[track] != 0)
                        continue;
                    spawnTarget(track);
                    break;
                }

            }
        }
        // Tracks 0 to min(spawnCount, 3) - 1 that are in states 1 to 6 step one frame index per
        // loop iteration, whatever frameDelta is. Example: with spawnCount at 2, only tracks 0
        // and 1 step.
        if(spawnCount > 0)
        {
            int tracks = spawnCount > 3 ? 3 : spawnCount;
            for(int track = 0; track < tracks; track++)
                if(states[track] <= 6 && states[track] > 0)
                    advanceSlot(track, frameDelta);

        }
    }

    protected void paint(Graphics g) {
        // Once an exit has been chosen, the screen is just filled white.
        if (exitCode > -1) {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, 176, 220);
            return;
        }
        // Nothing is drawn until the loop has completed its first iteration after startGame.
        if (!frameReady) {
            return;
        }
        g.setClip(0, 0, 176, 220);
        g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        // The 140x37 top strip of objectImage is drawn on alternate 750 ms phases.
        if (flashPhase == 1) {
            g.setClip(0, 0, 140, 37);
            g.drawImage(objectImage, 0, -9, Graphics.LEFT | Graphics.TOP);
        }
        // The selection is captured before the hole loop, which may reset selectedSlot to -1. The
        // idle hammer is then drawn only if nothing was selected when the frame began.
        short selectedBefore = selectedSlot;

        // Timer 
        int srcX = dialFrames[animFrame][0];
        // Each dialFrames row holds source x, source y, width, height and a destination offset
        // from (153, 197). Clipping to the destination and shifting the sheet by the source corner
        // draws just that region; drawSprite uses the same technique.
        int srcY = dialFrames[animFrame][1];
        int width = dialFrames[animFrame][2];
        int height = dialFrames[animFrame][3];
        int offsetX = dialFrames[animFrame][4];
        int offsetY = dialFrames[animFrame][5];
        g.setClip(153 + offsetX, 197 + offsetY, width, height);
        g.drawImage(objectImage, 153 + offsetX - srcX, 197 + offsetY - srcY, Graphics.LEFT | Graphics.TOP);
        // Two digits are enough, because addTime caps timeLeft at 99.
        numberRenderer.drawNumber(timeLeft, 2, -1, 154, 175, g);

        // Types 4 and 5 are drawn after the hammer and all other types before it, so 4 and 5
        // appear on top.
        for (int slot = 0; slot < 9; slot++) {
            if (holeLayout[slot][2] >= 0 && spriteTypes[holeLayout[slot][2]] != 4 && spriteTypes[holeLayout[slot][2]] != 5) {
                drawSprite(g, spriteTypes[holeLayout[slot][2]], slot, frameValues[holeLayout[slot][2]]);
            }
            if (selectedSlot == slot) {
                // On a miss, odd non-negative hitTimer values draw the hammer 2 px higher and
                // decrement hitTimer, so together with updateGame's countdown the hammer jitters.
                // Anchor 20 is TOP | LEFT.
                if (holeLayout[selectedSlot][2] == -1 || holeLayout[selectedSlot][2] >= 0 && (states[holeLayout[selectedSlot][2]] == 7 || states[holeLayout[selectedSlot][2]] == 1)) {
                    if (hitTimer % 2 != 0 && hitTimer >= 0) {
                        g.setClip(hammerPositions[selectedSlot][0], hammerPositions[selectedSlot][1] - 2, 174, 57);
                        g.drawImage(hammerImage, hammerPositions[selectedSlot][0] - 54, hammerPositions[selectedSlot][1] - 2, 20);
                        hitTimer--;
                    } else {
                        g.setClip(hammerPositions[selectedSlot][0], hammerPositions[selectedSlot][1], 174, 57);
                        g.drawImage(hammerImage, hammerPositions[selectedSlot][0] - 54, hammerPositions[selectedSlot][1], 20);
                    }
                } else {
                    // On a hit, the hammer rests in place and a 12x7 patch of objectImage is also
                    // drawn at (127, 200).
                    g.setClip(hammerPositions[selectedSlot][0], hammerPositions[selectedSlot][1], 174, 57);
                    g.drawImage(hammerImage, hammerPositions[selectedSlot][0] - 54, hammerPositions[selectedSlot][1], 20);
                    g.setClip(127, 200, 12, 7);
                    g.drawImage(objectImage, 85, 200, Graphics.LEFT | Graphics.TOP);
                }
                // During play, once no lock is active the selection is cleared after drawing. A
                // normal hit leaves hitTimer at 0, so its hammer shows for that one frame.
                if (playing && hitTimer == 0) {
                    selectedSlot = -1;
                }
            }
            if (holeLayout[slot][2] >= 0 && (spriteTypes[holeLayout[slot][2]] == 4 || spriteTypes[holeLayout[slot][2]] == 5)) {
                drawSprite(g, spriteTypes[holeLayout[slot][2]], slot, frameValues[holeLayout[slot][2]]);
            }
        }

        for (int slot = 0; slot < 9; slot++) {
            if (scoreFlashTimers[slot] > 0) {
                // Score popup rising above the hole
                if (popupValues[slot] != 5) {
                    scoreText.setLength(0);
                    scoreText.append(popupValues[slot]);
                    for (short n = 0; n < 3; n++)
                    {
                        GameMidlet.niceRenderer.drawGlyph(scoreText.charAt(n), holeLayout[slot][0] + 16 + n * 6, scoreFlashTimers[slot] + n * 2, g);
                    }
                } else {
                    // popupValues 5 marks the time-bonus popup, which is drawn from three fixed
                    // glyphs.
                    GameMidlet.niceRenderer.drawGlyph('+', holeLayout[slot][0] + 16, scoreFlashTimers[slot], g);
                    GameMidlet.niceRenderer.drawGlyph('5', holeLayout[slot][0] + 16 + 7, scoreFlashTimers[slot], g);
                    GameMidlet.niceRenderer.drawGlyph('"', holeLayout[slot][0] + 16 + 7 + 6, scoreFlashTimers[slot], g);
                }
                // The popup rises 4 px per paint until its position reaches zero or less. A hole
                // at y 41 starts at 51 and is drawn 13 times, from 51 down to 3.
                scoreFlashTimers[slot] -= 4;
            }
        }
        // The idle hammer sits at (122, 2 + bobPhase) while no hole is selected.
        if (selectedBefore == -1) {
            g.setClip(122, 2 + bobPhase, 54, 63);
            g.drawImage(hammerImage, 122, 2 + bobPhase, 20);
        }
        // Remaining hits are drawn as two digits at (126, 175), and the score as six digits along
        // the bottom.
        numberRenderer.drawNumber(remainingHits, 2, -1, 126, 175, g);
        numberRenderer.drawNumber(score, 6, -1, 3, 199, g);

        // The ready phase plays sound 0 once and is measured in paints, since readyCountdown is
        // decremented here and not in updateGame.
        if(readyCountdown > 0)
        {
            if(!readyPlayed)
            {
                readyPlayed = true;
                GameMidlet.soundManager.play(0);
            }
            // textFrame cycles 0 to 7 and the text is drawn on 0 to 3, so it blinks on four paints
            // out of every eight.
            textFrame++;
            if(textFrame >= 8)
                textFrame = 0;
            if(textFrame <= 3)
                GameMidlet.wideRenderer.drawSpacedString(labels[GameMidlet.language][2], -1, (176 - GameMidlet.wideRenderer.measureWidth(labels[GameMidlet.language][2], -1)) / 2, 100, g);
            readyCountdown--;
        }
        if(!playing)
        {
            // At time-out, the current sound is stopped and sound 1 is played once, then the
            // column 3 text blinks the same way as the ready text.
            if(!overPlayed)
            {
                overPlayed = true;
                GameMidlet.soundManager.stop(soundId);
                GameMidlet.soundManager.play(1);
            }
            textFrame++;
            if(textFrame >= 8)
                textFrame = 0;
            if(textFrame <= 3)
                GameMidlet.wideRenderer.drawSpacedString(labels[GameMidlet.language][3], -1, (176 - GameMidlet.wideRenderer.measureWidth(labels[GameMidlet.language][3], -1)) / 2, 100, g);
        } else
        if(menuOpen)
        {
            // While the menu is open during play, the column 0 and 1 labels are centered in the
            // left and right 80 px halves at y 199.
            g.setClip(0, 0, 176, 220);
            GameMidlet.drawSoftKeys(g, 2);
            GameMidlet.wideRenderer.drawSpacedString(labels[GameMidlet.language][0], -1, 0 + (80 - GameMidlet.wideRenderer.measureWidth(labels[GameMidlet.language][0], -1)) / 2, 199, g);
            GameMidlet.wideRenderer.drawSpacedString(labels[GameMidlet.language][1], -1, 100 + (80 - GameMidlet.wideRenderer.measureWidth(labels[GameMidlet.language][1], -1)) / 2, 199, g);
        }
    }

    /**
     * Called on every frame after time-out. The first call ends the play phase. After idleTicks
     * and the cooldown run out, it places the score in the shared 12-entry table and picks where
     * the loop exits to.
     */
    public void endGame()
    {
        if(playing)
        {
            playing = false;
            textFrame = 0;
        }
        // idleTicks counts down to 0 and stays there, giving the 47-frame pause before scoring.
        idleTicks = idleTicks == 0 ? 0 : idleTicks - 1;
        if(pauseTimer > 0)
            pauseTimer -= frameDelta;
        else
        if(idleTicks == 0)
        {
            pauseTimer = 300;
            byte rank = -1;
            int i;
            // The table is in descending order, and the first entry the score strictly beats
            // becomes its rank, so a tie ranks below the existing entry. Once rank is set, later
            // passes skip.
            for(i = 0; i < 12; i++)
            {
                if(score <= GameMidlet.slotScores[i] || rank != -1)
                    continue;
                rank = (byte)i;
                // Entries from rank to 10 shift down one place and entry 11 is dropped. Example:
                // with 900, 700, 500 at the top, a score of 600 takes rank 2 and 500 moves to
                // index 3.
                for(i = 10; i >= rank; i--)
                {
                    GameMidlet.slotNames[i + 1].setLength(0);
                    GameMidlet.slotNames[i + 1].append(GameMidlet.slotNames[i]);
                    GameMidlet.slotScores[i + 1] = GameMidlet.slotScores[i];
                    GameMidlet.slotLevels[i + 1] = GameMidlet.slotLevels[i];
                }

                GameMidlet.slotNames[rank].setLength(0);
                // The new entry's name is copied from GameMidlet.playerName.
                GameMidlet.slotNames[rank].append(GameMidlet.playerName);
                GameMidlet.slotScores[rank] = score;
                // The shift loop reused i and left it at rank - 1, so i + 1 is the new entry's
                // index; its level column records level + 1.
                GameMidlet.slotLevels[i + 1] = level + 1;
            }

            // The rank is handed over through newRank. Exit code 1, sent to the results
            // screen, is used only when the score placed.
            GameMidlet.newRank = rank;
            if(rank == -1)
                exitCode = 0;
            else
                exitCode = 1;
        }
    }

    /**
     * The level bonus is 200 points per second left, then 40 more seconds capped at 99. Example:
     * 12 s left adds 2400 points and leaves 52 s.
     */
    public void nextLevel()
    {
        // Clearing the last level plays it again.
        if(level < levelTargets.length - 1)
            level++;
        remainingHits = levelTargets[level];
        score += timeLeft * 200;
        addTime(40);
        animFrame = 0;
        animAccumulator = 0;
        loadImages();
    }

    /**
     * Frees the sprite sheets the current level does not use before loading the ones it needs, so
     * sheets from both levels are never held together. The garbage collection requests sit between
     * the phases.
     */
    private void loadImages()
    {
        System.gc();
        int poolSize = levelSprites[level].length;
        for(int sheet = 0; sheet < 9; sheet++)
        {
            // unused stays 1 when the sheet is loaded but not in the current level's pool.
            int unused = 1;
            for(int n = 0; n < poolSize; n++)
                if(sprites[sheet] != null && levelSprites[level][n] == sheet)
                    unused = 0;

            if(unused != 0 && sprites[sheet] != null)
                sprites[sheet] = null;
        }

        System.gc();
        try
        {
            for(int n = 0; n < poolSize; n++)
            {
                byte type = levelSprites[level][n];
                if(sprites[type] == null)
                {
                    // The file name is built from the type, so type 3 loads "/data/spr3.png". An
                    // exception stops any further loads.
                    sprites[type] = Image.createImage((new StringBuffer()).append("/data/spr").append(type).append(".png").toString());
                    System.gc();
                }
            }

        }
        catch(Exception exception) { }
    }

    /**
     * Capped at 99 so the value fits the two-digit display. Example: 70 + 40 becomes 99.
     */
    private void addTime(int seconds)
    {
        timeLeft += seconds;
        if(timeLeft >= 99)
            timeLeft = 99;
    }

    int countOccupied()
    {
        int count = 0;
        try
        {
            for(int hole = 0; hole < 9; hole++)
                if(holeLayout[hole][2] >= 0)
                    count++;

        }
        catch(Exception exception) { }
        return count;
    }

    /**
     * Switches the track to its state 6 sequence. frameIndex is set to 0 and the next advance
     * increments it, so the first entry shown is the second.
     */
    void beginHide(int track)
    {
        states[track] = 6;
        frameIndex[track] = 0;
        frameCounts[track] = frameSequences[spriteTypes[track]][states[track]].length;
    }

    /**
     * Picks a type from the level pool, then a free hole, then a state. Duplicates in levelSprites
     * and stateChoices weight the draws.
     */
    public void spawnTarget(int track)
    {
        frameValues[track] = 0;
        spriteTypes[track] = levelSprites[level][Math.abs(random.nextInt()) % levelSprites[level].length];
        int free = 0;
        targetSlots[track] = -1;
        // Counts empty holes other than the selected one, so a target never appears under the
        // hammer's current hole.
        for(int hole = 0; hole < 9; hole++)
            free += holeLayout[hole][2] == -1 && hole != selectedSlot ? 1 : 0;

        // With no eligible hole, the method returns with targetSlots at -1 and the state left at
        // 0, so the track stays free.
        if(free > 0)
        {
            // Keeps drawing random holes until an eligible one comes up, which must happen because
            // the count above was positive.
            while(targetSlots[track] == -1) 
            {
                int hole = Math.abs(random.nextInt()) % 9;
                targetSlots[track] = holeLayout[hole][2] == -1 && hole != selectedSlot ? hole : targetSlots[track];
            }
            holeLayout[targetSlots[track]][2] = track;
            // Example: for type 0 the pool {1,3,2,2,2} gives state 2 three times in five.
            int choice = Math.abs(random.nextInt()) % stateChoices[spriteTypes[track]].length;
            states[track] = stateChoices[spriteTypes[track]][choice];
            frameCounts[track] = frameSequences[spriteTypes[track]][states[track]].length;
            // Set to -1 so the first advanceSlot call shows index 0 of the sequence.
            frameIndex[track] = -1;
            return;
        }
    }

    /**
     * Steps one entry per call. Past the end, the hole is emptied and the track freed. Example: a
     * 9-entry sequence shows indices 0 to 8 over nine calls and is freed on the tenth.
     */
    public void advanceSlot(int track, short elapsed)
    {
        frameIndex[track]++;
        if(frameIndex[track] >= frameCounts[track])
        {
            holeLayout[targetSlots[track]][2] = -1;
            states[track] = 0;
        } else
        {
            // An entry of -1 makes drawSprite draw nothing for that frame.
            frameValues[track] = frameSequences[spriteTypes[track]][states[track]][frameIndex[track]];
        }
    }

    /**
     * A frame is a flat list of six-value groups: source x, source y, width, height, then x and y
     * offsets from the hole's origin. Each piece is clipped and shifted out of the sheet belonging
     * to the type of the track in the hole.
     */
    private void drawSprite(Graphics g, int type, int hole, int frame)
    {
        if(frame == -1)
            return;
        int length = spriteFrames[type][frame].length;
        for(int n = 0; n < length; n += 6)
        {
            short srcX = spriteFrames[type][frame][n];
            short srcY = spriteFrames[type][frame][n + 1];
            short width = spriteFrames[type][frame][n + 2];
            short height = spriteFrames[type][frame][n + 3];
            short offsetX = spriteFrames[type][frame][n + 4];
            short offsetY = spriteFrames[type][frame][n + 5];
            g.setClip(holeLayout[hole][0] + offsetX, holeLayout[hole][1] + offsetY, width, height);
            g.drawImage(sprites[spriteTypes[holeLayout[hole][2]]], holeLayout[hole][0] + offsetX - srcX, holeLayout[hole][1] + offsetY - srcY, 20);
        }

    }

    /**
     * Records the raw key code for updateGame and the menu. getGameAction throws
     * IllegalArgumentException for an invalid code, which is caught.
     */
    protected void keyPressed(int keyCode)
    {
        lastKey = keyCode;
        try
        {
            gameAction = getGameAction(keyCode);
        }
        catch(Exception exception) { }
        keyState = 1;
        
    }

    protected void keyReleased(int keyCode)
    {
        // Any release clears keyState, whichever key was pressed.
        keyState = 0;
    }

    /**
     * Stops the loop when the canvas is hidden and marks it for resuming.
     */
    protected void hideNotify()
    {
        running = false;
        thread = null;
        paused = true;
    }

    /**
     * On return, the loop restarts with the pause menu open, so play resumes only after key -6 is
     * pressed.
     */
    protected void showNotify()
    {
        if(paused)
        {
            startThread();
            menuOpen = true;
        }
    }

    private static GameMidlet midlet;
    /**
     * One sprite sheet per target type 0 to 8, indexed by type; loadImages keeps only those the
     * current level uses.
     */
    private Image sprites[] = new Image[9];
    private Image backgroundImage;
    private Image hammerImage;
    private Image extraImage;
    private Image objectImage;
    private Image digitImage;
    private BitmapFont numberRenderer;
    private static boolean running;
    private static boolean paused = false;
    private static boolean menuOpen;
    private static byte exitCode;
    public static Thread thread = null;
    private static long lastTime;
    /**
     * Milliseconds measured by run for the current iteration and read by every timer in
     * updateGame, endGame and the menu.
     */
    private static short frameDelta;
    private static short pauseTimer;
    public static Random random = new Random();
    private static boolean frameReady = false;
    public static short selectedSlot;
    private static int bobPhase;
    private static int bobTimer;
    public static int remainingHits;
    public static int timeLeft;
    private static boolean playing;
    static short textFrame = 0;
    public static int score;
    /**
     * The value each hole's popup shows: 200 or 500, or 5 for the time-bonus popup.
     */
    public static int popupValues[] = {0, 0, 0, 0, 0, 0, 0, 0, 0};
    static int level;
    /**
     * Spawns so far this round, which bounds how many tracks updateGame advances.
     */
    public static int spawnCount;
    /**
     * Positive values are the miss countdown and negative values the post-strike lock; 0 means the
     * hammer is free.
     */
    static short hitTimer;
    static short readyCountdown;
    static int idleTicks;
    static int spawnTimer;
    /**
     * The y position of each hole's popup, which also serves as its timer; the popup is drawn
     * while the value is positive.
     */
    static int scoreFlashTimers[] = {0, 0, 0, 0, 0, 0, 0, 0, 0};
    static int animFrame;
    static int animAccumulator;
    private boolean pendingReset;
    private static boolean readyPlayed;
    private static boolean overPlayed;
    private static byte soundId;
    private short toggleTimer;
    private byte flashPhase;
    private static StringBuffer scoreText = new StringBuffer();
    private static final int STATE_PLAYING = 1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_OVER = 1;
    private static int lastKey;
    private static int gameAction;
    private static int keyState;
    public static final int SLOT_COUNT = 9;
    public static final int TRACK_COUNT = 3;
    public static final int STRIKE_LIMIT = 2;
    public static final int BONUS_TIME = 40;
    public static final int NONE = 0;
    public static final int ROUND_LENGTH = 10;
    public static final int PENALTY_POINTS = -100;
    public static final int HIT_BONUS = 200;
    public static final int MOLE_POINTS = 200;
    public static final int FAST_HIT_POINTS = 500;
    public static final int FLASH_COUNT = 5;
    public static final int BLINK_PERIOD = 800;
    public static final int SPAWN_INTERVAL = 4000;
    /**
     * Per-track state for up to three live targets: type, hole, state (0 free, 6 hiding), position
     * in the frame sequence, sequence length, and the frame being drawn.
     */
    private int spriteTypes[] = new int[3];
    private int targetSlots[] = new int[3];
    private int states[] = new int[3];
    private int frameIndex[] = new int[3];
    private int frameCounts[] = new int[3];
    private int frameValues[] = new int[3];
    /**
     * Indexed as [type][frame]. Each frame is a run of six-value groups that drawSprite reads as
     * source rectangle and offset.
     */
    private short spriteFrames[][][] = {
            {{0,0,26,7,12,45},{0,8,27,10,11,42},{28,0,28,15,11,37},{58,0,28,15,11,33,60,16,26,4,13,48},
            {0,19,28,24,11,28},{58,0,28,15,11,21,30,16,25,13,14,36,36,30,12,3,20,49},
            {58,0,28,15,11,14,30,16,25,13,14,29,30,34,24,10,14,42},{58,0,28,15,11,7,30,16,25,13,14,22,56,21,29,17,11,35},
            {0,44,29,27,10,8,56,21,29,17,11,35,60,75,18,11,30,27},{0,44,29,27,10,8,56,21,29,17,11,35,32,62,20,13,30,27},
            {0,44,29,27,10,8,56,21,29,17,11,35,30,45,22,15,30,27},{0},{0},{0},
            {54,39,32,35,10,17},{4,72,27,11,14,23,0,83,28,18,10,34},
            {34,75,25,12,16,26,31,87,29,4,13,38,28,91,28,10,10,42},{41,75,6,7,23,36,58,92,27,9,15,43}},

            {{0,0,24,9,13,43},{26,0,26,12,12,40},{54,0,27,16,11,36},{56,0,18,5,13,32,82,0,31,15,10,37},
            {56,0,18,5,13,26,82,0,28,9,10,31,0,13,34,13,10,39},
            {56,0,18,5,13,18,82,0,28,9,10,23,0,27,34,17,10,31,8,45,15,4,18,48},
            {56,0,18,5,13,10,82,0,28,9,10,15,0,27,34,17,10,23,0,79,18,12,17,40},
            {56,0,18,5,13,2,82,0,28,9,10,7,0,27,34,17,10,15,2,79,14,5,19,32,20,79,20,15,16,37},
            {56,0,18,5,13,2,36,17,34,30,10,7,20,79,20,15,16,37},
            {56,0,18,5,13,4,0,50,34,28,10,9,20,79,20,15,16,37},
            {56,0,18,5,13,2,36,48,34,25,10,7,2,79,14,5,19,32,20,79,20,15,16,37},
            {56,0,18,5,13,2,76,17,35,19,9,7,40,67,22,6,14,26,2,79,14,5,19,32,20,79,20,15,16,37},
            {56,0,18,5,13,2,76,37,37,19,7,7,40,67,22,6,14,26,2,79,14,5,19,32,20,79,20,15,16,37},
            {56,0,18,5,13,2,78,57,35,19,9,7,40,67,22,6,14,26,2,79,14,5,19,32,20,79,20,15,16,37},
            {42,74,35,30,9,13,78,91,18,9,17,43},
            {42,74,35,22,9,21,18,95,19,9,16,43},
            {42,74,35,20,9,30,78,101,21,2,15,50},
            {78,77,33,13,10,39}},

            {{0,0,21,8,15,44},{26,0,24,12,14,40},{0,9,24,16,14,36},{26,13,24,17,14,31,26,31,23,4,14,48},
            {26,13,24,17,14,24,52,0,30,11,11,41},{26,13,24,17,14,17,52,12,32,14,10,34,58,27,20,4,16,48},
            {26,13,24,17,14,10,52,12,32,14,10,27,76,64,20,9,16,41,84,0,12,2,21,50},{26,13,24,17,14,3,0,38,30,31,11,20},
            {74,32,24,21,14,3,68,54,37,19,8,24,76,74,22,8,16,43},
            {32,36,36,47,8,4},
            {26,13,24,17,14,3,0,70,22,4,15,20,68,54,37,19,8,24,0,75,26,7,14,43},
            {0},
            {0},
            {0},
            {0,84,51,49,0,1},
            {52,83,44,28,1,6,54,112,49,18,3,34},
            {62,94,27,17,11,29,62,150,27,6,13,46,52,131,47,18,3,15},
            {62,94,27,7,11,41,14,150,16,4,17,48,0,134,39,15,4,22}},

            {{0,0,44,15,4,37},{46,0,46,8,2,35,50,9,37,9,6,43},
            {46,0,46,8,2,32,0,16,37,12,6,40},
            {46,0,46,8,2,26,0,29,41,18,5,34},
            {46,0,46,8,2,17,42,19,43,27,4,25},
            {46,0,46,8,2,8,42,19,43,11,4,16,92,0,43,9,4,27,92,10,42,10,4,36,98,21,32,6,10,46},
            {46,0,46,8,2,3,42,19,43,11,4,11,92,0,43,9,4,22,92,10,42,10,4,31,92,86,32,11,10,41},
            {46,0,46,8,2,8,42,19,43,11,4,16,92,0,43,9,4,27,92,10,42,10,4,36,98,21,32,6,10,46},
            {46,0,46,8,2,8,90,28,43,36,4,16},
            {46,0,46,8,2,8,90,28,43,36,4,16,0,48,18,20,22,18},
            {46,0,46,8,2,8,90,28,43,36,4,16,20,48,23,20,20,18},
            {44,48,44,30,3,6,92,10,42,10,4,36,98,21,32,6,10,46},
            {46,0,46,8,2,8,90,65,43,20,4,16,92,10,42,10,4,36,98,21,32,6,10,46},
            {46,0,46,8,2,8,90,99,22,13,4,16,112,65,21,20,26,16,112,108,22,7,4,29,92,10,42,10,4,36,98,21,32,6,10,46},
            {46,0,46,8,2,8,0,79,43,36,4,16},
            {46,0,46,8,2,18,0,79,43,17,4,26,0,69,43,9,4,43},
            {46,0,46,8,2,28,44,99,38,16,6,36},
            {44,79,46,19,2,33}},

            {{0,0,26,12,8,40},{28,0,29,16,8,36},{0,13,26,25,13,27},{58,0,34,28,7,24},
            {70,5,8,5,19,23,62,10,29,11,12,28,28,17,30,13,11,39,114,112,27,14,6,17},
            {70,5,8,5,19,17,62,10,29,11,12,22,28,17,30,6,11,33,28,31,30,13,11,39,60,29,30,17,5,10},
            {70,5,8,5,19,11,62,10,29,11,11,16,28,17,30,6,11,27,28,31,30,8,11,33,0,39,26,8,13,41,80,90,23,12,8,4},
            {70,5,8,5,19,5,62,10,29,11,11,10,28,17,30,6,11,21,28,31,30,8,11,27,0,39,26,8,13,35,76,103,26,14,8,1},
            {70,5,8,5,19,5,62,10,29,11,11,10,28,17,30,6,11,21,28,31,30,8,11,27,0,39,26,8,13,35,36,93,39,20,2,0},
            {70,5,8,5,19,5,62,10,29,11,11,10,28,17,30,6,11,21,28,31,30,8,11,27,0,39,26,8,13,35,60,30,30,17,7,0},
            {0},
            {0},
            {0},
            {94,0,48,48,2,0},
            {94,49,48,39,0,0,108,88,25,7,14,40},
            {0,48,46,47,1,1},
            {48,47,43,45,5,4},
            {0,96,35,30,9,5,36,118,26,8,15,35}},

            {{68,87,20,8,7,44,82,96,4,2,28,46},{78,67,27,15,7,37},
            {110,49,29,18,5,28,134,68,8,2,22,46,134,77,8,4,22,48},
            {124,57,11,10,19,30,134,68,8,8,22,40,134,77,8,4,22,48,90,83,24,12,6,25},
            {124,57,11,10,19,24,134,68,8,8,22,34,134,68,8,6,22,42,134,77,8,4,22,48,106,68,27,14,5,18},
            {124,57,11,10,19,18,134,68,8,8,22,28,134,68,8,8,22,36,134,68,8,4,22,44,134,77,8,4,22,48,78,49,30,17,4,11},
            {124,57,11,10,19,12,134,68,8,8,22,22,134,68,8,8,22,30,134,68,8,8,22,38,134,68,8,2,22,46,134,77,8,4,22,48,44,87,23,12,7,5},
            {124,57,11,10,19,6,134,68,8,8,22,16,134,68,8,8,22,24,134,68,8,8,22,32,134,68,8,3,22,40,106,96,8,3,22,43,116,83,26,14,7,2},
            {0},
            {0},
            {0},
            {0},
            {0},
            {92,0,50,48,2,0},
            {0,0,43,48,0,0},
            {44,0,46,47,1,1},
            {0,49,43,49,5,0},
            {44,48,32,38,9,5}},

            {{0,0,23,10,14,42},{0,11,24,14,13,38},{0,26,24,18,13,34},{0,45,24,16,13,30,0,62,24,6,13,46},
            {0,45,24,16,13,26,26,0,24,10,13,42},{0,45,24,16,13,20,26,11,24,11,13,36,26,23,25,5,13,47},
            {0,45,24,16,13,14,26,11,24,11,13,30,26,29,27,11,12,41},{0,45,24,16,13,8,26,11,24,11,13,24,52,0,30,10,10,35,52,11,30,7,10,45},
            {26,41,25,31,13,8,52,4,30,6,10,39,52,11,30,7,10,45,26,74,10,10,1,20,38,74,8,8,33,1},
            {54,19,25,32,13,7,52,4,30,6,10,39,52,11,30,7,10,45,38,74,8,8,2,21,26,74,10,10,32,0},
            {114,35,26,31,13,8,52,4,30,6,10,39,52,11,30,7,10,45,48,74,5,6,38,30},
            {114,35,26,16,13,8,0,69,25,15,13,24,52,4,30,6,10,39,52,11,30,7,10,45},
            {114,35,26,16,13,8,52,52,29,21,11,24,52,11,30,7,10,45},
            {116,35,20,6,15,8,82,39,30,38,10,14},{116,35,20,6,15,8,84,0,30,38,10,14},
            {116,0,26,34,13,18},{116,0,24,20,13,28,57,75,24,4,13,48},{118,0,20,6,15,38,114,67,23,8,13,44}},

            {{0,0,20,11,14,41},{0,12,24,14,12,38},{70,20,28,18,12,34},{70,20,28,11,11,28,26,0,32,13,11,39},
            {70,20,28,11,11,22,60,0,38,19,11,33},
            {70,20,28,11,11,16,28,19,41,25,11,27},{70,20,28,11,11,10,28,19,41,20,11,21,0,27,27,11,11,41},
            {70,20,28,11,11,4,28,19,41,20,11,15,4,27,22,7,15,35,0,39,28,10,11,42},{0,50,42,40,10,2,0,39,28,10,11,42},{44,45,41,38,11,4,0,39,28,10,11,42},
            {44,45,41,31,10,4,44,76,41,7,10,35,0,39,28,10,11,42,86,39,16,14,20,8,90,84,5,3,39,39},
            {44,45,41,38,11,4,0,39,28,10,11,42,86,54,16,13,21,8},
            {44,45,41,31,10,4,44,76,41,7,10,35,0,39,28,10,11,42,86,39,16,14,20,8,90,84,5,3,39,39},
            {44,45,41,38,11,12,26,14,23,3,15,49},{44,45,26,12,11,20,44,84,41,20,11,32,86,39,16,14,21,24},
            {0,91,40,26,11,26},{0,91,26,8,11,34,44,106,32,10,11,42},{78,105,23,11,14,41}},

            {{0,0,25,9,13,42},{0,10,25,16,13,35},{26,0,25,23,13,28},{52,0,25,28,13,21},{52,0,25,28,13,14,78,0,12,12,21,23},{52,0,25,28,13,14,66,42,12,12,21,23},{52,0,25,28,13,14,78,13,12,12,21,23},{52,0,25,28,13,14,80,42,12,12,21,23},{52,0,25,28,13,14,52,29,12,12,21,23},{52,0,25,28,13,14,66,29,12,12,21,23},{52,0,25,28,13,14,80,29,12,12,21,23},{52,0,25,28,13,14,52,42,12,12,21,23},{0},{0},{0,27,25,28,13,14},{26,24,25,28,13,14}}
    };
    private byte digitLayout[] = {
            9, 1, 7, 1, 9, 1, 9, 1, 9, 1, 9, 1, 9, 1, 9, 1, 9, 1, 9, 0
    };
    /**
     * For each type, the states spawnTarget draws from; repeated entries are more likely.
     */
    public byte stateChoices[][] = {
            {1,3,2,2,2},{1,2,2,2,3,4},{1,3,2,2,2},{1,2,2,3,3,4,4},{2},{2},{1,2,2,3},{1,1,2,2,2,3,3,4},{2}
    };
    /**
     * For each level, the pool of target types it spawns; it also decides which sprite sheets
     * loadImages keeps.
     */
    public byte levelSprites[][] = {
            {0},{1},{0,1},{2},{3},{0,1,2,3},
            {0,1,2,2,3,3,4},{0,0,1,1,2,2,2,3,3,3,4,4,8},
            {2,2,2,3,3,3,6,6,6,6},{1,1,1,1,2,2,2,2,3,3,5,5,5,5,6,6,8},
            {0,0,0,0,0,6,6,6,6,6,6,6,4,4,5,5,8},{7,7,7,7,7,7,7,7,7,7,7,7},
            {2,2,2,3,3,3,4,4,6,6,7,7,7,8},{0,0,0,2,2,2,2,4,5,7,7,7,7,8},
            {1,1,1,1,4,4,5,5,7,7,7,7,7,7,7,7,8,8},{2,2,2,2,4,5,5,7,7,7,7,7,7,8},
            {0,0,0,0,2,2,2,3,3,3,4,4,5,5,7,7,7,7,8},{3,3,3,4,4,5,5,6,6,6,6,7,7,7,7,8},
            {2,7,7,7,7,7,4,4,5,5},{7,7,7,2,2,4,5}
    };
    /**
     * Indexed as [type][state]. Each entry is a frame number in spriteFrames[type] or -1 to draw
     * nothing. State 6 is the hide sequence that beginHide starts.
     */
    public byte frameSequences[][][] = {
            {{-1},{0,0,0,1,1,1,0,0,0},
            {0,0,1,1,2,2,3,3,4,4,4,5,5,5,6,6,6,7,7,7,6,6,6,5,5,5,4,4,4,3,3,2,2,1,1,0,0},
            {0,0,1,1,2,2,3,3,4,4,4,5,5,5,6,6,6,7,7,7,8,9,10,8,9,10,8,9,10,8,9,10,6,6,6,5,5,5,4,4,4,3,3,2,2,1,1,0,0},
            {-1},{-1},{14,14,14,14,14,14,15,15,16,16,17}},

            {{-1},{0,0,1,1,1,0,0},
            {0,0,1,1,2,2,3,3,4,4,5,5,6,6,7,7,6,6,5,5,4,4,3,3,2,2,1,1,0,0},
            {0,0,1,1,2,2,3,3,4,4,5,5,6,6,7,7,8,9,10,8,9,10,8,9,10,7,7,6,6,5,5,4,4,3,3,2,2,1,1,0,0},
            {0,0,1,1,2,2,3,3,4,4,5,5,6,6,7,7,11,12,13,11,12,13,11,12,13,7,7,6,6,5,5,4,4,3,3,2,2,1,1,0,0},
            {-1},{14,14,14,14,14,14,15,15,16,16,17}},

            {{-1},{0,0,1,1,0,0},
            {0,1,2,3,4,5,6,7,7,7,6,5,4,3,2,1,0},
            {0,1,2,3,4,5,6,7,8,9,10,8,9,10,8,9,10,8,9,10,9,8,7,4,3,2,1,0},
            {0,1,2,3,4,5,6,7,11,12,13,11,12,13,11,12,13,11,12,13,7,6,5,4,3,2,1,0},
            {-1},{14,14,14,14,14,14,15,16,17}},

            {{-1},{0,1,1,0},
            {0,1,2,3,4,4,4,3,2,1,0},
            {0,1,2,3,4,5,6,7,8,9,10,8,9,10,8,9,10,7,6,5,4,3,2,1,0},
            {0,1,2,3,4,5,6,7,11,12,11,12,11,12,11,12,7,6,5,4,3,2,1,0},
            {-1},{14,14,14,14,14,14,15,16,17}},

            {{-1},{-1},{0,1,2,3,4,5,6,7,6,5,4,3,2,1,0},{-1},{-1},{-1},{13,14,13,14,13,14,13,14,13,14,15,15,16,16,17,17}},

            {{-1},{-1},{0,1,2,3,4,5,6,7,6,5,4,3,2,1,0},{-1},{-1},{-1},{13,14,13,14,13,14,13,14,13,14,15,15,16,16,17,17}},

            {{-1},{0,1,2,1,0},{0,1,2,3,4,5,6,7,6,5,4,3,2,1,0},{0,1,2,3,4,5,6,7,8,9,8,9,8,7,6,5,4,3,2,1,0},{-1},{-1},{10,10,10,10,10,10,11,12,13,14,15,16,17}},

            {{-1},{0,1,0},{0,1,2,3,4,5,6,7,6,5,4,3,2,1,0},{0,1,2,3,4,5,6,7,8,8,7,6,5,4,3,2,1,0},{0,1,2,3,4,5,6,7,8,8,7,8,8,7,8,8,7,6,5,4,3,2,1,0},{-1},{11,11,12,12,11,11,12,12,13,14,15,16,17}},

            {{-1},{-1},{0,1,2,3,4,3,2,1,0},{-1},{-1},{-1},{14,14,14,14,15,15,15}}
    };
    /**
     * For each type, the last frame index worth 500 and the last worth 200. Types 4, 5 and 8 hold
     * -1 and are also excluded from the bonus explicitly.
     */
    private short thresholds[][] = {
            {4, 5},  {4, 5},  {4, 5},  {4, 5},  {-1, -1},
            {-1, -1},  {4, 5},  {4, 5},  {-1, -1}
    };
    /**
     * Base points each type adds when hit, in addition to any early-hit bonus.
     */
    private short hitPoints[][] = {
            {5}, {10}, {50}, {30},  {0},  {0},  {60},
            {100},  {0}
    };
    /**
     * For each hole: the drawing origin x and y, then the occupying track or -1. The holes run row
     * by row from the top, right to left within each row.
     */
    public int holeLayout[][] = {
            {90, 41, -1}, {47, 48, -1}, {4, 55, -1}, {97, 64, -1},
            {54, 71, -1}, {11, 78, -1}, {104, 87, -1},
            {61, 94, -1}, {18, 101, -1}
    };
    /**
     * Hits needed to clear each level, read by resetGame and nextLevel.
     */
    public short levelTargets[] = {
            20, 23, 25, 27, 30, 33, 35, 37, 40, 45, 
            50, 55, 60, 65, 70, 75, 80, 85, 90, 95
    };
    /**
     * For each hole, the corner of the hammer's clip rectangle; the hammer sheet is drawn 54 px to
     * the left of it.
     */
    public short hammerPositions[][] = {
            {98, 36}, {55, 43}, {12, 50}, {105, 59}, {62, 66},
            {19, 73}, {112, 82}, {69, 89}, {26, 96}
    };
    /**
     * One row per dial frame 0 to 7, read by paint using the animFrame that updateGame advances.
     */
    int dialFrames[][] = {
            {0,0,2,5,9,6},{3,0,5,5,9,6},{9,0,5,5,9,6},{15,0,5,8,9,6},
            {21,0,2,8,9,6},{24,0,5,8,6,6},
            {30,0,5,5,6,6},{36,0,5,5,6,6}
    };
    /**
     * One row per language, chosen by GameMidlet.language. The columns are the two menu
     * labels, the ready text and the time-out text.
     */
    String labels[][] = {
            {"Continue","Exit","GET READY !!!","TIME OVER !!!"},
            {"Continuar","Salir","LISTO !!!","TIEMPO TERMINADO !!!"},
            {"Fortsetz","Beenden","READY !!!","TIME OVER !!!"},
            {"Reprendre","Sortir","PREPAREZ-VOUS !!!","TEMPS FINI !!!"},
            {"Riprendi","Esci","PRONTI !!!","TEMPO SCADUTO !!!"}
    };
}
