import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The canvas the MIDlet shows: the frame loop, the keys and the screen dispatch. The formation,
 * results and calendar screens also use the name for GameUtil's statics; their own vocabulary is
 * declared here.
 */
public final class MainCanvas extends GameUtil implements Runnable {
    /**
     * 80 ms a frame caps the loop at 12.5 frames a second.
     */
    static final int FRAME_MS = 80;

    // ----------------------------- Formation, results and calendar -----------------------------
    static int playerTeamId;
    /** The user's league. */
    static int competitionId;
    static int opponentTeamId;
    static int cursor, subCursor;
    /** The month shown on the calendar. */
    static int calendarMonth;
    static boolean pickMode, viewMode, viewRequested;
    static int viewSlot, pickedSlot, pendingValue, bookedMonth, bookedDay, effectParam;
    static int loadProgress;
    static int keyDelay;
    /** The number of formations, three a group. */
    static int slotCount = FORMATIONS.length;
    /**
     * These share the arrays they are set to, so writes through either name are seen by both.
     */
    static byte[] fixtures = pairings;
    static byte[] bracketLinks = new byte[32];
    static short[] seedOrder = competitionTeams;
    static Image iconImage = Image.createImage(12, 120);

    /** A club's name. */
    static String getTeamName(int club) {
        return clubName(club);
    }

    /** State of a transfer target for the user's club: 0 open, 1 agreed, 2 refused, 3 closed. */
    static int getEntryStatus(int player) {
        int status = 0;
        for (int i = 0; i < GameState.recordCount; i++) {
            byte[] r = GameState.recordAt(i);
            if (r[0] >= 1 && r[0] <= 6 && (readShort(r, 3) & 0xffff) == player) {
                // && binds tighter than ||, so status 1 means type 5, type 6, or type 2 with byte
                // 9 equal to 1. Otherwise byte 20 of 2 or 3, or byte 9 of 20, gives 2; then byte
                // 16 of at least 2 gives 3. The last matching record in record order decides.
                status = r[0] == 5 || r[0] == 6 || r[0] == 2 && r[9] == 1 ? 1 : r[20] == 2 || r[20] == 3 || r[9] == 20 ? 2 : r[16] >= 2 ? 3 : 0;
            }
        }
        return status;
    }

    /** The booked friendly is withdrawn: nothing is left to undo. */
    static void clearBooking(int league, boolean preview, boolean flag) {
        // Only the previous selection is reset; the calendar cell itself is not touched here.
        GameBoard.previousSelection = -1;
    }

    /** A calendar cell's state (0 free, 2 friendly booked) and opponent (-1 none). */
    static void setSlotState(int day, boolean set, int month, int state, int team) {
        // Each month takes 32 bytes and each of its eight days takes 4: byte 0 is the state, byte
        // 1 the type and byte 3 the opponent. Month 2, day 3 starts at 64 + 12 = 76.
        int i = (month << 5) + (day << 2);
        // Only free cells and booked friendlies are rewritten; cells in any other state keep their
        // fixture or result.
        if (fixtureResults[i] == 0 || fixtureResults[i] == 2) {
            fixtureResults[i] = (byte) state;
            // Type 5 is the friendly type, which drawGrid names with leagueNameIds[15]. Clearing a
            // cell also clears its type.
            fixtureResults[i + 1] = (byte) (state == 2 ? 5 : 0);
            // A negative team leaves the stored opponent as it was.
            if (team >= 0) {
                fixtureResults[i + 3] = (byte) team;
            }
        }
    }

    /** Tells the inbox of an effect on a club (32: a friendly withdrawn). */
    static void triggerEffect(int id, int param) {
        // -1 fills the arguments this command does not use.
        GameState.issueCommand(id, param, -1, -1, -1);
    }

    /** The month's eight days in two columns: day, and what is on it. */
    static void drawGrid(int cursor, boolean active, int month) {
        MatchScreenController.showMessage(getText(periodNameIds[month]));
        for (int d = 0; d < 8; d++) {
            // Even days go in the left column and odd days in the right, rows 52 pixels apart. Day
            // 5 sits at x 122, y 50 + 2 * 52 = 154.
            int x = (d & 1) == 0 ? 14 : 122;
            int y = 50 + (d >> 1) * 52;
            int i = (month << 5) + (d << 2);
            graphics.setColor(d == cursor && active ? 0xffd800 : 0x5070a0);
            graphics.drawRect(x, y, 104, 46);
            drawText(graphics, MatchScreenController.formatDay(dayValues[d]), x + 4, y + 3, 0, 1, d == cursor ? 2 : 0);
            int state = fixtureResults[i];
            if (state != 0) {
                // A booked friendly (state 2) always shows as type 5, whatever byte 1 holds. Other
                // states use the low four bits of byte 1.
                int type = state == 2 ? 5 : fixtureResults[i + 1] & 0x0f;
                // Type 1 shows the user's league name, type 5 index 15, type 3 index 14, and any
                // other type index 13.
                drawText(graphics, getText(leagueNameIds[type == 1 ? leagueIndex : type == 5 ? 15 : type == 3 ? 14 : 13]), x + 4, y + 17, 0, 1, 1);
                drawText(graphics, clubName(fixtureResults[i + 3] & 0xff), x + 4, y + 31, 0, 1, state >= 4 ? 2 : 0);
                // States 4 and up are played matches: 7 shows "+", 6 "=", and any other "-".
                if (state >= 4) {
                    drawText(graphics, state == 7 ? "+" : state == 6 ? "=" : "-", x + 98, y + 3, 0, 4, 2);
                }
            }
        }
    }

    // ----------------------------- The canvas -----------------------------
    private final Image buffer = Image.createImage(240, 320);
    private MIDlet midlet;
    private Thread thread;
    /** The day flow of screen 136: 0 a new day, 1 the user's result shown, 2 the turn steps. */
    static int dayFlow;

    MainCanvas() {
        setFullScreenMode(true);
        FONT = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        fontHeights[0] = FONT.getHeight();
        graphics = buffer.getGraphics();
        // A loaded game skips the start prompt.
        if (loadGame()) {
            GameState.startPrompt = false;
        }
        // A new game when none is saved; the fixture of the day either way.
        Engine.prepareGame();
        profileValues();
        GameBoard.saveLoadRecords(false, false);
    }

    /** Starts the frame thread; the MIDlet is told when the game ends. */
    void start(MIDlet owner) {
        midlet = owner;
        // Debug keys are on only when the attribute is exactly "true".
        Engine.cheatsEnabled = "true".equals(owner.getAppProperty("Debug-Keys"));
        GameState.running = true;
        thread = new Thread(this);
        thread.start();
    }

    void stop() {
        GameState.running = false;
    }

    public void run() {
        GameBoard.drawTitleScreen();
        while (GameState.running) {
            long t0 = System.currentTimeMillis();
            frame();
            repaint();
            serviceRepaints();
            // This is the time left in the 80 ms frame. A frame that took 30 ms sleeps 50, and one
            // that overran does not sleep at all.
            long wait = FRAME_MS - (System.currentTimeMillis() - t0);
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop as stop() would.
                    break;
                }
            }
        }
        // stop() only ends the loop. The MIDlet is destroyed only when the game asked to exit.
        if (midlet != null && GameState.exitRequested) {
            midlet.notifyDestroyed();
        }
    }

    /** One frame: counters, keys, the current screen and the soft keys. */
    static void frame() {
        frameCounter++;
        // All animation counters follow the one frame counter.
        frameTick = animFrame = GameCore.ticks = frameCounter;
        updateInput();
        // The soft keys are blanked every frame, so each screen handler has to set its labels on
        // every frame it wants them shown.
        GameState.leftSoftKey = GameState.rightSoftKey = GameState.leftSoftLabel = GameState.rightSoftLabel = "";
        // The bottom 23 rows of the 320-row buffer lie outside the clip while the screen draws.
        graphics.setClip(0, 0, 240, 297);
        dispatch(GameState.screen);
        MatchScreenController.drawSoftKeys(0, 3);
    }

    /** Calls the handler of the current screen. */
    static void dispatch(int s) {
        switch (s) {
            case 134:
                GameBoard.updateMenu();
                break;
            case 133: {
                // Back is read before the handler runs. The hub is entered only if the handler
                // left the game on this screen, so a switch the handler made is not overridden.
                boolean back = isKeyPressed(4096) && !GameState.choosingRecruitOption && !GameState.confirmingSigning;
                GameBoard.drawScreen(false);
                // The check keeps a screen change made by drawScreen from being replaced by the
                // hub.
                if (back && GameState.screen == 133) {
                    MatchScreenController.enterScreen(134);
                }
                break;
            }
            case 136:
                dayFlow();
                break;
            case 1030: {
                boolean back = isKeyPressed(4096);
                GameState.drawBackground(true, 1, true);
                GameBoard.drawPageList();
                if (back && GameState.screen == 1030) {
                    MatchScreenController.enterScreen(134);
                }
                break;
            }
            case 512:
            case 4194306: {
                // 4194306: the calendar just after a booking, which Back withdraws and the left soft key keeps.
                boolean back = isKeyPressed(4096);
                // * wins over # when both are pressed in one frame.
                if (isKeyPressed(512)) {
                    pickMode = !pickMode;
                } else if (isKeyPressed(2048)) {
                    viewMode = !viewMode;
                }
                GameBoard.updateGridCursor();
                int matches = 0;
                for (int d = 0; d < 8; d++) {
                    // This counts the days of the shown month that hold anything, for the icon
                    // row.
                    matches += fixtureResults[(calendarMonth << 5) + (d << 2)] != 0 ? 1 : 0;
                }
                GameBoard.drawIconRow(matches, 210, 235, true);
                int cell = (calendarMonth << 5) + (cursor << 2);
                if (s == 4194306) {
                    GameState.leftSoftLabel = getText(153);
                    if (isKeyPressed(8192)) {
                        // Keeping the booking leaves nothing for Back to withdraw on the next
                        // visit.
                        GameBoard.previousSelection = -1;
                        MatchScreenController.enterScreen(512);
                    }
                } else if (back) {
                    MatchScreenController.enterScreen(134);
                } else if (isKeyPressed(256) && !pickMode && !viewMode && fixtureResults[cell] != 0) {
                    // Fire on a day with a match lists the opponent's players.
                    listClub = fixtureResults[cell + 3] & 0xff;
                    listFirst = GameCore.selectedIndex = 0;
                    MatchScreenController.enterScreen(1048586);
                }
                break;
            }
            case 1037:
                squadScreen();
                break;
            case 8193:
                profile();
                break;
            case 8192:
                if (GameBoard.updateSelection(playerTeam)) {
                    GameState.squadSaved = false;
                    MatchScreenController.enterScreen(134);
                }
                break;
            case 2055:
                competitions();
                break;
            case 16384:
                GameState.drawBackground(true, 1, true);
                GameBoard.drawPageSelector();
                // Left and right switch between the two pages.
                GameState.tablePage = cycleValue(64, 4, GameState.tablePage, 2, true);
                GameState.rightSoftKey = getText(154);
                if (isKeyPressed(4096)) {
                    MatchScreenController.enterScreen(134);
                }
                break;
            case 129:
            case 1048584:
                GameState.drawBackground(true, 1, true);
                GameBoard.drawStatusScreen();
                break;
            case 72:
            case 1048586:
                playerList();
                break;
            case 1048583:
            case 1048588:
            case 1048590:
                GameState.drawBackground(true, 1, true);
                GameBoard.updateResultScreen();
                break;
            case 1048585:
            case 1048589:
            case 1048598:
                contract();
                break;
            case 71:
                // The game is over (World.endReason); fire starts a new one.
                GameState.drawBackground(true, 1, true);
                drawText(graphics, String.valueOf(World.endReason), 120, 140, 0, 2, 2);
                GameState.leftSoftKey = getText(153);
                // 8448 is the left soft key (8192) or fire (256).
                if (isKeyPressed(8448)) {
                    Engine.prepareGame();
                    saveGame();
                    MatchScreenController.enterScreen(134);
                }
                break;
            default:
                MatchScreenController.enterScreen(134);
                break;
        }
    }

    /** The user's fixture of the day, when he has one, is loaded and settled (finishMove enters 136); else 136 is entered. */
    static boolean settleDay() {
        // Short-circuit: loadFixture runs only on the user's match days.
        if (World.matchToday && loadFixture(phase, roundInPhase, true)) {
            GameState.resultsTab = 0;
            GameState.eventPage = 0;
            GameBoard.finishMove();
            return true;
        }
        MatchScreenController.enterScreen(136);
        return false;
    }

    /** Screen 136: the user's fixture of the day is settled and shown, then the turn steps run. */
    private static void dayFlow() {
        if (dayFlow == 0) {
            // The assignment runs after settleDay returns. Any reset of dayFlow caused by entering
            // 136 inside settleDay is therefore overwritten here.
            dayFlow = settleDay() ? 1 : 2;
        }
        if (dayFlow == 1) {
            GameBoard.drawResults();
            GameState.resultsTab = cycleValue(64, 4, GameState.resultsTab, 2, true);
            GameState.rightSoftKey = getText(153);
            // Fire, the left soft key or Back moves on to the turn steps.
            if (isKeyPressed(8448 | 4096)) {
                dayFlow = 2;
            }
            return;
        }
        GameBoard.gameStep();
        // A nonzero counter means the cycle is still in the middle of its steps.
        if (GameState.stepCounter != 0 && (GameState.screen == 133 || GameState.screen == 134)) {
            // A switch to the inbox or the hub in the middle of the steps (the season's end) ends
            // the cycle, so that the next day runs every step once.
            World.endStep();
        }
        if (GameState.stepCounter == 0) {
            // The end of every day is saved, the eve of a match too.
            saveGame();
            // The flow restarts only if the steps left the game on 136. Another screen that took
            // over keeps dayFlow until 136 is entered again.
            if (GameState.screen == 136) {
                dayFlow = 0;
            }
        }
    }

    /** The profile rows that can be changed: the two names, the date, the choice and the option. */
    static final int[] PROFILE_ROWS = {0, 1, 2, 5, 6};
    static int profileRow;
    static boolean editingName;

    /** The profile's values from its indices. */
    static void profileValues() {
        String[] v = GameState.profileValues;
        v[2] = String.valueOf(1947 + GameState.yearOffset);
        // Day and month are kept 0-based and shown 1-based.
        v[3] = MatchScreenController.formatDay(GameState.dayIndex + 1);
        v[4] = MatchScreenController.formatDay(GameState.monthIndex + 1);
        v[5] = getText(GameState.choiceTexts[GameState.choiceIndex]);
        v[6] = getText(GameState.optionTexts[GameState.optionIndex]);
    }

    /**
     * Screen 8193: the manager's profile. Up and down choose a row; fire types a name letter by
     * letter (fire again keeps it); left and right change the birth year, the choice or the option;
     * * and # the day and the month of birth. Every change is saved.
     */
    private static void profile() {
        GameState.drawBackground(true, 1, true);
        MatchScreenController.showMessage(getText(1188));
        int row = PROFILE_ROWS[profileRow];
        // Row 2 has a fixed position. The others are 17 pixels apart from scrollY + 55, with row 6
        // one line lower: row 5 is at scrollY + 140.
        int y = row == 2 ? 106 : scrollY + 55 + 17 * row + (row == 6 ? 17 : 0);
        if (editingName) {
            GameBoard.updateTextInput(true, false);
            GameBoard.drawMenuItems();
            graphics.setColor(0x0a1a3a);
            graphics.fillRect(0, y, 240, 30);
            GameBoard.drawInputField(getText(GameState.profileLabels[row]), inputBuffer.toString(), 20, y, 32, true, false, true);
            if (isKeyPressed(8448)) {
                GameState.profileValues[row] = inputBuffer.toString();
                editingName = inputActive = false;
                GameBoard.saveLoadRecords(true, false);
            } else if (isKeyPressed(4096)) {
                editingName = inputActive = false;
            }
            return;
        }
        GameBoard.drawMenuItems();
        icons.drawFrame(graphics, 45, 8, y, 0);
        GameState.leftSoftKey = getText(153);
        GameState.rightSoftKey = getText(154);
        // Up and down move between the five rows, wrapping.
        profileRow = cycleValue(1, 16, profileRow, PROFILE_ROWS.length, true);
        int step = isKeyPressed(64) ? -1 : isKeyPressed(4) ? 1 : 0;
        // Left, right, * and # all count as a change. Fire on a name row starts typing instead.
        boolean changed = step != 0 || isKeyPressed(512 | 2048);
        if (isKeyPressed(8448) && row <= 1) {
            inputBuffer.setLength(0);
            inputBuffer.append(GameState.profileValues[row]);
            inputFull = false;
            editingName = true;
            GameState.lastKey = -1;
            // A name is saved only when its typing is confirmed, not when it starts.
            changed = false;
        } else if (row == 2) {
            // The year offset is clamped to 0..60. Day and month only step forward and wrap, so
            // day index 30 goes to 0 and month index 11 goes to 0.
            GameState.yearOffset = Math.max(0, Math.min(60, GameState.yearOffset + step));
            GameState.dayIndex = (GameState.dayIndex + (isKeyPressed(512) ? 1 : 0)) % 31;
            GameState.monthIndex = (GameState.monthIndex + (isKeyPressed(2048) ? 1 : 0)) % 12;
        } else if (row == 5) {
            GameState.choiceIndex = wrapIndex(GameState.choiceIndex + step, GameState.choiceTexts.length);
        } else if (row == 6) {
            GameState.optionIndex = wrapIndex(GameState.optionIndex + step, GameState.optionTexts.length);
        }
        // Name rows never save here. On rows 5 and 6 a press of * or # resaves unchanged values.
        if (changed && row >= 2) {
            profileValues();
            GameBoard.saveLoadRecords(true, false);
        }
        if (isKeyPressed(4096)) {
            MatchScreenController.enterScreen(134);
        }
    }

    /** The records pages from what the matches keep: results by venue, titles, the manager's rank. */
    static void fillRecords() {
        selectedEntry = managerRank;
        for (int row = 0; row < 4; row++) {
            int total = 0;
            for (int k = 0; k < 3; k++) {
                // Rows 0 to 2 copy the three-by-three counts. Row 3 sums each column over them,
                // and column 3 holds the row total.
                int n = row < 3 ? resultCounts[row * 3 + k] : resultCounts[k] + resultCounts[3 + k] + resultCounts[6 + k];
                GameState.firstTableCells[row * 4 + k] = String.valueOf(n);
                total += n;
            }
            GameState.firstTableCells[row * 4 + 3] = String.valueOf(total);
        }
        for (int type = 0; type < 4; type++) {
            // Only the even entries of competitionRecord are shown, one per type.
            GameState.secondTableCells[type] = String.valueOf(competitionRecord[type << 1]);
        }
    }

    static boolean resultsView;
    private static int menuSelection;

    /**
     * Screen 2055: the competition viewed (* turns to the next one the user plays in); fire shows
     * its latest results, where the menu's selection serves as the first row until they close.
     */
    private static void competitions() {
        boolean back = isKeyPressed(4096);
        boolean fire = isKeyPressed(256);
        if (resultsView) {
            GameState.drawMap(true, 1, true);
            GameBoard.drawScoreList();
            if (back || fire) {
                resultsView = false;
                // The menu selection saved when the results opened is put back.
                GameState.selection = menuSelection;
            }
            return;
        }
        GameBoard.updateScroll();
        // Results open only in phase 1.
        if (fire && Engine.phase == 1) {
            resultsView = true;
            menuSelection = GameState.selection;
            GameState.selection = 0;
        } else if (isKeyPressed(512)) {
            // The competition chosen depends only on the phase and the active flags, not on the
            // one shown: the national cup in phase 1, else the continental cup before phase 3,
            // else the league.
            int next = Engine.phase == 1 && nationalCupActive ? 2 : Engine.phase < 3 && continentalCupActive ? 3 : 1;
            Engine.viewNationalCup = next == 2;
            Engine.viewContinentalCup = next == 3;
            if (Engine.viewContinentalCup) {
                Engine.loadView(false, 3);
            } else if (Engine.viewNationalCup) {
                Engine.loadView(false, 2);
            } else {
                Engine.loadLeagueView();
            }
            Engine.findUserSlot(32, Engine.competitionTeams);
            // Re-entering 2055 with changed set resets the scroll and the viewed group for the new
            // competition.
            onEnter(2055, true);
        } else if (back) {
            MatchScreenController.enterScreen(134);
        }
    }

    /** The club whose players list 1048586 shows, and its first listed squad index. */
    static int listClub, listFirst;

    /** List 1048586: twelve of the club's players from listFirst on. */
    static void fillClubList() {
        // At most twelve, never negative: 30 members from listFirst 24 gives 6.
        GameState.listCount = Math.max(0, Math.min(12, getMemberCount(listClub) - listFirst));
        for (int k = 0; k < GameState.listCount; k++) {
            GameState.playerIds[k] = (short) getMember(listClub, listFirst + k);
        }
        // An empty list leaves the index at 0.
        GameCore.selectedIndex = Math.max(0, Math.min(GameCore.selectedIndex, GameState.listCount - 1));
    }

    /**
     * Screens 1048585, 1048589 and 1048598: the user's contract offer to a player, the monthly wage
     * typed as on the offer screens; confirmed, it goes to him (a type 3 record), who answers the next day.
     */
    private static void contract() {
        GameState.drawBackground(true, 1, true);
        MatchScreenController.showMessage(getText(870));
        drawText(graphics, getPlayerName(GameState.selectedPlayer), 120, 44, 0, 2, 2);
        drawText(graphics, getText(497) + " ", 15, 60, 0, 1, 0);
        drawText(graphics, formatMoney(getPlayerWage(GameState.selectedPlayer)), 190, 60, 0, 2, 0);
        // An empty buffer counts as a wage of 0.
        int wage = inputBuffer.length() != 0 ? Integer.parseInt(inputBuffer.toString()) : 0;
        if (GameState.confirmShown) {
            GameState.showDialog(getText(556), -1, 2, true);
            drawText(graphics, formatMoney(wage), 120, 152, 0, 2, 2);
            if (isKeyPressed(256)) {
                GameState.confirmShown = false;
                // Any other answer only closes the dialog and returns to the wage entry.
                if (GameState.dialogChoice == 0) {
                    GameState.issueCommand(3, -1, -1, wage, -1);
                    MatchScreenController.enterScreen(GameState.returnScreen);
                }
            }
            return;
        }
        GameBoard.drawInputField(getText(454), formatMoney(wage), 20, 167, 190, true, true, false);
        GameBoard.updateTextInput(false, false);
        GameState.leftSoftKey = getText(153);
        GameState.rightSoftKey = getText(154);
        if (isKeyPressed(8448)) {
            inputActive = directEntry = false;
            GameState.confirmShown = true;
        } else if (isKeyPressed(4096)) {
            MatchScreenController.enterScreen(GameState.returnScreen);
        }
    }

    /** Screens 72 and 1048586: a list of players (playerIds); confirm opens the chosen one's page. */
    private static void playerList() {
        // An empty list is left at once, before any drawing or key handling.
        if (GameState.listCount == 0) {
            MatchScreenController.enterScreen(GameState.returnScreen);
            return;
        }
        boolean back = isKeyPressed(4096);
        boolean fire = isKeyPressed(8448);
        GameCore.selectedIndex = cycleValue(1, 16, GameCore.selectedIndex, GameState.listCount, true);
        GameBoard.drawSelectionHighlight(true, false, -1, false);
        GameBoard.drawItemList(graphics, -1, Math.min(12, GameState.listCount));
        GameBoard.showItemStats(-1);
        GameState.rightSoftKey = getText(154);
        // A prompt that took the keys, or a screen change during drawing, ends this frame's
        // handling.
        if (GameBoard.handlePromptInput() || GameState.screen != 72 && GameState.screen != 1048586) {
            return;
        }
        if (fire) {
            GameCore.openPlayer(GameState.playerIds[GameCore.selectedIndex]);
        } else if (back) {
            MatchScreenController.enterScreen(GameState.returnScreen);
        } else if (GameState.screen == 1048586 && isKeyPressed(64 | 4)) {
            // Left and right turn to the club's next twelve players.
            listFirst = listFirst + 12 < getMemberCount(listClub) ? listFirst + 12 : 0;
            fillClubList();
        }
    }

    /** Screen 1037: the user's squad list, its cursor, and the per-player menu on a chosen player. */
    private static void squadScreen() {
        int n = getMemberCount(playerTeam);
        GameBoard.drawSelectionHighlight(true, true, playerTeam, true);
        GameBoard.drawItemList(graphics, playerTeam, Math.min(12, n));
        GameBoard.showItemStats(playerTeam);
        if (GameState.slotMenuOpen) {
            GameBoard.updateSlotMenu(getMember(playerTeam, GameCore.selectedIndex));
            return;
        }
        GameCore.selectedIndex = cycleValue(1, 16, GameCore.selectedIndex, n, true);
        // The selection stays inside the twelve visible rows: index 15 scrolls the window to start
        // at 4.
        if (GameCore.selectedIndex < GameCore.scrollOffset) {
            GameCore.scrollOffset = GameCore.selectedIndex;
        } else if (GameCore.selectedIndex >= GameCore.scrollOffset + 12) {
            GameCore.scrollOffset = GameCore.selectedIndex - 11;
        }
        GameState.leftSoftKey = getText(153);
        GameState.rightSoftKey = getText(154);
        if (isKeyPressed(2048)) {
            // # marks the selected player for comparison, or clears the mark.
            GameCore.compareIndex = GameCore.compareIndex == GameCore.selectedIndex ? -1 : GameCore.selectedIndex;
        } else if (isKeyPressed(8448)) {
            GameState.slotMenuOpen = true;
            GameState.menuIndex = 0;
        } else if (isKeyPressed(4096)) {
            MatchScreenController.enterScreen(134);
        }
    }

    /** The newest deal record of the user's club about a player, or null. */
    static byte[] dealOf(int player) {
        byte[] found = null;
        for (int i = 0; i < GameState.recordCount; i++) {
            byte[] r = GameState.recordAt(i);
            // The user's club may be on either side, in the short at 1 or at 23. A later record
            // replaces an earlier one.
            if (r[0] >= 1 && r[0] <= 6 && (readShort(r, 3) & 0xffff) == player
                    && ((readShort(r, 1) & 0xffff) == playerTeamId || (readShort(r, 23) & 0xffff) == playerTeamId)) {
                found = r;
            }
        }
        return found;
    }

    /** The transfer targets: every player the user's club has a deal about; bit 15 marks the user's own. */
    static void fillTargets() {
        GameState.listCount = GameState.listPage = cursor = 0;
        // Listing stops when listEntries is full.
        for (int i = 0; i < GameState.recordCount && GameState.listCount < GameState.listEntries.length; i++) {
            byte[] r = GameState.recordAt(i);
            int player = readShort(r, 3) & 0xffff;
            // Only the newest deal per player passes this identity check, so no player is listed
            // twice.
            if (r[0] >= 1 && r[0] <= 6 && dealOf(player) == r) {
                // Player ids must fit in 15 bits for the mark to be read back apart from the id.
                GameState.listEntries[GameState.listCount++] = (short) (player | (getTeamCode(player) == playerTeamId ? 0x8000 : 0));
            }
        }
    }

    /** What a screen needs when it is entered. */
    static void onEnter(int s, boolean changed) {
        if (!changed) {
            return;
        }
        // A prompt belongs to the screen that opened it.
        GameState.exitPrompt = false;
        switch (s) {
            case 134:
                // The hub selection is kept within 1..9.
                if (GameState.selection < 1 || GameState.selection > 9) {
                    GameState.selection = 1;
                }
                GameBoard.setAnimation(GameState.selection);
                break;
            case 133:
                GameBoard.recalcListRange();
                GameBoard.optionIndex = 0;
                break;
            case 136:
                dayFlow = 0;
                break;
            case 1037:
                GameCore.selectedIndex = GameCore.scrollOffset = 0;
                GameCore.compareIndex = -1;
                GameState.slotMenuOpen = false;
                break;
            case 72:
                // At most twelve of the selected players are copied.
                GameState.listCount = Math.min(12, GameState.selectedPlayerCount);
                System.arraycopy(GameState.selectedPlayers, 0, GameState.playerIds, 0, GameState.listCount);
                GameCore.selectedIndex = GameCore.scrollOffset = 0;
                GameCore.compareIndex = -1;
                break;
            case 1048586:
                GameCore.scrollOffset = 0;
                GameCore.compareIndex = -1;
                fillClubList();
                break;
            case 1048585:
            case 1048589:
            case 1048598:
                // The offer starts from the player's wage.
                PlayerData.setAmount(getPlayerWage(GameState.selectedPlayer));
                GameState.confirmShown = false;
                inputActive = directEntry = false;
                break;
            case 1030:
                fillTargets();
                break;
            case 1048583:
            case 1048588:
            case 1048590:
                // 1048590 keeps what was typed and the other two start empty.
                if (s != 1048590) {
                    inputBuffer.setLength(0);
                }
                GameState.confirmShown = GameState.exitPrompt = GameState.priceConfirmed = false;
                GameState.buttonIndex = 0;
                inputActive = directEntry = false;
                // Coming from the targets list, the player's newest deal is the record shown.
                if (GameState.previousScreen == 1030) {
                    GameState.currentRecord = dealOf(GameState.selectedPlayer);
                }
                break;
            case 8193:
                profileRow = 0;
                editingName = false;
                break;
            case 16384:
                GameState.tablePage = 0;
                fillRecords();
                break;
            case 8192:
                GameState.confirmPending = false;
                GameState.squadSaved = false;
                cursor = subCursor = 0;
                GameState.selectedGroup = -1;
                break;
            case 2055:
                Engine.scrollOffset = 0;
                // The user's continental group; its order buffers of four are the loaded cup's only.
                Engine.viewedGroup = Engine.phase == 3 ? GameBoard.findCurrentRow() : 0;
                resultsView = false;
                break;
            case 512:
                // Coming back from a booking keeps the month and cursor where they were.
                if (GameState.previousScreen != 4194306) {
                    // A new visit: this month, and no booking of it for Back to withdraw.
                    cursor = 0;
                    calendarMonth = phase;
                    pickMode = viewMode = false;
                    GameBoard.previousSelection = -1;
                    updateSchedule(calendarMonth, competitionId, true, false);
                }
                break;
            default:
                break;
        }
    }

    // ----------------------------- Canvas -----------------------------

    protected void paint(Graphics g) {
        // Frames are drawn into the buffer first and copied to the screen whole here.
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    protected void keyPressed(int code) {
        int bit = keyBit(code);
        // keyPressed runs on the event thread while frame() reads the bits on the frame thread.
        // The two ORs are made under the same lock.
        synchronized (GameUtil.class) {
            keysLatched |= bit;
            keysHeld |= bit;
        }
    }

    protected void keyReleased(int code) {
        // Only the held bit is cleared, so a latched press still counts in the next frame even if
        // the key is already up.
        keysHeld &= ~keyBit(code);
    }

    /** The game's bit for a key: digits 1-9 1 << (17 + d), 0 1024, * 512, # 2048, soft keys 8192 and 4096. */
    private int keyBit(int code) {
        if (code >= KEY_NUM1 && code <= KEY_NUM9) {
            // Digits 1 to 9 take bits 18 to 26, so KEY_NUM5 gives 1 << 22. None of them overlaps
            // bit 27 or the lower key bits.
            return 1 << (17 + code - KEY_NUM0);
        }
        switch (code) {
            case KEY_NUM0:
                return 1024;
            case KEY_STAR:
                return 512;
            case KEY_POUND:
                return 2048;
            case -6:
                return 8192;
            case -7:
                return 4096;
            case -8:
                return 1 << 27;
            default:
                break;
        }
        // Keys without a code of their own fall back to the game action. Keys with neither give 0
        // and are ignored.
        switch (getGameAction(code)) {
            case UP:
                return 1;
            case RIGHT:
                return 4;
            case DOWN:
                return 16;
            case LEFT:
                return 64;
            case FIRE:
                return 256;
            default:
                return 0;
        }
    }
}
