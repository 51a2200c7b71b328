package unnamed;

/** First (coin) button of the home item buy dialog: buys and places the item at the cursor, then reopens its group. */
class PlaceConfirm implements Action {
    private MapEditorScreen screen;
    private PlaceableDef def;
    private String group;
    /** 0 coins, 2 premium. */
    int currency;

    PlaceConfirm(MapEditorScreen screen, PlaceableDef def, String group) {
        this.screen = screen;
        this.def = def;
        this.group = group;
    }

    public void execute() {
        // Places at the screen's cursor cell with this button's currency.
        NetworkSender.getInstance().placeItem(def.id, MapEditorScreen.getCursorX(screen),
            MapEditorScreen.getCursorY(screen), currency);
        // Reopens the item's group so the next item can be bought straight away.
        MapEditorScreen.filterItemsByName(screen, group);
    }
}
