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
    protected static final int bufferLimit;
    private static final int reservedLimit;
    private static final int reservedCount;
    public static final char[] primaryChars;
    public static final char[] secondaryChars;
    public static final int[] columnWidths2;
    public static final int[] colorTable2;
    public static final int[] glyphOffsets;
    private Object syncObject;
    public int screenHeight;
    public int screenWidth;
    protected static int selectedSlot;
    protected static Image imgPlayer;
    protected static Image imgFrame;
    protected static Image awardsImage;
    protected static Image backgroundImage;
    protected static Image badgeSheet;
    protected static Image bottomStationsImage;
    protected static Image balloonImage;
    protected static Image imgSheetA;
    protected static int[] statusValues;
    private static int[][] levelTable2;
    private static int[] limits;
    private static int[][] animTable;
    private static boolean[] enabledFlags;
    private static char[] charBuf;
    private static int[] angleTable;
    private static int[] divisors;
    private static int[] indexBuffer;
    private static int[][] cellGrid;
    private static int[] colors;
    private static int[] baseValues;
    private static int[] offsets2;
    private static int cosAngle;
    private static int cellLimit;
    private static int arcY;
    private static int[] pendingTimes;
    private static int[][] cartPositions;
    private static int[][] cartBounds;
    private static int[] bonusTable;
    public static boolean bonusAwarded;
    public static int[][] scoreTable;
    public static boolean paused2;
    public static int bonusCents;
    public static int baseScore;
    public static int baseShots;
    protected int viewMode;
    protected int[][] boardGrid;
    protected Image backBuffer;
    private char[][][] charFrames;
    private Sprite[] panels;
    private boolean[] dirty;
    private int[] eventTypes;
    private int[] markers;
    private boolean finishedFlag;
    private boolean dirty3;
    private int[] keyStates;
    private int gaugeValue;
    private int[] cursorPos;
    private int transitionTick;
    private int progress;
    private StringBuffer inputBuffer2;
    private Vector messageList;
    private int transitionState;
    private int currentTab;
    private int direction;
    private int depth;
    private int spacing;
    private int activeAnim;
    private int phaseValue;
    private int[] slotIds;
    private int lineWidth;
    private int waitTicks;
    private int delayTicks;
    private int loadStep;
    private int queueCount;
    private int progressThreshold;
    private int lastValue;
    private int actionPending;
    private int idleCounter;
    private int gameMode;
    private int[] levelProgress;
    private int[] selectedIndexes;
    private int[] groupSizes;
    private int[] labelOffsets;
    private int columnCount;
    private int altPalette;
    private int elapsed;
    private boolean eventPending;
    private boolean[] achieved;
    private int[] cmdStack;
    private boolean[] doneFlags;
    private int stackTop;
    private Sprite font;
    private int cartSteps;
    private char[] detailChars;
    private char[] captionChars;
    private char[] promptChars;
    private char[] spareChars;
    private int lastAction;
    public Sprite mainSprite;
    public char[] altText;
    public char[] headerText;
    public char[] infoText;
    public int dirtyFlags;
    public boolean active;
    public String[] labels;
    public String[] titles;
    public byte[][] resources;
    public Player player;
    public int[] offsets;
    public char[] inputText;
    public boolean gameOver2;
    public Sprite manager;
    public Renderable listener;
    public char[] inputValue;
    public int optionIndex;
    public String[] choiceList;
    public int pageMode;
    public int activeCount;
    public int cursorIndex;
    public boolean extraEnabled;
    public short[] cartData;
    public int cartRow;
    public Sprite overlaySprite;
    public int maxInputLength;
    boolean fillState;
    int counter;
    int lineHeight;
    char[][] pageTexts;
    char[] codeChars;
    int animFrame;
    int[] slotValues;
    int[] slotFlags;
    int[] itemValues;
    int[] itemTypes;
    boolean hidden;
    int requestId;
    int pendingRequestId;
    boolean upgraded;
    int delay;
    int visibleRows;
    int scrollOffset;
    int pendingCount;
    int updateCount;
    int inputCursor;
    char[][] savedEntries;
    int textWidth;
    int textTop;
    int levelNumber;
    int langIndex;
    int itemTotal;
    int[] workValues;
    int dirtyFlags2;
    int totalRows;
    int bonusScore;

    /**
     * setStage(-1) allocates the 12-entry arrays and must run before any other stage, because the
     * other branch writes into those arrays. Stage 0 and every other stage differ only in their
     * group sizes.
     */
    public final void setStage(int level) {
        gameMode = level;
        if (gameMode == -1) {
            levelProgress = new int[12];
            selectedIndexes = new int[12];
            groupSizes = new int[12];
        } else {
            clearStats();
            if (gameMode == 0) {
                groupSizes[0] = 2;
                groupSizes[1] = 2;
                groupSizes[2] = 2;
                groupSizes[3] = 3;
                groupSizes[4] = 2;
                groupSizes[5] = 2;
                groupSizes[6] = 1;
                groupSizes[7] = 1;
                groupSizes[8] = 1;
                groupSizes[9] = 1;
                groupSizes[10] = 1;
                groupSizes[11] = 1;
            } else {
                groupSizes[0] = 2;
                groupSizes[1] = 2;
                groupSizes[2] = 3;
                groupSizes[3] = 3;
                groupSizes[4] = 2;
                groupSizes[5] = 2;
                groupSizes[6] = 1;
                groupSizes[7] = 3;
                groupSizes[8] = 1;
                groupSizes[9] = 2;
                groupSizes[10] = 1;
                groupSizes[11] = 1;
            }
        }
    }

    protected final Sprite buildDialog(int id, int param) {
        switch (id) {
            case 15:
            case 46:
                addMenuHeader(id, 1, textAt(17), captionChars, -2, detailChars, param);
                addMenuItem(id, 0, textAt(68), null, 16);
                addMenuItem(id, 1, textAt(67), null, 17);
                // Dialogs 15 and 46 share this menu, and only 15 gets the third item.
                if (id == 15) {
                    addMenuItem(id, 2, textAt(65654), null, 18);
                }
                return finishMenu();
            case 16:
                return createDialog(id, 68, 69, null, param);
            case 17: {
                char[][] lines = new char[2][];
                lines[0] = promptChars;
                return createDialog(id, 67, 71, lines, param);
            }
            default:
                return null;
        }
    }

    public final void handleCommand(Sprite sprite, int event) {
        int t = peekCommand();
        if (t == 1 || t == 2 || t == 3 || t == 4 || t == 13 || t == 5) {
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
        if (t == 7 && (event == 17 || event == 16)) {
            switchScreen(event);
        }
    }

    private void drawItemText(Graphics g, Sprite s) {
        g.setColor(0);
        // Bottom-aligns the first page so that its last line sits at the bottom of the screen.
        int y = screenHeight - lineHeight * s.getPages()[0].length;
        drawTextLines(g, font, 3, s.getPages()[0], 0, y, screenWidth, getTextBoxTop(), getTextBoxHeight(), true);
    }

    protected final void drawTitle(Graphics g, char[] title) {
        g.setColor(0);
        // Anchor 16|1 is TOP|HCENTER. The font is centred inside a 21-pixel band that starts 14
        // pixels down.
        font.drawChars(g, title, title.length, (0 + screenWidth) >> 1, 14 + (21 - font.getHeight() >> 1) + labelOffsets[1], 16 | 1);
    }

    protected GameScreen(boolean extraFlag1, boolean extraFlag2, boolean extraFlag3, boolean mapText_z, boolean extraFlag4, boolean extraFlag5,
                         boolean extraFlag6, boolean __DEBUG_, boolean fillColor_z, boolean measureBorder_z, boolean shortKeys_z, boolean digitalMode_z,
                         boolean waitForInit_z, boolean rightPadding_z, boolean enableSound_z, boolean unlimitedLevels_z, boolean extraFlag7,
                         boolean extraFlag8, boolean extraFlag9, boolean gameEnded_z, boolean alwaysRedraw_z, boolean extraFlag10) {
        // Passing false keeps key events coming to keyPressed and keyReleased.
        super(false);
        setFullScreenMode(true);
    }

    public final void addFlags(int flag) {
        dirtyFlags |= flag;
    }

    public final void clearText(int i) {
        if (charFrames != null) {
            charFrames[i] = null;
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
    final int getStat(int i) {
        return i < 6 ? levelProgress[i + 2] : 0;
    }

    /**
     * Returns the entry just before the one getStat uses. It is 0 for stats 3, 4 and anything
     * above 5.
     */
    final int getPrevStat(int i) {
        return i > 5 || i == 3 || i == 4 ? 0 : levelProgress[(i + 2) - 1];
    }

    final boolean isStatReached(int i) {
        return selectedIndexes[i] == levelProgress[i];
    }

    final boolean isStatLimit(int i) {
        return levelProgress[i] == groupSizes[i];
    }

    private boolean isState(int statIndex) {
        return getCurrentFrame() == statIndex;
    }

    final boolean isFlagSet2(int i) {
        return i == 5 ? enabledFlags[10] : true;
    }

    public final boolean hasText(int index) {
        return index >= 0 && labels != null && index < labels.length && labels[index] != null;
    }

    public final boolean isItemReady(int i) {
        return enabledFlags[i] && panels[i].isActive();
    }

    /**
     * True when every bit of flags is also set in value. A flags value of 0 always passes.
     */
    public static boolean hasFlags(int flags, int value) {
        int now = flags & value;
        return now == flags;
    }

    public final int getTextOffset() {
        // centers the font vertically in a 28 pixel row
        int height = font.getHeight();
        int paddingV = 28;
        return height <= paddingV ? paddingV - height >> 1 : 0;
    }

    public final boolean canAddChar() {
        return !fillState && inputText.length < maxInputLength;
    }

    public final boolean hasMultiPage() {
        return isMultiPage() && pageMode != 2;
    }

    private boolean isFinished() {
        return cursorPos[0] == 0;
    }

    public final int getLevelTier() {
        return levelNumber < 20 ? 0 : 1;
    }

    public final int getPhase() {
        return progress < progressThreshold ? 0 : 1;
    }

    public final int getPageCount() {
        return pageTexts != null ? pageTexts.length : 1;
    }

    public final boolean isMultiPage() {
        return pageTexts != null && pageTexts.length > 1;
    }

    public final boolean canContinue() {
        if (pageMode > 0 && !isUpgraded()) {
            return true;
        }
        return false;
    }

    private int getRowHeight2() {
        return mainSprite.getFlags()[0] != 2 ? 14 : 1;
    }

    public final void scrollUp() {
        if (scrollOffset > 0) {
            scrollOffset--;
        }
    }

    public final void scrollDown() {
        // Stops once the last visible row reaches totalRows. If totalRows is not more than
        // visibleRows, nothing scrolls.
        if (scrollOffset < totalRows - visibleRows) {
            scrollOffset++;
        }
    }

    public final void releaseBackImages() {
        if (requestId != -1) {
            manager.cancelRequest(requestId, "", listener);
        }
    }

    /**
     * Only one request is outstanding at a time. A new id arriving while one is active is held in
     * pendingRequestId, and the current request is sent again. A further call replaces the held
     * id.
     */
    public final void setPendingId(int id) {
        if (requestId != -1) {
            pendingRequestId = id;
            manager.sendRequest(requestId, "", listener);
        } else {
            requestId = id;
            manager.sendRequest(id, "", listener);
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
            switchScreen(50);
        } else {
            requestId = pendingRequestId;
            pendingRequestId = -1;
            manager.sendRequest(requestId, "", listener);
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
            gameOver2 = true;
        } else {
            switchScreen(28);
        }
    }

    protected final void setSlot(int screen, int isModal) {
        if (isModal != 0) {
            slotValues[screen] = isModal;
            slotFlags[screen] = 1;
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
        dirtyFlags = 14;
    }

    public final void resetTimers() {
        dirtyFlags2 = 14;
        itemTotal = 0;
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
    private void drawPointer(Graphics g, boolean position) {
        final int scale = 16 << 12;
        final int rel = fixedMultiply(cellLimit, scale) >> 12;
        final int relabs = fixedMultiply((cosAngle), scale) >> 12;

        int x = screenWidth - (1 + 16);
        int y = arcY - 17;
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
     * col packs four bytes from high to low: source x, source y, width and height, each in 7-pixel
     * units. The top byte is read with a signed shift, so it must stay below 0x80. The region is
     * drawn flush with the right edge, ending at arcY.
     */
    private void drawIcon(Graphics g, int col) {
        int clipX = (col >> 24) * 7;
        int clipY = ((col >> 16) & 0xFF) * 7;
        int clipWidth = ((col >> 8) & 0xFF) * 7;
        int clipHeight = (col & 0xFF) * 7;
        int x = screenWidth - clipWidth;
        int y = arcY - clipHeight;
        drawImageRegion(bottomStationsImage, g, clipX, clipY, x, y, clipWidth, clipHeight);
    }

    /**
     * The source column repeats every 6 tabs, and direction picks the 35-pixel row.
     */
    private void drawBar(Graphics g) {
        int clipX = (currentTab % 6) * 28;
        int clipY = 35 * direction;
        int height = (selectedSlot & 0xFF) * 7;
        final int y = getMarginTop() + 49;
        // Shortens the 35-pixel bar by however much it would reach past the bottom of the screen.
        // It never grows past 35.
        height = 35 + Math.min(screenHeight - height - (y + 35), 0);
        drawImageRegion(imgFrame, g, clipX, clipY, getMarginLeft() + 3 + 18, y, 28, height);
    }

    private void drawPlayer(Graphics g) {
        int[] posn = getItemPosition(10);
        int[] size = getItemSize(10);
        int lastVal = baseValues[0];
        int clipX = (lastVal >> 24);
        int clipY = ((lastVal >> 16) & 0xFF);
        if (isLoaded(10)) {
            clipX += size[0] * (animFrame / 2);
        }

        if (isItemReady(10)) {
            clipX = 3 * size[0];
        }

        drawImageRegion(imgPlayer, g, clipX, clipY + size[1] * getMaxIndex(5), posn[0], posn[1], size[0], size[1]);
    }

    public static void drawSprite(Image image, Graphics g, int clipX, int clipY, int[] posn, int[] size) {
        drawImageRegion(image, g, clipX, clipY, posn[0], posn[1], size[0], size[1]);
    }

    private static void drawFrame(Graphics g, int posX, int posY, int width, int height1, int height2) {
        drawImageRegion(balloonImage, g, 0, 0, posX, posY, width, height1);
        drawImageRegion(balloonImage, g, 0, 42, posX, posY, width, height2);
    }

    private void drawHealth(Graphics g, int id, int health) {
        // health is a percentage of a 35-pixel bar, so 50 gives 17 pixels.
        int barWidth = health * 35 / 100;
        drawImageRegion(badgeSheet, g, 49, 301, getIconPosition(id)[0], getIconPosition(id)[1] + 21, barWidth, 14);
    }

    private void drawCounter(Graphics g, int iconId) {
        if (getSpriteFrame(iconId) == 1) {
            // The frame advances every 3 points of bonusScore. For example, 7 selects frame 2, at
            // x 84 here and 126 below.
            drawSprite(awardsImage, g, 0 + 42 * (bonusScore / 3), 0, getIconPosition(iconId), getIconSize(iconId));
            drawImageRegion(backgroundImage, g, 0 + 63 * (bonusScore / 3), 0, getIconPosition(iconId)[0] + 7,
                    getIconPosition(iconId)[1], 63, 35);
        }
    }

    public final void createBuffer() {
        // Created once, at the screen size of the first call. Later size changes are not picked
        // up.
        if (backBuffer == null) {
            backBuffer = Image.createImage(screenWidth, screenHeight);
        }
    }

    public final boolean isReady() {
        return cartRow == -1 || cartData[cartRow * 7] == 0;
    }

    /**
     * Each cart entry is 7 shorts long. An entry counts as done once field 0 reaches field 4 minus
     * field 1. cartRow -1 means there is no entry, which counts as done.
     */
    public final boolean isDone() {
        if (cartRow != -1) {
            int base = cartRow * 7;
            if (cartData[base] < cartData[base + 4] - cartData[base + 1]) {
                return false;
            }
        }
        return true;
    }

    public final boolean deleteChar() {
        if (inputText.length != 0) {
            char[] newText = new char[inputText.length - 1];
            System.arraycopy(inputText, 0, newText, 0, inputText.length - 1);
            inputText = newText;
            redrawCurrent();
            // Removing a character also resets the cursor and clears the highlighted entry.
            inputCursor = 0;
            cursorIndex = -1;
            return true;
        }
        return false;
    }

    public final boolean deleteAltChar() {
        if (altText.length != 0) {
            char[] newText = new char[altText.length - 1];
            System.arraycopy(altText, 0, newText, 0, altText.length - 1);
            altText = newText;
            redrawCurrent();
            return true;
        }
        return false;
    }

    public final boolean isUpgraded() {
        if (upgraded) {
            "bce_isUpgraded".length();
            return true;
        }
        return false;
    }

    /**
     * Stays blocked while paused2 is set, so resuming happens only through keyReleased.
     */
    public final void showNotify() {
        if (paused2) {
            return;
        }
        releaseLock();
    }

    public final void setPaused(boolean isPause) {
        active = isPause;
        // Pausing closes the player, and resuming does not reopen it here.
        if (!active) {
            closePlayer();
        }
    }

    public final void clearSelection(int index) {
        if (hasText(index)) {
            activeAnim = -1;
            if (activeAnim == -1) {
                dirty3 = false;
            }
        }
    }

    public final void setTimer(int slotCost) {
        if (enabledFlags[slotCost]) {
            Sprite sp = panels[slotCost];
            int remaining = computeOffset2(slotCost);
            // Starts the countdown only from state 0, so a running timer is not restarted.
            if (sp.timerState == 0) {
                sp.timerValue = remaining;
                sp.timerState = 1;
            }
        }
    }

    /**
     * codeChars holds two characters per language. A langIndex of -1 falls back to the first pair,
     * so langIndex 2 reads characters 4 and 5.
     */
    public final void loadText(int index) {
        char[][] text;
        if (codeChars == null) {
            text = loadTextBlock("/text_.utf8", index);
        } else {
            int idx = this.langIndex != -1 ? this.langIndex : 0;
            text = loadTextBlock("/text_" + new String(codeChars, idx << 1, 2) + ".utf8", index);
        }
        if (charFrames == null) {
            // Sized once, with one slot fewer than offsets has entries.
            charFrames = new char[offsets != null ? offsets.length - 1 : 0][][];
        }
        charFrames[index] = text;
    }

    /**
     * '#' starts a new code, so every code begins with '#'. The code may hold '*', '#' and, while
     * it is shorter than lineWidth, digits. Any other key drops it. When the text equals an entry
     * of messageList, that entry's index becomes lastAction.
     */
    public final void keyPressed(int keyCode) {
        if (paused2) {
            return;
        }
        if (keyCode == '#') {
            inputBuffer2 = new StringBuffer();
        }
        if (inputBuffer2 != null) {
            boolean processed = keyCode == '*' || keyCode == '#' || (inputBuffer2.length() < lineWidth && keyCode >= '0' && keyCode <= '9');
            if (processed) {
                inputBuffer2.append((char) keyCode);
                int menuIndex = messageList.indexOf(inputBuffer2.toString());
                if (menuIndex != -1) {
                    inputBuffer2 = null;
                    lastAction = menuIndex;
                }
            } else {
                inputBuffer2 = null;
            }
        }
        System.currentTimeMillis();
        setKeyState(keyCode, 1);
    }

    /**
     * While paused, only releasing key 5 resumes play. Every other key is ignored.
     */
    public final void keyReleased(int keyCode) {
        if (paused2) {
            if (keyCode == KEY_NUM5) {
                paused2 = false;
                showNotify();
            }
        } else {
            setKeyState(keyCode, 2);
        }
    }

    /**
     * Returns a 12-bit fixed-point value, and returns -4096 (-1.0) when idleCounter is 0 so there
     * is no division by zero.
     */
    private int computeSpeed() {
        if (idleCounter == 0) {
            return -4096;
        }
        // The share of idleCounter not taken by actionPending. For example, 4 and 1 give 3072
        // (0.75).
        int fraction = fixedDivide(idleCounter - actionPending << 12, idleCounter << 12);
        // If elapsed is 0 the result is the fraction. If eventPending is set the result is elapsed
        // as is. Otherwise it moves from elapsed toward 1.0 by the fraction, so elapsed 2048 with
        // fraction 0.75 gives 3584.
        return elapsed != 0 ? !eventPending ? elapsed + fixedMultiply(4096 - elapsed, fraction) : elapsed : fraction;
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
            int temp = -tmpY;
            if ((temp & (1 << 11)) != 0) {
                // round up
                tmpY = -(((temp + (1 << 12)) >> 12) << 12);
            } else {
                // round down
                tmpY = -((temp >> 12) << 12);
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
            slotIds[i] = -1;
        }
    }

    protected final void resetFlags() {
        // Runs through index 12 inclusive, so both arrays need 13 entries.
        for (int i = 0; i <= 12; i++) {
            achieved[i] = false;
            doneFlags[i] = false;
        }
        bonusCents = 0;
        baseScore = 0;
        baseShots = 0;
    }

    public final void clearStats() {
        for (int i = 0; i < 12; i++) {
            levelProgress[i] = selectedIndexes[i] = 0;
        }
    }

    public final void clearGrid() {
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < bufferLimit; j++) {
                boardGrid[i][j] = 0;
            }
        }
    }

    /**
     * In mode 1, copies the 5 by 4 start positions into the bounds. columnCount is the 12-pixel
     * columns between carts 2 and 3 less one, so a gap of 60 gives 4.
     */
    private void setMode2(int real) {
        if (real == 1) {
            for (int i = 0; i <= 3; i++) {
                for (int j = 0; j <= 4; j++) {
                    cartBounds[j][i] = cartPositions[j][i];
                }
            }
        }
        cartSteps = 0;
        columnCount = (cartPositions[3][0] - cartPositions[2][0]) / 12 - 1;
        altPalette = real;
    }

    public final void removeByType(int tostr) {
        for (int i = 0; i < queueCount; i++) {
            int v = getEventType(i);
            if (v == tostr) {
                initSprite(v, eventTypes[i]);
                removeAt(i);
            }
        }
    }

    /**
     * Shifts the later entries down one place. The last step reads eventTypes[queueCount], so the
     * array needs at least queueCount + 1 entries.
     */
    private void removeAt(int index) {
        int moves = index;
        while (moves < queueCount) {
            eventTypes[moves] = eventTypes[moves + 1];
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

    public final int getItemValue(int index) {
        int retNum = 0;
        // Types 2 and 3 turn the value into a threshold code. Unknown types give 0.
        switch (itemTypes[index]) {
            case 1:
                retNum = itemValues[index];
                break;
            case 2:
                retNum = itemValues[index] < 30 ? 1 : 0;
                break;
            case 3:
                retNum = itemValues[index] < 15 ? 2 : 3;
                break;
            case 4:
                retNum = itemValues[index];
                break;
        }
        return retNum;
    }

    public final int countNonNull() {
        int cnt = 0;
        while (cnt < 10 && savedEntries[cnt] != null) cnt++;
        return cnt;
    }

}
