import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class ActorTest {
	Projectile a = new Projectile();
	Projectile b = new Projectile();

	@Before
	public void tables() {
		// action 0 uses part 0 (range 4 by 4 pixels), action 1 part 1 (2 by 6)
		Actor.actionTable = new short[30];
		Actor.actionTable[16] = 1;
		Actor.partTable = new short[] { 4, 4, 0, 0, 0, 0, 2, 6, 0, 0, 0, 0 };
		Actor.cooldownMask[0] = 3;
		a.setActionId(0);
		b.setActionId(1);
	}

	@Test
	public void overlapsWhenTheCentresLieWithinTheSummedRanges() {
		b.x = 6 * 4096;
		b.y = -10 * 4096;
		assertTrue(a.overlapsWith(b));
		assertTrue(b.overlapsWith(a));
		b.x++;
		assertFalse(a.overlapsWith(b));
		b.x = -6 * 4096;
		b.y--;
		assertFalse(a.overlapsWith(b));
		b.y++;
		a.state = 0;
		b.state = 0;
		assertTrue(a.canHit(b));
		b.state = 1;
		assertFalse(a.canHit(b));
	}

	@Test
	public void cooldownCountsEvenTicksAndReloadsWithinTheMask() {
		a.cooldown = 2;
		GameMain.tickCount = 1;
		assertFalse(a.cooldownReady());
		assertEquals(2, a.cooldown);
		GameMain.tickCount = 2;
		assertFalse(a.cooldownReady());
		assertTrue(a.cooldownReady());
		assertTrue(a.cooldown >= 1 && a.cooldown <= 4);
		Actor.cooldownMask[1] = -1;
		b.setActionId(1);
		assertEquals(Integer.MAX_VALUE, b.cooldown);
	}
}
