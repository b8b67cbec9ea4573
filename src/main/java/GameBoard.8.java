import javax.microedition.lcdui.Graphics;

public final class GameBoard extends GameState
{

    protected static void showItemStats(int row) {
        int offset;
        int j;
        int average = 0, condition;
        int player;
        int comparePlayer = -1;
        int compareFlags = -1;
        if (GameCore.compareIndex != -1) {
            comparePlayer = GameCore.getMember(row, GameCore.compareIndex);
            compareFlags = GameCore.positionFlags[(GameCore.playerRecords[comparePlayer * 6 + 5] & 0xff)];
        }
        // Row -1 reads from the flat playerIds list; any other row reads the squad member of that
        // team at the selected index.
        player = (row == -1 ? (int) GameState.playerIds[GameCore.selectedIndex] : GameCore.getMember(row, GameCore.selectedIndex));
        int flags = GameCore.positionFlags[(GameCore.playerRecords[player * 6 + 5] & 0xff)];
        // The 3-pixel shift is used only on screen 1048586 with layout mode 0; every other case
        // draws at the base x.
        offset = (GameState.screen != 1048586 || GameState.layoutMode != 0 ? 0 : 3);
        String s = buildFlagDescription(flags);
        String s1 = null;
        if (compareFlags != -1)
            s1 = buildFlagDescription(compareFlags);
        GameCore.drawText(GameCore.graphics, GameCore.getText(365), 102 + offset, 111, 0, 1,
            0);
        GameCore.drawText(GameCore.graphics, "" + s, 102 + offset, 124, 0, 1,
            0);
        if (s1 != null)
            GameCore.drawText(GameCore.graphics, "" + s1, 102 + offset, 137, 0, 1,
                0);
        // Attributes 0 and 1 count once, with the higher of the two.
        byte stats[] = new byte[8];
        for (j = 0; j <= 7; j++) {
            stats[j] = GameCore.getAttribute(player, j);
            if (j > 0)
                average += (j != 1 ?
                    stats[j] :
                    ((int) (stats[0] <= stats[1] ? stats[1] : stats[0])));
        }

        // Seven values are summed, because attributes 0 and 1 share one place: for stats
        // 60,70,80,80,80,80,80,80 the sum is 70+6*80=550 and 550/7 gives 78 after integer
        // division.
        average /= 7;
        GameCore.drawText(GameCore.graphics, GameCore.getText(879), 102 + offset, 85, 0, 1,
            0);
        GameCore.drawText(GameCore.graphics, "" + average, 208 + offset, 98, 0, 4,
            average <= 89 ? ((int) (average <= 79 ? average <= 69 ? 0 : 2 : 2)) : 1);
        if (GameCore.compareIndex != -1) {
            int compareAverage = 0;
            // This reuses the stats array, so the selected player's values are overwritten from
            // here on.
            for (int attribute = 0; attribute <= 7; attribute++) {
                stats[attribute] = GameCore.getAttribute(comparePlayer, attribute);
                if (attribute > 0)
                    compareAverage += (attribute != 1 ?
                        stats[attribute] :
                        ((int) (stats[0] <= stats[1] ? stats[1] : stats[0])));
            }

            // The compare average uses the same seven-way sum and bands as the selected player, so
            // the two columns stay directly comparable.
            compareAverage /= 7;
            GameCore.drawText(GameCore.graphics, "" + compareAverage, 232 + offset, 98, 0, 4,
                compareAverage <= 89 ? ((int) (compareAverage <= 79 ? compareAverage <= 69 ? 0 : 2 : 2)) : 1);
        }
        String s2 = "";
        String s3 = null;
        // Condition is fixed at 99 for any row other than the player's own team and is only read
        // from the game for that team.
        condition = 99;
        if (row == GameCore.playerTeam)
            condition = GameCore.getCondition(player, 0);
        // Values under 10 get a leading zero, so 7 shows as "07%".
        s2 = "" + (condition >= 10 ? "" : "0") + condition + "%";
        if (GameCore.compareIndex != -1) {
            int compareCondition = 99;
            if (row == GameCore.playerTeam)
                compareCondition = GameCore.getCondition(comparePlayer, 0);
            s3 = ("" + (compareCondition >= 10 ? "" : "0") + compareCondition) + "%";
        }
        GameCore.drawText(GameCore.graphics, GameCore.getText(366), 102 + offset,
            59, 0, 1, 0);
        GameCore.drawText(GameCore.graphics, "" + s2, 208 + offset, 72, 0, 4,
            0);
        if (s3 != null)
            GameCore.drawText(GameCore.graphics, "" + s3, 232 + offset, 72, 0, 4,
            0);
    }


    public static void drawSelectionHighlight(boolean primary, boolean secondary, int team, boolean highlight) {
        drawBackground(true, 95, true);
        GameCore.graphics.setColor(12171705);
        MatchScreenController.drawDashedLine(99, 49, 99, 270, 221, 0, 1);
        if (team == -1)
            return;
        int length = GameCore.squads[team].length;
        // lastRow is the last index shaded by the first band: length-1 for 11 to 17 members, 17
        // for 18 or more, and 0 when the band does not exist.
        int lastRow = length < 18 ? 0 : 17;
        if (length < 18)
            if (length >= 11)
                lastRow = length - 1;
            else
                lastRow = 0;
        // Rows 11 to 17 and rows from 18 on are shaded in their own colours.
        if (highlight && length > 11 && !isPendingDialog() && lastRow >= GameCore.scrollOffset && 11 <= GameCore.scrollOffset + 12) {
            GameCore.graphics.setColor(-869059789);
            int first = Math.max(GameCore.scrollOffset, 11);
            // The height covers the visible rows of the band only: with scrollOffset 5 and lastRow
            // 17, rows 11 to 16 are drawn, so the height is 14*6=84.
            int height = 14 * ((Math.min(GameCore.scrollOffset + 12 - 1, lastRow) - first) + 1);
            // Rows are 14 pixels apart and the first visible row starts at y 57.
            GameCore.graphics.fillRect(11, 57 + 14 * (first - GameCore.scrollOffset), 87, height);
        }
        // The second band runs from row 18 to the last member and follows the same clipping to the
        // 12 visible rows.
        if (highlight && length > 18 && !isPendingDialog() && length - 1 >= GameCore.scrollOffset && 18 <= GameCore.scrollOffset + 12) {
            GameCore.graphics.setColor(-299752926);
            int first = Math.max(GameCore.scrollOffset, 18);
            int height = 14 * ((Math.min(GameCore.scrollOffset + 12 - 1, length - 1) - first) + 1);
            GameCore.graphics.fillRect(11, 57 + 14 * (first - GameCore.scrollOffset), 87, height);
        }
    }


    public static void sortSlotLinks(int team) {
        int j = 0;
        int k = 0;
        int swapId = 0;
        // Each slot: member id, member flags, position the slot needs.
        int slots[][] = new int[11][3];
        slots[j][0] = GameCore.getMember(team, j);
        slots[j][1] = GameCore.getFlags(slots[j][0]);
        slots[j][2] = 0;
        // This assumes the formation row holds at most ten 1 entries; an eleventh would index past
        // the eleven slots.
        for (j = 0; j < 21; j++)
            if (GameCore.formationTable[GameState.getFormationOf(team) * 21 + (GameCore.formationVariant << 2) + j] ==
                1) {
                slots[k + 1][0] = GameCore.getMember(team, k + 1);
                slots[k + 1][1] = GameCore.getFlags(slots[k + 1][0]);
                slots[k + 1][2] = j + 1;
                k++;
            }

        // The first pass only swaps starters between their own slots, and only when each fits the
        // other's position. The swap is mirrored in the squad.
        for (j = 0; j < slots.length; j++)
            if (!fitsPosition(slots[j][0], slots[j][2])) {
                for (k = 0; k < slots.length; k++)
                    if (fitsPosition(slots[j][0], slots[k][2]) && fitsPosition(slots[k][0], slots[j][2])) {
                        swapId = slots[j][0];
                        int swapFlags = slots[j][1];
                        slots[j][0] = slots[k][0];
                        slots[j][1] = slots[k][1];
                        slots[k][0] = swapId;
                        slots[k][1] = swapFlags;
                        GameCore.swapMembers(team, j, team, k);
                    }

            }

        // The second pass fills a slot that still does not fit with any member from index 10 up
        // who fits. A later fitting member overwrites an earlier choice, because the loop does not
        // stop after a match.
        for (j = 0; j < slots.length; j++)
            if (!fitsPosition(slots[j][0], slots[j][2])) {
                for (k = 10; k < GameCore.getMemberCount(team); k++)
                    if (fitsPosition(GameCore.getMember(team, k), slots[j][2])) {
                        slots[j][0] = GameCore.getMember(team, k);
                        slots[j][1] = GameCore.getFlags(slots[j][0]);
                        GameCore.swapMembers(team, j, team, k);
                    }

            }

    }


    public static void drawItemList(Graphics g, int team, int count) {
        int player;
        for (int row = 0; row < count; row++) {
            player = (team == -1 ? (int) GameState.playerIds[row] :
                GameCore.getMember(team, row + GameCore.scrollOffset));
            String s = GameCore.getName(player,
                1);
            int flags = 0;
            // Starting rows 0 to 10 of a real team show the position of the formation slot. Row 0
            // is always bit 1; other rows come from the nth active formation entry.
            if ((row + GameCore.scrollOffset <= 10) && (team != -1)) {
                if (row + GameCore.scrollOffset == 0) {
                    flags = 1;
                } else {
                    int found = 0;
                    for (int slot = 0; slot < GameState.positionBits.length; slot++) {
                        if (GameCore.formationTable[GameCore.currentFormation * 21 + (GameCore.formationVariant << 2) + slot] == 1) {
                            found++;
                            if (found == row + GameCore.scrollOffset) {
                                // positionBits is read at slot+1, so the lookup is offset by one
                                // against the formation table index.
                                flags = 1 << GameState.positionBits[slot + 1][0];
                                break;
                            }
                        }
                    }
                }
            } else {
                // Substitutes and the flat list show the member's own first position, taken from
                // record byte 5.
                flags = GameCore.positionFlags[GameCore.playerRecords[player * 6 + 5] & 0xff];
            }
            String s1 = firstFlagName(flags);
            GameCore.sprites.drawFrame(g, 4, 10, 64 + row * 14, 0, 0, 0);
            GameCore.drawText(g, s1, 25, 67 + row * 14, 0, 2, GameCore.selectedIndex == GameCore.scrollOffset + row ? 2 : 0);
            // Names are cut to 6 characters unless the row is selected. Only the selected row can
            // keep a longer name and scroll it.
            if ((s != null) && (s.length() > 6) && (GameCore.selectedIndex != GameCore.scrollOffset + row)) {
                s = s.substring(0, 6);
            }
            if (s.length() > 6) {
                // A long selected name scrolls only after more than 5 ticks since scrollStart;
                // until then it is drawn cut to 6.
                if (GameCore.ticks - GameState.scrollStart > 5L) {
                    GameCore.drawScrollingText(g, s, 44, 67 + row * 14, 54, 7, 2, false, 2);
                } else {
                    if (s.length() > 6) {
                        s = s.substring(0, 6);
                    }
                    if ((GameCore.compareIndex != -1) && (GameCore.compareIndex == GameCore.scrollOffset + row)) {
                        GameCore.drawText(g, s, 44, 67 + row * 14, 0, 1, 1);
                    } else {
                        GameCore.drawText(g, s, 44, 67 + row * 14, 0, 1, GameCore.selectedIndex == GameCore.scrollOffset + row ? 2 : 0);
                    }
                }
            } else if ((GameCore.compareIndex != -1) && (GameCore.compareIndex == GameCore.scrollOffset + row)) {
                GameCore.drawText(g, s, 44, 67 + row * 14, 0, 1, 1);
            } else {
                GameCore.drawText(g, s, 44, 67 + row * 14, 0, 1, GameCore.selectedIndex == GameCore.scrollOffset + row ? 2 : 0);
            }
        }
    }

    public static boolean isPendingDialog() {
        if ((GameState.pendingScreen != 0) && (GameState.dialogMode == 1)) {
            return true;
        }
        return false;
    }

    // Packed date: bits 9-15 years since 1960, bits 5-8 month, bits 0-4 day.
    static String formatPackedDate(int packed, int format) {
        int year = ((packed >> 9 & 0x7f) + 1960);
        // A year 40 or more before currentYear is moved 22 years forward. With 7 bits from 1960
        // the raw range is 1960 to 2087.
        if (GameCore.currentYear - year >= 40) {
            year += 22;
        }
        return GameCore.formatDate("" + (packed >> 5 & 0xf), "" + (packed & 0x1f), "" + year);
    }


    public static void updateSlotMenu(int props) {
        int xIndicie = GameCore.getStatus(props);
        // Status 1 means the slot is empty, and it chooses between texts 738/739 and 414/415.
        boolean slotEmpty=(xIndicie==1)?true:false;
        int k;
        PlayerData.clearBackground(-16);
        for (int l = 0; l < 3; l++) {
            k = 14 * l + 85 + 14;
            int index = slotMenuTexts[l];
            if (l == 0) {
                index = (slotEmpty==false?738:739);
            }
            String s = GameCore.getText(index);
            s = GameCore.replaceTokens(s, "KEY_TRANS",
                GameCore.getText(735), "", "");
            MatchScreenController.drawButtonText(s, 70, k, GameState.menuIndex == l);
        }
        GameCore.sprites.drawFrame(GameCore.graphics, 10, 0, 280, 0, 0, 0);
        MatchScreenController.drawSoftKeys(0, 3);
        if (GameState.confirmShown) {
            String s1 = null;
            if (GameState.lastMemberWarning) {
                s1 = GameCore.getText(838);
            } else if (GameState.menuIndex == 0) {
                s1 = GameCore.getText(414 + (slotEmpty ? 0 : 1));
            } else if (GameState.menuIndex == 1) {
                // A member can be released only while the squad has more than 16 members; at 16 or
                // fewer a single-button notice is shown.
                if (GameCore.getMemberCount(GameCore.playerTeam) <= 16) {
                    s1 = GameCore.getText(689);
                } else {
                    s1 = GameCore.getText(416);
                }
            }
            // The number of buttons must match the text: one for the last-member warning or the
            // blocked release, two for real confirmations.
            int buttons = (GameState.lastMemberWarning ? 1 : GameState.menuIndex != 1 ? 2 : GameCore.getMemberCount(GameCore.playerTeam) > 16 ? 2 : 1);
            showDialog(s1, -1, buttons, true);
            if (GameCore.isKeyPressed(8448)) {
                if (GameState.dialogChoice == 0) {
                    if (GameState.menuIndex == 0) {
                        if (slotEmpty) {
                            GameCore.setStatus(props, 0);
                        } else {
                            GameCore.setStatus(props, 1);
                        }
                    } else if (GameState.menuIndex == 1 && GameCore.getMemberCount(GameCore.playerTeam) > 16) {
                        int member = GameCore.getMember(GameCore.playerTeam, GameCore.selectedIndex);
                        GameCore.releasePlayer(member);
                        // The squad is re-sorted after a release so that starter slots still fit
                        // their positions, and the cursor and scroll go back to the top.
                        sortSlotLinks(GameCore.playerTeam);
                        GameCore.selectedIndex = 0;
                        GameCore.scrollOffset = 0;
                    }
                }
                GameState.confirmShown = false;
                PlayerData.closeMenu();
                // dialogChoice is reset to 1, so the next dialog opens on the second choice rather
                // than on confirm.
                GameState.dialogChoice = 1;
            }
        } else {
            GameState.menuIndex = (int) GameCore.navigateMenu(1, 16, GameState.menuIndex, 3, true);
            if (GameCore.isKeyPressed(4096)) {
                PlayerData.closeMenu();
            }
            if (GameCore.isKeyPressed(8448)) {
                switch (GameState.menuIndex) {
                    default:
                        break;
                    case 2:
                        PlayerData.closeMenu();
                        break;
                    case 0:
                    case 1:
                        if (GameState.menuIndex == 0) {
                            GameState.lastMemberWarning = false;
                            // When the member has flag bit 0 and is the only such member among the
                            // 28 slots, a warning is shown instead of the normal confirmation.
                            if ((GameCore.getFlags(props) & 0x1) != 0) {
                                k = 0;
                                for (int slot = 0; slot < 28; slot++) {
                                    int member = GameCore.getMember(GameCore.playerTeam, slot);
                                    if ((member != -1) && ((GameCore.getFlags(member) & 0x1) != 0)) {
                                        k++;
                                    }
                                }
                                if (k <= 1) {
                                    GameState.lastMemberWarning = true;
                                }
                            }
                        }
                        GameState.confirmShown = true;
                        break;
                }

            }
        }
    }


    public static boolean checkMatchesStored() {
        saveSlotData(GameState.compareBuffer);
        int i;
        // The live squad is serialised into compareBuffer and compared byte by byte with the
        // snapshot. This also sets squadSaved.
        for (i = 0; i != GameState.compareBuffer.length; i++) {
            if (GameState.compareBuffer[i] != GameState.savedSquad[i]) {
                break;
            }
        }
        if (i == GameState.compareBuffer.length) {
            return true;
        }
        return false;
    }


    public static void loadSlotData() {
        int i = 0;
        // The layout must match saveSlotData: 28 pairs of member id and info as shorts, 4 bytes
        // per slot, then the formation at byte 112.
        for (int j = 0; j < 28; j++) {
            GameCore.squads[GameCore.playerTeam][j] = GameCore.readShort(GameState.savedSquad, i);
            i += 2;
            GameCore.squadInfo[j] = GameCore.readShort(GameState.savedSquad, i);
            i += 2;
        }

        GameCore.currentFormation = GameCore.readValue(GameState.savedSquad, i);
    }


    public static boolean handlePromptInput() {
        if (GameState.screen == 72) {
            return false;
        }
        if ((GameCore.isKeyPressed(512)) && (MatchScreenController.isFreeMode())) {
            GameState.exitPrompt = true;
        }
        if (GameState.exitPrompt) {
            String s = "";
            s = ((GameState.screen == 1033) || (GameState.screen == 1035) ?
                s + GameCore.getText(392) : s + GameCore.getText(393));
            showDialog(s, -1, 2, true);
            if (GameCore.isKeyPressed(8448)) {
                if (GameState.dialogChoice == 0) {
                    GameState.selectedPlayer = GameState.playerIds[GameCore.selectedIndex];
                    if (GameState.screen == 1033) {
                        MatchScreenController.enterScreen(1033);
                    } else {
                        GameCore.openPlayer(GameState.selectedPlayer);
                    }
                }
                GameState.exitPrompt = false;
            }
            return true;
        }
        return false;
    }

    public static void resetState() {
        GameState.dialogX = 166;
        GameState.dialogY = (220 - 40);
        GameState.dialogChoice = 1;
        GameState.dialogStyle = 1;
        GameState.dialogVisible = false;
        return;
    }

    public static void ensureDataLoaded() {
        // The snapshot is taken once, and later calls keep it until squadSaved is cleared.
        if (!GameState.squadSaved) {
            saveSlotData(GameState.savedSquad);
        }
    }

    private static void saveSlotData(byte buffer[]) {
        // squadSaved is set on every call, including the comparison in checkMatchesStored.
        GameState.squadSaved = true;
        int i = 0;
        for (int j = 0; j < 28; j++) {
            GameCore.writeShort(buffer, i, GameCore.squads[GameCore.playerTeam][j]);
            i += 2;
            GameCore.writeShort(buffer, i, GameCore.squadInfo[j]);
            i += 2;
        }
        GameCore.writeValue(buffer, i, GameCore.currentFormation);
    }

    public static boolean consumePendingAction() {
        // The pending screen is cleared after it is entered, so each request is used only once.
        if ((GameState.pendingScreen != 0)) {
            MatchScreenController.enterScreen(GameState.pendingScreen);
            int i = GameState.pendingScreen;
            GameState.pendingScreen = 0;
            int j = GameState.pendingParam;
            GameState.pendingParam = 0;
            return true;
        }
        return false;
    }


    static void updateResultScreen() {
        if (GameState.confirmShown) {
            GameCore.textInputMode = true;
            showDialog(GameCore.getText(556), -1, 2, true);
            // An empty input buffer is shown as 0. Any other content is parsed as an int and shown
            // as money.
            GameCore.drawText(GameCore.graphics, (GameCore.inputBuffer.length() != 0 ? GameCore.formatMoney(Integer.parseInt(GameCore.inputBuffer.toString())) : GameCore.formatMoney(0)), 120, 152, 0, 2,
                2);
            if (GameCore.isKeyPressed(256)) {
                if (GameState.dialogChoice == 0) {
                    // Coming from screen 133 or 1030, game value 20 is reset before the offer
                    // action is posted.
                    if (GameState.previousScreen == 133 || GameState.previousScreen == 1030) {
                        GameState.gameValues[20] = 0;
                    }
                    postAction(1, -1, -1, -1, -1);
                    if (GameState.screen == 1048583) {
                        MatchScreenController.enterScreen(1048585);
                    } else {
                        MatchScreenController.enterScreen(133);
                    }
                } else {
                    GameState.confirmShown = false;
                }
            }
            return;
        } else if (GameState.exitPrompt) {
            GameCore.textInputMode = true;
            GameCore.textEditing = false;
            showDialog(GameCore.getText(474), -1, 2, true);
            if (GameCore.isKeyPressed(8448)) {
                if (GameState.dialogChoice == 0) {
                    MatchScreenController.enterScreen(133);
                } else {
                    GameState.exitPrompt = false;
                }
            }
            return;
        } else if (GameState.restorePrompt) {
            showDialog(GameCore.getText(734), -1, 1, true);
            if (GameCore.isKeyPressed(8448)) {
                GameCore.inputBuffer.setLength(0);
                // Restoring the prompt puts the last offer amount back into the input buffer.
                GameCore.inputBuffer.append(GameState.offerAmount);
                GameState.restorePrompt = false;
            }
            return;
        } else {
            GameCore.drawText(GameCore.graphics, GameCore.getPlayerName(GameState.selectedPlayer), 120, 44, 0, 2,
                2);
            MatchScreenController.showMessage(GameCore.getText(870));
            GameCore.drawText(GameCore.graphics, "" + GameCore.getText(554) + " ",
                15, 60, 0, 1, 0);
            GameCore.drawText(GameCore.graphics, GameCore.formatMoney(GameCore.getBudget(GameCore.playerTeam)), 190, 60, 0, 2, 0);
            GameCore.graphics.setColor(16777215);
            MatchScreenController.drawDashedLine(20, 74, 220, 74, 3, 2, 0);
            GameCore.drawText(GameCore.graphics, "" + GameCore.getText(555) + " ",
                15, 83, 0, 1, 0);
            GameState.rightSoftKey = GameCore.getText(154);
            if ((GameState.screen == 1048588) && (!GameState.priceConfirmed)) {
                GameCore.drawText(GameCore.graphics, GameCore.getText(419), 15, 91, 0, 1, 0);
                GameCore.drawText(GameCore.graphics, ("" + GameCore.formatNumber(GameCore.readValue(GameState.gameValues, 5))), 190, 91, 0, 2, 0);
                String s = GameCore.getText(375);
                GameCore.drawText(GameCore.graphics, GameCore.getText(457), 20, 109, 0, 1, 0);
                GameCore.drawText(GameCore.graphics, s, 190, 109, 0, 2, 0);
                GameCore.drawText(GameCore.graphics, "" + GameCore.getText(557) + " ",
                    15, 127, 0, 1, 0);
                GameCore.drawText(GameCore.graphics, GameCore.formatMoney(GameCore.getPlayerValue(GameState.selectedPlayer)), 190, 127, 0, 2, 0);
                MatchScreenController.drawButtonText(GameCore.getText(558), 50, 190, GameState.buttonIndex == 0);
                MatchScreenController.drawButtonText(GameCore.getText(550), 120, 190, GameState.buttonIndex == 1);
                MatchScreenController.drawButtonText(GameCore.getText(559), 170, 190, GameState.buttonIndex == 2);
                GameState.buttonIndex = (int) GameCore.navigateMenu(64, 4, GameState.buttonIndex, 3, true);
                GameState.leftSoftKey = GameCore.getText(152);
                if (GameCore.isKeyPressed(256)) {
                    if (GameState.buttonIndex == 0) {
                        GameState.priceConfirmed = true;
                    } else if (GameState.buttonIndex == 1) {
                        postAction(2, -1, -1, GameCore.getPlayerValue(GameState.selectedPlayer), -1);
                        MatchScreenController.enterScreen(1048585);
                    } else {
                        MatchScreenController.enterScreen(133);
                    }
                }
            } else {
                String s1 = (GameCore.inputBuffer.length() != 0 ? GameCore.formatMoney(Integer.parseInt(GameCore.inputBuffer.toString())) :
                    GameCore.formatMoney(0));
                GameCore.drawText(GameCore.graphics, "" + GameCore.getText(497) + " ", 20, 102, 0, 1, 0);
                GameCore.drawText(GameCore.graphics, GameCore.formatMoney(GameCore.getPlayerWage(GameState.selectedPlayer)), 190, 102, 0, 2, 0);
                MatchScreenController.drawDashedLine(20, 120, 220, 143, 3, 2, 0);
                GameCore.drawText(GameCore.graphics, "" + GameCore.getText(419) + " ", 15, 129, 0, 1, 0);
                boolean flag = GameState.priceConfirmed;
                drawInputField(GameCore.getText(454), s1, 20, 167, 190, true, true,
                    false);
                // Input is capped at 150000 before the text input is updated.
                GameCore.inputLimit = 150000;
                updateTextInput(false, false);
                GameState.leftSoftKey = GameCore.getText(153);
                // On either key the typed amount becomes the offer, with an empty buffer counting
                // as 0. The method returns at once, so the back key test below is skipped on that
                // frame.
                if (GameCore.isKeyPressed(8192) || GameCore.isKeyPressed(256)) {
                    if (GameCore.inputBuffer.length() > 0) {
                        GameState.offerAmount = Integer.parseInt(GameCore.inputBuffer.toString());
                    } else {
                        GameState.offerAmount = 0;
                    }
                    GameCore.textEditing = false;
                    GameCore.textInputMode = false;
                    GameState.confirmShown = true;
                    return;
                }
            }
        }
        if (GameCore.isKeyPressed(4096)) {
            // Back from screen 133 asks for confirmation first. Backing to any other screen clears
            // the list offset and input state immediately.
            if (GameState.previousScreen == 133) {
                GameState.exitPrompt = true;
            } else {
                MatchScreenController.enterScreen(GameState.previousScreen);
                GameState.listOffset = 0;
                GameCore.inputBuffer.setLength(0);
                GameCore.textEditing = false;
                GameCore.textInputMode = false;
            }
        }
    }

}
