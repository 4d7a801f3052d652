package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds the preloaded images and layers. It draws the screen for the current GameState.state and,
 * while drawing, also reads InputState and changes game state.
 */
public final class GameView {
    /**
     * The menu has five entries, 0 to 4. Up and down wrap between 0 and this value.
     */
    private static final int MENU_LAST_INDEX = 4;
    private static final int DIALOG_IDLE = 0;
    private static final int DIALOG_ACTIVE = 7;

    // MENU
    private static final int MENU_ITEM_SELECT = 1;
    private static final int MENU_ITEM_SOUND = 2;
    private static final int MENU_ITEM_STORY = 3;
    private static final int MENU_ITEM_INSTRUCTIONS = 4;

    public GameCanvas game;

    // preloaded resources
    public Image pgImage;
    public ImageLayer pgLayer;
    public Image pgEffectImage;
    public ImageLayer pgEffectLayer;
    public Image pbImage;
    public ImageLayer pbLayer;
    public LevelLoader player;
    public Image articleImage;
    public ImageLayer articleLayer;
    public Image prop1Image;
    public ImageLayer prop1Layer;
    public Image prop2Image;
    public ImageLayer prop2Layer;
    public Image prop3Image;
    public ImageLayer prop3Layer;
    public Image gangImage;
    public GameScene stage;
    public Image lifeImage;
    public ImageLayer lifeLayer;
    public Image fontImage;
    public ImageLayer fontLayer;
    public Image gbImage;
    public ImageLayer gbLayer;
    public Image letsGoImage;
    public ImageLayer letsGoLayer;
    public Image[] partnerImages;
    public Image[] partnersColorImages;
    public Image partnerImage;
    public Image partnersColorImage;
    public Image partnersLightImage;
    public ImageLayer partnersLightSprite;
    public AnimatedText cursor;
    public Image fontRegameImage;
    public Image fontMenuImage;

    public boolean subMenuActive = false;
    public boolean needsInit = true;
    public int itemSpacing = 37;
    public int menuIndex = 0;

    public Image backgroundImage;
    public TitleScreen titleScreen;
    public ScrollingText dialog;
    public Actor rightScroller;
    public Actor leftScroller;
    public int scrollX = 160;
    public int targetX = 170;
    public int baseY;

    public GameView(GameCanvas game) {
        this.game = game;
    }

    // loads resources step by step; -1 allocates the menu image arrays
    public final void loadStage(int step) {
        // Steps must run in order. -1 allocates the arrays that 0 fills, 4 creates player, and 7
        // creates stage, which 8 then enters. Any other step does nothing.
        switch (step) {
            case -1:
                partnerImages = new Image[5];
                partnersColorImages = new Image[5];
                return;

            case 0:
                // Exactly five entries are loaded. renderMenu walks GameState.variants.length, so
                // that length must not exceed 5.
                for (int i = 0; i < 5; i++) {
                    partnerImages[i] =
                        GraphicsUtil.loadImage("py" + GameState.variants[i]);
                    partnersColorImages[i] =
                        GraphicsUtil.loadImage("pb" + GameState.variants[i]);
                }
                return;

            case 1:
                partnerImage = GraphicsUtil.loadImage("pyb");
                partnersColorImage = GraphicsUtil.loadImage("pbb");
                partnersLightImage =
                    GraphicsUtil.loadImage("plight");
                partnersLightSprite = new ImageLayer("plight",
                        partnersLightImage);
                cursor =
                    new AnimatedText(partnersLightSprite);
                return;

            case 2:
                letsGoImage =
                    GraphicsUtil.loadImage("letsgo");
                letsGoLayer =
                    new ImageLayer("letsgo", letsGoImage);
                gbImage = GraphicsUtil.loadImage("gb");
                gbLayer =
                    new ImageLayer("gb", gbImage);
                fontImage = GraphicsUtil.loadImage("font");
                fontLayer =
                    new ImageLayer("font", fontImage);
                return;

            case 3:
                gangImage = GraphicsUtil.loadImage("gang");
                // Both art sets are cleared first so only the set chosen below stays referenced.
                // The other set's fields remain null.
                pgImage = null;
                pbLayer = null;
                pgImage = null;
                pgLayer = null;
                pgEffectImage = null;
                pgEffectLayer = null;

                // Compact art loads only pb. Otherwise pg and pgeffect are loaded instead, so code
                // drawing these layers must check which set is non-null.
                if (GameState.compactArt) {
                    pbImage =
                        GraphicsUtil.loadImage("pb");
                    pbLayer =
                        new ImageLayer("pb", pbImage);
                    return;
                }

                pgImage =
                    GraphicsUtil.loadImage("pg");
                pgLayer =
                    new ImageLayer("pg", pgImage);
                pgEffectImage =
                    GraphicsUtil.loadImage("pgeffect");
                pgEffectLayer =
                    new ImageLayer("pgeffect", pgEffectImage);
                return;

            case 4:
                player = new LevelLoader(this);
                player.load();
                return;

            case 5:
                articleImage = GraphicsUtil.loadImage("article");
                articleLayer =
                    new ImageLayer("article", articleImage);
                prop1Image = GraphicsUtil.loadImage("prop1");
                prop1Layer =
                    new ImageLayer("prop1", prop1Image);
                prop2Image = GraphicsUtil.loadImage("prop2");
                prop2Layer =
                    new ImageLayer("prop2", prop2Image);
                return;

            case 6:
                prop3Image = GraphicsUtil.loadImage("prop3");
                prop3Layer =
                    new ImageLayer("prop3", prop3Image);
                lifeImage = GraphicsUtil.loadImage("life");
                lifeLayer =
                    new ImageLayer("life", lifeImage);
                fontRegameImage =
                    GraphicsUtil.loadImage("fontregame");
                fontMenuImage =
                    GraphicsUtil.loadImage("fontmenu");
                return;

            case 7:
                stage = new GameScene(this);
                return;

            case 8:
                stage.enterStage();
                break;

            default:
                break;
        }
    }

    /**
     * Dispatches on GameState.state: 1 splash, 2 menu, 3 play, 4 title, 6 enter play (which
     * switches to 3).
     */
    public final void render(Graphics g) {
        switch (GameState.state) {
            case 1:
                renderSplash(g);
                return;

            case 2:
                stage.drawBackground(g);
                renderMenu(g);

                // An open sub-menu is drawn over the menu list. The list's own keys below are read
                // only while no sub-menu is open.
                if (subMenuActive) {
                    switch (menuIndex) {
                        case MENU_ITEM_SELECT:
                            if (game.drawDialogOne(g)) {
                                game.drawLeftButton(g);
                                game.drawRightButton(g);
                                g.drawImage(fontRegameImage, 160, 194, 3);

                                // select clears transitionFlagA further down. The frame after a
                                // select press then starts a game with 6 lives via state 6 and
                                // re-arms the flag. So a press takes effect one frame late.
                                if (!game.transitionFlagA) {
                                    GameState.pendingTrack = GameState.menuTrack;
                                    GameState.lives = 6;
                                    GameState.state = 6;
                                    game.transitionFlagA = true;
                                    subMenuActive = false;
                                }

                                // cancel clears transitionFlagB further down. On the next frame
                                // this closes the sub-menu and re-arms the flag.
                                if (!game.transitionFlagB) {
                                    subMenuActive = false;
                                    game.transitionFlagB = true;
                                }

                                if (InputState.select) {
                                    game.transitionFlagA = false;
                                    InputState.clear();
                                }

                                if (InputState.cancel) {
                                    game.transitionFlagB = false;
                                    InputState.clear();
                                }
                            }

                            break;

                        case MENU_ITEM_SOUND:
                            // This sets the canvas's own menuIndex, not the list index of this
                            // class.
                            game.menuIndex = 3;
                            game.drawMainMenu(g);
                            game.drawRightButton(g);

                            // Fire only flips the stored flag here. Any playing track is left as
                            // it is.
                            if (InputState.fireKey || InputState.fireAltKey) {
                                GameState.soundOn = !GameState.soundOn;
                                InputState.clear();
                            }

                            if (!game.transitionFlagB) {
                                subMenuActive = false;
                                game.transitionFlagB = true;
                            }

                            if (InputState.cancel) {
                                game.transitionFlagB = false;
                                InputState.clear();
                            }

                            break;

                        case MENU_ITEM_STORY:
                            game.menuIndex = 4;
                            game.drawIntro(g);

                            if (InputState.upKey || InputState.upAltKey) {
                                game.introPanel.scrollUp();
                                InputState.clear();
                            }

                            if (InputState.downKey || InputState.downAltKey) {
                                game.introPanel.scrollDown();
                                InputState.clear();
                            }

                            if (!game.transitionFlagB) {
                                subMenuActive = false;
                                game.transitionFlagB = true;
                            }

                            if (InputState.cancel) {
                                game.transitionFlagB = false;
                                InputState.clear();
                            }

                            break;

                        case MENU_ITEM_INSTRUCTIONS:
                            if (game.drawDialogOne(g)) {
                                game.drawLeftButton(g);
                                game.drawRightButton(g);
                                g.drawImage(fontMenuImage, 160, 194, 3);

                                // Confirming here goes back to state 1 with 6 lives. It restarts
                                // initialisation from step 0 and requests a level reset.
                                if (!game.transitionFlagA) {
                                    game.menuIndex = 0;
                                    game.transitionFlagA = true;
                                    subMenuActive = false;
                                    game.initStep = 0;
                                    game.pendingLevelReset = true;
                                    GameState.lives = 6;
                                    GameState.state = 1;
                                    GameState.nextScreen = 33;
                                }

                                if (!game.transitionFlagB) {
                                    subMenuActive = false;
                                    game.transitionFlagB = true;
                                }

                                if (InputState.select) {
                                    game.transitionFlagA = false;
                                    InputState.clear();
                                }

                                if (InputState.cancel) {
                                    game.transitionFlagB = false;
                                    InputState.clear();
                                }
                            }

                            break;

                        default:
                            break;
                    }
                }

                // Wrap-around: up from 0 goes to 4, down from 4 goes to 0.
                if (!subMenuActive) {
                    if (InputState.upKey || InputState.upAltKey) {
                        if (menuIndex == 0) {
                            menuIndex = MENU_LAST_INDEX;
                        } else {
                            menuIndex--;
                        }

                        InputState.clear();
                    }

                    if (InputState.downKey || InputState.downAltKey) {
                        if (menuIndex == MENU_LAST_INDEX) {
                            menuIndex = 0;
                        } else {
                            menuIndex++;
                        }

                        InputState.clear();
                    }

                    if (InputState.fireKey || InputState.fireAltKey) {
                        // Entry 0 starts play at once. The return skips the break, and input is
                        // already cleared.
                        if (menuIndex == 0) {
                            if (GameState.soundOn) { game.soundPlayer.play(GameState.levelIndex); }
                            GameState.state = 3;
                        } else if (menuIndex == MENU_ITEM_SELECT) {
                            subMenuActive = true;
                            // The dialog animation restarts from its origin each time the sub-menu
                            // opens.
                            game.dialogAnim.setPosition(0, 0);
                        } else if (menuIndex == MENU_ITEM_SOUND) {
                            subMenuActive = true;
                        } else if (menuIndex == MENU_ITEM_STORY) {
                            // The story always reopens at its first position.
                            game.introPanel.scrollIndex = 0;
                            subMenuActive = true;
                        } else if (menuIndex == MENU_ITEM_INSTRUCTIONS) {
                            subMenuActive = true;
                            game.dialogAnim.setPosition(0, 0);
                        }

                        InputState.clear();
                        return;
                    }
                }

                break;

            case 3:
                renderGame(g);

                // Effects are advanced and drawn after the scene so they appear on top of it.
                if (GameState.effectsOn) {
                    Effects.update();
                    Effects.draw(g);
                    return;
                }

                break;

            case 4:
                renderTitle(g);

                break;

            case 6:
                // Nothing is drawn on this frame. enterGame sets state 3 for the next one.
                enterGame();
                return;

            default:
                break;
        }
    }

    private static void renderSplash(Graphics g) {
        GraphicsUtil.clearScreen(g);
    }

    private void renderGame(Graphics g) {
        if (GameState.inDialog) {
            renderScroll(g);

            return;
        }

        stage.paint(g);

        // While alive with lives left, the left dialog is drawn. Otherwise only the left button
        // is.
        if (!GameScene.isDead() && GameState.lives != 0) {
            game.drawLeftDialog(g);
            return;
        }

        game.drawLeftButton(g);
    }

    /**
     * Runs once per tutorial phase. needsInit is set again by advanceDialog and by the phase 7
     * finish. It stops both scroll and sprites and shows the prompt.
     */
    private void resetStage() {
        if (needsInit) {
            GameState.scrollPaused = true;
            GameState.spritesPaused = true;
            GameState.inPlay = true;
            game.dialogAnim2.setPosition(0, 0);
            needsInit = false;
        }
    }

    public final void renderHud(Graphics g) {
        // Anchor 3 is HCENTER|VCENTER, so every x and y here is the centre of the drawn text or
        // image.
        lifeLayer.draw(g, 0, 0, 160, 120, false);
        GraphicsUtil.drawText(
            g, GameState.lives + "", 70, 24, 3, game.numbers);
        GraphicsUtil.drawText(g, GameState.score + "", 250, 24, 3, game.numbers);
        GraphicsUtil.drawText(g, GameState.levelIndex + "", 148, 24, 3,
                game.numbers);
        g.drawImage(gangImage, 160, 24, 3);
        GraphicsUtil.drawText(g, GameState.coins + "", 172, 24, 3, game.numbers);
    }

    private void renderMenu(Graphics g) {
        GraphicsUtil.fillRect(g, 0, 0, 320, 240, 0x9f000000);

        for (int i = 0; i < GameState.variants.length; i++) {
            if (i == menuIndex) {
                // Rows are centred at y = 46 + 37 * i, e.g. i = 2 gives 120. Only the selected row
                // gets the highlight frame and the animated cursor.
                g.drawImage(partnerImage,
                        160, 46 + (itemSpacing * i), 3);
                g.drawImage(partnerImages[i],
                    160, 46 + (itemSpacing * i), 3);
                cursor.draw(g, 160, 46 + (itemSpacing * i));
                // The cursor animation advances once per drawn frame, and only while a row is
                // selected.
                cursor.update();
            } else  {
                g.drawImage(partnersColorImage,
                    160, 46 + (itemSpacing * i), 3);
                g.drawImage(partnersColorImages[i],
                    160, 46 + (itemSpacing * i), 3);
            }
        }
    }

    private void enterGame() {
        // A restored game keeps its saved layer and row. A fresh game picks a random layer and
        // takes its row from levelMap.
        if (GameState.restored) {
            player.tileLayer.setOffset(0, 2);
        } else {
            stage.currentLayer = GraphicsUtil.randomInt(1, 5);
        }

        stage.frameCount = 0;
        player.startRow = 0;
        player.moving = false;

        if (GameState.restored) {
            stage.scrollX = 0;
            player.startData = GameState.levelMap[0][0];
            player.spawnRow = GameState.stageRow;

            player.tileLayer.setIndex(0);
            player.tileLayer.setOffset(0, 2);

            GameState.bgTopCells = null;
            GameState.bgBottomCells = null;
            // These assignments share the saved arrays rather than copying them. The shifts below
            // therefore change bgTopSaved and bgBottomSaved too.
            GameState.bgTopCells = GameState.bgTopSaved;
            GameState.bgBottomCells = GameState.bgBottomSaved;

            offsetRowsY(320);
            offsetColumnsY(320);
        } else {
            stage.trackOffset = 500;
            stage.scrollX = 0;
            player.startData = GameState.levelMap[0][0];
            GameState.stageRow = GameState.levelMap[0][1];
            player.spawnRow = GameState.levelMap[0][1];
            player.tileLayer.setIndex(3);
            player.tileLayer.setOffset(3, 2);
        }

        // levelIndex and coins are both 1-based here, e.g. level 1 with 1 coin reads
        // levelTable[0][0]. Either being 0 throws.
        GameState.score = GameState.levelTable[GameState.levelIndex - 1][GameState.coins - 1];
        GameState.scrollSpeedA = 10;
        GameState.scrollSpeedB = 1;
        GameState.scrollSpeedC = 2;
        GameState.scrollSpeedD = 6;
        // Play starts with scroll and sprites paused. init() or the tutorial unpauses them.
        GameState.scrollPaused = true;
        GameState.spritesPaused = true;
        GameState.state = 3;
        player.spawnIndex = 0;
        GameState.stageLoaded = false;
        if (GameState.soundOn) { game.soundPlayer.play(GameState.levelIndex); }

        Effects.reset();
        GameState.effectsOn = true;
    }

    // shift the second value of every top-layer cell
    private static void offsetRowsY(int num) {
        // bgTopCells must be non-null, and each cell needs at least two values.
        for (int i = 0; i < GameState.bgTopCells.length; i++) {
            GameState.bgTopCells[i][1] += num;
        }
    }

    // shift the second value of every bottom-layer cell
    private static void offsetColumnsY(int num) {
        // bgBottomCells must be non-null, and each cell needs at least two values.
        for (int i = 0; i < GameState.bgBottomCells.length; i++) {
            GameState.bgBottomCells[i][1] += num;
        }
    }

    private void renderTitle(Graphics g) {
        GraphicsUtil.clearScreen(g);
        // Anchor 20 is TOP|LEFT, so the background is drawn from the screen corner.
        g.drawImage(backgroundImage, 0, 0, 20);
        titleScreen.draw(g);
        game.drawLeftButton(g);

        if (InputState.select) {
            GameState.nextScreen = 29;
            // The current track is stopped before track 0 starts, so two tracks never overlap.
            if (GameState.soundOn) { game.soundPlayer.stop();
            game.soundPlayer.play(0);   }
            InputState.clear();
        }
    }

    public final void init() {
        dialog = new ScrollingText();
        // The tutorial always opens on text 0. advanceDialog moves through the later texts by
        // phase.
        dialog.setText(DialogData.texts[0], game.fontRenderer, 180, 40, 29);
        rightScroller = new Actor(this);
        leftScroller = new Actor(this);
        // instances are not kept here
        new Particle(this);
        new Particle(this);
        scrollX = 160;
        targetX = 170;
        dialog.atTop = false;
        GameState.inPlay = true;
        // Unlike enterGame, init leaves scroll and sprites running, so the stage scrolls until the
        // first phase threshold.
        GameState.scrollPaused = false;
        GameState.spritesPaused = false;
        GameState.phase = 0;
    }

    private void renderScroll(Graphics g) {
        stage.drawBackground(g);

        // Four layers move at their own speeds per frame, set in enterGame to 10, 1, 2 and 6.
        if (!GameState.scrollPaused) {
            stage.scrollX -= GameState.scrollSpeedA;
            stage.midleftX -= GameState.scrollSpeedB;
            stage.midrightX -= GameState.scrollSpeedC;
            stage.rightX -= GameState.scrollSpeedD;
        }

        // Phase n pauses when stage.scrollX passes -200 * n, e.g. phase 3 at -600. At speed 10,
        // that is 20 frames per 200 pixels. Phase 0 has no threshold.
        switch (GameState.phase) {
            case 1:
                if (stage.scrollX < -200) {
                    resetStage();
                }

                break;

            case 2:
                if (stage.scrollX < -400) {
                    resetStage();
                }

                break;

            case 3:
                if (stage.scrollX < -600) {
                    resetStage();
                }

                break;

            case 4:
                if (stage.scrollX < -800) {
                    resetStage();
                }

                // The scroller appears only once this phase has paused.
                if (!needsInit) {
                    leftScroller.draw(g, 2, scrollX, baseY);
                }

                break;

            case 5:
                if (stage.scrollX < -1000) {
                    resetStage();
                }

                // In phase 5 the scroller moves with the front layer at speedA until the pause.
                if (!GameState.scrollPaused) {
                    scrollX -= GameState.scrollSpeedA;
                }

                leftScroller.draw(g, 2, scrollX, baseY);

                break;

            case 6:
                if (stage.scrollX < -1200) {
                    resetStage();
                }

                if (!needsInit) {
                    rightScroller.draw(g, 0, targetX, baseY);
                }

                break;

            case 7:
                if (stage.scrollX < -1400) {
                    resetStage();
                }

                if (!GameState.scrollPaused) {
                    targetX -= GameState.scrollSpeedA;
                }

                rightScroller.draw(g, 0, targetX, baseY);

                break;

            default:
                break;
        }

        player.draw(g);

        // Outside the prompt, input is cleared every frame so keys pressed during scrolling do not
        // answer the next prompt.
        if (GameState.inPlay) {
            renderDialog(g);
            return;
        }

        InputState.clear();
    }

    private void renderDialog(Graphics g) {
        // Nothing more is drawn or read until drawDialogTwo returns true.
        if (!game.drawDialogTwo(g)) {
            return;
        }

        dialog.drawLines(g);

        if (dialog.atTop) {
            handleDialogInput();
            return;
        }

        // Before the text reaches the top, fire only asks it to scroll. The phase key is checked
        // once atTop is set.
        if (InputState.fireAltKey || InputState.fireKey) {
            dialog.scrollRequested = true;
            InputState.clear();
        }
    }

    private void handleDialogInput() {
        // Each phase waits for one key: 0 and 1 left, 2 and 3 right, 4 down, 5 up, 6 fire, 7
        // select. The key is cleared and set alone so only it is held while advanceDialog runs,
        // then cleared again.
        switch (GameState.phase) {
            case DIALOG_IDLE:
                if (InputState.leftAltKey || InputState.leftKey) {
                    InputState.clear();
                    InputState.leftKey = true;
                    advanceDialog();
                    InputState.clear();
                }
                break;

            case 1:
                if (InputState.leftAltKey || InputState.leftKey) {
                    InputState.clear();
                    InputState.leftKey = true;
                    advanceDialog();
                    InputState.clear();
                }
                break;

            case 2:
                if (InputState.rightAltKey || InputState.rightKey) {
                    InputState.clear();
                    InputState.rightKey = true;
                    advanceDialog();
                    // The row saved after phase 2 becomes the y used for the scrollers in phases 4
                    // to 7.
                    baseY = player.spawnRow;
                    InputState.clear();
                }
                break;

            case 3:
                if (InputState.rightAltKey || InputState.rightKey) {
                    InputState.clear();
                    InputState.rightKey = true;
                    advanceDialog();
                    InputState.clear();
                }
                break;

            case 4:
                if (InputState.downKey || InputState.downAltKey) {
                    InputState.clear();
                    InputState.downKey = true;
                    advanceDialog();
                    InputState.clear();
                }
                break;

            case 5:
                if (InputState.upKey || InputState.upAltKey) {
                    InputState.clear();
                    InputState.upKey = true;
                    advanceDialog();
                    InputState.clear();
                }
                break;

            case 6:
                if (InputState.fireAltKey || InputState.fireKey) {
                    InputState.clear();
                    InputState.fireKey = true;
                    advanceDialog();
                    InputState.clear();
                }
                break;

            // Finishing returns to phase 0 without loading new text, so the dialog keeps the last
            // text it showed.
            case DIALOG_ACTIVE:
                if (InputState.select) {
                    player.reset();
                    dialog.atTop = false;
                    GameState.inPlay = false;
                    GameState.scrollPaused = false;
                    GameState.spritesPaused = false;
                    GameState.phase = 0;
                    needsInit = true;
                    game.dialogAnim.setPosition(0, 0);
                    InputState.clear();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Resets the player and unpauses the stage until the next threshold. It then moves to the next
     * phase and its text. DialogData.texts needs entries up to index 7.
     */
    private void advanceDialog() {
        player.reset();
        dialog.atTop = false;
        GameState.inPlay = false;
        GameState.scrollPaused = false;
        GameState.spritesPaused = false;
        GameState.phase++;
        needsInit = true;
        game.dialogAnim.setPosition(0, 0);
        // The phase is incremented before the lookup, so leaving phase 0 shows texts[1].
        dialog.setContent(DialogData.texts[GameState.phase]);
    }
}
