package unnamed;

/** A building or animal definition (ids 50..99), also the definition of its product. */
public final class BuildingDef {
    public short id;
    public String name;
    /** 1 pen, 2 pasture, 3 field, 4 pond. */
    public byte type;
    /**
     * [0] is the coin price and [1] the premium price. readPrices always reads exactly two.
     */
    public int[] prices;
    public int produceMinutes;
    public int productId;
    public int spriteId;
    public int icon;
    public int[] stateSprites;
}
