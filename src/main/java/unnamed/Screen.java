package unnamed;

/** The one global pixel scale; every world coordinate and image size is multiplied by it. */
public final class Screen {
    /**
     * Starts at 1, unscaled. SpriteCache sizes each sprite by this value on first request and
     * keeps it.
     */
    public static int scale = 1;
}
