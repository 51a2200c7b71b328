package unnamed;

/** "Clear plot" entry of the clear-or-sell choice. */
class ClearPlotItem extends MenuCommand {
    ClearPlotItem(String label, Action action) {
        // Runs the given action instead of a numbered handler case.
        super(label, action);
    }
}
