/**
 * The name piece 4 uses for MatchScreenController.
 */
public class ScreenManager extends MatchScreenController {
    static void switchTo(int s) {
        enterScreen(s);
    }
}
