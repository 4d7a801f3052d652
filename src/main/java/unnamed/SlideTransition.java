/*
 * Holds the MIDlet and the canvas, and nothing appears until init() makes the canvas the display's
 * current screen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Puts the game canvas on the MIDlet's display.
 */
public final class SlideTransition {
    private MIDlet midlet;
    private Canvas canvas;

    public SlideTransition(MIDlet midlet, Canvas canvas) {
        this.midlet = midlet;
        this.canvas = canvas;
    }

    public final void init() {
        Display.getDisplay(midlet).setCurrent(canvas);
    }
}
