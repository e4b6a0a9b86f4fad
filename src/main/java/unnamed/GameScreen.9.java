package unnamed;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.PlayerListener;

public final class GameScreen extends GameCanvas
        implements GameHost, Runnable, PlayerListener {
    private static final int boardSize;
    private static final int borderWidth;
    private static final int cellSize;
    private static final int gridRows;
    private static final int keySoftLeft;
    private static final int keySoftRight;
    private static final int footerHeight;
    private static final int baseMargin;
    private static final int iconSize;
    private static final int keyClear;
    private static final int bufferLimit;

    protected static final int frameLimit;
    public static final char[] glyphs;
    protected int[][] boardGrid;
    private Level[] panels;
    private int[] queueOrder;
    private int[] columnBase;
    private int[][] cellTable;
    private int[][] cellData;
    private int[][] nextValues;
    private int[] cooldowns;
    private int[][] levelValues;
    private int[] returnCounts;
    private int columnCount;
    private int cartSteps;
    int animationTick;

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
        boardGrid = new int[2][frameLimit];
        cooldowns = new int[12];
        columnBase = new int[]{
                0,
                baseMargin, keyClear, bufferLimit, borderWidth, boardSize, keySoftRight, iconSize, cellSize, gridRows, keySoftLeft, footerHeight
        };
        cellTable = new int[][]{};
        cellData = new int[][]{};
        queueOrder = new int[]{};
        nextValues = new int[][]{
                readIntArray(195, ""),
                readIntArray(195, ""),
                readIntArray(195, ""),
                readIntArray(211, ""),
                readIntArray(195, ""),
                readIntArray(195, ""),
                {2000},
                {4000},
                {1000},
                {1000},
                {500},
                {300}
        };
        levelValues = new int[][]{
                readIntArray(198, ""), readIntArray(198, ""), readIntArray(207, ""), readIntArray(207, ""), readIntArray(204, ""), readIntArray(204, ""),
                {3000}, readIntArray(207, ""),
                {1000}, readIntArray(201, ""),
                {1500}, {1000}
        };
        returnCounts = new int[4];
        columnCount = 0;
        cartSteps = 0;
    }
}
