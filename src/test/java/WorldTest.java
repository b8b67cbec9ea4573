/*
 * Checks the world Game.newGame builds and the accessors the other tests lean on: squad membership
 * against ownership, the aliases for the user's club and calendar, release, the random range,
 * big-endian record fields, and player ages, contracts and formatting.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The world a new game makes, and the accessors the rules rest on. */
public class WorldTest {

    @Before
    public void setUp() throws Exception {
        Game.newGame();
    }

    @Test
    public void everySquadMemberBelongsToOneSquadAndItsClubAgrees() {
        // seen counts how many squads hold each player. Every club holds 24, and a player no squad
        // holds reads team code 0xffff.
        int[] seen = new int[GameUtil.playerTotal];
        for (int c = 0; c < GameUtil.clubCount; c++) {
            assertEquals(24, World.getMemberCount(c));
            for (int i = 0; i < GameUtil.SLOTS; i++) {
                int p = GameUtil.getMember(c, i);
                if (p != -1) {
                    seen[p]++;
                    assertEquals(c, World.ownerOf(p));
                }
            }
        }
        for (int p = 0; p < seen.length; p++) {
            assertTrue(seen[p] <= 1);
            if (seen[p] == 0) {
                assertEquals(0xffff, GameUtil.getTeamCode(p));
            }
        }
        // There are thirteen leagues, each of 16 clubs.
        for (int l = 0; l < 13; l++) {
            assertEquals(16, GameUtil.leagueSizes[l]);
        }
    }

    @Test
    public void theUsersClubAndTheCalendarAreTheSameUnderEveryName() {
        int club = GameUtil.playerTeam;
        // The user's club is held in several fields that must agree. All calendar fields start at
        // 0 and both year fields at 2009.
        assertEquals(club, GameUtil.myClub);
        assertEquals(club, GameUtil.currentSlot);
        assertEquals(club, MainCanvas.playerTeamId);
        assertEquals(club, World.playerTeam);
        assertEquals(GameUtil.clubLeague[club], GameUtil.leagueIndex);
        assertEquals(GameUtil.leagueIndex, World.leagueIndex);
        assertEquals(0, World.period + GameUtil.currentPeriod + GameUtil.mode + GameUtil.phase);
        assertEquals(0, World.phase + GameUtil.currentDay + GameUtil.roundInPhase);
        assertEquals(2009, GameCore.currentYear);
        assertEquals(2009, World.year);
    }

    @Test
    public void releaseKeepsTheSquadPackedAndLeavesThePlayerWithoutAClub() {
        int club = GameUtil.playerTeam;
        int p = World.ownedAt(club, 3);
        World.releasePlayer(p);
        // A release leaves 23 members packed in slots 0 to 22, and slot 23 reads -1.
        assertEquals(23, World.getMemberCount(club));
        assertEquals(0xffff, World.ownerOf(p));
        for (int i = 0; i < 23; i++) {
            assertTrue(World.ownedAt(club, i) != -1 && World.ownedAt(club, i) != p);
        }
        assertEquals("one past the squad is no member", -1, World.ownedAt(club, 23));
    }

    @Test
    public void theRandomRangeIncludesBothEnds() {
        assertEquals(0, World.randomInt(0, 0));
        boolean low = false, high = false;
        // Two hundred draws are taken so both ends turn up; the check fails only if one of them
        // never does.
        for (int i = 0; i < 200; i++) {
            int v = World.randomInt(2, 4);
            assertTrue(v >= 2 && v <= 4);
            low |= v == 2;
            high |= v == 4;
        }
        assertTrue(low && high);
    }

    @Test
    public void recordNumbersAreBigEndian() {
        byte[] r = new byte[8];
        // 0xffff reads back as -1, so readShort sign-extends and masking with 0xffff gives 65535.
        // 150000 is 0x000249F0, so its top byte, r[2], is 0.
        GameUtil.writeShort(r, 0, 0xffff);
        GameUtil.writeInt(r, 2, 150000);
        assertEquals(-1, GameUtil.readShort(r, 0));
        assertEquals(0xffff, GameUtil.readShort(r, 0) & 0xffff);
        assertEquals(150000, GameUtil.readInt(r, 2));
        assertEquals(0, r[2]);
    }

    @Test
    public void agesContractsAndMoneyComeFromThePlayersRecord() {
        int p = World.ownedAt(GameUtil.playerTeam, 2);
        int age = GameUtil.getPlayerAge(p);
        assertTrue(age >= 17 && age <= 35);
        // The contract end is 2009 plus stat 3.
        assertEquals(2009 + GameUtil.playerStat(p, 3), GameUtil.getContractEnd(p));
        assertEquals("1,234,567", GameUtil.formatMoney(1234567));
        // formatDate pads day and month to two digits.
        assertEquals("01/07/2010", GameUtil.formatDate("1", "7", "2010"));
        // The packed date keeps the year offset from the base from bit 9 up, the month from bit 5
        // and the day in the low five bits. So 27 << 9 | 5 << 5 | 9 reads 09/05/1987.
        assertEquals("a packed birth date reads day first", "09/05/1987", GameBoard.formatPackedDate((1987 - 1960) << 9 | 5 << 5 | 9, 1960));
    }
}
