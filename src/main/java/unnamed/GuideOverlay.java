package unnamed;

/** The home-room guide; Main.guideEnabled is false, so it is only started when a caller enables it. */
public final class GuideOverlay {
    public static int stage;
    public static boolean closing, blocking;

    public void start(Object context) {
        closing = false;
        // Each start advances stage by one. startSecondary leaves stage unchanged.
        stage++;
    }

    public void startSecondary(Object context) {
        closing = false;
    }
}
