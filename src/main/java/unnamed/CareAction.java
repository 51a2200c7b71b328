package unnamed;

/** Walk-through "treat" for a building needing care (problems[0]). */
final class CareAction extends CureAction {
    CareAction(LandScreen screen, Building building) {
        // Keeps CureAction's default tool category 4.
        super(screen, building);
    }
}
