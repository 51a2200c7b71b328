package unnamed;

import main.Main;

/** The view offset: top-left of the screen in scaled world px. */
public final class Camera {
    private static Camera instance;
    /** While true the camera does not follow (plot selection, building walk-through). */
    public static boolean locked;
    public int x, y;

    public static Camera getInstance() {
        if (instance == null) {
            instance = new Camera();
        }
        return instance;
    }

    /** Centres on a scaled world point, clamped to the map (centred when the map is smaller). */
    public void centerOn(int sx, int sy) {
        // The map extent in scaled px is tiles times tileSize times scale, the same units as sx
        // and sy.
        int vw = Main.canvas.getWidth(), vh = Main.canvas.getHeight(), ts = GameMap.tileSize * Screen.scale;
        x = clamp(sx - vw / 2, GameMap.width * ts - vw);
        y = clamp(sy - vh / 2, GameMap.height * ts - vh);
    }

    private static int clamp(int v, int max) {
        // A negative max means the map is smaller than the screen. max / 2 centres it: a 200 px
        // map on a 240 px screen gives -20.
        return max < 0 ? max / 2 : v < 0 ? 0 : v > max ? max : v;
    }

    /** Room theme (70 + map type); art is blank, so nothing changes. */
    public void setTheme(int id) {
    }
}
