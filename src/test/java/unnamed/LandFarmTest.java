/*
 * Drives one game session through farming on the player's own land by pressing keys and tapping,
 * then checks the static state of LandScreen, GameMap and the player. The tests run in name order
 * and share that state. Only a1 calls start(), and each later test relies on what the earlier ones
 * left, such as plots cleared, planted, watered or harvested. The helpers place the player in the
 * cell left of a plot and press fire. Plots are numbered by a fixed layout: blocks of 12, filled
 * column by column, 4 rows to a column.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.GameRun.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import main.GameMidlet;
import main.Main;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Farming on the own land (LandScreen), run as a user does, in one game session. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LandFarmTest {
    @Test
    public void a1_entersTheOwnLandWalksByKeysAndPointerAndShowsThePlotCursor() throws Exception {
        start();
        LandScreen land = LandScreen.getInstance();
        // Plot i lies in block i / 12, at column i % 12 / 4 and row i % 4 of that block, so the 12
        // plots of a block fill 3 columns of 4. Plot 6, for example, is at column 1, row 2 of the
        // first block.
        for (int i = 0; i < LandScreen.plots.size(); i++) {
            TilePoint block = land.gridCells[i / 12];
            assertEquals(block.x + i % 12 / 4, plot(i).cellX);
            assertEquals(block.y + i % 4, plot(i).cellY);
        }
        // The server's starting data gives the own land four buildings, and all of them must also
        // be among the map's entities.
        assertEquals(4, LandScreen.buildings.size());
        assertTrue(GameMap.entities.containsAll(LandScreen.buildings));
        assertTrue(GameMap.sprites.contains(LandScreen.coinStore));
        assertEquals(GameMidlet.player.name, get(land, "landName"));
        Actor p = GameMidlet.player;
        int x = p.x;
        // Holding LEFT for 25 frames must move the player more than 48 pixels, so walking has to
        // go on while the key stays down.
        Main.canvas.keyPressed(LEFT);
        frames(25);
        Main.canvas.keyReleased(LEFT);
        assertTrue(p.x < x - 48);
        // The tap sends the player to tile (8, 8). The wait ends only when that position is
        // reached and moveState is back at 0.
        tap(8 * GameMap.tileSize + 12, 8 * GameMap.tileSize + 12);
        waitFor("the tapped tile", () -> p.x == 204 && p.y == 204 && p.moveState == 0);
        // Two frames later, standing on that tile must put the plot cursor on plot 0's cell and
        // give the centre soft key the select label.
        frames(2);
        assertEquals(plot(0).cellX, LandScreen.cursorCell.x);
        assertEquals(plot(0).cellY, LandScreen.cursorCell.y);
        assertEquals(Strings.select, land.centerCommand.label);
    }

    @Test
    public void b1_plantsTwoSeedsOnClearedPlotsByFireAndByATap() throws Exception {
        // Plots 4 and 5 start empty, so each is cleared before planting. Each planting uses one
        // seed: the Lua count goes from its starting 10 to 9, and the Ngo count from 5 to 4.
        plant(4, "Lua(10)", false);
        assertEquals(9, seed(0).count);
        plant(5, "Ngo(5)", true);
        assertEquals(4, seed(1).count);
        assertEquals(1, plot(5).cropId);
    }

    @Test
    public void b2_withoutSeedsSaysSo() throws Exception {
        // Plot 6 is empty, so this fire only clears it. The next fire then finds no seed to offer.
        face(6);
        waitFor("cleared", () -> plot(6).tile == 34 && LandScreen.currentMode == -1);
        final Vector seeds = LandScreen.getInventory();
        // The seed list is emptied and later refilled from a copy, because f1 plants Lua again and
        // expects the count that b1 left.
        final Vector kept = (Vector) seeds.clone();
        run(seeds::removeAllElements);
        key(FIRE);
        // With no seeds, fire must show the no-seeds message and must not open the popup menu.
        assertTrue(shown(Strings.noSeeds));
        assertFalse(PopupMenu.getInstance().open);
        run(() -> seeds.addAll(kept));
    }

    @Test
    public void c1_clearingAGrowingCropAsksFirst() throws Exception {
        // The loop runs twice. First the dialog is answered with SOFT_RIGHT, which must keep the
        // Ngo crop (crop 1) on plot 5. Then FIRE confirms, and the loop breaks before the crop
        // check.
        for (int answer = SOFT_RIGHT; ; answer = FIRE) {
            face(5);
            choose(Strings.clearPlot);
            assertEquals(Strings.confirmClear, dialogText());
            key(answer);
            if (answer == FIRE) {
                break;
            }
            assertEquals(1, plot(5).cropId);
        }
        // A confirmed clear leaves no crop, tile 34, and currentMode back at -1.
        waitFor("cleared", () -> plot(5).cropId == -1 && plot(5).tile == 34 && LandScreen.currentMode == -1);
    }

    @Test
    public void d1_aUsedUpToolLeavesTheListAndIsMissing() throws Exception {
        // Item 123 is the weed killer. Its count is saved so the same object can be restored for
        // d2.
        final Item weedKiller = Item.find(LandScreen.items, 123);
        int count = weedKiller.count;
        // The payload has the layout of a reply with command 6: a short item id, then an int
        // count. A count of 0 must drop the item from LandScreen.items.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        o.writeShort(123);
        o.writeInt(0);
        reply(6, b);
        assertNull(Item.find(LandScreen.items, 123));
        // Only the local object's count is restored, and the object stays out of the list for now.
        // Facing plot 2, whose crop has weeds, therefore shows the no-tool message and leaves the
        // weeds.
        weedKiller.count = count;
        face(2);
        assertTrue(shown(Strings.noTool));
        assertTrue(plot(2).hasWeeds);
        // After SOFT_RIGHT, the same object goes back into the list with its old count, so d2 can
        // weed plot 2 with it.
        key(SOFT_RIGHT);
        run(() -> LandScreen.items.addElement(weedKiller));
    }

    @Test
    public void d2_toolsWaterWeedDebugAndFertilize() throws Exception {
        // Plot 1 starts thirsty with water at 40. One fire waters it: water goes to 100, the tile
        // becomes 37, and watering can 111 drops from 10 to 9.
        face(1);
        waitFor("watered", () -> !plot(1).thirsty && plot(1).water == 100 && plot(1).tile == 37
            && LandScreen.currentMode == -1);
        assertEquals(9, Item.find(LandScreen.items, 111).count);
        // Each of plots 2 and 3 needs one fire: plot 2 loses its weeds through the restored weed
        // killer, and plot 3 loses its bugs.
        face(2);
        waitFor("weeded", () -> !plot(2).hasWeeds && LandScreen.currentMode == -1);
        face(3);
        waitFor("debugged", () -> !plot(3).hasBugs);
        key(SOFT_RIGHT);
        // Plot 4 holds the Lua planted in b1. Fertilizer is picked by its label showing 3 left.
        // The server moves the planting time back an hour, which is Lua's growing time, so the
        // plot turns ripe (stage 5) and 2 fertilizers remain.
        face(4);
        choose("Phan bon(3)");
        waitFor("the reply: ripe", () -> plot(4).stage == 5 && LandScreen.currentMode == -1);
        assertEquals(2, Item.find(LandScreen.items, 125).count);
    }

    @Test
    public void e1_harvestsTheRipePlotIntoStorage() throws Exception {
        // Plot 0 was planted with Lua 70 minutes before the session, so it is ripe and fire
        // harvests it. The yield of 3 forms a new storage stack of item 0, because storage starts
        // with no Lua stack.
        int stacks = LandScreen.storage.size();
        face(0);
        waitFor("harvested", () -> plot(0).stage == 6);
        assertEquals(3, Item.find(LandScreen.storage, 0).count);
        assertEquals(stacks + 1, LandScreen.storage.size());
        boolean gain = false;
        // One of the map effects must show "+3", the amount just harvested.
        for (int i = 0; i < GameMap.effects.size(); i++) {
            gain |= "+3".equals(get(GameMap.effects.elementAt(i), "text"));
        }
        assertTrue(gain);
    }

    @Test
    public void e2_clearsTheHarvestedPlotWithoutAsking() throws Exception {
        // Unlike the growing crop in c1, a harvested plot is cleared with no confirm dialog, so
        // Main.overlay stays null right after the choice.
        face(0);
        choose(Strings.clearPlot);
        assertNull(Main.overlay);
        waitFor("cleared", () -> plot(0).cropId == -1 && plot(0).tile == 34 && LandScreen.currentMode == -1);
    }

    @Test
    public void f1_plotSelectionWalksToEachQueuedPlot() throws Exception {
        LandScreen land = LandScreen.getInstance();
        // Choosing Lua, 9 left after b1, from the seeds tab starts plot picking. While it lasts,
        // the left soft key reads finish.
        stand(1);
        key(SOFT_LEFT);
        choose(Strings.tabSeeds);
        choose("Lua(9)");
        assertEquals(Strings.finish, land.leftCommand.label);
        // From plot 1, UP moves to plot 0 and RIGHT to plot 4 in the next column. Two DOWNs then
        // reach plot 6, which was cleared in b2.
        key(UP);
        key(RIGHT);
        key(DOWN);
        key(DOWN);
        assertEquals(6, LandScreen.focusedPlot);
        // Fire queues plot 6 and the tap queues plot 0. DOWN then reaches plot 1, which still
        // grows Ngo, so fire there gives the invalid-plot message. A tap on plot 2, which is
        // planted, gives the planted message.
        key(FIRE);
        tap(plot(0).x, plot(0).y);
        key(DOWN);
        key(FIRE);
        assertTrue(shown(Strings.invalidPlot));
        tap(plot(2).x, plot(2).y);
        assertTrue(shown(Strings.plotPlanted));
        // The walk ends at plot 0, the last one queued, with the player in the cell to its left on
        // the same row. Both queued plots now hold Lua (crop 0).
        waitFor("the second planted", () -> plot(0).cropId == 0);
        assertEquals(plot(0).cellX - 1, GameMidlet.player.x / GameMap.tileSize);
        assertEquals(plot(0).cellY, GameMidlet.player.y / GameMap.tileSize);
        assertEquals(0, plot(6).cropId);
        // SOFT_LEFT ends picking: focusedPlot returns to -1 and the left key reads menu again.
        key(SOFT_LEFT);
        assertEquals(-1, LandScreen.focusedPlot);
        assertEquals(Strings.menu, land.leftCommand.label);
        key(SOFT_LEFT);
        choose(Strings.tend);
        // Tend mode starts from plot 0. RIGHT reaches plot 4, ripe since d2, and fire queues it.
        // Another RIGHT reaches plot 8, and three DOWNs reach plot 11, which starts with weeds,
        // and fire queues that. A tap on plot 7, never planted, gives the empty-plot message.
        key(RIGHT);
        key(FIRE);
        key(RIGHT);
        for (int i = 0; i < 3; i++) {
            key(DOWN);
        }
        key(FIRE);
        tap(plot(7).x, plot(7).y);
        assertTrue(shown(Strings.plotEmpty));
        waitFor("harvested and weeded", () -> plot(4).stage == 6 && !plot(11).hasWeeds);
        // Harvesting plot 4 adds another 3 to the Lua stack: 3 from e1 plus 3 gives 6.
        assertEquals(6, Item.find(LandScreen.storage, 0).count);
        key(SOFT_LEFT);
        assertFalse(Camera.locked);
        // With screen scale 2 a tapped plot is still walked to by its own cell.
        key(SOFT_LEFT);
        choose(Strings.tend);
        // Scale 2 is set only around the tap, which is given at 48 screen pixels per cell. It goes
        // back to 1 before the checks so that later input uses normal pixels.
        run(() -> Screen.scale = 2);
        tap(plot(1).cellX * 48 + 24, plot(1).cellY * 48 + 24);
        run(() -> Screen.scale = 1);
        // The path target is one tile left of plot 1's cell in map pixels, so the scaled tap was
        // traced back to plot 1 itself.
        assertEquals(plot(1).cellX * GameMap.tileSize - GameMap.tileSize, GameMap.pathTarget.x);
        waitFor("the walk to plot 1", () -> GameMidlet.player.moveState == 0 && GameMidlet.player.x == GameMidlet.player.targetX
            && GameMidlet.player.x / GameMap.tileSize == plot(1).cellX - 1);
        key(SOFT_LEFT);
    }

    @Test
    public void g1_buildingWalkThroughStopsWhereNeededThenAllGood() throws Exception {
        // Buildings 0 and 1 are the pen and the pasture. Opening the buildings tab selects the pen
        // and puts treat on the centre key.
        LandScreen land = LandScreen.getInstance();
        final Building pen = (Building) LandScreen.buildings.elementAt(0);
        final Building pasture = (Building) LandScreen.buildings.elementAt(1);
        key(SOFT_LEFT);
        choose(Strings.tabBuildings);
        assertSame(pen, GameMap.selected);
        assertEquals(Strings.treat, land.centerCommand.label);
        // SOFT_RIGHT moves the selection to the pasture. From there each FIRE handles one need
        // before the next is offered: the cure clears problems[1], feeding raises food to 100, and
        // then a repair follows.
        key(SOFT_RIGHT);
        assertSame(pasture, GameMap.selected);
        key(FIRE);
        waitFor("cured, then food", () -> !pasture.problems[1] && land.centerCommand != null
            && Strings.feed.equals(land.centerCommand.label));
        key(FIRE);
        waitFor("fed, then a repair", () -> pasture.food == 100 && land.centerCommand != null
            && Strings.repair.equals(land.centerCommand.label));
        // The building to repair is read from GameMap.selected at this point, because the
        // walk-through is what chose it.
        final Building field = (Building) GameMap.selected;
        key(FIRE);
        // The walk-through ends when walkingPending drops. The repaired building must be whole
        // again, and the all-good message must show.
        waitFor("the end", () -> !LandScreen.walkingPending);
        assertFalse(field.broken);
        assertTrue(shown(Strings.allGood));
        // Reopening the tab starts over at the pen. SOFT_LEFT must then leave no walk pending, the
        // camera unlocked and the menu label back.
        key(SOFT_LEFT);
        choose(Strings.tabBuildings);
        assertSame(pen, GameMap.selected);
        key(SOFT_LEFT);
        assertFalse(LandScreen.walkingPending || Camera.locked);
        assertEquals(Strings.menu, land.leftCommand.label);
    }

    /**
     * Clears the empty plot first (mode 0), then plants the seed from the list, opened by fire or by a tap on
     * the plot ahead, which opens it where the player stands.
     */
    private static void plant(final int i, String seed, boolean tapped) throws Exception {
        face(i);
        waitFor("cleared", () -> plot(i).tile == 34 && LandScreen.currentMode == -1);
        int x = GameMidlet.player.x;
        // A tap on the plot ahead opens the seed list without walking, so the player's x is
        // unchanged four frames later.
        if (tapped) {
            tap(plot(i).x, plot(i).y);
            frames(4);
            assertEquals(x, GameMidlet.player.x);
        } else {
            key(FIRE);
        }
        choose(seed);
        // Labels starting with "Lua" expect crop 0, and any other label expects crop 1, which
        // covers the two seeds planted here. Tile 37 marks a planted plot.
        final int crop = seed.startsWith("Lua") ? 0 : 1;
        waitFor("planted", () -> plot(i).cropId == crop && plot(i).tile == 37);
    }

    private static Plot plot(int i) {
        return (Plot) LandScreen.plots.elementAt(i);
    }

    private static Item seed(int crop) {
        // Seed items are looked up by crop id, so seed(0) is the Lua stack and seed(1) the Ngo
        // stack.
        return Item.find(LandScreen.getInventory(), crop);
    }

    private static void face(int i) throws Exception {
        stand(i);
        // Fire does whatever the plot ahead needs next, such as clearing, watering, weeding or
        // harvesting. Callers then wait for the result they expect.
        key(FIRE);
    }

    /** Puts the player left of plot i, facing it. */
    private static void stand(int i) throws Exception {
        Plot plot = plot(i);
        // The x value lies 11 pixels short of the plot's left edge, inside the cell before it. The
        // cursor check confirms the player faces the plot.
        place(plot.cellX * GameMap.tileSize - 11, plot.cellY * GameMap.tileSize + 12);
        assertEquals(plot.cellX, LandScreen.cursorCell.x);
    }
}
