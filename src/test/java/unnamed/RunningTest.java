/*
 * Plays level 1 in running mode through the key and frame helpers, checking scroll speeds,
 * jumping, crawling and dashing, candy and obstacle hits, layout switching, the low bar and
 * platforms. Tests run in name order on one shared view, and each starts from the state the
 * previous one left, such as the scroll step and the player's pose. The later tests first wait out
 * hurt states and refill lives and candies so the round does not end under them.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Running mode on level 1, and the candy and obstacle hits it rests on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RunningTest {
    static GameView v;

    @Test
    public void a_roundStartsWithItsCandiesAndScrollsInParallax() throws Exception {
        menu();
        v = play(1);
        assertFalse(GameConfig.threeLaneMode);
        assertEquals(GameConfig.levelTable[0][0], GameConfig.candiesLeft);
        assertEquals(6, GameConfig.livesLeft);
        assertEquals(GameConfig.playerStart[0][1], v.player.posY);
        StageRenderer s = v.stage;
        int g1 = s.scrollOffset, g2 = s.layer2Offset, g3 = s.layer3Offset, g4 = s.layer4Offset;
        frames(3);
        // Over 3 frames the main scroll moves 10 a frame and the back layers move 1, 2 and 6, so
        // each layer keeps its own speed.
        assertEquals(g1 - 30, s.scrollOffset);
        assertEquals(g2 - 3, s.layer2Offset);
        assertEquals(g3 - 6, s.layer3Offset);
        assertEquals(g4 - 18, s.layer4Offset);
    }

    @Test
    public void b_rightAnd6SpeedUpLeftAnd4SlowDown() {
        // Each speed key changes the step by 5, from 10 up to a cap of 20 and back down.
        press(RIGHT);
        assertEquals(15, GameConfig.scrollStep);
        press('6');
        assertEquals(20, GameConfig.scrollStep);
        assertEquals(18, GameConfig.layer4Step);
        press('6');
        assertEquals(20, GameConfig.scrollStep);
        press(LEFT);
        assertEquals(15, GameConfig.scrollStep);
        press('4');
        assertEquals(10, GameConfig.scrollStep);
    }

    @Test
    public void c_fireJumpsUpAndLandsOnTheGround() {
        int ground = GameConfig.laneYBottom;
        press(FIRE);
        assertTrue(GameConfig.inAir);
        int top = ground;
        // The loop runs at least two frames so the inAir check cannot end it before the jump
        // starts, and at most 30.
        for (int i = 0; i < 30 && (GameConfig.inAir || i < 2); i++) {
            frames(1);
            top = Math.min(top, v.player.posY);
        }
        // The jump peaks 90 above the lane bottom and lands back on it exactly.
        assertEquals(ground - 90, top);
        assertEquals(ground, v.player.posY);
        assertFalse(GameConfig.inAir);
    }

    @Test
    public void d_downCrawlsUpStandsFasterSlides() {
        // The sequence number shows the pose: DOWN gives 1, '2' gives 3, and '6' then '8' gives 7
        // with a dash.
        press(DOWN);
        assertEquals(1, v.player.walkLayer.sequence);
        press('2');
        assertEquals(3, v.player.walkLayer.sequence);
        press('6');
        press('8');
        assertEquals(7, v.player.walkLayer.sequence);
        assertTrue(v.player.isDashing);
        // The dash ends within 8 frames and leaves sequence 4.
        frames(8);
        assertFalse(v.player.isDashing);
        assertEquals(4, v.player.walkLayer.sequence);
        // '4' undoes the 5 that '6' added, bringing the step back to 10.
        press('4');
        assertEquals(10, GameConfig.scrollStep);
    }

    @Test
    public void e_candyTouchedIsTakenOnceObstacleHurts() {
        PlayerController p = v.player;
        GameConfig.candiesLeft = 3;
        int score = GameConfig.score;
        Collectible candy = new Collectible(v);
        // A candy 150 to the side of the player is not reached.
        candy.renderAt(g, 9, p.posX + 150, p.posY - 20);
        assertEquals(3, GameConfig.candiesLeft);
        // Touching it takes one candy and adds 100.
        candy.renderAt(g, 9, p.posX, p.posY - 20);
        assertEquals(2, GameConfig.candiesLeft);
        assertEquals(score + 100, GameConfig.score);
        candy.renderAt(g, 9, p.posX, p.posY - 20);
        assertEquals("a taken candy is not taken again", 2, GameConfig.candiesLeft);

        assertFalse(p.isHurt);
        int lives = GameConfig.livesLeft;
        // Obstacle type 12 drawn right on the player does no harm; type 6 hurts only when it
        // touches the player.
        new SpriteController(v).render(g, 12, p.posX, p.posY);
        assertFalse("types 12-14 never hit", p.isHurt);
        new SpriteController(v).render(g, 6, p.posX + 150, p.posY);
        assertFalse(p.isHurt);
        new SpriteController(v).render(g, 6, p.posX, p.posY);
        assertTrue(p.isHurt);
        // The life is lost on the next frame, and the hurt period keeps the next 5 frames from
        // taking another.
        frames(1);
        assertEquals(lives - 1, GameConfig.livesLeft);
        frames(5);
        assertEquals("one life per hurt period", lives - 1, GameConfig.livesLeft);
    }

    @Test
    public void f_layoutSwitchesEvery3400() {
        StageRenderer s = v.stage;
        int layer = s.currentLayer, dist = s.distanceOffset;
        // At a step of 10, about 700 is left to scroll before the switch, roughly 70 frames and
        // well inside the 150-frame cap.
        s.scrollOffset = -2700;
        for (int i = 0; i < 150 && s.distanceOffset == dist; i++) {
            frames(1);
            GameConfig.livesLeft = 6; // keep the round going: no end screen
            GameConfig.candiesLeft = 50;
        }
        assertEquals(dist + 3400, s.distanceOffset);
        assertNotEquals(layer, s.currentLayer);
        // The switch comes while the offset is within 40 short of a multiple of 3400.
        assertTrue(Math.abs(s.scrollOffset) % 3400 > 3360);
    }

    @Test
    public void g_crawlingPassesUnderTheLowBarStandingMeetsIt() {
        PlayerController p = v.player;
        // Waits up to 40 frames for the hurt, knocked-down and trapped states left by the earlier
        // hits to clear.
        for (int i = 0; i < 40 && (p.isHurt || p.isKnockedDown || p.isTrapped); i++) {
            frames(1);
        }
        press(DOWN);
        assertEquals(1, p.walkLayer.sequence);
        assertFalse(p.isHurt);
        new SpriteController(v).render(g, 2, p.posX, p.posY);
        assertFalse("a crawling player passes under type 2", p.isKnockedDown);
        press('2');
        new SpriteController(v).render(g, 2, p.posX, p.posY);
        assertTrue("a standing player meets it", p.isKnockedDown);
    }

    @Test
    public void h_standsOnAPlatformWhileItsFirstTileHasPassedFallsAfterIt() {
        PlayerController p = v.player;
        StageRenderer s = v.stage;
        for (int i = 0; i < 40 && (p.isHurt || p.isKnockedDown || p.isTrapped); i++) {
            frames(1);
        }
        int[][] tiles = s.getLayerPlatforms(s.currentLayer);
        // three tiles in a row at screen x 0, 24 and 48: the first is in range but clear of the
        // player's feet (x 45 to 75), the others are under them
        s.scrollOffset = -(tiles[0][0] + s.distanceOffset);
        p.posY = tiles[1][0];
        p.verticalSpeed = 0;
        // The player is placed on the platform, grounded and still, with candies refilled so the
        // round keeps going.
        p.onPlatform = true;
        GameConfig.inAir = false;
        GameConfig.candiesLeft = 50;
        // One frame later the tiles under the player's feet still carry them; once those tiles
        // have scrolled past, within 20 frames, the player drops into the air.
        frames(1);
        assertTrue("still on the platform", p.onPlatform);
        assertFalse(GameConfig.inAir);
        for (int i = 0; i < 20 && p.onPlatform; i++) {
            frames(1);
        }
        assertFalse("falls once the platform has passed", p.onPlatform);
        assertTrue(GameConfig.inAir);
    }
}
