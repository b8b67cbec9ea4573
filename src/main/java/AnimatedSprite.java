/**
 * An animation over a sprite sheet. drawAnimations steps it: frame and tick advance, loopsLeft
 * counts down (-1 loops forever), finished is set at the end of a pass.
 */
public class AnimatedSprite {
    public SpriteSheet frames;
    public int x;
    public int y;
    public int sequence;
    public int frame;
    public int tick;
    public int lastFrame;
    public int loopsLeft = -1;
    public boolean finished;

    /**
     * Until play is called, the sprite has sequence 0, lastFrame 0 and loops forever.
     */
    public AnimatedSprite(SpriteSheet frames, int x, int y) {
        this.frames = frames;
        this.x = x;
        this.y = y;
    }

    public void play(int sequence) {
        playWithLoops(sequence, -1);
    }

    public void playWithLoops(int sequence, int loops) {
        this.sequence = sequence;
        frame = 0;
        tick = 0;
        loopsLeft = loops;
        finished = false;
        // The index of the sequence's final frame; without a sheet it is 0.
        lastFrame = frames != null ? frames.frameCount(sequence) - 1 : 0;
    }
}
