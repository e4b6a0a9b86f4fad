package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * Game canvas that also runs as a Runnable and receives player events.
 */
public final class GameScreen extends GameCanvas implements Renderable, Runnable, PlayerListener {

    protected final static int frameLimit;
    public int screenWidth;
    private static int[] colorTable;
    private static int[] offsets2;
    private static int counter2;
    private static int[] cellCosts;
    private static int cosAngle;
    private static int[] customerTimes;

    public static final int[] glyphOffsets;

    public static int bonusCents;
    public static int[][] iconPositions;
    public static boolean soundEnabled;
    public static int baseScore;
    public static final char[] glyphsB;
    public static final char[] glyphsA;

    protected int[][] boardGrid;
    public static int baseShots;
    public boolean active;
    public boolean aboutLoaded;
    private int currentScreen2;

    private int activeIndex;

    private Sprite activePanel;
    private char[][][] charFrames;

    private int[] barSize;
    private int queue[];
    private boolean dirty3;
    private int cursor;

    private int direction;
    private int[] cmdStack;
    private int stackTop;
    private int ammo;
    private int actionPending;

    private int cursorX2;

    private int idleCounter;
    private int lastKey;
    private int elapsed;

    private boolean eventPending;

    private Sprite font;
    private char[] pendingText;

    private char[] buttonLabels;
    private char[] bottomArrowText;
    private char[] enteredName;

    public int dirtyFlags;

    public int menuLoaded;
    public int currentTrack;
    public String[] labels2;
    public byte[][] soundData;
    public Player player;
    public Vector currentView;

    public boolean allowEdit;

    public boolean alarmed;

    public short[] animKeys;
    public int currentScene;

    /**
     * A value of -1 means no number. Otherwise the value fills "$0" and only the first wrapped
     * line is kept. The second entry is symbol 0 when quest is set, else symbol 1.
     */
    private char[][] splitParse(int tag, int value, boolean quest) {

        char[][] tempList = new char[2][];
        StringBuffer buf = new StringBuffer();

        if (value != -1) {
            char[][] newListText = {String.valueOf(value).toCharArray()};
            char[][] splitLabel = wrapText(font, getTextById(tag), screenWidth, newListText);
            buf.append(splitLabel[0]);

        }
        else {
            buf.append(getTextById(tag));

        }
        tempList[0] = buf.toString().toCharArray();
        tempList[1] = getSymbol(quest ? 0 : 1);

        return tempList;
    }

    /**
     * Builds "quantity, label, price". Labels longer than six characters are cut to six with text
     * 70 appended, and an empty label leaves two spaces.
     */
    protected final char[] describeItem(int quantity, char[] itemLabel, int price) {

        final StringBuffer originalLabel = new StringBuffer();

        originalLabel.append(quantity);
        originalLabel.append(getTextById(65662));
        originalLabel.append(" ");

        StringBuffer label = new StringBuffer();
        if (itemLabel.length > 6) {
            label.append(itemLabel, 0, 6);
            label.append(getTextById(70));
        }
        else if (itemLabel.length > 0) {

            label.append(itemLabel, 0, itemLabel.length);
        }
        originalLabel.append(label.toString().toCharArray());

        originalLabel.append(" ");
        originalLabel.append(getTextById(65661));
        originalLabel.append(" "); //$NON-NLS-1$
        originalLabel.append(price);

        final char[] checklabel = originalLabel.toString().toCharArray();

        return checklabel;
    }

    /**
     * Replaces "$0" to "$9" with params, then breaks the text into lines no wider than maxWidth as
     * measured by sprite. Empty text yields one empty line, and non-empty text always yields at
     * least one line.
     */
    public static char[][] wrapText(final Sprite sprite, final char[] array, final int maxWidth, final char[][] params) {
        char[] array2;
        if (params != null && params.length > 0) {
            final int length = array.length;
            int n = 0;
            final StringBuffer sbuf = new StringBuffer();
            boolean param = false;

            for (int j = 0; j < length; ++j) {
                final char tempChar = array[j];
                // "$" followed by a digit is replaced by the parameter with that index
                if (tempChar == '$') {
                    param = true;
                }
                else if ((param) && (tempChar >= '0') &&
                        (tempChar <= '9')) {
                    final int paramIndex = tempChar - '0';
                    if (paramIndex < params.length) {

                        // This is the length of the literal run before the '$'. For "Cost $0 gold"
                        // with params {"5"} the result is "Cost 5 gold"; "$7" with fewer than
                        // eight params stays in the text as it is.
                        int stringEnd = j - 1 - n;

                        if (array.length != 0) {
                            sbuf.append(array, n, stringEnd);
                        }
                        final char[] tempParam = params[paramIndex];
                        if (tempParam.length != 0) {
                            sbuf.append(tempParam, 0, tempParam.length);
                        }
                        param = false;
                        n = j + 1;
                    }

                }

            }
            final int charcount = length - n;
            if (array.length != 0) {
                sbuf.append(array, n, charcount);
            }
            array2 = new char[sbuf.length()];
            if (sbuf.length() != 0) {
                sbuf.getChars(0, sbuf.length(), array2, 0);
            }

        }
        else {
            array2 = array;
        }
        final int length2 = array2.length;
        final Vector vector = new Vector(10);
        if (array2.length != 0) {
            int n4 = 0;
            int n5 = 0;
            int pos = 0;
            StringBuffer sbuf2 = new StringBuffer();
            for (int k = 0; k < length2; ++k) {
                boolean b = false;
                final char char1 = array2[k];
                // Newline, U+0082, zero-width space and soft hyphen only mark break points and are
                // never copied into a line.
                if (char1 != '\n' && char1 != '\u0082' && char1 != '\u200b' && char1 != '\u00ad')
                {
                    sbuf2.append(char1);
                }
                // A candidate line is measured at each space, at a newline and at the last
                // character, and a trailing space is left out of the width.
                if (char1 == ' ' || k == length2 - 1 || char1 == '\n') {
                    int n6 = sbuf2.length();
                    if (char1 == ' ') {
                        --n6;
                    }
                    final char[] array3 = new char[n6];
                    if (n6 != 0) {
                        sbuf2.getChars(0, n6, array3, 0);
                    }
                    if (sprite.stringWidth(array3, n6) > maxWidth) {
                        // n4 is the index of the last space that still fitted, with 0 meaning
                        // none. When there is one, the line is cut back there and scanning resumes
                        // after it.
                        if (n4 == 0) {
                            int n7 = 0;
                            boolean b2 = false;
                            // look back for a soft hyphen or zero-width break where the line can be cut
                            for (int l = 0; l < k - n5 - n4; ++l) {
                                if (array2[k - l] == '\u0082' || array2[k - l] == '\u200b' || array2[k - l] == '\u00ad')
                                {
                                    if (array2[k - l] == '\u00ad') {
                                        char[] temp = {'-'};
                                        if (maxWidth - sprite.stringWidth(temp, temp.length) >= sprite.stringWidth(array3, sbuf2.length() - n7)) {
                                            k -= l;
                                            sbuf2.delete(sbuf2.length() - n7, sbuf2.length());
                                            sbuf2.append('-');
                                            b2 = true;
                                            break;
                                        }
                                    }
                                    else if (sprite.stringWidth(array3, sbuf2.length() - n7) <= maxWidth) {
                                        sbuf2.delete(sbuf2.length() - n7, sbuf2.length());

                                        k -= l;
                                        b2 = true;
                                        break;
                                    }
                                }
                                else {
                                    ++n7;
                                }
                            }
                            // With no usable break point, the word is split by character count at
                            // the width limit.
                            if (!b2) {
                                for (int n8 = n4; n8 < sbuf2.length() - pos - 1; ++n8) {
                                    if (sprite.stringWidth(array3, n8) > maxWidth) {
                                        sbuf2.delete(n8 - 1, k - n5 + 1);
                                        k = n5 + (n8 - 1) - 1;
                                    }
                                }
                            }
                        }
                        else {
                            k = n4;
                            sbuf2.delete(pos, sbuf2.length());
                        }
                        b = true;
                    }
                    else if (k == length2 - 1 || char1 == '\n') {
                        b = true;
                    }
                    else {
                        // The line fits so far, so this space becomes the fallback cut.
                        pos = sbuf2.length() - 1;
                        n4 = k;
                    }
                }
                if (b) {
                    final int n9 = sbuf2.length();
                    final char[] chars = new char[n9];
                    if (n9 != 0) {
                        sbuf2.getChars(0, n9, chars, 0);
                    }
                    pos = 0;
                    sbuf2 = new StringBuffer();
                    vector.addElement(chars);

                    n4 = 0;
                    // n5 is the index in array2 where the next line starts.
                    n5 = k + 1;

                }
            }
        }
        else {
            vector.addElement(array2);
        }

        final char[][] array4 = new char[vector.size()][];
        for (int i = 0; i < vector.size(); ++i) {
            array4[i] = (char[]) vector.elementAt(i);
        }
        return array4;
    }

    // Formats n with a pattern of '0', '#', ',' and '.'; '\u00a4' is replaced by the currency string
    public static String formatDecimal(final int n, final char[] array, final String string, final char[] array2, final char[] array3, final char c, final char c2) {
        boolean b = false;
        boolean b2 = true;
        int startIndex = 0;
        final String s = new String(new char[] { '0', '#', ',', '.' });
        final String s2 = new String(array2);
        final String s3 = new String(array3);
        final StringBuffer sbuf = new StringBuffer(array.length + 2);
        for (int i = 0; i < array.length; ++i) {
            int n2 = startIndex - 1;
            final char char1 = array[i];
            if (s.indexOf(char1) >= 0) {
                if (!b) {
                    b = true;
                    startIndex = i;
                }
                if (i == array.length - 1) {
                    n2 = i;
                }
            }

            else if (b && b2) {
                n2 = i - 1;
                b2 = false;
            }
            if (n2 >= startIndex) {
                long n3;
                if (n >= 0) {
                    n3 = (long) n;
                } else {
                    // Negative values are formatted by magnitude.
                    n3 = (long) (-n);
                }
                boolean b3 = false;
                StringBuffer sbuf2 = new StringBuffer(n2 - startIndex + 1);
                int n4 = n2;
                // Digits are filled right to left. '0' always prints a digit, '#' stops once the
                // value is used up, and a separator stays only if digits remain or the position
                // before it is '0'. "#,##0" gives "1,234" for 1234 and "5" for 5.
                while (n4 >= startIndex && !b3) {
                    final char char2 = array[n4];
                    if (char2 == ',' || char2 == '.') {
                        if (n4 > startIndex && (n3 > 0L || array[n4 - 1] == '0')) {
                            sbuf2.insert(0, char2);
                        }
                    }
                    else if (char2 == '0' || n3 > 0L) {
                        sbuf2.insert(0, (char) (48 + n3 % 10L));
                        n3 /= 10L;
                    }
                    else {
                        b3 = true;
                    }
                    --n4;
                }

                sbuf.append(sbuf2.toString());
            }
            if (!b2 || !b) {
                if (char1 == ' ' || (n >= 0 && s2.indexOf(char1) >= 0) || (n < 0 && s3.indexOf(char1) >= 0)) {
                    sbuf.append(char1);
                }
                else if (char1 == '\u00a4') {
                    sbuf.append(string);
                }
            }
        }
        // A one-character result gets a '0' appended.
        if (sbuf.length() == 1) {
            sbuf.append('0');
        }
        final String string2 = sbuf.toString();

        return string2;
    }

    /**
     * Writes record "a" only when allowEdit is set. The write order is the record format, so any
     * reader must use the same order. breakpointLabels needs an entry for every breakpoint. Any
     * I/O or storage error returns false.
     */
    public final boolean saveState(int i) {
        boolean b = false;
        if (allowEdit) {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            try {
                try {
                    dataOutputStream.writeUTF(new String(enteredName));
                    dataOutputStream.writeInt((breakpoints != null) ? breakpoints.length : 0);
                    for (int j = 0; j < ((breakpoints != null) ? breakpoints.length : 0); ++j) {
                        dataOutputStream.writeUTF(new String(breakpointLabels[j]));
                        dataOutputStream.writeInt(breakpoints[j]);
                    }
                    dataOutputStream.writeBoolean(GameScreen.soundEnabled);
                    dataOutputStream.writeUTF(new String(getName(false)));
                    dataOutputStream.writeInt(levelCount);
                    dataOutputStream.writeInt(fontSizeX);
                    dataOutputStream.writeInt(bonusUnlock);
                    dataOutputStream.writeByte(extraCount);
                    dataOutputStream.writeInt(getLimit(false));
                    dataOutputStream.writeInt(getCount(false));
                    for (int k = 0; k < 2; ++k) {
                        for (int l = 0; l < frameLimit; ++l) {
                            // writeByte keeps only the low 8 bits of each cell.
                            dataOutputStream.writeByte(boardGrid[k][l]);
                        }
                    }
                    dataOutputStream.writeInt(GameScreen.baseShots);
                    dataOutputStream.writeInt(GameScreen.baseScore);
                    dataOutputStream.writeInt(GameScreen.bonusCents);
                    // These are thirteen flags, 0 to 12.
                    for (int n = 0; n <= 12; ++n) {
                        dataOutputStream.writeBoolean(isMarked(n));
                    }
                    dataOutputStream.flush();
                    b = writeRecord(byteArrayOutputStream.toByteArray(), "a");
                }
                finally {
                    dataOutputStream.close();
                }
            }
            catch (Exception ex) {}
        }
        return b;
    }

    /**
     * Record "b" holds the active flag followed by langIndex.
     */
    public final boolean saveSettings(final int n) {
        boolean b = false;
        if (aboutLoaded) {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            try {
                try {
                    dataOutputStream.writeBoolean(active);
                    dataOutputStream.writeInt(langIndex);
                    dataOutputStream.flush();
                    b = writeRecord(byteArrayOutputStream.toByteArray(), "b");
                }
                finally {
                    dataOutputStream.close();
                }
            }
            catch (Exception ex) {}
        }
        return b;
    }

    /**
     * Hands over activePanel and clears the field, so each panel is returned once. currentView
     * holds pairs: a char[][] of lines, then an int[] whose first two entries go to data[2] and
     * data[3].
     */
    public final Sprite buildSprite() {
        final Sprite activePanel = this.activePanel;
        this.activePanel = null;
        if (currentView != null) {
            final char[][][] array = new char[currentView.size() / 2][0][0];
            activePanel.data[1] = array;
            final int[] array2 = new int[currentView.size() / 2];
            activePanel.data[2] = array2;
            final int[] array3 = new int[currentView.size() / 2];
            for (int i = 0; i < array3.length; ++i) {
                array3[i] = -1;
            }
            activePanel.data[3] = array3;
            for (int j = 0; j < currentView.size(); j += 2) {
                final int[] array4 = (int[]) currentView.elementAt(j + 1);
                final char[][] array5 = (char[][]) currentView.elementAt(j);
                ((char[][][]) activePanel.data[1])[j / 2] = array5;
                ((int[]) activePanel.data[2])[j / 2] = array4[0];
                ((int[]) activePanel.data[3])[j / 2] = array4[1];
            }
            currentView = null;
        }
        return activePanel;
    }

    public final void handleKeys() {
        final int peekCommand = peekCommand();
        // Commands 2, 3 and 16 are forwarded and skip handleIdle, as do the commands of the
        // release group. Case 4 and unlisted commands fall through to handleIdle.
        switch (peekCommand) {
            case 2:
            case 3:
            case 16: {
                setCommand(peekCommand);
                return;
            }
            case 4: {
                // lastKey keeps the scene that was current when command 12 was pushed.
                if (currentScene == 4 || currentScene == 6 || currentScene == 5 || currentScene == 2) {
                    lastKey = currentScene;
                    pushCommand(12);
                }
                break;
            }
            case 14:
            case 17:
            case 18:
            case 19:
            case 15:
            case 8:
            case 9: {
                if (peekCommand == 17) {
                    releaseSomeImages();
                }
                if (peekCommand == 19) {
                    releaseImages(true, true);
                }
                if (peekCommand == 18) {
                    releaseBackImages();
                }
                if (actionPending > 0) {
                    // idleCounter and actionPending are shifted by 12 to the same 4096 scale as
                    // elapsed. elapsed then moves toward 4096 by the share of idleCounter not left
                    // in actionPending. With elapsed 0, idleCounter 4 and actionPending 1, it
                    // gains three quarters of 4096, which is 3072.
                    elapsed += fixedDivide(fixedMultiply(4096 - elapsed, idleCounter - actionPending << 12), idleCounter << 12);
                    eventPending = true;
                    actionPending = 0;
                }
                // Command 13 never reaches this case, so sound is turned off only for 14 and 15.
                setSoundOn(peekCommand != 13 && peekCommand != 14 && peekCommand != 15);
                return;
            }
        }
        handleIdle();
    }

    private void handleIdle() {
        final int peekCommand = peekCommand();
        if (peekCommand == 6) {
            resetTimers();
        }
        else if (peekCommand == 4 || peekCommand == 7 || peekCommand == 13 || peekCommand == 14 || peekCommand == 15 || peekCommand == 12 || peekCommand == 5) {
            dirtyFlags = 14;
            return;
        }
    }

    final void revertLast() {
        // The top command is read before it is popped, so the stack must not be empty.
        final int n = cmdStack[stackTop - 1];
        if (n != 9 && n != 17 && n != 18 && n != 19) {
            currentScreen2 = 2;
        }
        popValue(true);
        if (n != 14 && n != 13 && n != 15 && active) {
            dismiss();
        }
    }

    public final void playTrack(final int currentTrack, final int n) {
        // ammo becomes 1 when a different track is requested while ammo is -1 and some track has
        // been requested before.
        if (currentTrack != this.currentTrack && ammo == -1 && dirty3) {
            ammo = 1;
        }
        dirty3 = true;
        if (active && hasText(currentTrack)) {
            try {
                if (this.currentTrack != -1) {
                    if (player != null) {
                        // 400 is Player.STARTED. While a started player has menuLoaded above zero,
                        // the new request is ignored.
                        if (menuLoaded > 0 && player.getState() == 400) {
                            return;
                        }
                        try {
                            player.close();
                            try {
                                // Short pause after closing, before a new player is created.
                                Thread.sleep(100L);
                            }
                            catch (Exception ex) {}
                        }
                        catch (Exception ex2) {
                            player = null;
                        }
                        finally {
                            player = null;
                        }
                    }
                    this.currentTrack = -1;
                    menuLoaded = -1;
                }
                player = Manager.createPlayer(new ByteArrayInputStream(soundData[currentTrack]), labels2[currentTrack]);
                player.addPlayerListener(this);
                player.realize();

                ((VolumeControl) ((Controllable) player).getControl("VolumeControl")).setLevel(25);
                player.prefetch();
                player.start();
                // currentTrack and menuLoaded are set only after start succeeds. On any failure
                // currentTrack stays -1 and the error is swallowed.
                this.currentTrack = currentTrack;
                menuLoaded = 0;
            }
            catch (Exception ex3) {}
        }
    }

    /**
     * The store is deleted first so the new record replaces all earlier data. A freshly created
     * store gives the added record id 1, which readRecord reads. Any failure returns false.
     */
    private static boolean writeRecord(final byte[] array, final String s) {
        boolean b = false;
        try {
            try {
                RecordStore.deleteRecordStore(s);
            }
            catch (Exception ex) {}
            final RecordStore open = RecordStore.openRecordStore(s, true);
            try {
                if (open.getNumRecords() == 0) {
                    open.addRecord(array, 0, array.length);
                }
                else {
                    // This is reached only if the delete failed and the store still holds records.
                    open.setRecord(1, array, 0, array.length);
                }
            }
            finally {
                open.closeRecordStore();
            }
            b = true;
        }
        catch (Exception ex3) {}
        return b;
    }

    /**
     * Returns null if the store does not exist or cannot be read.
     */
    public static byte[] readRecord(final String s) {
        byte[] record = null;
        try {
            final RecordStore open = RecordStore.openRecordStore(s, false);
            try {
                record = open.getRecord(1);
            }
            finally {
                try {
                    open.closeRecordStore();
                }
                catch (Exception ex) {}
            }
        }
        catch (Exception ex2) {}
        return record;
    }

    /**
     * Wraps text for a box n high, where a row is the line height plus the spacing n2. A height of
     * 100 with a row of 20 gives 5 rows.
     */
    public final void setText(final char[] array, final int maxWidth, final int n, final int n2, final char[][] array2, final boolean b) {
        final Sprite font = this.font;
        wrappedLines = wrapText(font, array, maxWidth, array2);
        itemTotal = wrappedLines.length;
        final int n3 = font.getLineHeight() + n2;
        maxRows = n / n3;
        if (maxRows * n3 - n2 + n3 < n - n3) {
            ++maxRows;
        }
        // When there are too many lines and b is set, the text is rewrapped narrower by the marker
        // width plus 2. Otherwise two rows are given up for the scroll markers.
        if (itemTotal > maxRows) {
            if (b) {
                wrappedLines = wrapText(font, array, maxWidth - (font.stringWidth(buttonLabels, buttonLabels.length) + 2), array2);
                itemTotal = wrappedLines.length;
                maxRows = n / n3;
            }
            else {
                maxRows -= 2;
            }
        }
        else {
            maxRows = itemTotal;
        }
        // Scrolling restarts at the first line.
        marginY = 0;
    }

    protected final void drawText(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final boolean b, final boolean b2) {
        final Sprite font = this.font;
        graphics.setColor(0);
        drawTextLines(graphics, font, n4, wrappedLines, n, n2, n3, marginY, maxRows, b);
        // The top marker shows once the text is scrolled past the first line, and the bottom one
        // while lines remain below. b2 draws them at the left edge instead of centred.
        final int n5 = (marginY > 0) ? 1 : 0;
        if (n5 != 0 && itemTotal > maxRows) {
            if (!b2) {
                font.drawChars(graphics, buttonLabels, buttonLabels.length, n + (n3 >> 1) - (this.font.stringWidth(buttonLabels, buttonLabels.length) >> 1), n2 - n4, 0x1 | 0x20);
            }
            else {
                font.drawChars(graphics, buttonLabels, buttonLabels.length, n - 2, n2, 0x0 | 0x10 | 0x8);
            }
        }
        final int n6 = (marginY + maxRows < itemTotal) ? 1 : 0;
        if (n6 != 0 && itemTotal > maxRows) {
            if (b2) {
                font.drawChars(graphics, bottomArrowText, bottomArrowText.length, n - 2, n2 + maxRows * (font.getLineHeight() + n4), 0x0 | 0x8 | 0x20);
            }
            else {
                font.drawChars(graphics, bottomArrowText, bottomArrowText.length, n + (n3 >> 1) - (this.font.stringWidth(buttonLabels, buttonLabels.length) >> 1), n2 + maxRows * (font.getLineHeight() + n4) + n4, 17);
            }
        }
    }

    /**
     * breakpoints and breakpointLabels are matched by index.
     */
    int breakpoints[];
    char[][] breakpointLabels;
    int fontSizeX;

    int bonusUnlock;

    int langIndex;

    int extraCount;

    int marginY;

    char[][] wrappedLines;

    int maxRows;

    int itemTotal;

    long startTime;

    int currentState;

    int animationTick;
    int levelCount;
}
