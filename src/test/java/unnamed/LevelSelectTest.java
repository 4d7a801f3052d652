/*
 * The tests run in name order on one canvas. a_ leaves level 1 picked on level select, b_ opens
 * its tutorial question, and c_ accepts it and steps through the tutorial into normal play.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Level select within the unlocked levels, and the tutorial of level 1. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelSelectTest {

    /**
     * Compares the on-screen pixel 34 px into the level's thumbnail with the same pixel of the
     * level image. It counts as dimmed when both the green and blue bytes are lower, as when 0xc0
     * and 0xff show as 0x60 and 0x80.
     */
    private static boolean dimmed(int level) {
        int x = MidGameCanvas.thumbnailPositions[level - 1][0] + 34;
        int y = MidGameCanvas.thumbnailPositions[level - 1][1] + 34;
        int[] p = new int[1];
        c.levelImages[level - 1].getRGB(p, 0, 1, 34, 34, 1, 1);
        int seen = rgb(x, y);
        return (seen & 0xff) < (p[0] & 0xff) && ((seen >> 8) & 0xff) < ((p[0] >> 8) & 0xff);
    }

    @Test
    public void a_onlyUnlockedLevelsSelectableLockedOnesDimmed() throws Exception {
        menu();
        // With stage 3 the select screen unlocks three levels, and the presses below show the
        // choice held between 1 and 3.
        GameConfig.stage = 3; // levels 1..3 unlocked
        open(0);
        assertEquals(30, GameConfig.currentScreen);
        assertEquals(3, c.maxUnlockedLevel);
        press(RIGHT);
        assertEquals(3, GameConfig.stage);
        assertTrue("level 4 is locked", dimmed(4));
        assertFalse(dimmed(2));
        press(LEFT);
        press(LEFT);
        assertEquals(1, GameConfig.stage);
        press(LEFT);
        assertEquals(1, GameConfig.stage);
        press(RIGHT);
        assertEquals(2, GameConfig.stage);
        press(LEFT);
        assertEquals(1, GameConfig.stage);
        assertFalse(dimmed(3));
    }

    @Test
    public void b_levelOneAsksForTheTutorial() {
        // Level 1 asks before it starts, so the screen stays at 30 while the question is up, and
        // six frames run the dialog to its last frame.
        press(LSOFT);
        assertTrue(c.confirmingLevel);
        assertEquals(30, GameConfig.currentScreen);
        frames(6);
        assertTrue(c.confirmDialog.isLastFrame());
        press(LEFT);
        assertEquals("the dialog keeps the level in range", 1, GameConfig.stage);
    }

    @Test
    public void c_tutorialEightPromptsEachWaitForItsKey() {
        // Left soft takes the tutorial, whereas play() answers right soft to skip it.
        press(LSOFT);
        assertTrue(GameConfig.tutorialActive);
        for (int i = 0; i < 40 && GameConfig.playState != 3; i++) {
            frames(1);
        }
        assertEquals(24, GameConfig.currentScreen);
        // The key that each phase's prompt waits for, indexed by phase.
        int[] keys = {LEFT, '4', RIGHT, '6', DOWN, UP, FIRE, LSOFT};
        for (int phase = 0; phase < 8; phase++) {
            for (int i = 0; i < 60 && !GameConfig.promptShowing; i++) {
                frames(1);
            }
            assertTrue("prompt " + phase + " shows", GameConfig.promptShowing);
            assertEquals(phase, GameConfig.phase);
            frames(6);
            // FIRE pages through the prompt, with up to ten presses to reach the last page.
            for (int i = 0; i < 10 && !c.scene.dialog.onLastPage; i++) {
                press(FIRE); // page the prompt
            }
            assertTrue(c.scene.dialog.onLastPage);
            // Phase 6 waits for FIRE itself, so only the other phases check that FIRE leaves both
            // the phase and the prompt unchanged.
            if (phase != 6) {
                press(FIRE); // not this prompt's key
                assertEquals(phase, GameConfig.phase);
                assertTrue(GameConfig.promptShowing);
            }
            press(keys[phase]);
            if (phase == 3) {
                assertEquals("two right presses run", 20, GameConfig.scrollStep);
            }
            // The last phase's key ends the tutorial and sets phase back to 0 rather than 8.
            if (phase < 7) {
                assertEquals(phase + 1, GameConfig.phase);
                assertFalse(GameConfig.promptShowing);
            }
        }
        assertFalse("left soft ends the tutorial", GameConfig.tutorialActive);
        assertEquals("no life lost by following the prompts", 6, GameConfig.livesLeft);
        assertEquals(0, GameConfig.phase);
        frames(2);
        assertEquals(3, GameConfig.playState);
        // Level 1's first round asks for levelTable[0][0] candies, which is 3.
        assertEquals(GameConfig.levelTable[0][0], GameConfig.candiesLeft);
    }
}
