package unnamed;

import java.util.Vector;

/** String, thread and shop helpers for the mod's worker threads. */
final class StringUtil {

    /** Gives the table's raw numbers as text; it does not decode them into the hidden text. */
    static String decode(int[] a) {
        // An empty table gives an empty string. For example, {7, 8} gives "#7,8".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < a.length; i++) {
            sb.append(i == 0 ? "#" : ",").append(a[i]);
        }
        return sb.toString();
    }

    /** Literal split that keeps empty fields. */
    static String[] split(String s, String sep) {
        Vector parts = new Vector();
        int start = 0;
        int idx;
        // sep must not be empty, or the loop never ends. "a,,b" on "," gives a, "", b.
        while ((idx = s.indexOf(sep, start)) != -1) {
            parts.addElement(s.substring(start, idx));
            start = idx + sep.length();
        }
        // The tail is always added, so a string with no separator gives one field.
        parts.addElement(s.substring(start));
        String[] out = new String[parts.size()];
        parts.copyInto(out);
        return out;
    }

    static void sleep(int ms) {
        try {
            // An interrupt just ends the wait early.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /** Count held: seeds (ids below 50) in the farm inventory, other items in the tool list. */
    static int getItemCount(int itemId) {
        Item it = Item.find(itemId < 50 ? LandScreen.getInventory() : LandScreen.items, itemId);
        // An item that is not held counts as 0.
        return it == null ? 0 : it.count;
    }

    /** Buys with coins and waits up to about 2 s until the item is held. */
    static void buyItem(int itemId, int qty) {
        Net.get().buy(itemId, qty, 0);
        // Polls up to 100 times at 20 ms. It returns either way, so callers must check the count
        // again.
        for (int i = 0; i < 100 && getItemCount(itemId) <= 0; i++) {
            sleep(20);
        }
    }
}
