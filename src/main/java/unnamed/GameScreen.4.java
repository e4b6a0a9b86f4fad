package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Canvas that draws every game screen. The screen to draw is picked from getScreenState, and for
 * menus, from menuPage and the current page's state.
 */
public final class GameScreen extends GameCanvas implements Renderable, Runnable, PlayerListener {
    private static final int maxItems;
    public static final char[] digits;
    public static final char[] altDigits;
    public static final int[] scoreThresholds;
    public static final int[] rewardTable;
    private Object mutex;
    public int screenHeight;
    public int screenWidth;
    protected static Image storeImage;
    protected static int frameCounter;
    protected static int storeHeaderHeight;
    protected static Image stationImage;
    protected static Image iconsImage;
    protected static Image hudImage;
    protected static Image characterImage;
    protected static Image panelImage;
    protected static Image bubbleImage;
    protected static Image faceImage;
    protected static int[] tutorialTargets;
    private static int[] counterValues;
    private static boolean[] areaVisible;
    private static char[] widthTemplate;
    private static int[][] storeItemFrames;
    private static int[] indexTable;
    private static int[] itemFrames;
    private static int[] offsetTable;
    private static int[] limitTable;
    private static int stateTimer;
    private static int timerCenterY;
    private static int[] layoutTable;
    private static int tutorialStep;
    private static int[] progressTable;
    public static boolean tutorialActive;
    public static boolean isPaused;
    protected int selectedRow;
    protected Image bufferImage;
    protected char[] bannerText;
    protected char[][] pageLines;
    private char[][][] textTables;
    private Sprite[] entities;
    private int[] playerRect;
    private int pendingAction;
    private boolean timerRedraw;
    private int[] plateSize;
    private char[][] debugLines;
    private int gameMode;
    private boolean tutorialPopup;
    private int[] stationTimers;
    private boolean needsRepaint;
    private int gameState;
    private boolean loaded;
    private int customerCount;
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
    private int[] anchorPoints;
    private int storeMode;
    private Image splashImg;
    private boolean showFacePanel;
    private int faceFrame;
    private Sprite font;
    private Sprite numberFont;
    private Image image_db;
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
    public int i_DirtyFlags;
    public boolean gameRunning;
    public int currentLevel;
    public String[] resourceNames;
    public byte[][] resourceData;
    public Player player;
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
    int blinkTimer;
    int lastKey;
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
    public final void paint(Graphics g22) {
        if (!isPaused) {
            synchronized (mutex) {
                int state = getScreenState();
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
                            // State 1 shows image_db centered on a white screen, if it is loaded.
                            // The other loading states fill a plain color and draw the title text
                            // above the bar.
                            if (state == 1) {
                                g22.setColor(16777215);
                                g22.fillRect(0, 0, screenWidth, screenHeight);
                                if (image_db != null) {
                                    g22.drawImage(image_db, screenWidth >> 1, screenHeight >> 1, 3);
                                }
                            } else {
                                g22.setColor(15985603);
                                g22.fillRect(0, 0, screenWidth, screenHeight);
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
                                    g22.setColor(0);
                                    font.drawText(g22, title, title.length, screenWidth - font.textWidth(title, title.length) >> 1,
                                            barTop - font.lineHeight(), 20);
                                }
                                int widthScaled = screenWidth * 1000 / 100;
                                int barHeight = (heightScaled << 2) / 1000;
                                int fillHeight = barHeight - 3;
                                g22.setColor(0);
                                int barX = widthScaled * 15 / 1000;
                                int fillX = barX + 2;
                                int barY = barTop + 1;
                                int fillY = barY + 2;
                                int barWidth = widthScaled * 70 / 1000;
                                int fillWidth = barWidth - 3;
                                g22.drawRect(barX, barY, barWidth, barHeight);
                                g22.setColor(11206665);
                                // A barHeight of 2 happens when screenHeight is 50 to 74. In that
                                // case the fill becomes one pixel tall and moves one pixel up and
                                // left so it stays inside the frame.
                                if (fillHeight == -1) {
                                    fillHeight = 1;
                                    fillX--;
                                    fillY--;
                                }
                                // fill width is scaled in 20.12 fixed point
                                g22.fillRect(fillX, fillY, fixedMul(fillWidth << 12, progress) >> 12, fillHeight);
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
                            Sprite page = this.currentPage;
                            g22.setClip(0, 0, screenWidth, screenHeight);
                            int pageState = page.getState();
                            int pageFlags = page.getSize()[1];
                            switch (pageState) {
                                case 1:
                                case 4:
                                case 8:
                                    // Bit 2 redraws the title lines, bit 4 the body and bit 8 the
                                    // titles. The scroll bars and background are redrawn whenever
                                    // any bit is set. The flags are cleared afterwards, so a paint
                                    // with no flags leaves the screen as it was.
                                    if (i_DirtyFlags != 0) {
                                        if (page.getLines() != null) {
                                            drawScrollBars(g22, font.textWidth(page.getLines()[0], page.getLines()[0].length), true);
                                        } else {
                                            drawScrollBars(g22, 0, true);
                                        }
                                        g22.setColor(0);
                                        if ((i_DirtyFlags & 2) != 0 && page.getLines() != null) {
                                            drawTextLines(g22, page.getLines(), getTitleY(), titleAreaHeight);
                                        }
                                        int bodyTop = Math.max(getBodyTop(page), contentTop);
                                        if ((i_DirtyFlags & 4) != 0 && page.getTextLines() != null) {
                                            drawPageBody(g22, page, bodyTop, contentHeight);
                                        }
                                        if ((i_DirtyFlags & 8) != 0) {
                                            drawTitles(g22);
                                        }
                                        i_DirtyFlags = 0;
                                    }
                                    break;
                                case 2:
                                case 256:
                                    if (i_DirtyFlags != 0) {
                                        if (page.getLines() != null) {
                                            drawScrollBars(g22, font.textWidth(page.getLines()[0], page.getLines()[0].length), false);
                                        } else {
                                            drawScrollBars(g22, 0, false);
                                        }
                                        g22.setColor(0);
                                        if ((i_DirtyFlags & 2) != 0) {
                                            char[][] lines = page.getLines();
                                            if (lines != null) {
                                                drawTextLines(g22, lines, getTitleY(), titleAreaHeight);
                                            }
                                        }
                                        int listTop = contentTop;
                                        if ((i_DirtyFlags & 4) != 0) {
                                            int listWidth = screenWidth - 2;
                                            int rows = getVisibleRows();
                                            int itemCount = page.getTextLines()[0].length;
                                            int usedHeight = rows * lineStep - lineGap;
                                            // If the list overflows and one more row still fits in
                                            // contentHeight, that row is added. For example, with
                                            // lineStep 20, lineGap 2, 8 rows and contentHeight
                                            // 200: 158 + 20 = 178 < 200, so 9 rows are used.
                                            if (itemCount > rows && usedHeight + lineStep < contentHeight) {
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
                                            int listHeight = Math.min(itemCount, rows) * lineStep - lineGap;
                                            int listY = listTop + (contentHeight - listHeight >> 1);
                                            g22.setClip(1, listY, listWidth, listHeight);
                                            drawScrollList(g22, font, lineGap, page.getTextLines()[0], 1, listY, listWidth,
                                                    getFirstRow(), getVisibleRows(), true);
                                            // The clip must be widened again before drawing the
                                            // arrows, because they sit at the list's top and
                                            // bottom edges, outside the list clip.
                                            g22.setClip(0, 0, screenWidth, screenHeight);
                                            if (!isAtTop()) {
                                                font.drawText(g22, upArrowText, upArrowText.length, 1 + (listWidth >> 1), listY, 33);
                                            }
                                            if (!isAtBottom()) {
                                                font.drawText(g22, downArrowText, downArrowText.length, 1 + (listWidth >> 1),
                                                        listY + listHeight, 17);
                                            }
                                        }
                                        if ((i_DirtyFlags & 8) != 0) {
                                            drawTitles(g22);
                                        }
                                        i_DirtyFlags = 0;
                                    }
                                    break;
                                case 16:
                                case 32:
                                    g22.setColor(16777215);
                                    g22.fillRect(0, 0, screenWidth, screenHeight);
                                    g22.drawImage(null, screenWidth >> 1, screenHeight >> 1, 3);
                                    if (modeFlags) {
                                        drawItemText(g22, page);
                                    }
                                    break;
                                case 64:
                                    g22.drawImage(splashImg, screenWidth >> 1, screenHeight >> 1, 3);
                                    if (modeFlags) {
                                        drawItemText(g22, page);
                                    }
                                    break;
                                case 128:
                                case 512:
                                    if (i_DirtyFlags != 0) {
                                        if (page.getLines() != null) {
                                            drawScrollBars(g22, font.textWidth(page.getLines()[0], page.getLines()[0].length), false);
                                        } else {
                                            drawScrollBars(g22, 0, false);
                                        }
                                        g22.setColor(0);
                                        if ((i_DirtyFlags & 2) != 0 && page.getLines() != null) {
                                            drawTextLines(g22, page.getLines(), getTitleY(), titleAreaHeight);
                                        }
                                        int bodyTop = getBodyTop(page);
                                        if ((i_DirtyFlags & 4) != 0) {
                                            if (page.getTextLines() != null) {
                                                drawPageBody(g22, page, bodyTop, contentHeight);
                                            }
                                            // Footer lines are drawn under the body, one lineStep
                                            // apart, only when the page's size flags include 8192.
                                            if (hasFlag(8192, pageFlags)) {
                                                g22.setColor(16777215);
                                                int footerY = bodyTop + contentHeight;
                                                for (int line = 0; line < footerLines.length; line++) {
                                                    font.drawText(g22, footerLines[line], footerLines[line].length, screenWidth >> 1,
                                                            footerY, 273);
                                                    footerY += lineStep;
                                                }
                                            }
                                        }
                                        if ((i_DirtyFlags & 8) != 0) {
                                            drawTitles(g22);
                                        }
                                        i_DirtyFlags = 0;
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
                                        clipHeight -= getSoftkeyHeight() + clipY;
                                    } else {
                                        clipHeight -= clipY;
                                    }
                                } else {
                                    clipHeight = getSoftkeyHeight();
                                    clipY = screenHeight - clipHeight;
                                }
                            } else {
                                clipY = 0;
                            }
                            g22.setClip(0, clipY, screenWidth, clipHeight);
                            drawBackground(g22);
                            // The clip is reset so the banner, buttons and titles below are not
                            // cut by the partial background clip.
                            g22.setClip(0, 0, screenWidth, screenHeight);
                            if ((hudDirtyFlags & 2) != 0) {
                                g22.setColor(0);
                                // The banner wraps at 190 pixels. Only the first two lines are
                                // drawn, at y 0 and one line height. A single line is drawn at the
                                // banner position plus half a line.
                                char[][] bannerLines = wrapText(font, bannerText, 190, null);
                                if (bannerLines.length > 1) {
                                    font.drawText(g22, bannerLines[0], bannerLines[0].length, screenWidth >> 1, 0, 17);
                                    font.drawText(g22, bannerLines[1], bannerLines[1].length, screenWidth >> 1, font.lineHeight(), 17);
                                } else {
                                    font.drawText(g22, bannerText, bannerText.length, screenWidth >> 1,
                                            getBannerY() + font.lineHeight() / 2, 17);
                                }
                                drawPanel(g22, panelImage, getPaletteRow(2)[0], 0 + getPaletteRow(2)[1] + font.lineHeight() / 2,
                                        getPaletteRow(2)[2], getPaletteRow(2)[3]);
                                drawImageRegion(characterImage, g22, 98, 35, getPaletteRow(2)[0] - 28 >> 1, 0 + getPaletteRow(2)[1] + 21, 28, 28);
                                drawImageRegion(characterImage, g22, 98, 35, getPaletteRow(2)[0] + getPaletteRow(2)[2] + 35,
                                        0 + getPaletteRow(2)[1] + 56, 28, 28);
                                drawImageRegion(characterImage, g22, 0, 0, screenWidth - 70 >> 1,
                                        0 + getPaletteRow(2)[1] + (getPaletteRow(2)[3] - 91 >> 1) + font.lineHeight() / 2, 70, 91);
                            }
                            if ((hudDirtyFlags & 4) != 0) {
                                drawTitle(g22, pageLines[0]);
                                // Three 42-pixel buttons with 14-pixel gaps, the middle one
                                // centered. On a 240-wide screen they start at x 43, 99 and 155.
                                // Only the middle one is drawn with the last argument true.
                                int buttonX = screenWidth - 42 >> 1;
                                int buttonY = buttonRowY - 17;
                                drawButton(g22, buttonIcons[0], buttonX - 14 - 42, buttonY, buttonEnabled[0], false);
                                drawButton(g22, buttonIcons[1], buttonX, buttonY, buttonEnabled[1], true);
                                drawButton(g22, buttonIcons[2], buttonX + 42 + 14, buttonY, buttonEnabled[2], false);
                                int leftArrowX = anchorPoints[0] + 14;
                                int rightArrowX = anchorPoints[0] + anchorPoints[2] - 28;
                                int arrowY = buttonRowY - 10;
                                drawImageRegion(iconsImage, g22, 224, 42, leftArrowX, 0 + arrowY, 14, 21);
                                drawImageRegion(iconsImage, g22, 224, 63, rightArrowX, 0 + arrowY, 14, 21);
                            }
                            if ((hudDirtyFlags & 8) != 0) {
                                drawTitles(g22);
                            }
                            // Cleared only after every requested part is drawn, so the next paint
                            // redraws nothing until new bits are set.
                            hudDirtyFlags = 0;
                        }
                        break;
                    case 8:
                        switch (menuPage) {
                            case 2:
                                {
                                    // The bottom panel starts 77 pixels above the screen bottom,
                                    // and the side frame ends 49 pixels above it.
                                    int panelTop = screenHeight - 77;
                                    drawMenuBackground(g22);
                                    int width = screenWidth;
                                    int frameBottom = panelTop + 7 - 56;
                                    drawTiledFrame(g22, storeImage, 469762818, 520096770, 721423362, 21, 7, width - 105, 14);
                                    drawTiledFrame(g22, storeImage, 470089986, 486873346, 906297602, 7, 21, width - 14, frameBottom - 21);
                                    drawTiledFrame(g22, storeImage, 470222344, 570885640, 671551240, 42, frameBottom, width - 147, 56);
                                    int labelWidth = font.textWidth(softkeyLabel, softkeyLabel.length) + 6;
                                    // The character stands left of the softkey label's width plus
                                    // 6, so the label is never covered.
                                    int characterX = screenWidth - labelWidth - 70;
                                    drawImageRegion(characterImage, g22, 0, 0, characterX, screenHeight - 91, 70, 91);
                                    drawImageRegion(characterImage, g22, 70, 0, characterX - 56, panelTop + 7, 56, 35);
                                    int textTop = 14;
                                    // The text starts one line lower when it overflows, leaving
                                    // room for the scroll arrow.
                                    if (textLineCount > visibleLineCount) {
                                        textTop = 14 + (font.lineHeight() + 3);
                                    }
                                    drawTextBox(g22, 21, textTop, screenWidth - 42, 3, true, false);
                                    drawTitles(g22);
                                    break;
                                }
                            case 3:
                                {
                                    drawBackground(g22);
                                    // The store sheet is loaded on the first store paint and kept
                                    // in the static field for later paints.
                                    if (storeImage == null) {
                                        storeImage = loadImage("/store.png");
                                    }
                                    if (storeMode == 0) {
                                        // The right arrow goes past the slot by half the slot's x,
                                        // and the left arrow sits at half the slot's x minus its
                                        // 14-pixel width. When the margins on both sides equal the
                                        // slot's x, each arrow is centered in its margin.
                                        int[] rightSlot = getPaletteRow(2);
                                        int rightArrowY = 0 + rightSlot[1] + (rightSlot[3] - 21 >> 1);
                                        int rightArrowX = rightSlot[0] + rightSlot[2] + (rightSlot[0] >> 1);
                                        drawImageRegion(iconsImage, g22, 224, 63, rightArrowX, rightArrowY, 14, 21);
                                        int[] leftSlot = getPaletteRow(2);
                                        int leftArrowY = 0 + leftSlot[1] + (leftSlot[3] - 21 >> 1);
                                        int leftArrowX = (leftSlot[0] >> 1) - 14;
                                        drawImageRegion(iconsImage, g22, 224, 42, leftArrowX, leftArrowY, 14, 21);
                                        drawTitles(g22);
                                    }
                                    for (int slot = 1; slot <= 3; slot++) {
                                        int selection;
                                        if (storeMode == 0) {
                                            selection = this.storeSelection;
                                        } else {
                                            selection = previousStoreSelection;
                                        }
                                        // the three visible slots wrap around the twelve store items
                                        int item = selection - 2 + slot;
                                        if (item < 0) {
                                            item = item + 11 + 1;
                                        }
                                        if (item > 11) {
                                            item = item - 11 - 1;
                                        }
                                        int[] rect = getPaletteRow(slot);
                                        int slotX = rect[0];
                                        int slotY = 0 + rect[1] + font.lineHeight() / 2;
                                        int slotWidth = rect[2];
                                        int slotHeight = rect[3];
                                        drawPanel(g22, panelImage, slotX, slotY, slotWidth, slotHeight);
                                        Image itemImage = getImageByIndex(item);
                                        int frame;
                                        // Under theme 1, items 6 to 11 read their frame two
                                        // entries further along their storeItemFrames row.
                                        if (themeIndex != -1) {
                                            if (themeIndex == 1 && (item == 8 || item == 11 || item == 9 || item == 6 || item == 7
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
                                        drawImageRegion(itemImage, g22, (frame >> 24) * 7, (frame >> 16 & 0xff) * 7,
                                                slotX + (slotWidth - frameWidth >> 1), slotY + (slotHeight - frameHeight >> 1) - 1,
                                                frameWidth, frameHeight);
                                        // The overlay is chosen in order: isStatLimit, then
                                        // isStatReached, then isFlagSet2, then whether
                                        // getLimit(false) covers the item's getLastValue.
                                        if (!isStatLimit(item)) {
                                            if (!isStatReached(item)) {
                                                if (isFlagSet2(item)) {
                                                    boolean affordable = getLimit(false) >= getLastValue(item);
                                                    if (affordable) {
                                                        // The affordable marker is drawn only while
                                                        // blinkTimer is 0 to 15, and only when the store is
                                                        // browsing (storeMode 0).
                                                        boolean blinkOff = blinkTimer > 15;
                                                        if (!blinkOff && storeMode == 0) {
                                                            drawImageRegion(storeImage, g22, 140, 77, slotX + 7, slotY + 7, 21, 28);
                                                        }
                                                    } else {
                                                        drawImageRegion(storeImage, g22, 35, 77, slotX, slotY, 42, 28);
                                                        drawImageRegion(storeImage, g22, 112, 77, slotX + 7, slotY, 28, 28);
                                                    }
                                                } else {
                                                    drawImageRegion(storeImage, g22, 0, 70, slotX, slotY, 35, 42);
                                                }
                                            } else {
                                                drawImageRegion(storeImage, g22, 35, 70, slotX, slotY, 42, 35);
                                            }
                                        } else {
                                            drawImageRegion(storeImage, g22, 77, 70, slotX, slotY, 35, 42);
                                        }
                                    }
                                    g22.setColor(0);
                                    char[] title = getTextById(131299);
                                    char[][] titleLines = wrapText(font, title, 190, null);
                                    if (titleLines.length > 1) {
                                        font.drawText(g22, titleLines[0], titleLines[0].length, screenWidth >> 1, 0, 17);
                                        font.drawText(g22, titleLines[1], titleLines[1].length, screenWidth >> 1, font.lineHeight(), 17);
                                    } else {
                                        font.drawText(g22, title, title.length, screenWidth >> 1, getBannerY() + font.lineHeight() / 2,
                                                17);
                                    }
                                    Sprite textFont = this.font;
                                    // The text block is centered in the panel space left under the
                                    // header. For example, 3 lines of height 12 give 38 pixels. An
                                    // anchor height of 120 with a 30-pixel header leaves 77, so
                                    // the text starts 33 + 19 pixels below anchorPoints[1].
                                    int textHeight = visibleLineCount * (textFont.lineHeight() + 1) - 1;
                                    int boxSpace = anchorPoints[3] - storeHeaderHeight - 6 - 7;
                                    int boxY = anchorPoints[1] + storeHeaderHeight + 3 + (boxSpace - textHeight >> 1);
                                    int boxWidth = anchorPoints[2] - 14;
                                    int boxX = anchorPoints[0] + 7;
                                    // When the text overflows, the box narrows and shifts right by
                                    // the arrow's width plus 2.
                                    if (textLineCount > visibleLineCount) {
                                        int arrowWidth = textFont.textWidth(upArrowText, upArrowText.length) + 2;
                                        boxWidth -= arrowWidth;
                                        boxX += arrowWidth;
                                    }
                                    g22.setColor(0);
                                    int textId = -1;
                                    switch (storeMode) {
                                        case 0:
                                            {
                                                int selection = this.storeSelection;
                                                if (!isStatLimit(this.storeSelection)) {
                                                    // Under theme 0, item 7 with getMaxIndex 0 uses its
                                                    // selected index as is. Every other case uses the
                                                    // previous index.
                                                    if (themeIndex == 0 && selection == 7 && getMaxIndex(7) == 0) {
                                                        textId = getItemTextId(selection, getSelectedIndex(selection));
                                                    } else {
                                                        textId = getItemTextId(selection, getSelectedIndex(selection) - 1);
                                                    }
                                                } else {
                                                    textId = 131284;
                                                }
                                                drawTextBox(g22, boxX, boxY, boxWidth, 1, true, true);
                                                int[] rect = getPaletteRow(2);
                                                String price = formatDecimal(getLastValue(selection), getTextById(96), "$", digits,
                                                        altDigits, ',', '.');
                                                textFont.drawText(g22, price.toCharArray(), price.length(), screenWidth >> 1,
                                                        0 + rect[1] + rect[3] + 3, 33);
                                                break;
                                            }
                                        case 1:
                                            textId = 131298;
                                            break;
                                        case 2:
                                            drawTextBox(g22, boxX, boxY, boxWidth, 1, true, true);
                                            textId = 131236;
                                            drawImageRegion(hudImage, g22, 210, 0, boxX + (boxWidth - 28 >> 1), boxY + boxSpace - 10, 28, 21);
                                            break;
                                        default:
                                            break;
                                    }
                                    if (textId != -1) {
                                        drawTitle(g22, getTextById(textId));
                                    }
                                    // The money line at the bottom is hidden in storeMode 2.
                                    if (storeMode != 2) {
                                        int centerX = screenWidth >> 1;
                                        char[] moneyLabel = getTextById(131300);
                                        font.drawText(g22, moneyLabel, moneyLabel.length, centerX, screenHeight, 40);
                                        String money = formatDecimal(getLimit(false), getTextById(96), "$", digits, altDigits, ',', '.');
                                        font.drawText(g22, money.toCharArray(), money.length(), centerX, screenHeight, 36);
                                    }
                                    break;
                                }
                            case 4:
                                {
                                    int areaIndex = 11;
                                    drawBackground(g22);
                                    int stationIndex = 1;
                                    drawAreas(g22, 0, 3);
                                    // Stations 1 to 5 pair with areas 11 to 15. areaIndex advances
                                    // with stationIndex, so each station's area overlay is drawn
                                    // right after that station and above it.
                                    for (; stationIndex < 6; stationIndex++) {
                                        Sprite station = getStation(stationIndex);
                                        // Each level uses an 84-pixel strip of the station sheet,
                                        // so level 1 reads from y 0 and level 2 from y 84.
                                        int row = station.level - 1;
                                        int itemId = station.itemId;
                                        int secondItemId = station.secondItemId;
                                        int slot = station.slot;
                                        int progress = station.getProgress();
                                        switch (getStation(stationIndex).type) {
                                            case 1:
                                                {
                                                    // Type 1 shifts the station left by its offset. The
                                                    // other types instead pick a 28-pixel column of the
                                                    // sheet by that offset.
                                                    int x = getStationPos(slot)[0] - getStationOffset(stationIndex);
                                                    int y = getStationPos(slot)[1];
                                                    drawImageRegion(stationImage, g22, 0, row * 84, x, y, 28, 84);
                                                    break;
                                                }
                                            case 2:
                                                {
                                                    int x = getStationPos(slot)[0];
                                                    int y = getStationPos(slot)[1];
                                                    drawImageRegion(stationImage, g22, 0 + getStationOffset(stationIndex) * 28, row * 84, x, y,
                                                            28, 84);
                                                    int[] platePos = getPlatePos(slot - 1);
                                                    int[] size = this.plateSize;
                                                    // Progress is a percentage of the bar length:
                                                    // size[1] 30 with progress 50 fills 15.
                                                    drawProgressBar(g22, platePos, size, size[1] * progress / 100);
                                                    int iconX = getPlatePos(slot - 1)[0] + 24 - 10;
                                                    int iconY = getPlatePos(slot - 1)[1] + 21 - 14;
                                                    drawImageRegion(iconsImage, g22, 63, 98, iconX, iconY, 21, 28);
                                                    break;
                                                }
                                            case 3:
                                                {
                                                    int x = getStationPos(slot)[0];
                                                    int y = getStationPos(slot)[1];
                                                    drawImageRegion(stationImage, g22, 0 + getStationOffset(stationIndex) * 28, row * 84, x, y,
                                                            28, 84);
                                                    drawImageRegion(iconsImage, g22, 112, 0, getAreaPos(slot)[0], getAreaPos(slot)[1], 42, 42);
                                                    break;
                                                }
                                            case 4:
                                                {
                                                    int x = getStationPos(slot)[0];
                                                    int y = getStationPos(slot)[1];
                                                    drawImageRegion(stationImage, g22, 0 + getStationOffset(stationIndex) * 28, row * 84, x, y,
                                                            28, 84);
                                                    int[] platePos = getPlatePos(slot - 1);
                                                    int[] size = this.plateSize;
                                                    int barFill = size[1] * progress / 100;
                                                    if (secondItemId != 0) {
                                                        drawShadowBar(g22, platePos[0] + 7, platePos[1] + 3, size[0], size[1], barFill);
                                                    }
                                                    drawProgressBar(g22, platePos, size, barFill);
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
                                                        variantOffset = themeIndex * frameWidth;
                                                    }
                                                    if (themeIndex == 1 && itemId == 5) {
                                                        variantOffset = frameWidth << 1;
                                                    }
                                                    drawImageRegion(iconsImage, g22, frameX + frameWidth * frame + variantOffset, frameY, itemX,
                                                            itemY, frameWidth, frameHeight);
                                                    break;
                                                }
                                            case 5:
                                                {
                                                    int x = getStationPos(slot)[0];
                                                    int y = getStationPos(slot)[1];
                                                    drawImageRegion(stationImage, g22, 0 + getStationOffset(stationIndex) * 28, row * 84, x, y,
                                                            28, 84);
                                                    int[] platePos = getPlatePos(slot - 1);
                                                    int[] size = this.plateSize;
                                                    drawProgressBar(g22, platePos, size, size[1] * progress / 100);
                                                    int frameWidth = (itemFrames[secondItemId] >> 8 & 0xff) * 7;
                                                    int frameHeight = (itemFrames[secondItemId] & 0xff) * 7;
                                                    int itemX = getPlatePos(slot - 1)[0] + 24 - (frameWidth >> 1);
                                                    int itemY = getPlatePos(slot - 1)[1] + 21 - (frameHeight >> 1);
                                                    int frameX = (itemFrames[secondItemId] >> 24) * 7;
                                                    int frameY = (itemFrames[secondItemId] >> 16 & 0xff) * 7;
                                                    int frame = getItemFrame(secondItemId);
                                                    int variantOffset = 0;
                                                    if (secondItemId == 6 || secondItemId == 7) {
                                                        variantOffset = themeIndex * frameWidth;
                                                    }
                                                    if (themeIndex == 1 && secondItemId == 5) {
                                                        variantOffset = frameWidth << 1;
                                                    }
                                                    drawImageRegion(iconsImage, g22, frameX + frameWidth * frame + variantOffset, frameY, itemX,
                                                            itemY, frameWidth, frameHeight);
                                                    break;
                                                }
                                            case 7:
                                                {
                                                    if (getStationOffset(stationIndex) != 0) {
                                                        int x = getStationPos(slot)[0];
                                                        int y = getStationPos(slot)[1];
                                                        drawImageRegion(stationImage, g22, 112, row * 84, x, y, 28, 84);
                                                    }
                                                    int x = getAreaPos(slot)[0] + (getAreaSize(slot)[0] >> 1) - 14;
                                                    int y = getAreaPos(slot)[1] + (getAreaSize(slot)[1] >> 1) - 10;
                                                    // Each stage moves the icon 28 pixels left in the
                                                    // sheet: stage 0 reads x 112, stage 1 x 84 and stage
                                                    // 4 x 0.
                                                    int frameX = (16 - (getStation(stationIndex).stage << 2)) * 7;
                                                    drawImageRegion(iconsImage, g22, frameX, 42, x, y, 28, 21);
                                                    break;
                                                }
                                            default:
                                                break;
                                        }
                                        if (isAreaVisible(areaIndex)) {
                                            drawArea(g22, areaIndex);
                                        }
                                        areaIndex++;
                                    }
                                    drawLayer(g22, 4);
                                    drawLayer(g22, 5);
                                    for (int area = 3; area <= 6; area++) {
                                        if (isAreaVisible(area)) {
                                            drawArea(g22, area);
                                        }
                                    }
                                    if (areaVisible[10]) {
                                        // the chef is drawn behind the counter while standing above its bottom edge
                                        boolean playerBehind;
                                        // The chef counts as behind when the bottom of playerRect
                                        // is above the counter area's bottom edge. The effects in
                                        // front of the counter are drawn between the two, so their
                                        // order follows the chef.
                                        if (this.playerRect[1] + this.playerRect[3] >= getAreaPos(10)[1] + getAreaSize(10)[1]) {
                                            playerBehind = false;
                                        } else {
                                            playerBehind = true;
                                        }
                                        if (playerBehind) {
                                            drawChef(g22);
                                            drawCounterTop(g22);
                                            drawEffects(g22, true);
                                        } else {
                                            drawCounterTop(g22);
                                            drawEffects(g22, true);
                                            drawChef(g22);
                                        }
                                    } else {
                                        drawChef(g22);
                                    }
                                    drawAreas(g22, 7, 9);
                                    if (isAreaVisible(10)) {
                                        drawHighlight(g22, getAreaPos(10), getAreaSize(10));
                                    }
                                    g22.setColor(16777215);
                                    drawImageRegion(hudImage, g22, 126, 42, screenWidth - 14, screenHeight - 7, 14, 7);
                                    String customers = String.valueOf(customerCount);
                                    int customersHalfHeight = numberFont.lineHeight() >> 1;
                                    int customersY = screenHeight - customersHalfHeight - 10;
                                    // The count starts left of center by the width of five
                                    // widthTemplate characters plus the 21-pixel icon and a
                                    // 7-pixel gap. Counts up to that width stay clear of the score
                                    // on the right.
                                    int customersX = (screenWidth >> 1) - font.textWidth(widthTemplate, 5) - 21 - 7;
                                    drawImageRegion(hudImage, g22, 161, 0, customersX, customersY, 21, 21);
                                    numberFont.drawText(g22, customers.toCharArray(), customers.length(),
                                            customersX + 21 + (numberFont.textWidth(customers.toCharArray(), customers.length()) >> 1),
                                            customersY, 17);
                                    int scoreHalfHeight = numberFont.lineHeight() >> 1;
                                    int scoreY = screenHeight - scoreHalfHeight - 10;
                                    // The score icon starts 7 pixels right of center and is 35
                                    // wide. The number is placed after it. Goal type 1 shows
                                    // targetScore with one icon; any other type shows currentScore
                                    // with another.
                                    int scoreX = (screenWidth >> 1) + 7;
                                    String score;
                                    if (getGoalType() == 1) {
                                        score = String.valueOf(targetScore);
                                        drawImageRegion(hudImage, g22, 126, 0, scoreX, scoreY, 35, 21);
                                    } else {
                                        score = String.valueOf(currentScore);
                                        drawImageRegion(hudImage, g22, 126, 21, scoreX, scoreY, 35, 21);
                                    }
                                    numberFont.drawText(g22, score.toCharArray(), score.length(),
                                            (screenWidth >> 1) + 7 + 35 + (numberFont.textWidth(score.toCharArray(), score.length()) >> 1),
                                            scoreY, 17);
                                    int floatIndex = 0;
                                    String percent = new StringBuffer().append(String.valueOf(satisfactionPercent)).append("%")
                                            .toString();
                                    int percentY = (numberFont.lineHeight() >> 1) - 10;
                                    drawImageRegion(iconsImage, g22, 224, 21, 20, percentY, 21, 21);
                                    numberFont.drawText(g22, percent.toCharArray(), percent.length(),
                                            21 + (numberFont.textWidth(percent.toCharArray(), percent.length()) >> 1) + 1 + 20, percentY,
                                            17);
                                    drawEffects(g22, false);
                                    // Floating score slots 0 to 5 belong to areas 10 to 15. A
                                    // value of 0 means the slot is empty. Each value rises by its
                                    // floatingOffsets entry above the area center.
                                    for (; floatIndex < 6; floatIndex++) {
                                        int value = floatingScores[floatIndex];
                                        if (value != 0) {
                                            String valueText = String.valueOf(value);
                                            int area = floatIndex + 10;
                                            numberFont.drawText(g22, valueText.toCharArray(), valueText.length(),
                                                    getAreaPos(area)[0] + (getAreaSize(area)[0] >> 1),
                                                    getAreaPos(area)[1] + (getAreaSize(area)[1] >> 1) - floatingOffsets[floatIndex]
                                                            - font.lineHeight(),
                                                    17);
                                        }
                                    }
                                    if (showFirstBubble) {
                                        // Bubbles stack upward by a quarter of the screen per row.
                                        // On a 320-high screen, row 1 puts the bubble top at 320 -
                                        // 49 - 80 = 191.
                                        drawImageRegion(bubbleImage, g22, 0, 0, (screenWidth >> 1) - 31,
                                                screenHeight - 49 - getBubbleRow() * (screenHeight / 4), 63, 49);
                                    }
                                    if (showSecondBubble) {
                                        drawImageRegion(bubbleImage, g22, 63, 0, (screenWidth >> 1) - 31,
                                                screenHeight - 49 - getBubbleRow() * (screenHeight / 4), 63, 49);
                                    }
                                    if (showFacePanel) {
                                        int face = this.faceFrame;
                                        drawPanel(g22, panelImage, (screenWidth >> 1) - 77, 7, 154, 126);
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
                                            drawImageRegion(faceImage, g22, 0 + faceColumn * 56, 0, (screenWidth >> 1) - 28, 14, 56, 63);
                                        } else {
                                            drawImageRegion(faceImage, g22, 0 + face * 56, 0, (screenWidth >> 1) - 28, 14, 56, 63);
                                        }
                                        drawTextBox(g22, (screenWidth >> 1) - 77, 77, 154, 1, true, false);
                                        drawImageRegion(hudImage, g22, 210, 0, (screenWidth >> 1) - 14, 118, 28, 21);
                                    }
                                    if (tutorialActive) {
                                        if (tutorialStarted && tutorialPopup) {
                                            // Tutorial steps 4, 12 and 22 draw a half disc into
                                            // bufferImage, and steps 8, 16 and 26 a full disc.
                                            // This goes into the off-screen buffer, not g22.
                                            // timerRedraw is cleared so each is drawn only once
                                            // per request.
                                            if (timerRedraw && (tutorialIndex == 4 || tutorialIndex == 12 || tutorialIndex == 22)) {
                                                updateTimer(timerValue);
                                                int arcX = screenWidth - 17 - 17;
                                                int arcY = timerCenterY - 17 - 17;
                                                Graphics bufferGraphics = bufferImage.getGraphics();
                                                bufferGraphics.setColor(13767186);
                                                bufferGraphics.setClip(0, 0, screenWidth, screenHeight);
                                                bufferGraphics.fillArc(arcX, arcY, 32, 32, -90, 180);
                                                timerRedraw = false;
                                            }
                                            if (timerRedraw && (tutorialIndex == 8 || tutorialIndex == 16 || tutorialIndex == 26)) {
                                                updateTimer(0L);
                                                int arcX = screenWidth - 17 - 17;
                                                int arcY = timerCenterY - 17 - 17;
                                                Graphics bufferGraphics = bufferImage.getGraphics();
                                                bufferGraphics.setColor(13767186);
                                                bufferGraphics.setClip(0, 0, screenWidth, screenHeight);
                                                bufferGraphics.fillArc(arcX, arcY, 32, 32, -90, 360);
                                                timerRedraw = false;
                                            }
                                        }
                                        drawHud(g22, false);
                                    } else {
                                        drawHud(g22, false);
                                    }
                                    if (tutorialActive && tutorialStarted && tutorialActive) {
                                        if (!hideTutorialArrow) {
                                            int target = tutorialTargets[tutorialIndex];
                                            int arrowX = getAreaPos(tutorialTargets[tutorialIndex])[0]
                                                    + (getAreaSize(tutorialTargets[tutorialIndex])[0] >> 1) - 14 + 1;
                                            // Targets 0 and 2 get an arrow below the area,
                                            // bouncing downward. Targets 7, 8 and 9 get one above
                                            // the area anchor. Every other target gets one above
                                            // the area, except at tutorial step 20, where the
                                            // arrow points at the satisfaction percentage at the
                                            // top.
                                            if (tutorialTargets[tutorialIndex] != 2 && tutorialTargets[tutorialIndex] != 0) {
                                                if (tutorialTargets[tutorialIndex] != 8 && tutorialTargets[tutorialIndex] != 9
                                                        && tutorialTargets[tutorialIndex] != 7) {
                                                    if (tutorialStep == 20) {
                                                        String percentText = new StringBuffer().append("").append(satisfactionPercent)
                                                                .append("%").toString();
                                                        int pointerX = 21 + (font.textWidth(percentText.toCharArray(), percentText.length()) >> 1)
                                                                - 14 + 1;
                                                        int pointerY = font.lineHeight() + arrowBounce;
                                                        drawImageRegion(hudImage, g22, 210, 21, pointerX, pointerY, 28, 35);
                                                    } else {
                                                        int arrowY = getAreaPos(tutorialTargets[tutorialIndex])[1] - 14 - arrowBounce;
                                                        drawImageRegion(hudImage, g22, 210, 56, arrowX, arrowY, 28, 35);
                                                    }
                                                } else {
                                                    int arrowY = getAreaAnchor(tutorialTargets[tutorialIndex])[1] - 17 - arrowBounce;
                                                    drawImageRegion(hudImage, g22, 210, 56, arrowX, arrowY, 28, 35);
                                                }
                                            } else {
                                                int arrowY = getAreaPos(tutorialTargets[tutorialIndex])[1]
                                                        + getAreaSize(tutorialTargets[tutorialIndex])[1] - 17 + arrowBounce;
                                                drawImageRegion(hudImage, g22, 210, 21, arrowX, arrowY, 28, 35);
                                            }
                                        }
                                        if (tutorialPopup && tutorialStep >= 0) {
                                            // Popup positions are indexed from 0, while
                                            // tutorialStep counts from 1.
                                            int popup = tutorialStep - 1;
                                            drawPanel(g22, panelImage, getPopupX(popup), getPopupY(popup), 154, 126);
                                            drawImageRegion(hudImage, g22, 210, 0, getPopupX(popup) + 77 - 14 - 1,
                                                    getPopupY(popup) + 126 - 10, 28, 21);
                                            int popupTextY = getPopupY(popup) + 14;
                                            // The text drops by one line when it overflows,
                                            // leaving room for the scroll arrow above it.
                                            if (textLineCount > visibleLineCount) {
                                                popupTextY += font.lineHeight() + 1;
                                            }
                                            drawTextBox(g22, getPopupX(popup) + 7, popupTextY, 154, 1, false, false);
                                        }
                                    }
                                    if (showDebugInfo) {
                                        g22.setClip(0, 0, screenWidth, screenHeight);
                                        g22.setColor(0);
                                        String first = String.valueOf(debugFirst);
                                        String second = String.valueOf(debugSecond);
                                        String third = String.valueOf(debugThird);
                                        numberFont.drawText(g22, first.toCharArray(), first.length(),
                                                font.textWidth(first.toCharArray(), first.length()) >> 1, numberFont.lineHeight(), 17);
                                        numberFont.drawText(g22, second.toCharArray(), second.length(),
                                                font.textWidth(second.toCharArray(), second.length()) >> 1, numberFont.lineHeight() << 1, 17);
                                        numberFont.drawText(g22, third.toCharArray(), third.length(),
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
                if (debugLines[0] != null || debugLines[2] != null && debugFont != null) {
                    g22.setClip(0, 0, screenWidth, screenHeight);
                    int lineHeight = debugFont.lineHeight() + 1;
                    int lineY = 0;
                    int line = 0;
                    while (line < 3) {
                        char[] text = debugLines[line];
                        if (text != null) {
                            int textWidth = debugFont.textWidth(text, text.length);
                            g22.setColor(16711935);
                            g22.fillRect(0, lineY, textWidth, lineHeight);
                            g22.setColor(0);
                            debugFont.drawText(g22, text, text.length, 0, lineY, 20);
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
        Font previousFont = g22.getFont();
        g22.setFont(pauseFont);
        String[] messages = new String[5];
        messages[0] = "Press 5 to Continue";
        messages[1] = "Appuie sur 5 pour continuer";
        messages[2] = "Premi 5 per continuare";
        messages[3] = "Dr\u00fccke 5 zum Fortfahren";
        messages[4] = "Pulsa 5 para continuar";
        g22.setColor(0);
        g22.fillRect(0, 0, getWidth(), getHeight());
        g22.setColor(16777215);
        // On a 320-high screen with a 14-pixel font, this starts the text at 320 / 70 + 28 = 32.
        int textY = getHeight() / (g22.getFont().getHeight() * messages.length) + (g22.getFont().getHeight() << 1);
        for (int index = 0; index < messages.length; index++) {
            // Every line shares one left edge, taken from the width of messages[1], with the
            // anchor at the top left.
            g22.drawString(messages[index], (getWidth() >> 1) - (g22.getFont().stringWidth(messages[1]) >> 1), textY, 20);
            textY += 5 + Font.getDefaultFont().getHeight();
        }
        g22.setFont(previousFont);
    }
}
