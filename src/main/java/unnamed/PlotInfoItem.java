/*
 * Menu entry that acts as its own action and reports the cursor plot's crop, ripening time and
 * water level.
 */
package unnamed;

/** "Plot info" entry: shows the cursor plot's crop, time left to ripen (h:mm) and water. */
final class PlotInfoItem extends MenuCommand implements Action {
    PlotInfoItem(String label) {
        super(label, (Action) null);
        // Making the entry its own action lets PopupMenu.choose run execute here instead of
        // passing it to the screen.
        action = this;
    }

    public void execute() {
        Plot p = SellPlotOption.cursorPlot();
        if (p == null || p.cropId == -1) {
            main.Main.showMessage(Strings.plotEmpty);
            return;
        }
        CropDef c = GameData.crop(p.cropId);
        // Minutes left equal (growHours × 3600 − elapsed seconds) / 60. With 2 hours and 3000 s
        // elapsed, that is 70, shown as "1:10".
        long m = (c.growHours * 3600L - p.elapsed) / 60;
        StringBuffer b = new StringBuffer(String.valueOf(c.name));
        if (p.stage < 5 && m > 0) {
            b.append(' ').append(m / 60).append(m % 60 < 10 ? ":0" : ":").append(m % 60);
        }
        main.Main.showMessage(b.append(" (").append(p.water).append("%)").toString());
    }
}
