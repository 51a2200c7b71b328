package unnamed;

import javax.microedition.lcdui.Graphics;

/** Feed thrown by the player: flies, falls and lies at groundY. */
public final class DropParticle extends Positioned {
    public int itemId;
    public int width;
    public int velocityX, velocityY, groundY;
    public DropMotion motion;

    public DropParticle(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void update() {
        // motion must be set before the first update.
        motion.update();
    }

    public void paint(Graphics g) {
        int s = Screen.scale;
        g.setColor(0xF0E060);
        // height comes from Positioned; position and size are multiplied by Screen.scale.
        g.fillRect(x * s, y * s, width * s, height * s);
    }
}
