/*
 * Plays day 1 up to the first serve: takes an order, fetches its first dish, types #7624 and
 * serves. It then expects the award popup, award 3 marked in achieved, and badgeValue 3.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class AwardTest
{
	private Phone phone;

	@After
	public void stop()
	{
		phone.stop();
	}

	@Test
	public void anAwardIsEarnedInPlay() throws Exception
	{
		phone = new Phone();
		phone.startNewGame("A");
		int t = phone.takeOrder();
		phone.fetch(phone.field("characters", t, "firstDish"));
		phone.type("#7624");
		phone.act(10 + t);
		phone.waitFor("the award's popup", () -> ((Boolean) Phone.get(phone.screen, "awardShown")).booleanValue());
		assertTrue(((boolean[]) Phone.get(phone.screen, "achieved"))[3]);
		assertEquals(3, phone.get("badgeValue"));
	}
}
