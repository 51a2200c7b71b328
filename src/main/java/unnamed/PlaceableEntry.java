package unnamed;

/** Home item cell (name and price); its action opens the buy dialog. */
final class PlaceableEntry extends GridItem {
    PlaceableEntry(String label, Action action, PlaceableDef def, String price, String name) {
        super(label, action, name, price);
        // The cell size is always 90, whatever the label or price.
        size = 90;
    }
}
