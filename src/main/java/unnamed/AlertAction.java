package unnamed;

import main.Main;

/** Menu entry: shows the usage notice. */
final class AlertAction implements Action {

    public final void execute() {
        // This shows as a toast, so it is bound by the five-toast queue limit.
        Main.showMessage(EncodedTables.usageWarning);
    }
}
