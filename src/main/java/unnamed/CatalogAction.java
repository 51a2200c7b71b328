package unnamed;

/** Drops feed chosen from the catalog for building type. */
final class CatalogAction extends DropItemAction {
    CatalogAction(byte type, Item item) {
        super(LandScreen.getInstance(), item);
        // List 0 for pens (type 1), list 1 for every other type.
        list = type == 1 ? 0 : 1;
    }
}
