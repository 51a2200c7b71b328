package unnamed;

/** A rectangle (unscaled pixels) in one of GameData.images. */
public final class FrameDef {
    public int x, y, width, height;
    public int imageIndex;

    /**
     * Values are unscaled; the one image is 24 * Screen.scale px square.
     */
    public FrameDef(int x, int y, int width, int height, int imageIndex) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.imageIndex = imageIndex;
    }
}
