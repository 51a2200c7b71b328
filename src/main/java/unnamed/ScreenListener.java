package unnamed;

/** Receives the text that KeyRouter collects for a screen (the room chat). */
public interface ScreenListener {
    /**
     * Called with the text KeyRouter collected for the current screen.
     */
    void addMessage(String text);
}
