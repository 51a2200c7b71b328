package unnamed;

/**
 * An {@link Action} that passes {@link GameState#currentMessage} to {@link ChatManager}.
 */
final class ShowMenuAction implements Action {

    /**
     * Sends {@link GameState#currentMessage} through the {@link ChatManager} singleton.
     */
    public final void execute() {
        // Sends the message that currentMessage holds when execute() runs, not when the action was
        // created.
        ChatManager.getInstance().sendChat(GameState.currentMessage);
    }
}
