package unnamed;

/** Clears a plot in mode 0, asking first when a crop still grows. */
class ClearPlotAction implements Action {
    private LandScreen screen;
    private Plot plot;

    ClearPlotAction(LandScreen screen, Plot plot) {
        this.screen = screen;
        this.plot = plot;
    }

    public void execute() {
        // Aims first, so mode 0 acts on this plot rather than the previous cursor cell.
        ClearDeadAction.aim(plot);
        LandScreen.confirmClearPlot(screen, plot);
    }
}
