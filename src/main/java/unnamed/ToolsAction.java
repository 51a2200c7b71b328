package unnamed;

import java.util.Vector;

import main.Main;

/** Main menu tools: start/stop the key macro; edit the worker delay (steps 1 ask, 2 save). */
final class ToolsAction implements Action {

    private final int step;

    ToolsAction() {
        this(0);
    }

    private ToolsAction(int step) {
        this.step = step;
    }

    public final void execute() {
        if (step == 0) {
            // Offers the opposite of the current state: start when stopped, stop when running.
            boolean on = !AutoKeyRunner.running;
            Vector v = new Vector();
            v.addElement(new MenuCommand(Texts.autoKeyTexts[on ? 15 : 24], new AutoKeyRunner(on)));
            v.addElement(new MenuCommand(Texts.autoKeyTexts[17], new ToolsAction(1)));
            PopupMenu.getInstance().show(v, 2);
        } else if (step == 1) {
            // Prefilled with the current delay. Type 1 keeps the input numeric.
            Main.textInput.show(Texts.autoKeyTexts[17], new ToolsAction(2), 1, String.valueOf(MenuFactory.delayMs));
        } else {
            try {
                // trim allows surrounding spaces. Empty or non-numeric text shows the
                // invalid-number message and saves nothing.
                long ms = Long.parseLong(Main.textInput.getText().trim());
                // Delays below 1 ms become 1. For example, 0 or -5 saves 1.
                MenuFactory.delayMs = ms < 1 ? 1 : ms;
                // Saved under miscTexts[0], the worker delay's setting key.
                SettingsStore.put(Texts.miscTexts[0], String.valueOf(MenuFactory.delayMs));
                Main.showMessage(Texts.autoKeyTexts[12]);
            } catch (NumberFormatException e) {
                Main.showMessage(Texts.autoKeyTexts[14]);
            }
        }
    }
}
