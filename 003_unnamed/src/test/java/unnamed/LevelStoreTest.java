package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class LevelStoreTest {

    @Test
    public void normalisingPutsTheMouthBelowTheCreatureAndGivesATooShortTimeTheDefault() {
        byte[] level = new byte[125];
        level[4 + 4 * 11] = 8;
        level[0] = 14;
        level[1] = 13;
        LevelStore.setTime(level, 2);
        assertEquals("no time below the minimum", LevelStore.minTime, LevelStore.getTime(level));
        LevelStore.fixLayout(level);
        assertEquals(0, level[0]);
        assertEquals(0, level[1]);
        assertEquals(14, level[4 + 5 * 11]);
        for (int cell : new int[] {5 + 4 * 11, 6 + 4 * 11, 5 + 5 * 11, 6 + 5 * 11}) assertEquals(13, level[cell]);
        assertEquals(60, LevelStore.getTime(level));
        LevelStore.clearTile(level, (byte) 8);
        for (int cell = 0; cell != 121; cell++) assertEquals(0, level[cell]);
    }
}
