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
    public static int jumpHeight;
    /**
     * The play state on screen 24: 1 leaving, 2 pause menu, 3 running, 6 enter round.
     */
    public static int fallSpeed;
    public static int phase;
    public static boolean gameOver;
    public static boolean inMenu = true;
    public static int stage = 1;
    public static int playerAction = 1;
    public static int[] comboCounts = new int[6];
    public static boolean bonusActive;
    public static boolean musicMuted;
    public static boolean debugMode;
    public static int combo;
    public static int score;
    public static int chances;
    public static int spawnDelay = 6;
    public static boolean levelComplete;
    public static boolean isRunning;
    public static boolean staticObstacles;
    public static boolean vibrationOn;
    public static int scrollStep = 10;
    public static int levelIndex = 1;
    public static int lives = 2;
    public static int maxSpeed = 6;
    public static int[][] buttonPosition = {{60, 284}};
    public static int laneYTop = 124;
    public static int laneYMid = 204;
    public static int laneYBottom = buttonPosition[0][1];
    /**
     * Three-lane obstacle rows {type, x, y}: top, middle and bottom lane.
     */
    public static int[][] coinSpawns = {{5, 300, 0}, {6, 400, 0}, {9, 500, 0}};
    /**
     * Three-lane candy rows {type, x, y}: two rows over each lane, bottom first.
     */
    public static int[][] obstacles = {{9, 350, 0}, {10, 500, 0}, {11, 420, 0}, {9, 560, 0},
            {10, 330, 0}, {11, 470, 0}};
    public static int[][] bgTopSaved = coinSpawns;
    public static int[][] bgBottomSaved = obstacles;
    public static int[] menuIds = {0, 1, 2, 3, 4, 5, 6};
    public static int gravity;
    public static boolean clipActive;
    public static boolean inPlay;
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
