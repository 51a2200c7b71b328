package unnamed;

/** Seed cell of the items menu; display only (menu command 12). */
final class SeedStockItem extends GridItem {
    SeedStockItem(String label, int i, Item it, int index) {
        // The count text is fixed when the cell is built and does not follow later changes.
        super(label, 12, index, it.name, String.valueOf(it.count));
    }
}
