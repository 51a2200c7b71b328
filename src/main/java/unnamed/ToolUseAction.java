package unnamed;

/** Uses a plot tool on plot cell, as LandScreen option 6 does: category 7 starts no mode, 1 runs mode 2. */
final class ToolUseAction implements Action {
    private LandScreen screen;
    private ItemDef kind;
    private int cell;

    ToolUseAction(LandScreen screen, ItemDef kind, int cell) {
        this.screen = screen;
        this.kind = kind;
        this.cell = cell;
    }

    public void execute() {
        // cell must be a valid plot index, or elementAt throws.
        ClearDeadAction.aim((Plot) LandScreen.plots.elementAt(cell));
        if (kind.category != 7) {
            // Category 1 runs mode 2. Every other category except 7 runs as its own mode number.
            LandScreen.setModeOf(screen, kind.category == 1 ? 2 : kind.category, kind.id);
        }
        // Sent for every category, after any mode has been set.
        Net.get().useItem(LandScreen.landId, cell, kind.id);
        if (kind.category == 7) {
            // No mode runs for this tool, so a plot selection walks on at once.
            LandScreen.startAutoMoveOf(screen);
        }
    }
}
