/**
 * Runs every enemy behaviour from one class, chosen in step by actionId. Ids 8 and 9 run chase, 15
 * runs homeIn, and 16 to 34 run their own routine in state 0, using idleDefault in later states.
 * State 0 is active, state 1 plays a closing animation after activate, and state 2 is finished,
 * with the sprite hidden. Most routines are phase machines on vars[2]: syncPhase restarts the tick
 * count vars[3] so each phase does its setup on its own first tick. Movement goes through
 * moveAndCheck, which retires the enemy once it leaves the screen.
 */
public class Enemy extends Actor {
   private int lastPhase;
   private int velocityX;
   private int velocityY;
   private boolean canBeHit;
   /**
    * vars[0] is the spawn group, [2] the phase, [3] ticks in the phase, [4] and [5] per-tick
    * acceleration, [6] the chase offset, [7] a countdown, and [8] the starting angle for homeIn.
    */
   private int[] vars = new int[9];

    /**
     * Clearing the phase and setting lastPhase to -1 makes the first syncPhase start phase 0 with
     * its setup. The move to state 0 happens at the next update.
     */
    public void spawn(int actionId, int param) {
      this.setActionId(actionId);
      this.vars[0] = param;
      this.canBeHit = true;
      this.vars[2] = 0;
      this.lastPhase = -1;
      this.vars[3] = 0;
      this.nextState = 0;
   }

    public void setParam(int value) {
      this.vars[8] = value;
   }

    /**
     * Chase and homing ids handle every state themselves. The others run their routine only in
     * state 0; in state 0 an unknown id returns false.
     */
    public boolean step() {
      switch (this.actionId) {
         case 8:
            return this.chase(-1);
         case 9:
            return this.chase(1);
         case 15:
            return this.homeIn();
         default:
            switch (this.state) {
               case 0:
                  switch (this.actionId) {
                     case 16:
                        this.meleeAttack();
                        break;
                     case 17:
                        this.hopAttack();
                        break;
                     case 18:
                        this.dash(false);
                        break;
                     case 19:
                        this.dash(true);
                        break;
                     case 20:
                        this.chargeAttack();
                        break;
                     case 21:
                        this.dashAttack(false);
                        break;
                     case 22:
                        this.dashAttack(true);
                        break;
                     case 23:
                        this.spitAttack();
                        break;
                     case 24:
                        this.aimedShot();
                        break;
                     case 25:
                        this.homingShot();
                        break;
                     case 26:
                        this.dropFromSky();
                        break;
                     case 27:
                        this.idleWait();
                        break;
                     case 28:
                        this.summonSwarm();
                        break;
                     case 29:
                        this.spinAttack();
                        break;
                     case 30:
                        this.ramAttack();
                        break;
                     case 31:
                        this.leapAttack();
                        break;
                     case 32:
                        this.crawlAttack();
                        break;
                     case 33:
                        this.diveAttack();
                        break;
                     case 34:
                        this.retreat();
                        break;
                     default:
                        return false;
                  }

                  return true;
               default:
                  return this.idleDefault();
            }
      }
   }

    /**
     * Splits the speed between the axes toward the ship: x uses sinLookup and y uses cosLookup of
     * the same angle index, each product divided by 4096.
     */
    private void aimAt(int speed) {
      int angle = MathUtil.angleIndex(GameMain.ship.x - this.x, GameMain.ship.y - this.y);
      this.velocityX = speed * MathUtil.sinLookup(angle) / 4096;
      this.velocityY = speed * MathUtil.cosLookup(angle) / 4096;
   }

    /**
     * Horizontal distance only, in fixed point; isNear(32768) means within 8 pixels.
     */
    private boolean isNear(int range) {
      return Math.abs(this.x - GameMain.ship.x) < range;
   }

    // resets the phase tick counter whenever the phase changes
    private void syncPhase() {
      // A phase change made during a tick is seen here on the next tick, after vars[3]++ has
      // already run, so the new phase always starts at vars[3] 0.
      if (this.lastPhase != this.vars[2]) {
         this.lastPhase = this.vars[2];
         this.vars[3] = 0;
      }
   }

    /**
     * State 1 plays the closing animation. Any other state hides the sprite and returns false,
     * which update passes on.
     */
    private boolean idleDefault() {
      switch (this.state) {
         case 0:
            return true;
         case 1:
            this.waitAndReturn();
            return true;
         default:
            this.animator.setFrame(-1);
            return false;
      }
   }

    private void meleeAttack() {
      this.syncPhase();
      // Every phase other than 0 is the attack phase, which engageIfInRange enters as phase 2.
      switch (this.lastPhase) {
         case 0:
            if (0 == this.vars[3]) {
               this.dropIn(64, ScreenScale.layout[37]);
               // The first shot waits the full mask value rather than a random part of it.
               this.cooldown = cooldownMask[this.actionId];
            }

            // Within 32 pixels of the ship horizontally, vars[4] takes the speed signed by the
            // enemy's side of the ship, and phase 2 begins.
            this.engageIfInRange(32, ScreenScale.layout[38]);
            break;
         default:
            if (this.vars[3] == 0) {
               GameMain.fireEnemyShot(this.x, this.y);
               this.playAction(1);
            }

            this.velocityX += this.vars[4];
            this.velocityY += ScreenScale.layout[39];
      }

      // Shots keep firing on the cooldown in every phase.
      if (this.cooldownReady()) {
         GameMain.fireEnemyShot(this.x, this.y);
      }

      this.vars[3]++;
      this.moveAndCheck(5);
   }

    private void hopAttack() {
      this.syncPhase();
      switch (this.lastPhase) {
         case 0:
            if (0 == this.vars[3]) {
               this.dropIn(0, ScreenScale.layout[30]);
               this.vars[7] = ScreenScale.layout[57]
                  + MathUtil.randomInt(ScreenScale.layout[58] - ScreenScale.layout[57]);
            }

            // Post-decrement, so a countdown of n switches on tick n+1: with 3, the tests see 3,
            // 2, 1 and 0.
            if (0 == this.vars[7]--) {
               this.vars[2] = 1;
            }
            break;
         case 1:
            if (this.vars[3] == 0) {
               GameMain.fireEnemyShot(this.x, this.y);
               this.playAction(1);
               // Stops sideways and drifts at half the scroll speed while action 1 plays; phase 2
               // starts when the animation loops.
               this.velocityX = 0;
               this.velocityY = ScreenScale.scrollSpeed / 2;
            }

            if (this.animator.isLoopDone()) {
               this.vars[2] = 2;
            }
            break;
         default:
            if (this.vars[3] == 0) {
               // Direction is set once, taken from the player toward this enemy, the opposite
               // order to aimAt, and using PlayerActor.instance rather than GameMain.ship.
               int angle = MathUtil.angleIndex(this.x - PlayerActor.instance.x, this.y - PlayerActor.instance.y);
               this.velocityX = ScreenScale.layout[31] * MathUtil.sinLookup(angle) / 4096;
               this.velocityY = ScreenScale.layout[31] * MathUtil.cosLookup(angle) / 4096;
            }
      }

      this.vars[3]++;
      this.moveAndCheck(5);
   }

    private void dash(boolean withSound) {
      this.syncPhase();
      switch (this.lastPhase) {
         case 0:
            if (0 == this.vars[3]) {
               this.dropIn(64, ScreenScale.layout[28]);
               // Clears vars[4]; engageIfInRange sets it again on the switch to phase 2.
               this.vars[4] = 0;
            }

            this.engageIfInRange(16, ScreenScale.layout[29]);
            break;
         default:
            if (this.vars[3] == 0) {
               // Ids 18 and 19 differ only in whether phase 2 opens with a shot.
               if (withSound) {
                  GameMain.fireEnemyShot(this.x, this.y);
               }

               this.playAction(1);
            }

            this.velocityX += this.vars[4];
      }

      this.vars[3]++;
      this.moveAndCheck(5);
   }

    private void chargeAttack() {
      this.syncPhase();
      switch (this.lastPhase) {
         case 0:
            if (this.vars[3] == 0) {
               this.dropIn(0, ScreenScale.layout[32]);
               this.vars[7] = ScreenScale.layout[59]
                  + MathUtil.randomInt(ScreenScale.layout[60] - ScreenScale.layout[59]);
            }

            if (0 == this.vars[7]--) {
               this.vars[2] = 1;
            }
            break;
         case 1:
            if (this.vars[3] == 0) {
               GameMain.fireEnemyShot(this.x, this.y);
               this.playAction(1);
               // vars[4] takes the sign of the enemy's side of the ship, and phases 1 and 2 add it
               // every tick.
               if (this.x > GameMain.ship.x) {
                  this.vars[4] = ScreenScale.layout[33];
               } else {
                  this.vars[4] = -ScreenScale.layout[33];
               }

               // Cooldown 0 makes the next even-tick cooldownReady fire at once, since --0 is -1,
               // and that call then reloads a random delay.
               this.cooldown = 0;
            }

            if (this.cooldownReady()) {
               GameMain.fireEnemyShot(this.x, this.y);
            }

            this.velocityX += this.vars[4];
            this.velocityY += ScreenScale.layout[34];
            if (this.animator.isLoopDone()) {
               this.vars[2] = 2;
            }
            break;
         default:
            // Phase 2 keeps the phase 1 acceleration and fire, without the animation check.
            if (this.cooldownReady()) {
               GameMain.fireEnemyShot(this.x, this.y);
            }

            this.velocityX += this.vars[4];
            this.velocityY += ScreenScale.layout[34];
      }

      this.vars[3]++;
      this.moveAndCheck(5);
   }

    private void dashAttack(boolean withSound) {
      this.syncPhase();
      switch (this.lastPhase) {
         case 0:
            if (0 == this.vars[3]) {
               // vars[4] is not cleared here; engageIfInRange sets it before phase 2 starts.
               this.dropIn(64, ScreenScale.layout[32]);
            }

            this.engageIfInRange(48, ScreenScale.layout[36]);
            break;
         default:
            if (this.vars[3] == 0) {
               if (withSound) {
                  GameMain.fireEnemyShot(this.x, this.y);
               }

               this.playAction(1);
            }

            this.velocityX += this.vars[4];
      }

      this.vars[3]++;
      this.moveAndCheck(5);
   }

    private void spitAttack() {
      // Uses stateTicks rather than phases, so setup runs only on the first tick of state 0.
      if (this.stateTicks == 0) {
         this.dropIn(0, ScreenScale.layout[40]);
         this.cooldown = (MathUtil.nextRandom() & cooldownMask[this.actionId]) + 1;
      }

      if (this.cooldownReady()) {
         GameMain.fireEnemyShot(this.x, this.y);
         // Each shot also turns the enemy to a random angle index from 0 to 255, at the same
         // speed.
         int angle = MathUtil.nextRandom() & 255;
         this.velocityX = ScreenScale.layout[40] * MathUtil.sinLookup(angle) / 4096;
         this.velocityY = ScreenScale.layout[40] * MathUtil.cosLookup(angle) / 4096;
      }

      // Allows 15 ticks before offscreen removal, because dropIn starts the enemy 16 pixels above
      // the top, where isOffscreen can already be true.
      this.moveAndCheck(15);
   }

    private void aimedShot() {
      if (this.stateTicks == 0) {
         this.dropIn(0, ScreenScale.layout[40]);
         this.cooldown = (MathUtil.nextRandom() & cooldownMask[this.actionId]) + 1;
         this.vars[7] = 0;
      }

      if (this.cooldownReady()) {
         GameMain.fireEnemyShot(this.x, this.y);
         this.aimAt(ScreenScale.layout[40]);
      }

      this.moveAndCheck(15);
   }

    private void homingShot() {
      if (this.stateTicks == 0) {
         this.dropIn(32, ScreenScale.layout[40]);
         // dropIn has already aimed from its start point above the screen, so the first velocity
         // points from there, not from this y. 1359872 is 332 pixels in fixed point.
         this.y = 1359872;
         this.cooldown = (MathUtil.nextRandom() & cooldownMask[this.actionId]) + 1;
         this.vars[7] = 0;
      }

      if (this.cooldownReady()) {
         GameMain.fireEnemyShot(this.x, this.y);
         this.aimAt(ScreenScale.layout[40]);
      }

      this.moveAndCheck(15);
   }

    private void idleWait() {
      if (this.stateTicks == 0) {
         this.dropIn(0, ScreenScale.layout[41]);
      }

      this.moveAndCheck(5);
   }

    private void summonSwarm() {
      if (this.stateTicks == 0) {
         // Forces phase 0 when the state begins, so syncPhase runs its setup.
         this.vars[2] = 0;
      }

      this.syncPhase();
      switch (this.lastPhase) {
         case 0:
            if (this.vars[3] == 0) {
               this.x = PlayerActor.randomSpawnX(0);
               // -32768 is 8 pixels above the top in fixed point.
               this.y = -32768;
               this.playAction(0);
               this.vars[7] = (MathUtil.nextRandom() & 7) + ScreenScale.layout[66];
               this.velocityY = ScreenScale.layout[44];
               this.velocityX = 0;
            }

            // Pre-decrement, so a countdown of n switches on tick n; the routine goes straight to
            // phase 2.
            if (--this.vars[7] <= 0) {
               this.vars[2] = 2;
            }
            break;
         default:
            if (this.vars[3] == 0) {
               GameMain.fireSpread(this.x, this.y, 16);

               // Spawns up to four id-15 minions at this position with params 0, 64, 128 and 192,
               // which homeIn uses as their starting angle indices. A null result is skipped.
               for(int i = 0; i < 4; ++i) {
                  Enemy minion = GameMain.spawnAirEnemy(15, -1);
                  if (null != minion) {
                     minion.x = this.x;
                     minion.y = this.y;
                     minion.setParam(i * 64);
                  }
               }

               this.playAction(2);
               GameMain.playSound(12);
            }

            // The summoner retires itself once the release animation loops, without passing
            // through state 1.
            if (this.animator.isLoopDone()) {
               this.nextState = 2;
            }
      }

      this.vars[3]++;
      this.moveAndCheck(15);
   }

    private void spinAttack() {
      if (this.stateTicks == 0) {
         // These behaviours begin in phase 3, fadeIn, which places the enemy and hands over to
         // phase 0 once its animation ends.
         this.vars[2] = 3;
      }

      this.syncPhase();
      switch (this.lastPhase) {
         case 0:
            if (this.vars[3] == 0) {
               this.playAction(0);
               // fadeIn cleared canBeHit, so the enemy cannot be hit until this phase-0 setup
               // turns it back on.
               this.canBeHit = true;
               this.aimAt(ScreenScale.layout[43]);
               // With mask 7 the countdown is 1 to 8. Pre-decrement with a test for below 0
               // switches after n+1 ticks.
               this.vars[7] = (MathUtil.nextRandom() & ScreenScale.layout[63]) + 1;
            }

            if (--this.vars[7] < 0) {
               this.vars[2] = 2;
            }
            break;
         case 3:
            this.fadeIn();
            break;
         default:
            if (this.vars[3] == 0) {
               GameMain.fireSpread(this.x, this.y, 5);
               this.playAction(2);
            }

            if (this.animator.isLoopDone()) {
               this.nextState = 2;
            }
      }

      this.vars[3]++;
      this.moveAndCheck(5);
   }

    private void ramAttack() {
      if (this.stateTicks == 0) {
         this.vars[2] = 3;
      }

      this.syncPhase();
      switch (this.lastPhase) {
         case 0:
            if (this.vars[3] == 0) {
               this.canBeHit = true;
               this.playAction(0);
               this.aimAt(ScreenScale.layout[43]);
            }

            // Attacks once within 8 pixels of the ship horizontally.
            if (this.isNear(32768)) {
               this.vars[2] = 2;
            }
            break;
         case 3:
            this.fadeIn();
            break;
         default:
            if (this.vars[3] == 0) {
               GameMain.fireSpread(this.x, this.y, 5);
               this.playAction(2);
            }

            if (this.animator.isLoopDone()) {
               this.nextState = 2;
            }
      }

      this.vars[3]++;
      this.moveAndCheck(5);
   }

    private void leapAttack() {
      if (this.stateTicks == 0) {
         this.vars[2] = 3;
      }

      this.syncPhase();
      switch (this.lastPhase) {
         case 0:
            if (this.vars[3] == 0) {
               this.canBeHit = true;
               this.playAction(0);
               this.vars[7] = (MathUtil.nextRandom() & ScreenScale.layout[62]) + 1;
               // fadeIn zeroed velocityX, so the enemy moves straight vertically at layout[42].
               this.velocityY = ScreenScale.layout[42];
            }

            if (--this.vars[7] < 0) {
               this.vars[2] = 2;
            }
            break;
         case 3:
            this.fadeIn();
            break;
         default:
            if (this.vars[3] == 0) {
               GameMain.fireEnemyShot(this.x, this.y);
               this.playAction(2);
            }

            if (this.animator.isLoopDone()) {
               this.nextState = 2;
            }
      }

      this.vars[3]++;
      this.moveAndCheck(5);
   }

    private void crawlAttack() {
      if (this.stateTicks == 0) {
         this.vars[2] = 3;
      }

      this.syncPhase();
      switch (this.lastPhase) {
         case 0:
            if (this.vars[3] == 0) {
               this.canBeHit = true;
               this.playAction(0);
               // Same vertical start as leapAttack, but ends on reaching the ship's column instead
               // of on a timer.
               this.velocityY = ScreenScale.layout[42];
            }

            if (this.isNear(32768)) {
               this.vars[2] = 2;
            }
            break;
         case 3:
            this.fadeIn();
            break;
         default:
            if (this.vars[3] == 0) {
               GameMain.fireEnemyShot(this.x, this.y);
               this.playAction(2);
            }

            if (this.animator.isLoopDone()) {
               this.nextState = 2;
            }
      }

      this.vars[3]++;
      this.moveAndCheck(5);
   }

    private void diveAttack() {
      if (this.stateTicks == 0) {
         this.vars[2] = 3;
      }

      this.syncPhase();
      switch (this.lastPhase) {
         case 0:
            if (this.vars[3] == 0) {
               this.canBeHit = true;
               this.playAction(0);
               this.aimAt(ScreenScale.layout[43]);
               // Aims like spinAttack but uses the layout[62] mask of leapAttack, and phase 2
               // fires a single shot rather than a spread.
               this.vars[7] = (MathUtil.nextRandom() & ScreenScale.layout[62]) + 1;
            }

            if (--this.vars[7] < 0) {
               this.vars[2] = 2;
            }
            break;
         case 3:
            this.fadeIn();
            break;
         default:
            if (this.vars[3] == 0) {
               GameMain.fireEnemyShot(this.x, this.y);
               this.playAction(2);
            }

            if (this.animator.isLoopDone()) {
               this.nextState = 2;
            }
      }

      this.vars[3]++;
      this.moveAndCheck(5);
   }

    private void retreat() {
      if (this.stateTicks == 0) {
         this.vars[2] = 3;
      }

      this.syncPhase();
      switch (this.lastPhase) {
         case 0:
            if (this.vars[3] == 0) {
               this.canBeHit = true;
               this.playAction(0);
               // Aims at the ship and attacks within 8 pixels horizontally, as ramAttack does, but
               // opens phase 2 with a single shot.
               this.aimAt(ScreenScale.layout[43]);
            }

            if (this.isNear(32768)) {
               this.vars[2] = 2;
            }
            break;
         case 3:
            this.fadeIn();
            break;
         default:
            if (this.vars[3] == 0) {
               GameMain.fireEnemyShot(this.x, this.y);
               this.playAction(2);
            }

            if (this.animator.isLoopDone()) {
               this.nextState = 2;
            }
      }

      this.vars[3]++;
      this.moveAndCheck(5);
   }

    private void fadeIn() {
      if (this.vars[3] == 0) {
         this.x = PlayerActor.randomSpawnX(0);
         // y is built in pixels as layout[64] plus an even offset, then shifted into fixed point.
         // For example, with 40 and 80 the offset is 2 * randomInt(20).
         this.y = ScreenScale.layout[64]
            + 2 * MathUtil.randomInt((ScreenScale.layout[65] - ScreenScale.layout[64]) / 2);
         this.y <<= 12;
         this.velocityX = 0;
         this.velocityY = 0;
         this.canBeHit = false;
         this.playAction(1);
         GameMain.playSound(10);
      }

      if (this.animator.isLoopDone()) {
         // Hands over to phase 0; syncPhase resets vars[3] on the next tick so the phase-0 setup
         // runs.
         this.vars[2] = 0;
      }
   }

    private boolean chase(int dir) {
      switch (this.state) {
         case 0:
            if (this.stateTicks == 0) {
               // The start is 112 - dir * 112 pixels: dir -1 starts at x 224 and dir 1 at x 0.
               this.x = (112 - dir * 224 / 2) * 4096;
               this.y = -32768;
               // chase never sets canBeHit back, so canHit fails for ids 8 and 9.
               this.canBeHit = false;
               this.playAction(0);
            }

            int targetX = PlayerActor.instance.x + dir * ScreenScale.layout[48];
            int goalY = PlayerActor.instance.y - ScreenScale.layout[49];
            int dx = targetX - this.x;
            int dy = goalY - this.y;
            // squared distance, scaled down to avoid overflow
            if (dx / 4096 * dx + dy / 4096 * dy > ScreenScale.layout[47] / 4096 * ScreenScale.layout[47]) {
               // When farther than one step, it moves one layout[47] step along the angle;
               // otherwise it snaps onto the target, so it never overshoots.
               int angle = MathUtil.angleIndex(dx, dy);
               this.velocityX = ScreenScale.layout[47] * MathUtil.sinLookup(angle) / 4096;
               this.velocityY = ScreenScale.layout[47] * MathUtil.cosLookup(angle) / 4096;
               this.x += this.velocityX;
               this.y += this.velocityY;
            } else {
               this.x = targetX;
               this.y = goalY;
            }

            return true;
         case 1:
            if (this.stateTicks == 0) {
               this.playAction(1);
               this.vars[6] = ScreenScale.layout[48];
            }

            // Once the offset reaches 0 this branch stops, so sound 13 plays only once, and only
            // for dir 1. For example, with layout[48] 40960 and layout[50] 4096, the offset closes
            // from 10 pixels to 0 over 10 ticks while tracking the player.
            if (0 != this.vars[6]) {
               this.vars[6] = ScreenScale.layout[48] - this.stateTicks * ScreenScale.layout[50];
               if (this.vars[6] <= 0) {
                  this.vars[6] = 0;
                  if (dir > 0) {
                     GameMain.playSound(13);
                  }
               }

               this.x = PlayerActor.instance.x + dir * this.vars[6];
               this.y = PlayerActor.instance.y - ScreenScale.layout[49];
            } else {
               // After closing in, the enemy only falls by layout[51] per tick until it leaves the
               // screen.
               this.y += ScreenScale.layout[51];
            }

            if (this.stateTicks > 5 && this.isOffscreen()) {
               this.nextState = 2;
            }

            return true;
         default:
            this.animator.setFrame(-1);
            return false;
      }
   }

    private boolean homeIn() {
      switch (this.state) {
         case 0:
            if (this.stateTicks == 0) {
               // vars[8], set through setParam, is the starting angle index.
               this.velocityX = ScreenScale.layout[52] * MathUtil.sinLookup(this.vars[8]) / 4096;
               this.velocityY = ScreenScale.layout[52] * MathUtil.cosLookup(this.vars[8]) / 4096;
               this.playAction(0);
            }

            // accelerate toward the player by the sign of the offset
            int dx = PlayerActor.instance.x - this.x;
            // An offset of 0 counts as positive, since (0 >> 31 | 1) is 1.
            this.vars[4] = (dx >> 31 | 1) * ScreenScale.layout[53];
            int dy = PlayerActor.instance.y - this.y;
            this.vars[5] = (dy >> 31 | 1) * ScreenScale.layout[53];
            this.velocityX += this.vars[4];
            this.velocityY += this.vars[5];
            this.moveAndCheck(5);
            return true;
         default:
            this.animator.setFrame(-1);
            return false;
      }
   }

    private boolean dropFromSky() {
      switch (this.state) {
         case 0:
            if (this.stateTicks == 0) {
               // x is an even pixel column, and -65536 is 16 pixels above the top.
               this.x = 2 * MathUtil.randomInt(112) * 4096;
               this.y = -65536;
               this.playAction(0);
            }

            // Falls 2 * layout[0] per tick, since 6 * n / 3 is exactly 2 * n.
            this.y += 6 * ScreenScale.layout[0] / 3;
            if (this.stateTicks > 15 && this.isOffscreen()) {
               this.nextState = 2;
            }

            return true;
         default:
            this.animator.setFrame(-1);
            return false;
      }
   }

    /**
     * Closing animation for ids 16 to 34: action 3 plays once, then the enemy moves to state 2.
     */
    private void waitAndReturn() {
      if (this.stateTicks == 0) {
         this.playAction(3);
      }

      if (this.animator.isLoopDone()) {
         this.nextState = 2;
      }
   }

    /**
     * Returns false for id 26 without scoring. Every other id adds the score held in entry 0 of
     * its action record.
     */
    public boolean activate() {
      if (this.actionId == 26) {
         return false;
      } else {
         // Id 15 stays in state 0 and keeps homing; the others move to state 1 at the next update.
         if (this.actionId != 15) {
            this.nextState = 1;
         }

         GameMain.addScore(actionTable[15 * this.actionId + 0]);
         return true;
      }
   }

    /**
     * False only for an enemy of the given group in a state other than 2, so the result is true
     * for every enemy exactly when no member of that group is left outside state 2.
     */
    public boolean matchesSpawnGroup(int group) {
      if (this.vars[0] == group) {
         return 2 == this.state;
      } else {
         return true;
      }
   }

    public boolean canHit(Actor other) {
      // Adds the canBeHit gate, cleared by fadeIn and chase, on top of the state-0 overlap test.
      if (!this.canBeHit) {
         return false;
      } else {
         return super.canHit(other);
      }
   }

    /**
     * Moves twice the velocity each tick. limit counts stateTicks, which gives a grace period
     * while the enemy enters from outside the screen.
     */
    private void moveAndCheck(int limit) {
      this.x += 2 * this.velocityX;
      this.y += 2 * this.velocityY;
      if (this.stateTicks > limit && this.isOffscreen()) {
         this.nextState = 2;
      }
   }

    /**
     * range is in pixels and is shifted into fixed point. When in range, vars[4] takes the speed
     * signed by the enemy's side of the ship, and phase 2 begins.
     */
    private void engageIfInRange(int range, int speed) {
      if (this.isNear(range << 12)) {
         if (this.x - GameMain.ship.x > 0) {
            this.vars[4] = speed;
         } else {
            this.vars[4] = -speed;
         }

         this.vars[2] = 2;
      }
   }

    private void dropIn(int minDistance, int speed) {
      this.x = PlayerActor.randomSpawnX(minDistance);
      this.y = -65536;
      // aimAt runs after x and y are set, so the starting velocity points from the spawn point
      // toward the ship.
      this.aimAt(speed);
      this.playAction(0);
   }
}
