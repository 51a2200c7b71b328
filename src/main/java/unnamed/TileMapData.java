package unnamed;

import javax.microedition.lcdui.Image;

/** The room tile strip and its version, as cached in RMS. */
public final class TileMapData {
    /**
     * Kept beside the image so a cached strip can be matched to a version.
     */
    public short version;
    public Image image;
}
