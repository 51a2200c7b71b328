package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Images of a named pack (a jar folder); a missing image becomes a blank placeholder. */
public final class ResourcePack {
    static String pack;

    public static void open(String name) {
        pack = name;
    }

    public static void close() {
        pack = null;
    }

    /** Loads name.png from the open pack; placeholder sizes follow the callers (unscaled). */
    public static Image loadImage(String name) {
        // Placeholder sizes: buyLand 24, coin 9, arrow 10 wide by 8 high, anything else 16 square.
        // At scale 2, arrow is 20 x 16.
        int w = name.equals("buyLand") ? 24 : name.equals("coin") ? 9 : name.equals("arrow") ? 10 : 16;
        return load(name, w * Screen.scale, (w == 10 ? 8 : w) * Screen.scale);
    }

    static Image load(String name, int w, int h) {
        try {
            // With no pack open, the path starts with "/null/"; the load fails and a placeholder
            // is returned.
            return Image.createImage("/" + pack + "/" + name + ".png");
        } catch (Exception e) {
            // Coloured by the name's hash, so a given name always gets the same colour.
            return blank(w, h, name.hashCode());
        }
    }

    /** A mutable w x h image filled with colour rgb and a dark 1-px border. */
    static Image blank(int w, int h, int rgb) {
        Image img = Image.createImage(w, h);
        Graphics g = img.getGraphics();
        // OR-ing 0x404040 keeps every channel at 0x40 or above, lighter than the 0x202020 border.
        g.setColor(rgb & 0xFFFFFF | 0x404040);
        g.fillRect(0, 0, w, h);
        g.setColor(0x202020);
        // Width and height minus 1 keep the border inside the image.
        g.drawRect(0, 0, w - 1, h - 1);
        return img;
    }
}
