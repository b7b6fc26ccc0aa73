/**
 * プレイヤーと敵の発射体
 */
public class Projectile extends Actor {
	/**
	 * Per-tick motion set by startAimed; in flight the position moves by twice these values each
	 * tick.
	 */
	private int[] velocity = new int[2];

	/**
	 * ビジュアルスパークの開始
	 */
	public void startZapper(int xCoord, int yAdj) {
		setActionId(13);
		x = xCoord;
		y = ScreenScale.layout[10] + yAdj;
		nextState = 0;
	}

	/**
	 * ビームを発射します 角度256 = 360°
	 */
	public void startAimed(int xCoord, int yCoord, int roll, int pitch) {
		setActionId(14);
		x = xCoord;
		y = yCoord;
		// Components are pitch times the table sine or cosine of roll, divided by 4096, with roll
		// in 256 units per turn.
		velocity[0] = pitch * MathUtil.sinLookup(roll) / 4096;
		velocity[1] = pitch * MathUtil.cosLookup(roll) / 4096;
		nextState = 0;
	}

	/**
	 * 運動と敵・背景衝突
	 */
	public boolean step() {
		switch (actionId) {
		case 13: // ------- 敵と衝突する可能性
			switch (state) {
			case 0: // ------- rising ---
				if (stateTicks == 0)
					playAction(0);
				y += -ScreenScale.layout[9];
				// The offscreen test waits until after tick 3 so that a spark starting near the
				// edge is not dropped at once.
				if (stateTicks > 3 && isOffscreen())
					nextState = 2; // step out
				int collision = GameMain.checkAirCollision(this);
				if (1 == collision) { // ship ?
					GameMain.playSound(4);
					nextState = 2;
				} else if (2 == collision) {
					GameMain.playSound(8);
					nextState = 1; // implosion
				}
				return true;
			case 1: // ------- ground implosion ---
				if (stateTicks == 0) {
					// On the first implosion tick the spark is pushed down by 8192; it then drifts
					// with the scroll speed until its animation loop ends.
					y += 8192;
					playAction(3);
				}
				y += ScreenScale.scrollSpeed;
				if (animator.isLoopDone())
					nextState = 2; // step out
				if (stateTicks > 3 && isOffscreen())
					nextState = 2; // step out
				return true;
			default:
				break;
			}
			break;
		default: // ------- 発射 / 直線的な動き -------
			switch (state) {
			case 0: // ------- flight ---
				if (stateTicks == 0)
					playAction(0);
				// Movement starts on the second tick, so on tick 0 the shot stays at its launch
				// point.
				if (0 != stateTicks) {
					x += 2 * velocity[0];
					y += 2 * velocity[1];
				}
				if (canHit(GameMain.ship)) { // 自機に命中
					GameMain.destroyShip();
					nextState = 2;
				}
				if (stateTicks > 5 && isOffscreen())
					nextState = 2; // step out
				return true;
			default:
				return false;
			}
		}
		// Reached for a spark in any state other than 0 or 1: the animator frame is cleared and
		// false is returned.
		animator.setFrame(-1); // フレームを解除
		return false;
	}

}
