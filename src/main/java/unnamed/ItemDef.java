package unnamed;

/** A tool, consumable or product definition, sent by the server at login. */
public final class ItemDef {
    public short id;
    public String name;
    public byte category;
    /** 0 plot, 1..4 building type, 100 any building but type 4, 101 any. */
    public int target;
    public boolean forSale;
    public int price;
    public int premiumPrice;
}
