package unnamed;

import java.util.Vector;

/**
 * An {@link Action} that builds and shows the farm sub-menu (type 0)
 * via {@link PopupMenu}.
 *
 * <p>The menu contains four entries: {@link PlantAction}, {@link HarvestAction},
 * {@link FertilizeAction} and {@link CollectAction}.
 */
final class FarmMenuAction implements Action {

    /**
     * Builds the sub-menu {@link Vector} of {@link MenuCommand}s with labels from
     * {@link Texts#farmMenuLabels}[1][0..3] and shows it with type {@code 0}.
     */
    public final void execute() {
        // Entry order here is the on-screen order, and label indexes 0 to 3 must stay paired with
        // these four actions.
        Vector vector;
        (vector = new Vector()).addElement(new MenuCommand(Texts.farmMenuLabels[1][0], new PlantAction()));
        vector.addElement(new MenuCommand(Texts.farmMenuLabels[1][1], new HarvestAction()));
        vector.addElement(new MenuCommand(Texts.farmMenuLabels[1][2], new FertilizeAction()));
        vector.addElement(new MenuCommand(Texts.farmMenuLabels[1][3], new CollectAction()));
        // Shown with menu type 0. The options menu uses type 2.
        PopupMenu.getInstance().show(vector, 0);
    }
}
