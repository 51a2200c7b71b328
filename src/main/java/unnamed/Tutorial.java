package unnamed;

/** Farm tutorial steps; Main.tutorialActive is false, so no step is shown. */
public final class Tutorial {
    public static boolean overlayActive, skipped;
    public static int step;
    private TabbedItemMenu menu;

    public static void advance() {
        step++;
    }

    /** Follows the given menu. */
    public void attach(TabbedItemMenu menu) {
        this.menu = menu;
    }
}
