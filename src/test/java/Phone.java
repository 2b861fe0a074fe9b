import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Constructor;
import java.util.concurrent.Callable;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * The phone the tests play on: MicroEmulator without a window, running
 * GameMidlet from target/classes in its MIDlet class loader. The game's
 * classes are reached through the running MIDlet, keys go in as the phone
 * sends them.
 */
public class Phone {

	/**
	 * Soft keys and the joystick send negative codes; number keys go in as their character codes,
	 * 53 for '5'.
	 */
	public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	private static Common emulator;

	/** Starts the MIDlet afresh; record stores are emptied when fresh is true. */
	public static void boot(boolean fresh) throws Exception {
		if (emulator == null) {
			Headless.main(new String[] { "--quiet", "--appclasspath", "target/classes", "GameMidlet" });
			// Headless keeps its Common in a static field, read once here and reused for every
			// later boot.
			emulator = (Common) field(Common.class, "instance").get(null);
		} else {
			Object old = game();
			if (old != null) {
				call(old, "stop");
				// The old MIDlet must be gone before initMIDlet, or the wait below could find the
				// old game.
				await(() -> !"GameMidlet".equals(midlet().getClass().getName()));
			}
			if (fresh) {
				// A new in-memory store manager drops every record; without fresh the stores carry
				// over, as on a real reboot.
				emulator.setRecordStoreManager(new MemoryRecordStoreManager());
			}
			emulator.initMIDlet(true);
		}
		await(() -> game() != null);
	}

	/** A fresh start, past the splash, on the title menu. */
	public static void title() throws Exception {
		boot(true);
		press(FIRE, 1);
	}

	/** A new game with ray, in play on stage 1. */
	public static Object play() throws Exception {
		return play(0);
	}

	/** A new game with ray, in play on the stage given (0 is stage 1). */
	public static Object play(int stage) throws Exception {
		title();
		press(FIRE, 7);
		press(FIRE, 8);
		call(data(), "setStage", stage);
		press(SOFT_LEFT, 9);
		return screen();
	}

	public static MIDlet midlet() {
		return MIDletBridge.getCurrentMIDlet();
	}

	/** The running GameScreenManager, held by the canvas on the display. */
	public static Object game() throws Exception {
		Object canvas = canvas();
		// Null while the display shows anything but GameCanvas, as during boot or after the game
		// exits.
		return canvas == null || !canvas.getClass().getName().equals("GameCanvas") ? null : get(canvas, "game");
	}

	public static Object canvas() {
		MIDletAccess access = MIDletBridge.getMIDletAccess();
		return access == null || access.getDisplayAccess() == null ? null : access.getDisplayAccess().getCurrent();
	}

	public static int scene() throws Exception {
		return ((Integer) call(game(), "getIndex")).intValue();
	}

	public static Object screen() throws Exception {
		return ((Object[]) get(game(), "scenes"))[scene()];
	}

	public static Object data() throws Exception {
		return get(game(), "gameData");
	}

	/** A key held down for two frames, as a thumb does. */
	public static void press(int key) throws Exception {
		hold(key, 80);
	}

	public static void hold(int key, long millis) throws Exception {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
		Thread.sleep(millis);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
	}

	/** Presses the key, then waits for the scene to become the one given. */
	public static void press(int key, int scene) throws Exception {
		press(key);
		await(() -> scene() == scene);
	}

	public static void await(Callable<Boolean> condition) throws Exception {
		// Twenty seconds, polled every 10 ms, before the wait fails.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call().booleanValue()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(10);
		}
		// let the key or frame that got there finish: the game does both under its own lock
		Object game = game();
		if (game != null) {
			synchronized (game) {
			}
		}
	}

	/**
	 * Stops the game's own loop, so that a test can step the creatures itself:
	 * returns once the loop is seen asleep after paused was set, so no frame is
	 * running or about to start.
	 */
	public static void freeze() throws Exception {
		set(game(), "paused", Boolean.TRUE);
		await(() -> {
			for (StackTraceElement[] s : Thread.getAllStackTraces().values()) {
				for (int i = 0; i < s.length; i++) {
					// A GameCore.run at the top of a stack, or under any call but sleep, is a
					// frame still running.
					if (s[i].getClassName().equals("GameCore") && s[i].getMethodName().equals("run") && (i == 0 || !s[i - 1].getMethodName().equals("sleep"))) {
						return Boolean.FALSE;
					}
				}
			}
			return Boolean.TRUE;
		});
	}

	public static Class<?> gameClass(String name) throws Exception {
		// The game's classes come from the MIDlet's loader; the same names through the test's
		// loader would be different classes.
		return Class.forName(name, true, midlet().getClass().getClassLoader());
	}

	public static Object make(String className, Object... args) throws Exception {
		for (Constructor<?> c : gameClass(className).getDeclaredConstructors()) {
			// Matched by argument count only: the first constructor with that many parameters is
			// taken.
			if (c.getParameterCount() == args.length) {
				c.setAccessible(true);
				return c.newInstance(convert(c.getParameterTypes(), args));
			}
		}
		throw new NoSuchMethodException(className);
	}

	public static Object call(Object target, String name, Object... args) throws Exception {
		Class<?> c = target instanceof Class ? (Class<?>) target : target instanceof String ? gameClass((String) target) : target.getClass();
		// Searches up the superclasses; a Class or class name as target calls a static method.
		for (; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == args.length) {
					m.setAccessible(true);
					return m.invoke(target instanceof Class || target instanceof String ? null : target, convert(m.getParameterTypes(), args));
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	public static Object get(Object target, String name) throws Exception {
		return field(target instanceof String ? gameClass((String) target) : target.getClass(), name).get(target instanceof String ? null : target);
	}

	public static int getInt(Object target, String name) throws Exception {
		return ((Number) get(target, name)).intValue();
	}

	public static void set(Object target, String name, Object value) throws Exception {
		field(target.getClass(), name).set(target, value);
	}

	public static byte[] record(String store, int id) throws Exception {
		return (byte[]) call("RecordStoreUtil", "readRecord", store, id);
	}

	private static Field field(Class<?> c, String name) throws Exception {
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	/**
	 * Reflection will not narrow an Integer to a byte or short parameter, so numbers are recast
	 * first; 300 given for a byte becomes 44. Other arguments pass as they are.
	 */
	private static Object[] convert(Class<?>[] types, Object[] args) {
		Object[] out = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			out[i] = args[i];
			if (args[i] instanceof Number) {
				Number n = (Number) args[i];
				if (types[i] == byte.class) out[i] = Byte.valueOf(n.byteValue());
				if (types[i] == short.class) out[i] = Short.valueOf(n.shortValue());
				if (types[i] == int.class) out[i] = Integer.valueOf(n.intValue());
			}
		}
		return out;
	}
}
