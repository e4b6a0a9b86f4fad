package unnamed;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Canvas that is also a Runnable and a PlayerListener, so it can serve as a thread's body and
 * receive media player events as well as draw and handle keys. Most state is held in fields here,
 * so any code that touches it from another thread needs its own coordination.
 */
public final class GameScreen extends GameCanvas implements GameListener, Runnable, PlayerListener
{
	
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
	protected static int[] colors;
	protected static int[] itemSlots;
	private static int[][] levelTable2;
	private static int[] limits;
	private static int[][] animTable;
	private static boolean[] enabledFlags;
	private static char[] charBuf;
	private static int[] offsetTable;
	private static int[] baseValues;
	private static int[] angleTable;
	private static int[] divisors;
	
	private static int[][] cellGrid;
	private static int[][] levelTable;
	private static int[] colorTable;
	private static int[] indexBuffer;
	private static int[] offsets2;
	private static int cursorIndex2;
	private static int counter2;
	private static int[] cellCosts;
	private static int cellLimit;
	private static int cosAngle;
	private static int arcY;
	private static int[] spawnTable;
	private static int[] customerTimes;
	private static int difficultyBonus;
	private static int[][] cartPositions;
	private static int[][] cartBounds;
	/**
	 * One generator is shared by all instances, so draws from different screens or threads come
	 * from a single sequence.
	 */
	private static Random random;
	private static int[] bonusTable;
	public static boolean soundEnabled;
	public static int[][] tileMap;
	/**
	 * Static and public, unlike the instance field paused. Setting one does not affect the other.
	 */
	public static boolean paused2;
	public static int bonusCents;
	public static int baseScore;
	public static int baseShots;
	protected int cursorX;
	protected int cursorY;
	protected int[][] boardGrid;
	protected Image backBuffer;
	protected char[] bannerText;
	protected char[][] pageLines;
	private char[][][] pageTexts;
	private UiElement[] panels;
	private int[] cursorSlots;
	private int activeIndex;
	private UiElement activePanel;
	private Thread gameThread;
	private int frameDelay;
	private long lastFrameTime;
	
	private boolean paused;
	
	private int[][][] animFrames;
	
	private boolean arcPending;
	
	private boolean hasExtraOption;
	
	private int[][] rowCosts;
	
	private UiElement[] sprites;
	private int[][] flagTable;
	private boolean moved;
	private boolean[] dirty;
	private int[] eventTypes;
	private int[][] pathPoints;
	private int[] barSize;
	private boolean deathSeen;
	
	private char[][] textLines;
	
	private int savedMenu;
	
	private int counter;
	private boolean resumed;
	private int[] scoreDigits;
	private boolean confirmShown;
	private int menuIndex;
	private boolean gameOver;
	private int[] slotValues;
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
	private int scrollOffset;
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
	private int direction;
	private int itemCount;
	private int[] itemStates;
	private long itemTimer;
	private int[][] itemPositions;
	private int[][] stationPositions;
	private int[][] queuePositions;
	private int selectedRow;
	private int selectedColumn;
	private int visibleRows;
	private int firstRow;
	private int textWidth;
	private int textHeight;
	private int lineCount;
	private byte[][] recordData;
	private int[] recordSizes;
	private int blinkTimer;
	private int menuOffset;
	private int dialogType;
	
	private int cursorX2;
	private int cartRow;
	private int queueCount;
	
	private int alertLevel;
	private int coinCount;
	
	private int gemAmount;
	
	private int bufferReady;
	
	private int[] actionQueue;
	private int actionCount2;
	private int actionHead;
	private int actionPending;
	private int idleCounter;
	
	private int[][] levelValues;
	
	private boolean[][] grid;
	
	private boolean busy;
	
	private int cartVelocity;
	
	private int bonusTimer;
	private int gameMode;
	private int[] levelProgress;
	private int[] selectedIndexes;
	private int[] groupSizes;
	private int[] anchorPoints;
	private int columnCount;
	private int selectedOption;
	private int altPalette;
	private int lastKey;
	
	private Image splashImage;
	
	private int elapsed;
	
	private boolean eventPending;
	private int scoreBonus;
	
	private boolean[] achieved;
	private int[] cmdStack;
	private boolean[] doneFlags;
	private int stackTop;
	private boolean busy2;
	
	private int badgeValue;
	private UiElement font;
	private UiElement fontSmall;
	
	private int animTimer2;
	private Image dialogImage;
	
	private boolean helpShown;
	
	private boolean sfxPending;
	private int helpPage;
	private boolean helpChanged;
	private char[] backLabel;
	private int backLabelWidth;
	
	private boolean cheatOn;
	private char[] cancelLabel;
	private int cursorCol;
	private char[] backLabel2;
	private int backLabel2Width;
	private char[] cancelLabel2;
	private int cancelLabel2Width;
	private char[] downLabel;
	private int downLabelWidth;
	private char[] helpLabel;
	private int helpLabelWidth;
	private char[] exitLabel;
	private char[] altCancelLabel;
	private char[] hintLabel;
	
	private char[] statusLabel;
	
	private char[] errorLabel;
	private char[] buttonLabels;
	private char[] bottomArrowText;
	private int bottomArrowWidth;
	private char[] enteredName;
	private char[] nameInput;
	private int nameLength;
	private char[] nameDisplay;
	private int nameCursor;
	
	public UiElement activeSprite;
	public char[] altText;
	public boolean dialogOpen;
	
	public char[] hintText;
	public char[] infoText;
	public int dirtyFlags;
	public boolean loaded;
	
	public int menuLoaded;
	public int rowIndex;
	public String[] labels;
	public String[] labels2;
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
	public char[] inputBuffer3;
	public boolean inputActive;
	public UiElement activeLayer;
	/**
	 * Held separately from this object's own GameListener role, so the listener it calls may be
	 * another object.
	 */
	public GameListener listener;
	public char[] nameChars;
	public int selectedChoice;
	public UiElement choiceWidget;
	public String[] choiceList;
	public int difficulty;
	public char[][] infoLines;
	public int cameraX;
	public int cameraY;
	public int scrollSpeed;
	public boolean animLooping;
	public short[] animKeys;
	public int activeAnim;
	public UiElement activeWidget;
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
	int columnWidth;
	boolean redrawAll;
	char[][] langTexts;
	char[] codeChars;
	boolean codeEntered;
	int animTimer;
	boolean menuOpen;
	boolean menuClosing;
	int[] columnWidths;
	int[] itemOffsets;
	int[] iconIds;
	int[] hitBoxes;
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
	int cashTotal;
	int cashDelta;
	int cashTarget;
	int cashStep;
	UiElement rowWidget;
	Object soundLock;
	byte[] soundBuffer;
	byte[] musicBuffer;
	int[] history;
	char[][] wrappedLines;
	int maxRows;
	int animFrame;
	int rollTotal;
	int barWidth;
	Image rowImage;
	int barHeight;
	int fontSizeX;
	int moveCount;
	int moveLimit;
	int barX;
	int barY;
	int barValue;
	int barMax;
	int breakpointCount;
	int[] breakpoints;
	int breakpointIndex;
	boolean[] flags;
	int flagCount;
	int resultCode;
	int resultValue;
	int timeoutTicks;
	int retryCount;
	int lastScore;
}
