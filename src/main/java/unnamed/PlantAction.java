package unnamed;

import java.util.Vector;

import main.GameMidlet;
import main.Main;

/** Plant all: lists the held seeds; the chosen one is planted on every free plot. */
final class PlantAction implements Action {

    /** True on the player's own land with plots; otherwise shows why not. */
    static boolean onOwnLand() {
        // Both conditions are needed: the plots are loaded and the land is the player's own.
        if (LandScreen.plots != null && LandScreen.landId == GameMidlet.player.id) {
            return true;
        }
        Main.showMessage(Strings.notOwnLand);
        return false;
    }

    public final void execute() {
        if (!onOwnLand()) {
            return;
        }
        Vector seeds = LandScreen.getInventory();
        Vector v = new Vector();
        for (int i = 0; i < seeds.size(); i++) {
            Item it = (Item) seeds.elementAt(i);
            // Only items with a crop definition are listed as seeds.
            if (GameData.crop(it.id) != null) {
                // Label is the name with the held count, e.g. "name(3)".
                v.addElement(new MenuCommand(it.name + "(" + it.count + ")", new ClearInventoryAction(it, false)));
            }
        }
        // With no seeds, a message is shown instead of an empty popup.
        if (v.size() == 0) {
            Main.showMessage(Strings.noSeeds);
        } else {
            PopupMenu.getInstance().show(v, 2);
        }
    }
}
