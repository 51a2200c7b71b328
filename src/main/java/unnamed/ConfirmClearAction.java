package unnamed;

/** The plot popup's clear action; the same as ClearPlotAction. */
final class ConfirmClearAction extends ClearPlotAction {
    ConfirmClearAction(LandScreen screen, Plot plot) {
        // Aims the cursor at the plot, then asks before clearing a growing crop.
        super(screen, plot);
    }
}
