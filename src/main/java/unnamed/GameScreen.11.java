package unnamed;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public final class GameScreen extends GameCanvas implements Renderable, Runnable, PlayerListener {
    volatile boolean running;
    volatile int state;

    private static final int bufferLimit;
    private static final int boardSize;

    public static final char[] glyphsA;
    public static final char[] glyphsB;
    public static final int[] columnWidths2;
    public static final int[] downKeyCodes;
    public static final int[] colorTable2;
    public static boolean sharedFlag;
    public static int[][] sharedTable;
    public static boolean paused2;

    private Object lock;
    protected static Image storeImage;
    protected static int bottomHudFlags;
    protected static Image imgPlayer;
    protected static Image iconSheet;
    protected static Image imgFrame;
    protected static Image iconSheet2;
    protected static Image imgButton;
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
    protected Image backBuffer;

    private static int[][] levelTable2;
    private static int[] limits;
    private static int[][] animTable;
    private static int[] baseValues;
    private static int[] angleTable;
    private static int[] divisors;
    private static int[][] cellGrid;
    private static int[][] levelTable;
    private static int[] colorTable;
    private static int[] indexBuffer;
    private static int[] offsets2;
    private static int counter2;
    private static int[] cellCosts;
    private static int cosAngle;
    private static int arcY;
    private static int[] customerTimes;
    private static int[][] cartPositions;
    private static int[][] cartBounds;
    private static int[] bonusTable;

    private char[][][] charFrames;
    private Sprite[] panels;
    private int[] cursorSlots;
    private int activeKind;

    private boolean paused;
    private int[][][] frames;
    private Sprite[] characters;
    private int[][] flagTable;

    private int[] barSize;
    private boolean deathSeen;
    private int[] queue;
    private boolean dirty3;
    private int[] customerPatience;
    private int[] cursorPos;
    private int focusIndex2;
    private int coins;
    private int energy;
    private int currentTab;
    private int cursor;
    private int direction;
    private int eventCount;
    private int[][] cellData;
    private int[][] nextValues;
    private int armor;
    private int ammo;
    private int bonus;
    private int selectedSlot;
    private int hintTimer;
    private byte[][] rawData;
    private int lineWidth;
    private int counter;
    private int cursorX2;
    private int queueCount;
    private int coinCount;
    private int gemAmount;
    private int[] actionQueue;
    private int actionHead;
    private int actionPending;
    private int idleCounter;
    private int[][] levelValues;
    private boolean[][] grid;
    private int gameMode;
    private int[] levelProgress;
    private int[] selectedIndexes;
    private int[] anchorPoints;
    private int altPalette;
    private boolean eventPending;
    private int scoreBonus;
    private int[] cmdStack;
    private int stackTop;
    private boolean loading;
    private boolean cheatOn;
    private char[] cancelLabel;
    private char[] pendingText;
    private char[] errorLabel;
    private int dialogDelay;
    private int currentScreen2;

    public Sprite currentScreen;
    public boolean active;
    public int rowCount;
    public String[] labels2;
    public byte[][] soundData;
    public Player player;
    public int[] offsets;
    public char[] inputBuffer3;
    public boolean gameOver2;
    public char[] infoText2;
    public Sprite activeLevel;
    public int difficulty;
    public int cameraX;
    public int alignMode;
    public short[] animKeys;
    public int activeAnim;
    public Sprite activeWidget;
    public int currentScene;
    long startTime;
    int itemPadding;
    int lineHeight;
    int columnWidth;
    boolean soundOn;
    char[] codeChars;
    boolean capsLock;
    boolean hasBonus;
    boolean drawAll;
    int[] itemOffsets;
    int[] hitBoxes;
    boolean bonusAwarded;
    boolean attacking;
    char[] nameChars;
    int cashTotal;
    int animationTick;
    Object inputLock;
    byte[] inputBuffer;
    byte[] inputSnapshot;
    int[] breakpoints;
    char[][] breakpointLabels;
    int levelNumber;
    int langIndex;
    int[] historyA;
    int extraCount;
    boolean[] flags;


    /**
     * 53 below coinCount, 51 from there up to gemAmount, 52 at or above gemAmount.
     */
    public final int getHealthTier() {
        if (this.coins < this.gemAmount) {
            return this.coins < this.coinCount ? 53 : 51;
        } else {
            return 52;
        }
    }

    /**
     * hintTimer of 1 or less gives 0, 2 gives 1, anything higher gives 2.
     */
    protected final int getPlayerLevelIndex() {
        return this.hintTimer <= 2 ? (this.hintTimer <= 1 ? 0 : 1) : 2;
    }

    private void copyFlag(int from, int to) {
        this.historyA[to] = this.historyA[from];
        this.flags[to] = this.flags[from];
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
    final int measureWidth(Sprite panel) {
        int width = (panel.getLayout()[0] != 2 ? (panel.getItems() == null ? this.getRowHeight2() - this.itemPadding : 56 + this.lineHeight) : this.getRowHeight2() + panel.getItems().length * this.columnWidth - this.itemPadding) + 3;
        return width;
    }

    /**
     * Every fifth level issues command 18. Other levels issue 17 when they equal extraCount and 19
     * otherwise. Level 20 outside mode 1 first switches stage.
     */
    protected final void advanceLevel() {
        this.releaseImages(false, false);
        if (levelNumber == 20 && gameMode != 1) {
            setStage(1);
        }

        if (this.levelNumber % 5 != 0) {
            if (this.levelNumber == this.extraCount) {
                this.setCommand(17);
            } else {
                this.setCommand(19);
            }
        } else {
            this.setCommand(18);
        }

    }

    /**
     * Only at difficulty 2, and only between scenes 29 and 30.
     */
    private void checkBossPhase() {
        if (this.difficulty == 2) {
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
        paused2 = true;
        this.resumeGame();
    }

    protected final void releaseBackImages() {
        storeImage = imgLogo = null;
        System.gc();
    }

    protected final void releaseSomeImages() {
        imgPlayer = bottomStationsImage = badgeSheet = storeImage = null;
        System.gc();
    }

    /**
     * storeImage, buttonSheet, boxSheet and imgLogo survive this call; the others are dropped only
     * when their flag is set.
     */
    public final void releaseImages(boolean releaseBackdrop, boolean releaseBuffer) {
        System.gc();
        if (releaseBuffer) {
            this.backBuffer = null;
        }

        System.gc();
        if (releaseBackdrop) {
            imgPlayer = bottomStationsImage = badgeSheet = backdropImage = null;
        }

        characterSheet = imgFrame = iconSheet2 = imgButton = iconSheet = awardsImage = fontImage = balloonImage = null;
        System.gc();
    }

    public final void setText(String text) {
        if (text == null || !new String(this.getName(false)).equals(text)) {
            this.nameChars = text.toCharArray();
            this.saveState(-1);
        }

    }

    public final void showMessage(int code, String title, String message) {
        // nameChars now shares the inputBuffer3 array, so later edits to the input buffer also
        // change the stored name.
        this.nameChars = this.inputBuffer3;
        this.saveSettings(-1);
        this.saveState(-1);
        this.infoText2 = message.toCharArray();
        this.switchScreen(33);
        this.gameOver2 = false;
    }

    public final int getOption(int index) {
        return cellGrid[index][0];
    }

    /**
     * Bits 4-6, giving 0..7.
     */
    private int getFlagsNibble(int index) {
        return (flagTable[1][index] & 0x70) >> 4;
    }

    public final void setTarget(int kind, Sprite sprite, String label, int style) {
        this.activeLevel = sprite;
        this.switchScreen(this.cameraX);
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
     * Writes the start, span and end fields of the active record; the position field at base is
     * left as it is.
     */
    public final void setRange(int start, int end) {
        int base = this.activeAnim * 7;
        this.animKeys[base + 1] = (short) start;
        this.animKeys[base + 2] = (short) (end - start);
        this.animKeys[base + 4] = (short) end;
    }

    /**
     * Flag 10 is set from value 5 up. Flag 1 outside mode 0 follows levelProgress[7]; in mode 0 it
     * is set from value 10 and left unchanged below that.
     */
    public final void updateMenu(int value) {
        if (value >= 5) {
            this.setFlag(10, true);
        }

        if (this.gameMode != 0) {
            if (this.levelProgress[7] == 0) {
                this.setFlag(1, false);
                return;
            }
        } else if (value < 10) {
            return;
        }

        this.setFlag(1, true);
    }

    /**
     * 53 and 54 are the MIDP key codes for '5' and '6'. Keys other than '5' continue with command
     * 16 while levelNumber is below extraCount; otherwise they set screen 4 for '6' or 3 for the
     * rest, then issue command 9.
     */
    public final void handleKey(int key) {
        switch (key) {
            case 53:
                this.setCommand(15);
                return;
            case 54:
                if (this.levelNumber < this.extraCount) {
                    this.setCommand(16);
                    return;
                }

                this.currentScreen2 = 4;
                this.setCommand(9);
                return;
            default:
                if (this.levelNumber >= this.extraCount) {
                    this.currentScreen2 = 3;
                    this.setCommand(9);
                    return;
                }

                this.setCommand(16);
        }
    }

    /**
     * Below extraCount the per-level counters are used, after it the overall ones; addScore keeps
     * the same split.
     */
    public final int getCount(boolean forLevel) {
        return forLevel && this.levelNumber < this.extraCount ? this.armor : this.cursorX2;
    }

    protected final int getLimit(boolean forLevel) {
        return forLevel && this.levelNumber < this.extraCount ? this.bonus : this.scoreBonus;
    }

    protected final void addScore(int amount) {
        if (this.levelNumber < this.extraCount) {
            this.bonus += amount;
        } else {
            this.scoreBonus += amount;
        }

    }

    /**
     * Mode 1 reads index 7 two columns further along.
     */
    public final int getTableValue(int index) {
        return this.gameMode == 1 && index == 7 ? this.levelTable[index][this.getMaxIndex(index) + 2] : this.levelTable[index][this.getMaxIndex(index)];
    }

    /**
     * selectedIndexes is 1-based here, so it must be at least 1.
     */
    public final int getLastValue(int index) {
        return this.gameMode == 1 ? this.levelValues[index][this.selectedIndexes[index] - 1] : this.nextValues[index][this.selectedIndexes[index] - 1];
    }

    /**
     * Removes up to 100 coins. Only the full-100 path goes through addHealth and its phase checks;
     * a smaller balance is zeroed directly.
     */
    public final void takeDamage(int slot) {
        if (this.coins - 100 >= 0) {
            this.setSlot(slot, -100);
            this.addHealth(-100);
        } else {
            this.setSlot(slot, -this.coins);
            this.coins = 0;
        }

    }

    /**
     * deathSeen and cheatOn latch, so bonusAwarded and attacking are raised only the first time
     * each threshold is met.
     */
    public final void addHealth(int amount) {
        this.coins += amount;
        if (this.getPhase() == 1) {
            if (!this.deathSeen) {
                this.bonusAwarded = this.deathSeen = true;
            }

            if (this.active && this.getPhase() == 1 && !this.loading) {
                this.loading = true;
            }
        }

        int reached;
        if (this.coins >= this.gemAmount) {
            reached = 1;
        } else {
            reached = 0;
        }

        if (reached == 1) {
            if (!this.cheatOn) {
                this.cheatOn = true;
                this.attacking = true;
            }

            if (this.active && this.getPhase() == 1 && !this.paused) {
                this.paused = true;
            }
        }

    }

    public final boolean isFlagSet(int key) {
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
        if (latched != 1 || !this.isFlagSet(index)) {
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
    public final void refreshInputFlags() {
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

        if (keyCode < 48 || keyCode > 57) {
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
                case 35:
                    keyIndex = 11;
                    break;
                case 42:
                    keyIndex = 10;
            }
        } else {
            keyIndex = keyCode - 48;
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

    private void enqueueKey(int keyCode) {
        eventPending = false;

        // An empty queue always restarts with a fresh 10-slot array, so the grown array is dropped
        // once every action has been consumed.
        if (this.actionPending == 0) {
            this.actionQueue = new int[10];
            this.actionHead = 0;
            this.idleCounter = 0;
        }

        int capacity = this.actionQueue.length;

        // Ring buffer is full: unroll it into a larger array
        if (this.actionPending == capacity) {
            // Unrolls the ring oldest-first into the grown array. With capacity 10 and head 7,
            // slots 7..9 go to 0..2 and slots 0..6 follow, so the head can reset to 0.
            final int tailCount = capacity - this.actionHead;
            final int[] grown = new int[capacity + 10];

            System.arraycopy(this.actionQueue, this.actionHead, grown, 0, tailCount);
            System.arraycopy(this.actionQueue, 0, grown, tailCount, this.actionHead);

            this.actionQueue = grown;
            this.actionHead = 0;

            capacity += 10;
        }

        int slot = (this.actionHead + this.actionPending) % capacity;
        this.actionQueue[slot] = keyCode;
        this.actionPending++;
        this.idleCounter++;
    }

    public final void pushEvent(int event) {
        // Each event may be in the queue at most twice; grid[event][0] and [1] record the first
        // and second copy.
        if (!this.grid[event][0] || !this.grid[event][1]) {
            // The queue holds 34 entries. When it is nearly full, consumed entries before cursor
            // are dropped by shifting the rest to the front and filling vacated slots with -1. If
            // nothing has been consumed (cursor 0), the event is silently dropped.
            if (this.eventCount + 1 >= 34) {
                if (this.cursor != 0) {
                    for (int i = 0; i < this.eventCount - this.cursor; ++i) {
                        this.queue[i] = this.queue[this.cursor + i];
                        this.queue[this.cursor + i] = -1;
                    }

                    this.eventCount -= this.cursor;
                    this.cursor = 0;
                    this.queue[this.eventCount] = event;
                    if (!this.grid[event][0]) {
                        this.grid[event][0] = true;
                    } else {
                        this.grid[event][1] = true;
                    }

                    ++this.eventCount;
                }
            } else {
                this.queue[this.eventCount] = event;
                ++this.eventCount;
                if (this.grid[event][0]) {
                    this.grid[event][1] = true;
                } else {
                    this.grid[event][0] = true;
                }
            }

            // Runs even when a full queue dropped the event.
            if (this.energy == 0) {
                this.updatePath();
            }

        }
    }

    /**
     * Direction runs over 40 positions and wraps: slot 0 takes the previous one (0 wraps to 39),
     * slot 2 the next one (39 wraps to 0), any other slot the current one.
     */
    private void updateSequence(int slot) {
        int position = 0;
        if (slot == 0) {
            if (this.direction == 0) {
                position = 39;
            } else {
                position = this.direction - 1;
            }
        } else if (slot == 2) {
            if (this.direction == 39) {
                position = 0;
            } else {
                position = this.direction + 1;
            }
        } else {
            position = this.direction;
        }

        int[] history = this.historyA;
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

        history[slot] = pattern;
        if (position > this.extraCount) {
            this.flags[slot] = true;
        } else {
            this.flags[slot] = false;
        }

    }

    /**
     * Each animation owns 7 shorts in animKeys: +0 position, +1 start, +2 span, +4 end. The
     * position grows by start, less 2 when end > start, and is capped at the span. Start 10, end
     * 30 gives steps of 8 up to 20.
     */
    public final void clampBar() {
        int base = this.activeAnim * 7;
        short position = this.animKeys[base];
        short end = this.animKeys[base + 4];
        short start = this.animKeys[base + 1];
        short step = start;
        if (end > start) {
            --step;
            --step;
        }

        if (position < end - start) {
            short clamped = (short) Math.min(position + step, end - start);
            this.animKeys[base] = clamped;
        }

    }

    private Sprite buildTitle(int kind, char[] label, int style, char[] cancel, int id) {
        this.initPanel(kind, 65664, this.getTextById(58), label, -2, cancel, id);
        int count = this.countNonNull();

        for (int i = 0; i < count; ++i) {
            this.addMessage(kind, i + 1, this.describeItem(i + 1, this.breakpointLabels[i], this.breakpoints[i]), null, -1);
        }

        return this.buildSprite();
    }

    private Sprite buildMenu(int kind, int titleId, int label, char[][] message, int style) {
        if (style != kind) {
            this.initPanel(kind, 256, this.getTextById(titleId), this.errorLabel, -2, this.cancelLabel, style);
            this.addMessage(kind, 0, this.getTextById(label), message, -1);
            return this.buildSprite();
        } else {
            Sprite screen = this.currentScreen;
            if (!this.isDone()) {
                screen.setSoftKey(this.errorLabel, -2);
                return screen;
            } else {
                screen.setSoftKey(null, -3);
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
        this.switchScreen(previous, command);
    }

    public final void setCommand(int command) {
        int previous = this.peekCommand();
        this.cmdStack[this.stackTop] = command;
        this.switchScreen(previous, command);
    }

    public final void setTimer(int index, int mode) {
        this.anchorPoints[0] = 0;
        this.anchorPoints[1] = index;
        this.anchorPoints[2] = mode;
        this.anchorPoints[3] = 105;

    }

    /**
     * slotState packs kind in bits 0-3, column in bits 7-10 and row in bits 11-14; 0x1883 gives
     * kind 3, column 1, row 3. Kind is 1-based into customerTimes and bonusTable, so kind 0
     * throws.
     */
    private void initSprite(int slot, int slotState) {
        int kind = slotState & 0xF;
        Sprite sprite = this.characters[slot];
        sprite.status = 1;
        sprite.kind = kind;
        sprite.column = (slotState & 0x780) >> 7;
        sprite.row = (slotState & 0x7800) >> 11;
        sprite.waitTime = customerTimes[kind - 1];
        sprite.reward = bonusTable[kind - 1];
        sprite.visible = true;
        sprite.finished = false;
        this.hitBoxes[slot] = 1;
    }

    private void setPosition(int[] pos) {
        int x = pos[0];
        int y = pos[1];

        this.cursorSlots[0] = x;
        this.cursorSlots[1] = y;
    }

    /**
     * Raises coins to at least coinCount and always adds coinCount to the score, even when coins
     * were already higher.
     */
    public final void restoreHealth() {
        int amount = this.coinCount;
        this.coins = Math.max(this.coins, amount);
        this.addScore(amount);
    }

    private int computeOffset2(int slot) {
        return baseValues[slot] - angleTable[slot] * this.getMaxIndex(divisors[slot]);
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

    public final int getMapCell(int x, int y) {
        return this.cellData[x][y];
    }

    /**
     * getAppProperty returns null when the property is not defined.
     */
    protected final String getCatalogUrl() {
        return ((MIDlet) AppHolder.instance).getAppProperty("UNITYGAMECATALOGURL");
    }

    public static void openUrl(String url) {
        try {
            ((MIDlet) AppHolder.instance).platformRequest(url);
        } catch (Exception e) {
        }

    }

    /**
     * Any failure yields null, so callers must check.
     */
    public static Image loadImage(String path) {
        Object image = null;

        try {
            image = Image.createImage(path);
        } catch (Exception e) {
            image = null;
        }

        return (Image) image;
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
                return badgeSheet;
            case 3:
                return buttonSheet;
            case 4:
            case 6:
                return bottomStationsImage;
            case 5:
                return imgPlayer;
            default:
                return null;
        }
    }

    /**
     * The high 16 bits pick a text group and the low 16 bits minus that group's offset pick the
     * entry; an entry index outside the group gives null.
     */
    public final char[] getTextById(int id) {
        char[][] texts = this.charFrames[id >>> 16];
        if (id >= 0) {
            int index = (id & '\uffff') - this.offsets[id >>> 16];
            if (index >= 0 && index < texts.length) {
                return texts[index];
            }
        }

        return null;
    }

    /**
     * cursorPos holds up to two keys with 0 meaning empty. Removing a key moves the second entry
     * into the first, so slot 0 is filled whenever any slot is. Refresh happens only when the key
     * was present.
     */
    private void handleSelect(Sprite sprite, int key) {
        if (key == this.cursorPos[0] || key == this.cursorPos[1]) {
            if (key != this.cursorPos[0]) {
                if (key == this.cursorPos[1]) {
                    this.cursorPos[1] = 0;
                }
            } else {
                this.cursorPos[0] = 0;
            }

            if (this.cursorPos[0] == 0 && this.cursorPos[1] != 0) {
                this.cursorPos[0] = this.cursorPos[1];
                this.cursorPos[1] = 0;
            }

            sprite.refresh();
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

        char[] startChars = this.nameChars;
        if (truncate && this.nameChars.length > 12) {
            startChars = new char[12];
            System.arraycopy(this.nameChars, 0, startChars, 0, 12);
            System.arraycopy("...".toCharArray(), 0, startChars, 9, 3);
        }

        return startChars;
    }

    /**
     * The char at offset is the element count and the next count chars are the values, each
     * 0..65535; count 3 reads offset+1 through offset+3.
     */
    public static int[] readIntArray(int offset, String key) {
        char count = key.charAt(offset);
        int i = 0;
        int[] data = new int[count];
        ++offset;

        while (i < count) {
            data[i] = key.charAt(offset);
            ++i;
            ++offset;
        }

        return data;
    }

    /**
     * Overwrites only the last slot of inputBuffer3. The char is uppercased unless capsLock is
     * set.
     */
    void appendChar(char c) {
        this.inputBuffer3[this.inputBuffer3.length - 1] = (char) (this.capsLock ? c : Character.toUpperCase(c));
        this.redrawCurrent();
    }

    /**
     * codeChars holds two-char codes back to back, so index n reads chars 2n and 2n+1. An index of
     * -1, or no codes, selects the default language.
     */
    public final void selectSlot(int index) {
        this.langIndex = index;
        if (index == -1 || this.codeChars == null) {
            Sprite.setLanguage(AppHolder.instance);
        } else {
            Sprite.setLanguage(AppHolder.instance, new String(this.codeChars, index << 1, 2));
        }

    }

    public final int[] getPaletteRow(int idx) {
        return this.altPalette == 1 ? cartBounds[idx] : cartPositions[idx];
    }

    public final int[] getLayer5Row(int idx) {
        return this.frames[5][idx];
    }

    public final int[] getLayer2Row(int idx) {
        return this.frames[2][idx];
    }

    public final int[] getLayer4Row(int idx) {
        return this.frames[4][idx];
    }

    public final int[] getLayer3Row(int idx) {
        return this.frames[3][idx];
    }

    public final int[] getLayer6Row(int idx) {
        return this.frames[6][idx];
    }

    public final int[] getLayer8Row(int idx) {
        return this.frames[8][idx];
    }

    public final boolean isLoaded(int index) {
        return this.panels[index].isActive();
    }

    public final int getSpriteFrame(int index) {
        return this.panels[index].frame;
    }

    private int peekCommand() {
        return this.cmdStack[this.stackTop];
    }

    /**
     * The byte is sign-extended, so values run -128..127.
     */
    public final int getCurrentFrame() {
        return this.rawData[this.dialogDelay][this.counter];
    }
}
