package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public final class GameScreen extends GameCanvas implements Renderable, Runnable, PlayerListener
{
	volatile boolean running;
	volatile int state;
	protected static final int boardSize;
	public static final char[] glyphsA;
	public static final char[] glyphsB;
	public static final int columnWidths2[];
	public static final int fontWidths[];
	public static final int colorTable2[];
	public static final int glyphOffsets[];
	public static final int downKeyCodes[];
	public static final int columnOffsets[];
	private Object lock;
	public int screenWidth;
	protected static Image storeImage;
	protected static Image imgPlayer;
	protected static Image iconSheet;
	protected static Image imgFrame;
	protected static Image iconSheet2;
	protected static Image imgButton;
	protected static Image imgSheetA;
	protected static Image backgroundImage;
	protected static Image characterSheet;
	protected static Image badgeSheet;
	protected static Image backdropImage;
	protected static Image buttonSheet;
	protected static Image bottomStationsImage;
	protected static Image balloonImage;
	protected static Image imgLogo;
	protected static Image boxSheet;
	protected static Image fontImage;
	protected static Image awardsImage;
	protected static int itemSlots[];
	private static int levelTable2[][];
	private static boolean enabledFlags[];
	private static int baseValues[];
	private static int angleTable[];
	private static int divisors[];
	private static int cellGrid[][];
	private static int colorTable[];
	private static int offsets2[];
	private static int counter2;
	private static int cellCosts[];
	private static int cellLimit;
	private static int cosAngle;
	private static int customerTimes[];
	private static int difficultyBonus;
	private static int cartPositions[][];
	private static int cartBounds[][];
	private static Random random;
	private static int bonusTable[];
	public static boolean soundEnabled;
	public static int iconPositions[][];
	public static int bonusCents;
	public static int baseScore;
	public static int baseShots;
	protected int cursorY;
	protected int[][] boardGrid;
	protected Image backBuffer;
	private char charFrames[][][];
	private Sprite panels[];
	private int cursorSlots[];
	private int activeIndex;
	private int activeKind;
	private long lastFrameTime;
	private boolean arcPending;
	private boolean hasExtraOption;
	private int labelBoxes[][];
	private Sprite characters[];
	private int flagTable[][];
	private int eventTypes[];
	private int pathPoints[][];
	private int barSize[];
	private boolean deathSeen;
	private char textLines[][];
	private int cameraY;
	private boolean hasAlert;
	private int queue[];
	private boolean dirty2;
	private int lastScore;
	private boolean dirty3;
	private int customerPatience[];
	private int bonusTimer2;
	private int cursorPos[];
	private int focusIndex2;
	private boolean dirty4;
	private int pageStarts[];
	private int coins;
	private int hiddenItems[];
	private Vector messageList;
	private int nextOrderDelay;
	private long gameClock;
	private int orderCursor;
	private long secondsLeft;
	private int mode;
	private int currentCell;
	private int animFrame2;
	private int energy;
	private int currentTab;
	private int focusIndex3;
	private int direction;
	private long elapsedMillis;
	private int offsetX;
	private int ammo;
	private int selectedSlot;
	private int hintTimer;
	private int cooldowns[];
	private int savedMenu;
	private int counter;
	private int cursorX2;
	private int cartRow;
	private int queueCount;
	private int alertLevel;
	private int coinCount;
	private int idleCounter;
	private int actionQueue[];
	private int actionCount2;
	private int actionHead;
	private int actionPending;
	private int bufferReady;
	private int cartVelocity;
	private int bonusTimer;
	private int gameMode;
	private int levelProgress[];
	private int groupSizes[];
	private int columnCount;
	private int altPalette;
	private Image splashImage;
	private boolean achieved[];
	private boolean doneFlags[];
	private boolean busy2;
	private Sprite font;
	private Sprite fontSmall;
	private int animTimer2;
	private Image dialogImage;
	private boolean helpShown;
	private int cartSteps;
	private char backLabel[];
	private int frameCount;
	private char cancelLabel[];
	private int cursorCol;
	private char backLabel2[];
	private int bonusStepA;
	private char cancelLabel2[];
	private int bonusStepB;
	private char downLabel[];
	private int alertInterval;
	private char helpLabel[];
	private int alertCounter;
	private char exitLabel[];
	private char altCancelLabel[];
	private char hintLabel[];
	private char pendingText[];
	private char statusLabel[];
	private char defaultText[];
	private char errorLabel[];
	private int dialogDelay;
	private char buttonLabels[];
	private char bottomArrowText[];
	private int lastAction;
	private char enteredName[];
	private int currentScreen2;
	public Sprite currentScreen;
	public char altText[];
	public boolean gameOver;
	public char hintText[];
	public char infoText[];
	public int dirtyFlags;
	public int menuLoaded;
	public int loadedIndex;
	public String labels[];
	public String labels2[];
	public byte soundData[][];
	public Player player;
	public int offsets[];
	public boolean allowEdit;
	public boolean aboutLoaded;
	public char keypadLetters[][];
	public char digitChars[];
	public char inputBuffer3[];
	public boolean gameOver2;
	public Sprite activeLayer;
	public Renderable listener;
	public int difficulty;
	public int alignMode;
	public int cursorIndex;
	public boolean alarmed;
	public short animKeys[];
	public int activeAnim;
	public Sprite activeWidget;
	public boolean fastMode;
	public int currentScene;
	public int maxTextLength;
	boolean fillState;
	int ordersDone;
	long startTime;
	int itemPadding;
	int lineHeight;
	int columnWidth;
	boolean soundOn;
	char langTexts[][];
	char codeChars[];
	boolean capsLock;
	int animTimer;
	boolean hasBonus;
	boolean drawAll;
	int[] columnWidths;
	int[] itemOffsets;
	int[] iconIds;
	int[] hitBoxes;
	boolean bonusAwarded;
	boolean attacking;
	char nameChars[];
	int levelCount;
	int chosenIndex;
	boolean demoMode;
	int cashTotal;
	boolean dailyMode;
	boolean bossFight;
	int animFrame;
	int animationTick;
	int typeIndex;
	Sprite currentLevel;
	Object inputLock;
	byte inputBuffer[];
	byte inputSnapshot[];
	int breakpoints[];
	char breakpointLabels[][];
	int fontSizeX;
	int bonusUnlock;

	/**
	 * The game thread runs one frame per pass: pending code actions, input snapshot, time-sliced
	 * loading, queued sprite commands, per-state update, repaint, pause handling, and a hold of at
	 * least 50 ms.
	 */
	public final void run()
	{
		onRunStart();
		lastFrameTime = System.currentTimeMillis();
		int nFramesGenerated = 0;
		long fpsWindowStart = System.currentTimeMillis();
		while (running)
		{
			// 0 and 1 toggle the debug counters, higher values are codes registered with registerCode
			if (lastAction != -1)
			{
				switch (lastAction)
				{
				case 0:
					// Slot 0 is either null (hidden) or text. The placeholder stays until the next
					// one-second window replaces it with the frame count.
					this.textLines[0] = (this.textLines[0] == null ? "N/A".toCharArray() : null);
					break;
				case 1:
					this.textLines[2] = this.textLines[1] = (this.textLines[2] == null ? "N/A".toCharArray() : null);
					break;
				default:
					// lastAction is used as an index into messageList, so entries 0 and 1 are
					// never read as codes here. Most codes act only for menuKind 4; #1810 needs
					// menuKind 3, and #3000 and #2463 act in any menu.
					String name = (String) messageList.elementAt(lastAction);
					if (name.equals("#3000"))
					{
						nameChars = null;
						this.selectName(-1);
					}
					if (name.equals("#6736") && menuKind == 4)
					{
						lastLevel = 40;
						levelNumber = 39;
						extraCount = levelNumber;
						restoreHealth();
						refresh();
					}
					if (name.equals("#3076") && menuKind == 4)
					{
						restoreHealth();
						refresh();
					}
					if (name.equals("#8018") && menuKind == 4)
					{
						// Moves to the last level of its group: levelNumber 5 becomes 19 with
						// lastLevel 20, and 25 becomes 39 with lastLevel 40.
						levelNumber = (levelNumber >= 20 ? 39 : 19);
						lastLevel = levelNumber + 1;
						extraCount = levelNumber;
						restoreHealth();
						refresh();
					}
					if (name.equals("#1810") && menuKind == 3)
					{
						addScore(10000);
					}
					if (name.equals("#1974") && menuKind == 4)
					{
						addHealth(-coins);
						refresh();
					}
					if (name.equals("#7624") && menuKind == 4)
					{
						// Raises alertLevel to 114 when it is below 115. A value of 120 stays as
						// it is.
						alertLevel = (alertLevel < 115 ? 114 : alertLevel);
					}
					if (name.equals("#3937") && menuKind == 4)
					{
						// Tops up bonusStepA to one below the next threshold of 100, 200 or 500
						// and zeroes baseScore. For example, 40 + 30 gives bonusStepA 99. A
						// combined total of 500 or more is left unchanged.
						int allMon = bonusStepA + baseScore;
						if (allMon < 100)
						{
							bonusStepA = 99;
							baseScore = 0;
						}
						else if (allMon < 200)
						{
							bonusStepA = 199;
							baseScore = 0;
						}
						else if (allMon < 500)
						{
							bonusStepA = 499;
							baseScore = 0;
						}
					}
					if (name.equals("#8468") && menuKind == 4)
					{
						// Same as above with thresholds 100, 250 and 400 on bonusStepB and
						// bonusCents.
						int allMon = bonusStepB + bonusCents;
						if (allMon < 100)
						{
							bonusStepB = 99;
							bonusCents = 0;
						}
						else if (allMon < 250)
						{
							bonusStepB = 249;
							bonusCents = 0;
						}
						else if (allMon < 400)
						{
							bonusStepB = 399;
							bonusCents = 0;
						}
					}
					if (name.equals("#2463"))
					{
						bossFight = (bossFight ? false : true);
					}
					if (name.equals("#6478") && menuKind == 4)
					{
						// Same as above with thresholds 25, 50 and 100 on cursorCol and baseShots.
						int allCoke = cursorCol + baseShots;
						if (allCoke < 25)
						{
							cursorCol = 24;
							baseShots = 0;
						}
						else if (allCoke < 50)
						{
							cursorCol = 49;
							baseShots = 0;
						}
						else if (allCoke < 100)
						{
							cursorCol = 99;
							baseShots = 0;
						}
					}
				}
				// Cleared so each action runs only once.
				lastAction = -1;
			}
			// Freezes this frame's input before the buffer is aged. Values 3 and 7 are dropped
			// after one snapshot, and any other nonzero value gains bit 4. So a value written
			// without bit 4 is seen that way in at most one snapshot. For example, 1 is seen as 1
			// once and as 5 after that. Both arrays must hold at least 23 entries.
			synchronized (inputLock)
			{
				int i;
				System.arraycopy(inputBuffer, 0, inputSnapshot, 0, 23);
				for (i = 0; i < 23; i++)
				{
					if (inputBuffer[i] == 7 || inputBuffer[i] == 3)
					{
						inputBuffer[i] = 0;
					}
					else if (inputBuffer[i] != 0)
					{
						inputBuffer[i] |= 4;
					}
				}
			}
			synchronized (lock)
			{
				// Queued load steps run in a time slice. Steps keep running until 100 ms have
				// passed or the queue empties. Because of the do-while, at least one step runs per
				// frame even if a single step takes longer.
				if (actionPending > 0)
				{
					long time = System.currentTimeMillis();
					do
					{
						switch (actionQueue[actionHead])
						{
						case 0:
							loadPart(0);
							break;
						case 1:
							random = new Random(System.currentTimeMillis());
							this.currentScreen = new Sprite(false, false, false);
							activeIndex = 2;
							actionCount2 = 2;
							itemPadding = 3;
							lineHeight = font.getLineHeight();
							columnWidth = lineHeight + itemPadding;
							dirtyFlags = 14;
							activeAnim = -1;
							animKeys = new short[35];
							enteredName = new char[0];
							currentScreen2 = 0;
							setPaused(false);
							registerCode("#3000");
							registerCode("#6736");
							levelCount = -1;
							chosenIndex = -1;
							selectSlot(-1);
							inputBuffer3 = new char[0];
							altText = new char[0];
							cursorIndex = -1;
							alignMode = 10;
							maxTextLength = 15;
							digitChars = "0123456789".toCharArray();
							// Indexed by key number 0 to 11. Each entry lists the letters one key
							// cycles through, and slot 10 has none.
							keypadLetters = new char[][]
							{"0".toCharArray(), "1".toCharArray(), "abc2".toCharArray(), "def3".toCharArray(),
								"ghi4".toCharArray(), "jkl5".toCharArray(), "mno6".toCharArray(), "pqrs7".toCharArray(),
								"tuv8".toCharArray(), "wxyz9".toCharArray(), null, "_".toCharArray()};
							maxTextLength = 8;
							breakpointLabels = new char[10][];
							setHighScores(new int[10]);
							// The default table is seeded only when none is stored. Ten descending
							// entries, 30000 down to 5000. A fresh table also resets bonusUnlock
							// and fontSizeX to -1.
							if (highScoreCount() == 0)
							{
								addHighScore("AAA".toCharArray(), 30000);
								addHighScore("BBB".toCharArray(), 28000);
								addHighScore("CCC".toCharArray(), 25000);
								addHighScore("DDD".toCharArray(), 20000);
								addHighScore("EEE".toCharArray(), 18000);
								addHighScore("FFF".toCharArray(), 15000);
								addHighScore("GGG".toCharArray(), 12000);
								addHighScore("HHH".toCharArray(), 10000);
								addHighScore("III".toCharArray(), 8000);
								addHighScore("JJJ".toCharArray(), 5000);
								bonusUnlock = -1;
								fontSizeX = -1;
							}
							break;
						case 2:
							{
								// Entries are (path, type) pairs, so 12 strings give 6 sound
								// slots. The slot is i >> 1; "/chime.mid" at i 10 lands in slot 5,
								// and slots 3 and 4 are empty.
								String labels[] = {"/menu.mid", "audio/midi", "/castle.mid", "audio/midi", "/water.mid",
									"audio/midi", "", "", "", "", "/chime.mid", "audio/midi"};
								int nLoaded = labels.length >> 1;
								this.player = null;
								this.labels = new String[nLoaded];
								this.labels2 = new String[nLoaded];
								this.soundData = new byte[nLoaded][];
								this.menuLoaded = -1;
								labels = new String[]
								{"/menu.mid", "audio/midi", "/castle.mid", "audio/midi", "/water.mid", "audio/midi", "",
									"", "", "", "/chime.mid", "audio/midi"};
								this.loadedIndex = -1;
								for (int i = 0; i < labels.length; i += 2)
								{
									// Both sides are string literals, which Java interns, so the
									// identity test matches the empty entries.
									if (labels[i] != "" && !this.hasText(i >> 1))
									{
										String midiPath = labels[i];
										String mimeType = labels[i + 1];
										int index = i >> 1;
										try
										{
											this.labels[index] = midiPath;
											this.labels2[index] = mimeType;
											byte[] data = null;
											try
											{
												InputStream stream = this.openResource(midiPath);
												try
												{
													Vector soundPartsList = new Vector();
													// Reads into 1024-byte chunks and keeps each full
													// chunk. A 2500-byte file gives 2 chunks plus 452
													// bytes, 2500 in total. The << 10 shifts assume m is
													// 1024.
													int m = 1024;
													byte[] buffer = new byte[m];
													int iReadBytes = 0;
													int iBufferLevel = 0;
													do
													{
														// iReadBytes starts at 0, so the first pass adds
														// nothing. The loop stops when read returns 0 or -1.
														iBufferLevel += iReadBytes;
														if (iBufferLevel == m)
														{
															soundPartsList.addElement(buffer);
															buffer = new byte[m];
															iBufferLevel = 0;
														}
													}
													while ((iReadBytes = stream.read(buffer, iBufferLevel, m - iBufferLevel)) > 0);
													int iN = soundPartsList.size();
													byte[] result = new byte[(iN << 10) + iBufferLevel];
													for (int part = 0; part < iN; part++)
													{
														System.arraycopy(soundPartsList.elementAt(part), 0, result, part << 10, m);
													}
													if (iBufferLevel > 0)
													{
														System.arraycopy(buffer, 0, result, iN << 10, iBufferLevel);
													}
													data = result;
												}
												finally
												{
													stream.close();
												}
											}
											catch (Exception e)
											{}
											// If reading fails, this slot's data stays null while
											// its path and type remain set.
											this.soundData[index] = data;
										}
										catch (Exception e)
										{}
									}
								}
								break;
							}
						case 3:
							hasExtraOption = (getCatalogUrl() != null);
							moveCount = 10;
							break;
						case 4:
							loadPart(1);
							break;
						case 6:
							if (helpShown)
							{
								switch (actionQueue[actionHead])
								{
								case 6:
									loadPart(2);
									break;
								default:
									break;
								}
								helpShown = false;
							}
							break;
						case 8:
							{
								this.demoMode = (((MIDlet) AppHolder.midlet).getAppProperty("UNITYDEMOMODE") != null);
								this.listener = new Sprite(false);
								String community = ((MIDlet) AppHolder.midlet).getAppProperty("OPERATORCOMMUNITY");
								this.difficulty = (community == null ? -1 : (community.equals("IPC") ? 1 : (community.equals("SPR") ? 2
									: -1)));
								if (canContinue() && activeLayer == null)
								{
									activeLayer = new Sprite(false, false);
								}
								gameOver2 = true;
								break;
							}
						case 9:
							{
								// The field order must match the writer of record "a". A read
								// failure stops partway through and keeps the fields already read.
								// allowEdit is set either way.
								byte[] data = loadRecord("a");
								if (data != null)
								{
									ByteArrayInputStream byteInStream = new ByteArrayInputStream(data);
									DataInputStream inStream = new DataInputStream(byteInStream);
									try
									{
										enteredName = inStream.readUTF().toCharArray();
										int count = inStream.readInt();
										breakpointLabels = new char[count][];
										setHighScores(new int[count]);
										for (int i = 0; i < count; i++)
										{
											breakpointLabels[i] = inStream.readUTF().toCharArray();
											breakpoints[i] = inStream.readInt();
										}
										soundEnabled = inStream.readBoolean();
										nameChars = inStream.readUTF().toCharArray();
										levelCount = inStream.readInt();
										fontSizeX = inStream.readInt();
										bonusUnlock = inStream.readInt();
										extraCount = inStream.readByte();
										setTotalCash(inStream.readInt(), false);
										setTotalScore(inStream.readInt(), false);
										for (int row = 0; row < 2; row++)
										{
											for (int col = 0; col < boardSize; col++)
											{
												boardGrid[row][col] = inStream.readByte();
											}
										}
										baseShots = inStream.readInt();
										baseScore = inStream.readInt();
										bonusCents = inStream.readInt();
										// Thirteen achievement flags, 0 to 12. Each done flag is
										// recomputed from checkAward as it is read.
										for (int i = 0; i <= 12; i++)
										{
											achieved[i] = inStream.readBoolean();
											doneFlags[i] = checkAward(i);
										}
									}
									catch (Exception e)
									{}
									finally
									{
										try
										{
											inStream.close();
										}
										catch (Exception e)
										{}
									}
								}
								allowEdit = true;
								break;
							}
						case 10:
							{
								byte[] data = loadRecord("b");
								if (data != null)
								{
									ByteArrayInputStream byteInStream = new ByteArrayInputStream(data);
									DataInputStream inStream = new DataInputStream(byteInStream);
									try
									{
										// Record "b" holds the paused flag followed by the
										// selected slot.
										this.setPaused(inStream.readBoolean());
										this.selectSlot(inStream.readInt());
									}
									catch (Exception e)
									{}
									finally
									{
										try
										{
											inStream.close();
										}
										catch (Exception e)
										{}
									}
								}
								aboutLoaded = true;
								break;
							}
						case 11:
							this.backLabel = this.getTextById(7);
							this.cancelLabel = this.getTextById(8);
							this.backLabel2 = this.getTextById(10);
							this.cancelLabel2 = this.getTextById(5);
							this.downLabel = this.getTextById(6);
							this.helpLabel = this.getTextById(18);
							this.exitLabel = this.getTextById(11);
							this.altCancelLabel = this.getTextById(9);
							this.pendingText = this.getTextById(16);
							this.hintLabel = this.getTextById(12);
							this.statusLabel = this.getTextById(14);
							this.defaultText = this.getTextById(19);
							this.errorLabel = this.getTextById(85);
							this.buttonLabels = this.getSymbol(6);
							this.bottomArrowText = this.getSymbol(7);
							break;
						case 12:
							try
							{
								DataInputStream langStream = this.openResource("/langs.utf8");
								try
								{
									// The file holds a count, then count / 2 pairs of (name,
									// code). Each code contributes exactly 2 chars, so a count of
									// 6 gives 3 languages and 6 code chars. Every code must have
									// at least 2 chars.
									int len = langStream.readShort();
									this.langTexts = new char[len / 2][];
									this.codeChars = new char[len];
									for (int i = 0; i < this.langTexts.length; i++)
									{
										this.langTexts[i] = langStream.readUTF().toCharArray();
										System.arraycopy(langStream.readUTF().toCharArray(), 0, this.codeChars, i << 1, 2);
									}
								}
								finally
								{
									langStream.close();
								}
							}
							catch (Exception e)
							{}
							Sprite.loadFont(new int[]
							{72}, "/proportionalplainlarge");
							Sprite.loadFont(new int[]
							{64}, "/scorefont");
							activeWidget = new Sprite(72, false);
							this.font = new Sprite(72, false);
							this.fontSmall = new Sprite(64, false);
							break;
						case 13:
							if (buttonSheet == null)
							{
								buttonSheet = loadImage("/supplies.png");
							}
							if (panelImage == null)
							{
								panelImage = loadImage("/envelope.png");
							}
							// boxSheet is loaded again on every pass; the others only when they
							// are missing.
							boxSheet = loadImage("/note.png");
							if (splashImage == null)
							{
								splashImage = loadImage("/splash.png");
							}
							break;
						case 14:
							registerCode("#3076");
							registerCode("#8018");
							registerCode("#1810");
							registerCode("#1974");
							registerCode("#7624");
							registerCode("#6478");
							registerCode("#3937");
							registerCode("#8468");
							registerCode("#2463");
							break;
						case 15:
							try
							{
								// This sleeps while holding lock, so nothing else can take lock
								// during the second.
								Thread.sleep(1000);
							}
							catch (InterruptedException e)
							{}
							break;
						case 16:
							if (storeImage == null)
							{
								storeImage = loadImage("/store.png");
							}
							break;
						case 17:
							if (badgeSheet == null)
							{
								badgeSheet = loadImage("/topstations.png");
							}
							break;
						case 18:
							if (bottomStationsImage == null)
							{
								bottomStationsImage = loadImage("/bottomstations.png");
							}
							break;
						case 19:
							if (imgPlayer == null)
							{
								imgPlayer = loadImage("/popcorn.png");
							}
							break;
						case 20:
							if (balloonImage == null)
							{
								balloonImage = loadImage("/balloon.png");
							}
							break;
						case 21:
							if (fontImage == null)
							{
								fontImage = loadImage("/medals.png");
							}
							if (awardsImage == null)
							{
								awardsImage = loadImage("/awards.png");
							}
							break;
						case 22:
							if (iconSheet == null)
							{
								iconSheet = loadImage("/ovenflames.png");
							}
							break;
						case 23:
							if (imgSheetA == null)
							{
								imgSheetA = loadImage("/pizzamaking.png");
							}
							if (backgroundImage == null)
							{
								backgroundImage = loadImage("/hands.png");
							}
							break;
						case 24:
							if (iconSheet2 == null)
							{
								iconSheet2 = loadImage("/waitressbody.png");
							}
							if (imgFrame == null)
							{
								imgFrame = loadImage("/waitresslegs.png");
							}
							break;
						case 25:
							// Loaded without a null check, so the table image always follows the
							// current item level and gameMode.
							if (itemLevel(11) == 0)
							{
								backdropImage = (gameMode != 0 ? this.loadImage("/table3.png") : this.loadImage("/table1.png"));
							}
							else
							{
								backdropImage = (gameMode != 0 ? this.loadImage("/table4.png") : this.loadImage("/table2.png"));
							}
							break;
						case 26:
							if (characterSheet == null)
							{
								characterSheet = loadImage("/customers.png");
							}
							break;
						case 27:
							if (imgButton == null)
							{
								imgButton = loadImage("/pizzaready.png");
							}
							break;
						case 28:
							if (imgLogo == null)
							{
								imgLogo = loadImage("/replay.png");
							}
							break;
						default:
							break;
						}
						// actionQueue is a ring indexed by actionHead. When the last pending step
						// finishes, the array is set to null. Nothing may index actionQueue while
						// actionPending is 0.
						this.actionHead = (this.actionHead + 1) % this.actionQueue.length;
						if (--this.actionPending <= 0)
						{
							this.actionPending = 0;
							this.actionQueue = null;
							break;
						}
					}
					while (System.currentTimeMillis() - time < 100);
				}
				else
				{
					this.bufferReady = 0;
				}
				// command starts at -1, so the first pass only pops a queued entry. Each entry is
				// an Object[] with the Integer id at [0] and the arguments after it.
				// sprite.commands is locked only while popping.
				if (canContinue() && this.listener instanceof Sprite)
				{
					int command = -1;
					Sprite sprite = (Sprite) this.listener;
					Object args[] = null;
					do
					{
						switch (command)
						{
						case 0:
							((Renderable) this).requestInput(((Integer) args[1]).intValue(), ((Integer) args[2]).intValue(), (String) args[3]);
							break;
						case 1:
							((Integer) args[1]).intValue();
							((Integer) args[2]).intValue();
							String entryName = (String) args[3];
							this.levelCount = -1;
							break;
						case 2:
							((Renderable) this).pressKey(((Integer) args[1]).intValue());
							break;
						case 3:
							((Renderable) this).setTarget(((Integer) args[1]).intValue(), (Sprite) args[2], (String) args[3], ((Integer) args[4]).intValue());
							break;
						case 4:
							((Renderable) this).handleSoftKey(((Integer) args[1]).intValue());
							break;
						case 5:
							((Renderable) this).setStatusText(((Integer) args[1]).intValue(), (String) args[2]);
							break;
						case 6:
							((Renderable) this).onSelect((Integer) args[1], (Integer) args[2]);
							break;
						case 7:
							((Renderable) this).selectItem(((Integer) args[1]).intValue(), ((Integer) args[2]).intValue());
							break;
						case 8:
							((Renderable) this).openMenu((Integer) args[1]);
							break;
						case 9:
							((Renderable) this).setOptions(((Integer) args[1]).intValue(), (String[]) args[2]);
							break;
						case 10:
							((Renderable) this).cancelItem((Integer) args[1]);
							break;
						case 11:
							((Renderable) this).showMessage(((Integer) args[1]).intValue(), (String) args[2], (String) args[3]);
							break;
						case 12:
							((Renderable) this).setMessage(((Integer) args[1]).intValue(), (String) args[2], ((Integer) args[3]).intValue());
							break;
						case 13:
							((Renderable) this).setText((String) args[1]);
							break;
						default:
							break;
						}
						synchronized (sprite.commands)
						{
							if (sprite.commands.size() > 0)
							{
								args = ((Object[]) sprite.commands.elementAt(0));
								sprite.commands.removeElementAt(0);
								command = ((Integer) args[0]).intValue();
							}
							else
							{
								command = -1;
							}
						}
					}
					while (command != -1);
				}
				// Transition states wait until computeSpeed() returns -4096 and then move on. The
				// moves are 0 to 1, 1, 2, 10 and 11 to 4, 3 to 5, 9, 17, 18 and 19 to 8, and 16 to
				// 6.
				switch (this.peekCommand())
				{
				case 0:
					if (dialogImage == null)
					{
						dialogImage = loadImage("/iplay.png");
					}
					if (this.computeSpeed() == -4096)
					{
						setCommand(1);
					}
					break;
				case 1:
					if (this.computeSpeed() == -4096)
					{
						setCommand(4);
					}
					break;
				case 2:
				case 10:
					if (this.computeSpeed() == -4096)
					{
						setCommand(4);
					}
					break;
				case 3:
					if (this.computeSpeed() == -4096)
					{
						setCommand(5);
					}
					break;
				case 4:
				case 5:
				case 7:
				case 12:
				case 13:
				case 14:
				case 15:
					{
						long clock = this.gameClock;
						// timeTest is taken before the clocks advance. So the first frame after
						// gameClock is 0 only moves the clocks and skips input. Both clocks gain
						// 50 per frame, matching the 50 ms frame hold.
						int timeTest = clock < 0L ? -1 : clock == 0L ? 0 : 1;
						this.gameClock += 50;
						this.secondsLeft += 50;
						if (timeTest > 0)
						{
							int activeLayerType = this.currentScreen.getType();
							if (activeLayerType != 1)
							{
								boolean changed = false;
								if (activeAnim != -1)
								{
									// Each animation is a record of 7 shorts in animKeys: [0]
									// value, [1] page step, [2] max, [4] limit, [5] vertical flag,
									// [6] paged flag. animKeys holds 35 shorts, which is room for
									// 5 records; activeAnim 2 starts at 14.
									final int base = activeAnim * 7;
									final boolean vertical = animKeys[base + 5] == 1;
									final short value = animKeys[base];
									final short max = animKeys[base + 2];
									final short limit = animKeys[base + 4];
									final short step = animKeys[base + 1];
									final boolean paged = animKeys[base + 6] == 1;
									short newValue;
									if (this.anyEnabled(vertical ? colorTable2 : fontWidths))
									{
										newValue = (value < max ? (short) Math.min(value + 1, max) : value);
									}
									else if (this.anyEnabled(vertical ? columnWidths2 : downKeyCodes))
									{
										newValue = (short) Math.max(value - 1, 0);
									}
									else if (paged && this.anyEnabled(glyphOffsets) && value < limit - step)
									{
										// A page jump happens only while value < limit - step, and
										// the result is capped at limit - 1. With step 5 and limit
										// 10, value 3 jumps to 8 and value 5 stays where it is.
										newValue = (short) Math.min(value + step, limit - 1);
									}
									else
									{
										newValue = value;
									}
									animKeys[base] = newValue;
									changed = value != newValue;
								}
								if (changed)
								{
									redrawScreen(this.currentScreen, this.currentScene);
								}
							}
							// types 4 and 8 are the text and number entry boxes
							boolean isBox = activeLayerType == 4 || activeLayerType == 8;
							if (activeLayerType == 4)
							{
								// Blink timer while no letter is pending. It starts at 500 and
								// loses 50 per frame, so gameOver flips every 11 frames.
								if (!this.fillState)
								{
									this.ordersDone -= 50;
									if (this.ordersDone < 0)
									{
										this.ordersDone = 500;
										this.gameOver = !this.gameOver;
										redrawCurrent();
									}
								}
								if (this.isFlagSet(10))
								{
									// The pending letter, if any, is passed to appendChar again
									// after caps is toggled.
									this.capsLock = !this.capsLock;
									if (this.fillState && this.cursorIndex != -1)
									{
										this.appendChar(this.keypadLetters[this.cursorIndex][this.typeIndex]);
									}
									this.cashTotal = 1000;
								}
								else if (this.isFlagSet(15))
								{
									this.checkBossPhase();
								}
								else if (this.isFlagSet(16))
								{
									this.checkBossPhase();
								}
								else if (this.isFlagSet(17))
								{
									this.releaseAll();
								}
								else
								{
									// This is multi-tap entry. Pressing the pending key again
									// steps typeIndex through that key's letters and passes the
									// new letter to appendChar. Any other key starts a new
									// character, but only while the text is shorter than
									// maxTextLength. Slot 10 of keypadLetters is null. It is never
									// read here, because flag 10 is taken by the caps branch
									// above.
									for (int key = 0; key < this.keypadLetters.length; key++)
									{
										if (this.isFlagSet(key))
										{
											if (this.cursorIndex == key && this.keypadLetters[key].length > 1)
											{
												this.typeIndex = (this.typeIndex + 1) % this.keypadLetters[key].length;
												this.appendChar(this.keypadLetters[key][this.typeIndex]);
											}
											else if (this.inputBuffer3.length < this.maxTextLength)
											{
												this.cursorIndex = key;
												this.typeIndex = 0;
												this.fillState = true;
												char c = this.keypadLetters[key][0];
												final char[] nuname = new char[this.inputBuffer3.length + 1];
												System.arraycopy(this.inputBuffer3, 0, nuname, 0, this.inputBuffer3.length);
												// The first letter is upper-cased unless capsLock is
												// on. Key 2 therefore gives 'A' first, and a second
												// press within the window passes 'b'.
												nuname[this.inputBuffer3.length] = (this.capsLock ? c : Character.toUpperCase(c));
												this.inputBuffer3 = nuname;
												this.redrawCurrent();
											}
											// This sets the commit countdown. It counts down 50
											// per frame, so 1000 gives multi-letter keys 20 frames
											// to cycle. A single-letter key's 1 runs out on the
											// next frame.
											this.cashTotal = (this.keypadLetters[key].length > 1 ? 1000 : 1);
										}
									}
									if (this.cashTotal > 0)
									{
										this.cashTotal -= 50;
										if (this.cashTotal <= 0)
										{
											this.cashTotal = 0;
											this.cursorIndex = -1;
											this.ordersDone = 500;
											this.gameOver = true;
											this.typeIndex = 0;
											this.fillState = false;
											this.redrawCurrent();
										}
									}
								}
							}
							else if (activeLayerType == 8)
							{
								if (!this.fillState)
								{
									this.ordersDone -= 50;
									if (this.ordersDone < 0)
									{
										this.ordersDone = 500;
										this.gameOver = !this.gameOver;
										this.redrawCurrent();
									}
								}
								if (this.isFlagSet(15))
								{
									this.checkBossPhase();
								}
								else if (this.isFlagSet(16))
								{
									this.checkBossPhase();
								}
								else if (this.isFlagSet(17))
								{
									this.deleteAltChar();
								}
								else if (this.altText.length < this.alignMode)
								{
									for (int i = 0; i < this.digitChars.length; i++)
									{
										if (this.isFlagSet(i))
										{
											char c = this.digitChars[i];
											final char[] nuname = new char[this.altText.length + 1];
											System.arraycopy(this.altText, 0, nuname, 0, this.altText.length);
											nuname[this.altText.length] = c;
											this.altText = nuname;
											this.redrawCurrent();
										}
									}
								}
							}
							else if (!isBox && this.anyEnabled(fontWidths))
							{
								Sprite screen = this.currentScreen;
								char[][][] frames = screen.getFrames();
								int[] anim = screen.getState();
								int current = anim[2];
								// When anim[1] is 2, anim[7] moves within the item count without
								// wrapping. Otherwise anim[2] wraps through the frames; with 3
								// frames, 2 goes to 0.
								if (anim[1] == 2)
								{
									anim[7] = Math.min(screen.getItemCount() - 1, current + 1);
								}
								else
								{
									anim[2] = (current + 1 < frames.length ? current + 1 : 0);
									anim[7] = screen.frameRef(anim[2]);
								}
								addFlags(4);
							}
							else if (!isBox && this.anyEnabled(downKeyCodes))
							{
								Sprite screen = this.currentScreen;
								char[][][] frames = screen.getFrames();
								int[] anim = screen.getState();
								int current = anim[2];
								if (anim[1] == 2)
								{
									anim[7] = Math.max(0, current - 1);
								}
								else
								{
									anim[2] = (current - 1 < 0 ? frames.length - 1 : current - 1);
									anim[7] = screen.frameRef(anim[2]);
								}
								addFlags(4);
							}
							// && binds before ||. Entry boxes confirm with flag 14, and all other
							// screens confirm with the glyphOffsets keys.
							if (isBox && isFlagSet(14) || !isBox && anyEnabled(glyphOffsets))
							{
								handlePending();
							}
							else if (isFlagSet(21))
							{
								char[] label = this.hintText;
								int ret = this.currentScreen.commandFor(label);
								// commandFor result: -3 does nothing, -2 acts like confirm, -1 is
								// passed to onMenuEvent, and any other value is a screen to switch
								// to.
								switch (ret)
								{
								case -3:
									break;
								case -2:
									handlePending();
									break;
								case -1:
									onMenuEvent(this.currentScreen, this.currentScene, label);
									break;
								default:
									switchScreen(ret);
									break;
								}
							}
							else if (isFlagSet(22))
							{
								char[] label = this.infoText;
								int ret = this.currentScreen.commandFor(label);
								switch (ret)
								{
								case -3:
									break;
								case -2:
									handlePending();
									break;
								case -1:
									onMenuEvent(this.currentScreen, this.currentScene, label);
									break;
								default:
									switchScreen(ret);
									break;
								}
							}
						}
						// getState()[5] is a timeout on gameClock, and -1 disables it. It only
						// acts in states 4, 13 and 5.
						int timeout = this.currentScreen.getState()[5];
						if (timeout != -1 && this.gameClock > timeout)
						{
							int scene = this.currentScene;
							int cmd = this.peekCommand();
							if (cmd == 4 || cmd == 13 || cmd == 5)
							{
								this.onKeyPressed(scene);
							}
						}
						int period = this.currentScreen.getState()[6];
						if (period != -1 && secondsLeft > period)
						{
							// Subtracting the period rather than zeroing it keeps ticks spaced
							// evenly even when a frame runs long.
							this.secondsLeft -= period;
							int scene = this.currentScene;
							int cmd = this.peekCommand();
							if (cmd != 4 && cmd != 13 && cmd != 5)
							{
								break;
							}
							if (scene == 6 || scene == 4 || scene == 5)
							{
								this.fastMode = !this.fastMode;
								addFlags(14);
							}
							else if (scene == 2)
							{
								// moveCount is set to 10 by load step 3. It must fall below 0
								// before the scene leaves, which takes 11 periods. Until then,
								// each period rebuilds the score text.
								moveCount--;
								if (moveCount < 0)
								{
									if (saveSettings(-1))
									{
										if (canContinue())
										{
											if (getPlayerName(false).length == 0)
											{
												showDialog(27, 32);
												activeLayer.attach(this.listener);
											}
											else
											{
												switchScreen(27);
											}
										}
										else
										{
											switchScreen(6);
										}
									}
									else
									{
										switchScreen(25);
									}
								}
								else
								{
									this.currentScreen.setContent(buildScoreText());
									addFlags(6);
								}
							}
						}
						break;
					}
				case 6:
					// idleFrames cycles 1 to 13 and then wraps. A redraw is requested on frame 12
					// and again on the wrap, two frames apart in each 14-frame cycle.
					if (++this.idleFrames < 14)
					{
						if (this.idleFrames == 12)
						{
							this.redrawFlags |= 4;
						}
					}
					else
					{
						this.idleFrames = 0;
						this.redrawFlags |= 4;
					}
					if ((this.anyEnabled(glyphOffsets) || isFlagSet(21)) && dirty2)
					{
						currentScreen2 = 4;
						this.levelNumber = this.direction;
						releaseBackImages();
						setCommand(9);
					}
					else if (isFlagSet(22))
					{
						releaseBackImages();
						setCommand(4);
					}
					else if (this.anyEnabled(columnWidths2))
					{
						// direction wraps over 40 pages, 0 to 39. Going left from 0 gives 39.
						if (this.direction == 0)
						{
							this.direction = 39;
						}
						else
						{
							this.direction--;
						}
						this.buildPageLabel(this.direction);
						// This shifts the three-entry window. Slot 1 is copied to 2 before 0 is
						// copied to 1, so nothing is overwritten before it is read. Slot 0 is then
						// refilled. The right-hand branch mirrors this order.
						copyFlag(1, 2);
						copyFlag(0, 1);
						updateSequence(0);
						this.redrawFlags |= 4;
						// This keeps dirty2 equal to !flags[1]. hintText is set only when dirty2
						// is true, and confirm at the top of this case also requires dirty2.
						if (dirty2 == flags[1])
						{
							dirty2 = !flags[1];
							if (dirty2)
							{
								this.hintText = this.defaultText;
							}
							else
							{
								this.hintText = null;
							}
							this.redrawFlags |= 8;
						}
					}
					else if (this.anyEnabled(colorTable2))
					{
						if (this.direction != 39)
						{
							this.direction++;
						}
						else
						{
							this.direction = 0;
						}
						this.buildPageLabel(this.direction);
						copyFlag(1, 0);
						copyFlag(2, 1);
						updateSequence(2);
						this.redrawFlags |= 4;
						if (dirty2 == flags[1])
						{
							dirty2 = !flags[1];
							if (dirty2)
							{
								this.hintText = this.defaultText;
							}
							else
							{
								this.hintText = null;
							}
							this.redrawFlags |= 8;
						}
					}
					break;
				case 8:
					switch (menuKind)
					{
					case 2:
						if (this.anyEnabled(glyphOffsets) || isFlagSet(21))
						{
							releaseBackImages();
							// Level routing: 40 goes to command 2, 0 and 20 go to 19, and levels
							// below extraCount go to 19; all others go to 17.
							switch (this.levelNumber)
							{
							case 40:
								setCommand(2);
								break;
							case 0:
							case 20:
								setCommand(19);
								break;
							default:
								if (this.levelNumber < this.extraCount)
								{
									setCommand(19);
								}
								else
								{
									setCommand(17);
								}
								break;
							}
						}
						else if (this.anyEnabled(downKeyCodes))
						{
							scrollUp();
						}
						else if (this.anyEnabled(fontWidths))
						{
							scrollDown();
						}
						break;
					case 3:
						if (altPalette == 2)
						{
							if (this.anyEnabled(glyphOffsets))
							{
								drawHeader(false);
								hintText = defaultText;
								setMode2(0);
							}
							else if (this.anyEnabled(downKeyCodes))
							{
								scrollUp();
							}
							else if (this.anyEnabled(fontWidths))
							{
								scrollDown();
							}
						}
						else if (altPalette != 1)
						{
							if (this.isFlagSet(21))
							{
								releaseSomeImages();
								setCommand(19);
							}
							if (this.anyEnabled(glyphOffsets))
							{
								int score = getLastValue(selectedSlot);
								if (!isStatReached(selectedSlot) && !isStatLimit(selectedSlot) && getLimit(false) >= score
									&& isFlagSet2(selectedSlot))
								{
									// levelProgress never exceeds groupSizes. cooldowns records
									// the level it had before the purchase.
									if (levelProgress[selectedSlot] < groupSizes[selectedSlot])
									{
										cooldowns[selectedSlot] = levelProgress[selectedSlot];
										levelProgress[selectedSlot]++;
									}
									addScore(-score);
									if (gameMode == 1 && selectedSlot == 7 && levelProgress[7] == 0)
									{
										setFlag(1, true);
									}
								}
								if (isStatLimit(selectedSlot))
								{
									drawHeader(false);
								}
							}
							else if (this.anyEnabled(colorTable2))
							{
								this.offsetX = selectedSlot;
								// selectedSlot wraps over 12 slots, 0 to 11. The slide velocity's
								// sign is the opposite of the move: -12 going right, +12 going
								// left.
								if (selectedSlot < 11)
								{
									selectedSlot++;
								}
								else
								{
									selectedSlot = 0;
								}
								cartVelocity = -12;
								setMode2(1);
							}
							else if (this.anyEnabled(columnWidths2))
							{
								this.offsetX = selectedSlot;
								if (selectedSlot <= 0)
								{
									selectedSlot = 11;
								}
								else
								{
									selectedSlot--;
								}
								cartVelocity = 12;
								setMode2(1);
							}
							else if (this.anyEnabled(downKeyCodes))
							{
								scrollUp();
							}
							else if (this.anyEnabled(fontWidths))
							{
								scrollDown();
							}
						}
						break;
					case 4:
						if (isFlagSet(22))
						{
							togglePause(true);
						}
						else if (isFlagSet(1))
						{
							// Keys 1, 3, 7 and 9 jump straight to the (dialogDelay, counter)
							// positions (0,1), (4,1), (0,4) and (4,4). None of the moves below run
							// while hasAlert or busy2 is set. enabledFlags[1] and [10] decide
							// whether the positions next to the edges can be reached.
							if (!hasAlert && !busy2)
							{
								dialogDelay = 0;
								counter = 1;
							}
						}
						else if (isFlagSet(3))
						{
							if (!hasAlert && !busy2)
							{
								dialogDelay = 4;
								counter = 1;
							}
						}
						else if (isFlagSet(7))
						{
							if (!hasAlert && !busy2)
							{
								dialogDelay = 0;
								counter = 4;
							}
						}
						else if (isFlagSet(9))
						{
							if (!hasAlert && !busy2)
							{
								dialogDelay = 4;
								counter = 4;
							}
						}
						else if (this.anyEnabled(columnWidths2))
						{
							if (!hasAlert && !busy2)
							{
								if (dialogDelay != 0)
								{
									if (counter != 0 && counter != 5)
									{
										if (dialogDelay == 4)
										{
											if (counter != 2 && counter != 3)
											{
												dialogDelay = 3;
												if (counter == 1)
												{
													counter = 0;
												}
												else
												{
													counter = 5;
												}
											}
											else if (!enabledFlags[10])
											{
												dialogDelay = 0;
											}
											else
											{
												savedMenu = counter;
												dialogDelay = 2;
												counter = 3;
											}
										}
										else
										{
											dialogDelay = 0;
											counter = savedMenu;
										}
									}
									else if (dialogDelay == 3 && counter == 0 && !enabledFlags[1])
									{
										dialogDelay = 1;
									}
									else
									{
										dialogDelay--;
										if (dialogDelay == 0)
										{
											if (counter != 0)
											{
												counter = 4;
											}
											else
											{
												counter = 1;
											}
										}
									}
								}
								else
								{
									dialogDelay = 4;
								}
							}
						}
						else if (this.anyEnabled(colorTable2))
						{
							if (!hasAlert && !busy2)
							{
								if (dialogDelay != 4)
								{
									if (counter != 0 && counter != 5)
									{
										if (dialogDelay == 0)
										{
											if (counter != 2 && counter != 3)
											{
												dialogDelay = 1;
												if (counter == 1)
												{
													counter = 0;
												}
												else
												{
													counter = 5;
												}
											}
											else if (!enabledFlags[10])
											{
												dialogDelay = 4;
											}
											else
											{
												savedMenu = counter;
												dialogDelay = 2;
												counter = 3;
											}
										}
										else
										{
											dialogDelay = 4;
											counter = savedMenu;
										}
									}
									else if (dialogDelay == 1 && counter == 0 && !enabledFlags[1])
									{
										dialogDelay = 3;
									}
									else
									{
										dialogDelay++;
										if (dialogDelay == 4)
										{
											if (counter == 0)
											{
												counter = 1;
											}
											else
											{
												counter = 4;
											}
										}
									}
								}
								else
								{
									dialogDelay = 0;
								}
							}
						}
						else if (this.anyEnabled(downKeyCodes))
						{
							if (!busy2)
							{
								if (!hasAlert)
								{
									if (counter != 0)
									{
										if (dialogDelay != 0 && dialogDelay != 4)
										{
											if (counter == 5)
											{
												if (dialogDelay == 2)
												{
													if (!enabledFlags[10])
													{
														counter = 0;
														if (!enabledFlags[1])
														{
															dialogDelay = 1;
														}
													}
													else
													{
														counter = 3;
														savedMenu = 3;
													}
												}
												else
												{
													counter = 4;
													if (dialogDelay != 1)
													{
														dialogDelay = 4;
													}
													else
													{
														dialogDelay = 0;
													}
												}
											}
											else
											{
												counter = 0;
												if (!enabledFlags[1])
												{
													dialogDelay = 1;
												}
											}
										}
										else
										{
											counter--;
											if (counter == 0)
											{
												if (dialogDelay != 0)
												{
													dialogDelay = 3;
												}
												else
												{
													dialogDelay = 1;
												}
											}
										}
									}
									else
									{
										counter = 5;
									}
								}
								else
								{
									scrollUp();
								}
							}
						}
						else if (this.anyEnabled(fontWidths))
						{
							if (!busy2)
							{
								if (!hasAlert)
								{
									if (dialogDelay != 0 && dialogDelay != 4)
									{
										if (counter != 0)
										{
											if (counter == 5)
											{
												counter = 0;
												if (dialogDelay == 2 && !enabledFlags[1])
												{
													dialogDelay = 1;
												}
											}
											else
											{
												counter = 5;
											}
										}
										else if (dialogDelay == 2)
										{
											if (!enabledFlags[10])
											{
												counter = 5;
											}
											else
											{
												savedMenu = 2;
												counter = 3;
											}
										}
										else
										{
											counter = 1;
											if (dialogDelay == 1)
											{
												dialogDelay = 0;
											}
											else
											{
												dialogDelay = 4;
											}
										}
									}
									else
									{
										counter++;
										if (counter == 5)
										{
											if (dialogDelay != 0)
											{
												dialogDelay = 3;
											}
											else
											{
												dialogDelay = 1;
											}
										}
									}
								}
								else
								{
									scrollDown();
								}
							}
						}
						else if (this.anyEnabled(glyphOffsets))
						{
							if (soundEnabled)
							{
								if (dailyMode)
								{
									if (!hasAlert)
									{
										int currentBar = getCurrentFrame();
										if (soundEnabled)
										{
											boolean playSound = false;
											// Tutorial steps: bonusTimer indexes itemSlots up to
											// 27, so itemSlots needs at least 28 entries. The
											// player has to act on the matching frame, and each
											// step has its own extra condition. Step 12 advances
											// only while cursorPos[0] is 10.
											if (this.bonusTimer <= 27 && currentBar == itemSlots[this.bonusTimer])
											{
												if (this.bonusTimer == 0 || this.bonusTimer == 4 || this.bonusTimer == 10
													|| this.bonusTimer == 15 || this.bonusTimer == 20)
												{
													playSound = getCustomer(3).isWaiting();
												}
												else if (this.bonusTimer == 2 || this.bonusTimer == 6 || this.bonusTimer == 8
													|| this.bonusTimer == 13 || this.bonusTimer == 18
													|| (this.bonusTimer == 12 && cursorPos[0] == 10))
												{
													playSound = !this.isFinished() && difficultyBonus != 2
														&& difficultyBonus != 6 && difficultyBonus != 8
														&& difficultyBonus != 10;
												}
												else if (this.bonusTimer == 7)
												{
													playSound = getLayer(0).isReady();
												}
												else if (this.bonusTimer == 17)
												{
													playSound = getLayer(7).isReady();
												}
												else if (this.bonusTimer == 1 || this.bonusTimer == 5 || this.bonusTimer == 16
													|| this.bonusTimer == 22 || this.bonusTimer == 11)
												{
													playSound = getCustomer(3).state == 4;
												}
												else if (this.bonusTimer == 3 || this.bonusTimer == 9 || this.bonusTimer == 14
													|| this.bonusTimer == 19 || this.bonusTimer == 26)
												{
													playSound = getCustomer(3).state == 7;
												}
												else if (this.bonusTimer == 21)
												{
													playSound = getCustomer(2).isDone() || getCustomer(2).state == 4;
												}
												else if (this.bonusTimer != 12)
												{
													playSound = true;
												}
											}
											if (playSound)
											{
												this.bonusTimer++;
												// alarmed is set for every step except those that
												// become 13, 18, 23 to 25 or 27 after the increment.
												if (!(this.bonusTimer == 13 || this.bonusTimer == 18 || (this.bonusTimer >= 23 && this.bonusTimer <= 25) || this.bonusTimer == 27))
												{
													alarmed = true;
												}
												this.pushEvent(currentBar);
											}
										}
									}
									else
									{
										// While a bubble is up, confirm only dismisses it. Step 22
										// also clears the timer.
										this.hasAlert = false;
										if (difficultyBonus == 22)
										{
											this.elapsedMillis = 0;
										}
									}
								}
								else if (!busy2)
								{
									this.pushEvent(this.getCurrentFrame());
								}
								else
								{
									busy2 = false;
								}
							}
							else if (!busy2)
							{
								this.pushEvent(this.getCurrentFrame());
							}
							else
							{
								this.busy2 = false;
							}
						}
						break;
					default:
						break;
					}
					if (++animationTick >= 20)
					{
						animationTick = 0;
					}
					switch (menuKind)
					{
					case 3:
						if (altPalette == 1)
						{
							// Slide: all five boxes move by cartVelocity for columnCount frames.
							// Box 2 shrinks by 6 per frame down to slot 3's size. The incoming
							// box, 1 or 3 depending on direction, grows by 6 up to slot 2's size.
							// index stays 1 or 3, so index - 1 and index + 1 stay within 0 to 4.
							if (cartSteps < columnCount)
							{
								cartSteps++;
								for (int i = 0; i <= 4; i++)
								{
									cartBounds[i][0] += cartVelocity;
								}
								if (cartBounds[2][2] <= cartPositions[3][2] + 6)
								{
									cartBounds[2][2] = cartPositions[3][2];
									cartBounds[2][3] = cartPositions[3][3];
									cartBounds[2][1] = cartPositions[3][1];
								}
								else
								{
									cartBounds[2][2] -= 6;
									cartBounds[2][3] -= 6;
									cartBounds[2][1] += 6;
								}
								final int index = cartVelocity > 0 ? 1 : 3;
								if (cartBounds[index][2] + 6 < cartPositions[2][2])
								{
									cartBounds[index][2] += 6;
									cartBounds[index][3] += 6;
									cartBounds[index][1] -= 6;
								}
								else
								{
									cartBounds[index][2] = cartPositions[2][2];
									cartBounds[index][3] = cartPositions[2][3];
									cartBounds[index][1] = cartPositions[2][1];
									cartBounds[index][0] = cartPositions[2][0];
								}
								// The subtraction is done before >> 1, so the whole leftover gap
								// is halved. For example, boxes at x 0 and 100 with widths 30 and
								// 40 give spacing (100 - 70) / 2 = 15. The middle box is then
								// placed at 0 + 30 + 15 = 45.
								final int spacing = (Math.abs(cartBounds[index - 1][0] - cartBounds[index + 1][0])
									- (cartBounds[index - 1][2] + cartBounds[index][2]) >> 1);
								cartBounds[index][0] = cartBounds[index - 1][0] + cartBounds[index - 1][2] + spacing;
							}
							else
							{
								drawHeader(false);
								setMode2(0);
							}
						}
						break;
					case 4:
						markDirty(getCurrentFrame());
						// Frame counters: animCycle runs 0 to 13, and animFrame, bonusScore and
						// blinkTick run 0 to 8. After its first pass, blinkCounter loops 9 to 14
						// and animTimer loops 2 to 5.
						if (++animCycle >= 14)
						{
							animCycle = 0;
						}
						if (!busy2)
						{
							if (++animFrame >= 9)
							{
								animFrame = 0;
							}
							if (++bonusScore >= 9)
							{
								bonusScore = 0;
							}
							if (++blinkTick >= 9)
							{
								blinkTick = 0;
							}
							if (soundEnabled)
							{
								// blinkLevel ping-pongs between 0 and 10, flipping dirty4 at each
								// end. It only moves while soundEnabled is set.
								if (dirty4)
								{
									if (--blinkLevel <= 0)
									{
										blinkLevel = 0;
										dirty4 = dirty4 ? false : true;
									}
								}
								else if (++blinkLevel >= 10)
								{
									blinkLevel = 10;
									dirty4 = !dirty4 ? true : false;
								}
							}
							if (++blinkCounter >= 15)
							{
								blinkCounter = 9;
							}
							if (this.hasBonus)
							{
								if (++bonusFrames >= 8)
								{
									bonusFrames = 0;
									this.hasBonus = false;
								}
							}
							if (drawAll)
							{
								if (++drawAllFrames >= 8)
								{
									drawAllFrames = 0;
									this.drawAll = false;
								}
							}
							if (++this.animTimer >= 6)
							{
								this.animTimer = 2;
							}
							for (int i = 0; i < 6; i++)
							{
								if (this.columnWidths[i] != 0)
								{
									// A nonzero column runs 0, 2, ..., 18 and is cleared on the
									// 9th frame, when the offset reaches 17 or more.
									this.itemOffsets[i] += 2;
									if (this.itemOffsets[i] >= 17)
									{
										this.itemOffsets[i] = 0;
										this.columnWidths[i] = 0;
									}
								}
								if (this.hitBoxes[i] > 0)
								{
									// Phase 1 counts iconIds down by 4 and then hands over to
									// phase 2, setting the customer's state to 2. Phase 2 loops 1
									// to 119 and phase 3 loops 1 to 29. Phase 4 counts to 30, then
									// leaves iconIds at 15 and ends.
									switch (this.hitBoxes[i])
									{
									case 1:
										iconIds[i] -= 4;
										if (iconIds[i] <= 0)
										{
											iconIds[i] = 0;
											hitBoxes[i] = 2;
											this.getCustomer(i).state = 2;
										}
										break;
									case 2:
										iconIds[i]++;
										if (iconIds[i] >= 120)
										{
											iconIds[i] = 1;
										}
										break;
									case 3:
										iconIds[i]++;
										if (iconIds[i] >= 30)
										{
											iconIds[i] = 1;
										}
										break;
									case 4:
										iconIds[i]++;
										if (iconIds[i] >= 30)
										{
											iconIds[i] = 15;
											this.hitBoxes[i] = 0;
										}
										break;
									}
								}
							}
							if (this.bonusAwarded || attacking)
							{
								// These flags clear after 41 frames.
								if (++hintTimer > 40)
								{
									hintTimer = 0;
									attacking = false;
									this.bonusAwarded = false;
								}
							}
							if (soundEnabled && dailyMode)
							{
								// In the tutorial the timer does not count. Steps 4, 12 and 22 set
								// it to half the level duration, and steps 8 and 16 set it to 0.
								// Outside it, the value is shown before it is decremented each
								// frame.
								if (this.bonusTimer == 4 || this.bonusTimer == 12 || this.bonusTimer == 22)
								{
									elapsedMillis = currentLevel.duration >> 1;
								}
								if (this.bonusTimer == 8 || this.bonusTimer == 16)
								{
									elapsedMillis = 0;
								}
							}
							else
							{
								setSeconds(elapsedMillis);
								elapsedMillis--;
							}
							if (elapsedMillis < 0)
							{
								elapsedMillis = 0;
								for (int i = 0; i < this.queueCount; i++)
								{
									this.removeAt(i);
								}
							}
							else if (orderCursor < cartRow)
							{
								// flagTable[0] holds the frame delays and flagTable[1] the
								// customer types, one column per order. If the target character is
								// busy, the order waits in eventTypes. The next delay is read only
								// while orderCursor < counter2.
								--nextOrderDelay;
								if (nextOrderDelay <= 0)
								{
									int which = getFlagsNibble(orderCursor);
									if (this.characters[which].state != 0)
									{
										this.eventTypes[this.queueCount++] = this.flagTable[1][orderCursor];
									}
									else
									{
										this.initSprite(which, this.flagTable[1][orderCursor]);
									}
									if (++orderCursor < counter2)
									{
										nextOrderDelay = this.flagTable[0][orderCursor];
									}
								}
							}
							for (int i = 0; i < 6; i++)
							{
								if (this.characters[i].active)
								{
									this.characters[i].update();
								}
							}
							// alertLevel drops by one every alertInterval frames. An interval of 0
							// or less stops the decay.
							if (alertLevel > 0 && alertInterval > 0 && --alertCounter == 0)
							{
								alertLevel--;
								alertCounter = alertInterval;
							}
							// the round is over once the time has run out and every character is idle
							boolean nextLevel = false;
							if (elapsedMillis <= 0)
							{
								nextLevel = true;
								for (int i = 0; i < 6; i++)
								{
									if (this.characters[i].state != 0)
									{
										nextLevel = false;
										break;
									}
								}
							}
							if (nextLevel)
							{
								// animTimer2 grows by 50 per frame, which gives a 40-frame pause
								// before the level's totals are added. The coin bonus is added
								// only when coins reach coinCount.
								if (animTimer2 >= 2000)
								{
									if (coins >= coinCount)
									{
										addScore(coins);
									}
									int shots = cursorCol;
									int score = bonusStepA;
									int cents = bonusStepB;
									baseShots += shots;
									baseScore += score;
									bonusCents += cents;
									refresh();
								}
								else
								{
									animTimer2 += 50;
								}
							}
							for (int i = 0; i < 11; i++)
							{
								Sprite panel = panels[i];
								if (panel.phase == 1)
								{
									panel.timer--;
									if (panel.timer <= 0)
									{
										panel.setAnim(2, panel.frame, panel.frame);
									}
								}
							}
							final int left = getMarginLeft();
							final int top = getMarginTop();
							final int width = cursorSlots[2];
							final int height = getMarginRight();
							// The cursor rectangle's corners go top-left, bottom-left,
							// bottom-right, top-right.
							int[] ptsX =
							{left, left, left + width, left + width};
							int[] ptsY =
							{top, top + height, top + height, top};
							for (int i = 0; i < 11; i++)
							{
								final boolean collide;
								if (i < 7 && i > 9)
								{
									collide = this.polygonOverlaps(itemPosition(i)[0], itemPosition(i)[0] + itemSize(i)[0],
										itemPosition(i)[1], itemPosition(i)[1] + itemSize(i)[1], ptsX, ptsY);
								}
								else
								{
									collide = this.polygonOverlaps(spotPosition(i)[0], spotPosition(i)[0] + spotSize(i)[0],
										spotPosition(i)[1], spotPosition(i)[1] + spotSize(i)[1], ptsX, ptsY);
								}
								if (collide)
								{
									this.markDirty(i);
								}
							}
							if (this.energy != 1)
							{
								if (soundEnabled && dailyMode && !hasAlert)
								{
									boolean playSound = false;
									// Event-driven tutorial steps: difficultyBonus picks which
									// bonusTimer values qualify. Each hit shows the bubble whose
									// text id is offset by the step, and then moves to the next
									// step.
									switch (difficultyBonus)
									{
									case 0:
									case 4:
									case 13:
									case 14:
										if ((this.bonusTimer == 0 || this.bonusTimer == 4 || this.bonusTimer == 20)
											&& getCustomer(3).isWaiting())
										{
											playSound = true;
										}
										break;
									case 1:
									case 5:
									case 9:
									case 11:
									case 17:
										if ((this.bonusTimer == 1 || this.bonusTimer == 5 || this.bonusTimer == 11
											|| this.bonusTimer == 16 || this.bonusTimer == 22)
											&& getCustomer(3).state == 4)
										{
											playSound = true;
										}
										break;
									case 2:
									case 6:
									case 8:
									case 10:
										if ((this.bonusTimer == 2 || this.bonusTimer == 6 || this.bonusTimer == 8 || this.bonusTimer == 12)
											&& !this.isFinished())
										{
											playSound = true;
										}
										break;
									case 3:
									case 18:
									case 19:
									case 20:
										// && binds first, so step 3 alone qualifies. The customer
										// state 7 check applies only to step 26.
										if (this.bonusTimer == 3 || this.bonusTimer == 26 && getCustomer(3).state == 7)
										{
											playSound = true;
										}
										break;
									case 7:
										if (this.bonusTimer == 7 && getLayer(0).isReady())
										{
											playSound = true;
										}
										break;
									case 12:
										if (this.bonusTimer == 17 && getLayer(7).isReady())
										{
											playSound = true;
										}
										break;
									case 15:
										if (this.bonusTimer == 21 && getCustomer(2).isDone())
										{
											playSound = true;
										}
										break;
									case 16:
										if (this.bonusTimer == 22 && getCustomer(3).isDone())
										{
											playSound = true;
										}
										break;
									case 21:
										if (this.bonusTimer == 28)
										{
											playSound = true;
										}
										break;
									default:
										break;
									}
									if (playSound)
									{
										// alarmed is left set for steps 16, 18 and 21.
										if (!(difficultyBonus == 16 || difficultyBonus == 18 || difficultyBonus == 21))
										{
											alarmed = false;
										}
										this.arcPending = true;
										this.hasAlert = true;
										this.showBubble(this.getTextById(131214 + difficultyBonus), 141, 105, 1, null, false);
										difficultyBonus++;
									}
								}
							}
							else
							{
								// walk along the path, choosing the facing from the slope of each segment
								try
								{
									if (this.animFrame2 > 0 && this.animFrame2 < this.pathPoints.length)
									{
										if ((this.animFrame2 == this.pageStarts[this.mode] || this.mode == 0)
											&& this.mode < this.focusIndex3 + 1)
										{
											int x = this.pathPoints[this.animFrame2][0];
											int y = this.pathPoints[this.animFrame2][1];
											// 4097 lies outside the ±4096 band, so a zero run is
											// treated like a steep segment and the facing is taken
											// from the sign of rise.
											int slope = 4097;
											int run = this.pathPoints[this.pageStarts[this.mode + 1]][0] - x;
											int rise = this.pathPoints[this.pageStarts[this.mode + 1]][1] - y;
											if (run != 0)
											{
												slope = fixedDivide(rise, run);
											}
											// For shallow segments the facing is 1 when the run is
											// negative and 0 otherwise. For steep segments it is 3
											// when the rise is zero or more and 2 otherwise.
											if (slope >= -4096 && slope <= 4096)
											{
												if (run < 0)
												{
													this.currentTab = 1;
												}
												else
												{
													this.currentTab = 0;
												}
											}
											if (slope > 4096 || slope < -4096)
											{
												if (rise >= 0)
												{
													this.currentTab = 3;
												}
												else
												{
													this.currentTab = 2;
												}
											}
											this.mode++;
										}
										this.setPosition(this.pathPoints[this.animFrame2]);
									}
								}
								catch (Exception e)
								{}
								// At the end of the path the walker snaps to the station. Cells
								// below 3 face tab 2, cells 3 to 6 tab 0, cells 7 to 9 tab 3, and
								// cells 11 and up tab 1. Cell 10 keeps the last facing.
								if (this.animFrame2 >= pathPoints.length - 1)
								{
									this.setPosition(stationPoint(this.currentCell));
									if (this.currentCell < 11)
									{
										if (this.currentCell >= 3)
										{
											if (this.currentCell >= 3 && this.currentCell <= 6)
											{
												this.currentTab = 0;
											}
											else if (this.currentCell >= 7 && this.currentCell <= 9)
											{
												this.currentTab = 3;
											}
										}
										else
										{
											this.currentTab = 2;
										}
									}
									else
									{
										this.currentTab = 1;
									}
									this.mode = 0;
									this.dispatchKey(this.currentCell);
								}
								this.animFrame2++;
							}
						}
						break;
					default:
						break;
					}
					break;
				case 9:
					if (this.computeSpeed() == -4096)
					{
						setCommand(8);
					}
					break;
				case 11:
					if (this.computeSpeed() == -4096)
					{
						setCommand(4);
					}
					break;
				case 16:
					if (this.computeSpeed() == -4096)
					{
						setCommand(6);
					}
					break;
				case 17:
					if (this.computeSpeed() == -4096)
					{
						setCommand(8);
					}
					break;
				case 18:
					if (this.computeSpeed() == -4096)
					{
						setCommand(8);
					}
					break;
				case 19:
					if (this.computeSpeed() == -4096)
					{
						setCommand(8);
					}
					break;
				default:
					break;
				}
			}
			nFramesGenerated++;
			this.repaint();
			this.serviceRepaints();
			this.frameCount++;
			boolean rawInit = true;
			// Pause handshake: state 1 releases resources, reports state 2 and blocks until
			// notified. State 3 releases resources and resets to 0 without blocking. Either way
			// startTime goes back to -1.
			synchronized (this)
			{
				if (this.state == 1)
				{
					this.releaseResources();
					this.state = 2;
					this.handleKeys();
					try
					{
						this.wait();
					}
					catch (Exception ex2)
					{}
					System.currentTimeMillis();
					this.handleIdle();
					this.startTime = -1;
				}
				else if (this.state == 3)
				{
					this.releaseResources();
					this.handleKeys();
					System.currentTimeMillis();
					this.handleIdle();
					this.startTime = -1;
					this.state = 0;
				}
			}
			// hold each frame to at least 50 ms
			while (true)
			{
				long now = System.currentTimeMillis();
				// Frame pacing example: lastFrameTime 1000 and now 1030 give dt 20, so the thread
				// sleeps 20 ms and checks again. rawInit forces at least one 1 ms sleep per frame
				// even when the frame ran late. lastFrameTime is set to now, not advanced by 50,
				// so lateness is never made up later.
				int dt = (int) (50 - (now - this.lastFrameTime));
				if (rawInit)
				{
					rawInit = false;
					dt = Math.max(1, dt);
				}
				if (dt <= 0)
				{
					this.lastFrameTime = now;
					final char textLines[][] = this.textLines;
					// The frame-rate overlay counts the frames generated in each window of just
					// over a second.
					if (now - fpsWindowStart > 1000)
					{
						if (textLines[0] != null)
						{
							textLines[0] = Integer.toString(nFramesGenerated).toCharArray();
						}
						nFramesGenerated = 0;
						fpsWindowStart = now;
					}
					if (textLines[2] != null)
					{
						// Both memory figures are written only while slot 2 is shown. Slots 1 and
						// 2 are toggled together.
						textLines[2] = Integer.toString((int) Runtime.getRuntime().totalMemory()).toCharArray();
						textLines[1] = Integer.toString((int) Runtime.getRuntime().freeMemory()).toCharArray();
					}
					break;
				}
				try
				{
					Thread.sleep(dt);
				}
				catch (Exception e)
				{}
			}
		}
		// Once running is cleared and the loop exits, the application is asked to close.
		if (AppHolder.midlet != null)
		{
			((MIDlet) AppHolder.midlet).notifyDestroyed();
		}
	}

	public final void clearFlags()
	{
		setFlag(1, false);
		setFlag(10, false);
	}

	/**
	 * Rows are numbered from 10, so row 10 reads labelBoxes[0]. A row below 10 gives a negative
	 * index.
	 */
	public final int[] tableRow(int row)
	{
		return this.labelBoxes[row - 10];
	}
}
