package unnamed;

/** Walk-through "feed": food (category 6), else feed drops. */
final class FeedAction extends CureAction {
    FeedAction(LandScreen screen, Building building) {
        super(screen, building);
        // Category 6 first; CureAction then falls back to feed drops (5).
        cat = 6;
    }
}
