package unnamed;

/** Land menu: the shop (buildings, tools, storage tabs). */
final class ShopAction implements Action {

    public final void execute() {
        // The shop is the inventory menu.
        LandScreen.getInstance().openInventoryMenu();
    }
}
