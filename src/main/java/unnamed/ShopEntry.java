package unnamed;

/** An entry of the shop's first tab (GameData.shopItems). */
public final class ShopEntry {
    public short id;
    /**
     * ShopItem reads prices[0] and prices[1], so prices needs at least two entries.
     */
    public String label;
    /** [0] coin, [1] premium. */
    public int[] prices;
}
