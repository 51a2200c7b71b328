package unnamed;

import java.util.Vector;

/** Main menu: the start entry of the auto mode on maps 14-16, after the mod's first entries. */
final class ExtraMenu {

    static void addItems(Vector v) {
        int map = GameMap.mapId;
        if (!AutoTask.active && map >= 14 && map <= 16) {
            // Index 7 puts the entry after the first seven, so the vector must already hold at
            // least seven.
            v.insertElementAt(new MenuCommand(Texts.commandTexts[5], new AutoTask(true)), 7);
        }
    }
}
