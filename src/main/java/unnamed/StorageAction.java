package unnamed;

/** Land menu: the items menu (storage and seeds). */
final class StorageAction implements Action {

    public final void execute() {
        // Opens the items menu with the storage and seed tabs.
        LandScreen.getInstance().openItemsMenu();
    }
}
