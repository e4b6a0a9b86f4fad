/*
 * Runs the tutorial of a new game and checks that its clock does not run. Each bubble is closed
 * with FIRE. A press on the drinks machine out of turn leaves the stage at 0. A loop then acts on
 * the target for the current stage until stage 4 or a minute passes. The money must finally be
 * collected and the bubble counter must reach 4.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class TutorialTest
{
	private Phone phone;

	@After
	public void stop()
	{
		phone.stop();
	}

	private boolean flag(String name)
	{
		// The field is read by name through Phone.get and unboxed, so the named field must hold a
		// Boolean.
		return ((Boolean) Phone.get(phone.screen, name)).booleanValue();
	}

	@Test
	public void guidesTheFirstCustomerWithTheClockStopped() throws Exception
	{
		phone = new Phone();
		phone.startNewGame("A", Phone.SOFT_LEFT);
		phone.waitFor("the first bubble", () -> flag("hasAlert"));
		// This snapshot of framesLeft is compared later to prove the clock stays stopped.
		Object clock = Phone.get(phone.screen, "framesLeft");
		phone.press(Phone.FIRE);
		phone.waitFor("the bubble closed", () -> !flag("hasAlert"));
		// the drinks machine is not the first step's target: the waitress stays
		phone.act(4);
		Thread.sleep(500);
		assertEquals(0, phone.get("tutorialStage"));
		// take the order, take the drink, serve it, and collect the money, each after its bubble
		int[] steps = {13, 4, 13, 13};
		long end = System.currentTimeMillis() + 60000;
		// Each pass reads tutorialStage afresh and uses it as an index into steps. When a bubble
		// is up it closes the bubble, otherwise it acts on that stage's target. It pauses 300 ms
		// between passes and gives up after 60 seconds.
		for (int step; (step = phone.get("tutorialStage")) < 4 && System.currentTimeMillis() < end; Thread.sleep(300))
		{
			if (flag("hasAlert"))
			{
				phone.press(Phone.FIRE);
			}
			else
			{
				phone.act(steps[step]);
			}
			// At stage 2 the clock must still equal the snapshot taken at the first bubble.
			if (step == 2)
			{
				assertEquals(clock, Phone.get(phone.screen, "framesLeft"));
			}
		}
		phone.waitFor("the money collected", () -> phone.get("coins") > 0);
		assertTrue(phone.get("tutorialBubble") >= 4);
	}
}
