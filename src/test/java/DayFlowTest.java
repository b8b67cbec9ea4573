/*
 * Plays a new game forward by whole turn cycles of screen 136 through SeasonTest.playOn and checks
 * the calendar, squad condition, bids from other clubs, the season's end, the game-over path and
 * saving and loading. setUp turns GameState.aiReady on after Game.newGame has turned it off; the
 * last test turns it off again to start as a launch does.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The turn steps of screen 136, cycle by cycle. */
public class DayFlowTest {

    @Before
    public void setUp() throws Exception {
        Game.newGame();
        GameState.aiReady = true;
    }

    static void cycle() {
        SeasonTest.playOn();
    }

    @Test
    public void aCycleAdvancesTheCalendarUnderAllItsNamesAndCountsConditionUp() {
        // A condition of 10 counts up by one each cycle, to 12 after two.
        World.squadCondition[0] = 10;
        cycle();
        cycle();
        assertEquals(2, GameUtil.roundInPhase);
        assertEquals(2, World.phase);
        assertEquals(2, GameUtil.currentDay);
        // Both cycles stay in month 0 under each of its names.
        assertEquals(0, World.period + GameUtil.currentPeriod + GameUtil.mode);
        assertEquals(12, World.squadCondition[0]);
        assertEquals(60, GameUtil.getCondition(World.ownedAt(GameUtil.playerTeam, 0), 0));
        // From this date one cycle reaches month 6, where the year goes from 2009 to 2010.
        GameUtil.setCalendar(5, 7, 2009);
        cycle();
        assertEquals("the year turns in month 6", 2010, GameCore.currentYear);
        assertEquals(6, World.period);
    }

    @Test
    public void otherClubsBidForTheUsersListedPlayer() {
        int player = World.ownedAt(GameUtil.playerTeam, 7);
        // Flags set to 1 list the player; bids are looked for over at most eight cycles.
        World.setFlags(player, 1);
        boolean bid = false;
        for (int i = 0; i < 8 && !bid; i++) {
            cycle();
            for (int k = 0; k < GameState.recordCount; k++) {
                byte[] r = GameState.recordAt(k);
                // A bid is a type 4 record naming the player in the short at byte 3 and the user's
                // club in the short at byte 23.
                bid |= r[0] == 4 && GameUtil.readShort(r, 3) == player && GameUtil.readShort(r, 23) == GameUtil.playerTeam;
            }
        }
        assertTrue(bid);
    }

    @Test
    public void theSeasonsEndReleasesTheExpiredAndTheOldThenANewSeasonStarts() {
        int club = GameUtil.playerTeam;
        int expiring = World.ownedAt(club, 12);
        int old = World.ownedAt(club, 13);
        // One contract year is left for the first player.
        World.setPlayerStat(expiring, 3, 1);
        // 1970, forty years before 2010, less 1960 goes in bits 9 and up, with 1 in bits 5 and up
        // and 1 in the low bits: 10 << 9 | 32 | 1 = 5153, written into the first short of the
        // player's six-byte record.
        int born = (2010 - 40 - 1960) << 9 | 1 << 5 | 1;
        GameUtil.writeShort(GameUtil.playerRecords, old * 6, born);
        World.setPlayerStat(old, 3, 3);
        // Month 11 is the season's end; one cycle there counts contracts down by a year.
        GameUtil.setCalendar(11, 2, 2010);
        cycle();
        assertEquals(0, World.playerStat(expiring, 3));
        assertEquals(2, World.playerStat(old, 3));
        boolean notified = false;
        for (int k = 0; k < GameState.recordCount; k++) {
            notified |= GameState.recordAt(k)[0] == 8;
        }
        assertTrue("the expiring contract is notified", notified);
        // At most eight more cycles, until the phase leaves 11.
        for (int i = 0; i < 8 && GameUtil.phase == 11; i++) {
            cycle();
        }
        assertEquals("a new season", 0, GameUtil.phase);
        // Both are released: the expired contract and the 40-year-old, even with two years still
        // left.
        assertEquals(0xffff, World.ownerOf(old));
        assertEquals(0xffff, World.ownerOf(expiring));
    }

    @Test
    public void theGameEndsWhenTheSquadFallsUnderSixteen() {
        // The player in slot 15 is released until fewer than 16 are left.
        while (World.getMemberCount(GameUtil.playerTeam) >= 16) {
            World.releasePlayer(World.ownedAt(GameUtil.playerTeam, 15));
        }
        assertFalse(World.gameOver);
        MatchScreenController.enterScreen(136);
        // At most 20 frames for the turn steps to reach the game-over check.
        for (int i = 0; i < 20 && GameState.screen == 136; i++) {
            Game.frame(0);
        }
        assertTrue(World.gameOver);
        assertEquals(4, World.endReason);
        assertEquals(71, GameState.screen);
        Game.frame(0);
        assertEquals("the game over stays shown", 71, GameState.screen);
        Game.frame(256);
        assertEquals("fire starts a new game", 134, GameState.screen);
        assertFalse(World.gameOver);
        // The new game has a full squad of 24 again.
        assertEquals(24, World.getMemberCount(GameUtil.playerTeam));
        cycle();
        assertEquals("and it plays on", 1, GameUtil.roundInPhase);
    }

    @Test
    public void theSavedGameResumes() {
        SeasonTest.playUntil(1, 3);
        assertTrue("the eve of a match is saved too", World.matchToday);
        int records = GameState.recordCount;
        // A copy, since the live table is reset by newGame and refilled by loadGame.
        short[] table = (short[]) GameUtil.storeTables[GameUtil.leagueIndex][0].clone();
        int money = GameUtil.getBudget(GameUtil.playerTeam);
        // Resets the world to phase 0, so the values checked after loading must come from the
        // save.
        GameUtil.newGame();
        assertEquals(0, GameUtil.phase);
        assertTrue(GameUtil.loadGame());
        assertEquals(1, World.period);
        assertEquals(3, GameUtil.currentDay);
        assertEquals(records, GameState.recordCount);
        assertEquals(money, GameUtil.getBudget(GameUtil.playerTeam));
        assertEquals(table[1], GameUtil.storeTables[GameUtil.leagueIndex][0][1]);
    }

    @Test
    public void aResumedGamePlaysTheWholeMatchdayOnItsFirstPlayOn() {
        SeasonTest.playUntil(1, 3);
        int round = GameUtil.storeRound[GameUtil.leagueIndex];
        // As at a launch: aiReady off, the save loaded, then prepareGame before the first cycle.
        GameState.aiReady = false;
        assertTrue("a launch loads the saved eve of a match", GameUtil.loadGame());
        Engine.prepareGame();
        cycle();
        assertEquals("the other matches of the round are played with the user's", round + 1, GameUtil.storeRound[GameUtil.leagueIndex]);
        assertEquals(4, GameUtil.currentDay);
    }
}
