package unnamed;

import java.util.Hashtable;

import main.Main;

/**
 * An {@link Action} that recreates the {@link ConnectionScreen} and makes it the
 * current screen.
 */
final class ConnectAction implements Action {

    /** Title of the page. */
    private final String title;

    /** Body text of the page. */
    private final String text;

    /**
     * Creates a connect action with the given strings.
     *
     * @param title title of the page
     * @param text  body text of the page
     */
    public ConnectAction(String title, String text) {
        this.title = title;
        this.text = text;
    }

    /**
     * Drops the current {@link ConnectionScreen} instance, opens a new one with an
     * empty table and type {@code -1}, and makes it {@link Main#currentScreen}.
     */
    public final void execute() {
        // Clearing the singleton makes getInstance() build a new screen, so nothing from the
        // previous page carries over.
        ConnectionScreen.instance = null;
        ConnectionScreen.getInstance().open(new Hashtable(), title, text, (byte) -1);
        Main.currentScreen = ConnectionScreen.getInstance();
    }
}
