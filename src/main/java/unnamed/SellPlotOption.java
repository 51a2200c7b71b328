package unnamed;

/** "Sell" entry offered to the owner at a soil boundary: sells the cursor plot. */
class SellPlotOption extends MenuCommand implements Action {
    SellPlotOption(String label) {
        super(label, (Action) null);
        // It is its own action, set after super because this cannot be passed there.
        action = this;
    }

    public void execute() {
        Plot p = cursorPlot();
        if (p != null) {
            Net.get().sellPlot(LandScreen.landId, p.index);
        }
    }

    /** The plot under the land cursor, or null. */
    static Plot cursorPlot() {
        // Linear scan in which the first plot at the cursor cell wins. An empty plot list gives
        // null.
        for (int i = 0; i < LandScreen.plots.size(); i++) {
            Plot p = (Plot) LandScreen.plots.elementAt(i);
            if (p.cellX == LandScreen.cursorCell.x && p.cellY == LandScreen.cursorCell.y) {
                return p;
            }
        }
        return null;
    }
}
