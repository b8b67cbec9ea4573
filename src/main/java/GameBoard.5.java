import javax.microedition.lcdui.Graphics;

public final class GameBoard extends GameState {
    private static void advanceTimer() {
        // Eight rounds make one phase; the year turns over when phase reaches 6.
        if (++GameUtil.roundInPhase == 8) {
            GameUtil.roundInPhase = 0;
            ++GameUtil.phase;
            if (GameUtil.phase == 6) {
                ++GameUtil.year;
            }
            // Phase 0 is only reached if phase wraps elsewhere; here the news fires as the year
            // rolls over.
            if (GameUtil.phase == 0 || GameUtil.phase == 6) {
                GameUtil.addNewsItem(119, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1);
                GameState.showMessage(56, 580, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1);
            }
            GameUtil.updateSchedule(GameUtil.phase, GameUtil.leagueIndex, false, false);
        }
        recordStats();
    }
    
    private static void refreshBoard(boolean announce) {
        try {
            // Event reporting is off so background matches do not flood the message list.
            GameUtil.reportEvents = false;
            // Thirteen leagues are simulated in the background, skipping the player's own, which
            // is played live.
            for (int i = 0; i < 13; ++i) {
                if (i == GameUtil.leagueIndex) {
                    continue;
                }
                GameUtil.simulateLeague(i, true, false);
                GameUtil.syncCompetition(false, i, false);
                GameUtil.activeCompetition = i;
                PlayerData.simulateMatchday(false);
                GameUtil.syncCompetition(false, GameUtil.activeCompetition, true);
                boolean inLowerLeague = (GameUtil.leagueIndex & 1) != 0 && GameUtil.leagueIndex < 10;
                // Leagues 10 and above have no promotion partner, so announcing stops once they
                // are reached for the rest of the loop.
                if (i >= 10) {
                    announce = false;
                }
                if (announce) {
                    // only the league paired with the player's one reports promoted or relegated teams
                    if ((GameUtil.leagueIndex & 1) == 0 && i == GameUtil.leagueIndex + 1 || (GameUtil.leagueIndex & 1) != 0 && i == GameUtil.leagueIndex - 1) {
                        byte[] order = GameState.orderBuffer(GameUtil.leagueSizes[i], 0);
                        if (i < 10) {
                            for (int j = 0; j < 3; ++j) {
                                if (!inLowerLeague) {
                                    if (i != GameUtil.leagueIndex + 1) continue;
                                    GameState.pushNotification(18, GameUtil.competitionTeams[order[j]], 0, -1, -1);
                                    continue;
                                }
                                if (i != GameUtil.leagueIndex - 1) continue;
                                // Order is best first, so leagueSize - 1 - j walks the bottom
                                // three of the upper league.
                                GameState.pushNotification(19, GameUtil.competitionTeams[order[GameUtil.leagueSizes[i] - 1 - j]], 1, -1, -1);
                            }
                        }
                    }
                }
            }
            // Eight cup groups of 16 teams; the group belonging to the player's league pair is
            // played live and skipped.
            for (int i = 0; i < 8; ++i) {
                // Clearing bit 0 maps both leagues of a pair to the same group: leagues 4 and 5
                // both skip group 2.
                if (i << 1 == (GameUtil.leagueIndex & 0xFFFE)) continue;
                GameUtil.activeCompetition = i;
                for (int j = 0; j < 16; ++j) {
                    GameUtil.competitionTeams[j] = GameUtil.cupGroupTeams[(i << 4) + j];
                }
                GameUtil.syncCompetition(true, i, false);
                PlayerData.simulateMatchday(true);
                GameUtil.syncCompetition(true, GameUtil.activeCompetition, true);
            }
        } catch (Exception ignored) {
        }
    }
        
    private static void collectSelectable(boolean notify) {
        int player;
        GameState.selectedPlayerCount = 0;
        int count = 0;
        for (int i = 0; i < GameUtil.squadSize(GameUtil.playerTeam); ++i) {
            if ((player = GameUtil.squadMember(GameUtil.playerTeam, i)) == -1) continue;
            int stat = GameUtil.playerStat(player, 3);
            int condition = GameUtil.playerCondition(player);
            // Only players with a zero stat 3 and condition under 40 are collected.
            if (stat > 0 || condition >= 40) continue;
            GameState.selectedPlayers[count++] = (short)player;
            GameState.selectedPlayerCount++;
        }
        if (GameState.selectedPlayerCount != 0 && notify) {
            GameState.pushNotification(8, -1, -1, -1, -1);
        }
    }
    static void recalcListRange() {
        GameState.selectedMessage = 0;
        GameState.messageScroll = 0;
        GameState.visibleMessageCount = 0;
        GameState.unreadMessageCount = 0;
        for (int i = 0; i < GameState.visibleMessages.length; ++i) {
            GameState.visibleMessages[i] = -1;
        }
        int lastUnread = -1;
        // Messages are walked newest first, so visible slot 0 is the most recent match.
        int index = GameState.messageCount - 1;
        int slot = 0;
        while (index >= 0) {
            GameState.currentMessage = GameState.getMessage(index);
            if (GameBoard.matchesFilter(GameState.currentMessage)) {
                GameState.visibleMessages[slot++] = (byte)index;
                ++GameState.visibleMessageCount;
                if (GameState.currentMessage[0] == 8) {
                    GameState.offerMessageIndex = index;
                }
                // The upper nibble of byte 19 marks a message as read; zero means unread.
                if ((GameState.currentMessage[19] & 240) == 0) {
                    lastUnread = GameState.visibleMessageCount - 1;
                    ++GameState.unreadMessageCount;
                }
            }
            --index;
        }
        if (GameState.visibleMessageCount <= 6) {
            GameState.messageScroll = 0;
            // With at most six rows everything fits, so the cursor goes to the oldest unread row,
            // or row 0 if none.
            GameState.selectedMessage = 0 + GameState.unreadMessageCount + (GameState.unreadMessageCount > 0 ? -1 : 0);
        } else if (lastUnread == -1) {
            GameState.messageScroll = 0;
            GameState.selectedMessage = 0;
        } else {
            // Scroll jumps to the page holding the last unread message: lastUnread 13 gives (14 /
            // 6) * 6 - 1 = 11.
            GameState.messageScroll = lastUnread - 6 + 1 <= 0 ? 0 : (lastUnread + 1) / 6 * 6 - 1;
            GameState.selectedMessage = lastUnread;
        }
        if (GameState.messageScroll < 0) {
            GameState.messageScroll = 0;
        }
        // A pending selection or scroll left from before overrides the computed values once and is
        // then cleared.
        if (GameState.pendingSelection != 0) {
            GameState.selectedMessage = GameState.pendingSelection;
            GameState.pendingSelection = 0;
        }
        if (GameState.pendingScroll != 0) {
            GameState.messageScroll = GameState.pendingScroll;
            GameState.pendingScroll = 0;
        }
    }
    private static void finishMove() {
        if (GameUtil.autoPlay || GameUtil.competitionType == 2 && GameUtil.cupStage <= 2) {
            GameBoard.resetTurnState();
        }
        // Each phase owns 32 result slots with 4 per round; -2 marks the player's fixture as
        // pending.
        GameUtil.fixtureResults[(GameUtil.phase << 5) + 4 * GameUtil.roundInPhase] = -2;
        GameUtil.resultReady = true;
        if (GameUtil.autoPlay && GameUtil.skipMatch) {
            GameUtil.matchRunning = false;
            if (GameUtil.playerSlot != -1) {
                GameState.simulatingResult = true;
                GameState.eventRoll = -1;
                GameState.eventTarget = -1;
                GameBoard.resolveMove();
                GameState.simulatingResult = false;
            }
        } else if (!GameState.matchInterrupted) {
            GameBoard.prepareTurn(true);
        }
        MatchScreenController.enterScreen(136);
        if (GameUtil.competitionType != 0 && GameUtil.competitionType != 4 && GameUtil.competitionType != 5) {
            GameUtil.competitionFlags[GameUtil.competitionType - 1] = 1;
            for (int i = 0; i < 5; ++i) {
                GameUtil.lineup[i] = GameUtil.savedLineup[i];
            }
            GameUtil.matchEventCount = 0;
            GameUtil.matchEventIndex = 0;
        }
    }
    public static boolean hasActiveItem() {
        for (int i = GameState.messageCount - 1; i >= 0; --i) {
            GameState.currentMessage = GameState.getMessage(i);
            // Returns true on the first unread message that passes the list filter.
            if ((GameState.currentMessage[19] & 240) != 0 || !GameBoard.matchesFilter(GameState.currentMessage)) continue;
            return true;
        }
        return false;
    }
    private static boolean matchesFilter(byte[] message) {
        byte type;
        // Match messages pass when they involve the player's team with byte 16 in 0..1, except
        // type 5 where the player's team is in the second team field; types 23 and 24 pass on
        // their byte 20 value.
        if ((type = message[0]) == 7 && message[16] <= 0 || type > 7 && type != 23 && type != 24 || (type != 5 || (GameUtil.readShort(message, 23) & 65535) != GameUtil.playerTeam) && type > 0 && type != 1 && ((GameUtil.readShort(message, 1) & 65535) == GameUtil.playerTeam || (GameUtil.readShort(message, 23) & 65535) == GameUtil.playerTeam) && GameState.currentMessage[16] >= 0 && GameState.currentMessage[16] < 2 || type == 23 && message[20] == 0 || type == 24 && message[20] == (byte)-1) {
            return true;
        }
        return false;
    }
    private static void requestScreen(int screen) {
        GameState.nextScreen = screen;
        GameState.screenChangeRequested = true;
    }
    
    private static void drawAnimations() {
        GameState.drawBackground(0, 14);
        if (GameState.currentScreen != 8) {
            GameUtil.backgroundRenderer.draw(GameUtil.graphics, 15, 0, 0, 0, 0, 0);
        }
        if (GameState.animationId != -1) {
            AnimatedSprite sprite = GameUtil.animation;
            Graphics graphics = GameUtil.graphics;
            AnimatedSprite current = sprite;
            // Draws the current frame before advancing, so a newly started sequence shows its
            // first frame once.
            if (current.frames != null) {
                int x = current.x;
                int y = current.y;
                current.frames.drawFrame(graphics, current.sequence, current.frame, x, y, 0, 0, 0);
            }
            boolean looped = false;
            sprite = GameUtil.animation;
            sprite.finished = false;
            if (sprite.frames != null) {
                int duration = sprite.frames.frameDuration(sprite.sequence, sprite.frame);
                if (duration != 0) {
                    ++sprite.tick;
                    // A frame with zero duration never advances, holding the animation still.
                    if (duration <= sprite.tick) {
                        sprite.tick = 0;
                        ++sprite.frame;
                        looped = false;
                        if (sprite.frame > sprite.lastFrame) {
                            // loopsLeft -1 loops forever; with no loops left the animation parks
                            // on its last frame.
                            if (sprite.loopsLeft != -1 && sprite.loopsLeft <= 0) {
                                sprite.frame = sprite.frames.frameCount(sprite.sequence) - 1;
                            } else {
                                sprite.frame = 0;
                                looped = true;
                            }
                            sprite.finished = true;
                        }
                        if (looped && sprite.loopsLeft != -1) {
                            --sprite.loopsLeft;
                        }
                    }
                }
            }
            // Finished sequences chain to a follow-up: 6 repeats itself, 5 goes to 10, 4 to 8, 2
            // to 7.
            if (GameUtil.animation.finished) {
                if (GameUtil.animation.sequence == 6) {
                    GameUtil.animation.play(6);
                } else if (GameUtil.animation.sequence == 5) {
                    GameUtil.animation.play(10);
                } else if (GameUtil.animation.sequence == 4) {
                    GameUtil.animation.play(8);
                } else if (GameUtil.animation.sequence == 2) {
                    GameUtil.animation.play(7);
                }
            }
        }
        int i = 0;
        while (i < 8) {
            if ((GameState.slotFlags[i] & 2) != 0 || (GameState.slotFlags[i] & 4) != 0) {
                MatchScreenController.drawCursorIcons(GameState.slotPositions[i << 1], GameState.slotPositions[(i << 1) + 1]);
            }
            ++i;
        }
    }
    public static void setAnimation(int id) {
        // Replaying the same id is ignored so a running animation is not restarted each frame.
        if (id != GameState.animationId) {
            GameState.animationId = id;
            switch (id) {
                case 1: {
                    GameUtil.animation.play(6);
                    break;
                }
                case 2: {
                    GameUtil.animation.play(0);
                    break;
                }
                case 3: {
                    GameUtil.animation.play(1);
                    break;
                }
                case 4: {
                    GameUtil.animation.playWithLoops(2, 0);
                    break;
                }
                case 5: {
                    GameUtil.animation.play(3);
                    break;
                }
                case 6: {
                    GameUtil.animation.play(12);
                    break;
                }
                case 7: {
                    GameUtil.animation.playWithLoops(4, 0);
                    break;
                }
                case 8: {
                    GameUtil.animation.playWithLoops(5, 0);
                    break;
                }
                // Unknown ids clear the animation so nothing is drawn.
                default: {
                    GameState.animationId = -1;
                }
            }
        }
    }
    
    public static void resolveMove() {
        GameUtil.resultReady = true;
        // Score row 0 is the player's side; its result maps to 3 win, 2 draw, 1 loss depending on
        // whether the player is home.
        if (GameState.matchScore[0][0] != GameState.matchScore[1][0]) {
            if (GameState.matchScore[0][0] > GameState.matchScore[1][0]) {
                if (GameUtil.playerIsHome) {
                    GameUtil.matchOutcome = 3;
                } else {
                    GameUtil.matchOutcome = 1;
                }
            } else if (GameUtil.playerIsHome) {
                GameUtil.matchOutcome = 1;
            } else {
                GameUtil.matchOutcome = 3;
            }
        } else if (GameState.matchScore[0][0] == GameState.matchScore[1][0]) {
            GameUtil.matchOutcome = 2;
        }
        int home = GameUtil.playerIsHome ? GameUtil.playerSlot : GameUtil.opponentSlot;
        int away = GameUtil.playerIsHome ? GameUtil.opponentSlot : GameUtil.playerSlot;
        byte result = GameUtil.playMatch(home, away, true, true, true, GameUtil.difficulty - 1);
        GameUtil.playerResult = (result & 240) >> 4;
        int outcome = result & 15;
        // Outcome uses the low nibble of the playMatch result (3 home win, 2 draw, otherwise away
        // win); the high nibble holds the player's own result.
        ++GameUtil.leagueTable[home][5 - outcome];
        ++GameUtil.leagueTable[away][outcome + 1];
        if (outcome == 3) {
            GameUtil.leagueTable[home][1] += 3;
        } else if (outcome == 2) {
            ++GameUtil.leagueTable[home][1];
            ++GameUtil.leagueTable[away][1];
        } else {
            GameUtil.leagueTable[away][1] += 3;
        }
        if (GameUtil.competitionType == 2 && GameUtil.roundIndex <= 2) {
            GameUtil.playerResult = outcome;
        }
        GameBoard.prepareTurn(false);
        if (GameUtil.competitionType == 3 && GameUtil.qualificationPending && GameUtil.roundIndex == 5 && !GameUtil.qualificationDone) {
            GameUtil.advanceQualification();
        }
        int playerOutcome = outcome;
        int side = 1;
        int playerResult = GameUtil.playerResult;
        if (GameUtil.playerIsHome) {
            side = 0;
        } else {
            // Flips the home-based outcome to the player's view when playing away: 3 becomes 1, 1
            // becomes 3, 2 stays 2.
            playerOutcome = 3 - playerOutcome + 1;
            playerResult = 3 - GameUtil.playerResult + 1;
        }
        if (GameUtil.competitionType == 4 || GameUtil.competitionType == 2 && GameUtil.tournamentRound <= 2 || GameUtil.competitionType == 3 && GameUtil.roundIndex == 12) {
            side = 2;
        }
        // Counters are grouped in threes per side (0 home, 1 away, 2 neutral); within a group a
        // win lands first, so an away win goes to index 3.
        ++GameUtil.resultCounts[side * 3 + 3 - playerOutcome];
        int category = GameUtil.competitionType;
        boolean inLowerLeague = (GameUtil.leagueIndex & 1) != 0 && GameUtil.leagueIndex < 10;
        // A league match in a lower (odd-indexed) league is rewarded like category 0.
        if (GameUtil.competitionType == 1 && inLowerLeague) {
            category = 0;
        }
        if (category == 5) {
            category = 0;
        }
        // Rewards are laid out five categories per outcome row; a draw in category 2 reads index 2
        // + 1 * 5 = 7.
        GameUtil.reputationPoints += GameUtil.resultRewards[category + (3 - playerOutcome) * 5];
        if (GameUtil.competitionType == 1) {
            byte[] order = GameState.orderBuffer(GameUtil.standingsSize, 0);
            int position = 0;
            while (position < order.length) {
                if (order[position] == GameUtil.playerSlot) {
                    GameUtil.seasonResults[0] = (byte)position;
                    GameUtil.leaguePositions[GameUtil.roundIndex] = (byte)position;
                    break;
                }
                ++position;
            }
            // last matchday of the double round robin
            if (GameUtil.matchdayCounters[0] == (GameUtil.leagueSizes[GameUtil.leagueIndex] - 1 << 1) - 1) {
                // History is indexed by seasons since the start year, one behind the current year,
                // and stores a 1-based finishing position.
                GameUtil.leagueHistory[GameUtil.year - 2009 - GameUtil.startYearOffset - 1] = (byte)(GameUtil.leaguePositions[GameUtil.roundIndex] + 1);
                if (GameUtil.leaguePositions[GameUtil.roundIndex] == 0) {
                    GameState.trophyWon = true;
                    int trophies = GameBoard.countMarkedFlags();
                    // Message ids shift by the number of cup trophies already marked, so each
                    // extra title picks the next message in sequence.
                    GameState.showMessage(trophies + 51 - 1, trophies + 575 - 1, -1, -1, -1, -1, -1, -1, -1, -1, GameUtil.difficulty, -1);
                    GameUtil.titleWon = true;
                    // Records hold two counters per competition type: titles at the even index,
                    // runner-up or failure at the odd one.
                    int recordIndex = GameUtil.competitionType - 1 << 1;
                    ++GameUtil.competitionRecord[recordIndex];
                } else if (GameUtil.leaguePositions[GameUtil.roundIndex] == 1) {
                    int recordIndex = GameUtil.competitionType - 1 << 1;
                    ++GameUtil.competitionRecord[recordIndex + 1];
                }
                if (GameUtil.leagueIndex < 10) {
                    position = 0;
                    while (position < 3) {
                        // In an upper league the bottom three are announced as relegated, in a
                        // lower league the top three as promoted.
                        if (!inLowerLeague) {
                            GameState.pushNotification(19, GameUtil.competitionTeams[order[GameUtil.leagueSizes[GameUtil.leagueIndex] - 1 - position]], 0, -1, -1);
                        } else {
                            GameState.pushNotification(18, GameUtil.competitionTeams[order[position]], 1, -1, -1);
                        }
                        ++position;
                    }
                }
            }
        } else if (GameUtil.competitionType == 2 && GameUtil.roundIndex == 10 || GameUtil.competitionType == 4 || GameUtil.competitionType == 3 && GameUtil.roundIndex == 12) {
            int failed = 1;
            if (playerResult == 3) {
                GameUtil.seasonResults[GameUtil.competitionType - 1] = 1;
                GameUtil.reputationPoints += GameUtil.trophyRewards[category + 8];
                int recordIndex = GameUtil.competitionType - 1 << 1;
                ++GameUtil.competitionRecord[recordIndex];
                failed = 0;
                GameState.trophyWon = true;
                int trophies = GameBoard.countMarkedFlags();
                GameState.showMessage(trophies + 51 - 1, trophies + 575 - 1, -1, -1, -1, -1, -1, -1, -1, -1, GameUtil.difficulty, -1);
            } else {
                int recordIndex = GameUtil.competitionType - 1 << 1;
                ++GameUtil.competitionRecord[recordIndex + 1];
            }
            if (GameUtil.difficulty == 2) {
                // Stores 0 for a cup win and 1 for a failure, per difficulty and per season
                // offset.
                GameUtil.cupHistoryLevelTwo[GameUtil.year - 2009 - GameUtil.startYearOffset] = (byte)failed;
            } else if (GameUtil.difficulty == 3) {
                GameUtil.cupHistoryLevelThree[GameUtil.year - 2009 - GameUtil.startYearOffset] = (byte)failed;
            } else {
                GameUtil.cupHistoryOtherLevels[GameUtil.year - 2009 - GameUtil.startYearOffset] = (byte)failed;
            }
        }
        GameUtil.applyResult(playerResult);
        // Thresholds are scanned from the top so the highest rank whose threshold is exceeded
        // wins; if none is exceeded the rank is left unchanged.
        int rank = 4;
        while (rank >= 0) {
            if (GameUtil.reputationPoints > GameUtil.rankThresholds[rank]) {
                GameUtil.managerRank = (byte)rank;
                break;
            }
            --rank;
        }
        if (GameUtil.competitionType != 5 && GameUtil.competitionType != 4) {
            GameUtil.closeRound(true, GameUtil.competitionType);
            GameUtil.competitionFlags[GameUtil.competitionType - 1] = 1;
        }
        if (GameUtil.competitionType == 1 && GameUtil.leagueStarted == 0) {
            GameUtil.leagueStarted = 1;
        }
        GameUtil.lastCompetitionType = GameUtil.competitionType;
        GameUtil.lastRoundIndex = GameUtil.roundIndex;
        if (GameUtil.competitionType == 4) {
            GameUtil.lastRoundIndex = 0;
        }
        if (GameUtil.competitionType != 0 && GameUtil.competitionType != 5 && GameUtil.competitionType != 4) {
            GameUtil.recordRound(GameUtil.lastCompetitionType, true, GameUtil.lastRoundIndex);
        }
        // The pairings are saved here and restored below because the cup draw setup in between
        // rewrites them.
        System.arraycopy(GameUtil.pairings, 0, GameUtil.pairingsBackup, 0, 64);
        if (GameUtil.competitionType == 2 && GameUtil.roundIndex < 10 && GameUtil.roundIndex >= 0 || GameUtil.competitionType == 3 && GameUtil.roundIndex < 12) {
            if (GameUtil.competitionType == 2) {
                if (GameUtil.nationalCupActive) {
                    // Cup stage at which the player's side joins depends on league tier: league
                    // pairs 0 to 2 enter at stage 2, the rest at stage 1.
                    if (GameUtil.cupStage == 2 && GameUtil.leagueIndex >> 1 <= 2 || GameUtil.cupStage == 1 && GameUtil.leagueIndex >> 1 > 2) {
                        if (GameUtil.leagueIndex < 10) {
                            GameUtil.loadCupQualifiers(GameUtil.teamOrder, GameUtil.leagueIndex >> 1, false);
                        } else {
                            GameUtil.loadCupQualifiers(GameUtil.teamOrder, GameUtil.leagueIndex - 5, false);
                        }
                        GameUtil.setupCupDraw(3, true, GameUtil.teamOrder);
                    } else if (GameUtil.drawPending) {
                        GameUtil.setupCupDraw(GameUtil.cupDrawRounds[1] + 1, true, GameUtil.competitionTeams);
                    } else if (GameUtil.cupStage >= 0 && (GameUtil.cupStage < 2 && GameUtil.leagueIndex >> 1 <= 2 || GameUtil.cupStage < 1 && GameUtil.leagueIndex >> 1 > 2)) {
                        GameBoard.findPairedCell();
                        GameUtil.playerSlot = GameUtil.savedPlayerSlot;
                    }
                }
            } else if (GameUtil.continentalCupActive) {
                if (GameUtil.roundIndex == 5) {
                    GameUtil.setupCupDraw(3, false, GameUtil.competitionTeams);
                } else if (GameUtil.drawPending) {
                    GameUtil.setupCupDraw(GameUtil.cupDrawRounds[2] + 1, false, GameUtil.competitionTeams);
                } else if (GameUtil.roundIndex < 5) {
                    GameState.groupIndex = GameUtil.playerSlot >> 2;
                    byte[] groupOrder = GameState.orderBuffer(4, GameState.groupIndex);
                    int slot = 0;
                    while (slot < 4) {
                        // Resets the group ordering to 0..3 before the group standings are shown.
                        groupOrder[slot] = (byte)slot;
                        ++slot;
                    }
                }
            }
        }
        System.arraycopy(GameUtil.pairingsBackup, 0, GameUtil.pairings, 0, 64);
        MatchScreenController.enterScreen(136);
    }
    private static void prepareTurn(boolean full) {
        if (full) {
            GameUtil.fillBytes(GameUtil.pairings, (byte)-1);
        }
        if (GameState.simulatingResult && GameUtil.competitionType != 4) {
            // Picks a random event roll only while a skipped match is simulated, and never for
            // friendlies.
            GameState.eventRoll = GameUtil.randomInt(0, 15);
        }
        if (GameUtil.competitionType == 3) {
            GameUtil.sortStandings();
            GameUtil.updateCupTable(false, true);
            if (full) {
                GameUtil.closeRound(true, 3);
                GameUtil.recordRound(GameUtil.competitionType, true, GameUtil.roundIndex);
            }
        } else if (GameUtil.competitionType == 2) {
            if (GameUtil.roundIndex <= 2) {
                GameUtil.playQualifier(GameUtil.roundIndex, full);
            } else {
                GameUtil.sortStandings();
                GameUtil.updateCupTable(true, true);
                if (full) {
                    GameUtil.closeRound(true, 2);
                    GameUtil.recordRound(GameUtil.competitionType, true, GameUtil.roundIndex);
                }
            }
        } else if (GameUtil.competitionType == 1) {
            GameUtil.sortStandings();
            GameUtil.updateLeagueTable(true, false);
        } else if (GameUtil.competitionType == 4 && !GameUtil.friendlyPlayed) {
            GameUtil.friendlyState = 0;
            GameUtil.playMatch(0, 1, false, false, false, -1);
        }
    }
    public static void findPairedCell() {
        System.arraycopy(GameUtil.pairings, 0, GameUtil.pairingsBackup, 0, 64);
        GameUtil.savedPlayerSlot = GameUtil.playerSlot;
        GameBoard.prepareBoardRow(GameUtil.cupStage + 1, false);
        if (GameUtil.firstPotBuffer != null) {
            GameUtil.firstPotBuffer = null;
            GameUtil.secondPotBuffer = null;
            GameUtil.thirdPotBuffer = null;
        }
        GameUtil.initTeamOrder(32, GameUtil.teamOrder);
        if (GameUtil.playerSlot == -1) {
            return;
        }
        short partner = -1;
        int n = 0;
        while (n < 64) {
            GameUtil.pairings[n] = -1;
            ++n;
        }
        // pair first with last, second with second to last and so on
        n = 0;
        // Pairs slot n with drawTeamCount - n - 1: with 16 teams, 0 meets 15 and 7 meets 8.
        while (n < GameUtil.drawTeamCount >> 1) {
            GameUtil.pairings[n * 4] = (byte)(n % GameUtil.drawTeamCount);
            GameUtil.pairings[n * 4 + 1] = (byte)(GameUtil.drawTeamCount - n - 1);
            if (GameUtil.pairings[n << 2] != GameUtil.playerSlot) {
                if (GameUtil.playerSlot == GameUtil.pairings[(n << 2) + 1]) {
                    partner = GameUtil.pairings[n << 2];
                }
            } else {
                partner = GameUtil.pairings[(n << 2) + 1];
            }
            ++n;
        }
        // Partner stays -1 when the player is not in the draw, leaving the paired teams untouched.
        if (partner >= 0) {
            GameUtil.pairedTeams[0] = GameUtil.teamOrder[GameUtil.playerSlot];
            GameUtil.pairedTeams[1] = GameUtil.teamOrder[partner];
        }
        System.arraycopy(GameUtil.pairingsBackup, 0, GameUtil.pairings, 0, 64);
    }
    public static void prepareBoardRow(int stage, boolean initial) {
        // Leagues 16 and up have no cup pots, so nothing is prepared.
        if (GameUtil.leagueIndex >= 16) {
            return;
        }
        boolean evenLeague = (GameUtil.leagueIndex & 1) == 0;
        int upperLeague = evenLeague ? GameUtil.leagueIndex : GameUtil.leagueIndex - 1;
        int lowerLeague = evenLeague ? GameUtil.leagueIndex + 1 : GameUtil.leagueIndex;
        if (GameUtil.firstPotBuffer == null) {
            GameUtil.firstPotBuffer = new short[20];
            GameUtil.secondPotBuffer = new short[32];
            GameUtil.thirdPotBuffer = new short[14];
        }
        // The absolute round (phase * 8 + round) decides which pots are still unfilled and
        // cleared: before 5 all three, before 7 the last two, before 9 only the third.
        if ((GameUtil.phase << 3) + GameUtil.roundInPhase < 5) {
            GameUtil.fillShorts(GameUtil.firstPot, (short)-1);
            GameUtil.fillShorts(GameUtil.secondPot, (short)-1);
            GameUtil.fillShorts(GameUtil.thirdPot, (short)-1);
        } else if ((GameUtil.phase << 3) + GameUtil.roundInPhase < 7) {
            GameUtil.fillShorts(GameUtil.secondPot, (short)-1);
            GameUtil.fillShorts(GameUtil.thirdPot, (short)-1);
        } else if ((GameUtil.phase << 3) + GameUtil.roundInPhase < 9) {
            GameUtil.fillShorts(GameUtil.thirdPot, (short)-1);
        }
        System.arraycopy(GameUtil.firstPot, 0, GameUtil.firstPotBuffer, 0, GameUtil.firstPot.length);
        System.arraycopy(GameUtil.secondPot, 0, GameUtil.secondPotBuffer, 0, GameUtil.secondPotBuffer.length);
        System.arraycopy(GameUtil.thirdPot, 0, GameUtil.thirdPotBuffer, 0, GameUtil.thirdPotBuffer.length);
        switch (stage) {
            case 0: {
                // Stage 0 draws the lower league's teams below its first split point.
                GameUtil.drawTeamCount = GameUtil.leagueSizes[lowerLeague] - GameUtil.leagueSplitPoints[lowerLeague * 3];
                GameUtil.loadStandingsOrder(GameUtil.teamOrder, lowerLeague, false);
                int pos = GameUtil.leagueSplitPoints[lowerLeague * 3];
                while (pos < GameUtil.leagueSizes[lowerLeague]) {
                    GameUtil.firstPotBuffer[pos - GameUtil.leagueSplitPoints[lowerLeague * 3]] = GameUtil.teamOrder[pos];
                    ++pos;
                }
                System.arraycopy(GameUtil.firstPotBuffer, 0, GameUtil.teamOrder, 0, GameUtil.firstPotBuffer.length);
                break;
            }
            case 1: {
                // Stage 1 mixes the upper league's teams below its second split, the lower
                // league's teams above its first split, and half the stage 0 pot as winners.
                GameUtil.drawTeamCount = GameUtil.leagueSizes[upperLeague] - GameUtil.leagueSplitPoints[upperLeague * 3 + 1] + GameUtil.leagueSplitPoints[lowerLeague * 3] + (GameUtil.leagueSizes[lowerLeague] - GameUtil.leagueSplitPoints[lowerLeague * 3]) / 2;
                GameUtil.loadStandingsOrder(GameUtil.teamOrder, upperLeague, false);
                int upperPos = GameUtil.leagueSplitPoints[upperLeague * 3 + 1];
                while (upperPos < GameUtil.leagueSizes[upperLeague]) {
                    GameUtil.secondPotBuffer[upperPos - GameUtil.leagueSplitPoints[upperLeague * 3 + 1]] = GameUtil.teamOrder[upperPos];
                    ++upperPos;
                }
                GameUtil.loadStandingsOrder(GameUtil.teamOrder, lowerLeague, false);
                int lowerPos = 0;
                while (lowerPos < GameUtil.leagueSplitPoints[lowerLeague * 3]) {
                    GameUtil.secondPotBuffer[lowerPos + upperPos - GameUtil.leagueSplitPoints[upperLeague * 3 + 1]] = GameUtil.teamOrder[lowerPos];
                    ++lowerPos;
                }
                if ((GameUtil.phase << 3) + GameUtil.roundInPhase > 5 || !initial) {
                    // Stage 0 winners are only appended once that round has been played or for a
                    // non-initial call; otherwise their slots keep the cleared -1 values.
                    System.arraycopy(GameUtil.firstPot, 0, GameUtil.secondPotBuffer, lowerPos + upperPos - GameUtil.leagueSplitPoints[upperLeague * 3 + 1], GameUtil.leagueSizes[lowerLeague] - GameUtil.leagueSplitPoints[lowerLeague * 3] >> 1);
                }
                System.arraycopy(GameUtil.secondPotBuffer, 0, GameUtil.teamOrder, 0, 32);
                break;
            }
            case 2: {
                GameUtil.drawTeamCount = 16;
                // Early in the season on an initial call, the 16 stage 2 slots stay empty as -1.
                if ((GameUtil.phase << 3) + GameUtil.roundInPhase <= 7 && initial) {
                    int pos = 0;
                    while (pos < 16) {
                        GameUtil.teamOrder[pos] = -1;
                        ++pos;
                    }
                    break;
                }
                System.arraycopy(GameUtil.secondPot, 0, GameUtil.teamOrder, 0, 16);
            }
        }
    }
    private static int countMarkedFlags() {
        int count = 0;
        for (int i = 2; i <= 4; ++i) {
            // Counts trophies among competition types 2 to 4: odd values other than -1 count as
            // won.
            if ((GameUtil.seasonResults[i - 1] & 1) != 0 && GameUtil.seasonResults[i - 1] != -1) {
                ++count;
            }
        }
        return count;
    }
}
