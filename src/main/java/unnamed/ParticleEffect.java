package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drifting particles over an area. reset sets count, the arrays and the area, and respawns every
 * particle, which gives it its own falling speed.
 */
public final class ParticleEffect {
   public Image[] images;
   public boolean useFixedImage;
   private int count;
   private int areaWidth;
   private int areaHeight;
   private int[] xs;
   private int[] ys;
   private int speed;
   private int windMode;
   private int frameCounter;
   private int[] imageIndices;
   private int[] speeds;

   public final void reset() {
      this.count = 20;
      this.xs = new int[this.count];
      this.ys = new int[this.count];
      this.imageIndices = new int[this.count];
      this.speeds = new int[this.count];
      this.areaWidth = 240;
      this.areaHeight = 320;

      for(int index = 0; index < this.count; ++index) {
         this.respawn(index);
      }

   }

   public final void paint(Graphics graphics) {
      this.updateParticles();

      for(int index = 0; index < this.count; ++index) {
         graphics.drawImage(this.images[this.imageIndices[index]], this.xs[index], this.ys[index],
                 Graphics.HCENTER | Graphics.VCENTER);
      }

   }

   private void updateParticles() {
      ++this.frameCounter;
      // Every 500 frames the wind switches between rightward drift (0), leftward drift (1) and a
      // roughly balanced jitter (2).
      if (this.frameCounter % 500 == 0) {
         this.windMode = GameUtil.randomInt(0, 2);
      }

      this.moveParticles();
   }

   private void moveParticles() {
      for(int index = 0; index < this.count; ++index) {
         switch(this.windMode) {
         case 0:
            this.xs[index] += GameUtil.randomInt(-2, 6);
            break;
         case 1:
            this.xs[index] -= GameUtil.randomInt(-2, 6);
            break;
         case 2:
            this.xs[index] -= GameUtil.randomInt(-4, 4);
         }

         this.ys[index] += this.speeds[index];
         // Particles respawn once 30 px past the left edge, 10 px past the right or 5 px below the
         // bottom. There is no top check because y only grows, each speed being 1 to 4.
         if (this.xs[index] < -30 || this.xs[index] > this.areaWidth + 10 || this.ys[index] > this.areaHeight + 5) {
            this.respawn(index);
         }
      }

   }

   private void respawn(int index) {
      if (!this.useFixedImage) {
         // Image indices come from randomInt(0, 7), so images must cover that range.
         this.imageIndices[index] = GameUtil.randomInt(0, 7);
      }

      // Respawn lands anywhere in the area, including up to 30 px beyond the top and left edges.
      this.xs[index] = GameUtil.randomInt(-30, this.areaWidth);
      this.ys[index] = GameUtil.randomInt(-30, this.areaHeight);
      this.speeds[index] = GameUtil.randomInt(1, 4);
   }
}
