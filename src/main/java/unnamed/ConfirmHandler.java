package unnamed;

/** "Yes" to a server question (CONFIRM): sends the choice back. */
class ConfirmHandler implements Action {
    private byte choice;

    ConfirmHandler(byte choice) {
        this.choice = choice;
    }

    public void execute() {
        // The choice byte goes back unchanged as the answer.
        Net.get().confirm(choice);
    }
}
