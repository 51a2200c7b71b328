package unnamed;

import javax.microedition.lcdui.Graphics;

/** A menu cell showing a name and an info line; the selected cell puts both into the menu's hint lines. */
class GridItem extends MenuCommand {
    String name, info;
    /** The cell's side; 0 = the tabbed menu's cell size. */
    int size;

    GridItem(String label, int id, int arg, String name, String info) {
        super(label, id, arg);
        this.name = name;
        this.info = info;
    }

    GridItem(String label, Action action, String name, String info) {
        super(label, action);
        this.name = name;
        this.info = info;
    }

    /** Only the selected cell acts; reset also clears TabbedItemMenu.needsRedraw. */
    public void update() {
        if (TabbedItemMenu.instance.centerCommand == this) {
            TabbedItemMenu.reset();
            TabbedItemMenu.addMessage(name);
            TabbedItemMenu.addMessage(info);
        }
    }

    /** Both lines are cut at the cell's edge; the hint lines show them whole. */
    public void paint(Graphics g, int x, int y) {
        int s = size > 0 ? size : TabbedItemMenu.cellSize;
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(x, y, s - 1, s - 1);
        main.Main.font.drawString(g, name, x + 2, y + 2, 0);
        main.Main.font.drawString(g, info, x + 2, y + 2 + Metrics.lineSpacing, 0);
        g.setClip(cx, cy, cw, ch);
    }
}
