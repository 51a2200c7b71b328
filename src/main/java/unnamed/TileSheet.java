package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A tile image cut into equal frames (the room strip is one column). */
public final class TileSheet {
    public Image image;
    public int frameWidth, frameHeight, frameCount;

    public TileSheet(Image img, int frameW, int frameH) {
        image = img;
        frameWidth = frameW;
        frameHeight = frameH;
        // Counts whole frames only. For example, a 32x96 image with 32 px frames gives 3.
        frameCount = img.getWidth() / frameW * (img.getHeight() / frameH);
    }

    /** Draws a frame; frames out of range (e.g. -1) are skipped. */
    public void drawTile(int frame, int x, int y, int transform, int anchor, Graphics g) {
        if (frame < 0 || frame >= frameCount) {
            return;
        }
        int cols = image.getWidth() / frameWidth;
        // anchor 0 is drawn as TOP | LEFT; any other value is passed through unchanged.
        g.drawRegion(image, frame % cols * frameWidth, frame / cols * frameHeight, frameWidth, frameHeight,
            transform, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }
}
