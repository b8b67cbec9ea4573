public final class GameBoard extends GameState {

        public static boolean updateSelection(int ownerId) {
            ensureDataLoaded();
            // While the confirm dialog is open, nothing else on this screen is drawn or handled.
            if(confirmPending) {
                showDialog(MainCanvas.getText(382), -1, 2, true);
                if(MainCanvas.isKeyPressed(8448)) {
                    confirmPending = false;
                    // Choice 0 resets the selection and reloads the slot data; any other choice is
                    // set to 1 and the dialog closes.
                    if(confirmChoice == 0) {
                        confirmChoice = 0;
                        MainCanvas.cursor = 0;
                        MainCanvas.subCursor = 0;
                        selectedGroup = -1;
                        loadSlotData();
                        return true;
                    }

                    confirmChoice = 1;
                }

                return false;
            } else {
                drawSelectionHighlight(true, false, -1, false);
                MainCanvas.sprites.drawPanel(MainCanvas.graphics, 0, 106, 49, 0, 0, 0);
                MainCanvas.sprites.drawPanelItem(MainCanvas.graphics, 38, 106, 49, 0, 0, 0, ownerId, -1);
                MatchScreenController.showMessage(MainCanvas.getText(931));
                int index;
                if(selectedGroup == -1) {
                    // group list: every group holds three slots
                    for(index = 0; index < MainCanvas.slotCount / 3; ++index) {
                        MainCanvas.drawText(MainCanvas.graphics, MatchScreenController.formatCode(index, true), 54, 83 + index * 15, 0, 2, MainCanvas.cursor == index?2:0);
                        if(MainCanvas.cursor == index) {
                            MainCanvas.sprites.drawFrame(MainCanvas.graphics, 45, 80, 83 + index * 15, 0);
                        }
                    }

                    if(!confirmPending) {
                        MainCanvas.cursor = MainCanvas.moveCursor(1, 16, MainCanvas.cursor, MainCanvas.slotCount / 3, true);
                        if(MainCanvas.isKeyPressed(260)) {
                            selectedGroup = MainCanvas.cursor;
                            // Entering a group puts the cursor on the saved slot's position within
                            // it, e.g. savedSlot 7 gives cursor 1.
                            MainCanvas.cursor = MainCanvas.savedSlot % 3;
                        } else if(MainCanvas.isKeyPressed(17)) {
                            // Saving from the group list stores the first slot of that group.
                            MainCanvas.savedSlot = MainCanvas.cursor * 3;
                        }
                    }
                } else {
                    for(index = 0; index < 3; ++index) {
                        MainCanvas.drawText(MainCanvas.graphics, MatchScreenController.formatCode(selectedGroup * 3 + index, false), 54, 102 + index * 27, 0, 2, MainCanvas.cursor == index?2:0);
                        if(MainCanvas.cursor == index) {
                            MainCanvas.sprites.drawFrame(MainCanvas.graphics, 46, 20, 102 + index * 27, 0);
                        }
                    }

                    if(!confirmPending) {
                        MainCanvas.cursor = MainCanvas.moveCursor(1, 16, MainCanvas.cursor, 3, true);
                        if(MainCanvas.isKeyPressed(320)) {
                            // Going back puts the cursor on the group that was open.
                            MainCanvas.cursor = selectedGroup;
                            selectedGroup = -1;
                        } else if(MainCanvas.isKeyPressed(17)) {
                            // The stored slot is the absolute index, group * 3 + position.
                            MainCanvas.savedSlot = selectedGroup * 3 + MainCanvas.cursor;
                        }
                    }
                }

                actionAvailable = !checkMatchesStored();
                if(actionAvailable) {
                    leftSoftLabel = MainCanvas.getText(322);
                }

                rightSoftLabel = MainCanvas.getText(154);
                if(MainCanvas.isKeyPressed(4096)) {
                    // The confirm dialog opens only for the player's own team when the action is
                    // available. Otherwise this key resets the cursor and leaves the screen.
                    if(ownerId == MainCanvas.playerTeamId && actionAvailable) {
                        confirmPending = true;
                    } else {
                        MainCanvas.cursor = 0;
                        MainCanvas.subCursor = 0;
                        selectedGroup = -1;
                        return true;
                    }
                } else if(actionAvailable && MainCanvas.isKeyPressed(8192)) {
                    MainCanvas.cursor = 0;
                    return true;
                }

                return false;
            }
        }

        public static void drawResults() {
            // The event list pages only on the events tab and only when more than ten goals were
            // scored, e.g. 6 + 5 = 11 gives two pages of ten.
            boolean paged = resultsTab == 1 && matchStats[0][0] + matchStats[1][0] > 10;
            drawBackground(true, 1, true);
            int leftTeam;
            int rightTeam;
            if(MainCanvas.playerIsHome) {
                leftTeam = MainCanvas.playerTeamId;
                rightTeam = MainCanvas.opponentTeamId;
            } else {
                leftTeam = MainCanvas.opponentTeamId;
                rightTeam = MainCanvas.playerTeamId;
            }

            MainCanvas.drawFlag(MainCanvas.graphics, leftTeam, 61, 73);
            MainCanvas.drawFlag(MainCanvas.graphics, rightTeam, 164, 73);
            MainCanvas.drawFlagFrame(MainCanvas.graphics, 61, 73);
            MainCanvas.drawText(MainCanvas.graphics, MainCanvas.getTeamName(leftTeam), 17, 85 + MainCanvas.fontHeights[0] - 2, 0, 9, 2);
            MainCanvas.drawFlagFrame(MainCanvas.graphics, 164, 73);
            MainCanvas.drawText(MainCanvas.graphics, MainCanvas.getTeamName(rightTeam), 223, 85 + MainCanvas.fontHeights[0] - 2, 0, 12, 2);
            MainCanvas.drawText(MainCanvas.graphics, "" + matchStats[0][0] + "      " + matchStats[1][0], 120, 85 + MainCanvas.fontHeights[0] - 2, 0, 10, 2);
            MainCanvas.drawText(MainCanvas.graphics, " : ", 120, 85 + MainCanvas.fontHeights[0] - 2, 0, 10, 2);
            drawSeparator(117, 148, 116, 1);
            switch(resultsTab) {
                case 0:
                    MainCanvas.drawText(MainCanvas.graphics, MainCanvas.getText(80), 120, 48, 0, 18, 2);

                    for(int stat = 0; stat < 10; ++stat) {
                        String label = MainCanvas.getText(stat + 15);
                        short leftValue = matchStats[0][stat + 1];
                        short rightValue = matchStats[1][stat + 1];
                        // the better value is highlighted; for row 4 the lower one is better
                        MainCanvas.drawText(MainCanvas.graphics, "" + leftValue + (stat >= 7?'%':' '), 22, stat * 14 + 88, 0, 1, leftValue > rightValue && stat != 4 || stat == 4 && leftValue < rightValue?2:0);
                        MainCanvas.drawText(MainCanvas.graphics, "" + rightValue + (stat >= 7?'%':' '), 218, stat * 14 + 88, 0, 4, leftValue < rightValue && stat != 4 || stat == 4 && leftValue > rightValue?2:0);
                        MainCanvas.drawText(MainCanvas.graphics, label, 120, stat * 14 + 88, 0, 2, 0);
                    }

                    MatchScreenController.showMessage(MainCanvas.getText(935));
                    break;
                case 1:
                    redrawPending = false;
                    MainCanvas.drawText(MainCanvas.graphics, MainCanvas.getText(878), 120, 48, 0, 18, 2);
                    MainCanvas.drawText(MainCanvas.graphics, MainCanvas.getText(eventHeaderIds[0]), 25, 88, 0, 2, 2);
                    MainCanvas.drawText(MainCanvas.graphics, MainCanvas.getText(eventHeaderIds[1]), 55, 88, 0, 2, 2);
                    MainCanvas.drawText(MainCanvas.graphics, MainCanvas.getText(eventHeaderIds[2]), 115, 88, 0, 2, 2);
                    MainCanvas.drawText(MainCanvas.graphics, MainCanvas.getText(eventHeaderIds[3]), 195, 88, 0, 2, 2);

                    // Page 0 shows events 0-9 and page 1 shows events 10-19; without paging it
                    // stops after event 9. A -1 entry ends the list early.
                    for(int event = eventPage * 10; event < (paged?(eventPage + 1) * 10:10); ++event) {
                        int line = event - eventPage * 10;
                        if(matchEvents[event] == -1) {
                            break;
                        }

                        // bit 0: side, bits 1-7: minute, bits 8-15: score, bits 16+: player
                        String teamName = "" + ((matchEvents[event] & 1) == 0?MainCanvas.getTeamName(leftTeam):MainCanvas.getTeamName(rightTeam));
                        // The minute is held in 7 bits, so it ranges from 0 to 127.
                        String minute = "" + ((matchEvents[event] & 0xfe) >> 1) + "'";
                        String playerName = MainCanvas.getPlayerName(matchEvents[event] >> 16, 1);
                        // Score digits are 4 bits each, so each side shows 0 to 15, e.g. 0x2100
                        // reads "2:1".
                        String score = "" + ((matchEvents[event] & 0xf000) >> 12) + ":" + ((matchEvents[event] & 0xf00) >> 8);
                        MainCanvas.drawText(MainCanvas.graphics, teamName, 25, 103 + line * 14, 0, 2, 0);
                        MainCanvas.drawText(MainCanvas.graphics, minute, 55, 103 + line * 14, 0, 2, 0);
                        MainCanvas.drawText(MainCanvas.graphics, playerName, 115, 103 + line * 14, 0, 2, 0);
                        MainCanvas.drawText(MainCanvas.graphics, score, 195, 103 + line * 14, 0, 2, 0);
                    }
                    break;
                default:
                    break;
            }

            if(paged) {
                // eventPage only cycles between 0 and 1, so at most twenty events are ever shown.
                eventPage = MainCanvas.cycleValue(1, 16, eventPage, 2, true);
            }

        }

        static void drawPageList() {
            MainCanvas.drawText(MainCanvas.graphics, MainCanvas.getText(10), 13, 55, 0, 1, 2);
            MainCanvas.drawText(MainCanvas.graphics, MainCanvas.getText(97), 105, 55, 0, 1, 2);
            if(listCount == 0) {
                showDialog(MainCanvas.getText(464), -1, 1, true);
                if(MainCanvas.isKeyPressed(4194304) || MainCanvas.isKeyPressed(256)) {
                    MatchScreenController.enterScreen(returnScreen);
                }

            } else {
                // This is the page count rounded up, e.g. 23 entries give 3 pages. listCount is
                // never zero here, so the modulo steps below never divide by zero.
                int pages = listCount / 10;
                if(listCount % 10 != 0) {
                    ++pages;
                }

                if(pages > 1) {
                    MainCanvas.drawText(MainCanvas.graphics, "" + (listPage + 1) + " / " + pages, 190, 44, 0, 2, 0);
                }

                // Bit 15 of an entry is a flag; the low 15 bits are the entry id.
                boolean flagged = (listEntries[MainCanvas.cursor] >> 15 & 1) == 1;
                rightSoftLabel = MainCanvas.getText(154);
                leftSoftLabel = "";
                // The left action is offered for status 1 always, and for status 2 only when the
                // entry is not flagged.
                if(MainCanvas.getEntryStatus(listEntries[MainCanvas.cursor] & 0x7fff) == 1 || !flagged && MainCanvas.getEntryStatus(listEntries[MainCanvas.cursor] & 0x7fff) == 2) {
                    leftSoftLabel = MainCanvas.getText(152);
                }

                for(int line = 0; line < 10 && listPage * 10 + line < listCount; ++line) {
                    int entryId = listEntries[listPage * 10 + line] & 0x7fff;
                    String name = MainCanvas.getEntryName(entryId);
                    // Names are cut to 8 characters; the highlighted row with an 8-character name
                    // scrolls instead.
                    if(name.length() >= 8) {
                        name = name.substring(0, 8);
                    }

                    if(name.length() >= 8 && MainCanvas.cursor == listPage * 10 + line) {
                        MainCanvas.drawScrollingText(MainCanvas.graphics, name, 13, 74 + line * 18, 45, 7, 2, false, 2);
                    } else {
                        MainCanvas.drawText(MainCanvas.graphics, name, 13, 74 + line * 18, 0, 1, MainCanvas.cursor == listPage * 10 + line?2:0);
                    }

                    int status = MainCanvas.getEntryStatus(entryId);
                    String statusText = "";
                    switch(status) {
                        case 0:
                            statusText = MainCanvas.getText(465);
                            break;
                        case 1:
                            statusText = MainCanvas.getText(466);
                            break;
                        case 2:
                            statusText = MainCanvas.getText(467);
                            break;
                        case 3:
                            statusText = MainCanvas.getText(468);
                            break;
                        default:
                            break;
                    }

                    MainCanvas.drawText(MainCanvas.graphics, statusText, 105, 74 + line * 18, 0, 1, MainCanvas.cursor == listPage * 10 + line?2:0);
                    // The 12x12 clip, together with the image drawn 96 pixels higher, shows one
                    // 12-pixel cell of the icon image on each row.
                    MainCanvas.graphics.setClip(210, 74 + line * 18, 12, 12);
                    MainCanvas.graphics.drawImage(MainCanvas.iconImage, 210, 74 + line * 18 - 96, 20);
                }

                // The full-screen clip must be restored, or everything drawn after the list would
                // be cut to the last icon cell.
                MainCanvas.graphics.setClip(0, 0, 240, 297);
                MatchScreenController.showMessage(MainCanvas.getText(940));
                lastCursor = MainCanvas.cursor;
                if(MainCanvas.isKeyPressed(64)) {
                    // Paging wraps both ways, e.g. going back from page 0 of 3 lands on page 2.
                    // The cursor jumps to the first line of the new page.
                    listPage = (listPage + pages - 1) % pages;
                    MainCanvas.cursor = listPage * 10;
                } else if(MainCanvas.isKeyPressed(4)) {
                    listPage = (listPage + 1) % pages;
                    MainCanvas.cursor = listPage * 10;
                } else if(MainCanvas.isKeyPressed(1)) {
                    // The cursor wraps over the whole list and the page follows it, e.g. cursor 10
                    // is on page 1.
                    MainCanvas.cursor = (MainCanvas.cursor + listCount - 1) % listCount;
                    listPage = MainCanvas.cursor / 10;
                    MainCanvas.keyDelay = 13;
                } else if(MainCanvas.isKeyPressed(16)) {
                    MainCanvas.cursor = (MainCanvas.cursor + 1) % listCount;
                    listPage = MainCanvas.cursor / 10;
                    MainCanvas.keyDelay = 13;
                }

                if(MainCanvas.isKeyPressed(8448)) {
                    selectedEntryId = listEntries[MainCanvas.cursor] & 0xffff;
                    System.out.println(MainCanvas.getEntryName(selectedEntryId));

                    // look for a stored record of the player's team that uses the selected entry
                    for(int recordIndex = 0; recordIndex < recordCount; ++recordIndex) {
                        byte[] record;
                        short recordEntry;
                        // Only records whose first byte is 1 to 6 and that name the player's team
                        // at offset 1 or 23 are matched against the selected entry.
                        if((record = getRecord(recordIndex))[0] > 0 && record[0] <= 6
                                && ((MainCanvas.readShort(record, 1) & 0xffff) == MainCanvas.playerTeamId || (MainCanvas.readShort(record, 23) & 0xffff) == MainCanvas.playerTeamId)
                                && (recordEntry = MainCanvas.readShort(record, 3)) == selectedEntryId) {
                            if(MainCanvas.getEntryStatus(recordEntry) == 1) {
                                MatchScreenController.enterScreen(1048598);
                                return;
                            }

                            if(MainCanvas.getEntryStatus(recordEntry) == 2 && MainCanvas.getOwnerTeam(recordEntry) != MainCanvas.playerTeamId) {
                                MatchScreenController.enterScreen(1048583);
                                return;
                            }
                        }
                    }
                }

            }
        }

        public static void drawIconRow(int count, int x, int y, boolean flag) {
            // Draws count icons leftward from x = 210, 15 pixels apart, at a fixed y of 235.
            for(int index = 0; index < count; ++index) {
                MainCanvas.sprites.drawFrame(MainCanvas.graphics, 39, 210 + index * -15, 235, 0);
            }

        }

        public static void updateGridCursor() {
            leftSoftLabel = "";
            rightSoftLabel = MainCanvas.getText(154);
            drawBackground(true, 1, false);
            MainCanvas.drawGrid(MainCanvas.cursor, true, MainCanvas.groupIndex);
            if(MainCanvas.isKeyPressed(1)) {
                MainCanvas.keyDelay = 88;
                // The grid has 8 cells in two columns. Up and down step by two, so the column is
                // kept; adding 8 keeps the value from going negative before the modulo.
                MainCanvas.cursor = (MainCanvas.cursor - 2 + 8) % 8;
            } else if(MainCanvas.isKeyPressed(16)) {
                MainCanvas.keyDelay = 88;
                MainCanvas.cursor = (MainCanvas.cursor + 2) % 8;
            }

            if(MainCanvas.isKeyPressed(64)) {
                MainCanvas.keyDelay = 88;
                // Left from the left column moves to the previous group and, unless it is group 0,
                // lands in the right column. Left from the right column only moves one cell.
                if((MainCanvas.cursor & 1) == 0) {
                    if(MainCanvas.groupIndex != 0) {
                        ++MainCanvas.cursor;
                    }

                    MainCanvas.groupIndex = MainCanvas.cycleValue(64, 4, MainCanvas.groupIndex, 12, true);
                    MainCanvas.selectGroup(MainCanvas.groupIndex, MainCanvas.competitionId, true, false);
                } else {
                    --MainCanvas.cursor;
                }
            } else if(MainCanvas.isKeyPressed(4)) {
                MainCanvas.keyDelay = 88;
                // Right from the right column moves to the next group and, unless it is group 11,
                // lands in the left column.
                if((MainCanvas.cursor & 1) != 0) {
                    if(MainCanvas.groupIndex != 11) {
                        --MainCanvas.cursor;
                    }

                    MainCanvas.groupIndex = MainCanvas.cycleValue(64, 4, MainCanvas.groupIndex, 12, true);
                    MainCanvas.selectGroup(MainCanvas.groupIndex, MainCanvas.competitionId, true, false);
                } else {
                    ++MainCanvas.cursor;
                }
            } else if(MainCanvas.isKeyPressed(256)) {
                if(MainCanvas.pickMode) {
                    MainCanvas.selectGroup(MainCanvas.groupIndex, MainCanvas.competitionId, false, false);
                    MainCanvas.setSlotState(MainCanvas.cursor, true, MainCanvas.groupIndex, 2, -1);
                    selectionConfirmed = true;
                    MainCanvas.pickedSlot = MainCanvas.cursor;
                    MatchScreenController.enterScreen(4194306);
                    // pendingValue is cleared before the submit, so it is handed over once.
                    int pending = MainCanvas.pendingValue;
                    MainCanvas.pendingValue = 0;
                    // The pick is coded as group * 8 + slot + 1, e.g. group 2, slot 5 gives 22.
                    PlayerData.submitPick(true, (MainCanvas.groupIndex << 3) + MainCanvas.pickedSlot + 1, pending, true);
                } else if(MainCanvas.viewMode) {
                    MainCanvas.viewSlot = MainCanvas.cursor;
                    MainCanvas.viewRequested = true;
                    loadRequested = true;
                    loadStep = 0;
                    MainCanvas.loadProgress = 0;
                    MatchScreenController.enterScreen(132);
                }
            } else if(MainCanvas.isKeyPressed(4096)) {
                selectionConfirmed = false;
                MatchScreenController.enterScreen(512);
                if(previousSelection != -1) {
                    MainCanvas.resetGroup(MainCanvas.competitionId, true, false);
                    MainCanvas.selectGroup(MainCanvas.previousGroup, MainCanvas.competitionId, false, false);
                    // previousSlot % 8 gives the slot within its group.
                    MainCanvas.setSlotState(MainCanvas.previousSlot % 8, false, MainCanvas.previousGroup, 0, -1);
                    MainCanvas.triggerEffect(32, MainCanvas.effectParam);
                }

                MainCanvas.cursor = 0;
            }

        }

        public static void drawPairList(short[] teams, int count, int listType, int top) {
            int baseY = top + 102;
            if(count < 5) {
                // Short lists are centred: each missing row out of five adds half of an 18-pixel
                // row, e.g. 3 rows give an offset of 18.
                listOffsetY = (5 - count) * 9;
            } else {
                listOffsetY = 0;
            }

            int row = listScroll;
            int linkIndex = listScroll;

            while(true) {
                // At most eight rows are drawn, from listScroll to listScroll + 7.
                int lastRow = listScroll + 5;
                if(row >= lastRow + 3) {
                    break;
                }

                int leftColor = 0;
                int rightColor = 0;
                if(listTypeScores == listType) {
                    // Each fixture uses four values: home index, away index, home goals, away
                    // goals. A -1 home index ends the list.
                    if(row < MainCanvas.fixtures.length >> 2 && MainCanvas.fixtures[row * 4] != -1 && row <= count) {
                        // the team of the player blinks
                        if(teams[MainCanvas.fixtures[row * 4]] != MainCanvas.playerTeamId || MainCanvas.frameCounter % 9 < 5) {
                            MainCanvas.drawFlag(MainCanvas.graphics, teams[MainCanvas.fixtures[row * 4]], 50, listOffsetY + baseY - 3 + (row - listScroll) * 18);
                        }

                        if(teams[MainCanvas.fixtures[row * 4 + 1]] != MainCanvas.playerTeamId || MainCanvas.frameCounter % 9 < 5) {
                            MainCanvas.drawFlag(MainCanvas.graphics, teams[MainCanvas.fixtures[row * 4 + 1]], 170, listOffsetY + baseY - 3 + (row - listScroll) * 18);
                        }

                        // The winner's name is highlighted; a draw highlights neither.
                        if(MainCanvas.fixtures[row * 4 + 2] > MainCanvas.fixtures[row * 4 + 3]) {
                            leftColor = 2;
                        } else if(MainCanvas.fixtures[row * 4 + 2] < MainCanvas.fixtures[row * 4 + 3]) {
                            rightColor = 2;
                        }

                        MainCanvas.drawText(MainCanvas.graphics, MainCanvas.getTeamName(teams[MainCanvas.fixtures[row * 4 + 1]]), 195, listOffsetY + baseY + (row - listScroll) * 18, 0, 1, rightColor);
                        MainCanvas.drawText(MainCanvas.graphics, MainCanvas.getTeamName(teams[MainCanvas.fixtures[row * 4]]), 45, listOffsetY + baseY + (row - listScroll) * 18, 0, 4, leftColor);
                        MainCanvas.drawText(MainCanvas.graphics, " : ", 120, listOffsetY + baseY + (row - listScroll) * 18, 0, 2, 1);
                        MainCanvas.drawText(MainCanvas.graphics, MainCanvas.fixtures[row * 4 + 2] + "", 110, listOffsetY + baseY + (row - listScroll) * 18, 0, 2, 1);
                        MainCanvas.drawText(MainCanvas.graphics, MainCanvas.fixtures[row * 4 + 3] + "", 130, listOffsetY + baseY + (row - listScroll) * 18, 0, 2, 1);
                        ++row;
                        continue;
                    }
                } else if(listTypeLinks == listType) {
                    // Entries of -1 are skipped without using up a screen row.
                    if(linkIndex <= MainCanvas.bracketLinks.length - 1) {
                        if(MainCanvas.bracketLinks[linkIndex] == -1) {
                            ++linkIndex;
                            continue;
                        }

                        // bit 0x40 tells which side the linked index is on, the low six bits hold it
                        boolean linkOnRight = (MainCanvas.bracketLinks[linkIndex] & 0x40) == 0;
                        int leftIndex = linkOnRight?linkIndex:MainCanvas.bracketLinks[linkIndex] & 0x3f;
                        int rightIndex = linkOnRight?MainCanvas.bracketLinks[linkIndex] & 0x3f:linkIndex;
                        if(teams[leftIndex] != MainCanvas.playerTeamId || MainCanvas.frameCounter % 9 < 5) {
                            MainCanvas.drawFlag(MainCanvas.graphics, teams[leftIndex], 50, listOffsetY + baseY - 3 + (row - listScroll) * 18);
                        }

                        if(teams[rightIndex] != MainCanvas.playerTeamId || MainCanvas.frameCounter % 9 < 5) {
                            MainCanvas.drawFlag(MainCanvas.graphics, teams[rightIndex], 170, listOffsetY + baseY - 3 + (row - listScroll) * 18);
                        }

                        MainCanvas.drawText(MainCanvas.graphics, MainCanvas.getTeamName(teams[leftIndex]), 45, listOffsetY + baseY + (row - listScroll) * 18, 0, 4, 0);
                        MainCanvas.drawText(MainCanvas.graphics, MainCanvas.getTeamName(teams[rightIndex]), 195, listOffsetY + baseY + (row - listScroll) * 18, 0, 1, 0);
                        MainCanvas.drawText(MainCanvas.graphics, ":", 120, listOffsetY + baseY + (row - listScroll) * 18, 0, 2, 1);
                        ++row;
                        ++linkIndex;
                        continue;
                    }
                } else if(listTypeMirror == listType) {
                    if(row < count) {
                        // pairs the first half of the list with the mirrored second half
                        int leftIndex = row;
                        // Row r is paired with 2 * count - 1 - r, e.g. with count 4, row 0 meets 7
                        // and row 3 meets 4.
                        int rightIndex = (count << 1) - 1 - row;
                        // The pair is swapped so the player's team is always on the left.
                        if(teams[rightIndex] == MainCanvas.playerTeamId) {
                            int swap = leftIndex;
                            leftIndex = rightIndex;
                            rightIndex = swap;
                        }

                        if(teams[leftIndex] != -1) {
                            if(teams[leftIndex] != MainCanvas.playerTeamId || MainCanvas.frameCounter % 9 < 5) {
                                MainCanvas.drawFlag(MainCanvas.graphics, teams[leftIndex], 50, listOffsetY + baseY - 3 + (row - listScroll) * 18);
                            }

                            MainCanvas.drawText(MainCanvas.graphics, teams[leftIndex] == -1?MainCanvas.getText(494):MainCanvas.getTeamName(teams[leftIndex]), 45, listOffsetY + baseY + (row - listScroll) * 18, 0, 4, 0);
                        }

                        if(teams[rightIndex] != -1) {
                            if(teams[rightIndex] != MainCanvas.playerTeamId || MainCanvas.frameCounter % 9 < 5) {
                                MainCanvas.drawFlag(MainCanvas.graphics, teams[rightIndex], 170, listOffsetY + baseY - 3 + (row - listScroll) * 18);
                            }

                            MainCanvas.drawText(MainCanvas.graphics, teams[rightIndex] != -1 && teams[rightIndex] != 65535?MainCanvas.getTeamName(teams[rightIndex]):MainCanvas.getText(494), 195, listOffsetY + baseY + (row - listScroll) * 18, 0, 1, 0);
                        }

                        MainCanvas.drawText(MainCanvas.graphics, ":", 120, listOffsetY + baseY + (row - listScroll) * 18, 0, 2, 1);
                        ++row;
                        continue;
                    }
                } else {
                    if(listTypePairs != listType) {
                        // seeded draw: two rows per block of four, pairing depends on the round
                        boolean evenRound = (MainCanvas.roundIndex & 1) == 0;
                        int block = row >> 1;
                        int half = row & 1;
                        int round;
                        // Rounds 3 to 5 fold back onto 2 to 0, so the same pairings repeat with
                        // the sides swapped by evenRound.
                        if((round = MainCanvas.roundIndex) >= 3) {
                            round = 5 - round;
                        }

                        short leftTeam;
                        short rightTeam;
                        if(half == 0) {
                            // Teams are taken four at a time. Round 0 pairs 0-1 and 2-3, round 1
                            // pairs 0-2 and 1-3, round 2 pairs 0-3 and 1-2. The list ends once an
                            // index reaches 2 * count.
                            if(block * 4 >= count << 1 || block * 4 + round + 1 >= count << 1) {
                                break;
                            }

                            leftTeam = evenRound?MainCanvas.seedOrder[block * 4]:MainCanvas.seedOrder[block * 4 + round + 1];
                            rightTeam = !evenRound?MainCanvas.seedOrder[block * 4]:MainCanvas.seedOrder[block * 4 + round + 1];
                        } else {
                            if(block * 4 + (4 - round >> 1) >= count << 1 || block * 4 + 3 - (round >> 1) >= count << 1) {
                                break;
                            }

                            leftTeam = evenRound?MainCanvas.seedOrder[block * 4 + (4 - round >> 1)]:MainCanvas.seedOrder[block * 4 + 3 - (round >> 1)];
                            rightTeam = !evenRound?MainCanvas.seedOrder[block * 4 + (4 - round >> 1)]:MainCanvas.seedOrder[block * 4 + 3 - (round >> 1)];
                        }

                        if(leftTeam != MainCanvas.playerTeamId || MainCanvas.frameCounter % 9 < 5) {
                            MainCanvas.drawFlag(MainCanvas.graphics, leftTeam, 50, listOffsetY + baseY - 3 + (row - listScroll) * 18);
                        }

                        if(rightTeam != MainCanvas.playerTeamId || MainCanvas.frameCounter % 9 < 5) {
                            MainCanvas.drawFlag(MainCanvas.graphics, rightTeam, 170, listOffsetY + baseY - 3 + (row - listScroll) * 18);
                        }

                        MainCanvas.drawText(MainCanvas.graphics, MainCanvas.getTeamName(leftTeam), 45, listOffsetY + baseY + (row - listScroll) * 18, 0, 4, 0);
                        MainCanvas.drawText(MainCanvas.graphics, MainCanvas.getTeamName(rightTeam), 195, listOffsetY + baseY + (row - listScroll) * 18, 0, 1, 0);
                        MainCanvas.drawText(MainCanvas.graphics, ":", 118, listOffsetY + baseY + (row - listScroll) * 18, 0, 1, 1);
                        ++row;
                        continue;
                    }

                    if(row < count) {
                        // Row r pairs teams 2r and 2r + 1.
                        int leftIndex = row << 1;
                        int rightIndex = (row << 1) + 1;
                        if(teams[row << 1] != -1) {
                            if(teams[leftIndex] != MainCanvas.playerTeamId || MainCanvas.frameCounter % 9 < 5) {
                                MainCanvas.drawFlag(MainCanvas.graphics, teams[row << 1], 50, listOffsetY + baseY - 3 + (row - listScroll) * 18);
                            }

                            MainCanvas.drawText(MainCanvas.graphics, teams[row << 1] == -1?MainCanvas.getText(494):MainCanvas.getTeamName(teams[row << 1]), 45, listOffsetY + baseY + (row - listScroll) * 18, 0, 4, 0);
                        }

                        if(teams[(row << 1) + 1] != -1) {
                            if(teams[rightIndex] != MainCanvas.playerTeamId || MainCanvas.frameCounter % 9 < 5) {
                                MainCanvas.drawFlag(MainCanvas.graphics, teams[(row << 1) + 1], 170, listOffsetY + baseY - 3 + (row - listScroll) * 18);
                            }

                            MainCanvas.drawText(MainCanvas.graphics, teams[(row << 1) + 1] == -1?MainCanvas.getText(494):MainCanvas.getTeamName(teams[(row << 1) + 1]), 195, listOffsetY + baseY + (row - listScroll) * 18, 0, 1, 0);
                        }

                        MainCanvas.drawText(MainCanvas.graphics, ":", 118, listOffsetY + baseY + (row - listScroll) * 18, 0, 1, 1);
                        ++row;
                        continue;
                    }
                }

                break;
            }

            // Scrolling is active only with more than eight rows, and only while the list has
            // focus or the selection is confirmed.
            if((!selectionConfirmed && listFocus == 1 || selectionConfirmed) && count > 8) {
                drawScrollArrows(115, top + 139 + 27, 77, 0);
                listScroll = MainCanvas.scrollList(1, 16, listScroll, count, true, listType, 8);
                if(listTypeLinks == listType) {
                    // skip rows without a link
                    if(MainCanvas.isKeyPressed(1)) {
                        // These loops step until a linked row is found, so one must exist in that
                        // direction.
                        while(MainCanvas.bracketLinks[listScroll] == -1) {
                            --listScroll;
                        }
                    } else if(MainCanvas.isKeyPressed(16)) {
                        while(MainCanvas.bracketLinks[listScroll] == -1) {
                            ++listScroll;
                        }
                    }
                }
            }

        }

}
