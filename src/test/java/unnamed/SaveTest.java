/*
 * Checks that a saved game survives a restart. It passes day 1 with the typed code, buys the shoes
 * in the store, then plays and passes day 2. It remembers the cash, restarts the phone and
 * continues from the main menu. It then checks the map, the level, the day, the cash and the
 * bought shoes, passes day 3, and moves the store cursor to prove the store still reacts.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class SaveTest
{
	private Phone phone;

	@After
	public void stop()
	{
		phone.stop();
	}

	@Test
	public void continuesAfterARestart() throws Exception
	{
		phone = new Phone();
		phone.startNewGame("A");
		phone.type("#3076");
		phone.waitFor("the day passed", () -> phone.get("currentScene") == 51);
		phone.press(Phone.FIRE);
		phone.waitFor("the store", () -> phone.get("playMode") == 3);
		phone.press(Phone.FIRE);
		phone.waitFor("the shoes bought", () -> ((int[]) Phone.get(phone.screen, "levelProgress"))[0] == 1);
		phone.press(Phone.SOFT_LEFT);
		phone.waitFor("day 2", () -> phone.get("playMode") == 4 && phone.get("levelNumber") == 1);
		phone.type("#3076");
		phone.waitFor("day 2 passed", () -> phone.get("currentScene") == 51);
		// The cash is read before the restart, so the value after Continue can be compared with
		// it.
		int money = phone.get("totalCash");
		// restart hands back a new Phone, and the field is reassigned so the lambdas and the
		// @After hook use the one now running.
		phone = phone.restart();
		phone.toMainMenu();
		assertTrue(phone.rows(), phone.rows().startsWith("Continue|"));
		phone.press(Phone.FIRE);
		// This waits until the top entry of cmdStack is 6, which the label calls the map; stackTop
		// is read afresh on each poll.
		phone.waitFor("the map", () -> ((int[]) Phone.get(phone.screen, "cmdStack"))[phone.get("stackTop")] == 6);
		assertArrayEquals("the map's frame centred", new int[] {60, 48, 119, 119}, ((int[][]) Phone.get(phone.screen, "cartPositions"))[2]);
		assertEquals(2, phone.get("highestLevel"));
		assertEquals(2, phone.get("mapDay"));
		assertEquals(money, phone.get("totalCash"));
		phone.press(Phone.FIRE);
		// Waiting for characters as well as playMode 4 makes sure the day is set up before
		// levelProgress is read.
		phone.waitFor("day 3", () -> phone.get("playMode") == 4 && phone.get(phone.screen, "characters") != null);
		assertEquals(0, phone.get("gameMode"));
		assertEquals("the shoes", 1, ((int[]) Phone.get(phone.screen, "levelProgress"))[0]);
		phone.type("#3076");
		phone.waitFor("day 3 passed", () -> phone.get("currentScene") == 51);
		// After a third day, entry [0][2] of boardGrid must still be 0; the assertion's text says
		// only the shoes count as bought.
		assertEquals("nothing but the shoes recorded as bought", 0, ((int[][]) Phone.get(phone.screen, "boardGrid"))[0][2]);
		phone.press(Phone.FIRE);
		phone.waitFor("the store", () -> phone.get("playMode") == 3);
		phone.press(Phone.RIGHT);
		phone.waitFor("the next item", () -> phone.get("selectedSlot") == 1);
	}
}
