/*
 * Draws obstacles on three animation layers and applies their effect to the player on contact. An
 * action code picks the layer and its sequence: 0 to 4 the front layer, 5 to 8 the middle one, 12
 * to 14 the back one, which only decorates because neither hit test knows those codes. render
 * draws one obstacle at a given position and, on overlap with the player's bounds, sets the
 * player's penalty flags or launches it. renderObstacleRow does the same for the recycling slots
 * in GameConfig.obstacleRows and moves each slot left by scrollStep. A single state field is
 * shared by every front-layer obstacle drawn through this instance.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteController {
    public AnimationPlayer frontLayer;
    public AnimationPlayer backLayer;
    public GameView game;
    /**
     * 1 holds the front layer on frame 0 without playing, 0 plays it through, and 3 holds frame 0
     * once it has played; a hit on action 1, 3 or 4 sets 0, and leaving the screen sets 1 again.
     */
    public int state;
    public AnimationPlayer midLayer;
    /**
     * Pool for renderObstacleRow's random type. 9 is listed twice, and renderObstacleRow never
     * draws a 9, so such a slot scrolls past as an empty gap.
     */
    public static final byte[] rowTypes = {5, 6, 7, 8, 9, 9};

    public SpriteController(GameView game) {
        this.state = 1;
        this.game = game;
        initLayers();
    }

    private void initLayers() {
        this.frontLayer = new AnimationPlayer(this.game.prop1Layer);
        this.midLayer = new AnimationPlayer(this.game.prop2Layer);
        this.backLayer = new AnimationPlayer(this.game.prop3Layer);
    }

    /**
     * Codes not listed, such as 9 or 100, leave every sequence as it was.
     */
    private void selectSequence(int action) {
        switch (action) {
            case 5:
                this.midLayer.setSequence(1);
                break;

            case 6:
                this.midLayer.setSequence(2);
                break;

            case 7:
                this.midLayer.setSequence(0);
                break;

            case 8:
                this.midLayer.setSequence(3);
                break;

            case 0:
                this.frontLayer.setSequence(3);
                break;

            case 2:
                this.frontLayer.setSequence(4);
                break;

            case 1:
                this.frontLayer.setSequence(1);
                break;

            case 3:
                this.frontLayer.setSequence(0);
                break;

            case 4:
                this.frontLayer.setSequence(2);
                break;

            case 12:
                this.backLayer.setSequence(1);
                break;

            case 13:
                this.backLayer.setSequence(2);
                break;

            case 14:
                this.backLayer.setSequence(0);
                break;
        }
    }

    /**
     * When advance is set the layer moves one frame on after drawing; codes not listed draw
     * nothing.
     */
    private void drawLayer(Graphics graphics, int x, int y, int action, boolean advance) {
        switch (action) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                this.frontLayer.draw(graphics, x, y);
                if (advance) {
                    this.frontLayer.advance();
                }
                break;

            case 5:
            case 6:
            case 7:
            case 8:
                this.midLayer.draw(graphics, x, y);
                if (advance) {
                    this.midLayer.advance();
                }
                break;

            case 12:
            case 13:
            case 14:
                this.backLayer.draw(graphics, x, y);
                if (advance) {
                    this.backLayer.advance();
                }
                break;
        }
    }

    public final void render(Graphics graphics, int action, int x, int y) {
        // An obstacle more than one scroll step past the left edge is neither drawn nor tested:
        // with scrollStep 20, x -21 stops here while -20 is still drawn.
        if (x < -GameConfig.scrollStep) {
            this.state = 1;
            return;
        }

        selectSequence(action);

        switch (action) {
            case 0:
            case 2:
            case 5:
            case 6:
            case 7:
            case 8:
            case 12:
            case 13:
            case 14:
                drawLayer(graphics, x, y, action, true);
                break;

            // Front codes 1, 3 and 4 are one-shot animations driven by state, while 0 and 2
            // advance every frame like the other layers; 100 also runs this state code, though
            // drawLayer draws nothing for it.
            case 4:
            case 100:
            case 1:
            case 3:
                switch (this.state) {
                    case 0:
                        if (this.frontLayer.advanceFinished()) {
                            this.state = 3;
                            this.frontLayer.setFrame(this.frontLayer.sequence, 0);
                        }
                        drawLayer(graphics, x, y, action, true);
                        break;

                    case 1:
                        drawLayer(graphics, x, y, action, false);
                        this.frontLayer.setFrame(this.frontLayer.sequence, 0);
                        break;

                    case 3:
                        this.frontLayer.setFrame(this.frontLayer.sequence, 0);
                        drawLayer(graphics, x, y, action, false);
                        break;
                }
                break;
        }

        if (!checkHit(x, y, action)) {
            return;
        }

        // The launch happens even while the player is hurt and on every frame of overlap; from
        // speed 36 the player rises 36+30+24+18+12+6 = 126 pixels.
        if (action == 4) {
            GameConfig.inAir = true;
            this.state = 0;
            this.game.player.verticalSpeed = 36;
        }

        // The hurt blink shields the player from every effect below.
        if (this.game.player.isHurt) {
            return;
        }

        switch (action) {
            case 0:
                this.game.player.isStumbling = true;
                GameConfig.scrollStopped = false;
                break;

            // Case 1 puts the player back on the start y and grounds it before the knock-down
            // plays; case 2 knocks it down where it stands.
            case 1:
                this.state = 0;
                this.game.player.isKnockedDown = true;
                GameConfig.scrollStopped = false;
                GameConfig.inAir = false;
                this.game.player.posY = GameConfig.playerStart[0][1];
                break;

            case 2:
                this.game.player.isKnockedDown = true;
                GameConfig.scrollStopped = false;
                break;

            // A trap also snaps the player's x onto the obstacle's x, so the trap animation plays
            // on the spot.
            case 3:
                GameConfig.inAir = false;
                this.game.player.posY = GameConfig.playerStart[0][1];
                this.game.player.isTrapped = true;
                this.state = 0;
                this.game.player.posX = x;
                GameConfig.scrollStopped = false;
                break;

            // These only set isHurt; in running mode PlayerController takes the life on the first
            // blink frame.
            case 5:
            case 6:
            case 8:
                this.game.player.isHurt = true;
                break;

            case 7:
                this.game.player.isHurt = true;
                break;
        }
    }

    /**
     * Each obstacleRows row is {type, x, y}. A slot more than one scroll step past the left edge
     * restarts at x 290 with a new type.
     */
    public final void renderObstacleRow(Graphics graphics, int index) {
        if (GameConfig.obstacleRows[index][1] < -GameConfig.scrollStep) {
            GameConfig.obstacleRows[index][1] = 290;
            GameConfig.obstacleRows[index][0] = rowTypes[GameUtil.randomInt(0, 5)];
            this.state = 1;

            if (GameConfig.obstacleRows[index][0] == 9) {
                GameConfig.obstacleRows[index][1] = 290;
            }
        }

        // Type 9 is never drawn, and other slots are drawn only with x below 290, so a slot just
        // reset to 290 first shows on the next frame at 290 minus scrollStep.
        if (GameConfig.obstacleRows[index][0] != 9
                && GameConfig.obstacleRows[index][1] < 290
                && GameConfig.obstacleRows[index][1] > -GameConfig.scrollStep * 10) {

            // The layers are shared by every slot and every render call, so the sequence for this
            // slot's type must be set again before each draw.
            selectSequence(GameConfig.obstacleRows[index][0]);

            drawLayer(graphics,
                    GameConfig.obstacleRows[index][1],
                    GameConfig.obstacleRows[index][2],
                    GameConfig.obstacleRows[index][0],
                    true);

            // The isHurt check costs one life per hurt period, not one per overlapping
            // frame.
            if (isHit(index, GameConfig.obstacleRows[index][0])
                    && !this.game.player.isHurt) {
                this.game.player.isHurt = true;
                GameConfig.livesLeft--;
            }
        }

        // spritesFrozen freezes every slot in place, but the drawing above still runs.
        if (GameConfig.spritesFrozen) {
            return;
        }

        // Slots move left by scrollStep each frame, the same step the cull tests use.
        GameConfig.obstacleRows[index][1] -= GameConfig.scrollStep;
    }

    /**
     * Tests the player against the row slot's box on the layer its type draws on; types 9 and 12
     * to 14 never hit.
     */
    private boolean isHit(int index, int action) {
        switch (action) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                if (GameUtil.intersects(this.game.player.getBounds(), frontBoundsOfRow(index))) {
                    return true;
                }
                return false;

            case 5:
            case 6:
            case 7:
            case 8:
                if (GameUtil.intersects(this.game.player.getBounds(), midBoundsOfRow(index))) {
                    return true;
                }
                return false;
        }
        return false;
    }

    /**
     * The same test for a given position; the back layer has no box here either, so codes 12 to 14
     * and 100 never hit.
     */
    private boolean checkHit(int x, int y, int action) {
        switch (action) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                if (GameUtil.intersects(this.game.player.getBounds(), frontBoundsAt(x, y))) {
                    return true;
                }
                return false;

            case 5:
            case 6:
            case 7:
            case 8:
                if (GameUtil.intersects(this.game.player.getBounds(), midBoundsAt(x, y))) {
                    return true;
                }
                return false;
        }
        return false;
    }

    /**
     * The box uses the layer's current offsets and size, so it follows whichever sequence
     * selectSequence set last.
     */
    private Rect frontBoundsOfRow(int index) {
        return new Rect(GameConfig.obstacleRows[index][1] + this.frontLayer.getOffsetX(),
                GameConfig.obstacleRows[index][2] + this.frontLayer.getOffsetY(),
                this.frontLayer.getWidth(),
                this.frontLayer.getHeight());
    }

    private Rect frontBoundsAt(int x, int y) {
        return new Rect(x + this.frontLayer.getOffsetX(),
                y + this.frontLayer.getOffsetY(),
                this.frontLayer.getWidth(),
                this.frontLayer.getHeight());
    }

    private Rect midBoundsOfRow(int index) {
        return new Rect(GameConfig.obstacleRows[index][1] + this.midLayer.getOffsetX(),
                GameConfig.obstacleRows[index][2] + this.midLayer.getOffsetY(),
                this.midLayer.getWidth(),
                this.midLayer.getHeight());
    }

    private Rect midBoundsAt(int x, int y) {
        return new Rect(x + this.midLayer.getOffsetX(),
                y + this.midLayer.getOffsetY(),
                this.midLayer.getWidth(),
                this.midLayer.getHeight());
    }
}
