/*
 * Holds one option box's mode and selected flag and paints the box as a square frame with its
 * number centred inside; TransferAction sends a transfer for each slot whose flag is set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Main;

/** One option box of DialogScreen; mode 0 is an empty (disabled) box. */
public final class TransferSlot {
    public int mode;
    public boolean selected;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void paint(Graphics g, int x, int y, int size, int number) {
        // Selection decides the frame colour before mode does, so a selected box of mode 0 still
        // gets 0xFFD040.
        Main.painter.drawFrame(g, x, y, size, size, selected ? 0xFFD040 : mode == 0 ? 0xC0C0C0 : TabBar.colors[4], TabBar.colors[3], 1);
        Main.font.drawString(g, String.valueOf(number), x + size / 2, y + (size - Metrics.fontHeight) / 2, 2);
    }
}
