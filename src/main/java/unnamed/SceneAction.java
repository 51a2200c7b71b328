package unnamed;

import main.Main;

/** Map 5 menu entry: confirms the choice (its effect is not shown by the files). */
final class SceneAction implements Action {

    SceneAction(boolean state) {
    }

    public final void execute() {
        Main.showMessage(Texts.sceneActionLabel);
    }
}
