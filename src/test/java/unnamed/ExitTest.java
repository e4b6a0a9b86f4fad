/*
 * Opens the exit question from the main menu with the right softkey and answers no with the same
 * key, back to scene 7. It asks again and answers yes with the left softkey, then waits for
 * running to turn false and for the emulator to drop the MIDlet's context.
 */
package unnamed;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
	private Phone phone;

	@After
	public void stop()
	{
		phone.stop();
	}

	@Test
	public void exitAsksAndNoReturnsYesEnds() throws Exception
	{
		phone = new Phone();
		phone.toMainMenu();
		phone.press(Phone.SOFT_RIGHT);
		phone.waitFor("the exit question", () -> phone.get("currentScene") == 19);
		phone.press(Phone.SOFT_RIGHT);
		phone.waitFor("the main menu", () -> phone.get("currentScene") == 7);
		phone.press(Phone.SOFT_RIGHT);
		phone.waitFor("the exit question", () -> phone.get("currentScene") == 19);
		phone.press(Phone.SOFT_LEFT);
		phone.waitFor("the game's end", () -> !((Boolean) Phone.get(phone.screen, "running")).booleanValue());
		phone.waitFor("the MIDlet destroyed", () -> MIDletBridge.getMIDletContext(phone.midlet) == null);
	}
}
