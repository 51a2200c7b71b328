package unnamed;

/** "Yes" to selling: sells the whole stack of item id from storage, else from sellItems. */
final class SellConfirmHandler implements Action {
    private int id;

    SellConfirmHandler(int id) {
        this.id = id;
    }

    public void execute() {
        // Storage is checked before sellItems, so storage wins when both hold the id.
        Item it = Item.find(LandScreen.storage, id);
        if (it == null) {
            it = Item.find(LandScreen.sellItems, id);
        }
        if (it != null) {
            // Sells the stack's whole current count.
            Net.get().sell(id, it.count);
        }
    }
}
