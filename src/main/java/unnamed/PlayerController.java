/*
 * Moves and draws the runner each frame and turns key flags into jumps, lane changes and speed
 * tiers. updatePlayer first lets checkFalling decide whether support is lost, then steps vertical
 * motion in processJump or settles the animation in updateAction. After that it plays whichever
 * hurt, stumble, trap or knock-down state is set, and finally reads keys. Most state is shared
 * through statics: GameConfig holds the mode, lanes, scroll steps and lives, and InputState the
 * key flags, while SpriteController sets isHurt, isStumbling, isTrapped and isKnockedDown from
 * outside. resetState must run before the first draw, since it builds walkLayer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Runs the player each frame: movement, animation and keys. inAir routes updatePlayer into
 * processJump, and onPlatform is set on landing on a platform.
 */
public final class PlayerController {
    public GameView game;
    public AnimationPlayer walkLayer;
    public AnimationPlayer effectLayer;
    public AnimationPlayer startLayer;
    /**
     * Screen position of the walk sprite's anchor; posY grows downwards, so rising subtracts from
     * it.
     */
    public int posX;
    public int posY;
    
    public boolean isHurt = false;
    /**
     * Counts frames of the hurt blink from 0 and wraps back to 0 at 20.
     */
    public int hurtTimer = 0;
    
    /**
     * Scroll distance covered since a dash began; updateAction ends the dash once it passes 100.
     */
    public int dashDistance = 0;
    public boolean isDashing = false;
    /**
     * True while standing on a platform rather than on the lane floor; it stops the laneYBottom
     * clamp from acting and makes checkFalling look for support.
     */
    public boolean onPlatform = false;
    public boolean isStumbling = false;
    public boolean isTrapped = false;
    public boolean isKnockedDown = false;
    
    /**
     * Positive while rising and negative while falling, in pixels per frame; processJump takes 6
     * off it each frame, so a jump started at 30 rises 30+24+18+12+6 = 90 pixels before it falls.
     */
    public byte verticalSpeed = 0;

    public PlayerController(GameView game) {
        this.game = game;
    }

    public final void resetState() {
        // paint runs updatePlayer only while playerState is 46; every other value draws nothing.
        GameConfig.playerState = 46;

        // When threeLaneArt, effectLayer keeps whatever it held before.
        if (GameConfig.threeLaneArt) {
            this.walkLayer = null;
            this.walkLayer = new AnimationPlayer(this.game.pbLayer);
        } else {
            this.walkLayer = null;
            this.effectLayer = null;
            this.walkLayer = new AnimationPlayer(this.game.pgLayer);
            this.effectLayer = new AnimationPlayer(this.game.pgEffectLayer);
        }

        // startLayer is built once and reused by later resets.
        if (this.startLayer == null) {
            this.startLayer = new AnimationPlayer(this.game.letsGoLayer);
        }

        // Three-lane mode starts on sequence 0; running mode starts on sequence 3, the slowest of
        // the three run tiers that handleInput steps through.
        if (GameConfig.threeLaneMode) {
            this.walkLayer.setSequence(0);
        } else {
            this.walkLayer.setSequence(3);
        }
    }

    public final void draw(Graphics graphics) {
        switch (GameConfig.playerState) {
            case 46:
                updatePlayer(graphics);
                break;

            case 41:
            case 43:
            case 47:
                return;
        }
    }

    /**
     * Keys are read last, so a key press changes movement only from the next frame on.
     */
    private void updatePlayer(Graphics graphics) {
        // In three-lane mode the player only draws and blinks; no jumps or falls are processed.
        if (GameConfig.threeLaneMode) {
            if (this.isHurt) {
                // hurtTimer rises before the parity test, so the sprite shows on counts 2, 4 and
                // so on up to 18, then on the frame that resets it to 0: ten frames out of twenty.
                this.hurtTimer++;
                if (this.hurtTimer == 20) {
                    this.isHurt = false;
                    this.hurtTimer = 0;
                }
                if (this.hurtTimer % 2 == 0) {
                    drawSprite(graphics, true);
                }
            } else {
                drawSprite(graphics, true);
            }
        } else {
            // checkFalling may set inAir, and this same frame then runs processJump, so walking
            // off a platform starts the fall at once.
            checkFalling();

            if (GameConfig.inAir) {
                processJump();
            } else {
                updateAction();
            }

            if (this.isHurt) {
                // livesLeft drops once per hurt period, on its first frame.
                if (this.hurtTimer == 0) {
                    GameConfig.livesLeft--;
                }
                // A hurt cancels any stumble, trap or knock-down still pending, so the blink is
                // not followed by another penalty animation.
                this.isStumbling = false;
                this.isTrapped = false;
                this.isKnockedDown = false;

                this.hurtTimer++;
                if (this.hurtTimer == 20) {
                    this.isHurt = false;
                    this.hurtTimer = 0;
                }

                if (this.hurtTimer % 2 == 0) {
                    drawSprite(graphics, true);
                }
            } else if (this.isStumbling) {
                // scrollStopped stays true until the effect's last frame, so the stage holds still
                // while it plays.
                GameConfig.scrollStopped = true;
                this.effectLayer.setSequence(1);
                this.effectLayer.draw(graphics, this.posX, this.posY);
                this.effectLayer.advance();

                // Finishing a stumble, trap or knock-down sets isHurt, so the next frame enters the
                // 20-frame blink and its livesLeft decrement.
                if (this.effectLayer.isLastFrame()) {
                    this.isStumbling = false;
                    GameConfig.scrollStopped = false;
                    this.isHurt = true;
                }
            } else if (this.isTrapped) {
                GameConfig.scrollStopped = true;
                this.effectLayer.setSequence(0);
                this.effectLayer.draw(graphics, this.posX, this.posY);
                this.effectLayer.advance();

                if (this.effectLayer.isLastFrame()) {
                    this.isTrapped = false;
                    GameConfig.scrollStopped = false;
                    this.isHurt = true;
                }
            } else if (this.isKnockedDown) {
                GameConfig.scrollStopped = true;
                // Knock-down plays on walkLayer itself as sequence 2 and ends on advanceFinished
                // rather than isLastFrame, unlike the two effect-layer states.
                this.walkLayer.setSequence(2);
                this.walkLayer.draw(graphics, this.posX, this.posY);
                this.walkLayer.advance();

                if (this.walkLayer.advanceFinished()) {
                    this.isKnockedDown = false;
                    GameConfig.scrollStopped = false;
                    this.isHurt = true;
                    // When the knock-down animation ends, posX snaps back to playerStart[0][0].
                    this.posX = GameConfig.playerStart[0][0];
                }
            } else {
                this.walkLayer.draw(graphics, this.posX, this.posY);
                // drawSprite advances walkLayer one frame here unless spritesFrozen holds it.
                drawSprite(graphics, true);
            }
        }

        // No keys are read once the stage is clear or while tutorialActive is set.
        if (StageRenderer.isStageClear()) {
            return;
        }

        if (GameConfig.tutorialActive) {
            return;
        }

        handleInput();
    }

    private void drawSprite(Graphics graphics, boolean advance) {
        // While spritesFrozen is set, the walk sprite holds frame (3, 2) and startLayer plays
        // at (120, 160). Its last frame clears spritesFrozen so scrolling resumes. The
        // isLastFrame test comes before advance, so that last frame is still shown.
        if (GameConfig.spritesFrozen) {
            if (GameConfig.clipActive) {
                InputState.clear();
            } else if (!GameConfig.tutorialActive) {
                this.walkLayer.setFrame(3, 2);
                this.startLayer.draw(graphics, 120, 160);

                if (this.startLayer.isLastFrame()) {
                    GameConfig.spritesFrozen = false;
                    GameConfig.scrollStopped = false;
                }
                this.startLayer.advance();
            }
        }

        this.walkLayer.draw(graphics, this.posX, this.posY);

        // The walk sprite is drawn even while frozen; only its advance is withheld, so the held
        // frame (3, 2) stays on screen.
        if (advance && !GameConfig.spritesFrozen) {
            this.walkLayer.advance();
        }
    }

    /**
     * Only the feet strip counts, so a platform met at head height does not catch the player.
     */
    private boolean collides(int x, int y) {
        return GameUtil.intersects(StageRenderer.tileBounds(x, y), getFeetBounds());
    }

    /**
     * Rising moves posY up by the whole speed at once, while falling steps one pixel at a time;
     * after both, speed drops by 6, so the fall speeds up 6, 12, 18 and so on per frame.
     */
    private void processJump() {
        int distance;

        if (this.verticalSpeed > 0) {
            // At sequence 0, the top run tier, the run animation goes on through the jump; the
            // other tiers switch to 5 while rising and to 6 while falling.
            if (this.walkLayer.sequence != 0) {
                this.walkLayer.setSequence(5);
            }

            for (distance = 0; distance < Math.abs(this.verticalSpeed); distance++) {
                this.posY--;
            }
        }

        // Falling steps one pixel at a time and tests every platform whose screen x is in (0,
        // 120), so a fast fall cannot skip over a platform. Landing puts posY at the platform's y
        // and sets onPlatform.
        if (this.verticalSpeed < 0) {
            // Row 0 of the platform table holds x positions and row 1 y positions, one column per
            // platform.
            int[][] platformTiles = this.game.stage.getLayerPlatforms(this.game.stage.currentLayer);
            int platformLength = platformTiles[0].length;
            int platformY = 0;

            for (distance = 0; distance < Math.abs(this.verticalSpeed); distance++) {
                this.posY++;

                for (int j = 0; j < platformLength; j++) {
                    int platformX = platformTiles[0][j]
                            + this.game.stage.distanceOffset
                            + this.game.stage.scrollOffset;

                    if (platformX > 0 && platformX < 120) {
                        // Testing at the platform's y plus the fall speed matches the feet strip,
                        // which getFeetBounds also moves down by the speed.
                        if (collides(platformX, platformTiles[1][j]
                                + Math.abs(this.verticalSpeed))
                                && !GameConfig.tutorialActive) {
                            this.posY = platformTiles[1][j];
                            this.verticalSpeed = 0;
                            // updateAction runs before inAir is cleared, so the run sequence that
                            // matches scrollStep replaces falling sequence 6 on the landing frame.
                            updateAction();
                            GameConfig.inAir = false;
                            this.onPlatform = true;
                            return;
                        }
                    }
                }
            }

            // Reached on every falling frame without a landing: a cleared pauseButtonState turns
            // into playState 2 here as in handleInput, and the key flags are then cleared, so keys
            // set during a fall are dropped.
            if (!this.game.game.pauseButtonState) {
                GameConfig.playState = 2;
                this.game.menuIndex = 0;
                this.game.game.pauseButtonState = true;

                if (GameConfig.musicOn) {
                    this.game.game.soundPlayer.stop();
                }
            }

            if (InputState.leftSoftKey && !GameConfig.tutorialActive) {
                this.game.game.pauseButtonState = false;
                InputState.clear();
            }

            InputState.clear();
            if (this.walkLayer.sequence != 0) {
                this.walkLayer.setSequence(6);
            }
        }

        // At speed 0 neither branch moves the player, which gives one still frame at the peak.
        this.verticalSpeed -= 6;
        // Below laneYBottom the fall stops there, unless onPlatform is set.
        if (this.posY > GameConfig.laneYBottom) {
            if (!this.onPlatform) {
                this.verticalSpeed = 0;
                GameConfig.inAir = false;
                this.posY = GameConfig.laneYBottom;
            }
        }
    }

    /**
     * True while any of the three penalty animations runs; handleInput ignores running-mode keys
     * then.
     */
    private boolean isBusy() {
        if (!this.isStumbling && !this.isTrapped && !this.isKnockedDown) {
            return false;
        }
        return true;
    }

    /**
     * Each key flag this method acts on is cleared, so it acts once until it is set again.
     */
    private void handleInput() {
        // All keys are discarded while spritesFrozen is set.
        if (GameConfig.spritesFrozen) {
            InputState.clear();
            return;
        }

        // A left soft key press clears pauseButtonState; the next call finds it false, switches to
        // playState 2 with menuIndex 0 and stops music when it is on.
        if (!this.game.game.pauseButtonState) {
            GameConfig.playState = 2;
            this.game.menuIndex = 0;
            this.game.game.pauseButtonState = true;

            if (GameConfig.musicOn) {
                this.game.game.soundPlayer.stop();
            }
        }

        if (InputState.leftSoftKey) {
            this.game.game.pauseButtonState = false;
            InputState.clear();
        }

        // In three-lane mode the keys pick a lane directly: 8 or down the bottom, 5 or fire the
        // middle, 2 or up the top. Middle and top sit 3 pixels below their lane values.
        if (GameConfig.threeLaneMode) {
            // The checks run down, fire, up in that order, so when several keys are set in one
            // frame the later one wins: up over fire over down.
            if (InputState.downKey || InputState.key8) {
                InputState.downKey = false;
                InputState.key8 = false;
                this.posY = GameConfig.laneYBottom;
            }
            if (InputState.fireKey || InputState.key5) {
                InputState.fireKey = false;
                InputState.key5 = false;
                this.posY = GameConfig.laneYMid + 3;
            }
            if (InputState.upKey || InputState.key2) {
                InputState.upKey = false;
                InputState.key2 = false;
                this.posY = GameConfig.laneYTop + 3;
            }
        } else {
            // In running mode keys act only while no stumble, trap or knock-down runs, and each one
            // also needs the player on the ground.
            if (isBusy()) {
                return;
            }

            // A jump is refused in sequences 1 and 7. Setting inAir here also fails every later
            // key test in this call, so a jump beats any tier or dash key set in the same frame.
            if ((InputState.fireKey || InputState.key5) && !GameConfig.inAir) {
                if (this.walkLayer.sequence != 1 && this.walkLayer.sequence != 7) {
                    if (this.walkLayer.sequence != 0) {
                        this.walkLayer.setSequence(5);
                    }

                    GameConfig.inAir = true;
                    this.onPlatform = false;
                    this.verticalSpeed = 30;
                    InputState.fireKey = false;
                    InputState.key5 = false;
                }
            }

            // Up and down step through three tiers: sequence 3/4/0 with scrollStep 10/15/20,
            // layer2Step 1/2/3, layer3Step 2/6/10 and layer4Step 6/13/18. updateAction maps scrollStep
            // back to these sequences, so both tables must agree.
            if ((InputState.leftKey || InputState.key4) && !GameConfig.inAir) {
                // Left slows one tier and right speeds up one tier; at the slowest or fastest tier
                // the key changes nothing but is still cleared.
                if (this.walkLayer.sequence == 0) {
                    this.walkLayer.setSequence(4);
                    GameConfig.scrollStep = 15;
                    GameConfig.layer2Step = 2;
                    GameConfig.layer3Step = 6;
                    GameConfig.layer4Step = 13;
                } else if (this.walkLayer.sequence == 4) {
                    this.walkLayer.setSequence(3);
                    GameConfig.scrollStep = 10;
                    GameConfig.layer2Step = 1;
                    GameConfig.layer3Step = 2;
                    GameConfig.layer4Step = 6;
                }
                InputState.leftKey = false;
                InputState.key4 = false;
            }

            if ((InputState.rightKey || InputState.key6) && !GameConfig.inAir) {
                if (this.walkLayer.sequence == 3) {
                    this.walkLayer.setSequence(4);
                    GameConfig.scrollStep = 15;
                    GameConfig.layer2Step = 2;
                    GameConfig.layer3Step = 6;
                    GameConfig.layer4Step = 13;
                } else if (this.walkLayer.sequence == 4) {
                    this.walkLayer.setSequence(0);
                    GameConfig.scrollStep = 20;
                    GameConfig.layer2Step = 3;
                    GameConfig.layer3Step = 10;
                    GameConfig.layer4Step = 18;
                }
                InputState.rightKey = false;
                InputState.key6 = false;
            }

            if ((InputState.downKey || InputState.key8) && !GameConfig.inAir) {
                // At the slowest tier, scrollStep 10, down switches to sequence 1, which stays
                // until up is pressed; at 15 or 20 it starts a dash as sequence 7, which
                // updateAction ends after just over 100 pixels of scroll.
                if (GameConfig.scrollStep == 10) {
                    this.walkLayer.setSequence(1);
                } else {
                    this.dashDistance = 0;
                    this.isDashing = true;
                    this.walkLayer.setSequence(7);
                }
                InputState.downKey = false;
                InputState.key8 = false;
            }

            if ((InputState.upKey || InputState.key2) && !GameConfig.inAir) {
                // Up only leaves sequence 1, returning to the slowest tier's sequence 3; in any
                // other sequence the key is just cleared.
                if (this.walkLayer.sequence == 1) {
                    this.walkLayer.setSequence(3);
                }
                InputState.upKey = false;
                InputState.key2 = false;
            }
        }
    }

    /**
     * Hit box of the whole current walk frame at the player's position; SpriteController tests
     * obstacles against it.
     */
    public final Rect getBounds() {
        return new Rect(this.posX + this.walkLayer.getOffsetX(),
                this.posY + this.walkLayer.getOffsetY(),
                this.walkLayer.getWidth(),
                this.walkLayer.getHeight());
    }

    /**
     * The walk box with its top 50 pixels cut off and pushed down by the speed, so landing tests
     * look one step ahead: with height 80 and speed -12 the strip is 30 pixels tall and starts 62
     * below the frame's top.
     */
    private Rect getFeetBounds() {
        return new Rect(this.posX + this.walkLayer.getOffsetX(),
                this.posY + this.walkLayer.getOffsetY() + 50 + Math.abs(this.verticalSpeed),
                this.walkLayer.getWidth(),
                this.walkLayer.getHeight() - 50);
    }

    /**
     * The range here is wider on the left than in processJump, (-30, 120) against (0, 120), so a
     * platform partly scrolled off the left edge still holds the player.
     */
    private void checkFalling() {
        // While on a platform, the fall restarts once no platform with screen x in (-30, 120) meets
        // the strip.
        if (this.onPlatform) {
            int[][] platformTiles = this.game.stage.getLayerPlatforms(this.game.stage.currentLayer);
            int count = platformTiles[0].length;
            int hit = 0;

            for (int i = 0; i < count; i++) {
                int platformX = platformTiles[0][i]
                        + this.game.stage.distanceOffset
                        + this.game.stage.scrollOffset;

                if (platformX > -30 && platformX < 120) {
                    if (collides(platformX,
                            platformTiles[1][i] + Math.abs(this.verticalSpeed))) {
                        hit++;
                    }
                }
            }
            // One overlapping platform is enough to keep the player up; the fall starts with
            // verticalSpeed as it was, 0 after a landing.
            if (hit == 0) {
                GameConfig.inAir = true;
                this.onPlatform = false;
            }
        }
    }

    /**
     * Same key rules as handleInput's normal branch but without the isBusy gate, so change both
     * together. Pause here also clears tutorialActive and sets playState 6.
     */
    public final void handleKeys() {
        if (InputState.leftSoftKey) {
            GameConfig.tutorialActive = false;
            GameConfig.playState = 6;
            if (GameConfig.musicOn) {
                this.game.game.soundPlayer.stop();
            }
            InputState.clear();
        }

        if ((InputState.fireKey || InputState.key5) && !GameConfig.inAir) {
            if (this.walkLayer.sequence != 1 && this.walkLayer.sequence != 7) {
                if (this.walkLayer.sequence != 0) {
                    this.walkLayer.setSequence(5);
                }

                GameConfig.inAir = true;
                this.onPlatform = false;
                this.verticalSpeed = 30;
                InputState.fireKey = false;
                InputState.key5 = false;
            }
        }

        if ((InputState.leftKey || InputState.key4) && !GameConfig.inAir) {
            if (this.walkLayer.sequence == 0) {
                this.walkLayer.setSequence(4);
                GameConfig.scrollStep = 15;
                GameConfig.layer2Step = 2;
                GameConfig.layer3Step = 6;
                GameConfig.layer4Step = 13;
            } else if (this.walkLayer.sequence == 4) {
                this.walkLayer.setSequence(3);
                GameConfig.scrollStep = 10;
                GameConfig.layer2Step = 1;
                GameConfig.layer3Step = 2;
                GameConfig.layer4Step = 6;
            }
            InputState.leftKey = false;
            InputState.key4 = false;
        }

        if ((InputState.rightKey || InputState.key6) && !GameConfig.inAir) {
            if (this.walkLayer.sequence == 3) {
                this.walkLayer.setSequence(4);
                GameConfig.scrollStep = 15;
                GameConfig.layer2Step = 2;
                GameConfig.layer3Step = 6;
                GameConfig.layer4Step = 13;
            } else if (this.walkLayer.sequence == 4) {
                this.walkLayer.setSequence(0);
                GameConfig.scrollStep = 20;
                GameConfig.layer2Step = 3;
                GameConfig.layer3Step = 10;
                GameConfig.layer4Step = 18;
            }
            InputState.rightKey = false;
            InputState.key6 = false;
        }

        if ((InputState.downKey || InputState.key8) && !GameConfig.inAir) {
            if (GameConfig.scrollStep == 10) {
                this.walkLayer.setSequence(1);
            } else {
                this.dashDistance = 0;
                this.isDashing = true;
                this.walkLayer.setSequence(7);
            }
            InputState.downKey = false;
            InputState.key8 = false;
        }

        if ((InputState.upKey || InputState.key2) && !GameConfig.inAir) {
            if (this.walkLayer.sequence == 1) {
                this.walkLayer.setSequence(3);
            }
            InputState.upKey = false;
            InputState.key2 = false;
        }
    }

    /**
     * A knock-down keeps its own sequence. Outside sequences 1 and 7, the run sequence follows
     * scrollStep.
     */
    private void updateAction() {
        if (this.isKnockedDown) {
            return;
        }

        if (this.walkLayer.sequence != 1 && this.walkLayer.sequence != 7) {
            if (GameConfig.scrollStep == 20) {
                this.walkLayer.setSequence(0);
            }
            if (GameConfig.scrollStep == 15) {
                this.walkLayer.setSequence(4);
            }
            if (GameConfig.scrollStep == 10) {
                this.walkLayer.setSequence(3);
            }
            return;
        }

        // A dash adds scrollStep each frame: at 20 it ends on the sixth frame at 120 and returns
        // to sequence 0, at 15 on the seventh at 105 and returns to sequence 4.
        if (this.isDashing) {
            this.dashDistance += GameConfig.scrollStep;
            if (this.dashDistance > 100) {
                this.isDashing = false;
                if (GameConfig.scrollStep > 15) {
                    this.walkLayer.setSequence(0);
                } else {
                    this.walkLayer.setSequence(4);
                }
            }
        }
    }
}
