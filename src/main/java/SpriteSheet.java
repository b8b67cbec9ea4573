import javax.microedition.lcdui.Graphics;

/**
 * Blank placeholder for the game's sprite sheets (the art is not here): every frame
 * is an outline of the sheet's frame size, never an opaque fill. A sheet of size 0 draws nothing.
 */
public class SpriteSheet {
    private final int width;
    private final int height;
    private final int sequences;

    public SpriteSheet(int width, int height, int sequences) {
        this.width = width;
        this.height = height;
        this.sequences = sequences;
    }

    public void drawFrame(Graphics g, int frame, int x, int y, int transform) {
        outline(g, frame, x, y);
    }

    public void drawFrame(Graphics g, int frame, int x, int y, int transform, int anchor, int extra) {
        outline(g, frame, x, y);
    }

    public void drawFrame(Graphics g, int sequence, int frame, int x, int y, int transform, int anchor, int extra) {
        // Four frames per sequence, matching frameCount; sequence 2, frame 1 is frame 9.
        outline(g, sequence * 4 + frame, x, y);
    }

    public void draw(Graphics g, int frame, int x, int y, int transform, int anchor, int extra) {
        outline(g, frame, x, y);
    }

    public void drawPanel(Graphics g, int frame, int x, int y, int transform, int anchor, int extra) {
        outline(g, frame, x, y);
    }

    public void drawPanelItem(Graphics g, int frame, int x, int y, int transform, int anchor, int extra, int owner, int item) {
        outline(g, frame, x, y);
    }

    /** Frames of a sequence hold for three ticks each. */
    public int frameDuration(int sequence, int frame) {
        return 3;
    }

    public int frameCount(int sequence) {
        // Sequences below the sheet's count have four frames, all others one.
        return sequence < sequences ? 4 : 1;
    }

    private void outline(Graphics g, int frame, int x, int y) {
        // A sheet of width 0 draws nothing.
        if (width == 0) {
            return;
        }
        // The colour changes with the frame so neighbouring frames differ. The mask keeps each
        // channel's addition at 0x3f or less, so no channel carries into the next.
        g.setColor(0x405080 + (frame * 0x1f3b & 0x3f3f3f));
        // width - 1 and height - 1 make the outline cover exactly width by height pixels.
        g.drawRect(x, y, width - 1, height - 1);
    }
}
