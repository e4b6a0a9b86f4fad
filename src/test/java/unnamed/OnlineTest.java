/*
 * Runs a community server on a free port with a JAD that names it, then plays the online path from
 * start to end. It covers a wrong and then a right password for A, a greeting back after the
 * nickname is forgotten and the game restarted, a score submitted while another player logged in
 * last, and the leaderboard. Requests sent straight to the server through send set up the
 * community's players and scores.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import community.CommunityServer;
import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;

public class OnlineTest
{
	private Phone phone;
	private HttpServer server;

	@After
	public void stop()
	{
		phone.stop();
		server.stop(0);
	}

	/** Presses key until done: the text boxes redraw as their cursor blinks, which drops a key. */
	private void pressUntil(int key, String what, BooleanSupplier done) throws InterruptedException
	{
		// Presses once every 600 ms until done, failing after 30 s. The condition is checked
		// before each press, so no key is pressed once it holds.
		for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(600))
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out waiting for " + what);
			}
			phone.press(key);
		}
	}

	private BooleanSupplier scene(int scene)
	{
		return () -> phone.get("currentScene") == scene;
	}

	private BooleanSupplier password(String text)
	{
		return () -> new String((char[]) Phone.get(phone.screen, "passwordText")).equals(text);
	}

	private void send(String url, String... requests) throws Exception
	{
		for (String request : requests)
		{
			// Each request is a GET whose reply is discarded.
			new URL(url + request).openStream().close();
		}
	}

	@Test
	public void logsInIsGreetedBackSubmitsAndSeesTheRanking() throws Exception
	{
		server = CommunityServer.start(0);
		String url = "http://localhost:" + server.getAddress().getPort() + "/";
		File jad = File.createTempFile("online", ".jad");
		FileWriter out = new FileWriter(jad);
		// The game's JAD with the community properties appended, so getAppProperty finds
		// COMMUNITY-URL.
		out.write(new String(Files.readAllBytes(Paths.get("src/main/jad/game.jad")), "UTF-8")
			+ "OPERATORCOMMUNITY: SPR\nCOMMUNITY-URL: " + url + "\n");
		out.close();

		phone = new Phone(jad.getPath());
		phone.waitFor("the language list", scene(1));
		pressUntil(Phone.FIRE, "the sound question", scene(2));
		pressUntil(Phone.FIRE, "the question answered", () -> phone.get("currentScene") != 2);
		phone.waitFor("the server asking for a name", scene(28));
		// the community: A, whose password is 1
		send(url, "login?name=A&password=1");
		pressUntil(Phone.FIRE, "the name entry", scene(29));
		pressUntil('2', "the name A", () -> new String((char[]) Phone.get(phone.screen, "nameBuffer")).equals("A"));
		// The pause lets the typed A stand before the cursor moves to the password.
		Thread.sleep(1200);
		pressUntil(Phone.DOWN, "the password entry", scene(30));
		pressUntil('2', "a wrong password", password("2"));
		pressUntil(Phone.SOFT_LEFT, "the wait", () -> phone.get("currentScene") != 30);
		phone.waitFor("the refusal", scene(31));
		assertEquals("Wrong password for A.|", phone.rows());
		pressUntil(Phone.FIRE, "the name entry again", scene(29));
		pressUntil(Phone.DOWN, "the password entry", scene(30));
		// The right softkey clears the wrong password before the right one is typed.
		pressUntil(Phone.SOFT_RIGHT, "the password cleared", password(""));
		pressUntil('1', "the password", password("1"));
		pressUntil(Phone.SOFT_LEFT, "the wait", () -> phone.get("currentScene") != 30);
		phone.waitFor("the welcome", scene(33));
		assertEquals("Welcome back, A!|", phone.rows());

		// the nickname forgotten and the game started again: the server greets A back
		pressUntil(Phone.FIRE, "the main menu", scene(7));
		// #3000 empties nameChars, so the next start has no stored nickname and must ask the
		// server who the phone's player is.
		phone.type("#3000");
		phone.waitFor("the nickname forgotten", () -> Phone.get(phone.screen, "nameChars") == null
			|| ((char[]) Phone.get(phone.screen, "nameChars")).length == 0);
		phone = phone.restart();
		phone.waitFor("the sound question", scene(2));
		pressUntil(Phone.FIRE, "the question answered", () -> phone.get("currentScene") != 2);
		phone.waitFor("the welcome back", scene(27));
		assertEquals("A|", phone.rows());
		// C, with a score, is the last to log in: A's score still goes to A
		send(url, "login?name=C&password=9", "score?name=C&value=5000");

		pressUntil(Phone.FIRE, "the main menu", scene(7));
		pressUntil(Phone.FIRE, "the tutorial question", scene(24));
		pressUntil(Phone.SOFT_RIGHT, "the story page", () -> phone.get("playMode") == 2);
		pressUntil(Phone.FIRE, "the day", () -> phone.get("playMode") == 4);
		phone.waitFor("the day", () -> Phone.get(phone.screen, "characters") != null);
		phone.type("#3076");
		phone.waitFor("the score submitted", scene(50));
		// #3076 yields 220 here, the same 220 that HighScoreTest sees added to 19000.
		assertEquals("You are number 2 with 220.|", phone.rows());

		pressUntil(Phone.FIRE, "the day's result", scene(51));
		pressUntil(Phone.SOFT_RIGHT, "the main menu", scene(7));
		// Down moves through the menu until the selected row reads Online Scores.
		pressUntil(Phone.DOWN, "the online row", () -> phone.rows().split("\\|")[phone.row()].equals("Online Scores"));
		pressUntil(Phone.FIRE, "the online menu", scene(39));
		pressUntil(Phone.FIRE, "the wait", () -> phone.get("currentScene") != 39);
		phone.waitFor("the leaderboard", scene(38));
		// C's 5000 heads the list and A's 220 follows, so the score went to A although C logged in
		// last.
		assertEquals("1. C - 5000|2. A - 220|", phone.rows());
	}
}
