package unnamed;

/**
 * The game's state in one static holder: the canvas screen, the play state, the level and round,
 * lives and score, the lanes and speeds, and the saved progress.
 */
public final class GameConfig {
    /**
     * The canvas screen: 22 options, 23 help, 24 play, 25 about, 26 exit, 27 activation, 28 intro
     * loader, 29 main menu, 30 level select, 31 scores, 33 back to menu, 34 into play.
     */
    public static int currentScreen;
    /**
     * The play state on screen 24: 1 leaving, 2 pause menu, 3 running, 6 enter round.
     */
    public static int playState;
    /**
     * The tutorial's step, 0 to 7.
     */
    public static int phase;
    public static boolean interrupted;
    public static boolean musicOn = true;
    /**
     * The level, 1 to 4, which is also the highest one unlocked; saved with the best scores.
     */
    public static int stage = 1;
    public static int currentRound = 1;
    public static int[] bestScores = new int[6];
    /**
     * Both set on levels 2 and 4: three-lane play, and the art that goes with it.
     */
    public static boolean threeLaneMode;
    public static boolean threeLaneArt;
    public static boolean tutorialActive;
    public static int roundStartScore;
    public static int score;
    public static int candiesLeft;
    public static int livesLeft = 6;
    public static boolean gameOverShown;
    public static boolean scrollStopped;
    public static boolean spritesFrozen;
    public static boolean inAir;
    /**
     * How far the ground and the three parallax layers move each frame.
     */
    public static int scrollStep = 10;
    public static int layer2Step = 1;
    public static int layer3Step = 2;
    public static int layer4Step = 6;
    public static int[][] playerStart = {{60, 284}};
    public static int laneYTop = 124;
    public static int laneYMid = 204;
    public static int laneYBottom = playerStart[0][1];
    /**
     * Three-lane obstacle rows {type, x, y}: top, middle and bottom lane.
     */
    public static int[][] obstacleRows = {{5, 300, 0}, {6, 400, 0}, {9, 500, 0}};
    /**
     * Three-lane candy rows {type, x, y}: two rows over each lane, bottom first.
     */
    public static int[][] candyRows = {{9, 350, 0}, {10, 500, 0}, {11, 420, 0}, {9, 560, 0},
            {10, 330, 0}, {11, 470, 0}};
    public static int[][] savedObstacleRows = obstacleRows;
    public static int[][] savedCandyRows = candyRows;
    public static int[] menuIds = {0, 1, 2, 3, 4, 5, 6};
    /**
     * The player is drawn and moved only while this is 46.
     */
    public static int playerState;
    public static boolean clipActive;
    public static boolean promptShowing;
    public static boolean effectsOn;
    /**
     * Candies to collect in each round, one row per level.
     */
    public static int[][] levelTable = {
            {3, 4, 5, 6, 7},
            {4, 5, 6, 7, 8},
            {5, 6, 7, 8, 9},
            {6, 7, 8, 9, 10}
    };
    public static int[] variants = {0, 1, 2, 3, 4};
}
