/*
 * Drives whole rounds through the shared screen and input helpers, checking the end-of-round
 * count, the move to the next round or level, the save, and the restart after game over. Tests run
 * in name order and share the static view and all GameConfig state, so b carries on with the view
 * a left at round 2, while c builds a fresh one.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Round cleared, the next level unlocked and saved; game over and restart. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoundTest {
    /**
     * Set by play in a and c and reused by the tests that follow them.
     */
    static GameView v;

    /** The last candy is taken: the results screen counts the score up by 50 a frame. */
    static void clearRound(int score) {
        // One candy left and a score 100 short means taking that single candy lands both exactly:
        // clearRound(600) starts at 500 and ends at 600 with 0 candies.
        GameConfig.candiesLeft = 1;
        GameConfig.score = score - 100;
        // Type 10 is drawn 20 above the player's own position, close enough to be taken.
        new Collectible(v).renderAt(g, 10, v.player.posX, v.player.posY - 20);
        assertEquals(0, GameConfig.candiesLeft);
        assertTrue(StageRenderer.isStageClear());
        frames(11);
        assertTrue(GameConfig.scrollStopped);
        int shown = v.stage.scoreShown;
        // After 11 frames the count has started but not finished.
        assertTrue(shown > 0 && shown < score);
        frames(1);
        assertEquals(shown + 50, v.stage.scoreShown);
        // At 50 a frame, 1250 needs 25 frames; the 40-frame cap ends the loop if the count stalls,
        // and the assert below then reports it.
        for (int i = 0; i < 40 && v.stage.scoreShown < score; i++) {
            frames(1);
        }
        assertEquals(score, v.stage.scoreShown);
    }

    @Test
    public void a_roundClearedCountsUpFireStartsNextRound() throws Exception {
        menu();
        v = play(1);
        clearRound(600);
        assertEquals(1, GameConfig.currentRound);
        press(FIRE);
        frames(1);
        assertEquals(2, GameConfig.currentRound);
        assertEquals(600, GameConfig.roundStartScore);
        assertEquals(3, GameConfig.playState);
        // Round 2 of level 1 takes its candy count from column 1 of row 0.
        assertEquals(GameConfig.levelTable[0][1], GameConfig.candiesLeft);
        assertFalse(GameConfig.scrollStopped);
    }

    @Test
    public void b_afterRoundFiveNextLevelUnlockedAndSaved() {
        GameConfig.currentRound = 5;
        clearRound(1250);
        press(FIRE);
        // FIRE after round 5 moves straight to level 2, round 1 and screen 33 without a frame
        // passing; screen 30 follows within 15 frames, and the unlocked level reaches 2 six frames
        // after that.
        assertEquals(2, GameConfig.stage);
        assertEquals(1, GameConfig.currentRound);
        assertEquals(33, GameConfig.currentScreen);
        for (int i = 0; i < 15 && GameConfig.currentScreen == 33; i++) {
            frames(1);
        }
        assertEquals(30, GameConfig.currentScreen);
        frames(6);
        assertEquals(2, c.maxUnlockedLevel);
        // Stage and bestScores are overwritten first, so the asserts pass only if syncStore
        // restores 2 and 1250.
        GameConfig.stage = 1;
        GameConfig.bestScores = new int[6];
        new SaveStore().syncStore();
        assertEquals("saved progress", 2, GameConfig.stage);
        assertEquals("saved best score", 1250, GameConfig.bestScores[0]);
    }

    @Test
    public void c_noLivesGameOverCountsUpFireRestartsRound() throws Exception {
        v = play(1);
        GameConfig.currentRound = 3;
        GameConfig.score = 400;
        GameConfig.livesLeft = 0;
        // With no lives left, 12 frames bring up game over while the score count is still running.
        frames(12);
        assertTrue(GameConfig.gameOverShown);
        assertTrue(v.stage.scoreShown < 400);
        press(FIRE); // skips the count
        assertEquals(400, v.stage.scoreShown);
        assertEquals(0, GameConfig.livesLeft);
        // A second FIRE restarts round 3 with 6 lives, score 0 and that round's candies from
        // column 2.
        press(FIRE);
        frames(1);
        assertEquals(6, GameConfig.livesLeft);
        assertEquals(0, GameConfig.score);
        assertFalse(GameConfig.gameOverShown);
        assertEquals(3, GameConfig.playState);
        assertEquals(3, GameConfig.currentRound);
        assertEquals(GameConfig.levelTable[0][2], GameConfig.candiesLeft);
    }
}
