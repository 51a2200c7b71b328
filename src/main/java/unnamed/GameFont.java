/*
 * Pairs an LCDUI Font with a colour so UI text can be measured, drawn with a 0/1/2 anchor code,
 * and word-wrapped. drawString sets both font and colour before every draw, and wrap measures with
 * the same font, so wrapped lines fit when drawn here.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A UI font in one colour. Anchors: 0 left, 1 right, 2 centred on x; y is the top. */
public final class GameFont {
    public final Font font;
    public int color;

    public GameFont(Font font, int color) {
        this.font = font;
        this.color = color;
    }

    public int stringWidth(String s) {
        return s == null ? 0 : font.stringWidth(s);
    }

    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        if (s == null) {
            return;
        }
        g.setFont(font);
        g.setColor(color);
        // Any anchor other than 1 or 2 falls back to LEFT; y is always the text top.
        g.drawString(s, x, y, (anchor == 2 ? Graphics.HCENTER : anchor == 1 ? Graphics.RIGHT : Graphics.LEFT) | Graphics.TOP);
    }

    public void draw(Graphics g, String s, int x, int y, int anchor) {
        drawString(g, s, x, y, anchor);
    }

    /** Breaks s into lines no wider than w, at spaces where possible and at '\n'. */
    public Vector wrap(String s, int w) {
        Vector v = new Vector();
        int start = 0, n = s.length();
        while (start < n) {
            int end = start, space = -1;
            // Extends end while the character at end still fits, measuring start..end inclusive.
            while (end < n && s.charAt(end) != '\n' && font.substringWidth(s, start, end - start + 1) <= w) {
                if (s.charAt(end) == ' ') {
                    space = end;
                }
                end++;
            }
            // Stopped by width, not by text end or newline, so back up to the last space after
            // start.
            if (end < n && s.charAt(end) != '\n' && space > start) {
                end = space;
            }
            // Not even one character fits; take it anyway so the loop always advances.
            if (end == start && s.charAt(end) != '\n') {
                end++;
            }
            v.addElement(s.substring(start, end));
            start = end;
            // Drops the single space or newline the line broke at.
            if (start < n && (s.charAt(start) == ' ' || s.charAt(start) == '\n')) {
                start++;
            }
        }
        return v;
    }
}
