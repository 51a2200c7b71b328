/*
 * Modal button dialog. The constructor wraps the text and lays out a centred frame once.
 * handleInput moves the highlight, or picks a button by key or tap, and paint draws the text lines
 * above one framed row per command. Picking a button clears Main.overlay before the command runs,
 * so the command can open a new overlay; the waiting Main.nextScreen starts only if none was
 * opened.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Main;

/** Main's modal dialog: a text and a column of buttons (MenuCommands); the right soft key picks the last one. */
public final class ChoiceDialog {
    private final Vector lines, cmds;
    private int sel, x, y, w, h, btnY, lineH;

    public ChoiceDialog(String text, Vector cmds) {
        this.cmds = cmds;
        w = Main.screenWidth - 16;
        x = 8;
        lineH = Metrics.lineSpacing + 4;
        lines = Main.font.wrap(text == null ? "" : text, w - 12);
        // Text lines, plus one lineH row per button, plus 16 px of padding; e.g. 2 lines and 3
        // buttons with lineSpacing 12 give 24 + 48 + 16 = 88.
        h = lines.size() * Metrics.lineSpacing + cmds.size() * lineH + 16;
        // Clamped at 0 so a dialog taller than the screen starts at the top instead of above it.
        y = Math.max(0, (Main.screenHeight - h) / 2);
        btnY = y + 10 + lines.size() * Metrics.lineSpacing;
    }

    public void handleInput() {
        int n = cmds.size();
        // With no buttons, any confirm key, either soft key or a tap only closes the dialog.
        if (n == 0) {
            if (Main.isKeyPressed(5) || Main.isKeyPressed(Main.KEY_SOFT_LEFT) || Main.isKeyPressed(Main.KEY_SOFT_RIGHT) || Main.tapPending) {
                Main.overlay = null;
            }
        } else if (Main.isKeyPressed(2) || Main.isKeyPressed(4)) {
            // Adding n before subtracting keeps the index non-negative, so moving up from 0 wraps
            // to the last button.
            sel = (sel + n - 1) % n;
        } else if (Main.isKeyPressed(8) || Main.isKeyPressed(6)) {
            sel = (sel + 1) % n;
        } else if (Main.isKeyPressed(5) || Main.isKeyPressed(Main.KEY_SOFT_LEFT)) {
            choose(sel);
        } else if (Main.isKeyPressed(Main.KEY_SOFT_RIGHT)) {
            choose(n - 1);
        } else if (Main.tapPending && Main.pointerX >= x && Main.pointerX < x + w && Main.pointerY >= btnY) {
            // Row index from the tap; a tap below the last button gives i >= n and picks nothing.
            int i = (Main.pointerY - btnY) / lineH;
            if (i < n) {
                choose(i);
            }
        }
    }

    /** Closes the dialog, runs the button, then goes to Main.nextScreen if one waits. */
    private void choose(int i) {
        Main.overlay = null;
        ((MenuCommand) cmds.elementAt(i)).execute();
        if (Main.overlay == null && Main.nextScreen != null) {
            BaseScreen s = Main.nextScreen;
            Main.nextScreen = null;
            s.onStart();
        }
    }

    public void paint(Graphics g) {
        Main.painter.drawFrame(g, x, y, w, h, TabBar.colors[2], TabBar.colors[3], 1);
        for (int i = 0; i < lines.size(); i++) {
            Main.font.drawString(g, (String) lines.elementAt(i), x + 6, y + 6 + i * Metrics.lineSpacing, 0);
        }
        for (int i = 0; i < cmds.size(); i++) {
            int by = btnY + i * lineH;
            Main.painter.drawFrame(g, x + 6, by, w - 12, lineH - 2, i == sel ? 0xFFD040 : TabBar.colors[4], TabBar.colors[3], 1);
            Main.font.drawString(g, ((MenuCommand) cmds.elementAt(i)).label, Main.centerX, by + 2, 2);
        }
    }
}
