package unnamed;

import main.Main;

/**
 * An {@link Action} that sets the {@link ToggleFlags#secondaryEnabled} flag and
 * displays a confirmation message.
 *
 * <p>The message uses index 6 or 7 from {@link Texts#toggleTexts} depending on
 * the new value of the flag.
 */
final class ToggleSettingAction implements Action {

    /** The value to assign to {@link ToggleFlags#secondaryEnabled}. */
    private final boolean enabled;

    /**
     * Creates a toggle action.
     *
     * @param enabled the new value for the flag
     */
    public ToggleSettingAction(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Sets the flag to {@link #enabled} and shows a confirmation message:
     * index 6 when enabled, index 7 when disabled.
     */
    public final void execute() {
        // The flag is assigned, not flipped. MenuFactory passes the negated current value, which
        // makes the menu entry act as a toggle.
        ToggleFlags.secondaryEnabled = enabled;
        Main.showMessage(enabled ? Texts.toggleTexts[6] : Texts.toggleTexts[7]);
    }
}
