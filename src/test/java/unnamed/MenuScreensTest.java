/*
 * The tests run in name order from the main menu on one canvas, checking GameConfig and the
 * SaveStore record after each screen's keys. Each test starts where the previous one left off.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Scores, options, help and about; with the saved record behind them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuScreensTest {

    /** True when the first digit of score row i is 7 or more (the glyphs are bars, 0 lowest). */
    static boolean tallFirstDigit(int row, int digits) {
        // The left edge of a number made of that many 10 px glyphs centred on valueColumnX, plus
        // 4. If valueColumnX were 120, 3 digits would give 109.
        int x = c.valueColumnX - 10 * digits / 2 + 4;
        int top = c.scoreStartY + row * c.scoreRowSpacing - 7;
        return rgb(x, top + 4) != rgb(x, top);
    }

    @Test
    public void a_scoresSavedAndListedBestFirst() throws Exception {
        menu();
        // The scores are saved out of order, wiped in memory, then reloaded, and syncStore hands
        // them back largest first.
        GameConfig.bestScores = new int[] {500, 300, 100, 0, 0, 900};
        new SaveStore().saveRecord();
        GameConfig.bestScores = new int[6];
        new SaveStore().syncStore();
        assertArrayEquals(new int[] {900, 500, 300, 100, 0, 0}, GameConfig.bestScores);
        open(2);
        assertEquals(31, GameConfig.currentScreen);
        frames(1);
        // Row 0 holds 900, whose 9 is tall, and row 1 holds 500.
        assertTrue(tallFirstDigit(0, 3));
        assertFalse(tallFirstDigit(1, 3));
        press(RSOFT);
        assertEquals(29, GameConfig.currentScreen);
    }

    @Test
    public void b_optionsMusicToggleAndResetBehindConfirm() throws Exception {
        GameConfig.stage = 3;
        // Visits level select with three levels unlocked, then right soft returns to the menu
        // before options is opened.
        open(0);
        press(RSOFT);
        open(3);
        assertEquals(22, GameConfig.currentScreen);
        boolean on = GameConfig.musicOn;
        // FIRE and 5 both flip the music setting on the first options row.
        press(FIRE);
        assertEquals(!on, GameConfig.musicOn);
        press('5');
        assertEquals(on, GameConfig.musicOn);
        press(DOWN); // reset row
        // The reset row asks first: right soft declines and keeps stage 3, and left soft sets
        // stage to 1 and every score to 0.
        press(FIRE);
        assertTrue(c.dialogActive);
        frames(6);
        press(RSOFT); // no
        assertFalse(c.dialogActive);
        assertEquals(3, GameConfig.stage);
        press(FIRE);
        frames(6);
        press(LSOFT); // yes
        assertFalse(c.dialogActive);
        assertEquals(1, GameConfig.stage);
        assertArrayEquals(new int[6], GameConfig.bestScores);
        GameConfig.stage = 4;
        GameConfig.bestScores[0] = 77;
        // Changing memory and then reloading shows the reset was written to the record store, not
        // only to GameConfig.
        new SaveStore().syncStore();
        assertEquals("reset is saved", 1, GameConfig.stage);
        assertEquals(0, GameConfig.bestScores[0]);
        press(RSOFT);
        assertEquals(29, GameConfig.currentScreen);
        open(0);
        press(RIGHT);
        assertEquals("levels 2 and 3 are locked again", 1, GameConfig.stage);
        press(RSOFT);
    }

    @Test
    public void c_helpAndAboutScrollWithArrows() {
        open(4);
        assertEquals(23, GameConfig.currentScreen);
        assertEquals(0, c.helpPanel.scrollIndex);
        press(DOWN);
        press(DOWN);
        // Each arrow moves help by one step, and leaving and reopening starts it at 0 again.
        assertEquals(2, c.helpPanel.scrollIndex);
        press(UP);
        assertEquals(1, c.helpPanel.scrollIndex);
        press(RSOFT);
        open(4);
        assertEquals("help reopens at the top", 0, c.helpPanel.scrollIndex);
        press(RSOFT);
        open(5);
        assertEquals(25, GameConfig.currentScreen);
        press(RSOFT);
        assertEquals(29, GameConfig.currentScreen);
    }
}
