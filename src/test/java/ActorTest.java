/*
 * Checks Actor's overlap, hit and cooldown rules on Projectile, PlayerActor and Monster objects,
 * using small action and part tables put into Actor's static fields before each test. Positions
 * are in 4096ths of a pixel, so 6 * 4096 is six pixels. Some tests replace Actor.actionTable with
 * a table of their own, so the setup in tables() only holds until then.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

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
		// Six shorts per part, the first two being its x and y range, so part 1 starts at index 6.
		Actor.partTable = new short[] { 4, 4, 0, 0, 0, 0, 2, 6, 0, 0, 0, 0 };
		// Mask 3 bounds the reload value that the cooldown test checks to the range 1 to 4.
		Actor.cooldownMask[0] = 3;
		// Set after the tables, because setActionId reads them: the cooldown test shows it takes
		// the cooldown from cooldownMask.
		a.setActionId(0);
		b.setActionId(1);
	}

	@Test
	public void overlapsWhenTheCentresLieWithinTheSummedRanges() {
		// b is 6 pixels across and 10 up from a, which equals the summed ranges 4 + 2 and 4 + 6,
		// so touching edges still overlap, checked from either side.
		b.x = 6 * 4096;
		b.y = -10 * 4096;
		assertTrue(a.overlapsWith(b));
		assertTrue(b.overlapsWith(a));
		b.x++;
		assertFalse(a.overlapsWith(b));
		// Mirrored to the left, one unit too far in y also misses, so both axes are bounded on
		// both sides.
		b.x = -6 * 4096;
		b.y--;
		assertFalse(a.overlapsWith(b));
		b.y++;
		// With b back on the left edge, canHit also looks at state: a target in state 1 is refused
		// even though it overlaps.
		a.state = 0;
		b.state = 0;
		assertTrue(a.canHit(b));
		b.state = 1;
		assertFalse(a.canHit(b));
	}

	@Test
	public void cooldownCountsEvenTicksAndReloadsWithinTheMask() {
		a.cooldown = 2;
		// On an odd tick cooldownReady neither fires nor counts down.
		GameMain.tickCount = 1;
		assertFalse(a.cooldownReady());
		assertEquals(2, a.cooldown);
		// On an even tick the first call takes 2 to 1 without firing, and the second call at the
		// same tick reports ready and reloads within mask 3.
		GameMain.tickCount = 2;
		assertFalse(a.cooldownReady());
		assertTrue(a.cooldownReady());
		assertTrue(a.cooldown >= 1 && a.cooldown <= 4);
		// A mask of -1 makes setActionId set the cooldown to Integer.MAX_VALUE rather than to a
		// masked value.
		Actor.cooldownMask[1] = -1;
		b.setActionId(1);
		assertEquals(Integer.MAX_VALUE, b.cooldown);
	}

	@Test
	public void theShipsReachDownIsItsOwn() {
		// the ship's reach (actionTable[166]) is part 1: 2 across, 6 down
		Actor.actionTable = new short[167];
		Actor.actionTable[166] = 1;
		ScreenScale.layout = new int[67];
		PlayerActor ship = new PlayerActor();
		// a's 4 pixels down plus the ship's own 6 down put the edge at 10 pixels below the ship,
		// and one unit lower misses.
		a.state = 0;
		a.x = ship.x + 6 * 4096;
		a.y = ship.y + 10 * 4096;
		assertTrue(PlayerActor.overlaps(a));
		a.y++;
		assertFalse(PlayerActor.overlaps(a));
	}

	@Test
	public void aNewBurstPieceWaitsToRiseBeforeItShoots() throws Exception {
		// action 61 has no children and no tracks; its sequences hold one frame for 12 ticks
		Actor.actionTable = new short[62 * 15];
		Actor.actionTable[61 * 15 + 2] = 255;
		for (int i = 0; i < 4; ++i)
			Actor.actionTable[61 * 15 + 3 * i + 5] = 255;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		// Frames, sequences and tracks blocks in the order SpriteTest loads them; the tracks block
		// is empty.
		SpriteTest.block(out, new int[] { 0, 0, 0, 4, 4 });
		SpriteTest.block(out, new int[] { 0, 2, 0, 12, 0 });
		SpriteTest.block(out, new int[0]);
		Sprite.loadData(new DataInputStream(new ByteArrayInputStream(b.toByteArray())));
		// Mode 2 keeps the base rate at 32, equal to the frame rate.
		ScreenScale.setup(32, 32, 5, 0, 2);
		// at y 0 the piece is not above its threshold of aggroLineY 0 pixels
		Actor.aggroLineY = 0;
		Monster piece = new Monster();
		piece.spawnAt(61, 0, 0);
		// Six updates fall within the 12-tick hold, so shotFired must still be false.
		for (int i = 0; i < 6; ++i)
			piece.update();
		assertFalse(((Boolean) Phone.get(piece, "shotFired")).booleanValue());
	}
}
