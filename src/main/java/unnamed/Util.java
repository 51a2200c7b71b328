package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;

/** Small static helpers: random numbers and image cutting. */
public final class Util {
    private static final Random rnd = new Random();

    /** A number in [0, n). */
    public static int random(int n) {
        // n must be positive; Random.nextInt throws IllegalArgumentException otherwise.
        return rnd.nextInt(n);
    }

    public static Image subImage(int x, int y, int w, int h, Image src) {
        // Transform 0 copies the region unrotated; the region must lie inside src.
        return Image.createImage(src, x, y, w, h, 0);
    }
}
