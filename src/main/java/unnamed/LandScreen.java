/*
 * Runs the farm-land screen as one shared instance whose static fields hold the current land's
 * plots, seed inventory, tools, storage, sellable stacks and buildings. enterLand receives a land,
 * rebuilds and widens the tile map when needed, and then layoutCells places each Plot on the block
 * grid that cellIndexAt also reads. Each frame, tick advances mode animations, growth timers,
 * periodic reloads and status bubbles, while handleInput moves the cursor, queues plots for
 * auto-walking and runs soft-key commands. Menu callbacks either send requests through Net or
 * start a timed mode with setMode. Actions that arrive during a mode wait in pendingActions until
 * resetSelection ends the mode and processQueue runs the next one.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

/**
 * Almost all state is static and shared through the single instance from getInstance, so callers
 * elsewhere read and write these fields directly instead of going through an object.
 */
public final class LandScreen extends BaseScreen {
    /**
     * Created lazily by getInstance. The constructor loads images and builds the menu, so the
     * first call does that resource work.
     */
    public static LandScreen instance;
    /**
     * Id of the land on screen. Comparing it with GameMidlet.player.id decides owner-only actions
     * such as harvesting, clearing plots, selling plots and opening the item menus.
     */
    public static int landId;
    private String landName;
    /**
     * Plot objects in cell order. Index n is cell n of the block grid that cellIndexAt and
     * layoutCells walk, and index plots.size() is the extra cell used for buying land. Set by
     * enterLand; addItem sets it to null for ids 50 to 100.
     */
    public static Vector plots;
    /**
     * Seed stacks, meaning items with a crop definition. They feed the planting lists and
     * plantCrop, which removes a stack when its count reaches zero. Replaced as a whole by setup.
     */
    private static Vector inventory = new Vector();
    /**
     * Tool and other item stacks. addItem merges ids of 111 and above here, and most tool lookups
     * resolve each entry through findKind.
     */
    public static Vector items = new Vector();
    /**
     * Sellable stacks: tree harvests from harvestCell and coin-store output from sellCrop. They
     * are searched by findSellable.
     */
    public static Vector sellItems = new Vector();
    /**
     * Harvested goods and building products. They are searched by findOwned and Item.find and
     * listed by buildStockList.
     */
    public static Vector storage;
    /**
     * One TilePoint per distinct type-1 building definition, with tag set to the defId.
     * spreadPlots fills it, and sellAt and findSlot use it to place gain icons.
     */
    public static Vector penSlots;
    /**
     * Same as penSlots but for type-2 building definitions.
     */
    public static Vector animalSlots;
    public static Vector buildings = new Vector();
    /**
     * Drop particles still in flight or on the ground. spawnDrops uses index 0 for type-1
     * buildings and index 1 for the others, and runAction case 2 subtracts these sizes from item
     * counts so that drops already out are not offered again.
     */
    public static Vector[] slotLists = new Vector[2];
    public static Image[] cursorImages;
    public static String titleText;
    public static Image buyLandImage;
    public static Image coinImage;
    public static Image focusImage;
    public static Sprite vpSprite;
    public static Sprite wgSprite;
    public static Sprite mSprite;
    public static Sprite tcSprite;
    public static Sprite cutSprite;
    public static Sprite iBSprite;
    /**
     * Origin cell of each block of plot cells. enterLand allocates four entries, and cellIndexAt
     * and layoutCells read cellsPerBlock cells from each origin.
     */
    public TilePoint[] gridCells;
    public static int pastureCols;
    public static int fieldCols;
    /**
     * Tile code for each plot state 0 to 4 on soil 1, indexed by setCellState. onTap and
     * layoutCells compare tiles against entries of this table.
     */
    private byte[] stateCodesA = {33, 34, 35, 36, 37};
    /**
     * Tile code for each plot state on soil 2. Index 0 matches stateCodesA, and the other entries
     * differ.
     */
    private byte[] stateCodesB = {33, 120, 121, 122, 123};
    /**
     * Actions deferred while a mode is running. processQueue runs and removes the first one each
     * time resetSelection finishes a mode, so they run in insertion order.
     */
    private Vector pendingActions = new Vector();
    /**
     * True during the building walk-through started by option 10. It keeps updateCursor from
     * running in tick, and it makes processQueue re-enter option 10 instead of draining
     * pendingActions.
     */
    public static boolean walkingPending = false;
    public static boolean showOwnership = false;
    public static TilePoint cursorCell;
    public static TilePoint playerCell;
    public static TilePoint startCell;
    public static TilePoint homeCell;
    /**
     * -1 when idle. Otherwise it is the running mode, set by setMode and reset by resetSelection.
     * It indexes animCodeTable, so only values 0 to 4 are valid.
     */
    public static byte currentMode = -1;
    /**
     * Frame code taken from animCodeTable for the running mode on each tick.
     */
    public static byte animState;
    /**
     * Tile the player walks to and acts on in the current mode. setMode sets it and resetSelection
     * clears it.
     */
    private TilePoint selectedCell;
    /**
     * Steps through 0, 2, 4, 6 and 8 and then wraps, so only the even columns of animCodeTable are
     * read. For row 0 that gives 0, 0, 0, 1, 1.
     */
    private int animTick;
    /**
     * Cell i of a block sits at column i / blockSize and row i % blockSize from the block origin.
     * With 12 and 4, a block is three columns of four rows, and cell 7 lands at (1, 3).
     */
    private static int cellsPerBlock = 12;
    private static int blockSize = 4;
    /**
     * Target handed to setMode. The value -1 makes resetSelection apply the mode's effect locally
     * (clear or water); any other value skips that step.
     */
    public static int pendingTarget = -1;
    /**
     * Plot index marked with the arrow and moved by the direction keys during plot selection, or
     * -1 when nothing is selected. enterMode starts it at 0.
     */
    public static int focusedPlot = -1;
    /**
     * Counts ticks while a mode runs. On the 11th tick resetSelection ends the mode, which makes
     * each mode action last a fixed number of frames.
     */
    private int modeTicks;
    /**
     * Time in milliseconds of the last periodic reload. tick compares it with the clock to request
     * one every 300 seconds on maps 24 and 53.
     */
    private long lastAutoSave;
    /**
     * Time of the last once-per-second update in tick. Growth and waterTimer advance when the
     * whole-second count changes.
     */
    private long lastTickTime;
    /**
     * Counter shared across instances. Every 251st tick on the farm maps it picks a random
     * building to show a status bubble.
     */
    private static int walkTicks = 0;
    /**
     * Rows are modes 0 to 4 and columns are animTick values. Each row switches between two frame
     * codes halfway through its ten columns.
     */
    private static final byte[][] animCodeTable = {
        {0, 0, 0, 0, 0, 1, 1, 1, 1, 1},
        {2, 2, 2, 2, 2, 3, 3, 3, 3, 3},
        {4, 4, 4, 4, 4, 5, 5, 5, 5, 5},
        {6, 6, 6, 6, 6, 7, 7, 7, 7, 7},
        {8, 8, 8, 8, 8, 9, 9, 9, 9, 9}};
    private static MenuCommand walkAction;
    private static MenuCommand defaultAction;
    private static MenuCommand mapAction;
    private static MenuCommand pointAction;
    private static MenuCommand shopAction;
    private static MenuCommand backAction;
    public static CoinStore coinStore;
    public Vector menuItems = new Vector();
    private boolean isSelecting = false;
    private boolean isSellMode = false;
    /**
     * Target chosen by enterMode for plot selection, or -1 when not selecting. startAutoMove and
     * the arrival branch of handleInput act only when it is not -1.
     */
    public static int pendingMode = -1;
    /**
     * Plot marked as highlighted. tick clears the flag and the reference when a mode action
     * starts.
     */
    Building activePlot;
    /**
     * Clock time in tenths of a second when the current mode action started, or -1 if none has
     * started. tick uses it both to start the action once and to toggle the player's action every
     * three tenths.
     */
    private long actionStamp = -1L;
    /**
     * True from a pointer press on a plot object (object code 51) until release. It keeps tick
     * from moving the cursor with updateCursor during the touch.
     */
    public static boolean isDragging = false;
    /**
     * Set while the player walks toward a queued plot or a tapped spot. handleInput checks for
     * arrival only while it is true.
     */
    private boolean isAutoMoving;
    /**
     * Plots waiting to be visited, as TilePoints whose tag is the plot index. Each plot's queued
     * flag stops it being added twice, and only the head is walked to.
     */
    private Vector moveQueue = new Vector();
    private boolean touchDown = false;
    private int blinkTick = 0;
    public static byte layoutMode;
    public static byte extraCols;
    public static byte extraRows;
    /**
     * When true, the next enterLand rebuilds the map even when already on map 24 or 53, and then
     * resets the flag.
     */
    public static boolean needsRebuild = false;
    /**
     * Player position applied once at the end of enterLand and then reset. The value -1 means
     * nothing to restore.
     */
    public static int restoreX = -1;
    public static int restoreY = -1;
    /**
     * Seconds left before watering is allowed again, decremented once per second in tick. While it
     * is zero, onMenuSelect case 2 sends message 92 instead of calling sendMode(0).
     */
    public static int waterTimer;
    public static short landPrice = 0;
    /**
     * Set from the immediate flag of requestSave. enterLand skips rebuilding and layout when it is
     * false, then sets it back to true.
     */
    private boolean canSave = true;
    /**
     * Index of the next building the walk-through checks. A building that needs attention does not
     * advance it, runAction 9 moves past it, and runAction 8 resets it to 0.
     */
    private int walkIndex = 0;
    public static int savedX;
    public static int savedY;

    public static LandScreen getInstance() {
        if (instance == null) {
            instance = new LandScreen();
        }
        return instance;
    }

    public final void onStart() {
        super.onStart();
    }

    /**
     * cutSprite doubles as the loaded flag: once it is set, repeated calls return at once. Sprite
     * frame sizes are multiplied by Screen.scale so the art matches the scaled map, and the pack
     * is closed after the last load.
     */
    public static void loadImages() {
        if (cutSprite != null) {
            return;
        }
        ResourcePack.open(Strings.landPack);
        buyLandImage = ResourcePack.loadImage("buyLand");
        cutSprite = Sprite.load("cut", 24 * Screen.scale, 24 * Screen.scale);
        vpSprite = Sprite.load("vp", 16 * Screen.scale, 16 * Screen.scale);
        cursorImages = new Image[2];
        cursorImages[0] = ResourcePack.loadImage("w");
        cursorImages[1] = ResourcePack.loadImage("g");
        wgSprite = Sprite.load("wg", 13 * Screen.scale, 9 * Screen.scale);
        mSprite = Sprite.load("m", 27 * Screen.scale, 17 * Screen.scale);
        tcSprite = Sprite.load("tc", 13 * Screen.scale, 13 * Screen.scale);
        focusImage = ResourcePack.loadImage("focus");
        ResourcePack.close();
    }

    /**
     * Creates the shared commands that updateCursor and enterLand place on the soft keys. The left
     * key starts as the menu command.
     */
    public final void initActions() {
        walkAction = new MenuCommand(Strings.select, 0);
        defaultAction = new MenuCommand(Strings.menu, 7);
        mapAction = new MenuCommand(null, 2);
        pointAction = new MenuCommand(null, 3);
        leftCommand = defaultAction;
    }

    /**
     * slotLists must exist before anything can spawn drops. This part opens and closes the land
     * pack for its own images before loadImages opens the pack again for the rest.
     */
    public LandScreen() {
        slotLists[0] = new Vector();
        slotLists[1] = new Vector();
        initActions();
        ResourcePack.open(Strings.landPack);
        coinImage = ResourcePack.loadImage("coin");
        iBSprite = Sprite.load("iB", 9 * Screen.scale, 13 * Screen.scale);
        ResourcePack.close();
        buildMenu();
        loadImages();
        shopAction = new MenuCommand(Strings.finish, 8);
        backAction = new MenuCommand(Strings.next, 9);
        new MenuCommand(Strings.next, 16, this);
        new MenuCommand(Strings.reload, 18, this);
    }

    /**
     * Offers a drop action for each item whose definition has category 5 and target 4 or 101.
     * Entries with other targets are left out here but appear in showCatalog for their own type.
     */
    private void buildSellList() {
        Vector list = new Vector();
        for (int i = 0; i < items.size(); i++) {
            Item it = (Item) items.elementAt(i);
            ItemDef kind = findKind(it.id);
            if (kind.category == 5 && (kind.target == 4 || kind.target == 101)) {
                list.addElement(new ToolMenuItem(kind.name,
                    new DropItemAction(this, it), kind));
            }
        }
        showList(list);
    }

    /**
     * Appends the game's main command and a Close entry (id 20) to menuItems. runAction case 1
     * shows this list as a popup.
     */
    private void buildMenu() {
        menuItems.addElement(GameState.getInstance().mainCommand);
        MenuCommand back = new MenuCommand(Strings.close, 20);
        menuItems.addElement(back);
    }

    /**
     * Lists each seed stack that has a crop definition, labelled as name(count). The inventory
     * position i travels with the entry, so onOptionSelect case 5 can match the selection back by
     * index.
     */
    private void buildItemList() {
        Vector list = new Vector();
        for (int i = 0; i < inventory.size(); i++) {
            Item it = (Item) inventory.elementAt(i);
            CropDef seedInfo = GameData.crop(it.id);
            if (seedInfo != null) {
                list.addElement(new SeedMenuItem(
                    new StringBuffer(String.valueOf(it.name)).append("(").append(it.count).append(")").toString(), i, it));
            }
        }
        showList(list);
    }

    public final void goBack() {
        main.Main.hideMenus();
        WorldMap.get().open(8);
    }

    private void onTap() {
        int idx = cellIndexAt(cursorCell.x, cursorCell.y);
        // the cell right after the last plot is the "buy land" cell
        if (idx - plots.size() == 0) {
            main.Main.hideMenus();
            Net.get().buyLand(landId);
            return;
        }
        // Only cells that hold a Plot are handled; a cursor off the grid gives -1 and falls
        // through with nothing done.
        if (idx >= 0 && idx < plots.size()) {
            Plot plot = (Plot) plots.elementAt(idx);
            // Stage 5 means ripe; tick sets it once a crop's growing time has passed, so a tap
            // harvests.
            if (plot.stage == 5) {
                collectFromCell();
                return;
            }
            // An empty plot whose tile is the state-1 code for its soil is ready for planting; any
            // other plot goes to handleCell.
            if (plot.cropId == -1
                && (plot.soil == 1 && plot.tile == stateCodesA[1] || plot.soil == 2 && plot.tile == stateCodesB[1])) {
                if (inventory.size() == 0) {
                    main.Main.showMessage(Strings.noSeeds);
                    return;
                }
                // While a mode is running the tap does nothing more, so a new menu cannot open
                // mid-action.
                if (currentMode == -1) {
                    Vector list = new Vector();
                    int ci = cellIndexAt(cursorCell.x, cursorCell.y);
                    Plot hovered = (Plot) plots.elementAt(ci);
                    Plot prev = null;
                    if (ci > 0) {
                        prev = (Plot) plots.elementAt(ci - 1);
                    }
                    for (int i = 0; i < inventory.size(); i++) {
                        Item it = (Item) inventory.elementAt(i);
                        CropDef info = GameData.crop(it.id);
                        if (info != null) {
                            list.addElement(
                                new PlantMenuItem(
                                    new StringBuffer(String.valueOf(it.name)).append("(").append(it.count).append(")")
                                        .toString(), i, it));
                        }
                    }
                    // The owner may sell a plot only at the start of a soil run: plot 0 with soil
                    // 1, or a plot whose soil is lower than the one before it. With soils 2, 2, 1,
                    // 1 only index 2 qualifies.
                    if (landId == GameMidlet.player.id
                        && (hovered.soil == 1 && ci == 0 || ci > 0 && hovered.soil < prev.soil)) {
                        list.addElement(new SellPlotItem(Strings.sell));
                    }
                    showList(list);
                    return;
                }
            } else {
                handleCell(plot);
            }
        }
    }

    /**
     * Yes and No carry ids 51 and 52, the same numbers as the runAction cases that send the choice
     * and then reload the land.
     */
    public static void showPrompt(String text) {
        Vector opts = new Vector();
        opts.addElement(new MenuCommand(Strings.yes, 51));
        opts.addElement(new MenuCommand(Strings.no, 52));
        opts.addElement(main.Main.cancelCommand);
        main.Main.showChoice(text, opts);
    }

    /**
     * While a mode runs, the action waits in pendingActions and processQueue runs it after the
     * current mode ends; when idle it runs at once.
     */
    private void queueOrRun(Action cmd) {
        if (currentMode != -1) {
            pendingActions.addElement(cmd);
        } else {
            cmd.execute();
        }
    }

    /**
     * Uses the first item in items whose definition has target 0 and the given category, queuing
     * one ToolUseAction on the cell. It returns whether one was found and shows noTool otherwise.
     */
    private boolean tryUseTool(int cellIdx, int category) {
        boolean found = false;
        for (int i = 0; i < items.size(); i++) {
            Item it = (Item) items.elementAt(i);
            ItemDef kind = findKind(it.id);
            if (kind.target == 0 && kind.category == category) {
                queueOrRun(new ToolUseAction(this, kind, cellIdx));
                found = true;
                break;
            }
        }
        if (!found) {
            main.Main.showMessage(Strings.noTool);
        }
        return found;
    }

    /**
     * Handles a plot that is planted or not in the plantable state. It can queue clearing and care
     * actions and, when idle, opens the plot menu, so one tap may both queue work and show a list.
     */
    private void handleCell(Plot plot) {
        int targetIndex = cellIndexAt(cursorCell.x, cursorCell.y);
        Plot target = (Plot) plots.elementAt(targetIndex);
        Plot prevTarget = null;
        if (targetIndex > 0) {
            prevTarget = (Plot) plots.elementAt(targetIndex - 1);
        }
        SellPlotOption sellCmd = null;
        // Same owner and soil-boundary rule as in onTap. The empty branch leaves sellCmd null when
        // selling is not allowed.
        if (landId != GameMidlet.player.id
            || !(target.soil == 1 && targetIndex == 0 || targetIndex > 0 && target.soil < prevTarget.soil)) {
        } else {
            sellCmd = new SellPlotOption(Strings.sell);
        }
        // Tile 36 is stateCodesA[3], the soil-1 code that updateCell sets for a thirsty plot. A
        // living crop showing it gets a ClearDeadAction.
        if (plot.cropId != -1 && plot.stage < 6 && plot.tile == 36) {
            queueOrRun(new ClearDeadAction(this));
        }
        // An empty or withered plot (stage 6 or more) is cleared. If selling is also allowed, the
        // player chooses between the two and nothing else is queued.
        if (plot.cropId == -1 || plot.stage >= 6) {
            ClearPlotAction clearAction = new ClearPlotAction(this, plot);
            if (sellCmd != null) {
                Vector choices = new Vector();
                choices.addElement(new ClearPlotItem(Strings.clearPlot, clearAction));
                choices.addElement(sellCmd);
                showList(choices);
                return;
            } else {
                queueOrRun(clearAction);
            }
        }
        // Only the first need is treated, in this order: bugs (tool category 7), weeds (3), then
        // water below 80 (category 2). tryUseTool uses the first matching tool found in items.
        if (plot.cropId != -1 && plot.stage < 6 && targetIndex < plots.size() && items.size() > 0) {
            if (plot.hasBugs) {
                tryUseTool(targetIndex, 7);
            } else if (plot.hasWeeds) {
                tryUseTool(targetIndex, 3);
            } else if (plot.water < 80) {
                tryUseTool(targetIndex, 2);
            }
        }
        // When idle, the menu always has plot info. The owner also gets a clear entry, and the
        // list ends with each target-0 tool. Weed tools (category 3) and bug tools (category 7)
        // are shown only when the plot needs them.
        if (currentMode == -1) {
            Vector options = new Vector();
            options.addElement(new PlotInfoItem(Strings.plotInfo));
            if (landId == GameMidlet.player.id) {
                options.addElement(
                    new ClearPlotMenuItem(Strings.clearPlot, new ConfirmClearAction(this, plot)));
            }
            if (sellCmd != null) {
                options.addElement(sellCmd);
            }
            for (int i = 0; i < items.size(); i++) {
                Item it = (Item) items.elementAt(i);
                ItemDef kind = findKind(it.id);
                if (kind.target == 0
                    && (kind.category == 3 && plot.hasWeeds
                    || kind.category == 7 && plot.hasBugs
                    || kind.category != 3 && kind.category != 7)) {
                    String label =
                        new StringBuffer(String.valueOf(kind.name)).append("(").append(it.count).append(")")
                            .toString();
                    options.addElement(new ToolMenuItem(label, i, kind));
                }
            }
            showList(options);
            return;
        }
    }

    /**
     * The popup cell size is the scaled tile size, one third larger with large menus. Tile size 24
     * at scale 2 gives 48, or 64 when enlarged.
     */
    public static void showList(Vector choices) {
        int sz = GameMap.tileSize * Screen.scale;
        if (main.Main.largeMenus) {
            sz += sz / 3;
        }
        PopupMenu.getInstance().show(choices, main.Main.popupAnchor, sz, sz);
    }

    /**
     * Dispatches menu command ids. Most cases send a Net request; case 20 removes the left
     * soft-key command.
     */
    public final void onMenuSelect(int action) {
        switch (action) {
            case 0:
                main.Main.showInput(Strings.amountPrompt, 1, this);
                break;
            case 1:
                Net.get().selectItem((short) -1);
                TabbedItemMenu.getInstance().leaveMenu();
                break;
            case 2:
                TabbedItemMenu.getInstance().leaveMenu();
                // A zero waterTimer means watering may be sent now; otherwise sendMode(0) is sent.
                if (waterTimer == 0) {
                    NetSession ws = Net.get();
                    ws.begin((byte) 92);
                    ws.send();
                } else {
                    Net.get().sendMode(0);
                }
                break;
            case 3:
                Net.get().requestCare(1, 0);
                break;
            case 4:
                Net.get().requestCare(1, 1);
                break;
            case 5:
                Net.get().requestRest(1, 0);
                break;
            case 6:
                Net.get().requestRest(1, 1);
                break;
            case 7:
                Net.get().openStore(1);
                break;
            case 8:
                Net.get().upgradeStore(1);
                break;
            case 9:
                Net.get().requestTravel(1, 1);
                break;
            case 10:
                Net.get().requestTravel(1, 2);
                break;
            case 11:
                Net.get().sendMode(1);
                break;
            case 12:
                main.Main.confirm(Strings.question, new QuestionHandler());
                break;
            case 13:
                Net.get().requestLift(1, 1);
                break;
            case 14:
                Net.get().requestLift(1, 2);
                break;
            case 15:
                Friends.get().show(true);
                break;
            case 16:
                Net.get().requestNext();
                break;
            case 17: {
                NetSession ws = Net.get();
                ws.begin((byte) 95);
                ws.send();
                break;
            }
            case 18:
                getInstance().reloadLand();
                break;
            case 19: {
                NetSession ws = Net.get();
                ws.begin((byte) 98);
                ws.send();
                break;
            }
            case 20:
                leftCommand = null;
                break;
        }
    }

    /**
     * Dispatches popup choices. index is the position passed when the list entry was built, and
     * cases that search a list compare their loop counter against it.
     */
    public final void onOptionSelect(int action, int index) {
        switch (action) {
            case 1:
                // Starts mode 1 on whatever target was stored in pendingTarget.
                setMode((byte) 1, pendingTarget);
                break;
            case 2:
                if (GameMap.selected != null) {
                    main.Main.refreshHud();
                    Net.get().visitBuilding(landId, GameMap.selected.id);
                }
                break;
            case 3:
                if (GameMap.selected != null) {
                    BuildingDef buildingInfo = GameData.building(findBuilding(GameMap.selected.id).defId);
                    for (int i = 0; i < items.size(); i++) {
                        if (index == i) {
                            Item it = (Item) items.elementAt(i);
                            // Drops go to slotLists[0] for type-1 buildings and slotLists[1] for
                            // the others, matching the subtraction in runAction case 2.
                            spawnDrops(it, buildingInfo.type == 1 ? 0 : 1);
                        }
                    }
                }
                break;
            case 4:
                if (GameMap.selected != null) {
                    for (int i = 0; i < items.size(); i++) {
                        if (index == i) {
                            Item it = (Item) items.elementAt(i);
                            queueUse(findKind(it.id), it.id, (Building) GameMap.selected);
                        }
                    }
                }
                break;
            case 5:
                for (int i = 0; i < inventory.size(); i++) {
                    if (i == index) {
                        // Planting is refused when the cursor is on the buy-land cell or beyond,
                        // since there is no Plot there.
                        int buildingIndex = cellIndexAt(cursorCell.x, cursorCell.y);
                        if (buildingIndex >= plots.size()) {
                            return;
                        }
                        openItem(i, buildingIndex);
                    }
                }
                break;
            case 6:
                for (int i = 0; i < items.size(); i++) {
                    if (i == index) {
                        Item it = (Item) items.elementAt(i);
                        if (it.count > 0) {
                            int buildingId = cellIndexAt(cursorCell.x, cursorCell.y);
                            if (buildingId < plots.size() && items.size() != 0) {
                                ItemDef info = findKind(it.id);
                                // Category 7 starts no local mode, category 1 plays mode 2, and
                                // any other category is used as the mode itself. Every case still
                                // sends useItem, and the categories that set a mode must be 0 to 4
                                // because the mode indexes animCodeTable.
                                if (info.category == 7) {
                                } else if (info.category == 1) {
                                    setMode((byte) 2, info.id);
                                } else {
                                    setMode(info.category, info.id);
                                }
                                Net.get().useItem(landId, buildingId, info.id);
                            }
                        } else {
                            main.Main.showMessage(new StringBuffer(String.valueOf(Strings.notEnough)).append(it.name).toString());
                        }
                    }
                }
                break;
            case 7:
                enterMode(index);
                break;
            case 8:
                // runAction 5 first resets any earlier selection state, then the seed list opens
                // so that a choice reaches case 7.
                runAction(5, -1);
                buildItemList();
                break;
            case 9:
                // Care selection: plots queued in sell mode are harvested or tended on arrival
                // instead of being planted.
                isSellMode = true;
                enterMode(0);
                break;
            case 10:
                walkingPending = true;
                // walk through the buildings and stop at the first one that needs attention
                for (int i = walkIndex; i < buildings.size(); i++) {
                    Building building = (Building) buildings.elementAt(i);
                    boolean walked = false;
                    // Checks each building in priority order: problems[1] (cure), problems[0]
                    // (care), broken (repair, but not ponds or pastures), then food below 50
                    // (feed). It focuses the first one found and locks the camera on it.
                    if (building.problems[1]) {
                        GameMap.selected = building;
                        Camera.getInstance().centerOn(building.x * Screen.scale, building.y * Screen.scale);
                        Camera.locked = true;
                        centerCommand = new MenuCommand(Strings.treat, new CureAction(this, building));
                        leftCommand = shopAction;
                        rightCommand = backAction;
                        walked = true;
                    } else if (building.problems[0]) {
                        GameMap.selected = building;
                        Camera.getInstance().centerOn(building.x * Screen.scale, building.y * Screen.scale);
                        Camera.locked = true;
                        centerCommand = new MenuCommand(Strings.treat, new CareAction(this, building));
                        leftCommand = shopAction;
                        rightCommand = backAction;
                        walked = true;
                    } else if (building.broken && !(building instanceof PondBuilding) && !(building instanceof PastureBuilding)) {
                        GameMap.selected = building;
                        Camera.getInstance().centerOn(building.x * Screen.scale, building.y * Screen.scale);
                        Camera.locked = true;
                        centerCommand = new MenuCommand(Strings.repair, new RepairAction(this, building));
                        leftCommand = shopAction;
                        rightCommand = backAction;
                        walked = true;
                    } else if (building.food < 50) {
                        GameMap.selected = building;
                        Camera.getInstance().centerOn(building.x * Screen.scale, building.y * Screen.scale);
                        Camera.locked = true;
                        centerCommand = new MenuCommand(Strings.feed, new FeedAction(this, building));
                        leftCommand = shopAction;
                        rightCommand = backAction;
                        walked = true;
                    }
                    // walkIndex is not advanced on a stop, so when processQueue re-enters this
                    // case the same building is checked again until its state changes or runAction
                    // 9 skips it.
                    if (walked) {
                        return;
                    }
                    walkIndex++;
                }
                // Reached only after every remaining building was checked without a stop. It ends
                // the walk-through and reports that all is well.
                runAction(8, -1);
                main.Main.showMessage(Strings.allGood);
                break;
            case 11:
                Net.get().requestTravel(0, 0);
                break;
            case 12: {
                NetSession ws = Net.get();
                ws.begin((byte) 85);
                ws.send();
                break;
            }
            case 13:
                // A store with a level above zero is upgraded; otherwise it is opened.
                if (coinStore.level > 0) {
                    Net.get().upgradeStore(0);
                } else {
                    Net.get().openStore(0);
                }
                break;
            case 14: {
                NetSession ws = Net.get();
                ws.begin((byte) 87);
                ws.send();
                break;
            }
            case 20:
                goBack();
                break;
        }
    }

    /**
     * Enters plot selection. The arrow starts at plot 0, the camera locks, the left key becomes
     * Finish, and pendingMode records the target for the queued walks.
     */
    private void enterMode(int target) {
        focusedPlot = 0;
        leftCommand = new MenuCommand(Strings.finish, 5);
        rightCommand = null;
        Camera.locked = true;
        centerCommand = null;
        isSelecting = true;
        pendingMode = target;
    }

    private void queueUse(ItemDef info, short itemId, Building building) {
        queueOrRun(new ApplyItemAction(this, info, itemId, building));
    }

    /**
     * Throws at most three drops per call and never more than the item count minus the drops
     * already out. With count 5 and three drops out, it throws two. Drops fly in the player's
     * facing direction and are added both to slotLists and to the map effects.
     */
    protected final void spawnDrops(Item item, int kind) {
        int dir = GameMidlet.player.direction == 0 ? 1 : -1;
        int existing = slotLists[kind].size();
        if (item.count - existing <= 0) {
            main.Main.showMessage(Strings.noMoreItems);
            return;
        }
        for (int i = 0; i < 3 && i < item.count - existing; i++) {
            DropParticle drop =
                new DropParticle(GameMidlet.player.x,
                    GameMidlet.player.y - 40);
            ItemDef info = findKind(item.id);
            drop.itemId = item.id;
            drop.width = 2;
            drop.height = 2;
            drop.velocityY = -(4 + Util.random(3));
            drop.velocityX = dir * (2 + Util.random(3));
            drop.groundY = GameMidlet.player.y - 20 + Util.random(4) * 5;
            // For items with target 4, when the tile below the player is code 14, the drop lands
            // on a different ground line and moves less sideways.
            if (info.target == 4) {
                int idx = GameMap.tileIndexAt(GameMidlet.player.x,
                    GameMidlet.player.y + 23);
                if (GameMap.tiles[idx] == 14) {
                    drop.groundY = 50 + Util.random(50);
                    drop.velocityX = dir * Util.random(3);
                }
            }
            drop.motion = new DropMotion(drop);
            slotLists[kind].addElement(drop);
            GameMap.effects.addElement(drop);
        }
    }

    /**
     * Shows a floating change such as +3 for 10 to 13, or -3 for 13 to 10, where the minus sign
     * comes from the int itself. It is skipped on map 25 or when nothing changed. The text sits
     * above the plot centre or 30 pixels above the building.
     */
    public static void showDelta(int before, int after, Plot pos, Building building) {
        if (GameMap.mapId == 25 || before == after) {
            return;
        }
        String prefix = "";
        if (after - before > 0) {
            prefix = new StringBuffer(String.valueOf(prefix)).append("+").toString();
        }
        int x = 0;
        int y = 0;
        if (pos != null) {
            x = pos.cellX * GameMap.tileSize + GameMap.tileSize / 2;
            y = pos.cellY * GameMap.tileSize - GameMap.tileSize / 2;
        } else {
            x = building.x;
            y = building.y - 30;
        }
        main.Main.showFloatingText(new StringBuffer(String.valueOf(prefix)).append(after - before).toString(),
            x, y, 0, -1);
    }

    /**
     * Only the owner can harvest. The request names the plot under the cursor.
     */
    private void collectFromCell() {
        if (GameMidlet.player.id != landId) {
            return;
        }
        int cellIdx = cellIndexAt(cursorCell.x, cursorCell.y);
        Net.get().harvest(landId, cellIdx);
    }

    /**
     * Advances the tutorial, if one is running, before sending the plant request for the seed in
     * that inventory slot.
     */
    private static void openItem(int inventorySlot, int targetIndex) {
        if (main.Main.tutorialActive) {
            Tutorial.advance();
        }
        Item item = (Item) inventory.elementAt(inventorySlot);
        Net.get().plant(landId, targetIndex, item.id);
    }

    /**
     * Searches the blocks in order and returns b * cellsPerBlock + i for the matching cell, or -1
     * when the tile is in no block. With origin (10, 5) in block 1, tile (12, 7) gives i = 2 * 4 +
     * 2 = 10 and index 22.
     */
    private int cellIndexAt(int x, int y) {
        for (int b = 0; b < gridCells.length; b++) {
            for (int i = 0; i < cellsPerBlock; i++) {
                int cx = gridCells[b].x + i / blockSize;
                int cy = gridCells[b].y + i % blockSize;
                if (x == cx && y == cy) {
                    return b * cellsPerBlock + i;
                }
            }
        }
        return -1;
    }

    /**
     * Stops the player's current movement and sets a walk target next to the chosen cell. Mode 4
     * aims at the selected building's tile and every other mode aims at the cursor cell. tick
     * starts the animation once the player's action is 0.
     */
    private void setMode(byte mode, int target) {
        pendingTarget = target;
        currentMode = mode;
        GameMidlet.player.moveState = -1;
        GameMidlet.player.stepX = -1;
        GameMidlet.player.stepY = -1;
        if (currentMode == 4) {
            selectedCell =
                new TilePoint(GameMap.selected.x / GameMap.tileSize,
                    GameMap.selected.y / GameMap.tileSize);
        } else {
            selectedCell = new TilePoint(cursorCell.x, cursorCell.y);
        }
        // The target is the tile's vertical centre at its left edge. When facing left it shifts
        // one tile right, so the player stands beside the cell facing it.
        GameMidlet.player.targetY =
            selectedCell.y * GameMap.tileSize + GameMap.tileSize / 2;
        GameMidlet.player.targetX =
            selectedCell.x * GameMap.tileSize;
        if (GameMidlet.player.direction == MapCharacter.FACING_LEFT) {
            GameMidlet.player.targetX += GameMap.tileSize;
        }
    }

    /**
     * Gives each Plot its index, cell and pixel position and refreshes its tile, then adds it as a
     * sprite. The cell right after the last plot gets the buy-land sprite (type -3), which
     * enterLand removes before laying out again.
     */
    private void layoutCells() {
        for (int b = 0; b < gridCells.length; b++) {
            for (int i = 0; i < cellsPerBlock; i++) {
                int cx = gridCells[b].x + i / blockSize;
                int cy = gridCells[b].y + i % blockSize;
                int blockIdx = b * cellsPerBlock + i;
                if (blockIdx < plots.size()) {
                    GameMap.clearTile(cx, cy);
                    Plot plot = (Plot) plots.elementAt(blockIdx);
                    plot.index = (short) blockIdx;
                    plot.cellX = cx;
                    plot.cellY = cy;
                    plot.x = cx * GameMap.tileSize + GameMap.tileSize / 2;
                    plot.y = cy * GameMap.tileSize + 18;
                    updateCell(blockIdx);
                    GameMap.sprites.addElement(plot);
                } else {
                    // Only the first cell past the plots gets the sprite; later unused cells fall
                    // through to the tile checks below.
                    if (blockIdx == plots.size()) {
                        GameMap.sprites.addElement(
                            new MapSprite(-3, cx * GameMap.tileSize + 20, cy * GameMap.tileSize + 20,
                                buyLandImage.getWidth()));
                        GameMap.clearTile(cx, cy);
                        GameMap.sortSprites(GameMap.sprites);
                    }
                    int tile = GameMap.tiles[cy * GameMap.width + cx];
                    // Layout stops at the first unused cell whose tile equals stateCodesA[0].
                    // Before that, each unused block's origin tile is set to 4.
                    if (tile == stateCodesA[0]) {
                        GameMap.sortSprites(GameMap.sprites);
                        return;
                    }
                    if (cx == gridCells[b].x && cy == gridCells[b].y) {
                        GameMap.tiles[cy * GameMap.width + cx] = 4;
                    }
                }
            }
        }
        GameMap.sortSprites(GameMap.sprites);
    }

    /**
     * Runs once per frame. The order is mode animation and its timeout, periodic reload, scene
     * update, cursor, mode action start, action toggling, random bubbles, and then the
     * once-per-second timers.
     */
    public final void tick() {
        animTick += 2;
        if (animTick >= 10) {
            animTick = 0;
        }
        if (currentMode != -1) {
            animState = animCodeTable[currentMode][animTick];
            modeTicks++;
            // After 11 ticks in a mode, resetSelection applies the result and ends the mode,
            // whether or not the player reached the cell.
            if (modeTicks > 10) {
                modeTicks = 0;
                resetSelection();
            }
        }
        // Every 300 seconds on maps 24 and 53, it asks for the land again with immediate set, so
        // enterLand lays it out once more.
        if ((GameMap.mapId == 24 || GameMap.mapId == 53)
            && (System.currentTimeMillis() - lastAutoSave) / 1000L > 300L) {
            lastAutoSave = System.currentTimeMillis();
            requestSave(landId, true);
        }
        main.Main.scene.update();
        // The cursor follows the player only when no walk-through, drag or plot selection is in
        // progress.
        if (!walkingPending && !isDragging && pendingMode == -1) {
            updateCursor();
        }
        // Starts the mode action once, when the player has stopped (action 0); setting actionStamp
        // prevents the block from running again in the same mode.
        if (currentMode != -1 && actionStamp == -1L && GameMidlet.player.action == 0) {
            actionStamp = System.currentTimeMillis() / 100L;
            int planCellIndex = -1;
            if (selectedCell != null) {
                planCellIndex = cellIndexAt(selectedCell.x, selectedCell.y);
            }
            if (currentMode == 4) {
                planCellIndex = 0;
            }
            // Faces the player toward the selected cell: left if the cell's left edge is left of
            // the player, otherwise right.
            if (selectedCell.x * GameMap.tileSize
                < GameMidlet.player.x) {
                GameMidlet.player.direction = MapCharacter.FACING_LEFT;
            } else {
                GameMidlet.player.direction = 0;
            }
            GameMidlet.player.facing = GameMidlet.player.direction;
            if (activePlot != null) {
                activePlot.highlighted = false;
                activePlot = null;
            }
            if (planCellIndex == -1) {
                resetSelection();
            } else {
                // Adds a tool sprite (type -2) beside the player, which resetSelection removes.
                // Mode 0 draws it three pixels higher and five pixels further out.
                Positioned drawable =
                    new MapSprite(-2, GameMidlet.player.x,
                        GameMidlet.player.y - 5,
                        cutSprite.image);
                GameMap.sprites.addElement(drawable);
                int offset = 0;
                if (currentMode == 0) {
                    offset = 5;
                    drawable.y =
                        GameMidlet.player.y - 8;
                }
                if (GameMidlet.player.direction == 0) {
                    drawable.x =
                        GameMidlet.player.x
                        + 10 + offset;
                } else {
                    drawable.x =
                        GameMidlet.player.x
                        - 10 - offset;
                }
            }
        }
        // In modes 0, 1 and 2, the player's action switches between 6 and 0 about every three
        // tenths of a second for a working animation.
        if (actionStamp != -1L
            && (currentMode == 1 || currentMode == 0 || currentMode == 2)
            && System.currentTimeMillis() / 100L
            - actionStamp > 2L) {
            actionStamp = System.currentTimeMillis() / 100L;
            if (GameMidlet.player.action == 6) {
                GameMidlet.player.setAction((byte) 0);
            } else {
                GameMidlet.player.setAction((byte) 6);
            }
        }
        // On the farm maps, every 251 ticks one random building shows a bubble that lists its
        // needs, joined by commas. A building with no need gets no bubble.
        if ((GameMap.mapId == 24 || GameMap.mapId == 53) && buildings.size() > 0
            && ++walkTicks > 250) {
            walkTicks = 0;
            int idx = Util.random(buildings.size());
            Building building = (Building) buildings.elementAt(idx);
            String banner = "";
            if (building.problems[0]) {
                banner = new StringBuffer(String.valueOf(banner)).append(Strings.needsCare)
                    .toString();
            }
            if (building.problems[1]) {
                if (!banner.equals("")) {
                    banner =
                        new StringBuffer(String.valueOf(banner)).append(", ").toString();
                }
                banner = new StringBuffer(String.valueOf(banner)).append(Strings.needsCure).toString();
            }
            if (building.broken) {
                if (!banner.equals("")) {
                    banner =
                        new StringBuffer(String.valueOf(banner)).append(", ").toString();
                }
                banner = new StringBuffer(String.valueOf(banner)).append(Strings.needsRepair).toString();
            }
            if (building.food < 20) {
                if (!banner.equals("")) {
                    banner =
                        new StringBuffer(String.valueOf(banner)).append(", ").toString();
                }
                banner = new StringBuffer(String.valueOf(banner)).append(Strings.needsFood).toString();
            }
            if (!banner.equals("")) {
                building.bubble = new SpeechBubble(25, banner, (byte) 0);
                building.bubble.setPosition(building.x, building.y - 45);
            }
        }
        // Runs when the whole-second count changes. Each planted plot below stage 5 counts one
        // second; at growHours 2 it turns ripe after 7200 such updates.
        if ((System.currentTimeMillis() / 1000L - lastTickTime / 1000L)
            >= 1L) {
            if (waterTimer > 0) {
                waterTimer--;
            }
            lastTickTime = System.currentTimeMillis();
            for (int i = 0; i < plots.size(); i++) {
                Plot p = (Plot) plots.elementAt(i);
                if (p.cropId != -1 && p.stage < 5) {
                    p.elapsed += 1L;
                    CropDef info = GameData.crop(p.cropId);
                    if (info.growHours * 60 * 60 - p.elapsed <= 0L) {
                        p.stage = 5;
                    }
                }
            }
        }
    }

    /**
     * Ends the current mode. It removes the tool sprites, applies a local clear (mode 0) or water
     * (mode 1) when pendingTarget is -1, resets the player to idle, and then lets processQueue
     * start the next deferred work.
     */
    private void resetSelection() {
        for (int i = 0; i < GameMap.sprites.size(); i++) {
            MapSprite rem = (MapSprite) GameMap.sprites.elementAt(i);
            if (rem.typeId == -2) {
                GameMap.sprites.removeElementAt(i);
                if (i > 0) {
                    i--;
                }
            }
        }
        actionStamp = -1L;
        int cellIndex = -1;
        if (selectedCell != null) {
            int cx = selectedCell.x;
            int cy = selectedCell.y;
            // Finds the plot at the selected cell by its stored cell position rather than through
            // cellIndexAt.
            for (int j = 0; j < plots.size(); j++) {
                Plot plot = (Plot) plots.elementAt(j);
                if (plot.cellX == cx && plot.cellY == cy) {
                    cellIndex = j;
                    break;
                }
            }
        }
        // If no plot is at the selected cell, the mode ends without changing any plot, but the
        // queue still advances.
        if (cellIndex == -1) {
            currentMode = -1;
            GameMidlet.player.action = 0;
            GameMidlet.player.moveState = 0;
            processQueue();
            return;
        }
        if (pendingTarget == -1) {
            Plot plot = (Plot) plots.elementAt(cellIndex);
            switch (currentMode) {
                // Clearing sets state 1 and stage 0 and removes the crop. The plant request with
                // -1 is sent only when a crop was present.
                case 0:
                    setCellState(plot, 1);
                    plot.stage = 0;
                    GameMap.tiles[plot.cellY * GameMap.width + plot.cellX] = plot.tile;
                    if (plot.cropId != -1) {
                        Net.get().plant(landId, cellIndex, -1);
                    }
                    plot.cropId = -1;
                    if (main.Main.tutorialActive) {
                        Tutorial.advance();
                    }
                    break;
                // Watering sets state 4, clears the thirsty flag and tells Net, using item id 100,
                // that the plot was watered.
                case 1:
                    setCellState(plot, 4);
                    plot.thirsty = false;
                    GameMap.tiles[plot.cellY * GameMap.width + plot.cellX] = plot.tile;
                    Net.get().useItem(landId, cellIndex, 100);
                    break;
            }
        }
        pendingTarget = -1;
        selectedCell = null;
        currentMode = -1;
        GameMidlet.player.moveState = 0;
        GameMidlet.player.action = 0;
        processQueue();
    }

    /**
     * Runs at most one step per call, in this priority: continue the walk-through, run the oldest
     * pending action, or move on to the next queued plot in sell mode. Remaining actions wait for
     * the next resetSelection.
     */
    private void processQueue() {
        if (walkingPending) {
            onOptionSelect(10, -1);
            return;
        }
        if (pendingActions.size() > 0) {
            Action cmd = (Action) pendingActions.elementAt(0);
            cmd.execute();
            pendingActions.removeElement(cmd);
            return;
        }
        if (isSellMode) {
            startAutoMove();
        }
    }

    /**
     * Looks 23 pixels ahead in the facing direction at the player's row. If that object is 51 (a
     * plot cell), it becomes the cursor; otherwise the cursor is cleared and the centre and right
     * soft keys are chosen from nearby tiles and the selected map object.
     */
    private void updateCursor() {
        if (GameMap.mapId == 25) {
            return;
        }
        int probeX;
        if (GameMidlet.player.direction == MapCharacter.FACING_LEFT) {
            probeX = GameMidlet.player.x - 23;
        } else {
            probeX = GameMidlet.player.x + 23;
        }
        int tx = probeX / GameMap.tileSize;
        int ty = GameMidlet.player.y / GameMap.tileSize;
        short tile = GameMap.objects[ty * GameMap.width + tx];
        int planCellIndex = cellIndexAt(tx, ty);
        // Object 51 counts when its cell index is at most plots.size(), which includes the
        // buy-land cell. During modes 0 and 1 the centre key stays empty.
        if (tile == 51 && planCellIndex <= plots.size()) {
            cursorCell.x = tx;
            cursorCell.y = ty;
            if (currentMode != 0 && currentMode != 1) {
                centerCommand = walkAction;
            } else {
                centerCommand = null;
            }
            return;
        } else {
            if (centerCommand == walkAction || centerCommand == pointAction) {
                centerCommand = null;
            }
            cursorCell.x = -1;
            cursorCell.y = -1;
            // With nothing selected, the centre key becomes pointAction if tile 100 is 12 pixels
            // ahead while facing right, or tile 14 is 12 pixels below.
            if (GameMap.selected == null) {
                int upProbeTile =
                    GameMap.tileIndexAt(GameMidlet.player.x + 12,
                        GameMidlet.player.y);
                int downProbeTile =
                    GameMap.tileIndexAt(GameMidlet.player.x,
                        GameMidlet.player.y + 12);
                boolean handled = false;
                if (GameMap.tiles[upProbeTile] == 100
                    && GameMidlet.player.direction == 0
                    || GameMap.tiles[downProbeTile] == 14) {
                    centerCommand = pointAction;
                    handled = true;
                }
                if (!handled) {
                    centerCommand = null;
                }
                if (handled) {
                    return;
                }
            }
            // With a selected object and no other centre command, the centre key acts on it and
            // the right key gets the map's select command if it is empty.
            if (GameMap.selected != null && centerCommand == null) {
                if (rightCommand == null) {
                    rightCommand = GameMap.selectCommand;
                }
                centerCommand = mapAction;
            }
            if (GameMap.selected == null) {
                rightCommand = null;
            }
            if (GameMap.selected == null && centerCommand == mapAction) {
                centerCommand = null;
            }
        }
    }

    public final void handleInput() {
        // The labelled block handles arrival at an auto-walk target. The player must be idle, with
        // moveState 0, and exactly on the target. break autoMove leaves only this block, so key
        // and pointer handling still run.
        autoMove:
        if (isAutoMoving
            && GameMidlet.player.action == 0
            && GameMidlet.player.moveState == 0
            && GameMidlet.player.x
            == GameMidlet.player.targetX
            && GameMidlet.player.y
            == GameMidlet.player.targetY) {
            isAutoMoving = false;
            GameMidlet.player.direction = 0;
            updateCursor();
            // Arrival during a mode is ignored. Outside plot selection, arrival ends a tap-walk
            // and runs onTap on the cursor cell.
            if (currentMode == -1) {
                if (pendingMode != -1) {
                    if (moveQueue.size() > 0 && pendingMode != -1) {
                        TilePoint target = (TilePoint) moveQueue.elementAt(0);
                        moveQueue.removeElement(target);
                        Plot plot = (Plot) plots.elementAt(target.tag);
                        plot.queued = false;
                        // The cursor is moved to the plot so that collectFromCell and the queued
                        // actions target it.
                        cursorCell.x = plot.x / GameMap.tileSize;
                        cursorCell.y = plot.y / GameMap.tileSize;
                        // Care visit: a ripe plot is harvested and the walk moves on. Otherwise a
                        // thirsty living crop is cleared, hasBugs and hasWeeds are treated with
                        // tools, and water below 80 is sent using item 111 or 112.
                        if (isSellMode) {
                            if (plot.stage == 5) {
                                collectFromCell();
                                startAutoMove();
                            } else {
                                boolean handled = false;
                                if (plot.cropId != -1 && plot.stage < 6 && plot.tile == 36) {
                                    queueOrRun(new AutoClearDeadAction(this, plot));
                                    handled = true;
                                }
                                if (plot.cropId != -1 && plot.stage < 6) {
                                    if (target.tag >= plots.size()) {
                                        break autoMove;
                                    }
                                    if (plot.hasBugs && tryUseTool(target.tag, 7)) {
                                        handled = true;
                                    }
                                    if (plot.hasWeeds && tryUseTool(target.tag, 3)) {
                                        handled = true;
                                    }
                                    if (plot.water < 80) {
                                        boolean watered = false;
                                        for (int i = 0; i < items.size(); i++) {
                                            Item it = (Item) items.elementAt(i);
                                            ItemDef kind = findKind(it.id);
                                            if (kind.category == 2 && (kind.id == 111 || kind.id == 112)) {
                                                watered = true;
                                                Net.get().useItem(landId, target.tag, kind.id);
                                                break;
                                            }
                                        }
                                        if (!watered) {
                                            main.Main.showMessage(Strings.noWater);
                                        }
                                    }
                                }
                                // A queued tool or clear action continues the walk through
                                // processQueue once its mode ends. Watering alone does not count
                                // as handled, so the walk moves on at once.
                                if (!handled) {
                                    startAutoMove();
                                }
                            }
                        } else if (plot.stage == 5) {
                            collectFromCell();
                            startAutoMove();
                        } else {
                            // In planting selection, a ripe plot is harvested; any other plot gets
                            // a clear followed by a plant, both queued in that order.
                            queueOrRun(new AutoClearAction(this, plot));
                            queueOrRun(new AutoPlantAction(this, target));
                        }
                    }
                } else {
                    pendingMode = -1;
                    onTap();
                }
            }
        }
        // Arrow keys move the focus inside the block grid. Keys 4 and 6 step a whole column of
        // four. Keys 2 and 8 step one row but stop at rows 0 and 3. Because 12 is a multiple of 4,
        // f % 12 % 4 is the row within the column. From plot 13, key 2 goes to 12 and key 6 goes
        // to 17.
        if (focusedPlot != -1) {
            if (main.Main.isKeyPressed(2)) {
                main.Main.keyFlags[2] = false;
                int f = focusedPlot;
                if (f % 12 % 4 != 0) {
                    f--;
                }
                if (f >= 0) {
                    focusedPlot = f;
                }
            } else if (main.Main.isKeyPressed(4)) {
                main.Main.keyFlags[4] = false;
                int f = focusedPlot;
                f -= 4;
                if (f >= 0) {
                    focusedPlot = f;
                }
            } else if (main.Main.isKeyPressed(6)) {
                main.Main.keyFlags[6] = false;
                int f = focusedPlot;
                f += 4;
                if (f < plots.size()) {
                    focusedPlot = f;
                }
            } else if (main.Main.isKeyPressed(8)) {
                main.Main.keyFlags[8] = false;
                int f = focusedPlot;
                if (f % 12 % 4 != 3) {
                    f++;
                }
                if (f < plots.size()) {
                    focusedPlot = f;
                }
            } else if (main.Main.isKeyPressed(5)) {
                // Key 5 queues the focused plot when it suits the selection: in sell mode a living
                // crop, in planting mode an empty or withered plot. Other plots only show
                // invalidPlot.
                main.Main.keyFlags[5] = false;
                int pcs = GameMap.tileSize;
                Plot plot = (Plot) plots.elementAt(focusedPlot);
                if (plot.cropId != -1 && plot.stage < 6) {
                    if (isSellMode) {
                        if (!plot.queued) {
                            moveQueue.addElement(
                                new TilePoint(plot.x / pcs, plot.y / pcs,
                                    focusedPlot));
                        }
                        plot.queued = true;
                        startAutoMove();
                    } else {
                        main.Main.showMessage(Strings.invalidPlot);
                    }
                } else if (!isSellMode) {
                    if (!plot.queued) {
                        moveQueue.addElement(
                            new TilePoint(plot.x / pcs, plot.y / pcs,
                                focusedPlot));
                    }
                    plot.queued = true;
                    startAutoMove();
                } else {
                    main.Main.showMessage(Strings.invalidPlot);
                }
            }
            // The camera follows the focused plot while no popup is open.
            if (main.Main.activePopups == 0) {
                Positioned plot = (Plot) plots.elementAt(focusedPlot);
                Camera.getInstance().centerOn(plot.x, plot.y);
            }
        }
        // A press on object 51 starts a touch. The bounds check keeps the object index inside the
        // array before it is read.
        if (main.Main.pointerPressed) {
            int x = main.Main.pointerX + Camera.getInstance().x;
            int y = main.Main.pointerY + Camera.getInstance().y;
            int ps = GameMap.tileSize * Screen.scale;
            if (y / ps * GameMap.width + x / ps >= 0
                && y / ps * GameMap.width + x / ps < GameMap.objects.length
                && GameMap.objects[y / ps * GameMap.width + x / ps] == 51) {
                touchDown = true;
                isDragging = true;
                // The tapped cell itself: the buy-land cell after the last plot has no Plot.
                cursorCell.x = x / ps;
                cursorCell.y = y / ps;
            }
        }
        // On release, a tap on the same cell as the cursor runs the centre command when not
        // selecting. A release on any plot object is otherwise handled as plot selection or a
        // tap-walk.
        if (touchDown && main.Main.pointerReleased) {
            touchDown = false;
            isDragging = false;
            int x = main.Main.pointerX + Camera.getInstance().x;
            int y = main.Main.pointerY + Camera.getInstance().y;
            int ps = GameMap.tileSize * Screen.scale;
            if (!isSelecting && centerCommand != null
                && cursorCell != null && x / ps == cursorCell.x
                && y / ps == cursorCell.y) {
                centerCommand.execute();
                // The tap has acted, so the player does not also walk to it.
                main.Main.pointerReleased = false;
            } else if (y / ps * GameMap.width + x / ps >= 0
                && y / ps * GameMap.width + x / ps < GameMap.objects.length
                && GameMap.objects[y / ps * GameMap.width + x / ps] == 51) {
                int ci = cellIndexAt(x / ps, y / ps);
                cursorCell.x = x / ps;
                cursorCell.y = y / ps;
                // In selection, the tapped plot becomes the focus, and pointerReleased is cleared
                // so the player does not also walk there.
                if (isSelecting && ci >= 0 && ci < plots.size()) {
                    Plot plot = (Plot) plots.elementAt(ci);
                    focusedPlot = ci;
                    // A growing crop (planted, not ripe, not withered) can be queued only for
                    // care; in planting mode it shows plotPlanted.
                    if (plot.cropId != -1 && plot.stage != 5 && plot.stage < 6) {
                        main.Main.pointerReleased = false;
                        if (isSellMode) {
                            if (!plot.queued) {
                                moveQueue.addElement(
                                    new TilePoint(
                                        x / ps,
                                        y / ps, ci));
                            }
                            plot.queued = true;
                            startAutoMove();
                        } else if (plot.stage != 5) {
                            main.Main.showMessage(Strings.plotPlanted);
                        }
                    } else {
                        // Empty, ripe or withered plots can be queued in planting mode. In sell
                        // mode only ripe ones can be queued; the rest show plotEmpty.
                        main.Main.pointerReleased = false;
                        if (!isSellMode || plot.stage == 5) {
                            if (!plot.queued) {
                                moveQueue.addElement(
                                    new TilePoint(
                                        x / ps,
                                        y / ps, ci));
                            }
                            plot.queued = true;
                            startAutoMove();
                        } else {
                            main.Main.showMessage(Strings.plotEmpty);
                        }
                    }
                } else {
                    // Outside selection, the pointer X is moved one scaled tile left and
                    // isAutoMoving is set, so the arrival block runs onTap when the player stops
                    // on target.
                    main.Main.lastPointerX = main.Main.pointerX -= GameMap.tileSize * Screen.scale;
                    isAutoMoving = true;
                }
            }
        }
        // Pressing key 5 on the farm maps with no center command runs the left command.
        if (main.Main.isKeyPressed(5) && (GameMap.mapId == 24 || GameMap.mapId == 53) && leftCommand != null
            && centerCommand == null) {
            leftCommand.execute();
        }
        // The right soft key with no command on it asks to leave a land; elsewhere it opens the main menu.
        if (main.Main.isKeyPressed(main.Main.KEY_SOFT_RIGHT) && rightCommand == null) {
            if (GameMap.mapId == 24 || GameMap.mapId == 53) {
                exitToMap();
            } else {
                runAction(1, -1);
            }
        }
        super.handleInput();
        main.Main.scene.process();
        // Normal player movement input is read only when no mode action is running.
        if (currentMode == -1) {
            GameMidlet.player.updateInput();
        }
    }

    /**
     * Does nothing unless a plot is queued and selection is active. It walks the player by path to
     * one tile left of the head cell, 12 pixels down. Cell (10, 4) with tile size 24 gives (216,
     * 108). The head entry leaves the queue only on arrival.
     */
    private void startAutoMove() {
        if (moveQueue.size() <= 0 || pendingMode == -1) {
            return;
        }
        isAutoMoving = true;
        TilePoint cc = (TilePoint) moveQueue.elementAt(0);
        // The path helper and its target point are created on first use and reused afterwards.
        if (GameMidlet.player.path == null) {
            GameMap.pathTarget = new TilePoint();
            GameMidlet.player.createPath();
        }
        GameMap.pathTarget.x = cc.x * GameMap.tileSize - GameMap.tileSize;
        GameMap.pathTarget.y = cc.y * GameMap.tileSize + 12;
        GameMidlet.player.moveState = -5;
        GameMidlet.player.pathStep = -1;
        GameMidlet.player.targetX = GameMidlet.player.x;
        GameMidlet.player.targetY = GameMidlet.player.y;
        GameMidlet.player.destination = GameMap.pathTarget;
        GameMidlet.player.walk();
    }

    /**
     * Paints the map first, then the base screen's soft keys and overlays, unless a tutorial
     * overlay is showing.
     */
    public final void paint(Graphics g) {
        paintTiles(g);
        if (main.Main.tutorial == null || !Tutorial.overlayActive) {
            super.paint(g);
        }
    }

    /**
     * Draws a bobbing arrow over the focused plot or, failing that, over the cursor cell.
     * blinkTick cycles 0 to 7, so the arrow moves 0 to 3 pixels. The land name is drawn beside
     * playerCell and the HUD on top.
     */
    public final void paintTiles(Graphics g) {
        main.Main.scene.paintBackground(g);
        main.Main.scene.paintForeground(g);
        if (focusedPlot >= 0) {
            if (blinkTick >= 8) {
                blinkTick = 0;
            }
            Positioned plot = (Plot) plots.elementAt(focusedPlot);
            g.drawImage(GameState.arrowImage, plot.x * Screen.scale,
                (plot.y - 24 + blinkTick / 2) * Screen.scale, Graphics.HCENTER | Graphics.VCENTER);
            blinkTick++;
        } else if (main.Main.activePopups == 0 && cursorCell != null
            && cursorCell.x != -1
            && GameMap.mapId != 25) {
            if (blinkTick >= 8) {
                blinkTick = 0;
            }
            g.drawImage(GameState.arrowImage,
                (cursorCell.x * GameMap.tileSize + GameMap.tileSize / 2)
                    * Screen.scale,
                (cursorCell.y * GameMap.tileSize - 4
                    + blinkTick / 2) * Screen.scale, Graphics.HCENTER | Graphics.VCENTER);
            blinkTick++;
        }
        if (GameMap.mapId != 25) {
            main.Main.font.drawString(
                g, landName,
                (playerCell.x + 26) * Screen.scale,
                (playerCell.y - 14) * Screen.scale
                    + (Screen.scale - 1) * 7, 2);
        }
        main.Main.paintHud(g);
        GameMap.paint(g);
    }

    /**
     * Replaces the four item collections wholesale, then names seed stacks from their crop
     * definitions and relabels each storage entry.
     */
    public static void setup(Vector inv, Vector slotSel, Vector sellPrices,
                             Vector slotPrices, byte slotCount, boolean useAnim) {
        inventory = inv;
        showOwnership = useAnim;
        layoutMode = slotCount;
        int size = inventory.size();
        for (int i = 0; i < size; i++) {
            Item it = (Item) inventory.elementAt(i);
            CropDef info = GameData.crop(it.id);
            if (info != null) {
                it.name = info.name;
            }
        }
        storage = slotSel;
        for (int i = 0; i < storage.size(); i++) {
            Item it = (Item) storage.elementAt(i);
            refreshItemLabel(it);
        }
        items = sellPrices;
        sellItems = slotPrices;
    }

    /**
     * Ids below 50 take the crop's icon and name. Ids 50 to 99 take the building's icon; the name
     * gets a product prefix for type 1, an animal prefix for type 2, or a special prefix for id
     * 55. Other types and ids of 100 or more keep their name.
     */
    private static void refreshItemLabel(Item it) {
        if (it.id < 50) {
            it.icons[0] = GameData.crop(it.id).icon;
            it.name = GameData.crop(it.id).name;
            return;
        }
        if (it.id < 100) {
            it.icons[0] = GameData.building(it.id).icon;
            if (GameData.building(it.id).type == 1) {
                it.name = new StringBuffer(String.valueOf(Strings.productPrefix)).append(" ").append(
                    GameData.building(it.id).name).toString();
            } else if (GameData.building(it.id).type == 2) {
                if (it.id == 55) {
                    it.name = new StringBuffer(String.valueOf(Strings.specialPrefix)).append(" ").append(
                        GameData.building(it.id).name).toString();
                } else {
                    it.name = new StringBuffer(String.valueOf(Strings.animalPrefix)).append(" ").append(
                        GameData.building(it.id).name).toString();
                }
            }
        }
    }

    /**
     * Linear search of the item definitions that returns null for an unknown id. Most callers
     * dereference the result directly, so item ids in the lists need a definition.
     */
    public static ItemDef findKind(int id) {
        for (int i = 0; i < GameData.itemDefs.size(); i++) {
            ItemDef kind = (ItemDef) GameData.itemDefs.elementAt(i);
            if (kind.id == id) {
                return kind;
            }
        }
        return null;
    }

    /**
     * Always stores the new money value first, in slot 2 or otherwise in slot 0, and marks the
     * item menu for redraw. An item with no count adds nothing.
     */
    public static void addItem(Item it, int count, byte slot) {
        if (slot == 2) {
            GameMidlet.player.money[slot] = count;
        } else {
            GameMidlet.player.money[0] = count;
        }
        TabbedItemMenu.needsRedraw = true;
        if (it.id >= 50 && it.id <= 100) {
            plots = null;
        }
        if (it.count <= 0) {
            return;
        }
        // Ids of 111 and above merge into items by id; a new stack takes its name from its
        // definition.
        if (it.id >= 111) {
            Item existing = Item.find(items, it.id);
            if (existing != null) {
                existing.count =
                    existing.count
                        + it.count;
            } else {
                ItemDef kind = findKind(it.id);
                it.name = kind.name;
                items.addElement(it);
            }
            return;
        }
        // Ids below 50 merge into inventory; a new stack takes its crop name. Ids from 50 to 110
        // are not stored here.
        if (it.id <= 100 && it.id < 50) {
            Item existing = Item.find(inventory, it.id);
            if (existing != null) {
                existing.count =
                    existing.count
                        + it.count;
            } else {
                inventory.addElement(it);
                CropDef info = GameData.crop(it.id);
                it.name = info.name;
            }
            if (inventory.size() == 0) {
                inventory.addElement(it);
            }
        }
    }

    /**
     * Shows a land. A visited land must be in the friends list, otherwise it reports landNotFound
     * and stops. The map is rebuilt when leaving another map or when needsRebuild is set, and the
     * plots are laid out again whenever canSave is true.
     */
    public final void enterLand(int landId, Vector plots, Vector bldgs, byte extraC,
                                byte extraR, short price, int waterTime) {
        extraCols = extraC;
        extraRows = extraR;
        landPrice = price;
        waterTimer = waterTime;
        LandScreen.landId = landId;
        if (landId != GameMidlet.player.id) {
            LandInfo land = Friends.find(landId);
            if (land == null) {
                main.Main.showMessage(Strings.landNotFound);
                return;
            }
            if (land.name == null) {
                land.decodeName(land.nameData);
            }
            landName = land.name;
            // Drops left over from the previous land are discarded when visiting another player's
            // land.
            slotLists[0].removeAllElements();
            slotLists[1].removeAllElements();
        } else {
            landName = GameMidlet.player.name;
        }
        LandScreen.plots = plots;
        // Buildings are taken from the argument only when arriving from another map with an empty
        // list.
        if (GameMap.mapId != 24
            && GameMap.mapId != 53
            && buildings.size() == 0) {
            buildings = bldgs;
        }
        updateFarmStats();
        if (canSave) {
            if (needsRebuild
                || GameMap.mapId != 24
                && GameMap.mapId != 53) {
                needsRebuild = false;
                cursorCell = new TilePoint();
                currentMode = -1;
                modeTicks = 0;
                PastureBuilding.selected = -1;
                PondBuilding.selected = -1;
                gridCells = new TilePoint[4];
                main.Main.scene.load(25);
                main.Main.loadProgress = 0;
                try {
                    fieldCols = FieldBuilding.baseWidth + extraR;
                    pastureCols = PastureBuilding.baseWidth + extraC;
                    // i1 and i2 are the map columns that are repeated, derived from homeCell and
                    // two tiles past startCell.
                    int i1 = homeCell.x / GameMap.tileSize;
                    int i2 = startCell.x / GameMap.tileSize + 2;
                    InputStream stream = GameMap.openMap(25);
                    // The map stream holds one byte per tile, and its available() count is used as
                    // the tile count.
                    GameMap.tiles = new short[stream.available()];
                    for (int i3 = 0; i3 < GameMap.tiles.length; i3++) {
                        GameMap.tiles[i3] = (short) stream.read();
                    }
                    stream.close();
                    // widen the map by repeating the tiles of two columns
                    short[] ss =
                        new short[GameMap.tiles.length
                            + GameMap.height
                            * (extraR + extraC)];
                    // Each row gets its column i1 tile repeated extraR more times and its column
                    // i2 tile repeated extraC more times. With extraR 1 and extraC 2, every row
                    // grows by 3, which matches the added height * 3 array length and the width
                    // increase.
                    int i3 = 0;
                    for (int i4 = 0; i4 < GameMap.tiles.length; i4++) {
                        ss[i3] = GameMap.tiles[i4];
                        i3++;
                        if (i4 % GameMap.width == i1) {
                            for (int i5 = 0; i5 < extraR; i5++) {
                                ss[i3] = GameMap.tiles[i4];
                                i3++;
                            }
                        }
                        if (i4 % GameMap.width == i2) {
                            for (int i5 = 0; i5 < extraC; i5++) {
                                ss[i3] = GameMap.tiles[i4];
                                i3++;
                            }
                        }
                    }
                    GameMap.width += extraR + extraC;
                    GameMap.tiles = ss;
                    GameMap.sprites.removeAllElements();
                    GameMap.build(null, GameMap.mapId + 1, true);
                    // The player is moved right by extraC tiles after the widened map is built.
                    GameMidlet.player.x += extraC * GameMap.tileSize;
                    GameMap.addObject(
                        849, homeCell.x + 12 + Util.random(fieldCols - 2) * GameMap.tileSize,
                        homeCell.y + 12 + Util.random(3) * GameMap.tileSize);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                penSlots = new Vector();
                animalSlots = new Vector();
                // Pens and pastures get one slot per distinct definition before the buildings are
                // initialised and added as map entities.
                spreadPlots(1, PenBuilding.anchor, (byte) 87, -8, penSlots);
                spreadPlots(2, PastureBuilding.anchor, (byte) 86, -7, animalSlots);
                int size = buildings.size();
                for (int i = 0; i < size; i++) {
                    Building b = (Building) buildings.elementAt(i);
                    if (b instanceof FieldBuilding) {
                        ((FieldBuilding) b).init();
                    } else if (b instanceof PenBuilding) {
                        ((PenBuilding) b).init();
                    } else if (b instanceof PondBuilding) {
                        ((PondBuilding) b).init();
                    } else if (b instanceof PastureBuilding) {
                        ((PastureBuilding) b).init();
                    } else {
                        b.init();
                    }
                    GameMap.entities.addElement(b);
                }
                main.Main.loadProgress = 1;
                main.Main.refreshHud();
            }
            // Removes old plot sprites, the buy-land sprite (-3) and type ids 100 to 799, so that
            // layoutCells does not add duplicates. The i-- keeps the scan on the element that
            // moved into place.
            for (int i = 0; i < GameMap.sprites.size(); i++) {
                MapSprite p = (MapSprite) GameMap.sprites.elementAt(i);
                if (p.typeId < 800 && p.typeId >= 100 || p.typeId == -3
                    || p instanceof Plot) {
                    GameMap.sprites.removeElement(p);
                    i--;
                }
            }
            layoutCells();
            lastAutoSave = System.currentTimeMillis();
            lastTickTime = System.currentTimeMillis();
            if (main.Main.currentScreen != this) {
                onStart();
            }
            if (main.Main.tutorialActive) {
                Tutorial.advance();
            }
            GameMidlet.player.targetX = GameMidlet.player.x;
            GameMidlet.player.targetY = GameMidlet.player.y;
        }
        // Later entries lay out again unless a requestSave call with immediate set to false comes
        // first.
        canSave = true;
        if (restoreX != -1) {
            GameMidlet.player.x = GameMidlet.player.targetX = restoreX;
            GameMidlet.player.y = GameMidlet.player.targetY = restoreY;
            restoreX = -1;
            restoreY = -1;
        }
        // Soft keys return to their defaults whether or not anything was rebuilt.
        leftCommand = defaultAction;
        rightCommand = null;
        centerCommand = null;
    }

    /**
     * Adds a slot for each building of the given type that has a sprite, once per definition,
     * spaced one tile apart from the anchor. It marks each slot's object tile with roadTile and
     * passes posY to GameMap.addObject as its first argument.
     */
    private static void spreadPlots(int category, TilePoint anchor, byte roadTile,
                                    int posY, Vector outVec) {
        int col = 0;
        for (int i = 0; i < buildings.size(); i++) {
            Building building = (Building) buildings.elementAt(i);
            BuildingDef info = GameData.building(building.defId);
            if (info.type != category || info.spriteId == -1) {
                continue;
            }
            boolean seen = false;
            for (int j = 0; j < outVec.size(); j++) {
                TilePoint tp = (TilePoint) outVec.elementAt(j);
                if (tp.tag == building.defId) {
                    seen = true;
                    break;
                }
            }
            if (seen) {
                continue;
            }
            int px = anchor.x + col * GameMap.tileSize;
            outVec.addElement(
                new TilePoint(px, anchor.y, building.defId));
            int tileIdx = GameMap.tileIndexAt(px, anchor.y);
            GameMap.objects[tileIdx] = roadTile;
            GameMap.addObject(posY, px, anchor.y);
            col++;
        }
    }

    /**
     * Buildings with the same definition share the groupId of the first one seen. Stage is
     * produceTime divided by a third of the production time in seconds, capped at 2. With
     * produceMinutes 30 the divisor is 600, and produceTime 1300 gives stage 2. It is 0 when
     * produceTime is -1 or the type is 3.
     */
    public static void updateFarmStats() {
        Vector seen = new Vector();
        for (int i = 0; i < buildings.size(); i++) {
            Building building = (Building) buildings.elementAt(i);
            BuildingDef info = GameData.building(building.defId);
            if (building instanceof GroupedBuilding) {
                boolean found = false;
                for (int j = 0; j < seen.size(); j++) {
                    TilePoint tp = (TilePoint) seen.elementAt(j);
                    if (tp.tag == building.defId) {
                        ((GroupedBuilding) building).groupId = tp.x;
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    ((GroupedBuilding) building).groupId = building.id;
                    seen.addElement(new TilePoint(building.id, 0, building.defId));
                }
            }
            int duration = info.produceMinutes * 60 / 3;
            if (duration > 0) {
                building.stage = building.produceTime / duration;
            }
            if (building.stage > 2) {
                building.stage = 2;
            }
            if (building.produceTime == -1 || info.type == 3) {
                building.stage = 0;
            }
        }
    }

    /**
     * Runs only on maps 24 and 53, and only when a seed stack of that crop exists. It resets the
     * plot to a fresh planting with water 100 and uses up one seed.
     */
    public final void plantCrop(int cellIndex, int cropId) {
        if (GameMap.mapId != 24 && GameMap.mapId != 53) {
            return;
        }
        Item seed = Item.find(inventory, cropId);
        if (seed != null) {
            Plot plot = (Plot) plots.elementAt(cellIndex);
            plot.cropId = cropId;
            setCellState(plot, 4);
            GameMap.tiles[plot.cellY * GameMap.width + plot.cellX] = plot.tile;
            plot.stage = 0;
            plot.hasWeeds = false;
            plot.hasBugs = false;
            plot.growTime = 0;
            plot.elapsed = 0L;
            plot.water = 100;
            plot.decay = 0;
            seed.count--;
            if (seed.count <= 0) {
                inventory.removeElement(seed);
            }
        }
    }

    /**
     * Empty plots take state 2. Planted plots get a stage from growTime in steps of growHours * 60
     * / 5: with growHours 10 the step is 120, so growTime 250 gives stage 2. Stage 6 (withered) is
     * set for negative time, time past the wither window, decay 100, or a negative stage.
     */
    public final void updateCell(int cellIndex) {
        Plot plot = (Plot) plots.elementAt(cellIndex);
        if (plot.cropId == -1) {
            setCellState(plot, 2);
        } else {
            CropDef info = GameData.findCrop(plot.cropId);
            int stageCount = 5;
            int stageSeconds = info.growHours * 60 / stageCount;
            plot.stage = plot.growTime / stageSeconds;
            if (plot.stage >= 5) {
                plot.stage = 5;
            }
            if (plot.growTime < 0 || info.witherHours != -1
                && plot.growTime - info.growHours * 60 > info.witherHours * 60
                || plot.decay == 100 || plot.stage < 0) {
                plot.stage = 6;
            }
            if (plot.thirsty) {
                setCellState(plot, 3);
            } else {
                setCellState(plot, 4);
            }
        }
        // The map tile always mirrors the plot's state code after this method runs.
        GameMap.tiles[plot.cellY * GameMap.width + plot.cellX] = plot.tile;
    }

    /**
     * Soil 2 uses stateCodesB; any other soil uses stateCodesA.
     */
    private void setCellState(Plot plot, int state) {
        if (plot.soil == 2) {
            plot.tile = stateCodesB[state];
            return;
        }
        plot.tile = stateCodesA[state];
    }

    /**
     * Shows the gain when something was harvested. For the owner it leaves the plot withered with
     * decay 100. Tree crops add to sellItems under productId, and other crops add to storage under
     * harvestId, merging with an existing stack.
     */
    public static void harvestCell(int cellIndex, int itemCount) {
        Plot plot = (Plot) plots.elementAt(cellIndex);
        if (itemCount > 0) {
            CropDef info = GameData.crop(plot.cropId);
            if (info.isTree) {
                main.Main.showIcon(itemCount, plot.cellX * GameMap.tileSize + 11,
                    plot.cellY * GameMap.tileSize, info.frames[plot.stage]);
            } else {
                FrameDef frame = GameData.frames[info.frames[plot.stage]];
                main.Main.showImageGain(itemCount, plot.cellX * GameMap.tileSize + 11,
                    plot.cellY * GameMap.tileSize,
                    Util.subImage(frame.x * Screen.scale,
                        frame.y * Screen.scale,
                        frame.width * Screen.scale,
                        frame.height * Screen.scale,
                        GameData.images[frame.imageIndex]), -1);
            }
        }
        if (landId == GameMidlet.player.id) {
            plot.stage = 6;
            plot.decay = 100;
            plot.hasWeeds = false;
            plot.hasBugs = false;
        }
        CropDef info = GameData.crop(plot.cropId);
        if (info.isTree) {
            Item sellItem = findSellable(info.productId);
            if (sellItem != null) {
                sellItem.count = sellItem.count + itemCount;
                return;
            }
            Item newStack = new Item();
            newStack.id = info.productId;
            newStack.count = itemCount;
            newStack.icons[0] = info.icon;
            newStack.name = info.name;
            sellItems.addElement(newStack);
            return;
        }
        Item harvest = Item.find(storage, info.harvestId);
        if (harvest != null) {
            harvest.count = harvest.count + itemCount;
            return;
        }
        Item newStack = new Item();
        newStack.id = info.harvestId;
        newStack.count = itemCount;
        newStack.icons[0] = GameData.crop(info.harvestId).icon;
        newStack.name = GameData.crop(info.harvestId).name;
        storage.addElement(newStack);
    }

    /**
     * Ignored for zero or negative amounts and for unknown buildings. It adds the building's
     * product to storage, then shows the gain above that definition's pen or pasture slot when its
     * sprite is cached.
     */
    public static void sellAt(int slot, int val) {
        Building building = findBuilding(slot);
        if (val <= 0 || building == null) {
            return;
        }
        BuildingDef info = GameData.building(building.defId);
        Item sold = Item.find(storage, info.productId);
        if (sold != null) {
            sold.count = sold.count + val;
        } else {
            sold = new Item();
            sold.id = (short) info.productId;
            sold.count = val;
            sold.name = info.name;
            sold.icons[0] = info.icon;
            refreshItemLabel(sold);
            storage.addElement(sold);
        }
        if (SpriteCache.get(info.spriteId) != null) {
            TilePoint freed = null;
            if (info.type == 1) {
                freed = findSlot(penSlots, building.defId);
            } else if (info.type == 2) {
                freed = findSlot(animalSlots, building.defId);
            }
            if (freed != null) {
                main.Main.showImageGain(val, freed.x, freed.y - 25, SpriteCache.get(info.spriteId).image, -1);
            }
        }
    }

    private static TilePoint findSlot(Vector slots, int slot) {
        for (int i = 0; i < slots.size(); i++) {
            TilePoint tp = (TilePoint) slots.elementAt(i);
            if (tp.tag == slot) {
                return tp;
            }
        }
        return null;
    }

    /**
     * Messages for another land are ignored. Otherwise stateId is stored in the money slot given
     * by slotIndex, and the text is shown.
     */
    public static void onLandOpened(int plotId, int stateId, byte slotIndex, String text) {
        if (plotId != landId) {
            return;
        }
        System.out.println(new StringBuffer("onOpenLand: ").append(stateId).append("    ").append(slotIndex).toString());
        GameMidlet.player.money[slotIndex] = stateId;
        main.Main.showMessage(text);
    }

    /**
     * Asks Net to load the given land. The flag is kept in canSave, which decides whether
     * enterLand lays out the land again.
     */
    public final void requestSave(int url, boolean immediate) {
        canSave = immediate;
        Net.get().loadLand(url);
    }

    /**
     * Builds the question as the sell prompt, a space, the warning text and a question mark, and
     * passes the value to the handler.
     */
    public final void confirmAction(int value, String warnText) {
        String out =
            new StringBuffer(String.valueOf(Strings.sellQuestion)).append(" ").append(warnText)
                .append("?")
                .toString();
        main.Main.confirm(out, new SellConfirmHandler(value));
    }

    /**
     * Opens a three-tab shop: shop items followed by building definitions, tools for sale from
     * buildCropList, and stock from buildStockList. A running tutorial that was not skipped is
     * attached to it.
     */
    public final void openInventoryMenu() {
        Vector top = new Vector();
        for (int i = 0; i < GameData.shopItems.length; i++) {
            top.addElement(
                new ShopItem(Strings.select, GameData.shopItems[i].label, i));
        }
        int size = GameData.buildingDefs.size();
        for (int i = 0; i < size; i++) {
            BuildingDef info = (BuildingDef) GameData.buildingDefs.elementAt(i);
            top.addElement(
                new BuildingShopItem(Strings.select, i, info, i));
        }
        TabbedItemMenu.getInstance().reset();
        TabbedItemMenu.getInstance()
            .setPages(new String[] {Strings.tabBuildings,
            Strings.tabTools,
            Strings.tabStorage},
            new Vector[] {top, buildCropList(),
                buildStockList()}, null);
        if (main.Main.tutorialActive && !Tutorial.skipped) {
            main.Main.tutorial = new Tutorial();
            main.Main.tutorial.attach(TabbedItemMenu.instance);
        }
    }

    /**
     * Lists item definitions marked for sale that have a positive price in either currency. The
     * loop index is stored as the entry's identity.
     */
    public final Vector buildCropList() {
        Vector crops = new Vector();
        for (int i = 0; i < GameData.itemDefs.size(); i++) {
            ItemDef kind = (ItemDef) GameData.itemDefs.elementAt(i);
            if (!kind.forSale
                || kind.premiumPrice <= 0 && kind.price <= 0) {
                continue;
            }
            crops.addElement(
                new ToolShopItem(Strings.select, i, kind, i));
        }
        return crops;
    }

    /**
     * Lists storage entries that are crops or have id 50 or more, each with a sell action keyed by
     * its storage position, then every sellable stack.
     */
    public final Vector buildStockList() {
        Vector stockList = new Vector();
        int size = storage.size();
        for (int i = 0; i < size; i++) {
            Item it = (Item) storage.elementAt(i);
            if (GameData.crop(it.id) != null
                || it.id >= 50) {
                stockList.addElement(
                    new StockItem(
                        Strings.sellButton, new SellStockAction(i), i, it));
            }
        }
        for (int i = 0; i < sellItems.size(); i++) {
            Item it = (Item) sellItems.elementAt(i);
            ItemDef kind = findKind(it.id);
            stockList.addElement(
                new ProductItem("",
                    i, kind, i, it));
        }
        return stockList;
    }

    /**
     * Owner only. It shows stock in one tab, and seed stacks with a crop definition plus one entry
     * per tool in another.
     */
    public final void openItemsMenu() {
        if (GameMidlet.player.id != landId) {
            main.Main.showMessage(Strings.notOwnLand);
            return;
        }
        Vector inventoryList = new Vector();
        for (int i = 0; i < inventory.size(); i++) {
            Item it =
                (Item) inventory.elementAt(i);
            if (GameData.crop(it.id) != null) {
                inventoryList.addElement(
                    new SeedStockItem("", i, it, i));
            }
        }
        for (int i = 0; i < items.size(); i++) {
            inventoryList.addElement(new ToolStockItem("", i, i));
        }
        TabbedItemMenu.getInstance().reset();
        TabbedItemMenu.getInstance().setPages(
            new String[] {Strings.tabStorage,
            Strings.tabSeeds}, new Vector[] {buildStockList(),
            inventoryList}, null);
        for (int i = 0; i < storage.size(); i++) {
            storage.elementAt(i);
        }
    }

    /**
     * The first press opens the detail view. A press in detail view, or action 3, prices the
     * amount instead: action 0 uses crop prices, 2 product prices, and 4 item-definition prices,
     * while other actions leave both prices 0. Totals are the unit price times the amount.
     */
    public final void onKeyPress(int itemId, int action) {
        if (action != 3 && !TabbedItemMenu.isDetailMode()) {
            TabbedItemMenu.openDetail();
            if (main.Main.tutorialActive) {
                main.Main.tutorial = new Tutorial();
                // When the tutorial is re-attached, it goes back one step if it is past step 2.
                if (Tutorial.step > 2) {
                    Tutorial.step--;
                }
                main.Main.tutorial.attach(TabbedItemMenu.instance);
                return;
            }
        } else {
            int qty = TabbedItemMenu.getAmount();
            int buyCost = 0;
            int premiumCost = 0;
            if (action == 0) {
                CropDef info = GameData.findCrop(itemId);
                buyCost = info.prices[0];
                premiumCost = info.prices[1];
            } else if (action == 2) {
                buyCost = GameData.product(itemId).prices[0];
                premiumCost = GameData.product(itemId).prices[1];
            } else if (action == 4) {
                ItemDef kind = findKind(itemId);
                if (kind != null) {
                    buyCost = kind.price;
                    premiumCost = kind.premiumPrice;
                }
            }
            main.Main.showTrade(buyCost * qty, premiumCost * qty, new BuyHandler(itemId, qty, buyCost),
                new PremiumBuyHandler(itemId, qty, premiumCost), null);
        }
    }

    /**
     * Dispatches internal action ids. Ids 51 to 54 are the targets of the yes/no and confirm
     * prompts built elsewhere in this class.
     */
    public final void runAction(int actionId, int mode) {
        switch (actionId) {
            case 0:
                onTap();
                break;
            case 1:
                // The main popup opens only when no tutorial exists or its overlay is active.
                if (main.Main.tutorial == null
                    || Tutorial.overlayActive) {
                    PopupMenu.getInstance().show(menuItems, 0);
                    break;
                }
                break;
            case 2: {
                Vector choices = new Vector();
                Building focus = findBuilding(GameMap.selected.id);
                BuildingDef info = GameData.building(focus.defId);
                for (int i = 0; i < items.size(); i++) {
                    Item it = (Item) items.elementAt(i);
                    ItemDef kind = findKind(it.id);
                    // Feed entries (category 5) are offered for type 4 and type 1 buildings. Their
                    // count excludes drops already out, so an item with count 4 and 3 drops out
                    // shows (1).
                    if (kind.target == info.type
                        && kind.category == 5
                        && (info.type == 4
                        || info.type == 1)) {
                        int qty = it.count;
                        if (info.type == 4) {
                            qty = qty
                                - slotLists[1].size();
                        } else if (info.type == 1) {
                            qty = qty
                                - slotLists[0].size();
                        }
                        choices.addElement(
                            new FeedMenuItem(
                                new StringBuffer(String.valueOf(kind.name)).append("(")
                                    .append(qty).append(")").toString(), new DropFeedAction(
                                this, it, info),
                                kind));
                    }
                }
                for (int i = 0; i < items.size(); i++) {
                    Item it = (Item) items.elementAt(i);
                    ItemDef kind = findKind(it.id);
                    // Other tools must aim at this type, at 101, or at 100 for any type but 4.
                    // Category 4 needs a problem and category 6 needs food below 100.
                    if (kind.category != 5 && kind.target != 0
                        && (kind.target == info.type || kind.target == 101 || kind.target == 100 && info.type != 4)
                        && (kind.category != 4 || focus.problems[0] || focus.problems[1])
                        && (kind.category != 6 || focus.food < 100)) {
                        choices.addElement(
                            new BuildingToolItem(
                                new StringBuffer(String.valueOf(kind.name)).append("(")
                                    .append(it.count).append(")").toString(), new BuildingToolAction(
                                this, kind, it),
                                kind));
                    }
                }
                if (landId == GameMidlet.player.id) {
                    choices.addElement(
                        new SellBuildingItem(Strings.sellButton));
                }
                showList(choices);
                break;
            }
            case 3:
                buildSellList();
                break;
            case 4:
                buildMenu();
                break;
            // Ends plot selection completely: it clears the queue and every queued flag, and
            // restores the default keys and camera.
            case 5:
                leftCommand = defaultAction;
                rightCommand = null;
                isSelecting = false;
                Camera.locked = false;
                isSellMode = false;
                moveQueue.removeAllElements();
                for (int i = 0; i < plots.size(); i++) {
                    ((Plot) plots.elementAt(i)).queued = false;
                }
                focusedPlot = -1;
                pendingMode = -1;
                isDragging = false;
                break;
            case 6:
                buildItemList();
                break;
            case 7: {
                Vector choices = new Vector();
                // Plot selection for planting (seed list, then 7) or for care (9), and the building walk-through (10).
                choices.addElement(new MenuCommand(Strings.tabSeeds, 8));
                choices.addElement(new MenuCommand(Strings.tend, 9));
                choices.addElement(new MenuCommand(Strings.tabBuildings, 10));
                choices.addElement(
                    new MenuCommand(Strings.close, 20));
                MenuFactory.addAltMenuItems(choices);
                PopupMenu.getInstance().show(choices, 0);
                break;
            }
            // Ends the walk-through and releases the camera, so a later walk starts again from the
            // first building.
            case 8:
                walkingPending = false;
                rightCommand = null;
                centerCommand = null;
                leftCommand = defaultAction;
                walkIndex = 0;
                Camera.locked = false;
                break;
            case 9:
                walkIndex++;
                onOptionSelect(10, -1);
                break;
            // Sends the choice and then reloads the land right away, which also restarts the
            // 300-second reload timer.
            case 51:
                Net.get().sendChoice(landId, 1);
                lastAutoSave = System.currentTimeMillis();
                requestSave(landId, true);
                break;
            case 52:
                Net.get().sendChoice(landId, 2);
                lastAutoSave = System.currentTimeMillis();
                requestSave(landId, true);
                break;
            // Starts a local clear (mode 0) on the cursor cell; pendingTarget -1 makes
            // resetSelection apply it.
            case 53:
                setMode((byte) 0, -1);
                main.Main.refreshHud();
                break;
            case 54:
                reloadLand();
                break;
        }
    }

    public final void sellFromDialog(BuildingDef info) {
        main.Main.showTrade(info.prices[0],
            info.prices[1],
            new BuildingBuyHandler(info),
            new BuildingPremiumBuyHandler(info),
            null);
    }

    /**
     * Only on the farm maps. A Yes answer uses id 54, which runAction maps to reloadLand.
     */
    public static void exitToMap() {
        if (GameMap.mapId == 24 || GameMap.mapId == 53) {
            main.Main.nextScreen = null;
            main.Main.showYesNo(Strings.leaveLand, 54, null);
        }
    }

    /**
     * Sends the use request only when the item is in items.
     */
    public static boolean useItem(short itemId, int targetId) {
        Item item = Item.find(items, itemId);
        if (item == null) {
            return false;
        }
        Net.get().useItem(landId, targetId, itemId);
        return false;
    }

    /**
     * Lists feed items (category 5) aimed at the given type or at 101, as name(count).
     */
    public final void showCatalog(byte type) {
        Vector catalog = new Vector();
        for (int i = 0; i < items.size(); i++) {
            Item it = (Item) items.elementAt(i);
            ItemDef kind = findKind(it.id);
            if ((kind.target == type || kind.target == 101)
                && kind.category == 5) {
                catalog.addElement(
                    new ToolMenuItem(
                        new StringBuffer(String.valueOf(kind.name)).append("(").append(it.count)
                            .append(")")
                            .toString(), new CatalogAction(type, it), kind));
            }
        }
        PopupMenu.getInstance().show(catalog, main.Main.popupAnchor, GameMap.tileSize * Screen.scale,
            GameMap.tileSize * Screen.scale);
    }

    private static void collectBuilding(Building building) {
        Net.get().collectBuilding(landId, building.id);
    }

    /**
     * Owner only, and the index must be inside the selection list. Every ready building of the
     * chosen definition has ready reset to 0, but only those whose type equals itemType (1 or 2)
     * are collected and lose their marker sprite (-50 or -51).
     */
    public static void collectDrop(int itemType, int index, Vector selected) {
        if (GameMidlet.player.id != landId) {
            return;
        }
        if (index < 0 || index >= selected.size()) {
            return;
        }
        TilePoint p = (TilePoint) selected.elementAt(index);
        for (int i = 0; i < buildings.size(); i++) {
            Building building = (Building) buildings.elementAt(i);
            BuildingDef info = GameData.building(building.defId);
            if (building.ready > 0 && p.tag == building.defId) {
                building.ready = 0;
                if (itemType == 1 && info.type == itemType) {
                    collectBuilding(building);
                    removeEffect(-50);
                }
                if (itemType == 2 && info.type == itemType) {
                    collectBuilding(building);
                    removeEffect(-51);
                }
            }
        }
    }

    /**
     * Stores the new balance and removes the whole stack, from storage or else from sellItems. An
     * open item menu is rebuilt because the list positions in its entries have shifted.
     */
    public final void sellItemFromStock(int coins, int credit, short itemId) {
        GameMidlet.player.money[0] = credit;
        TabbedItemMenu.needsRedraw = true;
        main.Main.showMessage(new StringBuffer(String.valueOf(Strings.earned)).append(coins).append(Strings.currency).toString());
        Item local = Item.find(storage, itemId);
        if (local == null) {
            Item sellItem = Item.find(sellItems, itemId);
            sellItems.removeElement(sellItem);
        } else {
            storage.removeElement(local);
        }
        if (main.Main.currentScreen == TabbedItemMenu.getInstance()) {
            TabbedItemMenu.getInstance().leaveMenu();
            if (GameMap.mapId == 25) {
                openInventoryMenu();
                TabbedItemMenu.getInstance().changeTab(2);
            } else {
                openItemsMenu();
            }
        }
        main.Main.refreshHud();
    }

    /**
     * The gain shown is the new amount minus the current money. The building leaves both lists and
     * the selection is cleared. The new amount is stored even when the id is unknown.
     */
    public static void collectPlot(int plotId, int amount) {
        Building building = findBuilding(plotId);
        if (building != null) {
            int delta = amount - GameMidlet.player.money[0];
            GameMap.selected = null;
            Image buildingImage = SpriteCache.get(
                GameData.building(building.defId).stateSprites[building.stage]).image;
            main.Main.showImageGain(delta, building.x, building.y - 7,
                Util.subImage(0, building.frame * building.height,
                    buildingImage.getWidth(), building.height, buildingImage), -1);
            buildings.removeElement(building);
            GameMap.entities.removeElement(building);
        }
        TabbedItemMenu.needsRedraw = true;
        GameMidlet.player.money[0] = amount;
    }

    public final void showConfirm(byte choice, String text) {
        main.Main.confirm(text, new ConfirmHandler(choice));
    }

    /**
     * Clears pen and pond selections and loads map 25 again.
     */
    public final void reloadLand() {
        PastureBuilding.selected = -1;
        PondBuilding.selected = -1;
        rightCommand = null;
        MapLoader.get().load(25, 0);
    }

    public static Building findBuilding(int id) {
        for (int i = 0; i < buildings.size(); i++) {
            Building building = (Building) buildings.elementAt(i);
            if (building.id == id) {
                return building;
            }
        }
        return null;
    }

    /**
     * Owner only. It offers coin collection when coins are waiting, then upgrade or sell depending
     * on the store level, then Back.
     */
    public final void showActionMenu() {
        if (GameMidlet.player.id != landId) {
            return;
        }
        Vector res = new Vector();
        if (coinStore.coins > 0) {
            res.addElement(
                new CollectCoinsItem(
                    new StringBuffer(String.valueOf(Strings.collectCoins)).append("(").append(coinStore.coins).append(")")
                        .toString()));
        }
        res.addElement(
            new StoreUpgradeItem(coinStore.level > 0 ? Strings.storeUpgrade
                : Strings.sell));
        res.addElement(new CloseItem(Strings.back));
        showList(res);
    }

    /**
     * Removes only the first kind-8 sprite with that type id.
     */
    private static void removeEffect(int slotIndex) {
        for (int i = 0; i < GameMap.sprites.size(); i++) {
            MapSprite entry =
                (MapSprite) GameMap.sprites.elementAt(i);
            if (entry.kind == 8
                && entry.typeId == slotIndex) {
                GameMap.sprites.removeElement(entry);
                return;
            }
        }
    }

    /**
     * Owner only. It lists every fuel as a refuel entry. When the land has a price, it adds an
     * upgrade tab with the water or waiting entry in the side panel and selects that tab with a
     * Buy command.
     */
    public final void openLandMenu() {
        if (landId != GameMidlet.player.id) {
            return;
        }
        Vector refuelOptions = new Vector();
        for (int i = 0; i < GameData.fuels.size(); i++) {
            FuelDef fuelItem =
                (FuelDef) GameData.fuels.elementAt(i);
            refuelOptions.addElement(
                new FuelItem(Strings.refuel, new BuyFuelAction(
                    fuelItem),
                    fuelItem, i));
        }
        Vector leftPanel = new Vector();
        if (landPrice > 0) {
            leftPanel.addElement(null);
            leftPanel.addElement(
                new WaterItem(
                    waterTimer == 0 ? Strings.water : Strings.waiting, this));
        }
        TabbedItemMenu.getInstance().reset();
        TabbedItemMenu.getInstance().compactLayout = true;
        if (landPrice > 0) {
            Vector[] tabs = new Vector[2];
            tabs[0] = refuelOptions;
            TabbedItemMenu.getInstance().setPages(
                new String[] {
                Strings.refuel,
                Strings.upgrade},
                tabs, leftPanel);
            TabbedItemMenu.getInstance()
                .setTabSelection(
                    new MenuCommand(Strings.buy, 0, this),
                    1);
            TabbedItemMenu.tabIndex = 1;
            TabbedItemMenu.getInstance().refreshLayout();
            TabbedItemMenu.getInstance().updateSelectedItem();
        } else {
            TabbedItemMenu.getInstance().setPages(
                new String[] {
                Strings.refuel},
                new Vector[] {refuelOptions}, null);
        }
    }

    /**
     * Shows coin icons at the store's offsets and the output above the player, empties the store's
     * coins, and adds the output to the sellable stack for that item, creating it if missing.
     */
    public static void sellCrop(short itemType, short fuelOutput) {
        for (int i = 0; i < coinStore.offsetsX.length; i++) {
            main.Main.showIcon(0, coinStore.x + coinStore.offsetsX[i],
                coinStore.y - 45
                    + coinStore.offsetsY[i],
                coinStore.icon);
        }
        main.Main.showNumber(fuelOutput, GameMidlet.player.x,
            GameMidlet.player.y
                - GameMidlet.player.height,
            10);
        coinStore.coins = 0;
        Item sellItem = findSellable(itemType);
        if (sellItem != null) {
            sellItem.count += fuelOutput;
        } else {
            Item newStack = new Item();
            newStack.id = itemType;
            newStack.count = fuelOutput;
            sellItems.addElement(newStack);
        }
        main.Main.refreshHud();
    }

    public static Item findSellable(int slot) {
        for (int i = 0; i < sellItems.size(); i++) {
            Item it = (Item) sellItems.elementAt(i);
            if (it.id == slot) {
                return it;
            }
        }
        return null;
    }

    public static Item findOwned(int targetSlot) {
        for (int i = 0; i < storage.size(); i++) {
            Item it = (Item) storage.elementAt(i);
            if (it.id == targetSlot) {
                return it;
            }
        }
        return null;
    }

    public static void openStore() {
        Friends.get().show(true);
    }

    /**
     * Static entry points that give other classes in this package access to the private methods of
     * a LandScreen.
     */
    static void setModeOf(LandScreen screen, byte mode, int target) {
        screen.setMode(mode, target);
    }

    /**
     * A living crop (below stage 6) asks for confirmation first; a Yes maps to runAction 53, which
     * starts the clear. Other plots are cleared at once.
     */
    static void confirmClearPlot(LandScreen screen, Plot plot) {
        if (plot.cropId != -1 && plot.stage < 6) {
            main.Main.askConfirm(Strings.confirmClear, 53);
            return;
        }
        screen.setMode((byte) 0, -1);
        main.Main.refreshHud();
    }

    static void openItemAt(int inventorySlot, int targetIndex) {
        openItem(inventorySlot, targetIndex);
    }

    static void startAutoMoveOf(LandScreen screen) {
        screen.startAutoMove();
    }

    static Vector getInventory() {
        return inventory;
    }

    static void queueUseOf(LandScreen screen, ItemDef info, short itemId, Building building) {
        screen.queueUse(info, itemId, building);
    }
}
