/*
 * Singleton that sends opcode 40 with the mode, the sub value (widened with its sign) and the
 * count.
 */
package unnamed;

/** The auto-mode request of CommandDispatcher. */
public final class RequestSender extends NetSession {
    private static RequestSender instance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static RequestSender getInstance() {
        if (instance == null) {
            instance = new RequestSender();
        }
        return instance;
    }

    public void request(int mode, byte sub, int count) {
        sendInts(40, new int[] {mode, sub, count});
    }
}
