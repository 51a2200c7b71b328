package unnamed;

/** Premium button of the building buy dialog. */
final class BuildingPremiumBuyHandler extends BuyHandler {
    BuildingPremiumBuyHandler(BuildingDef def) {
        super(def.id, 1, def.prices[1]);
        // 2 selects premium, paired with the premium price prices[1].
        currency = 2;
    }
}
