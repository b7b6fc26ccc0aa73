/**
 * Holds six one-shot event flags in static fields. Each raise method sets its flag, and the
 * matching consume method returns the flag's value and clears it. An event raised several times
 * before the next consume is therefore seen once. A second consume then returns false. The flags
 * are plain static booleans with no synchronization.
 */
class EventFlags {
	private static boolean pendingMenu = false;
	private static boolean pendingHelp = false;
	private static boolean pendingBack = false;
	private static boolean pendingPause = false;
	private static boolean pendingConfirm = false;
	private static boolean pendingExit = false;

	public static boolean consumeMenu() {
		boolean pending = pendingMenu;
		pendingMenu = false;
		return pending;
	}

	public static void raiseMenu() {
		pendingMenu = true;
	}

	public static boolean consumeHelp() {
		boolean pending = pendingHelp;
		pendingHelp = false;
		return pending;
	}

	public static boolean consumeBack() {
		boolean pending = pendingBack;
		pendingBack = false;
		return pending;
	}

	public static void raiseBack() {
		pendingBack = true;
	}

	public static boolean consumePause() {
		boolean pending = pendingPause;
		pendingPause = false;
		return pending;
	}

	public static void raisePause() {
		pendingPause = true;
	}

	public static boolean consumeConfirm() {
		boolean pending = pendingConfirm;
		pendingConfirm = false;
		return pending;
	}

	public static void raiseConfirm() {
		pendingConfirm = true;
	}

	public static boolean consumeExit() {
		boolean pending = pendingExit;
		pendingExit = false;
		return pending;
	}

	public static void raiseExit() {
		pendingExit = true;
	}
}
