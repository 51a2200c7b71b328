package unnamed;

import java.util.Vector;

import main.Main;

/**
 * An {@link Action} that plants a given item into every plot of the current land
 * that has no crop or has reached stage 6 or above.
 *
 * <p>The work runs on a background {@link Thread} via {@link #run()}, started by
 * {@link #execute()}.
 *
 * <h3>Stock check</h3>
 * When the item is not in stock and {@link #confirmed} is {@code false}, the user is
 * asked for confirmation first; the confirmed run obtains as many items as there are
 * plots.
 *
 * <h3>Per-plot logic</h3>
 * <ol>
 *   <li>Clears the plot (item -1) if it still holds a crop.</li>
 *   <li>Plants the item via {@link Net#plant(int, int, int)}.</li>
 *   <li>Waits up to 50 polls of 20 ms for the item quantity to change.</li>
 * </ol>
 *
 * <h3>Concurrency guard</h3>
 * The static {@code running} flag prevents starting a second worker while
 * one is in progress.
 */
final class ClearInventoryAction implements Action, Runnable {

    /** The item planted into every matching plot. */
    private final Item target;

    /**
     * If {@code false} a missing item triggers a confirmation prompt;
     * if {@code true} missing items are obtained without asking.
     */
    private final boolean confirmed;

    /**
     * Set to {@code true} when {@link #execute()} starts the worker and reset to
     * {@code false} when the worker finishes or stops for a prompt.
     */
    private static boolean running = false;

    /**
     * Creates an action that plants {@code target} into all matching plots.
     *
     * @param target    the item to plant
     * @param confirmed pass {@code false} to ask before obtaining missing items;
     *                  {@code true} to skip the prompt
     */
    public ClearInventoryAction(Item target, boolean confirmed) {
        this.target = target;
        this.confirmed = confirmed;
    }

    /**
     * Starts the background worker thread, unless one is already running.
     */
    public final void execute() {
        if (running) {
            return;
        }
        // The flag is set before the thread starts, so a second execute() returns even before
        // run() begins.
        running = true;
        new Thread(this).start();
    }

    /**
     * Plants {@link #target} into each matching plot and shows a result message.
     */
    public final void run() {
        running = true;
        int planted = 0;
        int landId = LandScreen.landId;
        Vector plots = LandScreen.plots;
        for (int index = 0; index < plots.size(); index++) {
            // Snapshot of the item count, compared below to see when the planting has changed it.
            int before = target.count;
            // Stock is checked again for every plot, so running out part way through leads to
            // another purchase or prompt.
            if (StringUtil.getItemCount(target.id) <= 0) {
                if (!confirmed) {
                    // The flag is cleared before prompting so the confirmed action created here
                    // can start its own worker.
                    running = false;
                    MenuFactory.showSingleAction(
                            Texts.buttonLabels[2],
                            Texts.missingItemPrompts[1] + target.name + "?",
                            new ClearInventoryAction(target, true));
                    return;
                }
                // Buys as many items as there are plots in total, not just as many as are still to
                // be planted.
                StringUtil.buyItem(target.id, plots.size());
            }
            Plot cell;
            // Only empty plots (crop -1) and plots at stage 6 or above are replanted. All others
            // are left alone.
            if ((cell = (Plot) plots.elementAt(index)).stage >= 6
                    || cell.cropId == -1) {
                if (cell.cropId != -1) {
                    // A plot that still holds a crop is cleared first by planting item -1.
                    Net.get().plant(landId, index, -1);
                    StringUtil.sleep(20);
                }
                Net.get().plant(landId, index, target.id);
                StringUtil.sleep(20);
                // Waits at most 50 × 20 ms = 1 s for target.count to change. If it times out, the
                // plot still counts as planted.
                for (int tries = 0; before == target.count && tries < 50; tries++) {
                    StringUtil.sleep(20);
                }
                // This only records that at least one plot was handled. It is not a count.
                planted = 1;
            }
        }
        running = false;
        if (planted != 0) {
            Main.showMessage(Texts.doneMessages[1][2]);
        } else {
            Main.showMessage(Texts.farmStatusTexts[4]);
        }
    }
}
