package unnamed;

import javax.microedition.lcdui.Graphics;

/** Tile entry of the room tile popup: picks placeableDefs[index] (MapEditorScreen option 17). */
final class ListItem extends MenuCommand {
    private int tile;

    ListItem(String label, int tile, int index) {
        // Runs as option 17 with index as its argument.
        super(label, 17, index);
        this.tile = tile;
    }

    public void paint(Graphics g, int x, int y) {
        // Draws only the tile, inset by 1 pixel. GameMap.tileSheet must be loaded, since build
        // clears it.
        GameMap.tileSheet.drawTile(tile, x + 1, y + 1, 0, 0, g);
    }
}
