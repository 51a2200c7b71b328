/*
 * Runs its own game session through buildings, the shop, the item menus, buying and selling land,
 * the coin store, watering, and a visit to a friend's land. The tests run in name order and share
 * the client's and the server's state; only a8 calls start(). The letter prefixes keep that order,
 * because digits alone would sort "10" before "8". The expected numbers follow the server's
 * starting data, such as 2000 coins, 50 premium and 10 Lua seeds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.GameRun.*;

import java.util.Vector;

import main.GameMidlet;
import main.Main;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Buildings, shop, items, land trade, coin store and visits on LandScreen and the shop's TabbedItemMenu, against the stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LandTradeTest {
    /** The last message shown (Main's toast queue). */
    private static String lastMessage() {
        Vector v = toasts();
        // Returns the newest toast, or null when no message has been shown.
        return v.isEmpty() ? null : (String) v.lastElement();
    }

    /** Stands left of land cell k (the cell after the last plot is the buy-land cell), facing it. */
    private static void faceCell(int k) throws Exception {
        // Uses the same layout as the plots: block k / 12, column k % 12 / 4, row k % 4. With n
        // plots, cell n is the one where more land is bought.
        TilePoint block = LandScreen.getInstance().gridCells[k / 12];
        place((block.x + k % 12 / 4) * GameMap.tileSize - 11, (block.y + k % 4) * GameMap.tileSize + 12);
    }

    private static void onGameThread(Action a) throws Exception {
        // Six frames pass after the action so that the asserts see its effects.
        run(a);
        frames(6);
    }

    @Test
    public void a8_selectedBuildingFeedsCollectsAndSells() throws Exception {
        start();
        Building pen = null;
        for (int i = 0; i < LandScreen.buildings.size(); i++) {
            Building b = (Building) LandScreen.buildings.elementAt(i);
            // The pen is the building with definition 50. When there are several, the last match
            // wins.
            pen = b.defId == 50 ? b : pen;
        }
        // Standing 23 pixels left of the pen selects it. Fire opens its list, which shows feed 126
        // at its starting count of 10.
        place(pen.x - 23, pen.y);
        assertTrue(GameMap.selected == pen);
        key(FIRE);
        assertEquals("Thoc cho ga(10)", label(0));
        for (int k = 0; k < 4; k++) {
            choose("Thoc");
            key(FIRE);
        }
        // After the four rounds the list shows 0 left and slot list 0 holds 10 entries. One more
        // choice shows the no-more-items message and adds nothing.
        assertEquals("Thoc cho ga(0)", label(0));
        assertEquals(10, LandScreen.slotLists[0].size());
        choose("Thoc");
        assertEquals(Strings.noMoreItems, lastMessage());
        assertEquals(10, LandScreen.slotLists[0].size());
        // The pen was started 40 minutes before the session and produces after 30. So one egg
        // (item 60) is ready, and collecting it raises the starting stack of 2 to 3.
        TilePoint slot = (TilePoint) LandScreen.penSlots.elementAt(0);
        place(slot.x, slot.y);
        frames(6);
        assertEquals(0, pen.ready);
        assertEquals(3, Item.find(LandScreen.storage, 60).count);
        place(pen.x - 23, pen.y);
        key(FIRE);
        int money = GameMidlet.player.money[0];
        // Selling the pen removes it and pays half its 200-coin price: 100.
        choose(Strings.sellButton);
        frames(6);
        assertTrue(LandScreen.findBuilding(pen.id) == null);
        assertEquals(money + 100, GameMidlet.player.money[0]);
    }

    @Test
    public void b9_shopBuysWithCoinsAndPremiumAndSellsAStockStack() throws Exception {
        run(new ShopAction());
        TabbedItemMenu menu = TabbedItemMenu.getInstance();
        assertTrue(Main.currentScreen == menu);
        assertEquals(3, menu.pages.length);
        // In detail mode the amount wraps around: LEFT from 0 gives 99, and RIGHT from 99 gives 0.
        // Two more RIGHTs set it to 2.
        key(FIRE);
        assertTrue(TabbedItemMenu.isDetailMode());
        key(LEFT);
        assertEquals(99, TabbedItemMenu.getAmount());
        key(RIGHT);
        assertEquals(0, TabbedItemMenu.getAmount());
        key(RIGHT);
        key(RIGHT);
        key(FIRE);
        int money = GameMidlet.player.money[0];
        // Two Lua seeds at 5 coins each cost 10 and raise the stack from 10 to 12. After the
        // purchase the menu leaves detail mode.
        choose(Main.formatPrice(10, 0, false));
        frames(6);
        assertEquals(money - 10, GameMidlet.player.money[0]);
        assertEquals(12, Item.find(LandScreen.getInventory(), 0).count);
        assertTrue(Main.currentScreen == menu && !TabbedItemMenu.isDetailMode());
        // On tab 1 the same amount buys 2 watering cans (111) at 1 premium each. Premium money
        // drops from 50 to 48, and the cans go from 10 to 12.
        key(UP);
        key(RIGHT);
        key(DOWN);
        assertEquals(1, TabbedItemMenu.tabIndex);
        key(FIRE);
        key(FIRE);
        choose(Main.formatPrice(0, 2, false));
        frames(6);
        assertEquals(48, GameMidlet.player.money[2]);
        assertEquals(12, Item.find(LandScreen.items, 111).count);
        // Two LEFTs wrap from tab 1 through tab 0 to tab 2. Selling the first storage stack, 3 Ngo
        // (item 1) at 8 coins each, removes one stack and earns 24.
        key(LEFT);
        key(LEFT);
        assertEquals(2, TabbedItemMenu.tabIndex);
        int stacks = LandScreen.storage.size();
        money = GameMidlet.player.money[0];
        key(FIRE);
        choose(Strings.yes);
        frames(6);
        assertEquals(stacks - 1, LandScreen.storage.size());
        assertEquals(money + 24, GameMidlet.player.money[0]);
        key(SOFT_RIGHT);
        assertTrue(Main.currentScreen == LandScreen.getInstance());
    }

    @Test
    public void c10_itemsMenuShowsStorageAndSeeds() throws Exception {
        run(new StorageAction());
        TabbedItemMenu menu = TabbedItemMenu.getInstance();
        assertTrue(Main.currentScreen == menu);
        // Page 0 combines storage and sell items, and page 1 combines seeds and tools. Each page's
        // size is therefore the sum of its two lists.
        assertEquals(LandScreen.storage.size() + LandScreen.sellItems.size(), menu.pages[0].size());
        assertEquals(LandScreen.getInventory().size() + LandScreen.items.size(), menu.pages[1].size());
        key(SOFT_RIGHT);
        assertTrue(Main.currentScreen == LandScreen.getInstance());
    }

    @Test
    public void d11_sellsAPlotAtASoilBoundaryAndBuysTheNextCellByFireAndByATap() throws Exception {
        int n = LandScreen.plots.size();
        int money = GameMidlet.player.money[0];
        // Plot 0 holds the Lua planted 70 minutes before the session, so the first fire harvests
        // it (stage 6). The second fire leads to selling the plot for half the 500 land price:
        // 250.
        faceCell(0);
        key(FIRE);
        frames(6);
        assertEquals(6, ((Plot) LandScreen.plots.elementAt(0)).stage);
        key(FIRE);
        choose(Strings.sell);
        frames(6);
        assertEquals(n - 1, LandScreen.plots.size());
        assertEquals(money + 250, GameMidlet.player.money[0]);
        // After the sale there are n - 1 plots, so cell n - 1 is now the buy cell. Buying it costs
        // 500, leaving money 250 below the start. A tap on cell n buys one more, for a total of
        // 750 below the start.
        faceCell(n - 1);
        key(FIRE);
        frames(6);
        assertEquals(n, LandScreen.plots.size());
        assertEquals(money - 250, GameMidlet.player.money[0]);
        TilePoint block = LandScreen.getInstance().gridCells[n / 12];
        tap((block.x + n % 12 / 4) * GameMap.tileSize + 12, (block.y + n % 4) * GameMap.tileSize + 12);
        waitFor("the cell bought by a tap", () -> LandScreen.plots.size() == n + 1);
        assertEquals(money - 750, GameMidlet.player.money[0]);
    }

    @Test
    public void e12_coinStoreCollectsAndUpgradesAndTheWaterMenuWaters() throws Exception {
        CoinStore cs = LandScreen.coinStore;
        place(cs.x - 23, cs.y - 8);
        key(FIRE);
        // The 30 coins in the store move into the sell items as item 131. The upgrade to level 2
        // costs 100 × (1 + 1) = 200.
        choose(Strings.collectCoins);
        frames(6);
        assertEquals(0, cs.coins);
        assertEquals(30, LandScreen.findSellable(131).count);
        key(FIRE);
        int money = GameMidlet.player.money[0];
        choose(Strings.storeUpgrade);
        frames(6);
        assertEquals(2, cs.level);
        assertEquals(money - 200, GameMidlet.player.money[0]);
        // The first tile of value 5 is found. Its index gives column index % width and row index /
        // width, and the player stands 12 pixels left of that cell. The second fire waters and
        // returns to the land with the water timer running.
        int house = 0;
        while (GameMap.tiles[house] != 5) {
            house++;
        }
        place(house % GameMap.width * GameMap.tileSize - 12, house / GameMap.width * GameMap.tileSize + 12);
        key(FIRE);
        assertEquals(Strings.water, TabbedItemMenu.getInstance().centerCommand.label);
        key(FIRE);
        frames(6);
        assertTrue(Main.currentScreen == LandScreen.getInstance());
        assertTrue(LandScreen.waterTimer > 0);
    }

    @Test
    public void f13_visitsAFriendLandAutoSavesAndLeaves() throws Exception {
        run(new VisitAction());
        frames(6);
        // Choosing the friend "Hang xom" enters land 2 on map 53.
        choose("Hang xom");
        frames(6);
        assertEquals(2, LandScreen.landId);
        assertEquals(53, GameMap.mapId);
        // The storage menu is refused on another player's land: the not-own-land message shows,
        // and the screen stays on the land.
        run(new StorageAction());
        assertEquals(Strings.notOwnLand, lastMessage());
        assertTrue(Main.currentScreen == LandScreen.getInstance());
        Vector plots = LandScreen.plots;
        // lastAutoSave is moved 301 seconds into the past. LandScreen.plots is a new vector
        // afterwards.
        onGameThread(() -> set(LandScreen.getInstance(), "lastAutoSave", System.currentTimeMillis() - 301000L));
        assertTrue(plots != LandScreen.plots);
        // Leaving with SOFT_RIGHT and confirming with yes returns to map 25.
        key(SOFT_RIGHT);
        choose(Strings.yes);
        frames(4);
        assertEquals(25, GameMap.mapId);
    }

    @Test
    public void g13_anUnknownLandIsNotEntered() throws Exception {
        // Land 99 matches neither land the server holds. The not-found message shows, and the map
        // stays at 25.
        onGameThread(() -> LandScreen.getInstance().enterLand(99, new Vector(), new Vector(), (byte) 0, (byte) 0, (short) 0, 0));
        assertEquals(Strings.landNotFound, lastMessage());
        assertEquals(25, GameMap.mapId);
    }
}
