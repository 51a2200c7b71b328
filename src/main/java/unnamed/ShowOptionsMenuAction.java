package unnamed;

import java.util.Vector;

/**
 * An {@link Action} that builds and displays the options popup menu (type 2)
 * via {@link PopupMenu}.
 *
 * <p>The menu contains three entries:
 * <ol>
 *   <li>Start or stop {@link AutoMessageAction}, depending on its current state.</li>
 *   <li>Edit the message ({@link EditMessageAction}).</li>
 *   <li>{@link ConnectAction}.</li>
 * </ol>
 */
final class ShowOptionsMenuAction implements Action {

    /**
     * Builds the options menu and calls
     * {@link PopupMenu#show(java.util.Vector, int)} with type {@code 2}.
     *
     * <p>The toggle entry uses {@link Texts#buttonLabels}{@code [5]} when
     * {@link AutoMessageAction#running} is {@code false}, and {@code [6]} when it is
     * {@code true}.
     */
    public final void execute() {
        Vector vector = new Vector();
        // The flag is read once here, so the first entry offers the opposite of the state at build
        // time. The menu must be rebuilt to reflect a later change.
        if (!AutoMessageAction.running) {
            vector.addElement(new MenuCommand(Texts.buttonLabels[5], new AutoMessageAction(true)));
        } else {
            vector.addElement(new MenuCommand(Texts.buttonLabels[6], new AutoMessageAction(false)));
        }
        vector.addElement(new MenuCommand(Texts.messageTexts[0][2], new EditMessageAction()));
        // The menu label is [0][3], while the opened page uses [0][0] as its title and [0][4] as
        // its body.
        vector.addElement(new MenuCommand(Texts.messageTexts[0][3],
                new ConnectAction(Texts.messageTexts[0][0], Texts.messageTexts[0][4])));
        // Menu type 2. The farm sub-menu uses type 0.
        PopupMenu.getInstance().show(vector, 2);
    }
}
