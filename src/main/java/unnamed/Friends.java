package unnamed;

import java.util.Vector;

import main.Main;

/** The friend list: fetched once from the server, shown as a popup of LandInfo entries. */
public final class Friends {
    private static Friends instance;
    /** LandInfo entries; null until the FRIENDS reply. */
    static Vector lands;
    /** true: an entry visits the land; false: the home room. */
    static boolean visitLand;
    private static boolean pending;

    public static Friends get() {
        if (instance == null) {
            instance = new Friends();
        }
        return instance;
    }

    public void show(boolean visit) {
        visitLand = visit;
        // The first call asks the server; setLands reopens the popup once the reply arrives.
        if (lands == null) {
            pending = true;
            Main.showLoading();
            Net.get().requestFriends();
            return;
        }
        Vector v = new Vector();
        for (int i = 0; i < lands.size(); i++) {
            LandInfo l = (LandInfo) lands.elementAt(i);
            // Each name is decoded once, on first display.
            if (l.name == null) {
                l.decodeName(l.nameData);
            }
            // Choosing an entry runs its LandInfo, which reads visitLand to pick land or home
            // room.
            v.addElement(new MenuCommand(l.name, l));
        }
        PopupMenu.getInstance().show(v, 0);
    }

    /** null for an unknown land. */
    public static LandInfo find(int landId) {
        // Returns null until the list has arrived.
        for (int i = 0; lands != null && i < lands.size(); i++) {
            LandInfo l = (LandInfo) lands.elementAt(i);
            if (l.id == landId) {
                return l;
            }
        }
        return null;
    }

    static void setLands(Vector v) {
        lands = v;
        // The popup shows only for a pending request; an unrequested reply just stores the list.
        if (pending) {
            pending = false;
            get().show(visitLand);
        }
    }
}
