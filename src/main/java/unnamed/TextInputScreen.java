package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

import main.GameMidlet;
import main.Main;

/**
 * A full-screen text-input screen backed by a {@link TextBox}.
 *
 * <p>On creation it pre-populates the text box from {@link SettingsStore}
 * (falling back to {@link Texts#messageTexts}[0][5] when empty).
 * When the user confirms (OK command) with non-empty text:
 * <ol>
 *   <li>Newline characters are encoded as {@code /n}.</li>
 *   <li>The text is stored under {@link AutoMessageAction#textKey}
 *       via {@link SettingsStore#put(String, String)}.</li>
 *   <li>The game canvas is restored and the interval dialog (mode 3) opens.</li>
 * </ol>
 *
 * <p>Otherwise the canvas is restored without saving anything.
 */
final class TextInputScreen implements Action, CommandListener {

    /** The underlying text box component. */
    private final TextBox inputBox = new TextBox(Texts.messageTexts[0][1], null, 1024, TextField.NON_PREDICTIVE);

    /** Command that saves the entered text. */
    private final Command okCommand = new Command(Texts.buttonLabels[0], Command.OK, 1);

    /** Command that returns to the game canvas without saving. */
    private final Command cancelCommand = new Command(Texts.buttonLabels[4], Command.BACK, 1);

    /** The current text value. */
    private String text;

    /**
     * Creates the text-input screen, pre-populates the box with the saved text,
     * and attaches the OK and Cancel commands.
     */
    public TextInputScreen() {
        text = SettingsStore.get(AutoMessageAction.textKey);
        // A missing or empty saved text falls back to the default message.
        if (text == null || text.length() == 0) {
            text = Texts.messageTexts[0][5];
        }
        inputBox.setTicker(new Ticker(EncodedTables.appTitle));
        // Each stored line break takes two characters, so the saved text may outgrow the box.
        inputBox.setMaxSize(Math.max(inputBox.getMaxSize(), text.length()));
        inputBox.setString(text);
        inputBox.addCommand(okCommand);
        inputBox.addCommand(cancelCommand);
        inputBox.setCommandListener(this);
    }

    /**
     * Handles OK and Cancel button presses.
     *
     * @param command      the button pressed
     * @param displayable  the displayable that generated the event
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (displayable == inputBox && command == okCommand) {
            // Trimming removes leading and trailing line breaks as well as spaces before the
            // emptiness check.
            text = inputBox.getString().trim();
            if (text.length() > 0) {
                String replacement = "/n";
                String newline = "\n";
                // one-character prefix, removed again below
                String result = "r";
                int start = 0;
                int idx;
                // Each "\n" becomes the two characters "/n", so "a\nb" is stored as "a/nb", one
                // character longer per line break.
                while ((idx = text.indexOf(newline, start)) != -1) {
                    result = result + text.substring(start, idx) + replacement;
                    start = idx + newline.length();
                }
                text = result + text.substring(start);
                // Removes the one-character prefix that the loop started from.
                text = text.substring(1);
                // The text is saved before the interval dialog opens, so it is kept even if that
                // dialog is cancelled.
                SettingsStore.put(AutoMessageAction.textKey, text);
                Display.getDisplay(GameMidlet.instance).setCurrent(Main.canvas);
                Main.textInput.show(
                        Texts.messageTexts[0][8],
                        new NameEntryAction((byte) 3),
                        1,
                        "" + AutoMessageAction.interval);
                return;
            }
        }
        // Cancel, and OK with empty text, both land here and leave the stored text unchanged.
        Display.getDisplay(GameMidlet.instance).setCurrent(Main.canvas);
    }

    /**
     * Switches the display to this screen.
     */
    public final void execute() {
        // The box keeps its content between calls, because it is pre-filled only in the
        // constructor.
        Display.getDisplay(GameMidlet.instance).setCurrent(inputBox);
    }
}
