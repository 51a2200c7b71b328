package unnamed;

import main.Main;

/** Closes every open popup and menu. */
public final class MenuCloser {
    /**
     * Static entry point that leaves all the work to Main.hideMenus.
     */
    public static void closeAll() {
        Main.hideMenus();
    }
}
