package unnamed;

/** Uses a tool on the selected building (as LandScreen option 4). */
final class BuildingToolAction implements Action {
    private LandScreen screen;
    private ItemDef kind;
    private Item item;

    BuildingToolAction(LandScreen screen, ItemDef kind, Item item) {
        this.screen = screen;
        this.kind = kind;
        this.item = item;
    }

    public void execute() {
        // Does nothing without a selection; the cast expects the selected sprite to be a Building.
        if (GameMap.selected != null) {
            LandScreen.queueUseOf(screen, kind, item.id, (Building) GameMap.selected);
        }
    }
}
