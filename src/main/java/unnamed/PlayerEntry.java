package unnamed;

/** Player list cell: "name (level)" and info; its action opens the player options. */
final class PlayerEntry extends GridItem {
    PlayerEntry(String label, Action action, int i, String name, short level, String info, int extra, short flag) {
        // Text is name then level in brackets; level 12 gives "name (12)". A null name shows as
        // "null".
        super(label, action, new StringBuffer(String.valueOf(name)).append(" (").append(level).append(")").toString(), info);
    }
}
