/*
 * Shows GameState.placedItems one line each, from index top, on a white page. refresh switches
 * Main.currentScreen to this page and remembers the screen it replaced; Back switches back to it.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import main.Main;

/** Page listing GameState.placedItems (owner, count, done); Back returns to the screen below. */
final class ItemScreen extends BaseScreen {

    private static ItemScreen instance;
    private BaseScreen previous;
    private int top;

    static ItemScreen getInstance() {
        if (instance == null) {
            instance = new ItemScreen();
            // Back is command id 0, handled in runAction.
            instance.rightCommand = new MenuCommand(Strings.back, 0);
        }
        return instance;
    }

    /** mode 0 opens the page if it is not shown, mode 1 only updates it; firstLine is the first line shown. */
    void refresh(int mode, int firstLine) {
        top = firstLine;
        // In mode 1, or when already shown, only the first line moves and previous is kept.
        if (mode == 0 && Main.currentScreen != this) {
            previous = Main.currentScreen;
            Main.currentScreen = this;
        }
    }

    public void handleInput() {
        // Keys 2 and 8 scroll one line; top stays between 0 and the last index, so at least one
        // item shows.
        if (Main.isKeyPressed(2) && top > 0) {
            top--;
        }
        if (Main.isKeyPressed(8) && top < GameState.placedItems.size() - 1) {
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
        int h = Font.getDefaultFont().getHeight();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, Main.screenWidth, Main.screenHeight);
        g.setColor(0);
        // Stops at the list end or when the next line would reach the command bar.
        for (int i = top, y = 2; i < GameState.placedItems.size() && y < Main.screenHeight - barHeight - h; i++, y += h) {
            PlacedItem p = (PlacedItem) GameState.placedItems.elementAt(i);
            g.drawString(p.owner.name + ": " + p.count + (p.done ? " *" : ""), 4, y, Graphics.TOP | Graphics.LEFT);
        }
        super.paint(g);
    }
}
