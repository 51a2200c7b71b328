package unnamed;

/** Coin store entry: upgrade, or open at level 0 (LandScreen option 13). */
final class StoreUpgradeItem extends MenuCommand {
    StoreUpgradeItem(String label) {
        // Carries no index; option 13 decides between upgrade and open.
        super(label, 13);
    }
}
