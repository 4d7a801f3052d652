/*
 * Steps from boot through the intro, cover and main menu, then the activation and exit screens,
 * pressing keys and reading screen pixels. Tests run in name order on one booted app, and each
 * starts on the screen the previous one left.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Intro, cover, main menu, letter keys, activation and exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartMenuTest {

    @Test
    public void a_introLoaderCoverPromptBlinksThenCentreKeyOpensMenu() throws Exception {
        boot();
        // a centre key during loading is dropped
        c.keyPressed(FIRE);
        // Runs the intro until step 31, when screen 28 should be showing.
        while (c.introStep < 31) {
            frames(1);
        }
        assertEquals(28, GameConfig.currentScreen);
        boolean[] shown = new boolean[4];
        int cover = rgb(10, 10);
        // The prompt pixel at (120, 290) differs from the cover colour only on steps where
        // introStep mod 4 is 1 or 2, so the prompt shows on two steps in four.
        for (int i = 0; i < 4; i++) {
            frames(1);
            shown[i] = rgb(120, 290) != cover;
            assertEquals(shown[i], c.introStep % 4 == 1 || c.introStep % 4 == 2);
        }
        press(FIRE);
        assertEquals(29, GameConfig.currentScreen);
        frames(30);
        // the butterflies flew in to their end points
        assertEquals(196, c.butterflyX);
        assertEquals(268, c.butterflyY);
        assertEquals(50, c.flyingX);
        assertEquals(120, c.flyingY);
    }

    @Test
    public void b_menuWrapsBothWaysWithArrowsAndDigits() throws Exception {
        // The menu has entries 0 to 6: UP and '2' wrap from 0 to 6, and DOWN and '8' wrap back.
        assertEquals(0, c.menuIndex);
        press(UP);
        assertEquals(6, c.menuIndex);
        press(DOWN);
        assertEquals(0, c.menuIndex);
        press('2');
        assertEquals(6, c.menuIndex);
        press('8');
        assertEquals(0, c.menuIndex);
        press(FIRE);
        assertEquals(30, GameConfig.currentScreen);
        // Each time screen 30 opens, 6 frames pass before the right soft key returns to the menu;
        // the left soft key and '5' each open entry 0 from the menu just as FIRE does.
        frames(6);
        press(RSOFT);
        assertEquals(29, GameConfig.currentScreen);
        press(LSOFT);
        assertEquals(30, GameConfig.currentScreen);
        frames(6);
        press(RSOFT);
        press('5');
        assertEquals(30, GameConfig.currentScreen);
        frames(6);
        press(RSOFT);
        assertEquals(29, GameConfig.currentScreen);
    }

    @Test
    public void c_letterKeysActAsKeypad() throws Exception {
        press('b'); // 8
        assertEquals(1, c.menuIndex);
        press('b');
        press('t'); // 2
        // Two 'b' presses and one 't' move down twice and up once, leaving entry 1.
        assertEquals(1, c.menuIndex);
        press('g'); // 5 opens the activation prompt
        assertEquals(27, GameConfig.currentScreen);
    }

    @Test
    public void d_activationRightSoftReturnsToMenu() throws Exception {
        assertEquals(27, GameConfig.currentScreen);
        frames(2);
        assertEquals(0, rgb(120, 40)); // black prompt screen
        press(RSOFT);
        assertEquals(29, GameConfig.currentScreen);
    }

    @Test
    public void e_exitAsksThenMoreGamesRightSoftEndsApp() throws Exception {
        // Entry 6 opens screen 26.
        open(6);
        assertEquals(26, GameConfig.currentScreen);
        press(RSOFT); // back to menu
        assertEquals(29, GameConfig.currentScreen);
        // FIRE on the still-selected entry 6 opens the exit screen again.
        press(FIRE);
        assertEquals(26, GameConfig.currentScreen);
        assertFalse(c.showingMoreGames);
        press(LSOFT);
        assertTrue(c.showingMoreGames);
        assertEquals(0, rgb(120, 40));
        press(LSOFT); // Mid.url(): headless platformRequest only logs, then destroyApp
        assertFalse("url() ends the app", c.running);
        // running is set back to true so the right soft key can be checked for ending the app as
        // well.
        c.running = true;
        press(RSOFT);
        assertFalse("right soft ends the app", c.running);
    }
}
