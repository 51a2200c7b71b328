package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import main.GameMidlet;
import main.Main;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Issue 3 jobs 8-13 on LandScreen and the shop's TabbedItemMenu, against the stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LandTradeTest {
    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_RIGHT = -7;

    private static Object get(Object o, String name) throws Exception {
        Field f = (o instanceof Class ? (Class) o : o.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o instanceof Class ? null : o);
    }

    /** Labels of the open popup or dialog. */
    private static Vector entries() throws Exception {
        return (Vector) (Main.overlay != null ? get(Main.overlay, "cmds") : get(PopupMenu.getInstance(), "items"));
    }

    /** Picks the popup or dialog entry whose label starts with text, by moving the selection and pressing fire. */
    private static void pick(String text) throws Exception {
        Vector v = entries();
        int i = 0;
        while (!((MenuCommand) v.elementAt(i)).label.startsWith(text)) {
            i++;
        }
        Field f = (Main.overlay != null ? Main.overlay : (Object) PopupMenu.getInstance()).getClass().getDeclaredField("sel");
        f.setAccessible(true);
        f.setInt(Main.overlay != null ? Main.overlay : (Object) PopupMenu.getInstance(), i);
        GameRun.key(FIRE);
    }

    /** The last message shown (Main's toast queue). */
    private static String lastMessage() throws Exception {
        Vector v = (Vector) get(Main.class, "toasts");
        return v.isEmpty() ? null : (String) v.lastElement();
    }

    /** Puts the player at world pixel (x, y) facing right, as walking there would. */
    private static void place(final int x, final int y) throws Exception {
        GameRun.run(new Action() {
            public void execute() {
                Actor p = GameMidlet.player;
                p.x = p.targetX = x;
                p.y = p.targetY = y;
                p.direction = p.facing = 0;
            }
        });
    }

    /** Stands left of land cell k (the cell after the last plot is the buy-land cell), facing it. */
    private static void faceCell(int k) throws Exception {
        TilePoint o = LandScreen.getInstance().gridCells[k / 12];
        place((o.x + k % 12 / 4) * 24 - 11, (o.y + k % 4) * 24 + 12);
    }

    private static void onGameThread(Action a) throws Exception {
        GameRun.run(a);
        GameRun.frames(6);
    }

    @Test
    public void a8_selectedBuildingFeedsCollectsAndSells() throws Exception {
        GameRun.start();
        Building pen = null;
        for (int i = 0; i < LandScreen.buildings.size(); i++) {
            Building b = (Building) LandScreen.buildings.elementAt(i);
            pen = b.defId == 50 ? b : pen;
        }
        place(pen.x - 23, pen.y);
        assertTrue(GameMap.selected == pen);
        GameRun.key(FIRE);
        assertEquals("Thoc cho ga(10)", ((MenuCommand) entries().elementAt(0)).label);
        for (int k = 0; k < 4; k++) {
            pick("Thoc");
            GameRun.key(FIRE);
        }
        assertEquals("Thoc cho ga(0)", ((MenuCommand) entries().elementAt(0)).label);
        assertEquals(10, LandScreen.slotLists[0].size());
        pick("Thoc");
        assertEquals(Strings.noMoreItems, lastMessage());
        assertEquals(10, LandScreen.slotLists[0].size());
        TilePoint slot = (TilePoint) LandScreen.cropSlots.elementAt(0);
        place(slot.x, slot.y);
        GameRun.frames(6);
        assertEquals(0, pen.ready);
        assertEquals(3, Item.find(LandScreen.storage, 60).count);
        place(pen.x - 23, pen.y);
        GameRun.key(FIRE);
        int money = GameMidlet.player.money[0];
        pick(Strings.sellButton);
        GameRun.frames(6);
        assertTrue(LandScreen.findPlot(pen.id) == null);
        assertEquals(money + 100, GameMidlet.player.money[0]);
    }

    @Test
    public void b9_shopBuysWithCoinsAndPremiumAndSellsAStockStack() throws Exception {
        GameRun.run(new ShopAction());
        TabbedItemMenu menu = TabbedItemMenu.getInstance();
        assertTrue(Main.currentScreen == menu);
        assertEquals(3, menu.pages.length);
        GameRun.key(FIRE);
        assertTrue(TabbedItemMenu.isDetailMode());
        GameRun.key(LEFT);
        assertEquals(99, TabbedItemMenu.getAmount());
        GameRun.key(RIGHT);
        assertEquals(0, TabbedItemMenu.getAmount());
        GameRun.key(RIGHT);
        GameRun.key(RIGHT);
        GameRun.key(FIRE);
        int money = GameMidlet.player.money[0];
        pick(Main.formatPrice(10, 0, false));
        GameRun.frames(6);
        assertEquals(money - 10, GameMidlet.player.money[0]);
        assertEquals(12, Item.find(LandScreen.getInventory(), 0).count);
        assertTrue(Main.currentScreen == menu && !TabbedItemMenu.isDetailMode());
        GameRun.key(UP);
        GameRun.key(RIGHT);
        GameRun.key(DOWN);
        assertEquals(1, TabbedItemMenu.tabIndex);
        GameRun.key(FIRE);
        GameRun.key(FIRE);
        pick(Main.formatPrice(0, 2, false));
        GameRun.frames(6);
        assertEquals(48, GameMidlet.player.money[2]);
        assertEquals(12, Item.find(LandScreen.items, 111).count);
        GameRun.key(LEFT);
        GameRun.key(LEFT);
        assertEquals(2, TabbedItemMenu.tabIndex);
        int stacks = LandScreen.storage.size();
        money = GameMidlet.player.money[0];
        GameRun.key(FIRE);
        pick(Strings.yes);
        GameRun.frames(6);
        assertEquals(stacks - 1, LandScreen.storage.size());
        assertEquals(money + 24, GameMidlet.player.money[0]);
        GameRun.key(SOFT_RIGHT);
        assertTrue(Main.currentScreen == LandScreen.getInstance());
    }

    @Test
    public void c10_itemsMenuShowsStorageAndSeeds() throws Exception {
        GameRun.run(new StorageAction());
        TabbedItemMenu menu = TabbedItemMenu.getInstance();
        assertTrue(Main.currentScreen == menu);
        assertEquals(LandScreen.storage.size() + LandScreen.sellItems.size(), menu.pages[0].size());
        assertEquals(LandScreen.getInventory().size() + LandScreen.items.size(), menu.pages[1].size());
        GameRun.key(SOFT_RIGHT);
        assertTrue(Main.currentScreen == LandScreen.getInstance());
    }

    @Test
    public void d11_sellsAPlotAtASoilBoundaryAndBuysTheNextCell() throws Exception {
        int n = LandScreen.plots.size();
        int money = GameMidlet.player.money[0];
        faceCell(0);
        GameRun.key(FIRE);
        GameRun.frames(6);
        assertEquals(6, ((Plot) LandScreen.plots.elementAt(0)).stage);
        GameRun.key(FIRE);
        pick(Strings.sell);
        GameRun.frames(6);
        assertEquals(n - 1, LandScreen.plots.size());
        assertEquals(money + 250, GameMidlet.player.money[0]);
        faceCell(n - 1);
        GameRun.key(FIRE);
        GameRun.frames(6);
        assertEquals(n, LandScreen.plots.size());
        assertEquals(money - 250, GameMidlet.player.money[0]);
    }

    @Test
    public void e12_coinStoreCollectsAndUpgradesAndTheWaterMenuWaters() throws Exception {
        CoinStore cs = LandScreen.coinStore;
        place(cs.x - 23, cs.y - 8);
        GameRun.key(FIRE);
        pick(Strings.collectCoins);
        GameRun.frames(6);
        assertEquals(0, cs.coins);
        assertEquals(30, LandScreen.findSellable(131).count);
        GameRun.key(FIRE);
        int money = GameMidlet.player.money[0];
        pick(Strings.storeUpgrade);
        GameRun.frames(6);
        assertEquals(2, cs.level);
        assertEquals(money - 200, GameMidlet.player.money[0]);
        int house = 0;
        while (GameMap.tiles[house] != 5) {
            house++;
        }
        place(house % GameMap.width * 24 - 12, house / GameMap.width * 24 + 12);
        GameRun.key(FIRE);
        assertEquals(Strings.water, TabbedItemMenu.getInstance().centerCommand.label);
        GameRun.key(FIRE);
        GameRun.frames(6);
        assertTrue(Main.currentScreen == LandScreen.getInstance());
        assertTrue(LandScreen.waterTimer > 0);
    }

    @Test
    public void f13_visitsAFriendLandAutoSavesAndLeaves() throws Exception {
        GameRun.run(new VisitAction());
        GameRun.frames(6);
        pick("Hang xom");
        GameRun.frames(6);
        assertEquals(2, LandScreen.landId);
        assertEquals(53, GameMap.mapId);
        GameRun.run(new StorageAction());
        assertEquals(Strings.notOwnLand, lastMessage());
        assertTrue(Main.currentScreen == LandScreen.getInstance());
        Vector plots = LandScreen.plots;
        onGameThread(new Action() {
            public void execute() {
                try {
                    Field f = LandScreen.class.getDeclaredField("lastAutoSave");
                    f.setAccessible(true);
                    f.setLong(LandScreen.getInstance(), System.currentTimeMillis() - 301000L);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        assertTrue(plots != LandScreen.plots);
        GameRun.key(SOFT_RIGHT);
        pick(Strings.yes);
        GameRun.frames(4);
        assertEquals(25, GameMap.mapId);
    }

    @Test
    public void g13_anUnknownLandIsNotEntered() throws Exception {
        onGameThread(new Action() {
            public void execute() {
                LandScreen.getInstance().enterLand(99, new Vector(), new Vector(), (byte) 0, (byte) 0, (short) 0, 0);
            }
        });
        assertEquals(Strings.landNotFound, lastMessage());
        assertEquals(25, GameMap.mapId);
    }
}
