package main;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Actor;
import unnamed.MapCharacter;
import unnamed.MenuFactory;
import unnamed.Net;
import unnamed.NetSession;
import unnamed.TabbedItemMenu;

/**
 * The MIDlet: creates the player and the canvas, connects to the game server and logs in.
 * The login replies request the own land, which becomes the first screen.
 */
public class GameMidlet extends MIDlet {
    public static GameMidlet instance;
    public static Actor player;
    /** The camera's follow target; null = the player. */
    public MapCharacter focus;
    public static final byte mode = 0;
    public static final String gameVersion = "1.0";
    public static String firstCode;

    protected void startApp() {
        // startApp runs again after a pause, so this check keeps the player, canvas and connection
        // from being created a second time.
        if (instance != null) {
            return;
        }
        instance = this;
        player = new Actor();
        Main.canvas = new Main();
        Display.getDisplay(this).setCurrent(Main.canvas);
        TabbedItemMenu.initStrings();
        try {
            NetSession.connect(setting("Server-Host", "server.host", "127.0.0.1"),
                Integer.parseInt(setting("Server-Port", "server.port", "5599")));
            Net.get().login();
        } catch (IOException e) {
            e.printStackTrace();
        }
        MenuFactory.startWorker();
        Main.canvas.start();
    }

    /** The app property, else the system property, else the default. */
    private String setting(String appKey, String sysKey, String def) {
        String v = getAppProperty(appKey);
        if (v == null) {
            v = System.getProperty(sysKey);
        }
        return v == null ? def : v;
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        NetSession.close();
    }
}
