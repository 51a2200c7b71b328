package unnamed;

/** Sell button of a storage cell: asks to sell LandScreen.storage[index]. */
final class SellStockAction implements Action {
    private int index;

    SellStockAction(int index) {
        this.index = index;
    }

    public void execute() {
        // index must still be valid in storage, or elementAt throws.
        Item it = (Item) LandScreen.storage.elementAt(index);
        LandScreen.getInstance().confirmAction(it.id, it.name);
    }
}
