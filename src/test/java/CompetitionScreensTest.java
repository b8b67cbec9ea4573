/*
 * Drives the competitions view and the calendar from the hub (screen 134) as a player would, one
 * frame and key set at a time through Game, and reads the outcome from the shared static state of
 * GameState, Engine, MainCanvas and GameUtil. Every test starts from a new game played on to
 * period 1, day 4, back at the hub. Key 256 opens and confirms, 4096 goes back, and 16, 1 and 4
 * move down, up and right, as the assertions on screens, cursors and scroll offsets show.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** The competitions view (hub option 7) and the calendar (hub option 3) over a played season. */
public class CompetitionScreensTest {

    @Before
    public void setUp() throws Exception {
        Game.newGame();
        SeasonTest.playUntil(1, 4);
        // Back at the hub with both cup views off, so the competitions view opens on the league
        // (phase 1).
        MatchScreenController.enterScreen(134);
        Engine.viewNationalCup = Engine.viewContinentalCup = false;
    }

    static void option(int n) {
        // Setting both the selection and the previous one leaves the hub cursor resting on option
        // n, so the fire key that press sends acts on it.
        GameState.selection = n;
        GameState.previousSelection = n;
        Game.press(256);
    }

    @Test
    public void theCompetitionsViewFindsTheUserScrollsAndShowsResults() {
        option(7);
        assertEquals(2055, GameState.screen);
        assertEquals(GameUtil.playerSlot, Engine.userSlot);
        assertEquals(1, Engine.phase);
        Game.frame(16);
        assertEquals(10, Engine.scrollOffset);
        Game.frame(16);
        assertEquals("sixteen rows scroll by ten once", 10, Engine.scrollOffset);
        Game.frame(1);
        assertEquals(0, Engine.scrollOffset);
        // Fire, then a frame with no key, before resultsView and the result count are checked.
        Game.frame(256);
        Game.frame(0);
        assertTrue(MainCanvas.resultsView);
        assertEquals("the matchday's eight fixtures", 8, Engine.resultCount);
        // Back leaves the results view first and the competitions view second, each returning to
        // where it was entered from.
        Game.frame(4096);
        assertEquals("the menu's option is back", 7, GameState.selection);
        Game.frame(4096);
        assertEquals(134, GameState.screen);
        Game.frame(0);
        assertEquals(7, GameState.selection);
    }

    @Test
    public void theCalendarBooksAFriendlyThatBackWithdrawsOnlyOnTheSameVisit() {
        option(3);
        assertEquals(512, GameState.screen);
        assertEquals(1, MainCanvas.calendarMonth);
        Game.frame(4);
        assertEquals(1, MainCanvas.cursor);
        Game.frame(4);
        assertEquals("right from the right column is the next month", 2, MainCanvas.calendarMonth);
        assertEquals(0, MainCanvas.cursor);
        Game.frame(16);
        Game.frame(16);
        assertEquals(4, MainCanvas.cursor);
        // The cell of month 2, row 4 in the layout submitPick reads: (2 << 5) + (4 << 2) = 64 + 16
        // = 80.
        int cell = (2 << 5) + (4 << 2);
        assertEquals("a free day", 0, GameUtil.fixtureResults[cell]);
        // Key 512 and then fire book the selected day and open the booking screen 4194306.
        Game.frame(512);
        Game.frame(256);
        assertEquals("booked", 2, GameUtil.fixtureResults[cell]);
        assertEquals(4194306, GameState.screen);
        Game.frame(4096);
        assertEquals("Back withdraws it", 0, GameUtil.fixtureResults[cell]);
        assertEquals(512, GameState.screen);
        Game.frame(16);
        Game.frame(16);
        Game.frame(256);
        Game.frame(8192);
        assertEquals("the left soft key keeps it", 512, GameState.screen);
        Game.frame(4096);
        assertEquals(134, GameState.screen);
        // A second visit from the hub; the record count is kept to show that a later Back removes
        // nothing.
        option(3);
        int records = GameState.recordCount;
        Game.frame(512);
        Game.frame(256);
        assertEquals("a played match day takes no booking", 4194306, GameState.screen);
        Game.frame(4096);
        Game.frame(4096);
        assertEquals(134, GameState.screen);
        assertEquals("a booking of an earlier visit stays", 2, GameUtil.fixtureResults[cell]);
        assertEquals("and nothing is withdrawn", records, GameState.recordCount);
    }

    static void assertStandingsOrder() {
        // orderBuffer gives the standings as club indices; each club's column 1 must be no lower
        // than that of the club after it.
        byte[] order = GameUtil.orderBuffer(GameUtil.standingsSize, 0);
        for (int i = 1; i < order.length; i++) {
            assertTrue(GameUtil.leagueTable[order[i - 1]][1] >= GameUtil.leagueTable[order[i]][1]);
        }
    }

    @Test
    public void theLeagueTableFollowsTheStandingsAlsoAfterTheCups() {
        option(7);
        assertStandingsOrder();
        // Three presses of 512 page through the cup views and come round to the league again.
        Game.frame(512);
        Game.frame(512);
        Game.frame(512);
        assertEquals(1, Engine.phase);
        assertStandingsOrder();
    }

    @Test
    public void theResultsViewShowsEveryResultOfTheLastPlayedMatchday() {
        SeasonTest.playUntil(1, 6);
        assertTrue("the eve of a matchday", World.matchToday);
        MatchScreenController.enterScreen(134);
        option(7);
        // Frames are drawn onto an off-screen 240 by 320 image so that its pixels can be read
        // back.
        Image shot = Image.createImage(240, 320);
        GameUtil.graphics = shot.getGraphics();
        Game.frame(256);
        Game.frame(0);
        assertEquals(8, Engine.resultCount);
        for (int k = 0; k < 8; k++) {
            // Each result takes four ints; the third is non-negative once the match is played.
            assertTrue("played", Engine.results[k * 4 + 2] >= 0);
        }
        int[] row = new int[150 * 10];
        // A 150 by 10 strip at x 40, y 78, where the first result row lies.
        shot.getRGB(row, 0, 150, 40, 78, 150, 10);
        boolean drawn = false;
        for (int i = 0; i < row.length; i++) {
            // Alpha is masked off; any pixel other than the background colour 0x0a1a3a counts as
            // drawn.
            drawn |= (row[i] & 0xffffff) != 0x0a1a3a;
        }
        assertTrue("the first result is drawn", drawn);
    }

    @Test
    public void theContinentalViewOpensOnTheUsersGroup() {
        option(7);
        Game.frame(512);
        assertEquals(2, Engine.phase);
        Game.frame(512);
        assertEquals(3, Engine.phase);
        int slot = Engine.userSlot;
        assertEquals(GameUtil.playerTeam, GameUtil.competitionTeams[slot]);
        // Slots form groups of four, so slot 9 would be in group 2; key 4 then steps to the next
        // group.
        assertEquals("the user's group", slot >> 2, Engine.viewedGroup);
        Game.frame(4);
        assertEquals((slot >> 2) + 1, Engine.viewedGroup);
    }
}
