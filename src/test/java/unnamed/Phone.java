/*
 * Drives the game for the tests. It starts the emulator headless, finds the MIDlet and the
 * displayable it shows, then plays by key presses and by reading and writing the screen's fields
 * through reflection. waitFor polls a condition and then pauses, so the new scene takes keys. The
 * higher helpers chain presses and waits into routes: to the main menu, into a new day, and
 * through restaurant actions such as taking an order and fetching a dish.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts the game the way the emulator does, headless, and plays it through its keys. The
 * emulator loads the game with its own class loader (which also serves the game's resources), so
 * the game's fields and methods are reached by name.
 */
final class Phone
{
	/**
	 * Key codes as passed to keyPressed; press and type pass characters such as 5 or # as their
	 * own codes.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	/** Where each cell of the restaurant stands on the cursor grid (x, y). */
	private static final int[][] CELLS = {{1, 0}, {2, 0}, {3, 0}, {4, 1}, {4, 2}, {4, 3}, {4, 4}, {1, 5}, {2, 5}, {3, 5}, {2, 3},
		{0, 1}, {0, 2}, {0, 3}, {0, 4}};

	final MIDlet midlet;
	/**
	 * Typed as Object, because the emulator's GameScreen class is not the one the tests see.
	 */
	final Object screen;

	Phone() throws InterruptedException
	{
		// The game's own JAD, without community properties.
		this("src/main/jad/game.jad");
	}

	/** A new phone starting the game with the properties of jad. */
	Phone(String jad) throws InterruptedException
	{
		this(jad, null);
	}

	/** Attaches to the game the phone starts after previous quit, or to a new phone's game. */
	private Phone(String jad, MIDlet previous) throws InterruptedException
	{
		if (previous == null)
		{
			// --rms memory keeps the record stores in memory, so a restart on the same emulator
			// keeps them; the device is 240 by 320.
			Headless.main(new String[] {"--rms", "memory", "--resizableDevice", "240", "320",
				"--propertiesjad", jad, "unnamed.AppHolder"});
		}
		MIDlet current = null;
		// Polls up to 500 times, 10 ms apart, for a current MIDlet other than previous, so a
		// restart never attaches to the one that quit.
		for (int i = 0; (current == null || current == previous) && i < 500; i++)
		{
			current = MIDletBridge.getCurrentMIDlet();
			Thread.sleep(10);
		}
		midlet = current;
		Object shown = null;
		// Then waits the same way for the first displayable the MIDlet shows, which startApp sets
		// before starting the game.
		for (int i = 0; shown == null && i < 500; i++)
		{
			shown = display().getCurrent();
			Thread.sleep(10);
		}
		screen = shown;
	}

	private DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	void press(int key)
	{
		// A press is keyPressed followed at once by keyReleased, so keys the game handles on
		// release also work.
		display().keyPressed(key);
		display().keyReleased(key);
	}

	void type(String keys) throws InterruptedException
	{
		for (int i = 0; i < keys.length(); i++)
		{
			press(keys.charAt(i));
			// 100 ms between keys lets the game read each one.
			Thread.sleep(100);
		}
	}

	void waitFor(String what, BooleanSupplier condition) throws InterruptedException
	{
		// Waits up to 60 s, polling every 20 ms; a timeout names what was awaited.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
		// the first frame of a new scene reads no keys
		Thread.sleep(200);
	}

	/** From the start, in the first language, to the main menu. */
	void toMainMenu() throws InterruptedException
	{
		// A new phone shows the language list first; once a language is chosen, as on a restart,
		// the sound question comes first.
		waitFor("the language list or the sound question", () -> get("currentScene") == 1 || get("currentScene") == 2);
		if (get("currentScene") == 1)
		{
			press(FIRE);
			waitFor("the sound question", () -> get("currentScene") == 2);
		}
		press(FIRE);
		waitFor("the splash", () -> get("currentScene") == 6);
		press(FIRE);
		waitFor("the main menu", () -> get("currentScene") == 7);
	}

	/** From the start through the name and the tutorial question (no) into day 1. */
	void startNewGame(String digits) throws InterruptedException
	{
		startNewGame(digits, SOFT_RIGHT);
	}

	/** The same, answering the tutorial question with the given soft key. */
	void startNewGame(String digits, int tutorial) throws InterruptedException
	{
		toMainMenu();
		press(FIRE);
		waitFor("the name entry", () -> get("currentScene") == 23);
		for (int i = 0; i < digits.length(); i++)
		{
			// Presses 2 once per character of digits, 1.2 s apart, whatever the characters are.
			press('2');
			Thread.sleep(1200);
		}
		press(SOFT_LEFT);
		waitFor("the tutorial question", () -> get("currentScene") == 24);
		press(tutorial);
		waitFor("the story page", () -> get("playMode") == 2);
		// The story page counts as drawn once pixel (10, 300) of backBuffer is no longer -1, which
		// is opaque white in getRGB's ARGB form.
		int[] pixel = {-1};
		waitFor("the story page's lower strip not blank white", () -> {
			if (get(screen, "backBuffer") != null) ((Image) get(screen, "backBuffer")).getRGB(pixel, 0, 1, 10, 300, 1, 1);
			return pixel[0] != -1;
		});
		press(FIRE);
		// characters stays null until the day has set up its customers.
		waitFor("the day", () -> get("playMode") == 4 && get(screen, "characters") != null);
	}

	private static Field field(Object of, String name) throws NoSuchFieldException
	{
		// getDeclaredField finds only fields declared by the object's own class, not inherited
		// ones.
		Field f = of.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** A field of the screen, or of one of its objects. */
	static Object get(Object of, String name)
	{
		try
		{
			return field(of, name).get(of);
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}

	int get(String name)
	{
		// Unboxes an Integer, so it fails for fields of other types such as framesLeft, which is a
		// Long.
		return ((Integer) get(screen, name)).intValue();
	}

	void set(String name, int value)
	{
		try
		{
			field(screen, name).setInt(screen, value);
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}

	/** Calls a method without arguments of the screen or of one of its objects. */
	static Object call(Object on, String name)
	{
		try
		{
			Method m = on.getClass().getDeclaredMethod(name);
			m.setAccessible(true);
			return m.invoke(on);
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}

	/** The rows of the current page, their lines or columns joined by spaces. */
	String rows()
	{
		StringBuffer b = new StringBuffer();
		// Rows Yes and No give Yes|No|, and a page without rows gives an empty string.
		char[][][] rows = (char[][][]) call(get(screen, "currentScreen"), "getLines");
		for (int i = 0; rows != null && i < rows.length; i++)
		{
			for (int j = 0; j < rows[i].length; j++)
			{
				b.append(j > 0 ? " " : "").append(rows[i][j]);
			}
			b.append('|');
		}
		return b.toString();
	}

	/** The selected row of the current page. */
	int row()
	{
		// page[2] of the current page.
		return ((int[]) call(get(screen, "currentScreen"), "getState"))[2];
	}

	int field(String array, int i, String name)
	{
		// Reads an int field of element i of an Object[] field of the screen, such as
		// characters[t].state.
		return ((Integer) get(((Object[]) get(screen, array))[i], name)).intValue();
	}

	private int held(int hand)
	{
		return ((int[]) get(screen, "heldItems"))[hand];
	}

	/** Puts the cursor on cell and presses fire: the waitress walks there and acts. */
	void act(int cell) throws InterruptedException
	{
		set("cursorColumn", CELLS[cell][0]);
		set("cursorRow", CELLS[cell][1]);
		// Setting the cursor directly and pressing fire sends the waitress there; 150 ms lets the
		// press register.
		press(FIRE);
		Thread.sleep(150);
	}

	/** Takes the order of a waiting customer, and returns the table. */
	int takeOrder() throws InterruptedException
	{
		int[] table = new int[1];
		waitFor("a waiting customer", () -> {
			// Tables 1 to 4 are searched, and the first whose customer is in state 2, waiting to
			// order, is taken.
			for (table[0] = 1; table[0] <= 4; table[0]++)
			{
				if (field("characters", table[0], "state") == 2)
				{
					return true;
				}
			}
			return false;
		});
		int t = table[0];
		// Cells 11 to 14 are the tables, matching Sprite's slot - 10.
		act(10 + t);
		// Sprite.update turns the taken order into state 4 at its next frame.
		waitFor("the order", () -> field("characters", t, "state") == 4);
		return t;
	}

	/** Fetches what the order index dish needs into the first hand: pizzas go through oven 0. */
	void fetch(int dish) throws InterruptedException
	{
		// dish indexes this table of station cells; dishes 0 to 2 are pizzas and need the oven at
		// cell 0 afterward.
		int station = new int[] {0, 2, 6, 7, 9, 10, 4, 5}[dish];
		act(station);
		// State 2 is ready, as in Sprite's station states.
		waitFor("station " + station + " ready", () -> field("stations", station, "state") == 2);
		act(station);
		waitFor("the dish in hand", () -> held(0) != 0);
		if (dish <= 2)
		{
			act(0);
			waitFor("the pizza baking", () -> field("stations", 0, "state") == 1);
			// the oven gives nothing while it bakes
			act(0);
			// The hand must still be empty 300 ms after fire on the baking oven.
			Thread.sleep(300);
			if (held(0) != 0)
			{
				throw new AssertionError("a pizza taken from the baking oven");
			}
			waitFor("the baked pizza", () -> field("stations", 0, "state") == 2);
			act(0);
			// The baked pizza's held value equals the dish index.
			waitFor("the pizza in hand", () -> held(0) == dish);
		}
	}

	/** Quits the game and starts it again on the same phone, which keeps its record stores. */
	Phone restart() throws InterruptedException
	{
		// Destroys the MIDlet and asks the emulator to start it again; the new Phone then waits
		// for a MIDlet other than this one.
		stop();
		Thread.sleep(500);
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		return new Phone(null, midlet);
	}

	void stop()
	{
		// A MIDlet already destroyed, as after ExitTest's yes, has no context and is left alone.
		// Errors from destroyApp are ignored, so the @After step does not fail.
		if (MIDletBridge.getMIDletContext(midlet) != null)
		{
			try
			{
				MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
			}
			catch (Exception e)
			{
			}
		}
	}
}
