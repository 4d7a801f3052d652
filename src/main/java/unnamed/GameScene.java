/*
 * Runs the scrolling play screen. enterStage picks the backdrop images for GameState.level. For
 * levels 1 and 3 it also loads five map layouts, once, through a shared MapLoader; each layout
 * becomes parallel int arrays with one sprite object per item. paint runs each frame: unless
 * GameState.paused is set it moves scrollX (and, with no HUD, the parallax offsets), draws the
 * backdrop, then draws the fail screen, the clear screen, the HUD view or the current layout.
 * drawStage draws the layout chosen by currentLayer at trackOffset and switches to another near
 * the end of each stretch. The fail and clear screens share frameCount and displayedScore and hand
 * control back through GameState fields after a press.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene {

    /**
     * Loads the named map and returns its entry x and y arrays as rows 0 and 1. The other two
     * loaders read arrays this load fills, so it must run first for each map. Example: raw x 5 and
     * y 5 become 120 and 55.
     */
    private static int[][] loadBackground(MapLoader mapLoader, String mapName) {
        mapLoader.load(mapName);
        int[][] l = new int[2][];
        l[0] = mapLoader.entryXs;
        l[1] = mapLoader.entryYs;
        return l;
    }

    /**
     * Rows are type, x and y of the items MapLoader classed as special (types 9, 10, 11) in the
     * map loaded last.
     */
    private static int[][] loadSpecialEntries(MapLoader mapLoader) {
        int[][] l = new int[3][];
        l[0] = mapLoader.specialTypes;
        l[1] = mapLoader.specialXs;
        l[2] = mapLoader.specialYs;
        return l;
    }

    /**
     * Rows are type, x and y of the other items of the map loaded last. drawStage reads x from row
     * 1 and y from row 2.
     */
    private static int[][] loadEntries(MapLoader mapLoader) {
        int[][] l = new int[3][];
        l[0] = mapLoader.normalTypes;
        l[1] = mapLoader.normalXs;
        l[2] = mapLoader.normalYs;
        return l;
    }

    /**
     * One Particle per special item, so sprite i pairs with column i of the matching special data.
     */
    private Particle[] createSpecialSprites(MapLoader mapLoader) {
        Particle[] sprites = new Particle[mapLoader.specialCount];
        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = new Particle(view);
        }
        return sprites;
    }

    /**
     * One Actor per normal item, matched by index with the columns of the normal data.
     */
    private Actor[] createSprites(MapLoader mapLoader) {
        Actor[] sprites = new Actor[mapLoader.normalCount];
        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = new Actor(view);
        }
        return sprites;
    }

    /**
     * Runs once per GameScene: after the first call layer10 is non-null and later calls return at
     * once. Each load that finds its resource gives MapLoader fresh arrays, so the references kept
     * for map 1 survive loading map 2, and so on. The map names 1 to 5 match the values
     * currentLayer and the getters accept.
     */
    private void loadStage() {
        if (this.layer10 != null) return;
        MapLoader mapLoader = new MapLoader();

        this.layer10 = loadBackground(mapLoader, "1");
        this.layer101 = loadSpecialEntries(mapLoader);
        this.layer11 = loadEntries(mapLoader);
        this.layer101Sprites = createSpecialSprites(mapLoader);
        this.layer11Sprites = createSprites(mapLoader);

        this.layer20 = loadBackground(mapLoader, "2");
        this.layer201 = loadSpecialEntries(mapLoader);
        this.layer21 = loadEntries(mapLoader);
        this.layer201Sprites = createSpecialSprites(mapLoader);
        this.layer21Sprites = createSprites(mapLoader);

        this.layer30 = loadBackground(mapLoader, "3");
        this.layer301 = loadSpecialEntries(mapLoader);
        this.layer31 = loadEntries(mapLoader);
        this.layer301Sprites = createSpecialSprites(mapLoader);
        this.layer31Sprites = createSprites(mapLoader);

        this.layer40 = loadBackground(mapLoader, "4");
        this.layer401 = loadSpecialEntries(mapLoader);
        this.layer41 = loadEntries(mapLoader);
        this.layer401Sprites = createSpecialSprites(mapLoader);
        this.layer41Sprites = createSprites(mapLoader);

        this.layer50 = loadBackground(mapLoader, "5");
        this.layer501 = loadSpecialEntries(mapLoader);
        this.layer51 = loadEntries(mapLoader);
        this.layer501Sprites = createSpecialSprites(mapLoader);
        this.layer51Sprites = createSprites(mapLoader);
    }

    /**
     * Horizontal scroll in pixels. It starts at 0 and drops by GameState.scrollSpeed each unpaused
     * frame, so it stays 0 or negative while that speed is positive.
     */
    public int scrollX = 0;
    /**
     * Parallax offsets for the top band and the two middle bands in levels 1 and 3. They move only
     * when there is no HUD.
     */
    public int layer1Offset = 0;
    public int layer2Offset = 0;
    public int layer3Offset = 0;
    public Image bgTopImage;
    public GameView view;
    public ImageLayer bgMidLayer;
    public Image bgMidImage;
    public AnimatedText bgMidAnim;
    public Image bgBottomImage;
    public Image lightImage;
    public ImageLayer bgBottomLayer;
    public ImageLayer lightLayer;
    public Image groundImage;
    /**
     * Per map 1 to 5: the x and y rows of its ground tiles, which drawStage draws with
     * groundImage.
     */
    public int[][] layer10;
    public int[][] layer20;
    public int[][] layer30;
    public int[][] layer40;
    public int[][] layer50;
    /**
     * Per map: the type, x and y rows of its normal items, paired by index with the Actor arrays
     * below.
     */
    public int[][] layer11;
    public int[][] layer21;
    public int[][] layer31;
    public int[][] layer41;
    public int[][] layer51;
    /**
     * Per map: the type, x and y rows of its special items, paired by index with the Particle
     * arrays below.
     */
    public int[][] layer101;
    public int[][] layer201;
    public int[][] layer301;
    public int[][] layer401;
    public int[][] layer501;
    public Particle[] layer101Sprites;
    public Particle[] layer201Sprites;
    public Particle[] layer301Sprites;
    public Particle[] layer401Sprites;
    public Particle[] layer501Sprites;
    public Actor[] layer11Sprites;
    public Actor[] layer21Sprites;
    public Actor[] layer31Sprites;
    public Actor[] layer41Sprites;
    public Actor[] layer51Sprites;
    /**
     * Six particles built by enterStage when GameState.hasHud is set. paint draws all but indices
     * 2 and 3, each with its own index as frame.
     */
    public Particle hudParticles[];
    public Actor primaryHudActor;
    public AnimatedText fadeInSprite;
    public AnimatedText setupLabelSprite;
    public Actor secondaryHudActor;

    /**
     * Set when drawStage draws a ground tile and cleared when it switches layout. A switch happens
     * only while it is set.
     */
    public boolean groundDrawn;
    /**
     * The map, 1 to 5, that drawStage shows. getDataLayer and the other getters return null for
     * any other value.
     */
    public int currentLayer;
    /**
     * Map x origin of the current layout in scroll space. At 500 the layout's x 0 first appears
     * 500 pixels right of the screen's left edge. It grows by 3400 on each switch.
     */
    public int trackOffset;
    /**
     * Frames spent on the fail or clear screen. It drives the drop-in animation and the delay
     * before input is read.
     */
    public int frameCount;
    /**
     * Score shown on the fail or clear screen while it counts up to GameState.score.
     */
    public int displayedScore;

    /**
     * Starts on layout 1 at trackOffset 500. enterStage resets the track and, in levels 1 and 3,
     * picks a random layout.
     */
    public GameScene(GameView view) {
        this.currentLayer = 1;
        this.trackOffset = 500;
        this.frameCount = 0;
        this.displayedScore = 0;
        this.view = view;
    }

    /**
     * Resets scroll and track for a new stage, then loads images by GameState.level. Levels 2 and
     * 4 use only a top image and the bottom layer. Levels 1 and 3 also load the middle band, the
     * ground image and the map data that drawStage needs.
     */
    public final void enterStage() {
        this.trackOffset = 500;
        this.scrollX = 0;


        // The light image, light layer and both text sprites are rebuilt on every call, whatever
        // the level.
        this.lightImage = GraphicsUtil.loadImage("light");
        this.lightLayer = new ImageLayer("light", this.lightImage);
        this.fadeInSprite = new AnimatedText(this.view.fontSprite);
        this.setupLabelSprite = new AnimatedText(this.view.gbSprite);

        // Fields are set to null before reloading, so the previous level's images are no longer
        // referenced while the new ones load.
        if (GameState.level == 1) {
            this.bgTopImage = null;
            this.bgMidAnim = null;
            this.bgMidLayer = null;
            this.bgMidImage = null;
            this.bgBottomImage = null;
            this.bgBottomLayer = null;
            this.groundImage = null;
            this.bgTopImage = GraphicsUtil.loadImage("bg_t");
            this.bgMidImage = GraphicsUtil.loadImage("bg_m");
            this.bgMidLayer = new ImageLayer("bg_m", this.bgMidImage);
            this.bgMidAnim = new AnimatedText(this.bgMidLayer);
            this.bgBottomImage = GraphicsUtil.loadImage("bg_b");
            this.bgBottomLayer = new ImageLayer("bg_b1", this.bgBottomImage);
            this.groundImage = GraphicsUtil.loadImage("bg_b1");

            // Random starting layout. loadStage returns at once if an earlier stage already loaded
            // the maps.
            this.currentLayer = GraphicsUtil.random(1, 4);
            loadStage();
        } else if (GameState.level == 2) {
            this.bgTopImage = null;
            this.bgBottomImage = null;
            this.bgBottomLayer = null;

            // Sets the third column of the first three layerBases rows: limits A and B plus 3, and
            // limit C as is. Scroll speed is fixed at 10 for this level.
            GameState.layerBases[0][2] = GameState.limitA + 3;
            GameState.layerBases[1][2] = GameState.limitB + 3;
            GameState.layerBases[2][2] = GameState.limitC;
            GameState.scrollSpeed = 10;

            this.bgTopImage = GraphicsUtil.loadImage("bg_td");

            this.bgBottomImage = GraphicsUtil.loadImage("bg_b");
            this.bgBottomLayer = new ImageLayer("bg_b", this.bgBottomImage);
        } else if (GameState.level == 3) {
            this.bgTopImage = null;
            this.bgMidAnim = null;
            this.bgMidLayer = null;
            this.bgMidImage = null;
            this.bgBottomImage = null;
            this.bgBottomLayer = null;
            this.groundImage = null;
            this.bgTopImage = GraphicsUtil.loadImage("bg_t3");
            this.bgMidImage = GraphicsUtil.loadImage("bg_c");
            this.bgMidLayer = new ImageLayer("bg_c", this.bgMidImage);
            this.bgMidAnim = new AnimatedText(this.bgMidLayer);
            this.bgBottomImage = GraphicsUtil.loadImage("bg_b");
            this.bgBottomLayer = new ImageLayer("bg_b", this.bgBottomImage);
            this.groundImage = GraphicsUtil.loadImage("bg_b1");

            this.currentLayer = GraphicsUtil.random(1, 4);
            loadStage();
        } else if (GameState.level == 4) {
            this.bgTopImage = null;
            this.bgBottomImage = null;
            this.bgBottomLayer = null;
            GameState.layerBases[0][2] = GameState.limitA + 3;
            GameState.layerBases[1][2] = GameState.limitB + 3;
            GameState.layerBases[2][2] = GameState.limitC;
            GameState.scrollSpeed = 10;
            this.bgTopImage = GraphicsUtil.loadImage("bg_tb");
            this.bgBottomImage = GraphicsUtil.loadImage("bg_b");
            this.bgBottomLayer = new ImageLayer("bg_b", this.bgBottomImage);
        }
        // The particles form three pairs. In GameState.layerLimits, pair 0-1 gets limit C less 20,
        // pair 2-3 limit B less 20 and pair 4-5 limit A less 20.
        if (GameState.hasHud) {
            this.hudParticles = new Particle[6];

            for (int i = 0; i < 2; i++) {
                this.hudParticles[i] = new Particle(this.view);
                this.hudParticles[i + 2] = new Particle(this.view);
                this.hudParticles[i + 4] = new Particle(this.view);
                GameState.layerLimits[i][2] = GameState.limitC - 20;
                GameState.layerLimits[i + 2][2] = GameState.limitB - 20;
                GameState.layerLimits[i + 4][2] = GameState.limitA - 20;

            }

            new Actor(this.view);
            this.secondaryHudActor = new Actor(this.view);
            this.primaryHudActor = new Actor(this.view);
        }
    }

    /**
     * True when energy is gone while lives remain. With no lives left paint marks the stage
     * cleared instead, and isDead is checked before GameState.cleared, so the fail screen wins if
     * both hold.
     */
    public static boolean isDead() {
        if (GameState.energy == 0 && GameState.lives != 0) {
            return true;
        }
        return false;
    }

    /**
     * Tiles the backdrop across the 320-pixel screen. Java's % keeps the sign of the offset, so
     * each offset lies between minus the tile period and 0, and the first copy starts at or left
     * of x 0. Anchor 0x14 is Graphics.TOP | Graphics.LEFT.
     */
    public final void drawBackground(Graphics g) {
        if (GameState.level != 1 && GameState.level != 3) {
            if (GameState.level == 4) {
                // Level 4 repeats every 480 pixels. Example: scrollX -500 gives -20, and
                // -(-20)/320 + 2 = 2 copies, at -20 and 460. For offsets from -320 to -479 the
                // count rises to 3.
                int bgX = this.scrollX % 480;
                int topX = this.scrollX % 480;

                int tile = 0;
                for (; tile < -topX / 320 + 2; tile++) {
                    g.drawImage(this.bgTopImage, tile * 480 + topX, 0, 0x14);
                }
                // Copies of the bottom layer sit 240 apart on rows limitA, limitB, 222 and 240.
                // The last row is shifted 60 left and gets one extra copy.
                for (int i = 0; i < -bgX / 320 + 2; i++) {
                    this.bgBottomLayer.draw(g, 0, 0, 240 * i + bgX + 160, GameState.limitA, false);
                }
                for (int i = 0; i < -bgX / 320 + 2; i++) {
                    this.bgBottomLayer.draw(g, 0, 0, 240 * i + bgX + 160, GameState.limitB, false);
                }
                for (int i = 0; i < -bgX / 320 + 2; i++) {
                    this.bgBottomLayer.draw(g, 0, 0, 240 * i + bgX + 160, 222, false);
                }
                for (int i = 0; i < -bgX / 320 + 3; i++) {
                    this.bgBottomLayer.draw(g, 0, 0, 240 * i + bgX + 160 - 60, 240, false);
                }
            } else if (GameState.level == 2) {
                // Level 2 repeats every 240 pixels, so -topX/320 is always 0 and three copies are
                // drawn, shifted 60 left. Example: scrollX -250 gives -10, so the top image lands
                // at -70, 170 and 410.
                int bottomX = this.scrollX % 240;
                int topX = this.scrollX % 240;
                for (int i = 0; i < -topX / 320 + 3; i++) {
                    g.drawImage(this.bgTopImage, 240 * i + topX - 60, 0, 0x14);
                }
                for (int i = 0; i < -bottomX / 320 + 3; i++) {
                    this.bgBottomLayer.draw(g, 0, 0, 240 * i + bottomX + 160 - 60, GameState.limitA, false);
                }
                for (int i = 0; i < -bottomX / 320 + 3; i++) {
                    this.bgBottomLayer.draw(g, 0, 0, 240 * i + bottomX + 160 - 60, 240, false);
                }
            }
        } else {
            // Levels 1 and 3: four bands, each scrolled by its own offset modulo 240 for parallax.
            // Every loop counts from topX, which always yields three copies.
            int topX = this.layer1Offset % 240;
            int midBackX = this.layer2Offset % 240;
            int bottomX = this.scrollX % 240;
            int midFrontX = this.layer3Offset % 240;
            for (int i = 0; i < -topX / 320 + 3; i++) {
                g.drawImage(this.bgTopImage, 240 * i + topX, 0, 0x14);
            }
            for (int i = 0; i < -topX / 320 + 3; i++) {
                int x = 240 * i + midBackX + 160 - 60;
                // State 1 at layer2Offset is drawn before state 0 at layer3Offset, so state 0
                // paints over it. Example: layer2Offset -250 gives x 90, 330 and 570.
                this.bgMidAnim.setState(1);
                this.bgMidAnim.draw(g, x, 120);
            }
            for (int i = 0; i < -topX / 320 + 3; i++) {
                int x = 240 * i + midFrontX + 160 - 60;
                this.bgMidAnim.setState(0);
                this.bgMidAnim.draw(g, x, 120);
            }
            for (int j = 0; j < -topX / 320 + 3; j++) {
                this.bgBottomLayer.draw(g, 0, 0, 240 * j + bottomX + 160 - 60, 240, false);
            }
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0x0);
        g.fillRect(0, 0, 320, 240);
        // Losing every life leads to the clear screen. isDead is false once lives reach 0.
        if (GameState.lives == 0) {
            GameState.cleared = true;
        }
        // With a HUD only scrollX moves. The fail and clear screens set paused, which stops all
        // scrolling from the next frame.
        if (GameState.hasHud) {
            if (!GameState.paused) {
                this.scrollX = this.scrollX - GameState.scrollSpeed;
            }
        } else {
            if (!GameState.paused) {
                this.scrollX = this.scrollX - GameState.scrollSpeed;
                this.layer1Offset -= GameState.layer1Speed;
                this.layer2Offset -= GameState.layer2Speed;
                this.layer3Offset -= GameState.layer3Speed;
            }
        }
        this.drawBackground(g);
        if (GameState.hasHud) {
            if (isDead()) {
                this.drawFail(g);
            } else if (GameState.cleared) {
                this.drawClear(g);
            } else {
                this.primaryHudActor.drawFrame(g, 0);
                this.secondaryHudActor.drawFrame(g, 2);
                this.view.renderHud(g);
                this.view.player.draw(g);

                // Particles 2 and 3 are created and given limits but skipped here.
                for (int i = 0; i < 6; i++) {
                    if (i != 2 && i != 3) {
                        this.hudParticles[i].drawFrame(g, i);
                    }
                }

            }
        } else if (isDead()) {
            this.drawFail(g);
        } else if (GameState.cleared) {
            this.drawClear(g);
        } else {
            this.drawStage(g);
        }

    }

    /**
     * Maps 1 to 5 to the ground rows; any other value gives null.
     */
    public final int[][] getDataLayer(int i) {
        int[][] layer = null;
        switch (i) {
            case 1:
                layer = this.layer10;
                break;
            case 2:
                layer = this.layer20;
                break;
            case 3:
                layer = this.layer30;
                break;
            case 4:
                layer = this.layer40;
                break;
            case 5:
                layer = this.layer50;
                break;
        }
        return layer;
    }

    /**
     * Same mapping for the special item rows.
     */
    private int[][] getSpecialData(int i) {
        int[][] layer = null;
        switch (i) {
            case 1:
                layer = this.layer101;
                break;
            case 2:
                layer = this.layer201;
                break;
            case 3:
                layer = this.layer301;
                break;
            case 4:
                layer = this.layer401;
                break;
            case 5:
                layer = this.layer501;
                break;
        }
        return layer;
    }

    /**
     * Same mapping for the normal item rows.
     */
    private int[][] getEntryData(int i) {
        int[][] layer = null;
        switch (i) {
            case 1:
                layer = this.layer11;
                break;
            case 2:
                layer = this.layer21;
                break;
            case 3:
                layer = this.layer31;
                break;
            case 4:
                layer = this.layer41;
                break;
            case 5:
                layer = this.layer51;
                break;
        }
        return layer;
    }

    /**
     * Forwards the three ints unchanged to the Particle at index for the given map. drawStage
     * passes item type, screen x and map y in the x, y and frame slots.
     */
    private void drawSpecialSprite(Graphics g, int x, int y, int frame, int level, int index) {
        switch (level) {
            case 1:
                this.layer101Sprites[index].draw(g, x, y, frame);
                break;
            case 2:
                this.layer201Sprites[index].draw(g, x, y, frame);
                break;
            case 3:
                this.layer301Sprites[index].draw(g, x, y, frame);
                break;
            case 4:
                this.layer401Sprites[index].draw(g, x, y, frame);
                break;
            case 5:
                this.layer501Sprites[index].draw(g, x, y, frame);
                break;
        }
    }

    /**
     * Same forwarding to Actor.drawAt, with the same argument order from drawStage.
     */
    private void drawSprite(Graphics g, int x, int y, int frame, int level, int index) {
        switch (level) {
            case 1:
                this.layer11Sprites[index].drawAt(g, x, y, frame);
                break;
            case 2:
                this.layer21Sprites[index].drawAt(g, x, y, frame);
                break;
            case 3:
                this.layer31Sprites[index].drawAt(g, x, y, frame);
                break;
            case 4:
                this.layer41Sprites[index].drawAt(g, x, y, frame);
                break;
            case 5:
                this.layer51Sprites[index].drawAt(g, x, y, frame);
                break;
        }
    }

    /**
     * Needs loadStage to have run and currentLayer to be 1 to 5, because the arrays are read
     * without a null check.
     */
    private void drawStage(Graphics g) {
        int[][] layer = this.getDataLayer(this.currentLayer);
        int count = layer[0].length;

        for (int i = 0; i < count; i++) {
            // Screen x is layout origin plus map x plus scroll. Example: trackOffset 500, tile x
            // 48 and scrollX -600 give -52; with scrollSpeed 10 the cut-off is -20, so the tile is
            // skipped. 380 is 60 past the right edge.
            int x = this.trackOffset + layer[0][i] + this.scrollX;
            if (x <= -(GameState.scrollSpeed << 1) || x >= 380) continue;
            this.drawGround(g, x, layer[1][i]);
            this.groundDrawn = true;
        }

        int[][] entryLayer = getEntryData(this.currentLayer);
        for (int i = 0; i < entryLayer[0].length; i++) {
            int x = this.trackOffset + entryLayer[1][i] + this.scrollX;
            // Items keep 10 more pixels of left margin than ground tiles before they are skipped.
            if (x <= -(GameState.scrollSpeed << 1) - 10 || x >= 380) continue;
            this.drawSprite(g, entryLayer[0][i], x, entryLayer[2][i], this.currentLayer, i);
        }

        // The HUD and player come after ground and normal items and before special items, so
        // special items paint over the player.
        this.view.renderHud(g);
        this.view.player.draw(g);
        int[][] specialLayer = this.getSpecialData(this.currentLayer);
        for (int i = 0; i < specialLayer[0].length; i++) {
            int x = this.trackOffset + specialLayer[1][i] + this.scrollX;
            if (x <= -(GameState.scrollSpeed << 1) - 10 || x >= 380) continue;
            this.drawSpecialSprite(g, specialLayer[0][i], x, specialLayer[2][i], this.currentLayer, i);
        }

        // near the end of each 3400-pixel stretch, pick another layout and move it ahead
        int distance = Math.abs(this.scrollX) % 3400;
        // Example: scrollX -3370 gives 3370, so the layout switches and trackOffset 500 becomes
        // 3900, putting the new layout's x 0 at 3900 - 3370 = 530 on screen. groundDrawn must be
        // set again by a drawn tile before the next switch.
        if (distance > 3360 && this.groundDrawn) {
            GraphicsUtil.log(new StringBuffer().append("nowid===").append(this.currentLayer).toString());
            this.groundDrawn = false;
            this.currentLayer = GraphicsUtil.pickLevel(1, 5, this.currentLayer);
            this.trackOffset += 3400;
        }

    }

    private void drawGround(Graphics g, int x, int y) {
        g.drawImage(this.groundImage, x, y, 0x14);
    }

    /**
     * Fixed size arguments 24 and 16. 24 is the step MapLoader multiplies map cells by.
     */
    public static Hitbox createHitbox(int x, int y) {
        return new Hitbox(x, y, 24, 16);
    }

    /**
     * Clear screen, run each frame by paint. It pauses scrolling, keeps moving the player by
     * scrollSpeed, darkens the screen, drops both text sprites in over ten frames, then counts the
     * score up.
     */
    private void drawClear(Graphics g) {
        this.view.player.offsetX += GameState.scrollSpeed;
        GameState.paused = true;
        // Same int as the 0x9F000000 that drawFail passes.
        GraphicsUtil.fillAlpha(g, 0, 0, 320, 240, -1627389952);
        // Frames 0 to 9: the label falls to y 108 and the other sprite to y 81. From frame 10 they
        // stay at 120 and 80.
        if (this.frameCount < 10) {
            this.fadeInSprite.setState(1);
            this.setupLabelSprite.draw(g, 160, 12 * this.frameCount);
            this.fadeInSprite.draw(g, 160, 9 * this.frameCount);
        }
        if (this.frameCount >= 10) {
            this.setupLabelSprite.draw(g, 160, 120);
            this.fadeInSprite.draw(g, 160, 80);
            if (this.displayedScore < GameState.score) {
                // Counts up 50 a frame without passing the score. Example: score 180 shows 50,
                // 100, 150, 180.
                this.displayedScore = Math.min(this.displayedScore + 50, GameState.score);
                GraphicsUtil.drawText(g, new StringBuffer().append(this.displayedScore).append("").toString(), 160, 145, 3, this.view.game.bigNumbers);
            } else {
                GraphicsUtil.drawText(g, new StringBuffer().append(GameState.score).append("").toString(), 160, 145, 3, this.view.game.bigNumbers);
            }
        }
        // Input is read from frame 11. A press during the count jumps to the full score. A press
        // after it resets lives to 6 and the scores, unpauses and sets GameState.state to 6.
        if (this.frameCount >= 11) {
            if (this.displayedScore < GameState.score) {
                if (InputState.pressed) {
                    this.displayedScore = GameState.score;
                    InputState.pressed = false;
                }
            } else {
                if (InputState.pressed) {
                    GameState.lives = 6;
                    GameState.score = 0;
                    GameState.lastScore = 0;
                    this.displayedScore = 0;
                    if (GameState.soundOn) {
                        this.view.game.soundPlayer.restart();
                    }
                    GameState.cleared = false;
                    GameState.paused = false;
                    GameState.state = 6;
                    InputState.clear();
                }
            }
        }
        this.frameCount++;
    }

    /**
     * Fail screen, with the same timing as drawClear. It draws the player under the overlay, drops
     * the sprite 8 pixels a frame and hands a press after the count to advanceStage.
     */
    private void drawFail(Graphics g) {
        view.player.offsetX += GameState.scrollSpeed;
        GameState.paused = true;
        view.player.draw(g);
        GraphicsUtil.fillAlpha(g, 0, 0, 320, 240, 0x9F000000);
        if (frameCount < 10) {
            fadeInSprite.setState(0);
            setupLabelSprite.draw(g, 160, 12 * frameCount);
            fadeInSprite.draw(g, 160, 8 * frameCount);
        }
        if (frameCount >= 10) {
            setupLabelSprite.draw(g, 160, 120);
            fadeInSprite.draw(g, 160, 80);
            if (displayedScore < GameState.score) {
                displayedScore = Math.min(displayedScore + 50, GameState.score);
                GraphicsUtil.drawText(g, new StringBuffer().append(displayedScore).append("").toString(), 160, 145, 3, view.game.bigNumbers);
            } else {
                GraphicsUtil.drawText(g, new StringBuffer().append(GameState.score).append("").toString(), 160, 145, 3, view.game.bigNumbers);
            }
        }
        if (frameCount >= 11) {
            if (displayedScore < GameState.score) {
                if (InputState.pressed) {
                    displayedScore = GameState.score;
                    InputState.clear();
                }
            } else {
                advanceStage();
            }
        }
        frameCount++;
    }

    /**
     * Acts only on a press. It moves to the next stage and keeps the score as lastScore.
     */
    private void advanceStage() {
        if (InputState.pressed) {
            displayedScore = 0;
            GameState.stage++;
            GameState.lastScore = GameState.score;
            GameState.paused = false;

            if (GameState.soundOn) {
                view.game.soundPlayer.restart();
            }
            // After stage 5 it wraps to stage 1, raises the level up to 4, stores the score in
            // scores[5] and starts an Initializer. Otherwise it returns to GameState.state 6.
            if (GameState.stage == 6) {
                if (GameState.level != 4) {
                    GameState.level++;
                }
                GameState.stage = 1;
                GameState.scores[5] = GameState.score;
                GameState.timer = 33;
                view.game.initStep = 0;
                if (GameState.soundOn) {
                    view.game.soundPlayer.restart();
                }
                (new Initializer()).start();
            } else {
                GameState.state = 6;
            }
            InputState.clear();
        }

    }
}
