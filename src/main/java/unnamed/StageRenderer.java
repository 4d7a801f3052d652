package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the stage background and the scrolling playfield. Stages 1 and 3 use five content layers
 * that play in 3400-unit segments. Stages 2 and 4 only tile the top and bottom images.
 */
public final class StageRenderer {

    public GameView game;

    public int[][] layer1Coords;
    public int[][] layer2Coords;
    public int[][] layer3Coords;
    public int[][] layer4Coords;
    public int[][] layer5Coords;

    public int[][] layer1Extras;
    public int[][] layer2Extras;
    public int[][] layer3Extras;
    public int[][] layer4Extras;
    public int[][] layer5Extras;

    public int[][] layer1Props;
    public int[][] layer2Props;
    public int[][] layer3Props;
    public int[][] layer4Props;
    public int[][] layer5Props;

    public Collectible[] layer1Sprites;
    public Collectible[] layer2Sprites;
    public Collectible[] layer3Sprites;
    public Collectible[] layer4Sprites;
    public Collectible[] layer5Sprites;
    public SpriteController[] layer1Blocks;
    public SpriteController[] layer2Blocks;
    public SpriteController[] layer3Blocks;
    public SpriteController[] layer4Blocks;
    public SpriteController[] layer5Blocks;
    public Image backgroundTop;
    public SpriteSheet backgroundMidSprite;
    public Image backgroundMid;
    public AnimationPlayer backgroundLayer;
    public Image backgroundBottom;
    public SpriteSheet bottomSprite;
    public Image lightImage;
    public SpriteSheet lightSprite;



    public Collectible[] effectSprites;
    public SpriteController topOverlay;
    public SpriteController midOverlay;
    public SpriteController bottomOverlay;
    public Image bottomEdge;
    public AnimationPlayer titleText;
    public AnimationPlayer subtitleText;

    /**
     * The offsets only decrease while a round runs, so they are zero or negative. The draw code
     * wraps them with %, which keeps that sign.
     */
    public int scrollOffset = 0;
    public int layer2Offset = 0;
    public int layer3Offset = 0;
    public int layer4Offset = 0;

    /**
     * Set when a layer edge is drawn and cleared when drawPlayfield switches layers, so each
     * segment switches only once.
     */
    public boolean spawnPending = false;
    public int currentLayer = 1;           // start from the 1st layer
    /**
     * Shifts the stored layer positions. It grows by 3400 on every layer switch so the next layer
     * starts one segment further on.
     */
    public int distanceOffset = 500;

    public int frameCounter = 0;
    public int scoreShown = 0;

    /**
     * Index 0 holds the loader's X array and index 1 its Y array, as they stand after loading this
     * resource.
     */
    private static int[][] loadLayerCoords(LevelLoader loader, String resName) {
        loader.load(resName);
        return new int[][] { loader.entityX, loader.entityY }; // X/Y arrays
    }

    /**
     * drawPlayfield passes row 0 as the fixed x, shifts row 1 by scroll and uses row 2 as the
     * frame.
     */
    private static int[][] loadLayerProps(LevelLoader loader) {
        return new int[][] {
                loader.specialTypes,
                loader.specialX,  loader.specialY
        };
    }

    /**
     * Read with the same row layout as the props: fixed x, scrolled coordinate, frame.
     */
    private static int[][] loadLayerExtras(LevelLoader loader) {
        return new int[][] {
                loader.normalTypes,
                loader.normalX, loader.normalY
        };
    }

    /**
     * One Collectible per prop entry, indexed like the prop rows. The count is a byte, so a layer
     * holds at most 127.
     */
    private Collectible[] createSpriteArray(LevelLoader loader) {
        byte count = loader.specialCount;
        Collectible[] arr = new Collectible[count];
        for (int i = 0; i < count; ++i) {
            arr[i] = new Collectible(this.game);
        }
        return arr;
    }

    /**
     * One SpriteController per extras entry, indexed like the extras rows. The count is a byte.
     */
    private SpriteController[] createBlockArray(LevelLoader loader) {
        byte count = loader.normalCount;
        SpriteController[] arr = new SpriteController[count];
        for (int i = 0; i < count; ++i) {
            arr[i] = new SpriteController(this.game);
        }
        return arr;
    }

    /**
     * Loads all five layers only once. Later calls, such as entering stage 3 after stage 1, reuse
     * the data.
     */
    private void loadLevelData() {
        if (layer1Coords != null) {
            return;
        }
        // One loader serves every layer. The props, extras and arrays read the state left by the
        // latest loadLayerCoords call, so each group must stay in this order.
        LevelLoader loader = new LevelLoader();
        layer1Coords = loadLayerCoords(loader, "1");
        layer1Props  = loadLayerProps(loader);
        layer1Extras = loadLayerExtras(loader);
        layer1Sprites = createSpriteArray(loader);
        layer1Blocks = createBlockArray(loader);

        layer2Coords = loadLayerCoords(loader, "2");
        layer2Props  = loadLayerProps(loader);
        layer2Extras = loadLayerExtras(loader);
        layer2Sprites = createSpriteArray(loader);
        layer2Blocks = createBlockArray(loader);

        layer3Coords = loadLayerCoords(loader, "3");
        layer3Props  = loadLayerProps(loader);
        layer3Extras = loadLayerExtras(loader);
        layer3Sprites = createSpriteArray(loader);
        layer3Blocks = createBlockArray(loader);

        layer4Coords = loadLayerCoords(loader, "4");
        layer4Props  = loadLayerProps(loader);
        layer4Extras = loadLayerExtras(loader);
        layer4Sprites = createSpriteArray(loader);
        layer4Blocks = createBlockArray(loader);

        layer5Coords = loadLayerCoords(loader, "5");
        layer5Props  = loadLayerProps(loader);
        layer5Extras = loadLayerExtras(loader);
        layer5Sprites = createSpriteArray(loader);
        layer5Blocks = createBlockArray(loader);
    }

    public StageRenderer(GameView view) {
        this.game=view;

    }

    /**
     * Resets the scroll position and loads the art for GameConfig.stage. A stage outside 1..4 gets
     * only the light and text players.
     */
    public final void initStage() {
        this.distanceOffset = 500;

        this.scrollOffset = 0;

        // 加载 light 图片 + 精灵
        this.lightImage = GameUtil.loadImage("light");
        this.lightSprite = new SpriteSheet("light", this.lightImage);
        this.titleText = new AnimationPlayer(this.game.fontLayer);
        this.subtitleText  = new AnimationPlayer(this.game.gbLayer);
        if (GameConfig.stage == 1) {
            // Dropping the old images first lets them be reclaimed before the new ones are
            // allocated.
            this.backgroundTop = null;
            this.backgroundLayer = null;
            this.backgroundMidSprite = null;
            this.backgroundMid = null;
            this.backgroundBottom = null;
            this.bottomSprite = null;
            this.bottomEdge = null;

            this.backgroundTop = GameUtil.loadImage("bg_t");
            this.backgroundMid = GameUtil.loadImage("bg_m");
            this.backgroundMidSprite = new SpriteSheet("bg_m", this.backgroundMid);
            this.backgroundLayer = new AnimationPlayer(this.backgroundMidSprite);
            this.backgroundBottom = GameUtil.loadImage("bg_b");
            this.bottomSprite = new SpriteSheet("bg_b1", this.backgroundBottom);
            this.bottomEdge = GameUtil.loadImage("bg_b1");
            this.currentLayer = GameUtil.randomInt(1, 4);

            this.loadLevelData();

        } else {
            if (GameConfig.stage == 2) {
                this.backgroundTop = null;
                this.backgroundBottom = null;
                this.bottomSprite = null;
                // Stages 2 and 4 rewrite column 2 of the first three coin spawn rows from the lane
                // positions. Only the upper two get +3.
                GameConfig.obstacleRows[0][2] = GameConfig.laneYTop + 3;
                GameConfig.obstacleRows[1][2] = GameConfig.laneYMid + 3;
                GameConfig.obstacleRows[2][2] = GameConfig.laneYBottom;

                // A fixed step for these stages. Stages 1 and 3 keep whatever value
                // GameConfig.scrollStep already has.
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
                this.bottomEdge = null;

                this.backgroundTop = GameUtil.loadImage("bg_t3");
                this.backgroundMid = GameUtil.loadImage("bg_c");
                this.backgroundMidSprite = new SpriteSheet("bg_c", this.backgroundMid);
                this.backgroundLayer = new AnimationPlayer(this.backgroundMidSprite);
                this.backgroundBottom = GameUtil.loadImage("bg_b");
                this.bottomSprite = new SpriteSheet("bg_b", this.backgroundBottom);
                this.bottomEdge = GameUtil.loadImage("bg_b1");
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

        // Bonus rounds use six effect sprites, indexed to match the six rows that render draws.
        if (GameConfig.threeLaneMode) {
            this.effectSprites = new Collectible[6];

            // Two passes fill indices 0..5: rows 0-1 sit 20 above the bottom lane, rows 2-3 above
            // the middle lane and rows 4-5 above playerStart.
            int i = 0;
            do {
                this.effectSprites[i] = new Collectible(this.game);
                this.effectSprites[i + 2] = new Collectible(this.game);
                this.effectSprites[i + 4] = new Collectible(this.game);

                GameConfig.candyRows[i][2] = GameConfig.laneYBottom - 20;
                GameConfig.candyRows[i + 2][2] = GameConfig.laneYMid - 20;
                GameConfig.candyRows[i + 4][2] = GameConfig.laneYTop - 20;
            } while (++i < 2);

            this.midOverlay = new SpriteController(this.game);
            this.bottomOverlay = new SpriteController(this.game);
            this.topOverlay = new SpriteController(this.game);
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
        GameConfig.livesLeft = 6;
        GameConfig.score = 0;
        GameConfig.roundStartScore = 0;
        GameConfig.gameOverShown = false;
        GameConfig.scrollStopped = false;
        this.scoreShown = 0;
    }

    /**
     * Each layer wraps its offset to the 240-pixel screen width, so the tiles repeat seamlessly.
     */
    public final void drawScrolling(Graphics g) {
        if(GameConfig.stage==1||  GameConfig.stage ==3) {
            // Each offset lies in (-240, 0], so -offset/240 is 0 and two tiles are drawn. For
            // example, offset -250 wraps to -10, giving tiles at x -10 and 230.
            int  nowX= this.layer2Offset % 240;
            int  nowY= this.layer3Offset % 240;
            int sy = this.scrollOffset % 240;
            int  nowB= this.layer4Offset % 240;
            int startY = 0;

            // top background
            int tiles1 = -nowX / 240 + 2;
            for (int i = 0; i < tiles1; i++) {
                int x = nowX + i * 240 - startY;
                g.drawImage(this.backgroundTop, x, 0, Graphics.TOP | Graphics.LEFT);
            }

            // middle background animation
            int tiles2 = -nowX / 240 + 2;
            for (int i = 0; i < tiles2; i++) {
                int x = nowY + 120 + i * 240 - startY;
                // The one player is switched between sequence 1 here and sequence 0 for the next
                // band on every tile.
                this.backgroundLayer.setSequence(1);
                this.backgroundLayer.draw(g, x, 160);
            }

            // bottom background animation
            int tiles3 = -nowX / 240 + 2;
            for (int i = 0; i < tiles3; i++) {
                int x = nowB + 120 + i * 240 - startY;
                this.backgroundLayer.setSequence(0);
                this.backgroundLayer.draw(g, x, 160);
            }

            // bottom road / ground
            int tiles4 = -nowX / 240 + 2;
            for (int i = 0; i < tiles4; i++) {
                int x = sy + 120 + i * 240 - startY;
                this.bottomSprite.drawFrame(g, 0, 0, x, 320, false);
            }
        }
        else if(GameConfig.stage ==4) {
            // The top image repeats every 480 pixels. Its tile count uses /240, so an offset of
            // -300 draws three tiles at -300, 180 and 660.
            int  nowX= this.scrollOffset % 480;
            int sy = this.scrollOffset % 480;
            int startY = 0;
            // top background
            int tiles1 = -nowX / 240 + 2;
            for (int i = 0; i < tiles1; i++) {
                int x = nowX + i * 480 - startY;
                g.drawImage(this.backgroundTop, x, 0, Graphics.TOP | Graphics.LEFT);
            }

            // bottom road / ground
            int tiles4 = -sy / 240 + 2;
            // The ground strip is repeated at each lane row.
            for (int i = 0; i < tiles4; i++) {
                int x = sy + 120 + i * 240 - startY;
                this.bottomSprite.drawFrame(g, 0, 0, x, GameConfig.laneYTop, false);
            }
            for (int i = 0; i < tiles4; i++) {
                int x = sy + 120 + i * 240 - startY;
                this.bottomSprite.drawFrame(g, 0, 0, x, GameConfig.laneYMid, false);
            }
            for (int i = 0; i < tiles4; i++) {
                int x = sy + 120 + i * 240 - startY;
                this.bottomSprite.drawFrame(g, 0, 0, x, 302, false);
            }
            for (int i = 0; i < tiles4; i++) {
                int x = sy + 120 + i * 240 - startY;
                this.bottomSprite.drawFrame(g, 0, 0, x, GameConfig.laneYMid, false);
            }
            for (int i = 0; i < tiles4; i++) {
                int x = sy + 120 + i * 240 - startY;
                this.bottomSprite.drawFrame(g, 0, 0, x, 320, false);
            }

        }
        else if(GameConfig.stage ==2) {
            // Same tiling as stage 4 but on a 240-pixel period, with three ground rows.
            int  nowX= this.scrollOffset % 240;
            int sy = this.scrollOffset % 240;




            // top background
            int tiles1 = -nowX / 240 + 2;
            for (int i = 0; i < tiles1; i++) {
                int x = nowX + i * 240 - 0;
                g.drawImage(this.backgroundTop, x, 0, Graphics.TOP | Graphics.LEFT);
            }





            // bottom road / ground
            int tiles4 = -sy / 240 + 2;
            for (int i = 0; i < tiles4; i++) {
                int x = sy + 120 + i * 240 - 0;
                this.bottomSprite.drawFrame(g, 0, 0, x, GameConfig.laneYTop, false);
            }
            for (int i = 0; i < tiles4; i++) {
                int x = sy + 120 + i * 240 - 0;
                this.bottomSprite.drawFrame(g, 0, 0, x, GameConfig.laneYMid, false);
            }
            for (int i = 0; i < tiles4; i++) {
                int x = sy + 120 + i * 240 - 0;
                this.bottomSprite.drawFrame(g, 0, 0, x, 320, false);
            }
        }

        }



    /**
     * Clears the 240x320 screen, advances scrolling, then draws either the playfield or an end
     * screen.
     */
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


        drawScrolling(g);

        // The results screen takes priority over the game-over screen when both conditions hold.
        if (GameConfig.threeLaneMode) {
            if (isStageClear()) {
                drawResults(g);
                return;
            }

            if (GameConfig.gameOverShown) {
                drawGameOver(g);
                return;
            }

            this.topOverlay.renderNote(g, 0);
            this.midOverlay.renderNote(g, 1);
            this.bottomOverlay.renderNote(g, 2);
            game.renderHud(g);
            game.player.draw(g);



            // Drawn after the player so the effects appear on top.
            for (int i = 0; i < 6; ++i) {
                this.effectSprites[i].renderRow(g, i);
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

    /**
     * Returns null outside 1..5. drawPlayfield uses the result without a check, so currentLayer
     * must stay in 1..5.
     */
    public final int[][] getLayerCoords(int layer) {
        switch (layer) {
            case 1: return layer1Coords;
            case 2: return layer2Coords;
            case 3: return layer3Coords;
            case 4: return layer4Coords;
            case 5: return layer5Coords;
            default: return null;
        }
    }

    private int[][] getLayerProps(int layer) {
        switch (layer) {
            case 1: return layer1Props;
            case 2: return layer2Props;
            case 3: return layer3Props;
            case 4: return layer4Props;
            case 5: return layer5Props;
            default: return null;
        }
    }

    private int[][] getLayerExtras(int layer) {
        switch (layer) {
            case 1: return layer1Extras;
            case 2: return layer2Extras;
            case 3: return layer3Extras;
            case 4: return layer4Extras;
            case 5: return layer5Extras;
            default: return null;
        }
    }

    /**
     * Layers outside 1..5 draw nothing.
     */
    private void drawSpriteOfLayer(Graphics g, int x, int y, int frame,
                                   int layer, int idx) {
        switch (layer) {
            case 1: layer1Sprites[idx].renderAt(g, x, y, frame); break;
            case 2: layer2Sprites[idx].renderAt(g, x, y, frame); break;
            case 3: layer3Sprites[idx].renderAt(g, x, y, frame); break;
            case 4: layer4Sprites[idx].renderAt(g, x, y, frame); break;
            case 5: layer5Sprites[idx].renderAt(g, x, y, frame); break;
        }
    }

    private void drawBlockOfLayer(Graphics g, int x, int y, int frame,
                                  int layer, int idx) {
        switch (layer) {
            case 1: layer1Blocks[idx].render(g, x, y, frame); break;
            case 2: layer2Blocks[idx].render(g, x, y, frame); break;
            case 3: layer3Blocks[idx].render(g, x, y, frame); break;
            case 4: layer4Blocks[idx].render(g, x, y, frame); break;
            case 5: layer5Blocks[idx].render(g, x, y, frame); break;
        }
    }

    /**
     * Draws the current layer in this order: edges, blocks, HUD and player, then props over the
     * player.
     */
    private void drawPlayfield(Graphics g) {

        final int[][] coords = this.getLayerCoords(this.currentLayer);

        int i;
        for(i = 0; i < coords[0].length; ++i) {
            int offset = coords[0][i];
            // The stored x moves left as scrollOffset falls. distanceOffset places it in the
            // current segment.
            int x = offset + this.distanceOffset + this.scrollOffset;
            // Items are drawn from two scroll steps left of the screen to 300, past the 240 width.
            // With step 10 that is -20 < x < 300.
            if (x > -(GameConfig.scrollStep << 1) && x < 300) {
                this.drawEdgeImage(g, x, coords[1][i]);
                this.spawnPending = true;
            }
        }
        int[][] boxes = this.getLayerExtras(this.currentLayer);
        for(i = 0; i < boxes[0].length; ++i) {
            int y = boxes[1][i] + this.distanceOffset + this.scrollOffset;
            // Blocks and props get 10 extra pixels on the left.
            if (y > -(GameConfig.scrollStep << 1) - 10 && y < 300) {
                this.drawBlockOfLayer(g, boxes[0][i], y, boxes[2][i], this.currentLayer, i);
            }
        }

        game.renderHud(g);
        game.player.draw(g);

        final int[][] props = this.getLayerProps(this.currentLayer);
        for(i = 0; i < props[0].length; ++i) {
            int y = props[1][i] + this.distanceOffset + this.scrollOffset;
            if (y > -(GameConfig.scrollStep << 1) - 10 && y < 300) {
                this.drawSpriteOfLayer(g, props[0][i], y, props[2][i], this.currentLayer, i);
            }
        }

        // The last 40 units of each 3400-unit segment form the switch window. For example,
        // scrollOffset -3370 gives tick 3370.
        int tick = Math.abs(this.scrollOffset) % 3400;

        // near the end of a 3400-unit segment, switch to another layer
        if (tick > 3360 && this.spawnPending) {
            GameUtil.log("nowid===" + this.currentLayer);
            this.spawnPending = false;
            // The next layer is chosen through GameUtil.randomIntExcept, given the current one.
            this.currentLayer = GameUtil.randomIntExcept(1, 5, this.currentLayer);
            this.distanceOffset += 3400;
        }

    }

    private void drawEdgeImage(Graphics g, int x, int y) {
        g.drawImage(this.bottomEdge, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Collision box with a fixed 24x16 size at the given point.
     */
    public static Rect createRect(int x, int y) {
        return new Rect(x, y, 24, 16);
    }

    /**
     * Game-over screen. The texts slide in for 10 frames, then the score counts up in steps of 50.
     */
    private void drawGameOver(Graphics g) {
        // Keeps the player animating while scrolling is frozen.
        this.game.player.posX += GameConfig.scrollStep;
        GameConfig.scrollStopped = true;
        GameUtil.fillRgbBlock(g, 0, 0, 240, 320, -1627389952);
        if (this.frameCounter < 10) {

            this.titleText.setSequence(1);
            this.subtitleText.draw(g, 120, 16 * this.frameCounter);
            this.titleText.draw(g, 120, 13 * frameCounter);
        }

        if (this.frameCounter >= 10) {

            this.subtitleText.draw(g, 120, 160);
            this.titleText.draw(g, 120, 120);

            if (this.scoreShown < GameConfig.score) {
                this.scoreShown = Math.min(this.scoreShown + 50, GameConfig.score);
                GameUtil.drawDigits(g, String.valueOf(this.scoreShown) + "",
                        120, 185, 3, this.game.game.bigNumberImage);

            } else {
                GameUtil.drawDigits(g, String.valueOf(GameConfig.score) + "",
                        120, 185, 3, this.game.game.bigNumberImage);

            }

        }

        // From frame 11, a press during the count jumps to the full score. A press after the count
        // restarts the round.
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
                GameConfig.playState =  6;
                InputState.clear();
            }
        }


        this.frameCounter++;
    }

    /**
     * Results screen. Same timing as game over, but it uses title sequence 0 and finishes through
     * advanceStage.
     */
    private void drawResults(Graphics g) {

        this.game.player.posX += GameConfig.scrollStep;
        GameConfig.scrollStopped = true;
        this.game.player.draw(g);
        GameUtil.fillRgbBlock(g, 0, 0, 240, 320, -1627389952);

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
                GameUtil.drawDigits(g, String.valueOf(this.scoreShown) + "", 120, 185, 3, this.game.game.bigNumberImage);
            } else {
                GameUtil.drawDigits(g, String.valueOf(GameConfig.score) + "", 120, 185, 3, this.game.game.bigNumberImage);
            }

        }

        if (this.frameCounter >= 11) {
            if (this.scoreShown < GameConfig.score) {
                if (InputState.fireKey) {
                    this.scoreShown = GameConfig.score;
                    InputState.clear();
                }
            } else {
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
