/**
 * Runs enemies and pickups that scroll with the map, advancing one frame per step() call. step
 * picks an update routine from actionId. Each routine acts on the inherited state (0 active, 1
 * after activate, anything else ending), does first-frame setup when stateTicks is 0, requests
 * changes through nextState, and returns false once the object is finished and hidden. spawnAt or
 * spawnScripted places the object and spawns its child objects. The counters array is shared
 * scratch: timer in slot 0, mode in 1, child count in 2, shot tick in 3, and script cursor, script
 * length, frame budget and velocity in 4 to 8.
 */
public class Monster extends Actor {
    /**
     * Up to five attached objects from the child group tables. Only the first counters[2] entries
     * are used, and spawnChildren keeps them non-null.
     */
    private Monster[] children;
    /**
     * Shared by every boss. updateBoss clears it on its first frame and then waits in mode 1 until
     * it becomes true.
     */
    public static boolean cutsceneDone;
    private boolean shotFired;
    /**
     * Copied from the standalone flag on the first frame of the hit phase. While it is true,
     * updateFollow plays action 2 after action 3 ends instead of ending the object.
     */
    private boolean waitingForCue;
    /**
     * Holds up to 16 two-byte moves. spawnScripted copies 2 * scriptLen bytes into it, so
     * scriptLen has to be at most 16.
     */
    private byte[] scriptBytes;
    private int[] counters;

    public Monster() {
        this.scriptBytes = new byte[32];
        // Nine slots, matching the highest index 8, which holds the scripted y velocity.
        this.counters = new int[9];
        this.children = new Monster[5];
        this.counters[2] = 0;
        this.counters[1] = -1;
    }

    public void spawnAt(int id, int xPos, int yPos) {
        this.setActionId(id);
        this.x = xPos;
        // Integer division snaps y toward the frame start to a multiple of scrollSpeed. For
        // example, with start 0 and scrollSpeed 4096, 10000 becomes 8192.
        this.y = (yPos - ScrollingMap.getFrameStart())
                / ScreenScale.scrollSpeed
                * ScreenScale.scrollSpeed
                + ScrollingMap.getFrameStart();
        // Requests the active phase; the update routines then run their first-frame setup.
        this.nextState = 0;
        // Children are spawned after x and y are final, because their positions are offsets from
        // this object.
        this.spawnChildren();
    }

    public void spawnScripted(int id, int xPos, int scriptOffset, int scriptLen) {
        this.setActionId(id);
        this.x = xPos;
        // Uses the fixed line layout[24] in pixels, scaled by 4096, as the spawn y, snapped to
        // scrollSpeed steps in the same way as spawnAt.
        this.y =
                (ScreenScale.layout[24] * 4096
                                - ScrollingMap.getFrameStart())
                        / ScreenScale.scrollSpeed
                        * ScreenScale.scrollSpeed
                        + ScrollingMap.getFrameStart();
        this.counters[4] = 0;
        // Script length is kept in bytes, so 3 moves give 6. updateScripted stops loading moves
        // once counters[4] reaches this value.
        this.counters[5] = 2 * scriptLen;
        int pos = scriptOffset;

        for(int i = 0; i < 2 * scriptLen; ++i) {
            // The cast keeps the low 8 bits of each page value; updateScripted reads them back
            // with & 255.
            this.scriptBytes[i] = (byte) GameMain.currentPage[pos++];
        }

        this.nextState = 0;
        this.spawnChildren();
    }

    /**
     * A group index of 255 means no children. Otherwise childGroups has 16 bytes per group: a count,
     * then up to five triples of action id, x offset and y offset in pixels. For example, group 2
     * starts at 32 and its child 1 uses 36 to 38. Unused slots are nulled so a reused Monster
     * drops children from an earlier spawn.
     */
    private void spawnChildren() {
        // actionTable has 15 entries per action, and entry 2 is the child group index.
        short groupIndex = Actor.actionTable[15 * this.actionId + 2];
        int base = 0;
        // The count is cleared first, so an action with no group leaves counters[2] at 0 and the
        // loop below nulls all five slots.
        this.counters[2] = 0;
        if (groupIndex != 255) {
            this.counters[2] = Actor.childGroups[16 * groupIndex + 0];
            // The + 1 skips the group's count byte, so triple i starts at base + 3 * i.
            base = groupIndex * 16 + 1;
        }

        for(int i = 0; i < 5; ++i) {
            if (i < this.counters[2]) {
                this.children[i] =
                        GameMain.spawnGround(
                                Actor.childGroups[base + 3 * i + 0],
                                this.x
                                        + Actor.childGroups[base + 3 * i + 1] * 4096,
                                this.y
                                        + Actor.childGroups[base + 3 * i + 2] * 4096
                        );
            } else {
                this.children[i] = null;
            }
        }

    }

    /**
     * Actions 45 to 53 pass standalone true and 54 to 57 pass false. That flag only decides
     * whether the hit phase plays action 2 before ending. Unlisted ids fall back to the walking
     * routine.
     */
    public boolean step() {
        boolean done;
        switch(this.actionId) {
        case 3:
            done = this.updateIdle();
            break;
        case 10:
            done = this.updatePickup();
            break;
        case 45:
            done = this.updateWalking(true);
            break;
        case 46:
            done = this.updateHover(true);
            break;
        case 47:
            done = this.updateChase(true);
            break;
        case 49:
            done = this.updatePatrol(true);
            break;
        case 50:
            done = this.updateSwoop(true);
            break;
        case 51:
            done = this.updateCycle(true);
            break;
        case 52:
            done = this.updateTimed(true);
            break;
        case 53:
            done = this.updateRise(true);
            break;
        case 54:
            done = this.updateWalking(false);
            break;
        case 55:
            done = this.updateHover(false);
            break;
        case 56:
            done = this.updateChase(false);
            break;
        case 57:
            done = this.updateTimed(false);
            break;
        case 58:
            done = this.updateScripted();
            break;
        case 60:
            done = this.updateExit();
            break;
        case 61:
        case 62:
        case 63:
        case 64:
        case 65:
            done = this.updateBurst();
            break;
        case 66:
            done = this.updateFalling();
            break;
        case 67:
            done = this.updateBoss();
            break;
        default:
            done = this.updateWalking(true);
        }

        return done;
    }

    /**
     * Drifts with the scroll and may shoot through checkAggro. It enters updateFollow once
     * activate has moved it to state 1.
     */
    private boolean updateWalking(boolean standalone) {
        boolean result;
        switch(this.state) {
        case 0:
            if (this.stateTicks == 0) {
                this.playAction(0);
                // Mode 0 arms checkAggro. The constructor's -1 would keep it in the firing branch.
                this.counters[1] = 0;
            }

            this.y += ScreenScale.scrollSpeed;
            this.checkAggro();
            // isOffscreen is only consulted once y is non-negative, so an object that starts at
            // negative y is not ended before it scrolls in. The same guard is used in the other
            // moving routines.
            if (this.y >= 0 && this.isOffscreen()) {
                this.nextState = 2;
            }

            result = true;
            break;
        case 1:
            this.updateFollow(standalone);
            result = true;
            break;
        default:
            // Any state other than 0 or 1 hides the sprite and reports the object finished.
            this.animator.setFrame(-1);
            result = false;
        }

        return result;
    }

    /**
     * In mode 0, waits for y above aggroLineY pixels (action 40 uses 16773120, that is 4095
     * pixels) and for cooldownReady. It then plays action 1 and fires a shot on the fourth
     * tick, or when the animation ends if that comes sooner.
     */
    private void checkAggro() {
        if (0 == this.counters[1]) {
            // Both thresholds are in the same units as y, 4096 per pixel.
            int threshold = aggroLineY * 4096;
            if (this.actionId == 40) {
                threshold = 16773120;
            }

            if (this.y < threshold && this.cooldownReady()) {
                this.playAction(1);
                // Switches to the firing branch. counters[3] restarts at 0 to time the shot.
                ++this.counters[1];
                this.counters[3] = 0;
                this.shotFired = false;
            }
        } else {
            // shotFired marks that the timed shot went off, so the end-of-animation shot is
            // skipped and each aggro fires once.
            if (3 == this.counters[3]++) {
                this.shotFired = true;
                GameMain.fireEnemyShot(this.x, this.y);
            }

            if (this.animator.isLoopDone()) {
                // Going back to mode 0 lets this object aggro and shoot again whenever
                // cooldownReady allows.
                this.counters[1] = 0;
                if (!this.shotFired) {
                    GameMain.fireEnemyShot(this.x, this.y);
                }
            }
        }

    }

    /**
     * Runs scriptBytes in pairs. inFrames of half the first byte, read unsigned, is how many
     * frames the move lasts. The low five bits of the second byte pick a direction from
     * scriptDirections, scaled by layout[0] / 16. After the last pair the final velocity stays in force.
     */
    private boolean updateScripted() {
        boolean result;
        switch(this.state) {
        case 0:
            if (this.stateTicks == 0) {
                this.playAction(0);
                this.counters[6] = 0;
                this.counters[1] = 0;
            }

            this.y += ScreenScale.scrollSpeed;
            // The frame budget counts down, and the next move is loaded once it drops below zero.
            // If inFrames gives 10, the budget is set to 9. The move then runs that frame plus
            // nine more, ten in all, before the next load.
            --this.counters[6];
            if (this.counters[6] < 0 && this.counters[4] < this.counters[5]) {
                this.counters[6] =
                        ScreenScale.inFrames
                                (
                                        (this.scriptBytes[this.counters[4] + 0] & 255) / 2
                                )
                                - 1;
                // The mask keeps direction in 0 to 31, so scriptDirections is read at indices up
                // to 63.
                int direction = this.scriptBytes[this.counters[4] + 1] & 31;
                // Integer division truncates toward zero. For example, a table value of 3 with
                // layout[0] at 20 gives 60 / 16, which is 3.
                this.counters[7] =
                        Actor.scriptDirections[2 * direction + 0]
                                * ScreenScale.layout[0]
                                / 16;
                this.counters[8] =
                        Actor.scriptDirections[2 * direction + 1]
                                * ScreenScale.layout[0]
                                / 16;
                // Advances to the next pair. Once it reaches counters[5], no more moves load and
                // counters[7] and counters[8] keep moving the object.
                this.counters[4] += 2;
            }

            // The scripted velocity is added on top of the scroll step already applied above.
            this.x += this.counters[7];
            this.y += this.counters[8];
            this.checkAggro();
            if (this.y >= 0 && this.isOffscreen()) {
                this.nextState = 2;
            }

            result = true;
            break;
        case 1:
            this.updateFollow(true);
            result = true;
            break;
        default:
            this.animator.setFrame(-1);
            result = false;
        }

        return result;
    }

    /**
     * Moves at layout[25] until it overlaps the player, then at layout[26] for layout[55] frames,
     * then back to layout[25]. This can repeat.
     */
    private boolean updateCycle(boolean standalone) {
        boolean result;
        switch(this.state) {
        case 0:
            if (this.stateTicks == 0) {
                this.playAction(1);
                this.counters[1] = 0;
            }

            if (this.counters[1] == 0) {
                this.y += ScreenScale.layout[25];
                if (PlayerActor.overlaps(this)) {
                    this.counters[1] = 1;
                    // counters[0] is the frame budget for the alternate speed and is counted down
                    // in mode 1.
                    this.counters[0] = ScreenScale.layout[55];
                }
            } else {
                this.y += ScreenScale.layout[26];
                --this.counters[0];
                if (this.counters[0] <= 0) {
                    this.counters[1] = 0;
                }
            }

            if (this.y >= 0 && this.isOffscreen()) {
                this.nextState = 2;
            }

            result = true;
            break;
        case 1:
            this.updateFollow(standalone);
            result = true;
            break;
        default:
            this.animator.setFrame(-1);
            result = false;
        }

        return result;
    }

    /**
     * Hit phase shared by the moving routines. It plays action 3 while scrolling and ends the
     * object when the animation finishes, or, if standalone was set, first plays action 2 and ends
     * after that.
     */
    private void updateFollow(boolean standalone) {
        if (this.stateTicks == 0) {
            this.playAction(3);
            if (this.actionId == 59) {
                // Only action 59, the object spawned by updateExit, has its draw offsets cleared
                // for this phase.
                this.drawOffsetX = 0;
                this.drawOffsetY = 0;
            }

            this.waitingForCue = standalone;
        }

        this.y += ScreenScale.scrollSpeed;
        if (this.animator.isLoopDone()) {
            if (this.waitingForCue) {
                this.waitingForCue = false;
                // Clearing the flag first means the next loop end takes the other branch and
                // requests state 2.
                this.playAction(2);
            } else {
                this.nextState = 2;
            }
        }

        if (this.y >= 0 && this.isOffscreen()) {
            this.nextState = 2;
        }

    }

    /**
     * Called when the object is hit. Only an object still in state 0 reacts, so a second hit or a
     * cascade from a parent does nothing.
     */
    public void activate() {
        if (0 != this.state) {
            return;
        }

        // Entry 0 of the action's table row is its score value.
        GameMain.addScore(Actor.actionTable[15 * this.actionId + 0]);
        int i;
        if (41 == this.actionId) {
            GameMain.addWaveLevel(-2);
        } else if (43 == this.actionId) {
            // Counts the leading children that are still in state 0. It stops at the first one
            // already hit or at the child count. The children are activated only further down, so
            // this sees their state before this hit.
            for(i = 0; i < this.counters[2] && this.children[i].state == 0; ++i) ;

            // The bonus needs exactly four untouched children counted.
            if (4 == i) {
                GameMain.addScore(200);
            }
        }

        this.nextState = 1;

        for(i = 0; i < this.counters[2]; ++i) {
            // Cascades the hit to every child. Each child applies its own state 0 check and adds
            // its own score.
            this.children[i].activate();
        }

    }

    /**
     * Scrolls until it overlaps the player, then switches to action 1 and moves at layout[25] for
     * the rest of its life. There is no way back to mode 0.
     */
    private boolean updateChase(boolean standalone) {
        boolean result;
        switch(this.state) {
        case 0:
            if (this.stateTicks == 0) {
                this.playAction(0);
                this.counters[1] = 0;
            }

            if (this.counters[1] == 0) {
                this.y += ScreenScale.scrollSpeed;
                if (PlayerActor.overlaps(this)) {
                    this.counters[1] = 1;
                    this.playAction(1);
                }
            } else {
                this.y += ScreenScale.layout[25];
            }

            if (this.y >= 0 && this.isOffscreen()) {
                this.nextState = 2;
            }

            result = true;
            break;
        case 1:
            this.updateFollow(standalone);
            result = true;
            break;
        default:
            this.animator.setFrame(-1);
            result = false;
        }

        return result;
    }

    /**
     * Starts in mode 1, unlike the others: it moves at layout[25] with action 1. Overlapping the
     * player drops it to scroll speed with action 0 for layout[55] frames, after which mode 1
     * resumes.
     */
    private boolean updatePatrol(boolean standalone) {
        boolean result;
        switch(this.state) {
        case 0:
            if (this.stateTicks == 0) {
                this.playAction(1);
                // Mode 1 from the first frame means counters[0] is only read after an overlap has
                // set it.
                this.counters[1] = 1;
            }

            if (this.counters[1] == 0) {
                this.y += ScreenScale.scrollSpeed;
                --this.counters[0];
                if (this.counters[0] <= 0) {
                    this.counters[1] = 1;
                    this.playAction(1);
                }
            } else {
                this.y += ScreenScale.layout[25];
                if (PlayerActor.overlaps(this)) {
                    this.counters[1] = 0;
                    this.counters[0] = ScreenScale.layout[55];
                    this.playAction(0);
                }
            }

            if (this.y >= 0 && this.isOffscreen()) {
                this.nextState = 2;
            }

            result = true;
            break;
        case 1:
            this.updateFollow(standalone);
            result = true;
            break;
        default:
            this.animator.setFrame(-1);
            result = false;
        }

        return result;
    }

    /**
     * While the bomb reports it in range, moves at layout[27] with action 1 for layout[56] frames,
     * then returns to scroll speed; this can repeat.
     */
    private boolean updateSwoop(boolean standalone) {
        boolean result;
        switch(this.state) {
        case 0:
            if (this.stateTicks == 0) {
                this.playAction(0);
                this.counters[1] = 0;
            }

            if (this.counters[1] == 0) {
                this.y += ScreenScale.scrollSpeed;
                // The trigger is the bomb's overlap test, not the player's.
                if (GameMain.bomb.overlaps(this)) {
                    this.counters[1] = 1;
                    this.counters[0] = ScreenScale.layout[56];
                    this.playAction(1);
                }
            } else {
                this.y += ScreenScale.layout[27];
                --this.counters[0];
                if (this.counters[0] <= 0) {
                    this.counters[1] = 0;
                    this.playAction(0);
                }
            }

            if (this.y >= 0 && this.isOffscreen()) {
                this.nextState = 2;
            }

            result = true;
            break;
        case 1:
            this.updateFollow(standalone);
            result = true;
            break;
        default:
            this.animator.setFrame(-1);
            result = false;
        }

        return result;
    }

    /**
     * Like updateSwoop, but action 1 plays throughout and the resting speed is layout[25] rather
     * than scroll speed.
     */
    private boolean updateTimed(boolean standalone) {
        boolean result;
        switch(this.state) {
        case 0:
            if (this.stateTicks == 0) {
                this.playAction(1);
                this.counters[1] = 0;
            }

            if (this.counters[1] == 0) {
                this.y += ScreenScale.layout[25];
                if (GameMain.bomb.overlaps(this)) {
                    this.counters[1] = 1;
                    this.counters[0] = ScreenScale.layout[56];
                }
            } else {
                this.y += ScreenScale.layout[27];
                --this.counters[0];
                if (this.counters[0] <= 0) {
                    this.counters[1] = 0;
                }
            }

            if (this.y >= 0 && this.isOffscreen()) {
                this.nextState = 2;
            }

            result = true;
            break;
        case 1:
            this.updateFollow(standalone);
            result = true;
            break;
        default:
            this.animator.setFrame(-1);
            result = false;
        }

        return result;
    }

    /**
     * Like updateSwoop, but the triggered speed is layout[26].
     */
    private boolean updateRise(boolean standalone) {
        boolean result;
        switch(this.state) {
        case 0:
            if (this.stateTicks == 0) {
                this.playAction(0);
                this.counters[1] = 0;
            }

            if (this.counters[1] == 0) {
                this.y += ScreenScale.scrollSpeed;
                if (GameMain.bomb.overlaps(this)) {
                    this.counters[1] = 1;
                    this.counters[0] = ScreenScale.layout[56];
                    this.playAction(1);
                }
            } else {
                this.y += ScreenScale.layout[26];
                --this.counters[0];
                if (this.counters[0] <= 0) {
                    this.counters[1] = 0;
                    this.playAction(0);
                }
            }

            if (this.y >= 0 && this.isOffscreen()) {
                this.nextState = 2;
            }

            result = true;
            break;
        case 1:
            this.updateFollow(standalone);
            result = true;
            break;
        default:
            this.animator.setFrame(-1);
            result = false;
        }

        return result;
    }

    private boolean updateIdle() {
        boolean result;
        switch(this.state) {
        case 0:
            if (this.stateTicks == 0) {
                this.playAction(0);
            }

            this.y += ScreenScale.scrollSpeed;
            if (this.y >= 0 && this.isOffscreen()) {
                this.nextState = 2;
            }

            result = true;
            break;
        case 1:
            if (0 == this.stateTicks) {
                // A hit in this routine hides the sprite at once, with no hit animation, and ends
                // the object this same frame.
                this.animator.setFrame(-1);
                // Sets hintTimer to a negative frame count derived from 60 through inFrames
                // applied twice.
                GameMain.hintTimer = -1 * ScreenScale.inFrames(ScreenScale.inFrames(60));
            }

            result = false;
            break;
        default:
            this.animator.setFrame(-1);
            result = false;
        }

        return result;
    }

    private boolean updatePickup() {
        boolean result;
        switch(this.state) {
        case 0:
            if (this.stateTicks == 0) {
                this.playAction(1);
                // Picks a random x at least 32 pixels from the player's x.
                this.x = PlayerActor.randomSpawnX(32);
            }

            this.y += ScreenScale.scrollSpeed;
            // Uses y > 0 rather than >= 0, unlike the enemy routines.
            if (this.y > 0 && this.isOffscreen()) {
                this.nextState = 2;
            }

            result = true;
            break;
        // A pickup first has to be activated. After that it can be collected by touching the ship,
        // which plays sound 11 and adds a life.
        case 1:
            if (this.stateTicks == 0) {
                this.playAction(0);
            }

            this.y += ScreenScale.scrollSpeed;
            if (this.overlapsWith(GameMain.ship)) {
                GameMain.playSound(11);
                GameMain.addLives(1);
                this.nextState = 2;
            } else if (this.isOffscreen()) {
                this.nextState = 2;
            }

            result = true;
            break;
        default:
            this.animator.setFrame(-1);
            result = false;
        }

        return result;
    }

    /**
     * Moves at layout[25] with no trigger and no shooting.
     */
    private boolean updateHover(boolean standalone) {
        boolean result;
        switch(this.state) {
        case 0:
            if (this.stateTicks == 0) {
                this.playAction(1);
            }

            this.y += ScreenScale.layout[25];
            if (this.y >= 0 && this.isOffscreen()) {
                this.nextState = 2;
            }

            result = true;
            break;
        case 1:
            this.updateFollow(standalone);
            result = true;
            break;
        default:
            this.animator.setFrame(-1);
            result = false;
        }

        return result;
    }

    private boolean updateExit() {
        boolean result;
        switch(this.state) {
        case 0:
            if (this.stateTicks == 0) {
                this.playAction(0);
            }

            this.y += ScreenScale.scrollSpeed;
            if (this.y > 0 && this.isOffscreen()) {
                this.nextState = 2;
            }

            result = true;
            break;
        case 1:
            // updateFollow is called with false, so the hit phase ends after action 3.
            this.updateFollow(false);
            // On this frame updateFollow has already requested state 2 as well. The extra step
            // here leaves an action 59 object at the same spot.
            if (this.animator.isLoopDone()) {
                GameMain.spawnGround(59, this.x, this.y);
                this.nextState = 2;
            }

            result = true;
            break;
        default:
            this.animator.setFrame(-1);
            result = false;
        }

        return result;
    }

    /**
     * Stays in place with no movement or offscreen check in state 0, and only shoots through
     * checkAggro.
     */
    private boolean updateBurst() {
        boolean result;
        switch(this.state) {
        case 0:
            if (this.stateTicks == 0) {
                this.playAction(0);
                this.counters[1] = 0;
            }

            this.checkAggro();
            result = true;
            break;
        case 1:
            if (this.stateTicks == 0) {
                this.playAction(3);
            }

            if (this.animator.isLoopDone()) {
                if (61 == this.actionId) {
                    // Action 66 runs updateFalling, which only moves in state 1 and ends at once
                    // in any other state. That is why the spawned object is pushed straight to
                    // state 1.
                    GameMain.spawnGround(66, this.x, this.y).nextState = 1;
                }

                this.nextState = 2;
            }

            result = true;
            break;
        default:
            this.animator.setFrame(-1);
            result = false;
        }

        return result;
    }

    private boolean updateFalling() {
        boolean result;
        // State 0 hides the sprite at once, so an object of this action has to be given nextState
        // 1 when spawned.
        if (1 == this.state) {
            if (this.stateTicks == 0) {
                this.playAction(0);
            }

            this.y += ScreenScale.layout[54];
            if (this.isOffscreen()) {
                this.nextState = 2;
            }

            result = true;
        } else {
            this.animator.setFrame(-1);
            result = false;
        }

        return result;
    }

    /**
     * Boss sequence: it descends, waits for the cutscene, then climbs away. Its children are
     * carried along by moveChildren, and sound 9 and GameMain.rumbleState are updated as it goes.
     */
    private boolean updateBoss() {
        boolean result;
        switch(this.state) {
        case 0:
            if (this.stateTicks == 0) {
                this.playAction(0);
                this.counters[1] = 0;
                cutsceneDone = false;
                GameMain.playSound(9);
                GameMain.rumbleState = 2;
            }

            switch(this.counters[1]) {
            case 0:
                this.y += ScreenScale.scrollSpeed * 2;
                // Descends at twice scroll speed until y reaches this fixed line, then holds in
                // mode 1.
                if (this.y >= 537395) {
                    this.counters[1] = 1;
                }
                break;
            case 1:
                if (cutsceneDone) {
                    this.counters[1] = 2;
                }
                break;
            default:
                // For example, with scrollSpeed 4096 this climbs 32768 / 5, that is 6553 units per
                // frame.
                this.y -= ScreenScale.scrollSpeed * 2 * 4 / 5;
                // Ends when y passes above a fixed line or isOffscreen reports true. Either way
                // the rumble is cleared.
                if (this.y < -81920) {
                    this.nextState = 2;
                    GameMain.rumbleState = 0;
                }

                if (this.isOffscreen()) {
                    this.nextState = 2;
                    GameMain.rumbleState = 0;
                }
            }

            this.moveChildren();
            result = true;
            break;
        case 1:
            if (this.stateTicks == 0) {
                // The hit animation plays while the boss scrolls down, and the rumble switches to
                // state 1.
                this.playAction(3);
                GameMain.stopSound(9);
                GameMain.rumbleState = 1;
            }

            this.y += ScreenScale.scrollSpeed;
            this.moveChildren();
            if (this.isOffscreen()) {
                this.nextState = 2;
            }

            result = true;
            break;
        default:
            if (this.stateTicks == 0) {
                GameMain.stopSound(9);

                for(int i = 0; i < this.counters[2]; ++i) {
                    // Children are ended together with the boss. counters[2] limits the loop to
                    // slots that are filled.
                    this.children[i].nextState = 2;
                }

                this.animator.setFrame(-1);
            }

            result = false;
        }

        return result;
    }

    /**
     * Carries the children vertically with the boss using their group y offsets; their x stays
     * where spawnChildren put it. With group index 255 the child count is 0, so the unused base is
     * never read.
     */
    private void moveChildren() {
        short groupIndex = Actor.actionTable[15 * this.actionId + 2];
        int base = groupIndex * 16 + 1;

        for(int i = 0; i < this.counters[2]; ++i) {
            this.children[i].y =
                    this.y
                            + (
                            Actor.childGroups[base + 3 * i + 2]
                                    * 4096
                    );
        }

    }
}
