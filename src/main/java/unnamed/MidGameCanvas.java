/*
 * Runs a menu-driven game's screen loop on a background thread that repaints at a fixed pace, and
 * hands each paint to a handler chosen by GameConfig.currentScreen. Key presses are translated,
 * with letter keys mapped onto keypad codes, and latched into InputState flags, which the active
 * handler reads and then clears. Loading is spread over frames so the loading dots keep moving.
 * The intro loader (28) builds the menu assets, runTransitionStep (34) frees menu images and
 * builds the GameView, and runInitStep (33) reloads the menu images. Soft-key actions run one
 * frame after the press, through leftButtonState and rightButtonState, so the pressed button frame
 * shows first. pauseGame sets GameConfig.interrupted, and paint then shows a resume prompt until
 * fire is pressed.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Mid;

/**
 * Full-screen canvas that owns the render loop. Each frame, paint dispatches on
 * GameConfig.currentScreen. Key callbacks latch InputState flags, and the screen that acts on a flag
 * clears it.
 */
public final class MidGameCanvas
        extends Canvas
        implements Runnable {

    /**
     * Top-left corners of the four 68-pixel level thumbnails in a two-by-two grid, indexed by
     * stage minus one; drawLevelSelect draws its frame sprites at these same four points.
     */
    public static final int[][] thumbnailPositions = {
            {40, 90},
            {130, 90},
            {40, 195},
            {130, 195}
    };


    /**
     * The MIDlet; screens 26 and 27 call its url() and destroyApp().
     */
    public Mid mid;
    /**
     * Built at step 2 of runTransitionStep and set to null at step 0 of runInitStep; pauseGame
     * reads its menuIndex when the pause conditions hold.
     */
    public GameView scene;
    public TextRenderer textRenderer;
    public Image bigNumberImage;
    public Image numberImage;
    public Image butterflyImage;
    /**
     * butterflySprite backs both animators below; the flight draws butterflyAnimator with sequence
     * 3 and flyingAnimator with sequence 2.
     */
    public SpriteSheet butterflySprite;
    public AnimationPlayer butterflyAnimator;
    public AnimationPlayer flyingAnimator;
    public Image loadingFrame;
    public Image loadingDot;
    public Image okBackImage;
    public SpriteSheet okBackSprite;
    /**
     * The four button players share the okback sheet with sequences 3, 1, 0 and 2; frame 0 is
     * drawn when the matching state flag is true and frame 1 when it is false.
     */
    public AnimationPlayer rightButton;
    public AnimationPlayer leftButton;
    public AnimationPlayer pauseButton;
    public AnimationPlayer exitButton;
    public SpriteSheet dialogSprite;
    /**
     * Both dialog players use the "dialog" sheet, which is cut from panelImage.
     */
    public AnimationPlayer confirmDialog;
    public AnimationPlayer promptDialog;
    public Image arrowImage;
    public SpriteSheet arrowSprite;
    public AnimationPlayer upArrow;
    public AnimationPlayer downArrow;
    public Image backgroundImage;
    /**
     * One image per GameConfig.menuIds entry, indexed by menuIndex and loaded at intro step 1.
     */
    public Image[] menuItemImages;
    public Image panelImage;
    public SpriteSheet panelSprite;
    public AnimationPlayer panelAnimator;
    public Image helpImage;
    public Image coverPromptImage;
    public Image resetPromptImage;
    public Image aboutImage;
    public Image scoresImage;
    public Image tutorialPromptImage;
    public Image optionsImage;
    public Image startImage;
    public Image levelFrameImage;
    public SpriteSheet levelFrameSprite;
    public Image[] levelImages;
    public Image soundOnImage;
    public Image soundOffImage;
    public Image resetImage;
    /**
     * Created at intro step 6; every music start and stop in this class goes through it.
     */
    public SoundPlayer soundPlayer;
    public ScrollText helpPanel;
    public ScrollText aboutPanel;
    public Thread gameThread;
    /**
     * When true, paint draws only the red warning on black and returns before any screen logic.
     */
    public boolean wrongOrientation = false;
    /**
     * run keeps looping while this is true.
     */
    public boolean running = true;
    /**
     * Target frame period in milliseconds; run sleeps for whatever part of it the paint did not
     * use.
     */
    public long frameDelay = 120L;
    /**
     * Chooses between the two stages of screen 26: false shows the exit question, true shows the
     * follow-up text with the left and exit buttons.
     */
    public boolean showingMoreGames = false;
    /**
     * Set when stage 1 is confirmed through the tutorial dialog; step 13 of runTransitionStep
     * calls scene.init() only while it is still set, and then clears it.
     */
    public boolean confirmingLevel = false;
    /**
     * While set, the next input frame of level select copies GameConfig.stage into
     * maxUnlockedLevel.
     */
    public boolean needsLevelSync = true;
    /**
     * Highest stage the right key may reach on level select; stages above it are drawn dimmed.
     */
    public int maxUnlockedLevel = 0;
    /**
     * Track number stored by pauseGame and replayed when play resumes from the interrupted prompt.
     */
    public int savedTrack = 0;
    /**
     * Frame counter of the intro loader; it selects the loading step and, past 30, the cover
     * screen.
     */
    public int introStep = 0;
    /**
     * Starts at 20 so the flight begins on the first menu frame; drawButterflyFlight counts it up
     * to 200 and then holds it there.
     */
    public int introFrame = 20;
    /**
     * Start points of the two flyers. butterflyX and butterflyY move down and right from (0, 60);
     * flyingX and flyingY move up and left from (240, 240).
     */
    public int butterflyX = 0;
    public int butterflyY = 60;
    public int flyingX = 240;
    public int flyingY = 240;
    /**
     * Score board layout: rank column x, value column x, first row y and row step, so row i sits
     * at y = 114 + 34 * i.
     */
    public int rankColumnX = 62;
    public int valueColumnX = 168;
    public int scoreStartY = 114;
    public int scoreRowSpacing = 34;
    /**
     * True selects the sound row on the options screen, false selects the reset row.
     */
    public boolean soundRowSelected = true;
    /**
     * True while the reset confirmation dialog is open over the options screen.
     */
    public boolean dialogActive = false;

    /**
     * Drives the scroll of the selected level thumbnail; the offset used is animTicks % 68.
     */
    public int animTicks = 0;
    /**
     * Selected main menu entry; handleMenuInput wraps it within GameConfig.menuIds and
     * drawMenuHeader picks the panel title from it.
     */
    public int menuIndex = 0;
    /**
     * True draws a button released. A soft-key press sets its flag false for one frame, and the
     * screen acts on that false value on the next frame and sets it back to true.
     */
    public boolean leftButtonState = true;
    public boolean rightButtonState = true;
    public boolean pauseButtonState = true;
    public boolean exitButtonState = true;
    /**
     * Read at step 7 of runInitStep: when set, the reload ends on the main menu instead of level
     * select, and the flag is cleared.
     */
    public boolean returnToMenu = false;
    /**
     * Step counters for runInitStep and runTransitionStep; each advances by one per frame and its
     * steps run again only after it is set back to 0.
     */
    public int initStep = 0;
    public int transitionStep = 0;

    public MidGameCanvas(Mid mid) {
        new SaveStore().syncStore();
        this.mid = mid;
        bigNumberImage = GameUtil.loadImage("numbig");
        numberImage = GameUtil.loadImage("nums");
        setFullScreenMode(true);
        textRenderer = new TextRenderer(GameUtil.defaultFont());
        // The render thread starts before the constructor ends, so paint can run while the
        // remaining fields are still being set; textRenderer is created first because the
        // interrupted branch of paint uses it.
        gameThread = new Thread(this);
        gameThread.start();
        (new SlideTransition(mid, this)).init();
        loadingFrame = GameUtil.loadImage("loading");
        loadingDot = GameUtil.loadImage("loading1");
        // currentScreen is set to 28 last, so the intro loader, which draws loadingFrame and
        // loadingDot, is only selected once both are loaded.
        GameConfig.currentScreen = 28;
    }

    /**
     * wrongOrientation overrides every other screen. While GameConfig.interrupted is set, drawState
     * is not called, so no screen advances or reads input.
     */
    public final void paint(Graphics g) {
        if (wrongOrientation) {
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            g.setColor(0xff0000);
            // Fixed message in red at the screen centre point, drawn over a black fill of the 240
            // by 320 area.
            g.drawString("\u8bf7\u4f7f\u7528\u7ad6\u5c4f\u8fdb\u884c\u6e38\u620f\uff01", 120, 160,
                    Graphics.TOP | Graphics.LEFT);
            return;
        }
        if (GameConfig.interrupted) {
            GameUtil.fillScreen(g, 0);
            textRenderer.drawText(g, "\u6309\u4e2d\u5fc3\u952e\u7ee7\u7eed\u6e38\u620f",
                    120, 160, Graphics.HCENTER | Graphics.VCENTER, 0xfefefe, -1);
            // Only a fire press leaves the interrupted state; any other key just stays latched
            // until the clear below.
            if (InputState.fireKey) {
                // Music, if on, resumes at the track pauseGame saved, except when playState is 2.
                if (GameConfig.musicOn && GameConfig.playState != 2) {
                    soundPlayer.play(savedTrack);
                }
                GameConfig.interrupted = false;
                // Clearing here keeps the fire press that resumed play from also acting on the
                // screen shown on the next frame.
                InputState.clear();
            }
        } else {
            drawState(g);
        }
    }

    /**
     * Each pass repaints and then calls serviceRepaints, which blocks until paint has finished, so
     * the time measured includes drawing. Example: a 30 ms paint sleeps 90 ms to keep the 120 ms
     * period, and a 150 ms paint still sleeps 5 ms. An exception ends the loop, and with it the
     * thread.
     */
    public final void run() {
        try {
            while (running) {
                long start = System.currentTimeMillis();
                repaint();
                serviceRepaints();
                int spent = (int) (System.currentTimeMillis() - start);
                if (spent >= frameDelay) {
                    GameUtil.pauseMillis(5L);
                } else {
                    GameUtil.pauseMillis(frameDelay - spent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void drawState(Graphics g) {
        // Every frame starts from a white 240 by 320 fill; screens 21 and 32 and any unknown value
        // show only this fill.
        GameUtil.fillRect(g, 0xffffff, 0, 0, 240, 320);
        switch (GameConfig.currentScreen) {
            case 21:
                return;
            case 22:
                {
                    drawOptionsMenu(g);
                    // While the dialog is open, the options panel is still drawn beneath it, and
                    // dialog input is read only once the dialog animation has reached its last
                    // frame.
                    if (dialogActive) {
                        if (updateConfirmDialog(g)) {
                            drawLeftButton(g);
                            drawRightButton(g);
                            g.drawImage(resetPromptImage, 120, 275,
                                    Graphics.HCENTER | Graphics.VCENTER);
                            // Confirmed reset: stage and maxUnlockedLevel back to 1, best scores
                            // zeroed and saved, and the two flags set to the values
                            // runTransitionStep gives stage 1.
                            if (!leftButtonState) {
                                // Reset keeps the player on a fresh stage 1 and persists the
                                // zeroed scores at once through saveRecord.
                                GameConfig.stage = 1;
                                maxUnlockedLevel = 1;
                                for (int i = 0; i < GameConfig.bestScores.length; i++) {
                                    GameConfig.bestScores[i] = 0;
                                }
                                (new SaveStore()).saveRecord();
                                GameConfig.threeLaneMode = false;
                                GameConfig.threeLaneArt = false;
                                leftButtonState = true;
                                dialogActive = false;
                            }
                            if (!rightButtonState) {
                                dialogActive = false;
                                rightButtonState = true;
                            }
                            // A soft-key press only marks the button pressed and clears input; the
                            // branches above act on the next frame, after the pressed frame has
                            // been drawn once.
                            if (InputState.leftSoftKey) {
                                leftButtonState = false;
                                InputState.clear();
                            }
                            if (InputState.rightSoftKey) {
                                rightButtonState = false;
                                InputState.clear();
                            }
                        }
                    } else if (panelAnimator.isLastFrame()) {
                        if (!rightButtonState) {
                            // Rewinding the shared panel animation makes the next panel opened
                            // from the menu play its opening again.
                            panelAnimator.setFrame(0, 0);
                            GameConfig.currentScreen = 29;
                            rightButtonState = true;
                        }
                        if (InputState.rightSoftKey) {
                            rightButtonState = false;
                            InputState.clear();
                        }
                        // With only two rows, any up or down press, including keys 2 and 8, just
                        // flips between sound and reset.
                        if (InputState.upKey || InputState.downKey || InputState.key2 || InputState.key8) {
                            soundRowSelected = !soundRowSelected;
                            InputState.clear();
                        }
                        if (InputState.fireKey || InputState.key5) {
                            if (soundRowSelected) {
                                // Turning music on always starts track 0, not the track last
                                // played.
                                GameConfig.musicOn = !GameConfig.musicOn;
                                if (GameConfig.musicOn) {
                                    soundPlayer.play(0);
                                } else {
                                    soundPlayer.stop();
                                }
                            } else {
                                dialogActive = true;
                                // The dialog animation is rewound so it plays its opening from
                                // frame 0.
                                confirmDialog.setFrame(0, 0);
                            }
                            InputState.clear();
                        }
                    }
                }
                return;
            case 23:
                drawHelpPanel(g);
                if (panelAnimator.isLastFrame()) {
                    if (!rightButtonState) {
                        panelAnimator.setFrame(0, 0);
                        GameConfig.currentScreen = 29;
                        rightButtonState = true;
                    }
                    if (InputState.rightSoftKey) {
                        rightButtonState = false;
                        InputState.clear();
                    }
                }
                return;
            case 24:
                // Screen 24 hands the whole frame to the GameView built by runTransitionStep.
                drawSceneView(g);
                return;
            case 25:
                drawAboutPanel(g);
                if (panelAnimator.isLastFrame()) {
                    if (!rightButtonState) {
                        panelAnimator.setFrame(0, 0);
                        GameConfig.currentScreen = 29;
                        rightButtonState = true;
                    }
                    if (InputState.rightSoftKey) {
                        rightButtonState = false;
                        InputState.clear();
                    }
                }
                return;
            case 26:
                if (showingMoreGames) {
                    GameUtil.fillScreen(g, 0);
                    // Three centred lines, the first and last offset by the text height plus one
                    // pixel above and below y 160.
                    textRenderer.drawText(g, "\u66f4\u591a\u7cbe\u5f69\u6e38\u620f",
                            120,
                            160 - textRenderer.getTotalHeight() - 1,
                            Graphics.HCENTER | Graphics.VCENTER, 0xffffff, -1);
                    textRenderer.drawText(g, "\u5c3d\u5728\u6e38\u620f\u9891\u9053",
                            120,
                            160,
                            Graphics.HCENTER | Graphics.VCENTER, 0xffffff, -1);
                    textRenderer.drawText(g, "games.example",
                            120,
                            160 + textRenderer.getTotalHeight() + 1,
                            Graphics.HCENTER | Graphics.VCENTER, 0xffffff, -1);
                    drawLeftButton(g);
                    drawExitButton(g);
                    // On this second stage, the left soft key calls mid.url() and the right soft
                    // key ends the MIDlet through destroyApp(false).
                    if (InputState.leftSoftKey) {
                        InputState.clear();
                        mid.url();
                    }
                    if (InputState.rightSoftKey) {
                        mid.destroyApp(false);
                        InputState.clear();
                    }
                } else {
                    drawExitConfirm(g);
                    // On the exit question, the left soft key moves on to the second stage rather
                    // than exiting at once; the right soft key returns to the menu.
                    if (InputState.leftSoftKey) {
                        showingMoreGames = true;
                        InputState.clear();
                    }
                    if (InputState.rightSoftKey) {
                        GameConfig.currentScreen = 29;
                        InputState.clear();
                    }
                }
                return;
            case 27:
                drawActivatePrompt(g);
                // The activation screen uses the one-frame pressed pattern: left calls mid.url()
                // and right returns to the menu.
                if (!leftButtonState) {
                    leftButtonState = true;
                    mid.url();
                }
                if (!rightButtonState) {
                    GameConfig.currentScreen = 29;
                    rightButtonState = true;
                }
                if (InputState.leftSoftKey) {
                    leftButtonState = false;
                    InputState.clear();
                }
                if (InputState.rightSoftKey) {
                    rightButtonState = false;
                    InputState.clear();
                }
                return;
            case 28:
                drawIntro(g);
                return;
            case 29:
                // Menu input is read before drawing, so a changed menuIndex shows in the same
                // frame.
                handleMenuInput();
                drawButterflyFlight(g);
                return;
            case 30:
                drawLevelSelect(g);
                // Level select reads no input until the panel has opened; after that,
                // confirmingLevel decides whether the tutorial dialog is drawn on top.
                if (panelAnimator.isLastFrame()) {
                    if (confirmingLevel) {
                        if (updateConfirmDialog(g)) {
                            drawLeftButton(g);
                            drawRightButton(g);
                            g.drawImage(tutorialPromptImage, 120, 275,
                                    Graphics.HCENTER | Graphics.VCENTER);
                            // Both answers to the tutorial dialog start loading stage 1. Left
                            // keeps confirmingLevel set and turns tutorialActive on, so step 13
                            // calls scene.init(). Right clears both.
                            if (!leftButtonState) {
                                GameConfig.tutorialActive = true;
                                transitionStep = 0;
                                // currentScreen 34 and transitionStep 0 are always set together, so
                                // the loader starts from its first step.
                                GameConfig.currentScreen = 34;
                                if (GameConfig.musicOn) {
                                    soundPlayer.stop();
                                }
                                leftButtonState = true;
                            }
                            if (!rightButtonState) {
                                confirmingLevel = false;
                                GameConfig.tutorialActive = false;
                                transitionStep = 0;
                                GameConfig.currentScreen = 34;
                                if (GameConfig.musicOn) {
                                    soundPlayer.stop();
                                }
                                rightButtonState = true;
                            }
                            if (InputState.leftSoftKey) {
                                leftButtonState = false;
                                InputState.clear();
                            }
                            if (InputState.rightSoftKey) {
                                rightButtonState = false;
                                InputState.clear();
                            }
                            // While the dialog is open, the level sync and stage stepping below
                            // also run each frame.
                            if (needsLevelSync) {
                                maxUnlockedLevel = GameConfig.stage;
                                needsLevelSync = false;
                            }
                            if (InputState.leftKey) {
                                if (GameConfig.stage > 1) {
                                    GameConfig.stage--;
                                }
                                InputState.clear();
                            }
                            if (InputState.rightKey) {
                                if (GameConfig.stage < maxUnlockedLevel) {
                                    GameConfig.stage++;
                                }
                                InputState.clear();
                            }
                        }
                    } else {
                        // Stage 1 asks about the tutorial before loading, while any other stage
                        // stops the music and goes straight to the loader.
                        if (!leftButtonState) {
                            if (GameConfig.stage == 1) {
                                confirmDialog.setFrame(0, 0);
                                confirmingLevel = true;
                                leftButtonState = true;
                            } else {
                                if (GameConfig.musicOn) {
                                    soundPlayer.stop();
                                }
                                GameConfig.currentScreen = 34;
                                transitionStep = 0;
                                leftButtonState = true;
                            }
                        }
                        // Backing out to the menu also zeroes GameConfig.roundStartScore and rewinds the
                        // panel animation for the next panel opened.
                        if (!rightButtonState) {
                            GameConfig.roundStartScore = 0;
                            panelAnimator.setFrame(0, 0);
                            GameConfig.currentScreen = 29;
                            rightButtonState = true;
                        }
                        if (InputState.rightSoftKey) {
                            rightButtonState = false;
                            InputState.clear();
                        }
                        if (InputState.leftSoftKey) {
                            leftButtonState = false;
                            InputState.clear();
                        }
                        // Example: entering with stage 3 and the flag set gives maxUnlockedLevel
                        // 3. Right at stage 3 then does nothing, and left to 2 followed by right
                        // returns to 3.
                        if (needsLevelSync) {
                            maxUnlockedLevel = GameConfig.stage;
                            needsLevelSync = false;
                        }
                        if (InputState.leftKey) {
                            // Stage stepping is clamped to 1 at the low end and to
                            // maxUnlockedLevel at the high end.
                            if (GameConfig.stage > 1) {
                                GameConfig.stage--;
                            }
                            InputState.clear();
                        }
                        if (InputState.rightKey) {
                            if (GameConfig.stage < maxUnlockedLevel) {
                                GameConfig.stage++;
                            }
                            InputState.clear();
                        }
                    }
                }
                return;
            case 31:
                drawScoreBoard(g);
                if (panelAnimator.isLastFrame()) {
                    if (!rightButtonState) {
                        panelAnimator.setFrame(0, 0);
                        GameConfig.currentScreen = 29;
                        rightButtonState = true;
                    }
                    if (InputState.rightSoftKey) {
                        rightButtonState = false;
                        InputState.clear();
                    }
                }
                return;
            case 32:
                return;
            case 33:
                runInitStep(g);
                return;
            case 34:
                runTransitionStep(g);
                return;
            default:
                return;
        }
    }

    // Maps QWERTY letter keys onto the numeric keypad codes.
    private static int mapKeyCode(int keyCode) {
        // Letters form a keypad grid: r t y / f g h / v b n give 1 to 9, m gives 0, u gives * and j
        // gives #.
        if (keyCode == 'r') {
            return Canvas.KEY_NUM1;
        }
        if (keyCode == 't') {
            return Canvas.KEY_NUM2;
        }
        if (keyCode == 'y') {
            return Canvas.KEY_NUM3;
        }
        if (keyCode == 'f') {
            return Canvas.KEY_NUM4;
        }
        if (keyCode == 'g') {
            return Canvas.KEY_NUM5;
        }
        if (keyCode == 'h') {
            return Canvas.KEY_NUM6;
        }
        if (keyCode == 'v') {
            return Canvas.KEY_NUM7;
        }
        if (keyCode == 'b') {
            return Canvas.KEY_NUM8;
        }
        if (keyCode == 'n') {
            return Canvas.KEY_NUM9;
        }
        if (keyCode == 'm') {
            return Canvas.KEY_NUM0;
        }
        if (keyCode == 'u') {
            return Canvas.KEY_STAR;
        }
        if (keyCode == 'j') {
            return Canvas.KEY_POUND;
        }
        // -100 marks "no mapping"; keyPressed and keyReleased then keep the original key code.
        return -100;
    }

    public final void keyPressed(int keyCode) {
        int mapped = mapKeyCode(keyCode);
        if (mapped != -100) {
            keyCode = mapped;
        }
        // On the about and help screens, codes -1 and -2 scroll the text right at press time; the
        // switch below still latches upKey or downKey for the same press.
        if (GameConfig.currentScreen == 25) {
            if (keyCode == -1) {
                aboutPanel.scrollUp();
            } else if (keyCode == -2) {
                aboutPanel.scrollDown();
            }
        }
        if (GameConfig.currentScreen == 23) {
            if (keyCode == -1) {
                helpPanel.scrollUp();
            } else if (keyCode == -2) {
                helpPanel.scrollDown();
            }
        }
        // Presses only set flags here; each flag stays set until a screen calls InputState.clear()
        // or keyReleased resets it.
        switch (keyCode) {
            case -22:
                InputState.rightSoftKey = true;
                return;
            case -21:
                InputState.leftSoftKey = true;
                return;
            case -5:
                InputState.fireKey = true;
                return;
            case -4:
                InputState.rightKey = true;
                return;
            case -3:
                InputState.leftKey = true;
                return;
            case -2:
                InputState.downKey = true;
                return;
            case -1:
                InputState.upKey = true;
                return;
            // Keys 0, 1, 3 and 7, and the letters r, y, v and m mapped onto them, set no flag; 9,
            // star and pound reach the default and are ignored too.
            case Canvas.KEY_NUM0: // fall through
            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM7:
                return;
            case Canvas.KEY_NUM2:
                InputState.key2 = true;
                return;
            case Canvas.KEY_NUM4:
                InputState.key4 = true;
                return;
            case Canvas.KEY_NUM5:
                InputState.key5 = true;
                return;
            case Canvas.KEY_NUM6:
                InputState.key6 = true;
                return;
            case Canvas.KEY_NUM8:
                InputState.key8 = true;
                return;
            default:
        }
    }

    public final void keyReleased(int keyCode) {
        int mapped = mapKeyCode(keyCode);
        if (mapped != -100) {
            keyCode = mapped;
        }
        // Only the up, down, 2 and 8 flags are reset on release; every other flag stays set until
        // a screen clears input.
        switch (keyCode) {
            case -2:
                InputState.downKey = false;
                return;
            case -1:
                InputState.upKey = false;
                return;
            case Canvas.KEY_NUM2:
                InputState.key2 = false;
                return;
            case Canvas.KEY_NUM8:
                InputState.key8 = false;
                return;
            default:
        }
    }

    /**
     * Held keys produce no repeated flags; each move needs a fresh press.
     */
    public final void keyRepeated(int keyCode) {
    }

    public final void showNotify() {
    }

    public final void pauseGame() {
        // The current track is saved only while music is on, so resuming with music off keeps the
        // previous savedTrack.
        if (GameConfig.musicOn) {
            soundPlayer.stop();
            savedTrack = soundPlayer.currentTrack;
        }
        // Once interrupted is set, paint shows only the resume prompt and no screen advances until
        // fire is pressed.
        GameConfig.interrupted = true;
        // During play at playState 3, with the stage not cleared, livesLeft non-zero and
        // tutorialActive off, the game switches to playState 2. This also resets the scene's
        // menuIndex and pauseButtonState.
        if (GameConfig.playState == 3
                && !StageRenderer.isStageClear()
                && GameConfig.livesLeft != 0
                && !GameConfig.tutorialActive) {
            GameConfig.playState = 2;
            scene.menuIndex = 0;
            pauseButtonState = true;
        }
        // Clearing input means a key held at the moment of pausing cannot resume play on its own.
        InputState.clear();
    }

    public final void hideNotify() {
    }

    /**
     * count cycles through 0, 1 and 2 dots as callers pass step % 3. The dots sit at x = 153 + 15
     * * i, so at 153 and 168.
     */
    private void drawLoading(Graphics g, int count) {
        g.drawImage(loadingFrame, 104, 145, Graphics.HCENTER | Graphics.VCENTER);
        for (int i = 0; i < count; i++) {
            g.drawImage(loadingDot, 133 + 15 * i + 20, 155, Graphics.HCENTER | Graphics.VCENTER);
        }
    }


    private void drawIntro(Graphics g) {
        // The dots use the value from before the increment, so intro frame n shows n % 3 dots.
        drawLoading(g, introStep % 3);
        // Steps 1 to 7 load one group each and steps 8 to 29 only animate the dots; at the default
        // 120 ms delay the cover appears after about 3.6 seconds.
        introStep++;
        // step keeps incrementing, so each branch runs at most once.
        switch (introStep) {
            case 1:
                butterflyImage = GameUtil.loadImage("butterflies");
                butterflySprite = new SpriteSheet("butterflies", butterflyImage);
                butterflyAnimator = new AnimationPlayer(butterflySprite);
                flyingAnimator = new AnimationPlayer(butterflySprite);
                // Each menu image is loaded under the decimal text of its menuIds value.
                menuItemImages = new Image[GameConfig.menuIds.length];
                for (int i = 0; i < GameConfig.menuIds.length; i++) {
                    menuItemImages[i] = GameUtil.loadImage("" + GameConfig.menuIds[i]);
                }
                break;
            case 2:
                backgroundImage = GameUtil.loadImage("fengmian");
                panelImage = GameUtil.loadImage("selectedbackground");
                panelSprite = new SpriteSheet("selectedbackground", panelImage);
                // panelImage must be loaded here, before step 5, because dialogSprite is cut from
                // the same image.
                panelAnimator = new AnimationPlayer(panelSprite);
                break;
            case 3:
                aboutImage = GameUtil.loadImage("aabout");
                scoresImage = GameUtil.loadImage("aaccount");
                helpImage = GameUtil.loadImage("ahelp");
                optionsImage = GameUtil.loadImage("aselected");
                startImage = GameUtil.loadImage("astart");
                break;
            case 4:
                levelFrameImage = GameUtil.loadImage("sback");
                levelFrameSprite = new SpriteSheet("sback", levelFrameImage);
                // Level thumbnails are loaded as s1 to s4, one per entry of thumbnailPositions.
                levelImages = new Image[4];
                for (int i = 0; i < 4; i++) {
                    levelImages[i] = GameUtil.loadImage("s" + (i + 1));
                }
                break;
            case 5:
                okBackImage = GameUtil.loadImage("okback");
                okBackSprite = new SpriteSheet("okback", okBackImage);
                rightButton = new AnimationPlayer(okBackSprite);
                // Sequence numbers give each button its own pair of released and pressed frames on
                // the shared okback sheet.
                rightButton.setSequence(3);
                leftButton = new AnimationPlayer(okBackSprite);
                leftButton.setSequence(1);
                pauseButton = new AnimationPlayer(okBackSprite);
                pauseButton.setSequence(0);
                exitButton = new AnimationPlayer(okBackSprite);
                exitButton.setSequence(2);
                dialogSprite = new SpriteSheet("dialog", panelImage);
                confirmDialog = new AnimationPlayer(dialogSprite);
                promptDialog = new AnimationPlayer(dialogSprite);
                arrowImage = GameUtil.loadImage("jiantou");
                arrowSprite = new SpriteSheet("jiantou", arrowImage);
                upArrow = new AnimationPlayer(arrowSprite);
                upArrow.setSequence(0);
                downArrow = new AnimationPlayer(arrowSprite);
                downArrow.setSequence(1);
                soundOnImage = GameUtil.loadImage("soundopen");
                soundOffImage = GameUtil.loadImage("soundclose");
                resetImage = GameUtil.loadImage("reset");
                break;
            case 6:
                // The sound player exists from here on, before step 30 first plays music.
                soundPlayer = new SoundPlayer();
                coverPromptImage = GameUtil.loadImage("fontcollent");
                resetPromptImage = GameUtil.loadImage("fontdata");
                tutorialPromptImage = GameUtil.loadImage("fontstudy");
                break;
            case 7:
                // Both scroll panels are built with textRenderer, which the constructor created
                // before this loader could run.
                helpPanel = new ScrollText();
                aboutPanel = new ScrollText();
                helpPanel.setText("\u8857\u9053\u4e0a\uff0c\u7eff\u8349\u8fb9\u5230\u5904\u90fd\u662f\u5f69\u8272\u7684\u7cd6\u679c\uff0c\u8ba9\u7231\u4e3d\u4e1d\u548c\u57c3\u6587\u9ad8\u5174\u4e0d\u5df2\u60f3\u6458\u4e00\u4e9b\u7cd6\u679c\u56de\u5bb6\u5403\u3002\u53ef\u8857\u4e0a\u7684\u9053\u8def\u6709\u5f88\u591a\u7684\u969c\u788d\uff0c\u4e0d\u5c0f\u5fc3\u5c31\u4f1a\u6389\u8fdb\u969c\u788d\u9677\u9631\u91cc\u3002\n\u6e38\u620f\u5206\u4e3a2\u4e2a\u6a21\u5f0f\uff0c\u6bcf\u4e2a\u6a21\u5f0f\u90fd\u6709\u4e00\u4e2a\u89d2\u8272\u53ef\u4ee5\u64cd\u63a7\u3002\n\u6a21\u5f0f1\u89d2\u8272\u4e3a\u7231\u4e3d\u4e1d\u901a\u8fc7\u8df3\u8dc3\uff0c\u722c\u4e0b\u8eb2\u907f\u969c\u788d\u7269\u8fdb\u884c\u6e38\u620f\u3002\u89d2\u8272\u7684\u901f\u5ea6\u5206\u4e3a3\u4e2a\uff0c\u4e3a\u884c\u8d70\u3001\u6162\u8dd1\u3001\u5feb\u8dd1\u3002\u521d\u59cb\u7684\u901f\u5ea6\u4e3a\u884c\u8d70\uff0c\u63096\u952e\u6216\u5bfc\u822a\u53f3\u952e\u4e3a\u6162\u8dd1\uff0c\u518d\u6309\u4e00\u6b21\u4e3a\u5feb\u8dd1\uff0c\u518d\u63094\u952e\u6216\u5bfc\u822a\u5de6\u952e\u4e3a\u6162\u8dd1\u518d\u6309\u4e00\u6b21\u4e3a\u884c\u8d70\u3002\u884c\u8d70\u7684\u65f6\u5019\u63098\u952e\u6216\u5bfc\u822a\u4e0b\u952e\u4e3a\u722c\u884c\uff0c\u63092\u952e\u6216\u5bfc\u822a\u4e0a\u952e\u4e3a\u7ad9\u8d77\uff0c5\u952e\u6216\u5bfc\u822a\u4e2d\u952e\u4e3a\u8df3\u8dc3\u3002\n\u6a21\u5f0f2\u89d2\u8272\u4e3a\u57c3\u6587\u901a\u8fc7\u4e0a\u4e0b\u7684\u8eb2\u907f\u969c\u788d\u7269\u8fdb\u884c\u6e38\u620f\u3002\u89d2\u8272\u5728\u5c4f\u5e55\u4e2d\u7684\u4e09\u5c42\u5e73\u53f0\u8fdb\u884c\u8eb2\u907f\uff0c2\u952e\u6216\u5bfc\u822a\u4e0a\u952e\u4e3a\u4e0a\u5c42\uff0c5\u952e\u6216\u5bfc\u822a\u4e2d\u952e\u4e3a\u4e2d\u5c42\uff0c8\u952e\u6216\u5bfc\u822a\u4e0b\u952e\u4e3a\u4e0b\u5c42\u3002\n\u5de6\u8f6f\u952e\u4e3a\u786e\u5b9a\u548c\u6682\u505c\u952e\uff0c\u53f3\u8f6f\u952e\u4e3a\u8fd4\u56de\u952e", textRenderer, 180, 160, 110);
                aboutPanel.setText("\u7248\u672c\u53f7:1.0.0\n\n\u793a\u4f8b\u5de5\u4f5c\u5ba4\n\u5ba2\u670d\u7535\u8bdd\n00000000\n\n\u5ba2\u670d\u90ae\u7bb1\nsupport@studio.example\n\n\u6e38\u620f\u5236\u4f5c\n\u6837\u677f\u5de5\u574a", textRenderer, 180, 160, 110);
                break;
        }
        // Input is cleared at step 30 so that keys pressed during loading cannot skip the cover
        // screen.
        if (introStep == 30) {
            InputState.clear();
            if (GameConfig.musicOn) {
                soundPlayer.play(0);
            }
        }
        if (introStep > 30) {
            g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            // The prompt blinks two frames on and two frames off, showing when introStep % 4 is 1
            // or 2.
            if (introStep % 4 == 1 || introStep % 4 == 2) {
                g.drawImage(coverPromptImage, 120, 290, Graphics.HCENTER | Graphics.VCENTER);
            }
            // Leaving the cover swaps the background for the menu background and drops the cover
            // prompt image before handing over to screen 29.
            if (InputState.fireKey) {
                flyingAnimator.active = false;
                backgroundImage = null;
                backgroundImage = GameUtil.loadImage("menubackground");
                coverPromptImage = null;
                GameConfig.currentScreen = 29;
                InputState.clear();
            }
        }
    }

    private void drawButterflyFlight(Graphics g) {
        g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // The menu entry and its arrows appear only from introFrame 21, the second menu frame,
        // while both flyers are drawn from 20.
        if (introFrame > 20) {
            g.drawImage(menuItemImages[menuIndex], 120, 277, Graphics.HCENTER | Graphics.VCENTER);
            upArrow.draw(g, 120, 247);
            upArrow.advance();
            downArrow.draw(g, 120, 307);
            downArrow.advance();
        }
        if (introFrame >= 20) {
            butterflyAnimator.setSequence(3);
            butterflyAnimator.draw(g, butterflyX, butterflyY);
            butterflyAnimator.advance();
            flyingAnimator.setSequence(2);
            flyingAnimator.draw(g, flyingX, flyingY);
            flyingAnimator.advance();
        }
        // Butterfly path, traced: six steps of (+6, +16) reach (36, 156), eight of (+14, +3) reach
        // (148, 180), and eight of (+6, +11) end at (196, 268).
        if (introFrame >= 20 && introFrame < 26) {
            butterflyX += 6;
            butterflyY += 16;
        }
        if (introFrame >= 26 && introFrame < 34) {
            butterflyX += 14;
            butterflyY += 3;
        }
        if (introFrame >= 34 && introFrame < 42) {
            butterflyX += 6;
            butterflyY += 11;
        }
        // The other flyer takes ten steps of (-13, -2) to (110, 220), then ten of (-6, -10),
        // ending at (50, 120).
        if (introFrame >= 20 && introFrame < 30) {
            flyingX -= 13;
            flyingY -= 2;
        }
        if (introFrame >= 30 && introFrame < 40) {
            flyingX -= 6;
            flyingY -= 10;
        }
        // The counter stops at 200, so the flyers stay at their end points and keep animating in
        // place.
        if (introFrame < 200) {
            introFrame++;
        }
    }

    private void drawSceneView(Graphics g) {
        scene.render(g);
    }

    public final void drawHelpPanel(Graphics g) {
        if (drawMenuHeader(g)) {
            drawRightButton(g);
            helpPanel.drawText(g);
            // Only one scroll flag is honoured per frame, checked in the order onLastPage, onFirstPage,
            // midScroll.
            if (helpPanel.onLastPage) {
                // Arrows sit above the text at y 97 and below it at y 277.
                upArrow.draw(g, 120, 97);
                upArrow.advance();
            } else if (helpPanel.onFirstPage) {
                downArrow.draw(g, 120, 277);
                downArrow.advance();
            } else if (helpPanel.midScroll) {
                downArrow.draw(g, 120, 277);
                upArrow.draw(g, 120, 97);
                downArrow.advance();
                upArrow.advance();
            }
        }
    }

    private void drawAboutPanel(Graphics g) {
        if (drawMenuHeader(g)) {
            aboutPanel.drawText(g);
            // Same arrow logic as the help panel, but the right button is drawn after the text and
            // arrows, so it stays on top.
            if (aboutPanel.onLastPage) {
                upArrow.draw(g, 120, 97);
                upArrow.advance();
            } else if (aboutPanel.onFirstPage) {
                downArrow.draw(g, 120, 277);
                downArrow.advance();
            } else if (aboutPanel.midScroll) {
                downArrow.draw(g, 120, 277);
                upArrow.draw(g, 120, 97);
                downArrow.advance();
                upArrow.advance();
            }
            drawRightButton(g);
        }
    }

    private void drawExitConfirm(Graphics g) {
        GameUtil.fillScreen(g, 0);
        textRenderer.drawText(g, "\u662f\u5426\u9000\u51fa\u6e38\u620f",
                120, 160, Graphics.HCENTER | Graphics.VCENTER, 0xfefefe, -1);
        drawLeftButton(g);
        drawRightButton(g);
    }

    private void drawActivatePrompt(Graphics g) {
        GameUtil.fillScreen(g, 0);
        // Two lines placed around y 160, the first raised by the text height plus one pixel.
        textRenderer.drawText(g, "\u662f\u5426\u6fc0\u6d3b\u8054\u7f51",
                120,
                160 - textRenderer.getTotalHeight() - 1,
                Graphics.HCENTER | Graphics.VCENTER, 0xffffff, -1);
        textRenderer.drawText(g, "\u5e76\u9000\u51fa\u6e38\u620f",
                120,
                160,
                Graphics.HCENTER | Graphics.VCENTER, 0xffffff, -1);
        drawLeftButton(g);
        drawRightButton(g);
    }

    private void drawScoreBoard(Graphics g) {
        if (drawMenuHeader(g)) {
            // Five rows at y = 114 + 34 * i, so the last row sits at 248. GameConfig.bestScores
            // needs at least five entries.
            for (int i = 0; i < 5; i++) {
                // Ranks use the large digit image and scores the small one, both centred on their
                // column.
                GameUtil.drawDigits(g, "" + (i + 1), rankColumnX,
                        scoreStartY + i * scoreRowSpacing,
                        Graphics.HCENTER | Graphics.VCENTER, bigNumberImage);
                GameUtil.drawDigits(g, "" + GameConfig.bestScores[i], valueColumnX,
                        scoreStartY + i * scoreRowSpacing,
                        Graphics.HCENTER | Graphics.VCENTER, numberImage);
            }
            drawRightButton(g);
        }
    }

    public final void drawOptionsMenu(Graphics g) {
        if (drawMenuHeader(g)) {
            // The sound row image follows GameConfig.musicOn and updates on the frame after a
            // toggle.
            if (GameConfig.musicOn) {
                g.drawImage(soundOnImage, 120, 137, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                g.drawImage(soundOffImage, 120, 137, Graphics.HCENTER | Graphics.VCENTER);
            }
            // With playState 2, the reset row and the selection arrow are not drawn. Otherwise the
            // arrow sits at y 186 for the sound row and at 263 for the reset row.
            if (GameConfig.playState != 2) {
                if (soundRowSelected) {
                    upArrow.draw(g, 120, 186);
                } else {
                    upArrow.draw(g, 120, 263);
                }
                g.drawImage(resetImage, 120, 230, Graphics.HCENTER | Graphics.VCENTER);
            }
            drawRightButton(g);
        }
    }

    private void drawLevelSelect(Graphics g) {
        if (drawMenuHeader(g)) {
            for (int i = 0; i < 4; i++) {
                // The selected stage scrolls: the thumbnail is clipped to its 68-pixel cell and
                // drawn twice, 68 apart. Example: animTicks 100 gives offset 32, so with x 40 the
                // copies land at 8 and 76 and fill the cell between them.
                if (GameConfig.stage == i + 1) {
                    int clipOff = animTicks % 68;
                    ClipUtil.setClip(g, thumbnailPositions[i][0], thumbnailPositions[i][1], 68, 68);
                    for (int j = 0; j < 2; j++) {
                        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so thumbnailPositions are
                        // top-left corners.
                        g.drawImage(levelImages[i],
                                thumbnailPositions[i][0] - clipOff + 68 * j,
                                thumbnailPositions[i][1], 20);
                    }
                    ClipUtil.resetClip(g);
                } else {
                    g.drawImage(levelImages[i],
                            thumbnailPositions[i][0], thumbnailPositions[i][1], 20);
                    // A stage above maxUnlockedLevel is covered with translucent black, alpha
                    // 0x9f.
                    if (maxUnlockedLevel < i + 1) {
                        GameUtil.fillRgbBlock(g,
                                thumbnailPositions[i][0], thumbnailPositions[i][1],
                                68, 68, 0x9f000000);
                    }
                }
                levelFrameSprite.drawFrame(g, 0, 0, 40, 90, false);
                levelFrameSprite.drawFrame(g, 0, 0, 40, 195, false);
                levelFrameSprite.drawFrame(g, 0, 0, 130, 90, false);
                levelFrameSprite.drawFrame(g, 0, 0, 130, 195, false);
                // This increment and the frame and button draws are inside the loop over four
                // thumbnails, so animTicks grows by 16 per frame.
                animTicks += 4;
                drawLeftButton(g);
                drawRightButton(g);
            }
        }
    }

    /**
     * Draws the flying background unless playState is 2, then the panel opening animation. It
     * returns true once that animation is on its last frame, and callers draw content and read
     * input only then.
     */
    private boolean drawMenuHeader(Graphics g) {
        if (GameConfig.playState != 2) {
            drawButterflyFlight(g);
        }
        panelAnimator.draw(g, 120, 156);
        if (!panelAnimator.isLastFrame()) {
            panelAnimator.advance();
        } else {
            // Menu indices 1 and 6 have no title here; the screens they open, 27 and 26, draw
            // their own full-screen text and do not use this header.
            switch (menuIndex) {
                case 0: // start
                    g.drawImage(startImage, 120, 52, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case 2: // scores
                    g.drawImage(scoresImage, 120, 52, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case 3: // options
                    g.drawImage(optionsImage, 120, 52, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case 4: // help
                    g.drawImage(helpImage, 120, 52, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case 5: // about
                    g.drawImage(aboutImage, 120, 52, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                default:
                    break;
            }
        }
        return panelAnimator.isLastFrame();
    }

    private void handleMenuInput() {
        // Both directions wrap: up from 0 goes to menuIds.length - 1, and down from the last entry
        // goes back to 0.
        if (InputState.upKey || InputState.key2) {
            if (menuIndex == 0) {
                menuIndex = GameConfig.menuIds.length - 1;
            } else {
                menuIndex--;
            }
            InputState.clear();
        }
        if (InputState.downKey || InputState.key8) {
            if (menuIndex == GameConfig.menuIds.length - 1) {
                menuIndex = 0;
            } else {
                menuIndex++;
            }
            InputState.clear();
        }
        if (InputState.leftSoftKey || InputState.fireKey || InputState.key5) {
            switch (menuIndex) {
                case 0: // start
                    // Entering level select always starts without the tutorial dialog; the sync is
                    // requested only when the stage has moved past maxUnlockedLevel, so progress
                    // made in play unlocks more stages.
                    confirmingLevel = false;
                    GameConfig.tutorialActive = false;
                    GameConfig.currentScreen = 30;
                    if (maxUnlockedLevel < GameConfig.stage) {
                        needsLevelSync = true;
                    }
                    break;
                case 1: // activation
                    GameConfig.currentScreen = 27;
                    break;
                case 2: // scores
                    GameConfig.currentScreen = 31;
                    break;
                case 3: // options
                    GameConfig.currentScreen = 22;
                    break;
                case 4: // help
                    GameConfig.currentScreen = 23;
                    // Help and about reset scrollIndex so their text opens at the top.
                    helpPanel.scrollIndex = 0;
                    break;
                case 5: // about
                    GameConfig.currentScreen = 25;
                    aboutPanel.scrollIndex = 0;
                    break;
                case 6: // more games
                    GameConfig.currentScreen = 26;
                    break;
                default:
                    break;
            }
            InputState.clear();
        }
    }

    public final void drawLeftButton(Graphics g) {
        if (leftButtonState) {
            // Frame 1 shows the pressed look for the one frame between a soft-key press and its
            // action.
            leftButton.setFrame(leftButton.sequence, 0);
        } else {
            leftButton.setFrame(leftButton.sequence, 1);
        }
        // The left and pause buttons share the bottom-left corner (0, 320), and the right and exit
        // buttons the bottom-right corner (240, 320).
        leftButton.draw(g, 0, 320);
    }

    public final void drawRightButton(Graphics g) {
        if (rightButtonState) {
            rightButton.setFrame(rightButton.sequence, 0);
        } else {
            rightButton.setFrame(rightButton.sequence, 1);
        }
        rightButton.draw(g, 240, 320);
    }

    public final void drawPauseButton(Graphics g) {
        if (pauseButtonState) {
            pauseButton.setFrame(pauseButton.sequence, 0);
        } else {
            pauseButton.setFrame(pauseButton.sequence, 1);
        }
        pauseButton.draw(g, 0, 320);
    }

    private void drawExitButton(Graphics g) {
        if (exitButtonState) {
            exitButton.setFrame(exitButton.sequence, 0);
        } else {
            exitButton.setFrame(exitButton.sequence, 1);
        }
        exitButton.draw(g, 240, 320);
    }

    /**
     * Plays the dialog's opening one frame per call and returns true once it reaches its last
     * frame; callers rewind it with setFrame(0, 0) before opening it again.
     */
    public final boolean updateConfirmDialog(Graphics g) {
        confirmDialog.draw(g, 120, 160);
        if (!confirmDialog.isLastFrame()) {
            confirmDialog.advance();
        }
        return confirmDialog.isLastFrame();
    }

    public final boolean updatePromptDialog(Graphics g) {
        // Same opening logic as updateConfirmDialog, drawn at y -64.
        promptDialog.draw(g, 120, -64);
        if (!promptDialog.isLastFrame()) {
            promptDialog.advance();
        }
        return promptDialog.isLastFrame();
    }

    /**
     * Reloads the menu images one group per frame, with the step counted after the switch. Step 0
     * drops the scene and step 1 runs the garbage collector before any image is loaded again; step
     * 6 does nothing.
     */
    private void runInitStep(Graphics g) {
        drawLoading(g, initStep % 3);
        switch (initStep) {
            case 0:
                scene = null;
                break;
            case 1:
                System.gc();
                break;
            case 2:
                backgroundImage = GameUtil.loadImage("menubackground");
                aboutImage = GameUtil.loadImage("aabout");
                scoresImage = GameUtil.loadImage("aaccount");
                break;
            case 3:
                startImage = GameUtil.loadImage("astart");
                levelFrameImage = GameUtil.loadImage("sback");
                levelFrameSprite = new SpriteSheet("sback", levelFrameImage);
                break;
            case 4:
                levelImages = new Image[4];
                for (int i = 0; i < 4; i++) {
                    levelImages[i] = GameUtil.loadImage("s" + (i + 1));
                }
                break;
            case 5:
                resetImage = GameUtil.loadImage("reset");
                resetPromptImage = GameUtil.loadImage("fontdata");
                tutorialPromptImage = GameUtil.loadImage("fontstudy");
                break;
            case 7:
                if (GameConfig.musicOn) {
                    soundPlayer.play(0);
                }
                // Finishing the reload either returns to the menu or reopens level select, with
                // the same sync rule the menu's start entry uses.
                if (returnToMenu) {
                    GameConfig.currentScreen = 29;
                    returnToMenu = false;
                } else {
                    GameConfig.currentScreen = 30;
                    if (maxUnlockedLevel < GameConfig.stage) {
                        needsLevelSync = true;
                    }
                }
                break;
        }
        initStep++;
    }

    /**
     * Menu images are released over steps 0 and 1, so their memory can be reclaimed before the
     * GameView is built at step 2.
     */
    private void runTransitionStep(Graphics g) {
        drawLoading(g, transitionStep % 3);
        switch (transitionStep) {
            case 0:
                backgroundImage = null;
                aboutImage = null;
                scoresImage = null;
                break;
            case 1:
                startImage = null;
                levelFrameImage = null;
                levelFrameSprite = null;
                levelImages = null;
                resetImage = null;
                resetPromptImage = null;
                tutorialPromptImage = null;
                break;
            case 2:
                // Stages 2 and 4 turn both three-lane flags on and stages 1 and 3 turn them off;
                // any other stage value leaves them as they were.
                switch (GameConfig.stage) {
                    case 1:
                        GameConfig.threeLaneMode = false;
                        GameConfig.threeLaneArt = false;
                        break;
                    case 2:
                        GameConfig.threeLaneMode = true;
                        GameConfig.threeLaneArt = true;
                        break;
                    case 3:
                        GameConfig.threeLaneMode = false;
                        GameConfig.threeLaneArt = false;
                        break;
                    case 4:
                        GameConfig.threeLaneMode = true;
                        GameConfig.threeLaneArt = true;
                        break;
                }
                scene = new GameView(this);
                // At this step transitionStep is 2, so the call passes -1; steps 3 to 12 then pass
                // 0 through 9, one per frame.
                scene.loadStage(transitionStep - 3);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                scene.loadStage(transitionStep - 3);
                break;
            case 13:
                // The player starts at GameConfig.playerStart[0], and laneYBottom is set to the
                // same y.
                scene.player = null;
                scene.player = new PlayerController(scene);
                scene.player.resetState();
                scene.player.posX = GameConfig.playerStart[0][0];
                scene.player.posY = GameConfig.playerStart[0][1];
                GameConfig.laneYBottom = GameConfig.playerStart[0][1];
                GameConfig.currentRound = 1;
                scene.stage.reset();
                // confirmingLevel is still set here only when the tutorial dialog was answered
                // with the left soft key.
                if (confirmingLevel) {
                    scene.init();
                    confirmingLevel = false;
                }
                break;
            case 14:
                if (GameConfig.musicOn) {
                    soundPlayer.play(GameConfig.stage);
                }
                // Music, if on, plays the track numbered by the stage; currentScreen 24 hands each
                // frame to the scene's render.
                GameConfig.currentScreen = 24;
                // playState is set at the same moment the scene takes over the frames.
                GameConfig.playState = 6;
                break;
        }
        // The counter keeps rising after step 14; the steps run again only after a caller sets
        // transitionStep back to 0 together with screen 34.
        transitionStep++;
    }
}
