package unnamed;

/** Called when the room's item grid closes without a choice: goes back to the category sub-menu. */
public final class PopupListener {
    private final MapEditorScreen screen;

    public PopupListener(MapEditorScreen screen) {
        this.screen = screen;
    }

    public void onClose() {
        // Rebuilds the category sub-menu of this screen.
        MapEditorScreen.refreshSpawnMenu(screen);
    }
}
