/**
 * MatchScreenController under the name the turn steps use.
 */
public class ScreenManager extends MatchScreenController {
    /**
     * Same as enterScreen.
     */
    static void switchTo(int s) {
        enterScreen(s);
    }
}
