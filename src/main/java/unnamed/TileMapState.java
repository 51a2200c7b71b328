package unnamed;

/** Tile-map state read by the menus: the current map id and the selected player (-1 none). */
public final class TileMapState {
    public static int mapId;
    /**
     * Starts at -1, meaning no player is selected.
     */
    public static int selectedId = -1;
}
