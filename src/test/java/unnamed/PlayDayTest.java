package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class PlayDayTest
{
	/** Where each cell stands on the cursor grid (x, y). */
	private static final int[][] CELLS = {{1, 0}, {2, 0}, {3, 0}, {4, 1}, {4, 2}, {4, 3}, {4, 4}, {1, 5}, {2, 5}, {3, 5}, {2, 3},
		{0, 1}, {0, 2}, {0, 3}, {0, 4}};

	private Phone phone;

	@After
	public void stop()
	{
		phone.stop();
	}

	private Object at(String array, int i)
	{
		return ((Object[]) Phone.get(phone.screen, array))[i];
	}

	private int field(String array, int i, String name)
	{
		return ((Integer) Phone.get(at(array, i), name)).intValue();
	}

	private int held(int hand)
	{
		return ((int[]) Phone.get(phone.screen, "cursorPos"))[hand];
	}

	/** Puts the cursor on cell and presses fire: the waitress walks there and acts. */
	private void act(int cell) throws InterruptedException
	{
		phone.set("dialogDelay", CELLS[cell][0]);
		phone.set("counter", CELLS[cell][1]);
		phone.press(Phone.FIRE);
		Thread.sleep(150);
	}

	/** Fetches what the order index dish needs into the first hand: pizzas go through oven 0. */
	private void fetch(int dish) throws InterruptedException
	{
		int station = new int[] {0, 2, 6, 7, 9, 10, 4, 5}[dish];
		act(station);
		phone.waitFor("station " + station + " ready", () -> field("panels", station, "state") == 2);
		act(station);
		phone.waitFor("the dish in hand", () -> held(0) != 0);
		if (dish <= 2)
		{
			act(0);
			phone.waitFor("the baked pizza", () -> field("panels", 0, "state") == 2);
			act(0);
			phone.waitFor("the pizza in hand", () -> held(0) == dish);
		}
	}

	@Test
	public void servesCustomersAndReachesTheResult() throws Exception
	{
		phone = new Phone();
		phone.startNewGame("A");
		phone.waitFor("the day", () -> phone.get("menuKind") == 4 && Phone.get(phone.screen, "characters") != null);
		for (int served = 0; served < 2; served++)
		{
			int[] table = new int[1];
			phone.waitFor("a waiting customer", () -> {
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
			act(10 + t);
			phone.waitFor("the order", () -> field("characters", t, "state") == 4);
			fetch(field("characters", t, "highIndex"));
			act(10 + t);
			phone.waitFor("the first dish served", () -> field("characters", t, "state") != 4);
			if (field("characters", t, "state") == 5)
			{
				fetch(field("characters", t, "lowIndex"));
				act(10 + t);
			}
			phone.waitFor("the money on the table", () -> field("characters", t, "state") == 7);
			int money = phone.get("coins");
			act(10 + t);
			phone.waitFor("the money collected", () -> phone.get("coins") > money);
		}
		phone.waitFor("the day's result", () -> phone.get("currentScene") >= 51 && phone.get("currentScene") <= 53);
		assertTrue(phone.rows(), phone.rows().startsWith("Day 1|Customers served 2|"));
	}
}
