/*
 * Checks IndexPool, a fixed number of indexes kept on a free list and a used list. allocate hands
 * out fresh indexes in order and reuses a released index only after those, throws IOException when
 * none is free, and the used list is walked from getHead by getNext until getTail.
 */
import static org.junit.Assert.*;

import java.io.IOException;

import org.junit.Test;

public class IndexPoolTest {
	@Test
	public void allocatesInOrderAndReusesAReleasedIndexLast() throws Exception {
		IndexPool pool = new IndexPool(3);
		assertEquals(0, pool.allocate());
		assertEquals(1, pool.allocate());
		pool.release(0);
		assertEquals(2, pool.allocate());
		assertEquals(0, pool.allocate());
	}

	@Test
	public void walksTheUsedListOldestFirst() throws Exception {
		IndexPool pool = new IndexPool(4);
		pool.allocate();
		pool.allocate();
		pool.allocate();
		pool.release(1);
		int idx = pool.getHead();
		assertEquals(0, idx);
		idx = pool.getNext(idx);
		assertEquals(2, idx);
		// getTail is the value getNext gives after the newest entry, not an entry itself.
		assertEquals(pool.getTail(), pool.getNext(idx));
	}

	@Test(expected = IOException.class)
	public void anEmptyFreeListThrows() throws Exception {
		IndexPool pool = new IndexPool(1);
		pool.allocate();
		pool.allocate();
	}

	@Test
	public void aSecondReleaseChangesNothing() throws Exception {
		IndexPool pool = new IndexPool(2);
		int a = pool.allocate();
		pool.release(a);
		// A second release of 0 must not add it twice: each index comes out once, and the used
		// list holds exactly two.
		pool.release(a);
		assertEquals(1, pool.allocate());
		assertEquals(0, pool.allocate());
		assertEquals(pool.getTail(), pool.getNext(pool.getNext(pool.getHead())));
	}
}
