/*
 * Controls the player's ship and its bombing sight. step moves the ship from key bits in
 * updateWalk, or from a recorded command list in playScriptFrame, fires zapper shots and bombs,
 * ends the ship on an air collision, and animates the sight, which render draws offset by
 * layout[8] in y. The static instance is set by the constructor, and other actors rely on it
 * through overlaps and randomSpawnX. setScripted chooses the control mode and queues a fresh start
 * in state 0.
 */
import javax.microedition.lcdui.Graphics;

public class PlayerActor extends Actor {
    /**
     * Set by the constructor. overlaps and randomSpawnX read it, so they need a constructed
     * player.
     */
    public static PlayerActor instance;
    /**
     * Script playback state is static, so it is shared by every PlayerActor and reset by
     * setScripted.
     */
    private static boolean playingScript;
    private static int scriptPos;
    private static int scriptTick;
    private static int moveBits;
    private static int actionBits;
    private static int scriptIndex;
    private Sprite sight = new Sprite();
    /**
     * -1 differs from every sightState, so the first frame counts as a change and sets the sight
     * animation.
     */
    private int lastSightState = -1;
    private int sightState = 0;
    private int stateTime;
    private int onTargetTicks;
    private int zapperTicks = 0;
    private int idleCounter = 0;
    /**
     * Preloaded to layout[13] while the blaster is idle, so the first press reaches the threshold
     * at once.
     */
    private int blasterTicks = 0;
    private static int hitRangeX;
    private static int hitRangeY;

    public PlayerActor() {
        instance = this;
        this.setActionId(7);
        // Entry 1 of the 15-entry table row starting at 165, the same row setAnimation reads sight
        // frame ranges from, gives the part index.
        short partIndex = Actor.actionTable[166];
        // The first two part-table entries are half-extents in pixels, scaled by 4096 to match the
        // units of x and y.
        hitRangeX = Actor.partTable[6 * partIndex + 0] * 4096;
        hitRangeY = Actor.partTable[6 * partIndex + 1] * 4096;
    }

    /**
     * State 0 is play, either scripted or from keys. State 1 plays action 3 and asks for phase 2
     * when it ends. sightState drives the sight animation: 0 and 1 follow isTargetInSight, and 2
     * holds for layout[5] ticks after dropBomb. Always returns true.
     */
    public boolean step() {
        if (0 == this.state) {
            if (this.stateTicks == 0) {
                this.x = ScreenScale.layout[22];
                this.y = ScreenScale.layout[23];
                this.playAction(0);
                this.setAnimation(0);
            }

            if (0 == this.sightState) {
                this.onTargetTicks = 0;
            } else {
                // onTargetTicks counts ticks with sightState not 0; the automatic blaster in updateWalk
                // needs it above 1.
                ++this.onTargetTicks;
            }

            if (playingScript) {
                // Script entry: low 10 bits are the tick, 0xF000 the direction, 0xC00 the fire buttons.
                char command = Actor.demoScripts[scriptIndex][scriptPos];
                // A command applies when the frame counter equals its tick. For example, entry
                // 4101 is 4096 plus 5, so on tick 5 it sets moveBits to 4096 and clears
                // actionBits.
                if (scriptTick++ == (command & 1023)) {
                    moveBits = command & '\uf000';
                    actionBits = command & 3072;
                    ++scriptPos;
                    // Reaching the last entry holds scriptPos there and switches to state 1, which
                    // plays the ending and moves on to phase 2.
                    if (scriptPos >= Actor.demoScripts[scriptIndex].length - 1) {
                        scriptPos = Actor.demoScripts[scriptIndex].length - 1;
                        this.setState(1);
                    }
                }

                this.playScriptFrame();
                // The fire bits act only on the frame their command lands, while moveBits keeps
                // steering until the next command.
                actionBits = 0;
            } else {
                this.updateWalk();
            }

            // stateTime restarts on every sightState change, so each branch below sees 0 on its first
            // frame and sets its animation once.
            if (this.sightState != this.lastSightState) {
                this.lastSightState = this.sightState;
                this.stateTime = 0;
            }

            if (0 == this.lastSightState) {
                if (0 == this.stateTime) {
                    this.setAnimation(0);
                }

                if (GameMain.isTargetInSight()) {
                    this.sightState = 1;
                }
            } else if (1 == this.lastSightState) {
                if (0 == this.stateTime) {
                    this.setAnimation(1);
                }

                if (!GameMain.isTargetInSight()) {
                    this.sightState = 0;
                }
            } else {
                if (0 == this.stateTime) {
                    this.setAnimation(2);
                }

                if (this.stateTime >= ScreenScale.layout[5]) {
                    if (GameMain.isTargetInSight()) {
                        this.sightState = 1;
                    } else {
                        this.sightState = 0;
                    }
                }
            }

            ++this.stateTime;
            this.sight.update();
        } else if (1 == this.state) {
            if (this.stateTicks == 0) {
                this.sight.setFrame(-1);
                GameMain.playSound(6);
                GameMain.rumbleState = 1;
                this.playAction(3);
            }

            if (this.animator.isLoopDone()) {
                this.animator.setVisible(false);
                GameMain.nextPhase = 2;
            }
        }

        return true;
    }

    private void updateWalk() {
        // Each axis becomes 0, 1 or 2, with 1 meaning no movement. Bits 4096 and 32768 push x one
        // way or the other, and bits 8192 and 16384 do the same for y. The pair index 3 * dirX +
        // dirY picks one of nine step-table entries; with no keys it is entry 4.
        int dirX = 1 + ((GameMain.frameDelta & 4096) >> 12) - ((GameMain.frameDelta & 32768) >> 15);
        int dirY = 1 + ((GameMain.frameDelta & 8192) >> 13) - ((GameMain.frameDelta & 16384) >> 14);
        this.x += ScreenScale.scaleByMode(Actor.stepTable[2 * (3 * dirX + dirY) + 0] * 8);
        this.y += ScreenScale.scaleByMode(Actor.stepTable[2 * (3 * dirX + dirY) + 1] * 8);
        // Clamps the sprite inside the field. x ranges from offsetX - layout[20] to 224 +
        // layout[20] - offsetX pixels, and y from layout[18] - offsetY to 320 - offsetY, all times
        // 4096.
        int minX = (this.animator.offsetX - ScreenScale.layout[20]) * 4096;
        if (this.x < minX) {
            this.x = minX;
        }

        int maxX = (224 + ScreenScale.layout[20] - this.animator.offsetX) * 4096;
        if (this.x > maxX) {
            this.x = maxX;
        }

        int minY = (ScreenScale.layout[18] - this.animator.offsetY) * 4096;
        if (this.y < minY) {
            this.y = minY;
        }

        int maxY = (320 - this.animator.offsetY) * 4096;
        if (this.y > maxY) {
            this.y = maxY;
        }

        int fire = 0;
        switch (GameMain.zapperSpeedIndex) {
            case 0:
                // Mode 0 fires on a keyBits press, and while the key stays held in frameDelta it
                // repeats every layout[11] ticks. Letting go resets the count.
                if (0 != (GameMain.keyBits & GameMain.zapperKeyMask)) {
                    fire = 1;
                } else if (0 != (GameMain.frameDelta & GameMain.zapperKeyMask)) {
                    ++this.zapperTicks;
                    if (this.zapperTicks >= ScreenScale.layout[11]) {
                        fire = 1;
                        this.zapperTicks = 0;
                    }
                } else {
                    this.zapperTicks = 0;
                }
                break;
            case 1:
                if (0 != (GameMain.keyBits & GameMain.zapperKeyMask)) {
                    fire = 1;
                } else if (0 != (GameMain.frameDelta & GameMain.zapperKeyMask)) {
                    ++this.zapperTicks;
                    if (this.zapperTicks >= ScreenScale.layout[14]) {
                        fire = 0;
                    }
                }
                break;
            case 2:
            case 3:
            // Modes 2 to 4 fire automatically whatever keys are down, every layout[15], layout[16]
            // or layout[17] ticks respectively.
            case 4:
                ++this.zapperTicks;
                if (this.zapperTicks >= ScreenScale.layout[14 + (GameMain.zapperSpeedIndex - 1)]) {
                    fire = 1;
                }
        }

        if (fire != 0) {
            GameMain.fireZapper(this.x, this.y);
            // Resetting here spaces automatic shots by the full interval again.
            this.zapperTicks = 0;
        }

        // && binds before ||. The blaster goes on a keyBits press, or automatically when
        // blasterSpeedIndex is positive and sightState has been 1 for more than one tick. Shots are
        // spaced layout[13] ticks apart. Letting go of the key preloads the counter, so the next
        // press fires at once.
        if (0 != (GameMain.keyBits & GameMain.blasterKeyMask) || 0 < GameMain.blasterSpeedIndex && 1 == this.sightState && 1 < this.onTargetTicks) {
            ++this.blasterTicks;
            if (this.blasterTicks >= ScreenScale.layout[13]) {
                GameMain.dropBomb(this.x, this.y);
                this.sightState = 2;
                this.blasterTicks = 0;
            }
        } else if (0 != (GameMain.frameDelta & GameMain.blasterKeyMask)) {
            ++this.blasterTicks;
            if (this.blasterTicks >= ScreenScale.layout[13]) {
                GameMain.dropBomb(this.x, this.y);
                this.sightState = 2;
                this.blasterTicks = 0;
            }
        } else {
            this.blasterTicks = ScreenScale.layout[13];
        }

        // Any positive collision result destroys the ship. The scripted path checks the same way.
        if (GameMain.checkAirCollision(this) > 0) {
            GameMain.destroyShip();
        }

    }

    /**
     * Uses the same step table as updateWalk, but without scaleByMode or the field clamps. Bit
     * 2048 fires the zapper and bit 1024 drops a bomb.
     */
    private void playScriptFrame() {
        int dirX = 1 + ((moveBits & 4096) >> 12) - ((moveBits & 32768) >> 15);
        int dirY = 1 + ((moveBits & 8192) >> 13) - ((moveBits & 16384) >> 14);
        this.x += Actor.stepTable[2 * (3 * dirX + dirY) + 0];
        this.y += Actor.stepTable[2 * (3 * dirX + dirY) + 1];
        if (0 != (actionBits & 2048)) {
            GameMain.fireZapper(this.x, this.y);
        }

        if (0 != (actionBits & 1024)) {
            GameMain.dropBomb(this.x, this.y);
            this.sightState = 2;
        }

        if (GameMain.checkAirCollision(this) > 0) {
            GameMain.destroyShip();
        }
    }

    /**
     * A box test against the sight rather than the ship body: the y distance is taken from
     * instance.y minus layout[8], where render draws the sight. Only objects in state 0 can
     * overlap.
     */
    public static boolean overlaps(Actor other) {
        if (other.state != 0) {
            return false;
        } else {
            int dx = other.x + other.hitOffsetX - instance.x;
            // (dx >> 31 | 1) is -1 for negative dx and 1 otherwise, so the product is |dx|. For
            // example, -5 gives 5. A distance exactly equal to the summed range still counts as
            // overlapping.
            if ((dx >> 31 | 1) * dx > other.rangeX + hitRangeX) {
                return false;
            } else {
                int dy = other.y + other.hitOffsetY
                        - (instance.y - ScreenScale.layout[8]);
                return (dy >> 31 | 1) * dy > other.rangeY + hitRangeY ? false : true;
            }
        }
    }

    /**
     * Returns a spawn x in 4096 units, on a 4-pixel grid starting at pixel 12, whose distance from
     * the player is more than minDistance pixels.
     */
    public static int randomSpawnX(int minDistance) {
        int playerX = instance.x / 4096;

        int spawnX;
        int distance;
        do {
            spawnX = 12 + 4 * MathUtil.randomInt(50);
            distance = spawnX - playerX;
        } while ((distance >> 31 | 1) * distance <= minDistance);

        return spawnX * 4096;
    }

    private void setAnimation(int id) {
        // Sight sequences take three entries each from position 168 of the table. id 0 reads
        // entries 168 and 169, id 1 reads 171 and 172, and id 2 reads 174 and 175.
        short startFrame = Actor.actionTable[165 + 3 * id + 3];
        short endFrame = Actor.actionTable[165 + 3 * id + 4];
        this.sight.startSequence(startFrame, endFrame);
    }

    public boolean render(Graphics graphics) {
        boolean result = super.render(graphics);
        // Positions are divided by 4096 to get pixels. The sight is drawn at the same y offset
        // that overlaps tests against.
        this.sight.draw(graphics, this.x / 4096, (this.y - ScreenScale.layout[8]) / 4096);
        return result;
    }

    public void setScripted(boolean flag) {
        playingScript = flag;
        if (flag) {
            scriptPos = 0;
            scriptTick = 0;
            actionBits = 0;
            moveBits = 0;
            // The script index is chosen at random through MathUtil.randomInt.
            scriptIndex = MathUtil.randomInt(1);
        }

        this.animator.setVisible(true);
        // state -1 differs from nextState 0, so a switch into state 0 is pending even if the ship
        // was already in it.
        this.state = -1;
        this.nextState = 0;
    }
}
