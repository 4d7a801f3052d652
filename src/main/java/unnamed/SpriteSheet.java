package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Frames cut from one image and the sequences that play them, read from the resource "/name.spr":
 * a short frame count, then per frame the shorts srcX, srcY, width, height, offsetX, offsetY; a
 * byte sequence count, then per sequence a byte length and per frame the shorts index and ticks.
 */
public final class SpriteSheet {
    public Image image;
    /**
     * frames[sequence][frame] is the index of the frame in sourceRects.
     */
    public int[][] frames;
    /**
     * frameData[sequence][frame] is how many ticks that frame shows.
     */
    public short[][] frameData;
    /**
     * Per frame {offset x, offset y, width, height} from the draw point.
     */
    public int[][] sourceRects;
    private int[][] regions;

    public SpriteSheet(String name, Image image) {
        this.image = image;
        try {
            DataInputStream stream = new DataInputStream(getClass().getResourceAsStream("/" + name + ".spr"));
            int count = stream.readShort();
            regions = new int[count][2];
            sourceRects = new int[count][4];
            for (int i = 0; i < count; i++) {
                regions[i][0] = stream.readShort();
                regions[i][1] = stream.readShort();
                sourceRects[i][2] = stream.readShort();
                sourceRects[i][3] = stream.readShort();
                sourceRects[i][0] = stream.readShort();
                sourceRects[i][1] = stream.readShort();
            }
            int sequences = stream.readByte();
            frames = new int[sequences][];
            frameData = new short[sequences][];
            for (int s = 0; s < sequences; s++) {
                int length = stream.readByte();
                frames[s] = new int[length];
                frameData[s] = new short[length];
                for (int f = 0; f < length; f++) {
                    frames[s][f] = stream.readShort();
                    frameData[s][f] = stream.readShort();
                }
            }
            stream.close();
        } catch (Exception e) {
            GameUtil.log("load sprite " + name + " error!!!");
            e.printStackTrace();
        }
    }

    public final boolean isOutOfRange(int sequence, int frame) {
        return sequence < 0 || sequence >= frames.length || frame < 0 || frame >= frames[sequence].length;
    }

    /**
     * A mirrored frame is reflected about x, as AnimationPlayer.getOffsetX reflects its box.
     */
    public final void drawFrame(Graphics g, int sequence, int frame, int x, int y, boolean mirrored) {
        int[] rect = sourceRects[frames[sequence][frame]];
        int[] region = regions[frames[sequence][frame]];
        int left = mirrored ? x - rect[0] - rect[2] : x + rect[0];
        ClipUtil.drawTransformedRegion(g, image, region[0], region[1], rect[2], rect[3],
                mirrored ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, left, y + rect[1],
                Graphics.TOP | Graphics.LEFT);
        ClipUtil.resetClip(g);
    }
}
