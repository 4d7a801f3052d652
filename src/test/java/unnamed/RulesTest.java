/*
 * Checks the game's building blocks one at a time, with each test standing on its own: reading map
 * files, sorting, wrapping text to a width, stepping animation frames, drawing a rotated image
 * region and moving particles. Three of the tests boot the phone first because they draw or
 * measure with its font and graphics.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

/** The rules the game rests on: map reading, sorting, text wrapping, animation, clipping, particles. */
public class RulesTest {

    @Test
    public void levelLoaderReadsMapOne() {
        LevelLoader l = new LevelLoader();
        l.load("1");
        // platforms: cells times 24, y plus 20
        assertEquals(12, l.entityCount);
        // Cell 30 becomes x 720, and row 9 becomes y 236.
        assertEquals(30 * 24, l.entityX[0]);
        assertEquals(9 * 24 + 20, l.entityY[0]);
        // items: x centred in the cell, y cell*24+44, candies (9..11) 15 higher and split out
        assertEquals(32, l.pathCount);
        assertEquals(24, l.specialCount);
        assertEquals(8, l.normalCount);
        // The other types stay in the order the file lists them.
        assertArrayEquals(new int[] {3, 5, 12, 0, 6, 13, 1, 7}, l.normalTypes);
        assertEquals(10 * 24 + 12, l.normalX[0]);
        assertEquals(10 * 24 + 44, l.normalY[0]);
        assertEquals(9, l.specialTypes[0]);
        assertEquals(15 * 24 + 12, l.specialX[0]);
        // The first candy sits at x 372 and y 269, 15 above the 284 that another item in row 10
        // gets.
        assertEquals(10 * 24 + 44 - 15, l.specialY[0]);
        for (int i = 1; i < l.specialCount; i++) {
            assertTrue("file order kept", l.specialX[i] > l.specialX[i - 1]);
        }
        // A second load replaces the first instead of adding to it: the count is 24, not 48, and
        // normalTypes is sized to map 2's own 8.
        l.load("2");
        assertEquals("counts restart on the next map", 24, l.specialCount);
        assertEquals(8, l.normalTypes.length);
    }

    @Test
    public void arrayUtilSortsBothWays() {
        int[] a = {5, 1, 4, 1, 9, 0};
        // true sorts ascending and false descending, with the duplicate 1s kept in both.
        ArrayUtil.sort(a, true);
        assertArrayEquals(new int[] {0, 1, 1, 4, 5, 9}, a);
        ArrayUtil.sort(a, false);
        assertArrayEquals(new int[] {9, 5, 4, 1, 1, 0}, a);
    }

    @Test
    public void textRendererWrapsAtNewlinesAndWidth() throws Exception {
        Phone.boot();
        TextRenderer t = Phone.c.textRenderer;
        // Each line is a start index and an end index, with the end exclusive; the newline at
        // index 2 belongs to neither line.
        assertArrayEquals(new int[][] {{0, 2}, {3, 5}}, t.wrapText("ab\ncd", 200));
        // The last line has no spaces, so only the width can break it.
        String s = "The quick brown fox jumps over the lazy dog.\nAnd again\n\u8857\u9053\u4e0a\u7eff\u8349\u8fb9\u5230\u5904\u90fd\u662f";
        int width = 60;
        int[][] r = t.wrapText(s, width);
        assertEquals(0, r[0][0]);
        assertEquals(s.length(), r[r.length - 1][1]);
        for (int i = 0; i < r.length; i++) {
            int w = 0;
            // Adds up the font widths of the line's characters to check them against the limit.
            for (int k = r[i][0]; k < r[i][1]; k++) {
                w += t.font.charWidth(s.charAt(k));
            }
            assertTrue("line " + i + " fits", w <= width);
            if (i + 1 < r.length) {
                int end = r[i][1];
                // After a newline, the next line skips it; after a width break, the next line
                // starts on the very next character, and the break comes only when that character
                // would overflow, so lines can break inside a word.
                if (s.charAt(end) == '\n') {
                    assertEquals(end + 1, r[i + 1][0]);
                } else {
                    assertEquals("no gap", end, r[i + 1][0]);
                    assertTrue("breaks only when full", w + t.font.charWidth(s.charAt(end)) > width);
                }
            }
        }
        assertTrue(r.length > 4);
    }

    @Test
    public void animationPlayerTiming() {
        // pg sequence 1: three frames of two ticks each
        AnimationPlayer p = new AnimationPlayer(new SpriteSheet("pg", null));
        p.setSequence(1);
        assertEquals(0, p.frame);
        int[] seen = new int[6];
        for (int i = 0; i < 6; i++) {
            seen[i] = p.advance();
            if (i == 3) {
                assertTrue(p.isLastFrame());
                p.setSequence(1); // reselecting keeps the frame
                assertEquals(2, p.frame);
            }
        }
        // Each frame lasts two ticks, and the sequence wraps to 0 after the last frame.
        assertArrayEquals(new int[] {0, 1, 1, 2, 2, 0}, seen);
        assertFalse(p.isLastFrame());
        // advanceFinished is false for the five ticks before the wrap and true on the sixth, which
        // puts the frame back to 0.
        for (int i = 1; i < 6; i++) {
            assertFalse(p.advanceFinished());
        }
        assertTrue("true on the wrap", p.advanceFinished());
        assertEquals(0, p.frame);
    }

    @Test
    public void loadersKeepGoingPastAMissingOrShortFile() {
        LevelLoader l = new LevelLoader();
        l.load("1");
        l.load("none");
        assertEquals("a missing map leaves the last one", 24, l.specialCount);
        // short.mdb ends inside the item x section
        l.load("short");
        // Only the part before the cut is read: the first platform still gets x 48.
        assertEquals(2 * 24, l.entityX[0]);
        MapLoader m = new MapLoader();
        m.load("none");
        m.load("short");
        // MapLoader takes the same missing and short files without failing.
        assertEquals(2 * 24, m.entryXs[0]);
    }

    @Test
    public void randomIntExceptEndsOnAOneValueRange() {
        // All three arguments are 0, so the range holds a single value; the test passes only if
        // the call returns 0 instead of drawing forever.
        assertEquals(0, GameUtil.randomIntExcept(0, 0, 0));
    }

    @Test
    public void clipUtilClipsARotatedRegionWhereItLands() throws Exception {
        Phone.boot();
        Image red = Image.createImage(4, 2);
        Graphics r = red.getGraphics();
        r.setColor(0xff0000);
        r.fillRect(0, 0, 4, 2);
        Phone.g.setColor(0xffffff);
        // The screen is filled white first, so only the drawn region can turn a pixel red.
        Phone.g.fillRect(0, 0, 240, 320);
        // turned 90 degrees the region is 2 wide and 4 high, its bottom right corner at (20, 20)
        ClipUtil.drawTransformedRegion(Phone.g, red, 0, 0, 4, 2, Sprite.TRANS_ROT90, 20, 20,
                Graphics.BOTTOM | Graphics.RIGHT);
        // The turned region covers x 18 to 19 and y 16 to 19, so (19, 18) lies inside it.
        assertEquals(0xff0000, Phone.rgb(19, 18));
    }

    @Test
    public void particlesFallEachAtItsOwnSpeed() throws Exception {
        Phone.boot();
        ParticleEffect e = new ParticleEffect();
        e.images = new Image[8];
        for (int i = 0; i < 8; i++) {
            e.images[i] = Image.createImage(2, 2);
        }
        e.reset();
        // The position and speed arrays are private and are read through reflection; filling the
        // returned arrays in place sets where the particles start.
        int[] ys = (int[]) field("ys").get(e);
        int[] xs = (int[]) field("xs").get(e);
        int[] speeds = (int[]) field("speeds").get(e);
        Arrays.fill(xs, 100);
        Arrays.fill(ys, 100);
        // One paint moves each particle down by its own speed, from y 100 to 100 plus that speed.
        e.paint(Phone.g);
        boolean differ = false;
        for (int i = 0; i < ys.length; i++) {
            assertEquals(100 + speeds[i], ys[i]);
            differ |= speeds[i] != speeds[0];
        }
        // At least two particles must differ in speed.
        assertTrue(differ);
    }

    private static Field field(String name) throws Exception {
        // getDeclaredField reaches private fields and throws if the name is absent; setAccessible
        // lets get read them.
        Field f = ParticleEffect.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
