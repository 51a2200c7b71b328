package unnamed;

/** Second (premium) button of the home item buy dialog. */
final class PlaceCancel extends PlaceConfirm {
    PlaceCancel(MapEditorScreen screen, PlaceableDef def, String group) {
        super(screen, def, group);
        // Replaces the coin currency 0 with 2, so placeItem buys with premium.
        currency = 2;
    }
}
