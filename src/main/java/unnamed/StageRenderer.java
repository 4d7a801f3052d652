/*
 * Draws one stage each frame and runs its end-of-round screens. initStage loads the images for
 * GameConfig.stage. For stages 1 and 3 it also parses five level layers once through
 * loadLevelData, and in three-lane mode it builds six candy rows and three obstacle rows. render
 * clears the 240 by 320 screen and advances the scroll offsets unless scrollStopped is set. It
 * then draws the tiled backgrounds, followed by either an end screen or the lanes. Offsets, layer
 * tables and frameCounter live in this object, while lives, score, stage and round are GameConfig
 * statics shared with the rest of the game.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StageRenderer {

    public GameView game;

    /**
     * Platforms of layers 1 to 5: row 0 holds x and row 1 holds y, as parallel arrays taken from
     * the loader. drawPlayfield picks one set by currentLayer.
     */
    public int[][] layer1Platforms;
    public int[][] layer2Platforms;
    public int[][] layer3Platforms;
    public int[][] layer4Platforms;
    public int[][] layer5Platforms;

    /**
     * The x of an obstacle or candy is relative to its segment. drawPlayfield adds distanceOffset
     * and scrollOffset to it before the visibility test.
     */
    public int[][] layer1Obstacles;
    public int[][] layer2Obstacles;
    public int[][] layer3Obstacles;
    public int[][] layer4Obstacles;
    public int[][] layer5Obstacles;

    public int[][] layer1Candies;
    public int[][] layer2Candies;
    public int[][] layer3Candies;
    public int[][] layer4Candies;
    public int[][] layer5Candies;

    /**
     * Paired by index with the candy and obstacle tables of the same layer, so entry i of a table
     * is drawn through sprite i.
     */
    public Collectible[] layer1CandySprites;
    public Collectible[] layer2CandySprites;
    public Collectible[] layer3CandySprites;
    public Collectible[] layer4CandySprites;
    public Collectible[] layer5CandySprites;
    public SpriteController[] layer1ObstacleSprites;
    public SpriteController[] layer2ObstacleSprites;
    public SpriteController[] layer3ObstacleSprites;
    public SpriteController[] layer4ObstacleSprites;
    public SpriteController[] layer5ObstacleSprites;
    public Image backgroundTop;
    public SpriteSheet backgroundMidSprite;
    public Image backgroundMid;
    public AnimationPlayer backgroundLayer;
    public Image backgroundBottom;
    public SpriteSheet bottomSprite;
    public Image lightImage;
    public SpriteSheet lightSprite;



    /**
     * Used only in three-lane mode, where render draws these instead of the layer tables.
     * initStage creates them.
     */
    public Collectible[] rowCandies;
    public SpriteController topRowObstacle;
    public SpriteController midRowObstacle;
    public SpriteController bottomRowObstacle;
    public Image platformImage;
    public AnimationPlayer titleText;
    public AnimationPlayer subtitleText;

    /**
     * Starts at 0 and is lowered by scrollStep on each frame that scrolls, so with a positive step
     * it only becomes more negative. layer2Offset to layer4Offset move the same way at their own
     * steps, and initStage leaves them as they are.
     */
    public int scrollOffset = 0;
    public int layer2Offset = 0;
    public int layer3Offset = 0;
    public int layer4Offset = 0;

    /**
     * Set when a platform of the layer is drawn and cleared when drawPlayfield switches layers, so
     * each segment switches only once.
     */
    public boolean switchPending = false;
    public int currentLayer = 1;           // start from the 1st layer
    /**
     * Shifts every stored x of the current segment to the right. At the start, a platform stored
     * at x 0 sits at 500 and first passes the x < 300 test once scrollOffset drops below -200.
     * Each layer switch adds 3400.
     */
    public int distanceOffset = 500;

    /**
     * Incremented once per call of drawGameOver or drawResults. Both key their slide-in and their
     * input handling on it. scoreShown is the value being counted up on those screens.
     */
    public int frameCounter = 0;
    public int scoreShown = 0;

    /**
     * Returns the arrays the loader holds after load(resName). The candy, obstacle and sprite
     * helpers read the same loader, so they must follow this call.
     */
    private static int[][] loadLayerPlatforms(LevelLoader loader, String resName) {
        loader.load(resName);
        return new int[][] { loader.entityX, loader.entityY }; // X/Y arrays
    }

    /**
     * Rows: type, x (drawPlayfield adds the scroll to it) and y.
     */
    private static int[][] loadLayerCandies(LevelLoader loader) {
        return new int[][] {
                loader.specialTypes,
                loader.specialX,  loader.specialY
        };
    }

    /**
     * The same rows as the candies: type, x and y.
     */
    private static int[][] loadLayerObstacles(LevelLoader loader) {
        return new int[][] {
                loader.normalTypes,
                loader.normalX, loader.normalY
        };
    }

    /**
     * One Collectible per candy, indexed like the candy rows. The count is a byte, so a layer
     * holds at most 127.
     */
    private Collectible[] createCandySprites(LevelLoader loader) {
        byte count = loader.specialCount;
        Collectible[] arr = new Collectible[count];
        for (int i = 0; i < count; ++i) {
            arr[i] = new Collectible(this.game);
        }
        return arr;
    }

    /**
     * One SpriteController per obstacle, indexed like the obstacle rows. The count is a byte.
     */
    private SpriteController[] createObstacleSprites(LevelLoader loader) {
        byte count = loader.normalCount;
        SpriteController[] arr = new SpriteController[count];
        for (int i = 0; i < count; ++i) {
            arr[i] = new SpriteController(this.game);
        }
        return arr;
    }

    private void loadLevelData() {
        // Once layer1Platforms is set, later calls return at once. A stage-3 initStage after stage
        // 1 therefore keeps the tables and sprite objects already built.
        if (layer1Platforms != null) {
            return;
        }
        // One loader serves every layer. The props, extras and arrays read the state left by the
        // latest loadLayerPlatforms call, so each group must stay in this order.
        LevelLoader loader = new LevelLoader();
        layer1Platforms = loadLayerPlatforms(loader, "1");
        layer1Candies  = loadLayerCandies(loader);
        layer1Obstacles = loadLayerObstacles(loader);
        layer1CandySprites = createCandySprites(loader);
        layer1ObstacleSprites = createObstacleSprites(loader);

        layer2Platforms = loadLayerPlatforms(loader, "2");
        layer2Candies  = loadLayerCandies(loader);
        layer2Obstacles = loadLayerObstacles(loader);
        layer2CandySprites = createCandySprites(loader);
        layer2ObstacleSprites = createObstacleSprites(loader);

        layer3Platforms = loadLayerPlatforms(loader, "3");
        layer3Candies  = loadLayerCandies(loader);
        layer3Obstacles = loadLayerObstacles(loader);
        layer3CandySprites = createCandySprites(loader);
        layer3ObstacleSprites = createObstacleSprites(loader);

        layer4Platforms = loadLayerPlatforms(loader, "4");
        layer4Candies  = loadLayerCandies(loader);
        layer4Obstacles = loadLayerObstacles(loader);
        layer4CandySprites = createCandySprites(loader);
        layer4ObstacleSprites = createObstacleSprites(loader);

        layer5Platforms = loadLayerPlatforms(loader, "5");
        layer5Candies  = loadLayerCandies(loader);
        layer5Obstacles = loadLayerObstacles(loader);
        layer5CandySprites = createCandySprites(loader);
        layer5ObstacleSprites = createObstacleSprites(loader);
    }

    public StageRenderer(GameView view) {
        this.game=view;

    }

    public final void initStage() {
        // Resets only the ground scroll and the segment shift. frameCounter and the layer offsets
        // keep their values, and stages 2 and 4 also keep currentLayer.
        this.distanceOffset = 500;

        this.scrollOffset = 0;

        // 加载 light 图片 + 精灵
        this.lightImage = GameUtil.loadImage("light");
        this.lightSprite = new SpriteSheet("light", this.lightImage);
        this.titleText = new AnimationPlayer(this.game.fontLayer);
        this.subtitleText  = new AnimationPlayer(this.game.gbLayer);
        if (GameConfig.stage == 1) {
            // The references are dropped first, here and in stage 3, so the previous stage's
            // images are unreachable while the new ones load.
            this.backgroundTop = null;
            this.backgroundLayer = null;
            this.backgroundMidSprite = null;
            this.backgroundMid = null;
            this.backgroundBottom = null;
            this.bottomSprite = null;
            this.platformImage = null;

            this.backgroundTop = GameUtil.loadImage("bg_t");
            this.backgroundMid = GameUtil.loadImage("bg_m");
            this.backgroundMidSprite = new SpriteSheet("bg_m", this.backgroundMid);
            this.backgroundLayer = new AnimationPlayer(this.backgroundMidSprite);
            this.backgroundBottom = GameUtil.loadImage("bg_b");
            this.bottomSprite = new SpriteSheet("bg_b1", this.backgroundBottom);
            this.platformImage = GameUtil.loadImage("bg_b1");
            // The first layer is random. loadLevelData must run before render, because
            // drawPlayfield reads the tables of currentLayer.
            this.currentLayer = GameUtil.randomInt(1, 4);

            this.loadLevelData();

        } else {
            if (GameConfig.stage == 2) {
                this.backgroundTop = null;
                this.backgroundBottom = null;
                this.bottomSprite = null;
                // Stages 2 and 4 set the y of the three obstacle rows from the lane positions. Only
                // the upper two get +3.
                GameConfig.obstacleRows[0][2] = GameConfig.laneYTop + 3;
                GameConfig.obstacleRows[1][2] = GameConfig.laneYMid + 3;
                GameConfig.obstacleRows[2][2] = GameConfig.laneYBottom;

                // Stages 2 and 4 fix the step at 10, which makes the left draw bound in
                // drawPlayfield -20.
                GameConfig.scrollStep = 10;
                this.backgroundTop = GameUtil.loadImage("bg_td");
                this.backgroundBottom = GameUtil.loadImage("bg_b");
                this.bottomSprite = new SpriteSheet("bg_b", this.backgroundBottom);
            } else if (GameConfig.stage == 3) {
                this.backgroundTop = null;
                this.backgroundLayer = null;
                this.backgroundMidSprite = null;
                this.backgroundMid = null;
                this.backgroundBottom = null;
                this.bottomSprite = null;
                this.platformImage = null;

                this.backgroundTop = GameUtil.loadImage("bg_t3");
                this.backgroundMid = GameUtil.loadImage("bg_c");
                this.backgroundMidSprite = new SpriteSheet("bg_c", this.backgroundMid);
                this.backgroundLayer = new AnimationPlayer(this.backgroundMidSprite);
                this.backgroundBottom = GameUtil.loadImage("bg_b");
                this.bottomSprite = new SpriteSheet("bg_b", this.backgroundBottom);
                this.platformImage = GameUtil.loadImage("bg_b1");
                this.currentLayer = GameUtil.randomInt(1, 4);

                this.loadLevelData();
            } else if (GameConfig.stage == 4) {
                this.backgroundTop = null;
                this.backgroundBottom = null;
                this.bottomSprite = null;

                GameConfig.obstacleRows[0][2] = GameConfig.laneYTop + 3;
                GameConfig.obstacleRows[1][2] = GameConfig.laneYMid + 3;
                GameConfig.obstacleRows[2][2] = GameConfig.laneYBottom;

                GameConfig.scrollStep = 10;
                this.backgroundTop = GameUtil.loadImage("bg_tb");
                this.backgroundBottom = GameUtil.loadImage("bg_b");
                this.bottomSprite = new SpriteSheet("bg_b", this.backgroundBottom);
            }
        }

        // Three-lane mode draws six candy rows, one Collectible each.
        if (GameConfig.threeLaneMode) {
            this.rowCandies = new Collectible[6];

            // Two passes fill indices 0..5: rows 0-1 sit 20 above the bottom lane, rows 2-3 above
            // the middle lane and rows 4-5 above the top lane.
            int i = 0;
            do {
                this.rowCandies[i] = new Collectible(this.game);
                this.rowCandies[i + 2] = new Collectible(this.game);
                this.rowCandies[i + 4] = new Collectible(this.game);

                GameConfig.candyRows[i][2] = GameConfig.laneYBottom - 20;
                GameConfig.candyRows[i + 2][2] = GameConfig.laneYMid - 20;
                GameConfig.candyRows[i + 4][2] = GameConfig.laneYTop - 20;
            } while (++i < 2);

            // render draws these with lane indices 0, 1 and 2: the top controller at 0, the middle
            // at 1 and the bottom at 2.
            this.midRowObstacle = new SpriteController(this.game);
            this.bottomRowObstacle = new SpriteController(this.game);
            this.topRowObstacle = new SpriteController(this.game);
        }
    }


    /**
     * True when candiesLeft reached zero while livesLeft is still non-zero. render checks this before
     * the game-over state.
     */
    public  static boolean isStageClear() {
        return GameConfig.candiesLeft == 0 &&  GameConfig.livesLeft  != 0;
    }


    /**
     * Starts a fresh run with the values the game-over restart uses, and zeroes the count-up.
     */
    public final void reset() {
        // Unlike the restart in drawGameOver, this leaves playState and the input state untouched.
        GameConfig.livesLeft = 6;
        GameConfig.score = 0;
        GameConfig.roundStartScore = 0;
        GameConfig.gameOverShown = false;
        GameConfig.scrollStopped = false;
        this.scoreShown = 0;
    }

    public final void drawScrolling(Graphics g) {
        if(GameConfig.stage==1||  GameConfig.stage ==3) {
            // For an offset at or below zero, % 240 gives -239..0, so -offset / 240 is 0 and every
            // band draws two tiles. With scrollOffset -250 the ground offset is -10, and the tile
            // x values are -10 + 120 and 230 + 120.
            int  topOffset= this.layer2Offset % 240;
            int  middleOffset= this.layer3Offset % 240;
            int groundOffset = this.scrollOffset % 240;
            int  lowerOffset= this.layer4Offset % 240;

            // top background
            int topTiles = -topOffset / 240 + 2;
            for (int i = 0; i < topTiles; i++) {
                int x = topOffset + i * 240;
                g.drawImage(this.backgroundTop, x, 0, Graphics.TOP | Graphics.LEFT);
            }

            // middle background animation
            int middleTiles = -topOffset / 240 + 2;
            for (int i = 0; i < middleTiles; i++) {
                int x = middleOffset + 120 + i * 240;
                // Both animated bands share backgroundLayer, so its sequence is set before every
                // draw: 1 for the middle band and 0 for the lower one, both at y 160.
                this.backgroundLayer.setSequence(1);
                this.backgroundLayer.draw(g, x, 160);
            }

            // bottom background animation
            int lowerTiles = -topOffset / 240 + 2;
            for (int i = 0; i < lowerTiles; i++) {
                int x = lowerOffset + 120 + i * 240;
                this.backgroundLayer.setSequence(0);
                this.backgroundLayer.draw(g, x, 160);
            }

            // bottom road / ground
            int groundTiles = -topOffset / 240 + 2;
            for (int i = 0; i < groundTiles; i++) {
                int x = groundOffset + 120 + i * 240;
                this.bottomSprite.drawFrame(g, 0, 0, x, 320, false);
            }
        }
        else if(GameConfig.stage ==4) {
            // Stage 4 wraps at 480 and spaces the top tiles 480 apart, so -topOffset / 240 + 2
            // gives 2 or 3 tiles. With scrollOffset -300 it gives 3, at x -300, 180 and 660.
            int  topOffset= this.scrollOffset % 480;
            int groundOffset = this.scrollOffset % 480;
            // top background
            int topTiles = -topOffset / 240 + 2;
            for (int i = 0; i < topTiles; i++) {
                int x = topOffset + i * 480;
                g.drawImage(this.backgroundTop, x, 0, Graphics.TOP | Graphics.LEFT);
            }

            // bottom road / ground
            int groundTiles = -groundOffset / 240 + 2;
            // The ground also wraps at 480 but steps by 240, and it is drawn once per listed y. At
            // scrollOffset -300 the tiles fall at -180, 60 and 300.
            for (int i = 0; i < groundTiles; i++) {
                int x = groundOffset + 120 + i * 240;
                this.bottomSprite.drawFrame(g, 0, 0, x, GameConfig.laneYTop, false);
            }
            for (int i = 0; i < groundTiles; i++) {
                int x = groundOffset + 120 + i * 240;
                this.bottomSprite.drawFrame(g, 0, 0, x, GameConfig.laneYMid, false);
            }
            for (int i = 0; i < groundTiles; i++) {
                int x = groundOffset + 120 + i * 240;
                this.bottomSprite.drawFrame(g, 0, 0, x, 302, false);
            }
            for (int i = 0; i < groundTiles; i++) {
                int x = groundOffset + 120 + i * 240;
                this.bottomSprite.drawFrame(g, 0, 0, x, GameConfig.laneYMid, false);
            }
            for (int i = 0; i < groundTiles; i++) {
                int x = groundOffset + 120 + i * 240;
                this.bottomSprite.drawFrame(g, 0, 0, x, 320, false);
            }

        }
        else if(GameConfig.stage ==2) {
            // Stage 2 has no animated band: one row of top images, then the ground at the top
            // lane, the middle lane and y 320.
            int  topOffset= this.scrollOffset % 240;
            int groundOffset = this.scrollOffset % 240;




            // top background
            int topTiles = -topOffset / 240 + 2;
            for (int i = 0; i < topTiles; i++) {
                int x = topOffset + i * 240;
                g.drawImage(this.backgroundTop, x, 0, Graphics.TOP | Graphics.LEFT);
            }





            // bottom road / ground
            int groundTiles = -groundOffset / 240 + 2;
            for (int i = 0; i < groundTiles; i++) {
                int x = groundOffset + 120 + i * 240;
                this.bottomSprite.drawFrame(g, 0, 0, x, GameConfig.laneYTop, false);
            }
            for (int i = 0; i < groundTiles; i++) {
                int x = groundOffset + 120 + i * 240;
                this.bottomSprite.drawFrame(g, 0, 0, x, GameConfig.laneYMid, false);
            }
            for (int i = 0; i < groundTiles; i++) {
                int x = groundOffset + 120 + i * 240;
                this.bottomSprite.drawFrame(g, 0, 0, x, 320, false);
            }
        }

        }



    public final void render(Graphics g) {


        g.setColor(0);
        g.fillRect(0, 0, 240, 320);

        // gameOverShown stays set once livesLeft reaches zero. Only the restart in drawGameOver
        // clears it.
        if (GameConfig.livesLeft  == 0) {

            GameConfig.gameOverShown = true;
        }


        // Scrolling stops while scrollStopped is true, which both end screens set.
        if (GameConfig.threeLaneMode) {
            // In three-lane mode only the ground offset moves, so the parallax offsets stay fixed
            // there.
            if (!GameConfig.scrollStopped) {
                this.scrollOffset -= GameConfig.scrollStep;
            }

        } else {
            if (!GameConfig.scrollStopped) {
                this.scrollOffset  -= GameConfig.scrollStep;
                // The parallax layers step by GameConfig.layer2Step, layer3Step and layer4Step, so their
                // speeds differ from the ground.
                this.layer2Offset -= GameConfig.layer2Step ;
                this.layer3Offset -= GameConfig.layer3Step;
                this.layer4Offset -= GameConfig.layer4Step ;



            }

        }


        // The backgrounds are drawn before the end-screen checks, so they show beneath the dimming
        // overlays.
        drawScrolling(g);

        if (GameConfig.threeLaneMode) {
            // Both end screens return before any lane, HUD or candy drawing. drawResults draws the
            // player itself, under its overlay.
            if (isStageClear()) {
                drawResults(g);
                return;
            }

            if (GameConfig.gameOverShown) {
                drawGameOver(g);
                return;
            }

            // Obstacle rows go under the HUD and player, and the six candy rows are drawn last, on
            // top.
            this.topRowObstacle.renderObstacleRow(g, 0);
            this.midRowObstacle.renderObstacleRow(g, 1);
            this.bottomRowObstacle.renderObstacleRow(g, 2);
            game.renderHud(g);
            game.player.draw(g);



            for (int i = 0; i < 6; ++i) {
                this.rowCandies[i].renderRow(g, i);
            }
        } else {
            if (isStageClear()) {
                drawResults(g);
                return;
            }

            if (GameConfig.gameOverShown) {
                drawGameOver(g);
                return;
            }

            this.drawPlayfield(g);
        }

    }

    public final int[][] getLayerPlatforms(int layer) {
        // Layers outside 1 to 5 return null. Callers index the result directly, so currentLayer
        // must stay within 1 to 5.
        switch (layer) {
            case 1: return layer1Platforms;
            case 2: return layer2Platforms;
            case 3: return layer3Platforms;
            case 4: return layer4Platforms;
            case 5: return layer5Platforms;
            default: return null;
        }
    }

    private int[][] getLayerCandies(int layer) {
        switch (layer) {
            case 1: return layer1Candies;
            case 2: return layer2Candies;
            case 3: return layer3Candies;
            case 4: return layer4Candies;
            case 5: return layer5Candies;
            default: return null;
        }
    }

    private int[][] getLayerObstacles(int layer) {
        switch (layer) {
            case 1: return layer1Obstacles;
            case 2: return layer2Obstacles;
            case 3: return layer3Obstacles;
            case 4: return layer4Obstacles;
            case 5: return layer5Obstacles;
            default: return null;
        }
    }

    private void drawCandyOfLayer(Graphics g, int type, int x, int y,
                                   int layer, int idx) {
        // Any other layer draws nothing. idx must be below the sprite count the loader gave for
        // that layer.
        switch (layer) {
            case 1: layer1CandySprites[idx].renderAt(g, type, x, y); break;
            case 2: layer2CandySprites[idx].renderAt(g, type, x, y); break;
            case 3: layer3CandySprites[idx].renderAt(g, type, x, y); break;
            case 4: layer4CandySprites[idx].renderAt(g, type, x, y); break;
            case 5: layer5CandySprites[idx].renderAt(g, type, x, y); break;
        }
    }

    private void drawObstacleOfLayer(Graphics g, int type, int x, int y,
                                  int layer, int idx) {
        switch (layer) {
            case 1: layer1ObstacleSprites[idx].render(g, type, x, y); break;
            case 2: layer2ObstacleSprites[idx].render(g, type, x, y); break;
            case 3: layer3ObstacleSprites[idx].render(g, type, x, y); break;
            case 4: layer4ObstacleSprites[idx].render(g, type, x, y); break;
            case 5: layer5ObstacleSprites[idx].render(g, type, x, y); break;
        }
    }

    /**
     * Draws the current layer in this order: platforms, obstacles, HUD and player, then candies
     * over the player.
     */
    private void drawPlayfield(Graphics g) {

        final int[][] platforms = this.getLayerPlatforms(this.currentLayer);

        int i;
        // A platform is drawn when its x lies between -2 * scrollStep and 300. With scrollStep 10,
        // distanceOffset 500 and scrollOffset -590, a platform stored at 100 lands at 10 and is
        // drawn.
        for(i = 0; i < platforms[0].length; ++i) {
            int offset = platforms[0][i];
            int x = offset + this.distanceOffset + this.scrollOffset;
            if (x > -(GameConfig.scrollStep << 1) && x < 300) {
                this.drawPlatform(g, x, platforms[1][i]);
                this.switchPending = true;
            }
        }
        int[][] obstacles = this.getLayerObstacles(this.currentLayer);
        for(i = 0; i < obstacles[0].length; ++i) {
            int x = obstacles[1][i] + this.distanceOffset + this.scrollOffset;
            // Obstacles and candies get 10 extra pixels on the left.
            if (x > -(GameConfig.scrollStep << 1) - 10 && x < 300) {
                this.drawObstacleOfLayer(g, obstacles[0][i], x, obstacles[2][i], this.currentLayer, i);
            }
        }

        game.renderHud(g);
        game.player.draw(g);

        final int[][] candies = this.getLayerCandies(this.currentLayer);
        for(i = 0; i < candies[0].length; ++i) {
            int x = candies[1][i] + this.distanceOffset + this.scrollOffset;
            if (x > -(GameConfig.scrollStep << 1) - 10 && x < 300) {
                this.drawCandyOfLayer(g, candies[0][i], x, candies[2][i], this.currentLayer, i);
            }
        }

        // tick is the distance into the current 3400-pixel segment, and the switch window is
        // 3361..3399. With step 10 from 0, tick reaches 3370, 3380 and 3390 there. After the first
        // switch, switchPending stays false until a platform of the new layer is drawn.
        int tick = Math.abs(this.scrollOffset) % 3400;

        // near the end of a 3400-unit segment, switch to another layer
        if (tick > 3360 && this.switchPending) {
            GameUtil.log("nowid===" + this.currentLayer);
            this.switchPending = false;
            this.currentLayer = GameUtil.randomIntExcept(1, 5, this.currentLayer);
            // Moves the new layer one segment on. After a switch at scrollOffset -3370,
            // distanceOffset goes from 500 to 3900, so a platform stored at 0 sits at 530 and
            // enters the x < 300 range once scrollOffset drops below -3600.
            this.distanceOffset += 3400;
        }

    }

    private void drawPlatform(Graphics g, int x, int y) {
        g.drawImage(this.platformImage, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static Rect tileBounds(int x, int y) {
        return new Rect(x, y, 24, 16);
    }

    private void drawGameOver(Graphics g) {
        // Runs every frame while gameOverShown is set. It keeps scrolling stopped and moves the
        // player right by scrollStep per call. Only the overlay, texts and score are drawn, not
        // the player.
        this.game.player.posX += GameConfig.scrollStep;
        GameConfig.scrollStopped = true;
        GameUtil.fillRgbBlock(g, 0, 0, 240, 320, 0x9f000000);
        // Frames 0 to 9 slide the texts down. The title y runs 0, 13 and so on up to 117, toward
        // its resting 120. The subtitle runs 0 to 144, toward 160.
        if (this.frameCounter < 10) {

            this.titleText.setSequence(1);
            this.subtitleText.draw(g, 120, 16 * this.frameCounter);
            this.titleText.draw(g, 120, 13 * frameCounter);
        }

        if (this.frameCounter >= 10) {

            this.subtitleText.draw(g, 120, 160);
            this.titleText.draw(g, 120, 120);

            // scoreShown climbs by 50 per frame and is capped at the score, so a score of 120
            // shows 50, then 100, then 120.
            if (this.scoreShown < GameConfig.score) {
                this.scoreShown = Math.min(this.scoreShown + 50, GameConfig.score);
                GameUtil.drawDigits(g, String.valueOf(this.scoreShown),
                        120, 185, Graphics.HCENTER | Graphics.VCENTER, this.game.game.bigNumberImage);

            } else {
                GameUtil.drawDigits(g, String.valueOf(GameConfig.score),
                        120, 185, Graphics.HCENTER | Graphics.VCENTER, this.game.game.bigNumberImage);

            }

        }

        // Input is read from frame 11, one frame after the texts settle. A press during the
        // count-up only jumps scoreShown to the score and resets fireKey, so a second press is
        // needed to restart.
        if (this.frameCounter >= 11) {
            if (this.scoreShown < GameConfig.score) {
                if (InputState.fireKey) {
                    this.scoreShown = GameConfig.score;

                    InputState.fireKey = false;

                }
            } else if (InputState.fireKey) {

                // Restart values: livesLeft 6, score, roundStartScore and the shown score reset, and
                // scrollStopped cleared so scrolling resumes.
                GameConfig.livesLeft = 6;

                GameConfig.score = 0;
                GameConfig.roundStartScore = 0;
                this.scoreShown = 0;
                if(GameConfig.musicOn) {
                    this.game.game.soundPlayer.restart();
                }
                GameConfig.gameOverShown=  false;
                GameConfig.scrollStopped=  false;
                // Stage and currentRound are kept. InputState.clear runs last, after the restart
                // values are set.
                GameConfig.playState =  6;
                InputState.clear();
            }
        }


        this.frameCounter++;
    }

    private void drawResults(Graphics g) {

        // Same timing as drawGameOver, but the player is drawn under the overlay, and the title
        // uses sequence 0 with a 12-pixel step, reaching 108 at frame 9.
        this.game.player.posX += GameConfig.scrollStep;
        GameConfig.scrollStopped = true;
        this.game.player.draw(g);
        GameUtil.fillRgbBlock(g, 0, 0, 240, 320, 0x9f000000);

        if (this.frameCounter < 10) {
            this.titleText.setSequence(0);
            this.subtitleText.draw(g, 120, 16 * this.frameCounter);
            this.titleText.draw(g, 120, 12 * this.frameCounter);
        }

        if (this.frameCounter >= 10) {
            this.subtitleText.draw(g, 120, 160);
            this.titleText.draw(g, 120, 120);

            if (this.scoreShown < GameConfig.score) {
                this.scoreShown = Math.min(this.scoreShown + 50, GameConfig.score);
                GameUtil.drawDigits(g, String.valueOf(this.scoreShown), 120, 185, Graphics.HCENTER | Graphics.VCENTER, this.game.game.bigNumberImage);
            } else {
                GameUtil.drawDigits(g, String.valueOf(GameConfig.score), 120, 185, Graphics.HCENTER | Graphics.VCENTER, this.game.game.bigNumberImage);
            }

        }

        if (this.frameCounter >= 11) {
            if (this.scoreShown < GameConfig.score) {
                if (InputState.fireKey) {
                    this.scoreShown = GameConfig.score;
                    // Skipping the count-up clears all input here, whereas drawGameOver resets
                    // only fireKey.
                    InputState.clear();
                }
            } else {
                // Once the count-up ends, advanceStage is called every frame and does nothing
                // until fire is pressed.
                this.advanceStage();
            }
        }

        this.frameCounter++;
    }

    /**
     * Acts only on a press. It advances currentRound and carries the score into roundStartScore for the next
     * round.
     */
    private void advanceStage() {
        if (InputState.fireKey) {
            this.scoreShown = 0;
            // Example: finishing round 5 of stage 2 makes currentRound 6, so stage becomes 3 and
            // the round goes back to 1. On stage 4 only the round resets.
            GameConfig.currentRound++;
            GameConfig.roundStartScore = GameConfig.score;

            GameConfig.scrollStopped = false;
            if(GameConfig.musicOn) {
                this.game.game.soundPlayer.restart();
            }
            // After round 5 the stage advances, capped at 4. The round count restarts at 1, and
            // the score is placed in bestScores[5] and saved.
            if (GameConfig.currentRound == 6) {
                if (GameConfig.stage != 4) {

                    GameConfig.stage++;

                }

                GameConfig.currentRound = 1;

                // This run's score overwrites bestScores[5]. saveRecord then sorts the array and
                // overwrites record 1, so the store must already hold that record, as
                // SaveStore.syncStore ensures.
                GameConfig.bestScores[5] = GameConfig.score;
                GameConfig.currentScreen = 33;
                this.game.game.initStep = 0;
                if(GameConfig.musicOn) {
                    this.game.game.soundPlayer.restart();
                }
                (new SaveStore()).saveRecord();

            } else {
                GameConfig.playState =  6;
            }

            InputState.clear();
        }
    }
}
