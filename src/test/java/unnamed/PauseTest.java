/*
 * Checks the in-game pause menu: framesLeft stands still while it shows and runs again after
 * Resume, when the top of cmdStack is 8. It then pauses and restarts the MIDlet through the
 * emulator and checks that the clock holds until 5 is pressed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest
{
	private Phone phone;

	@After
	public void stop()
	{
		phone.stop();
	}

	private int command()
	{
		// The command at index stackTop of the screen's command stack.
		return ((int[]) Phone.get(phone.screen, "cmdStack"))[phone.get("stackTop")];
	}

	@Test
	public void pausesAndResumesTheDay() throws Exception
	{
		phone = new Phone();
		phone.startNewGame("A");
		phone.press(Phone.SOFT_RIGHT);
		phone.waitFor("the pause menu", () -> phone.get("currentScene") == 43);
		assertTrue(phone.rows(), phone.rows().startsWith("Resume|Restart Level|"));
		long clock = ((Long) Phone.get(phone.screen, "framesLeft")).longValue();
		Thread.sleep(1000);
		assertEquals("the clock stands still", clock, ((Long) Phone.get(phone.screen, "framesLeft")).longValue());
		phone.press(Phone.FIRE);
		phone.waitFor("the day again", () -> command() == 8);
		phone.waitFor("the clock running", () -> ((Long) Phone.get(phone.screen, "framesLeft")).longValue() < clock);
		assertEquals(4, phone.get("playMode"));

		// the phone pauses the MIDlet: the game waits, also after the MIDlet is started again,
		// until 5 is pressed
		MIDletBridge.getMIDletAccess(phone.midlet).pauseApp();
		MIDletBridge.getMIDletAccess(phone.midlet).startApp();
		// The clock is read only once the game thread waits, so the comparison 500 ms later is
		// steady.
		phone.waitFor("the game's thread waiting", () -> phone.get("state") == 2);
		long paused = ((Long) Phone.get(phone.screen, "framesLeft")).longValue();
		Thread.sleep(500);
		assertEquals(paused, ((Long) Phone.get(phone.screen, "framesLeft")).longValue());
		phone.press('5');
		phone.waitFor("the clock running again", () -> ((Long) Phone.get(phone.screen, "framesLeft")).longValue() < paused);
	}
}
