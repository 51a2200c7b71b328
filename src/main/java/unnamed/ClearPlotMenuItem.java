package unnamed;

/** "Clear plot" entry of the plot popup (asks first when a crop grows). */
final class ClearPlotMenuItem extends ClearPlotItem {
    ClearPlotMenuItem(String label, Action action) {
        // Behaves exactly like ClearPlotItem; only the type differs.
        super(label, action);
    }
}
