package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/** The home item definitions (sent at login), their placeholder drawing and the RMS reader. */
public final class PlaceableRegistry {
    public static Vector items = new Vector();

    /**
     * Linear scan that returns null for an id not in the list.
     */
    public static PlaceableDef findById(int id) {
        for (int i = 0; i < items.size(); i++) {
            PlaceableDef d = (PlaceableDef) items.elementAt(i);
            if (d.id == id) {
                return d;
            }
        }
        return null;
    }

    /** Art does not exist: an item image is a tile-sized box coloured by its image id. */
    public static void drawItem(Graphics g, int imageId, int x, int y, int rotation) {
        int s = 22 * Screen.scale;
        // The * binds before +, and the mask keeps 24 bits. For example, image id 1 gives 0x604020
        // + 0x2F1B0D = 0x8F5B2D.
        g.setColor(0x604020 + imageId * 0x2F1B0D & 0xFFFFFF);
        g.fillRect(x, y, s, s);
        g.setColor(0);
        g.drawRect(x, y, s, s);
    }

    /** Record 1 of the store, or null when the store is absent. */
    public static DataInputStream openRecord(String storeName) {
        try {
            // Any failure, such as an absent store or a missing record 1, is caught below and
            // yields null.
            RecordStore rs = RecordStore.openRecordStore(storeName, false);
            byte[] data = rs.getRecord(1);
            rs.closeRecordStore();
            // The record bytes are already copied into data, so the stream is still readable after
            // the store is closed.
            return new DataInputStream(new ByteArrayInputStream(data));
        } catch (Exception e) {
            return null;
        }
    }

    static void load(DataInputStream in) throws IOException {
        // Replaces the whole list; if a read fails partway, the defs read so far remain.
        items.removeAllElements();
        // A count of zero or less leaves the list empty.
        for (int n = in.readShort(); n > 0; n--) {
            PlaceableDef d = new PlaceableDef();
            d.id = in.readShort();
            d.name = in.readUTF();
            d.placement = in.readByte();
            d.collisionType = in.readByte();
            d.imageId = in.readInt();
            d.offsetX = in.readShort();
            d.offsetY = in.readShort();
            d.price = in.readInt();
            d.premiumPrice = in.readInt();
            for (int k = in.readShort(); k > 0; k--) {
                // Java evaluates arguments left to right, so x is read before y. Offsets are
                // signed bytes from -128 to 127.
                d.footprint.addElement(new TilePoint(in.readByte(), in.readByte()));
            }
            items.addElement(d);
        }
    }
}
