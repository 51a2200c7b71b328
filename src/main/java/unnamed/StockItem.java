package unnamed;

/** Storage cell: a stack of LandScreen.storage; its action offers to sell it. */
final class StockItem extends GridItem {
    StockItem(String label, Action action, int i, Item it) {
        // The count text is taken once, when the cell is built.
        super(label, action, it.name, String.valueOf(it.count));
    }
}
