package unnamed;

import java.util.Hashtable;

import main.Main;

/**
 * An {@link Action} that recreates the {@link ConnectionScreen} and makes it the
 * current screen.
 */
final class ConnectAction implements Action {

    /** First string passed to the screen. */
    private final String host;

    /** Second string passed to the screen. */
    private final String port;

    /**
     * Creates a connect action with the given strings.
     *
     * @param host first string passed to the screen
     * @param port second string passed to the screen
     */
    public ConnectAction(String host, String port) {
        this.host = host;
        this.port = port;
    }

    /**
     * Drops the current {@link ConnectionScreen} instance, opens a new one with an
     * empty table and type {@code -1}, and makes it {@link Main#currentScreen}.
     */
    public final void execute() {
        ConnectionScreen.instance = null;
        ConnectionScreen.getInstance().open(new Hashtable(), host, port, (byte) -1);
        Main.currentScreen = ConnectionScreen.getInstance();
    }
}
