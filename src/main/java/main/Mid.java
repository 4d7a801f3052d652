package main;

import javax.microedition.midlet.MIDlet;

import unnamed.MidGameCanvas;

/**
 * The MIDlet: it builds the game canvas on the first start and hands interruptions to it.
 */
public final class Mid extends MIDlet {
    public MidGameCanvas canvas;

    protected void startApp() {
        if (canvas == null) {
            canvas = new MidGameCanvas(this);
        }
    }

    protected void pauseApp() {
        canvas.pauseGame();
    }

    public void destroyApp(boolean unconditional) {
        canvas.running = false;
        notifyDestroyed();
    }

    /**
     * Opens the address the more-games screen shows, then ends the app.
     */
    public void url() {
        try {
            platformRequest("http://games.example");
        } catch (Exception e) {
            e.printStackTrace();
        }
        destroyApp(false);
    }
}
