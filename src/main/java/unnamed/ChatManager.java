/*
 * Singleton that sends on the chat channel: plain chat text, and commands of two numbers, each
 * through NetSession's send helpers.
 */
package unnamed;

/** Chat text and the chat-channel commands. */
public final class ChatManager extends NetSession {
    private static ChatManager instance;

    public static ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    public void sendChat(String text) {
        // Message code 5, with no extra ints after the text.
        sendText(5, text, new int[0]);
    }

    public void sendCommand(int a, int b) {
        sendInts(-55, new int[] {a, b});
    }
}
