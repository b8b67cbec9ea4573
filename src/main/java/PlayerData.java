/**
 * Helpers of the transfer and message screens. Actions is its other name.
 */
public class PlayerData {

    /** True when the user's club may go straight to contract talks: the player is free, or a fee is agreed. */
    static boolean canSelectPlayer(int club, int player) {
        // Team code 0xffff means the player has no club.
        return GameUtil.getTeamCode(player) == 0xffff || agreedFee(club, player) != null;
    }

    /** The club's deal for the player whose fee the seller agreed (type 5, or a type 2 reply that accepts), or null. */
    static byte[] agreedFee(int club, int player) {
        for (int i = 0; i < GameState.recordCount; i++) {
            byte[] r = GameState.recordAt(i);
            // && binds tighter than ||: type 5 always matches, type 2 only when byte 9 is 1. Club
            // and player are compared unsigned. The first match in record order wins.
            if ((r[0] == 5 || r[0] == 2 && r[9] == 1) && (GameUtil.readShort(r, 3) & 0xffff) == player
                    && (GameUtil.readShort(r, 1) & 0xffff) == club) {
                return r;
            }
        }
        return null;
    }

    /** A player whose record byte 4 is 1 takes no offers. */
    static boolean isLocked(int player) {
        return GameUtil.playerStat(player, 4) == 1;
    }

    static void setAmount(int value) {
        // The buffer then holds only the decimal digits of value.
        GameUtil.inputBuffer.setLength(0);
        GameUtil.inputBuffer.append(value);
    }

    static void closeMenu() {
        GameState.menuIndex = 0;
        GameState.confirmShown = false;
        GameState.lastMemberWarning = false;
        GameState.slotMenuOpen = false;
    }

    /** Dims the content area behind a popup. */
    static void clearBackground(int shade) {
        GameUtil.graphics.setColor(0x101830);
        GameUtil.graphics.fillRect(60, 90, 120, 52);
    }

    static void deleteRecord(int i) {
        GameState.removeRecord(i);
    }

    /** Starts the detail view of the selected inbox entry from its first line. */
    static void refresh() {
        GameUtil.historyLine = 0;
        // The flag makes the reset line show on the next paint.
        GameState.needsRepaint = true;
    }

    /**
     * The body of a news record (types 50-65 and 108-119): the text of its text id (524 + type
     * when the record names none, 1062 + type for 108-119) with its values put in.
     */
    static String formatEventText(int type, byte[] msg, String text, boolean flag) {
        // A text id below 524 counts as none. Type 52 then reads text 576, and type 110 reads text
        // 1172.
        int id = GameUtil.readShort(msg, 28);
        if (id < 524) {
            id = type >= 108 ? 1062 + type : 524 + type;
        }
        String s = GameUtil.getText(id);
        // A value of -1 is none: its key is not filled.
        int a = GameUtil.readShort(msg, 1), b = GameUtil.readShort(msg, 3), player = GameUtil.readShort(msg, 7), fee = GameUtil.readInt(msg, 11);
        if (a != -1) {
            s = GameUtil.replaceKey(s, "TEAM_A", GameUtil.clubName(a & 0xffff));
        }
        if (b != -1) {
            s = GameUtil.replaceKey(s, "TEAM_B", GameUtil.clubName(b & 0xffff));
        }
        if (player != -1) {
            s = GameUtil.replaceKey(s, "PLAYER_NAME", GameUtil.playerName(player & 0xffff));
        }
        if (fee != -1) {
            s = GameUtil.replaceKey(s, "BIDDING_PRICE", GameUtil.formatMoney(fee));
        }
        // The year is always filled in.
        s = GameUtil.replaceKey(s, "KEY_YEAR", String.valueOf(GameUtil.year));
        return s;
    }

    static void simulateMatchday(boolean cup) {
        GameUtil.simulateMatchday(cup);
    }

    /** Books a friendly on a day (month * 8 + round + 1) against the opponent (0: one is found), to be undone later. */
    static void submitPick(boolean friendly, int day, int opponent, boolean notify) {
        // Days are 1-based, eight to a month: day 11 is month 1, round 2.
        int month = (day - 1) >> 3, round = (day - 1) & 7;
        if (opponent <= 0) {
            // The modulo keeps the found opponent a valid club index.
            opponent = (GameUtil.playerTeam + 17 + GameUtil.randomInt(0, 150)) % GameUtil.clubCount;
        }
        MainCanvas.setSlotState(round, true, month, 2, opponent);
        // The cell is month * 32 + round * 4; day 11 gives 40. After the slot call it reads 2 only
        // when the booking took.
        if (GameUtil.fixtureResults[(month << 5) + (round << 2)] != 2) {
            // The day holds a match: the booking is refused and changes nothing.
            return;
        }
        // The day and opponent are kept so the booking can be undone.
        GameBoard.previousSelection = day - 1;
        MainCanvas.bookedMonth = month;
        MainCanvas.bookedDay = day - 1;
        MainCanvas.effectParam = opponent;
    }
}
