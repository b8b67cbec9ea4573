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
    static int currentPlayer;
    static int playerCount;
    static int aiMode;
    static boolean turnActive, campaignRunning, gameOver, battleActive;
    static int endReason;
    static int battleSite = -1, pendingSite, currentSite;
    static short[] siteIds = competitionTeams;
    static int lastResult, actionCount, moveCount, spentThisTurn;
    static byte[] stageResults = new byte[3];
    static byte[] stageProgress = new byte[3];
    static byte[] stageTimers = new byte[3];
    static byte[] stageMarks = new byte[96];
    static int[] statAssets = new int[96];
    static int[] statStrength = new int[96];
    static int[] statScore = new int[96];
    static short[] alertSlots = new short[16];
    static short[] cellStates = new short[28];

    static int randomRange(int lo, int hi) {
        return randomInt(lo, hi);
    }

    static int countOwned(int club) {
        return getMemberCount(club);
    }

    static int ownedAt(int club, int i) {
        return i < getMemberCount(club) ? getMember(club, i) : -1;
    }

    static int getValue(int player, int k) {
        return playerStat(player, k);
    }

    static void setValue(int player, int k, int v) {
        setPlayerStat(player, k, v);
    }

    static int flagsOf(int player) {
        return getStatusFlags(player);
    }

    static void setFlags(int player, int flags) {
        setPlayerFlags(player, flags);
    }

    /** After a transfer: the new status, keeping the high bits. */
    static void markUnit(int player, int v) {
        setFlags(player, flagsOf(player) & 0xf0 | v);
    }

    static int ownerOf(int player) {
        return getTeamCode(player);
    }

    static void releaseUnit(int player) {
        releasePlayer(player);
    }

    static int strengthOf(int club) {
        return getBudget(club);
    }

    static int assetsOf(int club) {
        return clubIncome[club];
    }

    /** Wage room this month: income less the wage bill and the rises already granted. */
    static int fundsOf(int club) {
        int bill = 0;
        for (int i = 0; i < SLOTS; i++) {
            int p = getMember(club, i);
            if (p >= 0) {
                bill += getPlayerWage(p);
            }
        }
        return assetsOf(club) - bill - (club == currentPlayer ? spentThisTurn : 0);
    }

    static int worthOf(int player) {
        return getPlayerValue(player);
    }

    static int baseValueOf(int player) {
        return getPlayerWage(player);
    }

    static void setBaseValue(int player, int wage) {
        setPlayerWage(player, wage);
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
            GameState.scoreStart = reputationPoints;
        }
    }

    /** The end of a step cycle: refunds of declined bids are paid back. */
    static void endStep() {
        GameState.stepCounter = 0;
        spentThisTurn = 0;
        clubMoney[currentPlayer] += GameState.pendingIncome;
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
                int index = cup == 0 ? country(league) : SLOTS_STORED - 1 - CUP_SLOT;
                syncCompetition(true, index, false);
                simulateMatchday(true);
                syncCompetition(true, index, true);
            }
        }
    }

    /** The user's fixture on a day: battleActive, the competition, its round and the opponent's slot. */
    static void setupPhase(int round, boolean set, int month, int state, int team) {
        updateSchedule(month, leagueIndex, false, false);
        battleActive = loadFixture(month, round, false);
        if (battleActive) {
            nextStage = competitionType;
            nextStageIndex = roundIndex;
            pendingSite = opponentSlot;
            battleSite = competitionTeams[opponentSlot];
        }
    }

    static void clearBattle() {
        battleActive = false;
        battleSite = -1;
    }

    /** At the season's end a squad slot of the user starts fresh: full condition, the value of the new season. */
    static void refreshOwned(int slot) {
        int p = ownedAt(currentPlayer, slot);
        if (p != -1) {
            cellStates[slot] = 20;
            playerValues[p] = worth(p);
        }
    }

    /**
     * A transfer: the player moves from seller to buyer for the fee, with a new wage and contract.
     * Fails (-1) when the buyer cannot pay or has a full squad, or the seller would fall to 16.
     * Otherwise 2 when the user bought, 1 when he sold, 0 else. A fee the deal being executed
     * (GameState.currentRecord) holds reserved is spent, or comes back when the transfer fails.
     */
    static int resolveAttack(int player, int seller, int buyer, int fee, int wage, int years) {
        byte[] deal = GameState.currentRecord;
        boolean reserved = deal != null && deal[GameState.RESERVED] == 1;
        if (!reserved && strengthOf(buyer) < fee || countOwned(buyer) >= SLOTS
                || seller != 0xffff && countOwned(seller) <= 16 || ownerOf(player) != seller) {
            GameState.releaseFee(deal);
            return -1;
        }
        if (seller != 0xffff) {
            releasePlayer(player);
            clubMoney[seller] += fee;
        }
        if (reserved) {
            deal[GameState.RESERVED] = 0;
        } else {
            clubMoney[buyer] -= fee;
        }
        addToSquad(buyer, player);
        setBaseValue(player, wage);
        setValue(player, 3, years);
        return buyer == currentPlayer ? 2 : seller == currentPlayer ? 1 : 0;
    }
}
