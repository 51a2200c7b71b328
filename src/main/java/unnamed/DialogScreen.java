/*
 * Modal transfer dialog. show stores the slots, title, wrapped text and right command and clears
 * the other two commands. handleInput moves the selected slot, and paint draws a frame sized to
 * the text, with the slots in a centred row. slotX and slotY are shared by drawing and by tap
 * hit-testing, so a tap lands on the slot drawn there.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Main;

/** A modal dialog with a title, a text and a row of TransferSlots, kept in Main.dialog over the current screen. */
public final class DialogScreen extends BaseScreen {
    private static DialogScreen instance;
    private TransferSlot[] slots = new TransferSlot[0];
    private String title;
    private Vector lines = new Vector();

    public static DialogScreen getInstance() {
        if (instance == null) {
            instance = new DialogScreen();
        }
        return instance;
    }

    public void show(TransferSlot[] slots, String title, String text, MenuCommand rightCommand) {
        this.slots = slots;
        this.title = title;
        lines = Main.font.wrap(text == null ? "" : text, Main.screenWidth - 24);
        this.rightCommand = rightCommand;
        leftCommand = centerCommand = null;
    }

    /** Keys 4/6 (or a tap) move the selection between the usable slots; the soft keys run the commands. */
    public void handleInput() {
        // The current selection is the last slot flagged selected, or 0 when none is.
        int n = slots.length, sel = 0;
        for (int i = 0; i < n; i++) {
            if (slots[i].selected) {
                sel = i;
            }
        }
        int to = Main.isKeyPressed(4) ? sel - 1 : Main.isKeyPressed(6) ? sel + 1 : sel;
        if (Main.tapPending && Main.pointerY >= slotY() && Main.pointerY < slotY() + 30) {
            // Each slot cell is 34 px wide, counted from slotX, so the column is the tap's x
            // offset divided by 34.
            to = (Main.pointerX - slotX()) / 34;
        }
        // The move is taken only inside the row and onto a slot whose mode is not 0; otherwise the
        // old selection stays.
        if (to != sel && to >= 0 && to < n && slots[to].mode != 0) {
            for (int i = 0; i < n; i++) {
                slots[i].setSelected(i == to);
            }
        }
        super.handleInput();
    }

    private int slotX() {
        // Half of 34 px per slot, so the row is centred on the screen.
        return Main.centerX - slots.length * 17;
    }

    private int slotY() {
        return Main.screenHeight / 2 - 20 + lines.size() * Metrics.lineSpacing / 2;
    }

    public void paint(Graphics g) {
        int h = lines.size() * Metrics.lineSpacing + Metrics.lineSpacing + 50;
        int y = slotY() - h + 38;
        Main.painter.drawFrame(g, 4, y, Main.screenWidth - 8, h, TabBar.colors[2], TabBar.colors[3], 1);
        Main.font.drawString(g, title, Main.centerX, y + 4, 2);
        for (int i = 0; i < lines.size(); i++) {
            Main.font.drawString(g, (String) lines.elementAt(i), 12, y + 4 + (i + 1) * Metrics.lineSpacing, 0);
        }
        for (int i = 0; i < slots.length; i++) {
            slots[i].paint(g, slotX() + i * 34 + 2, slotY(), 30, i + 1);
        }
        super.paint(g);
    }
}
