/*
 * A sprite holds a type id, a position and either an image or a width. paint draws it anchored at
 * its bottom centre, scaled by Screen.scale. With no image it falls back to Positioned.paint, and
 * type -2 draws one animation frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A drawable in GameMap.sprites, told apart by typeId (-2 tool, -3 buy-land sign, >= 800 kept). */
public class MapSprite extends Positioned {
    public int typeId;
    public Image image;
    public int width;

    public MapSprite(int typeId, int x, int y, Image img) {
        this.typeId = typeId;
        this.x = x;
        this.y = y;
        image = img;
    }

    public MapSprite(int typeId, int x, int y, int width) {
        this.typeId = typeId;
        this.x = x;
        this.y = y;
        this.width = width;
    }

    public void paint(Graphics g) {
        int s = Screen.scale;
        // Type -3 always draws the shared buy-land image and ignores this sprite's own image.
        Image img = typeId == -3 ? LandScreen.buyLandImage : image;
        if (img == null) {
            super.paint(g);
        } else if (typeId == -2) {
            // Frame LandScreen.animState of a strip of square frames.
            int f = img.getHeight(), n = img.getWidth() / f;
            // For example, a 96×24 strip has 4 frames, so animState 6 shows frame 2, taken from
            // source x 48.
            g.drawRegion(img, LandScreen.animState % n * f, 0, f, f, 0, x * s, y * s, Graphics.HCENTER | Graphics.BOTTOM);
        } else {
            g.drawImage(img, x * s, y * s, Graphics.HCENTER | Graphics.BOTTOM);
        }
    }
}
