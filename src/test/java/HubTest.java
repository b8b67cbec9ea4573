/*
 * Drives the hub menu through Game.press with key codes and reads the static GameState fields
 * after each press: the selection, the list view, the description prompt and the exit prompt. Each
 * test starts from Game.newGame. The expected values trace the moves one press at a time, so a
 * changed link or wrap rule shows up at the exact step it affects.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The hub menu driven with key presses. */
public class HubTest {

    /**
     * JUnit runs this before every test method, so each test begins from the state Game.newGame
     * sets up rather than from what an earlier test left.
     */
    @Before
    public void setUp() throws Exception {
        Game.newGame();
    }

    @Test
    public void theArrowsMoveAlongTheMenuLinks() {
        // Each code follows one link: 4 takes option 1 to 2, 16 takes 2 to 6, 64 takes 6 to 5, and
        // 1 takes 5 back to 1.
        Game.press(4);
        assertEquals(2, GameState.selection);
        Game.press(16);
        assertEquals(6, GameState.selection);
        Game.press(64);
        assertEquals(5, GameState.selection);
        Game.press(1);
        assertEquals(1, GameState.selection);
        Game.press(64);
        assertEquals("no neighbour to the left of option 1", 1, GameState.selection);
    }

    @Test
    public void backTogglesTheListViewWhereUpAndDownWrap() {
        Game.press(4096);
        assertTrue(GameState.listMode);
        // In list mode, code 1 on option 1 wraps round to the last option, 9.
        Game.press(1);
        assertEquals(9, GameState.selection);
        Game.press(4096);
        assertFalse(GameState.listMode);
        assertEquals("leaving the list on option 9 falls back to 8", 8, GameState.selection);
    }

    @Test
    public void aStoryStepShowsTheDescriptionThenEntersTheOption() {
        Game.press(4);
        Game.press(16);
        assertEquals(6, GameState.selection);
        // The first confirm on option 6 opens its description and counts one step of progress
        // while the screen stays the hub, 134. The second confirm closes the description and
        // enters screen 8192.
        Game.press(256);
        assertTrue(GameState.infoPrompt);
        assertEquals(134, GameState.screen);
        assertEquals(1, GameState.progress);
        Game.press(256);
        assertFalse(GameState.infoPrompt);
        assertEquals(8192, GameState.screen);
    }

    @Test
    public void optionNineAsksAndYesEndsTheGame() {
        Game.press(4096);
        Game.press(1);
        Game.press(256);
        assertTrue(GameState.exitPrompt);
        assertEquals("the prompt starts on No", 1, GameState.promptMode);
        // Code 64 moves the prompt from No, 1, to Yes, 0. Confirming Yes clears running, which
        // stops the game loop, and sets exitRequested.
        Game.press(64);
        assertEquals(0, GameState.promptMode);
        Game.press(256);
        assertFalse(GameState.running);
        assertTrue(GameState.exitRequested);
    }

    @Test
    public void noClosesTheExitPrompt() {
        Game.press(4096);
        Game.press(1);
        Game.press(256);
        // Confirming straight away answers No, which closes the prompt and leaves the hub as the
        // screen.
        Game.press(256);
        assertFalse(GameState.exitPrompt);
        assertEquals(134, GameState.screen);
    }
}
