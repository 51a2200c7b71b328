package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen Canvas that waits for a single key press and writes its key code
 * into the owning form.
 *
 * <p>Pressing a key is the only way to dismiss this screen.
 */
final class NumberEntryCanvas extends Canvas {

    /** The form whose fields receive the pressed key. */
    private final KeyConfigForm owner;

    /**
     * Creates a full-screen entry canvas bound to the given form.
     *
     * @param owner the form that owns the fields to update
     */
    public NumberEntryCanvas(KeyConfigForm owner) {
        this.owner = owner;
        // Full-screen mode with no commands leaves a key press as the only way to leave this
        // screen.
        setFullScreenMode(true);
    }

    /**
     * Paints a white background with a centred prompt string (index 18 in the text table).
     */
    public final void paint(Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.setColor(0);
        graphics.drawString(Texts.autoKeyTexts[18], getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
    }

    /**
     * Stores the pressed key code in the key code field, resets the delay field to "0"
     * and switches back to the form.
     */
    public final void keyPressed(int key) {
        // The raw key code is stored, and it can be negative for device-specific keys such as soft
        // keys.
        owner.keyCodeField.setString(String.valueOf(key));
        // The delay is reset to "0" each time a new key is captured.
        owner.delayField.setString("0");
        owner.display.setCurrent(owner.form);
    }
}
