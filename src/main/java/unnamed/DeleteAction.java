package unnamed;

/** "Yes" to delete: asks the server to remove the item; its reply calls MapEditorScreen.removeEntity. */
final class DeleteAction implements Action {
    private PlacedEntity entity;

    DeleteAction(PlacedEntity entity) {
        this.entity = entity;
    }

    public void execute() {
        // The position is sent in tiles: x 96 with tileSize 24 gives column 4.
        NetworkSender.getInstance().deleteItem(entity.itemId, entity.x / GameMap.tileSize, entity.y / GameMap.tileSize);
        main.Main.showLoading();
    }
}
