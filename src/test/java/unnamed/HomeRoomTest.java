/*
 * Walks the home room, MapEditorScreen, through entering, cached tile records, buying and placing
 * items, arranging and deleting them, tile editing, the room menus and the transfer and player
 * lists. The tests run in name order on one session, each building on the last: a1's items and
 * a3's bench are moved, rotated or deleted in a5, a7's paid tile and the bench are checked again
 * in a8 after leaving and re-entering, and b1's moved item is counted in b4. Private fields are
 * read and set with GameRun's reflection helpers, and server replies are fed in through
 * GameRun.reply.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.GameRun.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import main.GameMidlet;
import main.Main;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The home room (MapEditorScreen), run in order in one session against the stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HomeRoomTest {

    /** Chooses the button with this label of the open dialog. */
    private static void button(String label) throws Exception {
        // Without an open dialog, choose would pick from the popup instead.
        assertNotNull("a dialog for " + label, Main.overlay);
        choose(label);
    }

    /** The land Menu's "home" entry; waits for the room. */
    private static void enterRoom() throws Exception {
        key(SOFT_LEFT);
        choose(Texts.farmMenuLabels[0][0]);
        waitFor("the room", () -> Main.currentScreen == MapEditorScreen.instance && GameMap.mapId == 68);
        frames(3);
    }

    private static MapEditorScreen room() {
        return MapEditorScreen.instance;
    }

    @Test
    public void a1_entersTheOwnRoomAndCachesTheTileImage() throws Exception {
        // start() returns at once when AutoFarmTest has already started the session in this JVM.
        start();
        // Without a cached record the entry must fetch the tile image and store it, and the stored
        // record starts with version 1.
        StorageUtil.remove("avatarTileMap");
        enterRoom();
        DataInputStream rec = PlaceableRegistry.openRecord("avatarTileMap");
        assertEquals(1, rec.readShort());
        // doors at columns 4-5 of the bottom row: the player stands at the middle of the door run
        assertEquals(21, GameMap.objects[7 * 10 + 4]);
        // The player stands at the middle of the door run, 30 pixels above the bottom of the eight
        // rows.
        assertEquals(120, GameMidlet.player.x);
        assertEquals(8 * GameMap.tileSize - 30, GameMidlet.player.y);
        Vector placed = placed();
        // The room arrives with three items.
        assertEquals(3, placed.size());
        // the item at (0,0) went to the first free cell (row 2), nudged one unit under the wall
        PlacedEntity auto = (PlacedEntity) placed.elementAt(1);
        assertEquals(0, auto.x);
        assertEquals(49, auto.y);
        // The moved item is also among the map's entities.
        assertTrue(GameMap.entities.contains(auto));
    }

    /** Leaves by the room menu's exit entry. */
    private static void exitRoom() throws Exception {
        // Fire opens the room menu, whose exit entry returns to the land, map 24.
        key(FIRE);
        choose(Strings.exit);
        waitFor("the land", () -> Main.currentScreen == LandScreen.getInstance() && GameMap.mapId == 24);
        frames(3);
    }

    /** A cached tile record of this version whose image is 48 wide (the stand-in's is 24). */
    private static void cacheRecord(int version) throws Exception {
        // The record is a version short, a short 3 and then a PNG 48 wide and 192 high.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(48, 24 * 8, BufferedImage.TYPE_INT_RGB), "png", png);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        o.writeShort(version);
        o.writeShort(3);
        o.write(png.toByteArray());
        // Stored under the name the room reads; the room's tileMapData is then cleared before the
        // next entry.
        SettingsStore.saveRecord("avatarTileMap", b.toByteArray());
        set(room(), "tileMapData", null);
    }

    @Test
    public void a2_aStaleTileRecordIsReplacedAndACurrentOneIsUsed() throws Exception {
        exitRoom();
        // A version 0 record is replaced on entry: the image is the fetched 24-wide one and the
        // record is back to version 1.
        cacheRecord(0);
        enterRoom();
        assertEquals(24, GameMap.tileSheet.image.getWidth());
        assertEquals(1, PlaceableRegistry.openRecord("avatarTileMap").readShort());
        exitRoom();
        // A version 1 record is kept, and its 48-wide image is used.
        cacheRecord(1);
        enterRoom();
        assertEquals(48, GameMap.tileSheet.image.getWidth());
    }

    private static Vector placed() throws Exception {
        return (Vector) get(room(), "placedEntities");
    }

    /** Room menu -> decorate -> place items -> the group. */
    private static void openGroup(String group) throws Exception {
        // Room menu, decorate, place items, then the group named.
        key(FIRE);
        choose(Strings.decorate);
        choose(Strings.placeItems);
        choose(group);
    }

    @Test
    public void a3_decoratesThroughTheGroupAndItemMenus() throws Exception {
        int coins = GameMidlet.player.money[0];
        // Group "Ban ghe", item "Ghe dai", and the button showing the price 60 buy the item and
        // place it.
        openGroup("Ban ghe");
        choose("Ghe dai");
        button(Main.formatPrice(60, 0, false));
        waitFor("the placed item", () -> placed().size() == 4);
        PlacedEntity e = (PlacedEntity) placed().elementAt(3);
        // Item 2 is placed at the left edge of the player's column, x / tileSize * tileSize.
        assertEquals(2, e.itemId);
        assertEquals(GameMidlet.player.x / GameMap.tileSize * GameMap.tileSize, e.x);
        assertTrue(GameMap.entities.contains(e));
        // The price comes out of money[0], and the item list stays open for a4.
        assertEquals(coins - 60, GameMidlet.player.money[0]);
        assertTrue(PopupMenu.getInstance().open);
    }

    @Test
    public void a4_aTakenCellOrAWallItemOffAWallIsRefused() throws Exception {
        // The player's cell already holds the bench, so no dialog opens and cannotPlaceHere is
        // shown.
        choose("Ban tron");
        assertNull(Main.overlay);
        assertTrue(shown(Strings.cannotPlaceHere));
        run(() -> PopupMenu.getInstance().hide());
        // This item needs a wall the player's cell lacks, so nothing is placed and four items
        // remain.
        openGroup("Tranh");
        choose("Tranh phong canh");
        assertNull(Main.overlay);
        assertTrue(shown(Strings.needsWall));
        assertEquals(4, placed().size());
        run(() -> PopupMenu.getInstance().hide());
        // The bench bought in a3 stands on the player's cell; from its middle the player still walks off.
        int x = GameMidlet.player.x, y = GameMidlet.player.y;
        // The player is put 12 pixels right of its cell's left edge, on the bench.
        place(x / GameMap.tileSize * GameMap.tileSize + 12, y);
        // LEFT is held 10 frames (600 ms), longer than key's 120 ms, so the player walks.
        Main.canvas.keyPressed(LEFT);
        frames(10);
        Main.canvas.keyReleased(LEFT);
        assertTrue(GameMidlet.player.x < x / GameMap.tileSize * GameMap.tileSize);
        place(x, y);
    }

    private static int cursor() throws Exception {
        // Cells are numbered row * 10 + column: column 5 of row 6 is 65.
        return MapEditorScreen.getCursorY(room()) * 10 + MapEditorScreen.getCursorX(room());
    }

    private static void option(String label) throws Exception {
        key(SOFT_LEFT);
        choose(label);
    }

    @Test
    public void a5_arrangesItemsInEditMode() throws Exception {
        // Arranging starts edit mode with the cursor on 65, the bench's cell.
        key(FIRE);
        choose(Strings.decorate);
        choose(Strings.arrangeItems);
        assertTrue(MapEditorScreen.editMode);
        assertEquals(65, cursor());
        PlacedEntity e = (PlacedEntity) placed().elementAt(3);
        // The bench is index 3; move lifts it, UP carries it a row up to y 120, and soft left sets
        // it down.
        option(Strings.move);
        key(UP);
        assertEquals(120, e.y);
        key(SOFT_LEFT);
        // After the move, cell 55 holds object 67 and the cell left, 65, holds 80.
        assertEquals(67, GameMap.objects[55]);
        assertEquals(80, GameMap.objects[65]);
        // With nothing held, DOWN only moves the cursor; the bench stays at y 120.
        key(DOWN);
        assertEquals(120, e.y);
        key(UP);
        // Back on the bench, rotate sets its rotation to 2.
        option(Strings.rotate);
        assertEquals(2, e.rotation);
        // Three UPs and five LEFTs take the cursor from 55 to 25 and then 20, where a1's moved
        // item stands.
        for (int i = 0; i < 8; i++) {
            key(i < 3 ? UP : LEFT);
        }
        assertEquals(20, cursor());
        PlacedEntity auto = (PlacedEntity) placed().elementAt(1);
        option(Strings.delete);
        // Delete asks first; yes removes the item from the list and the map's entities, and cell
        // 20 then holds 80.
        button(Strings.yes);
        waitFor("the removed item", () -> placed().size() == 3);
        assertTrue(!GameMap.entities.contains(auto));
        assertEquals(80, GameMap.objects[20]);
        assertEquals(120, e.y);
    }

    @Test
    public void a6_theCursorSkipsBlockedCellsAndAnEmptyCellHasNothingToMove() throws Exception {
        // From 20, UP reaches 10 and 0, and the third press stays on 0 as row 0 has no row above.
        for (int i = 0; i < 3; i++) {
            key(UP);
        }
        assertEquals(0, cursor());
        // Tile frameCount - 2 on cell 1 blocks the cursor, so RIGHT leaves it on 0.
        run(() -> GameMap.tiles[1] = (short) (GameMap.tileSheet.frameCount - 2));
        key(RIGHT);
        assertEquals(0, cursor());
        run(() -> GameMap.tiles[1] = 3);
        // Cell 0 is empty: move shows nothingSelected and holds nothing, editingIndex -1.
        option(Strings.move);
        assertTrue(shown(Strings.nothingSelected));
        assertEquals(-1, room().editingIndex);
        // The painting at (6, 2) moved over a first row with a floor cell, then onto the top row: no row above.
        run(() -> GameMap.tiles[1] = 0);
        // Six RIGHTs and two DOWNs go from 0 to 26, column 6 of row 2, where item 3 stands.
        for (int i = 0; i < 8; i++) {
            key(i < 6 ? RIGHT : DOWN);
        }
        option(Strings.move);
        assertEquals(3, ((PlacedEntity) placed().elementAt(room().editingIndex)).itemId);
        // The tiles are painted into a 240 x 192 off-screen image while the item is held; the call
        // must not throw.
        room().paintTiles(Image.createImage(240, 192).getGraphics());
        // Two UPs carry the item to cell 6 of the top row, where setting it down is refused with
        // needsWall; two DOWNs bring it back to 26, where soft left sets it down.
        key(UP);
        key(UP);
        key(SOFT_LEFT);
        assertTrue(shown(Strings.needsWall));
        key(DOWN);
        key(DOWN);
        key(SOFT_LEFT);
        assertEquals(-1, room().editingIndex);
        // The round table at (2, 3) moved onto that floor cell of the top row, then back.
        run(() -> GameMap.objects[1] = 80);
        // Four LEFTs and a DOWN go from 26 to 22 and then 32, the round table's cell.
        for (int i = 0; i < 5; i++) {
            key(i < 4 ? LEFT : DOWN);
        }
        option(Strings.move);
        PlacedEntity table = (PlacedEntity) placed().elementAt(room().editingIndex);
        // Three UPs and a LEFT carry the table to cell 1, y 0; three DOWNs and a RIGHT carry it
        // back to 32, y 72.
        for (int i = 0; i < 4; i++) {
            key(i < 3 ? UP : LEFT);
        }
        key(SOFT_LEFT);
        assertEquals(0, table.y);
        option(Strings.move);
        for (int i = 0; i < 4; i++) {
            key(i < 3 ? DOWN : RIGHT);
        }
        key(SOFT_LEFT);
        assertEquals(72, table.y);
        // Cell 1's tile and object go back to 3 and 88 before soft right leaves edit mode.
        run(() -> {
            GameMap.tiles[1] = 3;
            GameMap.objects[1] = 88;
        });
        key(SOFT_RIGHT);
        assertTrue(!MapEditorScreen.editMode);
    }

    /**
     * Room menu, decorate, edit tiles, then the tile named.
     */
    private static void editTiles(String tile) throws Exception {
        key(FIRE);
        choose(Strings.decorate);
        choose(Strings.editTiles);
        waitFor("the tile list", () -> PopupMenu.getInstance().open);
        choose(tile);
    }

    @Test
    public void a7_editsFloorAndWallTilesThenRestoresOrSaves() throws Exception {
        editTiles("San da");
        // Tile editing also starts with the cursor on 65.
        assertEquals(65, cursor());
        // A tap onto a cell holding -1, outside the tile list, paints nothing there.
        run(() -> GameMap.tiles[66] = -1);
        // A tap at the middle of column 6, row 6 moves the cursor to 66; tap subtracts the camera
        // offset.
        tap(6 * GameMap.tileSize + 12, 6 * GameMap.tileSize + 12);
        assertEquals(66, cursor());
        key(SOFT_LEFT);
        // Painting on the -1 cell is refused and -1 stays.
        assertTrue(shown(Strings.cannotPlaceHere));
        assertEquals(-1, GameMap.tiles[66]);
        run(() -> GameMap.tiles[66] = 0);
        // Back on 65, soft left paints tile 1 there.
        key(LEFT);
        key(SOFT_LEFT);
        assertEquals(1, GameMap.tiles[65]);
        key(FIRE);
        // "Tuong gach" is refused on 65; five UPs move to 15, where it paints tile 4.
        choose("Tuong gach");
        key(SOFT_LEFT);
        assertTrue(shown(Strings.cannotPlaceHere));
        assertEquals(1, GameMap.tiles[65]);
        for (int i = 0; i < 5; i++) {
            key(UP);
        }
        key(SOFT_LEFT);
        assertEquals(4, GameMap.tiles[15]);
        // Soft right asks about paying; no restores both cells, 65 to 0 and 15 to 3.
        key(SOFT_RIGHT);
        waitFor("the cost question", () -> Main.overlay != null);
        button(Strings.no);
        assertEquals(0, GameMap.tiles[65]);
        assertEquals(3, GameMap.tiles[15]);
        int coins = GameMidlet.player.money[0];
        // A second edit paints 65 again; yes pays 15 coins, keeps tile 1 and ends edit mode.
        editTiles("San da");
        key(SOFT_LEFT);
        key(SOFT_RIGHT);
        waitFor("the cost question", () -> Main.overlay != null);
        button(Strings.yes);
        waitFor("the payment", () -> GameMidlet.player.money[0] == coins - 15);
        assertEquals(1, GameMap.tiles[65]);
        assertTrue(!MapEditorScreen.editMode);
    }

    /** Types into the open text box and presses its OK. */
    private static void type(String text) throws Exception {
        TextInput t = Main.textInput;
        // The box and ok command are private, read by reflection, and commandAction is called as
        // the OK key would call it.
        TextBox box = (TextBox) get(t, "box");
        box.setString(text);
        t.commandAction((Command) get(t, "ok"), box);
        frames(6);
    }

    /** A refused ENTER_HOME reply (result 1) carrying these (id, mapType) pairs. */
    private static void refusedEntry(int... pairs) throws Exception {
        // Result byte 1, a byte 0, a short 1, the pair count, then an int and a byte per pair: two
        // pairs make 6 + 2 * 5 = 16 bytes.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        o.writeByte(1);
        o.writeByte(0);
        o.writeShort(1);
        o.writeShort(pairs.length / 2);
        for (int i = 0; i < pairs.length; i += 2) {
            o.writeInt(pairs[i]);
            o.writeByte(pairs[i + 1]);
        }
        reply(-40, b);
    }

    @Test
    public void a8_theRoomMenuListsItemsInvitesActsOnPlayersAndExits() throws Exception {
        // With no pairs the refusal opens Inventory listing two items; soft right returns to the
        // room.
        refusedEntry();
        waitFor("the item menu", () -> Main.currentScreen == Inventory.getInstance());
        assertEquals(2, Inventory.shownItems.size());
        key(SOFT_RIGHT);
        assertSame(room(), Main.currentScreen);
        key(FIRE);
        // Invite takes a typed name, and the reply toast names it.
        choose(Strings.invite);
        type("Hang xom");
        waitFor("the invite reply", () -> shown("Da moi Hang xom"));
        key(FIRE);
        // The invited name is listed under players, and choosing it brings the server's reply.
        choose(Strings.players);
        choose("Hang xom");
        waitFor("the action reply", () -> shown("Chuc nang nay chua co"));
        // After leaving and re-entering, a7's paid tile is kept, and so is the bench, now index 2
        // after a5's deletion, with its y and rotation; two players are in the room.
        exitRoom();
        enterRoom();
        assertEquals(1, GameMap.tiles[65]);
        PlacedEntity e = (PlacedEntity) placed().elementAt(2);
        assertEquals(120, e.y);
        assertEquals(2, e.rotation);
        assertEquals(2, GameMap.players.size());
    }

    @Test
    public void a9_noItemsOfTheRoomsMapType() throws Exception {
        // Two pairs of mapType 3 give noItemsForMap, and the room stays current.
        refusedEntry(1, 3, 2, 3);
        assertTrue(shown(Strings.noItemsForMap));
        assertSame(room(), Main.currentScreen);
    }

    private static TabbedItemMenu menu() {
        return TabbedItemMenu.getInstance();
    }

    @Test
    public void b1_theTransferScreenMovesItemsBetweenItsTabsAndCloses() throws Exception {
        // The room menu's storage entry opens TabbedItemMenu with two pages of one item each.
        key(FIRE);
        choose(Strings.storage);
        waitFor("the transfer screen", () -> Main.currentScreen == menu() && menu().pages.length == 2);
        assertEquals(1, menu().pages[0].size());
        assertEquals(1, menu().pages[1].size());
        // Fire moves the selected item from page 0 to page 1, and the screen stays open.
        key(FIRE);
        waitFor("the moved item", () -> menu().pages[1].size() == 2);
        assertEquals(0, menu().pages[0].size());
        assertSame(menu(), Main.currentScreen);
        // A cell's label is cut at the cell's edge: nothing is drawn right of it.
        int s = TabbedItemMenu.cellSize;
        // A mutable image starts white, so the cell is painted into one three cells wide and the
        // two right cells are read back.
        Image cell = Image.createImage(3 * s, s);
        ((MenuCommand) menu().pages[1].elementAt(0)).paint(cell.getGraphics(), 0, 0);
        int[] right = new int[2 * s * s];
        // The block read starts at x = s, is 2s wide and s high, with scan length 2s.
        cell.getRGB(right, 0, 2 * s, s, 0, 2 * s, s);
        for (int i = 0; i < right.length; i++) {
            assertEquals(0xFFFFFFFF, right[i]);
        }
        // RIGHT is pressed at most nine times, until tabIndex leaves 0.
        for (int i = 0; i < 9 && TabbedItemMenu.tabIndex == 0; i++) {
            key(RIGHT);
        }
        assertEquals(1, TabbedItemMenu.tabIndex);
        // Soft left closes the screen to the room, whose rightList is then null.
        key(SOFT_LEFT);
        assertSame(room(), Main.currentScreen);
        assertNull(get(room(), "rightList"));
    }

    @Test
    public void b2_eventReplyAndTextChatAndThePlayerList() throws Exception {
        key(SOFT_LEFT);
        // miscTexts[1] opens the player list: one page of two entries, a header, and the player as
        // GameState.avatar.
        choose(Texts.miscTexts[1]);
        waitFor("the player list", () -> Main.currentScreen == menu() && menu().pages.length == 1);
        assertEquals(2, menu().pages[0].size());
        assertTrue(TabbedItemMenu.showHeader);
        assertSame(GameMidlet.player, GameState.avatar);
        // Fire on a player, confirmEvent and yes open a text box whose OK entry has id 101; the
        // typed text comes back in a toast.
        key(FIRE);
        choose(Strings.confirmEvent);
        assertSame(room(), Main.currentScreen);
        button(Strings.yes);
        waitFor("the event text box", () -> get(Main.textInput, "onOk") != null
            && ((MenuCommand) get(Main.textInput, "onOk")).id == 101);
        type("Chao");
        waitFor("the event reply", () -> shown("Da nhan: Chao"));
        // Pound opens the chat box; the blank line sends nothing, so after "Xin chao" the chat has
        // just one more line.
        int sent = server.StandInServer.chat.size();
        key(Canvas.KEY_POUND);
        type("  ");
        key(Canvas.KEY_POUND);
        type("Xin chao");
        waitFor("the chat line", () -> server.StandInServer.chat.size() == sent + 1);
        assertEquals("Xin chao", server.StandInServer.chat.get(sent));
    }

    @Test
    public void b3_aSecondPlayerListOverTheFirstStillLeadsBackToTheRoom() throws Exception {
        key(SOFT_LEFT);
        choose(Texts.miscTexts[1]);
        waitFor("the player list", () -> Main.currentScreen == menu());
        // A second list request comes while the first list is shown; one soft right still returns
        // to the room.
        run(() -> NetworkSender.getInstance().requestPlayerList((byte) 1));
        frames(4);
        key(SOFT_RIGHT);
        assertSame(room(), Main.currentScreen);
    }

    @Test
    public void b4_aRefusedTransferShowsTheMessage() throws Exception {
        key(FIRE);
        choose(Strings.storage);
        waitFor("the transfer screen", () -> Main.currentScreen == menu() && menu().pages.length == 2);
        // Reply -54 with false and a message shows the message as a toast.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        o.writeBoolean(false);
        o.writeUTF("Khong co vat pham");
        reply(-54, b);
        assertTrue(shown("Khong co vat pham"));
        // Page 1 keeps the two items b1 left there.
        assertEquals(2, menu().pages[1].size());
        key(SOFT_RIGHT);
        assertSame(room(), Main.currentScreen);
    }
}
