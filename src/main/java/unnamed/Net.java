/*
 * A singleton that turns each farm request into one framed message through NetSession. Every
 * method but login sends its arguments as four-byte ints through sendInts. login writes a version
 * string and two bytes instead. login must come first, because dispatch's message 1 records the
 * player id that message 2 passes to loadLand.
 */
package unnamed;

import java.io.IOException;

/** The farm service: login and every farm request. Replies reuse the request's number. */
public final class Net extends NetSession {
    private static Net instance;

    public static Net get() {
        if (instance == null) {
            instance = new Net();
        }
        return instance;
    }

    /** LOGIN (1): version, mode and pixel scale; the reply is LOGIN_OK, then DEFS. */
    public synchronized void login() {
        // begin makes this thread's packet and replaces out. Being synchronized stops another call
        // on this object from swapping out mid-write.
        begin((byte) 1);
        try {
            out.writeUTF(main.GameMidlet.gameVersion);
            out.writeByte(main.GameMidlet.mode);
            out.writeByte(Screen.scale);
        } catch (IOException e) {
            e.printStackTrace();
        }
        send();
    }

    public void loadLand(int landId) {
        // dispatch handles the land data in its case 72, which rebuilds the map when the land
        // changes.
        sendInts(70, new int[] {landId});
    }

    /** itemId -1 clears the plot. */
    public void plant(int landId, int plot, int itemId) {
        sendInts(73, new int[] {landId, plot, itemId});
    }

    public void harvest(int landId, int plot) {
        sendInts(74, new int[] {landId, plot});
    }

    /** target is a plot index, or a building id for building items. */
    public void useItem(int landId, int target, int itemId) {
        sendInts(75, new int[] {landId, target, itemId});
    }

    public void visitBuilding(int landId, int buildingId) {
        sendInts(78, new int[] {landId, buildingId});
    }

    public void collectBuilding(int landId, int buildingId) {
        sendInts(79, new int[] {landId, buildingId});
    }

    public void buyLand(int landId) {
        sendInts(80, new int[] {landId});
    }

    public void sendChoice(int landId, int choice) {
        sendInts(81, new int[] {landId, choice});
    }

    public void selectItem(short id) {
        // The short is widened, so it goes out as four bytes like the other ints.
        sendInts(82, new int[] {id});
    }

    public void sendMode(int mode) {
        sendInts(83, new int[] {mode});
    }

    /** currency 0 = coins, 2 = premium. */
    public void buy(int itemId, int qty, int currency) {
        sendInts(84, new int[] {itemId, qty, currency});
    }

    public void sell(int itemId, int count) {
        sendInts(86, new int[] {itemId, count});
    }

    public void sellBuilding(int landId, int buildingId) {
        sendInts(88, new int[] {landId, buildingId});
    }

    public void sellPlot(int landId, int plot) {
        sendInts(89, new int[] {landId, plot});
    }

    public void openStore(int which) {
        sendInts(90, new int[] {which});
    }

    public void upgradeStore(int which) {
        sendInts(91, new int[] {which});
    }

    public void buyFuel(int fuelId, int currency) {
        sendInts(93, new int[] {fuelId, currency});
    }

    public void requestFriends() {
        // An empty array sends a frame whose payload length is 0.
        sendInts(94, new int[0]);
    }

    public void requestCare(int a, int b) {
        sendInts(99, new int[] {a, b});
    }

    public void requestRest(int a, int b) {
        sendInts(100, new int[] {a, b});
    }

    public void requestTravel(int a, int b) {
        sendInts(101, new int[] {a, b});
    }

    public void requestLift(int a, int b) {
        sendInts(102, new int[] {a, b});
    }

    public void requestNext() {
        sendInts(103, new int[0]);
    }

    /** The answer to a server CONFIRM. */
    public void confirm(byte choice) {
        // The byte is sent as an int. This is the answer to a server message 8, which arrives as a
        // byte and a string.
        sendInts(8, new int[] {choice});
    }
}
