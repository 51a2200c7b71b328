/*
 * A single shared grid menu that draws over whichever screen was current when it opened. It shows
 * one page of MenuCommand items per tab in a five-column grid, with a tab bar, a clipped scrolling
 * window, a message list or a message bubble, and an amount dialog in detail mode. setPages
 * installs the pages and calls refreshLayout, which sizes the grid and the ScrollView for the
 * current tab. handleInput moves the selection or changes tabs, and updateSelectedItem makes the
 * selected item the center command. Most state is static and shared with static helpers such as
 * updateHint and reset, and onStart must run before tick, paint or leaveMenu, which delegate to
 * the captured screen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.Main;

public final class TabbedItemMenu extends BaseScreen
{

    /**
     * Either zero or minus half a cell. Subtracting it from the grid height makes the clip window
     * half a cell taller in the two-row layout, so a partial row shows.
     */
    public static int scrollBias;
    /**
     * Set by computeLayout: five cells plus fixed borders and the margin.
     */
    public static int panelWidth;
    /**
     * Side of one square grid cell in pixels. computeLayout derives all panel geometry from it.
     */
    public static int cellSize;
    /**
     * True while the amount dialog is open. Keys then change the amount, and leaveMenu only clears
     * this flag.
     */
    public static boolean detailMode;
    /**
     * Set by onStart and updateSelectedItem and cleared only by reset. While it is true, tick
     * calls update on every item of the current page.
     */
    public static boolean needsRedraw;
    /**
     * When true, a money line is drawn above the grid and the grid moves down by headerOffset.
     * onStart turns it off.
     */
    public static boolean showHeader;
    public static int tabIndex;
    /**
     * Grid position within the current page. The column is selectedIndex % columns and the row is
     * selectedIndex / columns.
     */
    public static int selectedIndex;
    public static int panelHeight;
    /**
     * Rows visible in the clip window. refreshLayout picks 2 or 5.
     */
    public static int visibleRows = 5;
    /**
     * Top of the panel, centered vertically in the space above the bottom bar.
     */
    public static int originY;
    public static String statusText;
    public static TabbedItemMenu instance;
    private static String tabTitles[];
    /**
     * The screen captured by onStart. Tiles, ticks, option keys and leaveMenu are delegated to it.
     */
    private static BaseScreen baseScreen;
    private static int originX;
    /**
     * 5 for a grid page and 1 when the current page is null.
     */
    private static int columns = 5;
    private static int lineHeight;
    /**
     * Vertical shift for a header or tab label line: Metrics.lineSpacing or 0.
     */
    private static int headerOffset;
    /**
     * Entered by pressing key 2 on the top row. It hides the cursor, sets the other tabs to state
     * 4, and makes keys 4 and 6 switch tabs; key 8 leaves it.
     */
    private static boolean multiSelect;
    /**
     * Price text for the amount dialog, rebuilt by updateHint.
     */
    private static String hintText = "";
    /**
     * MessageLine entries drawn under the grid or in the bubble. addMessage appends and reset
     * empties.
     */
    private static Vector messages = new Vector();

    /**
     * Width of the amount dialog bubble, used both to paint it and to hit-test its buttons.
     */
    private static int bubbleWidth;
    /**
     * Height of the amount dialog. handleInput splits it into quarters to place the buttons.
     */
    private static int contentHeight;

    /**
     * Amount picked in detail mode, kept within 0 to 99 by changeAmount.
     */
    private static int amount;

    /**
     * Total grid rows of the current page, never fewer than visibleRows.
     */
    private static int rows;

    private boolean cursorHidden;

    private int tabCount;

    /**
     * One Vector of MenuCommand per tab. A null entry shows the tab's fallback item instead of a
     * grid.
     */
    public Vector pages[];
    /**
     * Indexed by tab. Its item is painted for a null page and becomes the center command when the
     * selection is past the page end.
     */
    private Vector fallbackItems;
    /**
     * Per-tab left soft-key command, installed by tick each frame.
     */
    private MenuCommand tabSelections[];
    /**
     * For a tab marked true, tabLabels text is drawn above the grid and the layout reserves the
     * header line.
     */
    private boolean tabLocked[];

    private String tabLabels[];

    /**
     * Starts at screenHeight + 50 in onStart and is halved toward zero on each tick.
     */
    private int scrollVelocity;

    /**
     * Frames the left arrow stays highlighted after a press. It is set to 5, counted down in
     * handleInput and passed to drawAmountDialog; the right timer works the same way.
     */
    private int leftArrowTimer;
    private int rightArrowTimer;
    /**
     * Time of the last selection change. paintMessageBubble waits until the current time has moved
     * past it.
     */
    private int lastInputTime = 0;

    /**
     * Forces the two-row layout. leaveMenu clears it.
     */
    public boolean compactLayout = false;

    /**
     * Width of the message bubble.
     */
    private int messageWidth;

    public TabbedItemMenu()
    {
        cursorHidden = false;
        messageWidth = 80 * Screen.scale;
        lineHeight = Metrics.lineSpacing;
        cellSize = 30 * Screen.scale;
        // These fixed sizes ignore Screen.scale. They must be set before computeLayout, which
        // derives the panel from cellSize.
        if(Main.screenWidth < 150)
        {
            cellSize = 24;
        }
        if(Main.sizeMode == 1)
        {
            cellSize = 35;
        }
        computeLayout();
        createSlots();
        // Worked values: at scale 1 and sizeMode 0 this is 25 + 40 + 0 = 65; at scale 2 and
        // sizeMode 1 it is 0 + 80 + 10 = 90.
        contentHeight = 25 * (2 - Screen.scale) + 40 * (Main.sizeMode + 1) + 10 * (Screen.scale - 1);
    }

    /**
     * Creates the instance on first use. Its constructor also runs computeLayout, so the static
     * geometry is valid only after the first call.
     */
    public static TabbedItemMenu getInstance()
    {
        if(instance == null)
        {
            instance = new TabbedItemMenu();
        }
        return instance;
    }

    /**
     * Places the panel from cellSize. For example, cellSize 30 and centerX 120 give originX = 120
     * - 75 = 45, which centers the five columns.
     */
    public static void computeLayout()
    {
        panelWidth = cellSize * 5 + 11 + Metrics.margin + 2;
        panelHeight = cellSize * 6 + 10 + Metrics.margin;
        originX = Main.centerX - (cellSize * 5) / 2;
        originY = (Main.screenHeight - BaseScreen.barHeight) / 2 - panelHeight / 2;
    }

    public static int getAmount()
    {
        return amount;
    }

    public static void openDetail()
    {
        detailMode = true;
        updateHint();
    }

    public static boolean isDetailMode()
    {
        return detailMode;
    }

    public static void addMessage(String text)
    {
        if(text != null)
        {
            messages.addElement(new MessageLine(text, Main.font.stringWidth(text)));
        }
    }

    /**
     * Resets to tab 0 with detail mode off and allocates the per-tab arrays from pages.length,
     * dropping earlier tab selections. titles is indexed by tabIndex, so it needs an entry for
     * each tab. refreshLayout runs last and reads pages[0].
     */
    public final void setPages(
        String[] titles,
        Vector[] pages, Vector fallbackItems)
    {
        tabIndex = 0;
        this.pages = pages;
        tabSelections = new MenuCommand[pages.length];
        tabLocked = new boolean[pages.length];
        tabLabels = new String[pages.length];
        this.fallbackItems = fallbackItems;
        tabTitles = titles;
        System.out.println((new StringBuffer("addElement: ")).append(this.pages.length).toString());
        tabCount = this.pages.length;
        detailMode = false;
        TabBar.getInstance().init(tabTitles[tabIndex], panelWidth, panelHeight, tabCount);
        refreshLayout();
    }

    /**
     * baseScreen is captured only when another screen is current, so restarting while this menu is
     * shown keeps the screen it returns to.
     */
    public final void onStart()
    {
        if(Main.currentScreen != this)
        {
            baseScreen = Main.currentScreen;
        }
        scrollVelocity = Main.screenHeight + 50;
        lastInputTime = Main.currentTime();
        TabbedItemMenu.needsRedraw = true;
        bubbleWidth = 86;
        // The bubble is 86 wide in sizeMode 0 and 86 + 40 * sizeMode otherwise, for example 126 in
        // sizeMode 1.
        if(Main.sizeMode != 0)
        {
            bubbleWidth = 86 + 40 * Main.sizeMode;
        }
        TabbedItemMenu.showHeader = false;
        super.onStart();
    }

    /**
     * Recomputes the grid for the current tab and resets the selection to 0.
     */
    public final void refreshLayout()
    {
        selectedIndex = 0;
        headerOffset = 0;
        if(TabbedItemMenu.showHeader || tabLocked[tabIndex])
        {
            headerOffset = Metrics.lineSpacing;
        }
        if(pages[tabIndex] != null)
        {
            // Worked examples: 12 items give rows 2, so visibleRows is 2, and the remainder raises
            // rows to 3. 15 items give rows 3 and visibleRows 5, and the minimum then raises rows
            // to 5. The row count is tested before the remainder is added, so 11 items also get
            // two visible rows.
            rows = pages[tabIndex].size() / 5;
            if(rows < 3 || compactLayout || TabbedItemMenu.showHeader || tabLocked[tabIndex])
            {
                visibleRows = 2;
            } else
            {
                visibleRows = 5;
            }
            if(pages[tabIndex].size() % 5 != 0)
            {
                rows++;
            }
            if(rows < visibleRows)
            {
                rows = visibleRows;
            }
        }
        // A null page counts as one item in a single column, so the scroll view holds just the
        // fallback item.
        int size = 1;
        if(pages[tabIndex] == null)
        {
            columns = 1;
        } else
        {
            size = pages[tabIndex].size();
            columns = 5;
        }
        // The half-cell bias applies only in the two-row layout without a header or label line.
        scrollBias = -(cellSize / 2);
        if(visibleRows > 2 || TabbedItemMenu.showHeader || tabLocked[tabIndex])
        {
            scrollBias = 0;
        }
        // The view top sits below the tab bar, the margin and any header line. Its height is the
        // visible rows minus the bias, for example 60 + 15 = 75 for two rows of 30. The last
        // argument is the item count.
        Main.scrollView.configure(originX, TabBar.getInstance().top + TabBar.tabHeight + Metrics.margin + (TabbedItemMenu.showHeader || tabLocked[tabIndex] ? headerOffset : 0), cellSize, cellSize, cellSize * columns, cellSize * rows, cellSize * 5, visibleRows * cellSize - scrollBias, size);
        updateSelectedItem();
        TabBar.getInstance().setTitle(tabTitles[tabIndex], tabIndex);
    }

    /**
     * Dispatches the command ids carried by MenuCommand: 0 goes back, 1 runs the selected item,
     * and 7 to 11 forward param to LandScreen after a bounds check against the matching list. Only
     * case 15 reaches the leaveMenu call at the end; every other case returns first.
     */
    public final void runAction(int cmd, int param)
    {
        switch(cmd)
        {
        case 0:
            leaveMenu();
            return;

        case 1:
            if(selectedIndex < pages[tabIndex].size())
            {
                ((MenuCommand)pages[tabIndex].elementAt(selectedIndex)).action.execute();
                // The action may change the page or the selection, so the center command is read
                // again.
                updateSelectedItem();
            }
            return;

        case 7:
            LandScreen.getInstance().onKeyPress(param, 0);
            return;

        case 8:
            if(param < GameData.buildingDefs.size())
            {
                BuildingDef building = (BuildingDef)GameData.buildingDefs.elementAt(param);
                LandScreen.getInstance().sellFromDialog(building);
            }
            return;

        case 9:
            if(param < GameData.itemDefs.size())
            {
                ItemDef itemDef = (ItemDef)GameData.itemDefs.elementAt(param);
                LandScreen.getInstance().onKeyPress(itemDef.id, 4);
            }
            return;

        case 10:
            if(param < LandScreen.storage.size())
            {
                Item item = (Item)LandScreen.storage.elementAt(param);
                LandScreen.getInstance().confirmAction(item.id, item.name);
            }
            return;

        case 11:
            if(param < LandScreen.sellItems.size())
            {
                ItemDef itemDef = LandScreen.findKind(((Item)LandScreen.sellItems.elementAt(param)).id);
                LandScreen.getInstance().confirmAction(itemDef.id, itemDef.name);
            }
            return;

        case 12:
            return;

        case 13:
            return;

        default:
            return;

        case 15:
            // param indexes this two-element array, so it must be 0 or 1. An answer for 0 is sent
            // only when TileMapState.selectedId is -1, while 1 is always answered.
            byte responses[] = new byte[2];
            responses[1] = 102;
            if(param != 0 || TileMapState.selectedId == -1)
            {
                GameState.getInstance();
                GameState.answer(responses[param]);
            }
            break;
        }
        getInstance().leaveMenu();
    }

    /**
     * In detail mode this only closes the amount dialog and keeps the menu open.
     */
    public final void leaveMenu()
    {
        if(TabbedItemMenu.detailMode)
        {
            TabbedItemMenu.detailMode = false;
            return;
        }
        Main.scrollView.active = false;
        compactLayout = false;
        // Returns to the screen captured in onStart.
        baseScreen.onStart();
        // With the guide enabled, map 25 at a nonzero stage restarts the guide, moves stage 2 on
        // to 3 and focuses the hero. Map 57 starts the secondary guide instead.
        if(Main.guideEnabled)
        {
            if(TileMapState.mapId == 25 && GuideOverlay.stage != 0)
            {
                Main.guide = new GuideOverlay();
                if(GuideOverlay.stage == 2)
                {
                    GuideOverlay.stage = 3;
                }
                Main.guide.start(GameState.context);
                GameMidlet.instance.focus = MapCharacter.hero;
                return;
            }
            if(TileMapState.mapId == 57)
            {
                Main.guide = new GuideOverlay();
                Main.guide.startSecondary(GameState.context);
            }
        }
    }

    /**
     * The ids 0 and 1 match the back and select cases of runAction.
     */
    public final void createSlots()
    {
        rightCommand = new MenuCommand(Strings.back, 0);
        centerCommand = new MenuCommand(Strings.select, 1);
    }

    public final void onOptionSelect(int key, int arg1)
    {
        baseScreen.onOptionSelect(key, arg1);
    }

    /**
     * The base screen ticks first, then the scroll value decays, items update while needsRedraw is
     * set, and the tab's left command is installed.
     */
    public final void tick()
    {
        baseScreen.tick();
        if(scrollVelocity != 0)
        {
            // The shift applies to the negated value. 100 goes to 50, 25, 12, 6, 3, 1 and then 0,
            // because -1 >> 1 is -1.
            scrollVelocity += -scrollVelocity >> 1;
        }
        // A value of -1 would stay -1 forever, since 1 >> 1 is 0, so it is forced to zero here.
        if(scrollVelocity == -1)
        {
            scrollVelocity = 0;
        }
        if(pages[tabIndex] != null)
        {
            int size = pages[tabIndex].size();
            for(int i = 0; i < size; i++)
            {
                if(TabbedItemMenu.needsRedraw)
                {
                    ((MenuCommand)pages[tabIndex].elementAt(i)).update();
                }
            }

        }
        if(tabSelections[tabIndex] != null)
        {
            leftCommand = tabSelections[tabIndex];
            return;
        } else
        {
            leftCommand = null;
            return;
        }
    }

    /**
     * Stores the two code strings on GameMidlet and SettingsStore, then loads TabBar.resource by
     * looking up the first code with -2.
     */
    public static void initStrings()
    {
        GameMidlet.firstCode = "frp1qr";
        SettingsStore.secondCode = "frp2qr";
        TabBar.resource = Main.lookup(GameMidlet.firstCode, -2);
    }

    /**
     * idx is not checked and must be below the tab count set by setPages.
     */
    public final void setTabSelection(MenuCommand menuslot, int idx)
    {
        tabSelections[idx] = menuslot;
    }

    public final void handleInput()
    {
        // Detail mode: keys 4 and 6 lower or raise the amount, and touches are hit-tested against
        // the dialog buttons.
        if(isDetailMode())
        {
            if(Main.isKeyPressed(4))
            {
                changeAmount(-1);
                leftArrowTimer = 5;
            } else
            if(Main.isKeyPressed(6))
            {
                changeAmount(1);
                rightArrowTimer = 5;
            }
            // A touch anywhere above the soft bar clears tapPending, so the tab arrows below never
            // act on it in detail mode.
            if(Main.isTouchedIn(0, 0, Main.screenWidth, Main.screenHeight - Main.softBarHeight))
            {
                Main.tapPending = false;
            }
            if(Main.touched)
            {
                // Rebuilds the dialog position used by drawAmountDialog: a bubble centered under
                // the selected cell and pushed back inside the screen at either edge.
                int offsetX = (selectedIndex % columns) * cellSize;
                int offsetY = (selectedIndex / columns + 1) * cellSize;
                if((offsetX + cellSize / 2) - bubbleWidth / 2 + originX + 5 < 0)
                {
                    offsetX = (-(cellSize / 2) + bubbleWidth / 2) - originX - 5;
                } else
                if((offsetX + cellSize / 2) - bubbleWidth / 2 + bubbleWidth > Main.screenWidth)
                {
                    offsetX = (Main.screenWidth - bubbleWidth - (cellSize / 2)) + bubbleWidth / 2;
                }
                int ox = offsetX + originX;
                int oy = offsetY + (originY + TabBar.tabHeight + Metrics.margin);
                // A quarter of the inner dialog height. For example, contentHeight 65 and margin 4
                // give (65 - 8) / 4 = 14.
                int segH = (contentHeight - (Metrics.margin << 1)) / 4;
                oy += Metrics.margin + 8;
                int mid = (ox + cellSize / 2) - (35 * (Main.sizeMode + 1)) / 2 - 2;
                int baseline = oy + segH / 2 + segH + Metrics.fontHeight / 2;
                // At scale 1 each button is 40 by 30 and starts 20 left of mid. The plus button
                // sits 35 * (sizeMode + 1) to the right, and a tap in the gap between the buttons
                // runs the center command.
                int btn1W = (20 + 20 * Screen.scale);
                int btnH = (30 * Screen.scale);
                int btn1X = mid - 10 - 10 * Screen.scale;
                int btnY = baseline - 15 * Screen.scale - 5;
                if(Main.isTouchedIn(btn1X, btnY, btn1W, btnH))
                {
                    changeAmount(-1);
                    leftArrowTimer = 5;
                } else
                if(Main.isTouchedIn(btn1X + 35 * (Main.sizeMode + 1), btnY, btn1W, btnH))
                {
                    changeAmount(1);
                    rightArrowTimer = 5;
                } else
                if(Main.isTouchedIn(btn1X + btn1W, btnY, btn1X + 35 * (Main.sizeMode + 1) - (btn1X + btn1W), btnH))
                {
                    centerCommand.execute();
                }
            }
            // The highlight timers count down once per handleInput call.
            if(leftArrowTimer > 0)
            {
                leftArrowTimer--;
            }
            if(rightArrowTimer > 0)
            {
                rightArrowTimer--;
            }
        } else
        {
            // Grid mode: key 6 moves right unless the selection is in the last column, in a single
            // column or in multiSelect; otherwise it switches tab. With five columns, index 4 has
            // 4 % 5 = 4, so it changes tab, and refreshLayout resets the index to 0.
            if(Main.isKeyPressed(6))
            {
                if(selectedIndex % columns != columns - 1 && columns != 1 && !multiSelect)
                {
                    selectedIndex++;
                } else
                {
                    changeTab(1);
                }
                Main.scrollView.scrollTo(selectedIndex);
                updateSelectedItem();
            } else
            if(Main.isKeyPressed(4))
            {
                if(selectedIndex % columns != 0 && columns != 1 && !multiSelect)
                {
                    selectedIndex--;
                } else
                {
                    changeTab(-1);
                }
                Main.scrollView.scrollTo(selectedIndex);
                updateSelectedItem();
            } else
            if(Main.isKeyPressed(2))
            {
                // Key 2 on the top row enters multiSelect instead of moving. On a lower row it
                // moves up one row.
                if(pages[tabIndex] != null && pages[tabIndex].size() > 0 && !multiSelect)
                {
                    if(selectedIndex / columns <= 0)
                    {
                        for(int i = 0; i < pages.length; i++)
                        {
                            if(i != tabIndex)
                            {
                                TabBar.getInstance().setTabState(4, i);
                            }
                        }

                        multiSelect = true;
                    } else
                    {
                        selectedIndex -= columns;
                    }
                }
                Main.scrollView.scrollTo(selectedIndex);
                updateSelectedItem();
            } else
            if(Main.isKeyPressed(8))
            {
                // Key 8 leaves multiSelect and restores the other tabs to state 0. Otherwise it
                // moves down only if another row exists: with rows 3, index 7 is row 1, and 2 < 3,
                // so it moves to 12.
                if(multiSelect)
                {
                    multiSelect = false;
                    for(int i = 0; i < pages.length; i++)
                    {
                        if(i != tabIndex)
                        {
                            TabBar.getInstance().setTabState(0, i);
                        }
                    }

                } else
                   if(columns > 1 && selectedIndex / columns + 1 < rows)
                    {
                        selectedIndex += columns;
                    }
                Main.scrollView.scrollTo(selectedIndex);
                updateSelectedItem();
            }
            if(Main.tapPending)
            {
                // tappedArrow gives a nonzero tab direction when a tab bar arrow was tapped, and
                // the tap is then consumed.
                int pnl = TabBar.getInstance().tappedArrow();
                if(pnl != 0)
                {
                    changeTab(pnl);
                    Main.tapPending = false;
                }
            }
        }
        super.handleInput();
    }

    /**
     * Wraps instead of clamping: 0 - 1 becomes 99 and 99 + 1 becomes 0. The hint price is then
     * rebuilt for the new amount.
     */
    private void changeAmount(int dir)
    {
        amount += dir;
        if(amount < 0)
        {
            amount = 99;
        }
        if(amount > 99)
        {
            amount = 0;
        }
        updateSelectedItem();
        updateHint();
    }

    /**
     * Ignored in detail mode. Choosing the already-selected cell again, unless forced, first runs
     * the current center command, so a second tap activates the item.
     */
    public final void setSelectedIndex(int idx, boolean forced)
    {
        if(isDetailMode())
        {
            return;
        }
        if(TabbedItemMenu.selectedIndex == idx && centerCommand != null && !forced)
        {
            centerCommand.execute();
        }
        TabbedItemMenu.selectedIndex = idx;
        updateSelectedItem();
    }

    private static void updateHint()
    {
        // Tab 1 prices come from itemDefs; every other tab uses shopItems. Both are indexed by the
        // grid position and multiplied by the chosen amount.
        if(tabIndex == 1)
        {
            ItemDef itemDef = (ItemDef)GameData.itemDefs.elementAt(selectedIndex);
            hintText = Main.formatPrice(itemDef.price * amount, itemDef.premiumPrice * amount, true);
        } else
        {
        	hintText = Main.formatPrice(
        			GameData.shopItems[selectedIndex].prices[0] * amount,
        			GameData.shopItems[selectedIndex].prices[1] * amount, true);
        }
        // The width is the text plus 16, at least 86 * scale. In any nonzero sizeMode the fixed 86
        // + 40 * sizeMode replaces it; for example, 50-pixel text at sizeMode 0 and scale 1 gives
        // 66, which is raised to 86.
        bubbleWidth = 16 + Main.font.stringWidth(hintText) + 30 * Main.sizeMode;
        if(bubbleWidth < 86 * Screen.scale)
        {
            bubbleWidth = 86 * Screen.scale;
        }
        if(Main.sizeMode != 0)
        {
            bubbleWidth = 86 + 40 * Main.sizeMode;
        }
    }

    /**
     * The wrap checks only equality with tabCount and negative values, so dir must be 1 or -1.
     * From the last tab, +1 goes to 0; from 0, -1 goes to tabCount - 1.
     */
    public final void changeTab(int dir)
    {
        tabIndex += dir;
        if(tabIndex == tabCount)
        {
            tabIndex = 0;
        }
        if(tabIndex < 0)
        {
            tabIndex = tabCount - 1;
        }
        refreshLayout();
    }

    /**
     * Uses the page item at the selection. Otherwise it uses the tab's fallback item, keeping the
     * previous command when that slot is null. It also restarts the bubble delay and the item
     * updates.
     */
    public final void updateSelectedItem()
    {
        if(pages[tabIndex] != null && selectedIndex < pages[tabIndex].size())
        {
            centerCommand = (MenuCommand)pages[tabIndex].elementAt(selectedIndex);
        } else
        if(fallbackItems != null && tabIndex < fallbackItems.size())
        {
            MenuCommand slot = (MenuCommand)fallbackItems.elementAt(tabIndex);
            if(slot != null)
            {
                centerCommand = slot;
            }
        } else
        {
            centerCommand = null;
        }
        TabbedItemMenu.needsRedraw = true;
        lastInputTime = Main.currentTime();
    }

    /**
     * When set, paint skips the selection cursor.
     */
    public final void setCursorHidden(boolean hidden)
    {
        cursorHidden = hidden;
    }

    /**
     * Draws in layers: base tiles, tab bar, optional money header, clipped grid at its scroll
     * offset, message list or bubble, amount dialog, and finally soft keys.
     */
    public final void paint(Graphics g)
    {
        baseScreen.paintTiles(g);
        Main.resetClip(g);
        TabBar.getInstance().paint(g);
        g.setColor(0);
        g.translate(originX, TabBar.getInstance().top + TabBar.tabHeight + Metrics.margin);
        if(TabbedItemMenu.showHeader)
        {
            String header = Main.formatPrice(GameMidlet.player.money[0], GameMidlet.player.money[2], true);
            Main.text.draw(g, header, 0, 0, 0);
            g.translate(0, headerOffset);
        }
        if(pages[tabIndex] != null)
        {
            if(tabLocked[tabIndex])
            {
                Main.text.draw(g, tabLabels[tabIndex], 0, 0, 0);
                g.translate(0, headerOffset);
            }
            g.setClip(0, 0, 5 * cellSize, visibleRows * cellSize - scrollBias);
            // Moving up by the scroll offset lets items be painted at page coordinates while the
            // clip keeps only the visible window.
            g.translate(0, -ScrollView.offset);
            for(int i = 0; i < rows * columns; i++)
            {
                // Every cell frame is drawn; the clip discards the hidden ones.
                TabBar.drawCell(g, cellSize * (i % columns), cellSize * (i / columns), cellSize, cellSize);
            }

            if(!cursorHidden && !multiSelect)
            {
                TabBar.drawCursor(3 + (selectedIndex % columns) * cellSize, (selectedIndex / columns) * cellSize + 3, cellSize - 5, cellSize - 5, 0x22ff77, g);
            }
            int size = pages[tabIndex].size();
            // For example, cellSize 30 and offset 65 give 65 / 30 = 2, so items start at 10. With
            // five visible rows, drawing ends before 10 + 6 * 5 = 40, and the extra row covers a
            // partly visible one.
            int firstItem = ScrollView.offset / cellSize * columns;
            if(firstItem < 0)
            {
                firstItem = 0;
            }
            int lastItem = ScrollView.offset / cellSize * columns + (visibleRows + 1) * columns;
            if(lastItem > pages[tabIndex].size())
            {
                lastItem = pages[tabIndex].size();
            }
            for(int i = firstItem; i < lastItem && i < size; i++)
            {
                ((MenuCommand)pages[tabIndex].elementAt(i)).paint(g, cellSize * (i % columns), cellSize * (i / columns));
            }

            // This cancels the scroll and shifts down by minus scrollBias, so the area below the
            // grid begins under the half-row peek.
            g.translate(0, ScrollView.offset - scrollBias);
            g.setClip(0, 0, panelWidth - 9, panelHeight);
            // The two-row layout lists messages under the grid. The five-row layout shows them in
            // a bubble beside the selection.
            if(visibleRows == 2)
            {
                // A triangle and an ellipse frame the avatar, and the 60 * scale shift starts the
                // messages beside it.
                if(TabbedItemMenu.showHeader && GameState.avatar != null)
                {
                    g.translate(0, headerOffset);
                    g.setColor(0xa2e0d8);
                    g.fillTriangle(30 * Screen.scale, visibleRows * cellSize - (Screen.scale != 2 ? 0 : 10), 8 * Screen.scale, visibleRows * cellSize + 40 * Screen.scale, 30 * Screen.scale + 22 * Screen.scale, visibleRows * cellSize + 40 * Screen.scale);
                    g.setColor(0xcbeee9);
                    g.fillArc(8 * Screen.scale, (visibleRows * cellSize + 40 * Screen.scale) - 10 * Screen.scale, 44 * Screen.scale, 20 * Screen.scale, 0, 360);
                    GameState.avatar.draw(g, 30 * Screen.scale, visibleRows * cellSize + 45 * Screen.scale, false);
                    g.translate(60 * Screen.scale, 0);
                }
                paintMessageList(g);
            } else
            {
                paintMessageBubble(g);
            }
            if(isDetailMode())
            {
                // The dialog is drawn in screen space from the scroll view top, outside the grid
                // clip.
                Main.resetClip(g);
                g.translate(originX, Main.scrollView.top);
                Main.painter.drawAmountDialog(g, selectedIndex, columns, cellSize, bubbleWidth, contentHeight, tabIndex, amount, hintText, leftArrowTimer, rightArrowTimer);
            }
        } else
        {
            // For a null page, the tab's fallback item fills the panel.
            g.setClip(-5, 0, panelWidth - 10, panelHeight);
            ((MenuCommand)fallbackItems.elementAt(tabIndex)).paint(g, 0, 0);
        }
        // Soft keys are skipped only while a guide exists, is not closing and is blocking.
        if((Main.guide == null) || GuideOverlay.closing || !GuideOverlay.blocking)
        {
            super.paint(g);
        }
    }

    /**
     * Stacks one line per message below the grid and keeps 80 pixels free beside the avatar when
     * the header shows.
     */
    private void paintMessageList(Graphics g)
    {
        if(messages != null && selectedIndex < pages[tabIndex].size())
        {
            // room kept free next to the header picture
            int reserved = TabbedItemMenu.showHeader ? 80 : 0;
            g.setClip(0, visibleRows * cellSize, panelWidth - reserved + 5, panelHeight);
            for(int mi = 0; mi < messages.size(); mi++)
            {
                MessageLine message = (MessageLine)messages.elementAt(mi);
                int offsetX = 0;
                // A line wider than the space scrolls through scrollWithin. Its offset is used
                // only once scrollX is not negative.
                if(message.width > panelWidth + 5 - reserved)
                {
                    message.scrollWithin(panelWidth + 5 - reserved);
                    if(message.scrollX >= 0)
                    {
                        offsetX = message.scrollX;
                    }
                }
                Main.text.draw(g, message.text, 2 - offsetX, visibleRows * cellSize + mi * lineHeight, 0);
            }
        }
    }

    /**
     * Draws a framed box of messages under the selected cell after the selection has settled, and
     * never in detail mode.
     */
    private void paintMessageBubble(Graphics g)
    {
        if(Main.currentTime() - lastInputTime > 0 && !TabbedItemMenu.detailMode && messages != null && selectedIndex < pages[tabIndex].size())
        {
            int clipX = (selectedIndex % columns) * cellSize - messageWidth / 2 + cellSize / 2;
            // The box starts one row below the selected cell's row, in screen coordinates after
            // the scroll offset.
            int clipY = (selectedIndex / columns + 1) * cellSize - ScrollView.offset + 5;
            int clipH = messages.size() * Metrics.lineSpacing + (Metrics.margin << 1) + 8;
            // keep the bubble inside the screen
            if(clipY + clipH + originY + 12 > Main.screenHeight)
            {
                // If the box would pass the screen bottom, it moves above the cell by its own
                // height plus a cell and 10 pixels.
                clipY -= clipH + cellSize + 10;
            }
            if(clipY + originY < 0)
            {
                clipY = -originY;
            }
            // Horizontal clamping keeps the box's right edge on screen first, or else its left
            // edge.
            if(clipX + originX + 5 + messageWidth > Main.screenWidth)
            {
                clipX = Main.screenWidth - (originX + 5 + messageWidth);
            } else
            if(clipX + originX < 0)
            {
                clipX = -originX;
            }
            g.setClip(clipX, clipY, messageWidth, clipH * Screen.scale);
            Main.painter.drawFrame(g, clipX, clipY, messageWidth, clipH, TabBar.colors[2], TabBar.colors[3], 1);
            int textX = clipX + Metrics.margin;
            int textY = clipY + (Metrics.margin - Metrics.lineSpacing / 2);
            for(int mi = 0; mi < messages.size(); mi++)
            {
                MessageLine message = (MessageLine)messages.elementAt(mi);
                int offsetX = 0;
                if(message.width > messageWidth + 5)
                {
                    message.scrollWithin(messageWidth);
                    if(message.scrollX >= 0)
                    {
                        offsetX = message.scrollX;
                    }
                }
                Main.text.draw(g, message.text, textX - offsetX, textY + 5 + mi * lineHeight, 0);
            }
        }
    }

    /**
     * Clears the item updates and the message list. In detail mode the hint is rebuilt, which also
     * resets the bubble width.
     */
    public static void reset()
    {
        TabbedItemMenu.needsRedraw = false;
        messages.removeAllElements();
        if(isDetailMode())
        {
            updateHint();
        }
    }

}
