package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Plays sequences from a SpriteSheet. frames[sequence][frame] gives the sheet frame index, and
 * frameData gives that frame's tick count.
 */
public final class AnimationPlayer {

    /**
     * Index of current sequence
     */
	public int sequence;

    /**
     * Index of current frame in sequence
     */
	public int frame;

    /**
     * The frame time count down tick count
     */
    public short ticks;

    //reference to sprite sheet
	private SpriteSheet animSet = null;

    public boolean mirrored = false;

    public boolean active;

	/**
     * Make a animation player
	 */
	public AnimationPlayer(SpriteSheet animSet) {
		this.animSet = animSet;
		resetSequence();
	}

	public final void draw(Graphics g, int x, int y) {
        try {
            animSet.drawFrame(g, sequence, frame, x, y, mirrored);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Reset the sequence to the first frame, and reset the frame count down
     * ticks
     */
	private void resetSequence() {
		frame = 0;
		ticks = animSet.frameData[sequence][frame];
	}


    /**
     * Select the sequence
     */
	public final void setSequence(int aSequence) {
		 if (animSet.isOutOfRange(aSequence, 0)) return;
         // Reselecting the running sequence keeps its frame and countdown, so this can be called
         // every tick without restarting.
         if (sequence == aSequence) return;

        sequence = aSequence;
		resetSequence();
	}

     /**
      * The tick countdown is not reloaded, so the previous frame's remaining ticks carry over.
      */
     public final void setFrame(int aSequence, int aFrame) {
         if (animSet.isOutOfRange(aSequence, aFrame)) return;
        sequence = aSequence;
        frame = aFrame;
    }

     /**
      * Get current frame index on loaded texture
      */
    private int currentFrameIndex() {
        return animSet.frames[sequence][frame];
    }

    /**
     * Advance one tick and return current frame
     */
    public final int advance() {
        // The last frame wraps to frame 0. With frameData {2,3}, frame 0 shows for 2 ticks and
        // frame 1 for 3 ticks, then play repeats.
        ticks--;
        if (ticks <= 0) {
            if (frame >= animSet.frames[sequence].length - 1) {
                resetSequence();
            } else {
                frame++;
                ticks =  animSet.frameData[sequence][frame];
            }
        }
        return frame;
    }

    public final boolean isLastFrame() {
        return frame == animSet.frames[sequence].length - 1;
    }

    /**
     * Advance one tick; returns true when the sequence wrapped back to its first frame
     */
    public final boolean advanceFinished() {
        ticks--;
        if (ticks <= 0) {
            if (frame >= animSet.frames[sequence].length - 1) {
                resetSequence();
                return true;
            } else {
                frame++;
                ticks =  animSet.frameData[sequence][frame];
            }
        }
        return false;
    }

	public final int getOffsetX() {
        // Mirroring reflects the rectangle about the draw x. A rectangle at x 4 with width 10
        // becomes -14.
        if (mirrored)
            return - animSet.sourceRects[currentFrameIndex()][0] - animSet.sourceRects[currentFrameIndex()][2];
		return animSet.sourceRects[currentFrameIndex()][0];
	}

    public final int getOffsetY() {
		return animSet.sourceRects[currentFrameIndex()][1];
	}

	public final int getWidth() {
        return animSet.sourceRects[currentFrameIndex()][2];
	}

	public final int getHeight() {
        return animSet.sourceRects[currentFrameIndex()][3];
	}

}
