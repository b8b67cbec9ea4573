/**
 * Test helper: the game started once in MicroEmulator (headless), its frame thread stopped, so
 * tests run frames themselves with the keys they press.
 */
final class Game {
    private static boolean started;

    private Game() {
    }

    /** The MIDlet started once; afterwards a new game at the hub with no prompt open. */
    static void newGame() throws Exception {
        // The emulator is launched once per JVM; every later test reuses the same MIDlet and only
        // resets the game below.
        if (!started) {
            int first = GameUtil.frameCounter;
            org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "GameMIDlet"});
            long end = System.currentTimeMillis() + 20000;
            // Waits up to 20 seconds for three frames; if none come, it goes on anyway and the
            // tests' own frames still work.
            while (GameUtil.frameCounter < first + 3 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            int seen;
            // `running` is cleared again on each pass until the counter holds still for 300 ms, so
            // the emulator's frame thread has stopped before the tests drive frames.
            do {
                GameState.running = false;
                seen = GameUtil.frameCounter;
                Thread.sleep(300);
            } while (seen != GameUtil.frameCounter);
            started = true;
        }
        GameState.exitRequested = false;
        GameUtil.newGame();
        // The play after the world draws from the clock; the tests draw fixed numbers.
        GameUtil.random = new java.util.Random(20090701L);
        GameState.aiReady = false;
        GameState.startPrompt = GameState.exitPrompt = GameState.infoPrompt = GameState.listMode = false;
        GameState.selection = 1;
        GameState.previousSelection = 0;
        GameState.moving = false;
        MatchScreenController.enterScreen(134);
        frame(0);
    }

    /** One frame with the keys pressed in it. */
    static void frame(int keys) {
        // Keys are OR'd into the latch, so keys latched earlier and not yet taken still count in
        // this frame.
        GameUtil.keysLatched |= keys;
        MainCanvas.frame();
    }

    /** A number typed on the digit keys, a frame each. */
    static void type(int n) {
        String digits = String.valueOf(n);
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(i) - '0';
            // Digit d is bit 17 + d, since + binds tighter than <<: 1 is 1 << 18, 9 is 1 << 26; 0
            // has its own key, 1024.
            frame(d == 0 ? 1024 : 1 << 17 + d);
        }
    }

    /** A key press, then frames until the hub's cursor has stopped sliding. */
    static void press(int keys) {
        frame(keys);
        frame(0);
        frame(0);
    }
}
