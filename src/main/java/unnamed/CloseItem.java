package unnamed;

/** Entry that only closes the popup (no handler case). */
final class CloseItem extends MenuCommand {
    CloseItem(String label) {
        // Option -1 matches no runAction case.
        super(label, -1);
    }
}
