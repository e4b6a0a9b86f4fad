package unnamed;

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
		int money = phone.get("scoreBonus");
		phone = phone.restart();
		phone.toMainMenu();
		assertTrue(phone.rows(), phone.rows().startsWith("Continue|"));
		phone.press(Phone.FIRE);
		phone.waitFor("the map", () -> ((int[]) Phone.get(phone.screen, "cmdStack"))[phone.get("stackTop")] == 6);
		assertEquals(1, phone.get("extraCount"));
		assertEquals(1, phone.get("direction"));
		assertEquals(money, phone.get("scoreBonus"));
	}
}
