/**
 * One-shot flags. Raise sets a flag and consume returns it and clears it, so each event is seen
 * once. Raising twice before a consume still gives one event.
 */
class EventFlags {
	private static boolean pendingHit = false;
	private static boolean pendingFire = false;
	private static boolean pendingJump = false;
	private static boolean pendingPause = false;
	private static boolean pendingSkip = false;
	private static boolean pendingDeath = false;

	public static boolean consumeHit() {
		boolean pending = pendingHit;
		pendingHit = false;
		return pending;
	}

	public static void raiseHit() {
		pendingHit = true;
	}

	public static boolean consumeFire() {
		boolean pending = pendingFire;
		pendingFire = false;
		return pending;
	}

	public static boolean consumeJump() {
		boolean pending = pendingJump;
		pendingJump = false;
		return pending;
	}

	public static void raiseJump() {
		pendingJump = true;
	}

	public static boolean consumePause() {
		boolean pending = pendingPause;
		pendingPause = false;
		return pending;
	}

	public static void raisePause() {
		pendingPause = true;
	}

	public static boolean consumeSkip() {
		boolean pending = pendingSkip;
		pendingSkip = false;
		return pending;
	}

	public static void raiseSkip() {
		pendingSkip = true;
	}

	public static boolean consumeDeath() {
		boolean pending = pendingDeath;
		pendingDeath = false;
		return pending;
	}

	public static void raiseDeath() {
		pendingDeath = true;
	}
}
