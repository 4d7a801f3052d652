package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws and wraps text in one lcdui font.
 */
public final class TextRenderer {
    public Font font;

    public TextRenderer(Font font) {
        this.font = font;
    }

    public final int getTotalHeight() {
        return font.getHeight();
    }

    /**
     * lcdui text takes no VCENTER, so a vertically centred anchor is turned into a TOP one half a
     * line higher. An outline colour of -1 draws no outline.
     */
    public final void drawText(Graphics g, String text, int x, int y, int anchor, int color, int outline) {
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= font.getHeight() / 2;
            anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
        }
        g.setFont(font);
        if (outline != -1) {
            g.setColor(outline);
            g.drawString(text, x - 1, y, anchor);
            g.drawString(text, x + 1, y, anchor);
            g.drawString(text, x, y - 1, anchor);
            g.drawString(text, x, y + 1, anchor);
        }
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Splits the text into lines no wider than width, breaking at '\n' and wherever the next
     * character would not fit. Each line is a {start, end} range for substring.
     */
    public final int[][] wrapText(String text, int width) {
        Vector lines = new Vector();
        int start = 0;
        int lineWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                lines.addElement(new int[] {start, i});
                start = i + 1;
                lineWidth = 0;
                continue;
            }
            int charWidth = font.charWidth(c);
            if (lineWidth + charWidth > width && i > start) {
                lines.addElement(new int[] {start, i});
                start = i;
                lineWidth = 0;
            }
            lineWidth += charWidth;
        }
        lines.addElement(new int[] {start, text.length()});
        int[][] ranges = new int[lines.size()][];
        lines.copyInto(ranges);
        return ranges;
    }
}
