package unnamed;

import javax.microedition.lcdui.Graphics;

/** A map object with a world position in unscaled pixels; state -1 marks a finished effect. */
public class Positioned {
    public int x, y, height, state, kind;

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** Per-frame logic, run by Scene.update for actors and effects. */
    public void update() {
    }

    /** Draws in world coordinates (already translated by the camera), scaled by Screen.scale. */
    public void paint(Graphics g) {
        // A white 4 x 4 marker centred on x, y, scaled like everything in the world.
        int s = Screen.scale;
        g.setColor(0xFFFFFF);
        g.fillRect((x - 2) * s, (y - 2) * s, 4 * s, 4 * s);
    }
}
