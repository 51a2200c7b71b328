package unnamed;

/** Home item cell: opens the buy dialog for registry item index when the cursor cell allows it. */
final class ItemSelectAction implements Action {
    private MapEditorScreen screen;
    private int index;
    private String group;

    ItemSelectAction(MapEditorScreen screen, int index, String group) {
        this.screen = screen;
        this.index = index;
        this.group = group;
    }

    public void execute() {
        // The checks and the dialog live in MapEditorScreen.tryOpenItem. This only carries screen,
        // index and group until the cell is chosen.
        MapEditorScreen.tryOpenItem(screen, index, group);
    }
}
