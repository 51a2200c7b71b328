package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import main.GameMidlet;
import main.Main;
import org.microemu.app.Headless;
import server.StandInServer;

/** Starts the stand-in server and main.GameMidlet in headless MicroEmulator once per test JVM, and drives it. */
final class GameRun {
    /** Key codes of the device's arrows, fire and soft keys. */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /**
     * A condition that may throw; a throw ends waitFor at once.
     */
    interface Check {
        boolean ok() throws Exception;
    }

    private static boolean started;

    /** Logs in to a fresh stand-in and waits for the first screen, the own land. */
    static synchronized void start() throws Exception {
        // Later calls return at once, so every test class in the JVM shares one game and one
        // server.
        if (started) {
            return;
        }
        started = true;
        // Port 0 asks the system for a free port, which the server then takes.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        StandInServer.start(port);
        // Set before the MIDlet starts, so the game connects to this server.
        System.setProperty("server.port", String.valueOf(port));
        Headless.main(new String[] {"--usesystemclassloader", "main.GameMidlet"});
        waitFor("the own land", () -> Main.currentScreen == LandScreen.getInstance() && LandScreen.plots != null
            && LandScreen.landId == GameMidlet.player.id);
        frames(5);
    }

    /** Presses and releases a key as the device does. */
    static void key(int code) throws Exception {
        // 120 ms between press and release, then 120 ms more.
        Main.canvas.keyPressed(code);
        frames(2);
        Main.canvas.keyReleased(code);
        frames(2);
    }

    /** Runs an action on the game thread, as a menu entry does, and waits a few frames. */
    static void run(Action a) throws Exception {
        // Main.post runs the action on the game thread, as a menu choice does.
        Main.post(new MenuCommand("", a));
        frames(4);
    }

    static void frames(int n) throws InterruptedException {
        // A frame is taken as 60 ms: frames(10) sleeps 600 ms.
        Thread.sleep(60L * n);
    }

    static void waitFor(String what, Check c) throws Exception {
        // 8 seconds at most, polled every 40 ms.
        long end = System.currentTimeMillis() + 8000;
        while (!c.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(40);
        }
    }

    /** Reads the field name, private ones too, of o, or of the class o for a static field. */
    static Object get(Object o, String name) {
        return access(o, name, null, false);
    }

    /** Writes the field name as get reads it. */
    static void set(Object o, String name, Object value) {
        access(o, name, value, true);
    }

    private static Object access(Object o, String name, Object value, boolean write) {
        try {
            // Only fields declared by that exact class are found, not inherited ones.
            Field f = (o instanceof Class ? (Class) o : o.getClass()).getDeclaredField(name);
            f.setAccessible(true);
            // A static field is read and written with a null receiver.
            o = o instanceof Class ? null : o;
            if (write) {
                f.set(o, value);
            }
            // A write returns the value read back after it.
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Main's toast queue: the messages shown lately, at most five. */
    static Vector toasts() {
        return (Vector) get(Main.class, "toasts");
    }

    /** The message is among the ones shown. */
    static boolean shown(String text) {
        return toasts().contains(text);
    }

    /** The text of the open dialog, its wrapped lines joined by spaces. */
    static String dialogText() {
        Vector lines = (Vector) get(Main.overlay, "lines");
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            b.append(i > 0 ? " " : "").append(lines.elementAt(i));
        }
        return b.toString();
    }

    /** The open dialog (Main.overlay), else the popup, which must be open. */
    private static Object shownMenu() {
        Object dialog = Main.overlay;
        assertTrue("a dialog or popup is open", dialog != null || PopupMenu.getInstance().open);
        return dialog != null ? dialog : PopupMenu.getInstance();
    }

    /** The entries (MenuCommands) of the open dialog, else of the open popup. */
    static Vector entries() {
        return entries(shownMenu());
    }

    private static Vector entries(Object menu) {
        // Popups keep their entries in items, dialogs in cmds.
        return (Vector) get(menu, menu instanceof PopupMenu ? "items" : "cmds");
    }

    /** The label of entry i of the open dialog, else of the open popup. */
    static String label(int i) {
        return ((MenuCommand) entries().elementAt(i)).label;
    }

    /**
     * Chooses an entry of the open dialog, else of the open popup, as a user does: moves the selection there
     * with the arrow keys, the shorter way round, and presses fire. The entry is the one labelled text, else
     * the first whose label starts with text or the grid cell of that name.
     */
    static void choose(String text) throws Exception {
        Object menu = shownMenu();
        Vector v = entries(menu);
        int n = v.size(), i = 0;
        // An exact label is preferred over any prefix match.
        while (i < n && !text.equals(((MenuCommand) v.elementAt(i)).label)) {
            i++;
        }
        StringBuffer all = new StringBuffer();
        // Runs only with no exact match; going from last to first, the lowest matching index is
        // kept, and all gathers every label for the failure message.
        for (int k = n - 1; i == n && k >= 0; k--) {
            MenuCommand e = (MenuCommand) v.elementAt(k);
            all.insert(0, e.label + "|");
            // && binds tighter than ||: a null label can still match as a grid cell.
            if (e.label != null && e.label.startsWith(text) || e instanceof GridItem && text.equals(((GridItem) e).name)) {
                i = k;
            }
        }
        assertTrue("no " + text + " in " + all, i < n);
        boolean grid = menu instanceof PopupMenu && (Boolean) get(menu, "grid");
        // Steps forward with wrap: with n 10, sel 8 and i 1, ahead is 3 and back 7, so 3 presses
        // forward.
        int ahead = (i - (Integer) get(menu, "sel") + n) % n;
        for (int k = Math.min(ahead, n - ahead); k > 0; k--) {
            // Grid popups move with RIGHT and LEFT, lists with DOWN and UP.
            key(ahead <= n - ahead ? (grid ? RIGHT : DOWN) : grid ? LEFT : UP);
        }
        key(FIRE);
    }

    /** Puts the player at world pixel (x, y), standing and facing right, as walking there would. */
    static void place(int x, int y) throws Exception {
        run(() -> {
            Actor p = GameMidlet.player;
            // Target equals position, so the player does not walk.
            p.x = p.targetX = x;
            p.y = p.targetY = y;
            p.direction = p.facing = 0;
            p.moveState = 0;
        });
    }

    /** A tap on the map pixel (x, y), pressed and released at once as a mouse click is. */
    static void tap(int x, int y) throws Exception {
        Camera c = Camera.getInstance();
        // World pixels are turned into screen pixels by the camera's offset.
        int px = x - c.x, py = y - c.y;
        for (String name : new String[] {"pointerPressed", "pointerReleased"}) {
            Method m = Canvas.class.getDeclaredMethod(name, int.class, int.class);
            m.setAccessible(true);
            m.invoke(Main.canvas, px, py);
        }
        frames(6);
    }

    /** Runs a server message (command cmd, body b) through the client's dispatcher on the game thread. */
    static void reply(int cmd, ByteArrayOutputStream b) throws Exception {
        byte[] m = b.toByteArray();
        run(() -> {
            try {
                // cmd is cut to a byte; command ids used here, such as -40 and -54, fit.
                MessageReader.dispatch((byte) cmd, new DataInputStream(new ByteArrayInputStream(m)));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
    }
}
