/*
 * Loads a map for play. It empties the map's sprite and effect lists and reads the map's bytes
 * through GameMap.openMap, falling back to map 25 if opening fails. It records the id and has the
 * scene load it, then builds GameMap from those bytes. It can put the player on an entry tile,
 * then starts the land screen unless it is already current.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import main.GameMidlet;
import main.Main;

/** Loads a plain shipped map (/maps/id.bin; the farm template 25 when missing) and shows it. */
public final class MapLoader {
    private static MapLoader instance;

    /**
     * The first call creates the single instance, and later calls return it.
     */
    public static MapLoader get() {
        if (instance == null) {
            instance = new MapLoader();
        }
        return instance;
    }

    /** entry > 0: the player starts on that tile index instead of the map's spawn. */
    public void load(int mapId, int entry) {
        GameMap.sprites.removeAllElements();
        GameMap.effects.removeAllElements();
        GameMap.selected = null;
        Camera.locked = false;
        InputStream in;
        try {
            try {
                in = GameMap.openMap(mapId);
            } catch (IOException e) {
                // Only the first open falls back. If map 25 also fails, the outer catch prints the
                // error and returns before the player is moved.
                mapId = 25;
                in = GameMap.openMap(mapId);
            }
            // The two extra leading bytes carry GameMap's width and height as they are before this
            // build, cast to byte, and the stream's available bytes fill the rest.
            byte[] b = new byte[in.available() + 2];
            b[0] = (byte) GameMap.width;
            b[1] = (byte) GameMap.height;
            in.read(b, 2, b.length - 2);
            GameMap.mapId = mapId;
            TileMapState.mapId = mapId;
            Main.scene.load(mapId);
            GameMap.build(b, mapId, false);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (entry > 0) {
            Actor p = GameMidlet.player;
            // Setting the target too keeps the player from walking over from the old spot. For
            // example, entry 50 on a 20-wide map with 24-px tiles gives x 252 and y 60.
            p.x = p.targetX = entry % GameMap.width * GameMap.tileSize + 12;
            p.y = p.targetY = entry / GameMap.width * GameMap.tileSize + 12;
        }
        LandScreen ls = LandScreen.getInstance();
        // onStart runs only when the land screen is not already showing.
        if (Main.currentScreen != ls) {
            ls.onStart();
        }
    }
}
