/*
 * Answers HTTP requests on localhost by path name, keeping accounts, best scores, the logged-in
 * player and a leaderboard length in memory only. handle is synchronized, so the maps and fields
 * are changed by one request at a time. A category value v sets the length to (11 - v) * 10, so 9
 * gives 20. Top answers the asking player's best score first, then the ranked rows, ordered by
 * score with ties broken by name.
 */
package community;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the operator community's server, which cannot be had. It keeps the accounts
 * (nickname and password), the best score of each player and the leaderboard length chosen, for
 * as long as it runs, and answers the game's online client over HTTP on this machine. It serves
 * one phone: once a player has logged in, it names that player when asked who the phone's player
 * is, else it asks for a name. A name finds its account whatever its case, and the login answers
 * the account's own spelling; a score or a leaderboard is for the player the request names.
 *
 * Run: java -cp target/classes community.CommunityServer 8642 (the port of the JAD's
 * COMMUNITY-URL). Answers are plain text lines: "ok" or "refused" or "error", then the data.
 */
public final class CommunityServer implements HttpHandler
{
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, Integer> scores = new HashMap<String, Integer>();
	private String player;
	private int count = 10;

	/** Starts a server on port (0 takes a free one); its address says which. */
	public static HttpServer start(int port) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new CommunityServer());
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException
	{
		System.out.println("community server on port " + start(Integer.parseInt(args[0])).getAddress().getPort());
	}

	public synchronized void handle(HttpExchange exchange) throws IOException
	{
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&"))
		{
			int at = pair.indexOf('=');
			query.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
		}
		byte[] reply = answer(exchange.getRequestURI().getPath().substring(1), query).getBytes("UTF-8");
		exchange.sendResponseHeaders(200, reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	private String answer(String request, Map<String, String> query)
	{
		String name = query.get("name");
		if (request.equals("identify"))
		{
			return player == null ? "ask" : "ok\n" + player;
		}
		if (request.equals("login"))
		{
			for (String account : passwords.keySet())
			{
				name = account.equalsIgnoreCase(name) ? account : name;
			}
			String password = query.get("password") == null ? "" : query.get("password");
			String known = passwords.get(name);
			if (known != null && !known.equals(password))
			{
				return "refused\nWrong password for " + name + ".";
			}
			passwords.put(name, password);
			player = name;
			return "ok\n" + (known == null ? "Welcome, " + name + "! Your account is ready." : "Welcome back, " + name + "!") + "\n" + name;
		}
		if (request.equals("category"))
		{
			count = (11 - Integer.parseInt(query.get("value"))) * 10;
			return "ok";
		}
		if (request.equals("score"))
		{
			Integer best = scores.get(name);
			scores.put(name, Math.max(best == null ? 0 : best, Integer.parseInt(query.get("value"))));
		}
		List<String> ranking = new ArrayList<String>(scores.keySet());
		ranking.sort((a, b) -> scores.get(b) - scores.get(a) != 0 ? scores.get(b) - scores.get(a) : a.compareTo(b));
		StringBuilder reply = new StringBuilder("ok");
		if (request.equals("score"))
		{
			reply.append("\nYou are number ").append(ranking.indexOf(name) + 1).append(" with ").append(scores.get(name)).append('.');
		}
		else if (request.equals("top"))
		{
			reply.append('\n').append(scores.containsKey(name) ? scores.get(name) : 0);
			for (int i = 0; i < ranking.size() && i < count; i++)
			{
				reply.append('\n').append(ranking.get(i)).append('\t').append(scores.get(ranking.get(i)));
			}
		}
		else if (request.equals("players"))
		{
			for (String account : passwords.keySet())
			{
				reply.append('\n').append(account);
			}
		}
		else
		{
			return "error\nUnknown request.";
		}
		return reply.toString();
	}
}
