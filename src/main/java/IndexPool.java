import java.io.IOException;

/**
 * 二重リンクリストによるインデックスプール（使用中リストと空きリスト）。
 */

public class IndexPool {
	private int size;
	protected int[] heads; // 頭のインデックスのリンク
	protected int[] tails; // 尾のインデックスのリンク
	protected short[] nextLinks;
	protected short[] prevLinks;
	private boolean[] inUse;

	/**
	 * The four extra slots are sentinels: size-2 and size-1 for the used list 0, size-4 and size-3
	 * for the free list 1. For example, maxSize 10 gives 14 slots, with the used sentinels at 12
	 * and 13. Indices are stored as short, so size must stay under 32768.
	 */
	public IndexPool(int maxSize) {
		int listIndex; // = 0 or 1
		heads = new int[2];
		tails = new int[2];

		size = maxSize + 4;
		nextLinks = new short[size];
		prevLinks = new short[size];
		inUse = new boolean[maxSize];

		heads[listIndex = 0] = size - 2; // used objects queue (indices).
		tails[listIndex] = size - 1;
		initList(listIndex);

		heads[listIndex = 1] = size - 4; // available objects queue (indices).
		tails[listIndex] = size - 3;
		initList(listIndex);

		// add all objects on the free list
		for (int i = 0; i < inUse.length; i++)
			link(i, 1);
	}

	/**
	 * Inserts just inside the tail sentinel. Walking from the head by prevLinks therefore gives
	 * oldest first, so popHead is FIFO.
	 */
	public void link(int index, int listIndex) {
		nextLinks[index] = nextLinks[tails[listIndex]]; // set last index to point to this
		prevLinks[index] = (short) tails[listIndex]; // set this object to point to last index
		prevLinks[nextLinks[tails[listIndex]]] = (short) index; // set the next index to point to this
		nextLinks[tails[listIndex]] = (short) index;
	}

	/**
	 * The removed index keeps its own stale links until it is linked again.
	 */
	public void unlink(int index) {
		nextLinks[prevLinks[index]] = nextLinks[index]; // set the previous index's next link value to the next anchor
		prevLinks[nextLinks[index]] = prevLinks[index]; // set the next index's previous link value to the previous anchor
	}

	public int popHead(int listIndex) throws Exception {
		int index;
		// The list is empty when the head's prevLinks points straight at the tail sentinel. An
		// empty free list throws IOException.
		if (prevLinks[heads[listIndex]] == tails[listIndex]) // if list is empty
			throw new IOException();
		unlink(index = prevLinks[heads[listIndex]]);
		return index; // return index
	}

	public int getHead() {
		return prevLinks[heads[0]];
	}

	public int getTail() {
		return tails[0];
	}

	/**
	 * Iteration follows prevLinks from getHead() and stops when it reaches getTail(), the used
	 * list's sentinel.
	 */
	public int getNext(int index) {
		return prevLinks[index];
	}

	public void initList(int listIndex) {
		nextLinks[heads[listIndex]] = -1;
		prevLinks[heads[listIndex]] = (short) tails[listIndex];
		nextLinks[tails[listIndex]] = (short) heads[listIndex];
		prevLinks[tails[listIndex]] = -1;
	}

	public void clear() {
		initList(0);
		initList(1);
		for (int i = 0; i < inUse.length; i++) {
			inUse[i] = false;
			link(i, 1);
		}
	}

	public int allocate() throws Exception {
		int index = popHead(1);
		link(index, 0);
		inUse[index] = true;
		return index;
	}

	public void release(int index) throws Exception {
		// Releasing an index not in use does nothing, so a double release leaves the lists intact.
		if (!inUse[index])
			return;
		unlink(index);
		link(index, 1);
		inUse[index] = false;
	}

}
