package unnamed;

/** Menu entry: the world map. */
final class LocationAction implements Action {

    /**
     * Runs from the menu and hands the shared WorldMap instance the value 8.
     */
    public final void execute() {
        WorldMap.get().open(8);
    }
}
