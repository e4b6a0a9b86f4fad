package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;
import javax.microedition.midlet.MIDlet;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game the way the emulator does, headless, and plays it through its keys. The
 * emulator loads the game with its own class loader (which also serves the game's resources), so
 * the game's fields and methods are reached by name.
 */
final class Phone
{
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	final MIDlet midlet;
	final Object screen;

	Phone() throws InterruptedException
	{
		Headless.main(new String[] {"--rms", "memory", "--resizableDevice", "240", "320",
			"--propertiesjad", "src/main/jad/game.jad", "unnamed.AppHolder"});
		midlet = MIDletBridge.getCurrentMIDlet();
		Object shown = null;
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
		display().keyPressed(key);
		display().keyReleased(key);
	}

	void waitFor(String what, BooleanSupplier condition) throws InterruptedException
	{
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

	/** From the main menu through the name and the tutorial question (no) into day 1. */
	void startNewGame(String digits) throws InterruptedException
	{
		waitFor("the sound question", () -> get("currentScene") == 2);
		press(FIRE);
		waitFor("the splash", () -> get("currentScene") == 6);
		press(FIRE);
		waitFor("the main menu", () -> get("currentScene") == 7);
		press(FIRE);
		waitFor("the name entry", () -> get("currentScene") == 23);
		for (int i = 0; i < digits.length(); i++)
		{
			press('2');
			Thread.sleep(1200);
		}
		press(SOFT_LEFT);
		waitFor("the tutorial question", () -> get("currentScene") == 24);
		press(SOFT_RIGHT);
		waitFor("the story page", () -> get("menuKind") == 2);
		press(FIRE);
	}

	private static Field field(Object of, String name) throws NoSuchFieldException
	{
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
		return ((int[]) call(get(screen, "currentScreen"), "getState"))[2];
	}

	void stop()
	{
		if (MIDletBridge.getMIDletAccess(midlet) != null)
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
