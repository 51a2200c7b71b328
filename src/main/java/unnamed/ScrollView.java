package unnamed;

import main.Main;

/** The vertical scroller of TabbedItemMenu's grid: keeps the selection visible, drags, and taps cells. */
public final class ScrollView {
    /** Scroll offset in px of the active view. */
    public static int offset;
    /**
     * Cleared by leaveMenu. configure uses it to tell a fresh open from a reconfigure.
     */
    public boolean active;
    public int top;
    public int left;
    private int cellW, cellH, cols, contentH, viewW, viewH, count, dragY;
    private boolean dragging, moved;

    public void configure(int x, int y, int cellW, int cellH, int contentW, int contentH, int viewW, int viewH, int count) {
        left = x;
        top = y;
        this.cellW = cellW;
        this.cellH = cellH;
        // At least one column, even if content is narrower than a cell. For example, 100 / 40
        // gives 2.
        cols = Math.max(1, contentW / cellW);
        this.contentH = contentH;
        this.viewW = viewW;
        this.viewH = viewH;
        this.count = count;
        // offset is static, so each configure resets the one shared scroll position.
        offset = 0;
        // Configuring a closed view opens the menu it belongs to (leaveMenu clears active).
        if (!active && Main.currentScreen != TabbedItemMenu.instance) {
            active = true;
            TabbedItemMenu.getInstance().onStart();
        }
        active = true;
    }

    public void scrollTo(int index) {
        // Top of the cell's row. For example, index 7 with 3 columns and 30 px cells is row 2, y
        // 60.
        int y = index / cols * cellH;
        if (y < offset) {
            offset = y;
        } else if (y + cellH > offset + viewH) {
            offset = y + cellH - viewH;
        }
        clamp();
    }

    private void clamp() {
        // With content shorter than the view this goes negative, and the next check pins it to 0.
        if (offset > contentH - viewH) {
            offset = contentH - viewH;
        }
        if (offset < 0) {
            offset = 0;
        }
    }

    /** Called by Main each frame while the menu is current. */
    public void handleInput() {
        int px = Main.pointerX - left, py = Main.pointerY - top;
        boolean inside = px >= 0 && px < viewW && py >= 0 && py < viewH;
        if (Main.touched && inside) {
            dragging = true;
            moved = false;
            dragY = Main.pointerY;
        }
        if (dragging && Main.pointerPressed) {
            int d = dragY - Main.pointerY;
            // A 4 px dead zone tells a tap from a drag. Once moved, every pixel scrolls.
            if (moved || d > 4 || d < -4) {
                moved = true;
                // A finger moving up gives a positive d, which scrolls further down the content.
                offset += d;
                dragY = Main.pointerY;
                clamp();
            }
        }
        if (dragging && Main.tapPending) {
            dragging = false;
            if (inside) {
                // The tap is consumed only inside the view, so taps outside still reach other
                // handlers.
                Main.tapPending = false;
                // Cell under the pointer. For example, py 50, offset 40, cellH 30, cols 3, px 70,
                // cellW 40 gives 3*3+1 = 10.
                int i = (py + offset) / cellH * cols + px / cellW;
                // A drag never selects. Taps on empty cells at or past count are ignored.
                if (!moved && i < count) {
                    TabbedItemMenu.getInstance().setSelectedIndex(i, false);
                }
            }
        }
    }
}
