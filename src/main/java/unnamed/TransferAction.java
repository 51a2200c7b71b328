package unnamed;

/** Transfer dialog command: sends the transfer for the chosen slot and the menu's selected entry, then closes the dialog. */
final class TransferAction implements Action {
    /**
     * Slot i is sent as transfer index i, so the array's order is the order the server sees.
     */
    private TransferSlot[] slots;

    TransferAction(TransferSlot[] slots) {
        this.slots = slots;
    }

    public void execute() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i].selected) {
                // One transfer per selected slot, all with the same menu entry; none is sent when
                // no slot is selected.
                NetworkSender.getInstance().transfer(i, TabbedItemMenu.selectedIndex);
            }
        }
        // The dialog is closed whether or not anything was sent.
        main.Main.dialog = null;
    }
}
