package unnamed;

/** Seed entry of the plot popup: plants inventory[index] on the cursor plot (LandScreen option 5). */
final class PlantMenuItem extends MenuCommand {
    PlantMenuItem(String label, int index, Item seed) {
        // Option 5, with the inventory index as the argument passed to onOptionSelect.
        super(label, 5, index);
    }
}
