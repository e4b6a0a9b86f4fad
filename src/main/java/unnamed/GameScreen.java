package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

public final class GameScreen extends GameCanvas implements Renderable, Runnable, PlayerListener
{

	/**
	 * Canvas that is also a Runnable and a PlayerListener, so it can serve as a thread's body and
	 * receive media player events as well as draw and handle keys. Most state is held in fields here,
	 * so any code that touches it from another thread needs its own coordination.
	 */
	
	/**
	 * Volatile so that when one thread changes the flag, a thread that later reads it sees the new
	 * value without taking a lock.
	 */
	
	volatile boolean running;
	/**
	 * Volatile for the same reason as running. Volatile only makes each single read or write
	 * visible. A read-modify-write that sets or clears one bit is not atomic, so two threads doing
	 * it at once can lose an update.
	 */
	
	volatile int keyFlags;
	
	/**
	 * These static finals have no initializer, so the language requires each to be assigned
	 * exactly once in a static initializer. The class will not compile if any is left unassigned
	 * or assigned twice.
	 */
	
	/**
	 * The packed tables: at each offset a count, then that many values.
	 */
	private static final String TABLES = "\u0004\u0005\u0003\u0002\u0004\u0004\u0002\u0005\u0008\u0005\u0004\u0008\u0004\u0005\u0003\u0004\u0003\u0004\u0007\u0004\u0002\u0005\u000e\u0002\u0004\u0011\u0002\u0002\u000f\u0002\u0013\u0014\u0002\u0008\u0010\u0002\u0006\u0012\u0004(<Pd\u0004\u0000\n\u0014\u001e\u0004\u0014\u001e(2\u0002\u0096\u00fa\u0003d\u0096\u00c8\u0007\u0005\u0008\u000c\u0010\u0014\u0019\u001e\u0007dx\u008c\u00a0\u00b4\u00c8\u00fa\u0004<Zx\u0096\u000bxxP\u0000PPPdddx\u000b\u0303\u0303\u0303\u0303\u0303\u0303\u0303\u0303\u0303\u0303\u0303\u000b\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u000b\u0014\u0014\n\u0000\n\n\n\u000f\u000f\u000f\u0014\u0003\u0000\u0000\u0000\u001c\r\u0004\r\r\r\u0002\u0000\u0000\r\r\r\n\u0008\r\r\r\u0007\u0007\r\r\u000c\r\u0004\u0005\u000c\r\r\u000c\u0007\u0001\u0002\u0003\u0004\u0009\u0007\u0008\u0003\n\u0007\u0002\u0007\u04b0\u044c\u03e8\u0384\u0320\u02bc\u0258\u0007\u0014(<Pdnx\u0004\u0000\u000f\u001e2\u0002d\u05dc\u0002\u03e8\u09c4\u0002\u05dc\u0bb8\u0002\u03e8\u09c4\u0003\u03e8\u09c4\u0fa0\u0003\u01f4\u05dc\u0bb8";
	protected static final int BASE_CODE;
	private static final int STORE_CAPACITY;
	private static final int PERCENT_SCALE;
	private static final int GRID_SIZE;
	private static final int STEP_COUNT;
	private static final int RIGHT_SOFT_KEY;
	private static final int MIN_STEP;
	private static final int FIRE_KEY;
	private static final int SELECT_KEY;
	private static final int MAX_ITEMS;
	private static final int TILE_SIZE;
	private static final int BAR_OFFSET;
	/**
	 * Final fixes only the array reference. The elements can still be written by any code, because
	 * the arrays are public, and every user sees the change.
	 */
	
	public static final char[] CHAR_TABLE;
	public static final char[] CHAR_TABLE_ALT;
	public static final int[] ITEM_COUNTS;
	public static final int[] ITEM_LINKS;
	public static final int[] ITEM_X;
	public static final int[] ITEM_Y;
	public static final int[] KEY_OFFSETS;
	public static final int[] STEP_LENGTHS;
	private Object lock;
	public int screenHeight;
	public int screenWidth;
	
	/**
	 * Static fields, including the images below, belong to the class, not to one screen. A second
	 * GameScreen instance shares them, and loading into them again replaces them for both.
	 */
	
	protected static int[] pointsX;
	protected static int[] pointsY;
	protected static Image storeImage;
	protected static int originX;
	protected static int originY;
	protected static int spacing;
	protected static int buttonHeight;
	protected static Image popcornImage;
	protected static Image ovenFlamesImage;
	protected static Image waitressLegsImage;
	protected static Image waitressBodyImage;
	protected static Image pizzaReadyImage;
	protected static Image pizzaMakingImage;
	protected static Image handsImage;
	protected static Image characterSheet;
	protected static Image topStationsImage;
	protected static Image tableImage;
	protected static Image suppliesImage;
	protected static Image bottomStationsImage;
	protected static Image balloonImage;
	protected static Image loadedReplayImage;
	protected static Image noteImage;
	protected static Image loadedMedalsImage;
	protected static Image awardsImage;
	protected static int[] topStationItems;
	protected static int[] itemSlots;
	private static int[][] levelTable2;
	private static int[] limits;
	private static int[][] animTable;
	private static boolean[] enabledFlags;
	private static char[] charBuf;
	private static int[] offsetTable;
	private static int[] popcornFrames;
	private static int[] timeCutPerLevel;
	private static int[] timeCutItems;
	private static int[][] popupPositions;
	private static int[][] levelTable;
	protected static int[] colorTable;
	private static int[] indexBuffer;
	private static int[] offsets2;
	private static int cursorIndex2;
	private static int orderCount;
	private static int[] heldItemFrames;
	private static int sinAngle;
	private static int cosAngle;
	private static int arcY;
	private static int[] dishItems;
	private static int[] customerTimes;
	private static int tutorialBubble;
	private static int[][] cartPositions;
	private static int[][] cartBounds;
	/**
	 * One generator is shared by all instances, so draws from different screens or threads come
	 * from a single sequence.
	 */
	
	private static Random random;
	private static int[] customerRewards;
	public static boolean tutorialEnabled;
	public static int[][] tileMap;
	/**
	 * Static and public. hideNotify sets it, and only releasing key 5 (keyReleased) clears it.
	 */
	
	public static boolean suspended;
	public static int customersServedTotal;
	public static int dishesServedTotal;
	public static int drinksServedTotal;
	protected int customersServed;
	protected int customersLost;
	protected int[][] boardGrid;
	protected Image backBuffer;
	protected char[] bannerText;
	protected char[][] dayLabel;
	private Sprite[] stations;
	private int[] waitressRect;
	private int listBottomMargin;
	private Sprite activePanel;
	private Thread gameThread;
	private int frameDelay;
	private long lastFrameTime;
	private boolean expertSeenWithSound;
	private int[][][] animFrames;
	private boolean arcPending;
	private boolean hasExtraOption;
	private int[][] rowCosts;
	private Sprite[] sprites;
	private int[][] orderSchedule;
	private boolean atTarget;
	private boolean[] dirty;
	private int[] queuedOrders;
	private int[][] pathPoints;
	private int[] barSize;
	private boolean goalReached;
	private char[][] textLines;
	private int savedCursorRow;
	int cursorRow;
	private boolean resumed;
	private int[] scoreDigits;
	private boolean confirmShown;
	public int messageCode;
	public boolean caretShown;
	int[] risingValues;
	private int slotCount;
	private int timer;
	private int[] queueItems;
	private int levelIndex;
	private boolean levelDone;
	private int[] stationStates;
	private int stationCount;
	private int[] keyBuffer;
	private StringBuffer textBuffer;
	private boolean textReady;
	private Vector pendingEvents;
	private int[] rowOffsets;
	int scrollOffset;
	private int scrollMax;
	private long pauseTime;
	private int frameCount;
	private long lastTickTime;
	private int[] customerSlots;
	private int customerCount;
	private int servedCount;
	private int lostCount;
	private int cash;
	private int targetCash;
	private int dayIndex;
	private int posX;
	private int posY;
	private int mapDay;
	private int itemCount;
	private int[] itemStates;
	private long itemTimer;
	private int[][] itemPositions;
	private int[][] stationPositions;
	private int[][] queuePositions;
	protected int selectedRow;
	private int selectedColumn;
	int visibleRows;
	private int firstRow;
	int textWidth;
	private int textHeight;
	private int lineCount;
	private byte[][] recordData;
	private int[] recordSizes;
	int blinkTimer;
	private int menuOffset;
	private int dialogType;
	private int totalScore;
	public int cartRow;
	private int queueCount;
	private int moodLevel;
	private int dayGoal;
	private int expertGoal;
	private int bufferReady;
	private int[] loadStepQueue;
	private int listTopMargin;
	private int loadStepHead;
	private int loadStepsPending;
	private int loadStepsQueued;
	private int[][] secondRestaurantPrices;
	private boolean[][] queueMarks;
	private boolean busy;
	private int cartVelocity;
	private int tutorialStage;
	private int gameMode;
	private int[] levelProgress;
	private int[] selectedIndexes;
	private int[] maxUpgradeLevels;
	private int[] anchorPoints;
	private int slideLength;
	private int selectedOption;
	private int storeState;
	int pausedScene;
	private Image splashImage;
	private int heldLoadProgress;
	private boolean eventPending;
	private int totalCash;
	private boolean[] achieved;
	private int[] cmdStack;
	private boolean[] doneFlags;
	private int stackTop;
	private boolean awardShown;
	private int badgeValue;
	private Sprite font;
	private Sprite fontSmall;
	private int dayEndTimer;
	private Image dialogImage;
	private boolean needGameTexts;
	private boolean sfxPending;
	private int helpPage;
	private boolean helpChanged;
	private char[] okLabel;
	private int okLabelWidth;
	private boolean expertGoalReached;
	private char[] backLabel;
	private int newDayDrinksServed;
	private char[] selectLabel;
	private int selectLabelWidth;
	private char[] yesLabel;
	private int yesLabelWidth;
	private char[] noLabel;
	private int noLabelWidth;
	private char[] quitLabel;
	private int quitLabelWidth;
	private char[] menuLabel;
	private char[] clearLabel;
	private char[] submitLabel;
	private char[] cancelLabel;
	private char[] moreLabel;
	private char[] topArrowText;
	private char[] bottomArrowText;
	private int bottomArrowWidth;
	private char[] enteredName;
	private char[] nameInput;
	private int nameLength;
	private char[] nameDisplay;
	private int nameCursor;
	public Sprite activeSprite;
	public char[] passwordText;
	public boolean dialogOpen;
	public char[] leftSoftkeyLabel;
	public char[] rightSoftkeyLabel;
	public int dirtyFlags;
	public boolean loaded;
	public int trackStatus;
	public int rowIndex;
	public String[] soundPaths;
	public String[] soundTypes;
	public byte[][] soundData;
	
	/**
	 * One player reference per screen. The PlayerListener this class implements is how a player
	 * reports events back to it.
	 */
	
	public Player player;
	public int[] offsets;
	public Vector rowList;
	public boolean soundReady;
	public boolean vibrationEnabled;
	public char[][] keypadLetters;
	public char[] digitChars;
	public char[] nameBuffer;
	public boolean inputActive;
	public Sprite onlineClient;
	/**
	 * Held separately from this object's own Renderable role, so the listener it calls may be
	 * another object.
	 */
	
	public Renderable listener;
	public char[] nameChars;
	public int selectedChoice;
	public Sprite choiceWidget;
	public String[] choiceList;
	public int communityKind;
	public char[][] infoLines;
	public int requestScene;
	public int cancelScene;
	public int scrollSpeed;
	public boolean animLooping;
	public short[] animKeys;
	public int scrollDepth;
	public Sprite activeWidget;
	public boolean sceneChanged;
	public int currentScene;
	public int pendingCount;
	boolean showBlink;
	int tick;
	long startTime;
	int headerHeight;
	int availableSpace;
	int itemPadding;
	int lineHeight;
	int rowHeight;
	boolean redrawAll;
	char[][] langTexts;
	char[] languageCodes;
	boolean codeEntered;
	int animTimer;
	boolean menuOpen;
	boolean menuClosing;
	int[] risingScores;
	int[] risingOffsets;
	int[] customerPhaseTimers;
	int[] customerPhases;
	boolean hitActive;
	boolean hitReleased;
	char[] nameChars2;
	int infoX;
	int infoY;
	boolean infoVisible;
	int infoScroll;
	boolean infoWrapped;
	char[][] infoText2Lines;
	int levelCount;
	int chosenIndex;
	boolean cashChanged;
	int tapCommitTimer;
	int cashDelta;
	int cashTarget;
	int cashStep;
	Sprite rowWidget;
	Object soundLock;
	byte[] soundBuffer;
	byte[] musicBuffer;
	int[] history;
	char[][] wrappedLines;
	int maxRows;
	int animFrame;
	int rollTotal;
	int pendingScore;
	Image rowImage;
	int barHeight;
	int bestScore;
	int soundPromptCountdown;
	int moveLimit;
	int barX;
	int barY;
	int barValue;
	int barMax;
	int breakpointCount;
    /**
     * highScores and highScoreNames are matched by index.
     */
    
	int[] highScores;
	int breakpointIndex;
	boolean[] mapDayLocked;
	int flagCount;
	int resultCode;
	int resultValue;
	int timeoutTicks;
	int retryCount;
	int rankingsChoice;

	protected static final int storeLevelCount;
	protected static final int storeItem3LevelStart;
    
	public static final char[] glyphsA;
	public static final char[] glyphsB;
	public static final int[] fireKeys;
	public static final int[] highlightColors;
	public static final int[] leftKeys;
	public static final int[] upKeys;
	public static final int[] rightKeys;
	public static final int[] downKeys;
	protected static final int storeItem5LevelStart;
	public static final int[] stationBaseTimes;
	public static int[][] heldItemPositions;
	private static final int storeItem4LevelStart;
	private static final int storeItem6LevelStart;
	private static final int storeItem2LevelStart;
	private static final int storeItem7LevelStart;
	private static final int storeItem8LevelStart;
	private static final int storeItem10LevelStart;
	private static final int storeItem9LevelStart;
	private static final int storeItem11LevelStart;
	private static final int storeItem1LevelStart;
	protected static int[] leftIconIndices;
	protected static int[] rightIconIndices;
	protected static int scrollLimit;
	protected static int bottomHudFlags;
	protected static int flagMaskB;
	int animationTick;


    static {

        heldItemPositions = new int[][]{readIntArray(10, TABLES),readIntArray(0, TABLES),
            readIntArray(15, TABLES),readIntArray(5, TABLES)};

        plusSign = glyphsA = new char[]{'+'};
        minusSign = glyphsB = new char[]{'-'};

        suspended = false;

        fireKeys = readIntArray(20, TABLES);

        leftKeys = readIntArray(23, TABLES);
        rightKeys = readIntArray(35, TABLES);

        upKeys = readIntArray(26, TABLES);
        downKeys = readIntArray(32, TABLES);

        highlightColors = new int[]{14208670, 8890283};

        {
            // Running offsets: each constant is the sum of all widths before it.
            int sum = 0;
            sum += Math.max(2, 2);
            storeItem1LevelStart = sum;
            sum += Math.max(2, 2);
            storeItem2LevelStart = sum;
            sum += Math.max(2, 3);
            storeItem3LevelStart = sum;
            sum += Math.max(3, 3);
            storeItem4LevelStart = sum;
            sum += Math.max(2, 2);
            storeItem5LevelStart = sum;
            sum += Math.max(2, 2);
            storeItem6LevelStart = sum;
            sum += Math.max(1, 1);
            storeItem7LevelStart = sum;
            sum += Math.max(1, 3);
            storeItem8LevelStart = sum;
            sum += Math.max(1, 1);
            storeItem9LevelStart = sum;
            sum += Math.max(1, 2);
            storeItem10LevelStart = sum;
            sum += Math.max(1, 1);
            storeItem11LevelStart = sum;
            sum += Math.max(1, 1);
            storeLevelCount = sum;
        }
        buttonHeight =  35;
        cartPositions = new int[5][4];
        cartBounds = new int[5][4];
        dishItems = readIntArray(162, TABLES);
        tutorialTargets = readIntArray(133, TABLES);
        tutorialBubble =  0;
        charBuf = new char[]{'9', '9', '9', '9', '9'};
        
        leftIconIndices = new int[]{};
        rightIconIndices = new int[]{4, 6, 1902087};
        topStationItems = readIntArray(170, TABLES);
        popcornFrames = offsets2 = new int[]{1544, 525832, 1050120};

        itemFrames = indexBuffer = new int[]{1180419, 1377027, 1573635, 1770243, 1966851, 2163459, 2360067, 2556675};
        timeCutItems = new int[]{10, 10, 2, 0, 3, 3, 2, 4, 6, 9, 5};
        storeItemFrames = levelTable = new int[][]{{1313290, 169085450, 336857610}, {1968650, 169740810, 337512970}, {2570, 335546890, 671091210, 1006635530},
                {3410442, 171182602, 338954762, 506726922}, {1543, 460295, 919047}, {1544, 525832, 1050120},
                {1377799, 102041095, 202704391, 303367687}, {657930, 168430090, 336202250, 503974410, 671746570, 839518730},
                {2624010, 170396170, 338168330, 505940490}, {3279370, 171051530, 338823690, 506595850, 674368010},
                {1313290, 169085450, 336857610, 504629770}, {3934730, 171706890, 339479050, 507251210}};
        scrollLimit = 1051648;
        bottomHudFlags =  336595968;
        flagMaskB = 202639360;
        cursorIndex2 = 13;
        popupPositions = new int[22][2];
        dishPoints = levelTable2 = new int[][]{readIntArray(38, TABLES), readIntArray(38, TABLES), readIntArray(76, TABLES), readIntArray(56, TABLES), readIntArray(53, TABLES), readIntArray(48, TABLES), readIntArray(48, TABLES), readIntArray(48, TABLES), {-300}};
        movePoints = animTable = new int[][]{{0}, readIntArray(43, TABLES), readIntArray(43, TABLES), readIntArray(190, TABLES)};
        comboPoints = colorTable = readIntArray(60, TABLES);
        limits = readIntArray(182, TABLES);
        orderCount = 0;
        customerTimes = readIntArray(174, TABLES);
        customerRewards = readIntArray(68, TABLES);
        enabledFlags = new boolean[]{true, false, true, true, true, true, true, true, true, true, false, true, true, true};
        offsetTable = readIntArray(105, TABLES);
        timeCutPerLevel = readIntArray(117, TABLES);
        heldItemFrames = readIntArray(93, TABLES);
        stationBaseTimes = readIntArray(81, TABLES);

        BASE_CODE = storeLevelCount;
        STORE_CAPACITY = storeItem3LevelStart;
        PERCENT_SCALE = storeItem5LevelStart;
        GRID_SIZE = storeItem4LevelStart;
        STEP_COUNT = storeItem6LevelStart;
        RIGHT_SOFT_KEY = storeItem2LevelStart;
        MIN_STEP = storeItem7LevelStart;
        FIRE_KEY = storeItem8LevelStart;
        SELECT_KEY = storeItem10LevelStart;
        MAX_ITEMS = storeItem9LevelStart;
        TILE_SIZE = storeItem11LevelStart;
        BAR_OFFSET = storeItem1LevelStart;
        CHAR_TABLE = glyphsA;
        CHAR_TABLE_ALT = glyphsB;
        ITEM_COUNTS = fireKeys;
        ITEM_LINKS = highlightColors;
        ITEM_X = leftKeys;
        ITEM_Y = upKeys;
        KEY_OFFSETS = rightKeys;
        STEP_LENGTHS = downKeys;
        maxItems = storeItem3LevelStart;
        scoreThresholds = fireKeys;
        rewardTable = highlightColors;
        glyphs = glyphsA;
        reservedLimit = storeItem3LevelStart;
        reservedCount = storeItem5LevelStart;
        primaryChars = glyphsA;
        secondaryChars = glyphsB;
        tutorialEnabled = true;
    }
	private static int[] header;
	public byte[][] sounds;
	public Vector currentView;
	public int maxHealth;
	int buttonAnimTimer;
	int panelAnimTimer;
	int comboRecord;
	private boolean fadeActive;
	private int returnCommand;
	private int[][][] cellLayouts;
	private int backdropId;
	private boolean showHint;
	private int[] heldItems;
	private int selectedButton;
	public char[] continueLabel;


	// Reads one group of lines; on a read error returns what was read so far (or null).
	public final char[][] loadTextBlock(String filename, int id) {
		char[][] lines = null;
		try {
			final DataInputStream is = openResource(filename);
			try {
				// Offsets become running totals of the per-group line counts, so counts 3 and 2
				// give offsets {0, 3, 5}, and group 1 is lines 3 to 4.
				final int numGroups = is.readUnsignedByte();
				this.offsets = new int[numGroups + 1];
				int acc = 0;
				for (int i = 0; i < numGroups; ++i) {
					acc += is.readShort();
					this.offsets[i + 1] = acc;
				}

				// An id outside 0..numGroups-1 throws inside the try, so null is returned.
				final int startIdx = this.offsets[id];
				final int endIdx = this.offsets[id + 1];
				lines = new char[endIdx - startIdx][];
				int idx = 0;

				// The stream is sequential, so every line before the group is still read and then
				// dropped.
				for (int i = 0; i < endIdx; ++i) {
					final String utf = is.readUTF();
					if (utf == null) {
						break;
					}
					if (i < startIdx) {
						continue;
					}
					lines[idx++] = utf.toCharArray();
				}
			} finally {
				// The stream is closed even when a read fails.
				is.close();
			}
		} catch (Exception e) {
		}
		return lines;
	}


	public final void addMessage(final int scene, final int rowId, final char[][] lines, final char[][] params, final int action) {
		if (hasFlags(65536, activePanel.getState()[1])) {
			// Joins the lines with separators and wraps the result again.
			final StringBuffer wrappedBuffer = new StringBuffer();
			final char[] separator = new char[1];
			for (int i = 0; i < separator.length; ++i) {
				separator[i] = ' ';
			}
			for (int j = 0; j < lines.length; ++j) {
				wrappedBuffer.append(lines[j]);
				if (j != lines.length - 1) {
					wrappedBuffer.append(separator);
				}
			}
			final char[][] wrapped = wrapText(wrappedBuffer.toString().toCharArray(), null);
			if (currentView == null) {
				currentView = new Vector(2);
			}
			// When the joined text fits on one line, each line is wrapped on its own and only its
			// first wrapped row is kept.
			if (wrapped.length <= 1) {
				final char[][] firstRows = new char[lines.length][];
				for (int k = 0; k < lines.length; ++k) {
					firstRows[k] = wrapText(lines[k], null)[0];
				}
				currentView.addElement(firstRows);
			}
			else {
				currentView.addElement(wrapped);
				// A multi-row result replaces the whole flag word with 1.
				activePanel.getState()[1] = 1;
			}
			// Each message adds two elements, the rows and then an int pair, and this form always
			// puts -1 second.
			currentView.addElement(new int[] { rowId, -1 });
		}
	}


	public final void addMessage(final int scene, final int rowId, final char[] text, char[][] params, final int action) {
		final char[][] lines = wrapText(text, params);
		if (this.currentView == null) {
			this.currentView = new Vector(2);
		}
		this.currentView.addElement(lines);
		this.currentView.addElement(new int[] { rowId, action });
	}


	public final void initPanel(final int scene, final int pageFlags, final char[] title, final char[] leftLabel, final int leftCommand, final char[] rightLabel, final int rightCommand) {
		activePanel = new Sprite(false, false, false);
		final int[] params = activePanel.getState();
		params[0] = scene;
		params[1] = pageFlags;
		params[5] = -1;
		params[6] = -1;
		activePanel.init();
		final char[][] lines = (title != null) ? wrapText(title, null) : null;
		activePanel.data[6] = lines;
		activePanel.setLeftSoftkey(leftLabel, leftCommand);
		activePanel.setRightSoftkey(rightLabel, rightCommand);
		activePanel.data[7] = null;
	}


	private void paintSlot(final Graphics graphics, final int index) {
		final int storeItem = topStationItems[index];
		final int frame = getTableValue(storeItem);
		// The table value is packed bytes scaled by 7. For example, 0x02030100 gives x 14, y 21
		// and step 7. The top byte is shifted with its sign.
		final int frameWidth = (frame >> 8 & 0xFF) * 7;
		final int frameX = (frame >> 24) * 7;
		final int frameY = (frame >> 16 & 0xFF) * 7;
		if (enabledFlags[index]) {
			if (index == 2) {
				Image img = topStationsImage;
				int frameColumn;
				if (drawAllFrames <= 0) {
					frameColumn = 0;
				}
				else {
					frameColumn = 1;
				}
				drawSprite(img, graphics, frameX + frameWidth * frameColumn, frameY, getAreaPos(index), getAreaSize(index));
			}
			else {
				drawSprite(topStationsImage, graphics, frameX, frameY, getAreaPos(index), getAreaSize(index));
			}
		}
		if (isCursorOn(index)) {
			this.drawSegment(graphics, this.cellLayouts[0][index], this.cellLayouts[1][index]);
		}

		if (index <= 1) {
			switch (getStationState(index)) {
			case 2: {
				this.drawOvenBar(graphics, index, 100);
				// Rows start at 5, so row 5 gives y 56 and row 6 gives y 91.
				final int itemSrcY = 56 + (stations[index].kind - 4 - 1) * 35;

				this.drawImageRegion(pizzaReadyImage, graphics, 0, 28, getAreaPos(index)[0], getStationDrawPos(index)[1], 42, 35);

				final int itemSrcX = gameMode * 42 + 140;
				this.drawImageRegion(suppliesImage, graphics, itemSrcX, itemSrcY, getStationDrawPos(index)[0] - 3, getStationDrawPos(index)[1] - 7, 42, 35);

				// The frame advances every three ticks over 35-pixel frames, so timer 7 gives x
				// 70.
				final int readyFrameX = 0 + 35 * (buttonAnimTimer / 3);
				this.drawImageRegion(pizzaReadyImage, graphics, readyFrameX, 0, getStationDrawPos(index)[0], getStationDrawPos(index)[1] - 14, 35, 28);
				break;
			}
			case 1: {
				drawSprite(ovenFlamesImage, graphics, 35 * (panelAnimTimer / 3), 0, getStationDrawPos(index), getStationDrawSize(index));

				Sprite oven = stations[index];
				final int fullPercent = 100;
				final int total = oven.screen.getTotalTime(oven.kind);
				// This is the percentage of time remaining, so 30 of 120 elapsed gives 75. An
				// inactive panel gives -1, and total must be nonzero while the panel is active.
				final int percent = oven.isActive() ? (fullPercent - oven.timer * fullPercent / total) : -1;

				drawOvenBar(graphics, index, percent);
				break;
			}
			default:
				break;
			}
		}
		dirty[index] = false;
	}

	private static final int maxItems;
	public static final char[] plusSign;
	public static final char[] minusSign;
	public static final int[] scoreThresholds;
	public static final int[] rewardTable;
	private Object mutex;
	protected static int frameCounter;
	protected static int storeHeaderHeight;
	protected static Image customersImage;
	protected static Image iconsImage;
	protected static Image hudImage;
	protected static Image replayImage;
	protected static Image panelImage;
	protected static Image bubbleImage;
	protected static Image medalsImage;
	protected static int[] tutorialTargets;
	private static int[] counterValues;
	private static boolean[] areaVisible;
	private static char[] widthTemplate;
	private static int[][] storeItemFrames;
	private static int[] indexTable;
	private static int[] itemFrames;
	private static int[] limitTable;
	private static int stateTimer;
	private static int timerCenterY;
	private static int[] layoutTable;
	private static int tutorialStep;
	private static int[] progressTable;
	public static boolean tutorialActive;
	public static boolean isPaused;
	protected Image bufferImage;
	private char[][][] textTables;
	private Sprite[] entities;
	private int[] playerRect;
	private int pendingAction;
	private boolean timerRedraw;
	private int[] plateSize;
	private char[][] debugLines;
	private boolean tutorialPopup;
	private int[] stationTimers;
	private boolean needsRepaint;
	private int gameState;
	private int buttonRowY;
	private long timerValue;
	private int previousStoreSelection;
	private int storeSelection;
	private int dayNumber;
	private int menuCursor;
	private int satisfactionPercent;
	private int currentScore;
	private int targetScore;
	private int tutorialIndex;
	private int themeIndex;
	private int storeMode;
	private Image splashImg;
	private boolean showFacePanel;
	private int faceFrame;
	private Sprite numberFont;
	private Image logoImage;
	private char[] softkeyLabel;
	private int debugFirst;
	private int debugSecond;
	private int debugThird;
	private char[] tempText;
	private char[] upArrowText;
	private char[] downArrowText;
	public Sprite currentPage;
    /**
     * Page redraw bits: 2 for title lines, 4 for the body, 8 for the titles.
     */
    
	public int pageDirtyFlags;
	public boolean gameRunning;
	public String[] resourceNames;
	public byte[][] resourceData;
	public boolean musicOn;
	public char[][] footerLines;
	public int languageIndex;
	public boolean hideTutorialArrow;
	public Sprite debugFont;
	public boolean modeFlags;
	int contentTop;
	int contentHeight;
	int lineGap;
	int titleAreaHeight;
	int lineStep;
	int selectedIndex;
	boolean updateRequested;
	boolean redrawRequested;
	int[] floatingScores;
	int[] floatingOffsets;
	boolean showSecondBubble;
	boolean showFirstBubble;
	int inputCode;
	boolean tutorialStarted;
	int visibleLineCount;
	boolean showDebugInfo;
	int scrollRow;
	int scrollPos;
	int menuPage;
	int[] buttonIcons;
	boolean[] buttonEnabled;
    /**
     * HUD redraw bits: 2 for the banner, 4 for the button row, 8 for the titles.
     */
    
	int hudDirtyFlags;
	int textLineCount;
	int arrowBounce;


    /**
     * Every screen except the pause screen is drawn while holding mutex. A non-paused paint
     * returns from inside the lock and never reaches the pause drawing.
     */
    public final void paint(Graphics g) {
        if (!suspended) {
            synchronized (lock) {
                int state = peekCommand();
                switch (state) {
                    case 1:
                    case 2:
                    case 3:
                    case 9:
                    case 10:
                    case 11:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                        {
                            // State 1 shows logoImage centered on a white screen, if it is loaded.
                            // The other loading states fill a plain color and draw the title text
                            // above the bar.
                            if (state == 1) {
                                g.setColor(16777215);
                                g.fillRect(0, 0, screenWidth, screenHeight);
                                if (logoImage != null) {
                                    g.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1, 3);
                                }
                            } else {
                                g.setColor(15985603);
                                g.fillRect(0, 0, screenWidth, screenHeight);
                            }
                            int progress = getLoadProgress();
                            // -4096 means no loading progress to show
                            if (progress != -4096) {
                                // All bar geometry is in tenths of a percent of the screen. On a
                                // 240x320 screen, heightScaled is 3200 and barTop is 272 (85%).
                                // The bar is 12 high, starts at x 36 (15%) and is 168 wide (70%).
                                // The fill is 165 wide and 9 high, inset by 2 pixels.
                                int heightScaled = screenHeight * 1000 / 100;
                                int barTop = heightScaled * 85 / 1000;
                                if (state != 1) {
                                    char[] title = getTextById(0);
                                    g.setColor(0);
                                    font.drawText(g, title, title.length, screenWidth - font.textWidth(title, title.length) >> 1,
                                            barTop - font.lineHeight(), 20);
                                }
                                int widthScaled = screenWidth * 1000 / 100;
                                int barHeight = (heightScaled << 2) / 1000;
                                int fillHeight = barHeight - 3;
                                g.setColor(0);
                                int barX = widthScaled * 15 / 1000;
                                int fillX = barX + 2;
                                int barY = barTop + 1;
                                int fillY = barY + 2;
                                int barWidth = widthScaled * 70 / 1000;
                                int fillWidth = barWidth - 3;
                                g.drawRect(barX, barY, barWidth, barHeight);
                                g.setColor(11206665);
                                // A barHeight of 2 happens when screenHeight is 50 to 74. In that
                                // case the fill becomes one pixel tall and moves one pixel up and
                                // left so it stays inside the frame.
                                if (fillHeight == -1) {
                                    fillHeight = 1;
                                    fillX--;
                                    fillY--;
                                }
                                // fill width is scaled in 20.12 fixed point
                                g.fillRect(fillX, fillY, fixedMultiply(fillWidth << 12, progress) >> 12, fillHeight);
                            }
                            break;
                        }
                    case 4:
                    case 5:
                    case 7:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        {
                            Sprite page = this.currentScreen;
                            g.setClip(0, 0, screenWidth, screenHeight);
                            int pageState = page.getStyle();
                            int pageFlags = page.getState()[1];
                            switch (pageState) {
                                case 1:
                                case 4:
                                case 8:
                                    // Bit 2 redraws the title lines, bit 4 the body and bit 8 the
                                    // titles. The scroll bars and background are redrawn whenever
                                    // any bit is set. The flags are cleared afterwards, so a paint
                                    // with no flags leaves the screen as it was.
                                    if (pageDirtyFlags != 0) {
                                        if (page.getTitleLines() != null) {
                                            drawPageBackground(g, font.textWidth(page.getTitleLines()[0], page.getTitleLines()[0].length), true);
                                        } else {
                                            drawPageBackground(g, 0, true);
                                        }
                                        g.setColor(0);
                                        if ((pageDirtyFlags & 2) != 0 && page.getTitleLines() != null) {
                                            drawTextLines(g, page.getTitleLines(), getTitleY(), lineHeight);
                                        }
                                        int bodyTop = Math.max(measureHeaderHeight(page), headerHeight);
                                        if ((pageDirtyFlags & 4) != 0 && page.getLines() != null) {
                                            drawPageBody(g, page, bodyTop, contentHeight);
                                        }
                                        if ((pageDirtyFlags & 8) != 0) {
                                            drawTitles(g);
                                        }
                                        pageDirtyFlags = 0;
                                    }
                                    break;
                                case 2:
                                case 256:
                                    if (pageDirtyFlags != 0) {
                                        if (page.getTitleLines() != null) {
                                            drawPageBackground(g, font.textWidth(page.getTitleLines()[0], page.getTitleLines()[0].length), false);
                                        } else {
                                            drawPageBackground(g, 0, false);
                                        }
                                        g.setColor(0);
                                        if ((pageDirtyFlags & 2) != 0) {
                                            char[][] lines = page.getTitleLines();
                                            if (lines != null) {
                                                drawTextLines(g, lines, getTitleY(), lineHeight);
                                            }
                                        }
                                        int listTop = headerHeight;
                                        if ((pageDirtyFlags & 4) != 0) {
                                            int listWidth = screenWidth - 2;
                                            int rows = getVisibleRows();
                                            int itemCount = page.getLines()[0].length;
                                            int usedHeight = rows * rowHeight - itemPadding;
                                            // If the list overflows and one more row still fits in
                                            // contentHeight, that row is added. For example, with
                                            // rowHeight 20, itemPadding 2, 8 rows and contentHeight
                                            // 200: 158 + 20 = 178 < 200, so 9 rows are used.
                                            if (itemCount > rows && usedHeight + rowHeight < contentHeight) {
                                                rows++;
                                                setRange(rows, itemCount);
                                            }
                                            // If the list still overflows, two rows are given up
                                            // for the up and down arrows and the range grows by
                                            // the same two. For example, 15 items with 9 rows
                                            // become a range of 17 with 7 rows drawn.
                                            if (itemCount > rows) {
                                                itemCount += 2;
                                                setRange(rows, itemCount);
                                                rows -= 2;
                                            }
                                            // With the numbers above, 7 * 20 - 2 = 138 pixels,
                                            // centered in contentHeight: listY = listTop + 31.
                                            int listHeight = Math.min(itemCount, rows) * rowHeight - itemPadding;
                                            int listY = listTop + (contentHeight - listHeight >> 1);
                                            g.setClip(1, listY, listWidth, listHeight);
                                            drawTextLines(g, font, itemPadding, page.getLines()[0], 1, listY, listWidth,
                                                    getFirstVisibleRow(), getVisibleRows(), true);
                                            // The clip must be widened again before drawing the
                                            // arrows, because they sit at the list's top and
                                            // bottom edges, outside the list clip.
                                            g.setClip(0, 0, screenWidth, screenHeight);
                                            if (!isReady()) {
                                                font.drawText(g, topArrowText, topArrowText.length, 1 + (listWidth >> 1), listY, 33);
                                            }
                                            if (!isDone()) {
                                                font.drawText(g, downArrowText, downArrowText.length, 1 + (listWidth >> 1),
                                                        listY + listHeight, 17);
                                            }
                                        }
                                        if ((pageDirtyFlags & 8) != 0) {
                                            drawTitles(g);
                                        }
                                        pageDirtyFlags = 0;
                                    }
                                    break;
                                case 16:
                                case 32:
                                    g.setColor(16777215);
                                    g.fillRect(0, 0, screenWidth, screenHeight);
                                    g.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1, 3);
                                    if (blinkTextShown) {
                                        drawItemText(g, page);
                                    }
                                    break;
                                case 64:
                                    g.drawImage(splashImg, screenWidth >> 1, screenHeight >> 1, 3);
                                    if (blinkTextShown) {
                                        drawItemText(g, page);
                                    }
                                    break;
                                case 128:
                                case 512:
                                    if (pageDirtyFlags != 0) {
                                        if (page.getTitleLines() != null) {
                                            drawPageBackground(g, font.textWidth(page.getTitleLines()[0], page.getTitleLines()[0].length), false);
                                        } else {
                                            drawPageBackground(g, 0, false);
                                        }
                                        g.setColor(0);
                                        if ((pageDirtyFlags & 2) != 0 && page.getTitleLines() != null) {
                                            drawTextLines(g, page.getTitleLines(), getTitleY(), lineHeight);
                                        }
                                        int bodyTop = measureHeaderHeight(page);
                                        if ((pageDirtyFlags & 4) != 0) {
                                            if (page.getLines() != null) {
                                                drawPageBody(g, page, bodyTop, contentHeight);
                                            }
                                            // Footer lines are drawn under the body, one rowHeight
                                            // apart, only when the page's size flags include 8192.
                                            if (hasFlags(8192, pageFlags)) {
                                                g.setColor(16777215);
                                                int footerY = bodyTop + contentHeight;
                                                for (int line = 0; line < infoLines.length; line++) {
                                                    font.drawText(g, infoLines[line], infoLines[line].length, screenWidth >> 1,
                                                            footerY, 273);
                                                    footerY += rowHeight;
                                                }
                                            }
                                        }
                                        if ((pageDirtyFlags & 8) != 0) {
                                            drawTitles(g);
                                        }
                                        pageDirtyFlags = 0;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                    case 6:
                        if (hudDirtyFlags != 0) {
                            int clipHeight = screenHeight;
                            int clipY;
                            // The clip decides how much background is repainted. Bit 2 repaints
                            // the whole screen. Bit 4 repaints from anchorPoints[1] down, leaving
                            // the softkey strip alone unless bit 8 is also set. Otherwise only the
                            // softkey strip is repainted. Everything outside the clip keeps the
                            // pixels of earlier frames.
                            if ((hudDirtyFlags & 2) == 0) {
                                if ((hudDirtyFlags & 4) != 0) {
                                    clipY = anchorPoints[1];
                                    if ((hudDirtyFlags & 8) == 0) {
                                        clipHeight -= getRowHeight() + clipY;
                                    } else {
                                        clipHeight -= clipY;
                                    }
                                } else {
                                    clipHeight = getRowHeight();
                                    clipY = screenHeight - clipHeight;
                                }
                            } else {
                                clipY = 0;
                            }
                            g.setClip(0, clipY, screenWidth, clipHeight);
                            drawBackground(g);
                            // The clip is reset so the banner, buttons and titles below are not
                            // cut by the partial background clip.
                            g.setClip(0, 0, screenWidth, screenHeight);
                            if ((hudDirtyFlags & 2) != 0) {
                                g.setColor(0);
                                // The banner wraps at 190 pixels. Only the first two lines are
                                // drawn, at y 0 and one line height. A single line is drawn at the
                                // banner position plus half a line.
                                char[][] bannerLines = wrapText(font, bannerText, 190, null);
                                if (bannerLines.length > 1) {
                                    font.drawText(g, bannerLines[0], bannerLines[0].length, screenWidth >> 1, 0, 17);
                                    font.drawText(g, bannerLines[1], bannerLines[1].length, screenWidth >> 1, font.lineHeight(), 17);
                                } else {
                                    font.drawText(g, bannerText, bannerText.length, screenWidth >> 1,
                                            getBannerY() + font.lineHeight() / 2, 17);
                                }
                                drawFrame(g, panelImage, getPanelRect(2)[0], 0 + getPanelRect(2)[1] + font.lineHeight() / 2,
                                        getPanelRect(2)[2], getPanelRect(2)[3]);
                                drawImageRegion(replayImage, g, 98, 35, getPanelRect(2)[0] - 28 >> 1, 0 + getPanelRect(2)[1] + 21, 28, 28);
                                drawImageRegion(replayImage, g, 98, 35, getPanelRect(2)[0] + getPanelRect(2)[2] + 35,
                                        0 + getPanelRect(2)[1] + 56, 28, 28);
                                drawImageRegion(replayImage, g, 0, 0, screenWidth - 70 >> 1,
                                        0 + getPanelRect(2)[1] + (getPanelRect(2)[3] - 91 >> 1) + font.lineHeight() / 2, 70, 91);
                            }
                            if ((hudDirtyFlags & 4) != 0) {
                                drawTitle(g, dayLabel[0]);
                                // Three 42-pixel buttons with 14-pixel gaps, the middle one
                                // centered. On a 240-wide screen they start at x 43, 99 and 155.
                                // Only the middle one is drawn with the last argument true.
                                int buttonX = screenWidth - 42 >> 1;
                                int buttonY = buttonRowY - 17;
                                drawButton(g, mapButtonIcons[0], buttonX - 14 - 42, buttonY, mapDayLocked[0], false);
                                drawButton(g, mapButtonIcons[1], buttonX, buttonY, mapDayLocked[1], true);
                                drawButton(g, mapButtonIcons[2], buttonX + 42 + 14, buttonY, mapDayLocked[2], false);
                                int leftArrowX = anchorPoints[0] + 14;
                                int rightArrowX = anchorPoints[0] + anchorPoints[2] - 28;
                                int arrowY = buttonRowY - 10;
                                drawImageRegion(suppliesImage, g, 224, 42, leftArrowX, 0 + arrowY, 14, 21);
                                drawImageRegion(suppliesImage, g, 224, 63, rightArrowX, 0 + arrowY, 14, 21);
                            }
                            if ((hudDirtyFlags & 8) != 0) {
                                drawTitles(g);
                            }
                            // Cleared only after every requested part is drawn, so the next paint
                            // redraws nothing until new bits are set.
                            hudDirtyFlags = 0;
                        }
                        break;
                    case 8:
                        switch (playMode) {
                            case 2:
                                {
                                    // The bottom panel starts 77 pixels above the screen bottom,
                                    // and the side frame ends 49 pixels above it.
                                    int panelTop = screenHeight - 77;
                                    paintBuffer(g);
                                    int width = screenWidth;
                                    int frameBottom = panelTop + 7 - 56;
                                    drawSegments(g, storeImage, 469762818, 520096770, 721423362, 21, 7, width - 105, 14);
                                    drawSegments(g, storeImage, 470089986, 486873346, 906297602, 7, 21, width - 14, frameBottom - 21);
                                    drawSegments(g, storeImage, 470222344, 570885640, 671551240, 42, frameBottom, width - 147, 56);
                                    int labelWidth = font.textWidth(okLabel, okLabel.length) + 6;
                                    // The character stands left of the softkey label's width plus
                                    // 6, so the label is never covered.
                                    int characterX = screenWidth - labelWidth - 70;
                                    drawImageRegion(replayImage, g, 0, 0, characterX, screenHeight - 91, 70, 91);
                                    drawImageRegion(replayImage, g, 70, 0, characterX - 56, panelTop + 7, 56, 35);
                                    int textTop = 14;
                                    // The text starts one line lower when it overflows, leaving
                                    // room for the scroll arrow.
                                    if (wrappedLineCount > maxRows) {
                                        textTop = 14 + (font.lineHeight() + 3);
                                    }
                                    drawTextBox(g, 21, textTop, screenWidth - 42, 3, true, false);
                                    drawTitles(g);
                                    break;
                                }
                            case 3:
                                {
                                    drawBackground(g);
                                    // The store sheet is loaded on the first store paint and kept
                                    // in the static field for later paints.
                                    if (storeImage == null) {
                                        storeImage = loadImage("/store.png");
                                    }
                                    if (storeState == 0) {
                                        // The right arrow goes past the slot by half the slot's x,
                                        // and the left arrow sits at half the slot's x minus its
                                        // 14-pixel width. When the margins on both sides equal the
                                        // slot's x, each arrow is centered in its margin.
                                        int[] rightSlot = getPanelRect(2);
                                        int rightArrowY = 0 + rightSlot[1] + (rightSlot[3] - 21 >> 1);
                                        int rightArrowX = rightSlot[0] + rightSlot[2] + (rightSlot[0] >> 1);
                                        drawImageRegion(suppliesImage, g, 224, 63, rightArrowX, rightArrowY, 14, 21);
                                        int[] leftSlot = getPanelRect(2);
                                        int leftArrowY = 0 + leftSlot[1] + (leftSlot[3] - 21 >> 1);
                                        int leftArrowX = (leftSlot[0] >> 1) - 14;
                                        drawImageRegion(suppliesImage, g, 224, 42, leftArrowX, leftArrowY, 14, 21);
                                        drawTitles(g);
                                    }
                                    for (int slot = 1; slot <= 3; slot++) {
                                        int selection;
                                        if (storeState == 0) {
                                            selection = this.selectedSlot;
                                        } else {
                                            selection = previousSlot;
                                        }
                                        // the three visible slots wrap around the twelve store items
                                        int item = selection - 2 + slot;
                                        if (item < 0) {
                                            item = item + 11 + 1;
                                        }
                                        if (item > 11) {
                                            item = item - 11 - 1;
                                        }
                                        int[] rect = getPanelRect(slot);
                                        int slotX = rect[0];
                                        int slotY = 0 + rect[1] + font.lineHeight() / 2;
                                        int slotWidth = rect[2];
                                        int slotHeight = rect[3];
                                        drawFrame(g, panelImage, slotX, slotY, slotWidth, slotHeight);
                                        Image itemImage = getImageByIndex(item);
                                        int frame;
                                        // Under theme 1, items 6 to 11 read their frame two
                                        // entries further along their storeItemFrames row.
                                        if (gameMode != -1) {
                                            if (gameMode == 1 && (item == 8 || item == 11 || item == 9 || item == 6 || item == 7
                                                    || item == 10)) {
                                                frame = storeItemFrames[item][getSelectedIndex(item) + 2];
                                            } else {
                                                frame = storeItemFrames[item][getSelectedIndex(item)];
                                            }
                                        } else {
                                            frame = -1;
                                        }
                                        // frame packs x, y, width and height in 7-pixel units, one per byte
                                        int frameHeight = (frame & 0xff) * 7;
                                        int frameWidth = (frame >> 8 & 0xff) * 7;
                                        // The item is centered in its slot, then raised one pixel.
                                        drawImageRegion(itemImage, g, (frame >> 24) * 7, (frame >> 16 & 0xff) * 7,
                                                slotX + (slotWidth - frameWidth >> 1), slotY + (slotHeight - frameHeight >> 1) - 1,
                                                frameWidth, frameHeight);
                                        // The overlay is chosen in order: isStatLimit, then
                                        // isStatReached, then meetsPrerequisite, then whether
                                        // getCash(false) covers the item's getUpgradePrice.
                                        if (!isStatLimit(item)) {
                                            if (!isStatReached(item)) {
                                                if (meetsPrerequisite(item)) {
                                                    boolean affordable = getCash(false) >= getUpgradePrice(item);
                                                    if (affordable) {
                                                        // The affordable marker is drawn only while
                                                        // animationTick is 0 to 15, and only when the store is
                                                        // browsing (storeState 0).
                                                        boolean blinkOff = animationTick > 15;
                                                        if (!blinkOff && storeState == 0) {
                                                            drawImageRegion(storeImage, g, 140, 77, slotX + 7, slotY + 7, 21, 28);
                                                        }
                                                    } else {
                                                        drawImageRegion(storeImage, g, 35, 77, slotX, slotY, 42, 28);
                                                        drawImageRegion(storeImage, g, 112, 77, slotX + 7, slotY, 28, 28);
                                                    }
                                                } else {
                                                    drawImageRegion(storeImage, g, 0, 70, slotX, slotY, 35, 42);
                                                }
                                            } else {
                                                drawImageRegion(storeImage, g, 35, 70, slotX, slotY, 42, 35);
                                            }
                                        } else {
                                            drawImageRegion(storeImage, g, 77, 70, slotX, slotY, 35, 42);
                                        }
                                    }
                                    g.setColor(0);
                                    char[] title = getTextById(131299);
                                    char[][] titleLines = wrapText(font, title, 190, null);
                                    if (titleLines.length > 1) {
                                        font.drawText(g, titleLines[0], titleLines[0].length, screenWidth >> 1, 0, 17);
                                        font.drawText(g, titleLines[1], titleLines[1].length, screenWidth >> 1, font.lineHeight(), 17);
                                    } else {
                                        font.drawText(g, title, title.length, screenWidth >> 1, getBannerY() + font.lineHeight() / 2,
                                                17);
                                    }
                                    Sprite textFont = this.font;
                                    // The text block is centered in the panel space left under the
                                    // header. For example, 3 lines of height 12 give 38 pixels. An
                                    // anchor height of 120 with a 30-pixel header leaves 77, so
                                    // the text starts 33 + 19 pixels below anchorPoints[1].
                                    int textHeight = maxRows * (textFont.lineHeight() + 1) - 1;
                                    int boxSpace = anchorPoints[3] - buttonHeight - 6 - 7;
                                    int boxY = anchorPoints[1] + buttonHeight + 3 + (boxSpace - textHeight >> 1);
                                    int boxWidth = anchorPoints[2] - 14;
                                    int boxX = anchorPoints[0] + 7;
                                    // When the text overflows, the box narrows and shifts right by
                                    // the arrow's width plus 2.
                                    if (wrappedLineCount > maxRows) {
                                        int arrowWidth = textFont.textWidth(topArrowText, topArrowText.length) + 2;
                                        boxWidth -= arrowWidth;
                                        boxX += arrowWidth;
                                    }
                                    g.setColor(0);
                                    int textId = -1;
                                    switch (storeState) {
                                        case 0:
                                            {
                                                int selection = this.selectedSlot;
                                                if (!isStatLimit(this.selectedSlot)) {
                                                    // Under theme 0, item 7 with getUpgradeLevel 0 uses its
                                                    // selected index as is. Every other case uses the
                                                    // previous index.
                                                    if (gameMode == 0 && selection == 7 && getUpgradeLevel(7) == 0) {
                                                        textId = getItemTextId(selection, getSelectedIndex(selection));
                                                    } else {
                                                        textId = getItemTextId(selection, getSelectedIndex(selection) - 1);
                                                    }
                                                } else {
                                                    textId = 131284;
                                                }
                                                drawTextBox(g, boxX, boxY, boxWidth, 1, true, true);
                                                int[] rect = getPanelRect(2);
                                                String price = formatDecimal(getUpgradePrice(selection), getTextById(96), "$", plusSign,
                                                        minusSign, ',', '.');
                                                textFont.drawText(g, price.toCharArray(), price.length(), screenWidth >> 1,
                                                        0 + rect[1] + rect[3] + 3, 33);
                                                break;
                                            }
                                        case 1:
                                            textId = 131298;
                                            break;
                                        case 2:
                                            drawTextBox(g, boxX, boxY, boxWidth, 1, true, true);
                                            textId = 131236;
                                            drawImageRegion(hudImage, g, 210, 0, boxX + (boxWidth - 28 >> 1), boxY + boxSpace - 10, 28, 21);
                                            break;
                                        default:
                                            break;
                                    }
                                    if (textId != -1) {
                                        drawTitle(g, getTextById(textId));
                                    }
                                    // The money line at the bottom is hidden in storeState 2.
                                    if (storeState != 2) {
                                        int centerX = screenWidth >> 1;
                                        char[] moneyLabel = getTextById(131300);
                                        font.drawText(g, moneyLabel, moneyLabel.length, centerX, screenHeight, 40);
                                        String money = formatDecimal(getCash(false), getTextById(96), "$", plusSign, minusSign, ',', '.');
                                        font.drawText(g, money.toCharArray(), money.length(), centerX, screenHeight, 36);
                                    }
                                    break;
                                }
                            case 4:
                                {
                                    int areaIndex = 11;
                                    drawBackground(g);
                                    int stationIndex = 1;
                                    drawAreas(g, 0, 3);
                                    // Stations 1 to 5 pair with areas 11 to 15. areaIndex advances
                                    // with stationIndex, so each station's area overlay is drawn
                                    // right after that station and above it.
                                    for (; stationIndex < 6; stationIndex++) {
                                        Sprite station = getCustomer(stationIndex);
                                        // Each level uses an 84-pixel strip of the station sheet,
                                        // so level 1 reads from y 0 and level 2 from y 84.
                                        int row = station.kind - 1;
                                        int itemId = station.firstDish;
                                        int secondItemId = station.secondDish;
                                        int slot = station.slot;
                                        int progress = station.getProgress();
                                        switch (getCustomer(stationIndex).state) {
                                            case 1:
                                                {
                                                    // Type 1 shifts the station left by its offset. The
                                                    // other types instead pick a 28-pixel column of the
                                                    // sheet by that offset.
                                                    int x = getSeatPos(slot)[0] - getStationOffset(stationIndex);
                                                    int y = getSeatPos(slot)[1];
                                                    drawImageRegion(customersImage, g, 0, row * 84, x, y, 28, 84);
                                                    break;
                                                }
                                            case 2:
                                                {
                                                    int x = getSeatPos(slot)[0];
                                                    int y = getSeatPos(slot)[1];
                                                    drawImageRegion(customersImage, g, 0 + getStationOffset(stationIndex) * 28, row * 84, x, y,
                                                            28, 84);
                                                    int[] platePos = getPlatePos(slot - 1);
                                                    int[] size = this.barSize;
                                                    // Progress is a percentage of the bar length:
                                                    // size[1] 30 with progress 50 fills 15.
                                                    drawProgressBar(g, platePos, size, size[1] * progress / 100);
                                                    int iconX = getPlatePos(slot - 1)[0] + 24 - 10;
                                                    int iconY = getPlatePos(slot - 1)[1] + 21 - 14;
                                                    drawImageRegion(suppliesImage, g, 63, 98, iconX, iconY, 21, 28);
                                                    break;
                                                }
                                            case 3:
                                                {
                                                    int x = getSeatPos(slot)[0];
                                                    int y = getSeatPos(slot)[1];
                                                    drawImageRegion(customersImage, g, 0 + getStationOffset(stationIndex) * 28, row * 84, x, y,
                                                            28, 84);
                                                    drawImageRegion(suppliesImage, g, 112, 0, getAreaPos(slot)[0], getAreaPos(slot)[1], 42, 42);
                                                    break;
                                                }
                                            case 4:
                                                {
                                                    int x = getSeatPos(slot)[0];
                                                    int y = getSeatPos(slot)[1];
                                                    drawImageRegion(customersImage, g, 0 + getStationOffset(stationIndex) * 28, row * 84, x, y,
                                                            28, 84);
                                                    int[] platePos = getPlatePos(slot - 1);
                                                    int[] size = this.barSize;
                                                    int barFill = size[1] * progress / 100;
                                                    if (secondItemId != 0) {
                                                        drawFrame(g, platePos[0] + 7, platePos[1] + 3, size[0], size[1], barFill);
                                                    }
                                                    drawProgressBar(g, platePos, size, barFill);
                                                    int frameWidth = (itemFrames[itemId] >> 8 & 0xff) * 7;
                                                    int frameHeight = (itemFrames[itemId] & 0xff) * 7;
                                                    // The item is centered on the point 24 right and 21
                                                    // down from the plate position.
                                                    int itemX = getPlatePos(slot - 1)[0] + 24 - (frameWidth >> 1);
                                                    int itemY = getPlatePos(slot - 1)[1] + 21 - (frameHeight >> 1);
                                                    int variantOffset = 0;
                                                    int frameX = (itemFrames[itemId] >> 24) * 7;
                                                    int frameY = (itemFrames[itemId] >> 16 & 0xff) * 7;
                                                    int frame = getItemFrame(itemId);
                                                    // Items 6 and 7 move one frame width per themeIndex.
                                                    // Under theme 1, item 5 moves two frame widths. Both
                                                    // add to the animation frame column chosen by
                                                    // getItemFrame.
                                                    if (itemId == 6 || itemId == 7) {
                                                        variantOffset = gameMode * frameWidth;
                                                    }
                                                    if (gameMode == 1 && itemId == 5) {
                                                        variantOffset = frameWidth << 1;
                                                    }
                                                    drawImageRegion(suppliesImage, g, frameX + frameWidth * frame + variantOffset, frameY, itemX,
                                                            itemY, frameWidth, frameHeight);
                                                    break;
                                                }
                                            case 5:
                                                {
                                                    int x = getSeatPos(slot)[0];
                                                    int y = getSeatPos(slot)[1];
                                                    drawImageRegion(customersImage, g, 0 + getStationOffset(stationIndex) * 28, row * 84, x, y,
                                                            28, 84);
                                                    int[] platePos = getPlatePos(slot - 1);
                                                    int[] size = this.barSize;
                                                    drawProgressBar(g, platePos, size, size[1] * progress / 100);
                                                    int frameWidth = (itemFrames[secondItemId] >> 8 & 0xff) * 7;
                                                    int frameHeight = (itemFrames[secondItemId] & 0xff) * 7;
                                                    int itemX = getPlatePos(slot - 1)[0] + 24 - (frameWidth >> 1);
                                                    int itemY = getPlatePos(slot - 1)[1] + 21 - (frameHeight >> 1);
                                                    int frameX = (itemFrames[secondItemId] >> 24) * 7;
                                                    int frameY = (itemFrames[secondItemId] >> 16 & 0xff) * 7;
                                                    int frame = getItemFrame(secondItemId);
                                                    int variantOffset = 0;
                                                    if (secondItemId == 6 || secondItemId == 7) {
                                                        variantOffset = gameMode * frameWidth;
                                                    }
                                                    if (gameMode == 1 && secondItemId == 5) {
                                                        variantOffset = frameWidth << 1;
                                                    }
                                                    drawImageRegion(suppliesImage, g, frameX + frameWidth * frame + variantOffset, frameY, itemX,
                                                            itemY, frameWidth, frameHeight);
                                                    break;
                                                }
                                            case 7:
                                                {
                                                    if (getStationOffset(stationIndex) != 0) {
                                                        int x = getSeatPos(slot)[0];
                                                        int y = getSeatPos(slot)[1];
                                                        drawImageRegion(customersImage, g, 112, row * 84, x, y, 28, 84);
                                                    }
                                                    int x = getAreaPos(slot)[0] + (getAreaSize(slot)[0] >> 1) - 14;
                                                    int y = getAreaPos(slot)[1] + (getAreaSize(slot)[1] >> 1) - 10;
                                                    // Each stage moves the icon 28 pixels left in the
                                                    // sheet: stage 0 reads x 112, stage 1 x 84 and stage
                                                    // 4 x 0.
                                                    int frameX = (16 - (getCustomer(stationIndex).stage << 2)) * 7;
                                                    drawImageRegion(suppliesImage, g, frameX, 42, x, y, 28, 21);
                                                    break;
                                                }
                                            default:
                                                break;
                                        }
                                        if (isCursorOn(areaIndex)) {
                                            drawArea(g, areaIndex);
                                        }
                                        areaIndex++;
                                    }
                                    drawLayer(g, 4);
                                    drawLayer(g, 5);
                                    for (int area = 3; area <= 6; area++) {
                                        if (isCursorOn(area)) {
                                            drawArea(g, area);
                                        }
                                    }
                                    if (enabledFlags[10]) {
                                        // the waitress is drawn behind the counter while standing above its bottom edge
                                        boolean playerBehind;
                                        // The waitress counts as behind when the bottom of waitressRect
                                        // is above the counter area's bottom edge. The effects in
                                        // front of the counter are drawn between the two, so their
                                        // order follows the waitress.
                                        if (this.waitressRect[1] + this.waitressRect[3] >= getAreaPos(10)[1] + getAreaSize(10)[1]) {
                                            playerBehind = false;
                                        } else {
                                            playerBehind = true;
                                        }
                                        if (playerBehind) {
                                            drawWaitress(g);
                                            drawCounterTop(g);
                                            drawEffects(g, true);
                                        } else {
                                            drawCounterTop(g);
                                            drawEffects(g, true);
                                            drawWaitress(g);
                                        }
                                    } else {
                                        drawWaitress(g);
                                    }
                                    drawAreas(g, 7, 9);
                                    if (isCursorOn(10)) {
                                        drawSegment(g, getAreaPos(10), getAreaSize(10));
                                    }
                                    g.setColor(16777215);
                                    drawImageRegion(hudImage, g, 126, 42, screenWidth - 14, screenHeight - 7, 14, 7);
                                    String earned = String.valueOf(coins);
                                    int earnedHalfHeight = numberFont.lineHeight() >> 1;
                                    int earnedY = screenHeight - earnedHalfHeight - 10;
                                    // The count starts left of center by the width of five
                                    // charBuf characters plus the 21-pixel icon and a
                                    // 7-pixel gap. Counts up to that width stay clear of the goal
                                    // on the right.
                                    int earnedX = (screenWidth >> 1) - font.textWidth(charBuf, 5) - 21 - 7;
                                    drawImageRegion(hudImage, g, 161, 0, earnedX, earnedY, 21, 21);
                                    numberFont.drawText(g, earned.toCharArray(), earned.length(),
                                            earnedX + 21 + (numberFont.textWidth(earned.toCharArray(), earned.length()) >> 1),
                                            earnedY, 17);
                                    int goalHalfHeight = numberFont.lineHeight() >> 1;
                                    int goalY = screenHeight - goalHalfHeight - 10;
                                    // The goal icon starts 7 pixels right of center and is 35
                                    // wide. The number is placed after it. Goal type 1 shows
                                    // expertGoal with one icon; any other type shows dayGoal
                                    // with another.
                                    int goalX = (screenWidth >> 1) + 7;
                                    String goal;
                                    if (getGoalType() == 1) {
                                        goal = String.valueOf(expertGoal);
                                        drawImageRegion(hudImage, g, 126, 0, goalX, goalY, 35, 21);
                                    } else {
                                        goal = String.valueOf(dayGoal);
                                        drawImageRegion(hudImage, g, 126, 21, goalX, goalY, 35, 21);
                                    }
                                    numberFont.drawText(g, goal.toCharArray(), goal.length(),
                                            (screenWidth >> 1) + 7 + 35 + (numberFont.textWidth(goal.toCharArray(), goal.length()) >> 1),
                                            goalY, 17);
                                    int floatIndex = 0;
                                    String percent = new StringBuffer().append(String.valueOf(moodLevel)).append("%")
                                            .toString();
                                    int percentY = (numberFont.lineHeight() >> 1) - 10;
                                    drawImageRegion(suppliesImage, g, 224, 21, 20, percentY, 21, 21);
                                    numberFont.drawText(g, percent.toCharArray(), percent.length(),
                                            21 + (numberFont.textWidth(percent.toCharArray(), percent.length()) >> 1) + 1 + 20, percentY,
                                            17);
                                    drawEffects(g, false);
                                    // Rising score slots 0 to 5 belong to areas 10 to 15. A
                                    // value of 0 means the slot is empty. Each value rises by its
                                    // risingOffsets entry above the area center.
                                    for (; floatIndex < 6; floatIndex++) {
                                        int value = risingScores[floatIndex];
                                        if (value != 0) {
                                            String valueText = String.valueOf(value);
                                            int area = floatIndex + 10;
                                            numberFont.drawText(g, valueText.toCharArray(), valueText.length(),
                                                    getAreaPos(area)[0] + (getAreaSize(area)[0] >> 1),
                                                    getAreaPos(area)[1] + (getAreaSize(area)[1] >> 1) - risingOffsets[floatIndex]
                                                            - font.lineHeight(),
                                                    17);
                                        }
                                    }
                                    if (expertBubbleShown) {
                                        // Bubbles stack upward by a quarter of the screen per row.
                                        // On a 320-high screen, row 1 puts the bubble top at 320 -
                                        // 49 - 80 = 191.
                                        drawImageRegion(bubbleImage, g, 0, 0, (screenWidth >> 1) - 31,
                                                screenHeight - 49 - getBubbleRow() * (screenHeight / 4), 63, 49);
                                    }
                                    if (goalBubbleShown) {
                                        drawImageRegion(bubbleImage, g, 63, 0, (screenWidth >> 1) - 31,
                                                screenHeight - 49 - getBubbleRow() * (screenHeight / 4), 63, 49);
                                    }
                                    if (awardShown) {
                                        int face = this.badgeValue;
                                        drawFrame(g, panelImage, (screenWidth >> 1) - 77, 7, 154, 126);
                                        // Faces 0 to 6 use their own 56-pixel column. Faces 7 and
                                        // 8 reuse column 6, 9 and 10 column 5, 11 and 12 column 4.
                                        // Any face from 13 up falls to column 0.
                                        if (face >= 7) {
                                            int faceColumn = 0;
                                            switch (face) {
                                                case 7:
                                                case 8:
                                                    faceColumn = 6;
                                                    break;
                                                case 9:
                                                case 10:
                                                    faceColumn = 5;
                                                    break;
                                                case 11:
                                                case 12:
                                                    faceColumn = 4;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            drawImageRegion(medalsImage, g, 0 + faceColumn * 56, 0, (screenWidth >> 1) - 28, 14, 56, 63);
                                        } else {
                                            drawImageRegion(medalsImage, g, 0 + face * 56, 0, (screenWidth >> 1) - 28, 14, 56, 63);
                                        }
                                        drawTextBox(g, (screenWidth >> 1) - 77, 77, 154, 1, true, false);
                                        drawImageRegion(hudImage, g, 210, 0, (screenWidth >> 1) - 14, 118, 28, 21);
                                    }
                                    if (tutorialEnabled) {
                                        if (inTutorial && hasAlert) {
                                            // Tutorial steps 4, 12 and 22 draw a half disc into
                                            // bufferImage, and steps 8, 16 and 26 a full disc.
                                            // This goes into the off-screen buffer, not g.
                                            // timerRedraw is cleared so each is drawn only once
                                            // per request.
                                            if (arcPending && (tutorialStage == 4 || tutorialStage == 12 || tutorialStage == 22)) {
                                                updateTimer(framesLeft);
                                                int arcX = screenWidth - 17 - 17;
                                                int arcY = timerCenterY - 17 - 17;
                                                Graphics bufferGraphics = bufferImage.getGraphics();
                                                bufferGraphics.setColor(13767186);
                                                bufferGraphics.setClip(0, 0, screenWidth, screenHeight);
                                                bufferGraphics.fillArc(arcX, arcY, 32, 32, -90, 180);
                                                arcPending = false;
                                            }
                                            if (arcPending && (tutorialStage == 8 || tutorialStage == 16 || tutorialStage == 26)) {
                                                updateTimer(0L);
                                                int arcX = screenWidth - 17 - 17;
                                                int arcY = timerCenterY - 17 - 17;
                                                Graphics bufferGraphics = bufferImage.getGraphics();
                                                bufferGraphics.setColor(13767186);
                                                bufferGraphics.setClip(0, 0, screenWidth, screenHeight);
                                                bufferGraphics.fillArc(arcX, arcY, 32, 32, -90, 360);
                                                arcPending = false;
                                            }
                                        }
                                        drawPointer(g, false);
                                    } else {
                                        drawPointer(g, false);
                                    }
                                    if (tutorialEnabled && inTutorial && tutorialEnabled) {
                                        if (!arrowHidden) {
                                            int arrowX = getAreaPos(tutorialTargets[tutorialStage])[0]
                                                    + (getAreaSize(tutorialTargets[tutorialStage])[0] >> 1) - 14 + 1;
                                            // Targets 0 and 2 get an arrow below the area,
                                            // bouncing downward. Targets 7, 8 and 9 get one above
                                            // the area anchor. Every other target gets one above
                                            // the area, except at tutorial step 20, where the
                                            // arrow points at the satisfaction percentage at the
                                            // top.
                                            if (tutorialTargets[tutorialStage] != 2 && tutorialTargets[tutorialStage] != 0) {
                                                if (tutorialTargets[tutorialStage] != 8 && tutorialTargets[tutorialStage] != 9
                                                        && tutorialTargets[tutorialStage] != 7) {
                                                    if (tutorialBubble == 20) {
                                                        String percentText = new StringBuffer().append("").append(moodLevel)
                                                                .append("%").toString();
                                                        int pointerX = 21 + (font.textWidth(percentText.toCharArray(), percentText.length()) >> 1)
                                                                - 14 + 1;
                                                        int pointerY = font.lineHeight() + arrowBounce;
                                                        drawImageRegion(hudImage, g, 210, 21, pointerX, pointerY, 28, 35);
                                                    } else {
                                                        int arrowY = getAreaPos(tutorialTargets[tutorialStage])[1] - 14 - arrowBounce;
                                                        drawImageRegion(hudImage, g, 210, 56, arrowX, arrowY, 28, 35);
                                                    }
                                                } else {
                                                    int arrowY = getStationDrawPos(tutorialTargets[tutorialStage])[1] - 17 - arrowBounce;
                                                    drawImageRegion(hudImage, g, 210, 56, arrowX, arrowY, 28, 35);
                                                }
                                            } else {
                                                int arrowY = getAreaPos(tutorialTargets[tutorialStage])[1]
                                                        + getAreaSize(tutorialTargets[tutorialStage])[1] - 17 + arrowBounce;
                                                drawImageRegion(hudImage, g, 210, 21, arrowX, arrowY, 28, 35);
                                            }
                                        }
                                        if (hasAlert && tutorialBubble >= 0) {
                                            // Popup positions are indexed from 0, while
                                            // tutorialBubble counts from 1.
                                            int popup = tutorialBubble - 1;
                                            drawFrame(g, panelImage, getPopupX(popup), getPopupY(popup), 154, 126);
                                            drawImageRegion(hudImage, g, 210, 0, getPopupX(popup) + 77 - 14 - 1,
                                                    getPopupY(popup) + 126 - 10, 28, 21);
                                            int popupTextY = getPopupY(popup) + 14;
                                            // The text drops by one line when it overflows,
                                            // leaving room for the scroll arrow above it.
                                            if (wrappedLineCount > maxRows) {
                                                popupTextY += font.lineHeight() + 1;
                                            }
                                            drawTextBox(g, getPopupX(popup) + 7, popupTextY, 154, 1, false, false);
                                        }
                                    }
                                    if (showCounters) {
                                        g.setClip(0, 0, screenWidth, screenHeight);
                                        g.setColor(0);
                                        String first = String.valueOf(newDayDrinksServed);
                                        String second = String.valueOf(newDayDishesServed);
                                        String third = String.valueOf(newDayCustomersServed);
                                        numberFont.drawText(g, first.toCharArray(), first.length(),
                                                font.textWidth(first.toCharArray(), first.length()) >> 1, numberFont.lineHeight(), 17);
                                        numberFont.drawText(g, second.toCharArray(), second.length(),
                                                font.textWidth(second.toCharArray(), second.length()) >> 1, numberFont.lineHeight() << 1, 17);
                                        numberFont.drawText(g, third.toCharArray(), third.length(),
                                                font.textWidth(third.toCharArray(), third.length()) >> 1,
                                                (numberFont.lineHeight() << 1) + numberFont.lineHeight(), 17);
                                    }
                                    break;
                                }
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                // Up to three debug lines are drawn last, over everything else, each on its own
                // strip as wide as its text.
                if ((debugLines[0] != null || debugLines[2] != null) && debugFont != null) {
                    g.setClip(0, 0, screenWidth, screenHeight);
                    int lineHeight = debugFont.lineHeight() + 1;
                    int lineY = 0;
                    int line = 0;
                    while (line < 3) {
                        char[] text = debugLines[line];
                        if (text != null) {
                            int textWidth = debugFont.textWidth(text, text.length);
                            g.setColor(16711935);
                            g.fillRect(0, lineY, textWidth, lineHeight);
                            g.setColor(0);
                            debugFont.drawText(g, text, text.length, 0, lineY, 20);
                        }
                        line++;
                        lineY += lineHeight;
                    }
                }
                return;
            }
        }
        // The paused screen ignores mutex and the game state entirely. It draws five localized
        // lines in a small system font and restores the previous font afterwards.
        Font pauseFont = Font.getFont(0, 0, 8);
        Font previousFont = g.getFont();
        g.setFont(pauseFont);
        String[] messages = new String[5];
        messages[0] = "Press 5 to Continue";
        messages[1] = "Appuie sur 5 pour continuer";
        messages[2] = "Premi 5 per continuare";
        messages[3] = "Dr\u00fccke 5 zum Fortfahren";
        messages[4] = "Pulsa 5 para continuar";
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(16777215);
        // On a 320-high screen with a 14-pixel font, this starts the text at 320 / 70 + 28 = 32.
        int textY = getHeight() / (g.getFont().getHeight() * messages.length) + (g.getFont().getHeight() << 1);
        for (int index = 0; index < messages.length; index++) {
            // Every line shares one left edge, taken from the width of messages[1], with the
            // anchor at the top left.
            g.drawString(messages[index], (getWidth() >> 1) - (g.getFont().stringWidth(messages[1]) >> 1), textY, 20);
            textY += 5 + Font.getDefaultFont().getHeight();
        }
        g.setFont(previousFont);
    }

	public Sprite currentScreen;
	int focusIndex;
	private int selectedSlot;
	private int highlightX;
	private int[] queue;
	int actionCount;
	private boolean mapDayPlayable;
	private int[] customerPatience2;
	int highScoreRank;
	int idleFrames;
	int blinkCounter;


    /**
     * Lays out a list of rows inside a band below bodyTop with height bodyHeight. It scrolls so the selection
     * stays visible and draws up and down labels when rows lie outside the band.
     */
    private void drawPageBody(Graphics graphics, Sprite page, int bodyTop, int bodyHeight) {
        int mode = page.getStyle();
        boolean sideBySide = hasFlags(65536, page.getState()[1]);
        int width = this.screenWidth - 2;
        int rowCount = page.getLineCount();
        int fitRows = bodyHeight / this.rowHeight;
        int fitHeight = this.listTopMargin + fitRows * this.rowHeight - this.itemPadding + this.listBottomMargin;
        // Scroll so the selected row stays inside the visible area
        if (rowCount >= fitRows) {
            if (fitHeight <= bodyHeight) {
                if (fitHeight + this.rowHeight < bodyHeight) {
                    fitHeight += this.rowHeight;
                    fitRows++;
                    setRange(fitRows, rowCount);
                }
            } else {
                fitHeight -= this.rowHeight;
                fitRows--;
                setRange(fitRows, rowCount);
            }
        }
        // Slot 9 keeps fitRows, the number of rows that fit in the band.
        page.getState()[9] = fitRows;
        int span = this.listTopMargin + rowCount * this.rowHeight - this.itemPadding + this.listBottomMargin;
        int totalRows;
        int top;
        // The list fits when its rows do not outnumber the rows that fit. Otherwise two
        // extra rows are reserved for the arrow labels, and span is recomputed from fitHeight.
        if (rowCount <= fitRows && (rowCount != fitRows || span <= bodyHeight)) {
            // This is (bodyHeight - span) >> 1, which centres the span within bodyHeight below bodyTop.
            top = bodyTop + (bodyHeight - span >> 1);
            totalRows = rowCount;
        } else {
            totalRows = rowCount + 2;
            setRange(fitRows, totalRows);
            rowCount = fitRows - 2;
            span = fitHeight - (this.rowHeight << 1);
            top = bodyTop + (bodyHeight - span >> 1);
        }
        boolean showUpArrow = false;
        boolean showDownArrow = false;
        boolean useRightInset = false;
        if (!sideBySide && mode != 4 && mode != 8) {
            useRightInset = true;
        }
        int rowY = top + this.listTopMargin;
        graphics.setClip(0, top, 1 + width, span);
        if (mode == 128 || mode == 512) {
            // Each scroll record owns 7 entries in animKeys, and the slide offset is the product of
            // entries 0 and 3.
            int keyIndex = this.scrollDepth * 7;
            rowY -= this.animKeys[keyIndex] * this.animKeys[keyIndex + 3];
            if (!isReady()) {
                showUpArrow = true;
            }
            if (!isDone()) {
                showDownArrow = true;
            }
        } else if (totalRows > rowCount) {
            showDownArrow = showUpArrow = true;
            int anchorRow = page.getState()[7];
            // Scroll toward the anchor row, but never by more than maxOffset, so the list cannot
            // move past its last rows.
            if (this.listTopMargin + this.rowHeight * anchorRow > span >> 1) {
                int centerOffset = ((page.getLines()[page.getState()[2]].length - 1) * this.rowHeight >> 1) + this.rowHeight * (anchorRow - (rowCount >> 1));
                int maxOffset = (totalRows - 2 - rowCount) * this.rowHeight;
                if (centerOffset < maxOffset) {
                    rowY -= centerOffset;
                } else {
                    rowY -= maxOffset;
                }
            }
        }
        int maxTextWidth = 0;
        int margin = (width << 1) / 100;
        // Flagged menus lay columns side by side, so their widths add up. Otherwise columns stack
        // vertically, and only the widest one counts.
        if (!sideBySide) {
            for (int line = 0; line < page.getLines().length; ++line) {
                for (int col = 0; col < page.getLines()[line].length; ++col) {
                    maxTextWidth = Math.max(maxTextWidth, this.font.textWidth(page.getLines()[line][col], page.getLines()[line][col].length));
                }
            }
        } else {
            for (int line = 0; line < page.getLines().length; ++line) {
                int rowWidth = 0;
                int length = page.getLines()[line].length;
                for (int col = 0; col < length; ++col) {
                    rowWidth += this.font.textWidth(page.getLines()[line][col], page.getLines()[line][col].length);
                }
                maxTextWidth = Math.max(maxTextWidth, rowWidth);
            }
        }
        int columnGap = 0;
        if (sideBySide) {
            // Side-by-side columns get a 15-pixel gap between each pair.
            columnGap = (page.getLines()[0].length - 1) * 15;
        }
        // Centres the text block. For example, width 238, text 100 and gap 15 give textLeft 61.
        int textLeft = width - maxTextWidth - columnGap >> 1;
        for (int line = 0; line < page.getLines().length; ++line) {
            int rowStep;
            // Rows above the band are skipped but still advance by one rowHeight. The loop ends
            // at the first row whose bottom passes the band.
            if (rowY + this.lineHeight >= top && rowY >= top) {
                if (rowY + this.lineHeight > top + span) {
                    break;
                }
                boolean highlighted = page.getState()[2] == line && (mode == 1 || mode == 4 || mode == 8);
                if (mode == 128) {
                    if (this.highScoreRank != -1) {
                        highlighted = line == this.highScoreRank - 1;
                    } else {
                        highlighted = line == this.insertionIndex - 1;
                    }
                }
                int lineWidth = 0;
                for (int col = 0; col < page.getLines()[line].length; ++col) {
                    lineWidth = Math.max(lineWidth, this.font.textWidth(page.getLines()[line][col], page.getLines()[line][col].length));
                }
                if (highlighted) {
                    // Panel behind the selected row
                    this.highlightX = textLeft;
                    int panelX = this.highlightX;
                    int textHeight = page.getLines()[line].length * this.lineHeight;
                    int padding = this.itemPadding - 1;
                    int panelTop = rowY - padding;
                    // The panel has 14-pixel caps at the top and bottom, and the middle is filled
                    // only when it has positive height.
                    int panelBottom = rowY + textHeight + padding - 14;
                    int middleTop = panelTop + 14;
                    int middleHeight = panelBottom - middleTop;
                    Image panelImg = this.panelImage;
                    drawSegments(graphics, panelImg, 101057026, 134611458, 168165634, panelX, panelTop, maxTextWidth, 14);
                    drawSegments(graphics, panelImg, 101122562, 134676994, 168231170, panelX, panelBottom, maxTextWidth, 14);
                    if (middleHeight > 0) {
                        drawSegments(graphics, panelImg, 101122561, 134676993, 168231169, panelX, middleTop, maxTextWidth, middleHeight);
                    }
                    // The pointer tile sits 14 pixels left of the panel and is drawn only if it
                    // stays on screen.
                    if (panelX - 14 >= 0) {
                        tileImage(panelImg, graphics, 84345089, 0, rowY + (textHeight - 7 >> 1), panelX - 14, 7);
                    }
                }
                graphics.setColor(highlighted ? 16777215 : 0);
                int anchor = 20;
                int columnCount = page.getLines()[line].length;
                // The right inset is textLeft less a 2% margin and 35 pixels. When this would
                // overlap the text, the right column is pushed past it.
                int rightInset = textLeft - (margin + 35);
                boolean multiCol = hasFlags(65536, page.getState()[1]);
                boolean overTwoColumns = columnCount > 2;
                int columnX = textLeft;
                int lineY = rowY;
                for (int column = 0; column < columnCount; ++column) {
                    char[] chars = page.getLines()[line][column];
                    if (multiCol) {
                        if (!overTwoColumns) {
                            if (chars != null) {
                                this.font.drawText(graphics, chars, chars.length, columnX, lineY, anchor);
                            }
                            int screenW = this.screenWidth;
                            anchor = 24;
                            if (useRightInset) {
                                columnX = screenW - rightInset;
                                if (columnX - textLeft < maxTextWidth) {
                                    columnX = textLeft + maxTextWidth;
                                }
                            } else {
                                columnX = screenW - textLeft;
                            }
                        }
                    } else {
                        if (chars != null) {
                            this.font.drawText(graphics, chars, chars.length, textLeft, lineY, 20);
                        }
                        lineY += this.lineHeight;
                    }
                }
                // Side-by-side rows take one rowHeight. Stacked rows take one rowHeight per
                // column.
                rowStep = multiCol ? this.rowHeight : columnCount * this.rowHeight;
            } else {
                rowStep = this.rowHeight;
            }
            rowY += rowStep;
        }
        // The clip is restored first because the arrow labels sit just outside the band, at top
        // and top + span.
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        graphics.setColor(0);
        if (showUpArrow) {
            this.font.drawText(graphics, this.topArrowText, this.topArrowText.length, width >> 1, top, 33);
        }
        if (showDownArrow) {
            this.font.drawText(graphics, this.bottomArrowText, this.bottomArrowText.length, width >> 1, top + span, 17);
        }
    }


    /**
     * Repaints only the regions whose dirtyFlags bits are set: 0x2 is the header, 0x8 the footer
     * and 0x4 the body. Each region resets the clip to the full screen afterwards so later drawing
     * is not cut off.
     */
    private void drawPageBackground(Graphics graphics, int titleWidth, boolean withSideColumn) {
        Image src = this.panelImage;
        Sprite page = this.currentScreen;
        int headerBottom = Math.max(measureHeaderHeight(page), this.headerHeight);
        if ((this.pageDirtyFlags & 0x2) != 0) {
            if (page.getState()[0] != 2 && titleWidth != 0) {
                tileImage(src, graphics, 83887621, 0, 0, this.screenWidth, headerBottom);
                // Shift binds looser than minus, so this is (screenWidth - 119) >> 1, which
                // centres the 119-wide piece.
                tileImage(src, graphics, 251662594, this.screenWidth - 119 >> 1, 0, 119, 14);
                // The title box is at least 60% of the screen minus 14. On a 240-wide screen that
                // is 144 - 14 = 130, centred at x = (240 - 130) >> 1 = 55.
                int boxWidth = Math.max(titleWidth + 6, this.screenWidth * 60 / 100 - 7 - 7);
                int titleHeight = this.lineHeight;
                int titleX = this.screenWidth - boxWidth >> 1;
                drawSegments(graphics, src, 257, 16777729, 50331905, titleX, 7, boxWidth, 7);
                drawSegments(graphics, src, 65793, 16843265, 50397441, titleX, 14, boxWidth, titleHeight);
                tileImage(src, graphics, 251793670, this.screenWidth - 119 >> 1, titleHeight + 14, 119, 42);
                drawSegments(graphics, src, 131329, 16908801, 50462977, titleX, titleHeight + 14, boxWidth, 7);
            } else {
                graphics.setClip(0, 0, this.screenWidth, headerBottom);
                tileImage(src, graphics, 83887621, 0, 0, this.screenWidth, headerBottom);
                graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            }
        }
        int footerHeight = this.lineHeight + 3;
        int footerTop = this.screenHeight - footerHeight;
        if ((this.pageDirtyFlags & 0x8) != 0) {
            graphics.setClip(0, footerTop, this.screenWidth, footerHeight);
            // The start row is rounded down to a multiple of 35 so the background tiles line up
            // with a grid that starts at y = 0. For example, a footerTop of 290 starts tiling at
            // 280, and the height grows by 10 to cover the same bottom edge.
            int tileTop = footerTop / 35 * 35;
            tileImage(src, graphics, 83887621, 0, tileTop, this.screenWidth, footerTop - tileTop + footerHeight);
            tileImage(src, graphics, 67769105, 0, this.screenHeight - 119, 133, 119);
            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        }
        int bodyHeight = footerTop - headerBottom;
        if ((this.pageDirtyFlags & 0x4) != 0) {
            int barX = this.screenWidth - 28;
            int bodyWidth;
            // When withSideColumn is set, the rightmost 28 pixels are kept for the scroll bar column and
            // painted separately below.
            if (withSideColumn) {
                bodyWidth = barX;
            } else {
                bodyWidth = this.screenWidth;
            }
            graphics.setClip(0, headerBottom, bodyWidth, bodyHeight);
            // Same grid snap as the footer. A headerBottom of 50 gives tileTop 35, with 15 pixels
            // added to the height; the clip hides the part above the body.
            int tileTop = headerBottom / 35 * 35;
            tileImage(src, graphics, 83887621, 0, tileTop, bodyWidth, bodyHeight + (headerBottom - tileTop));
            tileImage(src, graphics, 67769105, 0, this.screenHeight - 119, 133, 119);
            // The clip is restored before this early return, so callers always get a full-screen
            // clip back.
            if (!withSideColumn) {
                graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                return;
            }
            graphics.setClip(barX, headerBottom, 28, bodyHeight);
            tileImage(src, graphics, 83887621, barX, tileTop, 28, bodyHeight + (headerBottom - tileTop));
            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            tileImage(src, graphics, 459796, barX, this.screenHeight - 140 >> 1, 28, 140);
        }
    }


    private void drawBottomStation(Graphics graphics, int stationOffset) {
        // stationOffset is an offset from slot 7. Slots below 9 get their packed tile through getTableValue,
        // and the others use the raw table entry.
        int slot = stationOffset + 7;
        int packed = slot < 9 ? getTableValue(rightIconIndices[stationOffset]) : rightIconIndices[stationOffset];
        int tileW = (packed >> 8 & 0xFF) * 7;
        int srcY = (packed >> 16 & 0xFF) * 7;
        int srcX = (packed >> 24) * 7;
        switch (slot) {
            case 7: {
                if (isStationBusy(slot)) {
                    // Cycles animation frames every 3 blinkCounter ticks, one tile width per
                    // frame.
                    srcX += tileW * (blinkCounter / 3);
                }
                if (isItemReady(slot)) {
                    if (stations[slot].state != 1) {
                        srcX = tileW << 1;
                    } else {
                        srcX = tileW;
                    }
                }
                dirty[slot] = false;
                break;
            }
            case 9: {
                srcX = actionCount * tileW;
                // Slot 9 stays dirty so it is redrawn every pass; slot 7 is cleared once drawn.
                dirty[slot] = true;
                break;
            }
            default:
                break;
        }
        if (gameMode != 0 && slot == 8) {
            int shiftedX = srcX + (getStationDrawSize(slot)[0] << 1);
            drawImageRegion(bottomStationsImage, graphics, shiftedX, srcY, getStationDrawPos(slot)[0], getStationDrawPos(slot)[1], getStationDrawSize(slot)[0], getStationDrawSize(slot)[1]);
        } else {
            drawSprite(bottomStationsImage, graphics, srcX, srcY, getStationDrawPos(slot), getStationDrawSize(slot));
        }
        if (isCursorOn(slot)) {
            drawSegment(graphics, getStationDrawPos(slot), getStationDrawSize(slot));
        }
    }


    private void drawIcon(Graphics g, int dx, int dy, int icon) {
        int modeOffset = 0;
        int packed = heldItemFrames[icon];
        if (icon == 1 || icon == 2 || icon == 5 || icon == 6) {
            // Icons 1, 2, 5 and 6 have one tile variant per game mode, laid out side by side.
            modeOffset = gameMode * (packed >> 8 & 0xff) * 7;
        }
        int srcX = (packed >> 24) * 7 + modeOffset;
        int frame = 0;
        int counterId = 0;
        int tileW = (packed >> 8 & 0xff) * 7;
        int srcY = (packed >> 16 & 0xff) * 7;
        int tileH = (packed & 0xff) * 7;
        switch (icon) {
            case 3:
                counterId = 1;
                break;
            case 7:
                counterId = 2;
                break;
            case 9:
                counterId = 5;
                break;
            default:
                break;
        }
        // Icons 3, 7 and 9 pick their frame from a counter. In mode 1, icon 9 uses a strip that
        // starts two tile widths further right.
        if (counterId != 0) {
            frame = getPrevStat(counterId);
            if (icon == 9 && gameMode == 1) {
                srcX += tileW + tileW;
            }
        }
        // Centres the tile on (dx, dy), measured from the waitress's position.
        drawImageRegion(suppliesImage, g, srcX + frame * tileW, srcY, getWaitressX() + dx - (tileW >> 1), getWaitressY() + dy - (tileH >> 1), tileW, tileH);
    }


    // packed holds source x, source y, tile width and tile height, each in 7-pixel units
    private static void tileImage(Image src, Graphics graphics, int packed, int x, int y, int w, int h) {
        int srcX = (packed >> 24) * 7;
        int tileH = (packed & 0xFF) * 7;
        int tileW = (packed >> 8 & 0xFF) * 7;
        int srcY = (packed >> 16 & 0xFF) * 7;
        boolean longTile = w % tileW != 0;
        boolean tallTile = h % tileH != 0;
        // Calculate tile grid dimensions
        int cols = w / tileW + (longTile ? 1 : 0);
        int rows = h / tileH + (tallTile ? 1 : 0);
        int drawH = tileH;
        int drawW = tileW;

        // Draw tiles column by column
        int tileX = x;
        for (int col = 0; col < cols; col++) {
            int tileY = y;
            for (int row = 0; row < rows; row++) {
                if (longTile) {
                    drawW = Math.min(tileW, x + w - tileX);
                }
                if (tallTile) {
                    drawH = Math.min(tileH, y + h - tileY);
                }

                // Draw current tile
                drawImageRegion(src, graphics, srcX, srcY, tileX, tileY, drawW, drawH);
                tileY += tileH;
            }
            tileX += tileW;
        }
    }


    /**
     * The button is 42x35. The focus frame is 4 pixels larger on each side (50x43) and shows only
     * while idleFrames is at most 11.
     */
    private void drawButton(Graphics graphics, int packed, int x, int y, boolean withOverlay, boolean focused) {
        drawImageRegion(suppliesImage, graphics, (packed >> 24) * 7, (packed >> 16 & 0xFF) * 7, x, y, 42, 35);
        if (withOverlay) {
            drawImageRegion(suppliesImage, graphics, 63, 98, x + 10, y + 3, 21, 28);
        }
        if (focused) {
            if (this.idleFrames <= 11) {
                drawFrameCorners(graphics, x - 4, y - 4, 50, 43, true);
            }
        }
    }

	private boolean loopStarted;
	private int[] pathLengths;
	int focusIndex2;
	private boolean arrowBouncingBack;
	private int coins;
	private boolean tipRequested;
	private long gameClock;
	private long tickMillis;
	private int queueHead;
	private int tipTextId;
	private char[] confirmLabel;
	public boolean cursorBlink;
	public boolean soundActive;
	public boolean stateLoaded;
	public boolean loggedOut;
	public char[] serverMessage;
	public Sprite leaderboard;
	public int maxNumberLength;
	public Sprite focusScreen;
	int stateValue;
	boolean soundOn;
	byte[] inputSnapshot;
	int lastLevel;
	int returnScene;
	int highestLevel;


    /**
     * Makes scene the current scene. It builds or reuses a Sprite for it, recomputes the list
     * space, prepares a transition slot when the scene id changes, installs the screen and runs
     * its command on a real change.
     */
    public final void switchScreen(int scene) {
        int previousScene = this.currentScene;
        this.currentScene = scene;
        // Both timers restart on every switch, including re-entry into the same scene.
        gameClock = 0L;
        tickMillis = 0L;
        // The pending command type selects which scenes can be built. Types 1 to 5 and 13 share
        // the main set, 7 the alternate set, 14 and 15 the statistics and tip screens, and 12 a
        // single fixed panel.
        int sceneType = peekCommand();
        Sprite current = this.currentScreen;
        Sprite next = null;
        if (sceneType == 1 || sceneType == 2 || sceneType == 3 || sceneType == 4 || sceneType == 13 || sceneType == 5) {
            switch (scene) {
                case 1:
                    // With at most one language there is nothing to choose, so scene 1 keeps the current screen.
                    if (hasLanguageChoice()) {
                        initPanel(1, 1, getTextById(65652), this.selectLabel, -2, null, -3);
                        for (int i = 0; i < getLanguageCount(); i++) {
                            addMessage(1, i, languageNames[i], null, -1);
                        }
                        next = buildSprite();
                    } else {
                        next = current;
                    }
                    break;
                case 2:
                    initPanel(2, 1025, null, this.selectLabel, -2, null, -3);
                    addMessage(2, 0, getTextById(5), null, -1);
                    addMessage(2, 1, getTextById(6), null, -1);
                    next = buildSprite();
                    next.setTitleLines(buildSoundPromptText());
                    // The second row is preselected when not soundActive, the first when soundActive.
                    next.setSelection(!soundActive ? 1 : 0);
                    next.setTickPeriod(730);
                    break;
                case 4: {
                    initPanel(4, 36896, null, null, -3, null, -3);
                    addMessage(4, 0, getTextById(1), null, -1);
                    next = buildSprite();
                    next.setTickPeriod(600);
                    next.getState()[5] = 2000;
                    break;
                }
                case 5: {
                    initPanel(5, 36880, null, null, -3, null, -3);
                    addMessage(5, 0, getTextById(1), null, -1);
                    next = buildSprite();
                    next.setTickPeriod(600);
                    next.getState()[5] = 2000;
                    break;
                }
                case 6: {
                    initPanel(6, 6208, null, null, -3, null, -3);
                    addMessage(6, 0, getTextById(1), null, -1);
                    next = buildSprite();
                    next.setTickPeriod(600);
                    next.getState()[5] = 7000;
                    break;
                }
                case 7: {
                    initPanel(7, 1, getTextById(65648), this.selectLabel, -2, quitLabel, 19);
                    // With extras present, row 0 is added and row 2 gets action 22. Otherwise row
                    // 2 has no action.
                    if (highestLevel > 0) {
                        addMessage(7, 0, getTextById(16), null, -1);
                        addMessage(7, 2, getTextById(65656), null, 22);
                    } else {
                        addMessage(7, 2, getTextById(65656), null, -1);
                    }
                    // The continue entry appears only while continuing is possible and loggedOut
                    // is clear. Its label depends on whether communityKind is 2.
                    if (isCommunityEnabled() && !loggedOut) {
                        if (communityKind == 2) {
                            addMessage(7, 39, getTextById(24), null, 39);
                        } else {
                            addMessage(7, 39, getTextById(45), null, 39);
                        }
                    }
                    addMessage(7, 3, getTextById(98), null, 12);
                    addMessage(7, 4, getTextById(65655), null, 8);
                    if (hasExtraOption) {
                        addMessage(7, 5, getTextById(65657), null, 11);
                    }
                    // Row 8 is offered only when there is nothing to continue.
                    if (!isCommunityEnabled()) {
                        addMessage(7, 8, getTextById(58), null, 13);
                    }
                    addMessage(7, 7, getTextById(17), null, 15);
                    addMessage(7, 9, getTextById(18), null, 19);
                    next = buildSprite();
                    break;
                }
                case 8: {
                    initPanel(8, 1, getTextById(65655), this.selectLabel, -2, backLabel, 7);
                    if (showsLanguageRow()) {
                        addMessage(8, 0, getTextById(65652), null, -1);
                    }
                    char[] text = soundActive ? getTextById(20) : getTextById(21);
                    addMessage(8, 1, text, null, -1);
                    next = buildSprite();
                    // Rebuilding scene 8 from itself keeps the highlighted row from slot 2 of the
                    // old screen, so toggling an option does not move the cursor.
                    if (previousScene == 8) {
                        next.setSelection(current.getState()[2]);
                    }
                    break;
                }
                case 9:
                case 20:
                    next = current;
                    break;
                case 11: {
                    initPanel(11, 2, getTextById(77), yesLabel, -1, noLabel, 7);
                    addMessage(11, 0, getTextById(65645), null, -1);
                    next = buildSprite();
                    break;
                }
                case 12: {
                    // The panel is built only on the first entry. Re-entering the same scene keeps
                    // the screen and only swaps the left softkey by isDone(). Scenes 13, 14, 38,
                    // 49 and 50 follow the same pattern.
                    if (previousScene != scene) {
                        initPanel(12, 66048, getTextById(97), moreLabel, -2, backLabel, 7);
                        // The second argument is -1 for entries without a number. Each entry's
                        // mark comes from its own isMarked index, which is not the row order.
                        addMessage(scene, 0, buildAwardRow(101, -1, isMarked(2)), null, -1);
                        addMessage(scene, 1, buildAwardRow(99, -1, isMarked(0)), null, -1);
                        addMessage(scene, 2, buildAwardRow(100, -1, isMarked(1)), null, -1);
                        addMessage(scene, 3, buildAwardRow(105, 100, isMarked(6)), null, -1);
                        addMessage(scene, 4, buildAwardRow(105, 250, isMarked(7)), null, -1);
                        addMessage(scene, 5, buildAwardRow(105, 400, isMarked(8)), null, -1);
                        addMessage(scene, 6, buildAwardRow(104, 100, isMarked(5)), null, -1);
                        addMessage(scene, 7, buildAwardRow(104, 200, isMarked(9)), null, -1);
                        addMessage(scene, 8, buildAwardRow(104, 500, isMarked(10)), null, -1);
                        addMessage(scene, 9, buildAwardRow(103, 25, isMarked(4)), null, -1);
                        addMessage(scene, 10, buildAwardRow(103, 50, isMarked(11)), null, -1);
                        addMessage(scene, 11, buildAwardRow(103, 100, isMarked(12)), null, -1);
                        addMessage(scene, 12, buildAwardRow(102, -1, isMarked(3)), null, -1);
                        next = buildSprite();
                    } else {
                        if (isDone()) {
                            next = current;
                            current.setLeftSoftkey(null, -3);
                        } else {
                            current.setLeftSoftkey(moreLabel, -2);
                            next = current;
                        }
                    }
                    break;
                }
                case 13: {
                    if (previousScene == scene) {
                        if (!isDone()) {
                            current.setLeftSoftkey(moreLabel, -2);
                            next = current;
                        } else {
                            current.setLeftSoftkey(null, -3);
                            next = current;
                        }
                    } else {
                        next = buildHighScoreScreen(13, moreLabel, -2, backLabel, 7);
                    }
                    break;
                }
                case 14: {
                    if (previousScene == scene) {
                        if (!isDone()) {
                            next = current;
                            current.setLeftSoftkey(moreLabel, -2);
                        } else {
                            current.setLeftSoftkey(okLabel, -2);
                            next = current;
                        }
                    } else {
                        next = buildHighScoreScreen(14, moreLabel, -2, null, -3);
                    }
                    break;
                }
                case 15:
                    next = buildDialog(scene, 7);
                    break;
                case 16:
                case 17: {
                    // These menus return to whichever scene opened them. Scene 15 always returns
                    // to 7, and scene 46 always returns to 43.
                    next = buildDialog(scene, previousScene);
                    break;
                }
                case 18: {
                    char[][] titleParts = new char[3][];
                    // getAppProperty returns null for an absent attribute. The placeholders keep
                    // toCharArray from being called on null.
                    String info = AppHolder.instance.getAppProperty("MIDlet-Name");
                    if (info == null) {
                        info = "??";
                    }
                    titleParts[0] = info.toCharArray();
                    info = AppHolder.instance.getAppProperty("MIDlet-Version");
                    if (info == null) {
                        info = "?.?.?";
                    }
                    titleParts[1] = info.toCharArray();
                    info = AppHolder.instance.getAppProperty("MIDlet-Vendor");
                    if (info == null) {
                        info = "??";
                    }
                    titleParts[2] = info.toCharArray();
                    next = buildTextPage(18, 65654, 65653, titleParts, previousScene);
                    break;
                }
                case 19: {
                    initPanel(19, 2, getTextById(65650), yesLabel, -1, noLabel, 7);
                    addMessage(19, 0, getTextById(65651), null, -1);
                    next = buildSprite();
                    break;
                }
                case 21: {
                    initPanel(21, 1, getTextById(65652), this.selectLabel, -2, backLabel, 8);
                    for (int i = 0; i < getLanguageCount(); i++) {
                        addMessage(21, i, languageNames[i], null, -1);
                    }
                    next = buildSprite();
                    break;
                }
                case 22: {
                    initPanel(22, 2, getTextById(65663), yesLabel, -1, noLabel, 7);
                    addMessage(22, 0, getTextById(65664), null, -1);
                    next = buildSprite();
                    break;
                }
                case 23: {
                    char[] text = nameBuffer;
                    if (canAddChar()) {
                        // show an input cursor after the typed text
                        text = new char[nameBuffer.length + 1];
                        int offset = nameBuffer.length;
                        System.arraycopy(nameBuffer, 0, text, 0, nameBuffer.length);
                        // For example nameBuffer "AB" becomes a 3-char array with '*' (42) or ' '
                        // (32) at index 2, depending on caretShown.
                        text[offset] = (char) (!caretShown ? 32 : 42);
                    }
                    char[] enterText = getTextById(65646);
                    // With nothing typed the left label is hidden and the right one is backLabel. Once
                    // text exists, okLabel and clearLabel appear instead.
                    initPanel(23, 4, enterText, nameBuffer.length == 0 ? null : okLabel, (nameBuffer.length == 0 ? -3 : -1), nameBuffer.length != 0 ? clearLabel : backLabel, -1);
                    addMessage(23, 0, getTextById(65647), null, -3);
                    addMessage(23, 1, text, null, (nameBuffer.length != 0 ? -1 : -3));
                    next = buildSprite();
                    next.setSelection(1);
                    break;
                }
                case 24: {
                    initPanel(24, 2, getTextById(65665), yesLabel, -1, noLabel, -1);
                    addMessage(24, 0, getTextById(65666), null, -1);
                    next = buildSprite();
                    break;
                }
                case 25: {
                    initPanel(25, 2, null, okLabel, -2, null, -3);
                    addMessage(25, 0, getTextById(65649), null, -1);
                    next = buildSprite();
                    break;
                }
                default:
                    // Scenes above 25 are built only while isCommunityEnabled() holds. Otherwise the
                    // current screen stays up unchanged.
                    if (isCommunityEnabled()) {
                        next = this.currentScreen;
                        switch (scene) {
                            case 26: {
                                // The right softkey appears only when cancelScene is non-zero.
                                initPanel(26, 2, null, null, -3, (cancelScene == 0 ? null : cancelLabel), (cancelScene == 0 ? -3 : -1));
                                addMessage(26, 0, getTextById(52), null, -1);
                                next = buildSprite();
                                next.getState()[5] = 60000;
                                break;
                            }
                            case 27: {
                                initPanel(27, 2, getTextById(63), continueLabel, -2, null, -3);
                                addMessage(27, 0, getName(true), null, -1);
                                next = buildSprite();
                                break;
                            }
                            case 28: {
                                initPanel(28, 1, getTextById(62), this.selectLabel, -1, null, -3);
                                addMessage(28, 0, getTextById((communityKind != 2 ? 46 : 26)), null, -1);
                                addMessage(28, 1, getTextById(64), null, -1);
                                next = buildSprite();
                                break;
                            }
                            case 29:
                            case 30: {
                                char[] text = this.nameBuffer;
                                char[] passwordLine = this.passwordText;
                                boolean hasInput;
                                // Scene 30 edits passwordText, which grows only while it is shorter
                                // than maxNumberLength. Scene 29 edits nameBuffer under canAddChar.
                                if (scene != 29) {
                                    if (this.passwordText.length < this.maxNumberLength) {
                                        // show an input cursor after the typed text
                                        char[] extended = new char[this.passwordText.length + 1];
                                        System.arraycopy(this.passwordText, 0, extended, 0, this.passwordText.length);
                                        extended[this.passwordText.length] = (char) (this.caretShown ? 42 : 32);
                                        passwordLine = extended;
                                    }
                                    hasInput = this.passwordText.length != 0;
                                } else {
                                    if (canAddChar()) {
                                        char[] extended = new char[this.nameBuffer.length + 1];
                                        System.arraycopy(this.nameBuffer, 0, extended, 0, this.nameBuffer.length);
                                        extended[this.nameBuffer.length] = (char) (this.caretShown ? 42 : 32);
                                        text = extended;
                                    }
                                    hasInput = this.nameBuffer.length != 0;
                                }
                                // Confirming needs a non-empty first text. On communityKind 2 the
                                // second text must be non-empty too; otherwise there is no left
                                // label.
                                boolean canConfirm = this.nameBuffer.length > 0 && (communityKind != 2 || this.passwordText.length > 0);
                                int layoutFlags = (scene == 29) ? 4 : 8;
                                char[] title = getTextById(54);
                                char[] leftLabel = null;
                                if (canConfirm) {
                                    leftLabel = this.selectLabel;
                                }
                                initPanel(scene, layoutFlags, title, leftLabel, (hasInput ? -1 : -3), (hasInput ? this.clearLabel : backLabel), -1);
                                addMessage(scene, 0, getTextById(55), null, -3);
                                addMessage(scene, 1, text, null, -3);
                                if (communityKind == 2) {
                                    addMessage(scene, 2, getTextById(56), null, -3);
                                    addMessage(scene, 3, passwordLine, null, -3);
                                }
                                next = buildSprite();
                                // Focus goes to the row of the text being edited: row 1 for the
                                // first text, row 3 for the second.
                                next.setSelection((scene == 29) ? 1 : 3);
                                break;
                            }
                            case 31: {
                                int entryAction = 29;
                                char[] text = this.serverMessage;
                                // messageCode in (-40, 0] replaces serverMessage with a fixed
                                // communityKind-dependent text and clears the entry action. Other
                                // values show serverMessage with action 29.
                                if (messageCode <= 0 && messageCode > -40) {
                                    entryAction = -1;
                                    if (communityKind != 2) {
                                        text = getTextById(48);
                                    } else {
                                        text = getTextById(23);
                                    }
                                }
                                initPanel(31, 2, null, okLabel, -2, null, -3);
                                addMessage(31, 0, text, null, entryAction);
                                next = buildSprite();
                                break;
                            }
                            case 32: {
                                initPanel(32, 2, null, okLabel, -2, null, -3);
                                addMessage(32, 0, getTextById((communityKind != 2 ? 49 : 22)), null, -1);
                                next = buildSprite();
                                break;
                            }
                            case 33: {
                                initPanel(33, 2, null, okLabel, -2, null, -3);
                                addMessage(33, 0, serverMessage, null, -1);
                                next = buildSprite();
                                break;
                            }
                            case 34: {
                                initPanel(34, 1, getTextById(51), this.selectLabel, -2, backLabel, 39);
                                // Difficulty 1 lists only rows 5 to 9, with their own texts.
                                if (communityKind != 1) {
                                    addMessage(34, 0, getTextById(35), null, -1);
                                    addMessage(34, 1, getTextById(36), null, -1);
                                    addMessage(34, 2, getTextById(37), null, -1);
                                    addMessage(34, 3, getTextById(38), null, -1);
                                    addMessage(34, 4, getTextById(39), null, -1);
                                    addMessage(34, 5, getTextById(40), null, -1);
                                    addMessage(34, 6, getTextById(41), null, -1);
                                    addMessage(34, 7, getTextById(42), null, -1);
                                    addMessage(34, 8, getTextById(43), null, -1);
                                    addMessage(34, 9, getTextById(44), null, -1);
                                } else {
                                    addMessage(34, 5, getTextById(72), null, -1);
                                    addMessage(34, 6, getTextById(73), null, -1);
                                    addMessage(34, 7, getTextById(74), null, -1);
                                    addMessage(34, 8, getTextById(75), null, -1);
                                    addMessage(34, 9, getTextById(76), null, -1);
                                }
                                next = buildSprite();
                                break;
                            }
                            case 35: {
                                int rankingsRow = this.rankingsChoice;
                                char[][] data = new char[1][];
                                // The text id depends on communityKind. On communityKind 2 it is
                                // rankingsChoice + 35, otherwise rankingsChoice + 67. For example rankingsChoice
                                // 5 gives 40 or 72.
                                data[0] = getTextById(communityKind == 2 ? (rankingsRow + 35) : (72 + (rankingsRow - 5)));
                                initPanel(35, 2, null, submitLabel, -2, backLabel, 34);
                                addMessage(35, 0, getTextById(32), data, 39);
                                next = buildSprite();
                                break;
                            }
                            case 36: {
                                initPanel(36, 2, null, okLabel, -2, null, -3);
                                addMessage(36, 0, getTextById(60), null, 39);
                                next = buildSprite();
                                break;
                            }
                            case 37: {
                                initPanel(37, 2, null, okLabel, -2, null, -3);
                                addMessage(37, 0, getTextById(59), null, 39);
                                next = buildSprite();
                                break;
                            }
                            case 38: {
                                if (previousScene != scene) {
                                    initPanel(38, 8320, getTextById(58), moreLabel, -2, backLabel, 39);
                                    // Entries are numbered from 1 so that row 0 stays reserved for
                                    // the empty-list message.
                                    if (leaderboard.entryCount != 0) {
                                        int count = leaderboard.entryCount;
                                        for (int j = 0; j < count; j++) {
                                            addMessage(38, j + 1, formatScoreRow(j + 1, leaderboard.entryNames[j].toCharArray(), leaderboard.entryValues[j]), null, -1);
                                        }
                                    } else {
                                        addMessage(38, 0, getTextById(61), null, -1);
                                    }
                                    if (leaderboard.totalValue != 0) {
                                        // The total is turned into decimal chars to fill text 65.
                                        char[][] text = {new StringBuffer().append("").append(leaderboard.totalValue).toString()
                                                .toCharArray()};
                                        // infoLines is only rebuilt on the first entry into scene
                                        // 38. Re-entries reuse the lines wrapped here, and the
                                        // height calculation below reads them.
                                        infoLines = wrapText(font, getTextById(65), screenWidth, text);
                                    } else {
                                        infoLines = wrapText(font, getTextById(66), screenWidth, null);
                                    }
                                    next = buildSprite();
                                } else {
                                    next = this.currentScreen;
                                    if (!isDone()) {
                                        next.setLeftSoftkey(moreLabel, -2);
                                    } else {
                                        next.setLeftSoftkey(null, -3);
                                    }
                                }
                                break;
                            }
                            case 39: {
                                initPanel(39, 1, getTextById((communityKind != 2 ? 45 : 24)), this.selectLabel, -2, backLabel, 7);
                                addMessage(39, 0, getTextById(57), null, -1);
                                addMessage(39, 1, getTextById(29), null, -1);
                                if (communityKind == 2) {
                                    addMessage(39, 3, getTextById(28), null, -1);
                                    addMessage(39, 2, getTextById(25), null, -1);
                                }
                                next = buildSprite();
                                break;
                            }
                            case 40: {
                                initPanel(40, 2, null, null, -3, backLabel, -2);
                                addMessage(40, 0, getTextById(81), null, 39);
                                next = buildSprite();
                                break;
                            }
                            case 41: {
                                initPanel(41, 2, getTextById(28), null, -3, backLabel, -2);
                                StringBuffer message = new StringBuffer();
                                message.insert(0, getTextById(30));
                                message.append("\n\n");
                                // choices are joined as " first,second,..."
                                for (int i = 0; i < choiceList.length; i++) {
                                    String option = choiceList[i];
                                    message.append((char) (i != 0 ? 44 : 32));
                                    message.append(option);
                                }
                                char[] text = new char[message.length()];
                                message.getChars(0, message.length(), text, 0);
                                addMessage(41, 0, text, null, 39);
                                next = buildSprite();
                                break;
                            }
                            case 42: {
                                initPanel(42, 2, null, okLabel, 39, null, -3);
                                addMessage(42, 0, getTextById(31), null, 39);
                                next = buildSprite();
                                break;
                            }
                            case 47:
                            case 48: {
                                initPanel(scene, 2, null, yesLabel, -1, noLabel, -1);
                                addMessage(scene, 0, getTextById(50), null, -1);
                                next = buildSprite();
                                break;
                            }
                            case 49: {
                                if (previousScene != scene) {
                                    initPanel(49, 2, null, moreLabel, -2, null, -3);
                                    addMessage(49, 0, getTextById(33), null, -1);
                                    next = buildSprite();
                                    break;
                                }

                                next = this.currentScreen;
                                if (!this.isDone()) {
                                    next.setLeftSoftkey(this.moreLabel, -2);
                                } else {
                                    next.setLeftSoftkey(okLabel, -2);
                                }
                                break;
                            }
                            case 50: {
                                if (previousScene != scene) {
                                    initPanel(50, 2, null, moreLabel, -2, null, -3);
                                    // A null serverMessage falls back to fixed text 34.
                                    if (serverMessage == null) {
                                        addMessage(50, 0, getTextById(34), null, -1);
                                    } else {
                                        addMessage(50, 0, serverMessage, null, -1);
                                    }
                                    next = buildSprite();
                                    break;
                                }

                                next = this.currentScreen;
                                if (!this.isDone()) {
                                    next.setLeftSoftkey(this.moreLabel, -2);
                                } else {
                                    next.setLeftSoftkey(okLabel, -2);
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    } else {
                        next = current;
                    }
                    break;
            }
            setDefaultFlags();
        } else if (sceneType == 7) {
            switch (scene) {
                case 16:
                case 17: {
                    next = buildDialog(scene, previousScene);
                    break;
                }
                case 43: {
                    initPanel(43, 1, getTextById(4), this.selectLabel, -2, backLabel, -1);
                    addMessage(43, 0, getTextById(3), null, -1);
                    if (this.restartOffered) {
                        this.addMessage(43, 1, this.getTextById(82), null, 44);
                    }

                    char[] text = this.soundActive ? this.getTextById(20) : this.getTextById(21);
                    this.addMessage(43, 2, text, null, -1);
                    this.addMessage(43, 3, this.getTextById(17), null, 46);
                    this.addMessage(43, 4, this.getTextById(2), null, 45);
                    next = this.buildSprite();
                    // Same as scene 8: a rebuild from scene 43 keeps the previously highlighted
                    // row.
                    if (previousScene == 43) {
                        next.setSelection(current.getState()[2]);
                    }
                    break;
                }
                case 44: {
                    initPanel(44, 2, getTextById(83), yesLabel, -2, noLabel, 43);
                    addMessage(44, 0, getTextById(84), null, -1);
                    next = buildSprite();
                    break;
                }
                case 45: {
                    initPanel(45, 2, getTextById(79), yesLabel, -2, noLabel, 43);
                    addMessage(45, 0, getTextById(80), null, -1);
                    next = buildSprite();
                    break;
                }
                case 46:
                    next = buildDialog(scene, 43);
                    break;
                default:
                    next = current;
                    break;
            }
            setDefaultFlags();
        } else if (sceneType == 14 || sceneType == 15) {
            if (scene != 54) {
                int titleId;
                // Scene 53, or any scene not reached from 40, uses a per-scene title: 51 gives 87,
                // 52 gives 88 and 53 gives 89. The other scenes reached from 40 share title 86.
                if (levelNumber == 40 && scene != 53) {
                    titleId = 86;
                } else {
                    titleId = 87 + (scene - 51);
                }
                initPanel(scene, 66048, getTextById(titleId), okLabel, -2, menuLabel, -1);
                addMessage(scene, 0, withNumber(getTextById(90), lastLevel), null, -1);
                addMessage(scene, 1, withNumber(getTextById(91), customersServed), null, -1);
                addMessage(scene, 2, withNumber(getTextById(92), customersLost), null, -1);
                addMessage(scene, 3, withNumber(getTextById(93), getScore(true)), null, -1);
                addMessage(scene, 4, withNumber(getTextById(94), coins), null, -1);
                addMessage(scene, 5, withNumber(getTextById(95), getCash(true)), null, -1);
            } else {
                if (tipRequested) {
                    // pick one of five texts at random, once per request
                    int tip = random.nextInt() % 5;
                    // Java's remainder keeps the sign of the dividend, so nextInt() % 5 lies in
                    // -4..4. Negating folds it into 0..4. For example -7 % 5 = -2 gives id 131210.
                    if (tip < 0) {
                        tip = -tip;
                    }
                    tipTextId = 131208 + tip;
                    // Clearing the request keeps the same tip while scene 54 is rebuilt, until
                    // tipRequested is set again.
                    tipRequested = false;
                }
                initPanel(scene, 2, getTextById(131207), okLabel, -1, null, -3);
                addMessage(scene, 0, getTextById(tipTextId), null, -1);
            }
            next = buildSprite();
            setDefaultFlags();
        } else if (sceneType == 12) {
            // Command type 12 always builds panel 3, whatever scene was requested. It skips
            // setDefaultFlags.
            initPanel(3, 2, getTextById(4), null, -3, null, -3);
            addMessage(3, 0, getTextById(1), null, -1);
            next = buildSprite();
        }
        int extra = 0;
        // The 8192 bit in the panel flags marks a wrapped footer (scene 38 passes 8320, which
        // includes it). The footer costs one rowHeight per line, less the item padding. For
        // example 3 lines × 12 - 2 = 34. infoLines must already hold that scene's text before this
        // line runs.
        if (hasFlags(8192, next.getState()[1])) {
            extra = infoLines.length * rowHeight - itemPadding;
        }
        int measured = headerHeight = measureHeaderHeight(next);
        // Vertical room left for the list once the header, one line plus a 3-pixel margin and any
        // wrapped footer are removed. For example 320 - 40 - (14 + 3) - 34 = 229.
        contentHeight = screenHeight - measured - (lineHeight + 3) - extra;
        // A new transition is set up only when the scene id in slot 0 changes. Reusing the current
        // screen object compares equal, so refreshing a softkey never restarts the animation.
        if (next.getState()[0] != current.getState()[0]) {
            int kind = current.getStyle();
            // Styles 0, 1, 4 and 8 are not animated. Any other style gets a step back when it is
            // left and a fresh slot when it is entered.
            if (kind != 0 && kind != 1 && kind != 4 && kind != 8) {
                stepBack();
            }
            kind = next.getStyle();
            if (kind != 0 && kind != 1 && kind != 4 && kind != 8) {
                int space = contentHeight;
                int span = next.getLineCount();
                int rowPitch = rowHeight;
                // each animation slot takes 7 shorts in animKeys
                scrollDepth = Math.min(scrollDepth + 1, 4);
                // scrollDepth is capped at 4, so the highest base is 28 and animKeys must hold at
                // least 35 entries.
                int base = scrollDepth * 7;
                // A zero rowPitch would make the division below throw, so both row counts are
                // zeroed instead.
                if (rowPitch != 0) {
                    // The number of whole rows that fit, with the rest of the span in the next
                    // key. For example space 229, rowPitch 12 and span 30 give 19 and 11. Values
                    // outside the short range are truncated by the casts.
                    short part = (short) (space / rowPitch);
                    animKeys[base + 1] = part;
                    animKeys[base + 2] = (short) (span - part);
                    animKeys[base + 3] = (short) rowPitch;
                    animKeys[base + 4] = (short) span;
                } else {
                    animKeys[base + 1] = 0;
                    animKeys[base + 2] = 0;
                    animKeys[base + 3] = (short) rowPitch;
                    animKeys[base + 4] = (short) span;
                }
                animKeys[base] = 0;
                animKeys[base + 6] = 0;
                animKeys[base + 5] = 0;
            }
        }
        // Entering scene 7 switches the command type to 4 unless it is already 4.
        if (scene == 7 && sceneType != 4) {
            setCommand(4);
        }
        currentScreen = next;
        // Slot 0 is overwritten with the scene id after the comparison above, so the next switch
        // compares against this scene.
        currentScreen.getState()[0] = currentScene;
        // Attributes 4 and 5 of the new screen become the left and right softkey labels. They must hold char
        // arrays or null for these casts.
        leftSoftkeyLabel = (char[]) currentScreen.data[4];
        rightSoftkeyLabel = (char[]) currentScreen.data[5];
        // handleCommand runs only on a real scene change. Re-entering the same scene to refresh
        // its softkeys does not trigger it again.
        if (scene != previousScene) {
            handleCommand(currentScreen, scene);
        }
        // Leaving scene 26 while soundActive restarts play. This also fires when scene 26 is re-entered
        // from itself.
        if (previousScene == 26 && soundActive) {
            playMenuMusic();
        }
    }

	public boolean settingsLoaded;
	private int nextPlayMode;
	private char[][][] textGroups;
	private int loopMode;
	public int currentTrack;
	public boolean arrowHidden;


    /**
     * A count of -1 means no number. Otherwise the count fills "$0" and only the first wrapped
     * line is kept. The second entry is symbol 0 when earned is set, else symbol 1.
     */
    private char[][] buildAwardRow(int textId, int count, boolean earned) {

        char[][] row = new char[2][];
        StringBuffer buf = new StringBuffer();

        if (count != -1) {
            char[][] params = {String.valueOf(count).toCharArray()};
            char[][] wrapped = wrapText(font, getTextById(textId), screenWidth, params);
            buf.append(wrapped[0]);

        }
        else {
            buf.append(getTextById(textId));

        }
        row[0] = buf.toString().toCharArray();
        row[1] = getSymbol(earned ? 0 : 1);

        return row;
    }


    /**
     * Builds "rank, name, score". Labels longer than six characters are cut to six with text
     * 70 appended, and an empty label leaves two spaces.
     */
    protected final char[] formatScoreRow(int rank, char[] name, int score) {

        final StringBuffer row = new StringBuffer();

        row.append(rank);
        row.append(getTextById(65662));
        row.append(" ");

        StringBuffer shortName = new StringBuffer();
        if (name.length > 6) {
            shortName.append(name, 0, 6);
            shortName.append(getTextById(70));
        }
        else if (name.length > 0) {

            shortName.append(name, 0, name.length);
        }
        row.append(shortName.toString().toCharArray());

        row.append(" ");
        row.append(getTextById(65661));
        row.append(" "); //$NON-NLS-1$
        row.append(score);

        return row.toString().toCharArray();
    }


    /**
     * Replaces "$0" to "$9" with params, then breaks the text into lines no wider than maxWidth as
     * measured by sprite. Empty text yields one empty line, and non-empty text always yields at
     * least one line.
     */
    public static char[][] wrapText(final Sprite sprite, final char[] text, final int maxWidth, final char[][] params) {
        char[] expanded;
        if (params != null && params.length > 0) {
            final int length = text.length;
            int runStart = 0;
            final StringBuffer sbuf = new StringBuffer();
            boolean afterDollar = false;

            for (int j = 0; j < length; ++j) {
                final char tempChar = text[j];
                // "$" followed by a digit is replaced by the parameter with that index
                if (tempChar == '$') {
                    afterDollar = true;
                }
                else if ((afterDollar) && (tempChar >= '0') &&
                        (tempChar <= '9')) {
                    final int paramIndex = tempChar - '0';
                    if (paramIndex < params.length) {

                        // This is the length of the literal run before the '$'. For "Cost $0 gold"
                        // with params {"5"} the result is "Cost 5 gold"; "$7" with fewer than
                        // eight params stays in the text as it is.
                        int stringEnd = j - 1 - runStart;

                        if (text.length != 0) {
                            sbuf.append(text, runStart, stringEnd);
                        }
                        final char[] tempParam = params[paramIndex];
                        if (tempParam.length != 0) {
                            sbuf.append(tempParam, 0, tempParam.length);
                        }
                        afterDollar = false;
                        runStart = j + 1;
                    }

                }

            }
            final int charcount = length - runStart;
            if (text.length != 0) {
                sbuf.append(text, runStart, charcount);
            }
            expanded = new char[sbuf.length()];
            if (sbuf.length() != 0) {
                sbuf.getChars(0, sbuf.length(), expanded, 0);
            }

        }
        else {
            expanded = text;
        }
        final int expandedLength = expanded.length;
        final Vector vector = new Vector(10);
        if (expanded.length != 0) {
            int lastSpace = 0;
            int lineStart = 0;
            int spacePos = 0;
            StringBuffer lineBuf = new StringBuffer();
            for (int k = 0; k < expandedLength; ++k) {
                boolean lineDone = false;
                final char ch = expanded[k];
                // Newline, U+0082, zero-width space and soft hyphen only mark break points and are
                // never copied into a line.
                if (ch != '\n' && ch != '\u0082' && ch != '\u200b' && ch != '\u00ad')
                {
                    lineBuf.append(ch);
                }
                // A candidate line is measured at each space, at a newline and at the last
                // character, and a trailing space is left out of the width.
                if (ch == ' ' || k == expandedLength - 1 || ch == '\n') {
                    int measured = lineBuf.length();
                    if (ch == ' ') {
                        --measured;
                    }
                    final char[] candidate = new char[measured];
                    if (measured != 0) {
                        lineBuf.getChars(0, measured, candidate, 0);
                    }
                    if (sprite.textWidth(candidate, measured) > maxWidth) {
                        // lastSpace is the index of the last space that still fitted, with 0 meaning
                        // none. When there is one, the line is cut back there and scanning resumes
                        // after it.
                        if (lastSpace == 0) {
                            int tailLength = 0;
                            boolean cutFound = false;
                            // look back for a soft hyphen or zero-width break where the line can be cut
                            for (int l = 0; l < k - lineStart - lastSpace; ++l) {
                                if (expanded[k - l] == '\u0082' || expanded[k - l] == '\u200b' || expanded[k - l] == '\u00ad')
                                {
                                    if (expanded[k - l] == '\u00ad') {
                                        char[] hyphen = {'-'};
                                        if (maxWidth - sprite.textWidth(hyphen, hyphen.length) >= sprite.textWidth(candidate, lineBuf.length() - tailLength)) {
                                            k -= l;
                                            lineBuf.delete(lineBuf.length() - tailLength, lineBuf.length());
                                            lineBuf.append('-');
                                            cutFound = true;
                                            break;
                                        }
                                    }
                                    else if (sprite.textWidth(candidate, lineBuf.length() - tailLength) <= maxWidth) {
                                        lineBuf.delete(lineBuf.length() - tailLength, lineBuf.length());

                                        k -= l;
                                        cutFound = true;
                                        break;
                                    }
                                }
                                else {
                                    ++tailLength;
                                }
                            }
                            // With no usable break point, the word is split by character count at
                            // the width limit.
                            if (!cutFound) {
                                for (int fitLength = lastSpace; fitLength < lineBuf.length() - spacePos - 1; ++fitLength) {
                                    if (sprite.textWidth(candidate, fitLength) > maxWidth) {
                                        lineBuf.delete(fitLength - 1, k - lineStart + 1);
                                        k = lineStart + (fitLength - 1) - 1;
                                    }
                                }
                            }
                        }
                        else {
                            k = lastSpace;
                            lineBuf.delete(spacePos, lineBuf.length());
                        }
                        lineDone = true;
                    }
                    else if (k == expandedLength - 1 || ch == '\n') {
                        lineDone = true;
                    }
                    else {
                        // The line fits so far, so this space becomes the fallback cut.
                        spacePos = lineBuf.length() - 1;
                        lastSpace = k;
                    }
                }
                if (lineDone) {
                    final int lineLength = lineBuf.length();
                    final char[] chars = new char[lineLength];
                    if (lineLength != 0) {
                        lineBuf.getChars(0, lineLength, chars, 0);
                    }
                    spacePos = 0;
                    lineBuf = new StringBuffer();
                    vector.addElement(chars);

                    lastSpace = 0;
                    // lineStart is the index in expanded where the next line starts.
                    lineStart = k + 1;

                }
            }
        }
        else {
            vector.addElement(expanded);
        }

        final char[][] lines = new char[vector.size()][];
        for (int i = 0; i < vector.size(); ++i) {
            lines[i] = (char[]) vector.elementAt(i);
        }
        return lines;
    }


    // Formats value with a pattern of '0', '#', ',' and '.'; '\u00a4' is replaced by the currency string
    public static String formatDecimal(final int value, final char[] pattern, final String currency, final char[] positiveSigns, final char[] negativeSigns, final char groupSeparator, final char decimalSeparator) {
        boolean runStarted = false;
        boolean runOpen = true;
        int startIndex = 0;
        final String patternChars = new String(new char[] { '0', '#', ',', '.' });
        final String positiveSet = new String(positiveSigns);
        final String negativeSet = new String(negativeSigns);
        final StringBuffer sbuf = new StringBuffer(pattern.length + 2);
        for (int i = 0; i < pattern.length; ++i) {
            int runEnd = startIndex - 1;
            final char ch = pattern[i];
            if (patternChars.indexOf(ch) >= 0) {
                if (!runStarted) {
                    runStarted = true;
                    startIndex = i;
                }
                if (i == pattern.length - 1) {
                    runEnd = i;
                }
            }

            else if (runStarted && runOpen) {
                runEnd = i - 1;
                runOpen = false;
            }
            if (runEnd >= startIndex) {
                long magnitude;
                if (value >= 0) {
                    magnitude = value;
                } else {
                    // Negative values are formatted by magnitude.
                    magnitude = -value;
                }
                boolean finished = false;
                StringBuffer digitBuf = new StringBuffer(runEnd - startIndex + 1);
                int pos = runEnd;
                // Digits are filled right to left. '0' always prints a digit, '#' stops once the
                // value is used up, and a separator stays only if digits remain or the position
                // before it is '0'. "#,##0" gives "1,234" for 1234 and "5" for 5.
                while (pos >= startIndex && !finished) {
                    final char patternChar = pattern[pos];
                    if (patternChar == ',' || patternChar == '.') {
                        if (pos > startIndex && (magnitude > 0L || pattern[pos - 1] == '0')) {
                            digitBuf.insert(0, patternChar);
                        }
                    }
                    else if (patternChar == '0' || magnitude > 0L) {
                        digitBuf.insert(0, (char) (48 + magnitude % 10L));
                        magnitude /= 10L;
                    }
                    else {
                        finished = true;
                    }
                    --pos;
                }

                sbuf.append(digitBuf.toString());
            }
            if (!runOpen || !runStarted) {
                if (ch == ' ' || (value >= 0 && positiveSet.indexOf(ch) >= 0) || (value < 0 && negativeSet.indexOf(ch) >= 0)) {
                    sbuf.append(ch);
                }
                else if (ch == '\u00a4') {
                    sbuf.append(currency);
                }
            }
        }
        // A result that is a lone sign, such as "$" for 0 with "\u00a4#", gets a '0' appended.
        if (sbuf.length() == 1 && !Character.isDigit(sbuf.charAt(0))) {
            sbuf.append('0');
        }
        return sbuf.toString();
    }


    /**
     * Writes record "a" only when stateLoaded is set. The write order is the record format, so any
     * reader must use the same order. highScoreNames needs an entry for every high score. Any
     * I/O or storage error returns false.
     */
    public final boolean saveState(int i) {
        boolean saved = false;
        if (stateLoaded) {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            try {
                try {
                    dataOutputStream.writeUTF(new String(enteredName));
                    dataOutputStream.writeInt((highScores != null) ? highScores.length : 0);
                    for (int j = 0; j < ((highScores != null) ? highScores.length : 0); ++j) {
                        dataOutputStream.writeUTF(new String(highScoreNames[j]));
                        dataOutputStream.writeInt(highScores[j]);
                    }
                    dataOutputStream.writeBoolean(GameScreen.tutorialEnabled);
                    dataOutputStream.writeUTF(new String(getName(false)));
                    dataOutputStream.writeInt(levelCount);
                    dataOutputStream.writeInt(bestScore);
                    dataOutputStream.writeInt(highScoreRank);
                    dataOutputStream.writeByte(highestLevel);
                    dataOutputStream.writeInt(getCash(false));
                    dataOutputStream.writeInt(getScore(false));
                    for (int k = 0; k < 2; ++k) {
                        for (int l = 0; l < storeLevelCount; ++l) {
                            // writeByte keeps only the low 8 bits of each cell.
                            dataOutputStream.writeByte(boardGrid[k][l]);
                        }
                    }
                    dataOutputStream.writeInt(GameScreen.drinksServedTotal);
                    dataOutputStream.writeInt(GameScreen.dishesServedTotal);
                    dataOutputStream.writeInt(GameScreen.customersServedTotal);
                    // These are thirteen flags, 0 to 12.
                    for (int n = 0; n <= 12; ++n) {
                        dataOutputStream.writeBoolean(isMarked(n));
                    }
                    dataOutputStream.flush();
                    saved = writeRecord(byteArrayOutputStream.toByteArray(), "a");
                }
                finally {
                    dataOutputStream.close();
                }
            }
            catch (Exception ex) {}
        }
        return saved;
    }


    /**
     * Record "b" holds the soundActive flag followed by langIndex.
     */
    public final boolean saveSettings(final int n) {
        boolean saved = false;
        if (settingsLoaded) {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            try {
                try {
                    dataOutputStream.writeBoolean(soundActive);
                    dataOutputStream.writeInt(langIndex);
                    dataOutputStream.flush();
                    saved = writeRecord(byteArrayOutputStream.toByteArray(), "b");
                }
                finally {
                    dataOutputStream.close();
                }
            }
            catch (Exception ex) {}
        }
        return saved;
    }


    /**
     * Hands over activePanel and clears the field, so each panel is returned once. currentView
     * holds pairs: a char[][] of lines, then an int[] whose first two entries go to data[2] and
     * data[3].
     */
    public final Sprite buildSprite() {
        final Sprite panel = this.activePanel;
        this.activePanel = null;
        if (currentView != null) {
            final char[][][] rowLines = new char[currentView.size() / 2][0][0];
            panel.data[1] = rowLines;
            final int[] rowIds = new int[currentView.size() / 2];
            panel.data[2] = rowIds;
            final int[] rowActions = new int[currentView.size() / 2];
            for (int i = 0; i < rowActions.length; ++i) {
                rowActions[i] = -1;
            }
            panel.data[3] = rowActions;
            for (int j = 0; j < currentView.size(); j += 2) {
                final int[] idAndAction = (int[]) currentView.elementAt(j + 1);
                final char[][] lines = (char[][]) currentView.elementAt(j);
                ((char[][][]) panel.data[1])[j / 2] = lines;
                ((int[]) panel.data[2])[j / 2] = idAndAction[0];
                ((int[]) panel.data[3])[j / 2] = idAndAction[1];
            }
            currentView = null;
        }
        return panel;
    }


    public final void handlePause() {
        final int command = peekCommand();
        // Commands 2, 3 and 16 are forwarded and skip handleResume, as do the commands of the
        // release group. Case 4 and unlisted commands fall through to handleResume.
        switch (command) {
            case 2:
            case 3:
            case 16: {
                setCommand(command);
                return;
            }
            case 4: {
                // pausedScene keeps the scene that was current when command 12 was pushed.
                if (currentScene == 4 || currentScene == 6 || currentScene == 5 || currentScene == 2) {
                    pausedScene = currentScene;
                    pushCommand(12);
                }
                break;
            }
            case 14:
            case 17:
            case 18:
            case 19:
            case 15:
            case 8:
            case 9: {
                if (command == 17) {
                    releaseSomeImages();
                }
                if (command == 19) {
                    releaseImages(true, true);
                }
                if (command == 18) {
                    releaseBackImages();
                }
                if (loadStepsPending > 0) {
                    // loadStepsQueued and loadStepsPending are shifted by 12 to the same 4096 scale as
                    // heldLoadProgress. heldLoadProgress then moves toward 4096 by the share of loadStepsQueued not left
                    // in loadStepsPending. With heldLoadProgress 0, loadStepsQueued 4 and loadStepsPending 1, it
                    // gains three quarters of 4096, which is 3072.
                    heldLoadProgress += fixedDivide(fixedMultiply(4096 - heldLoadProgress, loadStepsQueued - loadStepsPending << 12), loadStepsQueued << 12);
                    eventPending = true;
                    loadStepsPending = 0;
                }
                // Command 13 never reaches this case, so the restart row is withdrawn only for 14 and 15.
                setRestartOffered(command != 13 && command != 14 && command != 15);
                return;
            }
        }
        handleResume();
    }


    private void handleResume() {
        final int command = peekCommand();
        if (command == 6) {
            redrawMap();
        }
        else if (command == 4 || command == 7 || command == 13 || command == 14 || command == 15 || command == 12 || command == 5) {
            pageDirtyFlags = 14;
            return;
        }
    }


    final void revertLast() {
        // The top command is read before it is popped, so the stack must not be empty.
        final int topCommand = cmdStack[stackTop - 1];
        if (topCommand != 9 && topCommand != 17 && topCommand != 18 && topCommand != 19) {
            nextPlayMode = 2;
        }
        popValue(true);
        if (topCommand != 14 && topCommand != 13 && topCommand != 15 && soundActive) {
            playDayMusic();
        }
    }


    public final void playTrack(final int track, final int unused) {
        // loopMode becomes 1 when a different track is requested while loopMode is -1 and some track has
        // been requested before.
        if (track != this.currentTrack && loopMode == -1 && loopStarted) {
            loopMode = 1;
        }
        loopStarted = true;
        if (soundActive && hasSound(track)) {
            try {
                if (this.currentTrack != -1) {
                    if (player != null) {
                        // While a started player has trackStatus above zero,
                        // the new request is ignored.
                        if (trackStatus > 0 && player.getState() == Player.STARTED) {
                            return;
                        }
                        try {
                            player.close();
                            try {
                                // Short pause after closing, before a new player is created.
                                Thread.sleep(100L);
                            }
                            catch (Exception ex) {}
                        }
                        catch (Exception ex2) {
                            player = null;
                        }
                        finally {
                            player = null;
                        }
                    }
                    this.currentTrack = -1;
                    trackStatus = -1;
                }
                player = Manager.createPlayer(new ByteArrayInputStream(soundData[track]), soundTypes[track]);
                player.addPlayerListener(this);
                player.realize();

                ((VolumeControl) player.getControl("VolumeControl")).setLevel(25);
                player.prefetch();
                player.start();
                // currentTrack and trackStatus are set only after start succeeds. On any failure
                // the new player is closed, currentTrack stays -1 and the error is swallowed.
                this.currentTrack = track;
                trackStatus = 0;
            }
            catch (Exception ex3) {
                closePlayer();
            }
        }
    }


    /**
     * The store is deleted first so the new record replaces all earlier data. A freshly created
     * store gives the added record id 1, which loadRecord reads. Any failure returns false.
     */
    private static boolean writeRecord(final byte[] data, final String storeName) {
        boolean saved = false;
        try {
            try {
                RecordStore.deleteRecordStore(storeName);
            }
            catch (Exception ex) {}
            final RecordStore store = RecordStore.openRecordStore(storeName, true);
            try {
                if (store.getNumRecords() == 0) {
                    store.addRecord(data, 0, data.length);
                }
                else {
                    // This is reached only if the delete failed and the store still holds records.
                    store.setRecord(1, data, 0, data.length);
                }
            }
            finally {
                store.closeRecordStore();
            }
            saved = true;
        }
        catch (Exception ex3) {}
        return saved;
    }


    /**
     * Returns null if the store does not exist or cannot be read.
     */
    public static byte[] loadRecord(final String storeName) {
        byte[] record = null;
        try {
            final RecordStore store = RecordStore.openRecordStore(storeName, false);
            try {
                record = store.getRecord(1);
            }
            finally {
                try {
                    store.closeRecordStore();
                }
                catch (Exception ex) {}
            }
        }
        catch (Exception ex2) {}
        return record;
    }


    /**
     * Wraps text for a box boxHeight high, where a row is the line height plus the spacing lineGap. A height of
     * 100 with a row of 20 gives 5 rows.
     */
    public final void setText(final char[] text, final int maxWidth, final int boxHeight, final int lineGap, final char[][] params, final boolean sideMarkers) {
        final Sprite font = this.font;
        wrappedLines = wrapText(font, text, maxWidth, params);
        wrappedLineCount = wrappedLines.length;
        final int linePitch = font.lineHeight() + lineGap;
        maxRows = boxHeight / linePitch;
        if (maxRows * linePitch - lineGap + linePitch <= boxHeight) {
            ++maxRows;
        }
        // When there are too many lines and sideMarkers is set, the text is rewrapped narrower by the marker
        // width plus 2. Otherwise two rows are given up for the scroll markers.
        if (wrappedLineCount > maxRows) {
            if (sideMarkers) {
                wrappedLines = wrapText(font, text, maxWidth - (font.textWidth(topArrowText, topArrowText.length) + 2), params);
                wrappedLineCount = wrappedLines.length;
                maxRows = boxHeight / linePitch;
            }
            else {
                maxRows -= 2;
            }
        }
        else {
            maxRows = wrappedLineCount;
        }
        // Scrolling restarts at the first line.
        scrollLine = 0;
    }


    protected final void drawTextBox(final Graphics graphics, final int x, final int y, final int width, final int lineGap, final boolean centered, final boolean sideMarkers) {
        final Sprite font = this.font;
        graphics.setColor(0);
        drawTextLines(graphics, font, lineGap, wrappedLines, x, y, width, scrollLine, maxRows, centered);
        // The top marker shows once the text is scrolled past the first line, and the bottom one
        // while lines remain below. sideMarkers draws them at the left edge instead of centred.
        final int moreAbove = (scrollLine > 0) ? 1 : 0;
        if (moreAbove != 0 && wrappedLineCount > maxRows) {
            if (!sideMarkers) {
                font.drawText(graphics, topArrowText, topArrowText.length, x + (width >> 1) - (this.font.textWidth(topArrowText, topArrowText.length) >> 1), y - lineGap, 0x1 | 0x20);
            }
            else {
                font.drawText(graphics, topArrowText, topArrowText.length, x - 2, y, 0x0 | 0x10 | 0x8);
            }
        }
        final int moreBelow = (scrollLine + maxRows < wrappedLineCount) ? 1 : 0;
        if (moreBelow != 0 && wrappedLineCount > maxRows) {
            if (sideMarkers) {
                font.drawText(graphics, bottomArrowText, bottomArrowText.length, x - 2, y + maxRows * (font.lineHeight() + lineGap), 0x0 | 0x8 | 0x20);
            }
            else {
                font.drawText(graphics, bottomArrowText, bottomArrowText.length, x + (width >> 1) - (this.font.textWidth(topArrowText, topArrowText.length) >> 1), y + maxRows * (font.lineHeight() + lineGap) + lineGap, 17);
            }
        }
    }
	char[][] highScoreNames;
	int langIndex;
	int scrollLine;
	int wrappedLineCount;
	int currentState;
	volatile int state;
	int pathSegment;
	private int facing;
	private boolean goalSeenWithSound;
	int lastPathSegment;
	private int stepIndex;
	private byte[][] stationGrid;
	public String[] descriptions;
	public boolean blinkTextShown;
	boolean drawAll;
	boolean inTutorial;
	Sprite currentLevel;
	int countF;
	int[] mapButtonIcons;
	int dirtyFlags2;


    private void drawAreas(Graphics graphics, int start, int end) {
        for (int i = start; i <= end; i++) {
            if ((isStationBusy(i) || dirty[i]) || isItemReady(i) && !(i >= 2 && i != 7) || drawAll) {
                switch (i) {
                    case 0:
                    case 1:
                    case 2:
                        paintSlot(graphics, i);
                        break;
                    case 3:
                        drawBin(graphics);
                        break;
                    case 7:
                    case 8:
                    case 9:
                        drawBottomStation(graphics, i - 7);
                        break;
                }
            }
        }
    }


    public final synchronized void requestPause() {
        if (startTime == -1L) {
            startTime = System.currentTimeMillis();
        }
        closePlayer();
        if (running && state != 2) {
            state = 1;
        }
    }


    public final synchronized void startGame() {
        if (gameThread == null && running) {
            state = 0;
            gameThread = new Thread(this);
            gameThread.start();
        } else {
            releaseLock();
        }
    }


    public final void endDay() {
        if (soundActive) {
            closePlayer();
        }
        setMode(5);
    }


    protected final void drawHud() {
        if (backBuffer == null) {
            createBuffer();
        }
        Graphics graphics = backBuffer.getGraphics();
        drawBackground(graphics);
        int anchorX = anchorPoints[0];
        int anchorY = anchorPoints[1];
        int rightX = anchorX + anchorPoints[2] - 105;
        drawImageRegion(storeImage, graphics, 196, 105, anchorX, 0, 42, 35);
        drawImageRegion(storeImage, graphics, 280, 105, rightX, 0, 105, 35);
        drawImageRegion(storeImage, graphics, 196, 105, anchorX, 0 + font.lineHeight(), 42, 35);
        drawImageRegion(storeImage, graphics, 280, 105, rightX, 0 + font.lineHeight(), 105, 35);
        drawImageRegion(storeImage, graphics, 196, 0, anchorX, anchorY, 42, 105);
        int x = anchorX + 42;
        drawImageRegion(storeImage, graphics, 280, 0, rightX, anchorY, 105, 105);
        for (; x < rightX; x += 42) {
            drawImageRegion(storeImage, graphics, 238, 0, x, anchorY, 42, 105);
            drawImageRegion(storeImage, graphics, 259, 105, x, 0, 42, 35);
            drawImageRegion(storeImage, graphics, 259, 105, x, 0 + font.lineHeight(), 42, 35);
        }
    }


    protected final void drawFrame(Graphics graphics, Image image, int x, int y, int width, int height) {
        if (width > 126) {
            int endX = x + width - 63;
            for (int tileX = x + 63; tileX < endX; tileX += 42) {
                drawImageRegion(image, graphics, 21, 0, tileX, y, 42, 63);
                drawImageRegion(image, graphics, 21, 42, tileX, y + height - 63, 42, 63);
            }
        }
        int rightX = x + width - 63;
        int bottomY = y + height - 63;
        drawImageRegion(image, graphics, 0, 0, x, y, 63, 63);
        drawImageRegion(image, graphics, 42, 0, rightX, y, 63, 63);
        drawImageRegion(image, graphics, 0, 42, x, bottomY, 63, 63);
        drawImageRegion(image, graphics, 42, 42, rightX, bottomY, 63, 63);
    }


    // Fixed-point (12 fractional bits) cosine and sine of the angle derived from the elapsed time,
    // each folded into the first quadrant and approximated by a polynomial.
    protected final void updateTimer(long framesLeft) {
        int angle = fixedDivide(fixedMultiply(270 - (int) (framesLeft * 360) / currentLevel.duration << 12, 12867), 180 << 12);
        int folded = fixedModulo(angle, 25734);
        int sign = 1;
        if (folded > 6433 && folded <= 12867) {
            folded = 12867 - folded;
            sign = -1;
        } else if (folded > 6433 && folded <= 19300) {
            folded -= 12867;
            sign = -1;
        } else if (folded > 19300) {
            folded = 25734 - folded;
        }
        int multSq = fixedMultiply(folded, folded);
        cosAngle = (fixedMultiply(fixedMultiply(145, multSq) - 2034, multSq) + 4096) * sign;
        folded = fixedModulo(angle, 25734);
        sign = 1;
        if (folded > 6433 && folded <= 12867) {
            folded = 12867 - folded;
        } else if (folded > 12867 && folded <= 19300) {
            folded -= 12867;
            sign = -1;
        } else if (folded > 19300) {
            sign = -1;
            folded = 25734 - folded;
        }
        multSq = fixedMultiply(folded, folded);
        sinAngle = sign * fixedMultiply(fixedMultiply(fixedMultiply(31, multSq) - 680, multSq) + 4096, folded);
    }


    private void drawEffects(Graphics graphics, boolean counterOnly) {
        if (!counterOnly) {
            for (int i = 0; i < 15; i++) {
                if (getQueueMarks(i)[0] && i != 10) {
                    drawImageRegion(suppliesImage, graphics, 224, 0, getAreaPos(i)[0], getAreaPos(i)[1], 21, 21);
                    if (getQueueMarks(i)[1]) {
                        drawImageRegion(suppliesImage, graphics, 224, 0, getAreaPos(i)[0] + 21, getAreaPos(i)[1], 21, 21);
                    }
                }
            }
            return;
        } else if (getQueueMarks(10)[0]) {
            drawImageRegion(suppliesImage, graphics, 224, 0, getAreaPos(10)[0], getAreaPos(10)[1], 21, 21);
            if (getQueueMarks(10)[1]) {
                drawImageRegion(suppliesImage, graphics, 224, 0, getAreaPos(10)[0] + 21, getAreaPos(10)[1], 21, 21);
            }
            return;
        }
    }


    private void drawWaitress(Graphics graphics) {
        // Carry pose: 0 empty-handed, 1 first item held, 2 only the second item held, 3 both
        int carryPose = 0;
        if (getFirstHeldItem() != 0) {
            carryPose = 1;
        }
        if (getSecondHeldItem() != 0) {
            if (carryPose != 1) {
                carryPose = 2;
            } else {
                carryPose = 3;
            }
        }
        switch (facing) {
            case 0:
                drawWaitressLegs(graphics);
                if (getSecondHeldItem() != 0) {
                    drawIcon(graphics, heldItemPositions[facing][2] * 7, heldItemPositions[facing][3] * 7, getSecondHeldItem());
                }
                drawImageRegion(waitressBodyImage, graphics, 0, 224 * facing + carryPose * 56, getWaitressX() + 14, getWaitressY(), 42, 56);
                if (getFirstHeldItem() != 0) {
                    drawIcon(graphics, heldItemPositions[facing][0] * 7, heldItemPositions[facing][1] * 7, getFirstHeldItem());
                    break;
                }
                break;
            case 1:
                drawWaitressLegs(graphics);
                if (getFirstHeldItem() != 0) {
                    drawIcon(graphics, heldItemPositions[facing][0] * 7, heldItemPositions[facing][1] * 7, getFirstHeldItem());
                }
                drawImageRegion(waitressBodyImage, graphics, 0, 224 * facing + carryPose * 56, getWaitressX() + 14, getWaitressY(), 42, 56);
                if (getSecondHeldItem() != 0) {
                    drawIcon(graphics, heldItemPositions[facing][2] * 7, heldItemPositions[facing][3] * 7, getSecondHeldItem());
                    break;
                }
                break;
            case 2:
                drawWaitressLegs(graphics);
                if (getSecondHeldItem() != 0) {
                    drawIcon(graphics, heldItemPositions[facing][2] * 7, heldItemPositions[facing][3] * 7, getSecondHeldItem());
                }
                if (getFirstHeldItem() != 0) {
                    drawIcon(graphics, heldItemPositions[facing][0] * 7, heldItemPositions[facing][1] * 7, getFirstHeldItem());
                }
                drawImageRegion(waitressBodyImage, graphics, 0, 224 * facing + carryPose * 56, getWaitressX() + 14, getWaitressY(), 42, 56);
                break;
            case 3:
                drawImageRegion(waitressBodyImage, graphics, 0, 224 * facing + carryPose * 56, getWaitressX() + 14, getWaitressY(), 42, 56);
                if (getSecondHeldItem() != 0) {
                    drawIcon(graphics, heldItemPositions[facing][2] * 7, heldItemPositions[facing][3] * 7, getSecondHeldItem());
                }
                if (getFirstHeldItem() != 0) {
                    drawIcon(graphics, heldItemPositions[facing][0] * 7, heldItemPositions[facing][1] * 7, getFirstHeldItem());
                }
                drawWaitressLegs(graphics);
                break;
        }
    }


    protected final void drawBackground(Graphics graphics) {
        for (int y = 0; y <= screenHeight + 42; y += 42) {
            for (int x = 0; x <= screenWidth + 63; x += 63) {
                drawImageRegion(storeImage, graphics, 511, 63, x, y, 63, 42);
            }
        }
    }


    private void drawLayer(Graphics graphics, int slot) {
        int packed = 0;
        if (slot == 4) {
            packed = 336070149;
        } else {
            packed = 336397829;
        }
        int clipX = gameMode * 6 * 7 + 140;
        int clipY = (packed >> 16 & 0xFF) * 7;
        drawSprite(suppliesImage, graphics, clipX, clipY, getStationDrawPos(slot), getStationDrawSize(slot));
    }


    private void drawBin(Graphics g) {
        int frameIndex = 1;
        if (binFrames <= 0) {
            frameIndex = 0;
        }
        drawSprite(topStationsImage, g, 0 + 35 * frameIndex, 490, getAreaPos(3), getAreaSize(3));
    }


    private final void drawTextLines(Graphics graphics, char[][] lines, int top, int areaHeight) {
        int centerX = screenWidth >> 1;
        int y = top + (areaHeight - lineHeight >> 1);
        for (int i = 0; i < lines.length; i++) {
            font.drawText(graphics, lines[i], lines[i].length, centerX, y, 17);
            y += rowHeight;
        }
    }


    protected final void drawTitles(Graphics graphics) {
        char[] left = leftSoftkeyLabel;
        char[] right = rightSoftkeyLabel;
        int fontHeight = font.lineHeight();
        int y = screenHeight - fontHeight;
        graphics.setColor(0x00000000);
        if (left != null) {
            font.drawText(graphics, left, left.length, 1, y, 20);
        }
        if (right != null) {
            int x = screenWidth - font.textWidth(right, right.length) - 1;
            font.drawText(graphics, right, right.length, x, y, 20);
        }
    }


    public final void setMessage(int msgId, String text, int index) {
        messageCode = index;
        char[] chars = null;
        if (text == null) {
            chars = "".toCharArray();
        } else {
            chars = text.toCharArray();
        }
        serverMessage = chars;
        switchScreen(31);
    }


    public GameScreen(boolean flag, boolean flag1) {
        this(false);
        blinkTextShown = true;
    }


    public GameScreen(boolean flag, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9, boolean flag10) {
        this(false, false, false, false, false, false, false, false, false, false, false, false);
        pathSegment = 0;
        lastPathSegment = 0;
        busy = false;
        tutorialStage = 0;
        arrowHidden = true;
    }


    public GameScreen(boolean flag, boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9, boolean flag10, boolean flag11) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false);
    }


    public GameScreen(boolean flag, boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9, boolean flag10, boolean flag11, boolean flag12) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false);
    }


    public GameScreen(boolean flag, boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9, boolean flag10, boolean flag11, boolean flag12, boolean flag13) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false);
        buttonIcons = mapButtonIcons = readIntArray(129, TABLES);
        buttonEnabled = mapDayLocked = new boolean[]{false, false, true};
    }


    public GameScreen(boolean flag, boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6) {
        this(false, false, false, false, false, false);
        achieved = new boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, false};
        doneFlags = new boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, false};
        goalSeenWithSound = false;
        expertSeenWithSound = false;
    }


    GameScreen(boolean flag, boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9, boolean flag10, boolean flag11, boolean flag12, boolean flag13, boolean flag14, boolean flag15, boolean flag16, boolean flag17, boolean flag18, boolean flag19, boolean flag20, boolean flag21, boolean flag22, boolean flag23, boolean flag24, boolean flag25, boolean flag26, boolean flag27, boolean flag28, boolean flag29) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false);
        stationGrid = new byte[][]{{-1, 11, 12, 13, 14, -1}, {0, -1, -1, -1, -1, 7}, {1, -1, -1, 10, -1, 8}, {2, -1, -1, -1, -1, 9}, {-1, 3, 4, 5, 6, -1}};
        inTutorial = false;
        setMode(0);
    }
	public static final char[] glyphs;
	private int[] maxedTextIds;
	private int[] columnBase;
	private int[][] upgradeTextIds;
	private int[][] itemTextIds;
	private int[][] firstRestaurantPrices;
	private int[] boughtLevels;
	private int[] returnCounts;
	private int slideFrame;


    public GameScreen(boolean flag1, boolean flag2, boolean flag3, boolean flag4,
             boolean flag5, boolean flag6, boolean flag7, boolean flag8,
             boolean flag9, boolean flag10, boolean flag11, boolean flag12,
             boolean flag13, boolean flag14, boolean flag15, boolean flag16,
             boolean flag17, boolean flag18, boolean flag19, boolean flag20,
             boolean flag21, boolean flag22, boolean flag23, boolean flag24,
             boolean flag25, boolean flag26)
    {
        // Delegates to the 30-flag constructor with every flag cleared.
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false);
        boardGrid = new int[2][storeLevelCount];
        slotIds = boughtLevels = new int[12];
        columnBase = new int[]{
                0,
                storeItem1LevelStart, storeItem2LevelStart, storeItem3LevelStart, storeItem4LevelStart, storeItem5LevelStart, storeItem6LevelStart, storeItem7LevelStart, storeItem8LevelStart, storeItem9LevelStart, storeItem10LevelStart, storeItem11LevelStart
        };
        upgradeTextIds = new int[][]{{131238, 131239}, {131240, 131241}, {131242, 131243, 131244}, {131245, 131246, 131247}, {131248, 131249},
                {131250, 131251}, {131252}, {131253, 131254, 131255}, {131256}, {131257, 131258}, {131259}, {131260}};
        itemTextIds = upgradeTextIds;
        maxedTextIds = new int[]{131284, 131284, 131284, 131284, 131284, 131284, 131284, 131284, 131284, 131284, 131284, 131284};
        firstRestaurantPrices = new int[][]{
                readIntArray(195, TABLES),
                readIntArray(195, TABLES),
                readIntArray(195, TABLES),
                readIntArray(211, TABLES),
                readIntArray(195, TABLES),
                readIntArray(195, TABLES),
                {2000},
                {4000},
                {1000},
                {1000},
                {500},
                {300}
        };
        secondRestaurantPrices = new int[][]{
                readIntArray(198, TABLES), readIntArray(198, TABLES), readIntArray(207, TABLES), readIntArray(207, TABLES), readIntArray(204, TABLES), readIntArray(204, TABLES),
                {3000}, readIntArray(207, TABLES),
                {1000}, readIntArray(201, TABLES),
                {1500}, {1000}
        };
        returnCounts = new int[4];
        slideLength = 0;
        slideFrame = 0;
    }
	private static final int reservedLimit;
	private static final int reservedCount;
	public static final char[] primaryChars;
	public static final char[] secondaryChars;
	private Object syncObject;
	protected static int[] statusValues;
	private static int[] pendingTimes;
	public static int[][] scoreTable;
	protected int viewMode;
	private int[] markers;
	private boolean finishedFlag;
	private int[] keyStates;
	private int gaugeValue;
	private int transitionTick;
	private int progress;
	private StringBuffer typedCode;
	private Vector cheatCodes;
	private int transitionState;
	private int depth;
	private int phaseValue;
	private int[] slotIds;
	private int maxCodeLength;
	private int waitTicks;
	private int delayTicks;
	private int loadStep;
	private int progressThreshold;
	private int lastValue;
	private int[] labelOffsets;
	private char[] helpBackLabel;
	private char[] helpSelectLabel;
	private char[] promptChars;
	private char[] spareChars;
	private int lastAction;
	public Sprite mainSprite;
	public char[] headerText;
	public String[] titles;
	public byte[][] resources;
	public char[] inputText;
	public Sprite manager;
	public char[] inputValue;
	public int optionIndex;
	public int pageMode;
	public int activeCount;
	public int pendingKey;
	public boolean extraEnabled;
	public short[] cartData;
	public Sprite overlaySprite;
	public int maxInputLength;
	boolean letterPending;
	char[][] languageNames;
	int[] risingHeights;
	int[] tablePhaseTimers;
	int[] tablePhases;
	boolean hidden;
	int requestId;
	int pendingRequestId;
	boolean upgraded;
	int delay;
	int updateCount;
	int inputCursor;
	char[][] savedEntries;
	int textTop;
	int levelNumber;
	int[] workValues;
	int totalRows;
	int awardAnimTick;


    /**
     * setStage(-1) allocates the 12-entry arrays and must run before any other stage, because the
     * other branch writes into those arrays. Stage 0 and every other stage differ only in their
     * maxUpgradeLevels.
     */
    public final void setStage(int restaurant) {
        gameMode = restaurant;
        if (gameMode == -1) {
            levelProgress = new int[12];
            selectedIndexes = new int[12];
            maxUpgradeLevels = new int[12];
        } else {
            clearStats();
            if (gameMode == 0) {
                maxUpgradeLevels[0] = 2;
                maxUpgradeLevels[1] = 2;
                maxUpgradeLevels[2] = 2;
                maxUpgradeLevels[3] = 3;
                maxUpgradeLevels[4] = 2;
                maxUpgradeLevels[5] = 2;
                maxUpgradeLevels[6] = 1;
                maxUpgradeLevels[7] = 1;
                maxUpgradeLevels[8] = 1;
                maxUpgradeLevels[9] = 1;
                maxUpgradeLevels[10] = 1;
                maxUpgradeLevels[11] = 1;
            } else {
                maxUpgradeLevels[0] = 2;
                maxUpgradeLevels[1] = 2;
                maxUpgradeLevels[2] = 3;
                maxUpgradeLevels[3] = 3;
                maxUpgradeLevels[4] = 2;
                maxUpgradeLevels[5] = 2;
                maxUpgradeLevels[6] = 1;
                maxUpgradeLevels[7] = 3;
                maxUpgradeLevels[8] = 1;
                maxUpgradeLevels[9] = 2;
                maxUpgradeLevels[10] = 1;
                maxUpgradeLevels[11] = 1;
            }
        }
    }


    protected final Sprite buildDialog(int id, int param) {
        switch (id) {
            case 15:
            case 46:
                initPanel(id, 1, getTextById(17), selectLabel, -2, backLabel, param);
                addMessage(id, 0, getTextById(68), null, 16);
                addMessage(id, 1, getTextById(67), null, 17);
                // Dialogs 15 and 46 share this menu, and only 15 gets the third item.
                if (id == 15) {
                    addMessage(id, 2, getTextById(65654), null, 18);
                }
                return buildSprite();
            case 16:
                return buildTextPage(id, 68, 69, null, param);
            case 17: {
                char[][] lines = new char[2][];
                lines[0] = menuLabel;
                return buildTextPage(id, 67, 71, lines, param);
            }
            default:
                return null;
        }
    }


    public final void handleCommand(Sprite sprite, int event) {
        int command = peekCommand();
        if (command == 1 || command == 2 || command == 3 || command == 4 || command == 13 || command == 5) {
            if (event == 17 || event == 16 || event == 18 || event == 12 || event == 13 || event == 14) {
                switchScreen(event);
                return;
            }
            if (event == 38 || event == 49 || event == 50) {
                switchScreen(event);
                return;
            }
            return;
        }
        if (command == 7 && (event == 17 || event == 16)) {
            switchScreen(event);
        }
    }


    private void drawItemText(Graphics g, Sprite page) {
        g.setColor(0);
        // Bottom-aligns the first page so that its last line sits at the bottom of the screen.
        int y = screenHeight - lineHeight * page.getLines()[0].length;
        drawTextLines(g, font, 3, page.getLines()[0], 0, y, screenWidth, getFirstVisibleRow(), getVisibleRows(), true);
    }


    protected final void drawTitle(Graphics g, char[] title) {
        g.setColor(0);
        // Anchor 16|1 is TOP|HCENTER. The font is centred inside a 21-pixel band that starts 14
        // pixels down.
        font.drawText(g, title, title.length, (0 + screenWidth) >> 1, 14 + (21 - font.lineHeight() >> 1) + labelOffsets[1], 16 | 1);
    }


    protected GameScreen(boolean extraFlag1, boolean extraFlag2, boolean extraFlag3, boolean extraFlag4, boolean extraFlag5, boolean extraFlag6,
                         boolean extraFlag7, boolean extraFlag8, boolean extraFlag9, boolean extraFlag10, boolean extraFlag11, boolean extraFlag12,
                         boolean extraFlag13, boolean extraFlag14, boolean extraFlag15, boolean extraFlag16, boolean extraFlag17,
                         boolean extraFlag18, boolean extraFlag19, boolean extraFlag20, boolean extraFlag21, boolean extraFlag22) {
        // Passing false keeps key events coming to keyPressed and keyReleased.
        super(false);
        setFullScreenMode(true);
    }


    public final void addFlags(int flag) {
        pageDirtyFlags |= flag;
    }


    public final void clearText(int i) {
        if (textGroups != null) {
            textGroups[i] = null;
        }
    }


    public final void markDirty(int i) {
        if (i < dirty.length) {
            dirty[i] = true;
        }
    }


    /**
     * Stats 0 to 5 map to levelProgress[2] through [7]. Indexes of 6 or more read as 0.
     */
    final int getItemFrame(int i) {
        return i < 6 ? levelProgress[i + 2] : 0;
    }


    /**
     * Returns the entry just before the one getItemFrame uses. It is 0 for stats 3, 4 and anything
     * above 5.
     */
    final int getPrevStat(int i) {
        return i > 5 || i == 3 || i == 4 ? 0 : levelProgress[(i + 2) - 1];
    }


    final boolean isStatReached(int i) {
        return selectedIndexes[i] == levelProgress[i];
    }


    final boolean isStatLimit(int i) {
        return levelProgress[i] == maxUpgradeLevels[i];
    }


    private boolean isCursorOn(int station) {
        return getCellAtCursor() == station;
    }


    final boolean meetsPrerequisite(int i) {
        return i == 5 ? enabledFlags[10] : true;
    }


    public final boolean hasSound(int index) {
        return index >= 0 && soundPaths != null && index < soundPaths.length && soundPaths[index] != null;
    }


    public final boolean isItemReady(int i) {
        return enabledFlags[i] && stations[i].isActive();
    }


    /**
     * True when every bit of flags is also set in value. A flags value of 0 always passes.
     */
    public static boolean hasFlags(int flags, int value) {
        int now = flags & value;
        return now == flags;
    }


    public final int getBannerY() {
        // centers the font vertically in a 28 pixel row
        int height = font.lineHeight();
        int paddingV = 28;
        return height <= paddingV ? paddingV - height >> 1 : 0;
    }


    public final boolean canAddChar() {
        return !letterPending && nameBuffer.length < maxTextLength;
    }


    public final boolean showsLanguageRow() {
        return hasLanguageChoice() && communityKind != 2;
    }


    private boolean isEmptyHanded() {
        return heldItems[0] == 0;
    }


    public final int getLevelTier() {
        return levelNumber < 20 ? 0 : 1;
    }


    public final int getGoalType() {
        return coins < dayGoal ? 0 : 1;
    }


    public final int getLanguageCount() {
        return languageNames != null ? languageNames.length : 1;
    }


    public final boolean hasLanguageChoice() {
        return languageNames != null && languageNames.length > 1;
    }


    public final boolean isCommunityEnabled() {
        if (communityKind > 0 && !isDemoMode()) {
            return true;
        }
        return false;
    }


    private int getTitleY() {
        return currentScreen.getState()[0] != 2 ? 14 : 1;
    }


    public final void scrollUp() {
        if (scrollLine > 0) {
            scrollLine--;
        }
    }


    public final void scrollDown() {
        // Stops once the last visible row reaches wrappedLineCount. If wrappedLineCount is not more
        // than maxRows, nothing scrolls.
        if (scrollLine < wrappedLineCount - maxRows) {
            scrollLine++;
        }
    }


    public final void cancelPending() {
        if (requestId != -1) {
            onlineClient.cancelRequest(requestId, "", listener);
        }
        requestId = pendingRequestId = -1;
    }


    /**
     * Only one request is outstanding at a time. A new id arriving while one is active is held in
     * pendingRequestId, and the current request is sent again. A further call replaces the held
     * id.
     */
    public final void setPendingId(int id) {
        if (requestId != -1) {
            pendingRequestId = id;
            onlineClient.sendRequest(requestId, new String(getName(false)), listener);
        } else {
            requestId = id;
            onlineClient.sendRequest(id, new String(getName(false)), listener);
        }
    }


    /**
     * With nothing held, this ends the exchange and opens screen 50 with the given text. Otherwise
     * the held id becomes the active request and is sent.
     */
    public final void requestInput(int id, int prevId, String initValue) {
        if (pendingRequestId == -1) {
            requestId = -1;
            inputValue = null;
            if (initValue != null) {
                inputValue = initValue.toCharArray();
            } else {
                inputValue = null;
            }
            // scene 50 shows the server's answer, or text 34 without one
            serverMessage = inputValue;
            switchScreen(50);
        } else {
            requestId = pendingRequestId;
            pendingRequestId = -1;
            onlineClient.sendRequest(requestId, new String(getName(false)), listener);
        }
    }


    public final void setOptions(int id, String[] options) {
        if (options.length != 0) {
            choiceList = options;
            switchScreen(41);
        } else {
            switchScreen(40);
        }
    }


    public final void onSelect(int from, int to) {
        if (to != -40) {
            switchScreen(32);
            loggedOut = true;
        } else {
            switchScreen(28);
        }
    }


    protected final void showRisingScore(int table, int amount) {
        if (amount != 0) {
            risingScores[table] = amount;
            risingOffsets[table] = 1;
        }
    }


    protected final void resetState() {
        if (transitionState != 2) {
            transitionState = 0;
            transitionTick = 0;
        }
    }


    /**
     * state 1 becomes 3, and 3 is left as it is. Any other state becomes 0 and wakes the waiting
     * threads. The method is synchronized because notifyAll needs the monitor.
     */
    private synchronized void releaseLock() {
        if (this.state == 1) {
            this.state = 3;
        } else {
            if (this.state != 3) {
                this.state = 0;
                notifyAll();
            }
        }
    }


    protected final void refreshScreen() {
        switchScreen(6);

    }


    public final void setDefaultFlags() {
        pageDirtyFlags = 14;
    }


    public final void redrawMap() {
        hudDirtyFlags = 14;
        wrappedLineCount = 0;
    }


    /**
     * running is cleared before waking the waiters so that they see the stop.
     */
    public final void stopRunning() {
        running = false;
        releaseLock();
    }


    /**
     * Each endpoint offset is the component multiplied by 16 and brought back to whole pixels, so
     * a component of 2048 gives 8 pixels. Every line is drawn twice, one pixel apart, to make it 2
     * pixels thick. It goes red into the back buffer and black onto g.
     */
    private void drawPointer(Graphics g, boolean unused) {
        final int scale = 16 << 12;
        final int rel = fixedMultiply(sinAngle, scale) >> 12;
        final int relabs = fixedMultiply((cosAngle), scale) >> 12;

        int x = screenWidth - (1 + 16);
        int y = timerCenterY - 17;
        Graphics gx = backBuffer.getGraphics();
        gx.setColor(0xd21212);

        gx.drawLine(x, y, x + rel, y + relabs);
        gx.drawLine(x - 1, y, x + -1 + rel, y + relabs);

        g.setColor(0);
        g.drawLine(x, y, x + rel, y + relabs);
        g.drawLine(x - 1, y, x + -1 + rel, y + relabs);
        drawIcon(g, 0x171f0505);
    }


    /**
     * packed holds four bytes from high to low: source x, source y, width and height, each in 7-pixel
     * units. The top byte is read with a signed shift, so it must stay below 0x80. The region is
     * drawn flush with the right edge, ending at timerCenterY.
     */
    private void drawIcon(Graphics g, int packed) {
        int clipX = (packed >> 24) * 7;
        int clipY = ((packed >> 16) & 0xFF) * 7;
        int clipWidth = ((packed >> 8) & 0xFF) * 7;
        int clipHeight = (packed & 0xFF) * 7;
        int x = screenWidth - clipWidth;
        int y = timerCenterY - clipHeight;
        drawImageRegion(bottomStationsImage, g, clipX, clipY, x, y, clipWidth, clipHeight);
    }


    /**
     * The source column repeats every 6 tabs, and animTimer picks the 35-pixel row.
     */
    private void drawWaitressLegs(Graphics g) {
        int clipX = (facing % 6) * 28;
        int clipY = 35 * animTimer;
        int height = (flagMaskB & 0xFF) * 7;
        final int y = getWaitressY() + 49;
        // Shortens the 35-pixel bar by however much it would reach past the bottom of the screen.
        // It never grows past 35.
        height = 35 + Math.min(screenHeight - height - (y + 35), 0);
        drawImageRegion(waitressLegsImage, g, clipX, clipY, getWaitressX() + 3 + 18, y, 28, height);
    }


    private void drawCounterTop(Graphics g) {
        int[] posn = getStationDrawPos(10);
        int[] size = getStationDrawSize(10);
        int lastVal = popcornFrames[0];
        int clipX = (lastVal >> 24);
        int clipY = ((lastVal >> 16) & 0xFF);
        if (isStationBusy(10)) {
            clipX += size[0] * (animFrame / 2);
        }

        if (isItemReady(10)) {
            clipX = 3 * size[0];
        }

        drawImageRegion(popcornImage, g, clipX, clipY + size[1] * getUpgradeLevel(5), posn[0], posn[1], size[0], size[1]);
    }


    public static void drawSprite(Image image, Graphics g, int clipX, int clipY, int[] posn, int[] size) {
        drawImageRegion(image, g, clipX, clipY, posn[0], posn[1], size[0], size[1]);
    }


    private static void drawFrame(Graphics g, int posX, int posY, int width, int barHeight, int fillHeight) {
        drawImageRegion(balloonImage, g, 0, 0, posX, posY, width, barHeight);
        drawImageRegion(balloonImage, g, 0, 42, posX, posY, width, fillHeight);
    }


    private void drawOvenBar(Graphics g, int id, int percent) {
        // percent is a share of a 35-pixel bar, so 50 gives 17 pixels.
        int barWidth = percent * 35 / 100;
        drawImageRegion(topStationsImage, g, 49, 301, getStationDrawPos(id)[0], getStationDrawPos(id)[1] + 21, barWidth, 14);
    }


    private void drawCounter(Graphics g, int iconId) {
        if (getStationState(iconId) == 1) {
            // The frame advances every 3 points of awardAnimTick. For example, 7 selects frame 2, at
            // x 84 here and 126 below.
            drawSprite(awardsImage, g, 0 + 42 * (awardAnimTick / 3), 0, getStationDrawPos(iconId), getStationDrawSize(iconId));
            drawImageRegion(handsImage, g, 0 + 63 * (awardAnimTick / 3), 0, getStationDrawPos(iconId)[0] + 7,
                    getStationDrawPos(iconId)[1], 63, 35);
        }
    }


    public final void createBuffer() {
        // Created once, at the screen size of the first call. Later size changes are not picked
        // up.
        if (backBuffer == null) {
            bufferImage = backBuffer = Image.createImage(screenWidth, screenHeight);
        }
    }


    public final boolean isReady() {
        return scrollDepth == -1 || cartData[scrollDepth * 7] == 0;
    }


    /**
     * Each scroll record is 7 shorts long. A record counts as done once field 0 reaches field 4 minus
     * field 1. scrollDepth -1 means there is no entry, which counts as done.
     */
    public final boolean isDone() {
        if (scrollDepth != -1) {
            int base = scrollDepth * 7;
            if (cartData[base] < cartData[base + 4] - cartData[base + 1]) {
                return false;
            }
        }
        return true;
    }


    public final boolean deleteChar() {
        if (nameBuffer.length != 0) {
            char[] newText = new char[nameBuffer.length - 1];
            System.arraycopy(nameBuffer, 0, newText, 0, nameBuffer.length - 1);
            nameBuffer = newText;
            redrawCurrent();
            // Removing a character also resets the cursor and clears the highlighted entry.
            inputCursor = 0;
            pendingKey = -1;
            return true;
        }
        return false;
    }


    public final boolean deleteAltChar() {
        if (passwordText.length != 0) {
            char[] newText = new char[passwordText.length - 1];
            System.arraycopy(passwordText, 0, newText, 0, passwordText.length - 1);
            passwordText = newText;
            redrawCurrent();
            return true;
        }
        return false;
    }


    public final boolean isDemoMode() {
        if (demoMode) {
            "bce_isUpgraded".length();
            return true;
        }
        return false;
    }


    /**
     * Stays blocked while suspended is set, so resuming happens only through keyReleased.
     */
    public final void showNotify() {
        if (suspended) {
            return;
        }
        releaseLock();
    }


    public final void setSoundOn(boolean on) {
        soundActive = on;
        // Turning the sound off closes the player; turning it on does not reopen it here.
        if (!soundActive) {
            closePlayer();
        }
    }


    public final void setLooping(int track) {
        if (hasSound(track)) {
            loopMode = -1;
            if (loopMode == -1) {
                loopStarted = false;
            }
        }
    }


    public final void setTimer(int stationIndex) {
        if (enabledFlags[stationIndex]) {
            Sprite station = stations[stationIndex];
            int remaining = getWorkTime(stationIndex);
            // Starts the countdown only from state 0, so a running timer is not restarted.
            if (station.state == 0) {
                station.timer = remaining;
                station.state = 1;
            }
        }
    }


    /**
     * languageCodes holds two characters per language. A langIndex of -1 falls back to the first pair,
     * so langIndex 2 reads characters 4 and 5.
     */
    public final void loadPart(int index) {
        char[][] text;
        if (languageCodes == null) {
            text = loadTextBlock("/text_.utf8", index);
        } else {
            int idx = this.langIndex != -1 ? this.langIndex : 0;
            text = loadTextBlock("/text_" + new String(languageCodes, idx << 1, 2) + ".utf8", index);
        }
        if (textGroups == null) {
            // Sized once, with one slot fewer than offsets has entries.
            textGroups = new char[offsets != null ? offsets.length - 1 : 0][][];
        }
        textGroups[index] = text;
    }


    /**
     * '#' starts a new code, so every code begins with '#'. The code may hold '*', '#' and, while
     * it is shorter than maxCodeLength, digits. Any other key drops it. When the text equals an entry
     * of cheatCodes, that entry's index becomes lastAction.
     */
    public final void keyPressed(int keyCode) {
        if (suspended) {
            return;
        }
        if (keyCode == '#') {
            typedCode = new StringBuffer();
        }
        if (typedCode != null) {
            boolean processed = keyCode == '*' || keyCode == '#' || (typedCode.length() < maxCodeLength && keyCode >= '0' && keyCode <= '9');
            if (processed) {
                typedCode.append((char) keyCode);
                int codeIndex = cheatCodes.indexOf(typedCode.toString());
                if (codeIndex != -1) {
                    typedCode = null;
                    lastAction = codeIndex;
                }
            } else {
                typedCode = null;
            }
        }
        setKeyState(keyCode, 1);
    }


    /**
     * While paused, only releasing key 5 resumes play. Every other key is ignored.
     */
    public final void keyReleased(int keyCode) {
        if (suspended) {
            if (keyCode == KEY_NUM5) {
                suspended = false;
                showNotify();
            }
        } else {
            setKeyState(keyCode, 2);
        }
    }


    /**
     * Returns a 12-bit fixed-point value, and returns -4096 (-1.0) when loadStepsQueued is 0 so there
     * is no division by zero.
     */
    private int getLoadProgress() {
        if (loadStepsQueued == 0) {
            return -4096;
        }
        // The share of loadStepsQueued not taken by loadStepsPending. For example, 4 and 1 give 3072
        // (0.75).
        int fraction = fixedDivide(loadStepsQueued - loadStepsPending << 12, loadStepsQueued << 12);
        // If heldLoadProgress is 0 the result is the fraction. If eventPending is set the result is heldLoadProgress
        // as is. Otherwise it moves from heldLoadProgress toward 1.0 by the fraction, so heldLoadProgress 2048 with
        // fraction 0.75 gives 3584.
        return heldLoadProgress != 0 ? !eventPending ? heldLoadProgress + fixedMultiply(4096 - heldLoadProgress, fraction) : heldLoadProgress : fraction;
    }


    /**
     * Scales safeY by 7/105 using 12-bit fixed point, then rounds to the nearest whole number with
     * halves going away from zero. Bit 11 is the 0.5 bit of the fraction. For example, 8 gives
     * about 0.533 and becomes 1, 7 gives about 0.467 and becomes 0, and -8 becomes -1.
     */
    public final int computeOffset(int safeY) {
        int tmpY = fixedMultiply(7 << 12, safeY << 12);
        tmpY = fixedDivide(tmpY, 105 << 12);
        // A negative value is rounded on its magnitude and then negated, so it rounds the same way
        // as the matching positive value.
        if (tmpY <= 0) {
            int magnitude = -tmpY;
            if ((magnitude & (1 << 11)) != 0) {
                // round up
                tmpY = -(((magnitude + (1 << 12)) >> 12) << 12);
            } else {
                // round down
                tmpY = -((magnitude >> 12) << 12);
            }
        } else {
            if ((tmpY & (1 << 11)) == 0) {
                // round down
                tmpY = ((tmpY >> 12) << 12);
            } else {
                // round up
                tmpY = (((tmpY + (1 << 12)) >> 12) << 12);
            }
        }
        return tmpY >> 12;
    }


    public final void resetSlots() {
        for (int i = 0; i < 12; i++) {
            boughtLevels[i] = -1;
        }
    }


    protected final void resetFlags() {
        // Runs through index 12 inclusive, so both arrays need 13 entries.
        for (int i = 0; i <= 12; i++) {
            achieved[i] = false;
            doneFlags[i] = false;
        }
        customersServedTotal = 0;
        dishesServedTotal = 0;
        drinksServedTotal = 0;
    }


    public final void clearStats() {
        for (int i = 0; i < 12; i++) {
            levelProgress[i] = selectedIndexes[i] = 0;
        }
    }


    public final void clearGrid() {
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < storeLevelCount; j++) {
                boardGrid[i][j] = 0;
            }
        }
    }


    /**
     * In mode 1, copies the 5 by 4 start positions into the bounds. slideLength is the 12-pixel
     * columns between carts 2 and 3 less one, so a gap of 60 gives 4.
     */
    private void setStoreState(int nextMode) {
        if (nextMode == 1) {
            for (int i = 0; i <= 3; i++) {
                for (int j = 0; j <= 4; j++) {
                    cartBounds[j][i] = cartPositions[j][i];
                }
            }
        }
        slideFrame = 0;
        slideLength = (cartPositions[3][0] - cartPositions[2][0]) / 12 - 1;
        storeState = nextMode;
    }


    public final void seatQueuedOrder(int table) {
        for (int i = 0; i < queueCount; i++) {
            int queuedTable = getQueuedTable(i);
            if (queuedTable == table) {
                initSprite(queuedTable, queuedOrders[i]);
                removeAt(i);
                return;
            }
        }
    }


    /**
     * Shifts the later entries down one place. The last step reads queuedOrders[queueCount], so the
     * array needs at least queueCount + 1 entries.
     */
    private void removeAt(int index) {
        int moves = index;
        while (moves < queueCount) {
            queuedOrders[moves] = queuedOrders[moves + 1];
            moves++;
        }
        queueCount--;
    }


    /**
     * Java evaluates arguments left to right, so the first argument is the old top and the second
     * is the entry below it after the pop. Either way the new top is returned.
     */
    public final int popValue(boolean execute) {
        if (execute) {
            transitionScreens(cmdStack[stackTop], cmdStack[--stackTop]);
        } else {
            --stackTop;
        }
        return cmdStack[stackTop];
    }


    public final int getStationOffset(int index) {
        int retNum = 0;
        // Types 2 and 3 turn the value into a threshold code. Unknown types give 0.
        switch (customerPhases[index]) {
            case 1:
                retNum = customerPhaseTimers[index];
                break;
            case 2:
                retNum = customerPhaseTimers[index] < 30 ? 1 : 0;
                break;
            case 3:
                retNum = customerPhaseTimers[index] < 15 ? 2 : 3;
                break;
            case 4:
                retNum = customerPhaseTimers[index];
                break;
        }
        return retNum;
    }


    public final int countNonNull() {
        int cnt = 0;
        while (cnt < 10 && highScoreNames[cnt] != null) cnt++;
        return cnt;
    }
	public static boolean sharedFlag;
	public static int[][] sharedTable;
	private Sprite[] characters;
	private int walkState;
	private int queueLength;
	private int replayScore;
	private int replayCash;
	private int goalBubbleTimer;
	private int cursorColumn;
	public int rowCount;
	boolean capsLock;
	boolean binAnimating;
	boolean goalBubbleShown;
	boolean expertBubbleShown;
	Object inputLock;
	byte[] inputBuffer;



    /**
     * 53 below dayGoal, 51 from there up to expertGoal, 52 at or above expertGoal.
     */
    public final int getResultScene() {
        if (this.coins < this.expertGoal) {
            return this.coins < this.dayGoal ? 53 : 51;
        } else {
            return 52;
        }
    }


    /**
     * goalBubbleTimer of 1 or less gives 0, 2 gives 1, anything higher gives 2.
     */
    protected final int getBubbleRow() {
        return this.goalBubbleTimer <= 2 ? (this.goalBubbleTimer <= 1 ? 0 : 1) : 2;
    }


    private void copyMapButton(int from, int to) {
        this.mapButtonIcons[to] = this.mapButtonIcons[from];
        this.mapDayLocked[to] = this.mapDayLocked[from];
    }


    public final void sizeChanged(int width, int height) {
    }


    public final void handleSoftKey(int key) {
        this.switchScreen(37);
    }


    /**
     * Layout 2 adds one column per item; without items the row height less padding is used;
     * otherwise 56 plus line height. Three pixels are always added.
     */
    final int measureHeaderHeight(Sprite panel) {
        return (panel.getState()[0] != 2 ? (panel.getTitleLines() == null ? this.getTitleY() - this.itemPadding : 56 + this.lineHeight) : this.getTitleY() + panel.getTitleLines().length * this.rowHeight - this.itemPadding) + 3;
    }


    /**
     * Every fifth level issues command 18. Other levels issue 17 when they equal highestLevel and 19
     * otherwise. Level 20 outside mode 1 first switches stage.
     */
    protected final void advanceLevel() {
        this.releaseImages(false, false);
        if (levelNumber == 20 && gameMode != 1) {
            setStage(1);
        }

        if (this.levelNumber % 5 != 0) {
            if (this.levelNumber == this.highestLevel) {
                this.setCommand(17);
            } else {
                this.setCommand(19);
            }
        } else {
            this.setCommand(18);
        }

    }


    /**
     * Only at communityKind 2, and only between scenes 29 and 30.
     */
    private void toggleLoginField() {
        if (this.communityKind == 2) {
            if (this.currentScene == 29) {
                this.switchScreen(30);
            } else if (this.currentScene == 30) {
                this.switchScreen(29);
            }
        }

    }


    public final void redrawCurrent() {
        this.switchScreen(this.currentScene);
    }


    public final void hideNotify() {
        suspended = true;
        this.requestPause();
    }


    protected final void releaseBackImages() {
        storeImage = loadedReplayImage = null;
        System.gc();
    }


    protected final void releaseSomeImages() {
        popcornImage = bottomStationsImage = topStationsImage = storeImage = null;
        System.gc();
    }


    /**
     * storeImage, suppliesImage, noteImage and loadedReplayImage survive this call; the others are dropped only
     * when their flag is set.
     */
    public final void releaseImages(boolean releaseBackdrop, boolean releaseBuffer) {
        System.gc();
        if (releaseBuffer) {
            this.backBuffer = null;
        }

        System.gc();
        if (releaseBackdrop) {
            popcornImage = bottomStationsImage = topStationsImage = tableImage = null;
        }

        customersImage = waitressLegsImage = waitressBodyImage = pizzaReadyImage = ovenFlamesImage = awardsImage = loadedMedalsImage = balloonImage = null;
        System.gc();
    }


    public final void setText(String text) {
        if (text == null || !new String(this.getName(false)).equals(text)) {
            this.nameChars = text == null ? null : text.toCharArray();
            this.saveState(-1);
        }

    }


    public final void showMessage(int code, String title, String message) {
        // nameChars now shares the nameBuffer array, so later edits to the input buffer also
        // change the stored name.
        this.nameChars = this.nameBuffer;
        this.saveSettings(-1);
        this.saveState(-1);
        this.serverMessage = message.toCharArray();
        this.switchScreen(33);
        this.loggedOut = false;
    }


    public final int getPopupX(int index) {
        return popupPositions[index][0];
    }


    /**
     * Bits 4-6, giving 0..7.
     */
    private int getOrderTable(int order) {
        return (orderSchedule[1][order] & 0x70) >> 4;
    }


    public final void setTarget(int kind, Sprite sprite, String label, int style) {
        this.leaderboard = sprite;
        this.switchScreen(this.requestScene);
    }


    /**
     * Arguments are ignored; each of these constructors delegates with all false.
     */
    public GameScreen(boolean flag1, boolean flag2, boolean flag3, boolean flag4) {
        this(false, false, false, false, false, false, false, false, false);
    }


    public GameScreen(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9) {
        this(false, false, false, false, false, false, false, false);
    }


    public GameScreen(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8) {
        this(false, false, false, false, false, false, false, false, false, false, false);
    }


    protected GameScreen(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9, boolean flag10, boolean flag11, boolean flag12, boolean flag13, boolean flag14, boolean flag15, boolean flag16, boolean flag17, boolean flag18, boolean flag19, boolean flag20, boolean flag21, boolean flag22, boolean flag23, boolean flag24, boolean flag25, boolean flag26, boolean flag27, boolean flag28, boolean flag29) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false);
    }


    /**
     * Writes the rows, span and totalItems fields of the active record; the position field at base is
     * left as it is.
     */
    public final void setRange(int rows, int totalItems) {
        int base = this.scrollDepth * 7;
        this.animKeys[base + 1] = (short) rows;
        this.animKeys[base + 2] = (short) (totalItems - rows);
        this.animKeys[base + 4] = (short) totalItems;
    }


    /**
     * Flag 10 is set from day 5 up. Flag 1 outside mode 0 follows levelProgress[7]; in mode 0 it
     * is set from day 10 and left unchanged below that.
     */
    public final void enableStationsForDay(int day) {
        if (day >= 5) {
            this.setFlag(10, true);
        }

        if (this.gameMode != 0) {
            if (this.levelProgress[7] == 0) {
                this.setFlag(1, false);
                return;
            }
        } else if (day < 10) {
            return;
        }

        this.setFlag(1, true);
    }


    /**
     * Scene 53 (a failed day) issues command 15. Other scenes continue with command 16 while
     * levelNumber is below highestLevel; otherwise they set play mode 4 for 54 (the tip) or 3 for the
     * rest, then issue command 9.
     */
    public final void leaveDayResult(int scene) {
        switch (scene) {
            case 53:
                this.setCommand(15);
                return;
            case 54:
                if (this.levelNumber < this.highestLevel) {
                    this.setCommand(16);
                    return;
                }

                this.nextPlayMode = 4;
                this.setCommand(9);
                return;
            default:
                if (this.levelNumber >= this.highestLevel) {
                    this.nextPlayMode = 3;
                    this.setCommand(9);
                    return;
                }

                this.setCommand(16);
        }
    }


    /**
     * Below highestLevel the per-level counters are used, after it the overall ones; addCash keeps
     * the same split.
     */
    public final int getScore(boolean forLevel) {
        return forLevel && this.levelNumber < this.highestLevel ? this.replayScore : this.totalScore;
    }


    protected final int getCash(boolean forLevel) {
        return forLevel && this.levelNumber < this.highestLevel ? this.replayCash : this.totalCash;
    }


    protected final void addCash(int amount) {
        if (this.levelNumber < this.highestLevel) {
            this.replayCash += amount;
        } else {
            this.totalCash += amount;
        }

    }


    /**
     * Mode 1 reads index 7 two columns further along.
     */
    public final int getTableValue(int index) {
        return this.gameMode == 1 && index == 7 ? this.levelTable[index][this.getUpgradeLevel(index) + 2] : this.levelTable[index][this.getUpgradeLevel(index)];
    }


    /**
     * selectedIndexes is 1-based here, so it must be at least 1.
     */
    public final int getUpgradePrice(int index) {
        return this.gameMode == 1 ? this.secondRestaurantPrices[index][this.selectedIndexes[index] - 1] : this.firstRestaurantPrices[index][this.selectedIndexes[index] - 1];
    }


    /**
     * Removes up to 100 coins. Only the full-100 path goes through addCoins and its phase checks;
     * a smaller balance is zeroed directly.
     */
    public final void chargeLostCustomer(int table) {
        if (this.coins - 100 >= 0) {
            this.showRisingScore(table, -100);
            this.addCoins(-100);
        } else {
            this.showRisingScore(table, -this.coins);
            this.coins = 0;
        }

    }


    /**
     * goalReached and expertGoalReached latch, so goalBubbleShown and expertBubbleShown are raised only the first time
     * each threshold is met.
     */
    public final void addCoins(int amount) {
        this.coins += amount;
        if (this.getGoalType() == 1) {
            if (!this.goalReached) {
                this.goalBubbleShown = this.goalReached = true;
            }

            if (this.soundActive && this.getGoalType() == 1 && !this.goalSeenWithSound) {
                this.goalSeenWithSound = true;
            }
        }

        int reached;
        if (this.coins >= this.expertGoal) {
            reached = 1;
        } else {
            reached = 0;
        }

        if (reached == 1) {
            if (!this.expertGoalReached) {
                this.expertGoalReached = true;
                this.expertBubbleShown = true;
            }

            if (this.soundActive && this.getGoalType() == 1 && !this.expertSeenWithSound) {
                this.expertSeenWithSound = true;
            }
        }

    }


    public final boolean isKeyPressed(int key) {
        // With bit 0x8000000 set the live key states are read and a hit key is marked as handled
        int latched;
        if ((key & 0x8000000) == 0) {
            latched = 0;
        } else {
            latched = 1;
        }
        // Clears only the 0x8000000 bit; the rest is the key index, 0..22.
        int index = key & 0xf7ffffff;
        byte[] states = latched == 0 ? this.inputSnapshot : inputBuffer;
        // A latched query first checks the snapshot via the recursive call, whose key has bit
        // 0x8000000 cleared; a key already down there counts as pressed without being marked
        // handled.
        if (latched != 1 || !this.isKeyPressed(index)) {
            int pressed;
            // A key counts as pressed only while bit 1 is set and bit 4 is clear.
            if ((states[index] & 1) == 0 || (states[index] & 4) != 0) {
                pressed = 0;
            } else {
                pressed = 1;
            }

            if (latched == 1 && pressed == 1) {
                inputBuffer[index] = (byte) (inputBuffer[index] | 2);
            }

            return pressed == 1;
        } else {
            return true;
        }
    }


    /**
     * Marks every one of the 23 keys that is down (bit 1) or has bit 4 as handled (bit 2), under
     * the same lock that setKeyState writes with.
     */
    public final void releaseAllKeys() {
        synchronized (this.inputLock) {
            for (int i = 0; i < 23; ++i) {
                if ((inputBuffer[i] & 4) != 0 || (inputBuffer[i] & 1) != 0) {
                    inputBuffer[i] = (byte) (inputBuffer[i] | 2);
                }
            }

        }
    }


    /**
     * Digit codes 48..57 map to indexes 0..9, 42 to 10, 35 to 11, and the negative codes to
     * 14..22; any other code is ignored. State 1 replaces the byte and clears earlier bits, while
     * other states are ORed in.
     */
    private void setKeyState(int keyCode, int state) {
        int keyIndex = -1;

        if (keyCode < KEY_NUM0 || keyCode > KEY_NUM9) {
            switch (keyCode) {
                case -11:
                    keyIndex = 20;
                    break;
                case -8:
                    keyIndex = 19;
                    break;
                case -7:
                    keyIndex = 22;
                    break;
                case -6:
                    keyIndex = 21;
                    break;
                case -5:
                    keyIndex = 14;
                    break;
                case -4:
                    keyIndex = 18;
                    break;
                case -3:
                    keyIndex = 17;
                    break;
                case -2:
                    keyIndex = 16;
                    break;
                case -1:
                    keyIndex = 15;
                    break;
                case KEY_POUND:
                    keyIndex = 11;
                    break;
                case KEY_STAR:
                    keyIndex = 10;
            }
        } else {
            keyIndex = keyCode - KEY_NUM0;
        }

        synchronized (this.inputLock) {
            if (keyIndex != -1) {
                if (state == 1) {
                    inputBuffer[keyIndex] = (byte) state;
                } else {
                    inputBuffer[keyIndex] |= state;
                }
            }

        }
    }


    private void enqueueLoadStep(int step) {
        eventPending = false;

        // An empty queue always restarts with a fresh 10-slot array, so the grown array is dropped
        // once every action has been consumed.
        if (this.loadStepsPending == 0) {
            this.loadStepQueue = new int[10];
            this.loadStepHead = 0;
            this.loadStepsQueued = 0;
        }

        int capacity = this.loadStepQueue.length;

        // Ring buffer is full: unroll it into a larger array
        if (this.loadStepsPending == capacity) {
            // Unrolls the ring oldest-first into the grown array. With capacity 10 and head 7,
            // slots 7..9 go to 0..2 and slots 0..6 follow, so the head can reset to 0.
            final int tailCount = capacity - this.loadStepHead;
            final int[] grown = new int[capacity + 10];

            System.arraycopy(this.loadStepQueue, this.loadStepHead, grown, 0, tailCount);
            System.arraycopy(this.loadStepQueue, 0, grown, tailCount, this.loadStepHead);

            this.loadStepQueue = grown;
            this.loadStepHead = 0;

            capacity += 10;
        }

        int slot = (this.loadStepHead + this.loadStepsPending) % capacity;
        this.loadStepQueue[slot] = step;
        this.loadStepsPending++;
        this.loadStepsQueued++;
    }


    public final void queueWalkTarget(int cell) {
        // Each cell may be in the queue at most twice; queueMarks[cell][0] and [1] record the first
        // and second copy.
        if (!this.queueMarks[cell][0] || !this.queueMarks[cell][1]) {
            // The queue holds 34 entries. When it is nearly full, consumed entries before queueHead
            // are dropped by shifting the rest to the front and filling vacated slots with -1. If
            // nothing has been consumed (queueHead 0), the cell is silently dropped.
            if (this.queueLength + 1 >= 34) {
                if (this.queueHead != 0) {
                    for (int i = 0; i < this.queueLength - this.queueHead; ++i) {
                        this.queue[i] = this.queue[this.queueHead + i];
                        this.queue[this.queueHead + i] = -1;
                    }

                    this.queueLength -= this.queueHead;
                    this.queueHead = 0;
                    this.queue[this.queueLength] = cell;
                    if (!this.queueMarks[cell][0]) {
                        this.queueMarks[cell][0] = true;
                    } else {
                        this.queueMarks[cell][1] = true;
                    }

                    ++this.queueLength;
                }
            } else {
                this.queue[this.queueLength] = cell;
                ++this.queueLength;
                if (this.queueMarks[cell][0]) {
                    this.queueMarks[cell][1] = true;
                } else {
                    this.queueMarks[cell][0] = true;
                }
            }

            // Runs even when a full queue dropped the cell.
            if (this.walkState == 0) {
                this.updatePath();
            }

        }
    }


    /**
     * mapDay runs over 40 days and wraps: slot 0 takes the previous one (0 wraps to 39),
     * slot 2 the next one (39 wraps to 0), any other slot the current one.
     */
    private void updateDayButton(int slot) {
        int position = 0;
        if (slot == 0) {
            if (this.mapDay == 0) {
                position = 39;
            } else {
                position = this.mapDay - 1;
            }
        } else if (slot == 2) {
            if (this.mapDay == 39) {
                position = 0;
            } else {
                position = this.mapDay + 1;
            }
        } else {
            position = this.mapDay;
        }

        int[] icons = this.mapButtonIcons;
        int pattern;
        // The pattern depends on the half (below 20 or not) and on whether the block of five is
        // odd or even; position 7 is in block 1, so it takes the first pattern.
        if (position < 20) {
            if ((position / 5 & 1) == 1) {
                pattern = 336397829;
            } else {
                pattern = 336070149;
            }
        } else if ((position / 5 & 1) == 0) {
            pattern = 436733445;
        } else {
            pattern = 437061125;
        }

        icons[slot] = pattern;
        if (position > this.highestLevel) {
            this.mapDayLocked[slot] = true;
        } else {
            this.mapDayLocked[slot] = false;
        }

    }


    /**
     * Each animation owns 7 shorts in animKeys: +0 position, +1 rows, +2 span, +4 totalItems. The
     * position grows by rows, less 2 when totalItems > rows, and is capped at the span. Rows 10, totalItems
     * 30 gives steps of 8 up to 20.
     */
    public final void scrollNextPage() {
        int base = this.scrollDepth * 7;
        short position = this.animKeys[base];
        short totalItems = this.animKeys[base + 4];
        short rows = this.animKeys[base + 1];
        short step = rows;
        if (totalItems > rows) {
            --step;
            --step;
        }

        if (position < totalItems - rows) {
            short clamped = (short) Math.min(position + step, totalItems - rows);
            this.animKeys[base] = clamped;
        }

    }


    private Sprite buildHighScoreScreen(int scene, char[] leftLabel, int leftAction, char[] rightLabel, int rightAction) {
        this.initPanel(scene, 65664, this.getTextById(58), leftLabel, -2, rightLabel, rightAction);
        int count = this.countNonNull();

        for (int i = 0; i < count; ++i) {
            this.addMessage(scene, i + 1, this.formatScoreRow(i + 1, this.highScoreNames[i], this.highScores[i]), null, -1);
        }

        return this.buildSprite();
    }


    private Sprite buildTextPage(int scene, int titleId, int bodyId, char[][] bodyParams, int previousScene) {
        if (previousScene != scene) {
            this.initPanel(scene, 256, this.getTextById(titleId), this.moreLabel, -2, this.backLabel, previousScene);
            this.addMessage(scene, 0, this.getTextById(bodyId), bodyParams, -1);
            return this.buildSprite();
        } else {
            Sprite screen = this.currentScreen;
            if (!this.isDone()) {
                screen.setLeftSoftkey(this.moreLabel, -2);
                return screen;
            } else {
                screen.setLeftSoftkey(null, -3);
                return screen;
            }
        }
    }


    /**
     * Pushes without a bound check; cmdStack must have room. setCommand replaces the top instead.
     */
    public final void pushCommand(int command) {
        int previous = this.peekCommand();
        ++this.stackTop;
        this.cmdStack[this.stackTop] = command;
        this.enterCommand(previous, command);
    }


    public final void setCommand(int command) {
        int previous = this.peekCommand();
        this.cmdStack[this.stackTop] = command;
        this.enterCommand(previous, command);
    }


    public final void setLowerPanel(int y, int width) {
        this.anchorPoints[0] = 0;
        this.anchorPoints[1] = y;
        this.anchorPoints[2] = width;
        this.anchorPoints[3] = 105;

    }


    /**
     * slotState packs kind in bits 0-3, firstDish in bits 7-10 and secondDish in bits 11-14; 0x1883
     * gives kind 3, first dish 1, second dish 3. Kind is 1-based into customerTimes and customerRewards, so kind 0
     * throws.
     */
    private void initSprite(int slot, int slotState) {
        int kind = slotState & 0xF;
        Sprite sprite = this.characters[slot];
        sprite.state = 1;
        sprite.kind = kind;
        sprite.firstDish = (slotState & 0x780) >> 7;
        sprite.secondDish = (slotState & 0x7800) >> 11;
        sprite.waitTime = customerTimes[kind - 1];
        sprite.reward = customerRewards[kind - 1];
        sprite.active = true;
        sprite.orderTaken = false;
        this.customerPhases[slot] = 1;
    }


    private void setPosition(int[] pos) {
        int x = pos[0];
        int y = pos[1];

        this.waitressRect[0] = x;
        this.waitressRect[1] = y;
    }


    /**
     * Raises coins to at least dayGoal and always adds dayGoal to the cash, even when coins
     * were already higher.
     */
    public final void grantGoalCoins() {
        int amount = this.dayGoal;
        this.coins = Math.max(this.coins, amount);
        this.addCash(amount);
    }


    private int getWorkTime(int station) {
        return stationBaseTimes[station] - timeCutPerLevel[station] * this.getUpgradeLevel(timeCutItems[station]);
    }


    /**
     * Returns value divided by divisor in 12-bit fixed point; the shift to 24 in a long keeps
     * precision and avoids int overflow. fixedDivide(4096, 8192) gives 2048, that is 1.0 / 2.0 =
     * 0.5. A zero divisor throws ArithmeticException.
     */
    public static int fixedDivide(int value, int divisor) {
        return (int) (((long) value << 24) / divisor >> 12);
    }


    /**
     * Product of two 12-bit fixed-point values, widened to long before the shift so the
     * intermediate cannot overflow; fixedMultiply(8192, 2048) gives 4096.
     */
    public static int fixedMultiply(int left, int right) {
        return (int) ((long) left * right >> 12);
    }


    /**
     * Reduces value by whole multiples of 25734; the second argument is ignored. 30000 gives 4266.
     * Because the arithmetic shifts round down, -100 becomes 25634, so negative input lands at or
     * above zero.
     */
    public static int fixedModulo(int value, int unused) {
        return value - fixedMultiply(fixedDivide(value, 25734) >> 12 << 12, 25734);
    }


    public final int getItemTextId(int item, int level) {
        return this.upgradeTextIds[item][level];
    }


    /**
     * getAppProperty returns null when the property is not defined.
     */
    protected final String getCatalogUrl() {
        return AppHolder.instance.getAppProperty("UNITYGAMECATALOGURL");
    }


    public static void openUrl(String url) {
        try {
            AppHolder.instance.platformRequest(url);
        } catch (Exception e) {
        }

    }


    /**
     * Any failure yields null, so callers must check.
     */
    public static Image loadImage(String path) {
        Image image = null;

        try {
            image = Image.createImage(path);
        } catch (Exception e) {
        }

        return image;
    }


    /**
     * Several indexes share one image; unknown indexes give null.
     */
    public static Image getImageByIndex(int index) {
        switch (index) {
            case 0:
            case 1:
            case 8:
            case 9:
            case 11:
                return storeImage;
            case 2:
            case 7:
            case 10:
                return topStationsImage;
            case 3:
                return suppliesImage;
            case 4:
            case 6:
                return bottomStationsImage;
            case 5:
                return popcornImage;
            default:
                return null;
        }
    }


    /**
     * The high 16 bits pick a text group and the low 16 bits minus that group's offset pick the
     * entry; an entry index outside the group gives null.
     */
    public final char[] getTextById(int id) {
        if (id >= 0) {
            char[][] texts = this.textGroups[id >>> 16];
            int index = (id & '\uffff') - this.offsets[id >>> 16];
            if (index >= 0 && index < texts.length) {
                return texts[index];
            }
        }

        return null;
    }


    /**
     * heldItems holds up to two items with 0 meaning empty. Removing an item moves the second entry
     * into the first, so slot 0 is filled whenever any slot is. Refresh happens only when the item
     * was present.
     */
    private void serveHeldItem(Sprite customer, int item) {
        if (item == this.heldItems[0] || item == this.heldItems[1]) {
            if (item != this.heldItems[0]) {
                if (item == this.heldItems[1]) {
                    this.heldItems[1] = 0;
                }
            } else {
                this.heldItems[0] = 0;
            }

            if (this.heldItems[0] == 0 && this.heldItems[1] != 0) {
                this.heldItems[0] = this.heldItems[1];
                this.heldItems[1] = 0;
            }

            customer.serveDish();
        }

    }


    /**
     * A null name becomes an empty array. With truncate, names over 12 chars become their first 9
     * chars plus "...": 15 chars give 9 + "...". Shorter names return the stored array itself, not
     * a copy.
     */
    public final char[] getName(boolean truncate) {
        if (this.nameChars == null) {
            this.nameChars = new char[0];
        }

        char[] name = this.nameChars;
        if (truncate && this.nameChars.length > 12) {
            name = new char[12];
            System.arraycopy(this.nameChars, 0, name, 0, 12);
            System.arraycopy("...".toCharArray(), 0, name, 9, 3);
        }

        return name;
    }


    /**
     * The char at offset is the element count and the next count chars are the values, each
     * 0..65535; count 3 reads offset+1 through offset+3.
     */
    public static int[] readIntArray(int offset, String packed) {
        char count = packed.charAt(offset);
        int i = 0;
        int[] data = new int[count];
        ++offset;

        while (i < count) {
            data[i] = packed.charAt(offset);
            ++i;
            ++offset;
        }

        return data;
    }


    /**
     * Overwrites only the last slot of nameBuffer. The char is uppercased unless capsLock is
     * set.
     */
    void setLastChar(char c) {
        this.nameBuffer[this.nameBuffer.length - 1] = this.capsLock ? c : Character.toUpperCase(c);
        this.redrawCurrent();
    }


    /**
     * languageCodes holds two-char codes back to back, so index n reads chars 2n and 2n+1. An index of
     * -1, or no codes, selects the default language.
     */
    public final void selectLanguage(int index) {
        this.langIndex = index;
        if (index == -1 || this.languageCodes == null) {
            Sprite.setLanguage(AppHolder.instance);
        } else {
            Sprite.setLanguage(AppHolder.instance, new String(this.languageCodes, index << 1, 2));
        }

    }


    public final int[] getPanelRect(int idx) {
        return this.storeState == 1 ? cartBounds[idx] : cartPositions[idx];
    }


    public final int[] getStationDrawSize(int idx) {
        return this.cellLayouts[5][idx];
    }


    public final int[] getAreaPos(int idx) {
        return this.cellLayouts[2][idx];
    }


    public final int[] getStationDrawPos(int idx) {
        return this.cellLayouts[4][idx];
    }


    public final int[] getAreaSize(int idx) {
        return this.cellLayouts[3][idx];
    }


    public final int[] getSeatPos(int idx) {
        return this.cellLayouts[6][idx];
    }


    public final int[] getStandPos(int idx) {
        return this.cellLayouts[8][idx];
    }


    public final boolean isStationBusy(int index) {
        return this.stations[index].isActive();
    }


    public final int getStationState(int index) {
        return this.stations[index].state;
    }


    private int peekCommand() {
        return this.cmdStack[this.stackTop];
    }


    /**
     * The byte is sign-extended, so values run -128..127.
     */
    public final int getCellAtCursor() {
        return this.stationGrid[this.cursorColumn][this.cursorRow];
    }
	private int[] waitressBounds;
	private int[] focusPoint;
	private int[] segmentStarts;
	private int[] pathXFixed;
	private int[] pathYFixed;
	private int currentCell;
	private int pathStep;
	private int scrollX;
	private int animStep;
	private boolean[] unlocked;
	int newDayCustomersServed;
	private char[] pendingChars;
	private char[] playLabel;
	public int touchX;
	public int touchY;
	public Renderable renderer;
	public int playState;
	boolean hasAlert;
	char[] cachedKeyArray;
	int tickCount;
	int extraOffset;
	int animCounter;


	public final int getCounter() {
		return newDayCustomersServed;
	}


	public final int nextCounter() {
		return newDayCustomersServed++;
	}


	public final int getFirstVisibleRow() {
		// Each animKeys entry spans 7 values, the first visible row first and the visible rows second.
		return animKeys[scrollDepth * 7];
	}


	public final int getVisibleRows() {
		return animKeys[scrollDepth * 7 + 1];
	}


	public final void stepBack() {
		// Clamped so the index never goes below 0.
		scrollDepth = Math.max(scrollDepth - 1, 0);
	}


	public final void registerCode(String code) {
		cheatCodes.addElement(code);
		// Tracks the longest code in characters, not pixels.
		maxCodeLength = Math.max(code.length(), maxCodeLength);
	}


	protected final void paintBuffer(Graphics graphics) {
		drawImageRegion(backBuffer, graphics, 0, 0, 0, 0, screenWidth, screenHeight);
	}


	public final void resetLayer() {
		onlineClient.release();
		onlineClient = new Sprite(false, false);
		requestId = pendingRequestId = -1;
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
		soundActive = false;
		touchX = -1;
		touchY = -1;
		loopMode = 0;
		redrawAll = true;
	}


	public GameScreen(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9, boolean flag10, boolean flag11, boolean flag12, boolean flag13, boolean flag14, boolean flag15, boolean flag16, boolean flag17, boolean flag18, boolean flag19, boolean flag20, boolean flag21, boolean flag22, boolean flag23, boolean flag24, boolean flag25, boolean flag26, boolean flag27, boolean flag28, boolean flag29, boolean flag30, boolean flag31) {
		this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false);
		lastAction = -1;
		maxCodeLength = 0;

		// cheatCodes must exist before the registerCode calls below, and running is set only after
		// they complete.
		cheatCodes = new Vector();
		lock = new Object();

		debugLines = textLines = new char[3][];

		initBuffers();

		registerCode("#7377");
		registerCode("#2006");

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
		currentScreen.getState()[0] = 0;
		currentScreen.getState()[1] = 0;
		currentScreen.data[6] = null;
		currentScreen.setLeftSoftkey(null, -3);
		currentScreen.setRightSoftkey(null, -3);
		currentScreen.getState()[5] = -1;
		currentScreen.setFrame(-1);
		currentScreen.reset();
		stepBack();
	}


	protected final void playMenuMusic() {
		closePlayer();
		playTrack(0, 0);
	}


	public final void playDayMusic() {
		if (getLevelTier() > 0) {
			closePlayer();
			setLooping(2);
			playTrack(2, 0);
		} else {
			closePlayer();
			try {
				setLooping(1);
			} catch (Exception e) {
			} finally {
				// Track 1 starts even if setLooping fails.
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
			// At end of media the clip restarts from zero only when loopMode is -1. Otherwise it is
			// closed.
			if (loopMode != -1) {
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
		int drawn = 0;
		int lineCount = lines.length;
		int rowStep = lineHeight + lineGap;
		while (startIdx < lineCount && drawn < maxLines) {
			// Centring halves the spare width, so a line wider than the area shifts left of x. The
			// return value is y below the last line drawn.
			int lineX = align ? x + ((width - sprite.textWidth(lines[startIdx], lines[startIdx].length)) >> 1) : x;
			sprite.drawText(graphics, lines[startIdx], lines[startIdx].length, lineX, y, Graphics.LEFT | Graphics.TOP);
			startIdx++;
			drawn++;
			y += rowStep;
		}

		return y;
	}


	// Checks the four edges of a quad against the rectangle using outcodes
	public static final boolean polygonOverlaps(int left, int right, int top, int bottom, int[] xPoints, int[] yPoints) {
		int pointCount = xPoints.length;
		// Only the first four points are used, and each edge runs to the next point, wrapping to
		// point 0. An edge counts as overlapping unless both ends lie outside one shared side. An
		// edge passing just beside a corner can therefore still return true.
		for (int i = 3; i >= 0; i--) {
			int x1 = xPoints[i];
			int y1 = yPoints[i];
			int x2 = xPoints[(i + 1) % pointCount];
			int y2 = yPoints[(i + 1) % pointCount];

			int startCode = computeOutcode(x1, y1, left, right, bottom, top);
			int endCode = computeOutcode(x2, y2, left, right, bottom, top);
			if (!(startCode == 0 && endCode == 0)) {
				if ((startCode & endCode) == 0) {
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
				if (buttonAnimTimer > 11) {
					late = 1;
				} else {
					late = 0;
				}
				// Without force, corners are drawn only while buttonAnimTimer is at most 11, no dialog
				// or menu is open and mode is 4.
				if (late != 0 || hasAlert || awardShown || playMode != 4) {
					return;
				}
			}
			int right = x + width - 14;
			// The four 14x14 corner tiles are taken from suppliesImage at (105,98), (119,98),
			// (105,112) and (119,112).
			drawImageRegion(suppliesImage, graphics, 105, 98, x, y, 14, 14);
			drawImageRegion(suppliesImage, graphics, 119, 98, right, y, 14, 14);
			int bottom = y + height - 14;
			drawImageRegion(suppliesImage, graphics, 105, 112, x, bottom, 14, 14);
			drawImageRegion(suppliesImage, graphics, 119, 112, right, bottom, 14, 14);
		}
	}


	public final void setStatusText(int resourceId, String value) {
		nameChars = value.toCharArray();
		saveSettings(-1);
		saveState(-1);
		switchScreen(27);
	}


	public final void selectItem(int current, int total) {
		switchScreen(35);
	}


	public final void pressKey(int code) {
		switchScreen(42);
	}


	public final void openMenu(int code) {
		switchScreen(36);
	}


	public final void cancelItem(int code) {
		requestId = pendingRequestId = -1;
		switchScreen(49);
	}


	public final boolean anyKeyPressed(int[] keys) {
		for (int i = 0; i < keys.length; i++) {
			if (isKeyPressed(keys[i])) {
				return true;
			}
		}
		return false;
	}


	final char[][] buildSoundPromptText() {
		char[][] lines = new char[1][];
		lines[0] = Integer.toString(soundPromptCountdown).toCharArray();
		int textId;
		if (!soundActive) {
			textId = 65643;
		} else {
			textId = 65644;
		}
		char[] text = getTextById(textId);
		return wrapText(text, lines);
	}


	private void buildDayLabel(int day) {
		char[][] lines = new char[1][];
		lines[0] = new StringBuffer().append("").append(day + 1).toString().toCharArray();
		// Days show one-based numbers. Days before, at and after highestLevel each use a different
		// text.
		if (day >= highestLevel) {
			if (day == highestLevel) {
				dayLabel = wrapText(font, getTextById(65668), screenWidth, lines);
			} else {
				dayLabel = wrapText(font, getTextById(65670), screenWidth, lines);
			}
		} else {
			dayLabel = wrapText(font, getTextById(65669), screenWidth, lines);
		}
	}


	private void showStoreText(boolean welcome) {
		int textId;
		if (!welcome) {
			if (!isStatLimit(selectedSlot)) {
				// Normally the text is taken one before the selected index. Mode 0 with slot 7 and
				// no progress uses the selected index itself.
				if (gameMode == 0 && selectedSlot == 7 && levelProgress[7] == 0) {
					textId = upgradeTextIds[selectedSlot][selectedIndexes[selectedSlot]];
				} else {
					textId = upgradeTextIds[selectedSlot][selectedIndexes[selectedSlot] - 1];
				}
			} else {
				textId = maxedTextIds[selectedSlot];
			}
		} else {
			textId = 131237;
		}
		// The text wraps to the panel width less 14 and fits the panel height less buttonHeight and 13.
		int x = anchorPoints[2] - 7 * 2;
		int y = anchorPoints[3] - buttonHeight - 6 - 7;
		setText(getTextById(textId), x, y, 1, null, true);
	}


	public final int getPopupY(int index) {
		return popupPositions[index][1];
	}


	public final int getSelectedIndex(int index) {
		return selectedIndexes[index];
	}


	public final int getUpgradeLevel(int index) {
		return levelProgress[index];
	}


	public final boolean isUnlocked(int index) {
		return doneFlags[index];
	}


	public final boolean isMarked(int index) {
		return achieved[index];
	}


	public final boolean[] getQueueMarks(int index) {
		return queueMarks[index];
	}


	public final Sprite getStation(int index) {
		return stations[index];
	}


	protected final Sprite getCustomer(int index) {
		return characters[index];
	}


	public final int getSecondHeldItem() {
		return heldItems[1];
	}


	public final int getFirstHeldItem() {
		return heldItems[0];
	}


	public final int getWaitressX() {
		return waitressRect[0];
	}


	public final int getWaitressHeight() {
		return waitressRect[3];
	}


	public final int getWaitressY() {
		return waitressRect[1];
	}


	protected final void layoutScreen(boolean reset) {
		int level = levelNumber;

		// Mode 2 hides the left softkey label and the slot header. Without reset it needs level 1
		// with the tutorial on, and with reset it needs storeState 2.
		int nextStoreState = (level == 1 && tutorialEnabled) ? 2 : 0;
		nextStoreState = !reset ? nextStoreState : (storeState == 2 ? storeState : 0);

		leftSoftkeyLabel = nextStoreState != 2 ? playLabel : null;

		previousSlot = 0;
		selectedSlot = 0;

		// Five panels are laid out, with the centre one 119 wide and raised 21, two off-screen
		// left and two off-screen right. At width 240 the gap is 71, giving x positions -267, -98,
		// 60, 240 and 409.
		int sideLayout = (screenWidth - 98) >> 1;
		int menuY = (screenHeight >> 1) - 98 + 7;
		setPanelRect(0, -98 - sideLayout - 98, menuY, 98, 98);
		setPanelRect(1, -98, menuY, 98, 98);

		int charY = menuY;
		setPanelRect(2, (screenWidth - 119) >> 1, charY - 21, 119, 119);

		setPanelRect(3, screenWidth, charY, 98, 98);
		setPanelRect(4, screenWidth + 98 + sideLayout, charY, 98, 98);
		setLowerPanel(screenHeight - getRowHeight() - 105, screenWidth);
		drawHud();

		if (!reset) {
			for (int i = 0; i < levelProgress.length; i++) {
				// Each selection moves one past its progress unless that progress already equals
				// the group size.
				selectedIndexes[i] = levelProgress[i] < maxUpgradeLevels[i] ? levelProgress[i] + 1 : levelProgress[i];
			}
		}

		showStoreText(nextStoreState == 2);
		setStoreState(nextStoreState);
		setMode(3);
	}


	// Takes the next queued target cell and builds a walking path to it (20.12 fixed point)
	private void updatePath() {
		int targetIndex = -1;
		// Queue entries are consumed from queueHead and marked -1. When the queue is drained, both
		// indexes return to 0 so new entries start at the front.
		if (queueHead < queueLength) {
			targetIndex = queue[queueHead];
			queue[queueHead] = -1;
			queueHead++;
			if (queueHead == queueLength) {
				queueLength = 0;
				queueHead = 0;
			}
		}

		if (targetIndex != -1) {
			// Targeting the current cell builds no path and dispatches the cell instead. An empty
			// queue sets walkState to 0.
			atTarget = (currentCell == targetIndex);
			if (!atTarget) {
				int startIndex = currentCell;

				int[][] points;
				if (enabledFlags[10]) {
					int pointCount = 0;

					int[][] waypoints = new int[3][2];
					waypoints[0] = getStandPos(startIndex);
					int[] endPos = getStandPos(targetIndex);
					int[] counterPos = getAreaPos(10);
					int[] counterSize = getAreaSize(10);
					int[][] corners = new int[4][];
					// Detour corners sit 7 pixels outside the lower half of the obstacle. The test
					// rectangle from startX to endY is that lower half shrunk by 2 on each side.
					corners[0] = new int[]{counterPos[0] - 7, counterPos[1] + (counterSize[1] >> 1) - 7};
					corners[1] = new int[]{counterPos[0] + counterSize[0] + 7, counterPos[1] + (counterSize[1] >> 1) - 7};
					corners[2] = new int[]{counterPos[0] - 7, counterPos[1] + counterSize[1] + 7};
					corners[3] = new int[]{counterPos[0] + counterSize[0] + 7, counterPos[1] + counterSize[1] + 7};

					int startX = counterPos[0] + 2;
					int endX = counterPos[0] + counterSize[0] - 2;
					int startY = counterPos[1] + (counterSize[1] >> 1) + 2;
					int endY = counterPos[1] + counterSize[1] - 2;

					// route around the obstacle only when the straight line may cross it
					if ((computeOutcode(waypoints[0][0] + 28, waypoints[0][1] + getWaitressHeight(), startX, endX, endY, startY) & computeOutcode(endPos[0] + 28, endPos[1] + getWaitressHeight(), startX, endX, endY, startY)) == 0) {
						int bestIndex = 0;
						boolean directFound = false;
						for (int i = 0; i < corners.length; i++) {
							// A corner that shares an outside side with both start and end gives a
							// one-corner detour. Otherwise bestIndex keeps the last corner that
							// shares a side with the start, which is corner 0 if none does.
							if ((computeOutcode(waypoints[0][0] + 28, waypoints[0][1] + getWaitressHeight(), startX, endX, endY, startY) & computeOutcode(corners[i][0], corners[i][1], startX, endX, endY, startY)) != 0) {
								if ((computeOutcode(corners[i][0], corners[i][1], startX, endX, endY, startY) & computeOutcode(endPos[0] + 28, endPos[1] + getWaitressHeight(), startX, endX, endY, startY)) != 0) {
									// Subtracting 34 and the waitressRect height turns the corner back
									// from the shifted test point into a position.
									waypoints[1][0] = corners[i][0] - 42 + 7 + 1;
									waypoints[1][1] = corners[i][1] - getWaitressHeight();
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
							waypoints[pointCount][1] = corners[bestIndex][1] - getWaitressHeight();
							for (int i = 0; i < corners.length; i++) {
								// The second corner must share a side with the end and lie on the
								// same rectangle edge as the first corner.
								if (i != bestIndex && (computeOutcode(waypoints[pointCount][0] + 28, waypoints[pointCount][1] + getWaitressHeight(), startX, endX, endY, startY) & computeOutcode(corners[i][0], corners[i][1], startX, endX, endY, startY)) != 0 && (computeOutcode(corners[i][0], corners[i][1], startX, endX, endY, startY) & computeOutcode(endPos[0] + 28, endPos[1] + getWaitressHeight(), startX, endX, endY, startY)) != 0 && (corners[i][0] == corners[bestIndex][0] || corners[i][1] == corners[bestIndex][1])) {
									pointCount++;
									waypoints[pointCount][0] = corners[i][0] - 42 + 7 + 1;
									waypoints[pointCount][1] = corners[i][1] - getWaitressHeight();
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
					int[] startPos = getStandPos(startIndex);
					int[] endPos = getStandPos(targetIndex);
					points = new int[2][];
					points[0] = startPos;
					points[1] = endPos;
				}

				int pointsMax = points.length;
				pathXFixed = new int[pointsMax];
				pathYFixed = new int[pointsMax];
				pathLengths = new int[pointsMax];
				for (int i = 0; i < pointsMax; i++) {
					pathXFixed[i] = points[i][0] << 12;
					pathYFixed[i] = points[i][1] << 12;
					if (i > 0) {
						int deltaX = pathXFixed[i] - pathXFixed[i - 1];
						int deltaY = pathYFixed[i] - pathYFixed[i - 1];
						int distSq = fixedMultiply(deltaX, deltaX) + fixedMultiply(deltaY, deltaY);
						// square root by Newton iteration
						int length = distSq + 4096 >> 1;
						int j = 0;
						while (j < 8) {
							j++;
							length = length + fixedDivide(distSq, length) >> 1;
						}
						pathLengths[i] = length + pathLengths[i - 1];
					}
				}

				// Read as 20.12 values, speed is 7 + 20 * getUpgradeLevel(0) * 7 / 100 pixels per
				// step. A level of 5 gives 7 + 7 = 14.
				int speed = 28672 + fixedDivide(fixedMultiply(fixedMultiply(20 << 12, getUpgradeLevel(0) << 12), 28672), 100 << 12);
				// The step count is truncated, so (steps - 1) * speed stays below the total
				// length. Every sampled distance therefore falls on the path, and the last step
				// can stop short of the end point.
				int steps = fixedDivide(pathLengths[pointsMax - 1], speed) >> 12;
				int[][] pathPoints = new int[steps][2];
				lastPathSegment = 0;
				int currentDistance = 0;
				segmentStarts[0] = 0;
				int pageIndex = 0;
				for (int i = 0; i < steps; i++) {
					// A step whose segment differs from the last recorded one opens a new entry in
					// segmentStarts. segmentStarts needs at least as many entries as the path has
					// points.
					if (lastPathSegment != pageIndex) {
						pageIndex++;
						segmentStarts[pageIndex] = i;
					}

					int[] currentPoint = new int[2];
					int maxDistance = pathLengths[pathLengths.length - 1];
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
						int[] lengths = pathLengths;
						int high = pathLengths.length;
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
						int segmentIndex = lastPathSegment = mid - 1;
						int nextIndex = segmentIndex + 1;
						// Fraction of the way along the segment, used to interpolate x and y
						// before shifting back to whole pixels.
						int fraction = fixedDivide(wrapped - pathLengths[segmentIndex], pathLengths[nextIndex] - pathLengths[segmentIndex]);
						int x = pathXFixed[segmentIndex] + fixedMultiply(pathXFixed[nextIndex] - pathXFixed[segmentIndex], fraction) >> 12;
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
						segmentStarts[pageIndex + 1] = i;
					}
				}

				this.pathPoints = pathPoints;
				currentCell = targetIndex;
				walkState = 1;
				pathStep = 0;
				return;
			}
			actAtCell(currentCell);
			return;
		}

		walkState = 0;
	}
	private int dayResultScene;
	private boolean redrawPending;
	private boolean started;
	boolean slotsCleared;
	int[] stackValues;
	int listIndex;
	int listCount;
	int listTop;
	int insertionIndex;
	int roundCount;
	int[] bonusSlots;
	int bonusCount;

	
	/**
	 * Acts at the cell the waitress reached. 3 clears both held slots, 0-10 act on the stations, and
	 * 11 and above act on the customers at the tables. The cell flag reset below runs first on every call, including the early
	 * returns.
	 */
	private void actAtCell(int cell) {
		
		// Clears the second flag of the current cell if it is set, otherwise the first, so each
		// call drops one flag.
		if (!queueMarks[currentCell][1]) {
			
			queueMarks[currentCell][0] = false;
			
			} else {
			
			queueMarks[currentCell][1] = false;
			
		}
		
		if (cell != 3) {
			
			if (cell < 11) {
				
				boolean stationIdle;
				
				if (enabledFlags[cell] && stations[cell].state == 0) {
					
					stationIdle = true;
					
					} else {
					
					stationIdle = false;
					
				}
				
				if (stationIdle) {
					
					// Indices 0 and 1 take the first held item of kind 5 or 6, looking at slot 0
					// before slot 1. If neither slot holds one, nothing is assigned.
					if (cell >= 0 && cell <= 1) {
						
						int i = 0;
						
						do {
							
							if (i >= 2) {
								
								break;
								
							}
							
							int kind = heldItems[i];
							
							if (kind >= 5 && kind <= 6) {
								
								stations[cell].kind = kind;
								
								setTimer(cell);
								
								// Taking from slot 0 moves slot 1 down, so a remaining item always
								// sits in slot 0.
								if (i == 0) {
									
									heldItems[i] = heldItems[i + 1];
									heldItems[i + 1] = 0;
									
									} else {
									
									heldItems[i] = 0;
									
								}
								
								break;
								
							}
							
							i ++;
							
						} while (true);
						
						} else {
						
						setTimer(cell);
						
					}
					
					} else if (isItemReady(cell) && stations[cell].isReady()) {
					
					// Index 8 only replaces a held item equal to 10, checking slot 0 first.
					if (cell != 8) {
						
						// While an item is held, a new item goes only into an empty second
						// slot. Empty-handed, it goes into slot 0.
						if (!isEmptyHanded()) {
							
							boolean slotFree;
							
							if (heldItems[1] != 0) {
								
								slotFree = false;
								
								} else {
								
								slotFree = true;
								
							}
							
							if (slotFree) {
								
								heldItems[1] = takeItem(cell);
								
							}
							
							} else {
							
							heldItems[0] = takeItem(cell);
							
						}
						
						} else {
						
						if (heldItems[0] != 10) {
							
							if (heldItems[1] == 10) {
								
								heldItems[1] = takeItem(cell);
								
							}
							
							} else {
							
							heldItems[0] = takeItem(cell);
							
						}
						
					}
					
				}
				
				updatePath();
				
				return;
				
			}
			
			// Customer numbers are 1-based from cell 11, so cell 11 gives customer 1.
			Sprite customer = getCustomer(cell - 11 + 1);
			
			// busy blocks a nested call from running a customer action until updatePath has finished.
			if (!busy) {
				
				busy = true;
				
				switch (customer.state) {
					
					case 2 :
					
					customer.apply();
					
					break;
					
					case 4 :
					
					// firstDish and secondDish are 1-based positions in dishItems; 0 would read
					// index -1.
					serveHeldItem(customer, dishItems[customer.firstDish - 1]);
					
					break;
					
					case 5 :
					
					serveHeldItem(customer, dishItems[customer.secondDish - 1]);
					
					break;
					
					case 7 :
					
					// Only applies while one of the two slots is still empty
					if (heldItems[0] != 0 && heldItems[1] != 0) {
						
						break;
						
					}
					
					customer.apply();
					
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
		
		if (heldItems[0] != 0 || heldItems[1] != 0) {
			
			hadItems = true;
			
		}
		
		// binAnimating is set here only when something was actually held.
		if (hadItems) {
			
			binAnimating = true;
			
		}
		
		heldItems[0] = 0;
		heldItems[1] = 0;
		
		updatePath();
		
	}

	
	/**
	 * Acts on the selected entry of the current screen.
	 */
	private void confirmSelection() {
		
		// Table 3 maps the selected entry to a target. -3 means ignore, -1 means decide below from
		// the command and the scene, and any other value is a screen to switch to.
		int target = ((int[]) currentScreen.data[3])[currentScreen.getState()[2]];
		
		if (target == -3) {
			
			return;
			
		}
		
		if (target != -1) {
			
			switchScreen(target);
			
			return;
			
		}
		
		Sprite sprite = this.currentScreen;
		int screen = this.currentScene;
		int command = peekCommand();
		
		// Commands 4, 13 and 5 take the menu switch further down. Of the rest, only 14, 15, 7 and
		// 12 do anything.
		if (command != 4 && command != 13 && command != 5) {
			
			if (command == 14 || command == 15) {
				
				leaveDayResult(screen);
				
				return;
				
			}
			
			if (command == 7) {
				
				int value = sprite.getValue();
				
				switch (screen) {
					
					case 13 :
					case 16 :
					case 17 :
					case 18 :
					
					scrollNextPage();
					
					switchScreen(screen);
					
					return;
					
					case 43 :
					
					if (value == 0) {
						
						revertLast();
						
						return;
						
					}
					
					if (value == 2) {
						
						boolean turnOn;
						
						// soundActive is read again after setSoundOn and saveSettings, so track 5 plays
						// depending on its value afterwards.
						if (!soundActive) {
							
							turnOn = true;
							
							} else {
							
							turnOn = false;
							
						}
						
						setSoundOn(turnOn);
						saveSettings(-1);
						
						if (soundActive) {
							
							closePlayer();
							playTrack(5, 0);
							
						}
						
						switchScreen(43);
						
						return;
						
					}
					
					break;
					
					case 44 :
					
					nextPlayMode = 4;
					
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
			
			if (hasLanguageChoice()) {
				
				selectLanguage(value);
				
				saveSettings(-1);
				
				setCommand(11);
				
				return;
				
			}
			
			break;
			
			case 2 :
			
			{
				
				boolean turnOn;
				
				if (value != 0) {
					
					turnOn = false;
					
					} else {
					
					turnOn = true;
					
				}
				
				setSoundOn(turnOn);
				
				// saveSettings runs only if saveState succeeded. If either fails, screen 25 is
				// shown.
				if (saveState(-1) && saveSettings(-1)) {
					
					if (isCommunityEnabled()) {
						
						// A stored non-empty name goes straight to screen 27. Otherwise the
						// 27-to-32 camera is set up with the listener attached.
						if (getName(false) != null && getName(false).length != 0) {
							
							switchScreen(27);
							
							return;
							
						}
						
						showWaitScene(27, 32);
						onlineClient.identifyPlayer(listener);
						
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
			
			onSceneTimeout(screen);
			
			return;
			
			case 7 :
			
			if (value == 0) {
				
				setCommand(16);
				
			}
			
			if (value == 2) {
				
				nextPlayMode = 0;
				
				// Value 2 starts over. A stored name is reused unless loggedOut is set. Without
				// one, screen 23 asks for a name unless isDemoMode is true.
				if (isCommunityEnabled() && !loggedOut) {
					
					enteredName = getName(false);
					
					switchScreen(24);
					
					return;
					
				}
				
				if (!isDemoMode()) {
					
					switchScreen(23);
					
					return;
					
				}
				
				switchScreen(24);
				
				return;
				
			}
			
			break;
			
			case 8 :
			
			if (hasLanguageChoice() && value == 0) {
				
				switchScreen(21);
				
				return;
				
			}
			
			if (value == 1) {
				
				boolean turnOn;
				
				if (!soundActive) {
					
					turnOn = true;
					
					} else {
					
					turnOn = false;
					
				}
				
				setSoundOn(turnOn);
				saveSettings(-1);
				
				if (soundActive) {
					
					playMenuMusic();
					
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
			
			scrollNextPage();
			
			switchScreen(screen);
			
			return;
			
			case 14 :
			
			if (isDone()) {
				
				// -1 marks no pending score before leaving for screen 7, or, after a passed day's
				// new rank, for the day's result and the store.
				pendingScore = -1;
				
				if (command == 13) {
					
					setCommand(14);
					
					return;
					
				}
				
				switchScreen(7);
				
				return;
				
			}
			
			scrollNextPage();
			
			switchScreen(screen);
			
			return;
			
			case 21 :
			
			if (hasLanguageChoice()) {
				
				selectLanguage(value);
				
				setCommand(10);
				
				saveSettings(-1);
				
				return;
				
			}
			
			break;
			
			case 23 :
			
			if (nameBuffer.length > 0) {
				
				enteredName = nameBuffer;
				switchScreen(24);
				
				return;
				
			}
			
			break;
			
			case 24 :
			
			tutorialEnabled = true;
			
			saveState(-1);
			
			setCommand(9);
			
			return;
			
			case 25 :
			
			if (isCommunityEnabled()) {
				
				if (getName(false).length != 0) {
					
					switchScreen(27);
					
					return;
					
				}
				
				showWaitScene(27, 32);
				onlineClient.identifyPlayer(listener);
				
				return;
				
			}
			
			switchScreen(6);
			
			return;
			
			default :
			
			if (isCommunityEnabled()) {
				
				switch (screen) {
					
					case 27 :
					
					loggedOut = false;
					
					break;
					
					case 28 :
					
					if (value == 0) {
						
						switchScreen(29);
						
						return;
						
					}
					
					loggedOut = true;
					
					resetLayer();
					
					switchScreen(6);
					
					return;
					
					case 31 :
					case 32 :
					case 33 :
					
					break;
					
					case 34 :
					
					cancelPending();
					
					// rankingsChoice keeps the raw value while the layer gets 10 - value, so value 3
					// sends 7.
					rankingsChoice = value;
					
					onlineClient.setValue(10 - value, listener);
					
					showWaitScene(34, 34);
					
					return;
					
					case 38 :
					
					scrollNextPage();
					
					switchScreen(screen);
					
					return;
					
					case 39 :
					
					if (value == 1) {
						
						switchScreen(34);
						
						return;
						
					}
					
					if (value == 0) {
						
						cancelPending();
						
						onlineClient.fetchLeaderboard(new String(getName(false)), listener);
						
						showWaitScene(38, 39);
						
						return;
						
					}
					
					if (value == 3) {
						
						cancelPending();
						
						onlineClient.fetchPlayers(listener);
						
						showWaitScene(3, 39);
						
						return;
						
					}
					
					if (value == 2) {
						
						// The address is the lobby URI property followed directly by the main
						// property, with no separator added.
						StringBuffer buffer = new StringBuffer();
						buffer.append(AppHolder.instance.getAppProperty("PCS-Game-Lobby-URI"));
						buffer.append(AppHolder.instance.getAppProperty("PCS-Game-Main"));
						openUrl(buffer.toString());
						
						return;
						
					}
					
					break menu;
					
					case 49 :
					case 50 :
					
					if (isDone()) {
						
						setCommand(returnCommand);
						
						return;
						
					}
					
					scrollNextPage();
					
					switchScreen(screen);
					
					return;
					
					default :
					
					break menu;
					
				}
				
				resetLayer();
				
				// the login at the start is over: on to the splash
				switchScreen(6);
				
				return;
				
			}
			
			break;
			
		}
		
	}

	
	/**
	 * label is compared by reference against the label fields. Only those same char[] instances
	 * match; equal text in another array does not.
	 */
	public final void onMenuEvent(final Sprite sprite, int scene, Object label) {
		int command = peekCommand();
		
		if (command != 4 && command != 13 && command != 5) {
			
			if (command != 14 && command != 15) {
				
				if (command == 7) {
					
					switch (scene) {
						
						case 43 :
						
						revertLast();
						
						return;
						
						default :
						
						break;
						
					}
					
				}
				
				} else if (scene != 54) {
				
				if (label == okLabel) {
					
					leaveDayResult(scene);
					
					return;
					
				}
				
				if (label == menuLabel) {
					
					endSession(false);
					
					return;
					
				}
				
				} else if (label == okLabel) {
				
				leaveDayResult(scene);
				
				return;
				
			}
			
			return;
			
		}
		
		switch (scene) {
			
			case 9 :
			
			switchScreen(8);
			
			return;
			
			case 11 :
			
			if (label == yesLabel) {
				
				closePlayer();
				saveSettings(-1);
				saveState(-1);
				openUrl(getCatalogUrl());
				switchScreen(7);
				
				if (soundActive) {
					
					playMenuMusic();
					
					return;
					
				}
				
			}
			
			break;
			
			case 19 :
			
			if (label == yesLabel) {
				
				stopRunning();
				
				return;
				
			}
			
			break;
			
			case 22 :
			
			if (label == yesLabel) {
				
				// Resets progress. -1 in highScoreRank means no ranked entry, and -1 in bestScore
				// lets any score of 0 or more count as a best.
				nextPlayMode = 0;
				highScoreRank = -1;
				bestScore = -1;
				roundCount = 0;
				bonusCount = 0;
				setCash(0, false);
				setScore(0, false);
				redrawMap();
				clearGrid();
				saveState(-1);
				
				if (isCommunityEnabled() && !loggedOut) {
					
					enteredName = getName(false);
					
					switchScreen(24);
					
					} else if (!isDemoMode()) {
					
					switchScreen(23);
					
					} else {
					
					switchScreen(24);
					
				}
				
			}
			
			if (label == noLabel) {
				
				switchScreen(7);
				
				return;
				
			}
			
			break;
			
			case 23 :
			
			if (label == okLabel && nameBuffer.length > 0) {
				
				enteredName = nameBuffer;
				switchScreen(24);
				
			}
			
			if (label == clearLabel) {
				
				deleteChar();
				
			}
			
			if (label == backLabel) {
				
				switchScreen(7);
				
				return;
				
			}
			
			break;
			
			case 24 :
			
			if (label == yesLabel) {
				
				tutorialEnabled = true;
				
			}
			
			if (label == noLabel) {
				
				tutorialEnabled = false;
				
			}
			
			saveState(-1);
			
			setCommand(9);
			
			return;
			
			default :
			
			if (isCommunityEnabled()) {
				
				switch (scene) {
					
					case 26 :
					
					{
						
						resetLayer();
						
						// cancelScene holds the screen to return to. 51 and 52 resume through
						// returnCommand instead of switching screens.
						final int nextScreen = this.cancelScene;
						
						if (nextScreen != 51 && nextScreen != 52) {
							
							switchScreen(nextScreen);
							
							return;
							
						}
						
						setCommand(returnCommand);
						
						return;
						
					}
					
					case 27 :
					
					loggedOut = false;
					
					resetLayer();
					
					return;
					
					case 28 :
					
					if (label == selectLabel) {
						
						if (sprite.getValue() != 0) {
							
							loggedOut = true;
							
							resetLayer();
							
							switchScreen(6);
							
							return;
							
						}
						
						switchScreen(29);
						
						return;
						
					}
					
					break;
					
					case 29 :
					case 30 :
					
					if (label == selectLabel) {
						
						String password;
						
						// The second credential is sent only at communityKind 2, and null otherwise.
						if (communityKind == 2) {
							
							password = new String(passwordText);
							
							} else {
							
							password = null;
							
						}
						
						onlineClient.sendCredentials(new String(nameBuffer), password, listener);
						
						showWaitScene(scene, scene);
						
						return;
						
					}
					
					if (label == clearLabel) {
						
						// On screen 30 the erase key edits the password buffer, on screen 29 the
						// name buffer.
						if (scene == 30) {
							
							deleteAltChar();
							
							return;
							
						}
						
						deleteChar();
						
						break;
						
					}
					
					if (label == backLabel) {
						
						switchScreen(28);
						
						return;
						
					}
					
					break;
					
					case 34 :
					
					if (label == selectLabel) {
						
						// Same 10 - value mapping as scene 34 in confirmSelection.
						int count = 10 - sprite.getValue();
						
						cancelPending();
						
						onlineClient.setValue(count, listener);
						
						showWaitScene(34, 34);
						
						return;
						
					}
					
					switchScreen(39);
					
					return;
					
					case 47 :
					
					if (label == yesLabel) {
						
						showWaitScene(47, 7);
						
						setPendingId(pendingScore);
						
						return;
						
					}
					
					setCommand(4);
					
					return;
					
					case 48 :
					
					if (label != yesLabel) {
						
						setCommand(returnCommand);
						
						return;
						
					}
					
					showWaitScene(48, dayResultScene);
					
					setPendingId(pendingScore);
					
					return;
					
					default :
					
					break;
					
				}
				
			}
			
			break;
			
		}
		
	}

	
	/**
	 * Records a score. Offline, highScores is a descending table, highScoreRank the 1-based rank of
	 * this session's entry (-1 for none) and bestScore its score. Scores below bestScore are
	 * ignored, and a score equal to it keeps the rank.
	 */
	protected final void addSortedItem(char[] name, int score) {
		
		if (!isCommunityEnabled()) {
			
			if (name == null || name.length == 0) {
				
				name = "DEFAULT".toCharArray();
				
			}
			
			int best = this.bestScore;
			
			if (best <= score) {
				
				final int rank = this.highScoreRank;
				
				if (best != score) {
					
					if (rank != -1) {
						
						int insertPos = -1;
						
						// insertPos is the 1-based slot before the first strictly lower score, so
						// equal scores already in the table stay above the new one.
						for (int i = 0; i < highScores.length; i ++) {
							
							if (score > highScores[i]) {
								
								insertPos = i + 1;
								
								break;
								
							}
							
						}
						
						if (rank != insertPos) {
							
							// Move the entry up from its old rank to the new one
							if (rank > insertPos) {
								
								// Example: rank 4 and insertPos 2 give newIndex = 1 and last = 3. Entries
								// 1 and 2 shift to 2 and 3, which overwrites the old entry at
								// index 3, then score goes into index 1.
								final int newIndex = insertPos - 1;
								final int last = rank - 1;
								
								System.arraycopy(highScoreNames, newIndex, highScoreNames, newIndex + 1, last - newIndex);
								
								System.arraycopy(highScores, newIndex, highScores, newIndex + 1, last - newIndex);
								
								highScoreNames[newIndex] = name;
								
								highScores[newIndex] = score;
								
								insertionIndex = insertPos;
								
							}
							
							} else {
							
							insertionIndex = rank;
							
							// The rank is unchanged, so only the stored score is raised in place.
							highScores[rank - 1] = score;
							
						}
						
						} else {
						
						insertionIndex = addHighScore(name, score);
						
					}
					
					} else {
					
					insertionIndex = rank;
					
				}
				
				pendingScore = score;
				
				// -1 means the score did not make the table, so the session's best and rank stay
				// as they were.
				if (insertionIndex != -1) {
					
					this.bestScore = score;
					
					this.highScoreRank = insertionIndex;
					
				}
				
			}
			
			} else {
			
			// Online, the score goes to screen 48 (or the pending-id flow at communityKind 2) instead
			// of the local table.
			pendingScore = score;
			
			if (communityKind == 2) {
				
				showWaitScene(48, dayResultScene);
				
				setPendingId(pendingScore);
				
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
	public final int addHighScore(char[] name, int score) {
		
		int index = 0;
		
		while (index < highScores.length) {
			
			if (score <= highScores[index]) {
				
				index ++;
				
				continue;
				
			}
			
			System.arraycopy(highScoreNames, index, highScoreNames, index + 1, highScoreNames.length - index - 1);
			
			System.arraycopy(highScores, index, highScores, index + 1, highScores.length - index - 1);
			
			highScoreNames[index] = name;
			
			highScores[index] = score;
			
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
	 * x is the left edge of the center piece. The left cap is drawn ending at x and the right cap
	 * starting at x + centerWidth.
	 */
	public final void drawSegments(Graphics g, Image source, int leftSegment, int centerSegment, int rightSegment, int x, int y, int centerWidth, int height) {
		
		// Bits 8-15 of a segment id hold its width in 7-pixel units
		int leftCapWidth = (leftSegment >> 8 & 0xff) * 7;
		
		tileImage(source, g, leftSegment, x - leftCapWidth, y, leftCapWidth, height);
		
		tileImage(source, g, centerSegment, x, y, centerWidth, height);
		
		tileImage(source, g, rightSegment, x + centerWidth, y, (rightSegment >> 8 & 0xff) * 7, height);
		
	}

	
	public final int getRowHeight() {
		
		// Three pixels of spacing added to the font line height.
		return lineHeight + 3;
		
	}

	
	protected static int getPatienceTime(int id) {
		
		return customerTimes[id];
		
	}

	
	public final void resetSelection(final int init, int current, final String unused) {
		
		levelCount = -1;
		
	}

	
	/**
	 * Keeps the caller's array itself, so later rank updates write into it. -1 in both fields
	 * means no score or insertion is pending.
	 */
	protected final void setHighScores(final int[] scores) {
		
		this.highScores = scores;
		
		pendingScore = -1;
		insertionIndex = -1;
		
	}

	
	private void drawArea(final Graphics g, final int area) {
		
		drawSegment(g, getAreaPos(area), getAreaSize(area));
		
	}

	
	public final char[][] wrapText(final char[] source, final char[][] target) {
		
		// Lines are wrapped to the screen width minus 2 pixels.
		return wrapText(font, source, screenWidth - 2, target);
		
	}

	
	public static final DataInputStream openResource(final String res) {
		
		// The lookup goes through String's class, so a relative name resolves under java/lang.
		// Names need a leading "/" to reach the jar root.
		return new DataInputStream(res.getClass().getResourceAsStream(res));
	}

	
	public static char[] getSymbol(final int index) {
		// Returns a new one-char array. index must be 0-7, or charAt throws.
		return new char [] { "\u2564\u2565\u2190\u2563\u2566\u2567\u2191\u2193".charAt(index) };
	}

	
	public static void setPanelRect(final int id, final int x, final int y, final int width, final int height) {
		
		// cartPositions[id] must already exist with at least four entries.
		cartPositions[id][0] = x;
		cartPositions[id][1] = y;
		cartPositions[id][2] = width;
		cartPositions[id][3] = height;
		
	}
	private static int dishPoints[][];
	private static int movePoints[][];
	private static int comboPoints[];
	public static int totalNormalCleared;
	public static int totalSpecialCleared;
	protected int keyState;
	private int screenParam2;
	private int tierOffset;
	private int repeatCount;
	private int lastMoveType;
	private int emptyStackFrames;
	private int progressPoints;
	private int tierIndex;
	private int specialCleared;
	private int normalCleared;
	public int screenParam;
	boolean restartOffered;
	int fy2;
	boolean flashPoints;
	boolean repeatFire;
	int fx1;
	int fy1;
	int fx2;
	int newDayDishesServed;
	int currentMode;
	int scoringMode;
	int lastKey2;


    // The constructors below only pass their call on to another overload until the shared one is reached.
    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5)
    {
        this(false, false, false, false);
    }


    public GameScreen(boolean pad0, boolean pad1, boolean pad2)
    {
        this(false, false);
    }


    /**
     * flagIndex must lie inside enabledFlags, or the array access throws.
     */
    public final void setFlag(int flagIndex, boolean enabled)
    {
        enabledFlags[flagIndex] = enabled;
    }


    /**
     * Elements 0 and 1 of each array are used as a coordinate pair; an array shorter than two
     * throws.
     */
    private void drawSegment(Graphics g, int[] position, int[] size)
    {
        drawFrameCorners(g, position[0], position[1], size[0], size[1], false);
    }


    private static void drawProgressBar(Graphics g, int[] position, int[] size, int fill)
    {
        drawFrame(g, position[0], position[1], size[0], size[1], fill);
    }


    // Returns the text and the number as two separate lines.
    private static char[][] withNumber(char[] label, int value)
    {
        // Line 0 holds the label's characters and line 1 the value in decimal, with a leading
        // minus sign when it is negative; for example, -12 gives "-12".
        char[][] lines = new char[2][];
        StringBuffer buffer = new StringBuffer();
        buffer.append(label);
        lines[0] = buffer.toString().toCharArray();
        lines[1] = String.valueOf(value).toCharArray();
        return lines;
    }


    public GameScreen(boolean pad0)
    {
        this(false, false, false, false, false);
    }


    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5, boolean pad6,
            boolean pad7, boolean pad8, boolean pad9, boolean pad10)
    {
        this(false, false, false, false, false, false, false, false, false, false);
    }


    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4)
    {
        this(false, false, false, false, false, false, false);
    }


    protected final void openPauseMenu(boolean offerRestart)
    {
        restartOffered = offerRestart;
        pushCommand(7);
    }


    public final void showWaitScene(int requestScene, int cancelScene)
    {
        // Both values are stored first, so they are already set when the screen switches to 26 and
        // refreshes.
        this.screenParam = requestScene;
        this.screenParam2 = cancelScene;
        // the wait scene 26 reads them as the answer's scene and the cancel's
        this.requestScene = requestScene;
        this.cancelScene = cancelScene;
        switchScreen(26);
        setDefaultFlags();
    }


    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5, boolean pad6,
            boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12, boolean pad13,
            boolean pad14, boolean pad15, boolean pad16)
    {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false);
    }


    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5, boolean pad6,
            boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12, boolean pad13,
            boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18, boolean pad19, boolean pad20,
            boolean pad21, boolean pad22, boolean pad23, boolean pad24, boolean pad25, boolean pad26, boolean pad27,
            boolean pad28, boolean pad29, boolean pad30, boolean pad31, boolean pad32)
    {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false);
    }


    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5, boolean pad6,
            boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12, boolean pad13,
            boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18)
    {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false);
    }


    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5, boolean pad6,
            boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12, boolean pad13,
            boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18, boolean pad19, boolean pad20,
            boolean pad21, boolean pad22, boolean pad23, boolean pad24, boolean pad25, boolean pad26)
    {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false);
    }


    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5, boolean pad6,
            boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12, boolean pad13,
            boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18, boolean pad19, boolean pad20,
            boolean pad21, boolean pad22)
    {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false);
    }


    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5, boolean pad6,
            boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12, boolean pad13,
            boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18, boolean pad19, boolean pad20,
            boolean pad21, boolean pad22, boolean pad23, boolean pad24)
    {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false);
        // This runs after the chained constructor returns, so it overrides anything that chain
        // assigned to restartOffered.
        restartOffered = true;
    }


    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5, boolean pad6,
            boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12, boolean pad13,
            boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18, boolean pad19)
    {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false);
        // These resets run after the chained constructor returns, so they take the place of any
        // value the chain gave these fields.
        fx1 = 0;
        focusIndex = 0;
        walkState = 0;
        newDayDishesServed = 0;
        lastKey2 = 0;
        fy1 = 0;
        focusIndex2 = 0;
        lastPathSegment = 0;
        fx2 = 0;
        pausedScene = 0;
        newDayCustomersServed = 0;
        fy2 = 0;
        flashPoints = false;
        repeatFire = false;
        mapDayPlayable = false;
    }


    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5, boolean pad6,
            boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12, boolean pad13,
            boolean pad14, boolean pad15, boolean pad16, boolean pad17)
    {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false);
    }


    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5, boolean pad6,
            boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12, boolean pad13,
            boolean pad14, boolean pad15)
    {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false);
    }


    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5, boolean pad6,
            boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12, boolean pad13,
            boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18, boolean pad19, boolean pad20,
            boolean pad21, boolean pad22, boolean pad23, boolean pad24, boolean pad25, boolean pad26, boolean pad27,
            boolean pad28, boolean pad29, boolean pad30, boolean pad31, boolean pad32, boolean pad33, boolean pad34,
            boolean pad35, boolean pad36)
    {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false);
    }


    public GameScreen(boolean pad0, boolean pad1, boolean pad2, boolean pad3, boolean pad4, boolean pad5, boolean pad6,
            boolean pad7, boolean pad8, boolean pad9, boolean pad10, boolean pad11, boolean pad12, boolean pad13,
            boolean pad14, boolean pad15, boolean pad16, boolean pad17, boolean pad18, boolean pad19, boolean pad20,
            boolean pad21, boolean pad22, boolean pad23, boolean pad24, boolean pad25, boolean pad26, boolean pad27,
            boolean pad28, boolean pad29, boolean pad30, boolean pad31, boolean pad32, boolean pad33)
    {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false);
    }


    public final void registerMove(int moveType, int target)
    {
        // Repeating the same move type raises the combo step, up to 3.
        if (lastMoveType == moveType && lastMoveType != 0)
        {
            if (repeatCount < 3)
                repeatCount++;
        }
        else
        {
            repeatCount = 0;
            lastMoveType = moveType;
        }

        // Achievements unlock only when currentMode equals scoringMode. The count stays at 3 while
        // the same type repeats, so every further repeat passes this test again.
        if (repeatCount == 3 && levelNumber == highestLevel)
        {
            if (moveType == 2 && !achieved[0])
                unlockAchievement(0);
            else if (moveType == 1 && !achieved[2])
                unlockAchievement(2);
            else if (moveType == 3 && !achieved[1])
                unlockAchievement(1);
        }

        // repeatCount is always 0..3 here, so each row of movePoints needs at least four entries.
        // The same value picks both the effect and the sound.
        spawnEffect(target, movePoints[moveType][repeatCount]);
        earnPoints(movePoints[moveType][repeatCount]);

        if (moveType == 2)
        {
            // This sound uses tierOffset as it stood before this move's points were added, so a
            // tier change is heard only on the next such move.
            earnPoints(tierOffset);
            // comboPoints is indexed by the same 0..3 step, so it needs at least four entries.
            moodLevel += comboPoints[repeatCount];

            // Checked against the points after this move's combo bonus, before the tier is
            // updated.
            if (levelNumber == highestLevel && moodLevel >= 115 && !achieved[3])
                unlockAchievement(3);

            // Move the tier up or down when the points cross its limits.
            if (moodLevel > limits[tierIndex] && tierIndex < 6)
            {
                tierIndex++;
                tierOffset = limits[tierIndex] - limits[0];
            }
            // Moving down needs points below the previous limit, while moving up needs points
            // above the current one, so a score between the two leaves the tier as it is. Each
            // call moves the tier at most one step, and a step up is never undone in the same
            // call, because the new lower limit is the one just passed.
            if (tierIndex > 0 && moodLevel <= limits[tierIndex - 1] - 1)
            {
                tierIndex--;
                tierOffset = limits[tierIndex] - limits[0];
            }
        }
    }


    public final void onDishServed(int type, int target)
    {
        // Callers pass a 1-based type. After this line, types 5 and 6 are the values 6 and 7 as
        // passed, and the type picks the row of dishPoints.
        type--;
        if (levelNumber == highestLevel)
        {
            // Types 5 and 6 are counted apart from the others.
            if (type != 6 && type != 5)
            {
                newDayDishesServed++;
                // Thresholds are matched exactly, and the session count rises by one per call, so
                // each one fires on the call that reaches it. A stored total already past a
                // threshold never fires it from here, and at most one achievement unlocks per
                // call.
                if (dishesServedTotal + newDayDishesServed == 100 && !achieved[5])
                    unlockAchievement(5);
                else if (dishesServedTotal + newDayDishesServed == 200 && !achieved[9])
                    unlockAchievement(9);
                else if (dishesServedTotal + newDayDishesServed == 500 && !achieved[10])
                    unlockAchievement(10);
            }
            else
            {
                newDayDrinksServed++;
                if (drinksServedTotal + newDayDrinksServed == 25 && !achieved[4])
                    unlockAchievement(4);
                else if (drinksServedTotal + newDayDrinksServed == 50 && !achieved[11])
                    unlockAchievement(11);
                else if (drinksServedTotal + newDayDrinksServed == 100 && !achieved[12])
                    unlockAchievement(12);
            }
        }
        // The points and the rising amount are given on every level; only the award counts above
        // need the newest level.
        earnPoints(dishPoints[type][variantIndex(type)]);
        spawnEffect(target, dishPoints[type][variantIndex(type)]);
    }
	private static int sharedCounter;
	private static int sharedValue;
	private char awards[][][];
	private int[] colorPool;
	private int holdCount;
	private int x;
	char[] limitText;
	int gemsToPop;
	int dropIndex;
	int moveCounter;
	int playMode;


    public final int takeItem(int station)
    {
        // Returns -1 when disabled. Otherwise a station in state 2 ticks its timer down and drops to
        // state 0 at zero.
        if (enabledFlags[station])
        {
            Sprite stationSprite = stations[station];
            int currentAnimId = -1;
            if (stationSprite.state == 2) {
                stationSprite.timer--;
                if (stationSprite.timer <= 0) {
                    stationSprite.state = 0;
                }
                currentAnimId = stationSprite.kind;
            }
            switch (station)
            {
                case 0: // '\0'
                case 1: // '\001'
                    // Stations 0 and 1 (the ovens) return kind - 4, but their timer has already ticked.
                    return stations[station].kind - 4;
                case 2:
                    if (getUpgradeLevel(2) > 0) {
                        drawAll = true;
                    }
                    break;

                case 9: // '\t'
                    actionCount++;
                    if (actionCount >= 3) {
                        actionCount = 0;
                    }
                    break;

                case 4: // '\004'
                case 5: // '\005'
                    setTimer(station);
                    break;
            }

            // The result is kind + 1 while animating, else 0.
            return 1 + currentAnimId;

        }
        return -1;
    }


    public final void onSceneTimeout(int scene) {
        if (scene == 4)
        {
            switchScreen(6);
        } else if (scene == 5) {
            switchScreen(6);
        } else if (scene == 20) {
        }
        else if (scene == 6) {
                // Releases the splash image before leaving this screen.
                if (splashImage != null) {
                    splashImage = null;
                }
                if (isDemoMode())
                {
                    setCommand(9);
                } else if (soundActive) {
                    playMenuMusic();
                    switchScreen(7);
                } else {
                    switchScreen(7);
                }          
        } else if (isCommunityEnabled()) {
            switch (scene)
            {
            case 26:
                // The layer is reset before dispatching on requestScene. Values not listed do nothing
                // more.
                resetLayer();
                switch (requestScene)
                {
                case 3:
                    switchScreen(42);
                    break;
                case 27:
                    onSelect(-1, -1);
                    break;
                case 29: // '\035'
                case 30: // '\036'
                    setMessage(-1, null, -1);
                    break;
                case 34:
                    switchScreen(36);
                    break;
                case 38:
                    switchScreen(37);
                    break;
                case 47:
                case 48:
                    switchScreen(49);
                    break;
                }
            default:
                break;
            }
        }
    }


    public final void setScore(int score, boolean forLevel)
    {
        // forLevel takes effect only while replaying a level below highestLevel. Otherwise totalScore
        // is written, matching the split in setMode case 5.
        if (forLevel && levelNumber < highestLevel)
            replayScore = score;
        else
            totalScore = score;
    }


    protected final void setCash(int amount, boolean forLevel) {
        // Same split as setScore, choosing between replayCash and totalCash.
        if (forLevel && levelNumber < highestLevel)
            replayCash = amount;
        else
            totalCash = amount;
    }


    public final void unlockAchievement(int award)
    {
        int textId = 0;
        char args[][] = null;
        // The mark stays set, and setMode case 5 copies it into doneFlags.
        achieved[award] = true;
        badgeValue=award;
        switch (award)
        {
        case 4:
        case 11:
        case 12:
            textId = 103;
            args = new char[1][];
            switch (award)
            {
            case 4:
                args[0] = "25".toCharArray();
                break;

            case 11:
                args[0] = "50".toCharArray();
                break;

            default:
                args[0] = "100".toCharArray();
                break;
            }
            break;

        case 5:
        case 9:
        case 10:
            textId = 104;
            args = new char[1][];
            switch (award)
            {
            case 5:
                args[0] = "100".toCharArray();
                break;

            case 9:
                args[0] = "200".toCharArray();
                break;

            default:
                args[0] = "500".toCharArray();
                break;
            }
            break;

        case 6:
        case 7:
        case 8:
            textId = 105;
            args = new char[1][];
            switch (award)
            {
            case 6:
                args[0] = "100".toCharArray();
                break;

            case 7:
                args[0] = "250".toCharArray();
                break;

            default:
                args[0] = "400".toCharArray();
                break;
            }
            break;

        default:
            // Ids not grouped above use text 99 + award with no argument, so 2 gives 101.
            textId = 99 + award;
            break;
        }
        // Drawn two font lines above y = 126.
        setText(getTextById(textId), 141, 126 - (font.lineHeight() << 1), 1, args, false);
        awardShown = true;
    }


    public final void setMode(int kind)
    {
        // Keep the previous kind before overwriting it, because case 5 tests it.
        int previousKind = playMode;
        playMode = kind;
        switch (playMode) {
            default:
                break;
            case 0:
                setStage(-1);
                break;
            case 1:
                // Both counters are reset first, so the calls below find levelNumber < highestLevel
                // false. The zeros therefore go to totalCash and totalScore.
                levelNumber = 0;
                highestLevel = 0;
                setCash(0, true);
                setScore(0, true);
                clearGrid();
                resetSlots();
                resetFlags();
                setStage(0);
                clearFlags();
                advanceLevel();
                break;
            case 2:
                leftSoftkeyLabel = okLabel;
                rightSoftkeyLabel = null;
                // the page's lower strip shows the store's background, as after a store visit
                setLowerPanel(screenHeight - getRowHeight() - 105, screenWidth);
                drawHud();
                // The text id steps once per five levels. For example, level 12 gives 131301 + 2 =
                // 131303.
                setText(getTextById(131301 + levelNumber / 5), screenWidth - 42, (screenHeight - 77) - 7, 3, null, false);
                break;

            case 3:
                rightSoftkeyLabel = null;
                break;

            case 4:
                leftSoftkeyLabel = okLabel;
                rightSoftkeyLabel = menuLabel;
                if (soundActive) {
                    playDayMusic();
                }
                break;
            case 5:
                if ((getResultScene() != 53)) {
                    // Coins go to replayScore while replaying a level below the frontier, otherwise to
                    // totalScore.
                    if (levelNumber < highestLevel)
                        replayScore += coins;
                    else
                        totalScore += coins;
                    
                    // previousKind still holds the kind from before this call, so this block runs
                    // only when leaving mode 4 on the frontier level. Replays and other entry
                    // paths fall through to command 14.
                    if ((levelNumber == highestLevel) && (previousKind == 4)) // fin d'un niveau nouvellement découvert
                    {
                        int restaurant = ((levelNumber < 20) ? 0 : 1);
                            for (int slot = 0; slot < 12; slot++) {
                                if(boughtLevels[slot] != -1){
                                // Row 0 holds levels 0 to 19 and row 1 holds level 20 on. Each of
                                // the 12 slots whose boughtLevels is not -1 records levelNumber + 1 at
                                // its column base plus that offset.
                                boardGrid[restaurant][columnBase[slot] + boughtLevels[slot]] = levelNumber + 1;
                                }
                            }            

                        // This must come after the loop above, which reads boughtLevels.
                        resetSlots();
                        levelNumber++;
                        // Capped at 40. highestLevel only ever grows to match, so the frontier never
                        // moves back.
                        levelNumber = Math.min(levelNumber, 40);
                        highestLevel = Math.max(highestLevel, levelNumber);
                        // The array copy needs both arrays to hold at least 13 entries.
                        System.arraycopy(achieved, 0, doneFlags, 0, 13);
                        // State is saved only when continuing is allowed and loggedOut is false.
                        // The tier is captured before the save.
                        if (isCommunityEnabled()) {
                            if (!loggedOut) {
                                returnCommand = 14;
                                dayResultScene = getResultScene();
                                saveState(-1);
                            }
                        }
                        setCommand(13);
                        break; 
                    }
                    
                }
                resetSlots();
                setCommand(14);
                break;
            case 6:
                setCommand(15);
                break;

        }
    }
	private int platePositions[][];
	private int nextOrderDelay;
	private int orderCursor;
	private long framesLeft;
	private int previousSlot;
	private int moodDecayInterval;
	private int moodDecayCounter;
	public int loadedIndex;
	public int maxTextLength;
	int caretBlinkTimer;
	boolean demoMode;
	boolean showCounters;
	int typeIndex;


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
					// lastAction is used as an index into cheatCodes, so entries 0 and 1 are
					// never read as codes here. Most codes act only for playMode 4; #1810 needs
					// playMode 3, and #3000 and #2463 act in any menu.
					String name = (String) cheatCodes.elementAt(lastAction);
					if (name.equals("#3000"))
					{
						nameChars = null;
						this.saveState(-1);
					}
					if (name.equals("#6736") && playMode == 4)
					{
						lastLevel = 40;
						levelNumber = 39;
						highestLevel = levelNumber;
						grantGoalCoins();
						endDay();
					}
					if (name.equals("#3076") && playMode == 4)
					{
						grantGoalCoins();
						endDay();
					}
					if (name.equals("#8018") && playMode == 4)
					{
						// Moves to the last level of its group: levelNumber 5 becomes 19 with
						// lastLevel 20, and 25 becomes 39 with lastLevel 40.
						levelNumber = (levelNumber >= 20 ? 39 : 19);
						lastLevel = levelNumber + 1;
						highestLevel = levelNumber;
						grantGoalCoins();
						endDay();
					}
					if (name.equals("#1810") && playMode == 3)
					{
						addCash(10000);
					}
					if (name.equals("#1974") && playMode == 4)
					{
						addCoins(-coins);
						endDay();
					}
					if (name.equals("#7624") && playMode == 4)
					{
						// Raises moodLevel to 114 when it is below 115. A value of 120 stays as
						// it is.
						moodLevel = (moodLevel < 115 ? 114 : moodLevel);
					}
					if (name.equals("#3937") && playMode == 4)
					{
						// Tops up newDayDishesServed to one below the next threshold of 100, 200 or 500
						// and zeroes dishesServedTotal. For example, 40 + 30 gives newDayDishesServed 99. A
						// combined total of 500 or more is left unchanged.
						int dishes = newDayDishesServed + dishesServedTotal;
						if (dishes < 100)
						{
							newDayDishesServed = 99;
							dishesServedTotal = 0;
						}
						else if (dishes < 200)
						{
							newDayDishesServed = 199;
							dishesServedTotal = 0;
						}
						else if (dishes < 500)
						{
							newDayDishesServed = 499;
							dishesServedTotal = 0;
						}
					}
					if (name.equals("#8468") && playMode == 4)
					{
						// Same as above with thresholds 100, 250 and 400 on newDayCustomersServed and
						// customersServedTotal.
						int customers = newDayCustomersServed + customersServedTotal;
						if (customers < 100)
						{
							newDayCustomersServed = 99;
							customersServedTotal = 0;
						}
						else if (customers < 250)
						{
							newDayCustomersServed = 249;
							customersServedTotal = 0;
						}
						else if (customers < 400)
						{
							newDayCustomersServed = 399;
							customersServedTotal = 0;
						}
					}
					if (name.equals("#2463"))
					{
						showCounters = (showCounters ? false : true);
					}
					if (name.equals("#6478") && playMode == 4)
					{
						// Same as above with thresholds 25, 50 and 100 on newDayDrinksServed and drinksServedTotal.
						int drinks = newDayDrinksServed + drinksServedTotal;
						if (drinks < 25)
						{
							newDayDrinksServed = 24;
							drinksServedTotal = 0;
						}
						else if (drinks < 50)
						{
							newDayDrinksServed = 49;
							drinksServedTotal = 0;
						}
						else if (drinks < 100)
						{
							newDayDrinksServed = 99;
							drinksServedTotal = 0;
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
				if (loadStepsPending > 0)
				{
					long time = System.currentTimeMillis();
					do
					{
						switch (loadStepQueue[loadStepHead])
						{
						case 0:
							loadPart(0);
							break;
						case 1:
							random = new Random(System.currentTimeMillis());
							this.currentScreen = new Sprite(false, false, false);
							listBottomMargin = 2;
							listTopMargin = 2;
							itemPadding = 3;
							lineHeight = font.lineHeight();
							rowHeight = lineHeight + itemPadding;
							pageDirtyFlags = 14;
							scrollDepth = -1;
							cartData = animKeys = new short[35];
							enteredName = new char[0];
							nextPlayMode = 0;
							setSoundOn(false);
							registerCode("#3000");
							registerCode("#6736");
							levelCount = -1;
							chosenIndex = -1;
							selectLanguage(-1);
							nameBuffer = new char[0];
							passwordText = new char[0];
							pendingKey = -1;
							maxNumberLength = 10;
							maxTextLength = 15;
							digitChars = "0123456789".toCharArray();
							// Indexed by key number 0 to 11. Each entry lists the letters one key
							// cycles through, and slot 10 has none.
							keypadLetters = new char[][]
							{"0".toCharArray(), "1".toCharArray(), "abc2".toCharArray(), "def3".toCharArray(),
								"ghi4".toCharArray(), "jkl5".toCharArray(), "mno6".toCharArray(), "pqrs7".toCharArray(),
								"tuv8".toCharArray(), "wxyz9".toCharArray(), null, "_".toCharArray()};
							maxTextLength = 8;
							highScoreNames = new char[10][];
							setHighScores(new int[10]);
							// The default table is seeded only when none is stored. Ten descending
							// entries, 30000 down to 5000. A fresh table also resets highScoreRank
							// and bestScore to -1.
							if (countNonNull() == 0)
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
								highScoreRank = -1;
								bestScore = -1;
							}
							break;
						case 2:
							{
								// Entries are (path, type) pairs, so 12 strings give 6 sound
								// slots. The slot is i >> 1; "/chime.mid" at i 10 lands in slot 5,
								// and slots 3 and 4 are empty.
								String soundFiles[] = {"/menu.mid", "audio/midi", "/castle.mid", "audio/midi", "/water.mid",
									"audio/midi", "", "", "", "", "/chime.mid", "audio/midi"};
								int soundCount = soundFiles.length >> 1;
								this.player = null;
								this.soundPaths = new String[soundCount];
								this.soundTypes = new String[soundCount];
								this.soundData = new byte[soundCount][];
								this.trackStatus = -1;
								this.loadedIndex = -1;
								for (int i = 0; i < soundFiles.length; i += 2)
								{
									// Both sides are string literals, which Java interns, so the
									// identity test matches the empty entries.
									if (soundFiles[i] != "" && !this.hasSound(i >> 1))
									{
										String midiPath = soundFiles[i];
										String mimeType = soundFiles[i + 1];
										int index = i >> 1;
										try
										{
											this.soundPaths[index] = midiPath;
											this.soundTypes[index] = mimeType;
											byte[] data = null;
											try
											{
												InputStream stream = this.openResource(midiPath);
												try
												{
													Vector soundPartsList = new Vector();
													// Reads into 1024-byte chunks and keeps each full
													// chunk. A 2500-byte file gives 2 chunks plus 452
													// bytes, 2500 in total. The << 10 shifts assume chunkSize is
													// 1024.
													int chunkSize = 1024;
													byte[] buffer = new byte[chunkSize];
													int iReadBytes = 0;
													int iBufferLevel = 0;
													do
													{
														// iReadBytes starts at 0, so the first pass adds
														// nothing. The loop stops when read returns 0 or -1.
														iBufferLevel += iReadBytes;
														if (iBufferLevel == chunkSize)
														{
															soundPartsList.addElement(buffer);
															buffer = new byte[chunkSize];
															iBufferLevel = 0;
														}
													}
													while ((iReadBytes = stream.read(buffer, iBufferLevel, chunkSize - iBufferLevel)) > 0);
													int chunkCount = soundPartsList.size();
													byte[] result = new byte[(chunkCount << 10) + iBufferLevel];
													for (int part = 0; part < chunkCount; part++)
													{
														System.arraycopy(soundPartsList.elementAt(part), 0, result, part << 10, chunkSize);
													}
													if (iBufferLevel > 0)
													{
														System.arraycopy(buffer, 0, result, chunkCount << 10, iBufferLevel);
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
							soundPromptCountdown = 10;
							break;
						case 4:
							loadPart(1);
							break;
						case 6:
							if (needGameTexts)
							{
								switch (loadStepQueue[loadStepHead])
								{
								case 6:
									loadPart(2);
									break;
								default:
									break;
								}
								needGameTexts = false;
							}
							break;
						case 8:
							{
								this.demoMode = (AppHolder.instance.getAppProperty("UNITYDEMOMODE") != null);
								this.listener = new Sprite(false);
								String community = AppHolder.instance.getAppProperty("OPERATORCOMMUNITY");
								this.communityKind = (community == null ? -1 : (community.equals("IPC") ? 1 : (community.equals("SPR") ? 2
									: -1)));
								if (isCommunityEnabled() && onlineClient == null)
								{
									onlineClient = new Sprite(false, false);
								}
								loggedOut = true;
								break;
							}
						case 9:
							{
								// The field order must match the writer of record "a". A read
								// failure stops partway through and keeps the fields already read.
								// stateLoaded is set either way.
								byte[] data = loadRecord("a");
								if (data != null)
								{
									ByteArrayInputStream byteInStream = new ByteArrayInputStream(data);
									DataInputStream inStream = new DataInputStream(byteInStream);
									try
									{
										enteredName = inStream.readUTF().toCharArray();
										int count = inStream.readInt();
										highScoreNames = new char[count][];
										setHighScores(new int[count]);
										for (int i = 0; i < count; i++)
										{
											highScoreNames[i] = inStream.readUTF().toCharArray();
											highScores[i] = inStream.readInt();
										}
										tutorialEnabled = inStream.readBoolean();
										nameChars = inStream.readUTF().toCharArray();
										levelCount = inStream.readInt();
										bestScore = inStream.readInt();
										highScoreRank = inStream.readInt();
										highestLevel = inStream.readByte();
										setCash(inStream.readInt(), false);
										setScore(inStream.readInt(), false);
										for (int row = 0; row < 2; row++)
										{
											for (int col = 0; col < storeLevelCount; col++)
											{
												boardGrid[row][col] = inStream.readByte();
											}
										}
										// the newest day's restaurant and its store levels (a bought level's cell holds the
										// day it was first in use, 0 if not bought), with no purchase waiting to be recorded
										setStage(highestLevel < 20 ? 0 : 1);
										resetSlots();
										for (int slot = 0; slot < 12; slot++)
										{
											for (int level = 0; level < maxUpgradeLevels[slot]; level++)
											{
												if (boardGrid[gameMode][columnBase[slot] + level] != 0)
												{
													levelProgress[slot]++;
												}
											}
										}
										drinksServedTotal = inStream.readInt();
										dishesServedTotal = inStream.readInt();
										customersServedTotal = inStream.readInt();
										// Thirteen achievement flags, 0 to 12. Each done flag is
										// recomputed from isMarked as it is read.
										for (int i = 0; i <= 12; i++)
										{
											achieved[i] = inStream.readBoolean();
											doneFlags[i] = isMarked(i);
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
								stateLoaded = true;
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
										// Record "b" holds the soundActive flag followed by the
										// selected language.
										this.setSoundOn(inStream.readBoolean());
										this.selectLanguage(inStream.readInt());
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
								settingsLoaded = true;
								break;
							}
						case 11:
							this.okLabel = this.getTextById(7);
							this.backLabel = this.getTextById(8);
							this.selectLabel = this.getTextById(10);
							// the help menu's soft keys are the same select and back
							this.helpSelectLabel = this.selectLabel;
							this.helpBackLabel = this.backLabel;
							this.yesLabel = this.getTextById(5);
							this.noLabel = this.getTextById(6);
							this.quitLabel = this.getTextById(18);
							this.menuLabel = this.getTextById(11);
							this.clearLabel = this.getTextById(9);
							this.continueLabel = this.getTextById(16);
							this.submitLabel = this.getTextById(12);
							this.cancelLabel = this.getTextById(14);
							this.playLabel = this.getTextById(19);
							this.moreLabel = this.getTextById(85);
							this.upArrowText = this.topArrowText = this.getSymbol(6);
							this.downArrowText = this.bottomArrowText = this.getSymbol(7);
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
									this.languageNames = this.langTexts = new char[len / 2][];
									this.languageCodes = new char[len];
									for (int i = 0; i < this.languageNames.length; i++)
									{
										this.languageNames[i] = langStream.readUTF().toCharArray();
										System.arraycopy(langStream.readUTF().toCharArray(), 0, this.languageCodes, i << 1, 2);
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
							debugFont = activeWidget = new Sprite(72, false);
							this.font = new Sprite(72, false);
							this.numberFont = new Sprite(64, false);
							break;
						case 13:
							if (suppliesImage == null)
							{
								iconsImage = suppliesImage = loadImage("/supplies.png");
							}
							if (panelImage == null)
							{
								panelImage = loadImage("/envelope.png");
							}
							// noteImage is loaded again on every pass; the others only when they
							// are missing.
							bubbleImage = noteImage = loadImage("/note.png");
							if (splashImage == null)
							{
								splashImg = splashImage = loadImage("/splash.png");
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
							if (topStationsImage == null)
							{
								topStationsImage = loadImage("/topstations.png");
							}
							break;
						case 18:
							if (bottomStationsImage == null)
							{
								hudImage = bottomStationsImage = loadImage("/bottomstations.png");
							}
							break;
						case 19:
							if (popcornImage == null)
							{
								popcornImage = loadImage("/popcorn.png");
							}
							break;
						case 20:
							if (balloonImage == null)
							{
								balloonImage = loadImage("/balloon.png");
							}
							break;
						case 21:
							if (loadedMedalsImage == null)
							{
								medalsImage = loadedMedalsImage = loadImage("/medals.png");
							}
							if (awardsImage == null)
							{
								awardsImage = loadImage("/awards.png");
							}
							break;
						case 22:
							if (ovenFlamesImage == null)
							{
								ovenFlamesImage = loadImage("/ovenflames.png");
							}
							break;
						case 23:
							if (pizzaMakingImage == null)
							{
								pizzaMakingImage = loadImage("/pizzamaking.png");
							}
							if (handsImage == null)
							{
								handsImage = loadImage("/hands.png");
							}
							break;
						case 24:
							if (waitressBodyImage == null)
							{
								waitressBodyImage = loadImage("/waitressbody.png");
							}
							if (waitressLegsImage == null)
							{
								waitressLegsImage = loadImage("/waitresslegs.png");
							}
							break;
						case 25:
							// Loaded without a null check, so the table image always follows the
							// current item level and gameMode.
							if (getUpgradeLevel(11) == 0)
							{
								tableImage = (gameMode != 0 ? this.loadImage("/table3.png") : this.loadImage("/table1.png"));
							}
							else
							{
								tableImage = (gameMode != 0 ? this.loadImage("/table4.png") : this.loadImage("/table2.png"));
							}
							break;
						case 26:
							if (customersImage == null)
							{
								customersImage = loadImage("/customers.png");
							}
							break;
						case 27:
							if (pizzaReadyImage == null)
							{
								pizzaReadyImage = loadImage("/pizzaready.png");
							}
							break;
						case 28:
							if (loadedReplayImage == null)
							{
								replayImage = loadedReplayImage = loadImage("/replay.png");
							}
							break;
						default:
							break;
						}
						// loadStepQueue is a ring indexed by loadStepHead. When the last pending step
						// finishes, the array is set to null. Nothing may index loadStepQueue while
						// loadStepsPending is 0.
						this.loadStepHead = (this.loadStepHead + 1) % this.loadStepQueue.length;
						if (--this.loadStepsPending <= 0)
						{
							this.loadStepsPending = 0;
							this.loadStepQueue = null;
							break;
						}
					}
					while (System.currentTimeMillis() - time < 100);
				}
				else
				{
					this.loadStepsQueued = 0;
				}
				// command starts at -1, so the first pass only pops a queued entry. Each entry is
				// an Object[] with the Integer id at [0] and the arguments after it.
				// sprite.commands is locked only while popping.
				if (isCommunityEnabled() && this.listener instanceof Sprite)
				{
					int command = -1;
					Sprite sprite = (Sprite) this.listener;
					Object args[] = null;
					do
					{
						switch (command)
						{
						case 0:
							this.requestInput(((Integer) args[1]).intValue(), ((Integer) args[2]).intValue(), (String) args[3]);
							break;
						case 1:
							this.levelCount = -1;
							break;
						case 2:
							this.pressKey(((Integer) args[1]).intValue());
							break;
						case 3:
							this.setTarget(((Integer) args[1]).intValue(), (Sprite) args[2], (String) args[3], ((Integer) args[4]).intValue());
							break;
						case 4:
							this.handleSoftKey(((Integer) args[1]).intValue());
							break;
						case 5:
							this.setStatusText(((Integer) args[1]).intValue(), (String) args[2]);
							break;
						case 6:
							this.onSelect((Integer) args[1], (Integer) args[2]);
							break;
						case 7:
							this.selectItem(((Integer) args[1]).intValue(), ((Integer) args[2]).intValue());
							break;
						case 8:
							this.openMenu((Integer) args[1]);
							break;
						case 9:
							this.setOptions(((Integer) args[1]).intValue(), (String[]) args[2]);
							break;
						case 10:
							this.cancelItem((Integer) args[1]);
							break;
						case 11:
							this.showMessage(((Integer) args[1]).intValue(), (String) args[2], (String) args[3]);
							break;
						case 12:
							this.setMessage(((Integer) args[1]).intValue(), (String) args[2], ((Integer) args[3]).intValue());
							break;
						case 13:
							this.setText((String) args[1]);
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
				// Transition states wait until getLoadProgress() returns -4096 and then move on. The
				// moves are 0 to 1, 1, 2, 10 and 11 to 4, 3 to 5, 9, 17, 18 and 19 to 8, and 16 to
				// 6.
				switch (this.peekCommand())
				{
				case 0:
					if (logoImage == null)
					{
						logoImage = dialogImage = loadImage("/iplay.png");
					}
					if (this.getLoadProgress() == -4096)
					{
						setCommand(1);
					}
					break;
				case 1:
					if (this.getLoadProgress() == -4096)
					{
						setCommand(4);
					}
					break;
				case 2:
				case 10:
					if (this.getLoadProgress() == -4096)
					{
						setCommand(4);
					}
					break;
				case 3:
					if (this.getLoadProgress() == -4096)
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
						this.tickMillis += 50;
						if (timeTest > 0)
						{
							int screenType = this.currentScreen.getStyle();
							if (screenType != 1)
							{
								boolean changed = false;
								if (scrollDepth != -1)
								{
									// Each animation is a record of 7 shorts in animKeys: [0]
									// value, [1] page step, [2] max, [4] limit, [5] horizontal flag,
									// [6] paged flag. animKeys holds 35 shorts, which is room for
									// 5 records; scrollDepth 2 starts at 14.
									final int base = scrollDepth * 7;
									final boolean horizontal = animKeys[base + 5] == 1;
									final short value = animKeys[base];
									final short max = animKeys[base + 2];
									final short limit = animKeys[base + 4];
									final short step = animKeys[base + 1];
									final boolean paged = animKeys[base + 6] == 1;
									short newValue;
									if (this.anyKeyPressed(horizontal ? rightKeys : downKeys))
									{
										newValue = (value < max ? (short) Math.min(value + 1, max) : value);
									}
									else if (this.anyKeyPressed(horizontal ? leftKeys : upKeys))
									{
										newValue = (short) Math.max(value - 1, 0);
									}
									else if (paged && this.anyKeyPressed(fireKeys) && value < limit - step)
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
									handleCommand(this.currentScreen, this.currentScene);
								}
							}
							// types 4 and 8 are the text and number entry boxes
							boolean isBox = screenType == 4 || screenType == 8;
							if (screenType == 4)
							{
								// Blink timer while no letter is pending. It starts at 500 and
								// loses 50 per frame, so caretShown flips every 11 frames.
								if (!this.letterPending)
								{
									this.caretBlinkTimer -= 50;
									if (this.caretBlinkTimer < 0)
									{
										this.caretBlinkTimer = 500;
										this.caretShown = !this.caretShown;
										redrawCurrent();
									}
								}
								if (this.isKeyPressed(10))
								{
									// The pending letter, if any, is passed to setLastChar again
									// after caps is toggled.
									this.capsLock = !this.capsLock;
									if (this.letterPending && this.pendingKey != -1)
									{
										this.setLastChar(this.keypadLetters[this.pendingKey][this.typeIndex]);
									}
									this.tapCommitTimer = 1000;
								}
								else if (this.isKeyPressed(15))
								{
									this.toggleLoginField();
								}
								else if (this.isKeyPressed(16))
								{
									this.toggleLoginField();
								}
								else if (this.isKeyPressed(17))
								{
									this.deleteChar();
								}
								else
								{
									// This is multi-tap entry. Pressing the pending key again
									// steps typeIndex through that key's letters and passes the
									// new letter to setLastChar. Any other key starts a new
									// character, but only while the text is shorter than
									// maxTextLength. Slot 10 of keypadLetters is null. It is never
									// read here, because flag 10 is taken by the caps branch
									// above.
									for (int key = 0; key < this.keypadLetters.length; key++)
									{
										if (this.isKeyPressed(key))
										{
											if (this.pendingKey == key && this.keypadLetters[key].length > 1)
											{
												this.typeIndex = (this.typeIndex + 1) % this.keypadLetters[key].length;
												this.setLastChar(this.keypadLetters[key][this.typeIndex]);
											}
											else if (this.nameBuffer.length < this.maxTextLength)
											{
												this.pendingKey = key;
												this.typeIndex = 0;
												this.letterPending = true;
												char c = this.keypadLetters[key][0];
												final char[] newText = new char[this.nameBuffer.length + 1];
												System.arraycopy(this.nameBuffer, 0, newText, 0, this.nameBuffer.length);
												// The first letter is upper-cased unless capsLock is
												// on. Key 2 therefore gives 'A' first, and a second
												// press within the window passes 'b'.
												newText[this.nameBuffer.length] = (this.capsLock ? c : Character.toUpperCase(c));
												this.nameBuffer = newText;
												this.redrawCurrent();
											}
											// This sets the commit countdown. It counts down 50
											// per frame, so 1000 gives multi-letter keys 20 frames
											// to cycle. A single-letter key's 1 runs out on the
											// next frame.
											this.tapCommitTimer = (this.keypadLetters[key].length > 1 ? 1000 : 1);
										}
									}
									if (this.tapCommitTimer > 0)
									{
										this.tapCommitTimer -= 50;
										if (this.tapCommitTimer <= 0)
										{
											this.tapCommitTimer = 0;
											this.pendingKey = -1;
											this.caretBlinkTimer = 500;
											this.caretShown = true;
											this.typeIndex = 0;
											this.letterPending = false;
											this.redrawCurrent();
										}
									}
								}
							}
							else if (screenType == 8)
							{
								if (!this.letterPending)
								{
									this.caretBlinkTimer -= 50;
									if (this.caretBlinkTimer < 0)
									{
										this.caretBlinkTimer = 500;
										this.caretShown = !this.caretShown;
										this.redrawCurrent();
									}
								}
								if (this.isKeyPressed(15))
								{
									this.toggleLoginField();
								}
								else if (this.isKeyPressed(16))
								{
									this.toggleLoginField();
								}
								else if (this.isKeyPressed(17))
								{
									this.deleteAltChar();
								}
								else if (this.passwordText.length < this.maxNumberLength)
								{
									for (int i = 0; i < this.digitChars.length; i++)
									{
										if (this.isKeyPressed(i))
										{
											char c = this.digitChars[i];
											final char[] newText = new char[this.passwordText.length + 1];
											System.arraycopy(this.passwordText, 0, newText, 0, this.passwordText.length);
											newText[this.passwordText.length] = c;
											this.passwordText = newText;
											this.redrawCurrent();
										}
									}
								}
							}
							else if (!isBox && this.anyKeyPressed(downKeys))
							{
								Sprite screen = this.currentScreen;
								char[][][] frames = screen.getLines();
								int[] anim = screen.getState();
								int current = anim[2];
								// When anim[1] is 2, anim[7] moves within the item count without
								// wrapping. Otherwise anim[2] wraps through the frames; with 3
								// frames, 2 goes to 0.
								if (anim[1] == 2)
								{
									anim[7] = Math.min(screen.getLineCount() - 1, current + 1);
								}
								else
								{
									anim[2] = (current + 1 < frames.length ? current + 1 : 0);
									anim[7] = screen.firstLineOf(anim[2]);
								}
								addFlags(4);
							}
							else if (!isBox && this.anyKeyPressed(upKeys))
							{
								Sprite screen = this.currentScreen;
								char[][][] frames = screen.getLines();
								int[] anim = screen.getState();
								int current = anim[2];
								if (anim[1] == 2)
								{
									anim[7] = Math.max(0, current - 1);
								}
								else
								{
									anim[2] = (current - 1 < 0 ? frames.length - 1 : current - 1);
									anim[7] = screen.firstLineOf(anim[2]);
								}
								addFlags(4);
							}
							// && binds before ||. Entry boxes confirm with flag 14, and all other
							// screens confirm with the fireKeys keys.
							if (isBox && isKeyPressed(14) || !isBox && anyKeyPressed(fireKeys))
							{
								confirmSelection();
							}
							else if (isKeyPressed(21))
							{
								char[] label = this.leftSoftkeyLabel;
								int keyCommand = this.currentScreen.commandFor(label);
								// commandFor result: -3 does nothing, -2 acts like confirm, -1 is
								// passed to onMenuEvent, and any other value is a screen to switch
								// to.
								switch (keyCommand)
								{
								case -3:
									break;
								case -2:
									confirmSelection();
									break;
								case -1:
									onMenuEvent(this.currentScreen, this.currentScene, label);
									break;
								default:
									switchScreen(keyCommand);
									break;
								}
							}
							else if (isKeyPressed(22))
							{
								char[] label = this.rightSoftkeyLabel;
								int keyCommand = this.currentScreen.commandFor(label);
								switch (keyCommand)
								{
								case -3:
									break;
								case -2:
									confirmSelection();
									break;
								case -1:
									onMenuEvent(this.currentScreen, this.currentScene, label);
									break;
								default:
									switchScreen(keyCommand);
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
								this.onSceneTimeout(scene);
							}
						}
						int period = this.currentScreen.getState()[6];
						if (period != -1 && tickMillis > period)
						{
							// Subtracting the period rather than zeroing it keeps ticks spaced
							// evenly even when a frame runs long.
							this.tickMillis -= period;
							int scene = this.currentScene;
							int cmd = this.peekCommand();
							if (cmd != 4 && cmd != 13 && cmd != 5)
							{
								break;
							}
							if (scene == 6 || scene == 4 || scene == 5)
							{
								this.blinkTextShown = !this.blinkTextShown;
								addFlags(14);
							}
							else if (scene == 2)
							{
								// soundPromptCountdown is set to 10 by load step 3. It must fall below 0
								// before the scene leaves, which takes 11 periods. Until then,
								// each period rebuilds the prompt's text.
								soundPromptCountdown--;
								if (soundPromptCountdown < 0)
								{
									if (saveSettings(-1))
									{
										if (isCommunityEnabled())
										{
											if (getName(false).length == 0)
											{
												showWaitScene(27, 32);
												onlineClient.identifyPlayer(this.listener);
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
									this.currentScreen.setTitleLines(buildSoundPromptText());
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
							this.hudDirtyFlags |= 4;
						}
					}
					else
					{
						this.idleFrames = 0;
						this.hudDirtyFlags |= 4;
					}
					if ((this.anyKeyPressed(fireKeys) || isKeyPressed(21)) && mapDayPlayable)
					{
						nextPlayMode = 4;
						this.levelNumber = this.mapDay;
						releaseBackImages();
						setCommand(9);
					}
					else if (isKeyPressed(22))
					{
						releaseBackImages();
						setCommand(4);
					}
					else if (this.anyKeyPressed(leftKeys))
					{
						// mapDay wraps over 40 pages, 0 to 39. Going left from 0 gives 39.
						if (this.mapDay == 0)
						{
							this.mapDay = 39;
						}
						else
						{
							this.mapDay--;
						}
						this.buildDayLabel(this.mapDay);
						// This shifts the three-entry window. Slot 1 is copied to 2 before 0 is
						// copied to 1, so nothing is overwritten before it is read. Slot 0 is then
						// refilled. The right-hand branch mirrors this order.
						copyMapButton(1, 2);
						copyMapButton(0, 1);
						updateDayButton(0);
						this.hudDirtyFlags |= 4;
						// This keeps mapDayPlayable equal to !mapDayLocked[1]. leftSoftkeyLabel is set only when mapDayPlayable
						// is true, and confirm at the top of this case also requires mapDayPlayable.
						if (mapDayPlayable == mapDayLocked[1])
						{
							mapDayPlayable = !mapDayLocked[1];
							if (mapDayPlayable)
							{
								this.leftSoftkeyLabel = this.playLabel;
							}
							else
							{
								this.leftSoftkeyLabel = null;
							}
							this.hudDirtyFlags |= 8;
						}
					}
					else if (this.anyKeyPressed(rightKeys))
					{
						if (this.mapDay != 39)
						{
							this.mapDay++;
						}
						else
						{
							this.mapDay = 0;
						}
						this.buildDayLabel(this.mapDay);
						copyMapButton(1, 0);
						copyMapButton(2, 1);
						updateDayButton(2);
						this.hudDirtyFlags |= 4;
						if (mapDayPlayable == mapDayLocked[1])
						{
							mapDayPlayable = !mapDayLocked[1];
							if (mapDayPlayable)
							{
								this.leftSoftkeyLabel = this.playLabel;
							}
							else
							{
								this.leftSoftkeyLabel = null;
							}
							this.hudDirtyFlags |= 8;
						}
					}
					break;
				case 8:
					switch (playMode)
					{
					case 2:
						if (this.anyKeyPressed(fireKeys) || isKeyPressed(21))
						{
							releaseBackImages();
							// Level routing: 40 goes to command 2, 0 and 20 go to 19, and levels
							// below highestLevel go to 19; all others go to 17.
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
								if (this.levelNumber < this.highestLevel)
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
						else if (this.anyKeyPressed(upKeys))
						{
							scrollUp();
						}
						else if (this.anyKeyPressed(downKeys))
						{
							scrollDown();
						}
						break;
					case 3:
						if (storeState == 2)
						{
							if (this.anyKeyPressed(fireKeys))
							{
								showStoreText(false);
								leftSoftkeyLabel = playLabel;
								setStoreState(0);
							}
							else if (this.anyKeyPressed(upKeys))
							{
								scrollUp();
							}
							else if (this.anyKeyPressed(downKeys))
							{
								scrollDown();
							}
						}
						else if (storeState != 1)
						{
							if (this.isKeyPressed(21))
							{
								releaseSomeImages();
								setCommand(19);
							}
							if (this.anyKeyPressed(fireKeys))
							{
								int price = getUpgradePrice(selectedSlot);
								if (!isStatReached(selectedSlot) && !isStatLimit(selectedSlot) && getCash(false) >= price
									&& meetsPrerequisite(selectedSlot))
								{
									// levelProgress never exceeds maxUpgradeLevels. boughtLevels records
									// the level it had before the purchase.
									if (levelProgress[selectedSlot] < maxUpgradeLevels[selectedSlot])
									{
										boughtLevels[selectedSlot] = levelProgress[selectedSlot];
										levelProgress[selectedSlot]++;
									}
									addCash(-price);
									if (gameMode == 1 && selectedSlot == 7 && levelProgress[7] == 1)
									{
										setFlag(1, true);
									}
								}
								if (isStatLimit(selectedSlot))
								{
									showStoreText(false);
								}
							}
							else if (this.anyKeyPressed(rightKeys))
							{
								this.previousSlot = selectedSlot;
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
								setStoreState(1);
							}
							else if (this.anyKeyPressed(leftKeys))
							{
								this.previousSlot = selectedSlot;
								if (selectedSlot <= 0)
								{
									selectedSlot = 11;
								}
								else
								{
									selectedSlot--;
								}
								cartVelocity = 12;
								setStoreState(1);
							}
							else if (this.anyKeyPressed(upKeys))
							{
								scrollUp();
							}
							else if (this.anyKeyPressed(downKeys))
							{
								scrollDown();
							}
						}
						break;
					case 4:
						if (isKeyPressed(22))
						{
							openPauseMenu(true);
						}
						else if (isKeyPressed(1))
						{
							// Keys 1, 3, 7 and 9 jump straight to the (cursorColumn, cursorRow)
							// positions (0,1), (4,1), (0,4) and (4,4). None of the moves below run
							// while hasAlert or awardShown is set. enabledFlags[1] and [10] decide
							// whether the positions next to the edges can be reached.
							if (!hasAlert && !awardShown)
							{
								cursorColumn = 0;
								cursorRow = 1;
							}
						}
						else if (isKeyPressed(3))
						{
							if (!hasAlert && !awardShown)
							{
								cursorColumn = 4;
								cursorRow = 1;
							}
						}
						else if (isKeyPressed(7))
						{
							if (!hasAlert && !awardShown)
							{
								cursorColumn = 0;
								cursorRow = 4;
							}
						}
						else if (isKeyPressed(9))
						{
							if (!hasAlert && !awardShown)
							{
								cursorColumn = 4;
								cursorRow = 4;
							}
						}
						else if (this.anyKeyPressed(leftKeys))
						{
							if (!hasAlert && !awardShown)
							{
								if (cursorColumn != 0)
								{
									if (cursorRow != 0 && cursorRow != 5)
									{
										if (cursorColumn == 4)
										{
											if (cursorRow != 2 && cursorRow != 3)
											{
												cursorColumn = 3;
												if (cursorRow == 1)
												{
													cursorRow = 0;
												}
												else
												{
													cursorRow = 5;
												}
											}
											else if (!enabledFlags[10])
											{
												cursorColumn = 0;
											}
											else
											{
												savedCursorRow = cursorRow;
												cursorColumn = 2;
												cursorRow = 3;
											}
										}
										else
										{
											cursorColumn = 0;
											cursorRow = savedCursorRow;
										}
									}
									else if (cursorColumn == 3 && cursorRow == 0 && !enabledFlags[1])
									{
										cursorColumn = 1;
									}
									else
									{
										cursorColumn--;
										if (cursorColumn == 0)
										{
											if (cursorRow != 0)
											{
												cursorRow = 4;
											}
											else
											{
												cursorRow = 1;
											}
										}
									}
								}
								else
								{
									cursorColumn = 4;
								}
							}
						}
						else if (this.anyKeyPressed(rightKeys))
						{
							if (!hasAlert && !awardShown)
							{
								if (cursorColumn != 4)
								{
									if (cursorRow != 0 && cursorRow != 5)
									{
										if (cursorColumn == 0)
										{
											if (cursorRow != 2 && cursorRow != 3)
											{
												cursorColumn = 1;
												if (cursorRow == 1)
												{
													cursorRow = 0;
												}
												else
												{
													cursorRow = 5;
												}
											}
											else if (!enabledFlags[10])
											{
												cursorColumn = 4;
											}
											else
											{
												savedCursorRow = cursorRow;
												cursorColumn = 2;
												cursorRow = 3;
											}
										}
										else
										{
											cursorColumn = 4;
											cursorRow = savedCursorRow;
										}
									}
									else if (cursorColumn == 1 && cursorRow == 0 && !enabledFlags[1])
									{
										cursorColumn = 3;
									}
									else
									{
										cursorColumn++;
										if (cursorColumn == 4)
										{
											if (cursorRow == 0)
											{
												cursorRow = 1;
											}
											else
											{
												cursorRow = 4;
											}
										}
									}
								}
								else
								{
									cursorColumn = 0;
								}
							}
						}
						else if (this.anyKeyPressed(upKeys))
						{
							if (!awardShown)
							{
								if (!hasAlert)
								{
									if (cursorRow != 0)
									{
										if (cursorColumn != 0 && cursorColumn != 4)
										{
											if (cursorRow == 5)
											{
												if (cursorColumn == 2)
												{
													if (!enabledFlags[10])
													{
														cursorRow = 0;
														if (!enabledFlags[1])
														{
															cursorColumn = 1;
														}
													}
													else
													{
														cursorRow = 3;
														savedCursorRow = 3;
													}
												}
												else
												{
													cursorRow = 4;
													if (cursorColumn != 1)
													{
														cursorColumn = 4;
													}
													else
													{
														cursorColumn = 0;
													}
												}
											}
											else
											{
												cursorRow = 0;
												if (!enabledFlags[1])
												{
													cursorColumn = 1;
												}
											}
										}
										else
										{
											cursorRow--;
											if (cursorRow == 0)
											{
												if (cursorColumn != 0)
												{
													cursorColumn = 3;
												}
												else
												{
													cursorColumn = 1;
												}
											}
										}
									}
									else
									{
										cursorRow = 5;
									}
								}
								else
								{
									scrollUp();
								}
							}
						}
						else if (this.anyKeyPressed(downKeys))
						{
							if (!awardShown)
							{
								if (!hasAlert)
								{
									if (cursorColumn != 0 && cursorColumn != 4)
									{
										if (cursorRow != 0)
										{
											if (cursorRow == 5)
											{
												cursorRow = 0;
												if (cursorColumn == 2 && !enabledFlags[1])
												{
													cursorColumn = 1;
												}
											}
											else
											{
												cursorRow = 5;
											}
										}
										else if (cursorColumn == 2)
										{
											if (!enabledFlags[10])
											{
												cursorRow = 5;
											}
											else
											{
												savedCursorRow = 2;
												cursorRow = 3;
											}
										}
										else
										{
											cursorRow = 1;
											if (cursorColumn == 1)
											{
												cursorColumn = 0;
											}
											else
											{
												cursorColumn = 4;
											}
										}
									}
									else
									{
										cursorRow++;
										if (cursorRow == 5)
										{
											if (cursorColumn != 0)
											{
												cursorColumn = 3;
											}
											else
											{
												cursorColumn = 1;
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
						else if (this.anyKeyPressed(fireKeys))
						{
							if (tutorialEnabled)
							{
								if (inTutorial)
								{
									if (!hasAlert)
									{
										int cell = getCellAtCursor();
										if (tutorialEnabled)
										{
											boolean stepDone = false;
											// Tutorial steps: tutorialStage indexes tutorialTargets up to
											// 27, so tutorialTargets needs at least 28 entries. The
											// player has to act on the matching cell, and each
											// step has its own extra condition. Step 12 advances
											// only while heldItems[0] is 10.
											if (this.tutorialStage <= 27 && cell == tutorialTargets[this.tutorialStage])
											{
												if (this.tutorialStage == 0 || this.tutorialStage == 4 || this.tutorialStage == 10
													|| this.tutorialStage == 15 || this.tutorialStage == 20)
												{
													stepDone = getCustomer(3).isWaiting();
												}
												else if (this.tutorialStage == 2 || this.tutorialStage == 6 || this.tutorialStage == 8
													|| this.tutorialStage == 13 || this.tutorialStage == 18
													|| (this.tutorialStage == 12 && heldItems[0] == 10))
												{
													stepDone = !this.isEmptyHanded() && tutorialBubble != 2
														&& tutorialBubble != 6 && tutorialBubble != 8
														&& tutorialBubble != 10;
												}
												else if (this.tutorialStage == 7)
												{
													stepDone = getStation(0).isReady();
												}
												else if (this.tutorialStage == 17)
												{
													stepDone = getStation(7).isReady();
												}
												else if (this.tutorialStage == 1 || this.tutorialStage == 5 || this.tutorialStage == 16
													|| this.tutorialStage == 22 || this.tutorialStage == 11)
												{
													stepDone = getCustomer(3).state == 4;
												}
												else if (this.tutorialStage == 3 || this.tutorialStage == 9 || this.tutorialStage == 14
													|| this.tutorialStage == 19 || this.tutorialStage == 26)
												{
													stepDone = getCustomer(3).state == 7;
												}
												else if (this.tutorialStage == 21)
												{
													stepDone = getCustomer(2).isAwaitingFood() || getCustomer(2).state == 4;
												}
												else if (this.tutorialStage != 12)
												{
													stepDone = true;
												}
											}
											if (stepDone)
											{
												this.tutorialStage++;
												// arrowHidden is set for every step except those that
												// become 13, 18, 23 to 25 or 27 after the increment.
												if (!(this.tutorialStage == 13 || this.tutorialStage == 18 || (this.tutorialStage >= 23 && this.tutorialStage <= 25) || this.tutorialStage == 27))
												{
													arrowHidden = true;
												}
												this.queueWalkTarget(cell);
											}
										}
									}
									else
									{
										// While a bubble is up, confirm only dismisses it. Step 22
										// also clears the timer.
										this.hasAlert = false;
										if (tutorialBubble == 22)
										{
											this.framesLeft = 0;
										}
									}
								}
								else if (!awardShown)
								{
									this.queueWalkTarget(this.getCellAtCursor());
								}
								else
								{
									awardShown = false;
								}
							}
							else if (!awardShown)
							{
								this.queueWalkTarget(this.getCellAtCursor());
							}
							else
							{
								this.awardShown = false;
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
					switch (playMode)
					{
					case 3:
						if (storeState == 1)
						{
							// Slide: all five boxes move by cartVelocity for slideLength frames.
							// Box 2 shrinks by 6 per frame down to slot 3's size. The incoming
							// box, 1 or 3 depending on direction, grows by 6 up to slot 2's size.
							// index stays 1 or 3, so index - 1 and index + 1 stay within 0 to 4.
							if (slideFrame < slideLength)
							{
								slideFrame++;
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
								showStoreText(false);
								setStoreState(0);
							}
						}
						break;
					case 4:
						markDirty(getCellAtCursor());
						// Frame counters: buttonAnimTimer runs 0 to 13, and animFrame, awardAnimTick and
						// panelAnimTimer run 0 to 8. After its first pass, blinkCounter loops 9 to 14
						// and animTimer loops 2 to 5.
						if (++buttonAnimTimer >= 14)
						{
							buttonAnimTimer = 0;
						}
						if (!awardShown)
						{
							if (++animFrame >= 9)
							{
								animFrame = 0;
							}
							if (++awardAnimTick >= 9)
							{
								awardAnimTick = 0;
							}
							if (++panelAnimTimer >= 9)
							{
								panelAnimTimer = 0;
							}
							if (tutorialEnabled)
							{
								// arrowBounce ping-pongs between 0 and 10, flipping arrowBouncingBack at each
								// end. It only moves while tutorialEnabled is set.
								if (arrowBouncingBack)
								{
									if (--arrowBounce <= 0)
									{
										arrowBounce = 0;
										arrowBouncingBack = arrowBouncingBack ? false : true;
									}
								}
								else if (++arrowBounce >= 10)
								{
									arrowBounce = 10;
									arrowBouncingBack = !arrowBouncingBack ? true : false;
								}
							}
							if (++blinkCounter >= 15)
							{
								blinkCounter = 9;
							}
							if (this.binAnimating)
							{
								if (++binFrames >= 8)
								{
									binFrames = 0;
									this.binAnimating = false;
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
								if (this.risingScores[i] != 0)
								{
									// A nonzero slot's offset rises by 2 per frame from 1 and is
									// cleared when it reaches 17 or more.
									this.risingOffsets[i] += 2;
									if (this.risingOffsets[i] >= 17)
									{
										this.risingOffsets[i] = 0;
										this.risingScores[i] = 0;
									}
								}
								if (this.customerPhases[i] > 0)
								{
									// Phase 1 counts customerPhaseTimers down by 4 and then hands over to
									// phase 2, setting the customer's state to 2. Phase 2 loops 1
									// to 119 and phase 3 loops 1 to 29. Phase 4 counts to 30, then
									// leaves customerPhaseTimers at 15 and ends.
									switch (this.customerPhases[i])
									{
									case 1:
										customerPhaseTimers[i] -= 4;
										if (customerPhaseTimers[i] <= 0)
										{
											customerPhaseTimers[i] = 0;
											customerPhases[i] = 2;
											this.getCustomer(i).state = 2;
										}
										break;
									case 2:
										customerPhaseTimers[i]++;
										if (customerPhaseTimers[i] >= 120)
										{
											customerPhaseTimers[i] = 1;
										}
										break;
									case 3:
										customerPhaseTimers[i]++;
										if (customerPhaseTimers[i] >= 30)
										{
											customerPhaseTimers[i] = 1;
										}
										break;
									case 4:
										customerPhaseTimers[i]++;
										if (customerPhaseTimers[i] >= 30)
										{
											customerPhaseTimers[i] = 15;
											this.customerPhases[i] = 0;
										}
										break;
									}
								}
							}
							if (this.goalBubbleShown || expertBubbleShown)
							{
								// These flags clear after 41 frames.
								if (++goalBubbleTimer > 40)
								{
									goalBubbleTimer = 0;
									expertBubbleShown = false;
									this.goalBubbleShown = false;
								}
							}
							if (tutorialEnabled && inTutorial)
							{
								// In the tutorial the timer does not count. Steps 4, 12 and 22 set
								// it to half the level duration, and steps 8 and 16 set it to 0.
								// Outside it, the value is shown before it is decremented each
								// frame.
								if (this.tutorialStage == 4 || this.tutorialStage == 12 || this.tutorialStage == 22)
								{
									framesLeft = currentLevel.duration >> 1;
								}
								if (this.tutorialStage == 8 || this.tutorialStage == 16)
								{
									framesLeft = 0;
								}
							}
							else
							{
								updateTimer(framesLeft);
								framesLeft--;
							}
							if (framesLeft < 0)
							{
								framesLeft = 0;
								for (int i = 0; i < this.queueCount; i++)
								{
									this.removeAt(i);
								}
							}
							else if (orderCursor < orderCount)
							{
								// orderSchedule[0] holds the frame delays and orderSchedule[1] the
								// customer types, one column per order. If the target character is
								// busy, the order waits in queuedOrders. The next delay is read only
								// while orderCursor < orderCount.
								--nextOrderDelay;
								if (nextOrderDelay <= 0)
								{
									int table = getOrderTable(orderCursor);
									if (this.characters[table].state != 0)
									{
										this.queuedOrders[this.queueCount++] = this.orderSchedule[1][orderCursor];
									}
									else
									{
										this.initSprite(table, this.orderSchedule[1][orderCursor]);
									}
									if (++orderCursor < orderCount)
									{
										nextOrderDelay = this.orderSchedule[0][orderCursor];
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
							// moodLevel drops by one every moodDecayInterval frames. An interval of 0
							// or less stops the decay.
							if (moodLevel > 0 && moodDecayInterval > 0 && --moodDecayCounter == 0)
							{
								moodLevel--;
								moodDecayCounter = moodDecayInterval;
							}
							// the round is over once the time has run out and every character is idle
							boolean dayOver = false;
							if (framesLeft <= 0)
							{
								dayOver = true;
								for (int i = 0; i < 6; i++)
								{
									if (this.characters[i].state != 0)
									{
										dayOver = false;
										break;
									}
								}
							}
							if (dayOver)
							{
								// dayEndTimer grows by 50 per frame, which gives a 40-frame pause
								// before the level's totals are added. The coin bonus is added
								// only when coins reach dayGoal.
								if (dayEndTimer >= 2000)
								{
									if (coins >= dayGoal)
									{
										addCash(coins);
									}
									drinksServedTotal += newDayDrinksServed;
									dishesServedTotal += newDayDishesServed;
									customersServedTotal += newDayCustomersServed;
									endDay();
								}
								else
								{
									dayEndTimer += 50;
								}
							}
							for (int i = 0; i < 11; i++)
							{
								Sprite station = stations[i];
								if (station.state == 1)
								{
									station.timer--;
									if (station.timer <= 0)
									{
										station.finishWork(2, station.state, station.state);
									}
								}
							}
							final int left = getWaitressX();
							final int top = getWaitressY();
							final int width = waitressRect[2];
							final int height = getWaitressHeight();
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
									collide = this.polygonOverlaps(getStationDrawPos(i)[0], getStationDrawPos(i)[0] + getStationDrawSize(i)[0],
										getStationDrawPos(i)[1], getStationDrawPos(i)[1] + getStationDrawSize(i)[1], ptsX, ptsY);
								}
								else
								{
									collide = this.polygonOverlaps(getAreaPos(i)[0], getAreaPos(i)[0] + getAreaSize(i)[0],
										getAreaPos(i)[1], getAreaPos(i)[1] + getAreaSize(i)[1], ptsX, ptsY);
								}
								if (collide)
								{
									this.markDirty(i);
								}
							}
							if (this.walkState != 1)
							{
								if (tutorialEnabled && inTutorial && !hasAlert)
								{
									boolean showBubble = false;
									// Event-driven tutorial steps: tutorialBubble picks which
									// tutorialStage values qualify. Each hit shows the bubble whose
									// text id is offset by the step, and then moves to the next
									// step.
									switch (tutorialBubble)
									{
									case 0:
									case 4:
									case 13:
									case 14:
										if ((this.tutorialStage == 0 || this.tutorialStage == 4 || this.tutorialStage == 20)
											&& getCustomer(3).isWaiting())
										{
											showBubble = true;
										}
										break;
									case 1:
									case 5:
									case 9:
									case 11:
									case 17:
										if ((this.tutorialStage == 1 || this.tutorialStage == 5 || this.tutorialStage == 11
											|| this.tutorialStage == 16 || this.tutorialStage == 22)
											&& getCustomer(3).state == 4)
										{
											showBubble = true;
										}
										break;
									case 2:
									case 6:
									case 8:
									case 10:
										if ((this.tutorialStage == 2 || this.tutorialStage == 6 || this.tutorialStage == 8 || this.tutorialStage == 12)
											&& !this.isEmptyHanded())
										{
											showBubble = true;
										}
										break;
									case 3:
									case 18:
									case 19:
									case 20:
										// && binds first, so step 3 alone qualifies. The customer
										// state 7 check applies only to step 26.
										if (this.tutorialStage == 3 || this.tutorialStage == 26 && getCustomer(3).state == 7)
										{
											showBubble = true;
										}
										break;
									case 7:
										if (this.tutorialStage == 7 && getStation(0).isReady())
										{
											showBubble = true;
										}
										break;
									case 12:
										if (this.tutorialStage == 17 && getStation(7).isReady())
										{
											showBubble = true;
										}
										break;
									case 15:
										if (this.tutorialStage == 21 && getCustomer(2).isAwaitingFood())
										{
											showBubble = true;
										}
										break;
									case 16:
										if (this.tutorialStage == 22 && getCustomer(3).isAwaitingFood())
										{
											showBubble = true;
										}
										break;
									case 21:
										if (this.tutorialStage == 28)
										{
											showBubble = true;
										}
										break;
									default:
										break;
									}
									if (showBubble)
									{
										// arrowHidden is left set for steps 16, 18 and 21.
										if (!(tutorialBubble == 16 || tutorialBubble == 18 || tutorialBubble == 21))
										{
											arrowHidden = false;
										}
										this.arcPending = true;
										this.hasAlert = true;
										this.setText(this.getTextById(131214 + tutorialBubble), 141, 105, 1, null, false);
										tutorialBubble++;
									}
								}
							}
							else
							{
								// walk along the path, choosing the facing from the slope of each segment
								try
								{
									if (this.pathStep > 0 && this.pathStep < this.pathPoints.length)
									{
										if ((this.pathStep == this.segmentStarts[this.pathSegment] || this.pathSegment == 0)
											&& this.pathSegment < this.lastPathSegment + 1)
										{
											int x = this.pathPoints[this.pathStep][0];
											int y = this.pathPoints[this.pathStep][1];
											// 4097 lies outside the ±4096 band, so a zero run is
											// treated like a steep segment and the facing is taken
											// from the sign of rise.
											int slope = 4097;
											int run = this.pathPoints[this.segmentStarts[this.pathSegment + 1]][0] - x;
											int rise = this.pathPoints[this.segmentStarts[this.pathSegment + 1]][1] - y;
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
													this.facing = 1;
												}
												else
												{
													this.facing = 0;
												}
											}
											if (slope > 4096 || slope < -4096)
											{
												if (rise >= 0)
												{
													this.facing = 3;
												}
												else
												{
													this.facing = 2;
												}
											}
											this.pathSegment++;
										}
										this.setPosition(this.pathPoints[this.pathStep]);
									}
								}
								catch (Exception e)
								{}
								// At the end of the path the walker snaps to the station. Cells
								// below 3 face tab 2, cells 3 to 6 tab 0, cells 7 to 9 tab 3, and
								// cells 11 and up tab 1. Cell 10 keeps the last facing.
								if (this.pathStep >= pathPoints.length - 1)
								{
									this.setPosition(getStandPos(this.currentCell));
									if (this.currentCell < 11)
									{
										if (this.currentCell >= 3)
										{
											if (this.currentCell >= 3 && this.currentCell <= 6)
											{
												this.facing = 0;
											}
											else if (this.currentCell >= 7 && this.currentCell <= 9)
											{
												this.facing = 3;
											}
										}
										else
										{
											this.facing = 2;
										}
									}
									else
									{
										this.facing = 1;
									}
									this.pathSegment = 0;
									this.actAtCell(this.currentCell);
								}
								this.pathStep++;
							}
						}
						break;
					default:
						break;
					}
					break;
				case 9:
					if (this.getLoadProgress() == -4096)
					{
						setCommand(8);
					}
					break;
				case 11:
					if (this.getLoadProgress() == -4096)
					{
						setCommand(4);
					}
					break;
				case 16:
					if (this.getLoadProgress() == -4096)
					{
						setCommand(6);
					}
					break;
				case 17:
					if (this.getLoadProgress() == -4096)
					{
						setCommand(8);
					}
					break;
				case 18:
					if (this.getLoadProgress() == -4096)
					{
						setCommand(8);
					}
					break;
				case 19:
					if (this.getLoadProgress() == -4096)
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
			boolean firstPass = true;
			// Pause handshake: state 1 releases resources, reports state 2 and blocks until
			// notified. State 3 releases resources and resets to 0 without blocking. Either way
			// startTime goes back to -1.
			synchronized (this)
			{
				if (this.state == 1)
				{
					this.releaseAllKeys();
					this.state = 2;
					this.handlePause();
					try
					{
						this.wait();
					}
					catch (Exception ignored)
					{}
					this.handleResume();
					this.startTime = -1;
				}
				else if (this.state == 3)
				{
					this.releaseAllKeys();
					this.handlePause();
					this.handleResume();
					this.startTime = -1;
					this.state = 0;
				}
			}
			// hold each frame to at least 50 ms
			while (true)
			{
				long now = System.currentTimeMillis();
				// Frame pacing example: lastFrameTime 1000 and now 1030 give dt 20, so the thread
				// sleeps 20 ms and checks again. firstPass forces at least one 1 ms sleep per frame
				// even when the frame ran late. lastFrameTime is set to now, not advanced by 50,
				// so lateness is never made up later.
				int dt = (int) (50 - (now - this.lastFrameTime));
				if (firstPass)
				{
					firstPass = false;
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
		if (AppHolder.instance != null)
		{
			AppHolder.instance.notifyDestroyed();
		}
	}


	public final void clearFlags()
	{
		setFlag(1, false);
		setFlag(10, false);
	}


	/**
	 * Rows are numbered from 10, so row 10 reads platePositions[0]. A row below 10 gives a negative
	 * index.
	 */
	public final int[] getPlatePos(int row)
	{
		return this.platePositions[row - 10];
	}

	int binFrames;
	int drawAllFrames;

	/**
	 * The thread's first step: the languages and fonts load before anything that draws text, and
	 * the store's and the map's panel is made.
	 */
	private void onRunStart()
	{
		labelOffsets = anchorPoints = new int[4];
		// the centre panel, the map's frame, where layoutScreen puts it for the store
		setPanelRect(2, (screenWidth - 119) >> 1, (screenHeight >> 1) - 98 + 7 - 21, 119, 119);
		// no score on its way to the community yet
		requestId = pendingRequestId = -1;
		enqueueLoadStep(12);
	}

	/**
	 * Starts what a new command needs: its load steps, its first scene, or the mode of the game.
	 * setCommand and pushCommand come here with the command they replace, popValue with the one
	 * it pops.
	 */
	private void enterCommand(int previous, int command)
	{
		int[] steps = null;
		switch (command)
		{
		case 1:
			steps = new int[] {1, 10, 0, 4, 6, 11, 15, 2, 3, 8, 9, 13, 14};
			break;
		case 2:
			closePlayer();
			releaseImages(true, true);
			clearText(2);
			steps = new int[] {13};
			break;
		case 10:
		case 11:
			steps = new int[] {0, 4, 6, 11};
			break;
		case 4:
			if (previous == 1)
			{
				switchScreen(hasLanguageChoice() && langIndex == -1 ? 1 : 2);
			}
			else if (previous == 11)
			{
				switchScreen(2);
			}
			else if (previous == 10)
			{
				switchScreen(8);
			}
			else if (previous == 12)
			{
				switchScreen(pausedScene);
			}
			else if (previous == 2 || previous == 6)
			{
				switchScreen(7);
			}
			break;
		case 9:
		case 17:
		case 18:
		case 19:
			// the game's images, and the texts of the store, the story and the tips
			needGameTexts = true;
			steps = new int[] {6, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28};
			break;
		case 8:
			if (previous == 9 && nextPlayMode == 3)
			{
				layoutScreen(false);
			}
			else if (previous == 9)
			{
				setMode(nextPlayMode == 0 ? 1 : nextPlayMode);
			}
			else if (previous == 18)
			{
				setMode(2);
			}
			else if (previous == 19 && playMode == 3 && levelNumber == highestLevel)
			{
				// from the store to the next day, which begins with its story on every fifth day
				advanceLevel();
			}
			else if (previous == 17 || previous == 19)
			{
				setMode(4);
			}
			if (playMode == 4 && previous != 7)
			{
				startDay();
			}
			break;
		case 16:
			steps = new int[] {16, 18, 28};
			break;
		case 6:
			// the map of the 40 days opens on the newest day
			mapDay = Math.min(highestLevel, 39);
			setLowerPanel(screenHeight - getRowHeight() - 105, screenWidth);
			buttonRowY = anchorPoints[1] + 52;
			bannerText = getTextById(65667);
			buildDayLabel(mapDay);
			updateDayButton(0);
			updateDayButton(1);
			updateDayButton(2);
			mapDayPlayable = !mapDayLocked[1];
			leftSoftkeyLabel = mapDayPlayable ? playLabel : null;
			rightSoftkeyLabel = backLabel;
			hudDirtyFlags = 14;
			break;
		case 7:
			switchScreen(43);
			break;
		case 12:
			switchScreen(3);
			break;
		case 13:
			// a newly passed day: logged in, its score goes to the community (scene 48); offline
			// it goes to the table, which shows when it gives a new rank
			if (isCommunityEnabled() && !loggedOut)
			{
				addSortedItem(enteredName, getScore(false));
				break;
			}
			int rank = highScoreRank;
			if (!isCommunityEnabled())
			{
				addSortedItem(enteredName, getScore(false));
			}
			saveState(-1);
			if (highScoreRank != rank)
			{
				switchScreen(14);
			}
			else
			{
				setCommand(14);
			}
			break;
		case 14:
			switchScreen(getResultScene());
			break;
		case 15:
			tipRequested = true;
			switchScreen(54);
			break;
		default:
			break;
		}
		for (int i = 0; steps != null && i < steps.length; i++)
		{
			enqueueLoadStep(steps[i]);
		}
	}

	/**
	 * Sets up the day levelNumber: its orders, length and goals, the stations, the tables and the
	 * waitress. The day gets longer and busier as levelNumber grows.
	 */
	private void startDay()
	{
		if (characters == null)
		{
			characters = new Sprite[6];
			stations = new Sprite[11];
			// The names left of the last one in each chain are second names that nothing reads.
			tablePhases = customerPhases = new int[6];
			tablePhaseTimers = customerPhaseTimers = new int[6];
			floatingScores = risingValues = risingScores = new int[6];
			floatingOffsets = risingHeights = risingOffsets = new int[6];
			focusPoint = heldItems = new int[2];
			playerRect = waitressBounds = waitressRect = new int[] {0, 0, 70, 84};
			queueMarks = new boolean[16][2];
			queue = new int[34];
			dirty = new boolean[16];
			segmentStarts = new int[8];
			// the areas of the cells (their highlight too), where the stations are drawn, where a
			// customer sits and where the waitress stands; the ovens' mouths are inside their areas
			int[][] areas = {{112, 35}, {154, 35}, {196, 35}, {205, 91}, {198, 127}, {198, 164}, {198, 201}, {105, 236}, {147, 236}, {189, 236}, {112, 126}, {28, 42}, {28, 95}, {28, 148}, {28, 201}, {28, 201}};
			int[][] sizes = {{42, 49}, {42, 49}, {42, 49}, {35, 35}, {42, 35}, {42, 35}, {42, 35}, {42, 49}, {42, 49}, {42, 49}, {42, 56}, {42, 42}, {42, 42}, {42, 42}, {42, 42}, {42, 42}};
			cellLayouts = new int[][][] {areas, sizes, areas, sizes,
				{{115, 49}, {157, 49}, {196, 35}, {205, 91}, {198, 127}, {198, 164}, {198, 201}, {105, 236}, {147, 236}, {189, 236}, {112, 126}, {28, 42}, {28, 95}, {28, 148}, {28, 201}, {28, 201}},
				{{35, 28}, {35, 28}, {42, 49}, {35, 35}, {42, 35}, {42, 35}, {42, 35}, {42, 49}, {42, 49}, {42, 49}, {42, 56}, {42, 42}, {42, 42}, {42, 42}, {42, 42}, {42, 42}},
				{{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 28}, {0, 81}, {0, 134}, {0, 187}, {0, 187}},
				new int[16][2],
				{{98, 21}, {140, 21}, {182, 21}, {142, 80}, {142, 116}, {142, 153}, {142, 190}, {91, 180}, {133, 180}, {175, 180}, {133, 91}, {56, 14}, {56, 67}, {56, 120}, {56, 173}, {56, 173}}};
			platePositions = new int[][] {{28, 28}, {28, 81}, {28, 134}, {28, 187}, {28, 187}};
			plateSize = barSize = new int[] {49, 42};
			timerCenterY = 35;
			// the tutorial's popups stand in the middle of the screen
			for (int i = 0; i < popupPositions.length; i++)
			{
				popupPositions[i][0] = screenWidth - 154 >> 1;
				popupPositions[i][1] = screenHeight - 126 >> 1;
			}
		}
		// the stations' kinds: what they give is kind + 1; the ovens take their kind from the
		// raw pizza put in
		int[] kinds = {0, 0, 4, 0, 6, 7, 5, 2, 8, 3, 9};
		for (int i = 0; i < 11; i++)
		{
			stations[i] = new Sprite(false, false, false);
			stations[i].screen = this;
			stations[i].kind = kinds[i];
		}
		for (int i = 0; i < 6; i++)
		{
			characters[i] = new Sprite(false, false, false);
			characters[i].screen = this;
			characters[i].slot = 10 + i;
			customerPhases[i] = customerPhaseTimers[i] = risingScores[i] = 0;
		}
		// orders: one customer of kind 1 to 7 at table 1 to 4 wants a first dish (1 and 2 the
		// pizzas, 3 and 4 from the bottom stations, 5 popcorn) and maybe a drink (6, 7)
		int day = levelNumber;
		// the tutorial (day 1 after answering Yes) has its own orders: one customer after another
		// at table 3, then one at table 2; the stations it takes from start ready, and the counter
		// is open
		inTutorial = tutorialEnabled && day == 0;
		int[] tutorial = {1 | 3 << 4 | 6 << 7, 1 | 3 << 4 | 1 << 7, 1 | 3 << 4 | 5 << 7, 1 | 3 << 4 | 3 << 7,
			1 | 3 << 4 | 7 << 7, 1 | 2 << 4 | 6 << 7};
		int orders = inTutorial ? tutorial.length : 4 + day / 2;
		int length = (60 + 3 * day) * 20;
		orderSchedule = new int[2][orders];
		queuedOrders = new int[orders + 1];
		int money = 0;
		for (int i = 0; i < orders; i++)
		{
			int kind = 1 + (i + day) % Math.min(7, 2 + day / 4);
			int first = day >= 5 && levelProgress[5] > 0 && i % 3 == 2 ? 5 : 1 + (i + day) % Math.min(4, 2 + day / 5);
			int second = i % 3 == 1 ? 6 + i / 3 % 2 : 0;
			orderSchedule[0][i] = i == 0 ? 40 : length / 2 / orders;
			orderSchedule[1][i] = inTutorial ? tutorial[i] : kind | (1 + i % 4) << 4 | first << 7 | second << 11;
			money += customerRewards[(orderSchedule[1][i] & 15) - 1];
		}
		cartRow = orderCount = orders;
		dayGoal = money / 20 * 10;
		expertGoal = money / 10 * 9;
		currentLevel = new Sprite(false, false, false);
		currentLevel.duration = length;
		framesLeft = length;
		orderCursor = queueCount = 0;
		nextOrderDelay = orderSchedule[0][0];
		moodLevel = 50;
		tierIndex = tierOffset = repeatCount = lastMoveType = 0;
		moodDecayCounter = moodDecayInterval = 40;
		coins = customersServed = customersLost = dayEndTimer = goalBubbleTimer = 0;
		newDayDrinksServed = newDayDishesServed = newDayCustomersServed = 0;
		goalBubbleShown = expertBubbleShown = goalReached = expertGoalReached = hasAlert = awardShown = false;
		lastLevel = day + 1;
		tutorialStage = tutorialBubble = 0;
		heldItems[0] = heldItems[1] = 0;
		queueHead = queueLength = walkState = 0;
		for (int i = 0; i < 16; i++)
		{
			queueMarks[i][0] = queueMarks[i][1] = false;
		}
		setFlag(10, inTutorial);
		int[] ready = {2, 4, 5, 8, 10};
		for (int i = 0; inTutorial && i < ready.length; i++)
		{
			stations[ready[i]].finishWork(2, 0, 1);
		}
		enableStationsForDay(day);
		cursorColumn = 0;
		cursorRow = 1;
		currentCell = getCellAtCursor();
		setPosition(getStandPos(currentCell));
		createBuffer();
	}

	private void transitionScreens(int popped, int command)
	{
		enterCommand(popped, command);
	}

	private void setRestartOffered(boolean offered)
	{
		restartOffered = offered;
	}

	/**
	 * How long an oven bakes the raw pizza kind (5 or 6): both ovens bake alike.
	 */
	final int getTotalTime(int kind)
	{
		return getWorkTime(kind - 5);
	}

	private int getQueuedTable(int i)
	{
		return (queuedOrders[i] & 0x70) >> 4;
	}

	/** The points of a move or a served dish go to the day's money. */
	private void earnPoints(int points)
	{
		if (points != 0)
		{
			addCoins(points);
		}
	}

	/** The points rise over the table. */
	private void spawnEffect(int table, int points)
	{
		showRisingScore(table, points);
	}

	/** Happier customers (a higher mood tier) pay more for a dish. */
	private int variantIndex(int type)
	{
		return Math.min(tierIndex, dishPoints[type].length - 1);
	}

	/** Leaves the game for the main menu, saving first when asked. */
	private void endSession(boolean save)
	{
		if (save)
		{
			saveState(-1);
		}
		setCommand(2);
	}
}
