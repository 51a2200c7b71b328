/*
 * Holds the current map as static state: a row-major tile grid, a parallel object grid derived
 * from it, and vectors of sprites, entities, actors and effects that other screens read and paint.
 * openMap loads a map resource and sets width and height; build turns marker tiles into player,
 * cell and building positions, overwrites the markers, and fills objects, which isWalkable and
 * clearTile read. The static block sets default positions so they exist before a build replaces
 * them from markers.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

/** The current map: tile grid, object grid, draw lists, actors, selection; builds and queries it. */
public final class GameMap {
    public static int mapId;
    public static int width, height;
    /**
     * Row-major: the cell (x, y) is at y * width + x.
     */
    public static short[] tiles = new short[0];
    /**
     * Built to the same length as tiles; 51 marks a plot cell, and isWalkable rejects 67, 79, 88,
     * 111 and 112.
     */
    public static short[] objects = new short[0];
    /**
     * Half a tile, 12, is the offset used throughout for a cell's centre.
     */
    public static final int tileSize = 24;
    public static Vector sprites = new Vector();
    public static Vector entities = new Vector();
    public static Vector players = new Vector();
    public static Vector effects = new Vector();
    public static MapCharacter selected;
    public static MenuCommand selectCommand;
    public static TilePoint pathTarget;
    public static TileSheet tileSheet;
    public static int focusIndex = -1;

    static {
        // Farm template constants (maps/25.bin), needed before the first build.
        LandScreen.homeCell = new TilePoint(18 * tileSize, 13 * tileSize);
        LandScreen.startCell = new TilePoint(tileSize, 8 * tileSize);
        LandScreen.playerCell = new TilePoint(19 * tileSize, 4 * tileSize);
        PenBuilding.anchor = new TilePoint(20 * tileSize + 12, 12 * tileSize + 12);
        PastureBuilding.anchor = new TilePoint(2 * tileSize + 12, 7 * tileSize + 12);
        LandScreen.coinStore = new CoinStore();
    }

    /** Reads /maps/id.bin (u8 width, u8 height, tile bytes); returns a stream over the tile bytes. */
    public static InputStream openMap(int id) throws IOException {
        InputStream in = GameMap.class.getResourceAsStream("/maps/" + id + ".bin");
        if (in == null) {
            throw new IOException("map " + id);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        // Reads until read returns 0 or -1.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        byte[] b = out.toByteArray();
        // Header bytes are read unsigned, so each side is at most 255 tiles.
        width = b[0] & 0xFF;
        height = b[1] & 0xFF;
        // Skips the 2-byte header; for width 20 and height 15 the stream covers 300 bytes from
        // offset 2.
        return new ByteArrayInputStream(b, 2, width * height);
    }

    /** Builds objects, markers and the player position from tiles (or from data: header + tiles). */
    public static void build(byte[] data, int artId, boolean tilesLoaded) {
        // Without data, the tiles already loaded are reused.
        if (data != null) {
            width = data[0] & 0xFF;
            tiles = new short[width * (data[1] & 0xFF)];
            for (int i = 0; i < tiles.length; i++) {
                tiles[i] = (short) (data[i + 2] & 0xFF);
            }
        }
        // Height is derived from the tile count, so width must already be set and nonzero.
        height = tiles.length / width;
        objects = new short[tiles.length];
        entities.removeAllElements();
        players.removeAllElements();
        selected = null;
        tileSheet = null;
        Actor p = GameMidlet.player;
        // Default spawn is the map centre in pixels: width * tileSize / 2, e.g. width 20 gives x
        // 240.
        p.x = width * 12;
        p.y = height * 12;
        LandScreen ls = LandScreen.instance;
        int k = 0;
        for (int i = 0; i < tiles.length; i++) {
            int t = tiles[i], px = i % width * tileSize, py = i / width * tileSize;
            // Marker codes from 201 up become ground tile 1; t still holds the marker for the
            // checks below.
            if (t >= 201) {
                tiles[i] = 1;
            }
            if (t == 200) {
                // Cells are taken in map order, only while gridCells has room left.
                if (ls != null && ls.gridCells != null && k < ls.gridCells.length) {
                    // Stores cell coordinates, not pixels.
                    ls.gridCells[k++] = new TilePoint(px / tileSize, py / tileSize);
                }
                tiles[i] = 33;
            } else if (t == 201) {
                // Player starts at the centre of the marker cell.
                p.x = px + 12;
                p.y = py + 12;
            } else if (t == 202) {
                // Unlike the anchors, playerCell keeps the cell's top-left pixel.
                LandScreen.playerCell = new TilePoint(px, py);
            } else if (t == 203) {
                PenBuilding.anchor = new TilePoint(px + 12, py + 12);
            } else if (t == 204) {
                PastureBuilding.anchor = new TilePoint(px + 12, py + 12);
            } else if (t == 205) {
                // Centred horizontally, 20 pixels down the cell.
                LandScreen.coinStore.setPosition(px + 12, py + 20);
                // Removing first keeps a single copy of the coin store, moved to the end of
                // sprites.
                sprites.removeElement(LandScreen.coinStore);
                sprites.addElement(LandScreen.coinStore);
            }
            // Re-read after the marker was overwritten, so a 200 marker is classified as tile 33
            // and gives object 51.
            t = tiles[i];
            // Tiles 33 to 37 and 120 to 123 become plot cells (51); tiles 2, 3, 5, 14 and 100
            // become 88, which isWalkable blocks; everything else is 0.
            objects[i] = (short) (t >= 33 && t <= 37 || t >= 120 && t <= 123 ? 51
                : t == 2 || t == 3 || t == 5 || t == 14 || t == 100 ? 88 : 0);
        }
        // The player starts idle, with its target at its own position so it does not walk.
        p.moveState = 0;
        p.action = 0;
        p.targetX = p.x;
        p.targetY = p.y;
        addActor(p);
        // The camera works in scaled coordinates, so the pixel position is multiplied by
        // Screen.scale.
        Camera.getInstance().centerOn(p.x * Screen.scale, p.y * Screen.scale);
    }

    /** Marks a cell as a plot cell and removes decorations (typeId >= 800) standing on it. */
    public static void clearTile(int cx, int cy) {
        objects[cy * width + cx] = 51;
        // Walks backwards so removing an element does not skip the next one.
        for (int i = sprites.size() - 1; i >= 0; i--) {
            MapSprite s = (MapSprite) sprites.elementAt(i);
            // Converts the sprite's pixel position to its cell before comparing.
            if (s.typeId >= 800 && s.x / tileSize == cx && s.y / tileSize == cy) {
                sprites.removeElementAt(i);
            }
        }
    }

    /** Tile index of a world pixel, clamped to the map. */
    public static int tileIndexAt(int px, int py) {
        // E.g. px 50, py 30, width 20 gives 1 * 20 + 2 = 22. Clamping applies to the flat index,
        // so an x past the right edge lands in the next row.
        int i = py / tileSize * width + px / tileSize;
        return i < 0 ? 0 : i >= tiles.length ? tiles.length - 1 : i;
    }

    public static void addObject(int id, int px, int py) {
        sprites.addElement(new MapSprite(id, px, py, 0));
    }

    /** Stable insertion sort of Positioned elements by y. */
    public static void sortSprites(Vector v) {
        for (int i = 1; i < v.size(); i++) {
            Object o = v.elementAt(i);
            int j = i;
            // Strict > leaves equal y values in their original order.
            while (j > 0 && ((Positioned) v.elementAt(j - 1)).y > ((Positioned) o).y) {
                v.setElementAt(v.elementAt(j - 1), j);
                j--;
            }
            v.setElementAt(o, j);
        }
    }

    /** Top layer, painted after the HUD: effects and building bubbles. */
    public static void paint(Graphics g) {
        Camera c = Camera.getInstance();
        g.translate(-c.x, -c.y);
        for (int i = 0; i < effects.size(); i++) {
            ((Positioned) effects.elementAt(i)).paint(g);
        }
        for (int i = 0; i < entities.size(); i++) {
            Object o = entities.elementAt(i);
            if (o instanceof Building && ((Building) o).bubble != null) {
                ((Building) o).bubble.paint(g);
            }
        }
        g.translate(c.x, c.y);
    }

    public static void addActor(Actor a) {
        // Keeps each actor in players at most once.
        if (!players.contains(a)) {
            players.addElement(a);
        }
    }

    public static void removeActor(Actor a) {
        players.removeElement(a);
    }

    public static Actor findPlayer(int id) {
        for (int i = 0; i < players.size(); i++) {
            Actor a = (Actor) players.elementAt(i);
            // Returns the first actor with that id.
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    /** A character is its own view. */
    public static DirectionalEntity findCharacterView(int id) {
        return findPlayer(id);
    }

    public static boolean isWalkable(int tx, int ty) {
        if (tx < 0 || ty < 0 || tx >= width || ty >= height) {
            return false;
        }
        int o = objects[ty * width + tx];
        return o != 67 && o != 79 && o != 88 && o != 111 && o != 112;
    }
}
