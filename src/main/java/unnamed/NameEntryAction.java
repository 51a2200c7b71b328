package unnamed;

import main.Main;

/**
 * Multi-step {@link Action} that edits the message text and the interval through
 * the input dialog {@link Main#textInput}.
 *
 * <ol>
 *   <li>Mode 1 – loads the saved text from {@link SettingsStore} and asks for it.</li>
 *   <li>Mode 2 – saves the entered text and asks for the interval.</li>
 *   <li>Mode 3 – parses the interval, stores it via {@link AutoMessageAction#setInterval(int)},
 *       shows a confirmation message and opens the options menu.</li>
 * </ol>
 */
final class NameEntryAction implements Action {

    /** Dialog step: 1 = edit text, 2 = save text and ask for interval, 3 = save interval. */
    private final byte mode;

    /** Working copy of the text. */
    private String name;

    /**
     * Creates an action at the given dialog step.
     *
     * @param mode the current dialog step (1–3)
     */
    public NameEntryAction(byte mode) {
        this.mode = mode;
    }

    /**
     * Executes the current dialog step.
     *
     * <ul>
     *   <li>Mode 1: loads the saved text and opens the input dialog.</li>
     *   <li>Mode 2: trims and saves the text, opens the numeric interval input.</li>
     *   <li>Mode 3: parses the interval (default 5), saves it, shows a confirmation,
     *       opens the options menu via {@link ShowOptionsMenuAction}.</li>
     * </ul>
     */
    public final void execute() {
        switch (mode) {
            case 1:
                // Each step runs in a new instance, so name is not carried over. Step 2 reads the
                // dialog text again.
                name = SettingsStore.get(AutoMessageAction.textKey);
                // A missing or empty saved text falls back to the default message.
                if (name == null || name.length() == 0) {
                    name = Texts.messageTexts[0][5];
                }
                Main.textInput.show(
                        Texts.messageTexts[0][2],
                        new NameEntryAction((byte) 2),
                        0,
                        name);
                return;
            case 2:
                name = Main.textInput.getText().trim();
                // Input that is empty or only whitespace ends the dialog here, without saving and
                // without asking for the interval.
                if (name.length() <= 0) {
                    return;
                }
                SettingsStore.put(AutoMessageAction.textKey, name);
                // The interval dialog opens with the current interval, and its type argument is 1
                // where the text step uses 0.
                Main.textInput.show(
                        Texts.messageTexts[0][8],
                        new NameEntryAction((byte) 3),
                        1,
                        "" + AutoMessageAction.interval);
                return;
            case 3:
                int parsed;
                try {
                    // Non-numeric input becomes 5. Any number, including 0 or a negative value, is
                    // passed to setInterval as typed.
                    parsed = Integer.parseInt(Main.textInput.getText());
                } catch (NumberFormatException ex) {
                    parsed = 5;
                }
                AutoMessageAction.setInterval(parsed);
                Main.showMessage(Texts.messageTexts[0][9]);
                new ShowOptionsMenuAction().execute();
                return;
            default:
                return;
        }
    }
}
