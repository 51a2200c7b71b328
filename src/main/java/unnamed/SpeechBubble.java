package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A text bubble above a building; life is in tenths of a second. */
public final class SpeechBubble extends Positioned {
    public String text;
    public byte style;
    private long end;

    public SpeechBubble(int life, String text, byte style) {
        this.text = text;
        this.style = style;
        // life 30 lasts 3 s. The long multiply keeps large lives from overflowing int.
        end = System.currentTimeMillis() + life * 100L;
    }

    public void update() {
        if (System.currentTimeMillis() > end) {
            // Once expired, state is set to -1, and update never sets it back.
            state = -1;
        }
    }

    /** A filled box with the text; (x, y) is its bottom centre. */
    public void paint(Graphics g) {
        Font f = g.getFont();
        // Box is the text plus 3 px on each side and 2 px above and below. For example, 40 px text
        // gives width 46.
        int s = Screen.scale, w = f.stringWidth(text) + 6, h = f.getHeight() + 4, bx = x * s - w / 2, by = y * s - h;
        g.setColor(style == 0 ? 0xFFFFFF : 0xFFE0E0);
        g.fillRoundRect(bx, by, w, h, 6, 6);
        g.setColor(0);
        // drawRoundRect covers w+1 pixels, so w - 1 keeps the border on the filled box.
        g.drawRoundRect(bx, by, w - 1, h - 1, 6, 6);
        g.drawString(text, x * s, by + 2, Graphics.HCENTER | Graphics.TOP);
    }
}
