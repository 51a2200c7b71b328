package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** An image cut into frames of a fixed (scaled) size. */
public final class Sprite {
    public Image image;
    int frameWidth, frameHeight;

    Sprite(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    /** Loads name from the open ResourcePack; frame size already scaled. */
    public static Sprite load(String name, int frameW, int frameH) {
        return new Sprite(ResourcePack.load(name, frameW, frameH), frameW, frameH);
    }

    /** Draws frame (wrapping) with its top-left at the scaled point x, y. */
    void paint(Graphics g, int frame, int x, int y) {
        // Frames run left to right, then down. Pixels beyond whole frames are ignored.
        int cols = image.getWidth() / frameWidth;
        int n = cols * (image.getHeight() / frameHeight);
        // Wraps large indexes: with 4 columns by 2 rows, frame 9 draws frame 1. frame must not be
        // negative, and the image must hold at least one frame.
        frame %= n;
        g.drawRegion(image, frame % cols * frameWidth, frame / cols * frameHeight, frameWidth, frameHeight, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
