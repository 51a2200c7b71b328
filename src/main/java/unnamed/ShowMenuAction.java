package unnamed;

/**
 * An {@link Action} that passes {@link GameState#currentMessage} to {@link ChatSender}.
 */
final class ShowMenuAction implements Action {

    /**
     * Sends {@link GameState#currentMessage} through the {@link ChatSender} singleton.
     */
    public final void execute() {
        ChatSender.getInstance().send(GameState.currentMessage);
    }
}
