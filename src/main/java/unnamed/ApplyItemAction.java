package unnamed;

/** Uses a building item: mode 4 walks to the building, and the use request goes to the server. */
final class ApplyItemAction implements Action {
    private LandScreen screen;
    private short itemId;
    private Building building;

    ApplyItemAction(LandScreen screen, ItemDef kind, short itemId, Building building) {
        this.screen = screen;
        this.itemId = itemId;
        this.building = building;
    }

    public void execute() {
        // The building is selected and mode 4 is set before the use request is sent.
        GameMap.selected = building;
        LandScreen.setModeOf(screen, (byte) 4, itemId);
        LandScreen.useItem(itemId, building.id);
    }
}
