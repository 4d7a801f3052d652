/*
 * Word-wraps a string with a TextRenderer and draws one screen of lines at a time, each centred.
 * setText must come first, because setContent reuses its font and width. scrollUp, scrollDown and
 * scrollRequested keep scrollIndex within 0 to maxScroll, but only drawLines computes maxScroll,
 * so it is 0 until the first draw. drawLines also sets the three page flags from the final index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollingText {
    /**
     * Page flags: each drawLines leaves exactly one of the three set.
     */
    public boolean onLastPage = false;
    public boolean onFirstPage = false;
    public boolean inMiddle = false;
    /**
     * Index of the first wrapped line shown.
     */
    public int scrollIndex = 0;
    public int maxScroll;
    public int wrapWidth;
    public int viewHeight;
    public int topY = 90;
    public TextRenderer font;
    /**
     * Per wrapped line, the start and end indexes into text.
     */
    private int[][] lineRanges;
    private String text;
    public int textColor = 0x13009F;
    public int outlineColor = -1;
    /**
     * Set by callers to advance one page. It is handled after drawing, so the new page shows on
     * the next call.
     */
    public boolean scrollRequested = false;

    public final void setText(String string, TextRenderer font, int width, int height, int y) {
        this.font = font;
        this.wrapWidth = width;
        this.viewHeight = height;
        this.topY = y;

        if (this.lineRanges != null) {
            this.lineRanges = null;
            this.text = null;
        }
        this.text = string;
        this.lineRanges = this.font.wrapText(this.text, this.wrapWidth);
        this.scrollIndex = 0;
    }

    /**
     * Rewraps new text with the font and width from setText.
     */
    public final void setContent(String string) {
        if (this.lineRanges != null) {
            this.lineRanges = null;
            this.text = null;
        }
        this.text = string;
        this.lineRanges = this.font.wrapText(this.text, this.wrapWidth);
        this.scrollIndex = 0;
    }

    public final void scrollUp() {
        this.scrollIndex--;
        if (this.scrollIndex <= 0) {
            this.scrollIndex = 0;
        }
    }

    /**
     * Before the first drawLines maxScroll is 0, so scrollIndex stays at 0.
     */
    public final void scrollDown() {
        this.scrollIndex++;
        if (this.scrollIndex >= this.maxScroll) {
            this.scrollIndex = this.maxScroll;
        }
    }

    /**
     * Each line is centred on x 160. Each lineRanges entry holds the start
     * and end indexes passed to substring.
     */
    public final void drawLines(Graphics g) {
        // Lines that fit the view height. Integer division drops a partial line.
        int visibleLines = viewHeight / font.getTotalHeight();
        // Example: height 100 and line height 20 show 5 lines, so 12 wrapped lines give maxScroll
        // 7. The result is 0 when everything fits, its only page being the last.
        this.maxScroll = Math.max(0, this.lineRanges.length - visibleLines);
        if (visibleLines >= this.lineRanges.length) {
            for (int i = 0; i < this.lineRanges.length; i++) {
                this.font.drawText(g, this.text.substring(this.lineRanges[i][0], this.lineRanges[i][1]), 160, this.topY + i * this.font.getTotalHeight(), Graphics.TOP | Graphics.HCENTER, this.textColor, this.outlineColor);
            }
        } else {
            for (int i = 0; i < visibleLines; i++) {
                this.font.drawText(g, this.text.substring(this.lineRanges[this.scrollIndex + i][0], this.lineRanges[this.scrollIndex + i][1]), 160, this.topY + i * this.font.getTotalHeight(), Graphics.TOP | Graphics.HCENTER, this.textColor, this.outlineColor);
            }
        }

        if (this.scrollRequested) {
            // Example with maxScroll 7 and 5 visible lines: 0 goes to 5, then 5 goes to 7.
            this.scrollIndex += visibleLines;
            if (this.scrollIndex >= this.maxScroll) {
                this.scrollIndex = this.maxScroll;
            }
            this.scrollRequested = false;
        }

        // Index 0 sets onFirstPage whenever maxScroll is not 0. maxScroll 0 falls to the next branch
        // and sets onLastPage.
        if (this.scrollIndex == 0 && this.maxScroll != 0) {
            onFirstPage = true;
            onLastPage = false;
            inMiddle = false;
        } else if (this.scrollIndex == this.maxScroll) {
            onLastPage = true;
            onFirstPage = false;
            inMiddle = false;
        } else {
            onFirstPage = false;
            onLastPage = false;
            inMiddle = true;
        }
    }


}
