package unnamed;

/** Auto-walk: plants the chosen seed (inventory slot pendingMode) on plot target.tag, then walks on. */
final class AutoPlantAction implements Action {
    private LandScreen screen;
    private TilePoint target;

    AutoPlantAction(LandScreen screen, TilePoint target) {
        this.screen = screen;
        this.target = target;
    }

    public void execute() {
        java.util.Vector inv = LandScreen.getInventory();
        int slot = LandScreen.pendingMode;
        // pendingMode is used here as the inventory slot. A bad slot or an empty stack ends the
        // selection.
        if (slot < 0 || slot >= inv.size() || ((Item) inv.elementAt(slot)).count <= 0) {
            // Out of seeds: end the plot selection.
            main.Main.showMessage(Strings.noSeeds);
            screen.runAction(5, -1);
            return;
        }
        // After planting, the auto-walk restarts toward the next plot.
        LandScreen.openItemAt(slot, target.tag);
        LandScreen.startAutoMoveOf(screen);
    }
}
