package unnamed;

/** Shop cell for GameData.shopItems[index] (menu command 7, the buy dialog). */
final class ShopItem extends GridItem {
    ShopItem(String label, String itemLabel, int index) {
        // The cell shows both the coin and premium price of this entry.
        super(label, 7, index, itemLabel,
            main.Main.formatPrice(GameData.shopItems[index].prices[0], GameData.shopItems[index].prices[1], true));
    }
}
