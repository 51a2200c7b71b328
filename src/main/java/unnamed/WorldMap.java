package unnamed;

/** The world: travel to a location, whose map MapLoader shows. */
public final class WorldMap {
    private static WorldMap instance;

    public static WorldMap get() {
        // Made on first use; with no lock, two threads calling at once could each make one.
        if (instance == null) {
            instance = new WorldMap();
        }
        return instance;
    }

    public void open(int locationId) {
        // Every travel loads the map with second argument 0.
        MapLoader.get().load(locationId, 0);
    }
}
