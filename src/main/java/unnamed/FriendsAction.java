package unnamed;

/** Menu entry: the friend list. */
final class FriendsAction implements Action {

    public final void execute() {
        // false: a chosen friend opens the home room, not the land.
        Friends.get().show(false);
    }
}
