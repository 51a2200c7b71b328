package unnamed;

import java.util.Hashtable;

/** Sprites by numeric id (BuildingDef.spriteId / stateSprites); null only for id < 0. */
public final class SpriteCache {
    private static final Hashtable cache = new Hashtable();

    public static Sprite get(int id) {
        if (id < 0) {
            return null;
        }
        Integer key = new Integer(id);
        Sprite sp = (Sprite) cache.get(key);
        if (sp == null) {
            // A 24 px square at the scale in effect on first request. Later scale changes do not
            // resize it.
            int w = 24 * Screen.scale;
            // Each id gets its own blank image, created once and then reused.
            sp = new Sprite(ResourcePack.blank(w, w, id * 0x35A7B1), w, w);
            cache.put(key, sp);
        }
        return sp;
    }
}
