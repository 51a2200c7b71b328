package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Main;

/** Base of every full screen that Main drives; holds the three soft-key commands. */
public abstract class BaseScreen {
    public MenuCommand leftCommand, centerCommand, rightCommand;
    public static int barHeight;

    /** Makes this the current screen. */
    public void onStart() {
        // This takes effect at once: the next frame's input and tick go to this screen.
        Main.currentScreen = this;
    }

    /** Per-frame logic. */
    public void tick() {
    }

    /** Per-frame input: soft keys, fire and taps on the soft bar run the commands. */
    public void handleInput() {
        MenuCommand c = null;
        // At most one command runs per frame, checked in the order left soft key, right soft key,
        // fire, then tap.
        if (Main.isKeyPressed(Main.KEY_SOFT_LEFT)) {
            c = leftCommand;
        } else if (Main.isKeyPressed(Main.KEY_SOFT_RIGHT)) {
            c = rightCommand;
        } else if (Main.isKeyPressed(5)) {
            c = centerCommand;
        } else if (Main.tapPending && Main.pointerY >= Main.screenHeight - barHeight) {
            Main.tapPending = Main.pointerReleased = false;
            // Taps split the bar into thirds: on a 240 px screen, x = 100 gives 1, the centre
            // command.
            int third = Main.pointerX * 3 / Main.screenWidth;
            c = third == 0 ? leftCommand : third == 1 ? centerCommand : rightCommand;
        }
        if (c != null) {
            c.execute();
        }
    }

    /** Paints the soft-key bar; subclasses paint their content first. */
    public void paint(Graphics g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        int w = Main.screenWidth, y = Main.screenHeight - barHeight;
        // Labels are clipped to the bar, and the clip is reset to the full screen afterwards.
        g.setClip(0, y, w, barHeight);
        g.setColor(0x203020);
        g.fillRect(0, y, w, barHeight);
        g.setColor(0xFFFFFF);
        g.setFont(Main.font.font);
        label(g, leftCommand, 2, y, Graphics.LEFT);
        label(g, centerCommand, w / 2, y, Graphics.HCENTER);
        label(g, rightCommand, w - 2, y, Graphics.RIGHT);
        Main.resetClip(g);
    }

    private static void label(Graphics g, MenuCommand c, int x, int y, int anchor) {
        if (c != null && c.label != null) {
            g.drawString(c.label, x, y + 2, anchor | Graphics.TOP);
        }
    }

    /** Content only, without soft keys. */
    public void paintTiles(Graphics g) {
    }

    /** Soft-key and dialog commands with int ids. */
    public void runAction(int id, int arg) {
    }

    /** Popup entries with int ids. */
    public void onOptionSelect(int id, int arg) {
    }

    /** Commands built with this screen as listener. */
    public void onMenuSelect(int id) {
    }

    /** Raw key event from the canvas. */
    public void onKeyPressed(int keyCode) {
    }
}
