package unnamed;

import java.net.ServerSocket;

import main.GameMidlet;
import main.Main;
import org.microemu.app.Headless;
import server.StandInServer;

/** Starts the stand-in server and main.GameMidlet in headless MicroEmulator once per test JVM, and drives it. */
final class GameRun {

    interface Check {
        boolean ok() throws Exception;
    }

    private static boolean started;

    /** Logs in to a fresh stand-in and waits for the first screen, the own land. */
    static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        StandInServer.start(port);
        System.setProperty("server.port", String.valueOf(port));
        Headless.main(new String[] {"--usesystemclassloader", "main.GameMidlet"});
        waitFor("the own land", () -> Main.currentScreen == LandScreen.getInstance() && LandScreen.plots != null
            && LandScreen.landId == GameMidlet.player.id);
        frames(5);
    }

    /** Presses and releases a key as the device does. */
    static void key(int code) throws Exception {
        Main.canvas.keyPressed(code);
        frames(2);
        Main.canvas.keyReleased(code);
        frames(2);
    }

    /** Runs an action on the game thread, as a menu entry does, and waits a few frames. */
    static void run(Action a) throws Exception {
        Main.post(new MenuCommand("", a));
        frames(4);
    }

    static void frames(int n) throws InterruptedException {
        Thread.sleep(60L * n);
    }

    static void waitFor(String what, Check c) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!c.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(40);
        }
    }
}
