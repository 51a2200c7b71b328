package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Main;

/** The tab header and panel of TabbedItemMenu, with its cell and cursor drawing. */
public final class TabBar {
    /**
     * Font height plus 6, set by init. It is static and shared by every bar.
     */
    public static int tabHeight;
    /** Header, header text, panel fill, border, cell. */
    public static int[] colors = {0x2E6B30, 0xFFFFFF, 0xFFF4D6, 0x8B5A2B, 0xD9B77A};
    public static Object resource;
    private static TabBar instance;

    public int top;
    private int x, width, height, current;
    private int[] states = new int[0];
    private String title;

    public static TabBar getInstance() {
        if (instance == null) {
            instance = new TabBar();
        }
        return instance;
    }

    public void init(String title, int panelW, int panelH, int tabCount) {
        this.title = title;
        width = panelW;
        height = panelH;
        // Resets every tab to the normal state and selects tab 0.
        states = new int[tabCount];
        current = 0;
        tabHeight = Metrics.fontHeight + 6;
        x = Main.centerX - panelW / 2;
        // The panel top follows the menu origin as read at init.
        top = TabbedItemMenu.originY;
    }

    public void setTitle(String title, int tab) {
        this.title = title;
        current = tab;
    }

    /** 4 dims a tab while the bar has focus, 0 is normal. */
    public void setTabState(int state, int tab) {
        // tab must be below the tabCount given to init.
        states[tab] = state;
    }

    public void paint(Graphics g) {
        // Panel first, then the header drawn over its top edge.
        Main.painter.drawFrame(g, x, top, width, tabHeight + height, colors[2], colors[3], 1);
        Main.painter.drawFrame(g, x, top, width, tabHeight, colors[0], colors[3], 1);
        g.setColor(colors[1]);
        g.setFont(Main.font.font);
        g.drawString("<", x + 4, top + 3, Graphics.LEFT | Graphics.TOP);
        g.drawString(">", x + width - 4, top + 3, Graphics.RIGHT | Graphics.TOP);
        if (title != null) {
            g.drawString(title, Main.centerX, top + 3, Graphics.HCENTER | Graphics.TOP);
        }
        for (int i = 0; i < states.length; i++) {
            // The current tab is highlighted whatever its state.
            g.setColor(i == current ? 0xFFD040 : states[i] == 4 ? 0x607060 : colors[1]);
            // Markers are 4x2 px, 6 px apart, and right-aligned. With 3 tabs, tab 0 sits at
            // x+width-24.
            g.fillRect(x + width - 6 - (states.length - i) * 6, top + tabHeight - 4, 4, 2);
        }
    }

    /** -1 or +1 when the left or right end of the bar was tapped, else 0. */
    public int tappedArrow() {
        // Does not consume the tap; the caller decides.
        if (!Main.tapPending || Main.pointerY < top || Main.pointerY >= top + tabHeight) {
            return 0;
        }
        // Only the outer quarters count. With width 200, x+50 to x+150 is a dead middle.
        return Main.pointerX < x + width / 4 ? -1 : Main.pointerX >= x + width * 3 / 4 ? 1 : 0;
    }

    public static void drawCell(Graphics g, int x, int y, int w, int h) {
        g.setColor(colors[4]);
        // w - 1 and h - 1 keep the outline within w by h pixels.
        g.drawRect(x, y, w - 1, h - 1);
    }

    public static void drawCursor(int x, int y, int w, int h, int rgb, Graphics g) {
        g.setColor(rgb);
        // Two nested outlines make a 2 px cursor. The outer one spans w+1 by h+1 pixels.
        g.drawRect(x, y, w, h);
        g.drawRect(x + 1, y + 1, w - 2, h - 2);
    }
}
