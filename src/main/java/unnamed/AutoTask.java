/*
 * With start set, turns the auto mode on as mode 1, resets the command count, sends a request for
 * that mode and shows a start message; otherwise sets mode 0 and shows a stop message.
 */
package unnamed;

import main.Main;

/** Switches the auto mode that CommandDispatcher's hooks act in on or off. */
final class AutoTask implements Action {

    static boolean active = false;

    private final boolean start;

    AutoTask(boolean start) {
        this.start = start;
    }

    public final void execute() {
        active = start;
        // The command count restarts both when the mode is switched on and when it is switched
        // off.
        CommandDispatcher.commandCount = 0;
        if (start) {
            CommandDispatcher.activeMode = 1;
            RequestSender.getInstance().request(CommandDispatcher.activeMode, (byte) 0, 1);
            Main.showMessage(Texts.commandTexts[1]);
        } else {
            CommandDispatcher.activeMode = 0;
            Main.showMessage(Texts.commandTexts[3]);
        }
    }
}
