/*
 * Base for moving game objects. loadData reads the shared tables once. After that, each call to
 * update applies a pending nextState, runs the subclass step, advances the animator in states 0
 * and 1, and counts stateTicks. State 2 means inactive, and render skips it. Positions and ranges
 * use 12 fractional bits, so screen tests and drawing scale by 4096. setActionId takes sizes from
 * partTable, and playAction starts animations from the action's 15-short record in actionTable.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

abstract class Actor {
   public static short[] actionTable;
   public static short[] partTable;
   protected static byte[] childGroups;
   protected static short[] scriptDirections;
   protected static char[][] demoScripts = new char[1][];
   /**
    * One entry per action id. loadData sets every entry to -1, and setActionId reads -1 as a
    * cooldown that never runs out.
    */
   public static int[] cooldownMask = new int[68];
   public static int aggroLineY;
   public int nextState;
   protected int state = -1;
   protected int stateTicks;
   public int actionId;
   // positions are fixed point with 12 fractional bits
   protected int x;
   protected int y;
   protected int rangeX;
   protected int rangeY;
   protected int hitOffsetX;
   protected int hitOffsetY;
   protected int drawOffsetX;
   protected int drawOffsetY;
   protected int cooldown;
   public Sprite animator = new Sprite();
   protected static int[] stepTable;

    /**
     * The tables are read in a fixed order, so the resource must store them in exactly this
     * sequence. Each call also resets every cooldown mask.
     */
    public static void loadData(DataInputStream in) throws Exception {
      actionTable = DataReader.readShorts(in);
      partTable = DataReader.readShorts(in);
      scriptDirections = DataReader.readShorts(in);
      childGroups = DataReader.readBytes(in);
      demoScripts[0] = DataReader.readChars(in);
      stepTable = DataReader.readInts(in);

      for (int i = 0; i < cooldownMask.length; i++) {
         cooldownMask[i] = -1;
      }
   }

    public boolean update() {
      // A change made by setState takes effect here, before step runs, so step sees stateTicks 0
      // on the first tick of a new state.
      if (this.nextState != this.state) {
         this.state = this.nextState;
         this.stateTicks = 0;
      }

      boolean result = this.step();
      if (this.state == 0 || this.state == 1) {
         this.animator.update();
      }

      this.stateTicks++;
      return result;
   }

    public boolean render(Graphics g) {
      if (this.state == 2) {
         return false;
      } else if (!this.isOffscreen()) {
         this.animator.draw(g, (this.x + this.drawOffsetX) / 4096, (this.y + this.drawOffsetY) / 4096);
         return true;
      } else {
         return false;
      }
   }

   abstract boolean step();

    public boolean isOffscreen() {
      return this.x > (224 + this.animator.offsetX) * 4096 || this.x < -this.animator.offsetX * 4096 || this.y > (328 + this.animator.offsetY) * 4096 || this.y < -this.animator.offsetY * 4096;
   }

    /**
     * Returns true when the count runs out, and reloads it at the same time. With mask 15 the
     * reload is 1 to 16 counts, which is 2 to 32 ticks because only even ticks count.
     */
    protected boolean cooldownReady() {
      // only counts down on even ticks
      if (0 != (GameMain.tickCount & 1)) {
         return false;
      } else if (--this.cooldown > 0) {
         return false;
      } else {
         this.cooldown = (MathUtil.nextRandom() & cooldownMask[this.actionId]) + 1;
         return true;
      }
   }

    public void playAction(int index) {
      // Each action has 15 shorts: three leading entries, then three per animation index (two
      // sequence arguments and a track, where 255 means no track), so index runs 0 to 3. For
      // example, action 2 with index 1 gives base 33 and reads entries 36 to 38.
      int base = this.actionId * 15 + 3 * index;
      this.animator.startSequence(actionTable[base + 3], actionTable[base + 4]);
      if (255 == actionTable[base + 5]) {
         this.animator.startTrack(-1, false);
      } else {
         this.animator.startTrack(actionTable[base + 5], true);
      }
   }

    public void setActionId(int actionId) {
      this.actionId = actionId;
      // Entry 1 of the action record picks a part record of 6 shorts: x and y range, draw offset
      // and hit offset, each shifted into fixed point.
      short part = actionTable[15 * this.actionId + 1];
      this.rangeX = partTable[6 * part + 0] << 12;
      this.rangeY = partTable[6 * part + 1] << 12;
      this.drawOffsetX = partTable[6 * part + 2] << 12;
      this.drawOffsetY = partTable[6 * part + 3] << 12;
      this.hitOffsetX = partTable[6 * part + 4] << 12;
      this.hitOffsetY = partTable[6 * part + 5] << 12;
      if (cooldownMask[this.actionId] == -1) {
         this.cooldown = Integer.MAX_VALUE;
      } else {
         this.cooldown = (MathUtil.nextRandom() & cooldownMask[this.actionId]) + 1;
      }
   }

    public boolean canHit(Actor other) {
      return other.state == 0 && this.state == 0 ? this.overlapsWith(other) : false;
   }

    /**
     * Box test: the two overlap when the distance on each axis is within the sum of both ranges.
     */
    public boolean overlapsWith(Actor other) {
      // (d >> 31 | 1) * d is |d|
      int dx = other.x - this.x;
      if ((dx >> 31 | 1) * dx > other.rangeX + this.rangeX) {
         return false;
      } else {
         int dy = other.y - this.y;
         if ((dy >> 31 | 1) * dy > other.rangeY + this.rangeY) {
            return false;
         } else {
            return true;
         }
      }
   }

    public void setState(int i) {
      this.nextState = i;
   }

    public static void applyAction(Sprite s, int idx, int sequence) {
      s.startSequence(actionTable[15 * idx + 3 * sequence + 3], actionTable[15 * idx + 3 * sequence + 4]);
   }
}
