package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Main;

/** A labelled command: soft key, popup entry, dialog button or menu cell. */
public class MenuCommand {
    public String label;
    public Action action;
    /**
     * -1 means no id. execute ignores a negative id unless an action or listener is set.
     */
    public int id = -1;
    public int arg = -1;
    public BaseScreen listener;

    public MenuCommand(String label, int id) {
        this.label = label;
        this.id = id;
    }

    public MenuCommand(String label, Action action) {
        this.label = label;
        this.action = action;
    }

    public MenuCommand(String label, int id, int arg) {
        this.label = label;
        this.id = id;
        this.arg = arg;
    }

    public MenuCommand(String label, int id, BaseScreen listener) {
        this.label = label;
        this.id = id;
        this.listener = listener;
    }

    /** Runs the action, or tells the listener, or hands the id to the current screen (an id < 0 does nothing). */
    public void execute() {
        // Only one target runs. The action comes first, then the listener, then the current
        // screen.
        if (action != null) {
            action.execute();
        } else if (listener != null) {
            listener.onMenuSelect(id);
        } else if (id >= 0 && Main.currentScreen != null) {
            // arg stays -1 unless the three-argument constructor set it.
            Main.currentScreen.runAction(id, arg);
        }
    }

    /** Called each tick while the menu needs a redraw; the selected cell puts its label in the message box. */
    public void update() {
        // Only the command in the tabbed menu's centre writes its label, after the message area is
        // reset.
        if (TabbedItemMenu.instance != null && TabbedItemMenu.instance.centerCommand == this) {
            TabbedItemMenu.reset();
            TabbedItemMenu.addMessage(label);
        }
    }

    public void paint(Graphics g, int x, int y) {
        paintCell(g, x, y, TabbedItemMenu.cellSize, label, null);
    }

    /** Draws a cell's line or two cut at the edge of its side s; the hint lines show them whole. */
    static void paintCell(Graphics g, int x, int y, int s, String first, String second) {
        // The caller's clip is saved and restored, because clipRect can only narrow it.
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        // s - 1 keeps the text off the cell's last row and column.
        g.clipRect(x, y, s - 1, s - 1);
        Main.font.drawString(g, first, x + 2, y + 2, 0);
        Main.font.drawString(g, second, x + 2, y + 2 + Metrics.lineSpacing, 0);
        g.setClip(cx, cy, cw, ch);
    }
}
