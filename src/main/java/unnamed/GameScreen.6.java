package unnamed;
import java.util.Random;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

/**
 * A GameCanvas that also runs as a thread and listens to media players. switchScreen builds each
 * menu and dialog as a Level.
 */
public final class GameScreen extends GameCanvas implements Renderable, Runnable, PlayerListener {
    public static final char[] glyphsA;
    public static final char[] glyphsB;
    public int screenHeight;
    public int screenWidth;
    protected static Image awardsImage;
    private static int[][] animTable;
    private static char[] charBuf;
    private static int[] colorTable;
    private static int[] offsets2;
    private static int cosAngle;
    private static int[] customerTimes;
    private static Random random;
    public static boolean soundEnabled;
    protected int cursorX;
    protected int cursorY;
    private Level[] panels;
    private int[] cursorSlots;
    private Level activeWidget;
    private boolean hasExtraOption;
    private int[] barSize;
    private boolean deathSeen;
    private int cameraY;
    private int[] queue;
    private int lastScore;
    private boolean dirty3;
    private int[] customerPatience;
    private int[] cursorPos;
    private int focusIndex2;
    private boolean dirty4;
    private int coins;
    private boolean pendingSeed;
    private long gameClock;
    private long secondsLeft;
    private int cursor;
    private int direction;
    private int[] actionQueue;
    private int tipTextId;
    private Level font;
    private char[] backLabel;
    private char[] cancelLabel;
    private char[] backLabel2;
    private char[] cancelLabel2;
    private char[] downLabel;
    private char[] helpLabel;
    private char[] exitLabel;
    private char[] altCancelLabel;
    private char[] hintLabel;
    private char[] confirmLabel;
    private char[] statusLabel;
    private char[] errorLabel;
    public Level currentScreen;
    public char[] altText;
    public boolean cursorBlink;
    public char[] hintText;
    public char[] infoText;
    public boolean active;
    public boolean allowEdit;
    public char[] pendingText;
    public boolean gameOver2;
    public char[] infoText2;
    public int menuIndex;
    public Level activeLevel;
    public String[] choiceList;
    public int difficulty;
    public char[][] infoLines;
    public int alignMode;
    public short[] animKeys;
    public int activeAnim;
    public Level focusScreen;
    public int currentScene;
    int stateValue;
    int headerHeight;
    int availableSpace;
    int itemPadding;
    int lineHeight;
    int columnWidth;
    boolean soundOn;
    char[][] langTexts;
    int animationTick;
    byte[] inputSnapshot;
    int lastLevel;
    int returnScene;
    int extraCount;

    /**
     * Makes scene the current scene. It builds or reuses a Level for it, recomputes the list
     * space, prepares a transition slot when the scene id changes, installs the screen and runs
     * its command on a real change.
     */
    public final void switchScreen(int scene) {
        int previousScene = this.currentScene;
        this.currentScene = scene;
        // Both timers restart on every switch, including re-entry into the same scene.
        gameClock = 0L;
        secondsLeft = 0L;
        // The pending command type selects which scenes can be built. Types 1 to 5 and 13 share
        // the main set, 7 the alternate set, 14 and 15 the statistics and tip screens, and 12 a
        // single fixed panel.
        int sceneType = peekCommand();
        Level current = this.currentScreen;
        Level next = null;
        if (sceneType == 1 || sceneType == 2 || sceneType == 3 || sceneType == 4 || sceneType == 13 || sceneType == 5) {
            switch (scene) {
                case 1:
                    // A single-page text needs no panel, so scene 1 keeps the current screen.
                    if (isMultiPage()) {
                        initPanel(1, 1, getTextById(65652), this.backLabel2, -2, null, -3);
                        for (int i = 0; i < getPageCount(); i++) {
                            addMessage(1, i, langTexts[i], null, -1);
                        }
                        next = buildSprite();
                    } else {
                        next = current;
                    }
                    break;
                case 2:
                    initPanel(2, 1025, null, this.backLabel2, -2, null, -3);
                    addMessage(2, 0, getTextById(5), null, -1);
                    addMessage(2, 1, getTextById(6), null, -1);
                    next = buildSprite();
                    next.setBody(buildScoreText());
                    // The second row is preselected when not active, the first when active.
                    next.setSelection(!active ? 1 : 0);
                    next.setStyle(730);
                    break;
                case 4: {
                    initPanel(4, 36896, null, null, -3, null, -3);
                    addMessage(4, 0, getTextById(1), null, -1);
                    next = buildSprite();
                    next.setStyle(600);
                    next.getState()[5] = 2000;
                    break;
                }
                case 5: {
                    initPanel(5, 36880, null, null, -3, null, -3);
                    addMessage(5, 0, getTextById(1), null, -1);
                    next = buildSprite();
                    next.setStyle(600);
                    next.getState()[5] = 2000;
                    break;
                }
                case 6: {
                    initPanel(6, 6208, null, null, -3, null, -3);
                    addMessage(6, 0, getTextById(1), null, -1);
                    next = buildSprite();
                    next.setStyle(600);
                    next.getState()[5] = 7000;
                    break;
                }
                case 7: {
                    initPanel(7, 1, getTextById(65648), this.backLabel2, -2, helpLabel, 19);
                    // With extras present, row 0 is added and row 2 gets action 22. Otherwise row
                    // 2 has no action.
                    if (extraCount > 0) {
                        addMessage(7, 0, getTextById(16), null, -1);
                        addMessage(7, 2, getTextById(65656), null, 22);
                    } else {
                        addMessage(7, 2, getTextById(65656), null, -1);
                    }
                    // The continue entry appears only while continuing is possible and gameOver2
                    // is clear. Its label depends on whether difficulty is 2.
                    if (canContinue() && !gameOver2) {
                        if (difficulty == 2) {
                            addMessage(7, 39, getTextById(24), null, 39);
                        } else {
                            addMessage(7, 39, getTextById(45), null, 39);
                        }
                    }
                    addMessage(7, 3, getTextById(98), null, 12);
                    if (!hasMultiPage()) {
                        canContinue();
                    }
                    addMessage(7, 4, getTextById(65655), null, 8);
                    if (hasExtraOption) {
                        addMessage(7, 5, getTextById(65657), null, 11);
                    }
                    // Row 8 is offered only when there is nothing to continue.
                    if (!canContinue()) {
                        addMessage(7, 8, getTextById(58), null, 13);
                    }
                    addMessage(7, 7, getTextById(17), null, 15);
                    addMessage(7, 9, getTextById(18), null, 19);
                    next = buildSprite();
                    break;
                }
                case 8: {
                    initPanel(8, 1, getTextById(65655), this.backLabel2, -2, cancelLabel, 7);
                    if (hasMultiPage()) {
                        addMessage(8, 0, getTextById(65652), null, -1);
                    }
                    char[] text = active ? getTextById(20) : getTextById(21);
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
                    initPanel(11, 2, getTextById(77), cancelLabel2, -1, downLabel, 7);
                    addMessage(11, 0, getTextById(65645), null, -1);
                    next = buildSprite();
                    break;
                }
                case 12: {
                    // The panel is built only on the first entry. Re-entering the same scene keeps
                    // the screen and only swaps the left softkey by isDone(). Scenes 13, 14, 38,
                    // 49 and 50 follow the same pattern.
                    if (previousScene != scene) {
                        initPanel(12, 66048, getTextById(97), errorLabel, -2, cancelLabel, 7);
                        // The second argument is -1 for entries without a number. Each entry's
                        // mark comes from its own isMarked index, which is not the row order.
                        addMessage(scene, 0, splitLabel(101, -1, isMarked(2)), null, -1);
                        addMessage(scene, 1, splitLabel(99, -1, isMarked(0)), null, -1);
                        addMessage(scene, 2, splitLabel(100, -1, isMarked(1)), null, -1);
                        addMessage(scene, 3, splitLabel(105, 100, isMarked(6)), null, -1);
                        addMessage(scene, 4, splitLabel(105, 250, isMarked(7)), null, -1);
                        addMessage(scene, 5, splitLabel(105, 400, isMarked(8)), null, -1);
                        addMessage(scene, 6, splitLabel(104, 100, isMarked(5)), null, -1);
                        addMessage(scene, 7, splitLabel(104, 200, isMarked(9)), null, -1);
                        addMessage(scene, 8, splitLabel(104, 500, isMarked(10)), null, -1);
                        addMessage(scene, 9, splitLabel(103, 25, isMarked(4)), null, -1);
                        addMessage(scene, 10, splitLabel(103, 50, isMarked(11)), null, -1);
                        addMessage(scene, 11, splitLabel(103, 100, isMarked(12)), null, -1);
                        addMessage(scene, 12, splitLabel(102, -1, isMarked(3)), null, -1);
                        next = buildSprite();
                    } else {
                        if (isDone()) {
                            next = current;
                            current.setLeftSoftkey(null, -3);
                        } else {
                            current.setLeftSoftkey(errorLabel, -2);
                            next = current;
                        }
                    }
                    break;
                }
                case 13: {
                    if (previousScene == scene) {
                        if (!isDone()) {
                            current.setLeftSoftkey(errorLabel, -2);
                            next = current;
                        } else {
                            current.setLeftSoftkey(null, -3);
                            next = current;
                        }
                    } else {
                        next = buildTitle(13, errorLabel, -2, cancelLabel, 7);
                    }
                    break;
                }
                case 14: {
                    if (previousScene == scene) {
                        if (!isDone()) {
                            next = current;
                            current.setLeftSoftkey(errorLabel, -2);
                        } else {
                            current.setLeftSoftkey(backLabel, -2);
                            next = current;
                        }
                    } else {
                        next = buildTitle(14, errorLabel, -2, null, -3);
                    }
                    break;
                }
                case 15:
                    next = buildMenu(scene, 7);
                    break;
                case 16:
                case 17: {
                    // These menus return to whichever scene opened them. Scene 15 always returns
                    // to 7, and scene 46 always returns to 43.
                    next = buildMenu(scene, previousScene);
                    break;
                }
                case 18: {
                    char[][] titleParts = new char[3][];
                    // getAppProperty returns null for an absent attribute. The placeholders keep
                    // toCharArray from being called on null.
                    String info = ((MIDlet) MidletHolder.midlet).getAppProperty("MIDlet-Name");
                    if (info == null) {
                        info = "??";
                    }
                    titleParts[0] = info.toCharArray();
                    info = ((MIDlet) MidletHolder.midlet).getAppProperty("MIDlet-Version");
                    if (info == null) {
                        info = "?.?.?";
                    }
                    titleParts[1] = info.toCharArray();
                    info = ((MIDlet) MidletHolder.midlet).getAppProperty("MIDlet-Vendor");
                    if (info == null) {
                        info = "??";
                    }
                    titleParts[2] = info.toCharArray();
                    next = buildInfoScreen(18, 65654, 65653, titleParts, previousScene);
                    break;
                }
                case 19: {
                    initPanel(19, 2, getTextById(65650), cancelLabel2, -1, downLabel, 7);
                    addMessage(19, 0, getTextById(65651), null, -1);
                    next = buildSprite();
                    break;
                }
                case 21: {
                    initPanel(21, 1, getTextById(65652), this.backLabel2, -2, cancelLabel, 8);
                    for (int i = 0; i < getPageCount(); i++) {
                        addMessage(21, i, langTexts[i], null, -1);
                    }
                    next = buildSprite();
                    break;
                }
                case 22: {
                    initPanel(22, 2, getTextById(65663), cancelLabel2, -1, downLabel, 7);
                    addMessage(22, 0, getTextById(65664), null, -1);
                    next = buildSprite();
                    break;
                }
                case 23: {
                    char[] text = pendingText;
                    if (canAddChar()) {
                        // show an input cursor after the typed text
                        text = new char[pendingText.length + 1];
                        int offset = pendingText.length;
                        System.arraycopy(pendingText, 0, text, 0, pendingText.length);
                        // For example pendingText "AB" becomes a 3-char array with '*' (42) or ' '
                        // (32) at index 2, depending on cursorBlink.
                        text[offset] = (char) (!cursorBlink ? 32 : 42);
                    }
                    char[] enterText = getTextById(65646);
                    // With nothing typed the left label is hidden and the plain cancel label is
                    // used. Once text exists, the back and alternate cancel labels appear instead.
                    initPanel(23, 4, enterText, pendingText.length == 0 ? null : backLabel, (pendingText.length == 0 ? -3 : -1), pendingText.length != 0 ? altCancelLabel : cancelLabel, -1);
                    addMessage(23, 0, getTextById(65647), null, -3);
                    addMessage(23, 1, text, null, (pendingText.length != 0 ? -1 : -3));
                    next = buildSprite();
                    next.setSelection(1);
                    break;
                }
                case 24: {
                    initPanel(24, 2, getTextById(65665), cancelLabel2, -1, downLabel, -1);
                    addMessage(24, 0, getTextById(65666), null, -1);
                    next = buildSprite();
                    break;
                }
                case 25: {
                    initPanel(25, 2, null, backLabel, -2, null, -3);
                    addMessage(25, 0, getTextById(65649), null, -1);
                    next = buildSprite();
                    break;
                }
                default:
                    // Scenes above 25 are built only while canContinue() holds. Otherwise the
                    // current screen stays up unchanged.
                    if (canContinue()) {
                        next = this.currentScreen;
                        switch (scene) {
                            case 26: {
                                // The right softkey appears only when cameraY is non-zero.
                                initPanel(26, 2, null, null, -3, (cameraY == 0 ? null : statusLabel), (cameraY == 0 ? -3 : -1));
                                addMessage(26, 0, getTextById(52), null, -1);
                                next = buildSprite();
                                next.getState()[5] = 60000;
                                break;
                            }
                            case 27: {
                                initPanel(27, 2, getTextById(63), confirmLabel, -2, null, -3);
                                addMessage(27, 0, getName(true), null, -1);
                                next = buildSprite();
                                break;
                            }
                            case 28: {
                                initPanel(28, 1, getTextById(62), this.backLabel2, -1, null, -3);
                                addMessage(28, 0, getTextById((difficulty != 2 ? 46 : 26)), null, -1);
                                addMessage(28, 1, getTextById(64), null, -1);
                                next = buildSprite();
                                break;
                            }
                            case 29:
                            case 30: {
                                char[] text = this.pendingText;
                                char[] text2 = this.altText;
                                boolean hasInput;
                                // Scene 30 edits altText, which grows only while it is shorter
                                // than alignMode. Scene 29 edits pendingText under canAddChar.
                                if (scene != 29) {
                                    if (this.altText.length < this.alignMode) {
                                        // show an input cursor after the typed text
                                        char[] extended = new char[this.altText.length + 1];
                                        System.arraycopy(this.altText, 0, extended, 0, this.altText.length);
                                        extended[this.altText.length] = (char) (this.cursorBlink ? 42 : 32);
                                        text2 = extended;
                                    }
                                    hasInput = this.altText.length != 0;
                                } else {
                                    if (canAddChar()) {
                                        char[] extended = new char[this.pendingText.length + 1];
                                        System.arraycopy(this.pendingText, 0, extended, 0, this.pendingText.length);
                                        extended[this.pendingText.length] = (char) (this.cursorBlink ? 42 : 32);
                                        text = extended;
                                    }
                                    hasInput = this.pendingText.length != 0;
                                }
                                // Confirming needs a non-empty first text. On difficulty 2 the
                                // second text must be non-empty too; otherwise there is no left
                                // label.
                                boolean canConfirm = this.pendingText.length > 0 && (difficulty != 2 || this.altText.length > 0);
                                int layoutFlags = (scene == 29) ? 4 : 8;
                                char[] title = getTextById(54);
                                char[] leftLabel = null;
                                if (canConfirm) {
                                    leftLabel = this.backLabel2;
                                }
                                initPanel(scene, layoutFlags, title, leftLabel, (hasInput ? -1 : -3), (hasInput ? this.altCancelLabel : cancelLabel), -1);
                                addMessage(scene, 0, getTextById(55), null, -3);
                                addMessage(scene, 1, text, null, -3);
                                if (difficulty == 2) {
                                    addMessage(scene, 2, getTextById(56), null, -3);
                                    addMessage(scene, 3, text2, null, -3);
                                }
                                next = buildSprite();
                                // Focus goes to the row of the text being edited: row 1 for the
                                // first text, row 3 for the second.
                                next.setSelection((scene == 29) ? 1 : 3);
                                break;
                            }
                            case 31: {
                                int i = 29;
                                char[] text = this.infoText2;
                                // menuIndex in (-40, 0] replaces infoText2 with a fixed
                                // difficulty-dependent text and clears the entry action. Other
                                // values show infoText2 with action 29.
                                if (menuIndex <= 0 && menuIndex > -40) {
                                    i = -1;
                                    if (difficulty != 2) {
                                        text = getTextById(48);
                                    } else {
                                        text = getTextById(23);
                                    }
                                }
                                initPanel(31, 2, null, backLabel, -2, null, -3);
                                addMessage(31, 0, text, null, i);
                                next = buildSprite();
                                break;
                            }
                            case 32: {
                                initPanel(32, 2, null, backLabel, -2, null, -3);
                                addMessage(32, 0, getTextById((difficulty != 2 ? 49 : 22)), null, -1);
                                next = buildSprite();
                                break;
                            }
                            case 33: {
                                initPanel(33, 2, null, backLabel, -2, null, -3);
                                addMessage(33, 0, infoText2, null, -1);
                                next = buildSprite();
                                break;
                            }
                            case 34: {
                                initPanel(34, 1, getTextById(51), this.backLabel2, -2, cancelLabel, 39);
                                // Difficulty 1 lists only rows 5 to 9, with their own texts.
                                if (difficulty != 1) {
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
                                int i = this.lastScore;
                                char[][] data = new char[1][];
                                // The text id depends on difficulty. On difficulty 2 it is
                                // lastScore + 35, otherwise lastScore + 67. For example lastScore
                                // 5 gives 40 or 72.
                                data[0] = getTextById(difficulty == 2 ? (i + 35) : (72 + (i - 5)));
                                initPanel(35, 2, null, hintLabel, -2, cancelLabel, 34);
                                addMessage(35, 0, getTextById(32), data, 39);
                                next = buildSprite();
                                break;
                            }
                            case 36: {
                                initPanel(36, 2, null, backLabel, -2, null, -3);
                                addMessage(36, 0, getTextById(60), null, 39);
                                next = buildSprite();
                                break;
                            }
                            case 37: {
                                initPanel(37, 2, null, backLabel, -2, null, -3);
                                addMessage(37, 0, getTextById(59), null, 39);
                                next = buildSprite();
                                break;
                            }
                            case 38: {
                                if (previousScene != scene) {
                                    initPanel(38, 8320, getTextById(58), errorLabel, -2, cancelLabel, 39);
                                    // Entries are numbered from 1 so that row 0 stays reserved for
                                    // the empty-list message.
                                    if (activeLevel.entryCount != 0) {
                                        int count = activeLevel.entryCount;
                                        for (int j = 0; j < count; j++) {
                                            addMessage(38, j + 1, describeItem(j + 1, activeLevel.entryNames[j].toCharArray(), activeLevel.entryValues[j]), null, -1);
                                        }
                                    } else {
                                        addMessage(38, 0, getTextById(61), null, -1);
                                    }
                                    if (activeLevel.totalValue != 0) {
                                        // The total is turned into decimal chars to fill text 65.
                                        char[][] text = {new StringBuffer().append("").append(activeLevel.totalValue).toString()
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
                                        next.setLeftSoftkey(errorLabel, -2);
                                    } else {
                                        next.setLeftSoftkey(null, -3);
                                    }
                                }
                                break;
                            }
                            case 39: {
                                initPanel(39, 1, getTextById((difficulty != 2 ? 45 : 24)), this.backLabel2, -2, cancelLabel, 7);
                                addMessage(39, 0, getTextById(57), null, -1);
                                addMessage(39, 1, getTextById(29), null, -1);
                                if (difficulty == 2) {
                                    addMessage(39, 3, getTextById(28), null, -1);
                                    addMessage(39, 2, getTextById(25), null, -1);
                                }
                                next = buildSprite();
                                break;
                            }
                            case 40: {
                                initPanel(40, 2, null, null, -3, cancelLabel, -2);
                                addMessage(40, 0, getTextById(81), null, 39);
                                next = buildSprite();
                                break;
                            }
                            case 41: {
                                initPanel(41, 2, getTextById(28), null, -3, cancelLabel, -2);
                                StringBuffer m = new StringBuffer();
                                m.insert(0, getTextById(30));
                                m.append("\n\n");
                                // choices are joined as " first,second,..."
                                for (int i = 0; i < choiceList.length; i++) {
                                    String status = choiceList[i];
                                    m.append((char) (i != 0 ? 44 : 32));
                                    m.append(status);
                                }
                                char[] text = new char[m.length()];
                                m.getChars(0, m.length(), text, 0);
                                addMessage(41, 0, text, null, 39);
                                next = buildSprite();
                                break;
                            }
                            case 42: {
                                initPanel(42, 2, null, backLabel, 39, null, -3);
                                addMessage(42, 0, getTextById(31), null, 39);
                                next = buildSprite();
                                break;
                            }
                            case 47:
                            case 48: {
                                initPanel(scene, 2, null, cancelLabel2, -1, downLabel, -1);
                                addMessage(scene, 0, getTextById(50), null, -1);
                                next = buildSprite();
                                break;
                            }
                            case 49: {
                                if (previousScene != scene) {
                                    initPanel(49, 2, null, errorLabel, -2, null, -3);
                                    addMessage(49, 0, getTextById(33), null, -1);
                                    next = buildSprite();
                                    break;
                                }

                                next = this.currentScreen;
                                if (!this.isDone()) {
                                    next.setLeftSoftkey(this.errorLabel, -2);
                                } else {
                                    next.setLeftSoftkey(backLabel, -2);
                                }
                                break;
                            }
                            case 50: {
                                if (previousScene != scene) {
                                    initPanel(50, 2, null, errorLabel, -2, null, -3);
                                    // A null infoText2 falls back to fixed text 34.
                                    if (infoText2 == null) {
                                        addMessage(50, 0, getTextById(34), null, -1);
                                    } else {
                                        addMessage(50, 0, infoText2, null, -1);
                                    }
                                    next = buildSprite();
                                    break;
                                }

                                next = this.currentScreen;
                                if (!this.isDone()) {
                                    next.setLeftSoftkey(this.errorLabel, -2);
                                } else {
                                    next.setLeftSoftkey(backLabel, -2);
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
                    next = buildMenu(scene, previousScene);
                    break;
                }
                case 43: {
                    initPanel(43, 1, getTextById(4), this.backLabel2, -2, cancelLabel, -1);
                    addMessage(43, 0, getTextById(3), null, -1);
                    if (this.soundOn) {
                        this.addMessage(43, 1, this.getTextById(82), null, 44);
                    }

                    char[] text = this.active ? this.getTextById(20) : this.getTextById(21);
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
                    initPanel(44, 2, getTextById(83), cancelLabel2, -2, downLabel, 43);
                    addMessage(44, 0, getTextById(84), null, -1);
                    next = buildSprite();
                    break;
                }
                case 45: {
                    initPanel(45, 2, getTextById(79), cancelLabel2, -2, downLabel, 43);
                    addMessage(45, 0, getTextById(80), null, -1);
                    next = buildSprite();
                    break;
                }
                case 46:
                    next = buildMenu(scene, 43);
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
                if (returnScene == 40 && scene != 53) {
                    titleId = 86;
                } else {
                    titleId = 87 + (scene - 51);
                }
                initPanel(scene, 66048, getTextById(titleId), backLabel, -2, exitLabel, -1);
                addMessage(scene, 0, withNumber(getTextById(90), lastLevel), null, -1);
                addMessage(scene, 1, withNumber(getTextById(91), cursorX), null, -1);
                addMessage(scene, 2, withNumber(getTextById(92), cursorY), null, -1);
                addMessage(scene, 3, withNumber(getTextById(93), pointsTotal(true)), null, -1);
                addMessage(scene, 4, withNumber(getTextById(94), coins), null, -1);
                addMessage(scene, 5, withNumber(getTextById(95), roundsTotal(true)), null, -1);
            } else {
                if (pendingSeed) {
                    // pick one of five texts at random, once per request
                    int tip = random.nextInt() % 5;
                    // Java's remainder keeps the sign of the dividend, so nextInt() % 5 lies in
                    // -4..4. Negating folds it into 0..4. For example -7 % 5 = -2 gives id 131210.
                    if (tip < 0) {
                        tip = -tip;
                    }
                    tipTextId = 131208 + tip;
                    // Clearing the request keeps the same tip while scene 54 is rebuilt, until
                    // pendingSeed is set again.
                    pendingSeed = false;
                }
                initPanel(scene, 2, getTextById(131207), backLabel, -1, null, -3);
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
        // includes it). The footer costs one column width per line, less the item padding. For
        // example 3 lines × 12 - 2 = 34. infoLines must already hold that scene's text before this
        // line runs.
        if (hasFlags(8192, next.getState()[1])) {
            extra = infoLines.length * columnWidth - itemPadding;
        }
        int measured = headerHeight = measureWidth(next);
        // Vertical room left for the list once the header, one line plus a 3-pixel margin and any
        // wrapped footer are removed. For example 320 - 40 - (14 + 3) - 34 = 229.
        availableSpace = screenHeight - measured - (lineHeight + 3) - extra;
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
                int space = availableSpace;
                int span = next.getSpan();
                int colW = columnWidth;
                // each animation slot takes 7 shorts in animKeys
                activeAnim = Math.min(activeAnim + 1, 4);
                // activeAnim is capped at 4, so the highest base is 28 and animKeys must hold at
                // least 35 entries.
                int base = activeAnim * 7;
                // A zero column width would make the division below throw, so both row counts are
                // zeroed instead.
                if (colW != 0) {
                    // The number of whole rows that fit, with the rest of the span in the next
                    // key. For example space 229, width 12 and span 30 give 19 and 11. Values
                    // outside the short range are truncated by the casts.
                    short part = (short) (space / colW);
                    animKeys[base + 1] = part;
                    animKeys[base + 2] = (short) (span - part);
                    animKeys[base + 3] = (short) colW;
                    animKeys[base + 4] = (short) span;
                } else {
                    animKeys[base + 1] = 0;
                    animKeys[base + 2] = 0;
                    animKeys[base + 3] = (short) colW;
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
        // Attributes 4 and 5 of the new screen become the hint and info texts. They must hold char
        // arrays or null for these casts.
        hintText = (char[]) currentScreen.attributes[4];
        infoText = (char[]) currentScreen.attributes[5];
        // handleCommand runs only on a real scene change. Re-entering the same scene to refresh
        // its softkeys does not trigger it again.
        if (scene != previousScene) {
            handleCommand(currentScreen, scene);
        }
        // Leaving scene 26 while active restarts play. This also fires when scene 26 is re-entered
        // from itself.
        if (previousScene == 26 && active) {
            restart();
        }
    }

}
