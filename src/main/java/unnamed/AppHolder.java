/*
 * Starts the game once per MIDlet life. The first startApp makes the GameScreen, shows it and
 * starts it. Pausing hides the screen and destroying stops it.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: holds the running MIDlet, creates the screen, shows it and starts its thread.
 */
public class AppHolder extends MIDlet
{
	public static AppHolder instance;
	private GameScreen screen;

	protected void startApp()
	{
		// A startApp after a pause finds the screen already made, so a second screen and game are
		// never started.
		if (screen == null)
		{
			instance = this;
			screen = new GameScreen();
			Display.getDisplay(this).setCurrent(screen);
			screen.startGame();
		}
	}

	/** The game stays paused until 5 is pressed (see GameScreen.keyReleased). */
	protected void pauseApp()
	{
		screen.hideNotify();
	}

	protected void destroyApp(boolean unconditional)
	{
		screen.stopRunning();
	}
}
