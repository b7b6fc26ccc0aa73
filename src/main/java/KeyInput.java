/*
 * Tracks key state in game bit masks. Key events are mapped through keyCodeMap to single bits.
 * Action keys are kept in heldMask, while the four direction bits come from the canvas's polled
 * key states. readHeldKeys merges both and adds combination bits. update derives newly pressed
 * keys from that mask and accumulates them until clearPressed.
 */
import javax.microedition.lcdui.game.GameCanvas;

class KeyInput {
	/**
	 * Slots: [0] keys newly pressed at the last update, [1] presses accumulated since
	 * clearPressed, [2] last changed mask, [3] mask at the previous update.
	 */
	private int[] keyState;
	/**
	 * Pairs of a GameCanvas key state bit and the game bit it sets.
	 */
	private static final int[] keyMasks = { GameCanvas.DOWN_PRESSED, 32768, GameCanvas.UP_PRESSED, 4096, GameCanvas.LEFT_PRESSED, 8192,
			GameCanvas.RIGHT_PRESSED, 16384, GameCanvas.FIRE_PRESSED, 65536 };
	/**
	 * Pairs of a required bit and the bits added when it is set; for example, bit 2 adds 12288 =
	 * 4096 | 8192.
	 */
	private static final int[] comboMasks = { 2, 12288, 4, 4096, 8, 20480, 16, 8192, 64, 16384, 128, 40960, 256, 32768, 512, 49152 };

	private GameCanvas canvas;
	int heldMask = 0;
	// pairs of key code and mask bit
	static final int[] keyCodeMap = { '0', 1, '1', 2, '2', 4, '3', 8, '4', 16, '5', 32, '6', 64, '7', 128, '8', 256, '9', 512, '#', 2048, '*', 1024,
			1, 4096, 6, 32768, 2, 8192, 5, 16384, -1, 4096, -2, 32768, -3, 8192, -4,
			16384, -6, 131072, -7, 262144, -5, 65536, };

	private static int lastKey = 0;

	public KeyInput() {
		keyState = new int[4];
		for (int i = 0; i < 4; ++i)
			keyState[i] = 0;
	}

	public void setCanvas(GameCanvas canvas) {
		this.canvas = canvas;
	}

	private int readHeldKeys() {
		if (canvas == null)
			return 0;
		int keyStates = canvas.getKeyStates();
		int bitmask = heldMask;
		for (int j = 0; j < keyMasks.length; j += 2) {
			if ((keyStates & keyMasks[j]) == keyMasks[j])
				bitmask |= keyMasks[j + 1];
		}

		for (int j = 0; j < comboMasks.length; j += 2) {
			if ((bitmask & comboMasks[j]) == comboMasks[j])
				bitmask |= comboMasks[j + 1];
		}
		return bitmask;
	}

	public int getHeldKeys() {
		return readHeldKeys();
	}

	public void update() {
		int bitmask = readHeldKeys();
		// keyState[0] is overwritten only when the mask changes. If the mask is unchanged, the
		// next step clears keyState[0] anyway, since keyState[3] holds the same bits. For example,
		// holding fire gives 65536 as a new press on one update and 0 on the next.
		if (keyState[2] != bitmask) {
			keyState[2] = keyState[0] = bitmask;
		}

		// keep only keys that were not held in the previous update
		keyState[0] &= ~keyState[3];
		keyState[3] = bitmask;
		// Presses accumulate until clearPressed, so a press made between two reads is not lost.
		keyState[1] = keyState[1] | keyState[0];
	}

	public int getPressedKeys() {
		return keyState[1];
	}

	public void clearPressed() {
		keyState[1] = 0;
	}

	public void reset() {
		heldMask = 0;
		for (int j = 0; j < 4; ++j) {
			keyState[j] = 0;
		}
	}

	private static int mapKeyCode(int keyCode) {
		for (int j = 0; j < keyCodeMap.length; j += 2) {
			if (keyCode == keyCodeMap[j])
				return keyCodeMap[j + 1];
		}
		return 0;
	}

	public boolean isActionKey(int keyCode) {
		// Direction bits are ignored by the event handlers. An unknown code maps to 0, counts as
		// an action key, and leaves heldMask unchanged.
		return keyCode != 4096 && keyCode != 32768 && keyCode != 8192 && keyCode != 16384;
	}

	public void onKeyPressed(int keyCode) {
		keyCode = mapKeyCode(keyCode);
		lastKey = keyCode;
		if (!isActionKey(keyCode))
			return;
		heldMask = heldMask | keyCode;
	}

	public void onKeyRepeated(int keyCode) {
	}

	public void onKeyReleased(int keyCode) {
		int mask = mapKeyCode(keyCode);
		if (!isActionKey(mask))
			return;
		heldMask = heldMask & ~mask;
		if (lastKey == keyCode)
			lastKey = 0;
	}
}
