/*
 * Drives the game as a user would, through GameRun's key, choose and press helpers, and checks
 * menus, toasts, text boxes and StandInServer's chat log. The tests run in name order and share
 * one session started by a1, so each leaves state the next relies on: a2 plants every plot that a3
 * cares for and harvests, a4 puts GameMap.mapId back to 24 for the later menus, and a5 deletes the
 * record store it altered. Server messages are built by dispatch and run through GameRun.reply.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameRun.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import main.GameMidlet;
import main.Main;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import server.StandInServer;

/** The auto-farm additions, run as a user does, in one game session. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AutoFarmTest {

    @Test
    public void a1LandMenuEntriesOpenWhatTheyName() throws Exception {
        // Only the first test starts the game; each later one begins on the screen the previous
        // test leaves.
        start();
        key(SOFT_LEFT);
        // The land menu first shows a count entry, here with 30 in brackets, so label(i + 1) below
        // skips it.
        assertEquals(Texts.countLabel + "(30)", label(0));
        String[] rest = {Texts.farmMenuLabels[0][2], Texts.farmMenuLabels[0][0], Texts.farmMenuLabels[0][1],
            Texts.farmMenuLabels[0][3], Texts.farmMenuLabels[0][4], Texts.mainMenuLabels[0][3], Texts.miscTexts[1],
            Texts.friendsLabel, Texts.menuLabels[2], Strings.tabSeeds, Strings.tend, Strings.tabBuildings, Strings.close};
        for (int i = 0; i < rest.length; i++) {
            assertEquals(rest[i], label(i + 1));
        }
        // Fire acts on the selected entry, the count entry, and the collection empties
        // coinStore.coins.
        key(FIRE);
        waitFor("coins collected", () -> LandScreen.coinStore.coins == 0);
        key(SOFT_LEFT);
        // With the coins gone the count entry is gone too, and what was the second entry comes
        // first.
        assertEquals(Texts.farmMenuLabels[0][2], label(0));
        choose(Texts.mainMenuLabels[0][3]);
        // This entry only shows usageWarning as a toast; soft left then reopens the land menu for
        // the next choice.
        assertTrue(shown(EncodedTables.usageWarning));
        key(SOFT_LEFT);
        choose(Texts.farmMenuLabels[0][2]);
        waitFor("the shop", () -> Main.currentScreen == TabbedItemMenu.instance);
        key(SOFT_RIGHT);
        waitFor("the land again", () -> Main.currentScreen == LandScreen.getInstance());
    }

    @Test
    public void a2PlantAllBuysSeedsAfterThePromptThenReportsNoFreePlot() throws Exception {
        farmMenu(Texts.farmMenuLabels[1][0]);
        choose("Ngo(5)");
        // Planting first asks to buy in a dialog whose first button is buttonLabels[2], which fire
        // takes.
        waitFor("the buy prompt", () -> Main.overlay != null);
        assertEquals(Texts.buttonLabels[2], label(0));
        key(FIRE);
        waitFor("planted", () -> shown(Texts.doneMessages[1][2]));
        // After planting, no plot keeps cropId -1.
        for (int i = 0; i < LandScreen.plots.size(); i++) {
            assertTrue(((Plot) LandScreen.plots.elementAt(i)).cropId != -1);
        }
        farmMenu(Texts.farmMenuLabels[1][0]);
        // A second planting finds every plot taken and reports farmStatusTexts[4].
        choose("Lua(10)");
        waitFor("no free plot", () -> shown(Texts.farmStatusTexts[4]));
    }

    @Test
    public void a3CareAllPromptsForAMissingItemThenOffersTheHarvest() throws Exception {
        // Removing item 124 from the land's items, on the game thread, makes the care entry ask to
        // buy it first.
        run(() -> LandScreen.items.removeElement(Item.find(LandScreen.items, 124)));
        farmMenu(Texts.farmMenuLabels[1][2]);
        waitFor("the buy prompt", () -> Main.overlay != null);
        // the prompt names item 124, the pesticide
        assertTrue(dialogText().indexOf("tr\u1eeb s\u00e2u") > 0);
        key(FIRE);
        waitFor("cared", () -> shown(Texts.doneMessages[1][3]));
        // Ten frames are 600 ms, so the game settles before the menu is opened again.
        frames(10);
        farmMenu(Texts.farmMenuLabels[1][2]);
        // Once cared for, the same entry offers the harvest, with buttonLabels[1] as the first
        // button.
        waitFor("the harvest prompt", () -> Main.overlay != null);
        assertEquals(Texts.buttonLabels[1], label(0));
        key(FIRE);
        waitFor("harvested", () -> shown(Texts.doneMessages[1][1]));
        frames(10);
        farmMenu(Texts.farmMenuLabels[1][2]);
        // With nothing left to care for or harvest, the entry only reports farmStatusTexts[0].
        waitFor("nothing to care", () -> shown(Texts.farmStatusTexts[0]));
        farmMenu(Texts.farmMenuLabels[1][3]);
        waitFor("collected", () -> shown(Texts.doneMessages[1][0]));
    }

    @Test
    public void a4MainMenuEntriesByMapAndTheAutoTaskEntry() throws Exception {
        key(SOFT_LEFT);
        // menuLabels[2] takes the player to map 25, whose menu starts with a2's plant entry and
        // a5's key entry.
        choose(Texts.menuLabels[2]);
        waitFor("map 25", () -> GameMap.mapId == 25);
        key(SOFT_RIGHT);
        key(FIRE);
        assertEquals(Texts.farmMenuLabels[1][0], label(0));
        assertEquals(Texts.mainMenuLabels[0][0], label(1));
        key(SOFT_RIGHT);
        run(() -> Net.get().loadLand(GameMidlet.player.id));
        waitFor("the own land", () -> GameMap.mapId == 24);
        // mapId is set by hand without loading a map; the entries of GameState's menu follow it,
        // and map 6 offers the toggle entries.
        GameMap.mapId = 6;
        run(GameState.getInstance());
        assertEquals(Texts.toggleTexts[0], label(0));
        // toggleTexts[2] sets secondaryEnabled and shows toggleTexts[6]; toggleTexts[3] clears it
        // and shows toggleTexts[7].
        choose(Texts.toggleTexts[2]);
        assertTrue(ToggleFlags.secondaryEnabled && shown(Texts.toggleTexts[6]));
        run(GameState.getInstance());
        choose(Texts.toggleTexts[3]);
        assertTrue(!ToggleFlags.secondaryEnabled && shown(Texts.toggleTexts[7]));
        GameMap.mapId = 14;
        run(GameState.getInstance());
        // On map 14 commandTexts[5] starts AutoTask; reopened, the menu leads with
        // commandTexts[4], and fire on it stops the task.
        choose(Texts.commandTexts[5]);
        assertTrue(AutoTask.active);
        run(GameState.getInstance());
        assertEquals(Texts.commandTexts[4], label(0));
        key(FIRE);
        assertTrue(!AutoTask.active && shown(Texts.commandTexts[3]));
        // Back to the own land's map id, so later tests get its menus.
        GameMap.mapId = 24;
    }

    @Test
    public void a5KeyMacroConfiguredTogglesAndPlaysKeys() throws Exception {
        run(GameState.getInstance());
        choose(Texts.mainMenuLabels[0][0]);
        // The form is reached as the command listener of the shown Displayable, since MIDP gives
        // no public getter for it.
        KeyConfigForm form = (KeyConfigForm) listener(current());
        // Soft left and soft right are captured, each with delay 1 and confirmed with
        // autoKeyTexts[7]; the pound key is captured last.
        capture(form, SOFT_LEFT);
        form.delayField.setString("1");
        press(Texts.autoKeyTexts[7]);
        capture(form, SOFT_RIGHT);
        form.delayField.setString("1");
        press(Texts.autoKeyTexts[7]);
        capture(form, Canvas.KEY_POUND);
        press(Texts.autoKeyTexts[8]);
        press(Texts.autoKeyTexts[10]);
        // After autoKeyTexts[8] and [10] the game canvas is shown again with the toast
        // autoKeyTexts[12].
        assertTrue(current() == Main.canvas && shown(Texts.autoKeyTexts[12]));
        key(Canvas.KEY_POUND);
        // Pound starts AutoKeyRunner, which plays the two keys over and over, so the popup opens,
        // closes and opens again.
        waitFor("menu opened by the macro", () -> AutoKeyRunner.running && PopupMenu.getInstance().open);
        waitFor("and closed again", () -> !PopupMenu.getInstance().open);
        waitFor("and opened again", () -> PopupMenu.getInstance().open);
        key(Canvas.KEY_POUND);
        assertTrue(!AutoKeyRunner.running && shown(Texts.autoKeyTexts[19]));
        // After 25 frames (1.5 s) the last key played may have left the popup open, and soft right
        // closes it.
        frames(25);
        if (PopupMenu.getInstance().open) {
            key(SOFT_RIGHT);
        }
        // Record 1 is overwritten with the two bytes of "-6", soft left's code alone, so pound
        // then only shows autoKeyTexts[20] and sets neither the runner nor farmEnabled.
        RecordStore rs = RecordStore.openRecordStore(Texts.autoKeyTexts[16], false);
        rs.setRecord(1, "-6".getBytes(), 0, 2);
        rs.closeRecordStore();
        key(Canvas.KEY_POUND);
        assertTrue(shown(Texts.autoKeyTexts[20]) && !AutoKeyRunner.running && !FarmToggleCanvas.farmEnabled);
        // With the store deleted, autoKeyTexts[15] shows autoKeyTexts[21] and starts nothing.
        RecordStore.deleteRecordStore(Texts.autoKeyTexts[16]);
        run(GameState.getInstance());
        choose(Texts.mainMenuLabels[0][2]);
        choose(Texts.autoKeyTexts[15]);
        assertTrue(shown(Texts.autoKeyTexts[21]) && !AutoKeyRunner.running);
    }

    @Test
    public void a6AutoChatEditIntervalSendAndInfoPage() throws Exception {
        chatMenu(Texts.messageTexts[0][2]);
        assertEquals(Texts.messageTexts[0][5], ((TextBox) current()).getString());
        ((TextBox) current()).setString("xin chao\nlan hai");
        press(Texts.buttonLabels[0]);
        // The line break is stored as the two characters '/' and 'n'.
        assertEquals("xin chao/nlan hai", SettingsStore.get(AutoMessageAction.textKey));
        // An empty interval is accepted and gives 5.
        interval("");
        waitFor("saved", () -> shown(Texts.messageTexts[0][9]) && PopupMenu.getInstance().open);
        assertEquals(5, AutoMessageAction.interval);
        choose(Texts.messageTexts[0][2]);
        assertEquals("xin chao/nlan hai", ((TextBox) current()).getString());
        // Near the box's size, each stored line break takes two characters: the longer text still reopens.
        String big = new String(new char[110]).replace("\0", "dong mot\n").trim();
        ((TextBox) current()).setString(big);
        press(Texts.buttonLabels[0]);
        interval("5");
        waitFor("saved again", () -> PopupMenu.getInstance().open);
        choose(Texts.messageTexts[0][2]);
        // big is 110 copies of nine characters with the last break trimmed: 989 characters with
        // 109 breaks, so the reopened box holds 989 + 109 = 1098 characters.
        assertEquals(big.replace("\n", "/n"), ((TextBox) current()).getString());
        ((TextBox) current()).setString("xin chao\nlan hai");
        press(Texts.buttonLabels[0]);
        interval("1");
        waitFor("interval 1", () -> AutoMessageAction.interval == 1 && PopupMenu.getInstance().open);
        choose(Texts.buttonLabels[5]);
        // Each line of the text reaches StandInServer.chat as a message of its own.
        waitFor("both lines sent", () -> chat().contains("xin chao") && chat().contains("lan hai"));
        // buttonLabels[6] stops the sender; over the next 30 frames (1.8 s) at most one more line
        // may arrive.
        chatMenu(Texts.buttonLabels[6]);
        int n = chat().size();
        frames(30);
        assertTrue(!AutoMessageAction.running && chat().size() <= n + 1);
        // NameEntryAction 1 opens a text box; a blank entry keeps the stored text.
        run(new NameEntryAction((byte) 1));
        ((TextBox) current()).setString("  ");
        press("OK");
        assertEquals("xin chao/nlan hai", SettingsStore.get(AutoMessageAction.textKey));
        run(new NameEntryAction((byte) 1));
        ((TextBox) current()).setString("mot cau");
        press("OK");
        // A non-blank entry is saved and followed by the interval prompt, answered with 7.
        interval("7");
        waitFor("in-game steps saved", () -> AutoMessageAction.interval == 7);
        assertEquals("mot cau", SettingsStore.get(AutoMessageAction.textKey));
        key(SOFT_RIGHT);
        // messageTexts[0][3] opens ConnectionScreen, and soft right leads back to the land.
        chatMenu(Texts.messageTexts[0][3]);
        assertTrue(Main.currentScreen == ConnectionScreen.instance);
        key(SOFT_RIGHT);
        assertTrue(Main.currentScreen == LandScreen.getInstance());
    }

    @Test
    public void a7WorkerDropsABadDelayAndShowMenuSendsTheMessage() throws Exception {
        // A non-numeric delay is removed from the settings and the delay falls back to 50.
        SettingsStore.put(Texts.miscTexts[0], "abc");
        set(MenuFactory.class, "initialized", false);
        run(() -> MenuFactory.startWorker());
        assertTrue(SettingsStore.get(Texts.miscTexts[0]) == null && MenuFactory.delayMs == 50);
        // initialized is reset by reflection before each startWorker call, so the setting is read
        // again; 120 is kept.
        SettingsStore.put(Texts.miscTexts[0], "120");
        set(MenuFactory.class, "initialized", false);
        run(() -> MenuFactory.startWorker());
        assertEquals(120, MenuFactory.delayMs);
        // ShowMenuAction sends GameState.currentMessage to the chat.
        GameState.currentMessage = "gui ngay";
        run(new ShowMenuAction());
        waitFor("sent", () -> chat().contains("gui ngay"));
    }

    @Test
    public void a8CommandDispatcherHooks() throws Exception {
        int me = GameMidlet.player.id;
        // Command 41 with the player's own id, 1 and result -1 shows commandTexts[2].
        dispatch(41, me, 1, -1);
        assertTrue(shown(Texts.commandTexts[2]));
        // With runTask(true) run, plain chat text on map 14 is not handled as a command, and
        // command 41 on map 24 opens ConnectionScreen.
        run(() -> MenuFactory.runTask(true));
        GameMap.mapId = 14;
        assertFalse(CommandDispatcher.handleTextCommand("xin chao ca nha"));
        GameMap.mapId = 24;
        dispatch(41, me, 1, -1);
        assertTrue(Main.currentScreen == ConnectionScreen.instance);
        key(SOFT_RIGHT);
        // Command 42 with count 9 for each owner marks the player's item done with count 9 and
        // takes the other owner's item out of placedItems.
        PlacedItem mine = placed(me, 2);
        PlacedItem other = placed(me + 1, 5);
        dispatch(42, me, 9, -1);
        dispatch(42, me + 1, 9, -1);
        assertTrue(mine.done && mine.count == 9 && !GameState.placedItems.contains(other));
        run(() -> MenuFactory.runTask(false));
    }

    @Test
    public void a9RoomShortMenuAndTypedChat() throws Exception {
        // farmMenuLabels[0][0] opens the room, MapEditorScreen.
        key(SOFT_LEFT);
        choose(Texts.farmMenuLabels[0][0]);
        waitFor("the room", () -> Main.currentScreen == MapEditorScreen.instance && MapEditorScreen.instance != null);
        frames(10);
        // Action 2 of the room opens its short menu: menuLabels[1] first, mainMenuLabels[0][3] and
        // Strings.exit last.
        run(() -> Main.currentScreen.runAction(2, -1));
        assertEquals(Texts.menuLabels[1], label(0));
        int n = entries().size();
        assertEquals(Texts.mainMenuLabels[0][3], label(n - 2));
        assertEquals(Strings.exit, label(n - 1));
        key(SOFT_RIGHT);
        // Pound in the room opens a text box whose text goes to the chat.
        key(Canvas.KEY_POUND);
        ((TextBox) current()).setString("chao ca phong");
        press("OK");
        waitFor("chat sent", () -> chat().contains("chao ca phong"));
    }

    /**
     * The body is two ints and a short, 10 bytes, run through MessageReader.dispatch as command
     * cmd.
     */
    private static void dispatch(int cmd, int a, int b, int result) throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bo);
        o.writeInt(a);
        o.writeInt(b);
        o.writeShort(result);
        reply(cmd, bo);
    }

    /**
     * Returns the added item so the caller can check it after a dispatch.
     */
    private static PlacedItem placed(int ownerId, int type) {
        PlacedItem p = new PlacedItem();
        p.owner = new Actor();
        p.owner.id = ownerId;
        p.owner.type = type;
        GameState.placedItems.addElement(p);
        return p;
    }

    private static void farmMenu(String entry) throws Exception {
        key(SOFT_LEFT);
        choose(Texts.farmMenuLabels[0][4]);
        choose(entry);
    }

    private static void chatMenu(String entry) throws Exception {
        run(GameState.getInstance());
        choose(Texts.mainMenuLabels[0][1]);
        choose(entry);
    }

    private static void interval(String s) throws Exception {
        // Fails here if the shown box is not the interval prompt, titled messageTexts[0][8].
        assertEquals(Texts.messageTexts[0][8], ((TextBox) current()).getTitle());
        ((TextBox) current()).setString(s);
        press("OK");
    }

    private static void capture(KeyConfigForm form, int code) throws Exception {
        // autoKeyTexts[6] shows a NumberEntryCanvas; the key is fed to it directly, and after 4
        // frames the form holds its code, "-6" for soft left.
        press(Texts.autoKeyTexts[6]);
        ((NumberEntryCanvas) current()).keyPressed(code);
        frames(4);
        assertEquals(String.valueOf(code), form.keyCodeField.getString());
    }

    private static Displayable current() {
        return Display.getDisplay(GameMidlet.instance).getCurrent();
    }

    private static Object listener(Displayable d) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommandListener");
        m.setAccessible(true);
        return m.invoke(d);
    }

    /** Presses the soft-key command of the shown screen, found by its label. */
    private static void press(String label) throws Exception {
        Displayable d = current();
        // getCommands is not public either; it lists the commands added to the Displayable.
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        Vector cmds = (Vector) m.invoke(d);
        for (int i = 0; i < cmds.size(); i++) {
            Command c = (Command) cmds.elementAt(i);
            if (c.getLabel().equals(label)) {
                ((CommandListener) listener(d)).commandAction(c, d);
                // Four frames (240 ms) let the game react before the next step.
                frames(4);
                return;
            }
        }
        throw new AssertionError("no command " + label);
    }

    private static Vector chat() {
        // Copies the list under StandInServer.class's lock, so the caller reads a snapshot.
        synchronized (StandInServer.class) {
            return new Vector(StandInServer.chat);
        }
    }
}
