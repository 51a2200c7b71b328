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
        // Only the menu's centre cell rewrites the hints, replacing them with its name and then
        // its info, on every update.
        if (TabbedItemMenu.instance.centerCommand == this) {
            TabbedItemMenu.reset();
            TabbedItemMenu.addMessage(name);
            TabbedItemMenu.addMessage(info);
        }
    }

    public void paint(Graphics g, int x, int y) {
        // A size of 0 falls back to TabbedItemMenu.cellSize.
        paintCell(g, x, y, size > 0 ? size : TabbedItemMenu.cellSize, name, info);
    }
}
