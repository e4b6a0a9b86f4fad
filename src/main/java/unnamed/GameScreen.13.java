package unnamed;

import java.io.DataInputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public final class GameScreen extends GameCanvas implements Renderable, Runnable, PlayerListener {
	
	volatile int state;
	private static final int gridRows;
	public static final char[] glyphsA;
	public static final char[] glyphsB;
	public static final int[] columnWidths2;
	public static final int[] colorTable2;
	public static final int[] columnOffsets;
	public int screenHeight;
	public int screenWidth;
	protected static Image fontImage;
	protected static Image awardsImage;
	protected static int[] colors;
	private static boolean[] enabledFlags;
	private static int[] baseValues;
	private static int[] angleTable;
	private static int[] colorTable;
	private static int[] indexBuffer;
	private static int[] offsets2;
	private static int counter2;
	private static int[] cellCosts;
	private static int[] spawnTable;
	private static int[] customerTimes;
	private static int[][] cartPositions;
	public static boolean soundEnabled;
	protected int cursorY;
	private Widget[] panels;
	private int[] cursorSlots;
	private int activeIndex;
	private int activeKind;
	private int[] barSize;
	private boolean deathSeen;
	private char[][] textLines;
	private int pendingResult;
	private int cameraY;
	private int[] queue;
	private boolean redrawPending;
	private int lastScore;
	private boolean started;
	private int focusIndex;
	private int[] cursorPos;
	private int focusIndex2;
	private int[] hiddenItems;
	private int mode;
	private int currentCell;
	private int direction;
	private int selectedSlot;
	private int queueCount;
	private int scrollOffset;
	private boolean[][] grid;
	private boolean busy;
	private Widget font;
	private char[] backLabel;
	private char[] cancelLabel;
	private char[] backLabel2;
	private char[] cancelLabel2;
	private char[] downLabel;
	private char[] exitLabel;
	private char[] altCancelLabel;
	private char[] pendingText;
	private char[] enteredName;
	private int currentScreen2;
	public Widget currentScreen;
	public char[] altText;
	public char[] hintText;
	public boolean active;
	public String[] labels2;
	public byte[][] soundData;
	public Player player;
	public boolean allowEdit;
	public char[] inputBuffer3;
	public boolean gameOver2;
	public Widget activeLayer;
	public Renderable listener;
	public int menuIndex;
	public int difficulty;
	public Widget activeWidget;
	public int currentScene;
	int lineHeight;
	boolean slotsCleared;
	int[] stackValues;
	int levelCount;
	int listIndex;
	int listCount;
	int listTop;
	int[] breakpoints;
	char[][] breakpointLabels;
	int barWidth;
	int insertionIndex;
	int fontSizeX;
	int extraCount;
	int roundCount;
	int[] bonusSlots;
	int bonusCount;
	
	/**
	 * Routes a key index. 3 clears both held slots, 0-10 act on item panels, and 11 and above act
	 * on text layers. The cell flag reset below runs first on every call, including the early
	 * returns.
	 */
	private void dispatchKey(int index) {
		
		// Clears the second flag of the current cell if it is set, otherwise the first, so each
		// call drops one flag.
		if (!grid[currentCell][1]) {
			
			grid[currentCell][0] = false;
			
			} else {
			
			grid[currentCell][1] = false;
			
		}
		
		if (index != 3) {
			
			if (index < 11) {
				
				boolean itemReady;
				
				if (enabledFlags[index] && panels[index].count == 0) {
					
					itemReady = true;
					
					} else {
					
					itemReady = false;
					
				}
				
				if (itemReady) {
					
					// Indices 0 and 1 take the first held item of kind 5 or 6, looking at slot 0
					// before slot 1. If neither slot holds one, nothing is assigned.
					if (index >= 0 && index <= 1) {
						
						int i = 0;
						
						do {
							
							if (i >= 2) {
								
								break;
								
							}
							
							int kind = cursorPos[i];
							
							if (kind >= 5 && kind <= 6) {
								
								panels[index].kind = kind;
								
								setTimer(index);
								
								// Taking from slot 0 moves slot 1 down, so a remaining item always
								// sits in slot 0.
								if (i == 0) {
									
									cursorPos[i] = cursorPos[i + 1];
									cursorPos[i + 1] = 0;
									
									} else {
									
									cursorPos[i] = 0;
									
								}
								
								break;
								
							}
							
							i ++;
							
						} while (true);
						
						} else {
						
						setTimer(index);
						
					}
					
					} else if (isItemReady(index)) {
					
					// Index 8 only replaces a held item equal to 10, checking slot 0 first.
					if (index != 8) {
						
						// Until isFinished is true, a new item goes only into an empty second
						// slot. After that it overwrites slot 0.
						if (!isFinished()) {
							
							boolean slotFree;
							
							if (cursorPos[1] != 0) {
								
								slotFree = false;
								
								} else {
								
								slotFree = true;
								
							}
							
							if (slotFree) {
								
								cursorPos[1] = pollEffect(index);
								
							}
							
							} else {
							
							cursorPos[0] = pollEffect(index);
							
						}
						
						} else {
						
						if (cursorPos[0] != 10) {
							
							if (cursorPos[1] == 10) {
								
								cursorPos[1] = pollEffect(index);
								
							}
							
							} else {
							
							cursorPos[0] = pollEffect(index);
							
						}
						
					}
					
				}
				
				updatePath();
				
				return;
				
			}
			
			// Layer numbers are 1-based from index 11, so index 11 gives layer 1.
			Widget layer = getTextLayer(index - 11 + 1);
			
			// busy blocks a nested key from running a layer action until updatePath has finished.
			if (!busy) {
				
				busy = true;
				
				switch (layer.type) {
					
					case 2 :
					
					layer.apply();
					
					break;
					
					case 4 :
					
					// highIndex and lowIndex are 1-based positions in spawnTable; 0 would read
					// index -1.
					applyToLayer(layer, spawnTable[layer.highIndex - 1]);
					
					break;
					
					case 5 :
					
					applyToLayer(layer, spawnTable[layer.lowIndex - 1]);
					
					break;
					
					case 7 :
					
					// Only applies while one of the two slots is still empty
					if (cursorPos[0] != 0 && cursorPos[1] != 0) {
						
						break;
						
					}
					
					layer.apply();
					
					break;
					
					default :
					
					break;
					
				}
				
				updatePath();
				
				busy = false;
				
			}
			
			return;
			
		}
		
		boolean hadItems = false;
		
		if (cursorPos[0] != 0 || cursorPos[1] != 0) {
			
			hadItems = true;
			
		}
		
		// slotsCleared is only ever set here, and only when something was actually held.
		if (hadItems) {
			
			slotsCleared = true;
			
		}
		
		cursorPos[0] = 0;
		cursorPos[1] = 0;
		
		updatePath();
		
	}
	
	/**
	 * Acts on the selected entry of the current screen.
	 */
	private void handlePending() {
		
		// Table 3 maps the selected entry to a target. -3 means ignore, -1 means decide below from
		// the command and the scene, and any other value is a screen to switch to.
		int pointer = ((int[]) currentScreen.tables[3])[currentScreen.getIndices()[2]];
		
		if (pointer == -3) {
			
			return;
			
		}
		
		if (pointer != -1) {
			
			switchScreen(pointer);
			
			return;
			
		}
		
		Widget sprite = this.currentScreen;
		int screen = this.currentScene;
		int command = peekCommand();
		
		// Commands 4, 13 and 5 take the menu switch further down. Of the rest, only 14, 15, 7 and
		// 12 do anything.
		if (command != 4 && command != 13 && command != 5) {
			
			if (command == 14 || command == 15) {
				
				handleKey(screen);
				
				return;
				
			}
			
			if (command == 7) {
				
				int value = sprite.getValue();
				
				switch (screen) {
					
					case 13 :
					case 16 :
					case 17 :
					case 18 :
					
					clampBar();
					
					switchScreen(screen);
					
					return;
					
					case 43 :
					
					if (value == 0) {
						
						refreshScreen();
						
						return;
						
					}
					
					if (value == 2) {
						
						boolean paused;
						
						// active is read again after setPaused and saveSettings, so track 5 plays
						// depending on its value afterwards.
						if (!active) {
							
							paused = true;
							
							} else {
							
							paused = false;
							
						}
						
						setPaused(paused);
						saveSettings(-1);
						
						if (active) {
							
							closePlayer();
							playTrack(5, 0);
							
						}
						
						switchScreen(43);
						
						return;
						
					}
					
					break;
					
					case 44 :
					
					currentScreen2 = 4;
					
					popValue(false);
					
					setCommand(9);
					
					return;
					
					case 45 :
					
					popValue(false);
					
					setCommand(2);
					
					return;
					
					default :
					
					break;
					
				}
				
				} else if (command == 12) {
				
				popValue(true);
				
			}
			
			return;
			
		}
		
		int value = sprite.getValue();
		
		menu: switch (screen) {
			
			case 1 :
			
			if (isMultiPage()) {
				
				selectSlot(value);
				
				saveSettings(-1);
				
				setCommand(11);
				
				return;
				
			}
			
			break;
			
			case 2 :
			
			{
				
				boolean paused;
				
				if (value != 0) {
					
					paused = false;
					
					} else {
					
					paused = true;
					
				}
				
				setPaused(paused);
				
				// saveSettings runs only if saveState succeeded. If either fails, screen 25 is
				// shown.
				if (saveState(-1) && saveSettings(-1)) {
					
					if (canContinue()) {
						
						// A stored non-empty name goes straight to screen 27. Otherwise the
						// 27-to-32 camera is set up with the listener attached.
						if (getName(false) != null && getName(false).length != 0) {
							
							switchScreen(27);
							
							return;
							
						}
						
						setCamera(27, 32);
						activeLayer.setListener(listener);
						
						return;
						
					}
					
					switchScreen(6);
					
					return;
					
				}
				
				switchScreen(25);
				
				return;
				
			}
			
			case 4 :
			case 5 :
			case 6 :
			
			openSubmenu(screen);
			
			return;
			
			case 7 :
			
			if (value == 0) {
				
				setCommand(16);
				
			}
			
			if (value == 2) {
				
				currentScreen2 = 0;
				
				// Value 2 starts over. A stored name is reused unless gameOver2 is set. Without
				// one, screen 23 asks for a name unless isUpgraded is true.
				if (canContinue() && !gameOver2) {
					
					enteredName = getName(false);
					
					switchScreen(24);
					
					return;
					
				}
				
				if (!isUpgraded()) {
					
					switchScreen(23);
					
					return;
					
				}
				
				switchScreen(24);
				
				return;
				
			}
			
			break;
			
			case 8 :
			
			if (isMultiPage() && value == 0) {
				
				switchScreen(21);
				
				return;
				
			}
			
			if (value == 1) {
				
				boolean paused;
				
				if (!active) {
					
					paused = true;
					
					} else {
					
					paused = false;
					
				}
				
				setPaused(paused);
				saveSettings(-1);
				
				if (active) {
					
					restart();
					
				}
				
				switchScreen(8);
				
			}
			
			break;
			
			case 10 :
			
			break;
			
			case 12 :
			case 13 :
			case 16 :
			case 17 :
			case 18 :
			
			clampBar();
			
			switchScreen(screen);
			
			return;
			
			case 14 :
			
			if (isDone()) {
				
				// -1 marks no pending score before leaving for screen 7.
				barWidth = -1;
				
				switchScreen(7);
				
				return;
				
			}
			
			clampBar();
			
			switchScreen(screen);
			
			return;
			
			case 21 :
			
			if (isMultiPage()) {
				
				selectSlot(value);
				
				setCommand(10);
				
				saveSettings(-1);
				
				return;
				
			}
			
			break;
			
			case 23 :
			
			if (inputBuffer3.length > 0) {
				
				enteredName = inputBuffer3;
				switchScreen(24);
				
				return;
				
			}
			
			break;
			
			case 24 :
			
			soundEnabled = true;
			
			saveState(-1);
			
			setCommand(9);
			
			return;
			
			case 25 :
			
			if (canContinue()) {
				
				if (getName(false).length != 0) {
					
					switchScreen(27);
					
					return;
					
				}
				
				setCamera(27, 32);
				activeLayer.setListener(listener);
				
				return;
				
			}
			
			switchScreen(6);
			
			return;
			
			default :
			
			if (canContinue()) {
				
				switch (screen) {
					
					case 27 :
					
					gameOver2 = false;
					
					break;
					
					case 28 :
					
					if (value == 0) {
						
						switchScreen(29);
						
						return;
						
					}
					
					gameOver2 = true;
					
					resetLayer();
					
					return;
					
					case 31 :
					case 32 :
					case 33 :
					
					break;
					
					case 34 :
					
					cancelPending();
					
					// lastScore keeps the raw value while the layer gets 10 - value, so value 3
					// sends 7.
					lastScore = value;
					
					activeLayer.setValue(10 - value, listener);
					
					setCamera(34, 34);
					
					return;
					
					case 38 :
					
					clampBar();
					
					switchScreen(screen);
					
					return;
					
					case 39 :
					
					if (value == 1) {
						
						switchScreen(34);
						
						return;
						
					}
					
					if (value == 0) {
						
						cancelPending();
						
						activeLayer.setText("", listener);
						
						setCamera(38, 39);
						
						return;
						
					}
					
					if (value == 3) {
						
						cancelPending();
						
						activeLayer.refresh(listener);
						
						setCamera(3, 39);
						
						return;
						
					}
					
					if (value == 2) {
						
						// The address is the lobby URI property followed directly by the main
						// property, with no separator added.
						StringBuffer buffer = new StringBuffer();
						buffer.append(((MIDlet) GameMidlet.instance).getAppProperty("PCS-Game-Lobby-URI"));
						buffer.append(((MIDlet) GameMidlet.instance).getAppProperty("PCS-Game-Main"));
						openUrl(buffer.toString());
						
						return;
						
					}
					
					break menu;
					
					case 49 :
					case 50 :
					
					if (isDone()) {
						
						setCommand(activeKind);
						
						return;
						
					}
					
					clampBar();
					
					switchScreen(screen);
					
					return;
					
					default :
					
					break menu;
					
				}
				
				resetLayer();
				
				return;
				
			}
			
			break;
			
		}
		
	}
	
	/**
	 * source2 is compared by reference against the label fields. Only those same char[] instances
	 * match; equal text in another array does not.
	 */
	public final void onMenuEvent(final Widget sprite, int i, Object source2) {
		int command = peekCommand();
		
		if (command != 4 && command != 13 && command != 5) {
			
			if (command != 14 && command != 15) {
				
				if (command == 7) {
					
					switch (i) {
						
						case 43 :
						
						refreshScreen();
						
						return;
						
						default :
						
						break;
						
					}
					
				}
				
				} else if (i != 54) {
				
				if (source2 == backLabel) {
					
					handleKey(i);
					
					return;
					
				}
				
				if (source2 == exitLabel) {
					
					endSession(false);
					
					return;
					
				}
				
				} else if (source2 == backLabel) {
				
				handleKey(i);
				
				return;
				
			}
			
			return;
			
		}
		
		switch (i) {
			
			case 9 :
			
			switchScreen(8);
			
			return;
			
			case 11 :
			
			if (source2 == cancelLabel2) {
				
				closePlayer();
				saveSettings(-1);
				saveState(-1);
				openUrl(getCatalogUrl());
				switchScreen(7);
				
				if (active) {
					
					restart();
					
					return;
					
				}
				
			}
			
			break;
			
			case 19 :
			
			if (source2 == cancelLabel2) {
				
				stopRunning();
				
				return;
				
			}
			
			break;
			
			case 22 :
			
			if (source2 == cancelLabel2) {
				
				// Resets progress. -1 in extraCount means no ranked entry, and -1 in fontSizeX
				// lets any score of 0 or more count as a best.
				currentScreen2 = 0;
				extraCount = -1;
				fontSizeX = -1;
				roundCount = 0;
				bonusCount = 0;
				setLevel(0, false);
				setStage(0, false);
				resetTimers();
				resetBoard();
				saveState(-1);
				
				if (canContinue() && !gameOver2) {
					
					enteredName = getName(false);
					
					switchScreen(24);
					
					} else if (!isUpgraded()) {
					
					switchScreen(23);
					
					} else {
					
					switchScreen(24);
					
				}
				
			}
			
			if (source2 == downLabel) {
				
				switchScreen(7);
				
				return;
				
			}
			
			break;
			
			case 23 :
			
			if (source2 == backLabel && inputBuffer3.length > 0) {
				
				enteredName = inputBuffer3;
				switchScreen(24);
				
			}
			
			if (source2 == altCancelLabel) {
				
				deleteChar();
				
			}
			
			if (source2 == cancelLabel) {
				
				switchScreen(7);
				
				return;
				
			}
			
			break;
			
			case 24 :
			
			if (source2 == cancelLabel2) {
				
				soundEnabled = true;
				
			}
			
			if (source2 == downLabel) {
				
				soundEnabled = false;
				
			}
			
			saveState(-1);
			
			setCommand(9);
			
			return;
			
			default :
			
			if (canContinue()) {
				
				switch (i) {
					
					case 26 :
					
					{
						
						closeDialog();
						
						// cameraY holds the screen to return to. 51 and 52 resume through
						// activeKind instead of switching screens.
						final int nextScreen = this.cameraY;
						
						if (nextScreen != 51 && nextScreen != 52) {
							
							switchScreen(nextScreen);
							
							return;
							
						}
						
						setCommand(activeKind);
						
						return;
						
					}
					
					case 27 :
					
					gameOver2 = false;
					
					resetLayer();
					
					return;
					
					case 28 :
					
					if (source2 == backLabel2) {
						
						if (sprite.getValue() != 0) {
							
							gameOver2 = true;
							
							resetLayer();
							
							return;
							
						}
						
						switchScreen(29);
						
						return;
						
					}
					
					break;
					
					case 29 :
					case 30 :
					
					if (source2 == backLabel2) {
						
						String altString;
						
						// The second credential is sent only at difficulty 2, and null otherwise.
						if (difficulty == 2) {
							
							altString = new String(altText);
							
							} else {
							
							altString = null;
							
						}
						
						activeLayer.sendCredentials(new String(inputBuffer3), altString, listener);
						
						setCamera(i, i);
						
						return;
						
					}
					
					if (source2 == altCancelLabel) {
						
						// On screen 30 the erase key edits the password buffer, on screen 29 the
						// name buffer.
						if (i == 30) {
							
							deletePasswordChar();
							
							return;
							
						}
						
						deleteChar();
						
						break;
						
					}
					
					if (source2 == cancelLabel) {
						
						switchScreen(28);
						
						return;
						
					}
					
					break;
					
					case 34 :
					
					if (source2 == backLabel2) {
						
						// Same 10 - value mapping as scene 34 in handlePending.
						int count = 10 - sprite.getValue();
						
						cancelPending();
						
						activeLayer.setValue(count, listener);
						
						setCamera(34, 34);
						
						return;
						
					}
					
					switchScreen(39);
					
					return;
					
					case 47 :
					
					if (source2 == cancelLabel2) {
						
						setCamera(47, 7);
						
						setPendingId(barWidth);
						
						return;
						
					}
					
					setCommand(4);
					
					return;
					
					case 48 :
					
					if (source2 != cancelLabel2) {
						
						setCommand(activeKind);
						
						return;
						
					}
					
					setCamera(48, pendingResult);
					
					setPendingId(barWidth);
					
					return;
					
					default :
					
					break;
					
				}
				
			}
			
			break;
			
		}
		
	}
	
	/**
	 * Records score v. Offline, breakpoints is a descending table, extraCount the 1-based rank of
	 * this session's entry (-1 for none) and fontSizeX its score. Scores below fontSizeX are
	 * ignored, and a score equal to it keeps the rank.
	 */
	protected final void addSortedItem(char[] charArray, int v) {
		
		if (!canContinue()) {
			
			if (charArray == null || charArray.length == 0) {
				
				charArray = "DEFAULT".toCharArray();
				
			}
			
			int best = this.fontSizeX;
			
			if (best <= v) {
				
				final int rank = this.extraCount;
				
				if (best != v) {
					
					if (rank != -1) {
						
						int insertPos = -1;
						
						// insertPos is the 1-based slot before the first strictly lower score, so
						// equal scores already in the table stay above the new one.
						for (int i = 0; i < breakpoints.length; i ++) {
							
							if (v > breakpoints[i]) {
								
								insertPos = i + 1;
								
								break;
								
							}
							
						}
						
						if (rank != insertPos) {
							
							// Move the entry up from its old rank to the new one
							if (rank > insertPos) {
								
								// Example: rank 4 and insertPos 2 give n = 1 and last = 3. Entries
								// 1 and 2 shift to 2 and 3, which overwrites the old entry at
								// index 3, then v goes into index 1.
								final int n = insertPos - 1;
								final int last = rank - 1;
								
								System.arraycopy(breakpointLabels, n, breakpointLabels, n + 1, last - n);
								
								System.arraycopy(breakpoints, n, breakpoints, n + 1, last - n);
								
								breakpointLabels[n] = charArray;
								
								breakpoints[n] = v;
								
								insertionIndex = insertPos;
								
							}
							
							} else {
							
							insertionIndex = rank;
							
							// The rank is unchanged, so only the stored score is raised in place.
							breakpoints[rank - 1] = v;
							
						}
						
						} else {
						
						insertionIndex = insertItem(charArray, v);
						
					}
					
					} else {
					
					insertionIndex = rank;
					
				}
				
				barWidth = v;
				
				// -1 means the score did not make the table, so the session's best and rank stay
				// as they were.
				if (insertionIndex != -1) {
					
					this.fontSizeX = v;
					
					this.extraCount = insertionIndex;
					
				}
				
			}
			
			} else {
			
			// Online, the score goes to screen 48 (or the pending-id flow at difficulty 2) instead
			// of the local table.
			barWidth = v;
			
			if (difficulty == 2) {
				
				setCamera(48, pendingResult);
				
				setPendingId(barWidth);
				
				} else {
				
				switchScreen(48);
				
			}
			
		}
		
	}
	
	/**
	 * Inserts into the descending table without growing it. The last entry falls off, and the
	 * result is the 1-based rank, or -1 if no entry is lower. Example: [500, 300, 100] with 300
	 * becomes [500, 300, 300] and returns 3.
	 */
	public final int insertItem(char[] charArray, int score) {
		
		int index = 0;
		
		while (index < breakpoints.length) {
			
			if (score <= breakpoints[index]) {
				
				index ++;
				
				continue;
				
			}
			
			System.arraycopy(breakpointLabels, index, breakpointLabels, index + 1, breakpointLabels.length - index - 1);
			
			System.arraycopy(breakpoints, index, breakpoints, index + 1, breakpoints.length - index - 1);
			
			breakpointLabels[index] = charArray;
			
			breakpoints[index] = score;
			
			return index + 1;
			
		}
		
		return -1;
		
	}
	
	/**
	 * The boolean arguments are never read. Constructors differ only by how many they take and
	 * forward to one another by count.
	 */
	public GameScreen(boolean unused0, boolean unused1, boolean unused2, boolean unused3, boolean unused4, boolean unused5, boolean unused6, boolean unused7, boolean unused8,
			boolean unused9, boolean unused10, boolean unused11, boolean unused12, boolean unused13, boolean unused14, boolean unused15, boolean unused16,
			boolean unused17, boolean unused18, boolean unused19, boolean unused20) {
		
		this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
				false, false, false, false, false, false, false, false, false, false, false, false);
		
	}
	
	public GameScreen(boolean unused0, boolean unused1, boolean unused2, boolean unused3, boolean unused4, boolean unused5, boolean unused6, boolean unused7, boolean unused8,
			boolean unused9, boolean unused10, boolean unused11, boolean unused12, boolean unused13, boolean unused14, boolean unused15, boolean unused16,
			boolean unused17, boolean unused18, boolean unused19, boolean unused20, boolean unused21, boolean unused22, boolean unused23, boolean unused24,
			boolean unused25, boolean unused26, boolean unused27, boolean unused28, boolean unused29, boolean unused30, boolean unused31) {
		
		this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
				false, false, false, false, false, false, false);
		
	}
	
	public GameScreen(boolean unused0, boolean unused1, boolean unused2, boolean unused3, boolean unused4, boolean unused5, boolean unused6, boolean unused7, boolean unused8,
			boolean unused9, boolean unused10, boolean unused11, boolean unused12, boolean unused13, boolean unused14, boolean unused15, boolean unused16,
			boolean unused17, boolean unused18, boolean unused19, boolean unused20, boolean unused21, boolean unused22, boolean unused23) {
		
		this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
				false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
				false, false);
		
		// The canvas size is read once here. Other code uses these fields rather than calling
		// getWidth or getHeight.
		screenWidth = getWidth();
		screenHeight = getHeight();
		
	}
	
	public GameScreen(boolean unused0, boolean unused1, boolean unused2, boolean unused3, boolean unused4, boolean unused5, boolean unused6, boolean unused7, boolean unused8,
			boolean unused9, boolean unused10, boolean unused11, boolean unused12, boolean unused13, boolean unused14, boolean unused15, boolean unused16,
			boolean unused17, boolean unused18, boolean unused19, boolean unused20, boolean unused21, boolean unused22, boolean unused23, boolean unused24,
			boolean unused25, boolean unused26, boolean unused27) {
		
		this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
				false, false, false, false, false, false, false, false);
		
	}
	
	public GameScreen(boolean unused0, boolean unused1, boolean unused2, boolean unused3, boolean unused4, boolean unused5, boolean unused6, boolean unused7, boolean unused8,
			boolean unused9, boolean unused10, boolean unused11, boolean unused12, boolean unused13, boolean unused14, boolean unused15, boolean unused16,
			boolean unused17, boolean unused18, boolean unused19, boolean unused20, boolean unused21, boolean unused22, boolean unused23, boolean unused24,
			boolean unused25, boolean unused26, boolean unused27, boolean unused28, boolean unused29, boolean unused30, boolean unused31, boolean unused32,
			boolean unused33, boolean unused34, boolean unused35) {
		
		this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
				false, false, false, false, false, false, false, false, false, false, false, false, false);
		
	}
	
	/**
	 * v is the left edge of the center piece. The left cap is drawn ending at v and the right cap
	 * starting at v + centerWidth.
	 */
	public final void drawSegments(Graphics g, Image source, int leftSegment, int centerSegment, int rightSegment, int v, int y, int centerWidth, int height) {
		
		// Bits 8-15 of a segment id hold its width in 7-pixel units
		int leftShaftWidth = (leftSegment >> 8 & 0xff) * 7;
		
		tileImage(source, g, leftSegment, v - leftShaftWidth, y, leftShaftWidth, height);
		
		tileImage(source, g, centerSegment, v, y, centerWidth, height);
		
		tileImage(source, g, rightSegment, v + centerWidth, y, (rightSegment >> 8 & 0xff) * 7, height);
		
	}
	
	public final int getRowHeight() {
		
		// Three pixels of spacing added to the font line height.
		return lineHeight + 3;
		
	}
	
	protected static int getPaletteEntry(int id) {
		
		return customerTimes[id];
		
	}
	
	public final void resetSelection(final int init, int current, final String unused) {
		
		levelCount = -1;
		
	}
	
	/**
	 * Keeps the caller's array itself, so later rank updates write into it. -1 in both fields
	 * means no score or insertion is pending.
	 */
	protected final void setBreakpoints(final int[] i) {
		
		this.breakpoints = i;
		
		barWidth = -1;
		insertionIndex = -1;
		
	}
	
	private void drawSlot3(final Graphics g, final int step) {
		
		drawSegment(g, getLayer2Row(step), getLayer3Row(step));
		
	}
	
	public final char[][] wrapText(final char[] source, final char[][] target) {
		
		// Lines are wrapped to the screen width minus 2 pixels.
		return layoutText(font, source, screenWidth - 2, target);
		
	}
	
	public static final DataInputStream openResource(final String res) {
		
		// The lookup goes through String's class, so a relative name resolves under java/lang.
		// Names need a leading "/" to reach the jar root.
		return new DataInputStream(res.getClass().getResourceAsStream(res));
	}
	
	public static char[] getSymbol(final int hand) {
		// Returns a new one-char array. hand must be 0-7, or charAt throws.
		return new char [] { "\u2564\u2565\u2190\u2563\u2566\u2567\u2191\u2193".charAt(hand) };
	}
	
	public static void setPaletteEntry(final int id, final int r1, final int r2, final int g1, final int g2) {
		
		// cartPositions[id] must already exist with at least four entries.
		cartPositions[id][0] = r1;
		cartPositions[id][1] = r2;
		cartPositions[id][2] = g1;
		cartPositions[id][3] = g2;
		
	}
	
}
