package unnamed;

/** Main menu entry shown while the auto mode runs: stops it. */
final class AutoTaskAction implements Action {

    public final void execute() {
        // runTask(false) is the stop path.
        MenuFactory.runTask(false);
    }
}
