package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import main.GameMidlet;
import main.Main;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The home room (MapEditorScreen) jobs, run in order in one session against the stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HomeRoomTest {

    private static Object get(Class c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void set(Class c, Object o, String name, Object v) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, v);
    }

    /** Chooses the entry with this label (or cell name) of the open popup (dialog = false) or dialog, as its keys do. */
    private static void choose(boolean dialog, String label) throws Exception {
        final Object owner = dialog ? (Object) Main.overlay : PopupMenu.getInstance();
        assertTrue("open for " + label, dialog ? owner != null : PopupMenu.getInstance().open);
        Vector v = (Vector) get(owner.getClass(), owner, dialog ? "cmds" : "items");
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < v.size(); i++) {
            MenuCommand e = (MenuCommand) v.elementAt(i);
            if (label.equals(e.label) || e.label != null && e.label.startsWith(label + "(")
                || e instanceof GridItem && label.equals(((GridItem) e).name)) {
                final Method m = owner.getClass().getDeclaredMethod("choose", int.class);
                m.setAccessible(true);
                final int n = i;
                GameRun.run(() -> {
                    try {
                        m.invoke(owner, n);
                    } catch (Exception x) {
                        throw new RuntimeException(x);
                    }
                });
                return;
            }
            all.append(e.label).append('|');
        }
        throw new AssertionError("no " + label + " in " + all);
    }

    private static void pick(String label) throws Exception {
        choose(false, label);
    }

    private static void button(String label) throws Exception {
        choose(true, label);
    }

    private static Vector toasts() throws Exception {
        return (Vector) get(Main.class, null, "toasts");
    }

    /** The land Menu's "home" entry; waits for the room. */
    private static void enterRoom() throws Exception {
        GameRun.key(-6);
        pick(Texts.farmMenuLabels[0][0]);
        GameRun.waitFor("the room", () -> Main.currentScreen == MapEditorScreen.instance && GameMap.mapId == 68);
        GameRun.frames(3);
    }

    private static MapEditorScreen room() {
        return MapEditorScreen.instance;
    }

    @Test
    public void a1_entersTheOwnRoomAndCachesTheTileImage() throws Exception {
        GameRun.start();
        StorageUtil.remove("avatarTileMap");
        enterRoom();
        DataInputStream rec = PlaceableRegistry.openRecord("avatarTileMap");
        assertEquals(1, rec.readShort());
        // doors at columns 4-5 of the bottom row: the player stands at the middle of the door run
        assertEquals(21, GameMap.objects[7 * 10 + 4]);
        assertEquals(120, GameMidlet.player.x);
        assertEquals(8 * 24 - 30, GameMidlet.player.y);
        Vector placed = placed();
        assertEquals(3, placed.size());
        // the item at (0,0) went to the first free cell (row 2), nudged one unit under the wall
        PlacedEntity auto = (PlacedEntity) placed.elementAt(1);
        assertEquals(0, auto.x);
        assertEquals(49, auto.y);
        assertTrue(GameMap.entities.contains(auto));
    }

    /** Leaves by the room menu's exit entry. */
    private static void exitRoom() throws Exception {
        GameRun.key(-5);
        pick(Strings.exit);
        GameRun.waitFor("the land", () -> Main.currentScreen == LandScreen.getInstance() && GameMap.mapId == 24);
        GameRun.frames(3);
    }

    /** A cached tile record of this version whose image is 48 wide (the stand-in's is 24). */
    private static void cacheRecord(int version) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(48, 24 * 8, BufferedImage.TYPE_INT_RGB), "png", png);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        o.writeShort(version);
        o.writeShort(3);
        o.write(png.toByteArray());
        SettingsStore.saveRecord("avatarTileMap", b.toByteArray());
        set(MapEditorScreen.class, room(), "tileMapData", null);
    }

    @Test
    public void a2_aStaleTileRecordIsReplacedAndACurrentOneIsUsed() throws Exception {
        exitRoom();
        cacheRecord(0);
        enterRoom();
        assertEquals(24, GameMap.tileSheet.image.getWidth());
        assertEquals(1, PlaceableRegistry.openRecord("avatarTileMap").readShort());
        exitRoom();
        cacheRecord(1);
        enterRoom();
        assertEquals(48, GameMap.tileSheet.image.getWidth());
    }

    private static Vector placed() throws Exception {
        return (Vector) get(MapEditorScreen.class, room(), "placedEntities");
    }

    /** Room menu -> decorate -> place items -> the group. */
    private static void openGroup(String group) throws Exception {
        GameRun.key(-5);
        pick(Strings.decorate);
        pick(Strings.placeItems);
        pick(group);
    }

    @Test
    public void a3_decoratesThroughTheGroupAndItemMenus() throws Exception {
        int coins = GameMidlet.player.money[0];
        openGroup("Ban ghe");
        pick("Ghe dai");
        button(Main.formatPrice(60, 0, false));
        GameRun.waitFor("the placed item", () -> placed().size() == 4);
        PlacedEntity e = (PlacedEntity) placed().elementAt(3);
        assertEquals(2, e.itemId);
        assertEquals(GameMidlet.player.x / 24 * 24, e.x);
        assertTrue(GameMap.entities.contains(e));
        assertEquals(coins - 60, GameMidlet.player.money[0]);
        assertTrue(PopupMenu.getInstance().open);
    }

    @Test
    public void a4_aTakenCellOrAWallItemOffAWallIsRefused() throws Exception {
        pick("Ban tron");
        assertNull(Main.overlay);
        assertTrue(toasts().contains(Strings.cannotPlaceHere));
        GameRun.run(() -> PopupMenu.getInstance().hide());
        openGroup("Tranh");
        pick("Tranh phong canh");
        assertNull(Main.overlay);
        assertTrue(toasts().contains(Strings.needsWall));
        assertEquals(4, placed().size());
        GameRun.run(() -> PopupMenu.getInstance().hide());
    }

    private static int cursor() throws Exception {
        return MapEditorScreen.getCursorY(room()) * 10 + MapEditorScreen.getCursorX(room());
    }

    private static void option(String label) throws Exception {
        GameRun.key(-6);
        pick(label);
    }

    @Test
    public void a5_arrangesItemsInEditMode() throws Exception {
        GameRun.key(-5);
        pick(Strings.decorate);
        pick(Strings.arrangeItems);
        assertTrue(MapEditorScreen.editMode);
        assertEquals(65, cursor());
        PlacedEntity e = (PlacedEntity) placed().elementAt(3);
        option(Strings.move);
        GameRun.key(-1);
        assertEquals(120, e.y);
        GameRun.key(-6);
        assertEquals(67, GameMap.objects[55]);
        assertEquals(80, GameMap.objects[65]);
        GameRun.key(-2);
        assertEquals(120, e.y);
        GameRun.key(-1);
        option(Strings.rotate);
        assertEquals(2, e.rotation);
        for (int i = 0; i < 8; i++) {
            GameRun.key(i < 3 ? -1 : -3);
        }
        assertEquals(20, cursor());
        PlacedEntity auto = (PlacedEntity) placed().elementAt(1);
        option(Strings.delete);
        button(Strings.yes);
        GameRun.waitFor("the removed item", () -> placed().size() == 3);
        assertTrue(!GameMap.entities.contains(auto));
        assertEquals(80, GameMap.objects[20]);
        assertEquals(120, e.y);
    }

    @Test
    public void a6_theCursorSkipsBlockedCellsAndAnEmptyCellHasNothingToMove() throws Exception {
        for (int i = 0; i < 3; i++) {
            GameRun.key(-1);
        }
        assertEquals(0, cursor());
        GameRun.run(() -> GameMap.tiles[1] = (short) (GameMap.tileSheet.frameCount - 2));
        GameRun.key(-4);
        assertEquals(0, cursor());
        GameRun.run(() -> GameMap.tiles[1] = 3);
        option(Strings.move);
        assertTrue(toasts().contains(Strings.nothingSelected));
        assertEquals(-1, room().editingIndex);
        GameRun.key(-7);
        assertTrue(!MapEditorScreen.editMode);
    }

    private static void editTiles(String tile) throws Exception {
        GameRun.key(-5);
        pick(Strings.decorate);
        pick(Strings.editTiles);
        GameRun.waitFor("the tile list", () -> PopupMenu.getInstance().open);
        pick(tile);
    }

    @Test
    public void a7_editsFloorAndWallTilesThenRestoresOrSaves() throws Exception {
        editTiles("San da");
        assertEquals(65, cursor());
        GameRun.key(-6);
        assertEquals(1, GameMap.tiles[65]);
        GameRun.key(-5);
        pick("Tuong gach");
        GameRun.key(-6);
        assertTrue(toasts().contains(Strings.cannotPlaceHere));
        assertEquals(1, GameMap.tiles[65]);
        for (int i = 0; i < 5; i++) {
            GameRun.key(-1);
        }
        GameRun.key(-6);
        assertEquals(4, GameMap.tiles[15]);
        GameRun.key(-7);
        GameRun.waitFor("the cost question", () -> Main.overlay != null);
        button(Strings.no);
        assertEquals(0, GameMap.tiles[65]);
        assertEquals(3, GameMap.tiles[15]);
        int coins = GameMidlet.player.money[0];
        editTiles("San da");
        GameRun.key(-6);
        GameRun.key(-7);
        GameRun.waitFor("the cost question", () -> Main.overlay != null);
        button(Strings.yes);
        GameRun.waitFor("the payment", () -> GameMidlet.player.money[0] == coins - 15);
        assertEquals(1, GameMap.tiles[65]);
        assertTrue(!MapEditorScreen.editMode);
    }

    /** Types into the open text box and presses its OK. */
    private static void type(String text) throws Exception {
        TextInput t = Main.textInput;
        TextBox box = (TextBox) get(TextInput.class, t, "box");
        box.setString(text);
        t.commandAction((Command) get(TextInput.class, t, "ok"), box);
        GameRun.frames(6);
    }

    /** Runs a server message through the client's dispatcher on the game thread. */
    private static void reply(final int cmd, ByteArrayOutputStream b) throws Exception {
        final byte[] m = b.toByteArray();
        GameRun.run(() -> {
            try {
                MessageReader.dispatch((byte) cmd, new DataInputStream(new java.io.ByteArrayInputStream(m)));
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** A refused ENTER_HOME reply (result 1) carrying these (id, mapType) pairs. */
    private static void refusedEntry(int... pairs) throws Exception {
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
        refusedEntry();
        GameRun.waitFor("the item menu", () -> Main.currentScreen == Inventory.getInstance());
        assertEquals(2, Inventory.shownItems.size());
        GameRun.key(-7);
        assertSame(room(), Main.currentScreen);
        GameRun.key(-5);
        pick(Strings.invite);
        type("Hang xom");
        GameRun.waitFor("the invite reply", () -> toasts().contains("Da moi Hang xom"));
        GameRun.key(-5);
        pick(Strings.players);
        pick("Hang xom");
        GameRun.waitFor("the action reply", () -> toasts().contains("Chuc nang nay chua co"));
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
        refusedEntry(1, 3, 2, 3);
        assertTrue(toasts().contains(Strings.noItemsForMap));
        assertSame(room(), Main.currentScreen);
    }

    private static TabbedItemMenu menu() {
        return TabbedItemMenu.getInstance();
    }

    @Test
    public void b1_theTransferScreenMovesItemsBetweenItsTabsAndCloses() throws Exception {
        GameRun.key(-5);
        pick(Strings.storage);
        GameRun.waitFor("the transfer screen", () -> Main.currentScreen == menu() && menu().pages.length == 2);
        assertEquals(1, menu().pages[0].size());
        assertEquals(1, menu().pages[1].size());
        GameRun.key(-5);
        GameRun.waitFor("the moved item", () -> menu().pages[1].size() == 2);
        assertEquals(0, menu().pages[0].size());
        assertSame(menu(), Main.currentScreen);
        for (int i = 0; i < 9 && TabbedItemMenu.tabIndex == 0; i++) {
            GameRun.key(-4);
        }
        assertEquals(1, TabbedItemMenu.tabIndex);
        GameRun.key(-6);
        assertSame(room(), Main.currentScreen);
        assertNull(get(MapEditorScreen.class, room(), "rightList"));
    }

    @Test
    public void b2_eventReplyAndTextChatAndThePlayerList() throws Exception {
        GameRun.key(-6);
        pick(Texts.miscTexts[1]);
        GameRun.waitFor("the player list", () -> Main.currentScreen == menu() && menu().pages.length == 1);
        assertEquals(2, menu().pages[0].size());
        assertTrue(TabbedItemMenu.showHeader);
        GameRun.key(-5);
        pick(Strings.confirmEvent);
        assertSame(room(), Main.currentScreen);
        button(Strings.yes);
        GameRun.waitFor("the event text box", () -> get(TextInput.class, Main.textInput, "onOk") != null
            && ((MenuCommand) get(TextInput.class, Main.textInput, "onOk")).id == 101);
        type("Chao");
        GameRun.waitFor("the event reply", () -> toasts().contains("Da nhan: Chao"));
        int sent = server.StandInServer.chat.size();
        GameRun.key(35);
        type("  ");
        GameRun.key(35);
        type("Xin chao");
        GameRun.waitFor("the chat line", () -> server.StandInServer.chat.size() == sent + 1);
        assertEquals("Xin chao", server.StandInServer.chat.get(sent));
    }

    @Test
    public void b3_aSecondPlayerListOverTheFirstStillLeadsBackToTheRoom() throws Exception {
        GameRun.key(-6);
        pick(Texts.miscTexts[1]);
        GameRun.waitFor("the player list", () -> Main.currentScreen == menu());
        GameRun.run(() -> NetworkSender.getInstance().requestPlayerList((byte) 1));
        GameRun.frames(4);
        GameRun.key(-7);
        assertSame(room(), Main.currentScreen);
    }

    @Test
    public void b4_aRefusedTransferShowsTheMessage() throws Exception {
        GameRun.key(-5);
        pick(Strings.storage);
        GameRun.waitFor("the transfer screen", () -> Main.currentScreen == menu() && menu().pages.length == 2);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        o.writeBoolean(false);
        o.writeUTF("Khong co vat pham");
        reply(-54, b);
        assertTrue(toasts().contains("Khong co vat pham"));
        assertEquals(2, menu().pages[1].size());
        GameRun.key(-7);
        assertSame(room(), Main.currentScreen);
    }
}
