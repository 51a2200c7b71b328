package unnamed;

/** Drops feed for the selected building's type. */
final class DropFeedAction extends DropItemAction {
    DropFeedAction(LandScreen screen, Item item, BuildingDef def) {
        super(screen, item);
        // Pens (type 1) use list 0; every other type uses list 1.
        list = def.type == 1 ? 0 : 1;
    }
}
