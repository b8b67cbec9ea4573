/*
 * Checks the inbox over the byte-array records that turns post: how they are listed, how the
 * unread count falls, and how answering bids and replies moves club money. The helpers pick a
 * record by its type byte (select), run one turn step and its end (pass), and post the user's bid
 * (bid). The tests then press keys through Game.frame and read the record bytes back. In the
 * records used here, byte 0 is the type, the short at 3 the player and the int at 5 the fee. Byte
 * 9 holds the club's verdict on the fee and byte 20 the answer given.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Message records made by the turn steps, listed and answered in the inbox. */
public class InboxTest {

    @Before
    public void setUp() throws Exception {
        Game.newGame();
    }

    /** Opens the inbox on the listed record of a type; returns it. */
    static byte[] select(int type) {
        // The scan covers the first listSize entries of recordIds and stops at the first record
        // whose type byte matches. A null result means no record of that type is listed.
        MatchScreenController.enterScreen(133);
        for (int i = 0; i < GameState.listSize; i++) {
            byte[] r = GameState.getRecord(GameState.recordIds[i]);
            if (r[0] == type) {
                GameState.selectedIndex = i;
                // Puts the view on the page of six that holds the entry; for example entry 8 shows
                // from entry 6. The empty frame after it applies the selection.
                GameState.firstVisible = i / 6 * 6;
                Game.frame(0);
                return r;
            }
        }
        return null;
    }

    /** One pass of the turn step that answers and ages the records, and the turn's end. */
    static void pass() {
        // The step counter is set to 20 before the step runs, the same value bid uses, so both run
        // the step from the same point.
        GameState.stepCounter = 20;
        GameBoard.gameStep();
        World.endStep();
    }

    /** The user's bid for a player of club 40, and the club's reply on the next pass. */
    static int bid(int fee) {
        // The fee goes through postAction as a bid on the selected player, slot 5 of club 40's
        // squad.
        int player = World.ownedAt(40, 5);
        GameState.selectedPlayer = player;
        GameState.postAction(1, -1, -1, fee, -1);
        // Both calendar fields are set to 1 before the step that produces the club's answer.
        World.period = GameUtil.phase = 1;
        GameState.stepCounter = 20;
        GameBoard.gameStep();
        return player;
    }

    @Test
    public void theTurnsRecordsAreListedWithTheirUnreadCount() {
        SeasonTest.playUntil(1, 1);
        assertEquals(133, GameState.screen);
        int listed = 0;
        for (int i = 0; i < GameState.recordCount; i++) {
            byte[] r = GameState.recordAt(i);
            // Types 12, 25 and 110 are counted as the match preview, report and result records.
            if (r[0] == 12 || r[0] == 25 || r[0] == 110) {
                listed++;
            }
        }
        assertTrue("the match preview, report and result are posted", listed >= 3);
        MatchScreenController.enterScreen(133);
        assertTrue(GameState.listSize >= listed);
        // Every listed entry starts unread. Each frame that shows a selected entry marks it read,
        // so the count drops by one for each entry visited.
        assertEquals(GameState.listSize, GameState.unreadCount);
        Game.frame(0);
        assertEquals("the selected entry is read", GameState.listSize - 1, GameState.unreadCount);
        // Code 1 moves the selection, and the empty frame after it reads the newly selected entry.
        Game.frame(1);
        Game.frame(0);
        assertEquals(GameState.listSize - 2, GameState.unreadCount);
    }

    @Test
    public void acceptingABidForTheUsersPlayerAgreesTheFee() {
        int player = World.ownedAt(GameUtil.playerTeam, 5);
        // issueCommand type 4 posts club 40's bid for the user's slot-5 player. Byte 16 of that
        // newest record is then cleared before the inbox opens.
        GameState.issueCommand(4, 40, GameUtil.playerTeam, player, -1);
        GameState.recordAt(GameState.recordCount - 1)[16] = 0;
        byte[] bid = select(4);
        assertNotNull(bid);
        // Code 4 and a confirm choose to accept, which first asks for the signing to be confirmed.
        // Code 64 then a confirm answer Yes.
        Game.frame(4);
        Game.frame(256);
        assertTrue("the signing is confirmed first", GameState.confirmingSigning);
        Game.frame(64);
        Game.frame(256);
        // Accepting sets the bid's answer byte to 1 and posts a type-5 record for the same player
        // and the same fee.
        assertEquals(1, bid[20]);
        byte[] agreed = GameState.recordAt(GameState.recordCount - 1);
        assertEquals(5, agreed[0]);
        assertEquals(player, GameUtil.readShort(agreed, 3));
        assertEquals(GameUtil.readInt(bid, 5), GameUtil.readInt(agreed, 5));
    }

    @Test
    public void decliningTheReplyToTheUsersBidRefundsTheFee() {
        int money = GameUtil.clubMoney[GameUtil.playerTeam];
        int fee = GameUtil.getPlayerValue(World.ownedAt(40, 5));
        // The bid takes the fee out of the user's club money at once, before any reply comes.
        bid(fee);
        assertEquals(money - fee, GameUtil.clubMoney[GameUtil.playerTeam]);
        byte[] reply = select(2);
        assertNotNull("the bid came back as a reply", reply);
        assertEquals("the fee is accepted", 1, reply[9]);
        // Code 4 and a confirm decline the accepted fee. The answer byte becomes 2, byte 9 becomes
        // 99, and the fee waits in pendingIncome until World.endStep pays it back.
        Game.frame(4);
        Game.frame(256);
        assertEquals(2, reply[20]);
        assertEquals(99, reply[9]);
        assertEquals(fee, GameState.pendingIncome);
        World.endStep();
        assertEquals(money, GameUtil.clubMoney[GameUtil.playerTeam]);
    }

    @Test
    public void aRefusedBidAnsweredGivesTheFeeBackOnce() {
        int money = GameUtil.clubMoney[GameUtil.playerTeam];
        bid(1000);
        byte[] reply = select(2);
        assertEquals("a low bid is refused", 20, reply[9]);
        // Confirming a refusal opens a new offer screen. The refund comes with the end step that
        // follows.
        Game.frame(256);
        assertEquals("a new offer", 1048583, GameState.screen);
        World.endStep();
        assertEquals(money, GameUtil.clubMoney[GameUtil.playerTeam]);
        // Three further passes leave the money at its starting value, so the refund is paid only
        // once.
        for (int i = 0; i < 3; i++) {
            pass();
        }
        assertEquals("only once", money, GameUtil.clubMoney[GameUtil.playerTeam]);
    }

    @Test
    public void anAgreedFeeWithNoContractComesBackWhenItsReplyLapses() {
        int money = GameUtil.clubMoney[GameUtil.playerTeam];
        bid(GameUtil.getPlayerValue(World.ownedAt(40, 5)));
        assertEquals("the fee is accepted", 1, select(2)[9]);
        // Confirming the accepted reply leads to screen 1048584 with no contract signed. After
        // three passes the reply lapses and the fee is back.
        Game.frame(256);
        assertEquals(1048584, GameState.screen);
        for (int i = 0; i < 3; i++) {
            pass();
        }
        assertEquals(money, GameUtil.clubMoney[GameUtil.playerTeam]);
    }

    @Test
    public void anExpiringContractLeadsToThePlayerListItsPageAndBack() {
        // Stat 3 is the contract's years left, since WorldTest reads the contract end as 2009 plus
        // it. Setting it to 1 and moving the calendar makes this day's turn run the contract out.
        World.setPlayerStat(World.ownedAt(GameUtil.playerTeam, 9), 3, 1);
        GameUtil.setCalendar(11, 2, 2010);
        SeasonTest.playOn();
        byte[] note = select(8);
        assertNotNull("the season's end tells of the contract", note);
        Game.frame(256);
        assertEquals(72, GameState.screen);
        // The empty frame fills playerIds for the list, and its first entry is the player whose
        // contract ended.
        Game.frame(0);
        int player = GameState.playerIds[0];
        assertEquals("his contract ran out", 0, World.playerStat(player, 3));
        Game.frame(256);
        assertEquals(1048584, GameState.screen);
        assertEquals(player, GameState.selectedPlayer);
        // Back walks the screens in reverse: from the player page to the list, 72, then to the
        // inbox, 133.
        Game.frame(4096);
        assertEquals("Back returns to the list", 72, GameState.screen);
        Game.frame(4096);
        assertEquals("and the list to the inbox", 133, GameState.screen);
    }
}
