/*
 * Shows a scrolling list of labels for the actors in shownItems, named through PlaceableRegistry,
 * with only a Back command. onStart remembers the screen it came from; buildList must run after
 * shownItems is set and before painting, since paint only reads labels; Back restarts the
 * remembered screen. The static items list and findActor give other code lookup by id.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import main.Main;

/** The home item inventory (items of the room's map type), a list screen with Back. */
public final class Inventory extends BaseScreen {
    /** Actors with id and mapType; null = never fetched. */
    public static Vector items;
    public static boolean needsRefresh;
    /** 2 = reopen MapEditorScreen.openItemMenu when the list arrives. */
    public static int returnMode;
    public static Vector shownItems;
    private static Inventory instance;
    public BaseScreen previousScreen;
    private final Vector labels = new Vector();
    private int selected;

    public static Inventory getInstance() {
        if (instance == null) {
            instance = new Inventory();
        }
        return instance;
    }

    public static Actor findActor(int id) {
        for (int i = 0; items != null && i < items.size(); i++) {
            Actor a = (Actor) items.elementAt(i);
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    public void onStart() {
        if (Main.currentScreen != this) {
            // Restarting from itself must not record itself as previous, or Back would return to
            // this screen.
            previousScreen = Main.currentScreen;
        }
        super.onStart();
        leftCommand = null;
        centerCommand = null;
        rightCommand = new MenuCommand(Strings.back, 0);
    }

    /** One label per shown item: its definition's name, else its id. */
    public void buildList() {
        labels.removeAllElements();
        for (int i = 0; i < shownItems.size(); i++) {
            int id = ((Actor) shownItems.elementAt(i)).id;
            PlaceableDef d = PlaceableRegistry.findById(id);
            // Keeps the text after the first ':'; with no colon indexOf is -1, so the whole name
            // is used. E.g. "tree:Oak" gives "Oak".
            labels.addElement(d != null ? d.name.substring(d.name.indexOf(':') + 1) : String.valueOf(id));
        }
    }

    public void selectFirst() {
        selected = 0;
    }

    public void runAction(int id, int arg) {
        if (id == 0) {
            previousScreen.onStart();
        }
    }

    public void onKeyPressed(int keyCode) {
        int a = Main.canvas.getGameAction(keyCode);
        // The cursor stays within 0 and the last label.
        if (a == Canvas.UP && selected > 0) {
            selected--;
        } else if (a == Canvas.DOWN && selected < labels.size() - 1) {
            selected++;
        }
    }

    public void paint(Graphics g) {
        int w = g.getClipWidth();
        int h = Font.getDefaultFont().getHeight() + 4;
        // Whole rows that fit above the command bar.
        int rows = (g.getClipHeight() - BaseScreen.barHeight) / h;
        // Scrolls so the selected row is the last visible one: with 5 rows and selected 7, first
        // is 3 and rows 3 to 7 show.
        int first = selected < rows ? 0 : selected - rows + 1;
        g.setColor(0x203040);
        g.fillRect(0, 0, w, g.getClipHeight());
        for (int i = first; i < labels.size() && i < first + rows; i++) {
            int y = (i - first) * h;
            if (i == selected) {
                g.setColor(0x406080);
                g.fillRect(0, y, w, h);
            }
            g.setColor(0xFFFFFF);
            g.drawString((String) labels.elementAt(i), 4, y + 2, Graphics.TOP | Graphics.LEFT);
        }
        super.paint(g);
    }
}
