import javax.microedition.lcdui.Graphics;

/**
 * Screen changes and screen chrome: captions, soft keys, buttons, lines. Ui and ScreenManager are
 * its other names.
 */
public class MatchScreenController {

    /**
     * Changes the screen: every name of the current screen, the previous one and the return target.
     * The player lists (72, 1048586) are no return target: a player opened from one returns to it
     * (GameCore.openPlayer), and the list returns where it was opened from.
     */
    static void enterScreen(int s) {
        // Only a real change records previous and return screens, so re-entering the current
        // screen keeps both.
        boolean changed = s != GameState.screen;
        if (changed) {
            GameState.previousScreen = GameState.screen;
            // Screens with bit 0x100000 set (such as 1048586), and 129 and 72, never become the
            // return target, so leaving one returns past it.
            if ((GameState.screen & 0x100000) == 0 && GameState.screen != 129 && GameState.screen != 72) {
                GameState.nextScreen = GameState.returnScreen = GameState.screen;
            }
        }
        // All three names get the same value, so code reading any of them sees the same screen.
        GameState.screen = GameState.currentScreen = GameState.currentState = s;
        // Cleared so a key held on the old screen does not act on the new one.
        GameUtil.keyState = 0;
        // The change flag lets onEnter tell a re-entry from a new screen.
        MainCanvas.onEnter(s, changed);
    }

    static void changeScreen(int s) {
        enterScreen(s);
    }

    /** The caption band at the top of the screen with the text centred in it. */
    static void showMessage(String text) {
        Graphics g = GameUtil.graphics;
        // The content area is 240 by 297; the soft-key bar lies below y 297.
        g.setClip(0, 0, 240, 297);
        g.setColor(0x06205a);
        g.fillRect(0, 0, 240, 41);
        // x 120 is the middle of the 240-pixel width.
        GameUtil.drawText(g, text, 120, 27, 0, 2, 1);
    }

    static void drawCaption(String text) {
        showMessage(text);
    }

    /** A line: orient 1 vertical at x1 from y1 to y2, 0 horizontal at y1 from x1 to x2; dash px on, gap px off. */
    static void drawDashedLine(int x1, int y1, int x2, int y2, int dash, int gap, int orient) {
        Graphics g = GameUtil.graphics;
        g.setColor(0x5070a0);
        int from = orient == 1 ? y1 : x1;
        int to = orient == 1 ? y2 : x2;
        // Each step starts a new dash; dash + gap must be positive or the loop never ends. Dash 3,
        // gap 2, from 0 to 10 draws 0-2, 5-7 and 10.
        for (int i = from; i <= to; i += dash + gap) {
            // The last dash is cut at the end point.
            int end = Math.min(to, i + dash - 1);
            if (orient == 1) {
                g.drawLine(x1, i, x1, end);
            } else {
                g.drawLine(i, y1, end, y1);
            }
        }
    }

    static void drawLine(int x1, int y1, int x2, int y2, int dash, int gap, int orient) {
        drawDashedLine(x1, y1, x2, y2, dash, gap, orient);
    }

    /** The soft-key bar below the content: left and right labels. */
    static void drawSoftKeys(int left, int right) {
        Graphics g = GameUtil.graphics;
        // A non-empty soft-key text wins over the default label; the same rule applies on the
        // right.
        String l = GameState.leftSoftKey.length() > 0 ? GameState.leftSoftKey : GameState.leftSoftLabel;
        String r = GameState.rightSoftKey.length() > 0 ? GameState.rightSoftKey : GameState.rightSoftLabel;
        // The clip widens to the full 320 rows to reach the bar, and is set back to the content
        // area afterwards.
        g.setClip(0, 0, 240, 320);
        g.setColor(0x000000);
        g.fillRect(0, 297, 240, 23);
        GameUtil.drawText(g, l, 3, 301, 0, 1, 0);
        GameUtil.drawText(g, r, 237, 301, 0, 4, 0);
        g.setClip(0, 0, 240, 297);
    }

    /** A button label; the selected one is highlighted and marked. */
    static void drawButtonText(String s, int x, int y, boolean selected) {
        GameUtil.drawText(GameUtil.graphics, s, x, y, 0, 1, selected ? 2 : 0);
        if (selected) {
            // The marker sits 12 px left of the label.
            GameUtil.icons.drawFrame(GameUtil.graphics, 45, x - 12, y + 1, 0);
        }
    }

    /** The blinking marker on a hub option. */
    static void drawCursorIcons(int x, int y) {
        // Drawn on 5 of every 10 frames, which makes it blink.
        if (GameUtil.frameCounter % 10 < 5) {
            Graphics g = GameUtil.graphics;
            g.setColor(0xffd800);
            g.fillRect(x - 3, y - 3, 6, 6);
        }
    }

    /** A formation's name (group false) or a group of three formations' name (group true). */
    static String formatCode(int index, boolean group) {
        // Groups use texts from 1140 and formations from 1150, so a group index of 10 or more
        // reads formation names. Formation 2 is text 1152.
        return GameUtil.getText((group ? 1140 : 1150) + index);
    }

    static String formationName(int index, boolean group) {
        return formatCode(index, group);
    }

    static String formatDay(int day) {
        // Always at least two digits: 7 gives "07", 12 gives "12".
        return (day < 10 ? "0" : "") + day;
    }

    /** No prompt or pending change is open. */
    static boolean isFreeMode() {
        return !GameState.confirmShown && !GameState.exitPrompt && GameState.pendingScreen == 0;
    }
}
