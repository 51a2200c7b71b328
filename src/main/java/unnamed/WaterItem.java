package unnamed;

import javax.microedition.lcdui.Graphics;

/** Water button of the land menu (LandScreen.onMenuSelect 2); "waiting" while the water timer runs. */
final class WaterItem extends MenuCommand {
    WaterItem(String label, LandScreen screen) {
        super(label, 2, screen);
    }

    public void paint(Graphics g, int x, int y) {
        label = LandScreen.waterTimer == 0 ? Strings.water : Strings.waiting;
        super.paint(g, x, y);
    }
}
