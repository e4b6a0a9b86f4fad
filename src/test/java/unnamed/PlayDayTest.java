/*
 * Plays the first day by hand after a new game and checks the day's result. Two customers are each
 * served in turn: take the order, fetch and serve the dishes the customer names, then collect the
 * money left on the table. The test finally waits for a result scene and checks the listed rows.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class PlayDayTest
{
	private Phone phone;

	@After
	public void stop()
	{
		phone.stop();
	}

	@Test
	public void servesCustomersAndReachesTheResult() throws Exception
	{
		phone = new Phone();
		phone.startNewGame("A");
		// Each pass keeps its customer index in t, so every lambda below polls that same customer.
		for (int served = 0; served < 2; served++)
		{
			int t = phone.takeOrder();
			phone.fetch(phone.field("characters", t, "firstDish"));
			phone.act(10 + t);
			phone.waitFor("the first dish served", () -> phone.field("characters", t, "state") != 4);
			// Only when the state reads 5 after the first dish does this customer get a second
			// dish, fetched and served the same way.
			if (phone.field("characters", t, "state") == 5)
			{
				phone.fetch(phone.field("characters", t, "secondDish"));
				phone.act(10 + t);
			}
			phone.waitFor("the money on the table", () -> phone.field("characters", t, "state") == 7);
			// The coin count is read before the collecting act, so the wait below can see it rise.
			int money = phone.get("coins");
			phone.act(10 + t);
			phone.waitFor("the money collected", () -> phone.get("coins") > money);
		}
		phone.waitFor("the day's result", () -> phone.get("currentScene") >= 51 && phone.get("currentScene") <= 53);
		assertTrue(phone.rows(), phone.rows().startsWith("Day 1|Customers served 2|"));
	}
}
