/*
 * Places the pond on a randomly chosen water tile (tile 14) by counting the water tiles, then
 * picking one of them by rank.
 */
package unnamed;

/** A pond building (type 4) on a water tile. */
public final class PondBuilding extends Building {
    public static int selected = -1;

    void place() {
        int n = 0;
        for (int i = 0; i < GameMap.tiles.length; i++) {
            if (GameMap.tiles[i] == 14) {
                n++;
            }
        }
        // n becomes a 1-based rank among the water tiles. With none, n stays 0, the next loop does
        // nothing and the position is left unchanged.
        n = n == 0 ? 0 : Util.random(n) + 1;
        for (int i = 0; i < GameMap.tiles.length && n > 0; i++) {
            if (GameMap.tiles[i] == 14 && --n == 0) {
                // The pond sits 12 px inside the chosen tile.
                x = i % GameMap.width * GameMap.tileSize + 12;
                y = i / GameMap.width * GameMap.tileSize + 12;
            }
        }
    }
}
