/*
 * Plays the season through the same day flow the hub uses and checks results, tables and cup
 * stages kept in GameUtil's static arrays. playOn runs one day by entering screen 136 and feeding
 * frames until the flow leaves it. playUntil repeats days until the phase and round reach their
 * targets. Both loops are capped, so a stuck flow ends the loop rather than hanging the test.
 * userRow brings the table up to date and orders the sixteen teams before reading the user's row.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Matches, leagues and cups, played through the day flow's own steps. */
public class SeasonTest {

    @Before
    public void setUp() throws Exception {
        Game.newGame();
    }

    /** Option 1 from the hub: the day's match is settled and shown, the steps run until the flow leaves 136. */
    static void playOn() {
        MatchScreenController.enterScreen(136);
        // Frames carry a confirm only while dayFlow is 1, where the result is shown; other frames
        // carry no key so the flow moves on. Two hundred frames bound one day.
        for (int i = 0; i < 200 && GameState.screen == 136; i++) {
            Game.frame(MainCanvas.dayFlow == 1 ? 256 : 0);
        }
    }

    static void playUntil(int month, int round) {
        // Stops once phase equals month and roundInPhase equals round, or after 400 days.
        for (int i = 0; i < 400 && (GameUtil.phase != month || GameUtil.roundInPhase != round); i++) {
            playOn();
        }
    }

    static short[] userRow() {
        // The row is read after the round is closed and the sixteen teams are ordered. In it,
        // index 0 counts matches played, 1 holds points and 2 to 4 count the three outcomes.
        GameUtil.closeRound(false, 1);
        GameUtil.initTeamOrder(16, GameUtil.competitionTeams);
        return GameUtil.leagueTable[GameUtil.playerSlot];
    }

    @Test
    public void theUsersLeagueMatchIsSettledIntoTheTableAndTheCounters() {
        playUntil(1, 0);
        assertTrue("a league match is due", World.matchToday);
        int reputation = GameUtil.reputationPoints;
        // counted starts at minus the nine counters' sum and ends at plus their new sum, so it
        // equals the number of results added.
        int counted = 0;
        for (int i = 0; i < 9; i++) {
            counted -= GameUtil.resultCounts[i];
        }
        MatchScreenController.enterScreen(136);
        Game.frame(0);
        assertEquals("the result is shown", 1, MainCanvas.dayFlow);
        // Entry 32 of fixtureResults less 4 gives the user's result, from 1 to 3. Result 3 earns
        // three table points, 2 earns one and 1 earns none.
        int result = GameUtil.fixtureResults[1 << 5] - 4;
        assertTrue(result >= 1 && result <= 3);
        for (int i = 0; i < 9; i++) {
            counted += GameUtil.resultCounts[i];
        }
        assertEquals(1, counted);
        // The reward index is 1 + (3 - result) * 5: index 1 for result 3, 6 for result 2 and 11
        // for result 1.
        assertEquals(reputation + GameUtil.resultRewards[1 + (3 - result) * 5], GameUtil.reputationPoints);
        short[] row = userRow();
        assertEquals(1, row[2] + row[3] + row[4]);
        assertEquals(result == 3 ? 3 : result == 2 ? 1 : 0, row[1]);
    }

    @Test
    public void theMatchReportNamesTheUsersFirstScorerElseAStarter() {
        playUntil(1, 0);
        playOn();
        int first = -1;
        // Each event keeps the scorer in its upper 16 bits, and the list ends at -1. The loop
        // stops on the first scorer owned by the user's club.
        for (int k = 0; GameState.matchEvents[k] != -1 && first == -1; k++) {
            int scorer = GameState.matchEvents[k] >>> 16;
            first = World.ownerOf(scorer) == GameUtil.playerTeam ? scorer : -1;
        }
        int named = -1;
        for (int k = 0; k < GameState.recordCount; k++) {
            // The short at 5 of the last type-110 record is the player the report names.
            named = GameState.recordAt(k)[0] == 110 ? GameUtil.readShort(GameState.recordAt(k), 5) : named;
        }
        assertEquals(GameUtil.playerTeam, World.ownerOf(named));
        boolean starter = false;
        // Squad slots 0 to 10 are the starters.
        for (int i = 0; i <= 10; i++) {
            starter |= World.ownedAt(GameUtil.playerTeam, i) == named;
        }
        assertTrue("his first scorer, else a starter", first == -1 ? starter : first == named);
    }

    @Test
    public void aBackgroundRoundMovesTheOtherLeaguesTables() {
        playUntil(1, 1);
        // The league three places after the user's is checked: its round counter and table moved
        // although the user played only their own match.
        int other = GameUtil.leagueIndex + 3;
        assertEquals(1, GameUtil.storeRound[other]);
        // Each match adds one outcome to each of its two sides, so a round of eight matches sums
        // to 16.
        int played = 0;
        for (int i = 0; i < 16; i++) {
            short[] r = GameUtil.storeTables[other][i];
            played += r[2] + r[3] + r[4];
        }
        assertEquals("eight matches, two sides each", 16, played);
        assertEquals("the user's league played its other matches too", 1, GameUtil.storeRound[GameUtil.leagueIndex]);
        // Played plus 15 equals 16, so the user's row shows one match after round one.
        assertEquals(16, userRow()[0] + 15);
    }

    @Test
    public void theNationalCupGoesThroughItsDraw() {
        // Each country's cup sits at CUP_SLOT plus the country index. The next country's cup,
        // taken mod 8, is checked as a background cup over the same days.
        int slot = GameUtil.CUP_SLOT + GameUtil.country(GameUtil.leagueIndex);
        assertTrue(GameUtil.nationalCupActive);
        playUntil(3, 3);
        assertTrue("after both legs the round of 16 is drawn again", GameUtil.storeStage[slot] >= 4);
        // syncCompetition copies the stored cup into competitionTeams: eight teams remain, with -1
        // after the last one.
        GameUtil.syncCompetition(true, slot - GameUtil.CUP_SLOT, false);
        for (int k = 0; k < 8; k++) {
            assertTrue(GameUtil.competitionTeams[k] >= 0);
        }
        assertEquals(-1, GameUtil.competitionTeams[8]);
        int otherCup = GameUtil.CUP_SLOT + (GameUtil.country(GameUtil.leagueIndex) + 1) % 8;
        assertEquals(4, GameUtil.storeStage[otherCup]);
    }

    @Test
    public void theContinentalGroupsSendTheirFirstTwoToTheKnockouts() {
        // The continental cup is the last stored slot. After round 6 of month 6 its stage is 3,
        // and the first row of each four-team group shows six matches played.
        int slot = GameUtil.SLOTS_STORED - 1;
        assertTrue(GameUtil.continentalCupActive);
        playUntil(6, 6);
        assertEquals(3, GameUtil.storeStage[slot]);
        for (int g = 0; g < 8; g++) {
            assertEquals("each group played six matchdays", 6, GameUtil.storeTables[slot][g * 4][0]);
        }
        // Two teams from each of eight groups give sixteen, with -1 after them.
        GameUtil.syncCompetition(true, slot - GameUtil.CUP_SLOT, false);
        for (int k = 0; k < 16; k++) {
            assertTrue(GameUtil.competitionTeams[k] >= 0);
        }
        assertEquals(-1, GameUtil.competitionTeams[16]);
    }

    @Test
    public void aCupDaysResultIsTheUsersOwnTie() {
        playUntil(2, 2);
        // A cup leg leaves counters 6 to 8 untouched; it counts with the home or away results
        // instead.
        int neutral = GameUtil.resultCounts[6] + GameUtil.resultCounts[7] + GameUtil.resultCounts[8];
        MatchScreenController.enterScreen(136);
        Game.frame(0);
        assertEquals("the national cup's first leg", 2, GameUtil.competitionType);
        assertEquals("a leg is counted at home or away", neutral,
                GameUtil.resultCounts[6] + GameUtil.resultCounts[7] + GameUtil.resultCounts[8]);
        assertEquals(1, MainCanvas.dayFlow);
        int[] goals = new int[2];
        // The low bit of each event gives the side that scored, and these tallies must match the
        // goals in matchStats.
        for (int k = 0; GameState.matchEvents[k] != -1; k++) {
            goals[GameState.matchEvents[k] & 1]++;
        }
        assertEquals("the score is the goals listed", goals[0], GameState.matchStats[0][0]);
        assertEquals(goals[1], GameState.matchStats[1][0]);
    }
}
