import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The offer screen's amount entry and the transfer target list. */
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
        Game.frame(4);
        assertEquals("5", amount());
        Game.frame(64);
        assertEquals("0", amount());
        Game.frame(64);
        assertEquals("below 0 wraps to the cap", "150000", amount());
        Game.frame(4);
        assertEquals("past the cap wraps to 0", "0", amount());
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
        GameState.postAction(1, -1, -1, -1, -1);
        GameState.currentRecord = GameState.recordAt(GameState.recordCount - 1);
        GameState.issueCommand(2, -1, -1, -1, 1);
        assertEquals("a low bid is refused", 20, GameState.recordAt(GameState.recordCount - 1)[9]);
        MatchScreenController.enterScreen(134);
        MatchScreenController.enterScreen(1030);
        Game.frame(0);
        assertEquals(1, GameState.listCount);
        assertEquals(player, GameState.listEntries[0] & 0x7fff);
        assertEquals(2, MainCanvas.getEntryStatus(player));
        GameState.selectedPlayer = -1;
        Game.frame(256);
        assertEquals(1048583, GameState.screen);
        assertEquals(player, GameState.selectedPlayer);
    }
}
