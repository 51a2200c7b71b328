/*
 * Room furniture that keeps an item id, a position and a rotation, and draws itself through its
 * PlaceableDef.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** A furniture item placed in the home room (GameMap.entities). */
public final class PlacedEntity extends Positioned {
    public short itemId;
    public byte rotation;

    public PlacedEntity(short itemId, int x, int y, byte rotation) {
        this.itemId = itemId;
        this.x = x;
        this.y = y;
        this.rotation = rotation;
    }

    public void paint(Graphics g) {
        // The item's offsets shift the world position before scaling; for example, x 10, offsetX
        // -4 and scale 2 give screen x 12.
        PlaceableDef d = PlaceableRegistry.findById(itemId);
        PlaceableRegistry.drawItem(g, d.imageId, (x + d.offsetX) * Screen.scale, (y + d.offsetY) * Screen.scale, rotation);
    }
}
