package unnamed;

/** Drops an item (feed) on the ground; list 1 (ponds and others) unless set to 0 (type 1 buildings). */
class DropItemAction implements Action {
    private LandScreen screen;
    private Item item;
    int list = 1;

    DropItemAction(LandScreen screen, Item item) {
        this.screen = screen;
        this.item = item;
    }

    public void execute() {
        // list is 0 for pens and 1 for the rest, as subclasses set it.
        screen.spawnDrops(item, list);
    }
}
