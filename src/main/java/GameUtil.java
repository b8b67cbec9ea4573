import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The big static class of the game: drawing, text, input, the data model and the competitions.
 * Engine, World, GameCore and MainCanvas are its other names.
 */
public abstract class GameUtil extends Canvas {

    // ----------------------------- Frame, input and drawing state -----------------------------
    static Graphics graphics;
    static int frameCounter, frameTick, animFrame;
    static int keyState;
    static int keysHeld;
    static int keysLatched;
    static int heldFrames;
    /**
     * Starting at -1 lets the first frame, frameCounter 0, still take input.
     */
    private static int lastInputFrame = -1;
    static boolean redrawSelection;
    static StringBuffer inputBuffer = new StringBuffer();
    static boolean inputActive, inputFull, directEntry;
    static int maxAmount = 150000;
    static int letterSpacing;
    static int rowY;
    static int scrollY = 8;
    static int scrollOffset;
    static int sceneId, backgroundId, headerStyle;
    static int historyLine;
    static int selectedEntry;
    static int listMode;
    static boolean showList = true;
    static int firstNameBytes, secondNameBytes;
    static byte[] recordBuffer;
    static int lastRemovedValue;

    /** The system font stands in for the game's bitmap fonts; the canvas sets it up. */
    static Font FONT;
    static int[] fontHeights = {12};
    static final int[] COLOURS = {0xffffff, 0x9fd0ff, 0xffd800};

    static SpriteSheet icons = new SpriteSheet(10, 10, 0);
    static SpriteSheet sprites = icons;
    static SpriteSheet backgroundRenderer = new SpriteSheet(0, 0, 0);
    static AnimatedSprite animation = new AnimatedSprite(new SpriteSheet(32, 32, 13), 104, 120);

    private static String[] texts;

    // ----------------------------- Calendar -----------------------------
    /** Month 0..11 (0 = first month of the season) and its other names. */
    static int phase, currentPeriod, mode;
    /** Round 0..7 within the month and its other names. */
    static int roundInPhase, currentDay;
    static int year = 2009;
    static int startYearOffset;
    static int[] periodNameIds = {1020, 1021, 1022, 1023, 1024, 1025, 1026, 1027, 1028, 1029, 1030, 1031};
    static int[] dayValues = {1, 5, 9, 13, 17, 21, 25, 28};

    // ----------------------------- The world -----------------------------
    static final int LEAGUES = 13;
    static final int CLUBS_PER_LEAGUE = 16;
    static final int CLUBS = LEAGUES * CLUBS_PER_LEAGUE;
    static final int SLOTS = 28;
    static int playerTeam, myClub, currentSlot;
    static int leagueIndex;
    static int clubCount;
    static int playerTotal;
    static short[][] squads;
    static short[] squadInfo = new short[SLOTS];
    static byte[] playerRecords;
    static byte[] playerStats;
    static byte[] fitness;
    static int[] playerWages;
    static int[] playerValues;
    static short[] playerClubs;
    static int[] clubMoney;
    static int[] clubIncome;
    static byte[] clubLeague;
    static byte[] clubFormation;
    /** Position index (record byte 5) to its mask: 0 keeper, 1-13 outfield positions. */
    static int[] positionFlags = {1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192};
    /** The position bit of each of the 21 cells of the formation grid: seven lines of left, centre, right. */
    static final byte[] GRID_BITS = {1, 2, 3, 1, 2, 3, 4, 6, 5, 7, 8, 9, 7, 8, 9, 11, 10, 12, 13, 13, 13};
    /** The ten outfield cells of each formation, three formations a group. */
    static final byte[][] FORMATIONS = {
        {0, 1, 2, 4, 9, 10, 11, 13, 18, 20}, {0, 1, 2, 4, 9, 10, 11, 16, 18, 20}, {0, 1, 2, 4, 9, 10, 11, 13, 16, 19},
        {0, 1, 2, 6, 8, 10, 13, 15, 17, 19}, {1, 3, 5, 6, 8, 10, 13, 15, 17, 19}, {1, 3, 5, 9, 10, 11, 13, 15, 17, 19},
        {0, 1, 2, 4, 7, 9, 11, 18, 19, 20}, {1, 3, 5, 7, 9, 10, 11, 18, 19, 20}, {0, 1, 2, 4, 10, 13, 15, 17, 18, 20}};
    static byte[] formationTable = new byte[FORMATIONS.length * 21 + 1];
    static int formationVariant;

    static {
        for (int f = 0; f < FORMATIONS.length; f++) {
            for (int k = 0; k < 10; k++) {
                // There is one byte per formation per cell, 1 for the ten cells the formation
                // uses. Formation f's cell j sits at f * 21 + j.
                formationTable[f * 21 + FORMATIONS[f][k]] = 1;
            }
        }
        for (int j = 0; j < 21; j++) {
            // Rows 1..21 take the cells' position bits; row 0 is not set here.
            GameState.positionBits[j + 1][0] = GRID_BITS[j];
        }
    }
    static Random random = new Random(20090701L);

    // ----------------------------- Competitions -----------------------------
    static int[] leagueSizes = new int[16];
    /**
     * Three split points for each of 16 leagues; newWorld sets them to 8, 4 and 2.
     */
    static int[] leagueSplitPoints = new int[48];
    static int[] leagueNameIds = {1040, 1041, 1042, 1043, 1044, 1045, 1046, 1047, 1048, 1049, 1050, 1051, 1052, 1053, 1054, 1055};
    static short[] cupGroupTeams = new short[128];
    static short[] competitionTeams = new short[32];
    static short[] teamOrder = new short[32];
    static short[] firstPot = new short[20];
    static short[] secondPot = new short[32];
    static short[] thirdPot = new short[14];
    static short[] firstPotBuffer, secondPotBuffer, thirdPotBuffer;
    static short[] pairedTeams = new short[2];
    static byte[] pairings = new byte[64];
    static byte[] pairingsBackup = new byte[64];
    /**
     * Columns: 0 played, 1 points, 2 won, 3 drawn, 4 lost, 5 goals for, 6 goals against.
     */
    static short[][] leagueTable = new short[32][7];
    static byte[][] orders = new byte[8][];
    static int standingsSize;
    static int drawTeamCount;
    /**
     * 12 months × 8 rounds × 4 bytes.
     */
    static byte[] fixtureResults = new byte[384];
    static byte[] leaguePositions = new byte[64];
    static byte[] leagueHistory = new byte[50];
    static byte[] cupHistoryLevelTwo = new byte[50];
    static byte[] cupHistoryLevelThree = new byte[50];
    static byte[] cupHistoryOtherLevels = new byte[50];
    static byte[] seasonResults = {0, -1, -1, -1};
    static byte[] competitionFlags = new byte[3];
    static int[] competitionRecord = new int[8];
    static int[] resultCounts = new int[9];
    static int[] resultRewards = {0, 20, 40, 60, 80, 0, 10, 20, 30, 40, 0, 0, 0, 0, 0};
    static int[] trophyRewards = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 200, 50};
    static int[] rankThresholds = {100, 300, 700, 1500, 3000};
    static int[] lineup = new int[5];
    static int[] savedLineup = new int[5];
    static int[] cupDrawRounds = new int[3];
    static int[] matchdayCounters = new int[3];
    static int competitionType, activeCompetition, lastCompetitionType, lastRoundIndex;
    static int roundIndex, cupStage = -1, tournamentRound;
    static int playerSlot, opponentSlot, savedPlayerSlot;
    static boolean playerIsHome, isHome;
    static boolean nationalCupActive, continentalCupActive;
    static boolean drawPending, qualificationPending, qualificationDone, titleWon;
    static int leagueStarted;
    static boolean autoPlay = true, skipMatch = true, matchRunning, reportEvents = true, resultReady;
    static boolean friendlyPlayed;
    static int friendlyState;
    static int matchOutcome, playerResult, matchType, difficulty = 1;
    static int matchEventCount, matchEventIndex;
    static int reputationPoints;
    static byte managerRank;

    // ----------------------------- Text -----------------------------

    /** Text id from the text resource: line id of text.txt. */
    static String getText(int id) {
        if (texts == null) {
            texts = loadTexts();
        }
        // A missing or empty line shows "T" followed by the id.
        return id >= 0 && id < texts.length && texts[id] != null ? texts[id] : "T" + id;
    }

    static String getString(int id) {
        return getText(id);
    }

    private static String[] loadTexts() {
        Vector lines = new Vector();
        try {
            InputStream in = GameUtil.class.getResourceAsStream("/text.txt");
            StringBuffer sb = new StringBuffer();
            int c;
            // Each byte becomes one char, so text.txt is read as single-byte text.
            while ((c = in.read()) != -1) {
                if (c == '\n') {
                    lines.addElement(sb.toString());
                    sb.setLength(0);
                } else if (c != '\r') {
                    sb.append((char) c);
                }
            }
            // The last line needs no newline. A file ending in one gives an empty last id.
            lines.addElement(sb.toString());
            in.close();
        } catch (Exception e) {
            // No text resource: every id falls back to its placeholder.
        }
        String[] out = new String[lines.size()];
        lines.copyInto(out);
        return out;
    }

    /** The text without its inline codes ({Y {O {R {  {^ and back-quotes). */
    static String stripMarkup(String s) {
        // While input is drawn, codes are shown as typed. drawText checks the same flag, so the
        // widths still match.
        if (GameState.drawingInput) {
            return s;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A '{' takes the next char with it; a '{' at the very end stays.
            if (c == '{' && i + 1 < s.length()) {
                i++;
            } else if (c != '`') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    static int textWidth(String s, int font) {
        return FONT.stringWidth(stripMarkup(s));
    }

    /**
     * One line of text. Anchor 1 left, 2 centre, 4 right; +8 y is the bottom, +16 a title (y is
     * the middle). Colour 0 normal, 1 accent, 2 highlight; inline codes change it.
     */
    static void drawText(Graphics g, String s, int x, int y, int font, int anchor, int colour) {
        if (s == null) {
            return;
        }
        int w = textWidth(s, font);
        if ((anchor & 2) != 0) {
            x -= w / 2;
        } else if ((anchor & 4) != 0) {
            x -= w;
        }
        if ((anchor & 8) != 0) {
            // +8 lifts the text by one font height so y is its bottom; +16 lifts it by half.
            y -= fontHeights[0];
        } else if ((anchor & 16) != 0) {
            y -= fontHeights[0] / 2;
        }
        g.setFont(FONT);
        int base = COLOURS[colour % 3];
        int c = base;
        boolean highlight = false;
        StringBuffer run = new StringBuffer();
        // i runs one past the end so the last run is drawn.
        for (int i = 0; i <= s.length(); i++) {
            char ch = i < s.length() ? s.charAt(i) : 0;
            // This is the same test as in stripMarkup, so the drawn runs add up to textWidth.
            boolean code = i < s.length() && !GameState.drawingInput && (ch == '`' || ch == '{' && i + 1 < s.length());
            if (code || i == s.length()) {
                if (run.length() > 0) {
                    // The back-quote highlight wins over a colour code.
                    g.setColor(highlight ? COLOURS[2] : c);
                    g.drawString(run.toString(), x, y, Graphics.TOP | Graphics.LEFT);
                    x += FONT.stringWidth(run.toString());
                    run.setLength(0);
                }
                if (ch == '`') {
                    highlight = !highlight;
                } else if (code) {
                    char k = s.charAt(++i);
                    // Y, O and R set a colour. Any other code letter, a space included, goes back
                    // to the line's colour.
                    c = k == 'Y' ? 0xffff40 : k == 'O' ? 0xffa040 : k == 'R' ? 0xff5050 : base;
                }
            } else {
                run.append(ch);
            }
        }
    }

    /** Breaks the text into lines of at most right - left pixels ('\n' between them); {^ breaks too. */
    static String wrapText(String s, int left, int right, boolean keepCodes) {
        int width = right - left;
        StringBuffer out = new StringBuffer();
        StringBuffer line = new StringBuffer();
        int i = 0;
        while (i < s.length()) {
            if (s.startsWith("{^", i) || s.charAt(i) == '\n') {
                out.append(line).append('\n');
                line.setLength(0);
                // '\n' is one char and "{^" two.
                i += s.charAt(i) == '\n' ? 1 : 2;
                continue;
            }
            int j = i;
            // A code pair is stepped over whole, so "{ " does not end a word.
            while (j < s.length() && s.charAt(j) != ' ' && s.charAt(j) != '\n' && !s.startsWith("{^", j)) {
                j += s.charAt(j) == '{' && j + 1 < s.length() ? 2 : 1;
            }
            String word = s.substring(i, j);
            String candidate = line.length() == 0 ? word : line + " " + word;
            // A word wider than the line is never broken; it gets a line of its own and overflows.
            if (line.length() > 0 && textWidth(candidate, 0) > width) {
                out.append(line).append('\n');
                line.setLength(0);
                line.append(word);
            } else {
                line.setLength(0);
                line.append(candidate);
            }
            i = j;
            if (i < s.length() && s.charAt(i) == ' ') {
                i++;
            }
        }
        out.append(line);
        return out.toString();
    }

    static int countLines(String s) {
        // The empty string is one line, and each '\n' adds one, so "a\nb" is two. splitLines sizes
        // its array by this count.
        int n = 1;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\n') {
                n++;
            }
        }
        return n;
    }

    private static String[] splitLines(String s) {
        String[] lines = new String[countLines(s)];
        int k = 0;
        int start = 0;
        for (int i = 0; i <= s.length(); i++) {
            if (i == s.length() || s.charAt(i) == '\n') {
                lines[k++] = s.substring(start, i);
                start = i + 1;
            }
        }
        return lines;
    }

    /**
     * Wrapped text at (x, y): spacing 8 steps 11 px a line, 10 steps 14 px. Centred text wraps
     * symmetric about x. Returns the number of lines drawn.
     */
    static int drawWrappedText(String text, int x, int y, int spacing, int font, int anchor, int colour, int limit) {
        // Centred text gets half the distance to the nearer margin (14 or 226) on each side: x 120
        // gives 14..226 and x 60 gives 14..106. Right-anchored text wraps from 14 to x.
        int left = (anchor & 2) != 0 ? x - Math.min(x - 14, 226 - x) : (anchor & 4) != 0 ? 14 : x;
        int right = (anchor & 2) != 0 ? x + Math.min(x - 14, 226 - x) : (anchor & 4) != 0 ? x : 226;
        // The line height is spacing * 7 / 5 rounded down: 8 gives 11 and 10 gives 14.
        return drawLines(splitLines(wrapText(text, left, right, false)), x, y, spacing * 7 / 5, anchor, colour);
    }

    static int drawTextBlock(String text, int x, int right, int y, int spacing, int anchor, int colour) {
        return drawLines(splitLines(wrapText(text, x, right, false)), x, y, spacing * 7 / 5, anchor, colour);
    }

    private static int drawLines(String[] lines, int x, int y, int lineHeight, int anchor, int colour) {
        for (int i = 0; i < lines.length; i++) {
            drawText(graphics, lines[i], x, y + i * lineHeight, 0, anchor, colour);
        }
        return lines.length;
    }

    /** A wrapped block taller than its box scrolls up line by line, pausing at both ends. */
    static void drawScrollingText(String wrapped, int left, int right, int y, int spacing, int visibleLines, int colour) {
        String[] lines = splitLines(wrapped);
        int lineHeight = spacing * 7 / 5;
        // Text that fits never moves, since an extra of 0 keeps step 0.
        int extra = Math.max(0, lines.length - visibleLines);
        int cycle = (extra + 4) * 8;
        int step = Math.max(0, Math.min(extra, (frameCounter % cycle) / 8 - 2));
        graphics.setClip(left, y, right - left, visibleLines * lineHeight);
        for (int i = 0; i < lines.length; i++) {
            drawText(graphics, lines[i], left, y + (i - step) * lineHeight, 0, 1, colour);
        }
        // The clip goes back to the full 240 × 297 area.
        graphics.setClip(0, 0, 240, 297);
    }

    /** A one-line marquee: the text runs left through a box of width w. */
    static void drawScrollingText(Graphics g, String s, int x, int y, int w, int speed, int anchor, boolean loop, int colour) {
        int tw = textWidth(s, 0) + 16;
        // The text moves two pixels a frame. The period is the text's width plus a 16 pixel gap,
        // and the second copy, one period on, fills the gap.
        int offset = (frameCounter * 2) % tw;
        // The caller's clip is saved, narrowed by clipRect and then put back.
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(x, y, w, fontHeights[0]);
        drawText(g, s, x - offset, y, 0, 1, colour);
        drawText(g, s, x - offset + tw, y, 0, 1, colour);
        g.setClip(cx, cy, cw, ch);
    }

    /** Puts pre + value + post in place of the first occurrence of key. */
    static String replaceTag(String s, String key, String value, String pre, String post) {
        // Only the first occurrence is replaced. Without the key the text comes back as it was.
        int i = s.indexOf(key);
        if (i < 0) {
            return s;
        }
        return s.substring(0, i) + pre + value + post + s.substring(i + key.length());
    }

    static String replaceKey(String s, String key, String value) {
        return replaceTag(s, key, value, "", "");
    }

    static String replaceTokens(String s, String key, String value, String pre, String post) {
        return replaceTag(s, key, value, pre, post);
    }

    /** A number with thousands separators. */
    static String formatMoney(int v) {
        String digits = String.valueOf(Math.abs(v));
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digits.length(); i++) {
            // A comma goes before each digit that has a multiple of three digits after it, so
            // 1234567 gives 1,234,567.
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                sb.append(',');
            }
            sb.append(digits.charAt(i));
        }
        return (v < 0 ? "-" : "") + sb.toString();
    }

    /** Day / month / year, day and month with two digits. */
    static String formatDate(String day, String month, String year) {
        // One zero pads a single digit, so "7" becomes "07".
        return (day.length() < 2 ? "0" : "") + day + "/" + (month.length() < 2 ? "0" : "") + month + "/" + year;
    }

    // ----------------------------- Input -----------------------------

    /** Takes the keys pressed since the last frame; once a frame. */
    static void updateInput() {
        // Later calls in the same frame keep this frame's keys instead of clearing them.
        if (lastInputFrame == frameCounter) {
            return;
        }
        lastInputFrame = frameCounter;
        // The latch is read and cleared in one step under the class lock, so a key latched between
        // the two is not lost, as long as the code that sets keysLatched holds the same lock.
        synchronized (GameUtil.class) {
            keyState = keysLatched;
            keysLatched = 0;
        }
        // Counts the frames in a row with any key held.
        heldFrames = keysHeld != 0 ? heldFrames + 1 : 0;
    }

    static boolean isKeyPressed(int mask) {
        return (keyState & mask) != 0;
    }

    /** Pressed this frame, or held for six frames and then every other frame. */
    static boolean isKeyRepeated(int mask) {
        // With a key held, repeats start on the sixth frame and then come on even frames.
        return (keyState & mask) != 0 || (keysHeld & mask) != 0 && heldFrames >= 6 && frameCounter % 2 == 0;
    }

    /** Steps value by the two keys: wraps within 0..count-1, or stops at the ends when wrap is false. */
    static int cycleValue(int decKeys, int incKeys, int value, int count, boolean wrap) {
        // The decrease keys win when both keys are pressed.
        if (isKeyPressed(decKeys)) {
            value--;
        } else if (isKeyPressed(incKeys)) {
            value++;
        }
        // With no entries the value becomes 0, whatever the key.
        if (count <= 0) {
            return 0;
        }
        return wrap ? wrapIndex(value, count) : Math.max(0, Math.min(count - 1, value));
    }

    static int updateSelection(int decKeys, int incKeys, int value, int count, boolean wrap) {
        return cycleValue(decKeys, incKeys, value, count, wrap);
    }

    static int moveCursor(int decKeys, int incKeys, int value, int count, boolean wrap) {
        return cycleValue(decKeys, incKeys, value, count, wrap);
    }

    static int navigateMenu(int decKeys, int incKeys, int value, int count, boolean wrap) {
        return cycleValue(decKeys, incKeys, value, count, wrap);
    }

    static int wrapIndex(int v, int n) {
        // This also works for negatives: -1 in 5 gives 4. n must be positive.
        return (v % n + n) % n;
    }

    /** First visible row of a list of count rows showing visible at a time. */
    static int scrollList(int decKeys, int incKeys, int top, int count, boolean wrap, int kind, int visible) {
        // A list shorter than its box never scrolls.
        int max = Math.max(0, count - visible);
        if (isKeyPressed(decKeys)) {
            // Wrapping past the top jumps to the last full page, max, not to the last row.
            top = top > 0 ? top - 1 : wrap ? max : 0;
        } else if (isKeyPressed(incKeys)) {
            top = top < max ? top + 1 : wrap ? 0 : max;
        }
        return Math.min(Math.max(top, 0), max);
    }

    // ----------------------------- Shapes -----------------------------

    /** A club's badge: a box in a colour made from its id. */
    static void drawTeamBadge(Graphics g, int team, int x, int y) {
        // Each channel of the masked product is at most 0xdf, so adding 0x20 never carries into
        // the next channel. Every channel stays within 0x20..0xff.
        g.setColor(0x202020 + (team * 0x3b5f1 & 0xdfdfdf));
        g.fillRect(x, y, 16, 11);
    }

    static void drawFlag(Graphics g, int team, int x, int y) {
        drawTeamBadge(g, team, x, y);
    }

    static void drawFlagFrame(Graphics g, int x, int y) {
        g.setColor(0xffffff);
        // Draws one pixel around the 16 × 11 badge.
        g.drawRect(x - 1, y - 1, 17, 12);
    }

    /** The hub's scene: its backdrop id. */
    static void initScene(int scene, boolean reset, boolean keep) {
        sceneId = scene;
    }

    static void loadBackground(int background, int scene, boolean reset, boolean keep) {
        backgroundId = background;
    }

    static void drawBackground(int frame, boolean header, int background, int x, int y) {
        GameState.drawBackground(header, background, false);
    }

    /** A caption band of the given height. */
    static void drawHeader(int height, int style) {
        graphics.setColor(0x06205a);
        graphics.fillRect(0, 0, 240, height);
    }

    // ----------------------------- Bytes and numbers -----------------------------

    static short readShort(byte[] b, int off) {
        // Big-endian, high byte first. The short is signed, so callers mask with 0xffff for 16-bit
        // values.
        return (short) ((b[off] & 0xff) << 8 | b[off + 1] & 0xff);
    }

    static int readInt(byte[] b, int off) {
        return (b[off] & 0xff) << 24 | (b[off + 1] & 0xff) << 16 | (b[off + 2] & 0xff) << 8 | b[off + 3] & 0xff;
    }

    static int readValue(byte[] b, int off) {
        return readInt(b, off);
    }

    static void writeShort(byte[] b, int off, int v) {
        // Only the low 16 bits are kept.
        b[off] = (byte) (v >> 8);
        b[off + 1] = (byte) v;
    }

    static void writeInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >> 24);
        b[off + 1] = (byte) (v >> 16);
        b[off + 2] = (byte) (v >> 8);
        b[off + 3] = (byte) v;
    }

    static void writeValue(byte[] b, int off, int v) {
        writeInt(b, off, v);
    }

    static void fillBytes(byte[] b, byte v) {
        for (int i = 0; i < b.length; i++) {
            b[i] = v;
        }
    }

    static void fillShorts(short[] b, short v) {
        for (int i = 0; i < b.length; i++) {
            b[i] = v;
        }
    }

    /** Entries in use (not -1). */
    static int countOf(short[] list) {
        int n = 0;
        for (int i = 0; i < list.length; i++) {
            if (list[i] != -1) {
                n++;
            }
        }
        return n;
    }

    /** A random number from lo to hi, both included. */
    static int randomInt(int lo, int hi) {
        // `>>> 1` makes the draw non-negative before the modulo. When hi is at or below lo, lo
        // comes back.
        return hi <= lo ? lo : lo + (random.nextInt() >>> 1) % (hi - lo + 1);
    }

    // ----------------------------- Clubs and players -----------------------------

    static String clubName(int club) {
        return club >= 0 && club < clubCount ? "C" + club : getText(643);
    }

    static String teamName(int club) {
        return clubName(club);
    }

    static String playerName(int player) {
        return "P" + player;
    }

    static String getPlayerName(int player) {
        return playerName(player);
    }

    static String playerLabel(int player) {
        return playerName(player);
    }

    static String getEntryName(int player) {
        return playerName(player);
    }

    static String getName(int player, int form) {
        return playerName(player);
    }

    static String getPlayerName(int player, int form) {
        return playerName(player);
    }

    /** The player's club, 0xffff when he has none. */
    static int getTeamCode(int player) {
        // playerClubs holds -1 for a player without a club. Masked, it reads 0xffff, never -1.
        return playerClubs[player] & 0xffff;
    }

    static int getPlayerClub(int player) {
        return getTeamCode(player);
    }

    static int getOwnerTeam(int player) {
        return getTeamCode(player);
    }

    /** Byte k of the player's record. */
    static int playerStat(int player, int k) {
        // A record has six bytes: 0-1 the birth date, 2 the transfer status, 3 the contract years,
        // 4 starting at 0, and 5 the position index. The byte comes back signed.
        return playerRecords[player * 6 + k];
    }

    static void setPlayerStat(int player, int k, int v) {
        playerRecords[player * 6 + k] = (byte) v;
    }

    /** Packed birth date: bits 9-15 year - 1960, 5-8 month, 0-4 day. */
    static int getDateValue(int player) {
        return readShort(playerRecords, player * 6) & 0xffff;
    }

    /** Age in years. */
    static int getPlayerAge(int player) {
        // Only the birth year counts. Bits 9-15 of 30 (born 1990) give an age of 19 in 2009.
        return year - 1960 - (getDateValue(player) >> 9);
    }

    /** The position mask of the player. */
    static int getPositions(int player) {
        // The position byte is read unsigned and must be 0..13.
        return positionFlags[playerRecords[player * 6 + 5] & 0xff];
    }

    static int getStat(int player, int i) {
        return playerStats[player * 8 + i];
    }

    static byte getAttribute(int player, int i) {
        // Bit 7 is masked off, so attributes are 0..127.
        return (byte) (getStat(player, i) & 0x7f);
    }

    /** Condition 0..99: of the user's players from their squad slot's counter (World.squadCondition), else as stored. */
    static int getCondition(int player, int kind) {
        // The loop runs only while the player is the user's, and the test is repeated each time
        // round.
        for (int i = 0; i < SLOTS && getTeamCode(player) == playerTeam; i++) {
            if (squads[playerTeam][i] == player) {
                // The condition is the counter's low five bits times five, capped at 99. A counter
                // of 20 (a new game) gives 99, and 16 gives 80.
                return Math.min(99, (World.squadCondition[i] & 31) * 5);
            }
        }
        return fitness[player];
    }

    /** A match tires the user's eleven: their slots' condition counters drop by four. */
    static void tireStarters() {
        for (int i = 0; i < 11; i++) {
            short c = World.squadCondition[i];
            if (c != -1) {
                // The mask 2016 keeps bits 5-10 and drops the bits above them. The counter in bits
                // 0-4 falls by four and never below 0. Empty slots (-1) are left alone.
                World.squadCondition[i] = (short) (c & 2016 | Math.max(0, (c & 31) - 4));
            }
        }
    }

    /** Monthly wage. */
    static int getPlayerWage(int player) {
        return playerWages[player];
    }

    static void setPlayerWage(int player, int wage) {
        playerWages[player] = wage;
    }

    /** Market value. */
    static int getPlayerValue(int player) {
        return playerValues[player];
    }

    /** Transfer status: bit 0 listed, 2 kept after a wage rise failed, 0x20|0x80 not for sale again. */
    static int getStatusFlags(int player) {
        return playerRecords[player * 6 + 2] & 0xff;
    }

    static int getStatus(int player) {
        return getStatusFlags(player);
    }

    static int getPlayerFlags(int player) {
        return getStatusFlags(player);
    }

    static void setPlayerFlags(int player, int flags) {
        playerRecords[player * 6 + 2] = (byte) flags;
    }

    static void setStatus(int player, int flags) {
        setPlayerFlags(player, flags);
    }

    /** The year the contract ends, -1 for a player without a club. */
    static int getContractEnd(int player) {
        // Example: in 2009 with 2 years left this gives 2011 before month 6 and 2010 from month 6
        // on.
        return getTeamCode(player) == 0xffff ? -1 : year + (phase >= 6 ? 0 : 1) - 1 + playerStat(player, 3);
    }

    static int getMember(int club, int i) {
        // An index outside 0..27 gives -1, like an empty slot. The club is not checked.
        return i >= 0 && i < SLOTS ? squads[club][i] : -1;
    }

    static int squadMember(int club, int i) {
        return getMember(club, i);
    }

    static int getMemberCount(int club) {
        int n = 0;
        for (int i = 0; i < SLOTS; i++) {
            if (squads[club][i] != -1) {
                n++;
            }
        }
        return n;
    }

    static void swapMembers(int club1, int i, int club2, int j) {
        // Only the squads change; playerClubs keeps each player's old club.
        short t = squads[club1][i];
        squads[club1][i] = squads[club2][j];
        squads[club2][j] = t;
    }

    /** Takes the player out of his squad, which stays packed; he has no club afterwards. */
    static void releasePlayer(int player) {
        // Every copy of the player is removed and the rest keep their order. The freed slots at
        // the end become -1.
        int club = getTeamCode(player);
        if (club != 0xffff) {
            short[] squad = squads[club];
            int k = 0;
            for (int i = 0; i < SLOTS; i++) {
                if (squad[i] != player) {
                    squad[k++] = squad[i];
                }
            }
            while (k < SLOTS) {
                squad[k++] = -1;
            }
        }
        playerClubs[player] = (short) 0xffff;
    }

    /** Puts the player in the first free slot of the club. */
    static boolean addToSquad(int club, int player) {
        // Returns false when all 28 slots are taken. The player is not taken out of an earlier
        // squad, so releasePlayer comes first, or he is listed in both.
        for (int i = 0; i < SLOTS; i++) {
            if (squads[club][i] == -1) {
                squads[club][i] = (short) player;
                playerClubs[player] = (short) club;
                return true;
            }
        }
        return false;
    }

    /** A player's market value from his attributes and age. */
    static int worth(int p) {
        int sum = 0;
        for (int i = 0; i < 8; i++) {
            sum += playerStats[p * 8 + i];
        }
        // The value is (average - 40) × max(1, 40 - age) × 500, never below 1000. An average of 70
        // at age 25 gives 30 × 15 × 500 = 225,000, and a wage of 5,625 in newPlayer. Averages of
        // 40 or less give 1000.
        return Math.max(1000, (sum / 8 - 40) * Math.max(1, 40 - getPlayerAge(p)) * 500);
    }

    /** Transfer budget. */
    static int getBudget(int club) {
        return clubMoney[club];
    }

    static int getFormationOf(int team) {
        return team == playerTeam ? GameCore.currentFormation : clubFormation[team];
    }

    /** The user's club under every name it has. */
    static void setPlayerTeam(int club) {
        // Every alias is set together, since setting one alone leaves the others behind.
        // leagueIndex follows clubLeague, so it changes with promotion.
        playerTeam = myClub = currentSlot = MainCanvas.playerTeamId = club;
        leagueIndex = MainCanvas.competitionId = clubLeague[club];
    }

    /** The calendar under every name it has. */
    static void setCalendar(int month, int round, int y) {
        phase = currentPeriod = mode = World.period = month;
        roundInPhase = currentDay = World.phase = round;
        year = GameCore.currentYear = y;
    }

    /** The new game: the world, the user's club, the calendar, an empty inbox. */
    static void newGame() {
        // newWorld comes first, because the user's club, its formation and its league need its
        // arrays. It dates births from year as it stands, before the calendar is set.
        newWorld();
        setPlayerTeam(2);
        setCalendar(0, 0, 2009);
        GameCore.currentFormation = clubFormation[playerTeam];
        GameState.records = new byte[64][];
        GameState.recordCount = GameState.messageCount = 0;
        GameState.stepCounter = 0;
        GameState.waitingForReply = World.gameOver = World.matchToday = false;
        for (int i = 0; i < SLOTS; i++) {
            // A counter of 20 gives a condition of 99, and empty slots get -1.
            World.squadCondition[i] = (short) (squads[playerTeam][i] == -1 ? -1 : 20);
        }
        fillShorts(World.alertSlots, (short) -1);
        // newSeason comes last, because the season needs the user's club and league.
        newSeason(true);
    }

    /** A new world from the fixed seed: clubs in 13 leagues, their squads, players and money. */
    static void newWorld() {
        // The same seed gives the same world in every new game.
        random = new Random(20090701L);
        clubCount = CLUBS;
        // 208 clubs of 24 players plus 200 free agents make 5192 players.
        int players = CLUBS * 24 + 200;
        playerTotal = players;
        squads = new short[CLUBS][SLOTS];
        playerRecords = new byte[players * 6];
        playerStats = new byte[players * 8];
        fitness = new byte[players];
        playerWages = new int[players];
        playerValues = new int[players];
        playerClubs = new short[players];
        clubMoney = new int[CLUBS];
        clubIncome = new int[CLUBS];
        clubLeague = new byte[CLUBS];
        clubFormation = new byte[CLUBS];
        for (int l = 0; l < LEAGUES; l++) {
            leagueSizes[l] = CLUBS_PER_LEAGUE;
            leagueSplitPoints[l * 3] = 8;
            leagueSplitPoints[l * 3 + 1] = 4;
            leagueSplitPoints[l * 3 + 2] = 2;
        }
        int p = 0;
        for (int c = 0; c < CLUBS; c++) {
            int league = c / CLUBS_PER_LEAGUE;
            clubLeague[c] = (byte) league;
            clubFormation[c] = (byte) randomInt(0, FORMATIONS.length - 1);
            // The upper leagues of the pairs (the even leagues 0..8) start at level 70 and the
            // lower ones at 58. The single leagues 10..12 start at 52.
            int level = league < 10 ? ((league & 1) == 0 ? 70 : 58) : 52;
            // A level 70 club gets 30 × 20000..40000, so 600,000 to 1,200,000, and an income of
            // 90,000.
            clubMoney[c] = (level - 40) * randomInt(20000, 40000);
            clubIncome[c] = (level - 40) * 3000;
            java.util.Arrays.fill(squads[c], (short) -1);
            for (int i = 0; i < 24; i++) {
                // Slots 0 and 11 are keepers. Slots 1..10 take the position bits of the
                // formation's ten cells, so the first eleven fit the formation. Slots 12..23 are
                // random outfield players, and four of the 28 slots stay free.
                int position = i == 0 || i == 11 ? 0 : i <= 10 ? GRID_BITS[FORMATIONS[clubFormation[c]][i - 1]] : randomInt(1, 13);
                newPlayer(p, level, position);
                addToSquad(c, p++);
            }
        }
        for (; p < players; p++) {
            newPlayer(p, 50, randomInt(0, 13));
            playerClubs[p] = (short) 0xffff;
        }
        // There are 128 entries, eight countries of 16. Countries 0..4 take the upper league of
        // their pair (0, 2, 4, 6, 8) and countries 5..7 their only league (10..12). Club ids
        // follow league * 16 + place only in a new world; newSeason refills this list from the
        // league lists.
        for (int c = 0; c < 128; c++) {
            int country = c >> 4;
            int upper = country < 5 ? country * 2 : country + 5;
            cupGroupTeams[c] = (short) (upper * CLUBS_PER_LEAGUE + (c & 15));
        }
        // The world is the same each time; the play after it is not.
        random = new Random(System.currentTimeMillis());
    }

    private static void newPlayer(int p, int level, int position) {
        int age = randomInt(18, 34);
        // Bits 9-15 hold year - age - 1960. In 2009, ages 18..34 give 15..31.
        int born = (year - age - 1960) << 9 | randomInt(1, 12) << 5 | randomInt(1, 28);
        writeShort(playerRecords, p * 6, born);
        playerRecords[p * 6 + 2] = 0;
        // Record byte 3 holds the contract years left, 1..4 here.
        playerRecords[p * 6 + 3] = (byte) randomInt(1, 4);
        playerRecords[p * 6 + 4] = 0;
        playerRecords[p * 6 + 5] = (byte) position;
        for (int i = 0; i < 8; i++) {
            playerStats[p * 8 + i] = (byte) Math.min(99, Math.max(20, level + randomInt(-12, 12)));
        }
        fitness[p] = 99;
        // worth reads the attributes and the birth date, so it has to come after both are written.
        // The wage is a fortieth of the value.
        playerValues[p] = worth(p);
        playerWages[p] = playerValues[p] / 40;
    }

    // ----------------------------- Competitions -----------------------------

    // The stored competitions: leagues 0..12, national cups 13..20, the continental cup 21.
    static final int CUP_SLOT = 13;
    static final int SLOTS_STORED = 22;
    static short[][] storeTeams = new short[SLOTS_STORED][32];
    static short[][][] storeTables = new short[SLOTS_STORED][32][7];
    static byte[][][] storeOrders = new byte[SLOTS_STORED][8][];
    static byte[][] storePairings = new byte[SLOTS_STORED][64];
    static byte[][] storeLegs = new byte[SLOTS_STORED][16];
    /** Leagues: matchdays played; cups: the next round to play. */
    static int[] storeRound = new int[SLOTS_STORED];
    /** Cups: the draw stage (3 round of 16 .. 6 final, 7 finished); leagues: the matchday in the pairings. */
    static int[] storeStage = new int[SLOTS_STORED];
    static int loadedSlot;
    static byte[] tieLegs = new byte[16];
    /** The continental group matchday whose pairings are stored. */
    static int continentalBuilt = -1;
    /** The round of the cup leg being played in the background, -1 for the user's match. */
    private static int legRound = -1;
    static short[] cupWinners = new short[8];

    /**
     * The persistent order of group `group` of the loaded competition, best first, made as
     * identity at first use. A continental group's order holds places 0..3 within the group, so
     * its slot is (group << 2) + place.
     */
    static byte[] orderBuffer(int size, int group) {
        // A change of size, such as 16 league rows against 4 group rows, replaces the order with
        // identity and drops the sort so far.
        if (orders[group] == null || orders[group].length != size) {
            orders[group] = new byte[size];
            for (int i = 0; i < size; i++) {
                orders[group][i] = (byte) i;
            }
        }
        return orders[group];
    }

    /** Loads (store false) or stores a competition: a league, or a cup when cup is true. */
    static void syncCompetition(boolean cup, int index, boolean store) {
        int slot = cup ? CUP_SLOT + index : index;
        // Only the continental slot has 32 teams, eight groups of four.
        int size = slot == SLOTS_STORED - 1 ? 32 : 16;
        if (store) {
            System.arraycopy(competitionTeams, 0, storeTeams[slot], 0, 32);
            System.arraycopy(pairings, 0, storePairings[slot], 0, 64);
            System.arraycopy(tieLegs, 0, storeLegs[slot], 0, 16);
            for (int i = 0; i < 32; i++) {
                System.arraycopy(leagueTable[i], 0, storeTables[slot][i], 0, 7);
            }
            for (int g = 0; g < 8; g++) {
                // Orders are cloned both ways, so the store and the loaded competition never share
                // an order array.
                storeOrders[slot][g] = orders[g] == null ? null : (byte[]) orders[g].clone();
            }
        } else {
            // standingsSize and drawTeamCount are not stored. Loading derives them from the slot
            // and storeStage.
            loadedSlot = slot;
            System.arraycopy(storeTeams[slot], 0, competitionTeams, 0, 32);
            System.arraycopy(storePairings[slot], 0, pairings, 0, 64);
            System.arraycopy(storeLegs[slot], 0, tieLegs, 0, 16);
            for (int i = 0; i < 32; i++) {
                System.arraycopy(storeTables[slot][i], 0, leagueTable[i], 0, 7);
            }
            for (int g = 0; g < 8; g++) {
                orders[g] = storeOrders[slot][g] == null ? null : (byte[]) storeOrders[slot][g].clone();
            }
            standingsSize = size;
            // A cup holds 16 >> (stage - 3) teams: stage 3 gives 16 and stage 6 gives 2. The
            // bounds keep the continental group stage (stage 2) at 16 and the finished stage 7 at
            // 2. Leagues keep their 16.
            drawTeamCount = slot >= CUP_SLOT ? Math.max(2, 16 >> Math.max(0, storeStage[slot] - 3)) : size;
        }
    }

    static int country(int league) {
        return league < 10 ? league >> 1 : league - 5;
    }

    /** The user's competition of a type loaded (store false) or stored: 1 league, 2 national cup, 3 continental cup. */
    static void closeRound(boolean store, int type) {
        if (type == 1) {
            syncCompetition(false, leagueIndex, store);
        } else if (type == 2) {
            syncCompetition(true, country(leagueIndex), store);
        } else if (type == 3) {
            syncCompetition(true, SLOTS_STORED - 1 - CUP_SLOT, store);
        }
    }

    /** The league matchday played on a day (months 1..10, rounds 0, 3 and 6), or -1. */
    static int leagueMatchday(int month, int round) {
        // 30 matchdays make two rounds of 15 for 16 clubs. Month 4, round 6 is matchday 3 × 3 + 2
        // = 11.
        return month >= 1 && month <= 10 && round % 3 == 0 ? (month - 1) * 3 + round / 3 : -1;
    }

    /** The national cup round played on a day (round 2 of months 2..9 holds rounds 3..10), or -1. */
    static int cupRound(int month, int round) {
        // Each stage has two legs: the round of 16 plays rounds 3 and 4, then 5-6 and 7-8, and the
        // final 9 and 10.
        return round == 2 && month >= 2 && month <= 9 ? month + 1 : -1;
    }

    /** The pairings of a double round robin matchday of 16 (home slot, away slot, goals, goals). */
    static void leaguePairings(int md) {
        int n = 16;
        // This is the circle method: slot 15 stays put and the others turn by r. Matchday 0 pairs
        // 0-15, 1-14, 2-13 and so on.
        int r = md % (n - 1);
        fillBytes(pairings, (byte) -1);
        for (int i = 0; i < n / 2; i++) {
            int a = i == 0 ? r : (r + i) % (n - 1);
            int b = i == 0 ? n - 1 : (r - i + n - 1) % (n - 1);
            // The fixed slot's pair changes sides on odd r, so slot 15 alternates home and away.
            // The second half (md 15..29) swaps every pair, so each meeting is played once at each
            // ground.
            if (i == 0 && (r & 1) != 0 || md >= n - 1) {
                int t = a;
                a = b;
                b = t;
            }
            // The goals stay -1, which marks an unplayed fixture.
            pairings[i * 4] = (byte) a;
            pairings[i * 4 + 1] = (byte) b;
        }
    }

    /** A cup round that is the second leg of its ties: national rounds 4, 6, 8, 10; continental 7, 9, 11. */
    static boolean secondLeg(int type, int round) {
        // `round - 3 & 1` is (round - 3) & 1, because subtraction binds tighter. The continental
        // final, round 12, is a single match and is never a second leg.
        return type == 2 ? (round - 3 & 1) != 0 : type == 3 && round >= 6 && round < 12 && (round - 6 & 1) != 0;
    }

    /** The continental cup round played on a day: groups on round 5 of months 1..6, knockouts on rounds 1 and 5 after, the final in month 10; or -1. */
    static int continentalRound(int month, int round) {
        if (round == 5 && month >= 1 && month <= 6) {
            return month - 1;
        }
        if ((round == 1 || round == 5) && month >= 7 && month <= 9) {
            // Month 7 gives rounds 6 and 7 and month 9 gives 10 and 11. The round of 16 plays 6-7,
            // the quarter-finals 8-9 and the semi-finals 10-11.
            return 6 + (month - 7) * 2 + (round == 5 ? 1 : 0);
        }
        return month == 10 && round == 1 ? 12 : -1;
    }

    /** A group matchday of the continental cup: in each group of four, 0-1 and 2-3, then 0-2 and 1-3, then 0-3 and 1-2, then again with the sides swapped. */
    static void groupPairings(int round) {
        fillBytes(pairings, (byte) -1);
        fillBytes(tieLegs, (byte) 0);
        // Rounds 3..5 take r 2, 1, 0, mirroring rounds 2..0, while the parity of round flips. So
        // each return matchday swaps the home side: round 4 has round 1's pairs with c at home
        // instead of a.
        int r = round >= 3 ? 5 - round : round;
        boolean even = (round & 1) == 0;
        for (int b = 0; b < 8; b++) {
            // `4 - r >> 1` is (4 - r) >> 1. For r 0 the pairs are 0-1 and 2-3, for r 1 they are
            // 0-2 and 1-3, and for r 2 they are 0-3 and 1-2. Each pair is offset by the group's
            // first slot, b * 4.
            int[] a = {b * 4, b * 4 + (4 - r >> 1)};
            int[] c = {b * 4 + r + 1, b * 4 + 3 - (r >> 1)};
            for (int h = 0; h < 2; h++) {
                int k = b * 2 + h;
                // Row k is group × 2 + h, so there are two rows a group and 16 for 32 teams.
                pairings[k * 4] = (byte) (even ? a[h] : c[h]);
                pairings[k * 4 + 1] = (byte) (even ? c[h] : a[h]);
            }
        }
    }

    /** Ties of a knockout stage: slot 2k meets 2k+1, in team order. */
    static void cupPairings(int teams) {
        fillBytes(pairings, (byte) -1);
        // tieLegs 0 means no leg is played yet.
        fillBytes(tieLegs, (byte) 0);
        for (int k = 0; k < teams / 2; k++) {
            pairings[k * 4] = (byte) (2 * k);
            pairings[k * 4 + 1] = (byte) (2 * k + 1);
        }
    }

    /** Plays home against away (slots of the loaded competition); returns (tie << 4) | outcome from the home side. */
    static byte playMatch(int home, int away, boolean table, boolean events, boolean live, int level) {
        int hg = goals(competitionTeams[home], competitionTeams[away], true);
        int ag = goals(competitionTeams[away], competitionTeams[home], false);
        if (events) {
            // Only the user's match (the one with events) is the result screen's score.
            GameState.matchScore[0][0] = (short) hg;
            GameState.matchScore[1][0] = (short) ag;
            matchFacts(home, away, hg, ag);
            tireStarters();
        }
        // With table set, only the goal columns move here; points, won, drawn and lost come from
        // addResult.
        if (table) {
            leagueTable[home][5] += hg;
            leagueTable[home][6] += ag;
            leagueTable[away][5] += ag;
            leagueTable[away][6] += hg;
        }
        // 3 is a home win, 2 a draw and 1 a home defeat.
        int outcome = hg > ag ? 3 : hg == ag ? 2 : 1;
        int tie = outcome;
        // A row whose home slot is -1 ends the list, and there are at most 16 rows.
        for (int k = 0; k < 16 && pairings[k * 4] != -1; k++) {
            int a = pairings[k * 4], b = pairings[k * 4 + 1];
            // Background legs set legRound, so the leg test uses the round being played rather
            // than the roundIndex of the user's fixture.
            int ri = legRound >= 0 ? legRound : roundIndex;
            // National ties always have two legs. Continental ties have two only from round 6,
            // because the group rows are rebuilt for every matchday.
            boolean legs = cupType() == 2 || cupType() == 3 && ri >= 6;
            // Leagues ignore tieLegs, so any row with this home and away takes the score. A
            // knockout row takes its first leg only once.
            if (a == home && b == away && (!legs || tieLegs[k] == 0)) {
                pairings[k * 4 + 2] = (byte) hg;
                pairings[k * 4 + 3] = (byte) ag;
                tieLegs[k] = 1;
                if (cupType() == 3 && ri == 12 && hg == ag) {
                    // The final is one match: a draw goes to the side drawn first.
                    tie = 3;
                }
            } else if (a == away && b == home && legs && tieLegs[k] == 1) {
                // The second leg: row a is away now; goals add up over both legs.
                pairings[k * 4 + 2] += ag;
                pairings[k * 4 + 3] += hg;
                tieLegs[k] = 2;
                // A level aggregate goes to row a, the first leg's home side, which is the same
                // rule decideTies applies. The tie is then given from today's home side, b.
                tie = pairings[k * 4 + 3] > pairings[k * 4 + 2] ? 3 : 1;
            }
        }
        return (byte) (tie << 4 | outcome);
    }

    /** Goals, events and statistics of a match for the result screen. */
    private static void matchFacts(int home, int away, int hg, int ag) {
        short[][] stats = GameState.matchStats;
        int n = 0, h = 0, a = 0;
        int minute = 0;
        // The match report (news 110): the user's club and the scorer of his first goal, else one
        // of his starters (resolveMove adds his result).
        GameState.reportClub = playerTeam;
        GameState.reportPlayer = -1;
        // One entry is kept free for the -1 that ends the list.
        for (int g = 0; g < hg + ag && n < GameState.matchEvents.length - 1; g++) {
            // Minutes only grow. Each step is at least 1 and at most 90 divided by the number of
            // goals (but at least 2), and the minute is capped at 90, so late goals may share
            // minute 90.
            minute = Math.min(90, minute + randomInt(1, Math.max(2, 90 / (hg + ag))));
            // The home side is picked with the chance of its remaining goals over all goals. Once
            // one side's count is reached the next test forces the other side, so the events
            // always end at exactly hg to ag.
            int side = randomInt(0, hg + ag - 1) < hg - h ? 0 : 1;
            if (side == 0 && h == hg || side == 1 && a == ag) {
                side = 1 - side;
            }
            if (side == 0) {
                h++;
            } else {
                a++;
            }
            int club = competitionTeams[side == 0 ? home : away];
            // Scorers come from squad slots 1..10, never slot 0. An empty slot (-1) gives player
            // 0.
            int scorer = Math.max(0, getMember(club, randomInt(1, 10)));
            // The scorer sits from bit 16, the running home and away goals in four bits each at
            // bits 12 and 8, the minute from bit 1 and the side in bit 0. Example: player 300
            // making it 1-0 for the home side at minute 23 gives 300 << 16 | 1 << 12 | 46. Minutes
            // up to 90 stay below bit 8, and six goals fit in four bits.
            GameState.matchEvents[n++] = scorer << 16 | (h & 15) << 12 | (a & 15) << 8 | minute << 1 | side;
            if (club == playerTeam && GameState.reportPlayer == -1) {
                GameState.reportPlayer = scorer;
            }
        }
        GameState.matchEvents[n] = -1;
        if (GameState.reportPlayer == -1) {
            GameState.reportPlayer = getMember(playerTeam, randomInt(0, 10));
        }
        // Possession is 50 plus the strength gap, kept within 30..70. Strengths of 62 and 55 give
        // 57 to 43.
        int possession = Math.max(30, Math.min(70, 50 + clubStrength(competitionTeams[home]) - clubStrength(competitionTeams[away])));
        for (int side = 0; side < 2; side++) {
            int goalsFor = side == 0 ? hg : ag;
            stats[side][1] = (short) (goalsFor * 2 + randomInt(3, 9));
            stats[side][2] = (short) (goalsFor + randomInt(1, 5));
            stats[side][3] = (short) randomInt(1, 9);
            stats[side][4] = (short) randomInt(5, 18);
            stats[side][5] = (short) randomInt(0, 4);
            stats[side][6] = (short) randomInt(0, 5);
            stats[side][7] = (short) randomInt(0, 3);
            stats[side][8] = (short) (side == 0 ? possession : 100 - possession);
            stats[side][9] = (short) randomInt(60, 90);
            stats[side][10] = (short) randomInt(50, 95);
        }
    }

    /** Goals a club scores against another: six chances, better from strength and at home. */
    private static int goals(int club, int against, boolean home) {
        // The chance per attempt stays within 5..60 percent. Strengths of 65 and 58 at home give
        // 22 + 7 + 3 = 32 percent. With six attempts a side scores six goals at most.
        int chance = Math.max(5, Math.min(60, 22 + clubStrength(club) - clubStrength(against) + (home ? 3 : -3)));
        int g = 0;
        for (int i = 0; i < 6; i++) {
            if (randomInt(0, 99) < chance) {
                g++;
            }
        }
        return g;
    }

    /** Average attribute of a club's first eleven. */
    static int clubStrength(int club) {
        if (club < 0 || club >= clubCount) {
            // An id outside the clubs, or an eleven without players, counts as 40.
            return 40;
        }
        int sum = 0, n = 0;
        for (int i = 0; i < 11; i++) {
            int p = squads[club][i];
            if (p >= 0) {
                for (int k = 0; k < 8; k++) {
                    sum += playerStats[p * 8 + k];
                }
                n += 8;
            }
        }
        return n == 0 ? 40 : sum / n;
    }

    /** A table result: points, won, drawn, lost, goals. */
    static void addResult(int home, int away, int hg, int ag) {
        int outcome = hg > ag ? 3 : hg == ag ? 2 : 1;
        // 5 - outcome puts a home win (3) in column 2 and a home defeat (1) in column 4. outcome +
        // 1 gives the away side the mirror: lost for a home win, won for a home defeat.
        ++leagueTable[home][5 - outcome];
        ++leagueTable[away][outcome + 1];
        leagueTable[home][1] += outcome == 3 ? 3 : outcome == 2 ? 1 : 0;
        leagueTable[away][1] += outcome == 1 ? 3 : outcome == 2 ? 1 : 0;
        leagueTable[home][5] += hg;
        leagueTable[home][6] += ag;
        leagueTable[away][5] += ag;
        leagueTable[away][6] += hg;
    }

    /** Plays fixture row k of the pairings in the background into its scores and the table. */
    private static void playFixture(int k) {
        int home = pairings[k * 4], away = pairings[k * 4 + 1];
        int hg = goals(competitionTeams[home], competitionTeams[away], true);
        int ag = goals(competitionTeams[away], competitionTeams[home], false);
        pairings[k * 4 + 2] = (byte) hg;
        pairings[k * 4 + 3] = (byte) ag;
        addResult(home, away, hg, ag);
    }

    /** Plays the unplayed fixtures of the loaded league's pairings into its table. */
    static void playPairings() {
        for (int k = 0; k < 16 && pairings[k * 4] != -1; k++) {
            // Only rows without a score are played, so the user's fixture, already played, is
            // kept.
            if (pairings[k * 4 + 2] == -1) {
                playFixture(k);
            }
        }
        sortStandings();
        updateLeagueTable(true, false);
    }

    /** Plays today's matchday of a league in the background and stores it. */
    static void simulateLeague(int league, boolean play, boolean store) {
        int md = leagueMatchday(phase, roundInPhase);
        // Each matchday is played once; storeRound counts the ones done.
        if (md < 0 || storeRound[league] > md) {
            return;
        }
        // This loads the league over the user's competition, so the caller reloads its own
        // afterwards.
        syncCompetition(false, league, false);
        // The user's fixture may already have built and stored this matchday with its result, and
        // rebuilding would wipe it.
        if (storeStage[league] != md) {
            leaguePairings(md);
            storeStage[league] = md;
        }
        if (play) {
            playPairings();
        }
        // The matchday counts as played even without play.
        storeRound[league] = md + 1;
        syncCompetition(false, league, true);
    }

    /** Plays the loaded competition's fixtures of today that are still open: a league's, or a cup's leg. */
    static void simulateMatchday(boolean cup) {
        if (!cup) {
            playPairings();
            return;
        }
        int type = cupType();
        int ri = type == 3 ? continentalRound(phase, roundInPhase) : cupRound(phase, roundInPhase);
        // Each round is played once, and nothing is played after the final (stage 7).
        if (ri < 0 || storeRound[loadedSlot] != ri || storeStage[loadedSlot] > 6) {
            return;
        }
        // Group pairings are built once per matchday, and continentalBuilt remembers which.
        if (type == 3 && ri < 6 && continentalBuilt != ri) {
            groupPairings(ri);
            continentalBuilt = ri;
        }
        playLeg(ri);
        storeRound[loadedSlot] = ri + 1;
        if (type == 3 && ri < 6) {
            sortStandings();
            updateLeagueTable(true, false);
            if (ri == 5) {
                // The first knockout draw follows the sixth and last group matchday.
                drawStage(3, competitionTeams);
            }
        } else if (secondLeg(type, ri) || ri == 12) {
            decideTies();
            winnersFirst();
            if (storeStage[loadedSlot] < 6) {
                drawStage(storeStage[loadedSlot] + 1, competitionTeams);
            } else {
                storeStage[loadedSlot] = 7;
            }
        }
    }

    /** The type of the loaded competition: 1 league, 2 national cup, 3 continental cup. */
    static int cupType() {
        // A loadedSlot of -1, nothing loaded, also counts as a league.
        return loadedSlot == SLOTS_STORED - 1 ? 3 : loadedSlot >= CUP_SLOT ? 2 : 1;
    }

    /** Plays the ties of this leg (of this group matchday) that are not played yet. */
    private static void playLeg(int ri) {
        boolean second = secondLeg(cupType(), ri);
        boolean groups = cupType() == 3 && ri < 6;
        legRound = ri;
        // Knockout ties number drawTeamCount / 2, while the group stage always has 16 rows.
        for (int k = 0; k < (groups ? 16 : drawTeamCount / 2); k++) {
            if (groups && pairings[k * 4 + 2] == -1) {
                playFixture(k);
            } else if (!groups && tieLegs[k] < (second ? 2 : 1)) {
                int a = pairings[k * 4], b = pairings[k * 4 + 1];
                if (second) {
                    // The second leg swaps the row's sides, putting b at home.
                    playMatch(b, a, false, false, false, 0);
                } else {
                    playMatch(a, b, false, false, false, 0);
                }
            }
        }
        legRound = -1;
    }

    /** The winners of the stage's ties, in tie order, and the bracket links winner -> loser. */
    private static void decideTies() {
        fillBytes(MainCanvas.bracketLinks, (byte) -1);
        for (int k = 0; k < drawTeamCount / 2; k++) {
            int a = pairings[k * 4], b = pairings[k * 4 + 1];
            // Level goals go to a, the row's first slot.
            boolean bWins = pairings[k * 4 + 3] > pairings[k * 4 + 2];
            int winner = bWins ? b : a;
            cupWinners[k] = competitionTeams[winner];
            // bracketLinks is indexed by the winner's slot. It holds the loser's slot, plus 0x40
            // when the winner was row b.
            MainCanvas.bracketLinks[winner] = (byte) ((bWins ? a : b) | (bWins ? 0x40 : 0));
        }
    }

    /** The winners of the stage become the competition's teams, in tie order. */
    private static void winnersFirst() {
        // Past this stage's tie count, cupWinners still holds winners of earlier, larger stages;
        // drawTeamCount says how many entries count.
        fillShorts(competitionTeams, (short) -1);
        System.arraycopy(cupWinners, 0, competitionTeams, 0, 8);
    }

    /**
     * The draw of a knockout stage (3 = the first) of the loaded cup from its teams in order; the
     * continental cup's first draw takes each group's winner against the neighbour group's
     * (g ^ 1) runner-up.
     */
    private static void drawStage(int stage, short[] teams) {
        if (teams != competitionTeams) {
            System.arraycopy(teams, 0, competitionTeams, 0, Math.min(32, teams.length));
        }
        if (cupType() == 3 && stage == 3) {
            short[] out = new short[32];
            fillShorts(out, (short) -1);
            for (int g = 0; g < 8; g++) {
                // Slot 2g takes group g's winner and slot 2g + 1 the runner-up of group g ^ 1, so
                // group 2's winner meets group 3's runner-up.
                out[g * 2] = competitionTeams[(g << 2) + orderBuffer(4, g)[0]];
                out[g * 2 + 1] = competitionTeams[((g ^ 1) << 2) + orderBuffer(4, g ^ 1)[1]];
            }
            System.arraycopy(out, 0, competitionTeams, 0, 32);
        }
        storeStage[loadedSlot] = stage;
        // The shift is stage - 3, so 16 >> (stage - 3).
        drawTeamCount = 16 >> stage - 3;
        cupPairings(drawTeamCount);
    }

    /** Orders group 0 (and, for the continental cup's group stage, each group of four) by points, goal difference, goals. */
    static void sortStandings() {
        // Every slot but the continental one sorts a single table of standingsSize rows.
        if (loadedSlot != SLOTS_STORED - 1) {
            sortRows(orderBuffer(standingsSize, 0), 0);
            return;
        }
        for (int g = 0; g < 8; g++) {
            // Group g's rows start at g << 2.
            sortRows(orderBuffer(4, g), g << 2);
        }
    }

    private static void sortRows(byte[] order, int base) {
        for (int i = 1; i < order.length; i++) {
            // The insertion sort is stable: rows equal on points, difference and goals keep their
            // previous order, which is identity at first.
            for (int j = i; j > 0 && better(base + order[j], base + order[j - 1]); j--) {
                byte t = order[j];
                order[j] = order[j - 1];
                order[j - 1] = t;
            }
        }
    }

    private static boolean better(int a, int b) {
        short[] x = leagueTable[a], y = leagueTable[b];
        // Points come first, then goal difference, then goals scored. Rows equal on all three are
        // not better.
        if (x[1] != y[1]) {
            return x[1] > y[1];
        }
        if (x[5] - x[6] != y[5] - y[6]) {
            return x[5] - x[6] > y[5] - y[6];
        }
        return x[5] > y[5];
    }

    /** Games played of every row; with store, the user's league is stored. */
    static void updateLeagueTable(boolean count, boolean store) {
        if (count) {
            for (int i = 0; i < 32; i++) {
                // Played is won + drawn + lost, over all 32 rows.
                leagueTable[i][0] = (short) (leagueTable[i][2] + leagueTable[i][3] + leagueTable[i][4]);
            }
        }
        if (store) {
            syncCompetition(false, leagueIndex, true);
        }
    }

    /**
     * After the user's cup match: the other ties of the leg are played; after a second leg every
     * tie is decided, the winners listed and the next draw made pending (the final has none).
     */
    static void updateCupTable(boolean national, boolean store) {
        // National rounds before 3 are not part of the stored cup.
        if (national && roundIndex < 3) {
            return;
        }
        playLeg(roundIndex);
        // The round counts as played here, as in simulateMatchday, so the day's background pass
        // skips it.
        storeRound[loadedSlot] = roundIndex + 1;
        if (!national && roundIndex < 6) {
            // The group stage: its table moves with every matchday.
            sortStandings();
            updateLeagueTable(true, false);
        } else if (secondLeg(cupType(), roundIndex) || !national && roundIndex == 12) {
            decideTies();
            winnersFirst();
            if (storeStage[loadedSlot] < 6) {
                drawPending = true;
            } else {
                storeStage[loadedSlot] = 7;
                // Only the finished competition's flag is cleared. With national false the first
                // line keeps nationalCupActive, and with national true the second keeps
                // continentalCupActive.
                nationalCupActive &= !national;
                continentalCupActive &= national;
            }
        }
    }

    /** Counts the round of a competition type as played. */
    static void recordRound(int type, boolean store, int round) {
        matchdayCounters[type - 1] = round + 1;
    }

    /** The user's result on today's calendar cell, and the last result for the turn steps. */
    static void applyResult(int result) {
        // The cell sits at month × 32 + round × 4. A state of 4 or more makes updateSchedule keep
        // it.
        fixtureResults[(phase << 5) + 4 * roundInPhase] = (byte) (4 + result);
        World.lastResult = result;
    }

    /** The continental cup's group stage is over: the user goes on when second or better in the group. */
    static void advanceQualification() {
        // In groups of four, slot >> 2 is the group and slot & 3 the place within it; the order
        // lists places.
        byte[] group = orderBuffer(4, playerSlot >> 2);
        int place = playerSlot & 3;
        qualificationDone = true;
        if (group[0] != place && group[1] != place) {
            continentalCupActive = false;
        }
    }

    /** A national cup qualifying stage: the pot's mirror pairs are played, the winners go to the next pot. */
    static void playQualifier(int stage, boolean full) {
        short[] pot = stage == 0 ? firstPot : stage == 1 ? secondPot : thirdPot;
        int n = drawTeamCount;
        for (int k = 0; k < n / 2 && k < pot.length; k++) {
            // Mirror pairs: the first meets the last, the second the second last. A pair with an
            // empty slot is skipped and its pot entry left as it was.
            int a = teamOrder[k], b = teamOrder[n - 1 - k];
            if (a < 0 || b < 0) {
                continue;
            }
            int hg = goals(a, b, true);
            int ag = goals(b, a, false);
            if (a == playerTeam || b == playerTeam) {
                // The test reads as (a == playerTeam) == playerIsHome. When a is the user at home,
                // or a is the opponent of a user playing away, a's goals are matchScore[0], the
                // home side's score that playMatch wrote.
                hg = GameState.matchScore[a == playerTeam == playerIsHome ? 0 : 1][0];
                ag = GameState.matchScore[a == playerTeam == playerIsHome ? 1 : 0][0];
            }
            // A draw goes to a.
            pot[k] = (short) (hg >= ag ? a : b);
        }
    }

    /** The draw of a knockout stage (3 = the first) from the teams in order. */
    static void setupCupDraw(int stage, boolean national, short[] teams) {
        // Index 1 is the national cup and index 2 the continental cup.
        cupDrawRounds[national ? 1 : 2] = stage;
        if (national) {
            cupStage = stage;
        }
        // A continental draw ends its pending qualification.
        qualificationPending &= national;
        drawStage(stage, teams);
        drawPending = false;
        initTeamOrder(drawTeamCount, competitionTeams);
        // When the user is out of the draw, only that cup's flag is cleared.
        if (playerSlot == -1) {
            nationalCupActive &= !national;
            continentalCupActive &= national;
        }
        closeRound(true, national ? 2 : 3);
    }

    static void loadCupQualifiers(short[] dst, int country, boolean flag) {
        System.arraycopy(cupGroupTeams, country << 4, dst, 0, 16);
    }

    /** A league's teams in table order, best first. */
    static void loadStandingsOrder(short[] dst, int league, boolean flag) {
        byte[] order = storeOrders[league][0];
        for (int i = 0; i < 16 && i < dst.length; i++) {
            // Before the first sort the order is identity.
            dst[i] = storeTeams[league][order == null ? i : order[i]];
        }
    }

    /** Finds the user's club in the list: playerSlot (Engine.userSlot) is its place, -1 if absent. */
    static void initTeamOrder(int n, short[] teams) {
        playerSlot = -1;
        for (int i = 0; i < n; i++) {
            // When the club is listed twice, the last place wins.
            if (teams[i] == playerTeam) {
                playerSlot = i;
            }
        }
    }

    /**
     * The user's calendar of a month: each round's cell holds [state (0 free, 1 match, 2 friendly
     * booked, -2 playing, 4 + result played), competition type (+0x40 at home), round, opponent].
     */
    static void updateSchedule(int month, int league, boolean preview, boolean flag) {
        for (int d = 0; d < 8; d++) {
            // Each cell has four bytes at month × 32 + round × 4, so 12 months fill 384 bytes.
            int i = (month << 5) + (d << 2);
            // Booked friendlies, matches in play and results stay; every other cell is rebuilt.
            if (fixtureResults[i] == 2 || fixtureResults[i] == -2 || fixtureResults[i] >= 4) {
                continue;
            }
            fixtureResults[i] = 0;
            int md = leagueMatchday(month, d);
            int ri = cupRound(month, d);
            if (md >= 0) {
                fixtureCell(i, 1, md, league, previewPairings(false, md));
            } else if (ri >= 0 && nationalCupActive) {
                int slot = CUP_SLOT + country(league);
                // Only rounds from the next unplayed one up to the second leg of the stage drawn
                // count. Stage 4 reaches round 6.
                if (storeStage[slot] <= 6 && storeRound[slot] <= ri && ri <= (storeStage[slot] - 3) * 2 + 4) {
                    fixtureCell(i, 2, ri, slot, storePairings[slot]);
                }
            } else if ((ri = continentalRound(month, d)) >= 0 && continentalCupActive) {
                int slot = SLOTS_STORED - 1, stage = storeStage[slot];
                // Group matchdays show until the first knockout draw (stage 3).
                if (ri < 6 && stage < 3 && storeRound[slot] <= ri) {
                    fixtureCell(i, 3, ri, slot, previewPairings(true, ri));
                } else if (ri >= 6 && stage >= 3 && stage <= 6 && storeRound[slot] <= ri && ri <= (stage == 6 ? 12 : 7 + (stage - 3) * 2)) {
                    fixtureCell(i, 3, ri, slot, storePairings[slot]);
                }
            }
        }
    }

    /** The pairings of a league matchday or a continental group matchday, leaving the loaded ones as they were. */
    private static byte[] previewPairings(boolean groups, int round) {
        // The loaded pairings and legs are put back afterwards.
        byte[] keep = (byte[]) pairings.clone();
        byte[] legs = (byte[]) tieLegs.clone();
        if (groups) {
            groupPairings(round);
        } else {
            leaguePairings(round);
        }
        byte[] out = (byte[]) pairings.clone();
        System.arraycopy(keep, 0, pairings, 0, 64);
        System.arraycopy(legs, 0, tieLegs, 0, 16);
        return out;
    }

    private static void fixtureCell(int i, int type, int round, int slot, byte[] rows) {
        short[] teams = storeTeams[slot];
        boolean second = secondLeg(type, round);
        for (int k = 0; k < 16 && rows[k * 4] != -1; k++) {
            // On a second leg the row's sides swap.
            int home = rows[k * 4 + (second ? 1 : 0)], away = rows[k * 4 + (second ? 0 : 1)];
            if (teams[home] == playerTeam || teams[away] == playerTeam) {
                boolean atHome = teams[home] == playerTeam;
                fixtureResults[i] = 1;
                // 0x40 marks the user at home, and the low four bits hold the type.
                fixtureResults[i + 1] = (byte) (type | (atHome ? 0x40 : 0));
                fixtureResults[i + 2] = (byte) round;
                // Club ids run up to 207, so the byte holds them when read back with & 0xff.
                fixtureResults[i + 3] = (byte) teams[atHome ? away : home];
            }
        }
    }

    /**
     * Loads the competition of the user's fixture in a calendar cell and finds both sides:
     * competitionType, roundIndex, playerSlot, opponentSlot, playerIsHome. With play (the match
     * is about to be played) a league matchday's pairings are built and stored; until then the
     * last played matchday stays stored, for the results view.
     */
    static boolean loadFixture(int month, int round, boolean play) {
        int i = (month << 5) + (round << 2);
        int state = fixtureResults[i];
        if (state != 1 && state != 2) {
            return false;
        }
        // A booked friendly is type 5.
        int type = state == 2 ? 5 : fixtureResults[i + 1] & 0x0f;
        int opponent = fixtureResults[i + 3] & 0xff;
        competitionType = type;
        roundIndex = tournamentRound = fixtureResults[i + 2];
        playerIsHome = isHome = state == 2 || (fixtureResults[i + 1] & 0x40) != 0;
        // In a friendly the user is in slot 0 at home, with no pairings.
        if (type == 5) {
            competitionTeams[0] = (short) playerTeam;
            competitionTeams[1] = (short) opponent;
            playerSlot = 0;
            opponentSlot = 1;
            fillBytes(pairings, (byte) -1);
            matchType = 15;
        } else {
            closeRound(false, type);
            // League pairings are built only when the match is about to be played, and only once
            // per matchday.
            if (type == 1 && play && storeStage[leagueIndex] != roundIndex) {
                leaguePairings(roundIndex);
                storeStage[leagueIndex] = roundIndex;
                closeRound(true, 1);
            } else if (type == 3 && roundIndex < 6 && continentalBuilt != roundIndex) {
                groupPairings(roundIndex);
                continentalBuilt = roundIndex;
                closeRound(true, 3);
            }
            // Only the league's counter follows the round.
            matchdayCounters[type - 1] = type == 1 ? roundIndex : matchdayCounters[type - 1];
            initTeamOrder(standingsSize, competitionTeams);
            opponentSlot = 0;
            // An opponent that is not found leaves opponentSlot at 0.
            for (int k = 0; k < standingsSize; k++) {
                if (competitionTeams[k] == opponent) {
                    opponentSlot = k;
                }
            }
            // Leagues use their index 0..12, the national cup 13 and the continental cup 14.
            matchType = type == 1 ? leagueIndex : 11 + type;
        }
        MainCanvas.opponentTeamId = opponent;
        return true;
    }

    /**
     * A new season: promotion and relegation between the leagues of a pair (three each way), the
     * cups' entrants, every table and draw anew, and the user's calendar cleared.
     */
    static void newSeason(boolean first) {
        // The continental cup: pot p holds each upper league's p-th club of the last table (at
        // first, of its list); group g takes pot p's club of country (g + p) % 8.
        short[] continental = new short[32];
        // This runs before the league lists are rebuilt, so it uses last season's tables. Group
        // g's pot p comes from country (g + p) % 8, so a group's four clubs come from four
        // countries. Group 0 takes league 0's first, league 2's second, league 4's third and
        // league 6's fourth.
        for (int g = 0; g < 8; g++) {
            for (int p = 0; p < 4; p++) {
                int c = (g + p) % 8, upper = c < 5 ? c * 2 : c + 5;
                byte[] order = storeOrders[upper][0];
                continental[g * 4 + p] = first ? (short) (upper * CLUBS_PER_LEAGUE + p) : storeTeams[upper][order == null ? p : order[p]];
            }
        }
        for (int c = 0; !first && c < 5; c++) {
            for (int j = 0; j < 3; j++) {
                // The bottom three of the upper league 2c (places 13..15) swap with the top three
                // of league 2c + 1. Countries 5..7 have one league each and no exchange. This
                // needs last season's orders, which the later reset of every slot clears.
                int down = storeTeams[2 * c][storeOrders[2 * c][0][15 - j]];
                int up = storeTeams[2 * c + 1][storeOrders[2 * c + 1][0][j]];
                clubLeague[down] = (byte) (2 * c + 1);
                clubLeague[up] = (byte) (2 * c);
            }
        }
        // League lists are rebuilt in club id order. Three up and three down keep every league at
        // 16.
        for (int l = 0; l < LEAGUES; l++) {
            int k = 0;
            for (int c = 0; c < clubCount; c++) {
                if (clubLeague[c] == l) {
                    storeTeams[l][k++] = (short) c;
                }
            }
        }
        // A country's cup takes the 16 clubs of its upper league: league c * 2 for countries 0..4
        // and league c + 5 for countries 5..7.
        for (int c = 0; c < 8; c++) {
            int upper = c < 5 ? c * 2 : c + 5;
            System.arraycopy(storeTeams[upper], 0, cupGroupTeams, c << 4, 16);
        }
        // Promotion may move the user, so this refreshes leagueIndex and its alias before the
        // user's cup and schedule are looked up.
        setPlayerTeam(playerTeam);
        for (int slot = 0; slot < SLOTS_STORED; slot++) {
            fillShorts(competitionTeams, (short) -1);
            if (slot < CUP_SLOT) {
                System.arraycopy(storeTeams[slot], 0, competitionTeams, 0, 16);
            } else if (slot < SLOTS_STORED - 1) {
                System.arraycopy(cupGroupTeams, slot - CUP_SLOT << 4, competitionTeams, 0, 16);
            } else {
                System.arraycopy(continental, 0, competitionTeams, 0, 32);
            }
            for (int i = 0; i < 32; i++) {
                java.util.Arrays.fill(leagueTable[i], (short) 0);
            }
            for (int g = 0; g < 8; g++) {
                orders[g] = null;
            }
            for (int g = 0; g < (slot == SLOTS_STORED - 1 ? 8 : 1); g++) {
                orderBuffer(slot == SLOTS_STORED - 1 ? 4 : 16, g);
            }
            // Leagues start at matchday 0 with stage -1, so the first matchday builds its
            // pairings. National cups start at round 3 with the round of 16 drawn (stage 3). The
            // continental cup starts at round 0 in its group stage (stage 2).
            storeRound[slot] = slot < CUP_SLOT ? 0 : slot < SLOTS_STORED - 1 ? 3 : 0;
            storeStage[slot] = slot < CUP_SLOT ? -1 : slot < SLOTS_STORED - 1 ? 3 : 2;
            if (slot < CUP_SLOT) {
                fillBytes(pairings, (byte) -1);
            } else {
                // Each cup starts with ties 0-1, 2-3 and so on over its first 16 slots. The
                // continental group pairings replace these on each group matchday.
                cupPairings(16);
            }
            syncCompetition(false, slot, true);
        }
        // -1 means nothing is loaded, and cupType then answers 1.
        loadedSlot = -1;
        initTeamOrder(16, cupGroupTeams);
        for (int i = 0; i < 16; i++) {
            if (cupGroupTeams[(country(leagueIndex) << 4) + i] == playerTeam) {
                playerSlot = i;
            }
        }
        nationalCupActive = false;
        for (int i = 0; i < 16; i++) {
            nationalCupActive |= cupGroupTeams[(country(leagueIndex) << 4) + i] == playerTeam;
        }
        cupStage = nationalCupActive ? 3 : -1;
        cupDrawRounds[1] = 3;
        drawPending = false;
        continentalCupActive = false;
        for (int i = 0; i < 32; i++) {
            continentalCupActive |= storeTeams[SLOTS_STORED - 1][i] == playerTeam;
        }
        qualificationPending = continentalCupActive;
        qualificationDone = false;
        continentalBuilt = -1;
        cupDrawRounds[2] = 2;
        java.util.Arrays.fill(matchdayCounters, 0);
        // The whole calendar is cleared, results included, before every month is rebuilt.
        fillBytes(fixtureResults, (byte) 0);
        fillBytes(competitionFlags, (byte) 0);
        seasonResults[0] = 0;
        seasonResults[1] = (byte) (nationalCupActive ? 0 : -1);
        seasonResults[2] = seasonResults[3] = -1;
        leagueStarted = 0;
        titleWon = false;
        for (int m = 0; m < 12; m++) {
            updateSchedule(m, leagueIndex, false, false);
        }
        // The user's league is left loaded.
        syncCompetition(false, leagueIndex, false);
    }

    /** Queues a news record of eleven ints: a twelve-int news record whose text comes from its type. */
    static void addNewsItem(int type, int v1, int v2, int v3, int v4, int v5, int v6, int v7, int v8, int v9, int v10) {
        GameState.postNews(type, -1, v1, v2, v3, v4, v5, v6, v7, v8, v9, v10);
    }

    // ----------------------------- The game in progress -----------------------------

    static final String SAVE_STORE = "game";

    /** Writes the game in progress to its own record store. */
    static void saveGame() {
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
            transfer(out, null);
            out.flush();
            byte[] data = bytes.toByteArray();
            RecordStore rs = RecordStore.openRecordStore(SAVE_STORE, true);
            if (rs.getNumRecords() == 0) {
                // The store holds one record; record ids start at 1.
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            // A game that cannot be saved plays on.
        }
    }

    /** Reads the saved game back; false when there is none. */
    static boolean loadGame() {
        try {
            RecordStore rs = RecordStore.openRecordStore(SAVE_STORE, false);
            byte[] data = rs.getRecord(1);
            rs.closeRecordStore();
            // newWorld allocates every array at its size before the save fills it, and readFully
            // relies on those lengths.
            newWorld();
            transfer(null, new java.io.DataInputStream(new java.io.ByteArrayInputStream(data)));
            // The aliases are set to follow the values read.
            setPlayerTeam(playerTeam);
            setCalendar(phase, roundInPhase, year);
            GameState.messageCount = GameState.recordCount;
            syncCompetition(false, leagueIndex, false);
            // Every save is written after the game's first cycle made its plan (step 14), so a
            // resumed game plays whole matchdays from its first play-on.
            GameState.aiReady = true;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Writes every value of the game in progress to out, or reads them in the same order from in. */
    private static void transfer(java.io.DataOutputStream out, java.io.DataInputStream in) throws java.io.IOException {
        // Writing and reading walk the same order. A new value must go in the same place on both
        // sides, and older saves then no longer read.
        int[] scalars = {phase, roundInPhase, year, playerTeam, GameCore.currentFormation, reputationPoints, managerRank,
            cupStage, nationalCupActive ? 1 : 0, drawPending ? 1 : 0, leagueStarted, startYearOffset, GameState.progress,
            GameState.recordCount, World.campaignRunning ? 1 : 0, continentalCupActive ? 1 : 0, qualificationPending ? 1 : 0,
            qualificationDone ? 1 : 0, continentalBuilt};
        for (int i = 0; i < scalars.length; i++) {
            scalars[i] = io(out, in, scalars[i]);
        }
        phase = scalars[0];
        roundInPhase = scalars[1];
        year = scalars[2];
        playerTeam = scalars[3];
        GameCore.currentFormation = scalars[4];
        reputationPoints = scalars[5];
        managerRank = (byte) scalars[6];
        cupStage = scalars[7];
        nationalCupActive = scalars[8] != 0;
        drawPending = scalars[9] != 0;
        leagueStarted = scalars[10];
        startYearOffset = scalars[11];
        GameState.progress = scalars[12];
        GameState.recordCount = scalars[13];
        World.campaignRunning = scalars[14] != 0;
        continentalCupActive = scalars[15] != 0;
        qualificationPending = scalars[16] != 0;
        qualificationDone = scalars[17] != 0;
        continentalBuilt = scalars[18];
        for (int c = 0; c < squads.length; c++) {
            io(out, in, squads[c]);
        }
        byte[][] bytes = {playerRecords, playerStats, fitness, clubLeague, clubFormation, fixtureResults, leaguePositions,
            leagueHistory, cupHistoryLevelTwo, cupHistoryLevelThree, cupHistoryOtherLevels, seasonResults, competitionFlags};
        for (int i = 0; i < bytes.length; i++) {
            io(out, in, bytes[i]);
        }
        int[][] ints = {playerWages, playerValues, clubMoney, clubIncome, storeRound, storeStage, competitionRecord,
            resultCounts, cupDrawRounds, matchdayCounters, GameState.slotFlags};
        for (int i = 0; i < ints.length; i++) {
            for (int k = 0; k < ints[i].length; k++) {
                ints[i][k] = io(out, in, ints[i][k]);
            }
        }
        io(out, in, playerClubs);
        io(out, in, cupGroupTeams);
        io(out, in, squadInfo);
        io(out, in, World.squadCondition);
        for (int slot = 0; slot < SLOTS_STORED; slot++) {
            io(out, in, storeTeams[slot]);
            io(out, in, storePairings[slot]);
            io(out, in, storeLegs[slot]);
            for (int i = 0; i < 32; i++) {
                io(out, in, storeTables[slot][i]);
            }
            for (int g = 0; g < 8; g++) {
                // An order's length is written first, -1 when there is none.
                int n = io(out, in, storeOrders[slot][g] == null ? -1 : storeOrders[slot][g].length);
                if (in != null) {
                    storeOrders[slot][g] = n < 0 ? null : new byte[n];
                }
                if (n >= 0) {
                    io(out, in, storeOrders[slot][g]);
                }
            }
        }
        if (in != null) {
            GameState.records = new byte[64][];
        }
        // recordCount was read with the scalars before this loop uses it.
        for (int i = 0; i < GameState.recordCount; i++) {
            if (in != null) {
                GameState.records[i] = new byte[GameState.RECORD_LENGTH];
            }
            io(out, in, GameState.records[i]);
        }
    }

    private static int io(java.io.DataOutputStream out, java.io.DataInputStream in, int v) throws java.io.IOException {
        if (out != null) {
            out.writeInt(v);
            return v;
        }
        return in.readInt();
    }

    private static void io(java.io.DataOutputStream out, java.io.DataInputStream in, byte[] a) throws java.io.IOException {
        if (out != null) {
            out.write(a);
        } else {
            in.readFully(a);
        }
    }

    private static void io(java.io.DataOutputStream out, java.io.DataInputStream in, short[] a) throws java.io.IOException {
        for (int i = 0; i < a.length; i++) {
            // Each short is written as a four-byte int.
            a[i] = (short) io(out, in, a[i]);
        }
    }
}
