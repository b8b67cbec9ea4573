import javax.microedition.lcdui.Graphics;

/**
 * Shared game state of GameBoard: screens, menu, dialogs, lists and the message records.
 */
public class GameState {

    // ----------------------------- Screens -----------------------------
    static int screen = 134;
    static int currentScreen = 134;
    static int currentState = 134;
    static int previousScreen;
    static int nextScreen = 134;
    static int returnScreen = 134;
    static boolean screenChangeRequested;
    static int pendingScreen;
    static int pendingParam;
    static int pendingState;
    static boolean running = true;
    static boolean exitRequested;
    static boolean shutdownRequested;
    static boolean needsRepaint;
    static boolean redrawPending;

    // ----------------------------- Hub menu -----------------------------
    static final int[] MENU = {1000, 1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008};
    static final int[] MENU_DESC = {1010, 1011, 1012, 1013, 1014, 1015, 1016, 1017, 1018};
    // x,y of the cursor for options 1..8: two rows of four.
    static final int[] MENU_ICON_Y = {30, 70, 90, 70, 150, 70, 210, 70, 30, 170, 90, 170, 150, 170, 210, 170};
    /**
     * The same eight options as x,y pairs, each 16 to the right of and 22 above its cursor point.
     */
    static final int[] slotPositions = {46, 48, 106, 48, 166, 48, 226, 48, 46, 148, 106, 148, 166, 148, 226, 148};
    // Neighbour fields: up << 24 | down << 16 | west << 8 | east. Key 64 (left) reads the field
    // named "right" and key 4 (right) the field named "left", which is read without a shift.
    static final int upMask = 0xff000000, upShift = 24;
    static final int downMask = 0x00ff0000, downShift = 16;
    static final int rightMask = 0x0000ff00, rightShift = 8;
    static final int leftMask = 0x000000ff;
    /**
     * Entry i belongs to option i+1, and 0 means no neighbour. Option 2 (0x00060103) has no up,
     * has down 6, and keys left to 1 and right to 3. The ninth entry is empty.
     */
    static final int[] menuLinks = {
        0x00050002, 0x00060103, 0x00070204, 0x00080300,
        0x01000006, 0x02000507, 0x03000608, 0x04000700, 0};
    static final int[] progressTargets = {6, 3, 8, 1, 1, 7, 4, 5, 5, 1};
    static int[] slotFlags = {1, 1, 1, 1, 1, 3, 1, 1, 1};
    static int progress;
    static int selection = 1;
    static int previousSelection;
    static boolean moving;
    static int moveStep;
    static int cursorX = 30, cursorY = 70;
    static int titleText = 1000, descriptionText = 1010;
    static boolean startPrompt = true;
    static boolean exitPrompt;
    static boolean infoPrompt;
    static boolean quickResult;
    static boolean skipStory;
    static boolean listMode;
    static int speedOption;
    static int savedPhase;
    static int animationId = -1;

    // ----------------------------- Dialog -----------------------------
    static int dialogChoice = 1;
    static int returnPromptOption = 1;
    static int dialogResult = 1;
    static int confirmChoice = 1;
    static int promptMode = 1;
    static int dialogX = 166, dialogY = 180, dialogStyle = 1, dialogMode;
    static boolean dialogVisible;
    private static int dialogFrame = -2;
    private static int lastChoice = 1;
    static String leftSoftKey = "", rightSoftKey = "", leftSoftLabel = "", rightSoftLabel = "";

    // ----------------------------- Player page, lists, offers -----------------------------
    static int selectedPlayer;
    static int selectedEntryId;
    static boolean showModePrompt, showReturnPrompt, showSquadFullPrompt;
    static int menuCursor, listScroll, listCursor, listOffset, listOffsetY;
    static short[] playerIds = new short[64];
    static int layoutMode;
    static final byte[][] positionBits = new byte[22][1];
    static long scrollStart;
    static int menuIndex;
    static boolean confirmShown, lastMemberWarning, priceConfirmed, restorePrompt;
    static int buttonIndex;
    static int offerAmount;
    static byte[] savedSquad = new byte[116];
    static byte[] compareBuffer = new byte[116];
    static boolean squadSaved;
    static boolean slotMenuOpen;
    static short[] listEntries = new short[64];
    static int listCount, listPage, lastCursor, listFocus;
    static int selectedGroup = -1;
    static boolean actionAvailable, selectionConfirmed, confirmPending, loadRequested;
    static int loadStep;
    static int listTypeScores = 0, listTypeLinks = 1, listTypeMirror = 2, listTypePairs = 3;
    static int resultsTab, eventPage;
    static int[] eventHeaderIds = {1060, 1061, 1062, 1063};
    static int[] matchEvents = new int[41];
    static short[][] matchScore = new short[2][11];
    static short[][] matchStats = matchScore;
    static int[] slotMenuTexts = {738, 1065, 1066};
    static int transferMode;

    // ----------------------------- Profile and records pages -----------------------------
    static int[] profileLabels = {1070, 1071, 1072, 1073, 1074, 1075, 1076, 1077, 1078};
    static String[] profileValues = {"", "", "", "", "", "", ""};
    static int yearOffset = 20, dayIndex, monthIndex, optionIndex, choiceIndex;
    static int[] optionTexts = {1080, 1081, 1082};
    static int[] choiceTexts = {1083, 1084, 1085};
    /** The letters of each digit key, the digit last. */
    static char[][] keyChars = {{' ', '0'}, {'.', '1'}, {'A', 'B', 'C', '2'}, {'D', 'E', 'F', '3'}, {'G', 'H', 'I', '4'},
        {'J', 'K', 'L', '5'}, {'M', 'N', 'O', '6'}, {'P', 'Q', 'R', 'S', '7'}, {'T', 'U', 'V', '8'}, {'W', 'X', 'Y', 'Z', '9'}};
    static int charCycleIndex, lastKey;
    static long lastKeyTime;
    static boolean justDeleted, drawingInput;
    static short[] itemList = new short[0];
    static int total, remaining;
    static int tablePage;
    static int[] tableLabels = {1090, 1091, 1092};
    static int[] entryNames = {1093, 1094, 1095, 1096, 1097};
    static int[] firstTableColumns = {1100, 1101, 1102, 1103};
    static int[] firstTableRows = {1104, 1105, 1106, 1107};
    static String[] firstTableCells = new String[16];
    static int[] secondTableColumns = {1108};
    static int[] secondTableRows = {1109, 1110, 1111, 1112};
    static String[] secondTableCells = new String[4];

    // ----------------------------- Inbox -----------------------------
    static byte[] visibleMessages = new byte[64];
    /**
     * recordIds and trackedRecords are the same 64 bytes as visibleMessages, so filling one list
     * overwrites the others.
     */
    static byte[] recordIds = visibleMessages;
    static int visibleMessageCount, selectedMessage, messageScroll, unreadMessageCount, pendingSelection, pendingScroll;
    static int listSize, selectedIndex, firstVisible, unreadCount;
    static byte[] currentRecord;
    static byte[] currentMessage;
    static int pendingAction;
    static int recordCount, messageCount;
    static int pendingIncome;
    static int offerMessageIndex;
    static boolean canAdjustBid, choosingRecruitOption, confirmingSigning, waitingForReply;
    static int listOwnClub = -1, listOtherClub = -1;
    static int recruitOption, recruitType;
    static String recruitText = "";
    static int[] recruitTextIds = {1120, 1121, 1122};
    static int[] recruitOptionIds = {1123, 1124, 1125, 1126, 1127, 1128, 1129, 1130, 1131};
    static int[] footerTextIds = {1132, 1133};
    static String[] typeTexts = new String[6];
    static String[] dateTexts = new String[6];
    static byte[] trackedRecords = visibleMessages;
    static int trackedCount;
    static int selectedRecord = -1;
    static short[] selectedPlayers = new short[28];
    static int selectedPlayerCount;

    // ----------------------------- Turn steps -----------------------------
    static int stepCounter;
    static boolean aiReady, matchPending, silentStep, simulatingResult, matchInterrupted, trophyWon;
    static int reportClub, reportPlayer, reportResult, matchesPlayed;
    static int movesMade, tradesMade, treatiesMade, eventsSeen, turnTimer;
    static int scoreStart, scoreEnd;
    static short[] candidates = new short[GameUtil.CLUBS];
    static int candidateCount;
    static int eventRoll = -1, eventTarget = -1;
    static int groupIndex;

    /** The message records, oldest first. */
    static byte[][] records = new byte[64][];
    /**
     * The offsets in use reach byte 29 (the news text id at 28..29), so 32 bytes hold every field.
     */
    static final int RECORD_LENGTH = 32;


    // ----------------------------- Dialog -----------------------------

    /** One dialog under all its names: text, style, number of buttons; the choice is read under five names. */
    static void showDialog(String text, int style, int buttons, boolean modal) {
        showMessageAt(text, 0, style, buttons, modal);
    }

    static void showMessageBox(String text, int style, int buttons, boolean modal) {
        showDialog(text, style, buttons, modal);
    }

    static void showPrompt(String text, int style, int buttons, boolean modal) {
        showDialog(text, style, buttons, modal);
    }

    static void showMessage(String text, int style, int buttons, boolean modal) {
        showDialog(text, style, buttons, modal);
    }

    static void showMessageAt(String text, int dy, int style, int buttons, boolean modal) {
        // A caller that set one of the five names since the last frame chose the starting button.
        int choice = lastChoice;
        // The first of the five names that differs from lastChoice wins, checked in this order.
        if (dialogChoice != choice) choice = dialogChoice;
        else if (returnPromptOption != choice) choice = returnPromptOption;
        else if (dialogResult != choice) choice = dialogResult;
        else if (confirmChoice != choice) choice = confirmChoice;
        else if (promptMode != choice) choice = promptMode;
        else if (dialogFrame < GameUtil.frameCounter - 1) {
            // A new dialog starts on its second button unless its caller chose one.
            choice = 1;
        }
        dialogFrame = GameUtil.frameCounter;
        dialogVisible = true;
        // Key 85 flips a two-button dialog between 0 and 1; any other value becomes 0.
        if (buttons == 2 && GameUtil.isKeyPressed(85)) {
            choice = choice == 0 ? 1 : 0;
        }
        // All five names and lastChoice get the same value, so on the next frame only a caller's
        // new write counts as a choice.
        dialogChoice = returnPromptOption = dialogResult = confirmChoice = promptMode = lastChoice = choice;
        Graphics g = GameUtil.graphics;
        String wrapped = GameUtil.wrapText(text, 30, 210, false);
        int lines = GameUtil.countLines(wrapped);
        // Each line takes 14 px, plus 40 for the rest: three lines give 82, centred at dialogY 180
        // from y 139. The box stays within 44..290, and the top limit, applied last, wins for a
        // box taller than 246.
        int h = lines * 14 + 40;
        int y = dialogY + dy - h / 2;
        if (y + h > 290) y = 290 - h;
        if (y < 44) y = 44;
        g.setClip(0, 0, 240, 297);
        g.setColor(0x101830);
        g.fillRect(20, y, 200, h);
        g.setColor(0x9fd0ff);
        // Graphics.drawRect covers width + 1 by height + 1 pixels, hence 199 and h - 1 to match
        // the fill.
        g.drawRect(20, y, 199, h - 1);
        GameUtil.drawWrappedText(wrapped, 120, y + 8, 10, 0, 2, 0, -1);
        int by = y + h - 22;
        // Button 1160 on the left is choice 0 and 1161 on the right is choice 1; a single button
        // is always highlighted.
        if (buttons == 2) {
            MatchScreenController.drawButtonText(GameUtil.getText(1160), 60, by, choice == 0);
            MatchScreenController.drawButtonText(GameUtil.getText(1161), 150, by, choice == 1);
        } else {
            MatchScreenController.drawButtonText(GameUtil.getText(1162), 105, by, true);
        }
    }

    /** Queues a screen behind the info prompt of the hub. */
    static void queueState(int s) {
        pendingState = s;
        infoPrompt = true;
        GameUtil.keyState = 0;
    }

    // ----------------------------- Backgrounds and lines -----------------------------

    /** Screen backdrop: clears the content area and, when asked, the caption band. */
    static void drawBackground(boolean header, int variant, boolean footer) {
        Graphics g = GameUtil.graphics;
        g.setClip(0, 0, 240, 297);
        g.setColor(0x0a1a3a);
        g.fillRect(0, 0, 240, 297);
        // The caption band is the top 41 px, and the footer is the bottom 11 (286..296).
        if (header) {
            g.setColor(0x06205a);
            g.fillRect(0, 0, 240, 41);
        }
        if (footer) {
            g.setColor(0x06205a);
            g.fillRect(0, 286, 240, 11);
        }
    }

    static void drawMap(boolean header, int variant, boolean footer) {
        drawBackground(header, variant, footer);
    }

    /** The hub's backdrop: a plain fill. */
    static void drawBackground(int frame, int variant) {
        drawBackground(false, variant, false);
    }

    /** Arrows above and below a list: up at cy - half, down at cy + half. */
    static void drawScrollArrows(int cx, int cy, int half, int style) {
        Graphics g = GameUtil.graphics;
        g.setColor(style == 0 ? 0xffd800 : 0x9fd0ff);
        // Each tip lies 2 px beyond cy ± half, with its base 4 px inside: for cy 166 and half 104
        // the tips are at 60 and 272.
        g.fillTriangle(cx - 5, cy - half + 4, cx + 5, cy - half + 4, cx, cy - half - 2);
        g.fillTriangle(cx - 5, cy + half - 4, cx + 5, cy + half - 4, cx, cy + half + 2);
    }

    static void drawScrollBar(int cx, int cy, int half, int style) {
        drawScrollArrows(cx, cy, half, style);
    }

    /** A horizontal divider of half-length half centred at cx. */
    static void drawSeparator(int cx, int y, int half, int style) {
        MatchScreenController.drawDashedLine(cx - half, y, cx + half, y, 3, style, 0);
    }

    // ----------------------------- Squad helpers -----------------------------

    static int getFormationOf(int team) {
        return GameUtil.getFormationOf(team);
    }

    /** True when the player may play in formation slot (0 = keeper, n = grid entry n-1). */
    static boolean fitsPosition(int player, int slot) {
        return player >= 0 && (GameUtil.getPositions(player) & (1 << positionBits[slot][0])) != 0;
    }

    /** The persistent order of one group of the loaded competition (group 0 = the whole table). */
    static byte[] orderBuffer(int size, int group) {
        return GameUtil.orderBuffer(size, group);
    }

    static byte[] getLayoutRow(int size, int group) {
        return orderBuffer(size, group);
    }

    // ----------------------------- Message records -----------------------------

    static byte[] recordAt(int i) {
        return i >= 0 && i < recordCount ? records[i] : null;
    }

    static byte[] getRecord(int i) {
        return recordAt(i);
    }

    static byte[] getMessage(int i) {
        return recordAt(i);
    }

    /** Removes record i; later records move down one place. A deal that leaves the list ends: its reserved fee comes back. */
    static void removeRecord(int i) {
        // The fee goes back before the record leaves; i must be below recordCount.
        releaseFee(records[i]);
        System.arraycopy(records, i + 1, records, i, recordCount - i - 1);
        records[--recordCount] = null;
        messageCount = recordCount;
    }

    /** Appends a record as the newest, stamped with today's month and round (and so unread). */
    static void submitRecord(byte[] r) {
        r[18] = (byte) GameUtil.phase;
        r[19] = (byte) GameUtil.roundInPhase;
        // A full list of 64 is thinned first; if nothing could go, the oldest record is dropped
        // and its fee refunded, so the list never exceeds 64.
        if (recordCount == records.length) {
            flushRecords();
        }
        if (recordCount == records.length) {
            removeRecord(0);
        }
        records[recordCount++] = r;
        messageCount = recordCount;
    }

    /** Drops the oldest records that are answered or read once the list is nearly full. */
    static void flushRecords() {
        // This runs only while more than 56 records remain and stops at 56. i stays put after a
        // removal because the next record shifts into its place.
        for (int i = 0; i < recordCount && recordCount > records.length - 8; ) {
            byte[] r = records[i];
            // A record goes if its type is -1, or if byte 19 has a nonzero high nibble and byte 20
            // is not -1.
            if (r[0] == -1 || (r[19] & 0xf0) != 0 && r[20] != -1) {
                removeRecord(i);
            } else {
                ++i;
            }
        }
    }

    /** A new record: every value -1 (none), unanswered, unread, stamped with today. */
    static byte[] newRecord(int type) {
        byte[] r = new byte[RECORD_LENGTH];
        // Byte 27 stays -1, so a new record holds no reserved fee until its maker sets it to 1.
        GameUtil.fillBytes(r, (byte) -1);
        r[0] = (byte) type;
        r[21] = 0;
        r[22] = 1;
        r[26] = 0;
        return r;
    }

    /** A deal: buyer at 1, player at 3, fee at 5, wage at 11, contract years at 17, seller at 23. */
    static void deal(byte[] r, int buyer, int seller, int player, int fee, int wage) {
        // Shorts take two bytes and ints four: buyer 1..2, player 3..4, fee 5..8, wage 11..14,
        // seller 23..24. Contract years start at 3.
        GameUtil.writeShort(r, 1, buyer);
        GameUtil.writeShort(r, 3, player);
        GameUtil.writeInt(r, 5, fee);
        GameUtil.writeInt(r, 11, wage);
        r[17] = 3;
        GameUtil.writeShort(r, 23, seller);
    }

    /** The deal of one record into another: offsets 1 to 17 and the seller at 23. */
    static void copyDeal(byte[] src, byte[] r) {
        // Bytes 18..22 and 27 are not copied, so the copy holds no reserve unless its caller moves
        // it.
        System.arraycopy(src, 1, r, 1, 17);
        r[23] = src[23];
        r[24] = src[24];
    }

    /** Byte 27 of a deal record is 1 while it holds the user's reserved fee. */
    static final int RESERVED = 27;

    /** A deal of the user's that ends without a transfer gives its reserved fee back, once, at the end of the turn. */
    static void releaseFee(byte[] r) {
        if (r != null && r[RESERVED] == 1) {
            // The flag is cleared before the refund, so a second call adds nothing. The fee goes
            // to pendingIncome, not straight to clubMoney.
            r[RESERVED] = 0;
            pendingIncome += GameUtil.readInt(r, 5);
        }
    }

    /**
     * Makes a record of five ints: the type and four values. The conversions of a deal (2 from 1,
     * 5 from 4, 6 from 5) copy the deal from currentRecord. The user's bid (1) reserves its fee,
     * held by the deal's record until the transfer spends it or the deal ends (releaseFee).
     */
    static void issueCommand(int type, int a, int b, int c, int d) {
        byte[] r = newRecord(type);
        byte[] src = currentRecord;
        int me = GameUtil.playerTeam;
        switch (type) {
            case 1: {
                int fee = c != -1 ? c : offerAmount;
                // Here the user is the seller, so no fee leaves clubMoney and nothing is reserved.
                if (src != null && src[0] == 4 && (GameUtil.readShort(src, 23) & 0xffff) == me && GameUtil.readShort(src, 3) == selectedPlayer) {
                    // A counter-offer to a club's bid for the user's player keeps that deal, at the typed fee.
                    copyDeal(src, r);
                    GameUtil.writeInt(r, 5, fee);
                    break;
                }
                deal(r, me, GameUtil.getTeamCode(selectedPlayer), selectedPlayer, fee, GameUtil.getPlayerWage(selectedPlayer));
                // The fee leaves at once, and byte 27 marks this record as holding it.
                GameUtil.clubMoney[me] -= fee;
                r[RESERVED] = 1;
                break;
            }
            case 2: {
                int fee = c;
                if (src != null && src[0] >= 1 && src[0] <= 6) {
                    copyDeal(src, r);
                    // The reserve moves to the new record and the old one gives it up, so only one
                    // of them can refund it.
                    r[RESERVED] = src[RESERVED];
                    src[RESERVED] = 0;
                } else {
                    deal(r, me, GameUtil.getTeamCode(selectedPlayer), selectedPlayer, c, GameUtil.getPlayerWage(selectedPlayer));
                }
                if (fee != -1) {
                    // The asking price is accepted: the reserve grows to it.
                    GameUtil.clubMoney[me] -= fee - (r[RESERVED] == 1 ? GameUtil.readInt(r, 5) : 0);
                    GameUtil.writeInt(r, 5, fee);
                    r[RESERVED] = 1;
                }
                int worth = GameUtil.getPlayerValue(GameUtil.readShort(r, 3) & 0xffff);
                int offered = GameUtil.readInt(r, 5);
                if ((GameUtil.readShort(r, 23) & 0xffff) == me) {
                    // The bidder answers the user's counter-offer: up to 13/10 of the player's worth
                    // the sale is agreed (type 5, as when the user accepts a bid); above, the bidder's
                    // bid closes (type 4, closed, as one left unanswered).
                    if (offered * 10 <= worth * 13) {
                        issueCommand(5, 0, -1, -1, d);
                        return;
                    }
                    r[0] = 4;
                    r[16] = 1;
                    r[20] = 3;
                    break;
                }
                // The selling club's answer: 1 accepts, 2 names its asking price, 20 refuses.
                r[9] = (byte) (offered >= worth ? 1 : offered * 10 >= worth * 7 ? 2 : 20);
                r[10] = (byte) d;
                r[15] = r[20] = -1;
                // Listed on the turn it arrives; unanswered by the next pass, it expires.
                r[16] = 0;
                r[21] = 0;
                break;
            }
            case 3: {
                // The user's contract offer to the player (c: the monthly wage); he answers the next day.
                byte[] agreed = PlayerData.agreedFee(me, selectedPlayer);
                deal(r, me, GameUtil.getTeamCode(selectedPlayer), selectedPlayer, agreed == null ? 0 : GameUtil.readInt(agreed, 5), c);
                break;
            }
            case 4: {
                // The fee is 90% to 130% of the player's value, and the wage is 11/10 of his
                // current one, so 1000 becomes 1100.
                int fee = GameUtil.getPlayerValue(c) * World.randomInt(90, 130) / 100;
                deal(r, a, b, c, fee, GameUtil.getPlayerWage(c) * 11 / 10);
                r[10] = (byte) d;
                break;
            }
            case 5:
            case 6:
                if (src != null) {
                    copyDeal(src, r);
                }
                r[9] = r[15] = r[20] = -1;
                r[16] = (byte) a;
                r[10] = (byte) d;
                if (type == 6) {
                    // The player decides: 2 agrees, 0 refuses.
                    r[15] = (byte) (Actions.resolveTrade(GameUtil.readShort(r, 3) & 0xffff, GameUtil.readInt(r, 11), r[17],
                            GameUtil.readShort(r, 1) & 0xffff, GameUtil.readShort(r, 1) & 0xffff, false) >= 50 ? 2 : 0);
                }
                break;
            case 12:
            case 25: {
                int home = GameUtil.playerIsHome ? me : World.opponentClub;
                int away = GameUtil.playerIsHome ? World.opponentClub : me;
                GameUtil.writeShort(r, 1, me);
                // Type 12 stores home at 3 and away at 5; type 25 stores the opponent at 3 and its
                // assessment at 5.
                GameUtil.writeShort(r, 3, type == 12 ? home : World.opponentClub);
                if (type == 12) {
                    GameUtil.writeShort(r, 5, away);
                } else {
                    // The assessment 0..4 of the opponent: 0 much weaker .. 4 much stronger.
                    int gap = GameUtil.clubStrength(World.opponentClub) - GameUtil.clubStrength(me);
                    // gap / 4 truncates toward zero: a gap of 8 or more gives 4, -8 or less gives
                    // 0, and -5 gives 1.
                    r[5] = (byte) Math.max(0, Math.min(4, 2 + gap / 4));
                }
                break;
            }
            case 18:
            case 19:
                GameUtil.writeShort(r, 1, a);
                r[3] = (byte) b;
                break;
            case 23:
                GameUtil.writeShort(r, 3, a);
                GameUtil.writeInt(r, 11, b);
                r[17] = (byte) c;
                r[10] = (byte) d;
                break;
            case 24:
                deal(r, a, b, c, d, -1);
                break;
            default:
                break;
        }
        // Every type reaches the list here, except an agreed counter-offer, which returns after
        // issuing its type 5.
        submitRecord(r);
    }

    static void sendCommand(int type, int a, int b, int c, int d) {
        issueCommand(type, a, b, c, d);
    }

    static void postAction(int type, int a, int b, int c, int d) {
        issueCommand(type, a, b, c, d);
    }

    static void pushNotification(int type, int a, int b, int c, int d) {
        issueCommand(type, a, b, c, d);
    }

    /** Makes a news record of twelve ints: the type, its text id and ten values. */
    static void postNews(int type, int text, int v1, int v2, int v3, int v4, int v5, int v6, int v7, int v8, int v9, int v10) {
        byte[] r = newRecord(type);
        // v1..v4 fill bytes 1..8, v5 and v6 bytes 9 and 10, v8 the int at 11..14 and v7 byte 15,
        // so v7 and v8 swap order in the record.
        GameUtil.writeShort(r, 1, v1);
        GameUtil.writeShort(r, 3, v2);
        GameUtil.writeShort(r, 5, v3);
        GameUtil.writeShort(r, 7, v4);
        r[9] = (byte) v5;
        r[10] = (byte) v6;
        GameUtil.writeInt(r, 11, v8);
        r[15] = (byte) v7;
        r[22] = (byte) (v9 > 0 ? v9 : 1);
        r[25] = (byte) v10;
        GameUtil.writeShort(r, 28, text);
        submitRecord(r);
    }

    static void showMessage(int type, int text, int v1, int v2, int v3, int v4, int v5, int v6, int v7, int v8, int v9, int v10) {
        postNews(type, text, v1, v2, v3, v4, v5, v6, v7, v8, v9, v10);
    }

    /** The game in progress, to its own record store. */
    static void saveProgress() {
        GameUtil.saveGame();
    }
}
