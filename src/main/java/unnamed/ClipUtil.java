package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Helper function for work with clip
 */
public final class ClipUtil {
    /**
     * The clip coordinates are relative to the coordinate system origin of this graphics object
     */
    public static void setClip(Graphics g, int clipLeft, int clipTop, int clipWidth, int clipHeight) {
        g.setClip(clipLeft, clipTop, clipWidth, clipHeight);
    }
    
    /**
     * Reset clip to the whole screen
     */
    public static void resetClip(Graphics g) {
        // Uses the same fixed 240x320 screen size as GameUtil.
        setClip(g, 0, 0, 240, 320);
    }
    
    // draw aligned images (only using Graphics.drawImage function)
    private static void drawAligned(Graphics g, Image image, int srcX, int srcY, int width, int height, int x, int y, int anchor) {
        if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
            x -= width;
        } else if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
            x -= width >> 1;
        }
        if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
            y -= height;
        } else if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
            y -= height >> 1;
        }
        setClip(g, x, y, width, height);
        g.drawImage(image, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
    }
    
    public static void drawTransformedRegion(Graphics g, Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
        if (transform == 0) {
            drawAligned(g, image, srcX, srcY, width, height, x, y, anchor);
            return;
        }

        // drawRegion applies the transform and anchor itself, so the clip covers the box it places:
        // the transforms from TRANS_MIRROR_ROT270 on swap width and height. The clip is reset to
        // the full screen afterwards.
        int w = transform < Sprite.TRANS_MIRROR_ROT270 ? width : height;
        int h = transform < Sprite.TRANS_MIRROR_ROT270 ? height : width;
        int left = (anchor & Graphics.RIGHT) != 0 ? x - w : (anchor & Graphics.HCENTER) != 0 ? x - (w >> 1) : x;
        int top = (anchor & Graphics.BOTTOM) != 0 ? y - h : (anchor & Graphics.VCENTER) != 0 ? y - (h >> 1) : y;
        setClip(g, left, top, w, h);
        g.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
        resetClip(g);
    }
    
}
