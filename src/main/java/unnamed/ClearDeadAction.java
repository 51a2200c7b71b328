package unnamed;

/** Treats a thirsty plot: mode 1 walks there and waters it by hand (item 100). */
class ClearDeadAction implements Action {
    LandScreen screen;
    /** The plot; null means the cursor plot. */
    Plot plot;

    ClearDeadAction(LandScreen screen) {
        this.screen = screen;
    }

    public void execute() {
        // A null plot leaves the cursor where it is, so the current cursor plot is treated.
        aim(plot);
        // The mode acts on the cursor cell set just above.
        LandScreen.setModeOf(screen, (byte) 1, -1);
    }

    /** Puts the land cursor on the plot, since modes act on the cursor cell and queued actions run later. */
    static void aim(Plot p) {
        if (p != null) {
            LandScreen.cursorCell.x = p.cellX;
            LandScreen.cursorCell.y = p.cellY;
        }
    }
}
