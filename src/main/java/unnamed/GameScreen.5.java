package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

// Main gameplay canvas and renderer
public final class GameScreen extends GameCanvas implements GameConstants, Runnable, PlayerListener {
    // Drawing
    public static final char[] glyphsA;
    protected static Image backgroundImage;
    protected static Image buttonSheet;
    protected static Image bottomStationsImage;
    private static int[] colorTable;
    private static int[] cellCosts;

    // Screen size and UI state
    public int screenWidth;
    public int screenHeight;
    public UiElement currentScreen;
    public int dirtyFlags;
    private Object lock;
    private int focusIndex;
    private int selectedSlot;
    public int cartRow;
    private int actionCount2;
    private int activeIndex;
    int headerHeight;
    int itemPadding;
    private UiElement font;
    private int customerPatience;
    private int bonusTimer2;
    int lineHeight;
    int columnWidth;
    private char[] pendingText;
    private char[] buttonLabels;
    private char[] bottomArrowText;

    protected static int[] rightIconIndices;
    int animationTick;
    private boolean[] dirty;
    int rollTotal;
    private int[] queue;
    int actionCount;
    private boolean dirty2;
    private UiElement[] panels;
    int barHeight;
    private int[] customerPatience2;
    int bonusUnlock;
    private int gameMode;
    public Player player;
    public int[] offsets;
    public short[] animKeys;
    public UiElement activeWidget;

    Image panelImage;
    int idleFrames;
    int blinkCounter;
    private static final int bufferLimit;

    /**
     * Lays out a list of rows inside a band below x with height y. It scrolls so the selection
     * stays visible and draws up and down labels when rows lie outside the band.
     */
    private void drawMenuItem(Graphics graphics, UiElement menuItem, int x, int y) {
        int mode = menuItem.getMode();
        boolean hasFlag = hasFlags(65536, menuItem.getStats()[1]);
        int width = this.screenWidth - 2;
        int selection = menuItem.getSelection();
        int firstRow = y / this.columnWidth;
        int firstRowY = this.actionCount2 + firstRow * this.columnWidth - this.itemPadding + this.activeIndex;
        // Scroll so the selected row stays inside the visible area
        if (selection >= firstRow) {
            if (firstRowY <= y) {
                if (firstRowY + this.columnWidth < y) {
                    firstRowY += this.columnWidth;
                    firstRow++;
                    setRange(firstRow, selection);
                }
            } else {
                firstRowY -= this.columnWidth;
                firstRow--;
                setRange(firstRow, selection);
            }
        }
        // Stats slot 9 keeps the first visible row for the next frame.
        menuItem.getStats()[9] = firstRow;
        int span = this.actionCount2 + selection * this.columnWidth - this.itemPadding + this.activeIndex;
        int lastRow;
        int top;
        // The list fits when the selection has not passed the first visible row. Otherwise two
        // extra rows are reserved for the arrow labels, and span is recomputed from firstRowY.
        if (selection <= firstRow && (selection != firstRow || span <= y)) {
            // This is (y - span) >> 1, which centres the span within y below x.
            top = x + (y - span >> 1);
            lastRow = selection;
        } else {
            lastRow = selection + 2;
            setRange(firstRow, lastRow);
            selection = firstRow - 2;
            span = firstRowY - (this.columnWidth << 1);
            top = x + (y - span >> 1);
        }
        boolean startIsLeft = false;
        boolean stopIsRight = false;
        boolean usePlusArrow = false;
        if (!hasFlag && mode != 4 && mode != 8) {
            usePlusArrow = true;
        }
        int rowY = top + this.actionCount2;
        graphics.setClip(0, top, 1 + width, span);
        if (mode == 128 || mode == 512) {
            // Each cart row owns 7 entries in animKeys, and the slide offset is the product of
            // entries 0 and 3.
            int keyIndex = this.cartRow * 7;
            rowY -= this.animKeys[keyIndex] * this.animKeys[keyIndex + 3];
            if (!isReady()) {
                startIsLeft = true;
            }
            if (!isDone()) {
                stopIsRight = true;
            }
        } else if (lastRow > selection) {
            stopIsRight = startIsLeft = true;
            int anchorRow = menuItem.getStats()[7];
            // Scroll toward the anchor row, but never by more than maxOffset, so the list cannot
            // move past its last rows.
            if (this.actionCount2 + this.columnWidth * anchorRow > span >> 1) {
                int centerOffset = ((menuItem.getLines()[menuItem.getStats()[2]].length - 1) * this.columnWidth >> 1) + this.columnWidth * (anchorRow - (selection >> 1));
                int maxOffset = (lastRow - 2 - selection) * this.columnWidth;
                if (centerOffset < maxOffset) {
                    rowY -= centerOffset;
                } else {
                    rowY -= maxOffset;
                }
            }
        }
        int maxTextWidth = 0;
        int margin = (width << 1) / 100;
        // Flagged menus lay columns side by side, so their widths add up. Otherwise columns stack
        // vertically, and only the widest one counts.
        if (!hasFlag) {
            for (int line = 0; line < menuItem.getLines().length; ++line) {
                for (int col = 0; col < menuItem.getLines()[line].length; ++col) {
                    maxTextWidth = Math.max(maxTextWidth, this.font.measure(menuItem.getLines()[line][col], menuItem.getLines()[line][col].length));
                }
            }
        } else {
            for (int line = 0; line < menuItem.getLines().length; ++line) {
                int rowWidth = 0;
                int length = menuItem.getLines()[line].length;
                for (int col = 0; col < length; ++col) {
                    rowWidth += this.font.measure(menuItem.getLines()[line][col], menuItem.getLines()[line][col].length);
                }
                maxTextWidth = Math.max(maxTextWidth, rowWidth);
            }
        }
        int columnGap = 0;
        if (hasFlag) {
            // Side-by-side columns get a 15-pixel gap between each pair.
            columnGap = (menuItem.getLines()[0].length - 1) * 15;
        }
        // Centres the text block. For example, width 238, text 100 and gap 15 give textLeft 61.
        int textLeft = width - maxTextWidth - columnGap >> 1;
        for (int line = 0; line < menuItem.getLines().length; ++line) {
            int rowStep;
            // Rows above the band are skipped but still advance by one columnWidth. The loop ends
            // at the first row whose bottom passes the band.
            if (rowY + this.lineHeight >= top && rowY >= top) {
                if (rowY + this.lineHeight > top + span) {
                    break;
                }
                boolean highlighted = menuItem.getStats()[2] == line && (mode == 1 || mode == 4 || mode == 8);
                if (mode == 128) {
                    if (this.bonusUnlock != -1) {
                        highlighted = line == this.bonusUnlock - 1;
                    } else {
                        highlighted = line == this.barHeight - 1;
                    }
                }
                int lineWidth = 0;
                for (int col = 0; col < menuItem.getLines()[line].length; ++col) {
                    lineWidth = Math.max(lineWidth, this.font.measure(menuItem.getLines()[line][col], menuItem.getLines()[line][col].length));
                }
                if (highlighted) {
                    // Panel behind the selected row
                    this.bonusTimer2 = textLeft;
                    int panelX = this.bonusTimer2;
                    int textHeight = menuItem.getLines()[line].length * this.lineHeight;
                    int padding = this.itemPadding - 1;
                    int panelTop = rowY - padding;
                    // The panel has 14-pixel caps at the top and bottom, and the middle is filled
                    // only when it has positive height.
                    int panelBottom = rowY + textHeight + padding - 14;
                    int middleTop = panelTop + 14;
                    int middleHeight = panelBottom - middleTop;
                    Image panelImg = this.panelImage;
                    drawSegments(graphics, panelImg, 101057026, 134611458, 168165634, panelX, panelTop, maxTextWidth, 14);
                    drawSegments(graphics, panelImg, 101122562, 134676994, 168231170, panelX, panelBottom, maxTextWidth, 14);
                    if (middleHeight > 0) {
                        drawSegments(graphics, panelImg, 101122561, 134676993, 168231169, panelX, middleTop, maxTextWidth, middleHeight);
                    }
                    // The pointer tile sits 14 pixels left of the panel and is drawn only if it
                    // stays on screen.
                    if (panelX - 14 >= 0) {
                        tileImage(panelImg, graphics, 84345089, 0, rowY + (textHeight - 7 >> 1), panelX - 14, 7);
                    }
                }
                graphics.setColor(highlighted ? 16777215 : 0);
                int anchor = 20;
                int columnCount = menuItem.getLines()[line].length;
                // The right inset is textLeft less a 2% margin and 35 pixels. When this would
                // overlap the text, the right column is pushed past it at line 208.
                int rightInset = textLeft - (margin + 35);
                boolean multiCol = hasFlags(65536, menuItem.getStats()[1]);
                boolean shr1bit = columnCount > 2;
                int x3 = textLeft;
                int y2 = rowY;
                for (int column = 0; column < columnCount; ++column) {
                    char[] chars = menuItem.getLines()[line][column];
                    if (multiCol) {
                        if (!shr1bit) {
                            if (chars != null) {
                                this.font.draw(graphics, chars, chars.length, x3, y2, anchor);
                            }
                            int screenW = this.screenWidth;
                            anchor = 24;
                            if (usePlusArrow) {
                                x3 = screenW - rightInset;
                                if (x3 - textLeft < maxTextWidth) {
                                    x3 = textLeft + maxTextWidth;
                                }
                            } else {
                                x3 = screenW - textLeft;
                            }
                        }
                    } else {
                        if (chars != null) {
                            this.font.draw(graphics, chars, chars.length, textLeft, y2, 20);
                        }
                        y2 += this.lineHeight;
                    }
                }
                // Side-by-side rows take one columnWidth. Stacked rows take one columnWidth per
                // column.
                rowStep = multiCol ? this.columnWidth : columnCount * this.columnWidth;
            } else {
                rowStep = this.columnWidth;
            }
            rowY += rowStep;
        }
        // The clip is restored first because the arrow labels sit just outside the band, at top
        // and top + span.
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        graphics.setColor(0);
        if (startIsLeft) {
            this.font.draw(graphics, this.buttonLabels, this.buttonLabels.length, width >> 1, top, 33);
        }
        if (stopIsRight) {
            this.font.draw(graphics, this.bottomArrowText, this.bottomArrowText.length, width >> 1, top + span, 17);
        }
    }

    /**
     * Repaints only the regions whose dirtyFlags bits are set: 0x2 is the header, 0x8 the footer
     * and 0x4 the body. Each region resets the clip to the full screen afterwards so later drawing
     * is not cut off.
     */
    private void drawScrollBars(Graphics graphics, int index, boolean w) {
        Image src = this.panelImage;
        UiElement ranData = this.currentScreen;
        int headerBottom = Math.max(getRowHeight(ranData), this.headerHeight);
        if ((this.dirtyFlags & 0x2) != 0) {
            if (ranData.getStats()[0] != 2 && index != 0) {
                tileImage(src, graphics, 83887621, 0, 0, this.screenWidth, headerBottom);
                // Shift binds looser than minus, so this is (screenWidth - 119) >> 1, which
                // centres the 119-wide piece.
                tileImage(src, graphics, 251662594, this.screenWidth - 119 >> 1, 0, 119, 14);
                // The title box is at least 60% of the screen minus 14. On a 240-wide screen that
                // is 144 - 14 = 130, centred at x = (240 - 130) >> 1 = 55.
                int max = Math.max(index + 6, this.screenWidth * 60 / 100 - 7 - 7);
                int titleHeight = this.lineHeight;
                int titleX = this.screenWidth - max >> 1;
                drawSegments(graphics, src, 257, 16777729, 50331905, titleX, 7, max, 7);
                drawSegments(graphics, src, 65793, 16843265, 50397441, titleX, 14, max, titleHeight);
                tileImage(src, graphics, 251793670, this.screenWidth - 119 >> 1, titleHeight + 14, 119, 42);
                drawSegments(graphics, src, 131329, 16908801, 50462977, titleX, titleHeight + 14, max, 7);
            } else {
                graphics.setClip(0, 0, this.screenWidth, headerBottom);
                tileImage(src, graphics, 83887621, 0, 0, this.screenWidth, headerBottom);
                graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            }
        }
        int footerHeight = this.lineHeight + 3;
        int footerTop = this.screenHeight - footerHeight;
        if ((this.dirtyFlags & 0x8) != 0) {
            graphics.setClip(0, footerTop, this.screenWidth, footerHeight);
            // The start row is rounded down to a multiple of 35 so the background tiles line up
            // with a grid that starts at y = 0. For example, a footerTop of 290 starts tiling at
            // 280, and the height grows by 10 to cover the same bottom edge.
            int tileTop = footerTop / 35 * 35;
            tileImage(src, graphics, 83887621, 0, tileTop, this.screenWidth, footerTop - tileTop + footerHeight);
            tileImage(src, graphics, 67769105, 0, this.screenHeight - 119, 133, 119);
            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        }
        int bodyHeight = footerTop - headerBottom;
        if ((this.dirtyFlags & 0x4) != 0) {
            int barX = this.screenWidth - 28;
            int bodyWidth;
            // When w is set, the rightmost 28 pixels are kept for the scroll bar column and
            // painted separately below.
            if (w) {
                bodyWidth = barX;
            } else {
                bodyWidth = this.screenWidth;
            }
            graphics.setClip(0, headerBottom, bodyWidth, bodyHeight);
            // Same grid snap as the footer. A headerBottom of 50 gives tileTop 35, with 15 pixels
            // added to the height; the clip hides the part above the body.
            int tileTop = headerBottom / 35 * 35;
            tileImage(src, graphics, 83887621, 0, tileTop, bodyWidth, bodyHeight + (headerBottom - tileTop));
            tileImage(src, graphics, 67769105, 0, this.screenHeight - 119, 133, 119);
            // The clip is restored before this early return, so callers always get a full-screen
            // clip back.
            if (!w) {
                graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                return;
            }
            graphics.setClip(barX, headerBottom, 28, bodyHeight);
            tileImage(src, graphics, 83887621, barX, tileTop, 28, bodyHeight + (headerBottom - tileTop));
            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            tileImage(src, graphics, 459796, barX, this.screenHeight - 140 >> 1, 28, 140);
        }
    }

    private void drawSlot2(Graphics graphics, int n) {
        // n is an offset from slot 7. Slots below 9 get their packed tile through getTableValue,
        // and the others use the raw table entry.
        int slot = n + 7;
        int packed = slot < 9 ? getTableValue(rightIconIndices[n]) : rightIconIndices[n];
        int tileW = (packed >> 8 & 0xFF) * 7;
        int srcY = (packed >> 16 & 0xFF) * 7;
        int srcX = (packed >> 24) * 7;
        switch (slot) {
            case 7: {
                if (isLoaded(slot)) {
                    // Cycles animation frames every 3 blinkCounter ticks, one tile width per
                    // frame.
                    srcX += tileW * (blinkCounter / 3);
                }
                if (isItemReady(slot)) {
                    if (panels[slot].state != 1) {
                        srcX = tileW << 1;
                    } else {
                        srcX = tileW;
                    }
                }
                dirty[slot] = false;
                break;
            }
            case 9: {
                srcX = actionCount * tileW;
                // Slot 9 stays dirty so it is redrawn every pass; slot 7 is cleared once drawn.
                dirty[slot] = true;
                break;
            }
            default:
                break;
        }
        if (gameMode != 0 && slot == 8) {
            int shiftedX = srcX + (getLayer5Row(slot)[0] << 1);
            drawImageRegion(bottomStationsImage, graphics, shiftedX, srcY, getLayer4Row(slot)[0], getLayer4Row(slot)[1], getLayer5Row(slot)[0], getLayer5Row(slot)[1]);
        } else {
            drawSprite(bottomStationsImage, graphics, srcX, srcY, getLayer4Row(slot), getLayer5Row(slot));
        }
        if (isState(slot)) {
            drawSegment(graphics, getLayer4Row(slot), getLayer5Row(slot));
        }
    }

    private void drawIcon(Graphics g, int dx, int dy, int icon) {
        int modeOffset = 0;
        int packed = cellCosts[icon];
        if (icon == 1 || icon == 2 || icon == 5 || icon == 6) {
            // Icons 1, 2, 5 and 6 have one tile variant per game mode, laid out side by side.
            modeOffset = gameMode * (packed >> 8 & 0xff) * 7;
        }
        int srcX = (packed >> 24) * 7 + modeOffset;
        int frame = 0;
        int counterId = 0;
        int tileW = (packed >> 8 & 0xff) * 7;
        int srcY = (packed >> 16 & 0xff) * 7;
        int tileH = (packed & 0xff) * 7;
        switch (icon) {
            case 3:
                counterId = 1;
                break;
            case 7:
                counterId = 2;
                break;
            case 9:
                counterId = 5;
                break;
            default:
                break;
        }
        // Icons 3, 7 and 9 pick their frame from a counter. In mode 1, icon 9 uses a strip that
        // starts two tile widths further right.
        if (counterId != 0) {
            frame = getPrevStat(counterId);
            if (icon == 9 && gameMode == 1) {
                srcX += tileW + tileW;
            }
        }
        // Centres the tile on (dx, dy), measured from the margins.
        drawImageRegion(buttonSheet, g, srcX + frame * tileW, srcY, getMarginLeft() + dx - (tileW >> 1), getMarginTop() + dy - (tileH >> 1), tileW, tileH);
    }

    // Index packs source x, source y, tile width and tile height, each in 7-pixel units
    private static void tileImage(Image src, Graphics graphics, int index, int x, int y, int w, int h) {
        int srcX = (index >> 24) * 7;
        int tileH = (index & 0xFF) * 7;
        int tileW = (index >> 8 & 0xFF) * 7;
        int srcY = (index >> 16 & 0xFF) * 7;
        boolean longTile = w % tileW != 0;
        boolean tallTile = h % tileH != 0;
        // Calculate tile grid dimensions
        int cols = w / tileW + (longTile ? 1 : 0);
        int rows = h / tileH + (tallTile ? 1 : 0);
        int drawH = tileH;
        int drawW = tileW;

        // Draw tiles column by column
        int tileX = x;
        for (int col = 0; col < cols; col++) {
            int tileY = y;
            for (int row = 0; row < rows; row++) {
                if (longTile) {
                    drawW = Math.min(tileW, x + w - tileX);
                }
                if (tallTile) {
                    drawH = Math.min(tileH, y + h - tileY);
                }

                // Draw current tile
                drawImageRegion(src, graphics, srcX, srcY, tileX, tileY, drawW, drawH);
                tileY += tileH;
            }
            tileX += tileW;
        }
    }

    /**
     * The button is 42x35. The focus frame is 4 pixels larger on each side (50x43) and shows only
     * while idleFrames is at most 11.
     */
    private void drawCornerButtons(Graphics graphics, int index, int x, int y, boolean flag, boolean flag2) {
        drawImageRegion(buttonSheet, graphics, (index >> 24) * 7, (index >> 16 & 0xFF) * 7, x, y, 42, 35);
        if (flag) {
            drawImageRegion(buttonSheet, graphics, 63, 98, x + 10, y + 3, 21, 28);
        }
        if (flag2) {
            if (this.idleFrames <= 11) {
                drawFrame(graphics, x - 4, y - 4, 50, 43, true);
            }
        }
    }

}
