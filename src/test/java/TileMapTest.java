/*
 * Loads stage 1's map onto a frozen play screen with a new TileMap. It checks the map's size and
 * tiles, the units, items and effects handed to the screen, how advance reveals columns, and which
 * pixel positions isWalkable accepts.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Stage 1's map as TileMap loads it into the play screen: units, items, obstacles, street and reveal. */
public class TileMapTest {

	private Object screen, map;

	@Before
	public void setUp() throws Exception {
		screen = Phone.play();
		// Frozen, so the loop cannot change the screen's units or items while they are checked.
		Phone.freeze();
		map = Phone.make("TileMap");
		Phone.call(map, "loadMap", 1, screen);
	}

	private boolean walkable(int x, int y) throws Exception {
		return ((Boolean) Phone.call(map, "isWalkable", x, y)).booleanValue();
	}

	private static int[] ids(Object[] sprites) throws Exception {
		int[] ids = new int[sprites.length];
		for (int i = 0; i < sprites.length; i++) {
			ids[i] = sprites[i] == null ? 0 : ((Short) Phone.call(sprites[i], "getSpriteId")).intValue();
		}
		return ids;
	}

	@Test
	public void loadsTilesAndHandsObjectsToTheScreen() throws Exception {
		assertEquals((byte) 48, Phone.call(map, "getWidth"));
		assertEquals((byte) 12, Phone.call(map, "getHeight"));
		assertEquals((short) 1, Phone.call(map, "getTile", 1, 0, 0));
		assertEquals((short) 2, Phone.call(map, "getTile", 1, 47, 5));
		// Column 48 is past the 48-tile width and gives -1.
		assertEquals((short) -1, Phone.call(map, "getTile", 1, 48, 5));
		Object[] units = (Object[]) Phone.get(screen, "units");
		int[] kinds = { 11, 12, 11, 12 };
		for (int i = 0; i < 4; i++) {
			assertEquals((short) kinds[i], Phone.call(units[i], "getKind"));
			assertEquals((byte) i, Phone.call(units[i], "getPowerLevel"));
			// Unit i stands at tile column i*12+8, with 12 pixels per tile: 96, 240, 384 and 528.
			assertEquals(((i * 12) + 8) * 12, Phone.getInt(units[i], "anchorX"));
		}
		assertNull(units[4]);
		assertEquals(30, ids((Object[]) Phone.get(screen, "items"))[0]);
		assertEquals(31, ids((Object[]) Phone.get(screen, "items"))[1]);
		assertEquals(35, ids((Object[]) Phone.get(screen, "effects"))[0]);
		assertEquals(36, ids((Object[]) Phone.get(screen, "effects"))[1]);
	}

	@Test
	public void revealsTheNextQuarterBitByBit() throws Exception {
		// advance(0) reveals nothing, and 12 columns start revealed.
		assertFalse((Boolean) Phone.call(map, "advance", 0));
		assertEquals((byte) 12, Phone.call(map, "getRevealed"));
		assertTrue((Boolean) Phone.call(map, "advance", 1));
		for (int i = 0; i < 3; i++) {
			// One true and then three falses leave the reveal at 13 columns.
			assertFalse((Boolean) Phone.call(map, "advance", 1));
		}
		assertEquals((byte) 13, Phone.call(map, "getRevealed"));
		for (int i = 0; i < 100; i++) {
			Phone.call(map, "advance", 1);
		}
		// However many steps follow, the reveal stops at 24 columns, with progress 1.
		assertEquals((byte) 24, Phone.call(map, "getRevealed"));
		assertEquals((byte) 1, Phone.call(map, "getProgress"));
	}

	@Test
	public void walksOnlyTheRevealedStreetAroundObstacles() throws Exception {
		assertTrue(walkable(36, 84));
		// y 84 is on the street, while 59 and 132 are off it.
		assertFalse(walkable(36, 59));
		assertFalse(walkable(36, 132));
		assertFalse(walkable(11, 84));
		// x 132 is refused until 60 advance steps have run, and allowed after them.
		assertFalse(walkable(132, 84));
		for (int i = 0; i < 60; i++) {
			Phone.call(map, "advance", 1);
		}
		assertTrue(walkable(132, 84));
		// the kind 12 obstacle at tile 13, row 4 blocks tiles 12 to 17 of row 5
		assertFalse(walkable(12 * 12, 60));
		assertFalse(walkable(17 * 12 + 11, 60));
		// x 216 is tile 18, just past the blocked span; y 72 is row 6, below it, and free at tile
		// 13.
		assertTrue(walkable(18 * 12, 60));
		assertTrue(walkable(13 * 12, 72));
	}
}
