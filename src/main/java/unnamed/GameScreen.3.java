package unnamed;
import java.io.DataInputStream;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class GameScreen extends GameCanvas implements GameHost, Runnable, PlayerListener
{
	public static final char[] glyphsA;
	public static final char[] glyphsB;

	protected static Image iconSheet;
	protected static Image imgButton;
	protected static Image badgeSheet;
	protected static Image buttonSheet;
	protected static int[] colors;
	private static int[] header;
	private static boolean[] enabledFlags;
	public static boolean soundEnabled;

	public String[] labels;
	public byte[][] sounds;
	public Player player;
	public int[] offsets;
	public Vector currentView;
	public int maxHealth;
	int buttonAnimTimer;
	int counter;
	int panelAnimTimer;
	int comboRecord;

	private Level[] panels;
	private int[] cursorSlots;
	private boolean fadeActive;
	private Level activePanel;
	private int activeKind;
	private int[][][] frames;
	private boolean[] dirty;
	private int backdropId;
	private boolean showHint;
	private char[][] textLines;
	private int cameraY;
	private int[] cursorPos;
	private int selectedButton;
	private char[] pendingText;

	// Reads one group of lines; on a read error returns what was read so far (or null).
	public final char[][] loadTextBlock(String filename, int id) {
		char[][] lines = null;
		try {
			final DataInputStream is = openResource(filename);
			try {
				// Offsets become running totals of the per-group line counts, so counts 3 and 2
				// give offsets {0, 3, 5}, and group 1 is lines 3 to 4.
				final int numGroups = is.readUnsignedByte();
				this.offsets = new int[numGroups + 1];
				int acc = 0;
				for (int i = 0; i < numGroups; ++i) {
					acc += is.readShort();
					this.offsets[i + 1] = acc;
				}

				// An id outside 0..numGroups-1 throws inside the try, so null is returned.
				final int startIdx = this.offsets[id];
				final int endIdx = this.offsets[id + 1];
				lines = new char[endIdx - startIdx][];
				int idx = 0;

				// The stream is sequential, so every line before the group is still read and then
				// dropped.
				for (int i = 0; i < endIdx; ++i) {
					final String utf = is.readUTF();
					if (utf == null) {
						break;
					}
					if (i < startIdx) {
						continue;
					}
					lines[idx++] = utf.toCharArray();
				}
			} finally {
				// The stream is closed even when a read fails.
				is.close();
			}
		} catch (Exception e) {
		}
		return lines;
	}

	public final void addWrappedMessage(final int n, final int n2, final char[][] lines, final char[][] array2, final int n3) {
		if (hasFlags(65536, activePanel.getParams()[1])) {
			// Joins the lines with separators and wraps the result again.
			final StringBuffer wrappedBuffer = new StringBuffer();
			final char[] array3 = new char[0];
			for (int i = 0; i < array3.length; ++i) {
				array3[i] = ' ';
			}
			for (int j = 0; j < lines.length; ++j) {
				wrappedBuffer.append(lines[j]);
				if (j != lines.length - 1) {
					wrappedBuffer.append(array3);
				}
			}
			final char[][] wrapped = wrapText(wrappedBuffer.toString().toCharArray(), null);
			if (currentView == null) {
				currentView = new Vector(2);
			}
			// When the joined text fits on one line, each line is wrapped on its own and only its
			// first wrapped row is kept.
			if (wrapped.length <= 1) {
				final char[][] lines2 = new char[lines.length][];
				for (int k = 0; k < lines.length; ++k) {
					lines2[k] = wrapText(lines[k], null)[0];
				}
				currentView.addElement(lines2);
			}
			else {
				currentView.addElement(wrapped);
				// A multi-row result replaces the whole flag word with 1.
				activePanel.getParams()[1] = 1;
			}
			// Each message adds two elements, the rows and then an int pair, and this form always
			// puts -1 second.
			currentView.addElement(new int[] { n2, -1 });
		}
	}

	public final void addMessage(final int n, final int n2, final char[] array, char[][] array2, final int n3) {
		if (array2 == null) {
			array2 = null;
		}
		final char[][] wrapText = wrapText(array, array2);
		if (this.currentView == null) {
			this.currentView = new Vector(2);
		}
		this.currentView.addElement(wrapText);
		this.currentView.addElement(new int[] { n2, n3 });
	}

	public final void initPanel(final int n, final int n2, final char[] array, final char[] array2, final int n3, final char[] array3, final int n4) {
		activePanel = new Level(false, false, false);
		final int[] params = activePanel.getParams();
		params[0] = n;
		params[1] = n2;
		params[5] = -1;
		params[6] = -1;
		activePanel.init();
		final char[][] lines = (array != null) ? wrapText(array, null) : null;
		activePanel.texts[6] = lines;
		activePanel.setPrimaryText(array2, n3);
		activePanel.setSecondaryText(array3, n4);
		activePanel.texts[7] = null;
	}

	private void paintSlot(final Graphics graphics, final int index) {
		final int n2 = colors[index];
		final int n3 = getTableValue(n2);
		// The table value is packed bytes scaled by 7. For example, 0x02030100 gives x 14, y 21
		// and step 7. The top byte is shifted with its sign.
		final int integer = (n3 >> 8 & 0xFF) * 7;
		final int integer2 = (n3 >> 24) * 7;
		final int integer3 = (n3 >> 16 & 0xFF) * 7;
		if (enabledFlags[index]) {
			if (index == 2) {
				Image img = badgeSheet;
				int i;
				if (comboRecord <= 0) {
					i = 0;
				}
				else {
					i = 1;
				}
				drawSprite(img, graphics, integer2 + integer * i, integer3, getLayer2Row(index), getLayer3Row(index));
			}
			else {
				drawSprite(badgeSheet, graphics, integer2, integer3, getLayer2Row(index), getLayer3Row(index));
			}
		}
		if (isState(index)) {
			this.drawHealth(graphics, this.frames[0][index], this.frames[1][index]);
		}

		if (index <= 1) {
			switch (getSpriteFrame(index)) {
			case 2: {
				this.drawHealth(graphics, index, 100);
				// Rows start at 5, so row 5 gives y 56 and row 6 gives y 91.
				final int tempY = 56 + (panels[index].row - 4 - 1) * 35;

				this.drawImageRegion(imgButton, graphics, 0, 28, getLayer2Row(index)[0], getLayer4Row(index)[1], 42, 35);

				final int dlgX = selectedButton * 42 + 140;
				this.drawImageRegion(buttonSheet, graphics, dlgX, tempY, getLayer4Row(index)[0] - 3, getLayer4Row(index)[1] - 7, 42, 35);

				// The frame advances every three ticks over 35-pixel frames, so timer 7 gives x
				// 70.
				final int n5 = 0 + 35 * (buttonAnimTimer / 3);
				this.drawImageRegion(imgButton, graphics, n5, 0, getLayer4Row(index)[0], getLayer4Row(index)[1] - 14, 35, 28);
				break;
			}
			case 1: {
				drawSprite(iconSheet, graphics, 35 * (panelAnimTimer / 3), 0, getLayer4Row(index), getLayer5Row(index));

				Level p = panels[index];
				final int n = 100;
				final int total = p.screen.getTotalTime(p.kind);
				// This is the percentage of time remaining, so 30 of 120 elapsed gives 75. An
				// inactive panel gives -1, and total must be nonzero while the panel is active.
				final int percent = p.isActive() ? (n - p.elapsed * n / total) : -1;

				drawHealth(graphics, index, percent);
				break;
			}
			default:
				break;
			}
		}
		else {
			dirty[index] = false;
		}
		dirty[index] = false;
	}
}
