/*
 * Checks buying in the store between days. The shoes are bought for 100 of the cash. The trays,
 * three slots to the right, are refused with the cash and level unchanged, and the shoes level
 * carries into day 2. The test then jumps ahead with a second typed code, goes through the store
 * and story page into the next mode, and buys the item in slot 7. Buying it must set the second
 * entry of enabledFlags.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class StoreTest
{
	private Phone phone;

	@After
	public void stop()
	{
		phone.stop();
	}

	/**
	 * Reads the current level of one store slot from the screen's levelProgress array; 0 means not
	 * bought.
	 */
	private int level(int item)
	{
		return ((int[]) Phone.get(phone.screen, "levelProgress"))[item];
	}

	@Test
	public void buysAnUpgradeItCanPayFor() throws Exception
	{
		phone = new Phone();
		phone.startNewGame("A");
		phone.type("#3076");
		phone.waitFor("the day passed", () -> phone.get("currentScene") == 51);
		phone.press(Phone.FIRE);
		phone.waitFor("the store", () -> phone.get("playMode") == 3);
		int money = phone.get("totalCash");
		phone.press(Phone.FIRE);
		phone.waitFor("the shoes bought", () -> level(0) == 1);
		// With cash 500 before the purchase, the shoes leave 400.
		assertEquals(money - 100, phone.get("totalCash"));
		for (int i = 0; i < 3; i++)
		{
			phone.press(Phone.RIGHT);
			// The pause lets each RIGHT press be handled before the next, so none is lost while
			// the cursor moves.
			Thread.sleep(800);
		}
		phone.waitFor("the trays shown", () -> phone.get("selectedSlot") == 3);
		phone.press(Phone.FIRE);
		// A refused purchase changes nothing to wait on, so a fixed pause is taken before the cash
		// and level are checked.
		Thread.sleep(300);
		assertEquals("the trays cost more than is left", money - 100, phone.get("totalCash"));
		assertEquals(0, level(3));
		phone.press(Phone.SOFT_LEFT);
		phone.waitFor("day 2", () -> phone.get("playMode") == 4 && phone.get("levelNumber") == 1);
		assertEquals(1, level(0));
		// the second restaurant's store: the second oven is open as soon as it is bought
		phone.type("#8018");
		phone.waitFor("day 20 passed", () -> phone.get("currentScene") == 51);
		phone.press(Phone.FIRE);
		phone.waitFor("the store", () -> phone.get("playMode") == 3);
		// Leaving this store leads to the story page (playMode 2), and FIRE there starts the next
		// day with gameMode 1.
		phone.press(Phone.SOFT_LEFT);
		phone.waitFor("the story page", () -> phone.get("playMode") == 2);
		phone.press(Phone.FIRE);
		phone.waitFor("day 21", () -> phone.get("playMode") == 4 && phone.get("gameMode") == 1);
		phone.type("#3076");
		phone.waitFor("day 21 passed", () -> phone.get("currentScene") == 51);
		phone.press(Phone.FIRE);
		phone.waitFor("the store", () -> phone.get("playMode") == 3);
		for (int i = 0; i < 5; i++)
		{
			phone.press(Phone.LEFT);
			Thread.sleep(800);
		}
		// The wait checks that the slot really reached 7 rather than trusting that all five LEFT
		// presses landed.
		phone.waitFor("the second oven shown", () -> phone.get("selectedSlot") == 7);
		phone.press(Phone.FIRE);
		phone.waitFor("the second oven bought", () -> level(7) == 1);
		assertTrue(((boolean[]) Phone.get(phone.screen, "enabledFlags"))[1]);
	}
}
