/**
 * The name piece 8 (squad list, slot menu, offers) uses for GameUtil.
 */
public abstract class GameCore extends GameUtil {
    static int currentYear = 2009;
    /** The user's formation (MainCanvas.savedSlot and GameUtil.formation in the other pieces). */
    static int currentFormation;
    /** Squad list cursor and the squad index of the player compared with it (-1 none). */
    static int selectedIndex;
    static int compareIndex = -1;
    static int ticks;

    static void openPlayer(int player) {
        GameState.currentTeamIndex = GameState.selectedPlayer = player;
        GameState.nextScreen = GameState.screen;
        MatchScreenController.enterScreen(1048584);
    }
}
