/*
 * Plays each menu and game flow as key presses on the running MIDlet, using the key codes the
 * phone sends, and checks scene indexes, menu text, record stores and game data. Most tests start
 * from Phone.title's fresh boot, and the scene number awaited after a press shows which screen was
 * reached. Fight helpers keep the player beside an enemy, either against the live loop or in a
 * frozen game stepped by updateScene.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** One test for each job of shared/JOBS.md, played on the phone as a player plays it. */
public class JobsTest {

	/**
	 * The current screen's menuItems array holds the text lines the tests compare.
	 */
	private static String[] items() throws Exception {
		return (String[]) Phone.get(Phone.screen(), "menuItems");
	}

	private static void select(int downs, int scene) throws Exception {
		for (int i = 0; i < downs; i++) {
			Phone.press(Phone.DOWN);
		}
		// Waiting for the selection index before FIRE keeps the press from choosing an entry
		// before the downs are handled; with downs 2 the third entry is chosen.
		Phone.await(() -> Phone.getInt(Phone.screen(), "selection") == downs);
		Phone.press(Phone.FIRE, scene);
	}

	@Test
	public void start() throws Exception {
		Phone.boot(true);
		assertEquals(0, Phone.scene());
		long shown = System.currentTimeMillis();
		Phone.await(() -> Phone.scene() == 1);
		// Scene 0 shows first after boot, and the move to scene 1 must take more than 2.5 seconds.
		assertTrue(System.currentTimeMillis() - shown > 2500);
	}

	@Test
	public void titleMenu() throws Exception {
		Phone.title();
		assertArrayEquals(new String[] { "new game", "continue", "high score", "settings", "instructions", "about" }, items());
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		// Three downs and one up leave selection 2, the high score entry, which FIRE opens as
		// scene 2.
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE, 2);
		Phone.press(Phone.SOFT_RIGHT, 1);
		// The right soft key on the title ends the MIDlet, so game() becomes null and the current
		// MIDlet is no longer GameMidlet.
		Phone.press(Phone.SOFT_RIGHT);
		Phone.await(() -> Phone.game() == null);
		assertFalse("GameMidlet".equals(Phone.midlet().getClass().getName()));
	}

	@Test
	public void highScore() throws Exception {
		Phone.title();
		select(2, 2);
		assertEquals("high score : 0", items()[0]);
		Phone.call("SaveData", "setCurrentScore", 130);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.await(() -> Phone.scene() == 2 && items()[0].equals("high score : 130"));
		// The score appears as text bytes in record 1 of BurningFists_HighScore.
		assertEquals("130", new String(Phone.record("BurningFists_HighScore", 1)));
		// boot(false) keeps the record stores, so the saved 130 is shown again after the restart.
		Phone.boot(false);
		Phone.press(Phone.FIRE, 1);
		select(2, 2);
		assertEquals("high score : 130", items()[0]);
	}

	@Test
	public void settings() throws Exception {
		Phone.title();
		select(3, 3);
		assertArrayEquals(new String[] { "sound on", "vibration on" }, items());
		Phone.press(Phone.FIRE);
		Phone.press(Phone.DOWN);
		// FIRE turns sound off, then down and FIRE turn vibration off; each is written as byte 0,
		// to GameEffect records 1 and 2.
		Phone.press(Phone.FIRE);
		Phone.await(() -> items()[1].equals("vibration off"));
		assertEquals("sound off", items()[0]);
		assertEquals(0, Phone.record("GameEffect", 1)[0]);
		assertEquals(0, Phone.record("GameEffect", 2)[0]);
		Phone.press(Phone.SOFT_RIGHT, 1);
		// After a restart that keeps the stores, SoundManager reads both settings as off.
		Phone.boot(false);
		assertEquals(Boolean.FALSE, Phone.call("SoundManager", "getSoundEnabled"));
		assertEquals(Boolean.FALSE, Phone.call("SoundManager", "getVibraEnabled"));
	}

	@Test
	public void instructionsAndAbout() throws Exception {
		Phone.title();
		select(4, 4);
		assertEquals("story : ", items()[0]);
		assertTrue(items().length > 4);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.UP);
		// Down, down, up leaves the instructions scrolled by one line, which needs more lines than
		// fit.
		Phone.await(() -> Phone.getInt(Phone.screen(), "scrollOffset") == 1);
		Phone.press(Phone.SOFT_RIGHT, 1);
		select(5, 5);
		assertEquals("northsoft ", items()[0]);
		Phone.press(Phone.SOFT_RIGHT, 1);
	}

	@Test
	public void newGameAndContinue() throws Exception {
		Phone.title();
		// A score of 70 set beforehand shows that new game resets it to 0, along with stage 0 and
		// 2 coins.
		Phone.call("SaveData", "setCurrentScore", 70);
		Phone.press(Phone.FIRE, 7);
		assertEquals((byte) 0, Phone.call(Phone.data(), "getStage"));
		assertEquals((byte) 2, Phone.call(Phone.data(), "getCoins"));
		assertEquals(0, Phone.call("SaveData", "getCurrentScore"));
		// Stage byte 2, written to the store and kept across boot(false), is loaded by continue
		// (one down) and shown as stage 3.
		Phone.call("RecordStoreUtil", "writeRecord", "BurningFists_Stage", 1, new byte[] { 2 });
		Phone.boot(false);
		Phone.press(Phone.FIRE, 1);
		select(1, 7);
		Phone.press(Phone.FIRE, 8);
		assertEquals((byte) 2, Phone.call(Phone.data(), "getStage"));
		assertEquals("stage 3 :", items()[0].trim());
		assertEquals((byte) 2, Phone.call(Phone.data(), "getCoins"));
	}

	@Test
	public void characterSelect() throws Exception {
		Phone.title();
		Phone.press(Phone.FIRE, 7);
		assertEquals("name : ray", items()[0].trim());
		Phone.press(Phone.RIGHT);
		// FIRE on selection 1 does not leave scene 7; moving on to selection 2 shows text starting
		// "this character" instead of a name.
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT);
		Phone.await(() -> Phone.getInt(Phone.screen(), "selection") == 2);
		assertEquals(7, Phone.scene());
		assertTrue(items()[0].startsWith("this character"));
		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE, 8);
		// Two lefts go back to ray at selection 0, which FIRE accepts as character 0.
		assertEquals(0, Phone.call(Phone.data(), "getCharacter"));
	}

	@Test
	public void stageBriefing() throws Exception {
		Phone.title();
		Phone.press(Phone.FIRE, 7);
		Phone.press(Phone.FIRE, 8);
		assertEquals("stage 1 :", items()[0].trim());
		assertEquals("start", Phone.get(Phone.screen(), "leftSoftkey"));
		Phone.press(Phone.DOWN);
		Phone.await(() -> Phone.getInt(Phone.screen(), "scrollOffset") == 1);
		// The left soft key, labelled start, leaves the briefing for play, scene 9, whose map is
		// 48 tiles wide.
		Phone.press(Phone.SOFT_LEFT, 9);
		assertEquals((byte) 48, Phone.call(Phone.get(Phone.screen(), "map"), "getWidth"));
	}

	@Test
	public void playAStage() throws Exception {
		Object screen = Phone.play();
		Object player = Phone.get(screen, "player");
		Object enemy = ((Object[]) Phone.get(screen, "units"))[0];
		int x = Phone.getInt(player, "anchorX");
		Phone.hold(Phone.RIGHT, 300);
		// Holding right for 300 ms moves the player to a larger x.
		assertTrue(Phone.getInt(player, "anchorX") > x);
		// the power item lies at x 65 on the player's row
		Phone.await(() -> {
			// The player is placed again on each try, because the live loop may have moved it
			// between presses.
			Phone.set(player, "anchorX", 60);
			Phone.set(player, "anchorY", 84);
			Phone.press(53);
			Thread.sleep(200);
			return Phone.getInt(player, "powerTimer") > 0;
		});
		fightUntil(screen, () -> {
			Phone.press(Phone.FIRE);
			return ((Integer) Phone.call("SaveData", "getCurrentScore")).intValue() > 0;
		});
		// FIRE presses beside the first enemy continue until some score is made, after which that
		// enemy has lost hp.
		assertTrue(Phone.getInt(enemy, "hp") < 100);
	}

	@Test
	public void livesAndGameOver() throws Exception {
		// Stage index 1, so the loss below saves 1 as the stage.
		Object screen = Phone.play(1);
		Object player = Phone.get(screen, "player");
		// held and stepped, so that the HP is read in the frame that spent the coin
		Phone.freeze();
		Phone.call(Phone.data(), "setCoins", 1);
		Phone.call(player, "setHp", 1);
		// With one coin and 1 hp, the fight runs until the coin is spent, and in that same frame
		// hp is back to 100.
		fightHeld(screen, () -> ((Byte) Phone.call(Phone.data(), "getCoins")).byteValue() == 0);
		assertEquals(100, Phone.getInt(player, "hp"));
		Phone.call(player, "setHp", 1);
		// A second loss with no coins left sets the screen's mode to 1 and saves the stage.
		fightHeld(screen, () -> Phone.getInt(screen, "mode") == 1);
		assertEquals(1, Phone.record("BurningFists_Stage", 1)[0]);
		// Unpausing lets the game's loop run again, and it moves on to scene 1.
		Phone.set(Phone.game(), "paused", Boolean.FALSE);
		Phone.await(() -> Phone.scene() == 1);
	}

	/** Puts the player beside the first enemy left, unless the player is hit or down. */
	private static void besideEnemy(Object screen) throws Exception {
		Object player = Phone.get(screen, "player");
		Object[] units = (Object[]) Phone.get(screen, "units");
		for (int i = 0; i < units.length; i++) {
			if (units[i] != null && Phone.getInt(player, "state") < 5) {
				// The player goes 20 pixels left of the first non-null unit, on its row.
				Phone.set(player, "anchorX", Phone.getInt(units[i], "anchorX") - 20);
				Phone.set(player, "anchorY", Phone.getInt(units[i], "anchorY"));
				break;
			}
		}
	}

	/** Keeps the player beside the first enemy left until the condition holds. */
	private static void fightUntil(Object screen, java.util.concurrent.Callable<Boolean> done) throws Exception {
		Phone.await(() -> {
			besideEnemy(screen);
			Thread.sleep(100);
			return done.call();
		});
	}

	/** The same fight in the held game, the test stepping the game's frames until the condition holds. */
	private static void fightHeld(Object screen, java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int frame = 0; !done.call().booleanValue(); frame++) {
			// The 5000-frame bound makes a fight that never ends fail instead of hanging.
			assertTrue("the fight did not end", frame < 5000);
			besideEnemy(screen);
			Phone.call(Phone.game(), "updateScene");
		}
	}

	@Test
	public void stageClearAndEnding() throws Exception {
		Object screen = Phone.play();
		clear(screen);
		// With every unit gone, the screen reaches mode 2 and then scene 10, and the stage has
		// advanced to 1.
		Phone.await(() -> Phone.getInt(screen, "mode") == 2);
		Phone.await(() -> Phone.scene() == 10);
		assertEquals((byte) 1, Phone.call(Phone.data(), "getStage"));
		Phone.press(Phone.FIRE, 8);
		assertEquals("stage 2 :", items()[0].trim());
		// Stage 4 is set before starting, so clearing it leads to a finish key and the
		// congratulations text, and record 1 of GameComplete ends up holding 1.
		Phone.call(Phone.data(), "setStage", 4);
		Phone.press(Phone.SOFT_LEFT, 9);
		clear(Phone.screen());
		Phone.await(() -> Phone.scene() == 10);
		assertEquals("finish", Phone.get(Phone.screen(), "leftSoftkey"));
		Phone.press(Phone.FIRE, 8);
		assertTrue(items()[0].startsWith("congratulations!"));
		Phone.press(Phone.FIRE, 1);
		assertEquals(1, Phone.record("GameComplete", 1)[0]);
	}

	private static void clear(Object screen) throws Exception {
		Object[] units = (Object[]) Phone.get(screen, "units");
		// between two frames: a frame that finds a unit and then loses it stops the game
		synchronized (Phone.game()) {
			for (int i = 0; i < units.length; i++) {
				// removeUnit is called for every slot, empty ones included.
				Phone.call(screen, "removeUnit", i);
			}
		}
	}

	@Test
	public void pauseAndResume() throws Exception {
		Object screen = Phone.play();
		Object player = Phone.get(screen, "player");
		Phone.press(Phone.SOFT_RIGHT, 6);
		assertArrayEquals(new String[] { "sound on", "vibration on", "back to title" }, items());
		// The right soft key opens the pause menu, scene 6; pressed again it returns to the very
		// same screen object.
		Phone.press(Phone.SOFT_RIGHT, 9);
		assertSame(screen, Phone.screen());
		// The left soft key leads to scene 1, where the first entry is resume, and FIRE on it
		// brings back the same player.
		Phone.press(Phone.SOFT_LEFT, 1);
		assertEquals("resume", items()[0]);
		Phone.press(Phone.FIRE, 9);
		assertSame(player, Phone.get(Phone.screen(), "player"));
		// hideNotify on the canvas, as when the phone covers the game, puts it in the pause scene
		// 6.
		Phone.call(Phone.canvas(), "hideNotify");
		assertEquals(6, Phone.scene());
	}
}
