/*
 * Checks multi-tap text entry on the digit keys, the save and load of the profile fields, the
 * profile screen and the records pages. The type helper fakes one digit press in a fixed order: it
 * sets how long ago the last key came, latches the digit's bit, advances the frame counter, then
 * runs the input update and the text update. Saving writes the GameState profile fields. Loading
 * restores them and refills profileValues, including texts derived from the stored indexes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The manager's profile typed in and kept in "minfo", and the records pages. */
public class ProfileTest {

    @Before
    public void setUp() throws Exception {
        Game.newGame();
    }

    static void type(int digit, long at) {
        // Backdating lastKeyTime by at milliseconds decides the multi-tap: at 500 the same key
        // cycles its letter, at 1500 or more a new letter starts.
        GameState.lastKeyTime = System.currentTimeMillis() - at;
        // The shift binds after the addition, so digit d latches bit 17 + d; digit 2 is bit 19.
        GameUtil.keysLatched = 1 << 17 + digit;
        GameUtil.frameCounter++;
        GameUtil.updateInput();
        GameBoard.updateTextInput(true, false);
    }

    @Test
    public void aNameIsTypedLetterByLetterSavedAndLoadedBack() {
        GameUtil.inputBuffer.setLength(0);
        GameState.lastKey = -1;
        type(2, 5000);
        assertEquals("A", GameUtil.inputBuffer.toString());
        type(2, 500);
        assertEquals("the same key cycles", "B", GameUtil.inputBuffer.toString());
        type(2, 1500);
        assertEquals("after the pause a new letter", "BA", GameUtil.inputBuffer.toString());
        // The first 6 starts a new letter because the key changed, and the second, 500 ms later,
        // cycles it, giving BAN.
        type(6, 500);
        type(6, 500);
        assertEquals("BAN", GameUtil.inputBuffer.toString());
        // Bit 27 deletes the last character.
        GameUtil.keysLatched = 1 << 27;
        GameUtil.frameCounter++;
        GameUtil.updateInput();
        GameBoard.updateTextInput(true, false);
        assertEquals("BA", GameUtil.inputBuffer.toString());
        GameState.profileValues[0] = GameUtil.inputBuffer.toString();
        GameState.profileValues[1] = "CD";
        // A year offset of 33 loads as 1980 and day index 4 as "05". Stored years therefore count
        // from 1947, and days show one-based with two digits.
        GameState.yearOffset = 33;
        GameState.dayIndex = 4;
        GameState.optionIndex = 2;
        GameBoard.saveLoadRecords(true, false);
        GameState.profileValues[0] = GameState.profileValues[1] = "";
        GameState.yearOffset = GameState.dayIndex = GameState.optionIndex = 0;
        GameBoard.saveLoadRecords(false, false);
        assertEquals("BA", GameState.profileValues[0]);
        assertEquals("CD", GameState.profileValues[1]);
        assertEquals("1980", GameState.profileValues[2]);
        assertEquals("05", GameState.profileValues[3]);
        assertEquals(2, GameState.optionIndex);
        assertEquals(GameUtil.getText(GameState.optionTexts[2]), GameState.profileValues[6]);
    }

    @Test
    public void theProfileScreenEditsAndKeeps() {
        MatchScreenController.enterScreen(8193);
        Game.frame(256);
        assertTrue(MainCanvas.editingName);
        // A lastKeyTime of 0 makes the gap since the last key very large, so bit 20, digit 3,
        // starts a new letter instead of cycling.
        GameState.lastKeyTime = 0;
        Game.frame(1 << 20);
        Game.frame(256);
        assertEquals("D", GameState.profileValues[0]);
        // These three presses leave the year field at 1968.
        Game.frame(16);
        Game.frame(16);
        Game.frame(4);
        assertEquals("1968", GameState.profileValues[2]);
        // Clearing the name and loading it back shows the screen saved what it edited.
        GameState.profileValues[0] = "";
        GameBoard.saveLoadRecords(false, false);
        assertEquals("D", GameState.profileValues[0]);
        Game.frame(4096);
        assertEquals(134, GameState.screen);
    }

    @Test
    public void theRecordsPagesShowTheMatchesKept() {
        SeasonTest.playUntil(1, 1);
        MatchScreenController.enterScreen(16384);
        Game.frame(0);
        int played = 0;
        for (int i = 0; i < 9; i++) {
            played += GameUtil.resultCounts[i];
        }
        // Cell 15 of the first table is the number of matches played, the sum of the nine result
        // counters.
        assertEquals(String.valueOf(played), GameState.firstTableCells[15]);
        assertEquals(0, GameState.tablePage);
        // Code 4 turns to the second page, whose first cell is competitionRecord[0].
        Game.frame(4);
        assertEquals(1, GameState.tablePage);
        assertEquals(String.valueOf(GameUtil.competitionRecord[0]), GameState.secondTableCells[0]);
        Game.frame(4096);
        assertEquals(134, GameState.screen);
    }
}
