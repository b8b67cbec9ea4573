/**
 * The name piece 3 (the hub and the competitions view) uses for GameUtil. Its own vocabulary
 * delegates to GameUtil; phase, stage and round here describe the competition being viewed.
 */
public abstract class Engine extends GameUtil {
    static SpriteSheet backdrop = new SpriteSheet(0, 0, 0);
    static SpriteSheet cursorSprite = new SpriteSheet(40, 40, 0);
    /** Debug keys (#, *, 7, 9 on the hub); set from the application property Debug-Keys. */
    static boolean cheatsEnabled;
    static boolean debugMode, debugSkip;
    static int debugLevel = 1;
    static byte missionIndex;
    static boolean firstLaunch;
    static boolean keepDescription;
    static boolean fullRepaint;
    /** The competition type being viewed (1 league, 2 national cup, 3 continental cup). */
    static int phase = 1;
    /** The draw stage of the cup being viewed (3 and later: knockout). */
    static int stage;
    /** The round of the competition being viewed. */
    static int round;
    static int subPhase;
    static int screenMode;
    static int animValue;
    static int currentHero = -1;
    static int resultCount, resultLimit;
    static boolean useModeTwo, useModeThree;
    static short[] heroes = competitionTeams;
    static byte[] results = pairings;
    static byte[][] orderTable = new byte[2][28];
    static byte[][] orderTableCopy = new byte[2][28];
    static byte[][] orderTableBackup = new byte[2][28];

    /** The new game before play: the world, the user's club, the calendar and the first day's fixture. */
    static void prepareGame() {
        newGame();
        World.setupPhase(World.phase, false, World.period, 0, -1);
    }

    /** Loads the user's competition of type for viewing (store false) or stores it. */
    static void setupMode(boolean store, int type) {
        closeRound(store, type);
        phase = type;
    }

    static void setupDefaultMode() {
        setupMode(false, 1);
    }

    static void resetHeroes(int n, short[] teams) {
        initTeamOrder(n, teams);
        currentHero = playerSlot;
    }

    static void setEventFlag(int flag) {
        GameState.slotFlags[6] |= flag & 0xff;
    }

    static void drawHeroBoard(boolean scores, short[] teams, int stage) {
    }

    static void drawPhaseBoard(int type, boolean header, boolean scroll, int top) {
    }
}
