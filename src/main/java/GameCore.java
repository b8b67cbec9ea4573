/**
 * GameUtil under the name the squad list, the slot menu and the offer screens use.
 */
public abstract class GameCore extends GameUtil {
    static int currentYear = 2009;
    /** The user's formation. */
    static int currentFormation;
    /** Squad list cursor and the squad index of the player compared with it (-1 none). */
    static int selectedIndex;
    static int compareIndex = -1;
    static int ticks;

    static void openPlayer(int player) {
        GameState.selectedPlayer = player;
        // nextScreen keeps the current screen, so leaving the player page comes back here.
        GameState.nextScreen = GameState.screen;
        MatchScreenController.enterScreen(1048584);
    }
}
