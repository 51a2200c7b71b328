package unnamed;

/** A field building (type 3) in the field zone. */
public final class FieldBuilding extends Building {
    /** Field-zone width in columns before widening (at least 3). */
    public static int baseWidth = 8;

    void place() {
        TilePoint c = LandScreen.homeCell;
        // Offset extraCols tiles right of the home cell; fieldCols and 4 give the zone size.
        placeIn(c.x + LandScreen.extraCols * GameMap.tileSize, c.y, LandScreen.fieldCols, 4);
    }
}
