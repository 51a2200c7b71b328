package unnamed;

/** Coin button of the building buy dialog. */
final class BuildingBuyHandler extends BuyHandler {
    BuildingBuyHandler(BuildingDef def) {
        // Buys one unit of the building with coins; currency stays at its default 0.
        super(def.id, 1, def.prices[0]);
    }
}
