package unnamed;

/** Closes the storage transfer menu and tells the server. */
final class CloseTransferAction implements Action {
    public void execute() {
        // Ends the transfer before the menu is left.
        MapEditorScreen.getInstance().closeTransfer();
        TabbedItemMenu.getInstance().leaveMenu();
    }
}
