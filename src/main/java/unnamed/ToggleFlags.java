package unnamed;

/** The two on/off switches offered in the map 6 menu. */
final class ToggleFlags {

    /**
     * Both start off each run and are held only in memory.
     */
    static boolean primaryEnabled = false;
    static boolean secondaryEnabled = false;
}
