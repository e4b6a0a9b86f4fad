/*
 * Sets totalScore to 19000 and ends day 1 with #3076, expecting fifth place with 19220 and
 * remembering highlightX. It plays on into day 2, returns to the main menu, starts a new game and
 * leaves its name entry. It then checks that the rank is cleared and highlightX has changed, until
 * the High Scores page brings the remembered value back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.After;
import org.junit.Test;

public class HighScoreTest
{
	private Phone phone;

	@After
	public void stop()
	{
		phone.stop();
	}

	@Test
	public void aNewBestScoreEntersTheTable() throws Exception
	{
		phone = new Phone();
		phone.startNewGame("A");
		phone.set("totalScore", 19000);
		phone.type("#3076");
		phone.waitFor("the high scores", () -> phone.get("currentScene") == 14);
		assertEquals(5, phone.get("highScoreRank"));
		String[] rows = phone.rows().split("\\|");
		assertEquals("5. A - 19220", rows[4]);
		int highlight = phone.get("highlightX");
		while (phone.get("currentScene") == 14)
		{
			phone.press(Phone.FIRE);
			Thread.sleep(200);
		}
		phone.waitFor("the day's result", () -> phone.get("currentScene") == 51);
		phone.press(Phone.FIRE);
		phone.waitFor("the store", () -> phone.get("playMode") == 3);
		phone.press(Phone.SOFT_LEFT);
		phone.waitFor("day 2", () -> phone.get("playMode") == 4 && phone.get("levelNumber") == 1);
		phone.press(Phone.SOFT_RIGHT);
		choose("Main Menu");
		phone.press(Phone.SOFT_LEFT);
		choose("New Game");
		phone.press(Phone.SOFT_LEFT);
		phone.waitFor("the name entry", () -> phone.get("currentScene") == 23);
		// The right softkey may need several presses, one a second, before the main menu comes
		// back.
		for (int i = 0; i < 5 && phone.get("currentScene") != 7; i++)
		{
			phone.press(Phone.SOFT_RIGHT);
			Thread.sleep(1000);
		}
		assertEquals(-1, phone.get("highScoreRank"));
		assertNotEquals(highlight, phone.get("highlightX"));
		choose("High Scores");
		phone.waitFor("the marked row", () -> phone.get("highlightX") == highlight);
	}

	/** Moves down a menu to the row text and selects it. */
	private void choose(String text) throws InterruptedException
	{
		phone.waitFor(text, () -> phone.rows().contains(text + "|"));
		// Compares with the selected row's exact text, while the wait above only needs the text
		// somewhere in the rows.
		while (!phone.rows().split("\\|")[phone.row()].equals(text))
		{
			phone.press(Phone.DOWN);
			Thread.sleep(300);
		}
		phone.press(Phone.FIRE);
		Thread.sleep(500);
	}
}
