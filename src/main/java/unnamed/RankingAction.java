package unnamed;

/** Menu entry: asks the server for the ranking list. */
final class RankingAction implements Action {

    public final void execute() {
        // List type 1 is the ranking list.
        NetworkSender.getInstance().requestPlayerList((byte) 1);
    }
}
