package unnamed;

/** Tool entry: uses items[index] on the cursor plot (LandScreen option 6), or runs an action. */
class ToolMenuItem extends MenuCommand {
    ToolMenuItem(String label, int index, ItemDef kind) {
        // An option 6 command with an index. The other constructor runs an action directly.
        super(label, 6, index);
    }

    ToolMenuItem(String label, Action action, ItemDef kind) {
        super(label, action);
    }
}
