package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;
import main.Main;

/** The map scene (Main.scene): per-frame update, farm selection and the map's paint layers. */
public final class Scene {
    public int backgroundColor;

    /** Art set of the map tiles (25 = farm); art is blank, so only the tile colour is set. */
    public void load(int id) {
        backgroundColor = 0x58B040;
    }

    public void setBackground(int id) {
        // The mask caps each channel at 0x3F, giving a dark colour. For example, id 1 gives
        // 0x01F3A5 & 0x3F3F3F = 0x013325.
        backgroundColor = id * 0x1F3A5 & 0x3F3F3F;
    }

    /** Moves every actor, runs effects (dropping finished ones) and counts bubbles down. */
    public void update() {
        Vector v = GameMap.players;
        for (int i = 0; i < v.size(); i++) {
            ((Positioned) v.elementAt(i)).update();
        }
        v = GameMap.effects;
        // Walks backwards so that removing an effect does not skip the next one.
        for (int i = v.size() - 1; i >= 0; i--) {
            Positioned p = (Positioned) v.elementAt(i);
            p.update();
            if (p.state == -1) {
                v.removeElementAt(i);
            }
        }
        v = GameMap.entities;
        for (int i = 0; i < v.size(); i++) {
            if (v.elementAt(i) instanceof Building) {
                Building b = (Building) v.elementAt(i);
                if (b.bubble != null) {
                    b.bubble.update();
                    if (b.bubble.state == -1) {
                        // A bubble whose state is -1 is finished and is dropped.
                        b.bubble = null;
                    }
                }
            }
        }
    }

    /** Selects the nearest building within 20 px ahead of the player, unless the camera is locked. */
    public void process() {
        if (Camera.locked) {
            return;
        }
        Actor p = GameMidlet.player;
        // The probe point is 23 px ahead of the player. best starts at 41, above the largest
        // in-range distance of 20 + 20, so any building in range can win.
        int px = p.x + (p.direction == MapCharacter.FACING_LEFT ? -23 : 23), best = 41;
        GameMap.selected = null;
        for (int i = 0; i < GameMap.entities.size(); i++) {
            Object o = GameMap.entities.elementAt(i);
            if (o instanceof Building) {
                Building b = (Building) o;
                int d = Math.abs(b.x - px) + Math.abs(b.y - p.y);
                // Within 20 px on each axis and strictly nearer, so on a tie the earlier entity
                // stays selected.
                if (Math.abs(b.x - px) <= 20 && Math.abs(b.y - p.y) <= 20 && d < best) {
                    best = d;
                    GameMap.selected = b;
                }
            }
        }
        if (GameMap.mapId != 24) {
            return;
        }
        // On the own land, stepping on a pen (87) or pasture (86) slot collects its ready products,
        // fire facing the coin store opens the coin store menu, and fire facing the house the fuel / water menu.
        int o = GameMap.objects[GameMap.tileIndexAt(p.x, p.y)];
        // For any object other than 86 or 87, the loop below does not run.
        Vector slots = o == 87 ? LandScreen.penSlots : LandScreen.animalSlots;
        for (int i = 0; (o == 87 || o == 86) && i < slots.size(); i++) {
            // Slots match on the tile column only, not the row.
            if (((TilePoint) slots.elementAt(i)).x / GameMap.tileSize == p.x / GameMap.tileSize) {
                LandScreen.collectDrop(o == 87 ? 1 : 2, i, slots);
            }
        }
        CoinStore cs = LandScreen.coinStore;
        // Only when no building is selected. The coin store is checked 8 px above its y.
        if (GameMap.selected == null && Main.isKeyPressed(5) && Math.abs(cs.x - px) <= 20 && Math.abs(cs.y - 8 - p.y) <= 20) {
            LandScreen.getInstance().showActionMenu();
        } else if (GameMap.selected == null && Main.isKeyPressed(5) && GameMap.tiles[GameMap.tileIndexAt(px, p.y)] == 5) {
            Main.hideMenus();
            LandScreen.getInstance().openLandMenu();
        }
    }

    /** Backdrop, camera follow, then the tile layer; leaves g translated by the camera. */
    public void paintBackground(Graphics g) {
        int s = Screen.scale, ts = GameMap.tileSize * s, w = Main.canvas.getWidth(), h = Main.canvas.getHeight();
        g.setColor(backgroundColor);
        g.fillRect(0, 0, w, h);
        Camera c = Camera.getInstance();
        // The camera follows focus when it is set, otherwise the player; a locked camera stays
        // put.
        if (!Camera.locked) {
            Positioned f = GameMidlet.instance.focus != null ? GameMidlet.instance.focus : GameMidlet.player;
            c.centerOn(f.x * s, f.y * s);
        }
        // The translation stays in place for paintForeground, which draws in world coordinates.
        g.translate(-c.x, -c.y);
        // The visible tile range is clamped to the map; +1 covers a partly shown tile. For
        // example, c.x 50, ts 48, width 240 give columns 1 to 6.
        int mw = GameMap.width, x0 = Math.max(0, c.x / ts), y0 = Math.max(0, c.y / ts);
        int x1 = Math.min(mw, (c.x + w) / ts + 1), y1 = Math.min(GameMap.height, (c.y + h) / ts + 1);
        for (int ty = y0; ty < y1; ty++) {
            for (int tx = x0; tx < x1; tx++) {
                int t = GameMap.tiles[ty * mw + tx];
                if (GameMap.tileSheet != null) {
                    GameMap.tileSheet.drawTile(t, tx * ts, ty * ts, 0, 0, g);
                } else {
                    g.setColor(tileColor(t));
                    g.fillRect(tx * ts, ty * ts, ts, ts);
                }
            }
        }
    }

    private static int tileColor(int t) {
        switch (t) {
            case 1: return 0xC8B070;
            case 2: return 0x805020;
            case 3: return 0x206020;
            case 4: return 0xE0C040;
            case 5: return 0x909090;
            case 14: return 0x3070E0;
            case 100: return 0x6080A0;
        }
        // Each step from 33 darkens by 0x100C08: tile 35 gives 0xA07040 - 0x201810 = 0x805830.
        if (t >= 33 && t <= 37) {
            return 0xA07040 - (t - 33) * 0x100C08;
        }
        if (t >= 120 && t <= 123) {
            // The same steps from 120: tile 123 gives 0x802C18.
            return 0xB05030 - (t - 120) * 0x100C08;
        }
        // Any other id gets the colour that load sets as the background.
        return 0x58B040;
    }

    /** Sprites, entities and players, each y-sorted, in world coordinates. */
    public void paintForeground(Graphics g) {
        // Re-sorted every frame, since actors move; GameMap.sprites is not sorted.
        GameMap.sortSprites(GameMap.entities);
        GameMap.sortSprites(GameMap.players);
        // Later layers paint over earlier ones: sprites, then entities, then players.
        Vector[] layers = {GameMap.sprites, GameMap.entities, GameMap.players};
        for (int l = 0; l < 3; l++) {
            for (int i = 0; i < layers[l].size(); i++) {
                ((Positioned) layers[l].elementAt(i)).paint(g);
            }
        }
    }
}
