package unnamed;

import java.util.Vector;

/** A home item definition ("group:item"), sent by the server at login. */
public final class PlaceableDef {
    /**
     * findById returns the first def with this id.
     */
    public short id;
    public String name;
    /** 0 not offered; 1, 2 any map type; others map type 4 only; 2 and 4 wall-hung. */
    public byte placement;
    /** TilePoint offsets, (0,0) included. */
    public Vector footprint = new Vector();
    public byte collisionType;
    public int imageId;
    public int offsetX, offsetY;
    public int price, premiumPrice;
}
