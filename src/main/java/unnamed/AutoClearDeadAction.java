package unnamed;

/** ClearDeadAction for a plot reached by the auto-walk. */
final class AutoClearDeadAction extends ClearDeadAction {
    AutoClearDeadAction(LandScreen screen, Plot plot) {
        super(screen);
        // The plot is fixed at construction from the auto-walk's argument.
        this.plot = plot;
    }
}
