package unnamed;

/** Storage cell for LandScreen.sellItems[index] (menu command 11, sell). */
final class ProductItem extends GridItem {
    ProductItem(String label, int i, ItemDef kind, int index, Item it) {
        // Command 11 carries the sell index; the cell shows the held count.
        super(label, 11, index, kind.name, String.valueOf(it.count));
    }
}
