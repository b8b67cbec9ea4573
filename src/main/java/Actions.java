/**
 * PlayerData under the name the turn steps use.
 */
public class Actions extends PlayerData {
    static void detachRecord(int i) {
        GameState.removeRecord(i);
    }

    static void submitRecord(byte[] r) {
        GameState.submitRecord(r);
    }

    /**
     * The player's answer to the user's contract offer: 1 accepts, 2 asks for more, 0 refuses. When
     * he accepts and his club has agreed the fee, that deal's record becomes the transfer (type 6,
     * with the offered terms), which this pass executes later, as it walks the records newest
     * first; a free player's transfer is a new type 6. A refusal ends the deal: its fee comes back.
     */
    static int evaluateRecord(byte[] r) {
        // Player id at offset 3, read unsigned.
        int player = GameUtil.readShort(r, 3) & 0xffff;
        // The offer as a percentage of his current wage, with the divisor kept at 1 or more. With
        // a wage of 1000, an offer of 1100 gives 110 (accepts), 950 gives 95 (asks more) and 800
        // gives 80 (refuses).
        int q = GameUtil.readInt(r, 11) * 100 / Math.max(1, World.getPlayerWage(player));
        int answer = q >= 110 ? 1 : q >= 90 ? 2 : 0;
        byte[] deal = agreedFee(GameUtil.playerTeam, player);
        if (answer == 1 && deal == null && GameUtil.getTeamCode(player) == 0xffff) {
            GameState.issueCommand(6, -1, -1, -1, 1);
            // issueCommand copies its deal from currentRecord when that is set, and submitRecord
            // appends the new record last, so the last record is the one just made.
            deal = GameState.recordAt(GameState.recordCount - 1);
        }
        if (answer == 1 && deal != null) {
            deal[0] = 6;
            System.arraycopy(r, 11, deal, 11, 4);
            deal[17] = r[17];
            deal[15] = 2;
            deal[16] = deal[20] = -1;
            // Dated today and unread, for the inbox to report it.
            deal[18] = (byte) GameUtil.phase;
            deal[19] = (byte) GameUtil.roundInPhase;
        } else if (answer == 0 && deal != null) {
            // releaseFee clears the reserved flag, so removing this record later refunds nothing
            // more.
            GameState.releaseFee(deal);
            deal[9] = 99;
        }
        return answer;
    }

    /** A score 0..100 for a wage offer: 55 and over is a yes. */
    static int resolveTrade(int player, int wage, int years, int club, int club2, boolean flag) {
        int base = Math.max(1, World.getPlayerWage(player));
        // Wage 1000 and offer 1100 score 55, less 5 over age 30, plus a random -5..5.
        int score = 50 + 50 * (wage - base) / base - (World.getPlayerAge(player) > 30 ? 5 : 0) + World.randomInt(-5, 5);
        return Math.max(0, Math.min(100, score));
    }

    /** The player already has an open deal record of type 1..maxType (with the club, or any club for -1). */
    static boolean isEngaged(int player, int club, int maxType) {
        for (int i = 0; i < GameState.recordCount; i++) {
            byte[] r = GameState.recordAt(i);
            if (r[0] >= 1 && r[0] <= maxType && (GameUtil.readShort(r, 3) & 0xffff) == player
                    && (club == -1 || (GameUtil.readShort(r, 1) & 0xffff) == club || (GameUtil.readShort(r, 23) & 0xffff) == club)) {
                return true;
            }
        }
        return false;
    }

    static boolean isAllied(int club, int player) {
        return isEngaged(player, club, 6);
    }
}
