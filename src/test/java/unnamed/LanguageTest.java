/*
 * Picks French from the language list and checks the sound question and the main menu in French.
 * It then switches to English through the options and checks that English holds after a restart,
 * when the language list is skipped and the sound question comes first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class LanguageTest
{
	private Phone phone;

	@After
	public void stop()
	{
		phone.stop();
	}

	/**
	 * Moves down to row, selects it and waits for scene. Rows are chosen by number because their
	 * texts differ from one language to another.
	 */
	private void choose(int row, String what, int scene) throws InterruptedException
	{
		while (phone.row() != row)
		{
			phone.press(Phone.DOWN);
			Thread.sleep(100);
		}
		phone.press(Phone.FIRE);
		phone.waitFor(what, () -> phone.get("currentScene") == scene);
	}

	@Test
	public void choosesFrenchThenEnglishWhichHoldsAfterARestart() throws Exception
	{
		phone = new Phone();
		phone.waitFor("the language list", () -> phone.get("currentScene") == 1);
		choose(1, "the sound question", 2);
		assertEquals("Oui|Non|", phone.rows());
		choose(0, "the splash", 6);
		phone.press(Phone.FIRE);
		phone.waitFor("the main menu", () -> phone.get("currentScene") == 7);
		assertTrue(phone.rows(), phone.rows().startsWith("Nouvelle partie|Troph\u00e9es|Options|"));

		choose(2, "the options", 8);
		assertTrue(phone.rows(), phone.rows().startsWith("Langue|"));
		choose(0, "the language list", 21);
		choose(0, "the options again", 8);
		phone.waitFor("the options in English", () -> phone.rows().startsWith("Language|Sound"));
		phone.press(Phone.SOFT_RIGHT);
		phone.waitFor("the main menu", () -> phone.get("currentScene") == 7);
		assertTrue(phone.rows(), phone.rows().startsWith("New Game|Awards|Options|"));

		phone = phone.restart();
		phone.waitFor("the sound question", () -> phone.get("currentScene") == 2);
		assertEquals("Yes|No|", phone.rows());
	}
}
