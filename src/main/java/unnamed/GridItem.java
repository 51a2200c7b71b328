package unnamed;

import javax.microedition.lcdui.Graphics;

/** A menu cell showing a name and an info line; the selected cell puts both into the menu's hint lines. */
class GridItem extends MenuCommand {
    String name, info;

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

    public void paint(Graphics g, int x, int y) {
        main.Main.font.drawString(g, name, x + 2, y + 2, 0);
        main.Main.font.drawString(g, info, x + 2, y + 2 + Metrics.lineSpacing, 0);
    }
}
