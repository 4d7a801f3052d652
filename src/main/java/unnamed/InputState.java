/*
 * Twelve static key flags shared by every screen: a key event sets one, the screen that handles it
 * reads it, and clear() drops them all at once.
 */
package unnamed;

/**
 * Keys latched by MidGameCanvas; the screen that acts on a key clears it.
 */
public final class InputState {
    public static boolean upKey;
    public static boolean downKey;
    public static boolean leftKey;
    public static boolean rightKey;
    public static boolean fireKey;
    public static boolean leftSoftKey;
    public static boolean rightSoftKey;
    public static boolean key2;
    public static boolean key4;
    public static boolean key5;
    public static boolean key6;
    public static boolean key8;

    /**
     * Resets all twelve flags, so a key still latched on one screen is not acted on by the next.
     */
    public static void clear() {
        upKey = false;
        downKey = false;
        leftKey = false;
        rightKey = false;
        fireKey = false;
        leftSoftKey = false;
        rightSoftKey = false;
        key2 = false;
        key4 = false;
        key5 = false;
        key6 = false;
        key8 = false;
    }
}
