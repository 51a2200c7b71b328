package unnamed;

/** "Sell" entry of the seed popup; the same as SellPlotOption. */
final class SellPlotItem extends SellPlotOption {
    SellPlotItem(String label) {
        // Inherits execute, so it sells the plot under the land cursor.
        super(label);
    }
}
