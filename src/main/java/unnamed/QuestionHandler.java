package unnamed;

/** "Yes" to the land menu's question: answered as CONFIRM choice 0. */
final class QuestionHandler extends ConfirmHandler {
    QuestionHandler() {
        // Choice 0 is the answer sent for "yes".
        super((byte) 0);
    }
}
