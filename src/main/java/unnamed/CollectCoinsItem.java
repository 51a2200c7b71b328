package unnamed;

/** Coin store entry "collect (n)" (LandScreen option 12). */
final class CollectCoinsItem extends MenuCommand {
    CollectCoinsItem(String label) {
        // Option 12 goes to LandScreen's handler.
        super(label, 12);
    }
}
