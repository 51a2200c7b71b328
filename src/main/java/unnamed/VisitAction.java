package unnamed;

/** Land menu: the friend list, to visit a friend's land. */
final class VisitAction implements Action {

    public final void execute() {
        // A new list is not made here; Friends.get() supplies it.
        Friends.get().show(true);
    }
}
