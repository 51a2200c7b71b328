package unnamed;

/** Refuel cell action: opens the two-currency buy dialog, whose buttons buy the fuel. */
final class BuyFuelAction implements Action {
    private FuelDef fuel;
    /** -1 = open the dialog; 0 coins, 2 premium. */
    private int currency = -1;

    BuyFuelAction(FuelDef fuel) {
        this.fuel = fuel;
    }

    /**
     * Used only for the dialog's two buttons; 0 buys with coins, 2 with premium.
     */
    private BuyFuelAction(FuelDef fuel, int currency) {
        this.fuel = fuel;
        this.currency = currency;
    }

    public void execute() {
        if (currency < 0) {
            // Each button is a new action with its currency set, so pressing one buys instead of
            // reopening the dialog.
            main.Main.showTrade(fuel.prices[0], fuel.prices[1],
                new BuyFuelAction(fuel, 0), new BuyFuelAction(fuel, 2), null);
        } else {
            Net.get().buyFuel(fuel.id, currency);
        }
    }
}
