/*
 * Farm plot state, filled in elsewhere; paint draws a crop bar coloured by stage, then the weed,
 * bug and thirst overlays on top.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** One farm plot; its soil state tile lives in GameMap.tiles, the crop is drawn here. */
public final class Plot extends MapSprite {
    public short index;
    public int cellX, cellY;
    public int cropId = -1;
    public int stage;
    public byte tile;
    public int soil = 1;
    public int water;
    public int growTime;
    public long elapsed;
    public int decay;
    public boolean hasBugs, hasWeeds, thirsty, queued;

    public Plot() {
        super(-1, 0, 0, null);
    }

    public void paint(Graphics g) {
        // Pixel origin of the plot's cell in scaled world coordinates.
        int s = Screen.scale, px = cellX * GameMap.tileSize * s, py = cellY * GameMap.tileSize * s;
        if (cropId != -1) {
            // The bar grows 3 px per stage and stops at 15. Stage 2 gives 9 px, drawn from y 12
            // down to the fixed bottom at 21.
            int h = (stage > 4 ? 5 : stage + 1) * 3;
            // Stage 6 is grey, stage 5 yellow and earlier stages green.
            g.setColor(stage == 6 ? 0x808080 : stage == 5 ? 0xE0D020 : 0x30C030);
            g.fillRect(px + 8 * s, py + (21 - h) * s, 8 * s, h * s);
        }
        if (hasWeeds) {
            LandScreen.wgSprite.paint(g, 0, px, py + 15 * s);
        }
        if (hasBugs) {
            LandScreen.mSprite.paint(g, 0, px, py);
        }
        if (thirsty) {
            LandScreen.tcSprite.paint(g, 0, px + 11 * s, py);
        }
    }
}
