/*
 * Starts a game and checks the first screen: the player has a name, the left soft key reads menu,
 * the own land has plots, and item definitions are loaded.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import main.GameMidlet;
import main.Main;
import org.junit.Test;

public class StartTest {

    @Test
    public void logsInAndShowsTheOwnLandWithItsSoftKeys() throws Exception {
        GameRun.start();
        assertTrue(GameMidlet.player.name.length() > 0);
        assertEquals(Strings.menu, Main.currentScreen.leftCommand.label);
        assertTrue(LandScreen.plots.size() > 0);
        assertTrue(GameData.itemDefs.size() > 0);
    }
}
