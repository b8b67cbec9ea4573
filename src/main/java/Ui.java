import javax.microedition.lcdui.Graphics;

/**
 * MatchScreenController under the name the hub and the competitions view use.
 */
public class Ui extends MatchScreenController {
    /**
     * Same as enterScreen.
     */
    static void changeState(int s) {
        enterScreen(s);
    }

    static void drawHint(String text) {
        showMessage(text);
    }

    /** A rounded panel in fill colour with an outline in line colour. */
    static void drawPanel(Graphics g, int x, int y, int w, int h, int arc, int fill, int line) {
        // The fill goes first so the outline stays visible on top.
        g.setColor(fill);
        g.fillRoundRect(x, y, w, h, arc, arc);
        g.setColor(line);
        g.drawRoundRect(x, y, w, h, arc, arc);
    }
}
