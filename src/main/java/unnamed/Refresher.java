package unnamed;

import main.Main;

/** Brings the room view up to date after its tile map or entities change. */
public final class Refresher {
    public static void refresh() {
        // Re-sorted by y so draw order stays right after changes, then repainted.
        GameMap.sortSprites(GameMap.entities);
        Main.canvas.repaint();
    }
}
