/*
 * The tests run in name order on one canvas playing level 1. a_ starts the round, and the others
 * reuse its GameView through the pause items 0 to 4 and two interruptions, the last one after f_
 * has gone back to the main menu.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import java.lang.reflect.Method;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The pause menu's five choices, and interruption. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseTest {
    static GameView v;

    /**
     * Opens the pause menu, picks the item, and gives its panel six frames to open.
     */
    static void pause(int item) {
        press(LSOFT);
        assertEquals(2, GameConfig.playState);
        choose(item);
        frames(6);
    }

    static void choose(int item) {
        for (int i = 0; i < 5 && v.menuIndex != item; i++) {
            press(DOWN);
        }
        assertEquals(item, v.menuIndex);
        press(FIRE);
    }

    /**
     * pauseApp is protected in Mid, so reflection calls it the way the platform would on an
     * interruption.
     */
    static void pauseApp() throws Exception {
        Method m = main.Mid.class.getDeclaredMethod("pauseApp");
        m.setAccessible(true);
        m.invoke(mid);
    }

    @Test
    public void a_leftSoftPausesMenuWrapsContinueResumes() throws Exception {
        menu();
        v = play(1);
        press(LSOFT);
        assertEquals(2, GameConfig.playState);
        int at = v.stage.scrollOffset;
        frames(3);
        // An unchanged scrollOffset over three frames shows that pausing stops the ground.
        assertEquals("paused", at, v.stage.scrollOffset);
        // The menu wraps both ways: UP from item 0 reaches 4, and 8 from item 4 reaches 0.
        press(UP);
        assertEquals(4, v.menuIndex);
        press('8');
        assertEquals(0, v.menuIndex);
        press(FIRE);
        assertEquals(3, GameConfig.playState);
        frames(1);
        assertTrue(v.stage.scrollOffset < at);
    }

    @Test
    public void b_restartRoundConfirmed() {
        // Confirming a restart sets the score from 500 back to roundStartScore, 200, refills lives
        // to 6 and resets candies to levelTable[0][0].
        GameConfig.roundStartScore = 200;
        GameConfig.score = 500;
        GameConfig.livesLeft = 2;
        GameConfig.candiesLeft = 1;
        pause(1);
        assertTrue(v.subMenuActive);
        press(LSOFT);
        frames(1);
        assertEquals(3, GameConfig.playState);
        assertEquals(200, GameConfig.score);
        assertEquals(6, GameConfig.livesLeft);
        assertEquals(GameConfig.levelTable[0][0], GameConfig.candiesLeft);
    }

    @Test
    public void c_soundToggles() {
        boolean on = GameConfig.musicOn;
        pause(2);
        // FIRE and 5 both flip the music, and right soft closes the panel while leaving the pause
        // menu up.
        press(FIRE);
        assertEquals(!on, GameConfig.musicOn);
        press('5');
        assertEquals(on, GameConfig.musicOn);
        press(RSOFT);
        assertFalse(v.subMenuActive);
        assertEquals(2, GameConfig.playState);
        choose(0); // continue
    }

    @Test
    public void d_helpTextScrolls() {
        pause(3);
        assertEquals(0, c.helpPanel.scrollIndex);
        // DOWN and 8 both scroll help, so two presses reach index 2.
        press(DOWN);
        press('8');
        assertEquals(2, c.helpPanel.scrollIndex);
        press(UP);
        assertEquals(1, c.helpPanel.scrollIndex);
        press(RSOFT);
        assertFalse(v.subMenuActive);
        choose(0);
        assertEquals(3, GameConfig.playState);
    }

    @Test
    public void e_interruptionInPlayShowsPromptCentreKeyReturns() throws Exception {
        pauseApp();
        assertTrue(GameConfig.interrupted);
        assertEquals(2, GameConfig.playState);
        int at = v.stage.scrollOffset;
        // While interrupted, only FIRE acts: these keys leave the menu at item 0, the corner pixel
        // black and the ground still.
        press(LSOFT);
        press(DOWN);
        assertEquals("keys wait for the centre key", 0, v.menuIndex);
        assertEquals(0, rgb(5, 5));
        assertEquals(at, v.stage.scrollOffset);
        press(FIRE);
        assertFalse(GameConfig.interrupted);
        assertEquals(2, GameConfig.playState);
    }

    @Test
    public void f_backToMainMenuConfirmed() {
        choose(4);
        frames(6);
        press(LSOFT);
        // Confirming item 4 passes through screen 33 and reaches the main menu, 29, within ten
        // frames.
        assertEquals(33, GameConfig.currentScreen);
        frames(10);
        assertEquals(29, GameConfig.currentScreen);
    }

    @Test
    public void g_interruptionInMenuResumesMusic() throws Exception {
        GameConfig.musicOn = true;
        c.soundPlayer.play(0);
        pauseApp();
        assertTrue(GameConfig.interrupted);
        // currentTrack is changed here on purpose. After FIRE it reads 0 again, so a menu
        // interruption resumes the menu track rather than whatever currentTrack held.
        c.soundPlayer.currentTrack = 3;
        press(FIRE);
        assertFalse(GameConfig.interrupted);
        assertEquals(0, c.soundPlayer.currentTrack);
        assertEquals(29, GameConfig.currentScreen);
    }
}
