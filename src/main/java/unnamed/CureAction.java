/*
 * Scans the land's items for the first one in stock whose kind has the wanted category and fits
 * the building's type. On a match it selects the building and either queues the tool use or, for
 * feed category 5, throws drops; with no match it shows the no-tool message.
 */
package unnamed;

import main.Main;

/** Walk-through "treat": uses the first fitting tool of category cat (4) on the building. Base of Care/Repair/Feed. */
class CureAction implements Action {
    LandScreen screen;
    Building building;
    int cat = 4;

    CureAction(LandScreen screen, Building building) {
        this.screen = screen;
        this.building = building;
    }

    public void execute() {
        BuildingDef def = GameData.building(building.defId);
        // Feeding (6) falls back to feed drops (5).
        for (int c = cat; ; c = 5) {
            for (int i = 0; i < LandScreen.items.size(); i++) {
                Item it = (Item) LandScreen.items.elementAt(i);
                ItemDef k = LandScreen.findKind(it.id);
                // A kind fits on the exact building type, on target 101 for any type, or on target
                // 100 for every type but ponds (4).
                if (it.count > 0 && k.category == c
                    && (k.target == def.type || k.target == 101 || k.target == 100 && def.type != 4)) {
                    GameMap.selected = building;
                    if (c == 5) {
                        screen.spawnDrops(it, def.type == 1 ? 0 : 1);
                    } else {
                        LandScreen.queueUseOf(screen, k, it.id, building);
                    }
                    return;
                }
            }
            if (c != 6) {
                break;
            }
        }
        Main.showMessage(Strings.noTool);
    }
}
