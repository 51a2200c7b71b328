/*
 * Singleton popup that is either a text list or an icon grid. Each show variant works out the cell
 * size and column count, calls open to reset the shared state and set Main.activePopups, then
 * calls place to position the box. handleInput moves the selection by keys or taps and ends in
 * choose or cancel. paint draws only the rows from first onward. The static listener is cleared by
 * open and choose and is called only from cancel.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Main;

/** The popup list or icon grid of MenuCommands shown over the current screen. */
public final class PopupMenu {
    /** Told when the popup closes without a choice; show() clears it. */
    public static PopupListener listener;
    private static PopupMenu instance;

    public int x, y, width, height;
    public boolean open;
    private boolean grid;
    private Vector items;
    private int sel, first, cellW, cellH, cols, rows;

    public static PopupMenu getInstance() {
        if (instance == null) {
            instance = new PopupMenu();
        }
        return instance;
    }

    /** A list: style 0 sits bottom-left above the soft bar (main menu), other styles are centred. */
    public void show(Vector entries, int style) {
        int w = 0;
        for (int i = 0; i < entries.size(); i++) {
            w = Math.max(w, Main.font.stringWidth(((MenuCommand) entries.elementAt(i)).label));
        }
        // A list is one column wide, sized to the widest label plus 16 and capped at the screen
        // width; each row is lineSpacing + 4 tall.
        open(entries, Math.min(w + 16, Main.screenWidth), Metrics.lineSpacing + 4, 1, 0);
        grid = false;
        place(style == 0 ? Graphics.LEFT | Graphics.BOTTOM : Graphics.HCENTER | Graphics.VCENTER);
    }

    /** An icon grid of cellW x cellH cells, placed by a Graphics anchor; the chosen label shows below it. */
    public void show(Vector entries, int anchor, int cellW, int cellH) {
        // The grid fits as many cells as the screen width minus 8 allows, limited to the number of
        // entries and never fewer than 1. The extra lineSpacing leaves room for the label drawn
        // below the grid.
        open(entries, cellW, cellH, Math.max(1, Math.min(entries.size(), (Main.screenWidth - 8) / cellW)), Metrics.lineSpacing);
        grid = true;
        place(anchor);
    }

    private void open(Vector entries, int w, int h, int c, int extra) {
        items = entries;
        cellW = w;
        cellH = h;
        cols = c;
        sel = first = 0;
        listener = null;
        // Rows round up, so 7 entries in 3 columns make 3 rows. The visible rows are capped by the
        // height above the soft bar, and at least one is shown.
        int n = (entries.size() + c - 1) / c;
        rows = Math.max(1, Math.min(n, (Main.screenHeight - BaseScreen.barHeight - 8 - extra) / h));
        // The 8 px is the 4 px padding on each side.
        width = c * w + 8;
        height = rows * h + 8 + extra;
        open = true;
        Main.activePopups = 1;
    }

    private void place(int anchor) {
        int free = Main.screenHeight - BaseScreen.barHeight;
        // Horizontally, HCENTER centres, RIGHT aligns right and anything else aligns left.
        // Vertically, the box is placed only in the area above the soft bar.
        x = (anchor & Graphics.HCENTER) != 0 ? (Main.screenWidth - width) / 2 : (anchor & Graphics.RIGHT) != 0 ? Main.screenWidth - width : 0;
        y = (anchor & Graphics.VCENTER) != 0 ? (free - height) / 2 : (anchor & Graphics.BOTTOM) != 0 ? free - height : 0;
    }

    /** Closes without a choice and without telling the listener. */
    public void hide() {
        open = false;
        Main.activePopups = 0;
    }

    public void handleInput() {
        int n = items.size();
        // Up and down move by a whole row of cols entries, which is a single entry in a list. Left
        // and right work only in a grid.
        if (Main.isKeyPressed(2)) {
            move(-cols, n);
        } else if (Main.isKeyPressed(8)) {
            move(cols, n);
        } else if (grid && Main.isKeyPressed(4)) {
            move(-1, n);
        } else if (grid && Main.isKeyPressed(6)) {
            move(1, n);
        } else if (Main.isKeyPressed(5) || Main.isKeyPressed(Main.KEY_SOFT_LEFT)) {
            choose(sel);
        } else if (Main.isKeyPressed(Main.KEY_SOFT_RIGHT)) {
            cancel();
        } else if (Main.tapPending) {
            // The pointer is measured from inside the 4 px padding, and a tap outside the box
            // cancels.
            int px = Main.pointerX - x - 4, py = Main.pointerY - y - 4;
            if (px < 0 || py < 0 || px >= width - 8 || py >= height - 8) {
                cancel();
                return;
            }
            // Visible row plus the first scrolled row, times cols, plus the column. For example,
            // py 25 with cellH 20, first 1, cols 3 and column 2 gives index 8.
            int i = (py / cellH + first) * cols + px / cellW;
            if (py < rows * cellH && i < n) {
                // In a list a tap chooses at once; in a grid the first tap selects and a second
                // tap on the same cell chooses.
                if (i == sel || !grid) {
                    choose(i);
                } else {
                    sel = i;
                }
            }
        }
    }

    private void move(int d, int n) {
        if (n > 0) {
            // Adding n keeps the index non-negative before the modulo, so the selection wraps. For
            // example, sel 0, d −3 and n 7 give 4.
            sel = (sel + d + n) % n;
            int r = sel / cols;
            // The visible window scrolls just enough to keep the selected row on screen.
            if (r < first) {
                first = r;
            } else if (r >= first + rows) {
                first = r - rows + 1;
            }
        }
    }

    private void cancel() {
        hide();
        // The listener is cleared before onClose runs, so a new listener set during onClose is not
        // lost.
        PopupListener l = listener;
        listener = null;
        if (l != null) {
            l.onClose();
        }
    }

    /** Closes, then runs the entry: its action, listener or own execute, else the screen's onOptionSelect. */
    private void choose(int i) {
        // The popup closes before the entry runs, so the entry can open another popup.
        hide();
        listener = null;
        if (i >= items.size()) {
            return;
        }
        MenuCommand e = (MenuCommand) items.elementAt(i);
        // Entries with an action, a listener or a negative id run themselves; all others go to the
        // current screen's onOptionSelect with their id and arg.
        if (e.action != null || e.listener != null || e.id < 0) {
            e.execute();
        } else if (Main.currentScreen != null) {
            Main.currentScreen.onOptionSelect(e.id, e.arg);
        }
    }

    public void paint(Graphics g) {
        if (!open) {
            return;
        }
        Main.painter.drawFrame(g, x, y, width, height, TabBar.colors[2], TabBar.colors[3], 1);
        int n = items.size();
        // Only the rows from first up to first + rows are drawn.
        for (int i = first * cols; i < n && i < (first + rows) * cols; i++) {
            MenuCommand e = (MenuCommand) items.elementAt(i);
            int cx = x + 4 + i % cols * cellW, cy = y + 4 + (i / cols - first) * cellH;
            if (!grid) {
                if (i == sel) {
                    g.setColor(TabBar.colors[4]);
                    g.fillRect(cx, cy, cellW, cellH);
                }
                Main.font.drawString(g, e.label, cx + 4, cy + 2, 0);
            } else {
                // Each grid cell paints inside its own clip, which is reset afterwards.
                g.setClip(cx, cy, cellW, cellH);
                e.paint(g, cx, cy);
                Main.resetClip(g);
                if (i == sel) {
                    TabBar.drawCursor(cx, cy, cellW - 1, cellH - 1, 0x22FF77, g);
                }
            }
        }
        // The selected label is drawn centred in the extra strip below the grid rows.
        if (grid && sel < n) {
            Main.font.drawString(g, ((MenuCommand) items.elementAt(sel)).label, x + width / 2, y + 4 + rows * cellH, 2);
        }
    }
}
