package unnamed;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class GameScreen extends GameCanvas implements Renderable, Runnable, PlayerListener {

	volatile boolean running;
	volatile int state;
	protected static final int frameLimit;
	public static final char[] glyphsA;
	public static final char[] glyphsB;
	public static final int[] columnOffsets;
	private Object lock;
	public int screenHeight;
	public int screenWidth;
	protected static int buttonHeight;
	protected static Image backgroundImage;
	protected static Image badgeSheet;
	protected static Image buttonSheet;
	protected static Image fontImage;
	private static boolean[] enabledFlags;
	private static int[][] cellGrid;
	private static int[] indexBuffer;
	private static int[] cellCosts;
	private static int counter;
	private static int[] colorTable;
	private static int counter2;
	private static int cellLimit;
	private static int timer;
	public static boolean soundEnabled;
	public static int[][] iconPositions;
	protected int cursorY;
	protected Image backBuffer;
	protected char[][] pageLines;
	private char[][][] charFrames;
	private Sprite[] panels;
	private int[] bounds;
	private Sprite[] characters;
	private boolean moved;
	private int[][] pathPoints;
	private int[] slotValues;
	private char[][] textLines;
	private boolean dialogOpen;
	private int[] queue;
	private boolean dirty;
	private int[] customerPatience;
	private int focusIndex;
	private int[] focusPoint;
	private int focusIndex2;
	private int[] pageStarts;
	private int[] hiddenItems;
	private Vector messageList;
	private int[] pathYFixed;
	private int[] queueOrder;
	private int currentCell;
	private int animFrame2;
	private int energy;
	private int focusIndex3;
	private int cursor;
	private int scrollOffset;
	private int eventCount;
	private int[][] cellTable;
	private int cursorX;
	private int armor;
	private int selectedSlot;
	private int lineWidth;
	private int scrollX;
	private int animStep;
	private int frameCount;
	private int[] scoreDigits;
	private boolean[][] grid;
	private int gameMode;
	private int[] levelProgress;
	private int[] selectedIndexes;
	private int[] groupSizes;
	private int[] anchorPoints;
	private int altPalette;
	private boolean[] achieved;
	private int[] cmdStack;
	private boolean[] unlocked;
	private int stackTop;
	private boolean menuOpen;
	private Sprite font;
	private int bonusStepB;
	private char[] pendingChars;
	private char[] defaultText;
	private int lastAction;
	public Sprite currentScreen;
	public char[] nameChars;
	public char[] hintText;
	public boolean active;
	public int touchX;
	public int touchY;
	public String[] labels;
	public byte[][] soundData;
	public Player player;
	public Vector currentView;
	public Sprite activeLayer;
	public Renderable renderer;
	public int playState;
	public short[] animKeys;
	public int activeAnim;
	public int currentScene;
	long startTime;
	int lineHeight;
	boolean hasAlert;
	int animTimer;
	int[] itemOffsets;
	int[] columnWidths;
	char[] cachedKeyArray;
	int animationTick;
	int tickCount;
	int extraOffset;
	Object inputLock;
	byte[] inputBuffer;
	byte[] inputSnapshot;
	int barHeight;
	int barWidth;
	int moveCount;
	int mode;
	int levelNumber;
	int extraCount;
	int animCounter;

	public final int getCounter() {
		return bonusStepB;
	}

	public final int nextCounter() {
		return bonusStepB++;
	}

	public final int getSpriteX() {
		// Each animKeys entry spans 7 values, with x first and y second.
		return animKeys[activeAnim * 7];
	}

	public final int getSpriteY() {
		return animKeys[activeAnim * 7 + 1];
	}

	public final void stepBack() {
		// Clamped so the index never goes below 0.
		activeAnim = Math.max(activeAnim - 1, 0);
	}

	public final void addLine(String line) {
		messageList.addElement(line);
		// Tracks the longest line in characters, not pixels.
		lineWidth = Math.max(line.length(), lineWidth);
	}

	protected final void paintBuffer(Graphics graphics) {
		drawImageRegion(backBuffer, graphics, 0, 0, 0, 0, screenWidth, screenHeight);
	}

	public final void resetActiveLayer() {
		activeLayer.release();
		activeLayer = new Sprite(false, false);
	}

	public GameScreen() {
		this(false, false, false);
		cmdStack = new int[10];
		stackTop = 0;
	}

	protected GameScreen(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9, boolean flag10, boolean flag11, boolean flag12, boolean flag13, boolean flag14, boolean flag15) {
		this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false);
		startTime = -1;
		state = 0;
	}

	protected GameScreen(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9, boolean flag10, boolean flag11, boolean flag12, boolean flag13, boolean flag14, boolean flag15, boolean flag16, boolean flag17, boolean flag18, boolean flag19, boolean flag20, boolean flag21, boolean flag22, boolean flag23, boolean flag24, boolean flag25, boolean flag26, boolean flag27, boolean flag28, boolean flag29, boolean flag30, boolean flag31, boolean flag32, boolean flag33, boolean flag34, boolean flag35) {
		this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false);
		active = false;
		touchX = -1;
		touchY = -1;
		armor = 0;
		dirty = true;
	}

	public GameScreen(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9, boolean flag10, boolean flag11, boolean flag12, boolean flag13, boolean flag14, boolean flag15, boolean flag16, boolean flag17, boolean flag18, boolean flag19, boolean flag20, boolean flag21, boolean flag22, boolean flag23, boolean flag24, boolean flag25, boolean flag26, boolean flag27, boolean flag28, boolean flag29, boolean flag30, boolean flag31) {
		this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false);
		lastAction = -1;
		lineWidth = 0;

		// messageList must exist before the addLine calls below, and running is set only after
		// they complete.
		messageList = new Vector();
		lock = new Object();

		textLines = new char[3][];

		initBuffers();

		addLine("#7377");
		addLine("#2006");

		running = true;
	}

	public final void initBuffers() {
		inputBuffer = new byte[23];
		inputSnapshot = new byte[23];
		inputLock = new Object();
	}

	protected final void resetState2() {
		currentView = null;
		currentScene = 0;
		currentScreen.getValues()[0] = 0;
		currentScreen.getValues()[1] = 0;
		currentScreen.links[6] = null;
		currentScreen.setTarget(null, -3);
		currentScreen.setSource(null, -3);
		currentScreen.getValues()[5] = -1;
		currentScreen.setFrame(-1);
		currentScreen.reset();
		stepBack();
	}

	protected final void restart() {
		closePlayer();
		playTrack(0, 0);
	}

	public final void dismiss() {
		if (getLevelTier() > 0) {
			closePlayer();
			clearSelection(2);
			playTrack(2, 0);
		} else {
			closePlayer();
			try {
				clearSelection(1);
			} catch (Exception e) {
			} finally {
				// Track 1 starts even if clearing the selection fails.
				playTrack(1, 0);
			}
		}
	}

	public final void closePlayer() {
		if (player != null) {
			try {
				player.close();
			} catch (Exception e) {
			} finally {
				// Cleared even when close throws, so a later call never reuses a failed player.
				player = null;
			}
		}
	}

	public void playerUpdate(Player p, String type, Object extraData) {
		if (type == PlayerListener.END_OF_MEDIA) {
			// At end of media the clip restarts from zero only when armor is -1. Otherwise it is
			// closed.
			if (armor != -1) {
				try {
					p.close();
				} catch (Exception e) {
				}
			} else {
				try {
					p.setMediaTime(0);
					p.start();
				} catch (Exception e) {
				}
			}
		}
	}

	public static final void drawImageRegion(Image image, Graphics graphics, int srcX, int srcY, int dstX, int dstY, int width, int height) {
		try {
			// Regions lying wholly left of the target (dstX <= -width) are skipped. Exceptions
			// from drawRegion, such as a source region outside the image, are dropped silently.
			if (dstX > -width) {
				graphics.drawRegion(image, srcX, srcY, width, height, 0, dstX, dstY, Graphics.LEFT | Graphics.TOP);
				return;
			}

		} catch (Exception e) {

		}
	}

	protected final int drawTextLines(Graphics graphics, Sprite sprite, int lineGap, char[][] lines, int x, int y, int width, int startIdx, int maxLines, boolean align) {
		int cnt = 0;
		int lineCount = lines.length;
		int sl = lineHeight + lineGap;
		while (startIdx < lineCount && cnt < maxLines) {
			// Centring halves the spare width, so a line wider than the area shifts left of x. The
			// return value is y below the last line drawn.
			int dx = align ? x + ((width - sprite.charsWidth(lines[startIdx], lines[startIdx].length)) >> 1) : x;
			sprite.drawChars(graphics, lines[startIdx], lines[startIdx].length, dx, y, Graphics.LEFT | Graphics.TOP);
			startIdx++;
			cnt++;
			y += sl;
		}

		return y;
	}

	// Checks the four edges of a quad against the rectangle using outcodes
	public static final boolean polygonOverlaps(int left, int right, int top, int bottom, int[] xPoints, int[] yPoints) {
		int n = xPoints.length;
		// Only the first four points are used, and each edge runs to the next point, wrapping to
		// point 0. An edge counts as overlapping unless both ends lie outside one shared side. An
		// edge passing just beside a corner can therefore still return true.
		for (int i = 3; i >= 0; i--) {
			int x1 = xPoints[i];
			int y1 = yPoints[i];
			int x2 = xPoints[(i + 1) % n];
			int y2 = yPoints[(i + 1) % n];

			int o1 = computeOutcode(x1, y1, left, right, bottom, top);
			int o2 = computeOutcode(x2, y2, left, right, bottom, top);
			if (!(o1 == 0 && o2 == 0)) {
				if ((o1 & o2) == 0) {
					return true;
				}
			} else {
				return true;
			}
		}

		return false;
	}

	// Region code of a point: 1 left, 2 right, 4 above, 8 below the rectangle
	public static final int computeOutcode(int x, int y, int minX, int maxX, int maxY, int minY) {
		int code = 0;
		if (x >= minX) {
			if (x > maxX) {
				code = 2;
			}
		} else {
			code = 1;
		}
		if (y <= maxY) {
			if (y >= minY) {
				return code;
			}
			return code | 4;
		}
		return code | 8;
	}

	protected final void drawFrameCorners(Graphics graphics, int x, int y, int width, int height, boolean force) {
		if (backBuffer == null || graphics != backBuffer.getGraphics()) {
			if (!force) {
				int late;
				if (animCounter > 11) {
					late = 1;
				} else {
					late = 0;
				}
				// Without force, corners are drawn only while animCounter is at most 11, no dialog
				// or menu is open and mode is 4.
				if (late != 0 || dialogOpen || menuOpen || mode != 4) {
					return;
				}
			}
			int right = x + width - 14;
			// The four 14x14 corner tiles are taken from buttonSheet at (105,98), (119,98),
			// (105,112) and (119,112).
			drawImageRegion(buttonSheet, graphics, 105, 98, x, y, 14, 14);
			drawImageRegion(buttonSheet, graphics, 119, 98, right, y, 14, 14);
			int bottom = y + height - 14;
			drawImageRegion(buttonSheet, graphics, 105, 112, x, bottom, 14, 14);
			drawImageRegion(buttonSheet, graphics, 119, 112, right, bottom, 14, 14);
		}
	}

	public final void setStatusText(int resourceId, String value) {
		cachedKeyArray = value.toCharArray();
		focusRow(-1);
		focusColumn(-1);
		setScene(27);
	}

	public final void onProgress(int current, int total) {
		setScene(35);
	}

	public final void onError(int code) {
		setScene(42);
	}

	public final void onComplete(int code) {
		setScene(36);
	}

	public final void onCancelled(int code) {
		setScene(49);
	}

	public final boolean anyEnabled(int[] indices) {
		for (int i = 0; i < indices.length; i++) {
			if (isFlagSet(indices[i])) {
				return true;
			}
		}
		return false;
	}

	final char[][] buildScoreText() {
		char[][] lines = new char[1][];
		lines[0] = Integer.toString(moveCount).toCharArray();
		int fontId;
		if (!active) {
			fontId = 65643;
		} else {
			fontId = 65644;
		}
		char[] text = getTextById(fontId);
		return formatText(text, lines);
	}

	private void buildPageLabel(int page) {
		char[][] lines = new char[1][];
		lines[0] = new StringBuffer().append("").append(page + 1).toString().toCharArray();
		// Pages show one-based numbers. Pages before, at and after extraCount each use a different
		// text.
		if (page >= extraCount) {
			if (page == extraCount) {
				pageLines = wrapText(font, getTextById(65668), screenWidth, lines);
			} else {
				pageLines = wrapText(font, getTextById(65670), screenWidth, lines);
			}
		} else {
			pageLines = wrapText(font, getTextById(65669), screenWidth, lines);
		}
	}

	private void drawHeader(boolean hidden) {
		int iconId;
		if (!hidden) {
			if (!isStatLimit(selectedSlot)) {
				// Normally the icon is taken one before the selected index. Mode 0 with slot 7 and
				// no progress uses the selected index itself.
				if (gameMode == 0 && selectedSlot == 7 && levelProgress[7] == 0) {
					iconId = cellTable[selectedSlot][selectedIndexes[selectedSlot]];
				} else {
					iconId = cellTable[selectedSlot][selectedIndexes[selectedSlot] - 1];
				}
			} else {
				iconId = queueOrder[selectedSlot];
			}
		} else {
			iconId = 131237;
		}
		// The header sits 14 left of anchor x and 13 plus buttonHeight above anchor y.
		int x = anchorPoints[2] - 7 * 2;
		int y = anchorPoints[3] - buttonHeight - 6 - 7;
		setText(getTextById(iconId), x, y, 1, null, true);
	}

	public final int getLimit(int index) {
		return cellGrid[index][1];
	}

	public final int getSelectedIndex(int index) {
		return selectedIndexes[index];
	}

	public final int getMaxIndex(int index) {
		return levelProgress[index];
	}

	public final boolean isUnlocked(int index) {
		return unlocked[index];
	}

	public final boolean isHidden(int index) {
		return achieved[index];
	}

	public final boolean[] getGridRow(int index) {
		return grid[index];
	}

	public final Sprite getPanel(int index) {
		return panels[index];
	}

	protected final Sprite getTextLayer(int index) {
		return characters[index];
	}

	public final int getFocusY() {
		return focusPoint[1];
	}

	public final int getFocusX() {
		return focusPoint[0];
	}

	public final int getBoundsX() {
		return bounds[0];
	}

	public final int getBoundsHeight() {
		return bounds[3];
	}

	public final int getBoundsY() {
		return bounds[1];
	}

	protected final void layoutScreen(boolean reset) {
		int level = levelNumber;

		// Mode 2 hides the hint text and the slot header. Without reset it needs level 1 with
		// sound on, and with reset it needs altPalette 2.
		int query2 = (level == 1 && soundEnabled) ? 2 : 0;
		query2 = !reset ? query2 : (altPalette == 2 ? altPalette : 0);

		hintText = query2 != 2 ? defaultText : null;

		cursorX = 0;
		selectedSlot = 0;

		// Five panels are laid out, with the centre one 119 wide and raised 21, two off-screen
		// left and two off-screen right. At width 240 the gap is 71, giving x positions -267, -98,
		// 60, 240 and 409.
		int sideLayout = (screenWidth - 98) >> 1;
		int menuY = (screenHeight >> 1) - 98 + 7;
		setPaletteEntry(0, -98 - sideLayout - 98, menuY, 98, 98);
		setPaletteEntry(1, -98, menuY, 98, 98);

		int charY = menuY;
		setPaletteEntry(2, (screenWidth - 119) >> 1, charY - 21, 119, 119);

		setPaletteEntry(3, screenWidth, charY, 98, 98);
		setPaletteEntry(4, screenWidth + 98 + sideLayout, charY, 98, 98);
		setTimer(screenHeight - getRowHeight() - 105, screenWidth);
		drawHud();

		if (!reset) {
			for (int i = 0; i < levelProgress.length; i++) {
				// Each selection moves one past its progress unless that progress already equals
				// the group size.
				selectedIndexes[i] = levelProgress[i] < groupSizes[i] ? levelProgress[i] + 1 : levelProgress[i];
			}
		}

		drawHeader(query2 == 2);
		setMode2(query2);
		setMode(3);
	}

	// Takes the next queued target cell and builds a walking path to it (20.12 fixed point)
	private void updatePath() {
		int targetIndex = -1;
		// Queue entries are consumed from cursor and marked -1. When the queue is drained, both
		// indexes return to 0 so new entries start at the front.
		if (cursor < eventCount) {
			targetIndex = queue[cursor];
			queue[cursor] = -1;
			cursor++;
			if (cursor == eventCount) {
				eventCount = 0;
				cursor = 0;
			}
		}

		if (targetIndex != -1) {
			// Targeting the current cell builds no path and dispatches the cell instead. An empty
			// queue sets energy to 0.
			moved = (currentCell == targetIndex);
			if (!moved) {
				int startIndex = currentCell;

				int[][] points;
				if (enabledFlags[10]) {
					int pointCount = 0;

					int[][] waypoints = new int[3][2];
					waypoints[0] = getLayer8Row(startIndex);
					int[] endPos = getLayer8Row(targetIndex);
					int[] screenSize = getLayer2Row(10);
					int[] sizes = getLayer3Row(10);
					int[][] corners = new int[4][];
					// Detour corners sit 7 pixels outside the lower half of the obstacle. The test
					// rectangle from startX to endY is that lower half shrunk by 2 on each side.
					corners[0] = new int[]{screenSize[0] - 7, screenSize[1] + (sizes[1] >> 1) - 7};
					corners[1] = new int[]{screenSize[0] + sizes[0] + 7, screenSize[1] + (sizes[1] >> 1) - 7};
					corners[2] = new int[]{screenSize[0] - 7, screenSize[1] + sizes[1] + 7};
					corners[3] = new int[]{screenSize[0] + sizes[0] + 7, screenSize[1] + sizes[1] + 7};

					int startX = screenSize[0] + 2;
					int endX = screenSize[0] + sizes[0] - 2;
					int startY = screenSize[1] + (sizes[1] >> 1) + 2;
					int endY = screenSize[1] + sizes[1] - 2;

					// route around the obstacle only when the straight line may cross it
					if ((computeOutcode(waypoints[0][0] + 28, waypoints[0][1] + getBoundsHeight(), startX, endX, endY, startY) & computeOutcode(endPos[0] + 28, endPos[1] + getBoundsHeight(), startX, endX, endY, startY)) == 0) {
						int bestIndex = 0;
						boolean directFound = false;
						for (int i = 0; i < corners.length; i++) {
							// A corner that shares an outside side with both start and end gives a
							// one-corner detour. Otherwise bestIndex keeps the last corner that
							// shares a side with the start, which is corner 0 if none does.
							if ((computeOutcode(waypoints[0][0] + 28, waypoints[0][1] + getBoundsHeight(), startX, endX, endY, startY) & computeOutcode(corners[i][0], corners[i][1], startX, endX, endY, startY)) != 0) {
								if ((computeOutcode(corners[i][0], corners[i][1], startX, endX, endY, startY) & computeOutcode(endPos[0] + 28, endPos[1] + getBoundsHeight(), startX, endX, endY, startY)) != 0) {
									// Subtracting 34 and the bounds height turns the corner back
									// from the shifted test point into a position.
									waypoints[1][0] = corners[i][0] - 42 + 7 + 1;
									waypoints[1][1] = corners[i][1] - getBoundsHeight();
									bestIndex = i;
									pointCount = 0 + 1;
									directFound = true;
									break;
								}
								bestIndex = i;
							}
						}
						if (!directFound) {
							pointCount++;
							waypoints[pointCount][0] = corners[bestIndex][0] - 42 + 7 + 1;
							waypoints[pointCount][1] = corners[bestIndex][1] - getBoundsHeight();
							for (int i = 0; i < corners.length; i++) {
								// The second corner must share a side with the end and lie on the
								// same rectangle edge as the first corner.
								if (i != bestIndex && (computeOutcode(waypoints[pointCount][0] + 28, waypoints[pointCount][1] + getBoundsHeight(), startX, endX, endY, startY) & computeOutcode(corners[i][0], corners[i][1], startX, endX, endY, startY)) != 0 && (computeOutcode(corners[i][0], corners[i][1], startX, endX, endY, startY) & computeOutcode(endPos[0] + 28, endPos[1] + getBoundsHeight(), startX, endX, endY, startY)) != 0 && (corners[i][0] == corners[bestIndex][0] || corners[i][1] == corners[bestIndex][1])) {
									pointCount++;
									waypoints[pointCount][0] = corners[i][0] - 42 + 7 + 1;
									waypoints[pointCount][1] = corners[i][1] - getBoundsHeight();
									break;
								}
							}
						}
					}
					// pointCount counts start plus waypoints, at most 3, so points holds at most
					// four entries with endPos last.
					pointCount++;
					int i = 0;
					points = new int[pointCount + 1][];
					for (; i < pointCount; i++) {
						points[i] = waypoints[i];
					}
					points[i] = endPos;
				} else {
					int[] startPos = getLayer8Row(startIndex);
					int[] endPos = getLayer8Row(targetIndex);
					points = new int[2][];
					points[0] = startPos;
					points[1] = endPos;
				}

				int pointsMax = points.length;
				hiddenItems = new int[pointsMax];
				pathYFixed = new int[pointsMax];
				customerPatience = new int[pointsMax];
				for (int i = 0; i < pointsMax; i++) {
					hiddenItems[i] = points[i][0] << 12;
					pathYFixed[i] = points[i][1] << 12;
					if (i > 0) {
						int deltaX = hiddenItems[i] - hiddenItems[i - 1];
						int deltaY = pathYFixed[i] - pathYFixed[i - 1];
						int distSq = fixedMultiply(deltaX, deltaX) + fixedMultiply(deltaY, deltaY);
						// square root by Newton iteration
						int length = distSq + 4096 >> 1;
						int j = 0;
						while (j < 8) {
							j++;
							length = length + fixedDivide(distSq, length) >> 1;
						}
						customerPatience[i] = length + customerPatience[i - 1];
					}
				}

				// Read as 20.12 values, speed is 7 + 20 * getMaxIndex(0) * 7 / 100 pixels per
				// step. An index of 5 gives 7 + 7 = 14.
				int speed = 28672 + fixedDivide(fixedMultiply(fixedMultiply(20 << 12, getMaxIndex(0) << 12), 28672), 100 << 12);
				// The step count is truncated, so (steps - 1) * speed stays below the total
				// length. Every sampled distance therefore falls on the path, and the last step
				// can stop short of the end point.
				int steps = fixedDivide(customerPatience[pointsMax - 1], speed) >> 12;
				int[][] pathPoints = new int[steps][2];
				focusIndex3 = 0;
				int currentDistance = 0;
				pageStarts[0] = 0;
				int pageIndex = 0;
				for (int i = 0; i < steps; i++) {
					// A step whose segment differs from the last recorded one opens a new entry in
					// pageStarts. pageStarts needs at least as many entries as the path has
					// points.
					if (focusIndex3 != pageIndex) {
						pageIndex++;
						pageStarts[pageIndex] = i;
					}

					int[] currentPoint = new int[2];
					int maxDistance = customerPatience[customerPatience.length - 1];
					if (currentDistance < maxDistance) {
						int wrapped;
						if (currentDistance >= 0) {
							if (currentDistance >= maxDistance) {
								wrapped = currentDistance % maxDistance;
							} else {
								wrapped = currentDistance;
							}
						} else {
							wrapped = (currentDistance % maxDistance + maxDistance) % maxDistance;
						}

						// binary search for the segment holding the distance
						int[] lengths = customerPatience;
						int high = customerPatience.length;
						int low = 1;
						int mid;
						// Binary search over the cumulative lengths for the segment holding the
						// distance. mid - 1 is the segment's start point and mid is its end point.
						for (mid = high + 1 >> 1; low < mid; mid = low + high >> 1) {
							if (lengths[mid - 1] >= wrapped) {
								if (lengths[mid - 1] <= wrapped) {
									low = mid;
								}
							} else {
								low = mid;
								mid = high;
							}
							high = mid;
						}
						int segmentIndex = focusIndex3 = mid - 1;
						int nextIndex = segmentIndex + 1;
						// Fraction of the way along the segment, used to interpolate x and y
						// before shifting back to whole pixels.
						int fraction = fixedDivide(wrapped - customerPatience[segmentIndex], customerPatience[nextIndex] - customerPatience[segmentIndex]);
						int x = hiddenItems[segmentIndex] + fixedMultiply(hiddenItems[nextIndex] - hiddenItems[segmentIndex], fraction) >> 12;
						int y = pathYFixed[segmentIndex] + fixedMultiply(pathYFixed[nextIndex] - pathYFixed[segmentIndex], fraction) >> 12;
						currentPoint[0] = x;
						currentPoint[1] = y;
					} else {
						currentPoint[1] = -1;
						currentPoint[0] = -1;
					}
					currentDistance += speed;
					pathPoints[i] = currentPoint;
					if (i == steps - 1) {
						pageStarts[pageIndex + 1] = i;
					}
				}

				this.pathPoints = pathPoints;
				currentCell = targetIndex;
				energy = 1;
				animFrame2 = 0;
				return;
			}
			dispatchKey(currentCell);
			return;
		}

		energy = 0;
	}
}
