package unnamed;

import main.Main;

/** Farm menu: care for all plots (bug spray and weed killer). */
final class FertilizeAction implements Action {

    public final void execute() {
        // Without plots there is nothing to care for, so a message is shown instead.
        if (LandScreen.plots == null) {
            Main.showMessage(Strings.invalidPlot);
            return;
        }
        new RunFarmAction(false).execute();
    }
}
