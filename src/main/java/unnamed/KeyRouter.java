package unnamed;

import javax.microedition.lcdui.Canvas;

import main.Main;

/** Routes raw keys of the room: the pound key opens the chat prompt, whose text goes to the listener. */
public final class KeyRouter {
    private static KeyRouter instance;

    public static KeyRouter getInstance() {
        if (instance == null) {
            instance = new KeyRouter();
        }
        return instance;
    }

    public void handleKey(int keyCode, final ScreenListener l) {
        // Every other key is ignored here.
        if (keyCode == Canvas.KEY_POUND) {
            Main.textInput.show(Strings.inputPrompt, new Action() {
                public void execute() {
                    // The text is read when the prompt is confirmed, not when it opens.
                    l.addMessage(Main.textInput.getText());
                }
            }, 0, "");
        }
    }
}
