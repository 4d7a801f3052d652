/*
 * Drives the game's screens: loadStage builds resources in numbered steps, init prepares the
 * tutorial, and render draws one frame chosen by GameConfig.playState while also reading input and
 * changing state. The steps have an order: -1 must run before 0 because step 0 fills the arrays
 * that -1 allocates, and 7 must run before 8 because step 8 uses the StageRenderer that 7 creates.
 * In the menu state, menuIndex and subMenuActive pick either row navigation or one sub-menu, and
 * soft-key presses travel through the canvas's leftButtonState and rightButtonState flags. The
 * tutorial moves through phases 0 to 7. renderTutorial halts scrolling at set offsets through
 * pauseForPrompt, and handleDialogInput with advanceDialog resumes it once the expected key is
 * pressed. Nearly all shared state is static, in GameConfig and InputState, so the order of these
 * calls within a frame matters.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds the preloaded images and layers. It draws the screen for the current GameConfig.playState and,
 * while drawing, also reads InputState and changes game state.
 */
public final class GameView {
    /**
     * Row navigation wraps between 0 and this index, so the menu has five rows, 0 to 4. Row 0 has
     * no named constant and resumes play.
     */
    private static final int MENU_LAST_INDEX = 4;
    /**
     * FIRST_PHASE and LAST_PHASE serve as case labels in handleDialogInput. Finishing phase 7
     * sends the tutorial back to phase 0.
     */
    private static final int FIRST_PHASE = 0;
    private static final int LAST_PHASE = 7;

    // MENU
    private static final int MENU_ITEM_RESTART = 1;
    private static final int MENU_ITEM_SOUND = 2;
    private static final int MENU_ITEM_HELP = 3;
    private static final int MENU_ITEM_MAIN_MENU = 4;

    /**
     * The owning canvas, used for soft-key buttons, confirm and prompt dialogs, sound, the help
     * panel and the shared button flags.
     */
    public MidGameCanvas game;

    // preloaded resources
    public Image pgImage;
    /**
     * Step 3 sets either pbImage and pbLayer or pgImage, pgLayer and the pgeffect pair. The other
     * set stays null.
     */
    public SpriteSheet pgLayer;
    public Image pgEffectImage;
    public SpriteSheet pgEffectLayer;
    public Image pbImage;
    public SpriteSheet pbLayer;
    /**
     * Created at step 4, so any code that reaches the player needs loadStage to have passed step
     * 4.
     */
    public PlayerController player;
    public Image articleImage;
    public SpriteSheet articleLayer;
    public Image prop1Image;
    public SpriteSheet prop1Layer;
    public Image prop2Image;
    public SpriteSheet prop2Layer;
    public Image prop3Image;
    public SpriteSheet prop3Layer;
    public Image gangImage;
    /**
     * Created at step 7 and initialised at step 8. Render states 2 and 3 draw through it, so they
     * need both steps done first.
     */
    public StageRenderer stage;
    public Image lifeImage;
    public SpriteSheet lifeLayer;
    public Image fontImage;
    public SpriteSheet fontLayer;
    public Image gbImage;
    public SpriteSheet gbLayer;
    public Image letsGoImage;
    public SpriteSheet letsGoLayer;
    public Image[] selectedRowImages;
    public Image[] rowImages;
    public Image selectedRowBackground;
    public Image rowBackground;
    public Image cursorImage;
    public SpriteSheet cursorSprite;
    /**
     * Only the selected menu row draws the cursor and advances it, so it moves one frame per menu
     * frame.
     */
    public AnimationPlayer cursor;
    public Image fontRegameImage;
    public Image fontMenuImage;

    /**
     * While true, render state 2 sends input to the sub-menu for menuIndex instead of moving
     * between rows.
     */
    public boolean subMenuActive = false;
    /**
     * When true, the next call to pauseForPrompt takes effect. It starts true so the first
     * threshold the tutorial reaches pauses it.
     */
    public boolean promptPending = true;
    /**
     * Vertical pitch between menu rows. Row i is centred at y 46 + 37 * i, so row 4 sits at 46 +
     * 148 = 194.
     */
    public int itemSpacing = 37;
    /**
     * The selected menu row, 0 to MENU_LAST_INDEX, changed only by the wrap-around navigation in
     * render.
     */
    public int menuIndex = 0;

    public Image backgroundImage;
    /**
     * Not assigned anywhere in this class. renderTitle draws both backgroundImage and titleScreen,
     * so they must be set before playState 4 is shown.
     */
    public ParticleEffect titleScreen;
    /**
     * Created here but given the stage's light image only at loadStage step 8.
     */
    public ParticleEffect effects = new ParticleEffect();
    public ScrollText dialog;
    public SpriteController jumpObstacle;
    public SpriteController crawlObstacle;
    /**
     * Starting x of the tutorial's low bar and high obstacle. init sets the same values again, and
     * phases 5 and 7 move them left by scrollStep per frame.
     */
    public int crawlObstacleX = 160;
    public int jumpObstacleX = 170;
    /**
     * Set when phase 2 is advanced and used as the y of both tutorial obstacles.
     */
    public int obstacleY;

    /**
     * Only stores the canvas. Every resource, and the tutorial objects from init, are created
     * later.
     */
    public GameView(MidGameCanvas game) {
        this.game = game;
    }

    // loads resources step by step; -1 allocates the menu image arrays
    public final void loadStage(int step) {
        // Each call runs one step. A step outside -1 to 8 does nothing, and steps 0 to 7 end in
        // return while step 8 ends in break, which has the same effect here.
        switch (step) {
            case -1:
                // Both arrays hold five images, matching the five-iteration loop in step 0.
                selectedRowImages = new Image[5];
                rowImages = new Image[5];
                return;

            case 0:
                // Exactly five entries are loaded. renderMenu walks GameConfig.variants.length, so
                // that length must not exceed 5.
                for (int i = 0; i < 5; i++) {
                    // Names are a prefix plus GameConfig.variants[i]. If variants has fewer than
                    // five entries, the loop throws ArrayIndexOutOfBoundsException.
                    selectedRowImages[i] =
                        GameUtil.loadImage("py" + GameConfig.variants[i]);
                    rowImages[i] =
                        GameUtil.loadImage("pb" + GameConfig.variants[i]);
                }
                return;

            case 1:
                selectedRowBackground = GameUtil.loadImage("pyb");
                rowBackground = GameUtil.loadImage("pbb");
                cursorImage =
                    GameUtil.loadImage("plight");
                // Each SpriteSheet is built with the same name as the image resource it wraps.
                cursorSprite = new SpriteSheet("plight",
                        cursorImage);
                cursor =
                    new AnimationPlayer(cursorSprite);
                return;

            case 2:
                letsGoImage =
                    GameUtil.loadImage("letsgo");
                letsGoLayer =
                    new SpriteSheet("letsgo", letsGoImage);
                gbImage = GameUtil.loadImage("gb");
                gbLayer =
                    new SpriteSheet("gb", gbImage);
                fontImage = GameUtil.loadImage("font");
                fontLayer =
                    new SpriteSheet("font", fontImage);
                return;

            case 3:
                gangImage = GameUtil.loadImage("gang");
                // Clearing both sets first means that loading again under a different threeLaneArt
                // value leaves only the matching set non-null.
                pbImage = null;
                pbLayer = null;
                pgImage = null;
                pgLayer = null;
                pgEffectImage = null;
                pgEffectLayer = null;

                // Three-lane art loads only pb. Otherwise pg and pgeffect are loaded instead, so
                // code drawing these layers must check which set is non-null.
                if (GameConfig.threeLaneArt) {
                    pbImage =
                        GameUtil.loadImage("pb");
                    pbLayer =
                        new SpriteSheet("pb", pbImage);
                    return;
                }

                pgImage =
                    GameUtil.loadImage("pg");
                pgLayer =
                    new SpriteSheet("pg", pgImage);
                pgEffectImage =
                    GameUtil.loadImage("pgeffect");
                pgEffectLayer =
                    new SpriteSheet("pgeffect", pgEffectImage);
                return;

            case 4:
                // The player gets this view as its owner, and resetState runs right after
                // construction so it starts from its initial state.
                player = new PlayerController(this);
                player.resetState();
                return;

            case 5:
                articleImage = GameUtil.loadImage("article");
                articleLayer =
                    new SpriteSheet("article", articleImage);
                prop1Image = GameUtil.loadImage("prop1");
                prop1Layer =
                    new SpriteSheet("prop1", prop1Image);
                prop2Image = GameUtil.loadImage("prop2");
                prop2Layer =
                    new SpriteSheet("prop2", prop2Image);
                return;

            case 6:
                prop3Image = GameUtil.loadImage("prop3");
                prop3Layer =
                    new SpriteSheet("prop3", prop3Image);
                lifeImage = GameUtil.loadImage("life");
                lifeLayer =
                    new SpriteSheet("life", lifeImage);
                fontRegameImage =
                    GameUtil.loadImage("fontregame");
                fontMenuImage =
                    GameUtil.loadImage("fontmenu");
                return;

            case 7:
                // Needs this view, and through it the images loaded in earlier steps. initStage is
                // deferred to step 8.
                stage = new StageRenderer(this);
                return;

            case 8:
                stage.initStage();
                // Runs after initStage because it reads stage.lightImage. With useFixedImage set,
                // effects draws with that single image.
                effects.images = new Image[] {stage.lightImage};
                effects.useFixedImage = true;
                break;

            default:
                break;
        }
    }

    /**
     * Dispatches on GameConfig.playState: 1 splash, 2 menu, 3 play, 4 title, 6 enter play (which
     * switches to 3).
     */
    public final void render(Graphics g) {
        // States that have no case, such as 0 or 5, draw nothing and change nothing.
        switch (GameConfig.playState) {
            case 1:
                renderSplash(g);
                return;

            case 2:
                // The scrolling stage is drawn first, then the menu rows over it, and then any
                // open sub-menu panel on top of both.
                stage.drawScrolling(g);
                renderMenu(g);

                if (subMenuActive) {
                    switch (menuIndex) {
                        case MENU_ITEM_RESTART:
                            // The buttons, label and soft keys of this sub-menu are handled only
                            // on frames where updateConfirmDialog returns true.
                            if (game.updateConfirmDialog(g)) {
                                game.drawLeftButton(g);
                                game.drawRightButton(g);
                                g.drawImage(fontRegameImage, 120, 275,
                                        Graphics.HCENTER | Graphics.VCENTER);

                                // The left soft key clears leftButtonState further down. The frame
                                // after the press then restarts the round with 6 lives via state 6
                                // and re-arms the flag. So a press takes effect one frame late.
                                if (!game.leftButtonState) {
                                    // Restarting restores the score saved at round start and gives
                                    // six lives. State 6 then rebuilds the round through enterGame
                                    // on the next render.
                                    GameConfig.score = GameConfig.roundStartScore;
                                    GameConfig.livesLeft = 6;
                                    GameConfig.playState = 6;
                                    game.leftButtonState = true;
                                    subMenuActive = false;
                                }

                                // The right soft key clears rightButtonState further down. On the
                                // next frame this closes the sub-menu and re-arms the flag.
                                if (!game.rightButtonState) {
                                    subMenuActive = false;
                                    game.rightButtonState = true;
                                }

                                // The press is stored in the canvas flag and InputState is
                                // cleared, so the row navigation further down does not also act on
                                // it this frame.
                                if (InputState.leftSoftKey) {
                                    game.leftButtonState = false;
                                    InputState.clear();
                                }

                                if (InputState.rightSoftKey) {
                                    game.rightButtonState = false;
                                    InputState.clear();
                                }
                            }

                            break;

                        case MENU_ITEM_SOUND:
                            // This sets the canvas's own menuIndex, which is separate from this
                            // class's field, before it draws the options panel.
                            game.menuIndex = 3;
                            game.drawOptionsMenu(g);
                            game.drawRightButton(g);

                            if (InputState.fireKey || InputState.key5) {
                                // Only the flag flips here. Playback is started elsewhere, for
                                // example when row 0 resumes or in enterGame, and only when
                                // musicOn is true.
                                GameConfig.musicOn = !GameConfig.musicOn;
                                InputState.clear();
                            }

                            if (!game.rightButtonState) {
                                subMenuActive = false;
                                game.rightButtonState = true;
                            }

                            if (InputState.rightSoftKey) {
                                game.rightButtonState = false;
                                InputState.clear();
                            }

                            break;

                        case MENU_ITEM_HELP:
                            game.menuIndex = 4;
                            game.drawHelpPanel(g);

                            // Each press scrolls the help panel one step, because InputState is
                            // cleared right after it.
                            if (InputState.upKey || InputState.key2) {
                                game.helpPanel.scrollUp();
                                InputState.clear();
                            }

                            if (InputState.downKey || InputState.key8) {
                                game.helpPanel.scrollDown();
                                InputState.clear();
                            }

                            if (!game.rightButtonState) {
                                subMenuActive = false;
                                game.rightButtonState = true;
                            }

                            if (InputState.rightSoftKey) {
                                game.rightButtonState = false;
                                InputState.clear();
                            }

                            break;

                        case MENU_ITEM_MAIN_MENU:
                            if (game.updateConfirmDialog(g)) {
                                game.drawLeftButton(g);
                                game.drawRightButton(g);
                                g.drawImage(fontMenuImage, 120, 275,
                                        Graphics.HCENTER | Graphics.VCENTER);

                                // Going back to the main menu resets the canvas's init step, sets
                                // returnToMenu, restores six lives and moves to playState 1 with
                                // currentScreen 33. The score is left as it is.
                                if (!game.leftButtonState) {
                                    game.menuIndex = 0;
                                    game.leftButtonState = true;
                                    subMenuActive = false;
                                    game.initStep = 0;
                                    game.returnToMenu = true;
                                    GameConfig.livesLeft = 6;
                                    GameConfig.playState = 1;
                                    GameConfig.currentScreen = 33;
                                }

                                if (!game.rightButtonState) {
                                    subMenuActive = false;
                                    game.rightButtonState = true;
                                }

                                if (InputState.leftSoftKey) {
                                    game.leftButtonState = false;
                                    InputState.clear();
                                }

                                if (InputState.rightSoftKey) {
                                    game.rightButtonState = false;
                                    InputState.clear();
                                }
                            }

                            break;

                        default:
                            break;
                    }
                }

                // Up from row 0 wraps to row 4 and down from row 4 wraps to row 0. This also runs
                // on the frame a sub-menu closes.
                if (!subMenuActive) {
                    if (InputState.upKey || InputState.key2) {
                        if (menuIndex == 0) {
                            menuIndex = MENU_LAST_INDEX;
                        } else {
                            menuIndex--;
                        }

                        InputState.clear();
                    }

                    if (InputState.downKey || InputState.key8) {
                        if (menuIndex == MENU_LAST_INDEX) {
                            menuIndex = 0;
                        } else {
                            menuIndex++;
                        }

                        InputState.clear();
                    }

                    // Fire on row 0 returns to play state 3 without resetting the round. Rows 1
                    // and 4 rewind the confirm dialog to frame 0 before opening, and row 3 opens
                    // help scrolled to the top.
                    if (InputState.fireKey || InputState.key5) {
                        if (menuIndex == 0) {
                            if (GameConfig.musicOn) { game.soundPlayer.play(GameConfig.stage); }
                            GameConfig.playState = 3;
                        } else if (menuIndex == MENU_ITEM_RESTART) {
                            subMenuActive = true;
                            game.confirmDialog.setFrame(0, 0);
                        } else if (menuIndex == MENU_ITEM_SOUND) {
                            subMenuActive = true;
                        } else if (menuIndex == MENU_ITEM_HELP) {
                            game.helpPanel.scrollIndex = 0;
                            subMenuActive = true;
                        } else if (menuIndex == MENU_ITEM_MAIN_MENU) {
                            subMenuActive = true;
                            game.confirmDialog.setFrame(0, 0);
                        }

                        InputState.clear();
                        return;
                    }
                }

                break;

            case 3:
                renderGame(g);

                // Effects are painted over the game only while effectsOn is set, and enterGame
                // turns it on.
                if (GameConfig.effectsOn) {
                    effects.paint(g);
                    return;
                }

                break;

            case 4:
                renderTitle(g);

                break;

            case 6:
                // Nothing is drawn on this frame. enterGame switches playState to 3, so the next
                // render draws the game.
                enterGame();
                return;

            default:
                break;
        }
    }

    private static void renderSplash(Graphics g) {
        // The splash state only clears the screen.
        GameUtil.clearScreen(g);
    }

    private void renderGame(Graphics g) {
        // The tutorial replaces the normal stage render and its buttons completely.
        if (GameConfig.tutorialActive) {
            renderTutorial(g);

            return;
        }

        stage.render(g);

        // While the round runs with lives left, the pause button is drawn. Otherwise the left
        // button is.
        if (!StageRenderer.isStageClear() && GameConfig.livesLeft != 0) {
            game.drawPauseButton(g);
            return;
        }

        game.drawLeftButton(g);
    }

    /**
     * Runs once per tutorial phase. promptPending is set again by advanceDialog and by the phase 7
     * finish. It stops both scroll and sprites and shows the prompt.
     */
    private void pauseForPrompt() {
        // renderTutorial calls this on every frame past a phase's threshold, so the flag limits it
        // to one run per phase. It also rewinds the prompt dialog to frame 0.
        if (promptPending) {
            GameConfig.scrollStopped = true;
            GameConfig.spritesFrozen = true;
            GameConfig.promptShowing = true;
            game.promptDialog.setFrame(0, 0);
            promptPending = false;
        }
    }

    public final void renderHud(Graphics g) {
        // Every x and y here is the centre of the drawn text or image.
        lifeLayer.drawFrame(g, 0, 0, 120, 160, false);
        GameUtil.drawDigits(
            g, GameConfig.livesLeft + "", 30, 24,
            Graphics.HCENTER | Graphics.VCENTER, game.numberImage);
        GameUtil.drawDigits(g, GameConfig.candiesLeft + "", 210, 24,
                Graphics.HCENTER | Graphics.VCENTER, game.numberImage);
        GameUtil.drawDigits(g, GameConfig.stage + "", 108, 24,
                Graphics.HCENTER | Graphics.VCENTER, game.numberImage);
        g.drawImage(gangImage, 120, 24, Graphics.HCENTER | Graphics.VCENTER);
        GameUtil.drawDigits(g, GameConfig.currentRound + "", 132, 24,
                Graphics.HCENTER | Graphics.VCENTER, game.numberImage);
    }

    private void renderMenu(Graphics g) {
        // Fills the whole 240 by 320 area with the given colour before the rows are drawn over it.
        GameUtil.fillRgbBlock(g, 0, 0, 240, 320, 0x9f000000);

        // The number of rows drawn follows GameConfig.variants.length, while navigation wraps at
        // MENU_LAST_INDEX.
        for (int i = 0; i < GameConfig.variants.length; i++) {
            if (i == menuIndex) {
                g.drawImage(selectedRowBackground,
                        120, 46 + (itemSpacing * i), Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(selectedRowImages[i],
                    120, 46 + (itemSpacing * i), Graphics.HCENTER | Graphics.VCENTER);
                cursor.draw(g, 120, 46 + (itemSpacing * i));
                cursor.advance();
            } else  {
                g.drawImage(rowBackground,
                    120, 46 + (itemSpacing * i), Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(rowImages[i],
                    120, 46 + (itemSpacing * i), Graphics.HCENTER | Graphics.VCENTER);
            }
        }
    }

    private void enterGame() {
        // Three-lane mode sets the player's frame; running mode picks a random layer. Both then
        // start the player at playerStart.
        if (GameConfig.threeLaneMode) {
            // In three-lane mode the player's frame is set here and set again after setSequence(0)
            // below.
            player.walkLayer.setFrame(0, 2);
        } else {
            stage.currentLayer = GameUtil.randomInt(1, 5);
        }

        stage.frameCounter = 0;
        player.dashDistance = 0;
        player.isDashing = false;

        if (GameConfig.threeLaneMode) {
            // Three-lane mode puts the player at the first start x and at laneYBottom. Running
            // mode instead copies the start y into laneYBottom, which then serves as the ground
            // line.
            stage.scrollOffset = 0;
            player.posX = GameConfig.playerStart[0][0];
            player.posY = GameConfig.laneYBottom;

            player.walkLayer.setSequence(0);
            player.walkLayer.setFrame(0, 2);

            GameConfig.obstacleRows = null;
            GameConfig.candyRows = null;
            // These assignments share the saved arrays rather than copying them. The shifts below
            // therefore change savedObstacleRows and savedCandyRows too.
            GameConfig.obstacleRows = GameConfig.savedObstacleRows;
            GameConfig.candyRows = GameConfig.savedCandyRows;

            // Moves every obstacle and candy row 320 to the right, so a row at x 100 ends up at
            // 420.
            shiftObstacleRows(320);
            shiftCandyRows(320);
        } else {
            stage.distanceOffset = 500;
            stage.scrollOffset = 0;
            player.posX = GameConfig.playerStart[0][0];
            GameConfig.laneYBottom = GameConfig.playerStart[0][1];
            player.posY = GameConfig.playerStart[0][1];
            player.walkLayer.setSequence(3);
            player.walkLayer.setFrame(3, 2);
        }

        // stage and currentRound are both 1-based here, e.g. level 1, round 1 reads
        // levelTable[0][0]. Either being 0 throws.
        GameConfig.candiesLeft = GameConfig.levelTable[GameConfig.stage - 1][GameConfig.currentRound - 1];
        // Ground scroll speed is 10 per frame and the three parallax layers move 1, 2 and 6,
        // matching the subtraction in renderTutorial. The round begins with scrolling stopped and
        // sprites frozen.
        GameConfig.scrollStep = 10;
        GameConfig.layer2Step = 1;
        GameConfig.layer3Step = 2;
        GameConfig.layer4Step = 6;
        GameConfig.scrollStopped = true;
        GameConfig.spritesFrozen = true;
        GameConfig.playState = 3;
        player.verticalSpeed = 0;
        GameConfig.inAir = false;
        if (GameConfig.musicOn) { game.soundPlayer.play(GameConfig.stage); }

        // Effects are reset and switched on so that state 3 paints them over the game.
        effects.reset();
        GameConfig.effectsOn = true;
    }

    // shift the x of every obstacle row
    private static void shiftObstacleRows(int num) {
        // obstacleRows must be non-null, and each row needs at least two values.
        for (int i = 0; i < GameConfig.obstacleRows.length; i++) {
            GameConfig.obstacleRows[i][1] += num;
        }
    }

    // shift the x of every candy row
    private static void shiftCandyRows(int num) {
        // candyRows must be non-null, and each row needs at least two values.
        for (int i = 0; i < GameConfig.candyRows.length; i++) {
            GameConfig.candyRows[i][1] += num;
        }
    }

    private void renderTitle(Graphics g) {
        GameUtil.clearScreen(g);
        // The background goes at the top-left corner, then titleScreen is painted over it, then
        // the left button.
        g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        titleScreen.paint(g);
        game.drawLeftButton(g);

        // The left soft key moves to screen 29 and, when music is on, stops the current track and
        // plays track 0.
        if (InputState.leftSoftKey) {
            GameConfig.currentScreen = 29;
            if (GameConfig.musicOn) { game.soundPlayer.stop();
            game.soundPlayer.play(0);   }
            InputState.clear();
        }
    }

    public final void init() {
        dialog = new ScrollText();
        // The tutorial always opens with the first text, texts[0].
        dialog.setText(DialogData.texts[0], game.textRenderer, 180, 40, 29);
        // The two obstacles shown in tutorial phases 4 to 7. crawlObstacle is rendered with 2 and
        // jumpObstacle with 0.
        jumpObstacle = new SpriteController(this);
        crawlObstacle = new SpriteController(this);
        // instances are not kept here
        new Collectible(this);
        new Collectible(this);
        crawlObstacleX = 160;
        jumpObstacleX = 170;
        dialog.onLastPage = false;
        // Phase 0 has no scroll threshold, so its prompt is shown at once through promptShowing
        // while the background keeps scrolling.
        GameConfig.promptShowing = true;
        GameConfig.scrollStopped = false;
        GameConfig.spritesFrozen = false;
        GameConfig.phase = 0;
    }

    private void renderTutorial(Graphics g) {
        // The ground and the three parallax layers each move left by their own step on every frame
        // while scrollStopped is false.
        stage.drawScrolling(g);

        if (!GameConfig.scrollStopped) {
            stage.scrollOffset -= GameConfig.scrollStep;
            stage.layer2Offset -= GameConfig.layer2Step;
            stage.layer3Offset -= GameConfig.layer3Step;
            stage.layer4Offset -= GameConfig.layer4Step;
        }

        // Phase n pauses when stage.scrollOffset passes -200 * n, e.g. phase 3 at -600. At speed 10,
        // that is 20 frames per 200 pixels. Phase 0 has no threshold.
        switch (GameConfig.phase) {
            case 1:
                if (stage.scrollOffset < -200) {
                    pauseForPrompt();
                }

                break;

            case 2:
                if (stage.scrollOffset < -400) {
                    pauseForPrompt();
                }

                break;

            case 3:
                if (stage.scrollOffset < -600) {
                    pauseForPrompt();
                }

                break;

            case 4:
                if (stage.scrollOffset < -800) {
                    pauseForPrompt();
                }

                // The low bar appears only once this phase has paused.
                if (!promptPending) {
                    // renderTutorial runs again on the frame the pause starts, so the low bar
                    // appears on that same frame.
                    crawlObstacle.render(g, 2, crawlObstacleX, obstacleY);
                }

                break;

            case 5:
                if (stage.scrollOffset < -1000) {
                    pauseForPrompt();
                }

                // In phase 5 the low bar moves with the ground at scrollStep until the pause.
                if (!GameConfig.scrollStopped) {
                    crawlObstacleX -= GameConfig.scrollStep;
                }

                crawlObstacle.render(g, 2, crawlObstacleX, obstacleY);

                break;

            case 6:
                if (stage.scrollOffset < -1200) {
                    pauseForPrompt();
                }

                if (!promptPending) {
                    jumpObstacle.render(g, 0, jumpObstacleX, obstacleY);
                }

                break;

            case 7:
                if (stage.scrollOffset < -1400) {
                    pauseForPrompt();
                }

                if (!GameConfig.scrollStopped) {
                    // Phase 7 moves the high obstacle left in the same way phase 5 moves the low
                    // bar.
                    jumpObstacleX -= GameConfig.scrollStep;
                }

                jumpObstacle.render(g, 0, jumpObstacleX, obstacleY);

                break;

            default:
                break;
        }

        // The player is drawn after the obstacles, so it appears on top of them.
        player.draw(g);

        if (GameConfig.promptShowing) {
            // While a prompt is showing, renderDialog handles input. Otherwise InputState is
            // cleared every frame, so key presses made while scrolling freely are dropped here.
            renderDialog(g);
            return;
        }

        InputState.clear();
    }

    private void renderDialog(Graphics g) {
        // Nothing more is drawn or read until updatePromptDialog returns true.
        if (!game.updatePromptDialog(g)) {
            return;
        }

        // The text is drawn on every frame once the prompt dialog is ready, whether or not it is
        // on its last page.
        dialog.drawText(g);

        if (dialog.onLastPage) {
            handleDialogInput();
            return;
        }

        // Before the text reaches the top, fire only asks it to scroll. The phase key is checked
        // once onLastPage is set.
        if (InputState.key5 || InputState.fireKey) {
            dialog.scrollRequested = true;
            InputState.clear();
        }
    }

    private void handleDialogInput() {
        // Each phase waits for its own key: left in phases 0 and 1, right in 2 and 3, down in 4,
        // up in 5, fire in 6 and the left soft key in 7. Before advancing, InputState is cleared
        // and only the matching direction flag is set, so player.handleKeys sees just that key.
        switch (GameConfig.phase) {
            case FIRST_PHASE:
                if (InputState.key4 || InputState.leftKey) {
                    InputState.clear();
                    InputState.leftKey = true;
                    advanceDialog();
                    InputState.clear();
                }
                break;

            case 1:
                if (InputState.key4 || InputState.leftKey) {
                    InputState.clear();
                    InputState.leftKey = true;
                    advanceDialog();
                    InputState.clear();
                }
                break;

            case 2:
                if (InputState.key6 || InputState.rightKey) {
                    InputState.clear();
                    InputState.rightKey = true;
                    advanceDialog();
                    // The y saved after phase 2 is where the tutorial's obstacles stand in phases 4
                    // to 7.
                    obstacleY = player.posY;
                    InputState.clear();
                }
                break;

            case 3:
                if (InputState.key6 || InputState.rightKey) {
                    InputState.clear();
                    InputState.rightKey = true;
                    advanceDialog();
                    InputState.clear();
                }
                break;

            case 4:
                if (InputState.downKey || InputState.key8) {
                    InputState.clear();
                    InputState.downKey = true;
                    advanceDialog();
                    InputState.clear();
                }
                break;

            case 5:
                if (InputState.upKey || InputState.key2) {
                    InputState.clear();
                    InputState.upKey = true;
                    advanceDialog();
                    InputState.clear();
                }
                break;

            case 6:
                if (InputState.key5 || InputState.fireKey) {
                    InputState.clear();
                    InputState.fireKey = true;
                    advanceDialog();
                    InputState.clear();
                }
                break;

            case LAST_PHASE:
                if (InputState.leftSoftKey) {
                    // Finishing the tutorial makes the same resets as advanceDialog but sets the
                    // phase back to 0 and loads no new text, so the dialog keeps its last text.
                    player.handleKeys();
                    dialog.onLastPage = false;
                    GameConfig.promptShowing = false;
                    GameConfig.scrollStopped = false;
                    GameConfig.spritesFrozen = false;
                    GameConfig.phase = 0;
                    promptPending = true;
                    game.confirmDialog.setFrame(0, 0);
                    InputState.clear();
                }
                break;

            default:
                break;
        }
    }

    private void advanceDialog() {
        // handleKeys runs before the flags are cleared, so the player reacts to the single key
        // that handleDialogInput set.
        player.handleKeys();
        dialog.onLastPage = false;
        GameConfig.promptShowing = false;
        GameConfig.scrollStopped = false;
        GameConfig.spritesFrozen = false;
        // The phase is incremented before the text is read, so phase n shows texts[n]. Advancing
        // out of phase 6 reads texts[7], so texts needs at least eight entries.
        GameConfig.phase++;
        promptPending = true;
        game.confirmDialog.setFrame(0, 0);
        dialog.setText(DialogData.texts[GameConfig.phase]);
    }
}
