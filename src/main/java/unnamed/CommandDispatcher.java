package unnamed;

import main.GameMidlet;
import main.Main;

/**
 * Handles special text commands typed by the player and related game actions.
 */
public final class CommandDispatcher {

    /**
     * Mode passed to {@link RequestSender}; 0 means inactive.
     */
    public static int activeMode = 0;

    /** Number of times the prefixed command has been handled. */
    public static int commandCount = 0;

    /**
     * Processes a text command entered by the player.
     *
     * @param text the typed text
     * @return {@code true} if the command was recognised and consumed
     */
    public static boolean handleTextCommand(String text) {
        // Commands are recognised only while a mode is active and the map is 14, 15 or 16. Any
        // other text returns false and is passed on.
        if (activeMode > 0
                && (GameMap.mapId == 14
                    || GameMap.mapId == 15
                    || GameMap.mapId == 16)) {

            // The encoded texts are decoded on every call and must match the whole typed text
            // exactly.
            if (text.equals(StringUtil.decode(EncodedTables.encodedTextL))) {
                NetworkSender.getInstance().send(448, 1);
                return true;
            }

            if (text.equals(StringUtil.decode(EncodedTables.encodedTextK))) {
                ItemScreen.getInstance().refresh(0, 0);
                return true;
            }

            // commands starting with the encoded 11-character prefix
            if (text.length() > 10
                    && text.substring(0, 11).equals(
                        StringUtil.decode(EncodedTables.encodedTextM))) {
                // The counter is put in front of the reply, so each handled command gets the next
                // number, starting at 1.
                commandCount++;
                ChatManager.getInstance().sendChat(commandCount + Texts.commandTexts[0]);
                return true;
            }
        }
        return false;
    }

    /**
     * Shows a message when inactive; otherwise, when {@code key} is the player's own id
     * and {@code action} is positive, refreshes the connection screen and sends a request.
     *
     * @param key    the id to compare with the player's id
     * @param action must be positive for the request to be sent
     */
    public static void handleKeyAction(int key, int action) {
        // With no active mode the call only shows a message.
        if (activeMode == 0) {
            Main.showMessage(Texts.commandTexts[2]);
            return;
        }

        // Only the player's own id with a positive action sends the request. Any other combination
        // does nothing.
        if (key == GameMidlet.player.id && action > 0) {
            ConnectionScreen.getInstance().refresh(0, 0);
            RequestSender.getInstance().request(activeMode, (byte) 0, 1);
        }
    }

    /**
     * Processes the result of an item operation.
     *
     * @param screen  the item screen
     * @param entry   the item entry
     * @param count   the count to store in the entry
     * @param result  operation result; only {@code -1} is handled
     * @return {@code true} if the result was handled
     */
    public static boolean processItemResult(
            ItemScreen screen, PlacedItem entry, int count, short result) {
        if (entry != null && result == -1) {
            // Entries whose owner type is neither 2 nor 13 are removed. Owner types 2 and 13 keep
            // the entry and have it updated in place.
            if (entry.owner.type != 2 && entry.owner.type != 13) {
                GameState.placedItems.removeElement(entry);
            } else {
                entry.count = count;
                entry.done = true;
                entry.setState(0);
                // The screen is refreshed only when the updated entry belongs to the player.
                if (entry.owner.id == GameMidlet.player.id) {
                    screen.refresh(1, 0);
                }
            }
            return true;
        }
        return false;
    }
}
