package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import main.GameMidlet;
import main.Main;

/** The text-input dialog: a TextBox over the canvas; OK runs its command on the game thread. Type 1 = number. */
public final class TextInput implements CommandListener {
    private final Command ok = new Command("OK", Command.OK, 1);
    private final Command back = new Command(Strings.back, Command.BACK, 2);
    private TextBox box;
    private MenuCommand onOk;
    private String text = "";

    /** OK runs the current screen's runAction(id, -1). */
    public void open(String prompt, int id, int type) {
        show(prompt, new MenuCommand(null, id), type, "");
    }

    public void show(String title, Action onOk, int type, String initial) {
        show(title, new MenuCommand(null, onOk), type, initial);
    }

    public void show(String title, MenuCommand cmd, int type, String initial) {
        onOk = cmd;
        int c = type == 1 ? TextField.NUMERIC : TextField.ANY;
        try {
            // Allows up to 256 characters. Type 1 allows digits only.
            box = new TextBox(title, initial, 256, c);
        } catch (IllegalArgumentException e) {
            // A preset the box rejects, such as too long or not numeric for type 1, falls back to
            // empty.
            box = new TextBox(title, "", 256, c);
        }
        box.addCommand(ok);
        box.addCommand(back);
        box.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(box);
    }

    public String getText() {
        return text;
    }

    public void commandAction(Command c, Displayable d) {
        if (c == ok) {
            // Text is kept only on OK. Back leaves the previous text in place.
            text = box.getString();
            // Posted rather than run here, so the command runs on the game thread, not in the UI
            // callback.
            Main.post(onOk);
        }
        // Both OK and Back return to the game canvas.
        Display.getDisplay(GameMidlet.instance).setCurrent(Main.canvas);
    }
}
