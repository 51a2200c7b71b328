package unnamed;

/** Short menu: the help page. */
final class HelpAction implements Action {

    public final void execute() {
        // Passes menu label 1 and the help text to a ConnectAction and runs it at once.
        new ConnectAction(Texts.menuLabels[1], Texts.helpText).execute();
    }
}
