package unnamed;

/** Tool cell of the items menu for LandScreen.items[i]; display only (menu command 13). */
final class ToolStockItem extends GridItem {
    ToolStockItem(String label, int i, int index) {
        // i picks the stack shown, while index is what command 13 carries.
        super(label, 13, index, ((Item) LandScreen.items.elementAt(i)).name,
            String.valueOf(((Item) LandScreen.items.elementAt(i)).count));
    }
}
