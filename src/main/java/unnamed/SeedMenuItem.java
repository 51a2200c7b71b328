package unnamed;

/** Seed entry of the seed list: starts plot selection with inventory[index] (LandScreen option 7). */
final class SeedMenuItem extends MenuCommand {
    SeedMenuItem(String label, int index, Item seed) {
        // The command carries option 7 and index, which selects inventory[index].
        super(label, 7, index);
    }
}
