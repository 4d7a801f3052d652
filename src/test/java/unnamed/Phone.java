package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;

import main.Mid;

/**
 * Boots the real MIDlet once per JVM in the headless emulator, stops its render thread and lets a
 * test drive it frame by frame.
 */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSOFT = -21, RSOFT = -22;
    static Mid mid;
    static MidGameCanvas c;
    static Image screen;
    static Graphics g;

    static synchronized MidGameCanvas boot() throws Exception {
        if (c != null) {
            return c;
        }
        Thread t = new Thread(new Runnable() {
            public void run() {
                org.microemu.app.Headless.main(new String[] {"--appclassloader", "system",
                        "--device", "device/device.xml", "main.Mid"});
            }
        });
        t.setDaemon(true);
        t.start();
        for (int i = 0; i < 600 && c == null; i++) {
            Object m = MIDletBridge.getCurrentMIDlet();
            if (m instanceof Mid && ((Mid) m).canvas != null && GameConfig.currentScreen == 28) {
                mid = (Mid) m;
                c = mid.canvas;
            } else {
                Thread.sleep(50);
            }
        }
        assertTrue("MIDlet did not start", c != null);
        c.running = false;
        c.gameThread.join(5000);
        Thread.sleep(200);
        GameUtil.random.setSeed(7);
        screen = Image.createImage(240, 320);
        g = screen.getGraphics();
        return c;
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            c.paint(g);
        }
    }

    /** Press, one frame, release, one frame. */
    static void press(int key) {
        c.keyPressed(key);
        c.paint(g);
        c.keyReleased(key);
        c.paint(g);
    }

    static int rgb(int x, int y) {
        int[] p = new int[1];
        screen.getRGB(p, 0, 1, x, y, 1, 1);
        return p[0] & 0xffffff;
    }

    /** Boots and goes through the intro loader and cover to the main menu. */
    static MidGameCanvas menu() throws Exception {
        boot();
        for (int i = 0; i < 100 && c.introStep <= 31; i++) {
            frames(1);
        }
        press(FIRE);
        assertEquals(29, GameConfig.currentScreen);
        return c;
    }

    /** From the main menu, moves to item index and opens it; panels get frames to open. */
    static void open(int index) {
        for (int i = 0; i < 7 && c.menuIndex != index; i++) {
            press(DOWN);
        }
        assertEquals(index, c.menuIndex);
        press(FIRE);
        frames(6);
    }

    /**
     * From the menu or level select, enters the given level (without the tutorial) and runs until the round's
     * "let's go" freeze is over.
     */
    static GameView play(int stage) throws Exception {
        GameConfig.stage = stage;
        if (GameConfig.currentScreen != 30) {
            open(0);
        }
        assertEquals(30, GameConfig.currentScreen);
        frames(2);
        press(LSOFT);
        if (stage == 1) {
            frames(6);
            press(RSOFT);
        }
        for (int i = 0; i < 40 && GameConfig.currentScreen != 24; i++) {
            frames(1);
        }
        assertEquals(24, GameConfig.currentScreen);
        for (int i = 0; i < 60 && (GameConfig.playState != 3 || GameConfig.spritesFrozen); i++) {
            frames(1);
        }
        assertEquals(3, GameConfig.playState);
        return c.scene;
    }
}
