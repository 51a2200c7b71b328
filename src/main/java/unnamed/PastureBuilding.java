package unnamed;

/** A pasture animal (building type 2); roams the pasture zone. */
public final class PastureBuilding extends GroupedBuilding {
    /** First pasture slot, world px tile centre. */
    public static TilePoint anchor;
    /** Pasture width in columns before widening. */
    public static int baseWidth = 6;
    public static int selected = -1;

    void place() {
        TilePoint c = LandScreen.startCell;
        // Laid out from LandScreen.startCell using the current pastureCols, not baseWidth.
        placeIn(c.x, c.y, LandScreen.pastureCols, 4);
    }
}
