package unnamed;

/** Premium button of the buy dialog. */
final class PremiumBuyHandler extends BuyHandler {
    PremiumBuyHandler(int itemId, int qty, int unitPrice) {
        super(itemId, qty, unitPrice);
        // Currency 2 selects the premium price.
        currency = 2;
    }
}
