package unnamed;

/** One line of the menu's message list; scrolls like a marquee when wider than its box. */
public final class MessageLine {
    public String text;
    public int width;
    /** Scroll offset in px; negative values are a pause before (re)starting. */
    public int scrollX = -20;

    public MessageLine(String text, int width) {
        this.text = text;
        this.width = width;
    }

    public void scrollWithin(int visibleWidth) {
        // Moves 2 px per call.
        scrollX += 2;
        // Restarts once the end has passed the box by 10 px. Example: width 150 in a 100 box
        // resets once scrollX exceeds 60.
        if (scrollX > width - visibleWidth + 10) {
            scrollX = -20;
        }
    }
}
