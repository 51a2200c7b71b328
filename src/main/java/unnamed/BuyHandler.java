package unnamed;

/** Coin button of the buy dialog: buys qty of itemId, then closes the amount dialog (or the shop). */
class BuyHandler implements Action {
    private int id, qty;
    /** 0 coins, 2 premium. */
    int currency;

    /**
     * unitPrice is not kept; only id, qty and currency reach Net.buy.
     */
    BuyHandler(int itemId, int qty, int unitPrice) {
        id = itemId;
        this.qty = qty;
    }

    public void execute() {
        Net.get().buy(id, qty, currency);
        TabbedItemMenu.getInstance().leaveMenu();
    }
}
