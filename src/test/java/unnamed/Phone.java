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
		long end = System.currentTimeMillis() + 20000;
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

	/** A field of the screen, or of one of its objects. */
	static Object get(Object of, String name)
	{
		try
		{
			Field f = of.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(of);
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

	/** The first line of each row of the current page. */
	String rows()
	{
		StringBuffer b = new StringBuffer();
		char[][][] rows = (char[][][]) call(get(screen, "currentScreen"), "getLines");
		for (int i = 0; rows != null && i < rows.length; i++)
		{
			b.append(new String(rows[i][0])).append('|');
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
