package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Loops one MIDI track at a time: "/m0.mid" for the menu, "/m1.mid" to "/m4.mid" for the levels.
 * Where the machine cannot play, the error is printed and the game goes on.
 */
public final class SoundPlayer {
    public int currentTrack = 0;
    private Player player;

    public final void play(int track) {
        stop();
        currentTrack = track;
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream("/m" + track + ".mid"), "audio/midi");
            player.realize();
            player.setLoopCount(-1);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void stop() {
        if (player != null) {
            player.close();
            player = null;
        }
    }

    public final void restart() {
        play(currentTrack);
    }
}
