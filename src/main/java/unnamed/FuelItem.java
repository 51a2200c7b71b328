package unnamed;

/** Refuel cell of the land menu; its action buys the fuel. */
final class FuelItem extends GridItem {
    FuelItem(String label, Action action, FuelDef fuel, int i) {
        // The cell shows the fuel's name and both prices; the action does the buying.
        super(label, action, fuel.name, main.Main.formatPrice(fuel.prices[0], fuel.prices[1], true));
    }
}
