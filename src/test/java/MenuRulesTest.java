/*
 * Drives the sound and vibration toggles from the title's settings screen and from the in-game
 * pause menu, checking menu text, GameEffect records and SoundManager. It then checks that writing
 * GameComplete lets the select screen show two more characters by name and that one of them can be
 * played.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The menus' settings toggles and the characters locked until the game is completed. */
public class MenuRulesTest {

	private static String[] items() throws Exception {
		return (String[]) Phone.get(Phone.screen(), "menuItems");
	}

	@Test
	public void settingsToggleBothWaysInBothMenus() throws Exception {
		Phone.title();
		for (int i = 0; i < 3; i++) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE, 3);
		Phone.press(Phone.FIRE);
		// Two FIREs on each entry turn it off and back on, so both read "on" and both records hold
		// 1.
		Phone.press(Phone.FIRE);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		// Waits for the last write and for the cursor on entry 1 before reading the items.
		Phone.await(() -> Phone.record("GameEffect", 2)[0] == 1 && Phone.getInt(Phone.screen(), "selection") == 1);
		assertArrayEquals(new String[] { "sound on", "vibration on" }, items());
		assertEquals(1, Phone.record("GameEffect", 1)[0]);
		assertEquals(Boolean.TRUE, Phone.call("SoundManager", "getSoundEnabled"));

		Object play = Phone.play();
		Phone.press(Phone.SOFT_RIGHT, 6);
		Phone.press(Phone.FIRE);
		Phone.await(() -> items()[0].equals("sound off"));
		// Toggling in the pause menu writes the same GameEffect records as the title's settings.
		assertEquals(0, Phone.record("GameEffect", 1)[0]);
		Phone.press(Phone.FIRE);
		Phone.await(() -> items()[0].equals("sound on"));
		assertEquals(1, Phone.record("GameEffect", 1)[0]);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.await(() -> items()[1].equals("vibration off"));
		assertEquals(Boolean.FALSE, Phone.call("SoundManager", "getVibraEnabled"));
		Phone.press(Phone.DOWN);
		// The third pause entry leads to scene 1 with resume first; four downs reach settings
		// there, which keeps the vibration off set in play.
		Phone.press(Phone.FIRE, 1);
		assertEquals("resume", items()[0]);
		for (int i = 0; i < 4; i++) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE, 3);
		assertArrayEquals(new String[] { "sound on", "vibration off" }, items());
		Phone.press(Phone.SOFT_RIGHT, 9);
		// The right soft key from those settings returns to the same play screen.
		assertSame(play, Phone.screen());
	}

	@Test
	public void sandyAndIvorOpenOnceTheGameIsComplete() throws Exception {
		Phone.title();
		Phone.press(Phone.FIRE, 7);
		assertEquals(0, Phone.record("GameComplete", 1)[0]);
		// The record is written while scene 7 is already open, and the next moves show the names.
		Phone.call("RecordStoreUtil", "writeRecord", "GameComplete", 1, new byte[] { 1 });
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT);
		Phone.await(() -> Phone.getInt(Phone.screen(), "selection") == 2);
		assertEquals("name : ivor", items()[0].trim());
		Phone.press(Phone.LEFT);
		Phone.await(() -> Phone.getInt(Phone.screen(), "selection") == 1);
		assertEquals("name : sandy", items()[0].trim());
		Phone.press(Phone.FIRE, 8);
		Phone.press(Phone.SOFT_LEFT, 9);
		// sandy, at selection 1, plays as kind 12.
		assertEquals((short) 12, Phone.call(Phone.get(Phone.screen(), "player"), "getKind"));
	}
}
