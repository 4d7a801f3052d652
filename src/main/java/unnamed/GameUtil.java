/*
 * Static helpers for a fixed 240x320 screen. They cover logging to standard output, loading PNG
 * images from the classpath root, pausing, filling rectangles or the screen, testing Rect overlap,
 * drawing numbers from a digit-strip image and picking random integers. The fill helpers leave the
 * caller's Graphics with the new colour. drawDigits changes the clip per digit, then resets it to
 * the full screen through ClipUtil.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameUtil {

    public static final Random random = new Random();

    public static final void log(String s)
    {
        System.out.println(s);
    }

    /**
     * Builds the resource path by adding a leading slash and ".png", so "title" loads
     * "/title.png". Any failure is logged and returns null, which callers must check.
     */
    final public static Image loadImage(final String fileName)
    {
        Image image;
        try {
            log("/" + fileName + ".png");
            image = Image.createImage("/" + fileName + ".png");
        }
        catch (Exception exception) {
            log("load image " + fileName + " .png error!!!");
            exception.printStackTrace();
            image = null;
        }
        return image;
    }

    final public static Font defaultFont() {
        return Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    final public static void pauseMillis(final long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException interruptedexception)
        {
            interruptedexception.printStackTrace();
        }
    }

    /**
     * Fill rect with specific color
     */
    public static final void fillRect(final Graphics g, int color, int x, int y, int w, int h)
    {
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    public static final void clearScreen(final Graphics g)
    {
        fillRect(g, 0xfefefe, 0, 0, 240, 320);
    }

    public static final void fillScreen(final Graphics g, final int color)
    {
        fillRect(g, color, 0, 0, 240, 320);
    }

    /**
     * Requests a collection, yields the thread, then sleeps 10 ms.
     */
    final public static void collectGarbage() {
        System.gc();
        Thread.yield();
        sleepSilently(10L);
    }

    final private static void sleepSilently(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException interruptedexception)
        {
            interruptedexception.printStackTrace();
        }
    }

    /**
     * The comparisons are strict, so rectangles whose edges only touch count as overlapping: x1=0,
     * w1=10 and x2=10 gives 10 > 10 false, so the result is true.
     */
    final private static boolean rectsOverlap(int x1, int y1, int w1, int h1,
            int x2, int y2, int w2, int h2)
    {
        if (y2 + h2 < y1 || y2 > y1 + h1 || x2 + w2 < x1
                || x2 > x1 + w1)
            return false;
        else
            return true;
    }

    final public static boolean intersects(Rect a, Rect b) {
        return rectsOverlap(a.x, a.y, a.width, a.height, b.x, b.y, b.width, b.height);

    }

    final public static void drawDigits(Graphics g, String number, int x, int y, int anchor, Image digitImage)
	{
        if (number == null) {
            return;
        }
        int count = number.length();
        // The strip holds ten equal cells in the order 0 to 9, and integer division drops any
        // leftover pixels.
        int width = digitImage.getWidth() / 10;
        int height = digitImage.getHeight();

        if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
            y -= height;
        } else if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
            y -= (height / 2);
        }

        if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
            // Centring shifts left by half the total width: three digits of width 8 move x left by
            // 12.
            x -= (width * count / 2);
        } else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
            x -= (width * count);
        }

        for (int i = 0; i < count; i++) {
            char digit = number.charAt(i);

            // A non-digit character draws nothing but still uses its cell, leaving a gap.
            int digitValue = -1;
            if ('0' <= digit && digit <= '9') {
                digitValue = digit - '0';
            }

            if (digitValue >= 0) {
                // The clip shows one cell while the whole strip is drawn shifted left by
                // width*digitValue: digit 7 with width 8 in a cell at x=100 draws the strip at
                // x=44.
                g.setClip(x + width * i, y, width, height);
                try {
                    g.drawImage(digitImage, x + width * i - width * digitValue, y, Graphics.TOP
                            | Graphics.LEFT);
                } catch (Exception e) {

                }
            }
        }
        ClipUtil.resetClip(g);

    }

	public static int randomInt(int min, int max) {
		int range = max - min;
		int result = 0;
		if (range > 0) {
			// Gives a value from min to max inclusive. When max is not above min the result is 0,
			// not min.
			result = Math.abs(random.nextInt()) % (range + 1) + min;
		}
		return result;

	}

    public static int randomIntExcept(int min, int max, int except) {
		int range = max - min;
		int result = 0;
		if (range > 0) {
			result = Math.abs(random.nextInt()) % (range + 1) + min;
		}		
		// Draws again, recursively, until the result differs from except. A range of one value
		// has no other value, so its result is kept.
		if (range > 0 && result == except){
			result = randomIntExcept(min, max, except);
		}	
		return result;
	}
    
    final public static void fillRgbBlock(Graphics g, int x, int y, int width,
            int height, int color) {
        // Only one row is built: a scan length of 0 makes drawRGB reuse that row for every line of
        // the block, and true turns on alpha processing.
        int[] rgb = new int[width];
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = color;
        }
        g.drawRGB(rgb, 0, 0, x, y, width, height, true);

    }

}
