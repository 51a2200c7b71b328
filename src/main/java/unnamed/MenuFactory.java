package unnamed;

import java.util.Vector;

import main.GameMidlet;
import main.Main;

/**
 * Static helpers that fill {@link Vector}s with {@link MenuCommand}s for the popup
 * menus, show single-action prompts and start background work.
 */
public final class MenuFactory {

    /**
     * Copy of {@link GameMidlet#mode}.
     */
    public static final byte mode = GameMidlet.mode;

    /**
     * Copy of {@link GameMidlet#gameVersion}.
     */
    public static final String gameVersion = GameMidlet.gameVersion;

    /**
     * Encoded byte table.
     */
    public static final byte[] encodedBytes = {
        54, 56, 55, 52,
        55, 52, 55, 48,
        51, 65, 50, 70,
        50, 70, 55, 55,
        54, 49, 55, 48,
        55, 54, 54, 69,
        50, 69, 54, 68,
        54, 70, 54, 50,
        54, 57, 50, 70
    };

    /** Guard flag that prevents starting the worker more than once. */
    private static boolean initialized = false;

    /**
     * Delay value in milliseconds, overridden by the stored value under key
     * {@code Texts.miscTexts[0]} when present.
     * Default: 50 ms.
     */
    public static long delayMs = 50L;

    static {
        byte[] spareBytes = {54, 56, 55, 52, 55, 52, 55, 48, 51, 65, 50, 70, 50, 70, 54, 55, 54, 57, 54, 49, 54,
                51, 54, 68, 54, 70, 55, 54, 54, 69, 50, 69, 54, 51, 54, 70, 54, 68, 50, 70};
    }

    /**
     * Inserts the main menu entries at the front of {@code vector}, followed by
     * {@link ExtraMenu} entries and entries that depend on {@link GameMap#mapId}
     * and {@link AutoTask#active}.
     *
     * @param vector the menu entries to extend
     */
    public static void addMainMenuItems(Vector vector) {
        // Fixed positions 0 to 6 put these entries ahead of anything the vector already holds.
        // Position 2 gets label [0][3] and position 3 gets label [0][2].
        vector.insertElementAt(new MenuCommand(Texts.mainMenuLabels[0][0], new AutoMenuAction()), 0);
        vector.insertElementAt(new MenuCommand(Texts.mainMenuLabels[0][1], new ShowOptionsMenuAction()), 1);
        vector.insertElementAt(new MenuCommand(Texts.mainMenuLabels[0][3], new AlertAction()), 2);
        vector.insertElementAt(new MenuCommand(Texts.mainMenuLabels[0][2], new ToolsAction()), 3);
        vector.insertElementAt(new MenuCommand(Texts.miscTexts[1], new RankingAction()), 4);
        vector.insertElementAt(new MenuCommand(Texts.friendsLabel, new FriendsAction()), 5);
        vector.insertElementAt(new MenuCommand(Texts.menuLabels[2], new LocationAction()), 6);
        // ExtraMenu entries follow the seven fixed ones and come before the map-specific entries.
        ExtraMenu.addItems(vector);
        // Every map-specific entry is inserted at index 0, so later blocks end up above earlier
        // ones. The AutoTask entry, added last, is first whenever it is active.
        if (GameMap.mapId == 25) {
            vector.insertElementAt(new MenuCommand(Texts.farmMenuLabels[1][0], new PlantAction()), 0);
        }
        if (GameMap.mapId == 5) {
            vector.insertElementAt(new MenuCommand(Texts.sceneActionLabel, new SceneAction(false)), 0);
        }
        if (GameMap.mapId == 6) {
            // The label shows the action that will happen, because the entry is built with the
            // negated current flag.
            vector.insertElementAt(new MenuCommand(
                    !ToggleFlags.primaryEnabled ? Texts.toggleTexts[0] : Texts.toggleTexts[1],
                    new PrimaryToggleAction(!ToggleFlags.primaryEnabled)), 0);
            vector.insertElementAt(new MenuCommand(
                    !ToggleFlags.secondaryEnabled ? Texts.toggleTexts[2] : Texts.toggleTexts[3],
                    new ToggleSettingAction(!ToggleFlags.secondaryEnabled)), 1);
        }
        if (AutoTask.active) {
            vector.insertElementAt(new MenuCommand(Texts.commandTexts[4], new AutoTaskAction()), 0);
        }
    }

    /**
     * Inserts the land menu entries at the front of {@code vector}.  If
     * {@link LandScreen#coinStore}{@code .coins > 0} an entry labelled with
     * {@link Texts#countLabel} and the count is inserted at position 0.
     *
     * @param vector the menu entries to extend
     */
    public static void addAltMenuItems(Vector vector) {
        vector.insertElementAt(new MenuCommand(Texts.farmMenuLabels[0][2], new ShopAction()), 0);
        vector.insertElementAt(new MenuCommand(Texts.farmMenuLabels[0][0], new HomeAction()), 1);
        vector.insertElementAt(new MenuCommand(Texts.farmMenuLabels[0][1], new VisitAction()), 2);
        vector.insertElementAt(new MenuCommand(Texts.farmMenuLabels[0][3], new StorageAction()), 3);
        vector.insertElementAt(new MenuCommand(Texts.farmMenuLabels[0][4], new FarmMenuAction()), 4);
        vector.insertElementAt(new MenuCommand(Texts.mainMenuLabels[0][3], new AlertAction()), 5);
        vector.insertElementAt(new MenuCommand(Texts.miscTexts[1], new RankingAction()), 6);
        vector.insertElementAt(new MenuCommand(Texts.friendsLabel, new FriendsAction()), 7);
        vector.insertElementAt(new MenuCommand(Texts.menuLabels[2], new LocationAction()), 8);
        // This entry uses the MenuCommand constructor that takes the number 12 instead of an
        // action. It goes to position 0, and only when coins is positive.
        if (LandScreen.coinStore.coins > 0) {
            vector.insertElementAt(new MenuCommand(
                    Texts.countLabel + "(" + LandScreen.coinStore.coins + ")", 12), 0);
        }
    }

    /**
     * Inserts the short menu entries into {@code vector}: {@link HelpAction},
     * {@link LocationAction}, {@link RankingAction}, and {@link AlertAction}
     * before the last entry.
     *
     * @param vector the menu entries to extend
     */
    public static void addShortMenuItems(Vector vector) {
        vector.insertElementAt(new MenuCommand(Texts.menuLabels[1], new HelpAction()), 0);
        vector.insertElementAt(new MenuCommand(Texts.menuLabels[2], new LocationAction()), 1);
        vector.insertElementAt(new MenuCommand(Texts.miscTexts[1], new RankingAction()), 2);
        // The index is computed after the three inserts above. On an empty vector it is 2, which
        // places AlertAction before RankingAction.
        vector.insertElementAt(new MenuCommand(Texts.mainMenuLabels[0][3], new AlertAction()), vector.size() - 1);
    }

    /**
     * Builds a two-item menu containing {@code singleActionLabel} (with
     * {@code action}) and the standard back entry, then displays it via
     * {@link Main#showChoice(String, java.util.Vector)}.
     *
     * @param singleActionLabel label for the primary action item
     * @param title             menu title string
     * @param action            the action to run when the first item is selected
     */
    public static void showSingleAction(
            String singleActionLabel,
            String title,
            Action action) {
        Vector vector;
        (vector = new Vector()).addElement(new MenuCommand(singleActionLabel, action));
        vector.addElement(Main.cancelCommand);
        Main.showChoice(title, vector);
    }

    /**
     * On the first call reads the stored delay under {@code Texts.miscTexts[0]} into
     * {@link #delayMs} (removing the entry if it cannot be parsed) and starts
     * the {@link BackgroundWorker} thread.  Later calls return immediately.
     */
    public static void startWorker() {
        if (initialized) {
            return;
        }
        // The flag is set before the setting is read, so a parse failure still counts as the one
        // allowed start.
        initialized = true;
        String value;
        if ((value = SettingsStore.get(Texts.miscTexts[0])) != null) {
            try {
                delayMs = Long.parseLong(value);
            } catch (NumberFormatException ioEx) {
                // An unparsable value is removed from storage, so the next launch uses the 50 ms
                // default without failing again.
                StorageUtil.remove(Texts.miscTexts[0]);
            }
        }
        new Thread(new BackgroundWorker()).start();
    }

    /**
     * Creates an {@link AutoTask} and executes it.
     *
     * @param startImmediately flag passed to the {@link AutoTask}
     */
    public static void runTask(boolean startImmediately) {
        new AutoTask(startImmediately).execute();
    }
}
