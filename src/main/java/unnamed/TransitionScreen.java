package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Main;

/** The plain screen shown while a map is loading (and while no screen is current). */
public final class TransitionScreen extends BaseScreen {
    public static TransitionScreen instance;

    public TransitionScreen() {
        // Each construction replaces instance, so it names the last screen built.
        instance = this;
    }

    public void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Main.screenWidth, Main.screenHeight);
        g.setColor(0xFFFFFF);
        g.setFont(Main.font.font);
        // The baseline sits at mid-height, so the text lies just above the screen's centre.
        g.drawString("Loading...", Main.centerX, Main.screenHeight / 2, Graphics.HCENTER | Graphics.BASELINE);
    }
}
