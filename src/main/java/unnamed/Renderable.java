/*
 * Declares the fourteen callbacks through which the online client's answers reach the game. Their
 * declaration order gives the ids the listener Sprite queues, from 0 for requestInput to 13 for
 * setText, and Sprite's answer chooses which callback each server reply triggers.
 */
package unnamed;

/**
 * Callbacks of the online service. GameScreen handles them; the listener Sprite queues them as
 * Object[]{Integer id, args...} for the game thread, which hands them on to GameScreen.
 */
public interface Renderable
{
	void requestInput(int id, int prevId, String value);

	void resetSelection(int init, int current, String name);

	void pressKey(int code);

	void setTarget(int kind, Sprite sprite, String label, int style);

	void handleSoftKey(int key);

	void setStatusText(int resourceId, String value);

	void onSelect(int from, int to);

	void selectItem(int current, int total);

	void openMenu(int code);

	void setOptions(int id, String[] options);

	void cancelItem(int code);

	void showMessage(int code, String title, String message);

	void setMessage(int msgId, String text, int index);

	void setText(String text);
}
