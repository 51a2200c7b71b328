package unnamed;

import java.util.Vector;

/** A pen (building type 1); stands above its slot on the pen road. */
public final class PenBuilding extends GroupedBuilding {
    /** First pen slot, world px tile centre. */
    public static TilePoint anchor;

    void place() {
        Vector v = LandScreen.penSlots;
        for (int i = 0; i < v.size(); i++) {
            TilePoint p = (TilePoint) v.elementAt(i);
            // The slot whose tag equals defId wins; with no match, the pen goes to anchor.
            if (p.tag == defId) {
                x = p.x;
                // 24 px up, so the pen stands above its slot.
                y = p.y - 24;
                return;
            }
        }
        x = anchor.x;
        y = anchor.y - 24;
    }
}
