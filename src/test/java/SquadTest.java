/*
 * Drives the squad screen, the formation picker and the player page with Game.frame key codes. It
 * checks squad membership, transfer status and which prompts are shown. setUp opens screen 1037
 * for the user's club. menu walks down to a row, opens its per-player menu, picks an entry and
 * answers the confirmation. In these dialogs code 64 moves to the other answer and 256 confirms
 * it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The squad menu, the formation picker and the player page, driven by keys. */
public class SquadTest {
    /**
     * The user's club, read after newGame in setUp.
     */
    int club;

    @Before
    public void setUp() throws Exception {
        Game.newGame();
        club = GameUtil.playerTeam;
        MatchScreenController.enterScreen(1037);
        // One frame with no key runs the screen once before any press.
        Game.frame(0);
    }

    /** The per-player menu on squad row `row`, its entry `entry` chosen, and its dialog answered yes. */
    static void menu(int row, int entry) {
        // Code 16 steps one row down, so row presses reach that squad row; entry presses then step
        // through the opened menu.
        for (int i = 0; i < row; i++) {
            Game.frame(16);
        }
        Game.frame(256);
        for (int i = 0; i < entry; i++) {
            Game.frame(16);
        }
        Game.frame(256);
        Game.frame(64);
        Game.frame(256);
    }

    @Test
    public void theMenuListsAPlayerForTransfer() {
        int p = World.ownedAt(club, 5);
        menu(5, 0);
        // Entry 0 lists the player for transfer, status 1, and the menu closes afterwards.
        assertEquals(1, GameUtil.getStatus(p));
        assertFalse(GameState.slotMenuOpen);
    }

    @Test
    public void theMenuReleasesAPlayerButNotUnderSixteen() {
        int p = World.ownedAt(club, 5);
        // The last player is marked for comparison first; the release leaves his row empty.
        Game.frame(1);
        // Code 2048 marks the last row for comparison. Code 16 then wraps the cursor back to the
        // first row, which is where menu counts from.
        Game.frame(2048);
        Game.frame(16);
        menu(5, 1);
        Game.frame(0);
        assertEquals("the mark goes with the release", -1, GameCore.compareIndex);
        assertEquals(23, World.getMemberCount(club));
        assertEquals(0xffff, World.ownerOf(p));
        // Slot 15 is released until 16 players remain. Entry 1, release, is then refused at that
        // size.
        while (World.getMemberCount(club) > 16) {
            World.releasePlayer(World.ownedAt(club, 15));
        }
        menu(3, 1);
        assertEquals("refused at 16", 16, World.getMemberCount(club));
    }

    @Test
    public void aSquadOfFewerThanTwelveListsOnlyItsPlayers() {
        // With ten players, ten presses of 16 wrap the cursor back to row 0, where the mark lands.
        while (World.getMemberCount(club) > 10) {
            World.releasePlayer(World.ownedAt(club, 10));
        }
        for (int i = 0; i < 10; i++) {
            Game.frame(16);
        }
        Game.frame(2048);
        assertEquals("the cursor runs over the ten players", 0, GameCore.compareIndex);
        Game.frame(256);
        assertTrue(GameState.slotMenuOpen);
    }

    @Test
    public void theOnlyKeeperIsNotListedButWarnedAbout() {
        int second = World.ownedAt(club, 11);
        // Stat 5 of the slot-11 player is set to 3, so the slot-0 player becomes the only keeper.
        GameUtil.setPlayerStat(second, 5, 3);
        int keeper = World.ownedAt(club, 0);
        // Choosing entry 0 for him shows the last-member warning. Answering it leaves his status
        // at 0, so he is not listed.
        Game.frame(256);
        Game.frame(256);
        assertTrue(GameState.lastMemberWarning);
        Game.frame(64);
        Game.frame(256);
        assertEquals(0, GameUtil.getStatus(keeper));
    }

    @Test
    public void theFormationPickerDiscardsOrKeepsTheChange() {
        int before = GameCore.currentFormation;
        MatchScreenController.enterScreen(8192);
        Game.frame(0);
        // The key depends on before / 3 so the press reaches a different formation: 16 when the
        // formation is among the first three, else 1.
        Game.frame(before / 3 == 0 ? 16 : 1);
        int chosen = GameCore.currentFormation;
        assertTrue(chosen != before);
        Game.frame(4096);
        assertTrue("leaving with a change asks first", GameState.confirmPending);
        // With a change pending, 64 then a confirm discard it and return to the hub.
        Game.frame(64);
        Game.frame(256);
        assertEquals(134, GameState.screen);
        assertEquals("discard restores the formation", before, GameCore.currentFormation);
        MatchScreenController.enterScreen(8192);
        Game.frame(0);
        Game.frame(before / 3 == 0 ? 16 : 1);
        // Code 8192 saves the change and leaves without a prompt.
        Game.frame(8192);
        assertEquals(134, GameState.screen);
        assertEquals("save keeps it", chosen, GameCore.currentFormation);
    }

    @Test
    public void thePlayerPageLeadsToTheOfferOrExplainsWhyNot() {
        int p = World.ownedAt(40, 4);
        // Opening the inbox first gives the player page the inbox to return to.
        MatchScreenController.enterScreen(133);
        GameState.selectedPlayer = p;
        MatchScreenController.enterScreen(1048584);
        // Mode 3 makes the confirm show the closed-window prompt, which the next confirm
        // dismisses. Mode 0 lets the page go on to the offer.
        GameUtil.mode = 3;
        Game.frame(256);
        assertTrue("the window is closed", GameState.showModePrompt);
        Game.frame(256);
        assertFalse(GameState.showModePrompt);
        GameUtil.mode = 0;
        Game.frame(4096);
        assertTrue("leaving for the inbox asks first", GameState.showReturnPrompt);
        assertEquals(1048584, GameState.screen);
        // Confirming the return prompt's first answer, No, keeps the page open. The next confirm
        // then opens the offer for p.
        Game.frame(256);
        assertEquals("no stays", 1048584, GameState.screen);
        Game.frame(256);
        assertEquals(1048583, GameState.screen);
        assertEquals(p, GameState.selectedPlayer);
    }
}
