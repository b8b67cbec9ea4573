import javax.microedition.rms.RecordStore;

public final class GameBoard extends GameState {
    public static void drawTitleScreen() {
        MatchScreenController.enterScreen(134);
        GameUtil.initScene(GameUtil.sceneId, true, false);
        GameUtil.loadBackground(GameUtil.backgroundId, GameUtil.sceneId, false, false);
        GameUtil.drawBackground(GameUtil.animFrame % 8, false, GameUtil.backgroundId, 0, -1);
        GameUtil.drawHeader(32, GameUtil.headerStyle);
    }

    public static void drawMenuItems() {
        GameUtil.rowY = GameUtil.scrollY;
        // The last two labels are not listed. Index 2 stands for the date and takes the row at y
        // 106, and indices 3 and 4 draw nothing because they are folded into that date.
        for (int index = 0; index < GameState.profileLabels.length - 2; index++) {
            if (index == 2) {
                GameUtil.rowY = 106;
            } else {
                int slot = index;
                GameUtil.rowY = 55 + 17 * index;
            }
            if (index == 7 || index == 6) {
                GameUtil.rowY += 17;
            }
            // Rows are drawn only between y 60 and 185. Index 7 must clear the top with 12 px to
            // spare.
            if (GameUtil.rowY > 60 && GameUtil.rowY < 185 && index != 7 || index == 7 && GameUtil.rowY - 12 > 60 && GameUtil.rowY < 185) {
                if (index >= 2 && index <= 4) {
                    if (index == 2) {
                        drawLabelPair(GameUtil.getText(GameState.profileLabels[index]), GameUtil.formatDate(GameState.profileValues[3], GameState.profileValues[4], GameState.profileValues[2]), 20, GameUtil.rowY, true);
                    }
                } else if (index != 7) {
                    if (index == 6) {
                        drawLabelPair(GameUtil.getText(GameState.profileLabels[index]), "", 20, GameUtil.rowY, true);
                    } else {
                        drawLabelPair(GameUtil.getText(GameState.profileLabels[index]), GameState.profileValues[index], 20, GameUtil.rowY, true);
                    }
                }
            }
        }
    }

    public static void drawPageSelector() {
        MatchScreenController.showMessage(GameUtil.getText(923));
        switch (GameState.tablePage) {
            case 0: {
                drawLabelPair(GameUtil.getText(GameState.tableLabels[0]), GameUtil.getText(GameState.entryNames[GameUtil.selectedEntry]), 20, 55, true);
                GameUtil.drawText(GameUtil.graphics, GameUtil.getText(GameState.tableLabels[1]), 20, 83, 0, 1, 0);
                drawGridTable(20, 97, 210, 91, 5, 5, GameState.firstTableColumns, GameState.firstTableRows, GameState.firstTableCells);
                break;
            }
            case 1: {
                drawLabelPair(GameUtil.getText(GameState.tableLabels[0]), GameUtil.getText(GameState.entryNames[GameUtil.selectedEntry]), 20, 55, true);
                GameUtil.drawText(GameUtil.graphics, GameUtil.getText(GameState.tableLabels[2]), 20, 83, 0, 1, 0);
                drawGridTable(20, 97, 193, 91, 5, 2, GameState.secondTableColumns, GameState.secondTableRows, GameState.secondTableCells);
            }
        }
        // The page indicator is hard-coded to two pages, matching the two cases above.
        GameUtil.drawText(GameUtil.graphics, new StringBuffer().append(GameState.tablePage + 1).append("/2").toString(), 210, 27, 0, 2, 0);
    }

    public static void drawInputField(String label, String value, int x, int y, int valueX, boolean editing, boolean showHint, boolean centered) {
        GameUtil.drawText(GameUtil.graphics, label, 20, y, 0, 1, editing ? 2 : 0);
        if (showHint) {
            int width = GameUtil.textWidth(value, 0);
            GameUtil.graphics.setColor(6842729);
            if (editing) {
                // Labels for texts 454 and 563 draw their value centred at x 120, one line lower,
                // and the arrows follow it there.
                if (!label.equals(GameUtil.getText(454)) && !label.equals(GameUtil.getText(563))) {
                    GameUtil.icons.drawFrame(GameUtil.graphics, 46, valueX - (width >> 1) - 10, y, 0);
                    GameUtil.icons.drawFrame(GameUtil.graphics, 45, valueX + (width >> 1) + 2, y, 0);
                } else {
                    valueX = 120;
                    GameUtil.icons.drawFrame(GameUtil.graphics, 46, 120 - (width >> 1) - 10, y + 10, 0);
                    GameUtil.icons.drawFrame(GameUtil.graphics, 45, 120 + (width >> 1) + 2, y + 10, 0);
                }
            }
        } else {
            int width = GameUtil.textWidth(label, 0);
            if (centered) {
                valueX = width + 20 + 12;
            }
            GameUtil.graphics.setColor(16711680);
            if (editing) {
                long elapsed = System.currentTimeMillis() - GameState.lastKeyTime;
                int timeUp = 0;
                if (elapsed > 1200L || GameState.justDeleted) {
                    timeUp = 1;
                }
                int len = value.length();
                // Draws up to 11 underline slots. While a char is still being cycled (under 1200
                // ms), slots holding chars and a blinking slot at the end are shown. Once settled,
                // the slot after the text blinks instead.
                for (int pos = 0; pos <= 10; pos++) {
                    int showCursor = 0;
                    if (timeUp == 0) {
                        // frameTick % 9 <= 5 gives a blink that is on for 6 of every 9 frames.
                        showCursor = pos == len && GameUtil.frameTick % 9 <= 5 || pos < len ? 1 : 0;
                    } else if (len == 0 && GameUtil.frameTick % 9 <= 5 && pos == 0) {
                        showCursor = 1;
                    } else if (len == 10) {
                        showCursor = 1;
                    } else if ((pos < len + 1 || pos == len + 1 && GameUtil.frameTick % 9 <= 5) && len != 0) {
                        showCursor = 1;
                    }
                    if (showCursor == 0) {
                        GameUtil.graphics.drawLine(valueX + (len == 0 ? 0 : GameUtil.textWidth(value.substring(0, len - 1), 0) - GameUtil.letterSpacing) + (pos - value.length()) * 10, y + 9, valueX + (len == 0 ? 0 : GameUtil.textWidth(value.substring(0, len - 1), 0) - GameUtil.letterSpacing) + (pos - value.length()) * 10 + 8, y + 9);
                    }
                }
                GameState.drawingInput = true;
                GameUtil.drawText(GameUtil.graphics, value, valueX, y, 0, showHint ? 2 : 1, 2);
                GameState.drawingInput = false;
                return;
            }
        }
        if (!label.equals(GameUtil.getText(454)) && !label.equals(GameUtil.getText(563))) {
            GameUtil.drawText(GameUtil.graphics, value, valueX, y, 0, showHint ? 2 : 1, 0);
        } else {
            GameUtil.drawText(GameUtil.graphics, value, 120, y + 10, 0, showHint ? 2 : 1, editing ? 2 : 0);
        }
    }

    /**
     * Runs one frame of text entry. With forward set, keys cycle through letters up to 10 chars.
     * Otherwise, unless directEntry is toggled on, up and down step a numeric amount held in
     * inputBuffer, with a limit of 6 chars.
     */
    public static void updateTextInput(boolean forward, boolean unused) {
        if (GameUtil.isKeyPressed(512)) {
            GameUtil.directEntry = !GameUtil.directEntry;
        }
        if (!forward && !GameUtil.directEntry) {
            GameUtil.inputActive = false;
        } else {
            GameUtil.inputActive = true;
        }
        int maxLen = forward ? 10 : 6;
        int value = 0;
        if (!forward && !GameUtil.directEntry) {
            if (GameUtil.inputBuffer.length() > 0) {
                value = Integer.parseInt(GameUtil.inputBuffer.toString());
            }
            int power = 1;
            // power is 10 raised to one less than the digit count. "2500" gives 1000, step 250;
            // short values are floored at a step of 5.
            for (int i = 0; i < GameUtil.inputBuffer.length() - 1; i++) {
                power *= 10;
            }
            int step;
            if ((step = power / 4) < 5) {
                step = 5;
            }
            if (GameUtil.inputBuffer.length() > 0) {
                value = Integer.parseInt(GameUtil.inputBuffer.toString());
            }
            if (GameUtil.keyState != 0) {
                int offset = GameUtil.countOf(GameState.itemList) * 12;
                GameState.remaining = GameState.total - offset;
                if (GameUtil.isKeyRepeated(32772)) {
                    // Stepping wraps around: passing maxAmount returns to 0, and going below 0
                    // jumps to maxAmount.
                    if ((value += step) > GameUtil.maxAmount) {
                        value = 0;
                    }
                    PlayerData.setAmount(value);
                } else if (GameUtil.isKeyRepeated(131136)) {
                    if ((value -= step) < 0) {
                        value = GameUtil.maxAmount;
                    }
                    PlayerData.setAmount(value);
                }
                // remaining is first reset to total minus 12 per listed item, then the new amount
                // is taken off, keeping it consistent whatever the previous value was.
                GameState.remaining -= value - offset;
            }
        } else if (GameUtil.keyState != 0 && GameUtil.inputBuffer.length() <= maxLen) {
            int keys;
            // Digit key index 0-9, or -2 when no digit key is down
            int keyIndex = ((keys = GameUtil.keyState) & 1024) != 0 ? 0 : (keys & 262144) != 0 ? 1 : (keys & 524288) != 0 ? 2 : (keys & 1048576) != 0 ? 3 : (keys & 2097152) != 0 ? 4 : (keys & 4194304) != 0 ? 5 : (keys & 8388608) != 0 ? 6 : (keys & 16777216) != 0 ? 7 : (keys & 33554432) != 0 ? 8 : (keys & 67108864) != 0 ? 9 : -2;
            long elapsed = System.currentTimeMillis() - GameState.lastKeyTime;
            GameState.lastKeyTime = System.currentTimeMillis();
            // Letter mode accepts only digit keys 2-9; numeric direct entry accepts 0-9. Nothing
            // is added once inputFull is set.
            if ((keyIndex >= 0 && keyIndex <= 9 && !forward && GameUtil.directEntry || keyIndex >= 2 && keyIndex <= 9 && forward) && !GameUtil.inputFull) {
                if (GameUtil.keyState == GameState.lastKey && forward) {
                    // Pressing the same key again after 200 ms but within 1200 ms replaces the
                    // last char with the next one in that key's cycle. After 1200 ms a new char
                    // starts. Within 200 ms the press is treated as a repeat and ignored.
                    if (GameUtil.keyState == GameState.lastKey && elapsed > 200L) {
                        if (elapsed < 1200L) {
                            if (forward) {
                                // The modulo uses length - 1, so the last entry in each keyChars
                                // row is never reached by cycling; numeric entry appends that last
                                // entry as the key's digit.
                                GameState.charCycleIndex = ++GameState.charCycleIndex % (GameState.keyChars[keyIndex].length - 1);
                                int length = GameUtil.inputBuffer.length();
                                GameUtil.inputBuffer.setCharAt(length == 0 ? 0 : length - 1, GameState.keyChars[keyIndex][GameState.charCycleIndex]);
                            }
                        } else if (GameUtil.inputBuffer.length() == maxLen) {
                            GameUtil.inputFull = true;
                        } else {
                            GameState.charCycleIndex = 0;
                            if (forward) {
                                GameUtil.inputBuffer.append(GameState.keyChars[keyIndex][0]);
                            } else {
                                GameUtil.inputBuffer.append(GameState.keyChars[keyIndex][GameState.keyChars[keyIndex].length - 1]);
                            }
                        }
                    } else {
                        GameState.lastKeyTime = GameState.lastKeyTime;
                        GameUtil.keyState = GameState.lastKey;
                    }
                } else if (GameUtil.inputBuffer.length() < maxLen) {
                    GameState.charCycleIndex = 0;
                    if (forward) {
                        GameUtil.inputBuffer.append(GameState.keyChars[keyIndex][0]);
                    } else {
                        GameUtil.inputBuffer.append(GameState.keyChars[keyIndex][GameState.keyChars[keyIndex].length - 1]);
                    }
                } else {
                    GameUtil.inputFull = true;
                }
                GameState.lastKey = GameUtil.keyState;
            } else {
                GameState.lastKey = -1;
            }
        }
        // Deleting clears inputFull and sets justDeleted so the cursor display treats the entry as
        // settled. justDeleted clears itself 1200 ms after the last key.
        if ((!forward && GameUtil.directEntry || forward) && GameUtil.isKeyPressed(134217792) && GameUtil.inputBuffer.length() > 0) {
            GameUtil.inputFull = false;
            GameUtil.inputBuffer.deleteCharAt(GameUtil.inputBuffer.length() - 1);
            GameState.justDeleted = true;
        } else {
            long elapsedNow;
            if ((elapsedNow = System.currentTimeMillis() - GameState.lastKeyTime) > 1200L) {
                GameState.justDeleted = false;
            }
        }
    }

    /**
     * Stores the profile in record 1 of the "minfo" store, or reads it back into profileValues and
     * the date and option indices. Any exception, including a missing record on load, is
     * swallowed, so a failed save or load leaves no trace beyond whatever fields were already
     * assigned.
     */
    public static void saveLoadRecords(boolean save, boolean skipLoad) {
        try {
            RecordStore store = RecordStore.openRecordStore("minfo", true);
            // Record layout: two name byte lengths, both names as UTF-16 chars, then five profile bytes
            if (save) {
                // Each name length is stored in bytes, two per char, in a single byte. A 6-char
                // name gives 12 here.
                GameUtil.firstNameBytes = GameState.profileValues[0].toCharArray().length << 1;
                GameUtil.secondNameBytes = GameState.profileValues[1].toCharArray().length << 1;
                (GameUtil.recordBuffer = new byte[60])[0] = (byte) GameUtil.firstNameBytes;
                GameUtil.recordBuffer[1] = (byte) GameUtil.secondNameBytes;
                for (int idx = 0; idx < GameUtil.firstNameBytes >> 1; idx++) {
                    GameUtil.recordBuffer[2 + (idx << 1)] = (byte) (GameState.profileValues[0].charAt(idx) >> 8);
                    GameUtil.recordBuffer[2 + (idx << 1) + 1] = (byte) GameState.profileValues[0].charAt(idx);
                }
                for (int idx = 0; idx < GameUtil.secondNameBytes >> 1; idx++) {
                    GameUtil.recordBuffer[2 + (idx << 1) + GameUtil.firstNameBytes] = (byte) (GameState.profileValues[1].charAt(idx) >> 8);
                    GameUtil.recordBuffer[2 + (idx << 1) + 1 + GameUtil.firstNameBytes] = (byte) GameState.profileValues[1].charAt(idx);
                }
                GameUtil.recordBuffer[2 + GameUtil.firstNameBytes + GameUtil.secondNameBytes] = (byte) GameState.yearOffset;
                GameUtil.recordBuffer[2 + GameUtil.firstNameBytes + GameUtil.secondNameBytes + 1] = (byte) GameState.dayIndex;
                GameUtil.recordBuffer[2 + GameUtil.firstNameBytes + GameUtil.secondNameBytes + 2] = (byte) GameState.monthIndex;
                GameUtil.recordBuffer[2 + GameUtil.firstNameBytes + GameUtil.secondNameBytes + 3] = (byte) GameState.optionIndex;
                GameUtil.recordBuffer[2 + GameUtil.firstNameBytes + GameUtil.secondNameBytes + 4] = (byte) GameState.choiceIndex;
                // setRecord needs record 1 to exist, so an empty store first gets a record added
                // before it is overwritten.
                if (store.getNumRecords() <= 0) {
                    store.addRecord(GameUtil.recordBuffer, 0, 60);
                }
                store.setRecord(1, GameUtil.recordBuffer, 0, 60);
            } else if (!skipLoad) {
                GameUtil.recordBuffer = new byte[60];
                store.getRecord(1, GameUtil.recordBuffer, 0);
                // The lengths are read back as signed bytes, so this relies on the saved lengths
                // having stayed below 128.
                GameUtil.firstNameBytes = GameUtil.recordBuffer[0];
                GameUtil.secondNameBytes = GameUtil.recordBuffer[1];
                char[] chars1 = new char[GameUtil.firstNameBytes >> 1];
                for (int idx = 0; idx < GameUtil.firstNameBytes >> 1; idx++) {
                    // The low byte is masked with 0xff to avoid sign extension, and the high byte
                    // is narrowed by the char cast, so a char such as 0x00E9 round-trips.
                    chars1[idx] = (char) (GameUtil.recordBuffer[2 + (idx << 1)] << 8 | GameUtil.recordBuffer[2 + (idx << 1) + 1] & 0xff);
                }
                GameState.profileValues[0] = new String(chars1);
                char[] chars2 = new char[GameUtil.secondNameBytes >> 1];
                for (int idx = 0; idx < GameUtil.secondNameBytes >> 1; idx++) {
                    chars2[idx] = (char) (GameUtil.recordBuffer[2 + (idx << 1) + GameUtil.firstNameBytes] << 8 | GameUtil.recordBuffer[2 + (idx << 1) + 1 + GameUtil.firstNameBytes] & 0xff);
                }
                GameState.profileValues[1] = new String(chars2);
                // The year is stored as an offset from 1947, so a stored 40 reads back as "1987".
                GameState.profileValues[2] = new StringBuffer().append(1947 + GameUtil.recordBuffer[2 + GameUtil.firstNameBytes + GameUtil.secondNameBytes]).append("").toString();
                String dayText;
                // Day and month are stored zero-based; a stored 4 becomes "5" and is padded to
                // "05".
                if ((dayText = new StringBuffer().append(GameUtil.recordBuffer[2 + GameUtil.firstNameBytes + GameUtil.secondNameBytes + 1] + 1).append("").toString()).length() == 1) {
                    dayText = new StringBuffer().append("0").append(dayText).toString();
                }
                GameState.profileValues[3] = dayText;
                String monthText;
                if ((monthText = new StringBuffer().append(GameUtil.recordBuffer[2 + GameUtil.firstNameBytes + GameUtil.secondNameBytes + 2] + 1).append("").toString()).length() == 1) {
                    monthText = new StringBuffer().append("0").append(monthText).toString();
                }
                GameState.profileValues[4] = monthText;
                // Index 3 of the profile block feeds profileValues[6] and index 4 feeds
                // profileValues[5]; the slots are crossed, not in step.
                GameState.profileValues[6] = GameUtil.getText(GameState.optionTexts[GameUtil.recordBuffer[2 + GameUtil.firstNameBytes + GameUtil.secondNameBytes + 3]]);
                GameState.profileValues[5] = GameUtil.getText(GameState.choiceTexts[GameUtil.recordBuffer[2 + GameUtil.firstNameBytes + GameUtil.secondNameBytes + 4]]);
                GameState.yearOffset = GameUtil.recordBuffer[2 + GameUtil.firstNameBytes + GameUtil.secondNameBytes];
                GameState.dayIndex = GameUtil.recordBuffer[2 + GameUtil.firstNameBytes + GameUtil.secondNameBytes + 1];
                GameState.monthIndex = GameUtil.recordBuffer[2 + GameUtil.firstNameBytes + GameUtil.secondNameBytes + 2];
                GameState.optionIndex = GameUtil.recordBuffer[2 + GameUtil.firstNameBytes + GameUtil.secondNameBytes + 3];
                GameState.choiceIndex = GameUtil.recordBuffer[2 + GameUtil.firstNameBytes + GameUtil.secondNameBytes + 4];
            }
            store.closeRecordStore();
            GameUtil.recordBuffer = null;
        } catch (Exception e) {
        }
    }

    private static void drawLabelPair(String label, String value, int x, int y, boolean flag) {
        GameUtil.drawText(GameUtil.graphics, label, 20, y, 0, 1, 0);
        int valueY = y + (GameUtil.fontHeights[0] + 4);
        GameUtil.textWidth(label, 0);
        GameUtil.drawText(GameUtil.graphics, value, 32, valueY, 0, 1, 2);
    }

    /**
     * Draws four labelled rows and cols - 1 value columns; cells is read row by row, (cols - 1)
     * per row. Column x offsets are tuned by hand for the 5- and 2-column layouts.
     */
    private static void drawGridTable(int unusedA, int unusedB, int width, int unusedC, int unusedD, int cols, int[] colIds, int[] rowIds, String[] cells) {
        GameUtil.graphics.setClip(0, 0, 240, 297);
        int cellW = width / cols;
        for (int index = 1; index < 5; index++) {
            GameUtil.drawText(GameUtil.graphics, GameUtil.getText(rowIds[index - 1]), 20, 99 + index * 18, 0, 1, 0);
        }
        for (int index = 1; index < cols; index++) {
            GameUtil.drawText(GameUtil.graphics, GameUtil.getText(colIds[index - 1]), 24 + index * (cellW + 4) + (cols >= 4 ? index == 4 ? -4 : 15 : 28) + (cols == 2 ? 35 : 0), 99, 0, 4, 2);
        }
        for (int row = 1; row < 5; row++) {
            for (int col = 1; col < cols; col++) {
                GameUtil.drawText(GameUtil.graphics, cells[(row - 1) * (cols - 1) + col - 1], 24 + col * cellW + (cols >= 4 ? col == 4 ? 5 : 15 : 28) + (cols == 2 ? 25 : 0), 99 + row * 18, 0, 1, 1);
            }
        }
    }

    /**
     * Builds a text from bit flags. Bits 1-3, 4-5, 7-9 and 11-12 are packed into four groups, each
     * with a marker in the high byte and the group's bits in the low byte.
     */
    private static String buildFlagDescription(int flags) {
        String desc = "";
        if ((flags & 1) != 0) {
            desc = new StringBuffer().append(desc).append(GameUtil.getText(388)).toString();
        }
        int[] bits;
        (bits = new int[4])[0] = 256;
        for (int bit = 1; bit < 4; bit++) {
            if ((flags & 1 << bit) != 0) {
                bits[0] |= 1 << bit - 1 & 0xff;
            }
        }
        bits[1] = 512;
        for (int bit = 4; bit < 6; bit++) {
            if ((flags & 1 << bit) != 0) {
                bits[1] |= 1 << bit - 3 & 0xff;
            }
        }
        bits[2] = 1024;
        for (int bit = 7; bit < 10; bit++) {
            if ((flags & 1 << bit) != 0) {
                bits[2] |= 1 << bit - 7 & 0xff;
            }
        }
        bits[3] = 2048;
        for (int bit = 11; bit < 13; bit++) {
            if ((flags & 1 << bit) != 0) {
                bits[3] |= 1 << bit - 10 & 0xff;
            }
        }
        // Groups with identical low bits are merged: the later group takes on the earlier group's
        // marker bits and the earlier group is cleared. That way, shared bits are printed once,
        // with the merged group names joined by "/".
        for (int step = 1; step < bits.length; step++) {
            for (int group = 0; group < bits.length - step; group++) {
                if ((bits[group] & 0xff) == (bits[group + step] & 0xff)) {
                    bits[group + step] |= bits[group] & 0xff00;
                    bits[group] = 0;
                }
            }
        }
        int g0;
        if ((g0 = bits[0] & 0xff) != 0) {
            String part = GameUtil.getText(793).substring(1);
            if ((g0 & 1) != 0) {
                part = new StringBuffer().append(GameUtil.getText(793).substring(0, 1)).append(part).toString();
            }
            if ((g0 & 2) != 0) {
                part = new StringBuffer().append(GameUtil.getText(794).substring(0, 1)).append(part).toString();
            }
            if ((g0 & 4) != 0) {
                part = new StringBuffer().append(GameUtil.getText(795).substring(0, 1)).append(part).toString();
            }
            desc = new StringBuffer().append(desc).append(part).append(" ").toString();
        }
        int g1;
        if ((g1 = bits[1] & 0xff) != 0) {
            String part = GameUtil.getText(796).substring(1);
            if ((bits[1] >> 8 & 0xff & 1) != 0) {
                part = new StringBuffer().append(GameUtil.getText(793).substring(1)).append("/").append(part).toString();
            }
            if ((g1 & 2) != 0) {
                part = new StringBuffer().append(GameUtil.getText(796).substring(0, 1)).append(part).toString();
            }
            if ((g1 & 4) != 0) {
                part = new StringBuffer().append(GameUtil.getText(797).substring(0, 1)).append(part).toString();
            }
            desc = new StringBuffer().append(desc).append(part).append(" ").toString();
        }
        if ((flags & 64) != 0) {
            desc = new StringBuffer().append(desc).append(GameUtil.getText(798)).append(" ").toString();
        }
        int g2;
        if ((g2 = bits[2] & 0xff) != 0) {
            String part = GameUtil.getText(799).substring(1);
            if ((bits[2] >> 8 & 0xff & 2) != 0) {
                part = new StringBuffer().append(GameUtil.getText(796).substring(1)).append("/").append(part).toString();
            }
            if ((bits[2] >> 8 & 0xff & 1) != 0) {
                part = new StringBuffer().append(GameUtil.getText(793).substring(1)).append("/").append(part).toString();
            }
            if ((g2 & 1) != 0) {
                part = new StringBuffer().append(GameUtil.getText(799).substring(0, 1)).append(part).toString();
            }
            if ((g2 & 2) != 0) {
                part = new StringBuffer().append(GameUtil.getText(800).substring(0, 1)).append(part).toString();
            }
            if ((g2 & 4) != 0) {
                part = new StringBuffer().append(GameUtil.getText(801).substring(0, 1)).append(part).toString();
            }
            desc = new StringBuffer().append(desc).append(part).append(" ").toString();
        }
        if ((flags & 1024) != 0) {
            desc = new StringBuffer().append(desc).append(GameUtil.getText(802)).append(" ").toString();
        }
        int g3;
        if ((g3 = bits[3] & 0xff) != 0) {
            String part = GameUtil.getText(803).substring(1);
            if ((bits[3] >> 8 & 0xff & 4) != 0) {
                part = new StringBuffer().append(GameUtil.getText(799).substring(1)).append("/").append(part).toString();
            }
            if ((bits[3] >> 8 & 0xff & 2) != 0) {
                part = new StringBuffer().append(GameUtil.getText(796).substring(1)).append("/").append(part).toString();
            }
            if ((bits[3] >> 8 & 0xff & 1) != 0) {
                part = new StringBuffer().append(GameUtil.getText(793).substring(1)).append("/").append(part).toString();
            }
            if ((g3 & 2) != 0) {
                part = new StringBuffer().append(GameUtil.getText(803).substring(0, 1)).append(part).toString();
            }
            if ((g3 & 4) != 0) {
                part = new StringBuffer().append(GameUtil.getText(804).substring(0, 1)).append(part).toString();
            }
            desc = new StringBuffer().append(desc).append(part).append(" ").toString();
        }
        if ((flags & 8192) != 0) {
            desc = new StringBuffer().append(desc).append(GameUtil.getText(805)).append(" ").toString();
        }
        return desc;
    }

    /**
     * Tests bits in the order 13, 6-12, 1-5, 0 and returns the text for the first one set, at 792
     * plus the bit. It returns "ERR" when no bit is set.
     */
    public static String firstFlagName(int flags) {
        int idx = 0;
        for (int i = 0; i < 14; i++) {
            if (i == 0) {
                idx = 13;
            } else if (i == 1) {
                idx = 6;
            } else if (i == 8) {
                idx = 1;
            } else if (i == 13) {
                idx = 0;
            }
            if ((flags & 1 << idx) != 0) {
                return GameUtil.getText(idx + 792);
            }
            ++idx;
        }
        return "ERR";
    }

    /**
     * Averages stats 1-7, with stat 1 replaced by the larger of stats 0 and 1. Each stat is masked
     * to 7 bits first; integer division rounds down.
     */
    public static int averageBitValue(int value) {
        byte[] bits = new byte[8];
        int sum = 0;
        for (int i = 0; i <= 7; i++) {
            bits[i] = (byte) (GameUtil.getStat(value, i) & 0x7F);
            if (i > 0) {
                if (i == 1) {
                    sum += bits[0] > bits[1] ? bits[0] : bits[1];
                } else {
                    sum += bits[i];
                }
            }
        }
        return sum / 7;
    }
}
