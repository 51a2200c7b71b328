package unnamed;

import java.util.Vector;

/** One stack (id and count) in LandScreen's inventory, items, storage and sellItems. */
public final class Item {
    public short id;
    public int count;
    public String name;
    /**
     * Holds one icon slot by default.
     */
    public int[] icons = new int[1];

    public Item() {
    }

    public Item(short id, int count) {
        this.id = id;
        this.count = count;
    }

    /** First element of v with that id, or null. */
    public static Item find(Vector v, int id) {
        for (int i = 0; i < v.size(); i++) {
            Item it = (Item) v.elementAt(i);
            // The short id is widened to int for comparison. Only the first match is returned, and
            // v must not be null.
            if (it.id == id) {
                return it;
            }
        }
        return null;
    }
}
