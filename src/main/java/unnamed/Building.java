package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A farm building or animal in GameMap.entities, drawn from its state sprite. */
public class Building extends MapCharacter {
    public int defId;
    public boolean broken, highlighted;
    public int food;
    public boolean[] problems = new boolean[2];
    public SpeechBubble bubble;
    public int frame, stage;
    public int produceTime = -1;
    public int ready;

    /** Places the building (keeps a position already given) and fits it to its sprite. */
    public void init() {
        height = 24;
        frame = 0;
        // A position of (0, 0) means not yet placed, so it gets a random spot.
        if (x == 0 && y == 0) {
            place();
        }
    }

    /** Default spot: the field zone. */
    void place() {
        placeIn(LandScreen.homeCell.x, LandScreen.homeCell.y, 4, 4);
    }

    /** A random tile centre of the cols x rows area whose top-left is (px, py). */
    void placeIn(int px, int py, int cols, int rows) {
        // One of cols columns and rows rows is picked at random, and +12 puts the building at the
        // tile's centre.
        x = px + Util.random(cols) * GameMap.tileSize + 12;
        y = py + Util.random(rows) * GameMap.tileSize + 12;
    }

    public void paint(Graphics g) {
        int s = Screen.scale;
        Image img = SpriteCache.get(GameData.building(defId).stateSprites[stage]).image;
        int w = img.getWidth(), h = height * s;
        // Sprite frames are stacked vertically, each height * scale px tall. The frame is drawn
        // centred on x with its bottom at y + 12.
        g.drawRegion(img, 0, frame * h, w, h, 0, x * s, (y + 12) * s, Graphics.HCENTER | Graphics.BOTTOM);
        if (highlighted || GameMap.selected == this) {
            g.setColor(0xFFFF00);
            // The highlight box has the same bounds as the drawn frame.
            g.drawRect(x * s - w / 2, (y + 12) * s - h, w - 1, h - 1);
        }
    }
}
