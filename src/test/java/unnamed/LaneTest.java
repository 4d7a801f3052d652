/*
 * The tests run in name order against one booted canvas. The first enters level 2, and the later
 * ones read and change the rows and the player it left, so none of them runs on its own.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Three-lane mode on level 2, its obstacle and candy rows. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LaneTest {
    /**
     * Set by a_ and used by the tests after it.
     */
    static GameView v;

    @Test
    public void a_keys258ChangeLane() throws Exception {
        menu();
        v = play(2);
        assertTrue(GameConfig.threeLaneMode);
        // The bottom lane is laneYBottom itself, 284. The top and middle lanes put the player 3
        // lower than their lines, at 127 and 207.
        assertEquals(GameConfig.laneYBottom, v.player.posY);
        press('2');
        assertEquals(GameConfig.laneYTop + 3, v.player.posY);
        press('5');
        assertEquals(GameConfig.laneYMid + 3, v.player.posY);
        press('8');
        assertEquals(GameConfig.laneYBottom, v.player.posY);
        press(UP);
        assertEquals(GameConfig.laneYTop + 3, v.player.posY);
        // DOWN from the top lane lands on the bottom lane in a single press.
        press(DOWN);
        assertEquals(GameConfig.laneYBottom, v.player.posY);
    }

    @Test
    public void b_rowsSitOnTheLanesAndScroll() {
        assertEquals(GameConfig.laneYTop + 3, GameConfig.obstacleRows[0][2]);
        assertEquals(GameConfig.laneYMid + 3, GameConfig.obstacleRows[1][2]);
        assertEquals(GameConfig.laneYBottom, GameConfig.obstacleRows[2][2]);
        // Candy rows sit 20 above their lane's line, two per lane from the bottom: 264, 184 and
        // 104.
        for (int i = 0; i < 2; i++) {
            assertEquals(GameConfig.laneYBottom - 20, GameConfig.candyRows[i][2]);
            assertEquals(GameConfig.laneYMid - 20, GameConfig.candyRows[i + 2][2]);
            assertEquals(GameConfig.laneYTop - 20, GameConfig.candyRows[i + 4][2]);
        }
        int obstacle = GameConfig.obstacleRows[0][1], candy = GameConfig.candyRows[0][1];
        int ground = v.stage.scrollOffset;
        // With scrollStep at 10, two frames move the obstacles, the candies and the ground 20 to
        // the left together.
        frames(2);
        assertEquals(obstacle - 20, GameConfig.obstacleRows[0][1]);
        assertEquals(candy - 20, GameConfig.candyRows[0][1]);
        assertEquals(ground - 20, v.stage.scrollOffset);
    }

    @Test
    public void c_candyRowTakenObstacleRowCostsALife() {
        PlayerController p = v.player;
        GameConfig.candiesLeft = 3;
        int score = GameConfig.score;
        // A candy placed on the player is taken on the next frame, so 3 candies left become 2 and
        // the score gains 100.
        GameConfig.candyRows[0][1] = p.posX;
        GameConfig.candyRows[0][2] = p.posY - 20;
        frames(1);
        assertEquals(2, GameConfig.candiesLeft);
        assertEquals(score + 100, GameConfig.score);

        int lives = GameConfig.livesLeft;
        GameConfig.obstacleRows[2][0] = 5;
        GameConfig.obstacleRows[2][1] = p.posX;
        frames(1);
        assertTrue(p.isHurt);
        assertEquals(lives - 1, GameConfig.livesLeft);
        // Further frames while the player is hurt take no second life.
        frames(3);
        assertEquals(lives - 1, GameConfig.livesLeft);
        press('2'); // the top lane's obstacle is elsewhere
        GameConfig.obstacleRows[2][1] = p.posX;
        // After 25 frames on the top lane the hurt flag has cleared, and the bottom-lane obstacle
        // under the player's x has cost nothing.
        frames(25);
        assertFalse(p.isHurt);
        assertEquals(lives - 1, GameConfig.livesLeft);
    }
}
