/*
 * Runs one fight in a stage held by Phone.freeze, stepping the player and one spawned enemy by
 * calling update directly. It checks damage, score, knockback, death, the three-punch run and item
 * pickups. setUp empties the units so that slot 0 is the one enemy, places the player on tile 3, 3
 * and zeroes the score. Each frame steps the player before the enemy.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * The fighting rules, stepped frame by frame in a held stage: ray beside one
 * enemy of kind 11, whose own moves are left out unless a test asks for them.
 */
public class CreatureTest {

	private Object screen, map, player, enemy, elsewhere, data;
	private Object[] units;

	@Before
	public void setUp() throws Exception {
		screen = Phone.play();
		// With the game's loop stopped, only these frames move the creatures, so the hp and states
		// read here cannot race a loop frame.
		Phone.freeze();
		data = Phone.data();
		map = Phone.get(screen, "map");
		player = Phone.get(screen, "player");
		units = (Object[]) Phone.get(screen, "units");
		Phone.call(screen, "clearUnits");
		Phone.call(screen, "spawnUnit", 1, 5, 3);
		// After clearUnits the spawn lands in slot 0; the test keeps this reference even once the
		// slot is nulled at death.
		enemy = units[0];
		Phone.call(player, "setTile", 3, 3);
		// The exact pixel x matters: pickUp spawns its items at x 40, under the player's feet.
		Phone.set(player, "anchorX", 40);
		// a target out of the enemy's sight: its states run on, it takes no decisions
		elsewhere = Phone.make("Creature", 11, 0, 0);
		Phone.call(elsewhere, "setTile", 100, 3);
		Phone.call("SaveData", "setCurrentScore", 0);
	}

	private void frames(int n, boolean enemyActs) throws Exception {
		for (int i = 0; i < n; i++) {
			Phone.call(player, "update", map, player, units, screen);
			// A dead enemy's slot is nulled, and from then on only the player is stepped.
			if (units[0] != null) {
				// Given the far target, the enemy's hurt and knockback states still play out, but
				// it neither closes in nor attacks.
				Phone.call(enemy, "update", map, enemyActs ? player : elsewhere, units, screen);
			}
		}
	}

	/**
	 * The command is set for exactly one frame and then cleared, so each call is a single tap.
	 */
	private void key(int key) throws Exception {
		Phone.call(player, "setCommand", key, screen);
		frames(1, false);
		Phone.call(player, "clearCommand", key);
	}

	private int hp(Object c) throws Exception {
		return Phone.getInt(c, "hp");
	}

	private int score() throws Exception {
		return ((Integer) Phone.call("SaveData", "getCurrentScore")).intValue();
	}

	private void pickUp(int image) throws Exception {
		Phone.call(screen, "spawnItem", image, 40, 79);
		key(53);
		// With an item underfoot, the same key that punches gives state 7 instead; the nine frames
		// after it let that state finish.
		assertEquals((byte) 7, Phone.call(player, "getState"));
		frames(9, false);
	}

	private int items() throws Exception {
		int n = 0;
		for (Object item : (Object[]) Phone.get(screen, "items")) {
			n += item == null ? 0 : 1;
		}
		return n;
	}

	@Test
	public void punchesAndKicksHitHarderWithPower() throws Exception {
		key(53);
		frames(5, false);
		// One punch takes 5 hp and scores 10.
		assertEquals(95, hp(enemy));
		assertEquals(10, score());
		key(51);
		frames(5, false);
		assertEquals(80, hp(enemy));
		// The kick takes 15 and scores 20, so the totals are 80 hp and 30 points.
		assertEquals(30, score());
		frames(40, false);
		pickUp(30);
		key(53);
		frames(5, false);
		// With the power item, the punch takes 10 (80 to 70) and the kick 25 (70 to 45).
		assertEquals(70, hp(enemy));
		key(51);
		frames(40, false);
		assertEquals(45, hp(enemy));
	}

	@Test
	public void aPunchHurtsAKickKnocksBackAndDownGoesTheLast() throws Exception {
		key(53);
		frames(3, false);
		// A punch puts the enemy in state 5 for a few frames, after which it is back in state 0.
		assertEquals((byte) 5, Phone.call(enemy, "getState"));
		frames(3, false);
		assertEquals((byte) 0, Phone.call(enemy, "getState"));
		key(51);
		frames(3, false);
		assertEquals((byte) 8, Phone.call(enemy, "getState"));
		int x = Phone.getInt(enemy, "anchorX");
		int lift = 0;
		// Over 34 frames the kicked enemy rises (offsetY above 0), lands back at 0 and ends at a
		// larger x, away from the player on its left.
		for (int i = 0; i < 34; i++) {
			frames(1, true);
			lift = Math.max(lift, Phone.getInt(enemy, "offsetY"));
		}
		assertTrue(lift > 0);
		assertEquals(0, Phone.getInt(enemy, "offsetY"));
		assertTrue(Phone.getInt(enemy, "anchorX") > x);
		frames(2, true);
		assertEquals((byte) 0, Phone.call(enemy, "getState"));
		// Set back beside the player with 5 hp, the enemy is downed by one punch: state 8, then 70
		// frames later its slot is empty and the score has grown by the punch's 10 plus 100.
		Phone.set(enemy, "anchorX", 60);
		Phone.set(enemy, "anchorY", 84);
		Phone.call(enemy, "setHp", 5);
		int before = score();
		key(53);
		frames(5, false);
		assertEquals((byte) 8, Phone.call(enemy, "getState"));
		frames(37 + 33, false);
		assertNull(units[0]);
		assertEquals(before + 10 + 100, score());
	}

	@Test
	public void raysThirdPunchInARowIsAKick() throws Exception {
		key(53);
		frames(5, false);
		key(53);
		frames(5, false);
		key(53);
		// A third punch tap in a row is turned into state 3, the kick.
		assertEquals((byte) 3, Phone.call(player, "getState"));
		// the kick sends the enemy off; back beside ray, two punches and a pause end the run
		frames(40, false);
		Phone.set(enemy, "anchorX", 60);
		key(53);
		frames(5, false);
		key(53);
		frames(5, false);
		// The 15 in the middle is the third hit of the first run dealing kick damage; the two
		// punches after it take 5 each.
		assertEquals(100 - 5 - 5 - 15 - 5 - 5, hp(enemy));
		// Eleven frames without a key end the run, so the next tap is a plain punch, state 2.
		frames(11, false);
		key(53);
		assertEquals((byte) 2, Phone.call(player, "getState"));
	}

	@Test
	public void itemsArePickedUpAndCountedForTheStage() throws Exception {
		// This item lies at x 100, away from the player at 40, so the tap punches rather than
		// picking it up.
		Phone.call(screen, "spawnItem", 30, 100, 79);
		key(53);
		assertEquals((byte) 2, Phone.call(player, "getState"));
		frames(5, false);
		pickUp(31);
		frames(1, false);
		// Item 31 sets walkSpeed to 4, read one frame after the pickup has finished.
		assertEquals(4, Phone.getInt(player, "walkSpeed"));
		Phone.call(player, "setHp", 50);
		pickUp(34);
		// Item 34 adds 30 hp: 50 to 80.
		assertEquals(80, hp(player));
		int lying = items();
		pickUp(33);
		// The spawned item is taken off the items array, so the count returns to what it was
		// before pickUp.
		assertEquals(lying, items());
		pickUp(32);
		key(53);
		// After item 32 the tap gives state 4 instead of a punch.
		assertEquals((byte) 4, Phone.call(player, "getState"));
		assertEquals((short) 1, Phone.call(data, "getUpgrade", "speed", 1));
		assertEquals((short) 1, Phone.call(data, "getUpgrade", "bread", 1));
		assertEquals((short) 1, Phone.call(data, "getUpgrade", "dagger", 1));
		// Power stays 0 for stage 1 because item 30 was spawned at x 100 and never picked up.
		assertEquals((short) 0, Phone.call(data, "getUpgrade", "power", 1));
	}
}
