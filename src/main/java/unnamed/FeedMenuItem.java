package unnamed;

/** Feed entry of the building popup; its action drops the feed. */
final class FeedMenuItem extends ToolMenuItem {
    FeedMenuItem(String label, Action action, ItemDef kind) {
        // kind is the feed shown; the action drops it.
        super(label, action, kind);
    }
}
