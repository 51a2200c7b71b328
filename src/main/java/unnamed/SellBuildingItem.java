package unnamed;

/** "Sell" entry of the building popup: sells the selected building of the own land. */
final class SellBuildingItem extends MenuCommand implements Action {
    SellBuildingItem(String label) {
        super(label, (Action) null);
        // It is its own action, set after super because this cannot be passed there.
        action = this;
    }

    public void execute() {
        // With no building selected, nothing is sent.
        if (GameMap.selected != null) {
            Net.get().sellBuilding(LandScreen.landId, GameMap.selected.id);
        }
    }
}
