/*
 * Moves an object launched by start toward a marker: y starts at startY plus layout[4] and
 * accelerates, while targetY, drawn by the effect sprite, moves with the scroll. When y reaches
 * the marker it snaps there, GameMain checks bomb collisions, and the object idles in state 2.
 * start accepts a new launch only in state 2.
 */
import javax.microedition.lcdui.Graphics;

public class Player2 extends Actor {
   private Sprite effect = new Sprite();
   private int targetY;
   private int velocityY;

    public Player2() {
      this.setActionId(12);
      // Starts idle, so the first start call succeeds.
      this.nextState = 2;
   }

    public boolean step() {
      if (0 == this.state) {
         if (0 == this.stateTicks) {
            this.playAction(0);
            this.velocityY = ScreenScale.layout[6];
            this.effect.setFrame(53);
         }

         this.y += 2 * this.velocityY;
         this.targetY += ScreenScale.scrollSpeed;
         this.velocityY += ScreenScale.layout[7];
         // Ends once targetY >= y. y is snapped so the collision check uses the marker point.
         if (this.targetY >= this.y) {
            this.y = this.targetY;
            GameMain.checkBombCollision(this);
            this.nextState = 2;
         }

         if (this.y >= 0 && this.isOffscreen()) {
            this.nextState = 2;
         }

         return true;
      } else {
         this.animator.setFrame(-1);
         this.effect.setFrame(-1);
         return false;
      }
   }

    public boolean render(Graphics g) {
      boolean drawn = super.render(g);
      this.effect.draw(g, this.x / 4096, this.targetY / 4096);
      return drawn;
   }

    public boolean start(int startX, int startY) {
      if (this.state != 2) {
         return false;
      } else {
         this.x = startX;
         this.y = startY + ScreenScale.layout[4];
         this.targetY = startY - ScreenScale.layout[8];
         this.nextState = 0;
         return true;
      }
   }

    /**
     * Tests against a fixed 8-pixel half-size box around x and targetY instead of this actor's own
     * ranges, and only while active.
     */
    public boolean overlaps(Actor other) {
      if (this.state != 0) {
         return false;
      } else {
         // (d >> 31 | 1) * d is |d|
         int dx = other.x - this.x;
         if ((dx >> 31 | 1) * dx > other.rangeX + 32768) {
            return false;
         } else {
            int dy = other.y - this.targetY;
            if ((dy >> 31 | 1) * dy > other.rangeY + 32768) {
               return false;
            } else {
               return true;
            }
         }
      }
   }
}
