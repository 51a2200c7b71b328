/*
 * Confirms a move if the placement checks pass. It sends the item's old pending tile and the
 * cursor tile to the server, then converts the cursor tile to pixels for the entity. It stamps the
 * tiles and re-sorts the entities, then clears the selection and goes back to editing.
 */
package unnamed;

/** "Place" after Move: if the cursor cell is free, moves the item there, tells the server and returns to edit mode. */
final class MoveAction implements Action {
    private MapEditorScreen screen;
    private PlacedEntity entity;

    MoveAction(MapEditorScreen screen, PlacedEntity entity) {
        this.screen = screen;
        this.entity = entity;
    }

    public void execute() {
        // Returning here leaves the move in progress unchanged.
        if (MapEditorScreen.refusesPlacement(screen, PlaceableRegistry.findById(entity.itemId))) {
            return;
        }
        TilePoint from = MapEditorScreen.getPendingTile(screen);
        int x = MapEditorScreen.getCursorX(screen);
        int y = MapEditorScreen.getCursorY(screen);
        NetworkSender.getInstance().sendItemMove(entity.itemId, from.x, from.y, x, y, entity.rotation);
        // For example, tile x 3 with 24-px tiles gives x 72.
        entity.x = x * GameMap.tileSize;
        entity.y = y * GameMap.tileSize;
        if (MapEditorScreen.needsYAdjustment(entity)) {
            // Some entities are drawn one pixel lower when needsYAdjustment says so.
            entity.y++;
        }
        screen.stampEntityTiles(entity);
        // The sort runs after the position change, because y changes the drawing order.
        GameMap.sortSprites(GameMap.entities);
        screen.editingIndex = -1;
        MapEditorScreen.setSelectedItem(screen, -1);
        MapEditorScreen.startEditing(screen);
    }
}
