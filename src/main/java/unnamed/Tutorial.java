package unnamed;

/** Farm tutorial steps; Main.tutorialActive is false, so no step is shown. */
public final class Tutorial {
    public static boolean overlayActive, skipped;
    public static int step;

    public static void advance() {
        // No upper bound: step grows by one on every call.
        step++;
    }

    /** Follows the given menu; no step is shown, so there is nothing to follow. */
    public void attach(TabbedItemMenu menu) {
    }
}
