package unnamed;

/** Cancel of the home item buy dialog: back to the group menu. */
final class Dismiss implements Action {
    private MapEditorScreen screen;

    Dismiss(MapEditorScreen screen) {
        this.screen = screen;
    }

    public void execute() {
        // Rebuilds the spawn menu so the group list shows again.
        MapEditorScreen.refreshSpawnMenu(screen);
    }
}
