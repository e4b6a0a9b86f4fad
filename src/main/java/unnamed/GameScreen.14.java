package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.PlayerListener;

public final class GameScreen extends GameCanvas implements GameHost, Runnable, PlayerListener
{
    public static final char[] glyphsA;
    private static int clearEffects[][];
    private static int limits[];
    private static int moveEffects[][];
    private static boolean enabledFlags[];
    private static int comboPoints[];
    private static int indexBuffer[];
    private static int offsets2[];
    public static int totalNormalCleared;
    public static int totalSpecialCleared;
    protected int keyState;
    private Level activePanel;
    private char textLines[][];
    private int screenParam2;
    private boolean dirty;
    private int tierOffset;
    private int repeatCount;
    private boolean dirty2;
    private int lastMoveType;
    private int cursorCol;
    private int emptyStackFrames;
    private int energy;
    private int counter;
    private int progressPoints;
    private int tierIndex;
    private boolean achieved[];
    private int specialCleared;
    private int normalCleared;
    private char pendingText[];
    public int screenParam;
    boolean stopped;
    int fy2;
    boolean flashPoints;
    boolean repeatFire;
    int fx1;
    int fy1;
    int fx2;
    int bonusStepA;
    int currentMode;
    int bonusStepB;
    int lastKey;
    int scoringMode;
    int lastKey2;
    int focusIndex;
    int focusIndex2;
    int focusIndex3;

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
    private void drawRectAt(Graphics g, int[] from, int[] to)
    {
        drawRect(g, from[0], from[1], to[0], to[1], false);
    }

    private static void drawRectAtWithColor(Graphics g, int[] from, int[] to, int color)
    {
        drawRectWithColor(g, from[0], from[1], to[0], to[1], color);
    }

    // Returns the text and the number as two separate lines.
    private static char[][] labelWithValue(char[] label, int value)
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

    protected final void setStopped(boolean value)
    {
        stopped = value;
        setSubState(7);
    }

    public final void openWithParams(int screenParam, int screenParam2)
    {
        // Both values are stored first, so they are already set when the screen switches to 26 and
        // refreshes.
        this.screenParam = screenParam;
        this.screenParam2 = screenParam2;
        setScreen(26);
        refreshScreen();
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
        // assigned to stopped.
        stopped = true;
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
        energy = 0;
        bonusStepA = 0;
        lastKey2 = 0;
        fy1 = 0;
        focusIndex2 = 0;
        focusIndex3 = 0;
        fx2 = 0;
        lastKey = 0;
        bonusStepB = 0;
        fy2 = 0;
        flashPoints = false;
        repeatFire = false;
        dirty2 = false;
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
        if (repeatCount == 3 && currentMode == scoringMode)
        {
            if (moveType == 2 && !achieved[0])
                unlockAchievement(0);
            else if (moveType == 1 && !achieved[2])
                unlockAchievement(2);
            else if (moveType == 3 && !achieved[1])
                unlockAchievement(1);
        }

        // repeatCount is always 0..3 here, so each row of moveEffects needs at least four entries.
        // The same value picks both the effect and the sound.
        spawnEffect(target, moveEffects[moveType][repeatCount]);
        playSound(moveEffects[moveType][repeatCount]);

        if (moveType == 2)
        {
            // This sound uses tierOffset as it stood before this move's points were added, so a
            // tier change is heard only on the next such move.
            playSound(tierOffset);
            // comboPoints is indexed by the same 0..3 step, so it needs at least four entries.
            progressPoints += comboPoints[repeatCount];

            // Checked against the points after this move's combo bonus, before the tier is
            // updated.
            if (currentMode == scoringMode && progressPoints >= 115 && !achieved[3])
                unlockAchievement(3);

            // Move the tier up or down when the points cross its limits.
            if (progressPoints > limits[tierIndex] && tierIndex < 6)
            {
                tierIndex++;
                tierOffset = limits[tierIndex] - limits[0];
            }
            // Moving down needs points below the previous limit, while moving up needs points
            // above the current one, so a score between the two leaves the tier as it is. Each
            // call moves the tier at most one step, and a step up is never undone in the same
            // call, because the new lower limit is the one just passed.
            if (tierIndex > 0 && progressPoints <= limits[tierIndex - 1] - 1)
            {
                tierIndex--;
                tierOffset = limits[tierIndex] - limits[0];
            }
        }
    }

    public final void onPiecesCleared(int type, int target)
    {
        // Callers pass a 1-based type. After this line, types 5 and 6 are the values 6 and 7 as
        // passed, and the type picks the row of clearEffects.
        type--;
        if (currentMode == scoringMode)
        {
            // Types 5 and 6 are counted apart from the others.
            if (type != 6 && type != 5)
            {
                normalCleared++;
                // Thresholds are matched exactly, and the session count rises by one per call, so
                // each one fires on the call that reaches it. A stored total already past a
                // threshold never fires it from here, and at most one achievement unlocks per
                // call.
                if (totalNormalCleared + normalCleared == 100 && !achieved[5])
                    unlockAchievement(5);
                else if (totalNormalCleared + normalCleared == 200 && !achieved[9])
                    unlockAchievement(9);
                else if (totalNormalCleared + normalCleared == 500 && !achieved[10])
                    unlockAchievement(10);
            }
            else
            {
                specialCleared++;
                if (totalSpecialCleared + specialCleared == 25 && !achieved[4])
                    unlockAchievement(4);
                else if (totalSpecialCleared + specialCleared == 50 && !achieved[11])
                    unlockAchievement(11);
                else if (totalSpecialCleared + specialCleared == 100 && !achieved[12])
                    unlockAchievement(12);
            }
        }
        // The sound and effect play in every mode, not only while scoring.
        playSound(clearEffects[type][variantIndex(type)]);
        spawnEffect(target, clearEffects[type][variantIndex(type)]);
    }
}
