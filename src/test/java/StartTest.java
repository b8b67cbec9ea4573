/*
 * Launches GameMIDlet in MicroEmulator's headless runner on a 240 by 320 device. It waits up to 20
 * seconds for twenty frames and the hub screen, 134. It then checks that the frame counter still
 * rises over half a second and that the start prompt is open.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Starts the MIDlet in MicroEmulator, headless, and finds the hub running. */
public class StartTest {

    @Test
    public void theMidletStartsAtTheHub() throws Exception {
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "GameMIDlet"});
        long end = System.currentTimeMillis() + 20000;
        while ((GameUtil.frameCounter < 20 || GameState.screen != 134) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        int frames = GameUtil.frameCounter;
        Thread.sleep(500);
        // The loop is stopped before the asserts, so a failing assert leaves no frame loop
        // running.
        GameState.running = false;
        assertEquals(134, GameState.screen);
        assertTrue("the frame loop runs", GameUtil.frameCounter > frames);
        assertTrue("the start prompt is open", GameState.startPrompt);
    }
}
