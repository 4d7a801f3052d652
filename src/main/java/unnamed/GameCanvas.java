/*
 * Runs a 320x240 full-screen game as a state machine keyed on GameState.screen: a background
 * thread calls repaint and serviceRepaints every frameDelay ms, so paint both advances page logic
 * and draws it. Key events only set static InputState flags, which drawState reads on the next
 * frame and clears through InputState.consume. Assets are loaded one step per frame through three
 * counters: introStep for startup (screen 28), loadStep for freeing menu images and building a
 * GameView before play (screen 34), and initStep for rebuilding menu images on return (screen 33).
 * A soft-key press is latched in transitionFlagA or transitionFlagB and acted on one frame later,
 * in the same frame that draws the pressed button.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Mid;

/**
 * 主游戏画布，负责界面绘制、输入处理和各页面切换。
 */
public final class GameCanvas extends Canvas implements Runnable {
    /** 应用程序入口引用。 */
    public Mid midlet;
    /** 文字渲染辅助类。 */
    public Font fontRenderer;
    /** 游戏场景渲染与流程控制对象。 */
    public GameView scene;
    /** 大号数字图片。 */
    public Image bigNumbers;
    /** 小号数字图片。 */
    public Image numbers;
    /** 蝴蝶图片。 */
    public Image butterflies;
    /** 蝴蝶图层。 */
    public ImageLayer butterfliesSheet;
    /** 蝴蝶动画。 */
    public AnimatedText butterfliesAnim;
    /** 加载提示图片。 */
    public Image loading;
    /** 加载进度点图片。 */
    public Image loadingBar;
    /** 确定/返回按钮图片。 */
    public Image okBack;
    /** 确定/返回按钮图层。 */
    public ImageLayer okBackSheet;
    /** 右下角返回按钮动画。 */
    public AnimatedText okBackAnim;
    /** 左下角确定按钮动画。 */
    public AnimatedText leftButtonAnim;
    /** 左下角另一种按钮动画。 */
    public AnimatedText leftDialogAnim;
    /** 右下角另一种按钮动画。 */
    public AnimatedText rightButtonAnim;
    /** 对话框图层。 */
    public ImageLayer dialogSheet;
    /** 第一个对话框的动画。 */
    public AnimatedText dialogAnim;
    /** 第二个对话框的动画。 */
    public AnimatedText dialogAnim2;
    /** 箭头图片。 */
    public Image arrowImage;
    /** 箭头图层。 */
    public ImageLayer arrowSheet;
    /** 上箭头动画。 */
    public AnimatedText arrowLeftAnim;
    /** 下箭头动画。 */
    public AnimatedText arrowRightAnim;
    /** 封面或菜单背景图片。 */
    public Image coverImage;
    /** 菜单面板背景图片。 */
    public Image selectedBackground;
    /** 菜单面板背景图层。 */
    public ImageLayer selectedSheet;
    /** 菜单面板展开动画。 */
    public AnimatedText selectedAnim;
    /** 帮助标题图片。 */
    public Image helpImage;
    /** 关于标题图片。 */
    public Image aboutImage;
    /** 成绩标题图片。 */
    public Image scoresImage;
    /** 设置标题图片。 */
    public Image optionsImage;
    /** 关卡边框图片。 */
    public Image sBackImage;
    /** 关卡边框图层。 */
    public ImageLayer sBackSheet;
    /** 关卡选择图片集合。 */
    public Image[] sImages;
    /** 声音开启图标。 */
    public Image soundOpenImage;
    /** 声音关闭图标。 */
    public Image soundCloseImage;
    /** 重置选项图片。 */
    public Image resetImage;
    /** 封面底部提示字图片。 */
    public Image fontCollectImage;
    /** 重置确认提示字图片。 */
    public Image fontDataImage;
    /** 关卡选择确认提示字图片。 */
    public Image fontStudyImage;
    /** 主菜单各项的图片。 */
    public Image[] butterflyFrames;
    /** 音频播放器。 */
    public SoundPlayer soundPlayer;
    /** 帮助文字面板。 */
    public ScrollingText introPanel;
    /** 关于文字面板。 */
    public ScrollingText infoPanel;
    /** 绘制线程。 */
    public Thread gameThread;
    /** 非竖屏警告标记。 */
    public boolean sizeWarning = false;
    /** 线程运行标记。 */
    public boolean running = true;
    /** 每帧间隔（毫秒）。 */
    public long frameDelay = 120L;
    /** 更多游戏页面标记。 */
    public boolean showMoreGames = false;
    /** 关卡选择页的对话框是否打开。 */
    public boolean inLevelSelect = false;
    /** 需要同步已解锁关卡标记。 */
    public boolean needLevelSync = true;
    /** 已解锁关卡。 */
    public int unlockedLevel = 0;
    /** 暂停时保存的音乐位置。 */
    public int savedSoundPos = 0;
    /** 启动加载步数。 */
    public int introStep = 0;
    /** 菜单项图片显示计时器。 */
    public int butterflyFadeTimer = 20;
    /** 序号数字横坐标。 */
    public int numberX1 = 89;
    /** 成绩数字横坐标。 */
    public int numberX2 = 201;
    /** 成绩第一行纵坐标。 */
    public int menuY = 85;
    /** 成绩每行间距。 */
    public int menuSpacing = 24;
    /** 设置页选中第一行。 */
    public boolean selectRowTop = true;
    /** 设置页的重置对话框是否打开。 */
    public boolean inSubMenu = false;
    /** 四个关卡入口坐标。 */
    public static final int[][] LEVEL_POSITIONS = {
        {75, 36}, {181, 36}, {75, 129}, {181, 129}
    };
    /** 关卡选择页面动画计数器。 */
    public int animTick = 0;
    /** 主菜单选中项。 */
    public int menuIndex = 0;
    /** 左软键未按下标记。 */
    public boolean transitionFlagA = true;
    /** 右软键未按下标记。 */
    public boolean transitionFlagB = true;
    /** 左下角另一种按钮的状态。 */
    public boolean soundFlag = true;
    /** 右下角另一种按钮的状态。 */
    public boolean musicFlag = true;
    /** 加载完成后回到主菜单标记。 */
    public boolean pendingLevelReset = false;
    /** 返回菜单时的加载步数。 */
    public int initStep = 0;
    /** 进入关卡时的加载步数。 */
    public int loadStep = 0;
    
    /**
     * Sets full-screen mode before the font and the frame thread are created, then runs
     * ResourceLoader and loads the loading images. Selecting screen 28 comes last, so later frames
     * load the remaining menu assets through drawLoadingStep.
     */
    public GameCanvas(Mid mid) {
        new Initializer().start();
        this.midlet = mid;

        bigNumbers = GraphicsUtil.loadImage("numbig");
        numbers = GraphicsUtil.loadImage("nums");

        setFullScreenMode(true);
        fontRenderer = new Font(GraphicsUtil.loadFontData());

        gameThread = new Thread(this);
        gameThread.start();

        ResourceLoader resourceLoader = new ResourceLoader(midlet, this);
        resourceLoader.load();
        loading = GraphicsUtil.loadImage("loading");
        loadingBar = GraphicsUtil.loadImage("loading1");

        GameState.screen = 28;
    }
    
    /**
     * 绘制画面。
     */
    public final void paint(Graphics graphics) {
        // This early return skips both the pause overlay and drawState, so the game stays frozen
        // for as long as the flag is set.
        if (sizeWarning) {
            graphics.setColor(0x000000);
            graphics.fillRect(0, 0, 320, 240);
            graphics.setColor(0xff0000);
            graphics.drawString("\u8bf7\u4f7f\u7528\u7ad6\u5c4f\u8fdb\u884c\u6e38\u620f\uff01", 160, 120, Graphics.TOP | Graphics.LEFT);
            return;
        }

        // While paused, drawState is never called, so page logic and animations stand still until
        // the fire key is pressed.
        if (GameState.paused) {
            GraphicsUtil.fillBackground(graphics, 0);
            fontRenderer.drawText(graphics, "\u6309\u4e2d\u5fc3\u952e\u7ee7\u7eed\u6e38\u620f", 160, 120, Graphics.HCENTER | Graphics.VCENTER, 0xfefefe, -1);
            
            // 恢复游戏。
            if (InputState.fire) {
                // Playback resumes from savedSoundPos, which pauseGame recorded; in phase 2 the
                // music is left stopped.
                if (GameState.soundEnabled && GameState.phase != 2) {
                    soundPlayer.play(savedSoundPos);
                }
                GameState.paused = false;
                InputState.consume();
                return;
            }
        } else {
            drawState(graphics);
        }
    }
    
    /**
     * 绘制线程：按固定帧间隔刷新画面。
     */
    public final void run() {
        // Frame pacing example: with frameDelay 120 and a paint that takes 30 ms, the loop sleeps
        // 90 ms; if painting takes 120 ms or longer it still sleeps 5 ms to give other threads a
        // turn.
        try {
            while (running) {
                long startTime = System.currentTimeMillis();
                repaint();
                serviceRepaints();

                int elapsed = (int) (System.currentTimeMillis() - startTime);
                if (elapsed >= frameDelay) {
                    GraphicsUtil.sleep(5);
                } else {
                    GraphicsUtil.sleep(frameDelay - elapsed);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 根据当前界面编号绘制对应的游戏页面。
     */
    private void drawState(Graphics graphics) {
        // The white fill runs every frame, so screens 21 and 32 and any unknown screen number show
        // a blank white canvas.
        GraphicsUtil.fillRect(graphics, 0xffffff, 0, 0, 320, 240);

        switch (GameState.screen) {
        case 21:
            break;

        case 22:
            // 设置页：声音开关和重置数据
            drawMainMenu(graphics);
            // The reset dialog first grows through drawDialogOne; its buttons, prompt and key
            // handling are active only after that animation ends.
            if (inSubMenu) {
                if (drawDialogOne(graphics)) {
                    drawLeftButton(graphics);
                    drawRightButton(graphics);
                    graphics.drawImage(fontDataImage, 160, 194, Graphics.HCENTER | Graphics.VCENTER);
                    
                    // 确认重置：清空成绩并回到第1关。
                    if (!transitionFlagA) {
                        // A reset returns selection and the unlocked level to 1, zeroes every
                        // entry of levelStars, and clears both stage flags.
                        GameState.selectedLevel = 1;
                        unlockedLevel = 1;
                        for (int i = 0; i < GameState.levelStars.length; i++) {
                            GameState.levelStars[i] = 0;
                        }
                        
                        Initializer init = new Initializer();
                        init.reset();
                        
                        GameState.stageFlagA = false;
                        GameState.stageFlagB = false;
                        // Setting the flag back to true right away makes one confirmation perform
                        // the reset only once.
                        transitionFlagA = true;
                        inSubMenu = false;
                    }

                    // Cancel only closes the dialog; the data stays as it was.
                    if (!transitionFlagB) {
                        inSubMenu = false;
                        transitionFlagB = true;
                    }
                    
                    // These checks come after the flag checks above, so a press taking effect this
                    // frame is acted on in the next frame.
                    if (InputState.softLeft) {
                        transitionFlagA = false;
                        InputState.consume();
                    }
                    if (InputState.softRight) {
                        transitionFlagB = false;
                        InputState.consume();
                    }
                    
                }
            } else {
                // Settings input is ignored until the panel-opening animation finishes, so keys
                // pressed while it expands are never consumed here.
                if (selectedAnim.isFinished()) {
                    if (!transitionFlagB) {
                        // Rewinding the shared panel animation to frame 0 makes it play again the
                        // next time any sub-page opens.
                        selectedAnim.setFrame(0, 0);
                        GameState.screen = 29;
                        transitionFlagB = true;
                    }
                    
                    if (InputState.softRight) {
                        transitionFlagB = false;
                        InputState.consume();
                    }
                    
                    if (InputState.up || InputState.down || InputState.key2 || InputState.key8) {
                        selectRowTop = !selectRowTop;
                        InputState.consume();
                    }
                    
                    if (InputState.fire || InputState.key5) {
                        if (selectRowTop) {
                            // The top row toggles GameState.soundEnabled and starts or stops
                            // soundPlayer to match.
                            GameState.soundEnabled = !GameState.soundEnabled;
                            if (GameState.soundEnabled) {
                                soundPlayer.play(0);
                            } else {
                                soundPlayer.stop();
                            }
                        } else {
                            inSubMenu = true;
                            // The bottom row opens the reset dialog; dialogAnim is rewound so the
                            // dialog grows again each time.
                            dialogAnim.setFrame(0, 0);
                        }
                        InputState.consume();
                    }
                }
            }
            break;

        case 23:
            // 帮助页
            drawIntro(graphics);
            
            // The help, about and scores pages share this back-key pattern: the right soft key is
            // latched, and on the next frame the panel animation is rewound and the screen goes
            // back to 29.
            if (selectedAnim.isFinished()) {
                if (!transitionFlagB) {
                    selectedAnim.setFrame(0, 0);
                    GameState.screen = 29;
                    transitionFlagB = true;
                }
                
                if (InputState.softRight) {
                    transitionFlagB = false;
                    InputState.consume();
                }
            }
            break;

        case 24:
            // 游戏进行中
            drawGameView(graphics);
            break;

        case 25:
            // 关于页
            drawInfo(graphics);
            if (selectedAnim.isFinished()) {
                if (!transitionFlagB) {
                    selectedAnim.setFrame(0, 0);
                    GameState.screen = 29;
                    transitionFlagB = true;
                }
                
                if (InputState.softRight) {
                    transitionFlagB = false;
                    InputState.consume();
                }
            }
            break;

        case 26:
            // 退出确认
            if (showMoreGames) {
                GraphicsUtil.fillBackground(graphics, 0);
                fontRenderer.drawText(graphics, "\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", 160, 120 - fontRenderer.getLineHeight() - 1, Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFF, -1);
                fontRenderer.drawText(graphics, "\u5c3d\u5728\u6e38\u620f\u9891\u9053", 160, 120, Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFF, -1);
                fontRenderer.drawText(graphics, "wap.games.example", 160, 120 + fontRenderer.getLineHeight() + 1, Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFF, -1);
                drawLeftButton(graphics);
                drawMusicButton(graphics);
                if (InputState.softLeft) {
                    InputState.consume();
                    // Here the left soft key calls midlet.url() and the screen stays the same.
                    midlet.url();
                }
                
                // 退出游戏。
                if (InputState.softRight) {
                    midlet.destroyApp(false);
                    InputState.consume();
                }
            } else {
                drawExitConfirm(graphics);
                if (InputState.softLeft) {
                    showMoreGames = true;
                    InputState.consume();
                }
                
                // Unlike most pages, this right-key press goes back to the menu at once, without
                // waiting a frame.
                if (InputState.softRight) {
                    GameState.screen = 29;
                    InputState.consume();
                }
            }
            break;

        case 27:
            // 激活联网确认
            drawActivateConfirm(graphics);
            // Confirming calls midlet.url() but keeps screen 27, so the page stays until the right
            // soft key is pressed.
            if (!transitionFlagA) {
                transitionFlagA = true;
                midlet.url();
            }
            
            if (!transitionFlagB) {
                GameState.screen = 29;
                transitionFlagB = true;
            }
            
            if (InputState.softLeft) {
                transitionFlagA = false;
                InputState.consume();
            }
            if (InputState.softRight) {
                transitionFlagB = false;
                InputState.consume();
            }
            break;

        case 28:
            // 启动加载进度
            drawLoadingStep(graphics);
            break;

        case 29:
            // 主菜单
            handleMenuInput();
            drawMenuBackground(graphics);
            break;

        case 30:
            // 关卡选择
            drawLevelSelect(graphics);
            if (selectedAnim.isFinished()) {
                // The confirm dialog is opened only by pressing the left soft key on level 1, as
                // handled in the else branch below.
                if (inLevelSelect) {
                    if (drawDialogOne(graphics)) {
                        drawLeftButton(graphics);
                        drawRightButton(graphics);
                        graphics.drawImage(fontStudyImage, 160, 194, Graphics.HCENTER | Graphics.VCENTER);
                        
                        // Confirm keeps inLevelSelect true, so drawUnloadStep step 13 calls
                        // scene.init() and then clears the flag.
                        if (!transitionFlagA) {
                            GameState.locked = true;
                            GameState.locked = true;
                            loadStep = 0;
                            GameState.screen = 34;
                            if (GameState.soundEnabled) soundPlayer.stop();
                            transitionFlagA = true;
                        }

                        // Cancel also starts loading level 1, but it first clears inLevelSelect
                        // and GameState.locked, so step 13 skips scene.init().
                        if (!transitionFlagB) {
                            inLevelSelect = false;
                            GameState.locked = false;
                            loadStep = 0;
                            GameState.screen = 34;
                            if (GameState.soundEnabled) soundPlayer.stop();
                            transitionFlagB = true;
                        }
                        
                        if (InputState.softLeft) {
                            transitionFlagA = false;
                            InputState.consume();
                        }
                        if (InputState.softRight) {
                            transitionFlagB = false;
                            InputState.consume();
                        }
                        // This copies selectedLevel into unlockedLevel only once per entry;
                        // handleMenuInput sets needLevelSync only when selectedLevel has moved
                        // past unlockedLevel, so unlockedLevel can only rise.
                        if (needLevelSync) {
                            unlockedLevel = GameState.selectedLevel;
                            needLevelSync = false;
                        }
                        
                        // Left and right keep selectedLevel between 1 and unlockedLevel; for
                        // example, with unlockedLevel 3 and level 3 selected, right does nothing.
                        if (InputState.left) {
                            if (GameState.selectedLevel > 1) {
                                GameState.selectedLevel--;
                            }
                            InputState.consume();
                        }
                        if (InputState.right) {
                            if (GameState.selectedLevel < unlockedLevel) {
                                GameState.selectedLevel++;
                            }
                            InputState.consume();
                        }
                        
                    }
                } else {
                    // Levels above 1 skip the dialog: music stops and loading starts directly,
                    // with inLevelSelect still false.
                    if (!transitionFlagA) {
                        if (GameState.selectedLevel == 1) {
                            dialogAnim.setFrame(0, 0);
                            inLevelSelect = true;
                        } else {
                            if (GameState.soundEnabled) soundPlayer.stop();
                            GameState.screen = 34;
                            loadStep = 0;
                        }
                        transitionFlagA = true;
                    }
                    if (!transitionFlagB) {
                        // Going back to the menu also resets GameState.menuCursor to 0 and rewinds
                        // the panel animation.
                        GameState.menuCursor = 0;
                        selectedAnim.setFrame(0, 0);
                        GameState.screen = 29;
                        transitionFlagB = true;
                    }
                    
                    if (InputState.softRight) {
                        transitionFlagB = false;
                        InputState.consume();
                    }
                    if (InputState.softLeft) {
                        transitionFlagA = false;
                        InputState.consume();
                    }
                    if (needLevelSync) {
                        unlockedLevel = GameState.selectedLevel;
                        needLevelSync = false;
                    }
                    
                    if (InputState.left) {
                        if (GameState.selectedLevel > 1) {
                            GameState.selectedLevel--;
                        }
                        InputState.consume();
                    }
                    if (InputState.right) {
                        if (GameState.selectedLevel < unlockedLevel) {
                            GameState.selectedLevel++;
                        }
                        InputState.consume();
                    }
                }
            }
            break;

        case 31:
            // 成绩页
            drawLevelNumbers(graphics);
            if (selectedAnim.isFinished()) {
                if (!transitionFlagB) {
                    selectedAnim.setFrame(0, 0);
                    GameState.screen = 29;
                    transitionFlagB = true;
                }
                
                if (InputState.softRight) {
                    transitionFlagB = false;
                    InputState.consume();
                }
            }
            break;

        case 32:
            break;

        case 33:
            // 返回菜单时重新加载资源
            drawLoadStep(graphics);
            break;

        case 34:
            // 卸载菜单资源并加载关卡
            drawUnloadStep(graphics);
            break;

        default:
            break;
        }
    }
    
    /**
     * 把键盘字母映射为数字键码，未映射时返回-100。
     */
    private static int mapKeyCode(int raw) {
        // Maps QWERTY letters onto keypad codes so a full keyboard can act as a number pad, for
        // example 'g' becomes KEY_NUM5 and then sets key5. The value -100 means the key has no
        // mapping, and the raw code is kept.
        if (raw == 'r') return Canvas.KEY_NUM1;
        if (raw == 't') return Canvas.KEY_NUM2;
        if (raw == 'y') return Canvas.KEY_NUM3;
        if (raw == 'f') return Canvas.KEY_NUM4;
        if (raw == 'g') return Canvas.KEY_NUM5;
        if (raw == 'h') return Canvas.KEY_NUM6;
        if (raw == 'v') return Canvas.KEY_NUM7;
        if (raw == 'b') return Canvas.KEY_NUM8;
        if (raw == 'n') return Canvas.KEY_NUM9;
        if (raw == 'm') return Canvas.KEY_NUM0;
        if (raw == 'u') return Canvas.KEY_STAR;
        if (raw == 'j') return Canvas.KEY_POUND;
        return -100;
    }

    public final void keyPressed(int keyCode) {
        int mapped = mapKeyCode(keyCode);
        if (mapped != -100) {
            keyCode = mapped;
        }

        // On the about and help pages, up and down scroll the text right away, on the key event
        // itself, in addition to setting the InputState flags below.
        if (GameState.screen == 25) {
            if (keyCode == -1) {
                infoPanel.scrollUp();
            } else if (keyCode == -2) {
                infoPanel.scrollDown();
            }
        }

        if (GameState.screen == 23) {
            if (keyCode == -1) {
                introPanel.scrollUp();
            } else if (keyCode == -2) {
                introPanel.scrollDown();
            }
        }

        // Codes -1 to -7 are handled here as up, down, left, right, fire, left soft key and right
        // soft key.
        switch (keyCode) {
        case -1:
            InputState.up = true;
            break;
        case -2:
            InputState.down = true;
            break;
        case -3:
            InputState.left = true;
            break;
        case -4:
            InputState.right = true;
            break;
        case Canvas.KEY_NUM2:
            InputState.key2 = true;
            break;
        case Canvas.KEY_NUM4:
            InputState.key4 = true;
            break;
        case Canvas.KEY_NUM5:
            InputState.key5 = true;
            break;
        case Canvas.KEY_NUM6:
            InputState.key6 = true;
            break;
        case Canvas.KEY_NUM8:
            InputState.key8 = true;
            break;
        case -5:
            InputState.fire = true;
            break;
        case -6:
            InputState.softLeft = true;
            break;
        case -7:
            InputState.softRight = true;
            break;
        default:
            break;
        }
    }

    public final void keyReleased(int keyCode) {
        int mapped = mapKeyCode(keyCode);
        if (mapped != -100) {
            keyCode = mapped;
        }
        
        // Only up, down, 2 and 8 are cleared on release; other flags stay set until
        // InputState.consume runs.
        switch (keyCode) {
        case -1:
            InputState.up = false;
            break;
        case -2:
            InputState.down = false;
            break;
        case Canvas.KEY_NUM2:
            InputState.key2 = false;
            break;
        case Canvas.KEY_NUM8:
            InputState.key8 = false;
            break;
        default:
            break;
        }
    }
    
    public final void keyRepeated(int keyCode) {
    }
    
    public final void showNotify() {
    }
    
    public final void hideNotify() {
        pauseGame();
    }

    private void pauseGame() {
        // The position is read after stop() so that paint can later resume playback from
        // savedSoundPos.
        if (GameState.soundEnabled) {
            soundPlayer.stop();
            savedSoundPos = soundPlayer.position;
        }

        GameState.paused = true;
        // Only during phase 3, with the player alive, unlockedCount not zero and the game not
        // locked, does pausing switch to phase 2 and reset the scene menu and soundFlag.
        if (GameState.phase == 3 && !GameScene.isDead() && GameState.unlockedCount != 0 && !GameState.locked) {
            GameState.phase = 2;
            scene.menuIndex = 0;
            soundFlag = true;
        }

        // Clearing input here keeps keys held while the canvas was hidden from acting after it is
        // shown again.
        InputState.consume();
    }

    // 绘制加载进度图
    private void drawLoadingBar(Graphics graphics, int segments) {
        // Example: with segments 2, dots are drawn centred at x 193 and 208 and y 115, to the
        // right of the label at (144, 105); at most three dots appear because callers pass a value
        // mod 3.
        int baseX = 144;
        int baseY = 115 - 10;
        graphics.drawImage(loading, baseX, baseY, Graphics.HCENTER | Graphics.VCENTER);

        for (int i = 0; i < segments; i++) {
            int offset = 173 + 15 * i;
            graphics.drawImage(loadingBar, offset + 20, baseY + 10, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    // 启动时分帧加载资源，之后显示封面
    private void drawLoadingStep(Graphics graphics) {
        // The dot count uses the value before the increment, so the dots cycle 0, 1, 2; the switch
        // uses the value after it, so the first frame runs step 1.
        drawLoadingBar(graphics, introStep % 3);
        introStep++;

        switch (introStep) {
        case 1:
            butterflies = GraphicsUtil.loadImage("butterflies");

            butterfliesSheet = new ImageLayer("butterflies", butterflies);
            new AnimatedText(butterfliesSheet);
            butterfliesAnim = new AnimatedText(butterfliesSheet);
            
            // One image is loaded per entry of GameState.butterflyNames, so butterflyFrames has
            // the same length that handleMenuInput uses to wrap the menu.
            butterflyFrames = new Image[GameState.butterflyNames.length];
            for (int i = 0; i < GameState.butterflyNames.length; i++) {
                butterflyFrames[i] = GraphicsUtil.loadImage("" + GameState.butterflyNames[i]);
            }
            break;
        case 2:
            coverImage = GraphicsUtil.loadImage("fengmian");
            selectedBackground = GraphicsUtil.loadImage("selectedbackground");
            
            selectedSheet = new ImageLayer("selectedbackground", selectedBackground);
            selectedAnim = new AnimatedText(selectedSheet);
            break;
        case 3:
            aboutImage = GraphicsUtil.loadImage("aabout");
            scoresImage = GraphicsUtil.loadImage("aaccount");
            helpImage = GraphicsUtil.loadImage("ahelp");
            optionsImage = GraphicsUtil.loadImage("aselected");
            GraphicsUtil.loadImage("astart");
            break;
        case 4:
            sBackImage = GraphicsUtil.loadImage("sback");
            sBackSheet = new ImageLayer("sback", sBackImage);
            
            sImages = new Image[4];
            for (int i = 0; i < 4; i++) {
                sImages[i] = GraphicsUtil.loadImage("s" + (i + 1));
            }
            break;
        case 5:
            okBack = GraphicsUtil.loadImage("okback");
            okBackSheet = new ImageLayer("okback", okBack);
            okBackAnim = new AnimatedText(okBackSheet);
            
            // Four button animations share okBackSheet and differ only by index: 3 for the right
            // button, 1 for the left, 0 for the left dialog button and 2 for the music button.
            okBackAnim.setIndex(3);
            leftButtonAnim = new AnimatedText(okBackSheet);
            leftButtonAnim.setIndex(1);
            leftDialogAnim = new AnimatedText(okBackSheet);
            leftDialogAnim.setIndex(0);
            rightButtonAnim = new AnimatedText(okBackSheet);
            rightButtonAnim.setIndex(2);
            // The dialog layer is built from the selectedBackground image under its own name;
            // dialogAnim and dialogAnim2 are two separate animations of it.
            dialogSheet = new ImageLayer("dialog", selectedBackground);
            dialogAnim = new AnimatedText(dialogSheet);
            dialogAnim2 = new AnimatedText(dialogSheet);

            arrowImage = GraphicsUtil.loadImage("jiantou");
            arrowSheet = new ImageLayer("jiantou", arrowImage);

            arrowLeftAnim = new AnimatedText(arrowSheet);
            arrowLeftAnim.setIndex(0);
            arrowRightAnim = new AnimatedText(arrowSheet);
            arrowRightAnim.setIndex(1);
            
            soundOpenImage = GraphicsUtil.loadImage("soundopen");
            soundCloseImage = GraphicsUtil.loadImage("soundclose");
            resetImage = GraphicsUtil.loadImage("reset");
            break;
        case 6:
            soundPlayer = new SoundPlayer();
            fontCollectImage = GraphicsUtil.loadImage("fontcollent");
            fontDataImage = GraphicsUtil.loadImage("fontdata");
            fontStudyImage = GraphicsUtil.loadImage("fontstudy");
            break;
        case 7:
            introPanel = new ScrollingText();
            infoPanel = new ScrollingText();
            
            String introText = "\u8857\u9053\u4e0a\uff0c\u7eff\u8349\u8fb9\u5230\u5904\u90fd\u662f\u5f69\u8272\u7684\u7cd6\u679c\uff0c\u8ba9\u7231\u4e3d\u4e1d\u548c\u57c3\u6587\u9ad8\u5174\u4e0d\u5df2\u60f3\u6458\u4e00\u4e9b\u7cd6\u679c\u56de\u5bb6\u5403\u3002\u53ef\u8857\u4e0a\u7684\u9053\u8def\u6709\u5f88\u591a\u7684\u969c\u788d\uff0c\u4e0d\u5c0f\u5fc3\u5c31\u4f1a\u6389\u8fdb\u969c\u788d\u9677\u9631\u91cc\u3002\n\u6e38\u620f\u5206\u4e3a2\u4e2a\u6a21\u5f0f\uff0c\u6bcf\u4e2a\u6a21\u5f0f\u90fd\u6709\u4e00\u4e2a\u89d2\u8272\u53ef\u4ee5\u64cd\u63a7\u3002\n\u6a21\u5f0f1\u89d2\u8272\u4e3a\u7231\u4e3d\u4e1d\u901a\u8fc7\u8df3\u8dc3\uff0c\u722c\u4e0b\u8eb2\u907f\u969c\u788d\u7269\u8fdb\u884c\u6e38\u620f\u3002\u89d2\u8272\u7684\u901f\u5ea6\u5206\u4e3a3\u4e2a\uff0c\u4e3a\u884c\u8d70\u3001\u6162\u8dd1\u3001\u5feb\u8dd1\u3002\u521d\u59cb\u7684\u901f\u5ea6\u4e3a\u884c\u8d70\uff0c\u63096\u952e\u6216\u5bfc\u822a\u53f3\u952e\u4e3a\u6162\u8dd1\uff0c\u518d\u6309\u4e00\u6b21\u4e3a\u5feb\u8dd1\uff0c\u518d\u63094\u952e\u6216\u5bfc\u822a\u5de6\u952e\u4e3a\u6162\u8dd1\u518d\u6309\u4e00\u6b21\u4e3a\u884c\u8d70\u3002\u884c\u8d70\u7684\u65f6\u5019\u63098\u952e\u6216\u5bfc\u822a\u4e0b\u952e\u4e3a\u722c\u884c\uff0c\u63092\u952e\u6216\u5bfc\u822a\u4e0a\u952e\u4e3a\u7ad9\u8d77\uff0c5\u952e\u6216\u5bfc\u822a\u4e2d\u952e\u4e3a\u8df3\u8dc3\u3002\n\u6a21\u5f0f2\u89d2\u8272\u4e3a\u57c3\u6587\u901a\u8fc7\u4e0a\u4e0b\u7684\u8eb2\u907f\u969c\u788d\u7269\u8fdb\u884c\u6e38\u620f\u3002\u89d2\u8272\u5728\u5c4f\u5e55\u4e2d\u7684\u4e09\u5c42\u5e73\u53f0\u8fdb\u884c\u8eb2\u907f\uff0c2\u952e\u6216\u5bfc\u822a\u4e0a\u952e\u4e3a\u4e0a\u5c42\uff0c5\u952e\u6216\u5bfc\u822a\u4e2d\u952e\u4e3a\u4e2d\u5c42\uff0c8\u952e\u6216\u5bfc\u822a\u4e0b\u952e\u4e3a\u4e0b\u5c42\u3002\n\u5de6\u8f6f\u952e\u4e3a\u786e\u5b9a\u548c\u6682\u505c\u952e\uff0c\u53f3\u8f6f\u952e\u4e3a\u8fd4\u56de\u952e";
            // Both text panels are set up with the same three layout arguments after the font
            // exists, since setText receives fontRenderer.
            introPanel.setText(introText, fontRenderer, 180, 106, 100);
            String infoText = "\u7248\u672c\u53f7:1.0.0\n\n\u793a\u4f8b\u6e38\u620f\u5de5\u4f5c\u5ba4\n\u5ba2\u670d\u7535\u8bdd\n5550100\n\n\u5ba2\u670d\u90ae\u7bb1\nsupport@studio.example\n\n\u6e38\u620f\u5236\u4f5c\n\u6837\u4f8b\u5236\u4f5c\u7ec4";
            infoPanel.setText(infoText, fontRenderer, 180, 106, 100);
            break;
        default:
            break;
        }

        // Steps 8 to 29 load nothing and only show the bar, which keeps the loading screen up for
        // a while; step 30 clears input and starts the music.
        if (introStep == 30) {
            InputState.consume();
            if (GameState.soundEnabled) {
                soundPlayer.play(0);
            }
        }

        if (introStep > 30) {
            graphics.drawImage(coverImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            // After step 30 the prompt is drawn on two frames out of every four (remainders 1 and
            // 2), which makes it blink.
            if (introStep % 4 == 1 || introStep % 4 == 2) {
                graphics.drawImage(fontCollectImage, 160, 240 - 10, Graphics.HCENTER | Graphics.VCENTER);
            }

            // Pressing fire stops the butterfly loop, swaps coverImage for the menu background
            // image, drops the prompt image and opens the main menu.
            if (InputState.fire) {
                butterfliesAnim.looping = false;
                coverImage = null;
                coverImage = GraphicsUtil.loadImage("menubackground");
                fontCollectImage = null;
                GameState.screen = 29;
                InputState.consume();
            }
        }
    }

    /**
     * 绘制菜单界面
     */
    private void drawMenuBackground(Graphics graphics) {
        graphics.drawImage(coverImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // The item image for the current menuIndex is centred near the bottom, at (160, 221).
        if (butterflyFadeTimer > 20) {
            graphics.drawImage(butterflyFrames[menuIndex], 160, 221, Graphics.HCENTER | Graphics.VCENTER);
        }
        if (butterflyFadeTimer < 200) {
            butterflyFadeTimer++;
        }
    }

    /**
     * 绘制游戏图像
     */
    private void drawGameView(Graphics graphics) {
        scene.render(graphics);
    }

    /**
     * 绘制帮助页
     */
    public final void drawIntro(Graphics graphics) {
        if (drawHeader(graphics)) {
            drawRightButton(graphics);
            introPanel.drawLines(graphics);

            // The up arrow at y 89 means more text above and the down arrow at y 206 means more
            // below; the last page shows only the up arrow, the first page only the down one, and
            // middle pages show both.
            if (introPanel.onLastPage) {
                arrowLeftAnim.draw(graphics, 160, 89);
                arrowLeftAnim.advance();
            } else if (introPanel.onFirstPage) {
                arrowRightAnim.draw(graphics, 160, 206);
                arrowRightAnim.advance();
            } else if (introPanel.inMiddle) {
                arrowRightAnim.draw(graphics, 160, 206);
                arrowLeftAnim.draw(graphics, 160, 89);
                arrowRightAnim.advance();
                arrowLeftAnim.advance();
            }
        }
    }

    /**
     * 绘制关于页
     */
    private void drawInfo(Graphics graphics) {
        if (drawHeader(graphics)) {
            infoPanel.drawLines(graphics);

            if (infoPanel.onLastPage) {
                arrowLeftAnim.draw(graphics, 160, 89);
                arrowLeftAnim.advance();
            } else if (infoPanel.onFirstPage) {
                arrowRightAnim.draw(graphics, 160, 206);
                arrowRightAnim.advance();
            } else if (infoPanel.inMiddle) {
                arrowRightAnim.draw(graphics, 160, 206);
                arrowLeftAnim.draw(graphics, 160, 89);
                arrowRightAnim.advance();
                arrowLeftAnim.advance();
            }

            // Unlike drawIntro, the back button is drawn after the text and arrows, so it is
            // painted on top of them.
            drawRightButton(graphics);
        }
    }

    private void drawExitConfirm(Graphics graphics) {
        GraphicsUtil.fillBackground(graphics, 0);
        fontRenderer.drawText(graphics, "\u662f\u5426\u9000\u51fa\u6e38\u620f", 160, 120, Graphics.HCENTER | Graphics.VCENTER, 0xfefefe, -1);
        drawLeftButton(graphics);
        drawRightButton(graphics);
    }

    private void drawActivateConfirm(Graphics graphics) {
        GraphicsUtil.fillBackground(graphics, 0);
        fontRenderer.drawText(graphics, "\u662f\u5426\u6fc0\u6d3b\u8054\u7f51", 160, 120 - fontRenderer.getLineHeight() - 1, Graphics.HCENTER | Graphics.VCENTER, 0xffffff, -1);
        fontRenderer.drawText(graphics, "\u5e76\u9000\u51fa\u6e38\u620f", 160, 120, Graphics.HCENTER | Graphics.VCENTER, 0xffffff, -1);
        drawLeftButton(graphics);
        drawRightButton(graphics);
    }

    private void drawLevelNumbers(Graphics graphics) {
        if (drawHeader(graphics)) {
            // Five rows: the row number comes from the big digit image at x 89 and
            // GameState.levelStars[i] from the small one at x 201; anchor 0x03 is HCENTER |
            // VCENTER.
            for (int i = 0; i < 5; i++) {
                GraphicsUtil.drawBitmapText(graphics, (i + 1) + "", numberX1, menuY + i * menuSpacing, 0x03, bigNumbers);
                GraphicsUtil.drawBitmapText(graphics, GameState.levelStars[i] + "", numberX2, menuY + i * menuSpacing, 0x03, numbers);
            }
            drawRightButton(graphics);
        }
    }

    public final void drawMainMenu(Graphics graphics) {
        if (drawHeader(graphics)) {
            if (GameState.soundEnabled) {
                graphics.drawImage(soundOpenImage, 160, 107, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                graphics.drawImage(soundCloseImage, 160, 107, Graphics.HCENTER | Graphics.VCENTER);
            }

            // The cursor arrow and the reset row are shown only outside phase 2; the arrow sits at
            // y 156 for the top row and y 223 for the bottom row.
            if (GameState.phase != 2) {
                if (selectRowTop) {
                    arrowLeftAnim.draw(graphics, 160, 156);
                } else {
                    arrowLeftAnim.draw(graphics, 160, 223);
                }

                graphics.drawImage(resetImage, 160, 190, Graphics.HCENTER | Graphics.VCENTER);
            }

            drawRightButton(graphics);
        }
    }

    private void drawLevelSelect(Graphics graphics) {
        if (drawHeader(graphics)) {
            for (int i = 0; i < 4; i++) {
                if (GameState.selectedLevel == i + 1) {
                    // The selected tile scrolls inside a 68x68 clip by drawing its image twice, 68
                    // px apart; for example, animTick 72 gives srcX 4, so the copies start at x -
                    // 4 and x + 64 and the gap is filled. Anchor 0x14 is TOP | LEFT.
                    int srcX = animTick % 68;
                    RenderUtil.setClip(graphics, LEVEL_POSITIONS[i][0], LEVEL_POSITIONS[i][1], 68, 68);
                    for (int j = 0; j < 2; j++) {
                        graphics.drawImage(sImages[i], LEVEL_POSITIONS[i][0] - srcX + 68 * j,
                                LEVEL_POSITIONS[i][1], 0x14);
                    }
                    RenderUtil.resetClip(graphics);
                } else {
                    graphics.drawImage(sImages[i], LEVEL_POSITIONS[i][0], LEVEL_POSITIONS[i][1],
                            Graphics.TOP | Graphics.LEFT);
                    // Tiles above unlockedLevel get a translucent dark overlay, with the ARGB
                    // colour 0x9F000000.
                    if (unlockedLevel < i + 1) {
                        GraphicsUtil.fillTranslucentRect(graphics,
                                LEVEL_POSITIONS[i][0], LEVEL_POSITIONS[i][1], 68, 68, 0x9F000000);
                    }
                }

                // 边框、动画计数和按钮在每个关卡的循环中都会处理一次
                sBackSheet.draw(graphics, 0, 0, 75, 36, false);
                sBackSheet.draw(graphics, 0, 0, 75, 129, false);
                sBackSheet.draw(graphics, 0, 0, 181, 36, false);
                sBackSheet.draw(graphics, 0, 0, 181, 129, false);
                // Because this runs once per tile, animTick grows by 16 each frame, which sets the
                // scroll speed of the selected tile.
                animTick += 4;
                drawLeftButton(graphics);
                drawRightButton(graphics);
            }
        }
    }

    /**
     * 绘制菜单背景、面板展开动画和页面标题图片。
     * @return 面板展开动画是否已完成
     */
    private boolean drawHeader(Graphics graphics) {
        // Outside phase 2 the menu background is drawn first, so the panel appears over it.
        if (GameState.phase != 2) {
            drawMenuBackground(graphics);
        }

        selectedAnim.draw(graphics, 160, 116);
        if (!selectedAnim.isFinished()) {
            selectedAnim.advance();
        } else {
            // Titles match the pages that handleMenuInput opens: index 2 is scores, 3 settings, 4
            // help and 5 about; other indices show no title.
            switch (menuIndex) {
            case 2:
                graphics.drawImage(scoresImage, 160, 52, Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 3:
                graphics.drawImage(optionsImage, 160, 52, Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 4:
                graphics.drawImage(helpImage, 160, 52, Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 5:
                graphics.drawImage(aboutImage, 160, 52, Graphics.HCENTER | Graphics.VCENTER);
                break;
            default:
                break;
            }
        }
        return selectedAnim.isFinished();
    }

    private void handleMenuInput() {
        // Up and down wrap around GameState.butterflyNames; for example, with seven names, up from
        // index 0 goes to 6, and down from 6 goes to 0.
        if (InputState.up || InputState.key2) {
            if (menuIndex == 0) {
                menuIndex = GameState.butterflyNames.length - 1;
            } else {
                menuIndex--;
            }
            InputState.consume();
        }

        if (InputState.down || InputState.key8) {
            if (menuIndex == GameState.butterflyNames.length - 1) {
                menuIndex = 0;
            } else {
                menuIndex++;
            }
            InputState.consume();
        }

        // The left soft key, fire and key 5 all activate the current item; index 0 opens the level
        // page and asks for an unlockedLevel sync if the selected level is ahead of it.
        if (InputState.softLeft || InputState.fire || InputState.key5) {
            switch (menuIndex) {
            case 0:
                inLevelSelect = false;
                GameState.locked = false;
                GameState.screen = 30;
                if (unlockedLevel < GameState.selectedLevel) {
                    needLevelSync = true;
                }
                break;
            case 1:
                GameState.screen = 27;
                break;
            case 2:
                GameState.screen = 31;
                break;
            case 3:
                GameState.screen = 22;
                break;
            case 4:
                GameState.screen = 23;
                // The help and about text panels are scrolled back to the top each time they are
                // opened.
                introPanel.scrollIndex = 0;
                break;
            case 5:
                GameState.screen = 25;
                infoPanel.scrollIndex = 0;
                break;
            case 6:
                GameState.screen = 26;
                break;
            default:
                break;
            }
            InputState.consume();
        }
    }

    /**
     * 绘制底部按钮，按下时显示第二帧。
     */
    public final void drawLeftButton(Graphics graphics) {
        // Keeps the animation's current frame field and switches the second setFrame argument
        // between 0 (idle) and 1 (pressed), based on the latch flag.
        if (transitionFlagA) {
            leftButtonAnim.setFrame(leftButtonAnim.frame, 0);
        } else {
            leftButtonAnim.setFrame(leftButtonAnim.frame, 1);
        }
        leftButtonAnim.draw(graphics, 0, 240);
    }

    public final void drawRightButton(Graphics graphics) {
        if (transitionFlagB) {
            okBackAnim.setFrame(okBackAnim.frame, 0);
        } else {
            okBackAnim.setFrame(okBackAnim.frame, 1);
        }
        okBackAnim.draw(graphics, 320, 240);
    }

    public final void drawLeftDialog(Graphics graphics) {
        if (soundFlag) {
            leftDialogAnim.setFrame(leftDialogAnim.frame, 0);
        } else {
            leftDialogAnim.setFrame(leftDialogAnim.frame, 1);
        }
        leftDialogAnim.draw(graphics, 0, 240);
    }

    private void drawMusicButton(Graphics graphics) {
        if (musicFlag) {
            rightButtonAnim.setFrame(rightButtonAnim.frame, 0);
        } else {
            rightButtonAnim.setFrame(rightButtonAnim.frame, 1);
        }
        rightButtonAnim.draw(graphics, 320, 240);
    }

    public final boolean drawDialogOne(Graphics graphics) {
        // Advances the dialog until it ends and returns true only then, so callers draw the dialog
        // contents and read keys only once it is fully open.
        dialogAnim.draw(graphics, 160, 79);
        if (!dialogAnim.isFinished()) {
            dialogAnim.advance();
        }
        return dialogAnim.isFinished();
    }

    public final boolean drawDialogTwo(Graphics graphics) {
        dialogAnim2.draw(graphics, 160, -64);
        if (!dialogAnim2.isFinished()) {
            dialogAnim2.advance();
        }
        return dialogAnim2.isFinished();
    }

    private void drawLoadStep(Graphics graphics) {
        // Step 0 drops the scene, step 1 asks for garbage collection, steps 2 to 5 reload menu
        // images, step 6 only shows the bar, and step 7 picks the next screen.
        drawLoadingBar(graphics, initStep % 3);
        switch (initStep) {
        case 0:
            scene = null;
            break;
        case 1:
            // 释放关卡资源后回收内存。
            System.gc();
            break;
        case 2:
            coverImage = GraphicsUtil.loadImage("menubackground");
            aboutImage = GraphicsUtil.loadImage("aabout");
            scoresImage = GraphicsUtil.loadImage("aaccount");
            break;
        case 3:
            GraphicsUtil.loadImage("astart");
            sBackImage = GraphicsUtil.loadImage("sback");
            sBackSheet = new ImageLayer("sback", sBackImage);
            break;
        case 4:
            sImages = new Image[4];
            for (int i = 0; i < 4; i++) {
                sImages[i] = GraphicsUtil.loadImage("s" + (i + 1));
            }
            break;
        case 5:
            resetImage = GraphicsUtil.loadImage("reset");
            fontDataImage = GraphicsUtil.loadImage("fontdata");
            fontStudyImage = GraphicsUtil.loadImage("fontstudy");
            break;
        case 7:
            if (GameState.soundEnabled) {
                soundPlayer.play(0);
            }
            // With pendingLevelReset set this returns to the main menu and clears the flag;
            // otherwise it returns to the level page and asks for an unlockedLevel sync when
            // needed.
            if (pendingLevelReset) {
                GameState.screen = 29;
                pendingLevelReset = false;
            } else {
                GameState.screen = 30;
                if (unlockedLevel < GameState.selectedLevel) {
                    needLevelSync = true;
                }
            }
            break;
        default:
            break;
        }
        // The increment comes after the switch, so each step runs on its own frame, and the screen
        // change at step 7 takes effect on the next frame.
        initStep++;
    }

    private void drawUnloadStep(Graphics graphics) {
        drawLoadingBar(graphics, loadStep % 3);
        switch (loadStep) {
        case 0:
            coverImage = null;
            aboutImage = null;
            scoresImage = null;
            break;
        case 1:
            sBackImage = null;
            sBackSheet = null;
            sImages = null;
            resetImage = null;
            fontDataImage = null;
            fontStudyImage = null;
            break;
        case 2:
            // Levels 1 and 3 clear both stage flags while levels 2 and 4 set them; any other level
            // leaves the flags unchanged.
            switch (GameState.selectedLevel) {
            case 1:
                GameState.stageFlagA = false;
                GameState.stageFlagB = false;
                break;
            case 2:
                GameState.stageFlagA = true;
                GameState.stageFlagB = true;
                break;
            case 3:
                GameState.stageFlagA = false;
                GameState.stageFlagB = false;
                break;
            case 4:
                GameState.stageFlagA = true;
                GameState.stageFlagB = true;
                break;
            default:
                break;
            }
            // Steps 2 to 12 call loadStage with loadStep - 3, which is -1 for the new GameView
            // here and then 0 through 9, one call per frame.
            scene = new GameView(this);
            scene.loadStage(loadStep - 3);
            break;
        case 3:
            scene.loadStage(loadStep - 3);
            break;
        case 4:
            scene.loadStage(loadStep - 3);
            break;
        case 5:
            scene.loadStage(loadStep - 3);
            break;
        case 6:
            scene.loadStage(loadStep - 3);
            break;
        case 7:
            scene.loadStage(loadStep - 3);
            break;
        case 8:
            scene.loadStage(loadStep - 3);
            break;
        case 9:
            scene.loadStage(loadStep - 3);
            break;
        case 10:
            scene.loadStage(loadStep - 3);
            break;
        case 11:
            scene.loadStage(loadStep - 3);
            break;
        case 12:
            scene.loadStage(loadStep - 3);
            break;
        case 13:
            scene.player = null;
            scene.player = new LevelLoader(scene);
            scene.player.init();

            // The start position comes from GameState.levelMap[0], and currentLevel takes the same
            // value as startY.
            scene.player.startX = GameState.levelMap[0][0];
            scene.player.startY = GameState.levelMap[0][1];
            GameState.currentLevel = GameState.levelMap[0][1];
            GameState.currentStageIndex = 1;

            scene.stage.reset();

            // Only a level entered through the confirm dialog runs scene.init(); the flag is
            // cleared afterwards so later loads skip it.
            if (inLevelSelect) {
                scene.init();
                inLevelSelect = false;
            }
            break;
        case 14:
            if (GameState.soundEnabled) {
                // Music is started with the selected level number as its argument, and then play
                // begins on screen 24 with phase 6.
                soundPlayer.play(GameState.selectedLevel);
            }
            GameState.screen = 24;
            GameState.phase = 6;
            break;
        default:
            break;
        }
        loadStep++;
    }
}
