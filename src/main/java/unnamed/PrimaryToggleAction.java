/*
 * Menu action that switches ToggleFlags.primaryEnabled on or off and shows a matching
 * confirmation.
 */
package unnamed;

import main.Main;

/** Sets ToggleFlags.primaryEnabled and confirms it. */
final class PrimaryToggleAction implements Action {

    private final boolean enabled;

    PrimaryToggleAction(boolean enabled) {
        this.enabled = enabled;
    }

    public final void execute() {
        ToggleFlags.primaryEnabled = enabled;
        // Entry 4 is the text for on and entry 5 the text for off.
        Main.showMessage(enabled ? Texts.toggleTexts[4] : Texts.toggleTexts[5]);
    }
}
