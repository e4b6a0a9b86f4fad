/*
 * Checks that #1810 leaves totalCash alone during the day. It then ends the day with #3076, moves
 * to the store with fire, and expects #1810 there to add exactly 10000.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class CodeTest
{
	private Phone phone;

	@After
	public void stop()
	{
		phone.stop();
	}

	@Test
	public void moneyCodeActsOnlyInTheStore() throws Exception
	{
		phone = new Phone();
		phone.startNewGame("A");
		int money = phone.get("totalCash");
		phone.type("#1810");
		// The pause gives the code time to act before the money is compared.
		Thread.sleep(300);
		assertEquals(money, phone.get("totalCash"));
		phone.type("#3076");
		phone.waitFor("the day passed", () -> phone.get("currentScene") == 51);
		phone.press(Phone.FIRE);
		phone.waitFor("the store", () -> phone.get("playMode") == 3);
		int before = phone.get("totalCash");
		phone.type("#1810");
		phone.waitFor("the money", () -> phone.get("totalCash") == before + 10000);
	}
}
