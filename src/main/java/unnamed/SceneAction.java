package unnamed;

import main.Main;

/** Map 5 menu entry: shows its label as the confirmation. */
final class SceneAction implements Action {

    SceneAction(boolean state) {
    }

    /**
     * The message is the entry's only effect.
     */
    public final void execute() {
        Main.showMessage(Texts.sceneActionLabel);
    }
}
