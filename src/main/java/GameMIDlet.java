import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: shows the game's canvas and runs its frame thread.
 */
public class GameMIDlet extends MIDlet {
    private MainCanvas canvas;

    protected void startApp() {
        // startApp also runs on each resume; the canvas is made only once.
        if (canvas == null) {
            canvas = new MainCanvas();
        }
        Display.getDisplay(this).setCurrent(canvas);
        canvas.start(this);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // Null if the MIDlet is destroyed before it ever started.
        if (canvas != null) {
            canvas.stop();
        }
    }
}
