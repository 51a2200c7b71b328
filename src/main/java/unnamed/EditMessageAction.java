package unnamed;

/** Auto chat options: opens the message editor (its OK asks for the interval next). */
final class EditMessageAction implements Action {

    public final void execute() {
        // A new TextInputScreen for each use; its execute opens the editor.
        new TextInputScreen().execute();
    }
}
