/*
 * Walks the first-run screens: the language list, the sound question, the splash and the main
 * menu. At each scene it checks the rows shown, and finally checks that DOWN moves the menu cursor
 * one row.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class StartTest
{
	private Phone phone;

	@After
	public void stop()
	{
		phone.stop();
	}

	@Test
	public void loadsAndReachesTheMainMenu() throws Exception
	{
		phone = new Phone();
		phone.waitFor("the language list", () -> phone.get("currentScene") == 1);
		assertEquals("English|Fran\u00e7ais|", phone.rows());
		phone.press(Phone.FIRE);
		phone.waitFor("the sound question", () -> phone.get("currentScene") == 2);
		assertEquals("Yes|No|", phone.rows());
		phone.press(Phone.FIRE);
		phone.waitFor("the splash", () -> phone.get("currentScene") == 6);
		phone.press(Phone.FIRE);
		phone.waitFor("the main menu", () -> phone.get("currentScene") == 7);
		assertTrue(phone.rows(), phone.rows().startsWith("New Game|Awards|Options|"));
		// The row is taken before the press, so the wait checks a move of exactly one row.
		int row = phone.row();
		phone.press(Phone.DOWN);
		phone.waitFor("the cursor to move down", () -> phone.row() == row + 1);
	}
}
