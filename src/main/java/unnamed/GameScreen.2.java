package unnamed;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.PlayerListener;

/**
 * Game canvas. This part holds the static lookup tables and layout constants
 * together with their initialisation.
 */
public final class GameScreen extends GameCanvas implements Customer, Runnable, PlayerListener {

    protected static final int frameLimit;

   
    private static final int bufferLimit;
    public static final char[] glyphsA;
    public static final char[] glyphsB;
    public static final int[] glyphOffsets;
    public static final int[] highlightColors;
    public static final int[] columnWidths2;
    
    public static final int[] downKeyCodes;

    public static final int[] colorTable2;
    public static final int[] fontWidths;
    private static final int boardSize;

    protected static int[] colors;
    protected static int[] itemSlots;
    private static int[][] levelTable2;
    private static int[] limits;
    private static boolean[] enabledFlags;
    private static char[] charBuf;
    private static int[] offsetTable;
    private static int[] columnOffsets;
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
    private static int[] spawnTable;
    private static int[] customerTimes;
    private static int difficultyBonus;
    private static int[][] cartPositions;
    private static int[][] cartBounds;
    private static int[] bonusTable;

    public static int[][] iconPositions;
    private static int[][] animTable;

    public static boolean soundEnabled;
    private static final int borderWidth;
    private static final int iconSize;
    private static final int baseMargin;
    private static final int cellSize;
    private static final int gridRows;
    private static final int keySoftLeft;
    private static final int keySoftRight;
    private static final int footerHeight;
    private static final int keyClear;
    protected static int[] leftIconIndices;
    protected static int[] rightIconIndices;
    protected static int scrollLimit;
    protected static int bottomHudFlags;
    protected static int flagMaskB;
    protected static int buttonHeight;

    private Level[] panels;

    int animationTick;

    public static boolean paused2;

    static {

        iconPositions = new int[][]{readIntArray(10, ""),readIntArray(0, ""),
            readIntArray(15, ""),readIntArray(5, "")};

        glyphsA = new char[]{'+'};
        glyphsB = new char[]{'-'};

        paused2 = false;

        readIntArray(29, "");
        glyphOffsets = readIntArray(20, "");

        columnWidths2 = readIntArray(23, "");
        colorTable2 = readIntArray(35, "");

        downKeyCodes = readIntArray(26, "");
        fontWidths = readIntArray(32, "");

        final int[] arr = {12498052, 8890283};
        highlightColors = new int[]{14208670, 8890283};

        {
            // Running offsets: each constant is the sum of all widths before it.
            int sum = 0;
            sum += Math.max(2, 2);
            keyClear = sum;
            sum += Math.max(2, 2);
            baseMargin = sum;
            sum += Math.max(2, 3);
            bufferLimit = sum;
            sum += Math.max(3, 3);
            borderWidth = sum;
            sum += Math.max(2, 2);
            boardSize = sum;
            sum += Math.max(2, 2);
            iconSize = sum;
            sum += Math.max(1, 1);
            cellSize = sum;
            sum += Math.max(1, 3);
            gridRows = sum;
            sum += Math.max(1, 1);
            keySoftRight = sum;
            sum += Math.max(1, 2);
            keySoftLeft = sum;
            sum += Math.max(1, 1);
            footerHeight = sum;
            sum += Math.max(1, 1);
            frameLimit = sum;
        }
        buttonHeight =  35;
        cartPositions = new int[5][4];
        cartBounds = new int[5][4];
        spawnTable = readIntArray(162, "");
        itemSlots = readIntArray(133, "");
        difficultyBonus =  0;
        charBuf = new char[]{'9', '9', '9', '9', '9'};
        
        leftIconIndices = new int[]{};
        rightIconIndices = new int[]{4, 6, 1902087};
        colors = readIntArray(170, "");
        offsets2 = new int[]{1544, 525832, 1050120};

        indexBuffer = new int[]{};
        divisors = new int[]{};
        levelTable = new int[][]{};
        scrollLimit = 1051648;
        bottomHudFlags =  336595968;
        flagMaskB = 202639360;
        cursorIndex2 = 13;
        cellGrid = new int[22][2];
        levelTable2 = new int[][]{readIntArray(38, ""), readIntArray(38, ""), readIntArray(76, ""), readIntArray(56, ""), readIntArray(53, ""), readIntArray(48, ""), readIntArray(48, ""), readIntArray(48, ""), {-300}};
        animTable = new int[][]{{0}, readIntArray(43, ""), readIntArray(43, ""), readIntArray(190, "")};
        colorTable = readIntArray(60, "");
        limits = readIntArray(182, "");
        counter2 = 0;
        customerTimes = readIntArray(174, "");
        bonusTable = readIntArray(68, "");
        enabledFlags = new boolean[]{true, false, true, true, true, true, true, true, true, true, false, true, true, true};
        offsetTable = readIntArray(105, "");
        angleTable = readIntArray(117, "");
        cellCosts = readIntArray(93, "");
        columnOffsets = readIntArray(81, "");

        soundEnabled = true;
    }
}
