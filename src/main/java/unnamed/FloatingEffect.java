/*
 * Short-lived map label. Each update moves it dy px vertically and counts down from 20, and at
 * zero it sets state to -1. paint draws an optional image, an optional coin disc, and text with a
 * one-pixel dark shadow, all at the scaled position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A rising text, icon or image on the map (in GameMap.effects); it ends after its life. */
public final class FloatingEffect extends Positioned {
    private final String text;
    private final Image image;
    private final boolean coin;
    private final int color, dy;
    private int life = 20;

    public FloatingEffect(String text, Image image, boolean coin, int x, int y, int color, int dy) {
        this.text = text;
        this.image = image;
        this.coin = coin;
        // A negative colour selects the default yellow.
        this.color = color < 0 ? 0xFFEE33 : color;
        this.dy = dy;
        setPosition(x, y);
    }

    public void update() {
        y += dy;
        if (--life <= 0) {
            state = -1;
        }
    }

    public void paint(Graphics g) {
        int s = Screen.scale, px = x * s, py = y * s;
        if (image != null) {
            g.drawImage(image, px, py, Graphics.HCENTER | Graphics.BOTTOM);
        }
        if (coin) {
            g.setColor(0xFFD040);
            g.fillArc(px - 5, py - 10, 10, 10, 0, 360);
            g.setColor(0x8B5A2B);
            g.drawArc(px - 5, py - 10, 10, 10, 0, 360);
            // Shifts the text 8 px right so it sits beside the coin instead of over it.
            px += 8;
        }
        if (text != null) {
            g.setColor(0);
            g.drawString(text, px + 1, py + 1, Graphics.LEFT | Graphics.BOTTOM);
            g.setColor(color);
            g.drawString(text, px, py, Graphics.LEFT | Graphics.BOTTOM);
        }
    }
}
