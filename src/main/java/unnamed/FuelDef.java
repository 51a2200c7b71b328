package unnamed;

/** A fuel / water offer of the land menu. */
public final class FuelDef {
    public short id;
    public String name;
    /**
     * [0] coin, [1] premium; always two entries.
     */
    public int[] prices;
}
