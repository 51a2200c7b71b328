package unnamed;

import javax.microedition.lcdui.Font;

/** Text metrics of the UI font. */
public final class Metrics {
    public static int fontHeight = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();
    /**
     * Two px between lines, so a 14 px font gives 16 px spacing.
     */
    public static int lineSpacing = fontHeight + 2;
    public static int margin = 4;
}
