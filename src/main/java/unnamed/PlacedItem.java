package unnamed;

/** An entry of GameState.placedItems: its owner, a count, a done flag and a display state. */
final class PlacedItem {

    Actor owner;
    int count;
    boolean done;
    int state;

    void setState(int state) {
        this.state = state;
    }
}
