package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import main.GameMidlet;
import main.Main;

/** The world screen behind the room: the global Menu command and shared world data. */
public final class GameState extends BaseScreen implements Action {
    private static GameState instance;
    /** Of PlacedItem. */
    public static Vector placedItems = new Vector();
    /** The auto-message text. */
    public static String currentMessage;
    /** The room to load once the tile image is ready; -1 = none. */
    public static int pendingRoomId = -1;
    public static Object context;
    /** The player's portrait in the player list header; null = none. */
    public static Actor avatar;
    public static Image arrowImage;
    /** The global "Menu" command: opens the main menu. */
    public MenuCommand mainCommand;

    public static GameState getInstance() {
        // Created lazily on first use. The constructor loads the arrow image.
        if (instance == null) {
            instance = new GameState();
        }
        return instance;
    }

    private GameState() {
        mainCommand = new MenuCommand(Strings.menu, this);
        // The pack is open only while the arrow image loads.
        ResourcePack.open(Strings.imagePack);
        arrowImage = ResourcePack.loadImage("arrow");
        ResourcePack.close();
    }

    public void execute() {
        // Builds a new item list on every press, so the menu reflects the current state.
        Vector v = new Vector();
        MenuFactory.addMainMenuItems(v);
        PopupMenu.getInstance().show(v, 0);
    }

    public static void answer(byte b) {
        NetworkSender.getInstance().sendAnswer(b);
    }

    /** Stops every actor on the map. */
    public static void resetPlayers() {
        for (int i = 0; i < GameMap.players.size(); i++) {
            resetActor((Actor) GameMap.players.elementAt(i));
        }
    }

    /** Stops the actor where it stands. */
    public static void resetActor(Actor a) {
        // Setting the target to the current position keeps the actor from walking on after it is
        // stopped.
        a.moveState = 0;
        a.setAction((byte) 0);
        a.targetX = a.x;
        a.targetY = a.y;
    }

    /** One cell per TransferItem; choosing a cell transfers it to the other list. */
    public Vector buildItemList(Vector transferItems, int playerId, int kind) {
        Vector v = new Vector();
        for (int i = 0; i < transferItems.size(); i++) {
            TransferItem t = (TransferItem) transferItems.elementAt(i);
            // The label shows the count, e.g. "Wheat(3)". Every cell's Transfer sends
            // TabbedItemMenu's selection at run time, not the cell it was built for.
            v.addElement(new MenuCommand(t.name + "(" + t.count + ")", new Transfer()));
        }
        return v;
    }

    public MenuCommand buildActionCommand(Vector transferItems, int a, int b, boolean c) {
        return new MenuCommand(Strings.select, new Transfer());
    }

    /** Leaves the room and goes back to the own land. */
    public void exitRoom() {
        // Leaves the room first, then shows loading while the player's own land is requested.
        NetworkSender.getInstance().leaveRoom();
        Main.showLoading();
        Net.get().loadLand(GameMidlet.player.id);
    }

    /** Sends the transfer of the menu's selected cell; the reply is onTransferResult. */
    static final class Transfer implements Action {
        public void execute() {
            Main.showLoading();
            // Tab and cell indices are read when the command runs.
            NetworkSender.getInstance().transfer(TabbedItemMenu.tabIndex, TabbedItemMenu.selectedIndex);
        }
    }
}
