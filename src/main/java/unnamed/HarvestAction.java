/*
 * Runs a harvest or collect pass on a background thread. execute starts one only when no pass is
 * running and PlantAction.onOwnLand holds; run sends one server request per ripe plot or ready
 * building, pausing 20 ms after each, then shows a done or nothing-to-do message.
 */
package unnamed;

import java.util.Vector;

import main.Main;

/** Harvest all ripe (stage 5) plots, or with collect set, collect every ready building; in a thread. */
class HarvestAction implements Action, Runnable {

    /**
     * Static, so one pass at a time across both modes.
     */
    private static boolean running = false;
    private final boolean collect;

    HarvestAction() {
        this(false);
    }

    HarvestAction(boolean collect) {
        this.collect = collect;
    }

    public final void execute() {
        if (!running && PlantAction.onOwnLand()) {
            running = true;
            new Thread(this).start();
        }
    }

    public final void run() {
        int landId = LandScreen.landId;
        Vector v = collect ? LandScreen.buildings : LandScreen.plots;
        int done = 0;
        for (int i = 0; i < v.size(); i++) {
            if (collect) {
                Building b = (Building) v.elementAt(i);
                if (b.ready > 0) {
                    Net.get().collectBuilding(landId, b.id);
                    done++;
                    StringUtil.sleep(20);
                }
            } else if (((Plot) v.elementAt(i)).stage == 5) {
                // Plots are sent by their index in LandScreen.plots.
                Net.get().harvest(landId, i);
                done++;
                StringUtil.sleep(20);
            }
        }
        running = false;
        // Collect shows doneMessages[1][0] or farmStatusTexts[3]; harvest shows doneMessages[1][1]
        // or farmStatusTexts[1].
        int k = collect ? 0 : 1;
        Main.showMessage(done > 0 ? Texts.doneMessages[1][k] : Texts.farmStatusTexts[3 - 2 * k]);
    }
}
