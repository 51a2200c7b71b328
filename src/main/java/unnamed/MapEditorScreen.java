/*
 * Runs a room map screen that shows the map, lets its owner repaint tiles and arrange placed
 * items, and hosts the storage transfer and player list menus. loadMap copies the map into
 * GameMap's static fields and builds the GameMap.objects grid, which placement checks read and
 * stampEntityTiles and clearTileOccupancy keep current. In edit mode handleInput moves a tile
 * cursor and paintTiles marks candidate cells; menu picks come back through the runAction and
 * onOptionSelect switches, which change the map and report changes through NetworkSender. Tile
 * edits are compared against the savedTileMap snapshot taken when the place menu opens, and
 * onChoice either keeps the new tiles or restores the snapshot. tileMapData must hold the tile
 * sheet image before loadMap runs, because loadMap reads it to find door tiles and to build
 * GameMap.tileSheet.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;
import main.Main;

/**
 * Per-screen cursor and selection state lives in instance fields, while editMode, isDragging and
 * blockedTileLimit are static so they can be reached without the instance.
 */
public final class MapEditorScreen extends BaseScreen implements ScreenListener
{
    /**
     * Set by getInstance on its first call.
     */
    public static MapEditorScreen instance;
    /**
     * Cursor cell in tile units; key moves clamp it to the map, but a pointer press sets it
     * straight from the tapped cell.
     */
    private int cursorX, cursorY;
    /**
     * Either -1 for none or an index whose table depends on the mode: tile painting
     * (onOptionSelect case 17) indexes placeableDefs, while moving (case 11) and paintTiles' drag
     * path index PlaceableRegistry.items.
     */
    private int selectedItem;
    /**
     * Their codes 0, 1 and 2 are the same numbers runAction switches on for painting a tile,
     * leaving tile painting and opening the main menu.
     */
    private MenuCommand selectCommand, moveCommand, defaultCommand;
    /**
     * Tile values at or above this limit count as wall tiles and values below it as floor tiles;
     * it is read from the stored record or set by saveTileMap.
     */
    private static short blockedTileLimit;
    public static boolean isDragging;
    /**
     * The list handed to loadMap; every entry is also kept in GameMap.entities, and addEntity and
     * removeEntity update both lists together.
     */
    private Vector placedEntities;
    /**
     * Stays -1 until loadMap; type 4 picks background 111 and lets every non-zero placement kind
     * into the spawn menus, where other types allow only kinds 1 and 2.
     */
    public byte mapType;
    /**
     * -1 when no tile is selected, 1 when the selected tile is a floor tile (below
     * blockedTileLimit) and 0 when it is a wall tile; paintTiles uses it to choose which cells to
     * mark.
     */
    private int selectedKind;
    /**
     * Index into placedEntities of the item that follows the cursor while it is being moved, or
     * -1.
     */
    public int editingIndex;
    /**
     * Compared with the local player's id to decide whether owner menus and commands are offered.
     */
    private int mapId;
    public static boolean editMode;
    /**
     * Tile definitions indexed by tile value; a definition with both price and premiumPrice equal
     * to -1 is left out of the place menu and cannot be painted over.
     */
    private TileDef[] placeableDefs;
    /**
     * Cursor cell and item id recorded when a move starts.
     */
    private TilePoint pendingTile;
    /**
     * Start position in world units, placed by loadMap at the door run near the bottom edge.
     */
    private TilePoint startTile;
    private TileMapData tileMapData;
    private Image handCursorImage;
    /**
     * Cell of the most recent tile painted by runAction case 0, or -1; onOptionSelect case 17
     * jumps the cursor back to it.
     */
    private int previewX, previewY;
    /**
     * Index 0 colours candidate-cell frames and index 1 the cursor frame, as chosen by
     * drawTileFrame's colorIndex.
     */
    private int[] highlightColors;
    public int scrollOffset;
    public int tickCounter;
    /**
     * Placeable ids that stampEntityTiles writes with their own object codes instead of the
     * collision-based ones.
     */
    private short fenceTileId;
    private short wallTileId;
    /**
     * Copy of GameMap.tiles taken when the place menu first opens, or null when no tile edit is
     * under way.
     */
    private short[] savedTileMap;
    /**
     * Vertical bob of the hand cursor, cycling 0 to 5, one step per paint.
     */
    private int animFrame;
    /**
     * Inventory (left) and storage (right) lists of the open transfer screen; closeTransfer drops
     * them.
     */
    private Vector rightList, leftList;
    private int listOffset;
    private byte listMode;
    
    /**
     * Creates the screen on first use; the constructor opens the image pack to load the hand
     * cursor, so the first call does that work.
     */
    public static MapEditorScreen getInstance()
    {
        if (instance == null) {
            instance = new MapEditorScreen();
        }
        return instance;
    }
    
    /**
     * Commands are set after the base start so the mode-dependent choices made here are what the
     * screen ends up with.
     */
    public final void onStart() {
        super.onStart();
        applyModeCommands();
    }
    
    /**
     * The -1 values are the "nothing selected" markers that the rest of the class tests for.
     */
    public MapEditorScreen() {
        this.selectedItem = -1;
        this.mapType = -1;
        this.selectedKind = -1;
        this.editingIndex = -1;
        this.previewX = -1;
        this.previewY = -1;
        this.highlightColors = new int[] { 1688583, 14744065 };
        this.fenceTileId = 69;
        this.wallTileId = 68;
        this.animFrame = 0;
        this.selectCommand = new MenuCommand(Strings.select, 0);
        this.moveCommand = new MenuCommand(Strings.back, 1);
        this.defaultCommand = new MenuCommand(Strings.menu, 2);
        // loadImage reads from the pack opened just before, so the open, load and close steps must
        // stay in this order.
        ResourcePack.open(Strings.imagePack);
        this.handCursorImage = ResourcePack.loadImage("hand");
        ResourcePack.close();
    }
    
    /**
     * The owner gets the shared main command relabelled as options; a visitor gets it only when
     * Main.inputMode is 0, and otherwise keeps whatever left command was set before.
     */
    private void applyModeCommands() {
        if (this.mapId == GameMidlet.player.id) {
            this.leftCommand = GameState.getInstance().mainCommand;
            // This changes the label on the shared command object itself, not on a copy.
            this.leftCommand.label = Strings.options;
            this.centerCommand = this.defaultCommand;
        }
        else {
            this.centerCommand = this.defaultCommand;
            if (Main.inputMode == 0) {
                this.leftCommand = GameState.getInstance().mainCommand;
            }
        }
    }
    
    /**
     * Puts the player actor back on the map at startTile; the camera takes scaled pixels, so the
     * world position is multiplied by Screen.scale.
     */
    private void centerCameraOnStart() {
        GameMap.addActor(GameMidlet.player);
        GameMidlet.player.x = this.startTile.x;
        GameMidlet.player.y = this.startTile.y;
        GameMidlet.player.animation = 0;
        Camera.getInstance().centerOn(this.startTile.x * Screen.scale, this.startTile.y * Screen.scale);
    }
    
    public final void onExit() {
        GameState.getInstance().exitRoom();
    }
    
    /**
     * Commands 3 and 4 map to runAction's item menu and reset cases. The cursor starts on the
     * player's cell, for example x 60 with a tile size of 24 gives column 2, and the player actor
     * is taken off the map so that only the hand cursor marks the position.
     */
    private void enterEditMode() {
        this.leftCommand = new MenuCommand(Strings.options, 3);
        this.rightCommand = new MenuCommand(Strings.back, 4);
        this.centerCommand = null;
        MapEditorScreen.editMode = true;
        this.cursorX = GameMidlet.player.x / GameMap.tileSize;
        this.cursorY = GameMidlet.player.y / GameMap.tileSize;
        GameMap.removeActor(GameMidlet.player);
    }
    
    /**
     * Same cursor setup as enterEditMode but without changing commands; all menus are closed
     * first.
     */
    private void resetCursorToPlayer() {
        MenuCloser.closeAll();
        this.cursorX = GameMidlet.player.x / GameMap.tileSize;
        this.cursorY = GameMidlet.player.y / GameMap.tileSize;
        GameMap.removeActor(GameMidlet.player);
    }
    
    /**
     * Lists players in state 0 other than the local one. Each entry's arg is that player's index
     * in GameMap.players when the menu is built.
     */
    private static void showRemotePlayerMenu() {
        final Vector vector = new Vector();
        int index = 0;
        while (index < GameMap.players.size()) {
            final MapCharacter character;
            if ((character = (MapCharacter)GameMap.players.elementAt(index)).state == 0 && character.id != GameMidlet.player.id) {
                vector.addElement(new MenuCommand(character.name, 16, index));
            }
            ++index;
        }
        PopupMenu.getInstance().show(vector, 0);
    }
    
    /**
     * Opens the tile palette. It also sets up the select, back and options commands and the tile
     * snapshot that runAction case 1 compares against.
     */
    private void showPlaceMenu() {
        this.resetCursorToPlayer();
        // The snapshot is taken only when none exists, so reopening the palette keeps the state
        // from before the first edit.
        if (this.savedTileMap == null) {
            this.savedTileMap = new short[GameMap.tiles.length];
            for (int i = 0; i < GameMap.tiles.length; ++i) {
                this.savedTileMap[i] = GameMap.tiles[i];
            }
        }
        MapEditorScreen.isDragging = false;
        this.leftCommand = this.selectCommand;
        this.rightCommand = this.moveCommand;
        this.centerCommand = new MenuCommand(Strings.options, 5);
        final Vector vector = new Vector();
        int i = 0;
        while (true) {
            if (i >= this.placeableDefs.length) {
                break;
            }
            // Only tiles with at least one price are listed, and each entry keeps its own index
            // into placeableDefs, so skipped entries do not shift later selections.
            if (this.placeableDefs[i].price != -1 || this.placeableDefs[i].premiumPrice != -1) {
                vector.addElement(new ListItem(String.valueOf(this.placeableDefs[i].name) + "(" + Main.formatPrice(this.placeableDefs[i].price, this.placeableDefs[i].premiumPrice, true) + ")", i, i));
            }
            ++i;
        }
        // With no priced tiles the commands change but no palette appears.
        if (vector.size() > 0) {
            PopupMenu.getInstance().show(vector, Main.popupAnchor, 27 * Screen.scale, 27 * Screen.scale);
        }
    }
    
    /**
     * Leaves any move or edit and restores normal commands; the player is re-added only when
     * GameMap does not already hold it, so it is never added twice.
     */
    private void resetEditState() {
        this.editingIndex = -1;
        this.selectedItem = -1;
        MapEditorScreen.editMode = false;
        MapEditorScreen.isDragging = false;
        this.applyModeCommands();
        this.rightCommand = null;
        if (GameMap.findPlayer(GameMidlet.player.id) == null) {
            this.centerCameraOnStart();
        }
    }
    
    /**
     * Builds one entry per name prefix before the first ":"; for example, two items named
     * "Chair:Red" and "Chair:Blue" give a single "Chair" entry carrying the registry index of the
     * first of them. Items with placement 0 or without a colon are left out.
     */
    private void showSpawnSubmenu() {
        final Vector vector = new Vector();
        int i = 0;
        while (i < PlaceableRegistry.items.size()) {
            final PlaceableDef placeableDef;
            if ((placeableDef = (PlaceableDef)PlaceableRegistry.items.elementAt(i)).placement != 0) {
                // Maps of type 4 accept any non-zero placement kind; other maps accept only kinds
                // 1 and 2.
                if (this.mapType != 4 && (placeableDef.placement == 1 || placeableDef.placement == 2) || this.mapType == 4) {
                    final int index;
                    if ((index = placeableDef.name.indexOf(":")) != -1) {
                        int duplicate = 0;
                        final String substring = placeableDef.name.substring(0, index);
                        for (int j = 0; j < vector.size(); ++j) {
                            if (((MenuCommand)vector.elementAt(j)).label.equals(substring)) {
                                duplicate = 1;
                            }
                        }
                        if (duplicate == 0 || vector.size() == 0) {
                            vector.addElement(new MenuCommand(substring, 18, i));
                        }
                    }
                }
            }
            ++i;
        }
        PopupMenu.getInstance().show(vector, 2);
    }
    
    /**
     * The match uses indexOf, so s may appear anywhere in the name. The label is the part after
     * the first colon, or the whole name when there is none, because indexOf returns -1 and -1 + 1
     * is 0.
     */
    private void showItemsMatching(final String s) {
        this.resetEditState();
        final Vector vector = new Vector();
        int i = 0;
        while (i < PlaceableRegistry.items.size()) {
            final PlaceableDef placeableDef;
            final int index;
            if ((index = (placeableDef = (PlaceableDef)PlaceableRegistry.items.elementAt(i)).name.indexOf(s)) != -1 && placeableDef.placement != 0) {
                if (this.mapType != 4 && (placeableDef.placement == 1 || placeableDef.placement == 2) || this.mapType == 4) {
                    final String itemName = placeableDef.name.substring(placeableDef.name.indexOf(":") + 1);
                    final String price = Main.formatPrice(placeableDef.price, placeableDef.premiumPrice, true);
                    vector.addElement(new PlaceableEntry("", new ItemSelectAction(this, i, s), placeableDef, price, itemName));
                }
            }
            ++i;
        }
        if (vector.size() > 0) {
            PopupMenu.getInstance().show(vector, Main.popupAnchor, 90, 90);
            // The listener is set after show, which may otherwise replace it.
            PopupMenu.listener = new PopupListener(this);
        }
    }
    
    /**
     * Returns true, after showing a message, when the cursor cell cannot take the item. Wall items
     * (placement 2 or 4) are refused on a cell that already holds the same item, or when there is
     * no wall above a floor cell. All other items need the object value 80 on the cursor cell and
     * on each footprint cell, offset from the cursor.
     */
    private boolean refusesPlacement(final PlaceableDef placeableDef) {
        if (placeableDef.placement == 2 || placeableDef.placement == 4) {
            String s = "";
            int i = 0;
            while (i < this.placedEntities.size()) {
                final PlacedEntity placedEntity;
                // The entity being moved is skipped so that it does not block its own cell.
                if (i != this.editingIndex && (placedEntity = (PlacedEntity)this.placedEntities.elementAt(i)).itemId == placeableDef.id && this.cursorX == placedEntity.x / GameMap.tileSize && this.cursorY == placedEntity.y / GameMap.tileSize) {
                    s = Strings.alreadyPlacedHere;
                    break;
                }
                ++i;
            }
            if (!s.equals("")) {
                Main.showMessage(s);
                return true;
            }
            if (placeableDef.placement == 2 || placeableDef.placement == 4) {
                // wall items need a wall tile above a floor tile
                final int aboveIndex = (this.cursorY - 1) * GameMap.width + this.cursorX;
                // The cell above must be a wall tile (at or above blockedTileLimit) and the cursor
                // cell a floor tile (below it); the top row has no cell above. The highlight loop
                // in paintTiles marks candidate cells by the same rule.
                if (this.cursorY == 0 || GameMap.tiles[aboveIndex] < MapEditorScreen.blockedTileLimit || GameMap.tiles[this.cursorY * GameMap.width + this.cursorX] >= MapEditorScreen.blockedTileLimit) {
                    Main.showMessage(Strings.needsWall);
                    return true;
                }
            }
        }
        else {
            // loadMap writes 80 for floor cells and clearTileOccupancy writes it back, so any cell
            // stamped by another item fails here.
            if (GameMap.objects[this.cursorY * GameMap.width + this.cursorX] != 80) {
                Main.showMessage(Strings.cannotPlaceHere);
                return true;
            }
            int j = 0;
            while (j < placeableDef.footprint.size()) {
                final TilePoint tilePoint = (TilePoint)placeableDef.footprint.elementAt(j);
                if (GameMap.objects[(this.cursorY + tilePoint.y) * GameMap.width + (this.cursorX + tilePoint.x)] != 80) {
                    Main.showMessage(Strings.cannotPlaceHere);
                    return true;
                }
                ++j;
            }
        }
        return false;
    }
    
    /**
     * y is adjusted before the entity is added so that the sort already sees the final depth;
     * after stamping, its footprint blocks further placements.
     */
    public final void addEntity(final PlacedEntity placedEntity) {
        if (needsYAdjust(placedEntity)) {
            ++placedEntity.y;
        }
        this.placedEntities.addElement(placedEntity);
        GameMap.entities.addElement(placedEntity);
        this.stampEntityTiles(placedEntity);
        GameMap.sortSprites(GameMap.entities);
    }
    
    /**
     * Outside edit mode input goes to the scene and the player. In edit mode only one direction
     * key is handled per call, checked in the order 2, 4, 6, 8, and a step into a blocked cell is
     * dropped while the key still counts as a move.
     */
    public final void handleInput() {
        super.handleInput();
        if (!MapEditorScreen.editMode) {
            Main.scene.update();
            GameMidlet.player.updateInput();
            return;
        }
        boolean moved = false;
        if (Main.isKeyPressed(2)) {
            if (!isBlockedAt(this.cursorX, this.cursorY - 1)) {
                --this.cursorY;
            }
            // isBlockedAt already refuses cells outside the map, so these clamps only matter if
            // the cursor was already out of range.
            if (this.cursorY < 0) {
                this.cursorY = 0;
            }
            moved = true;
        }
        else if (Main.isKeyPressed(4)) {
            if (!isBlockedAt(this.cursorX - 1, this.cursorY)) {
                --this.cursorX;
            }
            if (this.cursorX < 0) {
                this.cursorX = 0;
            }
            moved = true;
            GameMidlet.player.facing = MapCharacter.FACING_LEFT;
        }
        else if (Main.isKeyPressed(6)) {
            if (!isBlockedAt(this.cursorX + 1, this.cursorY)) {
                ++this.cursorX;
            }
            if (this.cursorX >= GameMap.width) {
                this.cursorX = GameMap.width - 1;
            }
            moved = true;
            GameMidlet.player.facing = 0;
        }
        else if (Main.isKeyPressed(8)) {
            if (!isBlockedAt(this.cursorX, this.cursorY + 1)) {
                ++this.cursorY;
            }
            if (this.cursorY >= GameMap.height) {
                this.cursorY = GameMap.height - 1;
            }
            moved = true;
        }
        if (Main.pointerPressed) {
            // Screen coordinates become world pixels by adding the camera offset; for example,
            // camera x 100 plus pointer 20 divided by a tile size of 24 times scale 2 gives (120)
            // / 48 = column 2.
            final int tileX = (Camera.getInstance().x + Main.pointerX) / (GameMap.tileSize * Screen.scale);
            final int tileY = (Camera.getInstance().y + Main.pointerY) / (GameMap.tileSize * Screen.scale);
            // Tapping the cell the cursor is already on runs the left command before the cursor is
            // updated; a tapped cell is not checked for blocking or bounds.
            if (tileX == this.cursorX && tileY == this.cursorY && this.leftCommand != null) {
                this.leftCommand.execute();
            }
            this.cursorX = tileX;
            this.cursorY = tileY;
            moved = true;
            // Clearing the flag consumes the press so that it is handled once.
            Main.pointerPressed = false;
        }
        if (moved) {
            // The player follows the cursor at 12 units in from the cell's corner, while a moved
            // item follows at the corner itself and is sorted again to keep the draw order.
            GameMidlet.player.x = this.cursorX * GameMap.tileSize + 12;
            GameMidlet.player.y = this.cursorY * GameMap.tileSize + 12;
            if (this.editingIndex != -1) {
                if (this.placedEntities.size() > 0) {
                    final Positioned positioned;
                    (positioned = (Positioned)this.placedEntities.elementAt(this.editingIndex)).x = this.cursorX * GameMap.tileSize;
                    positioned.y = this.cursorY * GameMap.tileSize;
                    GameMap.sortSprites(GameMap.entities);
                }
            }
        }
    }
    
    /**
     * Cells outside the map count as blocked, as do cells whose tile is -1 or the sheet's
     * second-to-last frame.
     */
    private static boolean isBlockedAt(final int x, final int y) {
        if (x < 0 || y < 0 || x >= GameMap.width || y >= GameMap.height) {
            return true;
        }
        return GameMap.tiles[y * GameMap.width + x] == GameMap.tileSheet.frameCount - 2 || GameMap.tiles[y * GameMap.width + x] == -1;
    }
    
    public final void tick() {
        GameState.getInstance().tick();
        // Outside editing and dragging, an empty right command is refilled from
        // GameMap.selectCommand whenever GameState has a right command.
        if (!MapEditorScreen.editMode && !MapEditorScreen.isDragging && this.rightCommand == null && GameState.getInstance().rightCommand != null) {
            this.rightCommand = GameMap.selectCommand;
        }
    }
    
    /**
     * The map is drawn first so that the base screen's drawing lies on top of it.
     */
    public final void paint(final Graphics graphics) {
        this.paintTiles(graphics);
        super.paint(graphics);
    }
    
    /**
     * Drawing order is background, edit highlights, foreground, dragged item, hand cursor, label,
     * HUD, then GameMap.paint. Highlights appear only in edit mode with no overlay open.
     */
    public final void paintTiles(final Graphics graphics) {
        Main.scene.paintBackground(graphics);
        if (MapEditorScreen.editMode && Main.overlay == null) {
            // While moving or dragging, selectedItem indexes the registry: wall items mark floor
            // cells that have a wall above, and other items mark every cell whose object value is
            // 80, except the cursor cell.
            if (MapEditorScreen.isDragging || this.editingIndex != -1) {
                if (this.selectedItem != -1) {
                    PlaceableDef placeableDef;
                    if ((placeableDef = (PlaceableDef)PlaceableRegistry.items.elementAt(this.selectedItem)).placement == 2 || placeableDef.placement == 4) {
                        for (int i = 0; i < GameMap.tiles.length; ++i) {
                            // Starting at i >= width skips the top row, so i - width is always a
                            // valid index.
                            if (i >= GameMap.width && GameMap.tiles[i] < MapEditorScreen.blockedTileLimit && GameMap.tiles[i - GameMap.width] >= MapEditorScreen.blockedTileLimit) {
                                // Frames are inset by 2 units with side 20, in world units that
                                // drawTileFrame scales.
                                this.drawTileFrame(graphics, 2 + i % GameMap.width * GameMap.tileSize, 2 + i / GameMap.width * GameMap.tileSize, 0, 20);
                            }
                        }
                    }
                    else {
                        for (int j = 0; j < GameMap.objects.length; ++j) {
                            if (GameMap.objects[j] == 80 && (j % GameMap.width != this.cursorX || j / GameMap.width != this.cursorY)) {
                                this.drawTileFrame(graphics, 2 + j % GameMap.width * GameMap.tileSize, 2 + j / GameMap.width * GameMap.tileSize, 0, 20);
                            }
                        }
                    }
                }
            }
            else if (this.selectedItem != -1) {
                for (int k = 0; k < GameMap.objects.length; ++k) {
                    // During tile painting, kind 0 marks wall tiles that have a priced definition
                    // and kind 1 marks every floor tile, matching the kinds runAction case 0
                    // accepts.
                    if (this.selectedKind == 0 && GameMap.tiles[k] >= MapEditorScreen.blockedTileLimit && GameMap.tiles[k] < this.placeableDefs.length && (this.placeableDefs[GameMap.tiles[k]].premiumPrice != -1 || this.placeableDefs[GameMap.tiles[k]].price != -1) || (this.selectedKind == 1 && GameMap.tiles[k] < MapEditorScreen.blockedTileLimit)) {
                        this.drawTileFrame(graphics, 2 + k % GameMap.width * GameMap.tileSize, 2 + k / GameMap.width * GameMap.tileSize, 0, 20);
                    }
                }
                // drawTile takes pixel coordinates, so the scale is applied here rather than
                // inside the call as drawTileFrame does.
                GameMap.tileSheet.drawTile(this.selectedItem, this.cursorX * GameMap.tileSize * Screen.scale, this.cursorY * GameMap.tileSize * Screen.scale, 0, 0, graphics);
            }
            this.drawTileFrame(graphics, this.cursorX * GameMap.tileSize, this.cursorY * GameMap.tileSize, 1, GameMap.tileSize);
        }
        Main.scene.paintForeground(graphics);
        if (MapEditorScreen.editMode) {
            if (MapEditorScreen.isDragging && this.selectedItem != -1) {
                final PlaceableDef draggedDef = (PlaceableDef)PlaceableRegistry.items.elementAt(this.selectedItem);
                // The dragged item is drawn at the cursor cell plus the definition's own offsets,
                // then scaled to pixels.
                PlaceableRegistry.drawItem(graphics, draggedDef.imageId, (this.cursorX * GameMap.tileSize + draggedDef.offsetX) * Screen.scale, (this.cursorY * GameMap.tileSize + draggedDef.offsetY) * Screen.scale, 0);
            }
            if (Main.overlay == null) {
                // The hand's bottom sits on the cursor cell's top edge and bobs 0 to 5 units down
                // as animFrame cycles.
                graphics.drawImage(this.handCursorImage, (this.cursorX * GameMap.tileSize + 12) * Screen.scale, (this.cursorY * GameMap.tileSize + this.animFrame) * Screen.scale, Graphics.HCENTER | Graphics.BOTTOM);
            }
            // The label sits 40 units above the cursor cell; selectedKind is set only together
            // with a placeableDefs index, so selectedItem indexes that array here.
            if (this.selectedKind != -1) {
                Main.font.drawString(graphics, String.valueOf(this.placeableDefs[this.selectedItem].name) + "(" + Main.formatPrice(this.placeableDefs[this.selectedItem].price, this.placeableDefs[this.selectedItem].premiumPrice, true) + ")", (this.cursorX * GameMap.tileSize + 12) * Screen.scale, (this.cursorY * GameMap.tileSize - 40) * Screen.scale, 2);
            }
            // The counter advances once per paint and wraps after 5, giving a six-frame bob.
            ++this.animFrame;
            if (this.animFrame > 5) {
                this.animFrame = 0;
            }
        }
        Main.paintHud(graphics);
        GameMap.paint(graphics);
    }
    
    /**
     * Takes world units and scales them; drawRect covers width + 1 pixels, so passing size - 1
     * keeps the outline within size units at scale 1.
     */
    private void drawTileFrame(final Graphics graphics, final int x, final int y, final int colorIndex, final int size) {
        graphics.setColor(this.highlightColors[colorIndex]);
        graphics.drawRect(x * Screen.scale, y * Screen.scale, (size - 1) * Screen.scale, (size - 1) * Screen.scale);
    }
    
    /**
     * Installs a room into GameMap's static fields, builds the object grid, finds doors and the
     * start position, then adds actors and entities. tileMapData.image must already be loaded.
     */
    public final void loadMap(final byte mapType, final int mapId, final short[] tiles, final byte width, final Vector placedEntities, final Vector characters) {
        this.mapType = mapType;
        this.mapId = mapId;
        this.placedEntities = placedEntities;
        GameMap.width = width;
        // Integer division, so a remainder is dropped; for example, 120 tiles with width 12 give
        // 10 rows.
        GameMap.height = (short)(tiles.length / width);
        GameMap.tiles = tiles;
        if (this.mapType == 4) {
            Main.scene.setBackground(111);
        }
        else {
            Main.scene.setBackground(68 + this.mapType);
        }
        GameMap.focusIndex = -1;
        int doorX = -1;
        int doorCount = 0;
        for (int column = 0; column < width; ++column) {
            for (int row = 0; row < GameMap.height; ++row) {
                // Floor tiles get object value 80 and wall tiles 88, the values the placement
                // checks compare against.
                if (GameMap.tiles[row * width + column] < MapEditorScreen.blockedTileLimit) {
                    GameMap.objects[row * width + column] = 80;
                }
                else {
                    GameMap.objects[row * width + column] = 88;
                }
            }
            // the last row of the tile sheet holds the door tiles
            if (GameMap.tiles[(GameMap.height - 1) * width + column] == this.tileMapData.image.getHeight() / (GameMap.tileSize * Screen.scale) - 1) {
                // A door tile in the bottom row is replaced by the tile above it for drawing, and
                // its object cell gets 21.
                GameMap.tiles[(GameMap.height - 1) * width + column] = GameMap.tiles[(GameMap.height - 2) * width + column];
                GameMap.objects[(GameMap.height - 1) * width + column] = 21;
                ++doorCount;
                if (doorX == -1) {
                    doorX = column * GameMap.tileSize;
                }
            }
        }
        // x is the middle of the door run: doors at columns 5 and 6 with a tile size of 24 give
        // doorX 120 and doorCount 2, so x = 120 + 2 * 24 / 2 = 144. With no door, x is -1. y is 30
        // units above the bottom edge.
        this.startTile = new TilePoint(doorX + doorCount * GameMap.tileSize / 2, GameMap.height * GameMap.tileSize - 30);
        GameMidlet.player.x = this.startTile.x;
        GameMidlet.player.y = this.startTile.y;
        final DirectionalEntity playerView;
        if ((playerView = GameMap.findCharacterView(GameMidlet.player.id)) != null) {
            playerView.setPosition(GameMidlet.player.x, GameMidlet.player.y);
            playerView.refresh();
        }
        Camera.getInstance().setTheme(70 + this.mapType);
        // The sheet is rebuilt from the stored image on each load, cut into cells of tileSize
        // times scale pixels.
        GameMap.tileSheet = new TileSheet(this.tileMapData.image, GameMap.tileSize * Screen.scale, GameMap.tileSize * Screen.scale);
        for (int l = 0; l < characters.size(); ++l) {
            final Actor actor = (Actor)characters.elementAt(l);
            actor.spawnX = actor.x;
            actor.spawnY = actor.y;
            // The local player is not added here; centerCameraOnStart adds it when needed.
            if (actor.id != GameMidlet.player.id) {
                GameMap.addActor(actor);
            }
        }
        int lastX = 0;
        int lastY = 0;
        for (int index = 0; index < this.placedEntities.size(); ++index) {
            final PlacedEntity placedEntity;
            // An entity at (0,0) counts as not yet placed; it moves to the first cell whose object
            // value is 80 and is stamped right away, so the next unplaced entity finds a different
            // cell. The move is reported from (0,0).
            if ((placedEntity = (PlacedEntity)this.placedEntities.elementAt(index)).x == 0 && placedEntity.y == 0) {
                boolean placed = false;
                int tile = 0;
                while (tile < GameMap.tiles.length) {
                    if (GameMap.objects[tile] != 80) {
                        ++tile;
                        continue;
                    }
                    placedEntity.x = tile % GameMap.width * GameMap.tileSize;
                    placedEntity.y = tile / GameMap.width * GameMap.tileSize;
                    lastX = placedEntity.x;
                    lastY = placedEntity.y;
                    placed = true;
                    this.stampEntityTiles(placedEntity);
                    NetworkSender.getInstance().sendItemMove(placedEntity.itemId, 0, 0, placedEntity.x / GameMap.tileSize, placedEntity.y / GameMap.tileSize, placedEntity.rotation);
                    break;
                }
                // With no free cell, the entity goes to the last auto-placed position, or stays at
                // (0,0) if there was none.
                if (!placed) {
                    placedEntity.x = lastX;
                    placedEntity.y = lastY;
                    NetworkSender.getInstance().sendItemMove(placedEntity.itemId, 0, 0, placedEntity.x / GameMap.tileSize, placedEntity.y / GameMap.tileSize, placedEntity.rotation);
                }
            }
            if (needsYAdjust(placedEntity)) {
                ++placedEntity.y;
            }
        }
        GameState.getInstance();
        GameState.resetPlayers();
        // Entities are added to GameMap.entities only after every position is final, and all of
        // them are stamped here, including those already stamped above.
        for (int index = 0; index < this.placedEntities.size(); ++index) {
            final PlacedEntity placedEntity = (PlacedEntity)this.placedEntities.elementAt(index);
            GameMap.entities.addElement(placedEntity);
            this.stampEntityTiles(placedEntity);
        }
        GameMap.sortSprites(GameMap.entities);
        this.onStart();
        Main.hideLoading();
    }
    
    /**
     * True for floor items (placement other than 2 and 4) standing on a floor cell directly below
     * a wall cell; the top row has none above. The caller adds one unit to y and the tile index
     * does not change: y 48 becomes 49, and 49/24 is still 2.
     */
    private static boolean needsYAdjust(final PlacedEntity placedEntity) {
        if (PlaceableRegistry.findById(placedEntity.itemId).placement != 2 && PlaceableRegistry.findById(placedEntity.itemId).placement != 4 && placedEntity.y >= GameMap.tileSize) {
            final int aboveIndex = (placedEntity.y / GameMap.tileSize - 1) * GameMap.width + placedEntity.x / GameMap.tileSize;
            if (GameMap.tiles[aboveIndex] >= MapEditorScreen.blockedTileLimit && GameMap.tiles[placedEntity.y / GameMap.tileSize * GameMap.width + placedEntity.x / GameMap.tileSize] < MapEditorScreen.blockedTileLimit) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Record layout is a short version, a short blockedTileLimit, then the image bytes for the
     * rest of the stream. Returns null with no record; on a read error the partly filled
     * tileMapData is still returned.
     */
    private TileMapData loadTileMapFromStorage() {
        DataInputStream dataInputStream;
        if ((dataInputStream = PlaceableRegistry.openRecord("avatarTileMap")) == null) {
            return null;
        }
        this.tileMapData = new TileMapData();
        try {
            this.tileMapData.version = dataInputStream.readShort();
            MapEditorScreen.blockedTileLimit = dataInputStream.readShort();
            // available() is taken as the length of what remains after the two shorts.
            final byte[] array = new byte[dataInputStream.available()];
            dataInputStream.read(array);
            this.tileMapData.image = SettingsStore.createImage(array);
            dataInputStream.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return this.tileMapData;
    }
    
    /**
     * Writes the same layout that loadTileMapFromStorage reads, reusing the current version.
     * tileMapData must already exist, as onPlaceResult makes sure before requesting a new sheet.
     */
    public final void saveTileMap(final byte[] array, final int limit) {
        MapEditorScreen.blockedTileLimit = (short)limit;
        this.tileMapData.image = SettingsStore.createImage(array);
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            dataOutputStream.writeShort(this.tileMapData.version);
            dataOutputStream.writeShort(limit);
            dataOutputStream.write(array);
            SettingsStore.saveRecord("avatarTileMap", byteArrayOutputStream.toByteArray());
            dataOutputStream.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // A pending room request is sent and cleared; otherwise loading ends here.
        if (GameState.pendingRoomId != -1) {
            NetworkSender.getInstance().requestRoom(GameState.pendingRoomId);
            GameState.pendingRoomId = -1;
        }
        else {
            Main.hideLoading();
        }
    }
    
    /**
     * Dispatches the codes carried by this screen's commands, dialogs and text input.
     */
    public final void runAction(final int action, final int arg) {
        switch (action) {
            case 0: {
                if (this.selectedItem != -1) {
                    // Case 0 paints the selected tile onto the cursor cell if that cell holds a
                    // priced tile of the same kind.
                    final int tileIndex = this.cursorY * GameMap.width + this.cursorX;
                    // The tile value is used as an index into placeableDefs. A tile outside it, or
                    // with neither a gold nor a coin price, cannot be painted over.
                    if (GameMap.tiles[tileIndex] < 0 || GameMap.tiles[tileIndex] >= this.placeableDefs.length || this.placeableDefs[GameMap.tiles[tileIndex]].premiumPrice == -1 && this.placeableDefs[GameMap.tiles[tileIndex]].price == -1) {
                        Main.showMessage(Strings.cannotPlaceHere);
                        break;
                    }
                    // Wall may only replace wall and floor only floor. With a limit of 10,
                    // selected tile 12 on current tile 3 gives true for the first half but false
                    // for the second (12 < 10 and 3 >= 10 both fail), so it is refused.
                    if ((this.selectedItem >= MapEditorScreen.blockedTileLimit || GameMap.tiles[tileIndex] < MapEditorScreen.blockedTileLimit) && (this.selectedItem < MapEditorScreen.blockedTileLimit || GameMap.tiles[tileIndex] >= MapEditorScreen.blockedTileLimit)) {
                        this.previewX = this.cursorX;
                        this.previewY = this.cursorY;
                        GameMap.tiles[this.cursorY * GameMap.width + this.cursorX] = (short)this.selectedItem;
                        break;
                    }
                    Main.showMessage(Strings.cannotPlaceHere);
                    break;
                }
                break;
            }
            case 1: {
                // Case 1 ends tile painting; tiles are sent with flag 0 only when some cell
                // differs from the snapshot.
                this.selectedItem = -1;
                this.selectedKind = -1;
                this.previewX = -1;
                previewY = -1;
                boolean changed = false;
                for (int i = 0; i < this.savedTileMap.length; ++i) {
                    if (this.savedTileMap[i] != GameMap.tiles[i]) {
                        changed = true;
                        break;
                    }
                }
                if (changed == true) {
                    NetworkSender.getInstance().sendTileMap(GameMap.tiles, 0);
                    Main.showLoading();
                }
                this.centerCameraOnStart();
                MapEditorScreen.editMode = false;
                this.applyModeCommands();
                this.rightCommand = null;
                break;
            }
            case 2: {
                // Case 2 builds the main menu; its codes 1 to 5 are the numbers onOptionSelect
                // handles. Only the owner gets the storage, decorate, players and invite entries,
                // and players appears only when more than one player is in state 0.
                final Vector<MenuCommand> vector = new Vector<MenuCommand>();
                if (this.mapId == GameMidlet.player.id) {
                    vector.addElement(new MenuCommand(Strings.storage, 1));
                    vector.addElement(new MenuCommand(Strings.decorate, 2));
                    int idleCount = 0;
                    for (int j = 0; j < GameMap.players.size(); ++j) {
                        if (((Positioned)GameMap.players.elementAt(j)).state == 0) {
                            ++idleCount;
                        }
                    }
                    if (idleCount > 1) {
                        vector.addElement(new MenuCommand(Strings.players, 3));
                    }
                    vector.addElement(new MenuCommand(Strings.invite, 4));
                }
                vector.addElement(new MenuCommand(Strings.exit, 5));
                MenuFactory.addShortMenuItems(vector);
                PopupMenu.getInstance().show(vector, 0);
                break;
            }
            case 3: {
                final Vector vector = new Vector();
                vector.addElement(new MenuCommand(Strings.move, 11));
                vector.addElement(new MenuCommand(Strings.rotate, 12));
                vector.addElement(new MenuCommand(Strings.delete, 13));
                PopupMenu.getInstance().show(vector, 2);
                final PopupMenu popup = PopupMenu.getInstance();
                // The menu is placed above the cursor cell, centred 12 pixels in, in screen pixels
                // relative to the camera; it is clamped only at the left and top edges.
                popup.x = this.cursorX * GameMap.tileSize * Screen.scale - Camera.getInstance().x - PopupMenu.getInstance().width / 2 + 12;
                popup.y = this.cursorY * GameMap.tileSize * Screen.scale - Camera.getInstance().y - PopupMenu.getInstance().height - 12;
                if (popup.x < 0) {
                    popup.x = 0;
                }
                if (popup.y < 0) {
                    popup.y = 0;
                    break;
                }
                break;
            }
            case 4: {
                this.resetEditState();
                break;
            }
            case 5: {
                this.showPlaceMenu();
                break;
            }
            case 8: {
                // Case 8 is the transfer dialog's cancel command; it drops the open dialog.
                DialogScreen.getInstance();
                Main.dialog = null;
                break;
            }
            case 50: {
                // Case 50 is the "yes" answer offered by onChoice: the same tiles are sent again
                // with flag 1.
                NetworkSender.getInstance().sendTileMap(GameMap.tiles, 1);
                Main.showLoading();
                break;
            }
            case 51: {
                // Case 51 is the "no" answer: the snapshot becomes the live map and is released.
                GameMap.tiles = this.savedTileMap;
                this.savedTileMap = null;
                Refresher.refresh();
                break;
            }
            case 53: {
                EventSender.getInstance().sendEventReply(0);
                Main.showLoading();
                break;
            }
            case 100: {
                NetworkSender.getInstance().sendInvite(Main.textInput.getText(), 0, 0);
                Main.hideLoading();
                break;
            }
            case 101: {
                EventSender.getInstance().sendEventText(Main.textInput.getText());
                break;
            }
        }
    }
    
    /**
     * Result 0 asks the user to confirm with codes 50 and 51. Any other result ends the edit, and
     * only result 2 restores the snapshot before it is dropped.
     */
    public final void onChoice(final short result, final String message) {
        Main.hideLoading();
        if (result == 0) {
            Vector<MenuCommand> vector;
            (vector = new Vector<MenuCommand>()).addElement(new MenuCommand(Strings.yes, 50));
            vector.addElement(new MenuCommand(Strings.no, 51));
            Main.showChoice(message, vector);
        }
        else {
            Main.showMessage(message);
            if (result == 2) {
                GameMap.tiles = this.savedTileMap;
            }
            this.savedTileMap = null;
            Refresher.refresh();
            GameMidlet.player.x = this.startTile.x;
            GameMidlet.player.y = this.startTile.y;
            this.leftCommand = GameState.getInstance().mainCommand;
            Camera.getInstance().setTheme(70 + this.mapType);
        }
    }
    
    /**
     * onOptionSelect case 7 requests the definitions when none are loaded; this stores the reply
     * and opens the palette that case 7 would have shown.
     */
    public final void setPlaceables(final TileDef[] placeableDefs) {
        this.placeableDefs = placeableDefs;
        this.showPlaceMenu();
        Main.hideLoading();
    }
    
    /**
     * Counts entities whose anchor cell matches this one, the entity itself included. Footprint
     * cells go back to 80 only when it is the sole entity there, so a shared cell stays marked.
     */
    private void clearTileOccupancy(final PlacedEntity placedEntity) {
        int sameTileCount = 0;
        for (int i = 0; i < this.placedEntities.size(); ++i) {
            final Positioned positioned;
            if ((positioned = (Positioned)this.placedEntities.elementAt(i)).x / GameMap.tileSize == placedEntity.x / GameMap.tileSize && positioned.y / GameMap.tileSize == placedEntity.y / GameMap.tileSize) {
                ++sameTileCount;
            }
        }
        if (sameTileCount == 1) {
            final PlaceableDef placeableDef = PlaceableRegistry.findById(placedEntity.itemId);
            for (int j = 0; j < placeableDef.footprint.size(); ++j) {
                final TilePoint tilePoint = (TilePoint)placeableDef.footprint.elementAt(j);
                GameMap.objects[(placedEntity.y / GameMap.tileSize + tilePoint.y) * GameMap.width + (placedEntity.x / GameMap.tileSize + tilePoint.x)] = 80;
            }
        }
    }
    
    /**
     * The argument carries tile coordinates, not world units: each candidate's x and y are divided
     * by 24 before comparing, and the item id must match too. The first match's cells are
     * freed, then it is removed from both lists.
     */
    public final void removeEntity(final PlacedEntity placedEntity) {
        PlacedEntity found = null;
        for (int i = 0; i < this.placedEntities.size(); ++i) {
            final PlacedEntity candidate;
            if ((candidate = (PlacedEntity)this.placedEntities.elementAt(i)).x / GameMap.tileSize == placedEntity.x && candidate.y / GameMap.tileSize == placedEntity.y && candidate.itemId == placedEntity.itemId) {
                found = candidate;
                break;
            }
        }
        this.clearTileOccupancy(found);
        this.placedEntities.removeElement(found);
        GameMap.entities.removeElement(found);
        Refresher.refresh();
        Main.hideLoading();
    }
    
    /**
     * Chooses one object code: 112 for wallTileId, 111 for fenceTileId, 79 or 67 by collision
     * type, otherwise 88. It writes that code to each footprint cell, offset from the entity's
     * cell; the anchor cell is written only if the footprint lists offset (0,0).
     */
    public final void stampEntityTiles(final PlacedEntity placedEntity) {
        final PlaceableDef placeableDef = PlaceableRegistry.findById(placedEntity.itemId);
        int code = 88;
        if (placeableDef.id == this.wallTileId) {
            code = 112;
        }
        else if (placeableDef.id == this.fenceTileId) {
            code = 111;
        }
        else if (placeableDef.collisionType == 1) {
            code = 79;
        }
        else if (placeableDef.collisionType == 2) {
            code = 67;
        }
        for (int i = 0; i < placeableDef.footprint.size(); ++i) {
            final TilePoint tilePoint = (TilePoint)placeableDef.footprint.elementAt(i);
            GameMap.objects[(placedEntity.y / GameMap.tileSize + tilePoint.y) * GameMap.width + (placedEntity.x / GameMap.tileSize + tilePoint.x)] = (short)code;
        }
    }
    
    /**
     * On success the tile sheet is checked. If none is held, the stored copy is loaded; a missing
     * copy or a version differing from the server's triggers a request for a new sheet, while a
     * sheet already in memory is not version-checked. On failure, map types from the returned
     * actors are copied onto inventory actors and the item menu opens.
     */
    public final void onPlaceResult(final int result, final int mapType, final short version, final Vector actors) {
        if (result == 0) {
            GameMidlet.player.mapType = (byte)mapType;
            GameState.getInstance().onStart();
            boolean upToDate;
            if (this.tileMapData == null) {
                this.loadTileMapFromStorage();
                if (this.tileMapData == null || version != this.tileMapData.version) {
                    if (this.tileMapData == null) {
                        this.tileMapData = new TileMapData();
                    }
                    this.tileMapData.version = version;
                    final NetSession sender;
                    (sender = NetworkSender.getInstance()).begin((byte)(-73));
                    sender.send();
                    upToDate = false;
                }
                else {
                    upToDate = true;
                }
            }
            else {
                upToDate = true;
            }
            if (upToDate) {
                if (GameState.pendingRoomId != -1) {
                    NetworkSender.getInstance().requestRoom(GameState.pendingRoomId);
                    GameState.pendingRoomId = -1;
                }
                else {
                    Main.loadState = 1;
                    Main.hideLoading();
                }
            }
            else {
                // loadState is set but loading stays shown while the new sheet is fetched.
                Main.loadState = 1;
            }
        }
        else {
            for (int i = 0; i < actors.size(); ++i) {
                final Actor actor;
                final Actor known = Inventory.findActor((actor = (Actor)actors.elementAt(i)).id);
                if (actor != null && known != null) {
                    known.mapType = actor.mapType;
                }
            }
            Main.hideLoading();
            this.openItemMenu();
        }
    }
    
    /**
     * Blank input is ignored, and text handled by CommandDispatcher is not sent as chat.
     */
    public final void addMessage(final String s) {
        if (s.trim().equals("")) {
            return;
        }
        if (CommandDispatcher.handleTextCommand(s)) {
            return;
        }
        ChatManager.getInstance().sendChat(s);
    }
    
    /**
     * Opens the inventory filtered to items whose mapType equals this map's. It first fetches the
     * inventory when absent, or refreshes it when flagged, and returns early in both cases.
     */
    public final void openItemMenu() {
        if (Inventory.items == null) {
            Main.showLoading();
            Navigator.getInstance().requestInventory();
            Inventory.returnMode = 2;
            return;
        }
        if (Inventory.needsRefresh) {
            // The flag is cleared before the request so that the next call goes on to build the
            // list.
            Inventory.needsRefresh = false;
            Main.showLoading();
            NetworkSender.getInstance().requestItems(1);
            return;
        }
        final Vector matching = new Vector();
        for (int i = 0; i < Inventory.items.size(); ++i) {
            final Actor actor;
            if ((actor = (Actor)Inventory.items.elementAt(i)).mapType == this.mapType) {
                matching.addElement(actor);
            }
        }
        // With no matching items, an open inventory screen goes back to its previous screen before
        // the message is shown.
        if (matching.size() == 0) {
            if (Main.currentScreen == Inventory.getInstance()) {
                Inventory.getInstance().previousScreen.onStart();
            }
            Main.showMessage(Strings.noItemsForMap);
            return;
        }
        Inventory.getInstance().onStart();
        Inventory.shownItems = matching;
        Inventory.getInstance().buildList();
        Inventory.getInstance().selectFirst();
    }
    
    /**
     * Finds the first entity, in list order, whose anchor cell is the cursor cell; cases 11 to 13
     * refuse when none is found.
     */
    public final void onOptionSelect(final int action, final int arg) {
        PlacedEntity placedEntity = null;
        int i = 0;
        int entityIndex = -1;
        while (i < this.placedEntities.size()) {
            final Positioned positioned;
            if ((positioned = (Positioned)this.placedEntities.elementAt(i)).x / GameMap.tileSize == this.cursorX && positioned.y / GameMap.tileSize == this.cursorY) {
                entityIndex = i;
                break;
            }
            ++i;
        }
        if (entityIndex != -1) {
            placedEntity = (PlacedEntity)this.placedEntities.elementAt(entityIndex);
        }
        switch (action) {
            case 1: {
                final NetSession sender;
                (sender = EventSender.getInstance()).begin((byte)(-87));
                sender.send();
                break;
            }
            case 2: {
                final Vector<MenuCommand> vector = new Vector<MenuCommand>();
                // The arrange entry is offered only when the room holds at least one item.
                vector.addElement(new MenuCommand(Strings.placeItems, 6));
                vector.addElement(new MenuCommand(Strings.editTiles, 7));
                if (this.placedEntities.size() > 0) {
                    vector.addElement(new MenuCommand(Strings.arrangeItems, 8));
                }
                PopupMenu.getInstance().show(vector, 2);
                break;
            }
            case 3: {
                showRemotePlayerMenu();
                break;
            }
            case 4: {
                Main.textInput.open(String.valueOf(Strings.inputPrompt) + ":", 100, 2);
                break;
            }
            case 5: {
                GameState.getInstance().exitRoom();
                break;
            }
            case 6: {
                this.cursorX = GameMidlet.player.x / GameMap.tileSize;
                this.cursorY = GameMidlet.player.y / GameMap.tileSize;
                this.showSpawnSubmenu();
                break;
            }
            case 7: {
                MapEditorScreen.editMode = true;
                // Without definitions, a request is sent and setPlaceables later opens the
                // palette.
                if (this.placeableDefs != null) {
                    this.showPlaceMenu();
                }
                else if (this.placeableDefs == null) {
                    MenuCloser.closeAll();
                    final NetSession sender;
                    (sender = NetworkSender.getInstance()).begin((byte)(-43));
                    sender.send();
                    Main.showLoading();
                }
                break;
            }
            case 8: {
                this.enterEditMode();
                break;
            }
            case 11: {
                if (entityIndex == -1) {
                    Main.showMessage(Strings.nothingSelected);
                    break;
                }
                // Starting a move: selectedItem becomes the registry index of the item's
                // definition, and clearing occupancy keeps the item from blocking its own cells.
                this.editingIndex = entityIndex;
                for (int j = 0; j < PlaceableRegistry.items.size(); ++j) {
                    if (((PlaceableDef)PlaceableRegistry.items.elementAt(j)).id == placedEntity.itemId) {
                        this.selectedItem = j;
                        break;
                    }
                }
                this.centerCommand = (this.rightCommand = null);
                this.clearTileOccupancy(placedEntity);
                this.pendingTile = new TilePoint(this.cursorX, this.cursorY, placedEntity.itemId);
                this.leftCommand = new MenuCommand(Strings.place, new MoveAction(this, placedEntity));
                break;
            }
            case 12: {
                if (entityIndex == -1) {
                    Main.showMessage(Strings.nothingSelected);
                    break;
                }
                // Rotation toggles between 0 and 2 and is reported as a move to the same cell.
                if (placedEntity.rotation == 0) {
                    placedEntity.rotation = 2;
                }
                else {
                    placedEntity.rotation = 0;
                }
                NetworkSender.getInstance().sendItemMove(placedEntity.itemId, this.cursorX, this.cursorY, this.cursorX, this.cursorY, placedEntity.rotation);
                break;
            }
            case 13: {
                if (entityIndex == -1) {
                    Main.showMessage(Strings.nothingSelected);
                    break;
                }
                Main.confirm(Strings.confirmDelete, new DeleteAction(placedEntity));
                break;
            }
            case 14: {
                TabbedItemMenu.getInstance().leaveMenu();
                Main.askConfirm(Strings.confirmEvent, 53);
                break;
            }
            case 15: {
                // Three slots in mode 2 with the first selected; cancel uses code 8, which
                // runAction uses to clear Main.dialog.
                final TransferSlot[] array = new TransferSlot[3];
                for (int k = 0; k < 3; ++k) {
                    array[k] = new TransferSlot();
                    array[k].setMode(2);
                }
                array[0].setSelected(true);
                final MenuCommand rightCommand = new MenuCommand(Strings.back, new TransferAction(array));
                TabbedItemMenu.getInstance().leaveMenu();
                DialogScreen.getInstance().show(array, Strings.transferTitle, Strings.transferText, rightCommand);
                Main.dialog = DialogScreen.getInstance();
                DialogScreen.getInstance().centerCommand = new MenuCommand(Strings.cancel, 8);
                break;
            }
            case 16: {
                // arg is an index into GameMap.players taken when the menu was built; the list
                // may have shrunk since.
                if (arg < GameMap.players.size()) {
                    NetworkSender.getInstance().sendPlayerAction(((MapCharacter)GameMap.players.elementAt(arg)).id);
                    break;
                }
                break;
            }
            case 17: {
                // The loop acts only when arg is a valid index into placeableDefs. When a tile was
                // painted before, the cursor and camera jump back to that cell.
                for (int l = 0; l < this.placeableDefs.length; ++l) {
                    if (l == arg) {
                        if (this.previewX != -1) {
                            this.cursorX = this.previewX;
                            this.cursorY = this.previewY;
                            GameMidlet.player.x = this.previewX * GameMap.tileSize;
                            GameMidlet.player.y = this.previewY * GameMap.tileSize;
                            Camera.getInstance().centerOn(GameMidlet.player.x * Screen.scale, GameMidlet.player.y * Screen.scale);
                        }
                        this.selectedItem = l;
                        // The kind follows blockedTileLimit: below it is floor (1), otherwise wall
                        // (0).
                        if (this.selectedItem < MapEditorScreen.blockedTileLimit) {
                            this.selectedKind = 1;
                        }
                        else {
                            this.selectedKind = 0;
                        }
                    }
                }
                break;
            }
            case 18: {
                // Runs only for a valid registry index that passes the same placement filter as
                // the spawn menu, then lists every item sharing its name prefix.
                for (int m = 0; m < PlaceableRegistry.items.size(); ++m) {
                    if (m == arg) {
                        final PlaceableDef placeableDef;
                        if ((placeableDef = (PlaceableDef)PlaceableRegistry.items.elementAt(m)).placement != 0) {
                            if (this.mapType != 4 && (placeableDef.placement == 1 || placeableDef.placement == 2) || this.mapType == 4) {
                                final int index;
                                if ((index = placeableDef.name.indexOf(":")) != -1) {
                                    this.showItemsMatching(placeableDef.name.substring(0, index));
                                }
                            }
                        }
                    }
                }
                break;
            }
        }
    }
    
    public final void onKeyPressed(final int keyCode) {
        // The key is routed before the base screen handles it.
        KeyRouter.getInstance().handleKey(keyCode, this);
        super.onKeyPressed(keyCode);
    }
    
    /**
     * Drops the list references and sends command 21; GameMap.focusIndex -1 clears the focus as
     * loadMap does.
     */
    public final void closeTransfer() {
        this.rightList = null;
        this.leftList = null;
        ChatManager.getInstance().sendCommand(21, 0);
        GameMap.focusIndex = -1;
    }
    
    /**
     * Lists are stored even when a transition is running, so refreshTransfer and onTransferResult
     * can rebuild later. Tab 0 shows leftList and tab 1 shows rightList.
     */
    public final void openTransferScreen(final Vector leftList, final Vector rightList, final int listOffset, final byte listMode) {
        this.leftList = leftList;
        this.rightList = rightList;
        this.listOffset = listOffset;
        this.listMode = listMode;
        final Vector leftItems = GameState.getInstance().buildItemList(leftList, GameMidlet.player.id, 3);
        final Vector rightItems = GameState.getInstance().buildItemList(rightList, GameMidlet.player.id, 2);
        if (Main.currentScreen == TransitionScreen.instance) {
            return;
        }
        TabbedItemMenu.getInstance().compactLayout = true;
        TabbedItemMenu.getInstance().setPages(new String[] { Strings.inventory, Strings.storage }, new Vector[] { leftItems, rightItems }, null);
        final MenuCommand actionCommand = GameState.getInstance().buildActionCommand(leftList, 1, 1, false);
        final MenuCommand closeCommand = new MenuCommand(Strings.menu, new CloseTransferAction());
        TabbedItemMenu.getInstance().setTabSelection(actionCommand, 0);
        TabbedItemMenu.getInstance().setTabSelection(closeCommand, 1);
        if (Main.currentScreen != TabbedItemMenu.getInstance()) {
            TabbedItemMenu.getInstance().onStart();
        }
    }
    
    public static void showEventInput() {
        Main.textInput.open(Strings.inputPrompt, 101, 2);
    }
    
    /**
     * On success the selected item moves to the other list: from left to right on tab 0, otherwise
     * from right to left. On failure only the message is shown.
     */
    public final void onTransferResult(final boolean success, final String message) {
        if (!success) {
            Main.showMessage(message);
        }
        else {
            final int index = TabbedItemMenu.selectedIndex;
            if (TabbedItemMenu.tabIndex == 0) {
                final TransferItem transferItem = (TransferItem)this.leftList.elementAt(index);
                this.rightList.addElement(transferItem);
                this.leftList.removeElement(transferItem);
            }
            else {
                final TransferItem transferItem = (TransferItem)this.rightList.elementAt(index);
                this.leftList.addElement(transferItem);
                this.rightList.removeElement(transferItem);
            }
            this.refreshTransfer();
            Main.hideLoading();
        }
    }
    
    /**
     * Tab and selection are read before the menu is left and rebuilt. An index past the end falls
     * back to 0; for example, moving the last of three items leaves index 2 with two items, so
     * selection returns to the top.
     */
    public final void refreshTransfer() {
        final int tab = TabbedItemMenu.tabIndex;
        int index = TabbedItemMenu.selectedIndex;
        TabbedItemMenu.getInstance().leaveMenu();
        this.openTransferScreen(this.leftList, this.rightList, this.listOffset, this.listMode);
        TabbedItemMenu.tabIndex = tab;
        TabbedItemMenu.getInstance().refreshLayout();
        if (index >= TabbedItemMenu.getInstance().pages[tab].size()) {
            index = 0;
        }
        TabbedItemMenu.selectedIndex = index;
        TabbedItemMenu.getInstance().updateSelectedItem();
        Main.scrollView.scrollTo(TabbedItemMenu.selectedIndex);
    }
    
    /**
     * All arrays are read by the same index as names, so each must be at least that long; extras
     * may be null and then gives -1. With no names the menu is not opened.
     */
    public final void showPlayerList(final byte type, final String title, final String[] names, final short[] levels, final short[] ids, final String[] infos, final String[] details, final int[] extras, final short[] flags) {
        GameState.getInstance();
        GameState.resetActor(GameMidlet.player);
        GameState.avatar = GameMidlet.player;
        final Vector vector = new Vector();
        for (int i = 0; i < names.length; ++i) {
            vector.addElement(new PlayerEntry(Strings.options, new PlayerInfo(type, ids[i], details[i]), i, names[i], levels[i], infos[i], (extras == null) ? -1 : extras[i], flags[i]));
        }
        if (vector.size() > 0) {
            TabbedItemMenu.getInstance().onStart();
            TabbedItemMenu.showHeader = true;
            TabbedItemMenu.getInstance().setPages(new String[] { title }, new Vector[] { vector }, null);
        }
    }

    /**
     * Package-level static accessors let other classes in this package read and change private
     * state and call private methods.
     */
    static void refreshCursor(final MapEditorScreen mapEditorScreen) {
        mapEditorScreen.resetCursorToPlayer();
    }

    static int getPreviewX(final MapEditorScreen mapEditorScreen) {
        return mapEditorScreen.previewX;
    }

    static void setCursorX(final MapEditorScreen mapEditorScreen, final int cursorX) {
        mapEditorScreen.cursorX = cursorX;
    }

    static int getPreviewY(final MapEditorScreen mapEditorScreen) {
        return mapEditorScreen.previewY;
    }

    static void setCursorY(final MapEditorScreen mapEditorScreen, final int cursorY) {
        mapEditorScreen.cursorY = cursorY;
    }

    static void setSelectedItem(final MapEditorScreen mapEditorScreen, final int selectedItem) {
        mapEditorScreen.selectedItem = selectedItem;
    }

    static int getCursorX(final MapEditorScreen mapEditorScreen) {
        return mapEditorScreen.cursorX;
    }

    static void setPreviewX(final MapEditorScreen mapEditorScreen, final int previewX) {
        mapEditorScreen.previewX = previewX;
    }

    static int getCursorY(final MapEditorScreen mapEditorScreen) {
        return mapEditorScreen.cursorY;
    }

    static void setPreviewY(final MapEditorScreen mapEditorScreen, final int previewY) {
        mapEditorScreen.previewY = previewY;
    }

    /**
     * refusesPlacement returns false when the spot is usable, so the buy dialog opens only then.
     */
    static void tryOpenItem(final MapEditorScreen mapEditorScreen, final int index, final String category) {
        final PlaceableDef placeableDef = (PlaceableDef)PlaceableRegistry.items.elementAt(index);
        if (!mapEditorScreen.refusesPlacement(placeableDef)) {
            Main.showTrade(placeableDef.price, placeableDef.premiumPrice, new PlaceConfirm(mapEditorScreen, placeableDef, category), new PlaceCancel(mapEditorScreen, placeableDef, category), new Dismiss(mapEditorScreen));
        }
    }

    static void refreshSpawnMenu(final MapEditorScreen mapEditorScreen) {
        mapEditorScreen.showSpawnSubmenu();
    }

    static boolean refusesPlacement(final MapEditorScreen mapEditorScreen, final PlaceableDef placeableDef) {
        return mapEditorScreen.refusesPlacement(placeableDef);
    }

    static TilePoint getPendingTile(final MapEditorScreen mapEditorScreen) {
        return mapEditorScreen.pendingTile;
    }

    static boolean needsYAdjustment(final PlacedEntity placedEntity) {
        return needsYAdjust(placedEntity);
    }

    static void startEditing(final MapEditorScreen mapEditorScreen) {
        mapEditorScreen.enterEditMode();
    }

    static void filterItemsByName(final MapEditorScreen mapEditorScreen, final String s) {
        mapEditorScreen.showItemsMatching(s);
    }

    static void resetEditor(final MapEditorScreen mapEditorScreen) {
        mapEditorScreen.resetEditState();
    }
}
