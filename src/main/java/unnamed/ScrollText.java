package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Wraps text into line ranges and shows a window of whole lines that can scroll.
 */
public final class ScrollText {
  public TextRenderer font;
  private String text;
  public int wrapWidth;
  public int viewHeight;
  public int topY = 90;
  public boolean onLastPage = false;
  public boolean onFirstPage = false;
  public boolean midScroll = false;
  public int scrollIndex = 0;
  public int maxScrollIndex;
  private int[][] lineRanges;
  public int textColor = 0x13009F;
  public int outlineColor = -1;
  public boolean scrollRequested = false;

  public final void setText(String text, TextRenderer font, int width, int height, int topY) {
    this.font = font;
    this.wrapWidth = width;
    this.viewHeight = height;
    this.topY = topY;
    if (this.lineRanges != null) {
      this.lineRanges = null;
      this.text = null;
    }

    this.text = text;
    this.lineRanges = this.font.wrapText(this.text, this.wrapWidth);
    this.scrollIndex = 0;
  }

  /**
   * Reuses the font and width from the five-argument overload, which must have run first.
   */
  public final void setText(String s) {
    if (this.lineRanges != null) {
      this.lineRanges = null;
      this.text = null;
    }

    this.text = s;
    this.lineRanges = this.font.wrapText(this.text, this.wrapWidth);
    this.scrollIndex = 0;
  }

  public final void scrollUp() {
    --this.scrollIndex;
    if (this.scrollIndex <= 0) {
      this.scrollIndex = 0;
    }

  }

  /**
   * maxScrollIndex is only computed in drawText, so before the first draw this clamps to 0.
   */
  public final void scrollDown() {
    ++this.scrollIndex;
    if (this.scrollIndex >= this.maxScrollIndex) {
      this.scrollIndex = this.maxScrollIndex;
    }

  }

  public final void drawText(Graphics g) {
    // Number of whole lines that fit. With height 100, line height 20 and 12 lines, 5 fit and
    // maxScrollIndex is 7. A text that fits gives 0, its only page being the last.
    int maxLines = this.viewHeight / this.font.getTotalHeight();
    this.maxScrollIndex = Math.max(0, this.lineRanges.length - maxLines);
    int i;
    int startY;
    // When the text fits, every line is drawn from the top and scrollIndex is ignored. Each line
    // is centred on x 120.
    if (maxLines >= this.lineRanges.length) {
      for(i = 0; i < this.lineRanges.length; ++i) {
        startY = this.topY + i * this.font.getTotalHeight();
        this.font.drawText(g, this.text.substring(this.lineRanges[i][0], this.lineRanges[i][1]), 120, startY, Graphics.TOP | Graphics.HCENTER, this.textColor, this.outlineColor);
      }
    } else {
      for(i = 0; i < maxLines; ++i) {
        startY = this.topY + i * this.font.getTotalHeight();
        this.font.drawText(g, this.text.substring(this.lineRanges[this.scrollIndex + i][0], this.lineRanges[this.scrollIndex + i][1]), 120, startY, Graphics.TOP | Graphics.HCENTER, this.textColor, this.outlineColor);
      }
    }

    // A page request moves by a full window, clamped to the last page.
    if (this.scrollRequested) {
      this.scrollIndex += maxLines;
      if (this.scrollIndex >= this.maxScrollIndex) {
        this.scrollIndex = this.maxScrollIndex;
      }

      this.scrollRequested = false;
    }

    // onFirstPage marks the first page when more lines follow, and onLastPage marks the last page.
    if (this.scrollIndex == 0 && this.maxScrollIndex != 0) {
      this.onFirstPage = true;
      this.onLastPage = false;
      this.midScroll = false;
    } else if (this.scrollIndex == this.maxScrollIndex) {
      this.onLastPage = true;
      this.onFirstPage = false;
      this.midScroll = false;
    } else {
      this.onFirstPage = false;
      this.onLastPage = false;
      this.midScroll = true;
    }

  }
}
