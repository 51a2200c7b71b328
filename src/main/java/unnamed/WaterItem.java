package unnamed;

import javax.microedition.lcdui.Graphics;

/** Water button of the land menu (LandScreen.onMenuSelect 2); "waiting" while the water timer runs. */
final class WaterItem extends MenuCommand {
    WaterItem(String label, LandScreen screen) {
        // Id 2 is the entry LandScreen.onMenuSelect handles as watering.
        super(label, 2, screen);
    }

    /** Drawn on the whole panel of the menu's second tab, so the label is not cut to a cell. */
    public void paint(Graphics g, int x, int y) {
        // The label is reset on every paint, so it follows waterTimer with no other update.
        label = LandScreen.waterTimer == 0 ? Strings.water : Strings.waiting;
        main.Main.font.drawString(g, label, x + 2, y + 2, 0);
    }
}
