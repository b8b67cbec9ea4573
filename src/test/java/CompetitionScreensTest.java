import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The competitions view (hub option 7) and the calendar (hub option 3) over a played season. */
public class CompetitionScreensTest {

    @Before
    public void setUp() throws Exception {
        Game.newGame();
        SeasonTest.playUntil(1, 4);
        MatchScreenController.enterScreen(134);
    }

    static void option(int n) {
        GameState.selection = n;
        GameState.previousSelection = n;
        Game.press(256);
    }

    @Test
    public void theCompetitionsViewFindsTheUserScrollsAndShowsResults() {
        option(7);
        assertEquals(2055, GameState.screen);
        assertEquals(GameUtil.playerSlot, Engine.currentHero);
        assertEquals(1, Engine.phase);
        Game.frame(16);
        assertEquals(10, Engine.scrollOffset);
        Game.frame(16);
        assertEquals("sixteen rows scroll by ten once", 10, Engine.scrollOffset);
        Game.frame(1);
        assertEquals(0, Engine.scrollOffset);
        Game.frame(256);
        Game.frame(0);
        assertTrue(MainCanvas.resultsView);
        assertEquals("the matchday's eight fixtures", 8, Engine.resultCount);
        Game.frame(4096);
        assertEquals("the menu's option is back", 7, GameState.selection);
        Game.frame(4096);
        assertEquals(134, GameState.screen);
        Game.frame(0);
        assertEquals(7, GameState.selection);
    }

    @Test
    public void theCalendarMovesAcrossMonthsAndBooksAndUndoesAFriendly() {
        option(3);
        assertEquals(512, GameState.screen);
        assertEquals(1, MainCanvas.groupIndex);
        Game.frame(4);
        assertEquals(1, MainCanvas.cursor);
        Game.frame(4);
        assertEquals("right from the right column is the next month", 2, MainCanvas.groupIndex);
        assertEquals(0, MainCanvas.cursor);
        Game.frame(16);
        Game.frame(16);
        assertEquals(4, MainCanvas.cursor);
        int cell = (2 << 5) + (4 << 2);
        assertEquals("a free day", 0, GameUtil.fixtureResults[cell]);
        Game.frame(512);
        Game.frame(256);
        assertEquals("booked", 2, GameUtil.fixtureResults[cell]);
        assertEquals(4194306, GameState.screen);
        Game.frame(0);
        assertEquals(134, GameState.screen);
        option(3);
        Game.frame(4096);
        assertEquals("Back withdraws the friendly", 0, GameUtil.fixtureResults[cell]);
        assertEquals(134, GameState.screen);
    }

    @Test
    public void theContinentalViewOpensOnTheUsersGroup() {
        option(7);
        Game.frame(512);
        assertEquals(2, Engine.phase);
        Game.frame(512);
        assertEquals(3, Engine.phase);
        int slot = Engine.currentHero;
        assertEquals(GameUtil.playerTeam, GameUtil.competitionTeams[slot]);
        assertEquals("the user's group", slot >> 2, Engine.animValue);
        Game.frame(4);
        assertEquals((slot >> 2) + 1, Engine.animValue);
    }
}
