package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class GameScreen extends GameCanvas implements Renderable, Runnable, PlayerListener {

    private static final int bufferLimit;
    public static final char[] glyphsA;
    public static final char[] glyphsB;
    public static final int[] colorTable2;
    private static int[] colorTable;
    public static int[][] iconPositions;
    private static int[] indexBuffer;
    private static int[] offsets2;
    private static int cellLimit;
    private static int cosAngle;
    private Object lock;
    volatile boolean running;
    volatile int state;
    public int screenHeight;
    public int screenWidth;
    private Sprite font;
    protected static final int frameLimit;
    protected Image backBuffer;
    private char[][][] charFrames;
    protected static Image storeImage;
    protected static int buttonHeight;
    private Sprite[] panels;
    private Thread gameThread;
    private int activeKind;
    private boolean paused;
    private boolean[] dirty;
    private int[] barSize;
    private int[] queue;
    private boolean dirty3;
    private int focusIndex2;
    private int mode;
    private int currentTab;
    private boolean loading;
    private int focusIndex3;
    private int stepIndex;
    protected int cursorY;
    private byte[][] rawData;
    private boolean busy;
    private int bonusTimer;
    private int gameMode;
    private int[] anchorPoints;
    private boolean[] achieved;
    private boolean[] doneFlags;
    private char[] pendingText;
    protected static Image iconSheet2;
    protected static Image backgroundImage;
    public char[] hintText;
    public char[] infoText;
    public boolean active;
    public String[] labels;
    public String[] descriptions;
    public byte[][] soundData;
    public Player player;
    public int[] offsets;
    public char[] infoText2;
    protected static Image badgeSheet;
    protected static Image buttonSheet;
    public int menuIndex;
    public boolean alarmed;
    public boolean fastMode;
    long startTime;
    int lineHeight;
    int columnWidth;
    boolean drawAll;
    int[] iconIds;
    boolean dailyMode;
    int animationTick;
    Sprite currentLevel;
    int countF;
    int[] historyA;
    boolean[] flags;
    int dirtyFlags2;

    private void drawRange(Graphics graphics, int start, int end) {
        for (int i = start; i <= end; i++) {
            if ((isLoaded(i) || dirty[i]) || isItemReady(i) && !(i >= 2 && i != 7) || drawAll) {
                switch (i) {
                    case 0:
                    case 1:
                    case 2:
                        paintSlot(graphics, i);
                        break;
                    case 3:
                        drawBar2(graphics);
                        break;
                    case 7:
                    case 8:
                    case 9:
                        drawSlot2(graphics, i - 7);
                        break;
                }
            }
        }
    }

    public final synchronized void resumeGame() {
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

    public final void refresh() {
        if (active) {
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
        drawImageRegion(storeImage, graphics, 196, 105, anchorX, 0 + font.getHeight(), 42, 35);
        drawImageRegion(storeImage, graphics, 280, 105, rightX, 0 + font.getHeight(), 105, 35);
        drawImageRegion(storeImage, graphics, 196, 0, anchorX, anchorY, 42, 105);
        int x = anchorX + 42;
        drawImageRegion(storeImage, graphics, 280, 0, rightX, anchorY, 105, 105);
        for (; x < rightX; x += 42) {
            drawImageRegion(storeImage, graphics, 238, 0, x, anchorY, 42, 105);
            drawImageRegion(storeImage, graphics, 259, 105, x, 0, 42, 35);
            drawImageRegion(storeImage, graphics, 259, 105, x, 0 + font.getHeight(), 42, 35);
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
    protected final void updateAngles(long elapsedTimeLimit) {
        int angle = fixedDivide(fixedMultiply(270 - (int) (elapsedTimeLimit * 360) / currentLevel.duration << 12, 12867), 180 << 12);
        int angle2 = fixedModulo(angle, 25734);
        int sign1 = 1;
        if (angle2 > 6433 && angle2 <= 12867) {
            angle2 = 12867 - angle2;
            sign1 = -1;
        } else if (angle2 > 6433 && angle2 <= 19300) {
            angle2 -= 12867;
            sign1 = -1;
        } else if (angle2 > 19300) {
            angle2 = 25734 - angle2;
        }
        int multSq = fixedMultiply(angle2, angle2);
        cosAngle = (fixedMultiply(fixedMultiply(145, multSq) - 2034, multSq) + 4096) * sign1;
        angle2 = fixedModulo(angle, 25734);
        sign1 = 1;
        if (angle2 > 6433 && angle2 <= 12867) {
            angle2 = 12867 - angle2;
        } else if (angle2 > 12867 && angle2 <= 19300) {
            angle2 -= 12867;
            sign1 = -1;
        } else if (angle2 > 19300) {
            sign1 = -1;
            angle2 = 25734 - angle2;
        }
        multSq = fixedMultiply(angle2, angle2);
        cellLimit = sign1 * fixedMultiply(fixedMultiply(fixedMultiply(31, multSq) - 680, multSq) + 4096, angle2);
    }

    private void drawButtons(Graphics graphics, boolean whatTypeOfButtons) {
        if (!whatTypeOfButtons) {
            for (int i = 0; i < 15; i++) {
                if (getVisibleFlags(i)[0] && i != 10) {
                    drawImageRegion(buttonSheet, graphics, 224, 0, getLayer2Row(i)[0], getLayer2Row(i)[1], 21, 21);
                    if (getVisibleFlags(i)[1]) {
                        drawImageRegion(buttonSheet, graphics, 224, 0, getLayer2Row(i)[0] + 21, getLayer2Row(i)[1], 21, 21);
                    }
                }
            }
            return;
        } else if (getVisibleFlags(10)[0]) {
            drawImageRegion(buttonSheet, graphics, 224, 0, getLayer2Row(10)[0], getLayer2Row(10)[1], 21, 21);
            if (getVisibleFlags(10)[1]) {
                drawImageRegion(buttonSheet, graphics, 224, 0, getLayer2Row(10)[0] + 21, getLayer2Row(10)[1], 21, 21);
            }
            return;
        }
    }

    private void drawTabIcons(Graphics graphics) {
        // Sprite variant: 0 none, 1 first size set, 2 second size set, 3 both
        int i = 0;
        if (getSizeX() != 0) {
            i = 1;
        }
        if (getSizeY() != 0) {
            if (i != 1) {
                i = 2;
            } else {
                i = 3;
            }
        }
        switch (currentTab) {
            case 0:
                drawBar(graphics);
                if (getSizeY() != 0) {
                    drawIcon(graphics, iconPositions[currentTab][2] * 7, iconPositions[currentTab][3] * 7, getSizeY());
                }
                drawImageRegion(iconSheet2, graphics, 0, 224 * currentTab + i * 56, getMarginLeft() + 14, getMarginTop(), 42, 56);
                if (getSizeX() != 0) {
                    drawIcon(graphics, iconPositions[currentTab][0] * 7, iconPositions[currentTab][1] * 7, getSizeX());
                    break;
                }
                break;
            case 1:
                drawBar(graphics);
                if (getSizeX() != 0) {
                    drawIcon(graphics, iconPositions[currentTab][0] * 7, iconPositions[currentTab][1] * 7, getSizeX());
                }
                drawImageRegion(iconSheet2, graphics, 0, 224 * currentTab + i * 56, getMarginLeft() + 14, getMarginTop(), 42, 56);
                if (getSizeY() != 0) {
                    drawIcon(graphics, iconPositions[currentTab][2] * 7, iconPositions[currentTab][3] * 7, getSizeY());
                    break;
                }
                break;
            case 2:
                drawBar(graphics);
                if (getSizeY() != 0) {
                    drawIcon(graphics, iconPositions[currentTab][2] * 7, iconPositions[currentTab][3] * 7, getSizeY());
                }
                if (getSizeX() != 0) {
                    drawIcon(graphics, iconPositions[currentTab][0] * 7, iconPositions[currentTab][1] * 7, getSizeX());
                }
                drawImageRegion(iconSheet2, graphics, 0, 224 * currentTab + i * 56, getMarginLeft() + 14, getMarginTop(), 42, 56);
                break;
            case 3:
                drawImageRegion(iconSheet2, graphics, 0, 224 * currentTab + i * 56, getMarginLeft() + 14, getMarginTop(), 42, 56);
                if (getSizeY() != 0) {
                    drawIcon(graphics, iconPositions[currentTab][2] * 7, iconPositions[currentTab][3] * 7, getSizeY());
                }
                if (getSizeX() != 0) {
                    drawIcon(graphics, iconPositions[currentTab][0] * 7, iconPositions[currentTab][1] * 7, getSizeX());
                }
                drawBar(graphics);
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

    private void drawSlot(Graphics graphics, int slot) {
        int tmpColor = 0;
        if (slot == 4) {
            tmpColor = 336070149;
        } else {
            tmpColor = 336397829;
        }
        int renderStartX = gameMode * 6 * 7 + 140;
        int height = (tmpColor >> 16 & 0xFF) * 7;
        drawSprite(buttonSheet, graphics, renderStartX, height, getLayer4Row(slot), getLayer5Row(slot));
    }

    private void drawBar2(Graphics g) {
        int frameIndex = 1;
        if (countF <= 0) {
            frameIndex = 0;
        }
        drawSprite(badgeSheet, g, 0 + 35 * frameIndex, 490, getLayer2Row(3), getLayer3Row(3));
    }

    private final void drawTextLines(Graphics graphics, char[][] lines, int top, int areaHeight) {
        int centerX = screenWidth >> 1;
        int y = top + (areaHeight - lineHeight >> 1);
        for (int i = 0; i < lines.length; i++) {
            font.drawText(graphics, lines[i], lines[i].length, centerX, y, 17);
            y += columnWidth;
        }
    }

    protected final void drawTitles(Graphics graphics) {
        char[] left = hintText;
        char[] right = infoText;
        int fontHeight = font.getHeight();
        int y = screenHeight - fontHeight;
        graphics.setColor(0x00000000);
        if (left != null) {
            font.drawText(graphics, left, left.length, 1, y, 20);
        }
        if (right != null) {
            int x = screenWidth - font.measureText(right, right.length) - 1;
            font.drawText(graphics, right, right.length, x, y, 20);
        }
    }

    public final void setMessage(int msgId, String text, int index) {
        menuIndex = index;
        char[] chars = null;
        if (text == null) {
            chars = "".toCharArray();
        } else {
            chars = text.toCharArray();
        }
        infoText2 = chars;
        switchScreen(31);
    }

    public GameScreen(boolean flag, boolean flag1) {
        this(false);
        fastMode = true;
    }

    public GameScreen(boolean flag, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9, boolean flag10) {
        this(false, false, false, false, false, false, false, false, false, false, false, false);
        mode = 0;
        focusIndex3 = 0;
        busy = false;
        bonusTimer = 0;
        alarmed = true;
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
        historyA = readIntArray(129, "");
        flags = new boolean[]{false, false, true};
    }

    public GameScreen(boolean flag, boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6) {
        this(false, false, false, false, false, false);
        achieved = new boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, false};
        doneFlags = new boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, false};
        loading = false;
        paused = false;
    }

    GameScreen(boolean flag, boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9, boolean flag10, boolean flag11, boolean flag12, boolean flag13, boolean flag14, boolean flag15, boolean flag16, boolean flag17, boolean flag18, boolean flag19, boolean flag20, boolean flag21, boolean flag22, boolean flag23, boolean flag24, boolean flag25, boolean flag26, boolean flag27, boolean flag28, boolean flag29) {
        this(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false, false, false, false);
        rawData = new byte[][]{};
        dailyMode = false;
        setMode(0);
    }
}
