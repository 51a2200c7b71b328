package unnamed;

/** A room tile definition, indexed by tile value; -1/-1 = not for sale. */
public final class TileDef {
    public String name;
    /**
     * Indexed by tile value, so a definition's position is its tile number.
     */
    public int price;
    public int premiumPrice;
}
