package unnamed;

/** The auto-farm additions' own texts (menus, prompts, messages) and setting keys. */
public final class Texts {

    /** Key macro: form labels, tool labels, store name (16) and messages. */
    public static final String[] autoKeyTexts = {"C\u00e0i \u0111\u1eb7t auto ph\u00edm", "M\u00e3 ph\u00edm", "Ch\u1edd (gi\u00e2y)", "Chu\u1ed7i ph\u00edm",
        "Ngh\u1ec9 (ms)", "Ph\u00edm b\u1eadt/t\u1eaft", "Ghi ph\u00edm", "Th\u00eam", "\u0110\u1eb7t ph\u00edm b\u1eadt/t\u1eaft", "X\u00f3a", "L\u01b0u", "Tr\u1edf v\u1ec1", "\u0110\u00e3 l\u01b0u",
        "Chu\u1ed7i ph\u00edm tr\u1ed1ng", "S\u1ed1 kh\u00f4ng h\u1ee3p l\u1ec7", "B\u1eadt auto ph\u00edm", "afkeys", "Th\u1eddi gian ch\u1edd (ms)",
        "Nh\u1ea5n ph\u00edm c\u1ea7n ghi...", "\u0110\u00e3 t\u1eaft auto ph\u00edm", "Sai d\u1eef li\u1ec7u ph\u00edm (ph\u00edm:gi\u00e2y)", "Ch\u01b0a c\u00e0i \u0111\u1eb7t auto ph\u00edm",
        "L\u1ed7i l\u01b0u tr\u1eef", "\u0110ang ch\u1ea1y auto ph\u00edm", "T\u1eaft auto ph\u00edm"};

    /**
     * Read by position. Index 3 is empty, so reordering changes which label appears.
     */
    public static final String[] buttonLabels = {"OK", "Thu ho\u1ea1ch", "Mua", "", "H\u1ee7y", "B\u1eadt auto chat",
        "T\u1eaft auto chat"};

    /** Auto mode: counter suffix, start/off/stop messages, stop and start labels. */
    public static final String[] commandTexts = {" l\u1ea7n", "\u0110\u00e3 b\u1eadt t\u1ef1 \u0111\u1ed9ng", "Ch\u01b0a b\u1eadt t\u1ef1 \u0111\u1ed9ng", "\u0110\u00e3 t\u1eaft t\u1ef1 \u0111\u1ed9ng",
        "T\u1eaft t\u1ef1 \u0111\u1ed9ng", "B\u1eadt t\u1ef1 \u0111\u1ed9ng"};

    public static final String countLabel = "Thu ti\u1ec1n";

    /** Row 1: collect, harvest, plant and care finished. */
    public static final String[][] doneMessages = {{}, {"\u0110\u00e3 thu s\u1ea3n ph\u1ea9m xong", "\u0110\u00e3 thu ho\u1ea1ch xong",
        "\u0110\u00e3 gieo h\u1ea1t xong", "\u0110\u00e3 ch\u0103m s\u00f3c xong"}};

    /**
     * Read by position: row 0 has five labels and row 1 has four.
     */
    public static final String[][] farmMenuLabels = {{"V\u1ec1 nh\u00e0", "Th\u0103m n\u00f4ng tr\u1ea1i", "C\u1eeda h\u00e0ng", "Kho",
        "Auto n\u00f4ng tr\u1ea1i"}, {"Gieo h\u1ea1t t\u1ea5t c\u1ea3", "Thu ho\u1ea1ch t\u1ea5t c\u1ea3", "Ch\u0103m s\u00f3c t\u1ea5t c\u1ea3", "Thu s\u1ea3n ph\u1ea9m"}};

    /**
     * Read by position, so reordering changes which status is shown.
     */
    public static final String[] farmStatusTexts = {"Kh\u00f4ng c\u00f3 \u00f4 c\u1ea7n ch\u0103m s\u00f3c", "Kh\u00f4ng c\u00f3 \u00f4 \u0111\u00e3 ch\u00edn",
        "C\u00f3 \u00f4 \u0111\u00e3 ch\u00edn. Thu ho\u1ea1ch?", "Kh\u00f4ng c\u00f3 s\u1ea3n ph\u1ea9m", "Kh\u00f4ng c\u00f3 \u00f4 tr\u1ed1ng"};

    public static final String friendsLabel = "B\u1ea1n b\u00e8";

    /**
     * A single row of four labels, read as [0][i].
     */
    public static final String[][] mainMenuLabels = {{"Auto ph\u00edm", "Auto chat", "C\u00f4ng c\u1ee5", "Th\u00f4ng b\u00e1o"}};

    /**
     * Entry 0 is empty; only entries 1 and 2 hold labels.
     */
    public static final String[] menuLabels = {"", "H\u01b0\u1edbng d\u1eabn", "B\u1ea3n \u0111\u1ed3"};

    /** Body of the help page. */
    public static final String helpText = "Menu n\u00f4ng tr\u1ea1i > Auto n\u00f4ng tr\u1ea1i: gieo h\u1ea1t, thu ho\u1ea1ch, ch\u0103m s\u00f3c, "
        + "thu s\u1ea3n ph\u1ea9m t\u1ea5t c\u1ea3. Auto ph\u00edm: ghi chu\u1ed7i ph\u00edm, b\u1ea5m ph\u00edm b\u1eadt/t\u1eaft \u0111\u1ec3 ch\u1ea1y. Auto chat: g\u1eedi tin nh\u1eafn t\u1ef1 \u0111\u1ed9ng.";

    /** Row 0: auto chat. */
    public static final String[][] messageTexts = {{"Auto chat", "Nh\u1eadp tin nh\u1eafn", "S\u1eeda tin nh\u1eafn", "H\u01b0\u1edbng d\u1eabn",
        "M\u1ed7i c\u00e2u c\u00e1ch nhau b\u1eb1ng /n. Tin nh\u1eafn \u0111\u01b0\u1ee3c g\u1eedi l\u1ea7n l\u01b0\u1ee3t sau m\u1ed7i kho\u1ea3ng th\u1eddi gian.", "Xin ch\u00e0o m\u1ecdi ng\u01b0\u1eddi!",
        "\u0110\u00e3 b\u1eadt auto chat", "\u0110\u00e3 t\u1eaft auto chat", "Th\u1eddi gian g\u1eedi (gi\u00e2y)", "\u0110\u00e3 l\u01b0u c\u00e0i \u0111\u1eb7t"}};

    /** 0: setting key of the worker delay; 1: ranking label. */
    public static final String[] miscTexts = {"afdelay", "X\u1ebfp h\u1ea1ng"};

    /**
     * Index 0 is empty. Entry 1 ends in a space because more text is appended; entries 2 and 3 end
     * with a question mark.
     */
    public static final String[] missingItemPrompts = {"", "H\u1ebft h\u1ea1t gi\u1ed1ng. Mua th\u00eam ",
        "H\u1ebft thu\u1ed1c di\u1ec7t c\u1ecf. Mua th\u00eam?", "H\u1ebft thu\u1ed1c tr\u1eeb s\u00e2u. Mua th\u00eam?"};

    /**
     * Shown by SceneAction when run.
     */
    public static final String sceneActionLabel = "T\u1ef1 \u0111\u1ed9ng";

    /**
     * Entries 4-7 pair with entries 0-3 in the same order.
     */
    public static final String[] toggleTexts = {"B\u1eadt A", "T\u1eaft A", "B\u1eadt B", "T\u1eaft B", "\u0110\u00e3 b\u1eadt A", "\u0110\u00e3 t\u1eaft A",
        "\u0110\u00e3 b\u1eadt B", "\u0110\u00e3 t\u1eaft B"};
}
