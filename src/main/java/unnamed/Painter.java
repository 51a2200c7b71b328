package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Main;

/** UI drawing routines: frames and the menu's amount dialog. */
public final class Painter {
    /** A filled box with a border; style 1 has round corners. */
    public void drawFrame(Graphics g, int x, int y, int w, int h, int fill, int border, int style) {
        // Arc size 8 rounds the corners; 0 draws a plain rectangle.
        int r = style == 1 ? 8 : 0;
        g.setColor(fill);
        g.fillRoundRect(x, y, w, h, r, r);
        g.setColor(border);
        // Width and height minus 1 keep the outline inside the filled w x h area.
        g.drawRoundRect(x, y, w - 1, h - 1, r, r);
    }

    /**
     * The amount bubble under the selected cell: price hint, minus and plus buttons and the amount.
     * Drawn from the grid's top-left (Main.scrollView), with the geometry TabbedItemMenu uses for taps.
     */
    public void drawAmountDialog(Graphics g, int sel, int cols, int cell, int bubbleW, int contentH, int tab,
            int amount, String hint, int leftTimer, int rightTimer) {
        int s = Screen.scale, sm = Main.sizeMode + 1, m = Metrics.margin, ox = Main.scrollView.left;
        // Subtracting the current translation makes the origin scrollView's top-left, whatever
        // translate was applied before.
        g.translate(ox - g.getTranslateX(), Main.scrollView.top - g.getTranslateY());
        // The bubble opens one cell below the selected row. For example, sel 7 with 3 columns of
        // 40 gives offX 40 and offY 120.
        int offX = (sel % cols) * cell, offY = (sel / cols + 1) * cell;
        // Shifts the bubble so it stays on screen, with 5 px to spare on the left.
        if (offX + cell / 2 - bubbleW / 2 + ox + 5 < 0) {
            offX = bubbleW / 2 - cell / 2 - ox - 5;
        } else if (offX + cell / 2 + bubbleW / 2 > Main.screenWidth) {
            offX = Main.screenWidth - bubbleW - cell / 2 + bubbleW / 2;
        }
        int bx = offX + cell / 2 - bubbleW / 2;
        drawFrame(g, bx, offY, bubbleW, contentH, TabBar.colors[2], TabBar.colors[3], 1);
        Main.text.draw(g, hint, bx + bubbleW / 2, offY + m, 2);
        int seg = (contentH - 2 * m) / 4, oy = offY + m + 8;
        int base = oy + seg / 2 + seg + Metrics.fontHeight / 2;
        int bw = 20 + 20 * s, bh = 30 * s;
        int x1 = offX + cell / 2 - 35 * sm / 2 - 2 - 10 - 10 * s, y1 = base - 15 * s - 5, x2 = x1 + 35 * sm + bw;
        button(g, x1, y1, bh, leftTimer > 0, "-");
        // The buttons are 16 wide, so the plus button ends at x2.
        button(g, x2 - 16, y1, bh, rightTimer > 0, "+");
        // The amount is centred between x1 and x2.
        Main.text.draw(g, String.valueOf(amount), (x1 + x2) / 2, y1 + (bh - Metrics.fontHeight) / 2, 2);
    }

    private void button(Graphics g, int x, int y, int h, boolean lit, String sign) {
        // A running timer draws the button highlighted.
        drawFrame(g, x, y, 16, h, lit ? 0xFFD040 : TabBar.colors[4], TabBar.colors[3], 1);
        Main.text.draw(g, sign, x + 8, y + (h - Metrics.fontHeight) / 2, 2);
    }
}
