package unnamed;

/** Tool entry of the building popup; its action uses the tool on the selected building. */
final class BuildingToolItem extends ToolMenuItem {
    /**
     * kind is the tool; the action does the actual use.
     */
    BuildingToolItem(String label, Action action, ItemDef kind) {
        super(label, action, kind);
    }
}
