// Turn processing: each call advances the step counter and runs the stage it selects.
public final class GameBoard extends GameState {

    public static void gameStep() {

        try {
            World.beginStep();
            // The post-increment means this call runs the stage for the counter's old value, and
            // the next call runs the stage for the value one higher. Only even values have cases,
            // so every other call does nothing and falls to the default.
            int pos = GameState.stepCounter++;
            switch (pos) {
                case 0:
                    break;
                case 2:
                    // advance the counter kept in the low five bits of each cell
                    for (int cell = 0; cell < World.cellStates.length; cell++) {
                        // A cell holding -1 is never advanced. Without the second test its low
                        // bits (31) would fail the first test anyway, but the check keeps it
                        // unchanged on purpose.
                        if ((World.cellStates[cell] & 31) * 5 < 99 && World.cellStates[cell] != -1) {
                            // Only the low five bits are incremented and bits 5 to 10 (mask 2016)
                            // are kept; bits above 10 are dropped. The guard stops the counter
                            // once (count & 31) * 5 reaches 99 or more, so it never gets past 20
                            // and never carries into bit 5. For example, a count of 19 becomes 20,
                            // and a count of 20 stays put because 20 * 5 = 100.
                            World.cellStates[cell] = (short) ((World.cellStates[cell] & 2016) | ((World.cellStates[cell] & 31) + 1));
                        }
                    }
                    break;
                case 4:
                    if (World.battleActive && !GameState.silentStep) {
                      World.queueMessage(110, World.battleSite, GameState.battleFrom, GameState.battleTo, -1,-1,-1,-1,-1, World.stage, GameState.battleMode);
                      if (World.stageIndex > 0) {
                          if (World.stageMarks[World.stageIndex] == 0 && World.stageMarks[World.stageIndex - 1] != 0) {
                              if (World.stage == 1) {
                                  GameState.postNews(50, 574, World.battleSite, -1, -1, -1, -1, -1, -1, -1, -1,-1);
                              }
                          }
                      }
                    }
                    break;
                case 6:
                    // Owning fewer than 16 units ends the game with reason 4 before any other turn
                    // work.
                    if (World.countOwned(World.currentPlayer) < 16) {
                        World.endReason = 4;
                        World.gameOver = true;
                        ScreenManager.switchTo(71);
                        break;
                    }
                    if (!World.turnActive) {
                        break;
                    }
                    if (World.period == 0 && World.phase == 2) {
                        // The anniversary news fires in period 0, phase 2, when the year is 49
                        // past 2009 or 70 past yearOffset + 1947. This is the same limit that
                        // phase 3 below checks for ending the game.
                        if ((World.year - 2009) == 49 || (World.year - (GameState.yearOffset + 1947)) == 70) {
                            GameState.postNews(16, -1, -1,-1,-1,-1,-1,-1,-1,-1,-1,-1);
                        }
                    }
                    // Period 10 always ends here, whatever the phase.
                    if (World.period == 10) {
                        if (World.phase != 2 && World.phase == 7) {
                            break;
                        }
                        break;
                    }
                    if (World.period == 11 && World.phase != 0) {
                        if (World.phase == 1) {
                            runPhase(true);
                            break;
                        }
                        if (World.phase == 2) {
                            // countOwned is evaluated again on each pass. The loop body does not
                            // change ownership, so the count stays fixed.
                            for (int idx = 0; idx < World.countOwned(World.currentPlayer); idx++) {
                                int unit = World.ownedAt(World.currentPlayer, idx);
                                World.setValue(unit, 3, World.getValue(unit, 3) - 1);
                            }
                            refreshState(true);
                            for (int idx = 0; idx < World.countOwned(World.currentPlayer); idx++) {
                                World.refreshOwned(idx);
                            }
                            break;
                        }
                        if (World.phase == 3) {
                            // Play continues only while both year limits are unreached. Reaching
                            // either one ends the game with reason 3.
                            if (World.year - 2009 < 49 && World.year - (GameState.yearOffset + 1947) < 70) {
                                ScreenManager.switchTo(133);
                                finishRound();
                                break;
                            }
                            World.endReason = 3;
                            World.gameOver = true;
                            ScreenManager.switchTo(71);
                            break;
                        }
                        if (World.phase == 7) {
                            // releaseUnit inside the loop may shrink the owned list while idx
                            // keeps advancing, so the unit that shifts into the freed index is not
                            // examined in this pass.
                            for (int idx = 0; idx < World.countOwned(World.currentPlayer); idx++) {
                                int unit = World.ownedAt(World.currentPlayer, idx);
                                int level = World.levelOf(unit);
                                int value = World.getValue(unit, 3);
                                if (level >= 40 || value == 0) {
                                    World.releaseUnit(unit);
                                    refreshPlayer(World.currentPlayer);
                                }
                            }
                            ScreenManager.switchTo(69);
                            break;
                        }
                        if (World.phase == 6) {
                            World.campaignRunning = false;
                            finishRound();
                            ScreenManager.switchTo(134);
                            break;
                        }
                    }
                    break;
                case 8:
                    if (World.turnActive && GameState.aiReady && World.period >= 1 && World.period <= 10) {
                        runPhase(false);
                        World.applyOrders(World.aiMode, true, false);
                    }
                    break;
                case 10:
                    if (World.turnActive && GameState.aiReady) {
                        finishRound();
                    }
                    break;
                case 12:
                    if (World.turnActive && GameState.aiReady && (World.period == 0 || World.period == 1 || World.period == 6)) {
                        if (World.phase % 3 == 0) {
                            int[] pick = new int[30];
                            for (int i = 0; i < pick.length; i++) {
                                pick[i] = -1;
                            }
                            int nPick = 0;
                            // The loop bound is re-rolled on every pass, so the number of attempts
                            // is random and not fixed in advance. nPick stays far below the 30
                            // slots of pick.
                            for (int attempt = 0; attempt < World.randomRange(0, 3); attempt++) {
                                // The index is drawn from 1 to the owned count, so index 0 is
                                // never chosen. An index that yields -1 is skipped.
                                int pid = World.ownedAt(World.currentPlayer, World.randomRange(1, World.countOwned(World.currentPlayer)));
                                if (pid == -1) {
                                    continue;
                                }
                                int mk = World.flagsOf(pid);
                                int lk = (World.getValue(pid, 4) == 1 ? 1 : 0);
                                if (mk == 0 && lk == 0) {
                                    pick[nPick] = pid;
                                    nPick++;
                                }
                            }
                            int[] pick2 = new int[10];
                            int nPick2 = 0;
                            // sentPairs has only three rows but is indexed by p. Because attempts
                            // stay small, p does not pass 2, and an index past that would throw
                            // and end the step.
                            int[][] sentPairs = new int[3][2];
                            for (int p = 0; p < nPick; p++) {
                                if (pick[p] == -1) {
                                    continue;
                                }
                                // pick2 is not reset between picks, so players gathered for
                                // earlier picks stay candidates, up to the ten slots. A player
                                // qualifies when strength / 10 * 6 is more than the unit's worth;
                                // for example, a strength of 250 gives 150.
                                for (int player = 0; player < World.playerCount; player++) {
                                    if (player != World.currentPlayer && World.countOwned(player) <= 25
                                            && (World.strengthOf(player) / 10) * 6 > World.worthOf(pick[p])
                                            && nPick2 < pick2.length) {
                                        pick2[nPick2] = player;
                                        nPick2++;
                                    }
                                }
                                short tid = -1;
                                int ok = 1;
                                if (nPick2 != 0) {
                                    tid = (short) pick2[World.randomRange(0, nPick2 - 1)];
                                    for (int prev = 0; prev < p; prev++) {
                                        if (sentPairs[prev][0] == tid && sentPairs[prev][1] == pick[p]) {
                                            ok = 0;
                                        }
                                    }
                                    // Offers are never sent while the current player owns 16 units
                                    // or fewer. This matches the loss check in stage 6, which ends
                                    // the game below 16.
                                    if (World.countOwned(World.currentPlayer) <= 16) {
                                        ok = 0;
                                    }
                                } else {
                                    ok = 0;
                                }
                                if (ok != 0) {
                                    GameState.issueCommand(
                                            4,
                                            tid,
                                            World.currentPlayer,
                                            pick[p],
                                            0);
                                    sentPairs[p][0] = tid;
                                    sentPairs[p][1] = pick[p];
                                }
                            }
                        }
                        // The bound uses <=, so one index past the last owned unit is read. That
                        // slot is skipped when ownedAt returns -1.
                        for (int idx = 0; idx <= World.countOwned(World.currentPlayer); idx++) {
                            int pid = World.ownedAt(World.currentPlayer, idx);
                            if (pid == -1) {
                                continue;
                            }
                            int mk = World.flagsOf(pid);
                            int lk = (World.getValue(pid, 4) == 1 ? 1 : 0);
                            if (mk != 1) {
                                continue;
                            }
                            if (lk != 0) {
                                continue;
                            }
                            GameState.candidateCount = 0;
                            int pow = World.worthOf(pid);
                            int n = 0;
                            // candidates is filled from 0 for each unit because candidateCount is
                            // reset just above. Each player with half its strength above the
                            // unit's worth joins with three chances in four, if randomRange is
                            // inclusive.
                            for (int player = 0; player < World.playerCount; player++) {
                                if (World.strengthOf(player) / 2 > pow
                                        && World.randomRange(0, 3) <= 2
                                        && player != World.currentPlayer) {
                                    GameState.candidates[n++] = (short) player;
                                    GameState.candidateCount++;
                                }
                            }
                            int picks = (Actions.isEngaged(pid, -1, 6) ? 0 : World.randomRange(0, 3));
                            if (picks <= 0 || GameState.candidateCount <= 0) {
                                continue;
                            }
                            if (GameState.candidateCount > picks) {
                                // A random run of `picks` consecutive candidates is chosen. The
                                // start is at most count - picks - 1, so the last candidate is
                                // never included in this branch.
                                int start = World.randomRange(0, GameState.candidateCount - picks - 1);
                                for (int off = 0; off < picks; off++) {
                                    short target = GameState.candidates[start + off];
                                    if (!Actions.isAllied((int) target, pid) && World.countOwned(World.currentPlayer) > 16) {
                                        GameState.issueCommand(4, target, World.currentPlayer, pid, -1);
                                    }
                                }
                            } else if (World.countOwned(World.currentPlayer) > 16) {
                                for (int c = 0; c < GameState.candidateCount; c++) {
                                    GameState.issueCommand(4,
                                    GameState.candidates[c],
                                    World.currentPlayer, pid, -1);
                                }
                            }
                        }
                    }
                    break;
                case 14:
                    if (!GameState.aiReady) {
                        GameState.aiReady = true;
                        World.planTurn(World.period, World.aiMode, false, false);
                    }
                    break;
                case 16:
                    if (World.turnActive) {
                        break;
                    }
                    break;
                case 18:
                    // The battle is cleared before setupPhase, so battleActive afterwards reflects
                    // only what setupPhase set. The pending stage, index and site are copied only
                    // after that, and resetTurnState reads World.stage as already updated.
                    World.clearBattle();
                    World.battleActive = false;
                    World.setupPhase(World.phase, false, World.period, 0, -1);
                    if (World.battleActive && !GameState.silentStep) {
                        World.queueMessage(109, World.siteIds[World.pendingSite], -1, -1, -1, -1, -1, -1, -1, -1, -1);
                    }
                    GameState.battlePending = true;
                    World.stage = World.nextStage;
                    World.stageIndex = World.nextStageIndex;
                    World.currentSite = World.pendingSite;
                    resetTurnState();
                    break;
                case 20:
                    if (!GameState.silentStep) {
                        int ii = GameState.recordCount - 1;
                        int si = GameState.recordCount - 1;
                        // The list is walked from the last record down to index 0, so removing the
                        // current record does not shift the records still to be visited. ii and si
                        // always hold the same value. The loop stops when ii goes below zero.
                        while (ii >= 0) {
                            byte fp_type = -1;
                            entry: {
                                // An exception in one block is swallowed and the next block still
                                // runs, so a record with a short array or a bad index is skipped
                                // only partly. fp_type stays -1 when the first block fails, and
                                // the blocks keyed on a type then do nothing.
                                try {
                                    // The assignment inside the condition is reached only when the
                                    // index is in range and the record is not null. A record whose
                                    // slot 21 is 1 is skipped for the whole pass; slot 21 is set
                                    // to 1 when a type 3 record is submitted.
                                    if (si >= GameState.recordCount || GameState.recordAt(si) == null
                                            || (GameState.currentRecord = GameState.recordAt(si))[21] == 1) {
                                        break entry;
                                    }
                                    fp_type = GameState.currentRecord[0];
                                } catch (Exception fpEx) {
                                    // ignored
                                }

                                try {
                                    // Records that have a positive type and a slot 16 of 2 or more
                                    // end here. If neither field 1 nor field 23 names the current
                                    // player, they are left alone. Otherwise types 1 to 6 are
                                    // removed at once, so the later tests for types 2, 4 and 5
                                    // inside this block are never reached.
                                    if (fp_type > 0 && GameState.currentRecord[16] >= 2) {
                                        if ((World.readShort(GameState.currentRecord, 1) & 65535) != World.currentPlayer
                                                && (World.readShort(GameState.currentRecord, 23) & 65535) != World.currentPlayer) {
                                            break entry;
                                        }
                                        if (fp_type <= 6) {
                                            GameState.removeRecord(si);
                                            break entry;
                                        }
                                        if (fp_type == 2 && GameState.currentRecord[9] == 1) {
                                            GameState.currentRecord[9] = 0;
                                            break entry;
                                        }
                                        if (fp_type == 5 && GameState.currentRecord[9] == -1) {
                                            GameState.currentRecord[9] = 0;
                                            break entry;
                                        }
                                        if (fp_type == 4) {
                                            GameState.removeRecord(si);
                                        }
                                        break entry;
                                    }
                                } catch (Exception fpEx) {
                                    // ignored
                                }

                                try {
                                    if (fp_type == 15
                                            && ((GameState.currentRecord[4] > 2
                                                    || GameState.currentRecord[4] < 0) && GameState.currentRecord[17] <= 3)) {
                                        GameState.currentRecord[4] = 1;
                                    }

                                    // A type 7 record survives only while slot 16 is negative and
                                    // the unit in field 3 still belongs to the current player.
                                    // Otherwise it is removed before the type switch.
                                    if (fp_type == 7
                                            && (GameState.currentRecord[16] >= 0 || World.ownerOf(World.readShort(GameState.currentRecord, 3)) != World.currentPlayer)) {
                                        GameState.removeRecord(si);
                                        break entry;
                                    }
                                } catch (Exception fpEx) {
                                    // ignored
                                }

                                try {
                                    switch (fp_type) {
                                    case 1:
                                        if (World.period == 2 || World.period == 7) {
                                            GameState.currentRecord[20] = 0;
                                        } else {
                                            if (GameState.currentRecord[20] == -1) {
                                                GameState.issueCommand(
                                                        2,
                                                        -1, -1, -1, 1);
                                                GameState.currentRecord[20] = 0;
                                            }
                                            // This removes by ii and the early block removes by
                                            // si. The two are always equal, so both refer to the
                                            // current record.
                                            GameState.removeRecord(ii);
                                        }
                                        break;
                                    case 2:
                                        if (GameState.currentRecord[10] == 1
                                                && GameState.currentRecord[9] != 99
                                                && GameState.currentRecord[20] == -1) {
                                            // Slot 9 is set to 99 so the income in field 5 is
                                            // added only once. A later pass fails the `!= 99` test
                                            // and skips it.
                                            GameState.currentRecord[20] = 3;
                                            short unit = World.readShort(GameState.currentRecord, 3);
                                            // The unit keeps only its low four flag bits and gains
                                            // bits 32 and 128.
                                            World.setFlags(unit, 32
                                                    | 128
                                                    | (World.flagsOf(unit) & 15));
                                            GameState.currentRecord[9] = 99;
                                            GameState.pendingIncome += World.readInt(GameState.currentRecord, 5);
                                        }
                                        break;
                                    case 3:
                                        if (GameState.currentRecord[16] != 0) {
                                            Actions.detachRecord(ii);
                                            if (GameState.currentRecord[21] != 1) {
                                                // This path runs only when slot 21 is not 1. Because
                                                // slot 21 is set to 1 right after, the record is
                                                // scored and submitted only once.
                                                int score = Actions.evaluateRecord(GameState.currentRecord);
                                                GameState.currentRecord[15] = (byte) score;
                                                GameState.currentRecord[0] = (byte) fp_type;
                                                GameState.currentRecord[18] = (byte) World.period;
                                                GameState.currentRecord[19] = (byte) World.phase;
                                                GameState.currentRecord[21] = 1;
                                                Actions.submitRecord(GameState.currentRecord);
                                            }
                                        }
                                        break;
                                    case 4:
                                        if ((World.readShort(GameState.currentRecord, 23) & 65535) != World.currentPlayer) {
                                            GameState.removeRecord(ii);
                                            GameState.issueCommand(5, -1, -1, -1, 1);
                                        }
                                        break;
                                    case 5:
                                        if (GameState.currentRecord[9] == -1) {
                                            if (World.period == 2 || World.period == 7) {
                                                GameState.currentRecord[9] = 0;
                                            } else if (GameState.currentRecord[16] != -1) {
                                                GameState.removeRecord(ii);
                                                GameState.issueCommand(6, -1, -1, -1, 1);
                                            }
                                        }
                                        break;
                                    case 6:
                                        if (GameState.currentRecord[15] != 99) {
                                            int owner = World.readShort(GameState.currentRecord, 1) & 65535;
                                            int target = World.readShort(GameState.currentRecord, 23) & 65535;
                                            short unit = World.readShort(GameState.currentRecord, 3);
                                            int price = World.readInt(GameState.currentRecord, 11);
                                            if ((GameState.currentRecord[15] & 255) > 1) {
                                                int result = World.resolveAttack(
                                                        unit,
                                                        target,
                                                        owner,
                                                        World.readInt(GameState.currentRecord, 5),
                                                        price,
                                                        GameState.currentRecord[17]);
                                                int amount = World.readInt(GameState.currentRecord, 5);
                                                if (result < 0) {
                                                    if (target == World.currentPlayer) {
                                                        GameState.postNews(63, 587, -1, owner,
                                                                    -1, unit,
                                                                    -1, -1,
                                                                    GameState.currentRecord[10],
                                                                    amount,
                                                                    -1,
                                                                    -1);
                                                        GameState.postNews(61, 585, -1, -1, -1, unit, -1, -1,
                                                                    -1, amount,
                                                                    -1, -1);
                                                    }
                                                    break;
                                                }
                                                if (target == World.currentPlayer
                                                        && result >= 0 && result < 3) {
                                                    if (GameState.currentRecord[0] == 3
                                                            && GameState.currentRecord[15] == 1) {
                                                        GameState.currentRecord[15] = -1;
                                                    }
                                                    GameState.postNews(
                                                            65,
                                                            fp_type, owner,
                                                            target, result,
                                                            unit, -1, -1,
                                                            -1, -1, -1,
                                                            -1);
                                                    GameState.currentRecord[16] = 2;
                                                }
                                                World.markUnit(unit, 2);
                                                break;
                                            }
                                            if (GameState.currentRecord[15] == 0
                                                    && (World.readShort(GameState.currentRecord, 23) & 65535) == World.currentPlayer) {
                                                World.setFlags(unit, 32
                                                            | 128
                                                            | (World.flagsOf(unit) & 15));
                                            }
                                        }
                                        break;
                                    case 7: {
                                        if (GameState.currentRecord[16] == -1) {
                                            short unit = World.readShort(GameState.currentRecord, 3);
                                            int price = World.readInt(GameState.currentRecord, 11);
                                            int base = World.baseValueOf(unit);
                                            GameState.currentRecord[16] = 0;
                                            // If the player cannot cover the gap between the price
                                            // and the unit's base value, slot 16 is set to 3 and
                                            // command 23 is issued instead of resolving the trade.
                                            // For example, with a price of 500, a base of 300 and
                                            // funds of 150, the gap is 200, which is more than
                                            // 150, so the trade is deferred.
                                            if (World.fundsOf(World.currentPlayer) < price - base) {
                                                GameState.currentRecord[16] = 3;
                                                GameState.issueCommand(
                                                        23,
                                                        unit, price,
                                                        GameState.currentRecord[17], 1);
                                                break;
                                            }
                                        }
                                        int owner = World.readShort(GameState.currentRecord, 1) & 65535;
                                        short unit = World.readShort(GameState.currentRecord, 3);
                                        int price = World.readInt(GameState.currentRecord, 11);
                                        byte level = GameState.currentRecord[17];
                                        int outcome;
                                        // An outcome of 55 or more always succeeds. An outcome
                                        // from 50 to 54 succeeds on a coin flip, using the low bit
                                        // of a random int. Anything lower fails and sets the
                                        // unit's value 3 to zero.
                                        if ((outcome = Actions.resolveTrade(unit, price, level, owner, owner, false)) >= 55
                                                || (outcome >= 50 && (World.random.nextInt() & 1) != 0)) {
                                            int base = World.baseValueOf(unit);
                                            // Only the part of the price above the base value,
                                            // scaled, counts as spent this turn.
                                            World.spentThisTurn += World.scaleCost(price
                                                    - base);
                                            GameState.currentRecord[15] = (byte) outcome;
                                            World.setBaseValue(unit, price);
                                            World.setValue(unit, 3, level);
                                            World.setFlags(unit, 0);
                                        } else {
                                            GameState.currentRecord[15] = 0;
                                            World.setValue(unit, 3, 0);
                                        }
                                        Actions.detachRecord(ii);
                                        GameState.currentRecord[18] = (byte) World.period;
                                        GameState.currentRecord[19] = (byte) World.phase;
                                        Actions.submitRecord(GameState.currentRecord);
                                        break;
                                    }
                                    case 23:
                                    case 24:
                                        if (GameState.currentRecord[20] == -1) {
                                            short unit = World.readShort(GameState.currentRecord, 3);
                                            int owner = World.ownerOf(unit);
                                            if (fp_type == 23 && owner == World.currentPlayer) {
                                                World.setFlags(unit, 2);
                                            } else {
                                                World.markUnit(unit, 2);
                                            }
                                            Actions.detachRecord(ii);
                                            GameState.currentRecord[18] = (byte) World.period;
                                            GameState.currentRecord[19] = (byte) World.phase;
                                            GameState.currentRecord[20] = 0;
                                            Actions.submitRecord(GameState.currentRecord);
                                        }
                                        break;
                                    case 116:
                                        if (GameState.currentRecord[16] == -1 && GameState.currentRecord[9] > 0) {
                                            if (GameState.currentRecord[20] == 1) {
                                                int owner = World.currentPlayer & 65535;
                                                int target = World.readShort(GameState.currentRecord, 23) & 65535;
                                                short unit = World.readShort(GameState.currentRecord, 3);
                                                int amount = World.readInt(GameState.currentRecord, 5);
                                                int price = World.readInt(GameState.currentRecord, 11);
                                                byte level = GameState.currentRecord[17];
                                                // If the amount is more than the current player's
                                                // strength, the attack is not resolved. Type 3
                                                // records by this player on the same unit are
                                                // cleared in slot 15, and command 24 is issued
                                                // instead.
                                                if (amount > World.strengthOf(World.currentPlayer)) {
                                                    // recordAt is indexed here without a null check. A
                                                    // null entry throws, and the catch ends processing
                                                    // of this record.
                                                    for (int other = 0; other < GameState.recordCount; other++) {
                                                        byte[] otherRecord = GameState.recordAt(other);
                                                        if (otherRecord[0] == 3
                                                                && World.currentPlayer == (World.readShort(otherRecord, 1) & 65535)
                                                                && unit == World.readShort(otherRecord, 3)) {
                                                            otherRecord[15] = 0;
                                                        }
                                                    }
                                                    GameState.issueCommand(
                                                            24,
                                                            owner,
                                                            target, unit,
                                                            amount);
                                                    break;
                                                }
                                                int result = World.resolveAttack(unit, target, owner,
                                                        World.readInt(GameState.currentRecord, 5),
                                                        price, level);
                                                if (result < 0) {
                                                    GameState.postNews(62, 586, owner,
                                                                target, -1, unit,
                                                                -1, -1,
                                                                GameState.currentRecord[10],
                                                                amount,
                                                                -1,
                                                                -1);
                                                    break;
                                                }
                                                if ((target == World.currentPlayer
                                                                || owner == World.currentPlayer)
                                                        && result >= 0
                                                        && result < 3) {
                                                    GameState.postNews(
                                                            65,
                                                            fp_type, owner,
                                                            target, result,
                                                            unit, -1, -1,
                                                            -1, -1, -1,
                                                            -1);
                                                    GameState.currentRecord[16] = 2;
                                                }
                                                World.markUnit(unit, 2);
                                            } else if (GameState.currentRecord[20] == 3) {
                                                // randomRange(0, 100) at or below 30 moves the
                                                // record to state 4; any other roll resets it to -1.
                                                // In both branches the record is removed and
                                                // submitted again with the current period and phase.
                                                int roll = World.randomRange(0, 100);
                                                if (roll <= 30) {
                                                    GameState.currentRecord[20] = 4;
                                                    GameState.currentRecord[16] = 0;
                                                    GameState.currentRecord[18] = (byte) World.period;
                                                    GameState.currentRecord[19] = (byte) World.phase;
                                                    GameState.removeRecord(ii);
                                                    Actions.submitRecord(GameState.currentRecord);
                                                } else {
                                                    GameState.currentRecord[20] = -1;
                                                    GameState.currentRecord[16] = -1;
                                                    GameState.currentRecord[18] = (byte) World.period;
                                                    GameState.currentRecord[19] = (byte) World.phase;
                                                    GameState.removeRecord(ii);
                                                    Actions.submitRecord(GameState.currentRecord);
                                                }
                                            }
                                        }
                                        break;
                                    default:
                                        // short records count down in slot 17 and expire at zero
                                        if (GameState.currentRecord.length == 20) {
                                            GameState.currentRecord[17]--;
                                            if (GameState.currentRecord[17] <= 0) GameState.removeRecord(ii);
                                        }
                                        break;
                                    }
                                } catch (Exception fpEx2) {
                                    // ignored
                                }

                                try {
                                    // Slot 16 works as an age counter. Types 6 and above always
                                    // advance. Lower types advance only while below 1. Types 1, 2
                                    // and 3 advance a second time unless they are at -1.
                                    if (fp_type >= 6
                                            || (fp_type < 6 && GameState.currentRecord[16] < 1)) {
                                        GameState.currentRecord[16]++;
                                    }

                                    if (fp_type == 1 || fp_type == 3
                                            || fp_type == 2) {
                                        if (GameState.currentRecord[16] != -1) {
                                            GameState.currentRecord[16]++;
                                        }
                                    }

                                    // A type 3 record whose slot 15 is 1 is forced to age 2, and
                                    // this overrides the increments above.
                                    if (GameState.currentRecord[0] == 3 && GameState.currentRecord[15] == 1) {
                                        GameState.currentRecord[16] = 2;
                                    }

                                    // mark the record as gone when it is no longer in the list
                                    for (int pos2 = 0; pos2 < GameState.recordCount; pos2++) {
                                        if (GameState.recordAt(pos2) == GameState.currentRecord) {
                                            break;
                                        }
                                        if (pos2 == GameState.recordCount - 1) {
                                            GameState.currentRecord[0] = -1;
                                        }
                                    }
                                } catch (Exception fpEx3) {
                                    // ignored
                                }
                            }
                            ii--;
                            si--;
                        } // end while

                        // At phase 0 of periods 2 and 7, all alert slots are cleared to -1. News
                        // 64 is posted only if at least one slot was set, and news 57 is always
                        // posted.
                        if (World.phase == 0
                                && (World.period == 2
                                        || World.period == 7)) {
                            int hadAlert = 0;
                            for (int slot = 0; slot < World.alertSlots.length; slot++) {
                                if (World.alertSlots[slot] != -1) {
                                    hadAlert = 1;
                                }
                                World.alertSlots[slot] = -1;
                            }
                            if (hadAlert != 0) {
                                GameState.postNews(64, 588, -1, -1,
                                            -1, -1,
                                            -1, -1, -1, -1,
                                            -1, -1);
                            }
                            GameState.postNews(57, 581, -1, -1, -1, -1,
                            		-1, -1, -1, -1, -1, -1);
                        }
                    }
                    break;
                case 22:
                    if (!GameState.silentStep) {
                        GameState.movesMade = 0;
                        GameState.battlesFought = 0;
                        GameState.tradesMade = 0;
                        GameState.treatiesMade = 0;
                        GameState.eventsSeen = 0;
                    }
                    break;
                case 36:
                {
                    if (World.period == 0) {
                        if (GameState.selectedRecord != -1) {
                            try {
                                GameState.selectedRecord = -1;
                            } catch (Exception fpEx) { GameState.selectedRecord = -1; }
                        }
                    }
                    GameState.redrawPending = false;
                    prepareNextTurn();
                    if (GameState.waitingForReply) {
                        boolean found = false;
                        int idx = 0;
                        while (idx < GameState.trackedCount) {
                            byte[] tracked = GameState.recordAt(GameState.trackedRecords[idx]);
                            // A reply counts as found when a tracked type 4 record has slot 20 at
                            // -1 and age 0. If none is found, the player keeps waiting.
                            if (tracked[0] != 4 || tracked[20] != -1 || tracked[16] != 0) {
                                idx++; continue;
                            }
                            found = true;
                            break;
                        }
                        GameState.waitingForReply = !found;
                    }
                    GameState.flushRecords();
                    if (World.battleActive) {
                        if (!GameState.silentStep) {
                            GameState.issueCommand(12, -1, -1, -1, -1);
                            GameState.issueCommand(25, -1, -1, -1, -1);
                        }
                        // Outside a campaign, a battle clears the wait and goes to screen 133.
                        // Inside one, progress is saved first.
                        if (!World.campaignRunning)
                        {
                            GameState.waitingForReply = false;
                            ScreenManager.switchTo(133);
                        } else {
                            saveProgress();
                            ScreenManager.switchTo(136);
                        }
                    }
                    else if (GameState.recordCount > 0) {
                        saveProgress();
                        boolean pending = hasPendingEvents();
                        if (!GameState.waitingForReply) {
                            if (pending) ScreenManager.switchTo(133);
                            else ScreenManager.switchTo(134);
                        } else if (pending) {
                            ScreenManager.switchTo(133);
                        } else {
                            ScreenManager.switchTo(136);
                        }
                    } else {
                        saveProgress();
                        if (!GameState.waitingForReply) {
                            ScreenManager.switchTo(134);
                        } else {
                            ScreenManager.switchTo(136);
                        }
                    }
                    // The silent flag lasts one full cycle and is cleared only when stage 36 runs.
                    GameState.silentStep = false;
                    World.endStep();
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            // ignored
        }
    }

    private static void resetTurnState() {
        World.turnActive = false;
        World.actionCount = 0;
        World.moveCount = 0;
        // Only stages 1 to 3 have result slots. Progress is stored as -1 when the next stage index
        // is 0.
        if (World.stage >= 1 && World.stage <= 3) {
            World.stageResults[World.stage - 1] = (byte) World.lastResult;
            World.stageProgress[World.stage - 1] = (World.nextStageIndex == 0 ? ((byte) -1) : ((byte) World.stageIndex));
            World.stageTimers[World.stage - 1] = 0;
        }
        GameState.turnTimer = 0;
    }

    // Stores this turn's statistics at slot phase + (period << 3).
    public static void recordStats() {
        World.statAssets[World.phase + (World.period << 3)] = World.assetsOf(World.currentPlayer)
                - World.spentThisTurn;
        World.statStrength[World.phase + (World.period << 3)] =
                World.strengthOf(World.currentPlayer) / 10;
        // The score is (strength + net assets * 12 + score gain) / 10, using integer division. For
        // example, (400 + 50 * 12 + 30) / 10 = 103.
        World.statScore[World.phase + (World.period << 3)] = (World
                .strengthOf(World.currentPlayer)
                + (World.assetsOf(World.currentPlayer)
                        - World.spentThisTurn)
                        * 12
                + (GameState.scoreEnd - GameState.scoreStart))
                / 10;
    }

}
