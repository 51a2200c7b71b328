package unnamed;

/** Walk-through "repair" for a broken building. */
final class RepairAction extends CureAction {
    RepairAction(LandScreen screen, Building building) {
        // The same walk-through as CureAction, applied to a broken building.
        super(screen, building);
    }
}
