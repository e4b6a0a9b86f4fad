/*
 * Sprite's constructor decides its role. Fonts come from a static table that loadFont fills before
 * any font Sprite is made. Pages keep their layout numbers in page and their texts in data. The
 * online client starts one call Sprite per request on a new thread; the call reads the server's
 * lines and hands them to the client's answer, which turns them into one Renderable callback on
 * the listener, usually a listener Sprite that queues it in commands. Customers and stations move
 * through update, apply and serveDish, calling back into their GameScreen.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The game's multipurpose object. The constructor used decides its role: a font
 * (Sprite(fontId, b)), a menu or text page (Sprite(b, b, b)), the listener that queues the online
 * service's callbacks for the game thread (Sprite(b)), or the online client (Sprite(b, b)). The
 * customers, tables and kitchen stations, the day and the leaderboard results use its public
 * fields.
 */
public class Sprite implements Renderable, Runnable
{
	/**
	 * Shared by all font Sprites and keyed by Integer font id. loadFont fills it, and the font
	 * constructor reads it once, so a later loadFont leaves fonts already taken unchanged.
	 */
	private static final Hashtable fonts = new Hashtable();
	/** Two-letter code of the language chosen through setLanguage, or null for the default. */
	static String language;

	private Font font;

	// page: [0] scene, [1] type and flags, [2] selected row, [3]/[4] left/right softkey command,
	// [5] timeout, [6] tick period, [7] anchor line, [9] rows that fit
	private final int[] page = new int[10];
	/** [1] rows, [2] row ids, [3] row actions, [4]/[5] left/right softkey label, [6] title. */
	public Object[] data = new Object[8];

	/** Callbacks queued for the game thread by the listener. */
	public Vector commands;

	// customers and tables, kitchen stations, the day, leaderboard results
	public GameScreen screen;
	public int state, kind, timer, slot, waitTime, reward, firstDish, secondDish, stage;
	public boolean active, orderTaken;
	public int duration, entryCount, totalValue;
	public int[] entryValues;
	public String[] entryNames;

	public Sprite(int fontId, boolean unused)
	{
		// Stays null if loadFont never stored fontId, and then lineHeight, textWidth and drawText
		// fail.
		font = (Font) fonts.get(new Integer(fontId));
	}

	public Sprite(boolean unused0, boolean unused1, boolean unused2)
	{
		// The timeout and the tick period start at -1 rather than 0; setTickPeriod replaces the
		// latter.
		page[5] = -1;
		page[6] = -1;
	}

	public Sprite(boolean unused)
	{
		// Only a listener has a queue, and only queue adds to it.
		commands = new Vector();
	}

	public Sprite(boolean unused0, boolean unused1)
	{
	}

	/**
	 * A font resource holds three bytes: the face, style and size of the phone's own font.
	 */
	public static void loadFont(int[] fontIds, String resource)
	{
		// This default is kept when the resource is missing or unreadable, because any exception,
		// including one from a null stream, falls through to the loop below.
		Font f = Font.getDefaultFont();
		try
		{
			InputStream in = Sprite.class.getResourceAsStream(resource);
			// Each read returns one byte as 0 to 255, taken in order as face, style and size.
			f = Font.getFont(in.read(), in.read(), in.read());
			in.close();
		}
		catch (Exception e)
		{
		}
		// Every id gets the same Font object, so several ids can share one resource.
		for (int i = 0; i < fontIds.length; i++)
		{
			fonts.put(new Integer(fontIds[i]), f);
		}
	}

	public static void setLanguage(MIDlet midlet)
	{
		language = null;
	}

	public static void setLanguage(MIDlet midlet, String code)
	{
		language = code;
	}

	public int lineHeight()
	{
		return font.getHeight();
	}

	public int textWidth(char[] chars, int len)
	{
		return font.charsWidth(chars, 0, len);
	}

	/** Anchor bits above 63 are the game's own and are ignored. */
	public void drawText(Graphics g, char[] chars, int len, int x, int y, int anchor)
	{
		g.setFont(font);
		// The mask keeps the MIDP anchor bits from HCENTER to BOTTOM.
		g.drawChars(chars, 0, len, x, y, anchor & 63);
	}

	public int[] getState()
	{
		return page;
	}

	public int getStyle()
	{
		// The low ten bits of page[1]; higher bits, such as the 65536 tested in firstLineOf, are
		// flags.
		return page[1] & 1023;
	}

	public char[][][] getLines()
	{
		return (char[][][]) data[1];
	}

	public char[][] getTitleLines()
	{
		return (char[][]) data[6];
	}

	/** Lines the rows take: one for a row of side-by-side columns, else one per wrapped line. */
	public int getLineCount()
	{
		// Counting up to the row past the last gives the total; a page with no rows counts 0.
		return firstLineOf(getLines() == null ? 0 : getLines().length);
	}

	/** The first line of row. */
	public int firstLineOf(int row)
	{
		char[][][] rows = getLines();
		int line = 0;
		for (int i = 0; i < row; i++)
		{
			// Rows of 2, 3 and 1 lines without the flag give firstLineOf(2) = 5 and a line count
			// of 6; with the flag the same rows give 2 and 3.
			line += GameScreen.hasFlags(65536, page[1]) ? 1 : rows[i].length;
		}
		return line;
	}

	/** The id of the selected row. */
	public int getValue()
	{
		// data[2] is an int[] parallel to the rows, indexed by the selected row in page[2].
		return ((int[]) data[2])[page[2]];
	}

	public void init()
	{
		page[2] = page[7] = page[9] = 0;
	}

	public void reset()
	{
		// Drops the rows, ids and actions but keeps the softkeys and the title.
		data[1] = data[2] = data[3] = null;
		init();
	}

	public void setSelection(int row)
	{
		page[2] = row;
		// Anchors page[7] at the row's first line, counted the same way as in getLineCount.
		page[7] = firstLineOf(row);
	}

	/** The tick period in ms. */
	public void setTickPeriod(int period)
	{
		page[6] = period;
	}

	public void setFrame(int f)
	{
		state = f;
	}

	public void setTitleLines(char[][] lines)
	{
		data[6] = lines;
	}

	public void setLeftSoftkey(char[] label, int command)
	{
		data[4] = label;
		page[3] = command;
	}

	public void setRightSoftkey(char[] label, int command)
	{
		data[5] = label;
		page[4] = command;
	}

	/** The command of the softkey that shows label. */
	public int commandFor(char[] label)
	{
		// Labels are compared by reference, so only the very array given to setLeftSoftkey or
		// setRightSoftkey matches; equal text in another array gives -3.
		return label == data[4] ? page[3] : label == data[5] ? page[4] : -3;
	}

	// the listener: each callback waits in commands for the game thread

	private void queue(Object[] args)
	{
		// Callbacks arrive on the calls' network threads while the game thread reads commands, so
		// each addition holds the Vector's lock.
		synchronized (commands)
		{
			commands.addElement(args);
		}
	}

	public void requestInput(int id, int prevId, String value)
	{
		// Each entry is the callback's position in Renderable as an Integer, then its arguments
		// boxed in declaration order.
		queue(new Object[] {new Integer(0), new Integer(id), new Integer(prevId), value});
	}

	public void resetSelection(int init, int current, String name)
	{
		queue(new Object[] {new Integer(1), new Integer(init), new Integer(current), name});
	}

	public void pressKey(int code)
	{
		queue(new Object[] {new Integer(2), new Integer(code)});
	}

	public void setTarget(int kind, Sprite sprite, String label, int style)
	{
		queue(new Object[] {new Integer(3), new Integer(kind), sprite, label, new Integer(style)});
	}

	public void handleSoftKey(int key)
	{
		queue(new Object[] {new Integer(4), new Integer(key)});
	}

	public void setStatusText(int resourceId, String value)
	{
		queue(new Object[] {new Integer(5), new Integer(resourceId), value});
	}

	public void onSelect(int from, int to)
	{
		queue(new Object[] {new Integer(6), new Integer(from), new Integer(to)});
	}

	public void selectItem(int current, int total)
	{
		queue(new Object[] {new Integer(7), new Integer(current), new Integer(total)});
	}

	public void openMenu(int code)
	{
		queue(new Object[] {new Integer(8), new Integer(code)});
	}

	public void setOptions(int id, String[] options)
	{
		queue(new Object[] {new Integer(9), new Integer(id), options});
	}

	public void cancelItem(int code)
	{
		queue(new Object[] {new Integer(10), new Integer(code)});
	}

	public void showMessage(int code, String title, String message)
	{
		queue(new Object[] {new Integer(11), new Integer(code), title, message});
	}

	public void setMessage(int msgId, String text, int index)
	{
		queue(new Object[] {new Integer(12), new Integer(msgId), text, new Integer(index)});
	}

	public void setText(String text)
	{
		queue(new Object[] {new Integer(13), text});
	}

	// the online client: each request goes on its own thread to the community server at the JAD's
	// COMMUNITY-URL, and the answer reaches the game through the listener given with it

	private boolean released;
	/**
	 * Holds -1 while no submission is cancelled. cancelRequest sets it to one score id, and answer
	 * drops that id's reply.
	 */
	private int cancelled = -1;
	/**
	 * Set only on call Sprites made by ask: it points to the client that asked, whose released and
	 * cancelled fields decide what gets answered.
	 */
	private Sprite client;
	private String request;
	private Renderable answerTo;

	/** A released client (replaced by a new one) answers nothing more. */
	public void release()
	{
		// run checks this after the reply arrives, so a request already under way still goes out
		// but its answer is dropped.
		released = true;
	}

	/** Asks the server who this phone's player is: the game shows the welcome or the login. */
	public void identifyPlayer(Renderable listener)
	{
		ask("identify", listener);
	}

	/** Chooses the length of the leaderboard: 10 - the row chosen, 10 for the top 10. */
	public void setValue(int value, Renderable listener)
	{
		ask("category?value=" + value, listener);
	}

	/** Fetches the leaderboard, with the total of the player named text. */
	public void fetchLeaderboard(String text, Renderable listener)
	{
		ask("top?name=" + encode(text), listener);
	}

	/** Fetches the players of the community. */
	public void fetchPlayers(Renderable listener)
	{
		ask("players", listener);
	}

	/** Logs in: the password is null in a community without passwords. */
	public void sendCredentials(String name, String password, Renderable listener)
	{
		ask("login?name=" + encode(name) + (password == null ? "" : "&password=" + encode(password)), listener);
	}

	/** Submits the score id of the player named value. */
	public void sendRequest(int id, String value, Renderable listener)
	{
		// Clearing the cancelled id first lets a score that was cancelled before be submitted and
		// answered again.
		cancelled = -1;
		ask("score?name=" + encode(value) + "&value=" + id, listener);
	}

	/** The score id, still on its way, is answered no more. */
	public void cancelRequest(int id, String value, Renderable listener)
	{
		cancelled = id;
	}

	private void ask(String path, Renderable listener)
	{
		// Each request gets its own call Sprite and thread, so several can be in flight and their
		// answers may come back in any order.
		Sprite call = new Sprite(false, false);
		call.client = this;
		call.request = path;
		call.answerTo = listener;
		new Thread(call).start();
	}

	/** A call on its thread: the server's answer, as lines, goes to the listener. */
	public void run()
	{
		String[] lines = null;
		try
		{
			// The JAD property is the base and request the rest of the URL, for example the base
			// followed by players.
			HttpConnection connection = (HttpConnection) Connector.open(
				AppHolder.instance.getAppProperty("COMMUNITY-URL") + request);
			try
			{
				InputStream in = connection.openInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// Reads byte by byte until the end of the stream, then decodes the whole body as
				// UTF-8 and splits it into lines.
				for (int b; (b = in.read()) != -1; )
				{
					bytes.write(b);
				}
				lines = split(new String(bytes.toByteArray(), "UTF-8"));
			}
			finally
			{
				// Closed in finally, so a failed read still releases the connection.
				connection.close();
			}
		}
		catch (IOException e)
		{
		}
		// Any IOException leaves lines null, which answer treats as no server; a released client
		// gets no callback at all.
		if (!client.released)
		{
			client.answer(request, lines, answerTo);
		}
	}

	private void answer(String request, String[] lines, Renderable to)
	{
		// split always returns at least one line, so lines[0] exists whenever lines is not null. A
		// first line of ok means success, and the second line, if there is one, is the text.
		boolean ok = lines != null && lines[0].equals("ok");
		String text = lines != null && lines.length > 1 ? lines[1] : null;
		if (request.equals("identify"))
		{
			// a known player: the welcome back; asked for a name: the login; no server: the error page
			if (ok)
			{
				to.setStatusText(0, text);
			}
			else
			{
				// A first line of ask sends the game to the login with -40; any other failure, or
				// no answer, gives -1.
				to.onSelect(0, lines != null && lines[0].equals("ask") ? -40 : -1);
			}
		}
		else if (request.startsWith("login"))
		{
			if (ok)
			{
				// then the name as the server spells it, which the game keeps if it differs
				to.showMessage(0, null, text);
				to.setText(lines[2]);
			}
			else if (lines == null)
			{
				to.onSelect(0, -1);
			}
			else
			{
				// A refusal with a message passes it with index 1; a bare refusal passes a null
				// text with index 0.
				to.setMessage(0, text, text == null ? 0 : 1);
			}
		}
		else if (request.startsWith("category"))
		{
			if (ok)
			{
				to.selectItem(0, 0);
			}
			else
			{
				to.openMenu(0);
			}
		}
		else if (request.startsWith("top"))
		{
			if (ok)
			{
				Sprite board = new Sprite(false, false);
				// The reply is ok, then the player's total, then one line per entry as name, tab,
				// value. The lines ok, 220, C<tab>5000 and A<tab>220 give totalValue 220 and two
				// entries: C with 5000 and A with 220.
				board.totalValue = Integer.parseInt(text);
				board.entryCount = lines.length - 2;
				board.entryNames = new String[board.entryCount];
				board.entryValues = new int[board.entryCount];
				for (int i = 0; i < board.entryCount; i++)
				{
					int tab = lines[i + 2].indexOf('\t');
					board.entryNames[i] = lines[i + 2].substring(0, tab);
					board.entryValues[i] = Integer.parseInt(lines[i + 2].substring(tab + 1));
				}
				to.setTarget(0, board, null, 0);
			}
			else
			{
				to.handleSoftKey(0);
			}
		}
		else if (request.equals("players"))
		{
			if (ok)
			{
				// Every line after ok is one player's name, in the server's order.
				String[] players = new String[lines.length - 1];
				System.arraycopy(lines, 1, players, 0, players.length);
				to.setOptions(0, players);
			}
			else
			{
				to.pressKey(0);
			}
		}
		else
		{
			// encode turns every = inside the name into %3d, so the last = always belongs to the
			// value: score?name=A&value=220 gives 220.
			int id = Integer.parseInt(request.substring(request.lastIndexOf('=') + 1));
			// A reply to the cancelled score is dropped without any callback.
			if (id != cancelled)
			{
				if (ok)
				{
					to.requestInput(id, id, text);
				}
				else
				{
					to.cancelItem(id);
				}
			}
		}
	}

	private static String[] split(String text)
	{
		Vector lines = new Vector();
		// from <= length lets a final empty line through: a body ending in a newline yields a last
		// empty line, and an empty body yields one empty line.
		for (int from = 0, end; from <= text.length(); from = end + 1)
		{
			end = text.indexOf('\n', from);
			end = end == -1 ? text.length() : end;
			lines.addElement(text.substring(from, end));
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/** Letters and digits as they are, every other byte as %XX. */
	private static String encode(String text)
	{
		StringBuffer encoded = new StringBuffer();
		byte[] bytes = text.getBytes();
		for (int i = 0; i < bytes.length; i++)
		{
			int c = bytes[i] & 0xFF;
			if (c < 128 && Character.isLetterOrDigit((char) c))
			{
				encoded.append((char) c);
			}
			else
			{
				// OR-ing in 0x100 forces three hex digits, and dropping the first leaves two: a
				// space (0x20) gives 120 and so %20, and a newline (0x0a) gives %0a.
				encoded.append('%').append(Integer.toHexString(0x100 | c).substring(1));
			}
		}
		return encoded.toString();
	}

	// A kitchen station: state 0 idle, 1 working for timer frames, 2 ready with timer portions;
	// kind is what it holds.

	public boolean isActive()
	{
		return state != 0;
	}

	public boolean isReady()
	{
		return state == 2;
	}

	/** Ends the work: state becomes mode, with portions portions to take. */
	public void finishWork(int mode, int from, int portions)
	{
		// mode becomes the new state, 2 being ready by the section comment above, and timer is
		// reused to count the portions.
		state = mode;
		timer = portions;
	}

	// A customer at table slot: state 1 arriving, 2 waiting to give the order, 4 and 5 waiting
	// for the first and the second dish (firstDish, secondDish), 3 eating, 7 gone with the money on
	// the table, 0 a free table.

	public boolean isWaiting()
	{
		return state == 2;
	}

	/** The order is taken: the customer waits for the food. */
	public boolean isAwaitingFood()
	{
		return state == 4 || state == 5;
	}

	/** What is left of the customer's patience, in percent. */
	public int getProgress()
	{
		// kind 0 means no customer and avoids index -1. Otherwise the result is waitTime over the
		// kind's full patience, so 150 of 300 gives 50.
		return kind == 0 ? 0 : waitTime * 100 / GameScreen.getPatienceTime(kind - 1);
	}

	/** Patience runs out while waiting, except in the tutorial; eating ends by leaving the money. */
	public void update()
	{
		// Tables are numbered from slot 10, so slot 11 is table 1.
		int table = slot - 10;
		if (state == 2 && orderTaken)
		{
			// the order taken at the table: the customer waits for the food from this frame on
			state = 4;
			// Patience starts again at full for the wait on the food, counted down from the next
			// update.
			waitTime = GameScreen.getPatienceTime(kind - 1);
			screen.registerMove(1, table);
		}
		else if ((state == 2 || state == 4 || state == 5) && !screen.inTutorial)
		{
			// One tick per update; reaching 0 ends the visit.
			if (--waitTime <= 0)
			{
				// out of patience: the customer leaves angry
				screen.chargeLostCustomer(table);
				screen.customersLost++;
				leave(table);
			}
		}
		else if (state == 3 && --timer <= 0)
		{
			state = 7;
			// stage grows by one per 50 of reward and stops at 4: a reward of 120 gives 2, and a
			// reward of 300 gives 4.
			stage = Math.min(4, reward / 50);
			screen.customerPhases[table] = 4;
			screen.customerPhaseTimers[table] = 0;
		}
	}

	/** The waitress at the table: takes the order (given at the next update), or collects the money. */
	public void apply()
	{
		int table = slot - 10;
		if (state == 2)
		{
			// The state changes only at the next update, which resets the patience and registers
			// the move.
			orderTaken = true;
		}
		else if (state == 7)
		{
			screen.addCoins(reward);
			screen.showRisingScore(table, reward);
			screen.registerMove(3, table);
			screen.customersServed++;
			// awards 6, 7 and 8: customers served on new days, 100, 250 and 400 in all
			if (screen.levelNumber == screen.highestLevel)
			{
				// The count includes this customer. Only exact hits give an award, so 250 unlocks
				// 7 and 251 unlocks nothing, and an award already marked is skipped.
				int served = GameScreen.customersServedTotal + screen.nextCounter() + 1;
				int award = served == 100 ? 6 : served == 250 ? 7 : served == 400 ? 8 : -1;
				if (award != -1 && !screen.isMarked(award))
				{
					screen.unlockAchievement(award);
				}
			}
			leave(table);
		}
	}

	/** A dish was served: the next one is awaited, or the meal begins. */
	public void serveDish()
	{
		int table = slot - 10;
		screen.onDishServed(state == 4 ? firstDish : secondDish, table);
		screen.registerMove(2, table);
		// A second dish of 0 means there is none, so a one-dish order goes straight to eating.
		if (state == 4 && secondDish != 0)
		{
			state = 5;
		}
		else
		{
			state = 3;
			// Eating lasts 100 updates before update moves the customer to state 7.
			timer = 100;
			screen.customerPhases[table] = 3;
			screen.customerPhaseTimers[table] = 1;
		}
	}

	private void leave(int table)
	{
		// The table is freed before seatQueuedOrder is called with it.
		state = 0;
		active = false;
		screen.seatQueuedOrder(table);
	}
}
