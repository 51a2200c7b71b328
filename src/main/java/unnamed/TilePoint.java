package unnamed;

/** A point (tile or world px, by caller) with an optional tag. */
public final class TilePoint {
    /**
     * tag stays 0 unless the three-argument constructor sets it.
     */
    public int x, y, tag;

    public TilePoint() {
    }

    public TilePoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public TilePoint(int x, int y, int tag) {
        this(x, y);
        this.tag = tag;
    }
}
