package unnamed;

import main.Main;

/** Map 5 menu entry: records the chosen state and confirms it (its effect is not shown by the files). */
final class SceneAction implements Action {

    static boolean enabled = false;

    private final boolean state;

    SceneAction(boolean state) {
        this.state = state;
    }

    public final void execute() {
        enabled = state;
        Main.showMessage(Texts.sceneActionLabel);
    }
}
