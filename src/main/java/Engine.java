/**
 * GameUtil under the name the hub and the competitions view use. Its own vocabulary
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
    /** The continental group shown, and the user's club's place in the competition viewed. */
    static int viewedGroup;
    static int userSlot = -1;
    static int resultCount, resultLimit;
    static boolean viewNationalCup, viewContinentalCup;
    /**
     * This is the same array pairings held when the class initialised; a new array later assigned
     * to pairings is not seen here.
     */
    static byte[] results = pairings;
    static byte[][] orderTable = new byte[2][SLOTS];
    static byte[][] orderTableCopy = new byte[2][SLOTS];
    static byte[][] orderTableBackup = new byte[2][SLOTS];

    /**
     * Before play: a new game (the world, the user's club, the calendar) when there is none or it
     * is over, and the fixture of the day.
     */
    static void prepareGame() {
        if (squads == null || World.gameOver) {
            newGame();
        }
        World.setupPhase(World.phase, false, World.period, 0, -1);
    }

    /** Loads the user's competition of a type for viewing (store false) or stores it. */
    static void loadView(boolean store, int type) {
        // closeRound runs first, so the stage and round read below are the ones it leaves in the
        // store.
        closeRound(store, type);
        phase = type;
        stage = type == 1 ? 0 : storeStage[loadedSlot];
        round = type == 1 ? storeRound[loadedSlot] : storeRound[loadedSlot] - 1;
        subPhase = cupStage;
        resultLimit = standingsSize;
        scrollOffset = 0;
    }

    static void loadLeagueView() {
        loadView(false, 1);
    }

    static void findUserSlot(int n, short[] teams) {
        initTeamOrder(n, teams);
        userSlot = playerSlot;
    }

    static void setEventFlag(int flag) {
        // Only the low eight bits are ORed in; flags build up and are not cleared here.
        GameState.slotFlags[6] |= flag & 0xff;
    }

    /** The knockout ties of the cup viewed: with their scores once played, or the bracket once decided. */
    static void drawTieBoard(boolean scores, short[] teams, int stage) {
        // A pending draw shows links, scores show only when asked for and once the first leg is
        // played, and otherwise the bare pairs.
        int listType = drawPending ? GameState.listTypeLinks : scores && tieLegs[0] > 0 ? GameState.listTypeScores : GameState.listTypePairs;
        GameState.selectionConfirmed = true;
        // There are two teams per tie, so 16 teams give 8 rows; top(phase) draws the title before
        // the list and places it at y 38.
        GameBoard.drawPairList(teams, drawTeamCount >> 1, listType, top(phase));
    }

    private static int top(int type) {
        // A league uses its own name, and the cups use entries 13 and 14 of leagueNameIds.
        drawText(graphics, getText(leagueNameIds[type == 1 ? leagueIndex : type == 2 ? 13 : 14]), 120, 48, 0, 18, 2);
        return 38;
    }

    /**
     * The standings of the competition viewed: ten rows of the table from scrollOffset (a
     * continental group: its four rows), or a cup's qualifying pairs.
     */
    static void drawPhaseBoard(int type, boolean header, boolean scroll, int top) {
        top(type);
        if (type == 2) {
            GameBoard.drawPairList(teamOrder, drawTeamCount >> 1, GameState.listTypeMirror, top);
            return;
        }
        byte[] order = type == 3 ? orderBuffer(4, viewedGroup) : orderBuffer(standingsSize, 0);
        int first = type == 3 ? 0 : scrollOffset;
        int[] columns = {112, 136, 160, 184, 208, 232};
        for (int c = 0; c < 6; c++) {
            drawText(graphics, getText(1182 + c), columns[c], 62, 0, 4, 1);
        }
        for (int row = 0; row < 10 && first + row < order.length; row++) {
            // Group g holds slots 4g to 4g+3, so group 2 with order entry 1 is slot 9.
            int slot = (type == 3 ? viewedGroup << 2 : 0) + order[first + row];
            short[] t = leagueTable[slot];
            int y = 76 + row * 18;
            int colour = slot == userSlot ? 2 : 0;
            drawText(graphics, (first + row + 1) + ".", 6, y, 0, 1, colour);
            drawFlag(graphics, competitionTeams[slot], 22, y);
            drawText(graphics, clubName(competitionTeams[slot]), 42, y, 0, 1, colour);
            // The fifth column is t[5] minus t[6]; t[1] comes last.
            int[] values = {t[0], t[2], t[3], t[4], t[5] - t[6], t[1]};
            for (int c = 0; c < 6; c++) {
                drawText(graphics, String.valueOf(values[c]), columns[c], y, 0, 4, colour);
            }
        }
        // Arrows appear only for a whole table with more than the ten rows shown.
        if (type != 3 && order.length > 10) {
            GameState.drawScrollArrows(120, 166, 104, 0);
        }
    }
}
