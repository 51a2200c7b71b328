/*
 * Static definition tables for crops, items, buildings, shop entries and fuels, which load
 * replaces as a whole from one server stream. The lookups scan by id and return the first match or
 * null, so callers must handle ids that were not sent. load reads the sections in a fixed order
 * that must match the stream field for field. It then builds one blank image and enough frames for
 * the highest frame index any crop uses.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/** The game's definition tables, filled once from the server's DEFS message at login. */
public final class GameData {
    public static Vector crops = new Vector();
    /** For-sale items first. */
    public static Vector itemDefs = new Vector();
    public static Vector buildingDefs = new Vector();
    public static Vector fuels = new Vector();
    public static ShopEntry[] shopItems = new ShopEntry[0];
    /** Crop frames: client-side placeholders over one blank image. */
    public static FrameDef[] frames = new FrameDef[0];
    public static Image[] images = new Image[0];

    public static CropDef crop(int id) {
        for (int i = 0; i < crops.size(); i++) {
            CropDef c = (CropDef) crops.elementAt(i);
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /**
     * Same lookup as crop.
     */
    public static CropDef findCrop(int id) {
        return crop(id);
    }

    public static BuildingDef building(int id) {
        for (int i = 0; i < buildingDefs.size(); i++) {
            BuildingDef b = (BuildingDef) buildingDefs.elementAt(i);
            if (b.id == id) {
                return b;
            }
        }
        return null;
    }

    public static ShopEntry product(int id) {
        for (int i = 0; i < shopItems.length; i++) {
            if (shopItems[i].id == id) {
                return shopItems[i];
            }
        }
        return null;
    }

    static int[] readInts(DataInputStream in) throws IOException {
        // Length prefix is a short, followed by that many 4-byte ints.
        int[] a = new int[in.readShort()];
        for (int i = 0; i < a.length; i++) {
            a[i] = in.readInt();
        }
        return a;
    }

    static int[] readPrices(DataInputStream in) throws IOException {
        // Always two ints, the coin price then the premium price, with no length prefix.
        return new int[] {in.readInt(), in.readInt()};
    }

    /** Reads crops, items, buildings, shop entries and fuels (DEFS). */
    static void load(DataInputStream in) throws IOException {
        // Clearing first means a load that throws partway leaves the tables holding only what was
        // read before the error.
        crops.removeAllElements();
        itemDefs.removeAllElements();
        buildingDefs.removeAllElements();
        fuels.removeAllElements();
        // Starts at 1 so at least one frame exists even with no crops or with empty frame lists.
        int frameCount = 1;
        for (int n = in.readShort(); n > 0; n--) {
            CropDef c = new CropDef();
            c.id = in.readShort();
            c.name = in.readUTF();
            c.growHours = in.readInt();
            c.witherHours = in.readInt();
            c.prices = readPrices(in);
            c.isTree = in.readBoolean();
            c.productId = in.readShort();
            c.harvestId = in.readShort();
            c.icon = in.readInt();
            c.frames = readInts(in);
            for (int i = 0; i < c.frames.length; i++) {
                // Tracks the highest index plus one; e.g. frames {0, 3, 5} give frameCount 6.
                frameCount = Math.max(frameCount, c.frames[i] + 1);
            }
            crops.addElement(c);
        }
        for (int n = in.readShort(); n > 0; n--) {
            ItemDef d = new ItemDef();
            d.id = in.readShort();
            d.name = in.readUTF();
            d.category = in.readByte();
            d.target = in.readInt();
            d.forSale = in.readBoolean();
            d.price = in.readInt();
            d.premiumPrice = in.readInt();
            // The value must still be read so the next definition starts at the right position in
            // the stream.
            in.readInt(); // quantity, unused
            itemDefs.addElement(d);
        }
        for (int n = in.readShort(); n > 0; n--) {
            BuildingDef b = new BuildingDef();
            b.id = in.readShort();
            b.name = in.readUTF();
            b.type = in.readByte();
            b.prices = readPrices(in);
            b.produceMinutes = in.readInt();
            b.productId = in.readInt();
            b.spriteId = in.readInt();
            b.icon = in.readInt();
            b.stateSprites = readInts(in);
            buildingDefs.addElement(b);
        }
        // Shop entries go into a fresh array sized from the count, and the previous array is
        // replaced.
        shopItems = new ShopEntry[in.readShort()];
        for (int i = 0; i < shopItems.length; i++) {
            ShopEntry s = new ShopEntry();
            s.id = in.readShort();
            s.label = in.readUTF();
            s.prices = readPrices(in);
            shopItems[i] = s;
        }
        for (int n = in.readShort(); n > 0; n--) {
            FuelDef f = new FuelDef();
            f.id = in.readShort();
            f.name = in.readUTF();
            f.prices = readPrices(in);
            in.readInt(); // amount, unused
            fuels.addElement(f);
        }
        // Art does not exist: every crop frame is the whole of one blank image.
        images = new Image[] {Image.createImage(24 * Screen.scale, 24 * Screen.scale)};
        frames = new FrameDef[frameCount];
        for (int i = 0; i < frameCount; i++) {
            // Each frame is 24 unscaled px square, which matches the image once multiplied by
            // Screen.scale.
            frames[i] = new FrameDef(0, 0, 24, 24, 0);
        }
    }
}
