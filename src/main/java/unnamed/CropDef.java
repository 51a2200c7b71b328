package unnamed;

/** A crop definition (ids below 50), sent by the server at login. */
public final class CropDef {
    /**
     * Found by GameData.crop; frame values index GameData.frames.
     */
    public short id;
    public String name;
    public int growHours;
    /** -1 = never withers. */
    public int witherHours;
    /** [0] coin, [1] premium price per unit. */
    public int[] prices;
    public boolean isTree;
    public short productId;
    public short harvestId;
    public int icon;
    /** Frame per plot stage 0..6. */
    public int[] frames;
}
