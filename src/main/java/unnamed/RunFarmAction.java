package unnamed;

import java.util.Vector;

import main.Main;

/**
 * An {@link Action} that applies items 123 and 124 to the plots of the current
 * land in a background thread.
 *
 * <p>For every plot with a stage below 6 (and not 5), item 123 is used when
 * {@code hasWeeds} is set and item 124 when {@code hasBugs} is set.
 * When an item is not in stock, the first run asks for confirmation; the
 * confirmed run obtains as many items as there are plots first.
 * A 20 ms sleep follows each server call.
 */
final class RunFarmAction implements Action, Runnable {

    /**
     * If {@code true}, missing items are obtained without asking
     * (used after the user has confirmed via the prompt).
     */
    private final boolean confirmed;

    /**
     * Creates a farm-run action.
     *
     * @param confirmed pass {@code false} for the initial call (asks when items are
     *                    missing) or {@code true} to proceed regardless
     */
    public RunFarmAction(boolean confirmed) {
        this.confirmed = confirmed;
    }

    /**
     * Starts a background {@link Thread} that executes {@link #run()}.
     */
    public final void execute() {
        // There is no guard flag here, so each execute() call starts another worker thread.
        new Thread(this).start();
    }

    /**
     * Iterates all plots, uses the needed items and finally shows a result message,
     * or a follow-up prompt when a plot at stage 5 was found and nothing was done.
     */
    public final void run() {
        int acted = 0;
        int blocked = 0;

        int landId = LandScreen.landId;
        Vector plots = LandScreen.plots;

        for (int index = 0; index < plots.size(); index++) {
            Plot cell;
            // Plots at stage 6 or above are skipped.
            if ((cell = (Plot) plots.elementAt(index)).stage < 6) {
                // A stage-5 plot gets no item but is remembered. It leads to the follow-up prompt
                // only when nothing else was done.
                if (cell.stage == 5) {
                    blocked = 1;
                } else if (cell.hasWeeds || cell.hasBugs) {
                    if (cell.hasWeeds) {
                        if (StringUtil.getItemCount(123) <= 0) {
                            // The prompt returns before later plots are processed. Items already
                            // used on earlier plots stay used, and the confirmed run starts again
                            // from the first plot.
                            if (!confirmed) {
                                MenuFactory.showSingleAction(
                                        Texts.buttonLabels[2],
                                        Texts.missingItemPrompts[2],
                                        new RunFarmAction(true));
                                return;
                            }
                            // Buys as many items as there are plots, however many of them need
                            // this item.
                            StringUtil.buyItem(123, plots.size());
                        }
                        // The 20 ms sleep after each call spaces out the requests.
                        Net.get().useItem(landId, index, 123);
                        StringUtil.sleep(20);
                        acted = 1;
                    }
                    if (cell.hasBugs) {
                        if (StringUtil.getItemCount(124) <= 0) {
                            if (!confirmed) {
                                MenuFactory.showSingleAction(
                                        Texts.buttonLabels[2],
                                        Texts.missingItemPrompts[3],
                                        new RunFarmAction(true));
                                return;
                            }
                            StringUtil.buyItem(124, plots.size());
                        }
                        Net.get().useItem(landId, index, 124);
                        StringUtil.sleep(20);
                        acted = 1;
                    }
                }
            }
        }
        // The success message takes priority over the stage-5 prompt.
        if (acted != 0) {
            Main.showMessage(Texts.doneMessages[1][3]);
        } else if (blocked != 0) {
            MenuFactory.showSingleAction(Texts.buttonLabels[1], Texts.farmStatusTexts[2], new FollowUpAction());
        } else {
            Main.showMessage(Texts.farmStatusTexts[0]);
        }
    }
}
