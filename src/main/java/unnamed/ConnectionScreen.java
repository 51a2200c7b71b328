/*
 * Scrollable text page shown as its own screen. open resets the title and lines from a text and a
 * table of entries, refresh sets the first visible line and may make the page current, handleInput
 * scrolls, and Back restores the remembered previous screen. The previous screen is recorded only
 * when the page is not already current, so reopening the page over itself keeps the first return
 * target.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import main.Main;

/** A text page: title, wrapped body and "name: value" entries; Back returns to the screen it was opened over. */
final class ConnectionScreen extends BaseScreen {

    static ConnectionScreen instance;

    private BaseScreen previous;
    private String title;
    private final Vector lines = new Vector();
    private int top;

    static ConnectionScreen getInstance() {
        if (instance == null) {
            instance = new ConnectionScreen();
        }
        return instance;
    }

    /** Fills the page; type -1 is a local page (nothing is requested). */
    void open(Hashtable entries, String title, String text, byte type) {
        if (Main.currentScreen != this) {
            previous = Main.currentScreen;
        }
        this.title = title;
        lines.removeAllElements();
        wrap(text);
        // Hashtable enumeration order is not defined, so the entries may appear in any order.
        for (Enumeration e = entries.keys(); e.hasMoreElements();) {
            Object k = e.nextElement();
            wrap(k + ": " + entries.get(k));
        }
        // Back carries id 0, which runAction turns into the return to the previous screen.
        rightCommand = new MenuCommand(Strings.back, 0);
        top = 0;
    }

    /** mode 0 shows the filled page if it is not shown, mode 1 only updates it; firstLine is the first line shown. */
    void refresh(int mode, int firstLine) {
        top = firstLine;
        // Only mode 0 switches screens, and only once open has set a title.
        if (mode == 0 && title != null && Main.currentScreen != this) {
            previous = Main.currentScreen;
            Main.currentScreen = this;
        }
    }

    /**
     * Greedy word wrap to the screen width minus 8 px in the default font. A word wider than that
     * still gets a line of its own, and the last line is always added.
     */
    private void wrap(String s) {
        Font f = Font.getDefaultFont();
        String[] words = StringUtil.split(s, " ");
        String line = "";
        for (int i = 0; i < words.length; i++) {
            String t = line.length() == 0 ? words[i] : line + " " + words[i];
            if (line.length() > 0 && f.stringWidth(t) > Main.screenWidth - 8) {
                lines.addElement(line);
                line = words[i];
            } else {
                line = t;
            }
        }
        lines.addElement(line);
    }

    public void handleInput() {
        if (Main.isKeyPressed(2) && top > 0) {
            top--;
        }
        // Scrolling stops when the last line reaches the top, not when the end of the page becomes
        // visible.
        if (Main.isKeyPressed(8) && top < lines.size() - 1) {
            top++;
        }
        super.handleInput();
    }

    public void runAction(int id, int arg) {
        if (id == 0 && previous != null) {
            Main.currentScreen = previous;
        }
    }

    public void paint(Graphics g) {
        Font f = Font.getDefaultFont();
        int h = f.getHeight();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, Main.screenWidth, Main.screenHeight);
        g.setColor(0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        g.drawString(title, Main.screenWidth / 2, 2, Graphics.TOP | Graphics.HCENTER);
        g.setFont(f);
        // Lines start below the bold title and stop one line height plus the command bar's height
        // above the bottom.
        for (int i = top, y = h + 6; i < lines.size() && y < Main.screenHeight - barHeight - h; i++, y += h) {
            g.drawString((String) lines.elementAt(i), 4, y, Graphics.TOP | Graphics.LEFT);
        }
        super.paint(g);
    }
}
