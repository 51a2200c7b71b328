package unnamed;

/** Main menu: opens the key macro setup. */
final class AutoMenuAction implements Action {

    public final void execute() {
        // A new form is built each time, so nothing is kept between opens.
        new KeyConfigForm().show();
    }
}
