/*
 * Singleton that turns home-room actions into server requests, each a negative opcode followed by
 * a payload. Most methods pass an int array to NetSession's sendInts, and sendInvite uses sendText
 * to add a name before its two ints. sendTileMap is the exception: it writes its own payload
 * between begin and send. enterHome also records the pending room and shows the loading screen
 * before its request goes out.
 */
package unnamed;

import java.io.IOException;

/** The home room service. */
public final class NetworkSender extends NetSession {
    private static NetworkSender instance;

    /**
     * Created on the first call; every later call returns the same sender.
     */
    public static NetworkSender getInstance() {
        if (instance == null) {
            instance = new NetworkSender();
        }
        return instance;
    }

    /** Remembers the room to load once the tile image is ready (see MapEditorScreen.onPlaceResult). */
    public void enterHome(int ownerId) {
        GameState.pendingRoomId = ownerId;
        // The loading screen is up before the request is sent, so it covers the wait for the
        // reply.
        main.Main.showLoading();
        sendInts(-40, new int[] {ownerId});
    }

    public void requestRoom(int roomId) {
        sendInts(-41, new int[] {roomId});
    }

    /** Tile coordinates. */
    public void sendItemMove(int itemId, int fromX, int fromY, int toX, int toY, int rotation) {
        sendInts(-42, new int[] {itemId, fromX, fromY, toX, toY, rotation});
    }

    /** mode 0 = check the cost, 1 = commit. */
    public synchronized void sendTileMap(short[] tiles, int mode) {
        // Payload order: the tile count as a short, then each tile as a short, then the mode as an
        // int. For example, 3 tiles in mode 0 give 2 + 6 + 4 = 14 bytes after the opcode.
        begin((byte) -44);
        try {
            out.writeShort(tiles.length);
            for (int i = 0; i < tiles.length; i++) {
                out.writeShort(tiles[i]);
            }
            out.writeInt(mode);
        } catch (IOException e) {
            e.printStackTrace();
        }
        send();
    }

    public void sendInvite(String name, int a, int b) {
        sendText(-45, name, new int[] {a, b});
    }

    public void requestItems(int kind) {
        sendInts(-46, new int[] {kind});
    }

    public void sendPlayerAction(int playerId) {
        sendInts(-47, new int[] {playerId});
    }

    public void send(int a, int b) {
        sendInts(-48, new int[] {a, b});
    }

    /** currency 0 = coins, 2 = premium. */
    public void placeItem(int itemId, int x, int y, int currency) {
        sendInts(-49, new int[] {itemId, x, y, currency});
    }

    public void deleteItem(int itemId, int x, int y) {
        sendInts(-50, new int[] {itemId, x, y});
    }

    public void transfer(int tab, int index) {
        sendInts(-54, new int[] {tab, index});
    }

    public void sendAnswer(byte b) {
        // The byte widens to an int with its sign kept, so -1 is sent as the int -1.
        sendInts(-56, new int[] {b});
    }

    public void leaveRoom() {
        // An empty array sends the opcode with no arguments.
        sendInts(-57, new int[0]);
    }

    public void requestPlayerList(byte type) {
        sendInts(-58, new int[] {type});
    }
}
