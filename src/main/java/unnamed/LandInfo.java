package unnamed;

/** A friend's land in the friend list; choosing it visits the land or the home room. */
public final class LandInfo implements Action {
    public int id;
    public String name;
    /** The name as UTF-8 bytes, decoded on first use. */
    public byte[] nameData;

    public void decodeName(byte[] data) {
        try {
            // Falls back to the platform default encoding if UTF-8 decoding throws.
            name = new String(data, "UTF-8");
        } catch (Exception e) {
            name = new String(data);
        }
    }

    public void execute() {
        // Menus close before the land or home request starts.
        main.Main.hideMenus();
        // The same id opens either the friend's land or the friend's home room, depending on
        // Friends.visitLand.
        if (Friends.visitLand) {
            Net.get().loadLand(id);
        } else {
            NetworkSender.getInstance().enterHome(id);
        }
    }
}
