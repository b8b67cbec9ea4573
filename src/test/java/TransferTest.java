/*
 * Checks the offer screen's amount entry and the bids, replies and contracts it posts, with the
 * fee moving between club budgets. setUp selects slot 6 of club 40 and opens the player page, then
 * the offer screen on that player. typeAmount switches to direct entry, clears the shown amount
 * and types digits. confirm opens the amount's dialog and answers Yes. In a bid record the short
 * at 1 is the buying club, the short at 3 the player, the int at 5 the fee and the short at 23 the
 * selling club.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The offer screen's amount entry, the transfer target list, buying a player and the counter-offer. */
public class TransferTest {
    int player;

    @Before
    public void setUp() throws Exception {
        Game.newGame();
        player = World.ownedAt(40, 6);
        GameState.selectedPlayer = player;
        MatchScreenController.enterScreen(1048584);
        MatchScreenController.enterScreen(1048583);
        Game.frame(0);
    }

    static String amount() {
        return GameUtil.inputBuffer.toString();
    }

    @Test
    public void theAmountStepsWrapsAndTakesDigits() {
        // Code 4 steps the amount up by 5 and 64 steps it down. Below 0 it wraps to the cap of
        // 150000, and past the cap code 4 wraps it back to 0.
        Game.frame(4);
        assertEquals("5", amount());
        Game.frame(64);
        assertEquals("0", amount());
        Game.frame(64);
        assertEquals("below 0 wraps to the cap", "150000", amount());
        Game.frame(4);
        assertEquals("past the cap wraps to 0", "0", amount());
        // Code 512 switches to direct entry. Digit d is bit 17 + d, so bits 19, 22 and 24 type 2,
        // 5 and 7, and bit 27 deletes the last digit.
        Game.frame(512);
        assertTrue(GameUtil.directEntry);
        GameUtil.inputBuffer.setLength(0);
        Game.frame(1 << 19);
        Game.frame(1 << 22);
        Game.frame(1 << 17 + 7);
        assertEquals("257", amount());
        Game.frame(1 << 27);
        assertEquals("25", amount());
    }

    @Test
    public void aConfirmedAmountIsPostedAsTheBid() {
        Game.frame(512);
        // Bit 18 types 1, and two presses of 1024 after it make the amount 100. The confirm puts
        // that amount in offerAmount before showing its dialog.
        Game.frame(1 << 18);
        Game.frame(1024);
        Game.frame(1024);
        Game.frame(256);
        assertTrue(GameState.confirmShown);
        assertEquals(100, GameState.offerAmount);
        Game.frame(64);
        Game.frame(256);
        byte[] bid = GameState.recordAt(GameState.recordCount - 1);
        assertEquals(1, bid[0]);
        assertEquals(player, GameUtil.readShort(bid, 3));
        assertEquals(100, GameUtil.readInt(bid, 5));
        assertEquals(40, GameUtil.readShort(bid, 23));
    }

    @Test
    public void theTargetListShowsTheDealsAndReopensARefusedOne() {
        GameState.offerAmount = 10;
        // A bid of 10 is posted, and issueCommand type 2 answers it as the current record; 20 in
        // byte 9 marks the refusal.
        GameState.postAction(1, -1, -1, -1, -1);
        GameState.currentRecord = GameState.recordAt(GameState.recordCount - 1);
        GameState.issueCommand(2, -1, -1, -1, 1);
        assertEquals("a low bid is refused", 20, GameState.recordAt(GameState.recordCount - 1)[9]);
        MatchScreenController.enterScreen(134);
        MatchScreenController.enterScreen(1030);
        Game.frame(0);
        assertEquals(1, GameState.listCount);
        // The low 15 bits of a list entry give the player. Status 2 is the refused deal, and
        // confirming it reopens the offer with selectedPlayer set again.
        assertEquals(player, GameState.listEntries[0] & 0x7fff);
        assertEquals(2, MainCanvas.getEntryStatus(player));
        GameState.selectedPlayer = -1;
        Game.frame(256);
        assertEquals(1048583, GameState.screen);
        assertEquals(player, GameState.selectedPlayer);
        // The user's own player, marked by bit 15, whose sale the user has agreed.
        int own = World.ownedAt(GameUtil.playerTeam, 5);
        // Club 40 bids for the user's slot-5 player, and the user accepts in the inbox with the
        // same keys InboxTest uses.
        GameState.issueCommand(4, 40, GameUtil.playerTeam, own, -1);
        GameState.recordAt(GameState.recordCount - 1)[16] = 0;
        InboxTest.select(4);
        Game.frame(4);
        Game.frame(256);
        Game.frame(64);
        Game.frame(256);
        MatchScreenController.enterScreen(134);
        MatchScreenController.enterScreen(1030);
        Game.frame(0);
        // The agreed sale comes second in the list, with bit 15 set on the player.
        assertEquals(own | 0x8000, GameState.listEntries[1] & 0xffff);
        Game.frame(16);
        Game.frame(256);
        assertEquals("its agreed deal opens", 1048598, GameState.screen);
        assertEquals(own, GameState.selectedPlayer);
    }

    /** Types an amount in place of the one shown (0: an empty amount). */
    static void typeAmount(int n) {
        Game.frame(512);
        // Seven deletes clear the amount, since the cap of 150000 has six digits. An n of 0 leaves
        // the amount empty.
        for (int i = 0; i < 7; i++) {
            Game.frame(1 << 27);
        }
        if (n > 0) {
            Game.type(n);
        }
    }

    /** Confirms an offer screen's amount: its dialog, Yes. */
    static void confirm() {
        Game.frame(256);
        Game.frame(64);
        Game.frame(256);
    }

    @Test
    public void aCalendarOpponentsPlayerIsBoughtWithABidItsReplyAndAContract() {
        MatchScreenController.enterScreen(134);
        // From hub option 3, two presses of 4 and a confirm reach the players of month 1's league
        // opponent, listClub.
        CompetitionScreensTest.option(3);
        Game.frame(4);
        Game.frame(4);
        Game.frame(256);
        assertEquals("month 1 opens on a league match: its opponent's players", 1048586, GameState.screen);
        int club = MainCanvas.listClub;
        int bought = GameState.playerIds[0];
        assertEquals(club, GameUtil.getTeamCode(bought));
        // Two confirms open the offer for the first listed player.
        Game.frame(256);
        Game.frame(256);
        assertEquals(1048583, GameState.screen);
        int fee = GameUtil.getPlayerValue(bought);
        int money = GameUtil.getBudget(GameUtil.playerTeam);
        int sellers = GameUtil.getBudget(club);
        // Bidding his value leads straight to the contract screen. Back leaves it, and the day's
        // turn brings the club's reply.
        typeAmount(fee);
        confirm();
        assertEquals("the contract follows the bid", 1048585, GameState.screen);
        Game.frame(4096);
        SeasonTest.playOn();
        byte[] reply = InboxTest.select(2);
        assertNotNull(reply);
        assertEquals("the fee is accepted", 1, reply[9]);
        // Confirming the accepted reply twice returns to the contract, where twice his wage is
        // offered.
        Game.frame(256);
        Game.frame(256);
        assertEquals(1048585, GameState.screen);
        typeAmount(GameUtil.getPlayerWage(bought) * 2);
        confirm();
        assertEquals(133, GameState.screen);
        SeasonTest.playOn();
        // After the next day he belongs to the user's club and the fee has moved from one budget
        // to the other; a type-6 record reports it.
        assertEquals("he joins the squad", GameUtil.playerTeam, GameUtil.getTeamCode(bought));
        assertEquals(money - fee, GameUtil.getBudget(GameUtil.playerTeam));
        assertEquals(sellers + fee, GameUtil.getBudget(club));
        assertEquals("the inbox reports it", 133, GameState.screen);
        assertNotNull(InboxTest.select(6));
    }

    @Test
    public void aContractTheAgreedPlayerRefusesGivesTheFeeBack() {
        int money = GameUtil.getBudget(GameUtil.playerTeam);
        player = InboxTest.bid(GameUtil.getPlayerValue(World.ownedAt(40, 5)));
        MatchScreenController.enterScreen(1048584);
        Game.frame(256);
        assertEquals("the fee is agreed: the contract", 1048585, GameState.screen);
        // An empty amount offers a wage of 0. After a pass the player stays at club 40 and the fee
        // is back.
        typeAmount(0);
        confirm();
        InboxTest.pass();
        assertEquals("a wage of 0 is refused", 40, GameUtil.getTeamCode(player));
        assertEquals(money, GameUtil.getBudget(GameUtil.playerTeam));
    }

    @Test
    public void aCounterOfferKeepsTheBiddersDealAtTheTypedFee() {
        int mine = World.ownedAt(GameUtil.playerTeam, 5);
        GameState.issueCommand(4, 40, GameUtil.playerTeam, mine, -1);
        GameState.recordAt(GameState.recordCount - 1)[16] = 0;
        int money = GameUtil.getBudget(GameUtil.playerTeam);
        InboxTest.select(4);
        // Confirming the bid opens the counter-offer screen, 1048590, where double his value is
        // typed.
        Game.frame(256);
        assertEquals(1048590, GameState.screen);
        int fee = GameUtil.getPlayerValue(mine) * 2;
        typeAmount(fee);
        confirm();
        byte[] counter = GameState.recordAt(GameState.recordCount - 1);
        assertEquals(1, counter[0]);
        assertEquals("the bidder buys", 40, GameUtil.readShort(counter, 1));
        assertEquals("the user sells", GameUtil.playerTeam, GameUtil.readShort(counter, 23));
        assertEquals(mine, GameUtil.readShort(counter, 3));
        assertEquals(fee, GameUtil.readInt(counter, 5));
        // The user is the seller here, so posting the counter reserves no money.
        assertEquals("nothing is reserved", money, GameUtil.getBudget(GameUtil.playerTeam));
        InboxTest.pass();
        byte[] reply = null;
        // The reply is found by its fee, and the last matching record wins.
        for (int i = 0; i < GameState.recordCount; i++) {
            if (GameUtil.readInt(GameState.recordAt(i), 5) == fee) {
                reply = GameState.recordAt(i);
            }
        }
        // At that price the bidder's bid is closed: type 4, answer 3, and the player stays with
        // the user.
        assertEquals("too dear: the bidder's bid closes", 4, reply[0]);
        assertEquals(3, reply[20]);
        assertEquals(40, GameUtil.readShort(reply, 1));
        assertEquals(GameUtil.playerTeam, GameUtil.getTeamCode(mine));
    }
}
