/*
 * Checks SaveData against the record store after a fresh boot: a high score is written only when
 * higher, the stage byte is read back by a new SaveData, and item counts add up by name and stage
 * until they are reset.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The kept records: high score, stage, and the items counted for each stage. */
public class SaveDataTest {

	@Before
	public void setUp() throws Exception {
		// The title boot empties the record stores and loads the game classes that Phone.make
		// needs.
		Phone.title();
	}

	@Test
	public void keepsOnlyABetterHighScore() throws Exception {
		Object data = Phone.make("SaveData");
		Phone.call("SaveData", "setCurrentScore", 50);
		assertEquals(Boolean.TRUE, Phone.call(data, "saveHighScoreIfBetter"));
		Phone.call("SaveData", "setCurrentScore", 50);
		// An equal 50, like the lower 20 after it, returns false, so only a strictly higher score
		// is kept.
		assertEquals(Boolean.FALSE, Phone.call(data, "saveHighScoreIfBetter"));
		Phone.call("SaveData", "setCurrentScore", 20);
		assertEquals(Boolean.FALSE, Phone.call(data, "saveHighScoreIfBetter"));
		assertEquals("50", new String(Phone.record("BurningFists_HighScore", 1)));
		// A new SaveData reads 50 back from the store.
		assertEquals(50, Phone.call(Phone.make("SaveData"), "getHighScore"));
	}

	@Test
	public void keepsTheStage() throws Exception {
		Object data = Phone.make("SaveData");
		Phone.call(data, "setStage", 3);
		Phone.call(data, "saveStage");
		// saveStage writes stage 3, and a new SaveData loads it.
		assertEquals((byte) 3, Phone.call(Phone.make("SaveData"), "getStage"));
	}

	@Test
	public void countsItemsByNameAndStage() throws Exception {
		Object data = Phone.make("SaveData");
		Phone.call(data, "addUpgrade", "dagger", 2, 1);
		Phone.call(data, "addUpgrade", "dagger", 2, 1);
		Phone.call(data, "addUpgrade", "bread", 5, 3);
		// Two adds of 1 give 2 for dagger in stage 2, while stage 1 and other names stay 0.
		assertEquals((short) 2, Phone.call(data, "getUpgrade", "dagger", 2));
		assertEquals((short) 0, Phone.call(data, "getUpgrade", "dagger", 1));
		assertEquals((short) 0, Phone.call(data, "getUpgrade", "speed", 2));
		assertEquals((short) 3, Phone.call(data, "getUpgrade", "bread", 5));
		Phone.call(data, "resetUpgrades");
		// resetUpgrades returns the counts to 0.
		assertEquals((short) 0, Phone.call(data, "getUpgrade", "dagger", 2));
	}
}
