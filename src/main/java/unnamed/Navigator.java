/*
 * A singleton sender. requestInventory sends message -46 with a single int 0, and the reply is
 * handled by dispatch's -46 case.
 */
package unnamed;

/** Fetches the home item inventory. */
public final class Navigator extends NetSession {
    private static Navigator instance;

    public static Navigator getInstance() {
        if (instance == null) {
            instance = new Navigator();
        }
        return instance;
    }

    public void requestInventory() {
        sendInts(-46, new int[] {0});
    }
}
