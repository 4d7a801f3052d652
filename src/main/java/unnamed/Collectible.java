package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws one candy of type 9, 10 or 11 with the article sheet. A candy the player touches is taken:
 * it leaves one fewer to collect, adds 100 points, and stays hidden until its slot comes round
 * again.
 */
public final class Collectible {
    public AnimationPlayer layer;
    public GameView game;
    public boolean taken = false;

    public Collectible(GameView game) {
        this.game = game;
        this.layer = new AnimationPlayer(game.articleLayer);
    }

    /**
     * A map candy at (x, y). Once it is more than one scroll step past the left edge it is put back
     * for the next pass of its layer.
     */
    public final void renderAt(Graphics graphics, int type, int x, int y) {
        if (x < -GameConfig.scrollStep) {
            this.taken = false;
            return;
        }
        if (!this.taken) {
            drawAndTake(graphics, type, x, y);
        }
    }

    /**
     * Each candyRows row is {type, x, y}. A row more than one scroll step past the left edge
     * restarts at x 290 with a new candy type.
     */
    public final void renderRow(Graphics graphics, int row) {
        int[] item = GameConfig.candyRows[row];
        if (item[1] < -GameConfig.scrollStep) {
            item[1] = 290;
            item[0] = GameUtil.randomInt(9, 11);
            this.taken = false;
        }

        if (!this.taken && item[1] < 290) {
            drawAndTake(graphics, item[0], item[1], item[2]);
        }

        if (GameConfig.spritesFrozen) {
            return;
        }

        item[1] -= GameConfig.scrollStep;
    }

    private void drawAndTake(Graphics graphics, int type, int x, int y) {
        this.layer.setSequence(type - 9);
        this.layer.draw(graphics, x, y);
        this.layer.advance();

        if (GameUtil.intersects(this.game.player.getBounds(), new Rect(x + this.layer.getOffsetX(),
                y + this.layer.getOffsetY(), this.layer.getWidth(), this.layer.getHeight()))) {
            this.taken = true;
            GameConfig.candiesLeft--;
            GameConfig.score += 100;
        }
    }
}
