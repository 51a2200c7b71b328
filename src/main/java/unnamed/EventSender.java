package unnamed;

/** Room event replies; its bare -87 request opens the storage transfer. */
public final class EventSender extends NetSession {
    private static EventSender instance;

    public static EventSender getInstance() {
        if (instance == null) {
            instance = new EventSender();
        }
        return instance;
    }

    public void sendEventReply(int answer) {
        // Code -51 carries the answer as a single integer.
        sendInts(-51, new int[] {answer});
    }

    public void sendEventText(String text) {
        // Code -52 sends the text with no integers.
        sendText(-52, text, new int[0]);
    }
}
