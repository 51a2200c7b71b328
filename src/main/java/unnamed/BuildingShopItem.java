package unnamed;

/** Shop cell for GameData.buildingDefs[index] (menu command 8, the building buy dialog). */
final class BuildingShopItem extends GridItem {
    BuildingShopItem(String label, int i, BuildingDef def, int index) {
        // Menu command 8 with this definition's index; the cell text holds the name and both
        // prices.
        super(label, 8, index, def.name, main.Main.formatPrice(def.prices[0], def.prices[1], true));
    }
}
