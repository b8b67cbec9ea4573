/**
 * GameUtil under the name the turn steps use. Its own vocabulary delegates to GameUtil; period is
 * the month and phase the round within it.
 */
public abstract class World extends GameUtil {
    static int period;
    static int phase;
    /** The competition of the fixture of the day (1 league, 2 national cup, 3 continental cup). */
    static int stage;
    static int stageIndex, nextStage, nextStageIndex;
    static boolean turnActive, campaignRunning, gameOver, matchToday;
    static int endReason;
    /** The user's match today: the opponent club, and its slot in the next and the current fixture. */
    static int opponentClub = -1, nextOpponentSlot, currentOpponentSlot;
    static int lastResult, actionCount, moveCount, spentThisTurn;
    static byte[] stageResults = new byte[3];
    static byte[] stageProgress = new byte[3];
    static byte[] stageTimers = new byte[3];
    static byte[] stageMarks = new byte[96];
    static int[] statIncome = new int[96];
    static int[] statBudget = new int[96];
    static int[] statScore = new int[96];
    static short[] alertSlots = new short[16];
    /** The condition counter of each squad slot of the user's (low five bits), -1 for an empty slot. */
    static short[] squadCondition = new short[28];

    static int ownedAt(int club, int i) {
        // Slots at or past the member count give -1.
        return i < getMemberCount(club) ? getMember(club, i) : -1;
    }

    static int flagsOf(int player) {
        return getStatusFlags(player);
    }

    static void setFlags(int player, int flags) {
        setPlayerFlags(player, flags);
    }

    /** After a transfer: the new status, keeping the high bits. */
    static void setTransferStatus(int player, int v) {
        // The low four bits are replaced and v must fit in them: flags 0x35 with v 2 give 0x32.
        setFlags(player, flagsOf(player) & 0xf0 | v);
    }

    static int ownerOf(int player) {
        return getTeamCode(player);
    }

    static int incomeOf(int club) {
        return clubIncome[club];
    }

    /** Wage room this month: income less the wage bill and the rises already granted. */
    static int fundsOf(int club) {
        int bill = 0;
        // All SLOTS are walked; empty slots (below 0) add nothing.
        for (int i = 0; i < SLOTS; i++) {
            int p = getMember(club, i);
            if (p >= 0) {
                bill += getPlayerWage(p);
            }
        }
        // Only the user's club also loses what this turn already granted.
        return incomeOf(club) - bill - (club == playerTeam ? spentThisTurn : 0);
    }

    static int scaleCost(int x) {
        return x;
    }

    static void queueMessage(int type, int v1, int v2, int v3, int v4, int v5, int v6, int v7, int v8, int v9, int v10) {
        addNewsItem(type, v1, v2, v3, v4, v5, v6, v7, v8, v9, v10);
    }

    static void beginStep() {
        if (GameState.stepCounter == 0) {
            turnActive = true;
            // Only the first step of a cycle records the starting reputation.
            GameState.scoreStart = reputationPoints;
        }
    }

    /** The end of a step cycle: refunds of declined bids are paid back. */
    static void endStep() {
        GameState.stepCounter = 0;
        spentThisTurn = 0;
        // The pending income is paid once and cleared, so a later cycle does not pay it again.
        clubMoney[playerTeam] += GameState.pendingIncome;
        GameState.pendingIncome = 0;
    }

    static void planTurn(int month, int league, boolean preview, boolean flag) {
        updateSchedule(month, league, preview, flag);
    }

    /** The other matches of the user's league today, and of his cups once he is out of them. */
    static void applyOrders(int league, boolean play, boolean store) {
        simulateLeague(league, play, store);
        for (int cup = 0; cup < 2; cup++) {
            if (!(cup == 0 ? nationalCupActive : continentalCupActive)) {
                // The same index is synced before and after the cup's simulated matchday.
                int index = cup == 0 ? country(league) : SLOTS_STORED - 1 - CUP_SLOT;
                syncCompetition(true, index, false);
                simulateMatchday(true);
                syncCompetition(true, index, true);
            }
        }
    }

    /** The user's fixture on a day: matchToday, the competition, its round and the opponent's slot. */
    static void setupPhase(int round, boolean set, int month, int state, int team) {
        updateSchedule(month, leagueIndex, false, false);
        // The next fields and opponentClub change only on a match day; otherwise they keep their
        // earlier values.
        matchToday = loadFixture(month, round, false);
        if (matchToday) {
            nextStage = competitionType;
            nextStageIndex = roundIndex;
            nextOpponentSlot = opponentSlot;
            opponentClub = competitionTeams[opponentSlot];
        }
    }

    static void clearMatch() {
        matchToday = false;
        opponentClub = -1;
    }

    /** At the season's end a squad slot of the user starts fresh: full condition, the value of the new season. */
    static void refreshOwned(int slot) {
        int p = ownedAt(playerTeam, slot);
        if (p != -1) {
            // 20 is full condition.
            squadCondition[slot] = 20;
            playerValues[p] = worth(p);
        }
    }

    /**
     * A transfer: the player moves from seller to buyer for the fee, with a new wage and contract.
     * Fails (-1) when the buyer cannot pay or has a full squad, or the seller would fall to 16.
     * Otherwise 2 when the user bought, 1 when he sold, 0 else. A fee the deal being executed
     * (GameState.currentRecord) holds reserved is spent, or comes back when the transfer fails.
     */
    static int transferPlayer(int player, int seller, int buyer, int fee, int wage, int years) {
        byte[] deal = GameState.currentRecord;
        boolean reserved = deal != null && deal[GameState.RESERVED] == 1;
        // A reserved fee skips the budget check. A free seller (0xffff) has no squad floor. The
        // player must still belong to the seller.
        if (!reserved && getBudget(buyer) < fee || getMemberCount(buyer) >= SLOTS
                || seller != 0xffff && getMemberCount(seller) <= 16 || ownerOf(player) != seller) {
            // Releasing the fee on failure returns any reserved money.
            GameState.releaseFee(deal);
            return -1;
        }
        if (seller != 0xffff) {
            // A free player has no club to leave or to pay.
            releasePlayer(player);
            clubMoney[seller] += fee;
        }
        if (reserved) {
            // A reserved fee is not charged to the buyer a second time.
            deal[GameState.RESERVED] = 0;
        } else {
            clubMoney[buyer] -= fee;
        }
        addToSquad(buyer, player);
        setPlayerWage(player, wage);
        setPlayerStat(player, 3, years);
        // When the user is both buyer and seller, 2 wins.
        return buyer == playerTeam ? 2 : seller == playerTeam ? 1 : 0;
    }
}
