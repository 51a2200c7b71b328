/*
 * Map sprite for the coin store, drawn as a 28 by 28 scaled box standing on its position, with the
 * waiting coin count above it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** The land's coin store building; shows the coins waiting in it. */
public final class CoinStore extends MapSprite {
    public int coins;
    public int level;
    public int icon;
    public int[] offsetsX = {-10, 0, 10};
    public int[] offsetsY = {0, -6, 0};

    public CoinStore() {
        super(900, 0, 0, null);
    }

    public void paint(Graphics g) {
        int s = Screen.scale;
        g.setColor(0xC08030);
        g.fillRect((x - 14) * s, (y - 28) * s, 28 * s, 28 * s);
        g.setColor(0);
        // Width and height minus 1 so the outline covers the same pixels as the fill.
        g.drawRect((x - 14) * s, (y - 28) * s, 28 * s - 1, 28 * s - 1);
        g.setColor(0xFFFF00);
        g.drawString(String.valueOf(coins), x * s, (y - 28) * s, Graphics.HCENTER | Graphics.BOTTOM);
    }
}
