package unnamed;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.PlayerListener;

public final class GameScreen extends GameCanvas implements Renderable, Runnable, PlayerListener
{
    public static final char[] glyphsA;
    public int screenHeight;
    public int screenWidth;
    protected static Image fontImage;
    protected static Image awardsImage;
    protected static int[] colorTable;
    private static int[][] animTable;
    private static boolean enabledFlags[];
    private static int colors[];
    private static int sharedCounter;
    private static int sharedValue;
    protected int[][] boardGrid;
    protected Image backBuffer;
    private char awards[][][];
    private Sprite[] panels;
    private int activeKind;
    private int[] colorPool;
    private int pendingResult;
    private int holdCount;
    private int coins;
    private int x;
    private int[] columnBase;
    private int armor;
    private int bonus;
    private int[] cooldowns;
    private int cursorX2;
    private Image splashImage;
    private int scoreBonus;
    private boolean[] achieved;
    private boolean doneFlags[];
    private boolean busy2;
    private int badgeValue;
    private Sprite font;
    private char backLabel[];
    private char exitLabel[];
    private char pendingText[];
    public char[] altText;
    public char hintText[];
    public char infoText[];
    public boolean active;
    public boolean gameOver2;
    public int optionIndex;
    public Sprite activeLevel;
    public String[] choiceList;
    public int cameraX;
    int animTimer;
    boolean drawAll;
    int hitBoxes[];
    char[] limitText;
    int menuIndex;
    int gemsToPop;
    int dropIndex;
    int moveCounter;
    int actionCount;
    int menuKind;
    int levelNumber;
    int extraCount;

    public final int pollEffect(int i)
    {
        // Returns -1 when disabled. Otherwise a panel in state 2 ticks its timer down and drops to
        // state 0 at zero.
        if (enabledFlags[i])
        {
            Sprite sprx = panels[i];
            int currentAnimId = -1;
            if (sprx.state == 2) {
                sprx.timer--;
                if (sprx.timer <= 0) {
                    sprx.state = 0;
                }
                currentAnimId = sprx.kind;
            }
            switch (i)
            {
                case 0: // '\0'
                case 1: // '\001'
                    // Panels 0 and 1 return width - 4, but their timer has already ticked.
                    return panels[i].width - 4;
                case 2:
                    if (getMaxIndex(2) > 0) {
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
                    setTimer(i);
                    break;
            }

            // The result is kind + 1 while animating, else 0.
            return 1 + currentAnimId;

        }
        return -1;
    }

    public final void onKeyPressed(int i) {
        if (i == 4)
        {
            switchScreen(6);
        } else if (i == 5) {
            switchScreen(6);
        } else if (i == 20) {
        }
        else if (i == 6) {
                // Releases the splash image before leaving this screen.
                if (splashImage != null) {
                    splashImage = null;
                }
                if (isUpgraded())
                {
                    setCommand(9);
                } else if (active) {
                    restart();
                    switchScreen(7);
                } else {
                    switchScreen(7);
                }          
        } else if (canContinue()) {
            switch (i)
            {
            case 26:
                // The layer is reset before dispatching on cameraX. Values not listed do nothing
                // more.
                resetLayer();
                switch (cameraX)
                {
                case 3:
                    switchScreen(42);
                    break;
                case 27:
                    onSelect(-1, -1);
                    break;
                case 29: // '\035'
                case 30: // '\036'
                    setMessage(-1, (String) null, -1);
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

    public final void setScrollY(int i, boolean flag)
    {
        // The flag takes effect only while replaying a level below extraCount. Otherwise cursorX2
        // is written, matching the split in setMode case 5.
        if (flag && levelNumber < extraCount)
            armor = i;
        else
            cursorX2 = i;
    }

    protected final void setScrollX(int i, boolean flag) {
        // Same split as setScrollY, choosing between bonus and scoreBonus.
        if (flag && levelNumber < extraCount)
            bonus = i;
        else
            scoreBonus = i;
    }

    public final void showBonusPoints(int i)
    {
        int j = 0;
        char ac[][] = null;
        // The mark stays set, and setMode case 5 copies it into doneFlags.
        achieved[i] = true;
        badgeValue=i;
        switch (i)
        {
        case 4:
        case 11:
        case 12:
            j = 103;
            ac = new char[1][];
            switch (i)
            {
            case 4:
                ac[0] = "25".toCharArray();
                break;

            case 11:
                ac[0] = "50".toCharArray();
                break;

            default:
                ac[0] = "100".toCharArray();
                break;
            }
            break;

        case 5:
        case 9:
        case 10:
            j = 104;
            ac = new char[1][];
            switch (i)
            {
            case 5:
                ac[0] = "100".toCharArray();
                break;

            case 9:
                ac[0] = "200".toCharArray();
                break;

            default:
                ac[0] = "500".toCharArray();
                break;
            }
            break;

        case 6:
        case 7:
        case 8:
            j = 105;
            ac = new char[1][];
            switch (i)
            {
            case 6:
                ac[0] = "100".toCharArray();
                break;

            case 7:
                ac[0] = "250".toCharArray();
                break;

            default:
                ac[0] = "400".toCharArray();
                break;
            }
            break;

        default:
            // Ids not grouped above use text 99 + i with no argument, so 2 gives 101.
            j = 99 + i;
            break;
        }
        // Drawn two font lines above y = 126.
        setText(getTextById(j), 141, 126 - (font.getHeight() << 1), 1, ac, false);
        busy2 = true;
    }

    public final void setMode(int i)
    {
        // Keep the previous kind before overwriting it, because case 5 tests it.
        int menuIndex1 = menuKind;
        menuKind = i;
        switch (menuKind) {
            default:
                break;
            case 0:
                setStage(-1);
                break;
            case 1:
                // Both counters are reset first, so the calls below find levelNumber < extraCount
                // false. The zeros therefore go to scoreBonus and cursorX2.
                levelNumber = 0;
                extraCount = 0;
                setScrollX(0, true);
                setScrollY(0, true);
                clearGrid();
                resetSlots();
                resetFlags();
                setStage(0);
                resetKeyFlags();
                advanceLevel();
                break;
            case 2:
                hintText = backLabel;
                infoText = null;
                // The text id steps once per five levels. For example, level 12 gives 131301 + 2 =
                // 131303.
                setText(getTextById(131301 + levelNumber / 5), screenWidth - 42, (screenHeight - 77) - 7, 3, null, false);
                break;

            case 3:
                infoText = null;
                break;

            case 4:
                hintText = backLabel;
                infoText = exitLabel;
                if (active) {
                    dismiss();
                    break;
                }
                break;
            case 5:
                if ((getHealthTier() != 53)) {
                    // Coins go to armor while replaying a level below the frontier, otherwise to
                    // cursorX2.
                    if (levelNumber < extraCount)
                        armor += coins;
                    else
                        cursorX2 += coins;
                    
                    // menuIndex1 still holds the kind from before this call, so this block runs
                    // only when leaving mode 4 on the frontier level. Replays and other entry
                    // paths fall through to command 14.
                    if ((levelNumber == extraCount) && (menuIndex1 == 4)) // fin d'un niveau nouvellement découvert
                    {
                        int j = ((levelNumber < 20) ? 0 : 1);
                            for (int j1 = 0; j1 < 12; j1++) {
                                if(cooldowns[j1] != -1){
                                // Row 0 holds levels 0 to 19 and row 1 holds level 20 on. Each of
                                // the 12 slots whose cooldown is not -1 records levelNumber + 1 at
                                // its column base plus that offset.
                                boardGrid[j][columnBase[j1] + cooldowns[j1]] = levelNumber + 1;
                                }
                            }            

                        // This must come after the loop above, which reads cooldowns.
                        resetSlots();
                        levelNumber++;
                        // Capped at 40. extraCount only ever grows to match, so the frontier never
                        // moves back.
                        levelNumber = Math.min(levelNumber, 40);
                        extraCount = Math.max(extraCount, levelNumber);
                        // The array copy needs both arrays to hold at least 13 entries.
                        System.arraycopy(achieved, 0, doneFlags, 0, 13);
                        // State is saved only when continuing is allowed and gameOver2 is false.
                        // The tier is captured before the save.
                        if (canContinue()) {
                            if (!gameOver2) {
                                activeKind = 14;
                                pendingResult = getHealthTier();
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

}
