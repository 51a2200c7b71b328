package unnamed;

/** Shop cell for GameData.itemDefs[index] (menu command 9, the item buy dialog). */
final class ToolShopItem extends GridItem {
    ToolShopItem(String label, int i, ItemDef kind, int index) {
        // The cell shows the definition's coin and premium price together.
        super(label, 9, index, kind.name, main.Main.formatPrice(kind.price, kind.premiumPrice, true));
    }
}
