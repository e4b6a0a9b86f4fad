package unnamed;

import static org.junit.Assert.assertEquals;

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
		phone.set("cursorX2", 19000);
		phone.type("#3076");
		phone.waitFor("the high scores", () -> phone.get("currentScene") == 14);
		assertEquals(5, phone.get("bonusUnlock"));
		String[] rows = phone.rows().split("\\|");
		assertEquals("5. A - 19220", rows[4]);
		while (phone.get("currentScene") == 14)
		{
			phone.press(Phone.FIRE);
			Thread.sleep(200);
		}
		phone.waitFor("the day's result", () -> phone.get("currentScene") == 51);
		phone.press(Phone.FIRE);
		phone.waitFor("the store", () -> phone.get("menuKind") == 3);
	}
}
