package unnamed;

/** Auto-walk: clears (mode 0) a plot that is not ready for a seed, i.e. holds a crop or is not at tile state 1. */
final class AutoClearAction implements Action {
    private LandScreen screen;
    private Plot plot;

    AutoClearAction(LandScreen screen, Plot plot) {
        this.screen = screen;
        this.plot = plot;
    }

    public void execute() {
        // 34 and 120 are state 1 of LandScreen's stateCodesA / stateCodesB (soil 2).
        if (plot.cropId != -1 || plot.stage >= 6 || plot.tile != (plot.soil == 2 ? 120 : 34)) {
            // The clear is aimed at this plot before the switch to mode 0, which has no item (-1).
            ClearDeadAction.aim(plot);
            LandScreen.setModeOf(screen, (byte) 0, -1);
        }
    }
}
