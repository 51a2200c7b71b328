package unnamed;

import java.util.Vector;

/** "Options" of a player list cell: a popup with the player's detail and the event / transfer entries (ids 14, 15, forwarded to the room screen). */
final class PlayerInfo implements Action {
    private String detail;

    PlayerInfo(byte type, short playerId, String detail) {
        this.detail = detail;
    }

    public void execute() {
        Vector v = new Vector();
        // Added only when non-empty. Its id -1 makes PopupMenu run the command's own execute.
        if (detail != null && detail.length() > 0) {
            v.addElement(new MenuCommand(detail, -1));
        }
        // Ids 14 and 15 carry no action, so PopupMenu forwards them to the current screen's
        // onOptionSelect.
        v.addElement(new MenuCommand(Strings.confirmEvent, 14));
        v.addElement(new MenuCommand(Strings.transferTitle, 15));
        PopupMenu.getInstance().show(v, 0);
    }
}
